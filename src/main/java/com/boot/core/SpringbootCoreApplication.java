/*
 * Starts the application either standalone through main or, when deployed as a WAR, through the
 * servlet initializer's configure hook. Both paths use this class as the source. Component
 * scanning covers the config and test packages.
 */
package com.boot.core;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.context.annotation.ComponentScan;

@SpringBootApplication
@ComponentScan(basePackages={"com.boot.core.config","com.boot.core.test"})
public class SpringbootCoreApplication extends SpringBootServletInitializer {

	@Override
	protected SpringApplicationBuilder configure(SpringApplicationBuilder builder) {
		return builder.sources(SpringbootCoreApplication.class);
	}

	public static void main(String[] args) {
		SpringApplication.run(SpringbootCoreApplication.class, args);
	}

}
