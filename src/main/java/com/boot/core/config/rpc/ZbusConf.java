/*
 * Sets up zbus RPC when MqServer is on the classpath. It offers a lazily created Broker bean. Once
 * Spring supplies the application context, it also adds all beans annotated with RpcProviderAnn as
 * modules of one service bootstrap and starts it. Settings come from the rpc.enable, rpc.address,
 * rpc.name and rpc.threadCount properties, and the shape of rpc.address chooses which bootstrap
 * class is used.
 */
package com.boot.core.config.rpc;

import com.boot.core.annotation.RpcProviderAnn;
import com.boot.core.kit.StrKit;
import com.boot.core.plugin.zbus.ServiceBootstrapHmq;

import io.zbus.mq.Broker;
import io.zbus.mq.server.MqServer;
import io.zbus.rpc.bootstrap.mq.ServiceBootstrap;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.env.Environment;

@Configuration
@ConditionalOnClass(MqServer.class)
public class ZbusConf implements ApplicationContextAware {
	Log log = LogFactory.getLog(ZbusConf.class);
	@Autowired
	Environment env;

	/**
	 * ZbusMq 使用的 broker, 首次使用时连接 rpc.address (为空时 localhost:15555)
	 */
	@Bean(destroyMethod = "close")
	@Lazy
	public Broker broker() throws IOException {
		String address = env.getProperty("rpc.address");
		return new Broker(StrKit.isEmpty(address) ? "localhost:15555" : address);
	}

	public void setApplicationContext(ApplicationContext ac) {
		// Only the exact value "false" disables RPC; an unset or any other value continues, and a
		// null env also ends the method.
		if (env == null || "false".equals(env.getProperty("rpc.enable"))) return;
		String providerAddress = env.getProperty("rpc.address");
		String[] providerBeanNames = ac.getBeanNamesForAnnotation(RpcProviderAnn.class);
		// With no annotated beans, neither bootstrap is created.
		if (providerBeanNames.length == 0) return;
		String connectionCount=env.getProperty("rpc.threadCount","4");
		// An empty address, or one with a colon such as "localhost:15555", takes the
		// ServiceBootstrap path; a value without a colon, such as "mq-host", is handed to
		// ServiceBootstrapHmq.
		if (StrKit.isEmpty(providerAddress) || providerAddress .contains(":")) {
			ServiceBootstrap b = new ServiceBootstrap();
			try {
				for (String beanName:providerBeanNames) {
					Object bean = ac.getBean(beanName);
					b.addModule(bean);
				}
				b.serviceName(env.getProperty("rpc.name"))
						.autoDiscover(false)
						.connectionCount(Integer.parseInt(connectionCount))
						.responseTypeInfo(true)
						.verbose(false)
						.stackTrace(false)
						.methodPage(true);
				if (!StrKit.isEmpty(providerAddress)) {
					b.serviceAddress(providerAddress);
				} else {
					b.port(15555);
				}
				b.start();
			} catch (Exception e) {
				// Errors here, including a non-numeric rpc.threadCount, are printed and swallowed,
				// so application startup continues without RPC.
				e.printStackTrace();
			}
		} else {
			ServiceBootstrapHmq b = new ServiceBootstrapHmq(providerAddress);
			for (String beanName:providerBeanNames) {
				Object bean = ac.getBean(beanName);
				b.addModule(bean);
			}
			// In this branch the thread-count parse sits outside the try, so a non-numeric
			// rpc.threadCount propagates out of setApplicationContext; only failures from start()
			// are swallowed.
			b.serviceName(env.getProperty("rpc.name"))
					.autoDiscover(false)
					.connectionCount(Integer.parseInt(connectionCount))
					.responseTypeInfo(true)
					.verbose(false)
					.stackTrace(false)
					.methodPage(true)
					.port(15555);
			try {
				b.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
