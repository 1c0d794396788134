/*
 * Read-through caching advice for methods annotated with CachePut. It derives a key, returns the
 * stored value from the default Ehcache cache when one is present and unexpired, and otherwise
 * runs the method and stores its result. Only the ehcache cache type caches anything; with any
 * other cache.type, or with cache.use set to false, the method simply runs. The times in the log
 * lines are measured from the start of the advice.
 */
package com.boot.core.config.aop;

import cn.hutool.core.util.StrUtil;

import com.boot.core.annotation.CachePut;
import com.boot.core.config.cache.impl.CacheKit;
import com.boot.core.kit.StrKit;

import java.lang.reflect.Method;

import net.sf.ehcache.Element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * 增加缓存拦截器
 */
@Aspect
@Component
public class CachePutAdvice {

    /**
     * 使用Ehcache
     */
    private static final String EHCACHE = "ehcache";

    /**
     * 使用Redis
     */
    private static final String REDIS = "redis";

    /**
     * Injected once, unlike CacheEvictAdvice, which looks the environment up on each call.
     */
    @Autowired
    private Environment environment;

    private static final Log log = LogFactory.getLog("[CachePutAdvice]缓存:");

    /**
     * cache拦截方法
     */
    @Pointcut("execution(* *.*(..))" + " " + " && @annotation(com.boot.core.annotation.CachePut)")
    public void aspectCache() {
    }

    @Around("aspectCache()")
    public Object aroundAdviceCache(ProceedingJoinPoint pjp) throws Throwable {
        if ("false".equals(environment.getProperty("cache.use", "true"))) {
            return pjp.proceed();
        }
        Long time = System.currentTimeMillis();
        MethodSignature signature = (MethodSignature) pjp.getSignature();
        Method method = signature.getMethod();
        CachePut cachePut = method.getAnnotation(CachePut.class);
        // Without an explicit key the base is SimpleClassName_methodName, e.g.
        // UserService_findById for findById on UserService.
        String baseKey = StrKit.isEmpty(cachePut.key()) ? (method.getDeclaringClass().getSimpleName() + "_" + method.getName()) : cachePut.key();
        StringBuilder key = new StringBuilder(baseKey);
        if (cachePut.args().length > 0) {
            for (String args : cachePut.args()) {
                // Argument paths work as in the eviction advice: "0.appId" calls getAppId() on
                // argument 0, and "1" appends argument 1 directly.
                if (args.indexOf(".") > 0) {
                    String[] argsTemp = args.split("\\.");
                    // 获得该属性的Getter方法，例如 args="0.appId"
                    Object invoke = pjp.getArgs()[Integer.valueOf(argsTemp[0])].getClass().getMethod(StrUtil.format("get{}", StrUtil.upperFirst(args.substring(2)))).invoke(pjp.getArgs()[Integer.valueOf(argsTemp[0])]);
                    key.append(":").append(invoke.toString());
                } else {
                    key.append(":").append(pjp.getArgs()[Integer.valueOf(args)]);
                }
            }
        }
        // Double quotes are stripped here exactly as CacheEvictAdvice strips them, which keeps put
        // and evict keys equal for the same key and args.
        String strKey = key.toString().replaceAll("\"", "");

        String cacheType = environment.getProperty("cache.type", EHCACHE);
        if (cacheType.equals(EHCACHE)) {
            Element element = CacheKit.getElement(CacheKit.DEFAULT_CACHE_NAME, strKey);
            // An expired element counts as a miss and is replaced by the fresh result below.
            if (null != element && !element.isExpired()) {
                log.info(StrUtil.format("----get({}) cache class({}),method({}),key({}) time:{} ms------", element.getHitCount(), pjp.getTarget().getClass().getSimpleName(), pjp.getSignature().getName(), strKey, (System.currentTimeMillis() - time)));
                return element.getObjectValue();
            }
            Object retVal = pjp.proceed();
            Element newElement = new Element(strKey, retVal);
            // expire becomes the element's time to live in seconds; zero or less leaves the
            // cache's own configured expiry in force.
            if (cachePut.expire() > 0) {
                newElement.setTimeToLive(cachePut.expire());
            }
            // An exception from proceed leaves before this point, so failed calls are never
            // cached.
            CacheKit.put(newElement);
            log.info(StrUtil.format("----first cache class({}) ,method({}),key({})  time:{} ms------", pjp.getTarget().getClass().getSimpleName(), pjp.getSignature().getName(), strKey, (System.currentTimeMillis() - time)));
            return retVal;
        }
        // Every cache type other than ehcache reaches here and runs the method with no caching.
        return pjp.proceed();
    }
}
