/*
 * Around advice for methods annotated with CacheEvict. It builds the cache keys to drop from the
 * annotation's key and argument paths, removes them from the store chosen by the cache.type
 * property, and only then runs the intercepted method. Setting cache.use to false skips eviction
 * entirely. When a key is given, the key string follows the same format that CachePutAdvice
 * builds, so the same annotation values point at the same entry.
 */
package com.boot.core.config.aop;

import cn.hutool.core.util.StrUtil;

import com.boot.core.annotation.CacheEvict;
import com.boot.core.config.cache.impl.CacheKit;
import com.boot.core.config.util.BeanUtil;
import com.boot.core.kit.JsonKit;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * 清除缓存拦截器
 */
@Component
@Aspect
public class CacheEvictAdvice {

    private static final Log log = LogFactory.getLog(CacheEvictAdvice.class);

    /**
     * cache拦截方法
     */
    @Pointcut("execution(* *.*(..))" + " " + " && @annotation(com.boot.core.annotation.CacheEvict)")
    public void aspectCache() {
    }

    @Around("aspectCache()")
    public Object aroundAdviceCache(ProceedingJoinPoint pjp) throws Throwable {
        // Environment is looked up from the context on every call rather than injected; a missing
        // cache.use property counts as enabled.
        Environment environment = BeanUtil.getBean(Environment.class);
        if ("false".equals(environment.getProperty("cache.use", "true"))) {
            return pjp.proceed();
        }
        MethodSignature signature = (MethodSignature) pjp.getSignature();
        Method method = signature.getMethod();
        CacheEvict cacheEvict = method.getAnnotation(CacheEvict.class);
        // 需要清除的key
        Set<String> keySet = new HashSet<>();
        // With no args the annotation key itself is the only key removed. For example, key "user"
        // evicts only the entry stored under exactly "user", not entries such as "user:42" that
        // extend it.
        if (cacheEvict.args().length == 0) {
            String pKey = cacheEvict.key();
            keySet.add(pKey);
            log.info("-----清除[" + pKey + "]=>全部缓存------");
        } else {
            StringBuilder key = new StringBuilder(cacheEvict.key());
            for (String args : cacheEvict.args()) {
                // An entry like "0.appId" names argument 0 and a property of it. The text after
                // the first two characters becomes the getter name, so getAppId() is called
                // reflectively. A plain entry like "1" appends argument 1 as text.
                if (args.indexOf(".") > 0) {
                    String[] argsTemp = args.split("\\.");
                    // 获得该属性的Getter方法，例如 args="0.appId"
                    Object invoke = pjp.getArgs()[Integer.valueOf(argsTemp[0])].getClass().getMethod(StrUtil.format("get{}", StrUtil.upperFirst(args.substring(2)))).invoke(pjp.getArgs()[Integer.valueOf(argsTemp[0])]);
                    key.append(":").append(invoke.toString());
                } else {
                    key.append(":").append(pjp.getArgs()[Integer.valueOf(args)]);
                }
            }
            // Example: key "user" with args {"0","1.id"}, called with ("42", an object whose
            // getId() returns 7), gives "user:42:7"; any double quotes are then removed.
            String strKey = key.toString().replaceAll("\"", "");
            keySet.add(strKey);
            log.info("-----清除[" + cacheEvict.key() + "]=>" + JsonKit.toString(keySet) + "部分缓存------");
        }
        String[] arrayKeys = keySet.toArray(new String[keySet.size()]);
        String cacheType = environment.getProperty("cache.type", "ehcache");
        if ("ehcache".equals(cacheType)) {
            CacheKit.remove(arrayKeys);
        } else if ("hutool".equals(cacheType)) {
        } else if ("redis".equals(cacheType)) {
            // Redis mode drops the local Ehcache copy as well as the Redis keys.
            CacheKit.clearInRedis(CacheKit.DEFAULT_CACHE_NAME, arrayKeys);
        }
        // Eviction runs before proceed, so the entries are already gone even if the method then
        // throws.
        return pjp.proceed();
    }
}
