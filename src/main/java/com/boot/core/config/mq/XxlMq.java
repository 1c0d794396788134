package com.boot.core.config.mq;

import com.boot.core.kit.JsonKit;
import com.xxl.mq.client.message.XxlMqMessage;
import com.xxl.mq.client.producer.XxlMqProducer;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * xxl mq 消息
 */
public class XxlMq {

    final static Log log = LogFactory.getLog(XxlMq.class);

    /**
     * 对象转为 JSON 后投递
     *
     * @param topic
     * @param object
     */
    public static void push(String topic, Object object) {
        // The object is sent as its JSON text under the given topic.
        XxlMqProducer.produce(new XxlMqMessage(topic, JsonKit.toString(object)), true);
    }

    /**
     * 投递消息
     *
     * @param topic
     * @param data
     */
    public static void push(String topic, String data) {
        XxlMqProducer.produce(new XxlMqMessage(topic, data), true);
    }

    /**
     * 指定具体时间后投递，重试次数为0
     *
     * @param topic
     * @param data
     * @param effectTime
     */
    public static void push(String topic, String data, Date effectTime) {
        // Retry count is forced to 0, and produce is called without the true flag the
        // single-message overloads pass.
        XxlMqMessage xxlMqMessage = new XxlMqMessage(topic, data);
        xxlMqMessage.setEffectTime(effectTime);
        xxlMqMessage.setRetryCount(0);
        XxlMqProducer.produce(xxlMqMessage);
    }

    /**
     * 自定义重投次数
     *
     * @param topic
     * @param data
     * @param retryCount
     */
    public static void push(String topic, String data, Integer retryCount) {
        // retryCount is passed through as given; like the delayed overload, produce is called
        // without the true flag.
        XxlMqMessage xxlMqMessage = new XxlMqMessage(topic, data);
        xxlMqMessage.setRetryCount(retryCount);
        XxlMqProducer.produce(xxlMqMessage);
    }


    /**
     * 消息
     *
     * @param xxlMqMessage
     */
    public static void push(XxlMqMessage xxlMqMessage) {
        XxlMqProducer.produce(xxlMqMessage, true);
    }

    /**
     * 广播消息
     *
     * @param topic
     * @param data
     */
    public static void broadcast(String topic, String data) {
        // Goes through XxlMqProducer.broadcast instead of produce; no retry count or effect time
        // is set.
        XxlMqMessage xxlMqMessage = new XxlMqMessage(topic, data);
        XxlMqProducer.broadcast(xxlMqMessage);
    }

    /**
     * 广播延迟消息
     *
     * @param topic
     * @param data
     * @param effectTime
     */
    public static void broadcast(String topic, String data, Date effectTime) {
        // Same as broadcast above, with effectTime set on the message.
        XxlMqMessage xxlMqMessage = new XxlMqMessage(topic, data);
        xxlMqMessage.setEffectTime(effectTime);
        XxlMqProducer.broadcast(xxlMqMessage);
    }
}
