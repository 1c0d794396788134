/*
 * Spring configuration, active only when Spring Data Redis is on the classpath. It defines the
 * redisTemplate bean, with plain string keys and values written by MyJsonRedisSerializer, and
 * wraps that template in the RedisKit bean. CacheKit fetches that bean by type for its Redis
 * operations.
 */
package com.boot.core.config.cache;

import com.boot.core.config.cache.impl.RedisKit;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * 启用自定义redis转换器
 */
@Configuration
@ConditionalOnClass({RedisConnectionFactory.class})
public class RedisConfig {

    @Bean(name = "redisTemplate")
    public RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory redisConnectionFactory) {
        // Keys and hash keys are serialized as plain strings, so Redis keys are the same strings
        // the cache advices build; values and hash values go through the JSON serializer.
        RedisTemplate<String, Object> redisTemplate = new RedisTemplate<String, Object>();
        /*String 的序列化*/
        redisTemplate.setKeySerializer(new StringRedisSerializer());
        redisTemplate.setHashKeySerializer(new StringRedisSerializer());
        /*更改默认为JSON对象转换器*/
        MyJsonRedisSerializer myJsonRedisSerializer = new MyJsonRedisSerializer<Object>(Object.class);
        redisTemplate.setValueSerializer(myJsonRedisSerializer);
        redisTemplate.setHashValueSerializer(myJsonRedisSerializer);
        // Transaction support is off, so commands on this template are not bound to a Spring
        // transaction.
        redisTemplate.setEnableTransactionSupport(false);/*不启动事务*/
        redisTemplate.setConnectionFactory(redisConnectionFactory);
        return redisTemplate;
    }

    @Bean(name = "RedisKit")
    public RedisKit redisKit(RedisTemplate<String, Object> redisTemplate) {
        // The template reaches RedisKit through its setter; RedisKit is not wired by annotations
        // here.
        RedisKit redisKit = new RedisKit();
        redisKit.setRedisTemplate(redisTemplate);
        return redisKit;
    }

}
