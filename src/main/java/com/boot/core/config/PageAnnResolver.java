/*
 * Builds a LayuiModel for any controller parameter marked with PageAnn. It walks every request
 * parameter once. limit, page, field and order go to their dedicated setters, and everything else
 * is collected as a String into paras.
 */
package com.boot.core.config;

import com.boot.core.annotation.PageAnn;
import com.boot.core.model.LayuiModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * 参数实体注入
 * 
 *
 */
public class PageAnnResolver implements HandlerMethodArgumentResolver {

	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		return parameter.hasParameterAnnotation(PageAnn.class);
	}

	@Override
	public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
			NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
		// A new model per call, so nothing is shared between requests.
		LayuiModel layuiModel = new LayuiModel();
		// 表单里面的所有参数都注入然后放入paras 目前只支持string类型
		Iterator<String> parameterNames = webRequest.getParameterNames();
		Map<String, Object> paras = new HashMap<>();
		// Only the first value of a repeated parameter is read, because getParameter returns a
		// single value.
		parameterNames.forEachRemaining(s -> {
			if ("limit".equals(s)) {
				// Long.valueOf throws NumberFormatException on a non-numeric or empty limit, and
				// the same holds for page below. Either failure stops the whole resolution.
				layuiModel.setLimit(Long.valueOf(webRequest.getParameter(s)));
			} else if ("page".equals(s)) {
				layuiModel.setPage(Long.valueOf(webRequest.getParameter(s)));
			} else if ("field".equals(s)) {
				layuiModel.setFiled(webRequest.getParameter(s));
			} else if ("order".equals(s)) {
				layuiModel.setOrder(webRequest.getParameter(s));
			} else {
				// Unrecognised names keep their raw String value. For example, ?page=2&name=x
				// gives page 2 and paras {name=x}.
				paras.put(s, webRequest.getParameter(s));
			}
		});
		// paras is set even when empty, so handlers get an empty map, not null.
		layuiModel.setParas(paras);
		return layuiModel;
	}

}
