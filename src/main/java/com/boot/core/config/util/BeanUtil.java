/*
 * Looks up Spring beans from three sources: the root web context of a servlet context, classpath
 * XML contexts, and one static web application context. The two getBean overloads check a static
 * name-to-bean cache first; on a miss they ask the web context and store the answer, so each name
 * hits the context only once. That web context comes from setCtx or setWebApplicationContext, or
 * is fetched lazily from ContextLoader on first use. XML contexts are built once per location
 * string and then reused. CopyOptions is a separate holder of copy settings with chainable
 * setters.
 */
package com.boot.core.config.util;

import com.boot.core.config.cache.impl.RedisKit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;

import org.beetl.sql.core.SQLManager;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 功能说明: Spring Bean获取工具类<br>
 *
 */
public class BeanUtil {

	/**
	 * Bean cache shared by both getBean overloads. Classes are stored under their full name, so
	 * a bean id equal to that name hits the same entry.
	 */
	private static Map<String, Object> map = new ConcurrentHashMap<String, Object>();

	/** xml 上下文，每个xml只创建一次 */
	private static Map<String, ApplicationContext> xmlContexts = new ConcurrentHashMap<String, ApplicationContext>();

	/**
	 * Shared by every getBean call; stays null until set explicitly or first read through
	 * getWebApplicationContext.
	 */
	private static WebApplicationContext webApplicationContext = null;

	private BeanUtil() {

	}

	/**
	 * Preloaded entries are returned by getBean without consulting any context, so they take
	 * precedence over context beans with the same key.
	 */
	public static void put(Map<String, Object> beans) {
		map.putAll(beans);
	}

	public static void put(String name, Object bean) {
		map.put(name, bean);
	}

	/**
	 * 功能描述： 根据上下文和beanId获得实例 <br>
	 * 
	 */
	public static Object getBeanByServletContext(ServletContext sc, String beanId) {
		// Reads the root context from the servlet context on every call; nothing here is cached.
		ApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(sc);
		return ctx.getBean(beanId);
	}

	/**
	 * 功能描述： 根据默认名称xml获得实例 <br>
	 * 
	 */
	public static Object getBeanByXml(String beanId) {
		// The first call builds and refreshes a context from every classpath file matching the
		// pattern; later calls reuse it, so beans are shared between calls.
		ApplicationContext ctx = xmlContexts.computeIfAbsent("*spring-db.xml", ClassPathXmlApplicationContext::new);
		return ctx.getBean(beanId);
	}

	/**
	 * 功能描述： 根据自定义名称xml获得实例 <br>
	 * 
	 */
	public static Object getBeanByXml(String xml, String beanId) {
		// The xml argument is both the cache key and the location, so two different strings naming
		// the same file build two separate contexts.
		ApplicationContext ctx = xmlContexts.computeIfAbsent(xml, ClassPathXmlApplicationContext::new);
		return ctx.getBean(beanId);
	}

	/**
	 * 功能描述： 通过class获得实例 <br>
	 * 
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getBean(Class<T> cls) {
		// Key is the full class name, e.g. com.boot.core.config.cache.impl.RedisKit for redis().
		Object object = map.get(cls.getName());
		if (object == null) {
			WebApplicationContext wac = getWebApplicationContext();
			put(cls.getName(), wac.getBean(cls));
			return wac.getBean(cls);
		} else {
			return (T) object;

		}

	}

	/**
	 * 功能描述： 通过beanId获得实例 <br>
	 * 
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getBean(String beanId) {
		// Looked up in the same cache as the class overload, so a bean put under a class name is
		// also found by that name.
		Object object = map.get(beanId);
		if (object == null) {
			WebApplicationContext wac = getWebApplicationContext();
			put(beanId, wac.getBean(beanId));
			return (T) wac.getBean(beanId);
		} else {
			return (T) object;
		}

	}

	@SuppressWarnings("unchecked")
	public static <T> T getBeanByXmlTest(String beanId) {
		// Cached under its own location key, separate from the default spring-db pattern.
		ApplicationContext ac = xmlContexts.computeIfAbsent("classpath:org/cq/core/config/resources/test-spring.xml", ClassPathXmlApplicationContext::new);
		return (T) ac.getBean(beanId);
	}

	/**
	 * 功能描述： 获取sql管理器 <br>
	 * 
	 */
	public static SQLManager getSqlManager() {
		// Looked up by bean id, so the cached entry is keyed by that id; the return type comes
		// from the generic getBean.
		return BeanUtil.getBean("sqlManagerFactoryBean");
	}

	public static WebApplicationContext getWebApplicationContext() {
		// Once a context is held it is kept; replacing it later does not clear beans already
		// cached in map.
		if (webApplicationContext == null) {
			webApplicationContext = ContextLoader.getCurrentWebApplicationContext();
		}
		return webApplicationContext;
	}

	public static void setWebApplicationContext(WebApplicationContext applicationContext) {
		webApplicationContext = applicationContext;
	}

	/**
	 * 功能描述： 设置上下文，非web上下文不处理 <br>
	 * 
	 */
	public static void setCtx(ApplicationContext applicationContext) {
		// Non-web contexts are ignored, leaving any current web context unchanged.
		if (applicationContext instanceof WebApplicationContext) {
			setWebApplicationContext((WebApplicationContext) applicationContext);
		}
	}

	/**
	 * 功能描述： 获取redis工具 <br>
	 * 
	 */
	public static RedisKit redis() {
		return getBean(RedisKit.class);
	}

	/**
	 * Settings holder: editable class, skip-null flag, property names to ignore and an
	 * ignore-errors flag; every setter returns this so calls can be chained.
	 */
	public static class CopyOptions {
		private Class<?> editable;
		private boolean ignoreNullValue;
		private String[] ignoreProperties;
		private boolean ignoreError;

		public static CopyOptions create() {
			return new CopyOptions();
		}

		public static CopyOptions create(Class<?> editable, boolean ignoreNullValue, String... ignoreProperties) {
			return new CopyOptions(editable, ignoreNullValue, ignoreProperties);
		}

		public CopyOptions() {
		}

		public CopyOptions(Class<?> editable, boolean ignoreNullValue, String... ignoreProperties) {
			this.editable = editable;
			this.ignoreNullValue = ignoreNullValue;
			this.ignoreProperties = ignoreProperties;
		}

		public CopyOptions setEditable(Class<?> editable) {
			this.editable = editable;
			return this;
		}

		public CopyOptions setIgnoreNullValue(boolean ignoreNullValue) {
			this.ignoreNullValue = ignoreNullValue;
			return this;
		}

		public CopyOptions setIgnoreProperties(String... ignoreProperties) {
			this.ignoreProperties = ignoreProperties;
			return this;
		}

		public CopyOptions setIgnoreError(boolean ignoreError) {
			this.ignoreError = ignoreError;
			return this;
		}
	}

}
