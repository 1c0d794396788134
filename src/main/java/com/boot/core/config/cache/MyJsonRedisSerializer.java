/*
 * Turns Redis values into UTF-8 JSON bytes through JsonKit's redis-specific calls, and back into
 * the configured type. An empty payload stands for null in both directions.
 */
package com.boot.core.config.cache;

import com.boot.core.kit.JsonKit;

import java.nio.charset.StandardCharsets;

import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.SerializationException;

/**
 * redis 值转换器，带类名的JSON
 */
public class MyJsonRedisSerializer<T> implements RedisSerializer<T> {

    /**
     * The target type handed to JsonKit when parsing a stored value.
     */
    private Class<T> clazz;

    public MyJsonRedisSerializer(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public byte[] serialize(T t) throws SerializationException {
        // null is written as an empty array, which deserialize maps back to null, so null
        // round-trips.
        if (t == null) {
            return new byte[0];
        }
        return JsonKit.redisString(t).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public T deserialize(byte[] bytes) throws SerializationException {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return JsonKit.redisParse(new String(bytes, StandardCharsets.UTF_8), clazz);
    }
}
