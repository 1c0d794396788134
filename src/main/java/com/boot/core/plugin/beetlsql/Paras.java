/*
 * A HashMap of named parameters. getString returns the value's toString, or null when the key is
 * absent or mapped to null.
 */
package com.boot.core.plugin.beetlsql;

import java.util.HashMap;

/**
 * 参数集合，列名映射时去掉 _f 后缀
 */
public class Paras extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }
}
