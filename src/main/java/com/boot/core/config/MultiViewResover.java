/*
 * Resolves a view name by asking each resolver in the injected map in turn and returning the first
 * non-null view. It reports the highest precedence so Spring consults it before other resolvers.
 */
package com.boot.core.config;

import java.util.Locale;
import java.util.Map;

import org.springframework.core.Ordered;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.ViewResolver;

/**
 * 多视图解析器，依次交给各个解析器，返回第一个解析到的视图
 * 
 *
 */
public class MultiViewResover implements ViewResolver, Ordered {

	private Map<String, ViewResolver> resolvers;

	public void setResolvers(Map<String, ViewResolver> resolvers) {
		this.resolvers = resolvers;
	}

	@Override
	public View resolveViewName(String viewName, Locale locale) throws Exception {
		// Resolvers are tried in the map's own iteration order. setResolvers must run before the
		// first call, or resolvers is null and this loop throws a NullPointerException.
		for (ViewResolver resolver : resolvers.values()) {
			View view = resolver.resolveViewName(viewName, locale);
			if (view != null) {
				return view;
			}
		}
		// Returning null means no resolver matched, so Spring falls through to its
		// lower-precedence resolvers.
		return null;
	}

	@Override
	public int getOrder() {
		return Ordered.HIGHEST_PRECEDENCE;
	}
}
