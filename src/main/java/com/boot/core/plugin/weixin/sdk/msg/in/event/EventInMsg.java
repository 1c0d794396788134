/*
 * Base for received event messages, holding receiver, sender, creation time and event name. There
 * are no setters, so the fields come only from the four-argument constructor; the no-argument
 * constructor leaves all of them null.
 */
package com.boot.core.plugin.weixin.sdk.msg.in.event;

/**
 * 接收的事件消息
 */
public abstract class EventInMsg {
	private String toUserName;
	private String fromUserName;
	private Integer createTime;
	private String event;

	public EventInMsg() {

	}

	public EventInMsg(String toUserName, String fromUserName, Integer createTime, String event) {
		this.toUserName = toUserName;
		this.fromUserName = fromUserName;
		this.createTime = createTime;
		this.event = event;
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

	public String getEvent() {
		return event;
	}
}
