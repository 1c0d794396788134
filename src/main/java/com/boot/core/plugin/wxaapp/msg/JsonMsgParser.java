/*
 * Reads a JSON string into a MsgModel with JsonKit and passes it to the inherited parserMsg, whose
 * result is returned as the WxaMsg.
 */
package com.boot.core.plugin.wxaapp.msg;

import com.boot.core.kit.JsonKit;
import com.boot.core.plugin.wxaapp.msg.bean.WxaMsg;

public class JsonMsgParser extends MsgModelParser implements IMsgParser {

	@Override
	public WxaMsg parser(String msgStr) {
		MsgModel msgModel = JsonKit.parse(msgStr, MsgModel.class);
		
		return parserMsg(msgModel);
	}


}
