package com.boot.core.kit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 功能说明: 日志工具类<br>
 * 
 */
public class LogKit {
	static Log log = LogFactory.getLog("coreKey");

	/**
	 * 功能描述： 获得类名和方法名 <br>
	 * 
	 */
	public static void info(String title, String msg) {
		// 获得类名和方法名
		StackTraceElement[] stackTrace = new Exception().getStackTrace();
		// Index 1 is the direct caller of this method, so calling through another wrapper would
		// log the wrapper's frame instead.
		StringBuilder stringBuilder = new StringBuilder("↓↓↓↓↓↓(").append(title).append(")\n");
		stringBuilder.append("Class  :").append(stackTrace[1].toString()).append("\n");
		stringBuilder.append("Message:").append(msg).append("\n");
		log.info(stringBuilder.toString());
	}
	
	public static void error(String title, String msg) {
		StackTraceElement[] stackTrace = new Exception().getStackTrace();
		StringBuilder stringBuilder = new StringBuilder("↓↓↓↓↓↓(").append(title).append(")\n");
		stringBuilder.append("Class  :").append(stackTrace[1].toString()).append("\n");
		stringBuilder.append("Message:").append(msg).append("\n");
		log.error(stringBuilder.toString());
	}
	  
	/**
	 * 功能描述： 输出方法 <br>
	 * 
	 */
	public static void error(String title, Throwable throwable) {
		// 获得类名和方法名
		StackTraceElement[] stackTrace = new Exception().getStackTrace();
		// Logs the title and the caller's frame as the message and attaches the throwable's own stack.
		log.error("↓↓↓↓↓↓(" + title + ")\nClass  :" + stackTrace[1].toString(), throwable);
	}

}
