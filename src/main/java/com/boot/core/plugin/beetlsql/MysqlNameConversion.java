/*
 * Maps names between Java and MySQL for BeetlSQL using a "_f" column suffix. A property becomes
 * its lowercase form plus "_f". A column goes back to a property by dropping that suffix in any
 * letter case, except when the target class is a Map, where the column name is kept as is. Table
 * names come from TableAnn first, then BeetlSQL's Table annotation, and otherwise from the
 * lowercase simple class name.
 */
package com.boot.core.plugin.beetlsql;

import java.util.Map;

import org.beetl.sql.core.NameConversion;
import org.beetl.sql.core.annotatoin.Table;

public class MysqlNameConversion extends NameConversion {

    private static String prefix = null;

    @Override
    public String getColName(Class<?> c, String attrName) {
        // For example, "userName" becomes the column "username_f".
        return attrName.toLowerCase() + "_f";
    }

    @Override
    public String getPropertyName(Class<?> c, String colName) {
        // A null class, Paras and every other non-Map class all strip the suffix, so "USER_F"
        // becomes "USER"; only Map targets skip it.
        if(c == null){
            return removeSuffixIgnoreCase(colName, "_f");
        }
        if(Paras.class.isAssignableFrom(c)){
            return removeSuffixIgnoreCase(colName, "_f");
        }
        //Map映射的时候不做处理
        if(Map.class.isAssignableFrom(c)){
            return colName;
        }
        return removeSuffixIgnoreCase(colName, "_f");
    }

    @Override
    public String getTableName(Class<?> c) {
        // TableAnn wins over Table when a class carries both.
        TableAnn tm = c.getAnnotation(TableAnn.class);
        if (tm != null) {
            return tm.value();
        }
        Table oldTabAnn = c.getAnnotation(Table.class);
        if (oldTabAnn != null) {
            return oldTabAnn.name();
        }
        return c.getSimpleName().toLowerCase();
    }

    public static String removeSuffixIgnoreCase(String input, String suffix) {
        if (isEmpty(input) || isEmpty(suffix)) {
            return input;
        }
        // The match ignores case but the cut uses the suffix length, so "ID_F" gives "ID", and
        // "asd" comes back unchanged.
        if (input.toLowerCase().endsWith(suffix.toLowerCase())) {
            return input.substring(0, input.length() - suffix.length());
        }
        return input;
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static void main(String[] args) {
        System.out.println(MysqlNameConversion.removeSuffixIgnoreCase("asd_f","_f"));
    }
}
