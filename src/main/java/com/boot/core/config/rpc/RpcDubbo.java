/*
 * Dubbo-backed Rpc that creates client proxies and caches them by topic and then by interface
 * class name. get returns a cached proxy or calls regist. regist builds a ReferenceConfig against
 * either a fixed local dubbo URL or the configured registry, stores the proxy through put, and
 * reads it back from the cache. get holds the instance lock while it checks and fills the cache;
 * regist and put take no lock.
 */
package com.boot.core.config.rpc;

import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.StrUtil;

import com.boot.core.kit.StrKit;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.dubbo.config.ApplicationConfig;
import org.apache.dubbo.config.ReferenceConfig;
import org.apache.dubbo.config.RegistryConfig;

public class RpcDubbo implements Rpc {
    private static Log log = LogFactory.getLog(RpcDubbo.class);

    private Map<String, ApplicationConfig> applicationConfigMap = new HashMap(2);
    private Map<String, RegistryConfig> registryConfigHashMap = new HashMap(2);
    /**
     * Maps each topic to an inner map from interface class name to proxy object.
     */
    private Map<String, Map<String, Object>> rpcMap = new HashMap<>();
    private String rpcAddress;
    private String rpcName;

    public RpcDubbo(String rpcAddress, String rpcName) {
        this.rpcAddress = rpcAddress;
        this.rpcName = rpcName;
    }

    @Override
    public synchronized <T> T get(String topic, Class<T> clazz) {

        Map<String, Object> map = rpcMap.get(topic);
        // A null value under the class name counts as missing, so a lookup that failed earlier is
        // retried through regist on the next get.
        if (map == null || map.isEmpty() || rpcMap.get(topic).get(clazz.getName()) == null) {
            log.info(StrUtil.format("rpc first  topic:{} , class:{}.......", topic, clazz.getName()));
            return regist(topic, clazz);
        }
        log.info(StrUtil.format("rpc cache  topic:{} , class:{}.......", topic, clazz.getName()));

        return (T) rpcMap.get(topic).get(clazz.getName());
    }

    @Override
    public <T> T regist(String topic, Class<T> clazz) {
        // When nothing is cached under rpcName, a new ApplicationConfig named rpcName with QoS off
        // is built for this call.
        ApplicationConfig application = applicationConfigMap.get(rpcName);
        if (application == null) {
            application = new ApplicationConfig();
            application.setQosEnable(false);
            application.setName(rpcName);
        }
        // With no address the reference connects directly to localhost:20880 with version 1.0.0
        // and a 5000 ms timeout; a failure here is only logged and gives null.
        if (StrKit.isEmpty(rpcAddress)) {
            // 本地直连
            ReferenceConfig reference = new ReferenceConfig();
            reference.setApplication(application);
            reference.setUrl("dubbo://localhost:20880");
            reference.setInterface(clazz);
            reference.setVersion("1.0.0");
            reference.setCheck(false);
            reference.setTimeout(5000);
            try {
                Object o = reference.get();
                put(topic, clazz.getName(), o);
            } catch (Exception e) {
                log.error("dubbo rpc [" + clazz.getName() + "] is not start");
                return null;
            }
        } else {

            // The registry config is cached under rpcName, which is fixed for the instance, so
            // every topic reuses one RegistryConfig.
            RegistryConfig registry = registryConfigHashMap.get(rpcName);
            if (registry == null) {
                // 连接注册中心配置
                registry = new RegistryConfig();
                registry.setAddress(rpcAddress);
                registryConfigHashMap.put(rpcName, registry);
            }

            ReferenceConfig reference = new ReferenceConfig();
            reference.setApplication(application);

            reference.setRegistry(registry);
            reference.setInterface(clazz);
            reference.setCheck(false);
            reference.setVersion("1.0.0");

            // Unlike the direct-connect branch, an exception from reference.get() here is not
            // caught and propagates to the caller.
            put(topic, clazz.getName(), reference.get());
        }
        // The proxy is returned by reading the cache back; in the direct branch a caught failure
        // has already returned null before this point.
        return (T) rpcMap.get(topic).get(clazz.getName());
    }

    /**
     * 加入
     *
     * @param topic
     * @param key
     * @param object
     */
    @Override
    public void put(String topic, String key, Object object) {
        // MapUtil.isEmpty is true for a null or empty map, so a missing topic gets a new inner
        // map; otherwise the key is added to, or overwrites, the existing map.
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
