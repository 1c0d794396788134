/*
 * Read-only base for parsed mini-program messages. Its constructor copies the receiver, sender,
 * creation time and type from a MsgModel; content and msgId are not copied here.
 */
package com.boot.core.plugin.wxaapp.msg.bean;

import com.boot.core.plugin.wxaapp.msg.MsgModel;

import java.io.Serializable;

public abstract class WxaMsg implements Serializable {
	private static final long serialVersionUID = 1L;

	private String toUserName;
	private String fromUserName;
	private Integer createTime;
	private String msgType;

	/**
	 * The fields are immutable values, so later changes to the MsgModel don't reach this object.
	 */
	public WxaMsg(MsgModel msgModel) {
		this.toUserName = msgModel.getToUserName();
		this.fromUserName = msgModel.getFromUserName();
		this.createTime = msgModel.getCreateTime();
		this.msgType = msgModel.getMsgType();
	}

	public String getToUserName() {
		return toUserName;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public Integer getCreateTime() {
		return createTime;
	}

	public String getMsgType() {
		return msgType;
	}
}
