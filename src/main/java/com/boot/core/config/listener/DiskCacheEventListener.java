/*
 * Receives Ehcache element events and writes one info log line per event, naming the cache and,
 * where there is one, the affected key. It changes no cache state. dispose has nothing to release,
 * and clone defers to Object.clone.
 */
package com.boot.core.config.listener;

import net.sf.ehcache.CacheException;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.event.CacheEventListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Ehcache 元素事件监听，只记录日志
 */
public class DiskCacheEventListener implements CacheEventListener {
    /**
     * A single static logger is shared by every listener instance.
     */
    private static final Log log = LogFactory.getLog(DiskCacheEventListener.class);

    @Override
    public void notifyElementRemoved(Ehcache cache, Element element) throws CacheException {
        log.info("==>缓存[" + cache.getName() + "]删除 " + element.getObjectKey());
    }

    @Override
    public void notifyElementPut(Ehcache cache, Element element) throws CacheException {
        log.info("==>缓存[" + cache.getName() + "]写入 " + element.getObjectKey());
    }

    @Override
    public void notifyElementUpdated(Ehcache cache, Element element) throws CacheException {
        log.info("==>缓存[" + cache.getName() + "]更新 " + element.getObjectKey());
    }

    @Override
    public void notifyElementExpired(Ehcache cache, Element element) {
        // Expiry and eviction get their own words in the log, separate from an explicit removal,
        // so the log shows why an entry disappeared.
        log.info("==>缓存[" + cache.getName() + "]过期 " + element.getObjectKey());
    }

    @Override
    public void notifyElementEvicted(Ehcache cache, Element element) {
        log.info("==>缓存[" + cache.getName() + "]移出 " + element.getObjectKey());
    }

    @Override
    public void notifyRemoveAll(Ehcache cache) {
        // Clearing the whole cache is reported here once, with no key.
        log.info("==>缓存[" + cache.getName() + "]清空");
    }

    @Override
    public void dispose() {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
