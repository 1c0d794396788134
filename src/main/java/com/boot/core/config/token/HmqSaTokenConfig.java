/*
 * Installs Sa-Token's global configuration when Sa-Token is on the classpath, and points it at the
 * Ehcache-backed DAO and the servlet-based context from this package.
 */
package com.boot.core.config.token;

import cn.dev33.satoken.SaManager;
import cn.dev33.satoken.config.SaTokenConfig;
import cn.dev33.satoken.dao.SaTokenDao;

import com.boot.core.kit.StrKit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

@Configuration
@ConditionalOnClass({SaManager.class})
public class HmqSaTokenConfig implements ApplicationContextAware {
    private static final Log log= LogFactory.getLog(HmqSaTokenConfig.class);
    @Autowired
    Environment env;
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        if(StrKit.isEmpty( env.getProperty("spring.application.name"))){

        }
        SaTokenConfig saTokenConfig=new SaTokenConfig();
        // 60*60*24*7 is 604800 seconds, or seven days; the L suffix keeps the product a long.
        saTokenConfig.setTimeout(60*60*24*7L);
        // The token name follows the application name: "shop" gives "shopToken", and an unset name
        // gives "hmqToken".
        saTokenConfig.setTokenName(env.getProperty("spring.application.name","hmq")+"Token");
        // With concurrency off, a new login for the same account replaces the earlier session.
        saTokenConfig.setIsConcurrent(false);
        saTokenConfig.setAutoRenew(true);
        // SaManager keeps these settings in static fields, so they apply JVM-wide; the DAO bean
        // must be obtainable from the context at this point.
        SaManager.setSaTokenDao(applicationContext.getBean(SaTokenDaoEhcacheImpl.class));
        SaManager.setSaTokenContext(new SaTokenContextImpl());
        SaManager.setConfig(saTokenConfig);
        log.info(SaManager.getConfig());
    }
}
