/*
 * Serializable value object with two strings. The /aaa test expects it rendered as
 * {"id":...,"no":...}.
 */
package com.boot.core.test.vo;

import java.io.Serializable;

public class TestVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String no;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}
}
