/*
 * Two RabbitMQ listeners. The first binds the durable demoQueue to the amq.topic exchange, prints
 * the message, then throws; the failure goes to the rabbitMqErrorHandler bean. The second prints
 * JsonResult messages from persistenceQuery.
 */
package com.boot.core.test.mq;

import com.boot.core.exception.MyException;
import com.boot.core.json.JsonResult;

import org.springframework.amqp.rabbit.annotation.Exchange;
import org.springframework.amqp.rabbit.annotation.Queue;
import org.springframework.amqp.rabbit.annotation.QueueBinding;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.stereotype.Component;

@Component
public class DemoQueueConsumer {
	
	@RabbitListener(bindings = @QueueBinding(
		value = @Queue(value = "demoQueue", durable = "true"),
		exchange = @Exchange(
			name = "amq.topic",
			durable = "true",
			type = "topic"
		)
	),
		errorHandler = "rabbitMqErrorHandler") 
    public void recieved(String msg) {
        System.out.println("[demoQueue] recieved message: " + msg);
        // The condition is always true, so every message ends in MyException. The handler then
        // logs it and returns null.
        if (1 == 1){
        	throw new MyException("aaaaaaaaaaaaaaaaaaaaaa");
        }
    }
 
    @RabbitListener(queues = "persistenceQuery")
    public void persistenceQuery(JsonResult jsonResult) {
        System.out.println("[persistenceQuery] recieved message: " + jsonResult.toJSONString());
    }
}
