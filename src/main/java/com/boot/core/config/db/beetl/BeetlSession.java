/*
 * A static entry point that hands out the SQLManager held by BeanUtil, for code that isn't
 * injected.
 */
package com.boot.core.config.db.beetl;

import com.boot.core.config.util.BeanUtil;

import org.beetl.sql.core.SQLManager;

/**
 * beetlsql获取sql管理器api
 */
public class BeetlSession {

    public static SQLManager sqlApi() {
        return BeanUtil.getSqlManager();
    }
}
