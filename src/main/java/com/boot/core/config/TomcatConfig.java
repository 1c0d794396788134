/*
 * Supplies the embedded Tomcat factory with tuned NIO connector limits, and registers CoreListener
 * as a bean so the context picks it up as a listener. The connector customizer runs when Tomcat
 * creates each connector, before it starts accepting requests.
 */
package com.boot.core.config;

import com.boot.core.config.listener.CoreListener;

import org.apache.coyote.http11.Http11NioProtocol;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;
import org.springframework.boot.web.servlet.server.ConfigurableServletWebServerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

/**
 * 
 * Tomcat 配置
 */
@Configuration
public class TomcatConfig {

	@Autowired
	Environment environment;

	@Bean
	public CoreListener appApplicationListener() {
		return new CoreListener();
	}

	@Bean
	public ConfigurableServletWebServerFactory configurableServletWebServerFactory() {
		TomcatServletWebServerFactory tomcat = new TomcatServletWebServerFactory();
		// The cast relies on the connector using Http11NioProtocol, which is Tomcat's default
		// HTTP/1.1 handler. Another protocol would fail here with a ClassCastException. The
		// timeout below is in milliseconds, so 10000 is ten seconds.
		tomcat.addConnectorCustomizers((connector) -> {
			// 设置tomcat 使用N.I.O 非阻塞
			Http11NioProtocol protocol = (Http11NioProtocol) connector
					.getProtocolHandler();
			// 设置最大连接数
			protocol.setMaxConnections(2000);
			// 设置最大线程数
			protocol.setMaxThreads(500);
			//设置最小线程数
			protocol.setMinSpareThreads(20);
			///设置超时等待时间
			protocol.setConnectionTimeout(10000);
		});
		// Returning the factory as a bean replaces the default server factory Spring Boot would
		// otherwise create.
		return tomcat;
	}
}
