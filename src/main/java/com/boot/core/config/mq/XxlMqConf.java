/*
 * Spring configuration that builds the XXL-MQ client factory bean from the mq.address property. It
 * is active only when the XXL-MQ Spring client class is on the classpath.
 */
package com.boot.core.config.mq;

import com.boot.core.kit.StrKit;
import com.xxl.mq.client.factory.impl.XxlMqSpringClientFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

@Configuration
@ConditionalOnClass(XxlMqSpringClientFactory.class)
public class XxlMqConf {

    @Autowired
    Environment environment;

    /**
     * xxl mq bean
     *
     * @return
     */
    @Bean
    public XxlMqSpringClientFactory getXxlMqConsumer() {
        // When mq.address is missing or empty, the bean method returns null, so no client factory
        // with an admin address is set up.
        if (StrKit.isEmpty(environment.getProperty("mq.address"))) {
            return null;
        }
        XxlMqSpringClientFactory xxlMqSpringClientFactory = new XxlMqSpringClientFactory();
        xxlMqSpringClientFactory.setAdminAddress(environment.getProperty("mq.address"));
        return xxlMqSpringClientFactory;
    }
}
