/*
 * Empty class declaring no fields or methods.
 */
package com.boot.core.config.cache.impl;

public class RocksKit {

}
