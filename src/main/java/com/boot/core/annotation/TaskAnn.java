/*
 * Runtime type annotation describing a scheduled task. Pattern has no default and must be
 * supplied, while id and active default to empty strings.
 */
package com.boot.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定时任务
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TaskAnn {
	
    public String pattern();//定时任务表达式

    public String id() default "";//定时任务名称

    public String active() default "";// 是否激活定时任务
}
