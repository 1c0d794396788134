/*
 * Resolves Spring MVC view names to BeetlView instances, all sharing one Beetl GroupTemplate.
 * Spring calls afterPropertiesSet before any view is built. It looks up the GroupTemplate in the
 * application context if none was injected. It also derives the response content type from the
 * template loader's charset. buildView lets the superclass create the view from the view name,
 * then attaches that GroupTemplate. Static helpers build the redirect and forward prefixes that
 * the superclass handles before template lookup.
 */
package com.boot.core.plugin.beetl.mvc;

import cn.hutool.core.util.StrUtil;

import java.nio.charset.Charset;

import org.beetl.core.GroupTemplate;
import org.beetl.core.ResourceLoader;
import org.beetl.core.resource.ClasspathResourceLoader;
import org.beetl.core.resource.FileResourceLoader;
import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.web.servlet.view.AbstractTemplateViewResolver;
import org.springframework.web.servlet.view.AbstractUrlBasedView;

public class BeetlViewResolver extends AbstractTemplateViewResolver
        implements InitializingBean, BeanNameAware {

    /**
     * Filled in by Spring through BeanNameAware and read only by the startup log line.
     */
    private String beanName = null;

    public void setBeanName(String beanName) {
        this.beanName = beanName;
    }

    /**
     * Set through the setter or filled in by afterPropertiesSet; buildView hands this same
     * instance to every view it creates.
     */
    private GroupTemplate groupTemplate = null;

    public void setGroupTemplate(GroupTemplate groupTemplate) {
        this.groupTemplate = groupTemplate;
    }

    public BeetlViewResolver() {
        setViewClass(BeetlView.class);
    }


    @Override
    public void afterPropertiesSet() throws NoSuchBeanDefinitionException, SecurityException, NoSuchFieldException {
        // 给groupTemplate配置
        if (groupTemplate == null) {
            // getBean by type throws when no GroupTemplate bean exists, or when more than one
            // does.
            groupTemplate = getApplicationContext().getBean(GroupTemplate.class);
        }
        // 设置编码
        if (this.getContentType() == null) {
            String charset = null;
            // Only file and classpath loaders give a charset here; any other loader, or a null
            // charset, falls back to the JVM default, so a UTF-8 loader yields
            // "text/html;charset=UTF-8".
            ResourceLoader resourceLoader = groupTemplate.getResourceLoader();
            if (resourceLoader instanceof FileResourceLoader) {
                charset = ((FileResourceLoader) resourceLoader).getCharset();
            } else if (resourceLoader instanceof ClasspathResourceLoader) {
                charset = ((ClasspathResourceLoader) resourceLoader).getCharset();
            }
            if (charset == null) {
                charset = Charset.defaultCharset().name();
            }
            this.setContentType("text/html;charset=" + charset);
        }

        System.out.println(StrUtil.format("BeetlViewResolver name  {} init.", beanName));
    }

    /**
     * The superclass rejects any configured view class that is not assignable to this one.
     */
    protected Class<BeetlView> requiredViewClass() {
        return BeetlView.class;
    }

    @Override
    protected AbstractUrlBasedView buildView(String viewName) throws Exception {
        // The cast holds because the view class is limited to BeetlView by the constructor and
        // requiredViewClass.
        BeetlView view = (BeetlView) super.buildView(viewName);
        view.setGroupTemplate(groupTemplate);
        return view;
    }

    /**
     * 返回重定向视图名
     *
     * @param key
     *            重定向地址
     */
    public static String redirect(String key) {
        // For example, redirect("/login") gives "redirect:/login", which the resolver turns into a
        // redirect, not a template.
        return "redirect:" + key;
    }

    /**
     * 返回转发视图名
     *
     * @param key
     *            转发地址
     */
    public static String forward(String key) {
        return "forward:" + key;
    }

}
