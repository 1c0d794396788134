/*
 * Formats and parses dates with a caller-given pattern. Each call builds a new SimpleDateFormat,
 * since instances of that class are not thread-safe.
 */
package com.boot.core.kit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能说明: 日期工具类<br>
 * 
 */
public class DateKit {

	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public static Date parse(String text, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(text);
	}
}
