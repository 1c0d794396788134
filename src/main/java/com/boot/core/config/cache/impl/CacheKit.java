/*
 * Static facade over one Ehcache CacheManager, with a Redis layer on top through the RedisKit
 * bean. The manager is built from ehcache.xml on the classpath when the class loads. The get and
 * put methods reach caches through getCache, which creates a missing named cache on first access,
 * while remove skips caches that do not exist. The Redis methods keep the local copy and Redis in
 * step: writes and deletes go to both, and reads try Ehcache first and fill it from Redis on a
 * miss. Methods given no cache name use datacache.
 */
package com.boot.core.config.cache.impl;

import cn.hutool.core.util.ArrayUtil;

import com.boot.core.config.util.BeanUtil;
import com.boot.core.kit.LogKit;

import java.net.URL;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.distribution.RMIBootstrapCacheLoader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 缓存处理.
 */
public class CacheKit {

    private static final Log log = LogFactory.getLog(CacheKit.class);

    public static final String DEFAULT_CACHE_NAME = "datacache";

    private static CacheManager cacheManager;

    /**
     * Filled from the Spring context by getRedisKit on first Redis use; the static block starts it
     * at null.
     */
    private static RedisKit redisKit;

    static {
        // Because the manager is built at class load, methods that read the static field directly
        // can rely on it being set.
        cacheManager();
        redisKit = null;
    }

    /**
     * CacheManager 缓存管理器.
     *
     * @return CacheManager
     */
    public static CacheManager cacheManager() {
        if (cacheManager == null) {
            // Turns on Ehcache's JVM shutdown hook, so the manager shuts down when the JVM exits.
            System.setProperty("net.sf.ehcache.enableShutdownHook", "true");
            URL url = CacheKit.class.getClassLoader().getResource("com/boot/core/config/cache/impl/ehcache.xml");
            cacheManager = CacheManager.create(url);
        }
        return cacheManager;
    }

    /**
     * 新建缓存.
     */
    public static Cache newCache(String cacheName) {
        CacheConfiguration cacheConfiguration = new CacheConfiguration();
        // 堆内存中最大对象个数，超出时一些对象会放到磁盘上去
        cacheConfiguration.setMaxEntriesLocalHeap(100000L);
        // 磁盘中对象个数，0表示没有限制
        cacheConfiguration.setMaxElementsOnDisk(1000000);
        // eternal 为true时，数据将一直放在缓存
        cacheConfiguration.setEternal(false);
        // 在内存中存活时间长度
        cacheConfiguration.setTimeToLiveSeconds(0L);
        // 表示对象多久没被访问就销毁
        cacheConfiguration.setTimeToIdleSeconds(43200L);
        // With a time to live of 0, entries never expire by age. They leave after 43200 seconds
        // (12 hours) without access, or by eviction, and heap overflow beyond 100000 entries
        // spills to disk.
        cacheConfiguration.setOverflowToDisk(true);
        // 设置缓存名字
        cacheConfiguration.setName(cacheName);
        Cache cache = new Cache(cacheConfiguration);
        // Registering with the manager lets later getCache calls find this cache; addCache fails
        // for a name already registered, which is why callers are synchronized.
        cacheManager().addCache(cache);
        return cache;
    }

    /**
     * 获取缓存.
     */
    public static Cache getDefaultCache() {
        // Unlike getCache, this does not create anything; it returns whatever the manager holds
        // under datacache.
        return cacheManager.getCache(DEFAULT_CACHE_NAME);
    }

    public static synchronized Cache getCache(String name) {
        // A missing name is created with the newCache settings, so lookups never return null.
        // synchronized keeps two callers from both creating the same cache.
        Cache cache = cacheManager.getCache(name);
        // 如果缓存不存在,就创建一个
        if (!cacheManager.cacheExists(name)) {
            // On this path the value fetched above is discarded and the newly created cache is
            // returned.
            return newCache(name);
        }
        return cache;
    }

    /**
     * 使用 disk cache.
     *
     * @return
     */
    public static synchronized Cache getDiskCache(String... newCacheName) {
        // Defaults to a cache named disk; only the first vararg is used.
        String cacheName = "disk";
        if (!ArrayUtil.isEmpty(newCacheName)) {
            cacheName = newCacheName[0];
        }
        Cache disk = cacheManager.getCache(cacheName);
        if (disk == null) {
            // RMIBootstrapCacheLoader可提供集群内分布式缓存同步，在ehcache.xml配置了stash端口即可(例如：peerDiscovery="automatic"
            // multicastGroupAddress="230.0.0.1" multicastGroupPort="4446")
            CacheConfiguration cacheConfiguration = new CacheConfiguration(cacheName, 1);
            // Eternal, disk-persistent and holding one entry on the heap, so almost all entries
            // live on disk and are kept across manager restarts.
            cacheConfiguration.eternal(true).overflowToDisk(true).diskPersistent(true).clearOnFlush(true);
            // null passes no event listeners; the RMI bootstrap loader fills the new cache from
            // cluster peers asynchronously at startup.
            Cache cache = new Cache(cacheConfiguration, null, new RMIBootstrapCacheLoader(true, 500000));
            cacheManager.addCache(cache);
            return cache;
        } else {
            return disk;
        }
    }

