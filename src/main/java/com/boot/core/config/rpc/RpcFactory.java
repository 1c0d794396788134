/*
 * Spring configuration that picks the RPC client at startup and injects proxies into beans. When
 * rpc.enable is "true", afterPropertiesSet builds a zbus client if the zbus server class can be
 * loaded and a Dubbo client otherwise. Then, as a bean post-processor, it fills each RpcRef field
 * of each bean it processes with a proxy from rpc.get, using the annotation's value as the topic.
 */
package com.boot.core.config.rpc;

import com.boot.core.annotation.RpcRef;
import com.boot.core.exception.MyException;
import com.boot.core.kit.StrKit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.InstantiationAwareBeanPostProcessorAdapter;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.util.ReflectionUtils;

/**
 * rpc factory
 *
 */
@Configuration
public class RpcFactory extends InstantiationAwareBeanPostProcessorAdapter implements InitializingBean, DisposableBean, BeanFactoryAware {

    private final static Log log = LogFactory.getLog(RpcFactory.class);

    private Rpc rpc;

    @Autowired
    Environment env;

    public Rpc getRpc() {
        return rpc;
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {

    }

    @Override
    public void destroy() throws Exception {

    }

    @Override
    public void afterPropertiesSet() throws Exception {
        if ("true".equals(env.getProperty("rpc.enable"))) {
            String rpcName = env.getProperty("rpc.name");
            String rpcAddress = env.getProperty("rpc.address");
            try {
                // Only whether this class loads decides the backend; rpc.address and rpc.name are
                // handed to whichever client is built.
                Class.forName("io.zbus.mq.server.MqServer");
                rpc = new RpcZbus(rpcAddress, rpcName);
                log.info("rpc zbus started");
            } catch (ClassNotFoundException e) {
                rpc = new RpcDubbo(rpcAddress, rpcName);
                log.info("rpc dubbo started");
            }

        }
    }

    @Override
    public boolean postProcessAfterInstantiation(Object bean, String beanName) throws BeansException {
        // With RPC disabled, rpc is never assigned, and this guard is meant to skip the field scan
        // in that case.
        if (StrKit.isEmpty(rpc)) return super.postProcessAfterInstantiation(bean, beanName);
        // doWithFields walks the class and its superclasses, so inherited RpcRef fields are
        // injected too.
        ReflectionUtils.doWithFields(bean.getClass(), field -> {
            if (field.isAnnotationPresent(RpcRef.class)) {
                Class<?> iface = field.getType();
                // A non-interface field type throws MyException out of the post-processor, which
                // fails creation of that bean.
                if (!iface.isInterface()) throw new MyException("rpc, reference(RpcRef) must be interface.");
                RpcRef rpcRef = field.getAnnotation(RpcRef.class);
                field.setAccessible(true);
                // rpc.get caches by topic and class name, so fields sharing both get the same
                // proxy. A failed Dubbo direct-connect lookup yields null, and that null is set on
                // the field.
                Object o = rpc.get(rpcRef.value(), field.getType());
                try {
                    field.set(bean, o);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
        return super.postProcessAfterInstantiation(bean, beanName);
    }
}
