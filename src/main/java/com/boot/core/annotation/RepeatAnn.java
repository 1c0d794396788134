package com.boot.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 限流注解
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface RepeatAnn {
	/**次数限制**/
	int time() default 0;
	/**用于计数器的key**/
	String key() default "";
	/**自定义错误消息**/
	String errorMsg() default "";
	/**用于区分不同请求参数的请求**/
	String parameter();
}
