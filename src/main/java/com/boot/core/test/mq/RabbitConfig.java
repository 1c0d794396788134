package com.boot.core.test.mq;

import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;

public class RabbitConfig {

    @Autowired
    RabbitTemplate rabbitTemplate;

    /** 创建队列 */
    @Bean
    public Queue demoString() {
        // Single-argument Queue is durable, matching the listener's durable demoQueue declaration.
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
        System.out.println("ack: " + ack);
        // cause is null when ack is true.
        System.out.println(cause);
        //如果失败，按业务逻辑做异常处理
        if (!ack) {
            System.out.println("这里做一些异常处理");
        }

    });

    /**
     * Invoked when the broker returns a message as unroutable; here it only logs.
     */
    RabbitTemplate.ReturnCallback returnCallback=((message, replyCode, replyText, exchange, routingKey) -> {
        System.out.println("消息不可达预警");
    });
}
