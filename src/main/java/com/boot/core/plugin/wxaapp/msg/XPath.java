/*
 * Field annotation holding an XPath expression. It is retained at runtime so that code can read it
 * through reflection.
 */
package com.boot.core.plugin.wxaapp.msg;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Documented
public @interface XPath {
    /**
     * Required, since no default is given.
     */
    String value();
}
