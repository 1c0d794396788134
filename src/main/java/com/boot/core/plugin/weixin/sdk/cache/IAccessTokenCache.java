/*
 * Contract for caching access-token JSON strings by key: get, set and remove.
 */
package com.boot.core.plugin.weixin.sdk.cache;

public interface IAccessTokenCache {
	public static int DEFAULT_TIME_OUT = 7200 - 5;
	
	public String get(String key);
	public void set(String key, String jsonValue);
	public void remove(String key);
}
