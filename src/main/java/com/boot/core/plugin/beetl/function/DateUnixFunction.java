/*
 * Beetl template function that formats an epoch-millisecond value as yyyy-MM-dd HH:mm:ss text.
 */
package com.boot.core.plugin.beetl.function;

import com.boot.core.kit.DateKit;
import com.boot.core.kit.StrKit;

import java.util.Date;

import org.beetl.core.Context;
import org.beetl.core.Function;

/**
 * 功能说明: 日期格式化<br>
 * 
 */
public class DateUnixFunction implements Function {
	@Override
	public Object call(Object[] paras, Context ctx) {
		if (StrKit.isEmpty(paras[0])) {
			throw new RuntimeException("参数不能为空");
		}
		try {
			// The first argument is read as a long count of milliseconds; non-numeric text makes
			// Long.valueOf throw, and the exception is rethrown wrapped.
			return DateKit.format(new Date(Long.valueOf(paras[0].toString())), "yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