    /**
     * ShutDown CacheManager.
     */
    public static void shutDownCacheManager() {
        if (cacheManager != null) {
            // Logs the disk store path for the disk cache before shutting down.
            LogKit.info("ehcache 缓存目录==>", cacheManager.getDiskStorePathManager().getFile("disk").getPath());
            cacheManager.shutdown();
        }
    }

    // -------------------------get------------------------
    public static boolean isKeyInCache(String key) {
        return isKeyInCache(DEFAULT_CACHE_NAME, key);
    }

    /**
     * 查看key是否存在缓存中.
     *
     * @param key
     * @return
     */
    public static boolean isKeyInCache(String cacheName, String key) {
        // Goes through getCache, so checking an unknown cache name creates that cache.
        return CacheKit.getCache(cacheName).isKeyInCache(key);
    }

    // 默认获取缓存
    public static <T> T getValue(String key) {
        return getValue(DEFAULT_CACHE_NAME, key);
    }

    /**
     * Get key对应的缓存，不存在返回null.
     *
     * @param key
     * @return object
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(String cacheName, Object key) {
        Element element = getElement(cacheName, key);
        // A missing key and a stored null value both give null.
        return element != null ? (T) element.getObjectValue() : null;
    }

    /**
     * 直接获取缓存对象.
     *
     * @param cacheName
     * @param key
     * @return
     */
    public static Element getElement(String cacheName, Object key) {
        return CacheKit.getCache(cacheName).get(key);
    }

    // -------------------------put------------------------

    // 默认放入缓存
    public static Cache put(String key, Object value) {
        return put(DEFAULT_CACHE_NAME, key, value);
    }

    /**
     * put对象缓存.
     *
     * @param key   key
     * @param value value
     * @return
     */
    public static Cache put(String cacheName, String key, Object value) {
        return put(cacheName, new Element(key, value));
    }

    /**
     * put对象缓存,并过期.
     *
     * @param key   key
     * @param value value
     * @return
     */
    public static Cache putExpire(String key, Object value, Integer time) {
        Element element = new Element(key, value);
        // time is in seconds and overrides the cache's default time to live for this entry only;
        // this overload always writes to datacache.
        element.setTimeToLive(time);
        return put(element);
    }

    public static Cache putExpire(String cacheName, String key, Object value, Integer time) {
        Element element = new Element(key, value);
        element.setTimeToLive(time);
        return put(cacheName, element);
    }

    public static Cache put(Element element) {
        return put(DEFAULT_CACHE_NAME, element);
    }

    public static Cache put(String cacheName, Element element) {
        // getCache creates the named cache if needed, so putting into a new name needs no setup.
        Cache cache = CacheKit.getCache(cacheName);
        cache.put(element);
        return cache;
    }

    // -----------------------------remove-----------------------------------------------
    public static void remove(Object[] key) {
        remove(DEFAULT_CACHE_NAME, key);
    }

    /**
     * 按key删除缓存.
     *
     * @param key
     */
    public static void remove(String cacheName, Object[] key) {
        // 缓存存在时才逐个清除
        if (cacheManager().cacheExists(cacheName)) {
            // Unlike put, removal never creates a cache, so an unknown cache name is a no-op; each
            // key is removed on its own, and absent keys are ignored.
            Cache cache = cacheManager().getCache(cacheName);
            for (int i = 0; i < key.length; i++) {
                cache.remove(key[i]);
            }
        }
    }

    // 真正删除所有
    public static void removeAll() {
        // The default cache must already exist, since this lookup does not create it.
        Cache cache = cacheManager().getCache(DEFAULT_CACHE_NAME);
        cache.removeAll();
    }

    // ----------------------------redis-------------------------------------------

    private static RedisKit getRedisKit() {
        if (redisKit == null) {
            // Fetched by type from Spring on first use and kept for later calls.
            redisKit = BeanUtil.getBean(RedisKit.class);
            return redisKit;
        } else {
            return redisKit;
        }
    }

    public static void clearInRedis(String... key) {
        // The local copy is dropped before Redis, using the same key strings in both.
        remove(DEFAULT_CACHE_NAME, key);
        getRedisKit().del(key);
    }

    public static void clearInRedis(String cacheName, String... key) {
        remove(cacheName, key);
        getRedisKit().del(key);
    }

    public static <T> T getValueInRedis(String key) {
        return getValueInRedis(DEFAULT_CACHE_NAME, key);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getValueInRedis(String cacheName, String key) {
        // Read-through: a local hit returns at once. On a miss the Redis value is copied into the
        // local cache without a per-entry time to live and returned. When Redis also has nothing,
        // null is returned and nothing is stored.
        Element element = getElement(cacheName, key);
        if (null == element) {
            Object object = getRedisKit().get(key);
            if (null == object) {
                return null;
            }
            put(cacheName, key, object);
            return (T) object;
        }
        return element != null ? (T) element.getObjectValue() : null;
    }

    public static Cache putInRedis(String key, Object value, int time) {
        return putInRedis(DEFAULT_CACHE_NAME, key, value, time);
    }

    public static Cache putInRedis(String cacheName, String key, Object value, int time) {
        Element element = new Element(key, value);
        element.setTimeToLive(time);
        // Redis gets the value and an expiry of time, while the local element uses the same time
        // as its time to live in seconds.
        getRedisKit().set(key, value);
        getRedisKit().expire(key, time);
        return put(cacheName, element);
    }

}
