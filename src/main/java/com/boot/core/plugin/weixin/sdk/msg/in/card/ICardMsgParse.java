/*
 * Single hook by which a parser reads its data from an XmlHelper.
 */
package com.boot.core.plugin.weixin.sdk.msg.in.card;

import com.boot.core.plugin.weixin.sdk.utils.XmlHelper;

public interface ICardMsgParse {
	
	public void parse(XmlHelper xmlHelper);
}
