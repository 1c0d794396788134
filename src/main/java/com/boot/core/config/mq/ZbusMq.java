/*
 * Publishes messages to a zbus broker. The broker is taken from the Spring bean named "broker"
 * unless one is passed in. Every publish creates a new Producer, queries the topic, declares it
 * when the broker reports none, and then sends. The string and map overloads route through the
 * four-argument push; they turn IO and interrupt failures into a printed stack trace and a null
 * return. pushAsync repeats the same declare-then-send steps but publishes asynchronously and logs
 * any exception instead of throwing.
 */
package com.boot.core.config.mq;

import com.boot.core.config.util.BeanUtil;
import com.boot.core.kit.JsonKit;
import com.boot.core.kit.StrKit;

import io.zbus.mq.Broker;
import io.zbus.mq.Message;
import io.zbus.mq.Producer;
import io.zbus.mq.Protocol;
import io.zbus.transport.ResultCallback;
import io.zbus.transport.ServerAddress;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ZbusMq {

    final static Log log = LogFactory.getLog(ZbusMq.class);

    /**
     * A topic just declared is not yet in the broker's route table, which the default selector
     * reads; its first message goes to the first known server.
     */
    private final static Broker.ServerSelector NEW_TOPIC_SELECTOR = (table, msg) ->
            table.serverTable().keySet().stream().limit(1).toArray(ServerAddress[]::new);

    /**
     * Sends the map as JSON with no tag; IO or interrupt failures are printed and null is
     * returned. An interrupt is set again on the thread.
     */
    public static Message push(String topic, Map map) {


        try {
            return push(topic, null, JsonKit.toString(map));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return null;
    }

    public static Message push(String topic, String body) {
        try {
            return push(topic, null, body);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return null;
    }


    public static Message push(String topic, String tag, String body) throws IOException, InterruptedException {
        // The broker is looked up on every call rather than cached, so the "broker" bean must
        // exist whenever this overload runs.
        Broker broker = BeanUtil.getBean("broker");
        return push(broker, topic, tag, body);
    }


    public static Message push(Broker broker, String topic, String tag, String body) throws IOException, InterruptedException {
        Producer p = new Producer(broker);
        // 主题不存在时先声明
        Protocol.TopicInfo[] queryTopic = p.queryTopic(topic);
        // An empty result, or a first entry with no topic name, counts as a missing topic; only
        // the first entry is examined.
        if (queryTopic.length == 0 || StrKit.isEmpty(queryTopic[0].topicName)) {
            p.declareTopic(topic);
            // The selector is set only on this freshly created producer, so sends to a topic that
            // already exists keep the default selector.
            p.setProduceServerSelector(NEW_TOPIC_SELECTOR);
        }

        Message msg = new Message();
        // The tag may be null; both convenience overloads always pass null here.
        msg.setTag(tag);
        msg.setTopic(topic);
        msg.setBody(body);

        return p.publish(msg);
    }


    public static void pushAsync(String topic, String body, ResultCallback<Message> callback) {

        Broker broker = BeanUtil.getBean("broker");

        try {
            Producer p = new Producer(broker);

            Protocol.TopicInfo[] queryTopic = p.queryTopic(topic);
            if (queryTopic.length == 0 || StrKit.isEmpty(queryTopic[0].topicName)) {
                p.declareTopic(topic);
                p.setProduceServerSelector(NEW_TOPIC_SELECTOR);
            }

            Message msg = new Message();
            msg.setTopic(topic);
            msg.setBody(body);

            p.publishAsync(msg, callback);

        } catch (Exception e) {
            // Failures in the lookup, declare or send-start steps are only logged here; this
            // method never calls the callback itself.
            log.error(e);
        }
    }

}
