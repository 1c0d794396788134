/*
 * Central MVC setup. It serves classpath static files under /localres, installs JsonKit's message
 * converters, registers CoreInterceptor plus every HandlerInterceptorAdapter bean in the context,
 * adds the PageAnn and ValidSingle argument resolvers, opens CORS to all origins, and parses Date
 * strings. It also builds the Beetl GroupTemplate, passes it to a Beetl view resolver, and wraps
 * that in the bean named viewResolver, alongside a separate JSP resolver. Spring injects env and
 * applicationContext first. addInterceptors then relies on that context to find interceptor beans,
 * and afterPropertiesSet hands the same context to BeanUtil.
 */
package com.boot.core.config;

import com.boot.core.annotation.InterceptorAnn;
import com.boot.core.config.interceptor.CoreInterceptor;
import com.boot.core.config.util.BeanUtil;
import com.boot.core.kit.DateKit;
import com.boot.core.kit.JsonKit;
import com.boot.core.kit.StrKit;
import com.boot.core.plugin.beetl.function.DateUnixFunction;
import com.boot.core.plugin.beetl.function.ObjectFormat;
import com.boot.core.plugin.beetl.function.UFunction;
import com.boot.core.plugin.beetl.mvc.BeetlViewResolver;
import com.boot.core.plugin.beetl.tag.AuthBtlTag;
import com.boot.core.plugin.beetl.utils.Utils;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beetl.core.GroupTemplate;
import org.beetl.core.resource.ClasspathResourceLoader;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.core.env.Environment;
import org.springframework.format.Formatter;
import org.springframework.format.FormatterRegistry;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ViewResolver;
import org.springframework.web.servlet.config.annotation.CorsRegistry;
import org.springframework.web.servlet.config.annotation.InterceptorRegistration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;
import org.springframework.web.servlet.view.InternalResourceViewResolver;
import org.springframework.web.servlet.view.JstlView;

/**
 * 一些列基础配置
 * 
 */
@Configuration
@EnableAspectJAutoProxy(proxyTargetClass = true)//启用AOP
public class WebConf implements WebMvcConfigurer, InitializingBean {
	Log log = LogFactory.getLog(WebConf.class);
	@Autowired
	Environment env;
	@Autowired
	ApplicationContext applicationContext;
	/**
	 * Classpath location of the Beetl settings that groupTemplate loads through
	 * Utils.getConfiguration.
	 */
	private final static String resource = "com/boot/core/plugin/beetl/beetl.properties";

	@Override
	public void addResourceHandlers(ResourceHandlerRegistry registry) {
		// 这里配置他可以拿到 classpath 下 com/boot/core/resources/res 的静态文件
		registry.addResourceHandler("/localres/**").addResourceLocations("classpath:/com/boot/core/resources/res/");
	}


	/**
	 * 配置消息转换器
	 */
	@Override
	public void configureMessageConverters(List<HttpMessageConverter<?>> converters) {
		// 添加自定义消息转换器
		JsonKit.httpMessageConverter(converters);
	}

	/**
	 * 配置拦截器
	 */
	@Override
	public void addInterceptors(InterceptorRegistry registry) {
		// 添加自定义拦截器
		registry.addInterceptor(new CoreInterceptor()).excludePathPatterns("/res/**", "/error", "/localres/**",
				"/system/**","/favicon.ico");
		// Interceptors are found by bean type. Each bean of the HandlerInterceptorAdapter type is
		// registered in the order the context returns them, after CoreInterceptor.
		String[] beanNamesForAnnotation = applicationContext.getBeanNamesForType(HandlerInterceptorAdapter.class);
		for (int i = 0; i < beanNamesForAnnotation.length; i++) {
			log.info(String.format("加载拦截器%s", beanNamesForAnnotation[i]));
			HandlerInterceptorAdapter interceptorClass = (HandlerInterceptorAdapter) applicationContext
					.getBean(beanNamesForAnnotation[i]);
			InterceptorAnn annotation = interceptorClass.getClass().getAnnotation(InterceptorAnn.class);
			// Without InterceptorAnn, the bean applies to every path except the standard static,
			// error, system and favicon exclusions.
			if (annotation == null) {
				registry.addInterceptor(interceptorClass).addPathPatterns("/**").excludePathPatterns("/res/**", "/error", "/localres/**",
						"/system/**","/favicon.ico");
			} else {
				InterceptorRegistration interceptorRegistration = registry.addInterceptor(interceptorClass);
				// Excludes from the annotation are added only when it lists some.
				if (!StrKit.isEmpty(annotation.exclude()) && annotation.exclude().length > 0) {
					interceptorRegistration.excludePathPatterns(annotation.exclude());
				}
				// Include paths are added only when the annotation lists some. With none, Spring
				// applies the interceptor to every path.
				if (!StrKit.isEmpty(annotation.path()) && annotation.path().length > 0) {
					interceptorRegistration.addPathPatterns(annotation.path());
				}
				// The standard exclusions are always appended, so an annotated interceptor cannot
				// cover /res, /error, /localres, /system or the favicon.
				interceptorRegistration.excludePathPatterns("/res/**", "/error", "/localres/**",
						"/system/**","/favicon.ico");
			}
		}

	}

