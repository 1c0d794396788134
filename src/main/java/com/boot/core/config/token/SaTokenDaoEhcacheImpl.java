/*
 * Stores Sa-Token data in an Ehcache disk cache obtained from CacheKit under the same name
 * TokenKit uses for login objects. The String methods delegate to their Object counterparts, and
 * Sa-Token timeouts in seconds become the element's time-to-live, so a missing or expired element
 * reads as null.
 */
package com.boot.core.config.token;

import cn.dev33.satoken.SaManager;
import cn.dev33.satoken.dao.SaTokenDao;
import cn.hutool.core.util.ObjectUtil;

import com.boot.core.config.cache.impl.CacheKit;

import java.util.List;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.stereotype.Component;

/**
 * Sa-Token 持久层，基于 Ehcache 磁盘缓存
 */
@Component
@ConditionalOnClass({SaManager.class})
public class SaTokenDaoEhcacheImpl implements SaTokenDao {
    // Fetched when Spring constructs this component, so CacheKit must be able to supply the disk
    // cache by then.
    private Cache cache= CacheKit.getDiskCache(TokenKit.tokenCacheName);
    /**
     * 获取Value，如无返回null
     */
    @Override
    public String get(String key) {
        // Non-string values are returned through String.valueOf; for example, an Integer 5 comes
        // back as "5".
        return ObjectUtil.isNull(getObject( key))?null:String.valueOf(getObject( key));
    }

    /**
     * 写入Value，并设定存活时间 (单位：秒)
     */
    @Override
    public void set(String key, String value, long timeout) {
        setObject( key, value, timeout);
    }

    /**
     * 修改Value，不修改ttl
     */
    @Override
    public void update(String key, String value) {
        updateObject( key, value);
    }

    /**
     * 删除Value
     */
    @Override
    public void delete(String key) {
        deleteObject( key);
    }

    /**
     * 获取Value的过期时间
     */
    @Override
    public long getTimeout(String key) {
        return getObjectTimeout( key);
    }

    /**
     * 修改Value的剩余存活时间 (单位：秒)
     */
    @Override
    public void updateTimeout(String key, long timeout) {
        updateObjectTimeout( key, timeout);
    }


    /**
     * 获取Object，如无返回null
     */
    @Override
    public Object getObject(String key) {
        Element element=cache.get(key);
        return ObjectUtil.isNull(element)?null:element.getObjectValue();
    }

    /**
     * 写入Object，并设定存活时间 (单位：秒)
     */
    @Override
    public void setObject(String key, Object object, long timeout) {
        Element element=new Element(key,object);
        // Ehcache stores the TTL as an int, so the long timeout is narrowed, and values above
        // Integer.MAX_VALUE do not survive the cast.
        element.setTimeToLive((int)timeout);
        cache.put(element);
    }

    /**
     * 修改Object，不修改ttl
     */
    @Override
    public void updateObject(String key, Object object) {
        Element element=cache.get(key);
        // 不存在或已过期时不处理
        if(ObjectUtil.isNull(element)) return;
        // A fresh element replaces the old one under the same key, and the old element's TTL
        // setting is copied onto it.
        Element newElement=new Element(key,object);
        newElement.setTimeToLive(element.getTimeToLive());
        cache.put(newElement);
    }

    /**
     * 删除Object
     */
    @Override
    public void deleteObject(String key) {
        cache.remove(key);
    }

    /**
     * 获取Object的剩余存活时间（单位：秒，如无返回NOT_VALUE_EXPIRE）
     */
    @Override
    public long getObjectTimeout(String key) {
        Element element=cache.get(key);
        // Ehcache's expiration time is an absolute epoch timestamp in milliseconds, so the seconds
        // left are counted from now.
        return ObjectUtil.isNull(element)?NOT_VALUE_EXPIRE:(element.getExpirationTime()-System.currentTimeMillis())/1000;
    }

    /**
     * 修改Object的剩余存活时间 (单位：秒)
     */
    @Override
    public void updateObjectTimeout(String key, long timeout) {
        Element element=cache.get(key);
        // A missing key is ignored, and no element is created.
        if(ObjectUtil.isNull(element)) return;
        element.setTimeToLive((int)timeout);
        // Put back so the cache stores the element with its new TTL.
        cache.put(element);
    }


    /**
     * 搜索数据，未实现，返回null
     */
    @Override
    public List<String> searchData(String prefix, String keyword, int start, int size) {
        return null;
    }


}
