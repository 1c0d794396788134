/*
 * Mutable holder of the raw fields of an incoming mini-program message. WxaMsg copies the header
 * fields from it, and MsgModelParser chooses the bean type by msgType. All fields are boxed or
 * references, so missing ones stay null.
 */
package com.boot.core.plugin.wxaapp.msg;

/**
 * 小程序消息的原始字段
 */
public class MsgModel {
	private String toUserName;
	private String fromUserName;
	private Integer createTime;
	/**
	 * "text" is the only value MsgModelParser maps to a bean, WxaTextMsg; any other type yields
	 * null.
	 */
	private String msgType;
	private String content;
	private Long msgId;

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public Integer getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Integer createTime) {
		this.createTime = createTime;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getMsgId() {
		return msgId;
	}

	public void setMsgId(Long msgId) {
		this.msgId = msgId;
	}
}
