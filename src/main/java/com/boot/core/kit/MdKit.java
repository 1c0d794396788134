package com.boot.core.kit;

/**
 * Holds two static methods whose bodies are empty.
 */
public class MdKit {

	public static void start() {

	}

	public static void end() {
	}
}
