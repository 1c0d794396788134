/*
 * Exports every Spring bean annotated with RpcProviderAnn as a Dubbo service once the application
 * context is set. All services share the application name, registry address and a dubbo protocol
 * whose thread pool, host and port come from rpc.* environment properties. Each bean's own
 * annotation supplies its timeout, executes, actives, load balance, retries and version. The
 * export calls run on a temporary thread pool, so setApplicationContext returns without waiting
 * for them to finish.
 */
package com.boot.core.config.rpc;

import com.boot.core.annotation.RpcProviderAnn;
import com.boot.core.config.aop.AopTargetUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.dubbo.config.ApplicationConfig;
import org.apache.dubbo.config.ProtocolConfig;
import org.apache.dubbo.config.RegistryConfig;
import org.apache.dubbo.config.ServiceConfig;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

/**
 * dubbo 服务提供者发布
 *
 */
@Configuration
@ConditionalOnClass({ApplicationConfig.class})
public class DubboConf implements ApplicationContextAware {

    private static final Log log = LogFactory.getLog(DubboConf.class);

    @Autowired
    Environment env;

    public void setApplicationContext(ApplicationContext ac) throws BeansException {
        // Export is skipped only when rpc.enable is exactly "false"; a missing property still
        // exports.
        if (env == null || "false".equals(env.getProperty("rpc.enable"))) {
            return;
        }

        // With no annotated beans, no config objects are built and no thread pool is started.
        String[] providerBeanNames = ac.getBeanNamesForAnnotation(RpcProviderAnn.class);
        if (providerBeanNames.length > 0) {

            ApplicationConfig applicationConfig = new ApplicationConfig(env.getProperty("rpc.name"));
            applicationConfig.setQosEnable(false);
            // 连接注册中心配置
            RegistryConfig registry = new RegistryConfig();
            // Without rpc.address the registry address is "N/A", which Dubbo treats as running
            // without a registry.
            registry.setAddress(env.getProperty("rpc.address", "N/A"));

            // 服务提供者协议配置
            ProtocolConfig protocol = new ProtocolConfig();
            protocol.setName("dubbo");
            protocol.setThreads(5);
            protocol.setThreadpool("cached");
            protocol.setThreadname("dubbo thread");
            // Integer.parseInt throws NumberFormatException when rpc.port is not numeric, and that
            // exception leaves setApplicationContext.
            protocol.setPort(Integer.parseInt(env.getProperty("rpc.port", "20880")));
            protocol.setHost(env.getProperty("rpc.ip", "localhost"));
            protocol.setQueues(20);

            List<ServiceConfig> serviceConfigList = new ArrayList<>();
            for (String beanName : providerBeanNames) {
                Object bean = ac.getBean(beanName);
                // The exported interface is the first one declared directly by the class of the
                // object AopTargetUtils.getBean returns. A class with several interfaces exports
                // only the first, and one with none throws ArrayIndexOutOfBoundsException. The ref
                // set below is still the context bean itself.
                Class inter = (AopTargetUtils.getBean(bean).getClass()).getInterfaces()[0];
                RpcProviderAnn rpcAnn = AopTargetUtils.getBean(bean).getClass().getAnnotation(RpcProviderAnn.class);
                ServiceConfig service = new ServiceConfig();
                service.setApplication(applicationConfig);
                service.setRegistry(registry);
                service.setProtocol(protocol);
                service.setInterface(inter);
                service.setTimeout(rpcAnn.timeout());
                service.setExecutes(rpcAnn.executes());
                service.setActives(rpcAnn.actives());
                service.setLoadbalance(rpcAnn.loadbalance());
                service.setRetries(rpcAnn.retries());
                service.setRef(bean);
                service.setVersion(rpcAnn.version());
                serviceConfigList.add(service);
            }

            // Starts one thread per four services, at least one. For example, 3 services give
            // max(1, 0) = 1 thread and 9 services give max(1, 2) = 2.
            ExecutorService executorService = Executors.newFixedThreadPool(Math.max(1, serviceConfigList.size() / 4));
            serviceConfigList.forEach(serviceConfig -> executorService.execute(serviceConfig::export));
            // shutdown lets queued exports run to completion but accepts no new tasks and does not
            // block, so the threads end after the last export.
            executorService.shutdown();
        }
    }
}
