/*
 * Zbus-backed Rpc that caches one ClientBootstrap per topic and one proxy per topic and interface
 * class name. get returns the cached proxy or calls regist. regist reuses or creates the topic's
 * bootstrap, creates a proxy for the class, stores it through put, and reads it back.
 */
package com.boot.core.config.rpc;

import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.StrUtil;

import com.boot.core.kit.StrKit;

import io.zbus.rpc.bootstrap.mq.ClientBootstrap;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RpcZbus implements Rpc {
    private static Log log = LogFactory.getLog(RpcZbus.class);
    private Map<String, ClientBootstrap> clientBootstrapHashMap = new HashMap<>();
    private Map<String, Map<String, Object>> rpcMap = new HashMap<>();
    private String rpcAddress;
    private String rpcName;

    public RpcZbus(String rpcAddress, String rpcName) {
        this.rpcAddress = rpcAddress;
        this.rpcName = rpcName;
    }

    @Override
    public synchronized <T> T get(String topic, Class<T> clazz) {
        Map<String, Object> map = rpcMap.get(topic);
        if (map == null || map.isEmpty() || rpcMap.get(topic).get(clazz.getName()) == null) {
            log.info(StrUtil.format("rpc frist  topic:{} , class:{}", topic, clazz.getName()));
            return regist(topic, clazz);
        }
        log.info(StrUtil.format("rpc cache  topic:{} , class:{}", topic, clazz.getName()));
        return (T) rpcMap.get(topic).get(clazz.getName());
    }

    @Override
    public <T> T regist(String topic, Class<T> clazz) {
        // Bootstraps are keyed by topic, which is also used as the zbus service name, so several
        // interfaces under one topic share one bootstrap.
        ClientBootstrap clientBootstrap = clientBootstrapHashMap.get(topic);
        if (clientBootstrap == null) {
            clientBootstrap = new ClientBootstrap();
            // An empty rpcAddress falls back to localhost:15555.
            String address = StrKit.isEmpty(rpcAddress) ? "localhost:15555" : rpcAddress;
            log.info(StrUtil.format("zbus rpc {}  module {} address is {} found", topic, clazz.getName(), address));
            clientBootstrap.serviceAddress(address).serviceName(topic).requestTypeInfo(true);
            clientBootstrapHashMap.put(topic, clientBootstrap);
        }
        // A direct call to regist always creates a new proxy and overwrites any cached one;
        // exceptions from createProxy are not caught here.
        put(topic, clazz.getName(), clientBootstrap.createProxy(clazz));
        return (T) rpcMap.get(topic).get(clazz.getName());
    }


    @Override
    public void put(String topic, String key, Object object) {
        if (MapUtil.isEmpty(rpcMap.get(topic))) {
            Map<String, Object> map = new HashMap<>();
            map.put(key, object);
            rpcMap.put(topic, map);
        } else {
            Map<String, Object> map = rpcMap.get(topic);
            map.put(key, object);
        }
    }
}
