/*
 * Unwraps a Spring AOP proxy to the object behind it, recursing so that nested proxies are peeled
 * until a non-proxy is reached.
 */
package com.boot.core.config.aop;

import org.springframework.aop.framework.Advised;
import org.springframework.aop.support.AopUtils;

/**
 * 取出AOP代理后面的真实对象
 */
public class AopTargetUtils {

    public static Object getBean(Object proxy) {
        // 多层代理时逐层取出
        if (!AopUtils.isAopProxy(proxy) || !(proxy instanceof Advised)) {
            return proxy;
        }
        try {
            return getBean(((Advised) proxy).getTargetSource().getTarget());
        } catch (Exception e) {
            // Failures from getTarget are rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
