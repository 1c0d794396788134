/*
 * A Beetl function that returns its first argument unchanged and throws BeetlException when called
 * with no arguments.
 */
package com.boot.core.plugin.beetlsql;

import org.beetl.core.Context;
import org.beetl.core.Function;
import org.beetl.core.exception.BeetlException;

public class TableFunction implements Function {
    @Override
    public Object call(Object[] objects, Context context) {
        if(objects.length==0){
            throw new BeetlException("参数错误");
        }
        return  objects[0];
    }
}
