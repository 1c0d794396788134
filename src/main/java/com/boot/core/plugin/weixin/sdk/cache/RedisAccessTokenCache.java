/*
 * Keeps each token as a field of the single Redis hash "wxtoken". The RedisKit bean is looked up
 * on every call rather than held, so this class has no state of its own.
 */
package com.boot.core.plugin.weixin.sdk.cache;

import com.boot.core.config.cache.impl.RedisKit;
import com.boot.core.config.util.BeanUtil;
import com.boot.core.kit.StrKit;

public class RedisAccessTokenCache implements IAccessTokenCache {

    @Override
    public String get(String key) {
    	RedisKit redisKit = BeanUtil.getBean(RedisKit.class);
        // An empty or missing field gives null, which callers take as no cached token; otherwise
        // the field's string form is returned.
        return  StrKit.isEmpty(redisKit.hget("wxtoken", key)) ? null : redisKit.hget("wxtoken", key).toString();
    }

    @Override
    public void set(String key, String jsonValue) {
    	RedisKit redisKit = BeanUtil.getBean(RedisKit.class);
    	// The expiry 2*60*60 = 7200 is sent with every write and is five more than
    	// DEFAULT_TIME_OUT.
    	redisKit.hset("wxtoken", key, jsonValue, 2*60*60L );
    }

    @Override
    public void remove(String key) {
    	RedisKit redisKit = BeanUtil.getBean(RedisKit.class);
    	redisKit.hdel("wxtoken", key);
    }
}
