/*
 * Text message built from a MsgModel. WxaMsg takes the model first, then this class copies its
 * content and message id, both exposed read-only.
 */
package com.boot.core.plugin.wxaapp.msg.bean;

import com.boot.core.plugin.wxaapp.msg.MsgModel;

public class WxaTextMsg extends WxaMsg {
	private static final long serialVersionUID = -5656735737008641147L;
	
	private String content;
    private Long msgId;

    public WxaTextMsg(MsgModel msgModel) {
    	super(msgModel);
    	
    	this.msgId = msgModel.getMsgId();
    	this.content = msgModel.getContent();
    }
    
    public String getContent() {
        return content;
    }

    public Long getMsgId() {
        return msgId;
    }
}
