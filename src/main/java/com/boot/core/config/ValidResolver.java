/*
 * Resolves a single request parameter marked ValidSingle. It reads the parameter by its
 * method-parameter name and checks it against the NotNull, NotBlank and Min annotations placed
 * beside it. The first failing check throws ValidateException with that constraint's message.
 * Otherwise the raw String is returned unchanged.
 */
package com.boot.core.config;

import cn.hutool.core.util.NumberUtil;

import com.boot.core.annotation.ValidSingle;
import com.boot.core.exception.ValidateException;
import com.boot.core.kit.StrKit;

import java.lang.annotation.Annotation;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * 验证器
 * 
 *
 */
public class ValidResolver implements HandlerMethodArgumentResolver {
	// 这个只支持验证单个参数的问题，实体类必须使用@vaild注解验证
	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		return parameter.hasParameterAnnotation(ValidSingle.class);
	}

	@Override
	public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
			NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
		// All annotations on the parameter are read, not just ValidSingle, so ordinary javax
		// constraints on the same parameter are enforced here. They run in declaration order.
		Annotation[] annotations = parameter.getParameter().getAnnotations();
		// The request parameter is looked up under the Java parameter's own name, so the query or
		// form key must match it exactly.
		String result = webRequest.getParameter(parameter.getParameterName());
		//返回的数据在结果没问题下 都返回string类型  不做转换
		for (Annotation annotation : annotations) {
			//如果是validsingle 啥都不干
			if (annotation instanceof ValidSingle) {
			} 
			//判不判空
			else if (annotation instanceof NotNull) {
				// NotNull fails only when the parameter is absent from the request. An empty
				// string passes.
				if (null == result)
					throw new ValidateException(((NotNull) annotation).message());
			} else if (annotation instanceof NotBlank) {
				// NotBlank is decided by StrKit.isEmpty rather than by the standard blank rule.
				if (StrKit.isEmpty(result))
					throw new ValidateException(((NotBlank) annotation).message());
			} else if (annotation instanceof Min) {
				// Min compares the numeric value. With @Min(3), "10" passes, and "2" or "abc" fails.
				if (!NumberUtil.isLong(result) || Long.parseLong(result) < ((Min) annotation).value())
					throw new ValidateException(((Min) annotation).message());
			}
		}
		// No type conversion happens, so the handler parameter must accept a String.
		return result;
	}
}
