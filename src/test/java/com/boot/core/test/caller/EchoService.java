package com.boot.core.test.caller;

/**
 * A user's RPC interface.
 */
public interface EchoService {
	String echo(String text);

	String fail(String text);
}
