/*
 * Checked exception for payment failures; its constructors hand a message, a cause or both to
 * Exception.
 */
package com.boot.core.plugin.weixin.sdk.utils;

public class PaymentException extends Exception {
	private static final long serialVersionUID = 6615472990468215919L;

	/**
	 * Leaves both the message and the cause null.
	 */
	public PaymentException() {
	}

	public PaymentException(String message, Throwable cause) {
		super(message, cause);
	}

	public PaymentException(String code, String message) {
	}

	public PaymentException(String message) {
		super(message);
	}

	public PaymentException(Throwable cause) {
		super(cause);
	}

}
