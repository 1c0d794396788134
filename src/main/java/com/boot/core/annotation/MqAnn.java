/*
 * Runtime annotation for types marked as MQ message listeners. Value has no default and must be
 * given, while type falls back to redis.
 */
package com.boot.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * MQ消息监听
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MqAnn {
	public String value();
	/**
	 * 消息队列类型,默认 redis
	 */
	public String type() default "redis";
}
