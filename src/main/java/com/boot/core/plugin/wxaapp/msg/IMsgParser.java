/*
 * Turns a raw message string into a WxaMsg; each implementation decides the format.
 */
package com.boot.core.plugin.wxaapp.msg;

import com.boot.core.plugin.wxaapp.msg.bean.WxaMsg;

public interface IMsgParser {
	public WxaMsg parser(String msgStr);
}
