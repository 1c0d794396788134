package com.boot.core.config.rpc;

/**
 * RPC client lookup keyed by topic and interface; put stores an object under a topic and key.
 */
public interface Rpc {

     <T> T get(String topic,  Class<T> intrfc);

     <T> T regist(String topic, Class<T> intrfc);

     void put(String topic,String key,Object object);
}
