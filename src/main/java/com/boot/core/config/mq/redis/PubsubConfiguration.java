/*
 * Empty class with no members or annotations; it configures nothing.
 */
package com.boot.core.config.mq.redis;

public class PubsubConfiguration {
}
