package com.boot.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 静态表达式
 * 
 *
 */
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface CachePut {
	
	/**
	 * 键
	 */
	public String key() default "";
	/**
	 * 参数
	 */
	public String[] args() default {};
	/**
	 * 过期
	 */
	public int expire() default 0;
}
