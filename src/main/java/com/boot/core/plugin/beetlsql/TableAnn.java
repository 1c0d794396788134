/*
 * A runtime annotation on a class that gives its table name; MysqlNameConversion reads it before
 * BeetlSQL's Table annotation.
 */
package com.boot.core.plugin.beetlsql;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface TableAnn {
    String value();

    String shard() default "";
}
