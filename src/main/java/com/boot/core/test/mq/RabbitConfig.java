/*
 * Sets up RabbitMQ for the test code. It declares the two queues, a converter limited to listed
 * packages and the listener error handler. It also defines publisher confirm and return callbacks,
 * which are attached to the injected template once the bean is built. A failed listener message is
 * logged and counted as handled; confirms and returns are only printed.
 */
package com.boot.core.test.mq;

import java.util.Arrays;

import javax.annotation.PostConstruct;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.rabbit.listener.api.RabbitListenerErrorHandler;
import org.springframework.amqp.support.converter.MessageConverter;
import org.springframework.amqp.support.converter.SimpleMessageConverter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class RabbitConfig {
    private static final Log log = LogFactory.getLog(RabbitConfig.class);

    @Autowired
    RabbitTemplate rabbitTemplate;

    /** 回调交给模板 */
    @PostConstruct
    public void callbacks() {
        // Both callbacks are field initialisers, which run before @PostConstruct, so they are
        // non-null here.
        rabbitTemplate.setConfirmCallback(confirmCallback);
        rabbitTemplate.setReturnCallback(returnCallback);
    }

    /**
     * 消息转换，允许反序列化 JsonResult 消息；static 以免与注入的模板循环依赖
     */
    @Bean
    public static MessageConverter messageConverter() {
        SimpleMessageConverter converter = new SimpleMessageConverter();
        // Java-serialised payloads are turned back into objects only for classes matching these
        // patterns, and others are rejected. A new message type from another package needs its
        // package added here.
        converter.setAllowedListPatterns(Arrays.asList("com.boot.core.json.*", "java.lang.*", "java.util.*"));
        return converter;
    }

    /**
     * 监听出错处理：记录消息和异常后返回，消息确认，不再重投
     */
    @Bean
    public RabbitListenerErrorHandler rabbitMqErrorHandler() {
        return (amqpMessage, message, exception) -> {
            log.error("消息处理失败: " + amqpMessage, exception);
            return null;
        };
    }

    /** 创建队列 */
    @Bean
    public Queue demoString() {
        // The one-argument constructor gives a durable, non-exclusive queue that is not
        // auto-deleted, the same as persistenceQuery.
        return new Queue("demoQueue");
    }
    @Bean
    public Queue demoString2() {
        return new Queue("persistenceQuery", true);
    }

    /**
     * 生成者确认交换机收到消息回调
     */
    RabbitTemplate.ConfirmCallback confirmCallback=((correlationData, ack, cause) -> {
        //消息唯一标识，投递到交换器正确则返回true，否则返回false
        System.out.println(correlationData);
        // ack is false when the broker did not accept the message, and cause then carries the
        // reason.
        System.out.println("ack: " + ack);
        System.out.println(cause);
        //如果失败，按业务逻辑做异常处理
        if (!ack) {
            System.out.println("这里做一些异常处理");
        }

    });

    RabbitTemplate.ReturnCallback returnCallback=((message, replyCode, replyText, exchange, routingKey) -> {
        // Called when a message reaches the exchange but no queue takes it; only a warning is
        // printed.
        System.out.println("消息不可达预警");
    });
}
