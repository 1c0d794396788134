package com.boot.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 删除表达式
 * 
 *
 */
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface CacheEvict {
	
	/**
	  * 键
	 */
	public String key();
	/**
	 * 参数
	 */
	public String[] args() default {};
	
}
