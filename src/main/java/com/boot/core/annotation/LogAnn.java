/*
 * Runtime method annotation holding a log title, content text and a boolean flag. Each defaults to
 * empty or false, so it can be applied bare.
 */
package com.boot.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 日志注解
 * 
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LogAnn {
	
	public boolean isKey() default false;
	
	public String title() default "";
	public String content() default "";
}
