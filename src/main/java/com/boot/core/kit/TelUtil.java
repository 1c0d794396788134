/*
 * Masks a phone number by replacing characters 3 to 6 with four asterisks.
 */
package com.boot.core.kit;

/**
 * 功能说明: 手机号码脱敏工具类<br>
 * 功能描述：
 * <pre>
 * 1.  隐藏手机号码
 * </pre>
 * 
 */
public class TelUtil {

	public static String desensitization(String tel, boolean encrypt) {
		// For "13000000000" this gives "130****0000". With encrypt set, tel must have at least 7
		// characters or substring throws.
		return encrypt ? tel.substring(0, 3)+"****"+tel.substring(7) : tel;
	}
	
	public static void main(String[] args) {
		System.out.println(desensitization("13000000000", true));
	}
}
