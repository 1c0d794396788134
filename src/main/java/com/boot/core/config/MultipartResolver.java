package com.boot.core.config;

/**
 * multipart
 * 
 *
 */
public class MultipartResolver {
}
