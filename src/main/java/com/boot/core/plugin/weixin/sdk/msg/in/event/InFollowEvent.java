/*
 * Event message for following and unfollowing. The two constants are the event values, and the
 * four-argument constructor passes every header field to EventInMsg.
 */
package com.boot.core.plugin.weixin.sdk.msg.in.event;

public class InFollowEvent extends EventInMsg {
	public final static String EVENT_INFOLLOW_SUBSCRIBE = "subscribe";
	public final static String EVENT_INFOLLOW_UNSUBSCRIBE = "unsubscribe";

	public InFollowEvent() {
		
	}
	
	public InFollowEvent(String toUserName, String fromUserName, Integer createTime, String event) {
		super(toUserName, fromUserName, createTime, event);
	}

}
