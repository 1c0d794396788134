/*
 * Maps outcome codes for JSON responses to Chinese messages: 200 success, 3xx validation, login,
 * ban, permission and role failures, 404 and 500.
 */
package com.boot.core.json;

/**
 * 功能说明: json页面提示信息码<br>
 * 
 */
public enum JsonReturnCode {
	// 成功
	SUCCESS("200", "成功"),
	// 验证失败,提示内容确定
	ERROR("300", "内部验证失败,提示消息"),
	// 登陆失败
	ERROR_LOGIN("301", "您未登录，请重新登录"),
	// 禁用
	ERROR_DISABLE("302", "您被封禁"),
	// 权限错误
	ERROR_PERMISSION("310", "权限验证失败"),
	// 角色错误
	ERROR_ROLE("311", "角色验证失败"),
	// 路由错误
	ERROR_404("404", "路径未找到"),
	// 系统错误
	FAIL("500", "系统错误");

	private String code;
	private String desc;

	JsonReturnCode(String code, String desc) {
		this.code = code;
		this.desc = desc;

	}

	public String getCode() {
		return code;
	}

	/**
	 * Enum constants are singletons, so a setter call changes the code or text for every later
	 * user of that constant.
	 */
	public void setCode(String code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

}
