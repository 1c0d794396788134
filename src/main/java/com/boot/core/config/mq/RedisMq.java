package com.boot.core.config.mq;

import com.boot.core.config.util.BeanUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * Redis 消息
 */
public class RedisMq {

    /**
     * Resolved once when the class loads, so the "stringRedisTemplate" bean must exist before RedisMq
     * is first used. Its string serializer publishes the body as it is.
     */
    private static RedisTemplate<String, Object> redisTemplate = BeanUtil.getBean("stringRedisTemplate");

    final static Log log = LogFactory.getLog(RedisMq.class);

    public static void push(String topic, String body) {
        // Publishes body on the Redis pub/sub channel named by topic.
        redisTemplate.convertAndSend(topic, body);
    }

    /**
     * @param topic
     * @param body
     * @param delay
     */
    public static void push(String topic, String body, Integer delay) {
        redisTemplate.convertAndSend(topic, body);
    }
}
