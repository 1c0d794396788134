package com.boot.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 打印入参类
 * 
 *
 */
@Deprecated
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PrintMsgAnn {
	/**是否需要输出参数**/
	boolean args() default true;
	/** 是否需要输出 结果 **/
	boolean result() default true;
}
