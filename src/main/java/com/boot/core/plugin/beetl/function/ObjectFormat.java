/*
 * Beetl template function that renders its first argument as JSON inside a framed debug block.
 */
package com.boot.core.plugin.beetl.function;

import com.boot.core.kit.JsonKit;
import com.boot.core.kit.StrKit;

import org.beetl.core.Context;
import org.beetl.core.Function;

/**
 * 功能说明: Beetl格式输出<br>
 * 
 */
public class ObjectFormat implements Function {
	@Override
	public Object call(Object[] paras, Context ctx) {
		// An empty first argument is rejected before any serialisation.
		if (StrKit.isEmpty(paras[0])) {
			throw new RuntimeException("参数不能为空");
		}
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append("┏━━━━━ Debug [页面调试输出] ━━━").append("\n");
			// Serialised through JsonKit, so the output follows whichever JSON backend JsonKit
			// picked.
			buffer.append("┣ 内容：").append(JsonKit.toString(paras[0])).append("\n");
			buffer.append("┗━━━━━ Debug [页面调试输出] ━━━").append("\n");
			return buffer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
