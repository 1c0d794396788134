/*
 * Response envelope of code, message and data. The static factories fill the code and message from
 * JsonReturnCode, and isSuccess compares the code with the success code. Because isSuccess is a
 * getter, serialized output also carries a success property, as the tests' expected bodies show.
 */
package com.boot.core.json;

import com.boot.core.kit.JsonKit;

import java.io.Serializable;

/**
 * 功能说明: 统一json返回结果<br>
 * 
 */
public class JsonResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String message;
	private Object data;

	/**
	 * The no-argument constructor and the setters let JSON libraries rebuild the object.
	 */
	public JsonResult() {
	}

	public JsonResult(String code, String message, Object data) {
		this.code = code;
		this.message = message;
		this.data = data;
	}

	public static JsonResult success(Object data) {
		return new JsonResult(JsonReturnCode.SUCCESS.getCode(), JsonReturnCode.SUCCESS.getDesc(), data);
	}

	public static JsonResult errorMessage(String message) {
		// data is always null here, and the caller's message takes the place of the error code's
		// own description.
		return new JsonResult(JsonReturnCode.ERROR.getCode(), message, null);
	}

	public static JsonResult error(String code, String message, Object data) {
		return new JsonResult(code, message, data);
	}

	public static JsonResult returnCode(JsonReturnCode returnCode) {
		return new JsonResult(returnCode.getCode(), returnCode.getDesc(), null);
	}

	public boolean isSuccess() {
		// The constant is compared first, so a null code gives false instead of throwing.
		return JsonReturnCode.SUCCESS.getCode().equals(code);
	}

	public String toJSONString() {
		return JsonKit.toString(this);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

}
