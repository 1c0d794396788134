/*
 * Keeps each logged-in user's object in the sa:token disk cache, keyed by login id, alongside
 * Sa-Token's own login state. login writes both; the getters look the object up through the
 * current login id; loginOut removes it before ending the session.
 */
package com.boot.core.config.token;

import cn.dev33.satoken.exception.NotLoginException;
import cn.dev33.satoken.stp.StpUtil;
import cn.hutool.core.util.ObjectUtil;

import com.boot.core.config.cache.impl.CacheKit;
import com.boot.core.kit.StrKit;

import javax.servlet.http.HttpServletRequest;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 登录及登录对象缓存工具，登录对象按登录id存放在缓存中
 */
public class TokenKit {
    public static final String tokenCacheName="sa:token";
    private  static final Log log= LogFactory.getLog(TokenKit.class);
    private static Cache cache=CacheKit.getDiskCache(tokenCacheName);
    public static <T> T getObj(){
        try {
        	//未登录时抛出 NotLoginException，返回null
            Object loginId = StpUtil.getLoginId();
            Element element=cache.get(String.valueOf(loginId));
            // The cast is unchecked, so a wrong T shows up as ClassCastException where the caller
            // uses the result.
            return ObjectUtil.isNull(element)?null:(T)element.getObjectValue();
        }catch (NotLoginException e){
            return null;
        }
    }
    public static void refreshObj(Object object,String id){
        try {
            // Elements put without a TTL, here and in login, take the cache's configured expiry.
            Element element = new Element(String.valueOf(id), object);
            cache.put(element);
        }catch (Exception e){
            // Failures are only logged, so the caller is not told that the object wasn't stored.
            log.error(e);
        }
    }
	public static void login(Object obj,String id){
		try{
			// Login runs first; if it throws, the object is not cached. Exceptions are logged and
			// rethrown to the caller.
			StpUtil.login(id);
			//登录对象写到缓存中
			Element element=new Element(id,obj);
			cache.put(element);
		}catch (Exception e){
		    e.printStackTrace();
			log.error(e);
			// Rethrowing compiles without a throws clause because the try can only throw unchecked
			// exceptions.
			throw e;
		}
	}
	public static void loginOut(){
        // When no user is logged in, this throws NotLoginException, unlike getObj. The cache entry
        // is removed while the login id is still readable.
        Object loginId = StpUtil.getLoginId();
        cache.remove(String.valueOf(loginId));
        StpUtil.logout();
    }
    public static Object getUserMsg(HttpServletRequest req, String mySessionName){
        Object loginId = StpUtil.getLoginId();
        if(StrKit.isEmpty(loginId)) return null;
        Element element = cache.get(String.valueOf(loginId));
        if(ObjectUtil.isNull(element)) return null;
        return element.getObjectValue();
    }
}