	/**
	 * 配置自定义解析器
	 */
	@Override
	public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
		// 分页参数解析器
		resolvers.add(new PageAnnResolver());
		// valid注解解析器
		resolvers.add(new ValidResolver());
	}

	/**
	 * 
	 * 配置自定义异常处理器
	 */
	@Override
	public void configureHandlerExceptionResolvers(List<HandlerExceptionResolver> exceptionResolvers) {
	}

	/**
	 * 配置跨域
	 */
	@Override
	public void addCorsMappings(CorsRegistry registry) {
		// 添加自定义跨域支持
		registry.addMapping("/**").allowedOrigins("*").allowCredentials(false)
				.allowedMethods("GET", "POST", "DELETE", "PUT", "PATCH").maxAge(3600);
	}
	
	/**
	 * 添加自定义转化器
	 * 
	 * 像字符串日期格式可以在这里自定义
	 */
	@Override
	public void addFormatters(FormatterRegistry registry) {
		// 添加自定义转化器
		registry.addFormatter(new Formatter<Date>() {
			// Converts request strings to Date when binding controller parameters.
			@Override
			public Date parse(String text, Locale locale) throws ParseException {
				if (StrKit.isEmpty(text)) {
					// Empty input binds as null instead of failing to parse.
					return null;
				}
				// A colon after index 0 selects the date-time pattern. For example, text of the
				// form yyyy-MM-dd HH:mm:ss has its colon at index 13. A date-only value, or one
				// whose only colon is at index 0, falls through to yyyy-MM-dd.
				if (text.indexOf(":") > 0) {
					return DateKit.parse(text, "yyyy-MM-dd HH:mm:ss");
				}
				return DateKit.parse(text, "yyyy-MM-dd");
			}

			@Override
			public String print(Date date, Locale locale) {
				// Output always uses the full date-time pattern, whichever pattern the value was
				// parsed with.
				return DateKit.format(date, "yyyy-MM-dd HH:mm:ss");
			}
		});
	}


	/**
	 * Templates are loaded through the thread's context class loader from the templates folder on
	 * the classpath.
	 */
	@Bean(name = "groupTemplate")
	public GroupTemplate groupTemplate() throws IOException {
		org.beetl.core.Configuration configuration = Utils.getConfiguration(resource);
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// 设置模板跟路径
		ClasspathResourceLoader resourceLoader = new ClasspathResourceLoader(loader, "templates");

		GroupTemplate groupTemplate = new GroupTemplate(resourceLoader, configuration);
		// 设置共享变量
		Map<String, Object> var = new HashMap<>(10);
		// The optional beetl.var property must be a JSON object. Its entries become shared
		// variables visible in every template. When the property is unset, the shared map stays
		// empty.
		if (env.getProperty("beetl.var") != null) {
			Map<String, String> varMap = JsonKit.parse(env.getProperty("beetl.var"), Map.class);
			var.putAll(varMap);
		}
		// 提交到模板当中
		groupTemplate.setSharedVars(var);
		// 额外注册其他函数
		groupTemplate.registerFunction("debug", new ObjectFormat());
		// The function names u and dateUnix registered here, along with debug and the auth tag,
		// are the names templates use to call them.
		groupTemplate.registerFunction("u", new UFunction());
		groupTemplate.registerFunction("dateUnix", new DateUnixFunction());
		// 标签注册
		groupTemplate.registerTag("auth", AuthBtlTag.class);
		return groupTemplate;
	}

	/**
	 * Receives the groupTemplate bean by qualifier, so rendered views see the shared variables,
	 * functions and tag set up above.
	 */
	@Bean
	public BeetlViewResolver beetlViewResolver(@Qualifier("groupTemplate") GroupTemplate groupTemplate) {
		BeetlViewResolver beetlViewResolver = new BeetlViewResolver();
		beetlViewResolver.setContentType("text/html;charset=UTF-8");
		beetlViewResolver.setPrefix("/");
		beetlViewResolver.setSuffix("");
		beetlViewResolver.setGroupTemplate(groupTemplate);
		return beetlViewResolver;
	}

	/**
	 * Standard JSP mapping. A view name such as index resolves to /index.jsp.
	 */
	@Bean
	public InternalResourceViewResolver jspViewResolver() {
		InternalResourceViewResolver url = new InternalResourceViewResolver();
		url.setPrefix("/");
		url.setViewClass(JstlView.class);
		url.setContentType("text/html;charset=UTF-8");
		url.setSuffix(".jsp");
		return url;
	}

	/**
	 * Published under the name viewResolver. Its map holds only the Beetl resolver under the key
	 * beetl. The JSP resolver above is not in it.
	 */
	@Bean(name = "viewResolver")
	public ViewResolver multiViewResover(@Qualifier("beetlViewResolver") BeetlViewResolver beetlViewResolver) {
		MultiViewResover multiViewResover = new MultiViewResover();
		Map<String, ViewResolver> resolverMap = new HashMap<>();
		resolverMap.put("beetl", beetlViewResolver);
		multiViewResover.setResolvers(resolverMap);
		return multiViewResover;
	}

	/**
	 * Runs once injection is complete, so applicationContext is already set when it is passed to
	 * BeanUtil.
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		// 初始化工具模块
		BeanUtil.setCtx(applicationContext);
	}

}
