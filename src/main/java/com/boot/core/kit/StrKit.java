/*
 * String helpers: a broad emptiness test, and a multi-line message describing a failed request.
 */
package com.boot.core.kit;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import javax.servlet.http.HttpServletRequest;

/**
 * 功能说明: 字符串工具类<br>
 * 
 */
public class StrKit {

	/**
	 * 功能描述： null、空白字符串、空数组、空集合都视为空 <br>
	 * 
	 */
	public static boolean isEmpty(Object object) {
		// Character sequences are checked with isBlank, so "  " counts as empty. Other objects go
		// to Hutool's isEmpty, which covers null, empty arrays, collections and maps.
		if (object instanceof CharSequence) {
			return StrUtil.isBlank((CharSequence) object);
		}
		return ObjectUtil.isEmpty(object);
	}

	/**
	 * 功能描述： 拼接请求和异常信息 <br>
	 * 
	 */
	public static String printErrorMessage(Exception e, HttpServletRequest request, String msg) {
		StringBuilder sb = new StringBuilder("\n").append(msg).append("\n");
		sb.append("Url     : ").append(request.getMethod()).append(" ").append(request.getRequestURI()).append("\n");
		// Request parameters are written as JSON through JsonKit, and each value is a String
		// array.
		sb.append("Params  : ").append(JsonKit.toString(request.getParameterMap())).append("\n");
		sb.append("Error   : ").append(e.getClass().getName()).append(": ").append(e.getMessage());
		return sb.toString();
	}
}
