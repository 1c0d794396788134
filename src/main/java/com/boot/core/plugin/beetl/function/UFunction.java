/*
 * Beetl template function that reads the current user's data via TokenKit for the request bound to
 * the current thread. Its first argument names a field and its optional second argument is passed
 * as the token key. The field is read from a Map by key or through a getter.
 */
package com.boot.core.plugin.beetl.function;

import com.boot.core.config.token.TokenKit;
import com.boot.core.kit.StrKit;

import java.lang.reflect.Method;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beetl.core.Context;
import org.beetl.core.Function;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 取session方法<br>
 * 用于取session中只有的信息的方法<br>
 * 调用例如：@UFunction("id")，可以获取tokenKey中的id字段值，以及其他字段的值<br>
 */
public class UFunction implements Function {
	Log log = LogFactory.getLog(UFunction.class);

	@Override
	public Object call(Object[] paras, Context ctx) {
		// Needs a request bound to the current thread, as in normal Spring MVC request handling.
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
		// 取出用户信息
		Object obj = TokenKit.getUserMsg(request, paras.length < 2 || StrKit.isEmpty(paras[1]) ? null : paras[1].toString());
		// 未取到用户信息
		if (obj == null) {
			return null;
		}
		// 无参数时返回整个用户信息
		if (paras.length == 0) {
			return obj;
		}
		// 取出相应字段值
		if (obj instanceof Map<?, ?>) {
			return ((Map<?, ?>) obj).get(paras[0].toString());
		}
		// 取字段方法
		Class<?> cls = obj.getClass();
		try {
			// Builds the getter name by upper-casing the first letter, e.g. "id" becomes getId. An
			// empty field name throws in substring and ends in the catch.
			String columnMethod = "get" + paras[0].toString().substring(0, 1).toUpperCase() + paras[0].toString().substring(1);
			Method method = cls.getMethod(columnMethod);
			return method.invoke(obj);
		} catch (Exception e) {
			// Any lookup or invoke failure is logged and the template gets null instead of an
			// error.
			log.error(e);
			return null;
		}

	}
}
