package com.boot.core.plugin.wxaapp.msg;

import com.boot.core.plugin.wxaapp.msg.bean.WxaMsg;
import com.boot.core.plugin.wxaapp.msg.bean.WxaTextMsg;

public abstract class MsgModelParser {

	/**
	 * Builds the bean for the message type; a type without a bean gives null.
	 */
	protected WxaMsg parserMsg(MsgModel msgModel) {
		if ("text".equals(msgModel.getMsgType())) {
			return new WxaTextMsg(msgModel);
		}
		return null;
	}
}
