/*
 * Writes one log line for each Spring application lifecycle event it recognizes, and on context
 * close shuts down the cache manager through CacheKit before logging. Events of any other type do
 * nothing. The checks run as one instanceof chain, so an event matching an earlier test never
 * reaches a later branch.
 */
package com.boot.core.config.listener;

import com.boot.core.config.cache.impl.CacheKit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.boot.context.event.ApplicationEnvironmentPreparedEvent;
import org.springframework.boot.context.event.ApplicationPreparedEvent;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.ContextStartedEvent;
import org.springframework.context.event.ContextStoppedEvent;

/**
 * Implements the raw ApplicationListener, so every published ApplicationEvent is delivered here
 * and the instanceof chain below does all the filtering.
 */
public class CoreListener implements ApplicationListener {
    private static final Log log = LogFactory.getLog(CoreListener.class);

    @Override
    public void onApplicationEvent(ApplicationEvent applicationEvent) {
        if (applicationEvent instanceof ApplicationEnvironmentPreparedEvent) {
            log.info("==>初始化环境变量");
        } else if (applicationEvent instanceof ApplicationPreparedEvent) {
            log.info("==>初始化完成");
        } else if (applicationEvent instanceof ContextRefreshedEvent) {
            log.info("==>应用刷新");
        } else if (applicationEvent instanceof ApplicationReadyEvent) {
            log.info("==>应用已启动完成");
        } else if (applicationEvent instanceof ContextStartedEvent) {
            log.info("应用启动，需要在代码动态添加监听器才可捕获==>");
        } else if (applicationEvent instanceof ContextStoppedEvent) {
            log.info("==>应用停止");
        } else if (applicationEvent instanceof ContextClosedEvent) {
            // Any exception from the cache shutdown is swallowed so that the close message is
            // still logged and context closing continues.
            try {
                CacheKit.shutDownCacheManager();
            } catch (Exception e) {
            }
            log.info("==>应用关闭");
        }
    }
}
