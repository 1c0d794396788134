/*
 * Ehcache listener factory that ignores the configured properties and returns a new
 * DiskCacheEventListener on every call.
 */
package com.boot.core.config.listener;

import java.util.Properties;

import net.sf.ehcache.event.CacheEventListener;
import net.sf.ehcache.event.CacheEventListenerFactory;

public class DiskCacheEventListenerFactory extends CacheEventListenerFactory {

    @Override
    public CacheEventListener createCacheEventListener(Properties properties) {
        return new DiskCacheEventListener();
    }

}
