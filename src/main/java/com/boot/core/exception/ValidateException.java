/*
 * An unchecked exception for failed parameter checks, carrying only a message.
 */
package com.boot.core.exception;

/**
 * 参数验证异常
 */
public class ValidateException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ValidateException(String message) {
		super(message);
	}
}
