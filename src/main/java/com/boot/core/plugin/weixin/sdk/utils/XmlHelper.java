package com.boot.core.plugin.weixin.sdk.utils;

/**
 * XML 消息的读取器, ICardMsgParse 从中取值；目前没有调用到的方法
 */
public class XmlHelper {
}
