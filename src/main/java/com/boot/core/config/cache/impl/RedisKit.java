/*
 * Thin wrapper over an injected RedisTemplate for plain values and hash fields, with every expiry
 * given in seconds. setRedisTemplate must be called before any other method.
 */
package com.boot.core.config.cache.impl;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.RedisTemplate;

/**
 * redis 操作工具，时间单位为秒
 */
public class RedisKit {

    private RedisTemplate<String, Object> redisTemplate;

    public void setRedisTemplate(RedisTemplate<String, Object> redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    public Object get(String key) {
        return redisTemplate.opsForValue().get(key);
    }

    public void set(String key, Object value) {
        redisTemplate.opsForValue().set(key, value);
    }

    public void set(String key, Object value, long time) {
        // The value and its time-to-live are set in one call; for example, time 60 makes the key
        // expire after one minute.
        redisTemplate.opsForValue().set(key, value, time, TimeUnit.SECONDS);
    }

    public Boolean expire(String key, long time) {
        return redisTemplate.expire(key, time, TimeUnit.SECONDS);
    }

    public Long del(String... key) {
        // Deletes all the given keys in one call and returns how many of them existed.
        return redisTemplate.delete(Arrays.asList(key));
    }

    public Object hget(String key, String item) {
        return redisTemplate.opsForHash().get(key, item);
    }

    /**
     * 过期时间作用于整个hash
     */
    public void hset(String key, String item, Object value, long time) {
        // The put and the expire are separate calls, so each hset resets the TTL of the whole hash
        // to time seconds, not just this field's.
        redisTemplate.opsForHash().put(key, item, value);
        expire(key, time);
    }

    /**
     * Returns the number of hash fields actually removed.
     */
    public Long hdel(String key, Object... item) {
        return redisTemplate.opsForHash().delete(key, item);
    }
}
