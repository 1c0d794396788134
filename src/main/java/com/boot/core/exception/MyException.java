/*
 * An unchecked exception that carries only a message, so callers need not declare it.
 */
package com.boot.core.exception;

/**
 * 业务异常，信息会返回给前台
 */
public class MyException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public MyException(String message) {
		super(message);
	}
}
