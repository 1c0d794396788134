/*
 * Contract for a JSON backend used by JsonKit: general parse and serialise, a Redis-specific pair,
 * and registration of HTTP message converters.
 */
package com.boot.core.kit.json;

import java.util.List;

import org.springframework.http.converter.HttpMessageConverter;

/**
 * 功能说明: JSON工厂类<br>
 * 
 */
public interface MyJsonFactory {
	
	public <T> T parseObject(String json, Class<T> cls);

	@SuppressWarnings("all")
	public String toJsonString(Object object);

	public String redisString(Object object);

	public <T> T redisParse(String json, Class<T> cls);

	public void httpMessageConverter(List<HttpMessageConverter<?>> converters);

}
