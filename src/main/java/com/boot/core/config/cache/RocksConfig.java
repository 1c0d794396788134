/*
 * Empty class with no members or annotations.
 */
package com.boot.core.config.cache;

public class RocksConfig {
}
