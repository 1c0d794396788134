/*
 * Loads the pinyin data tables as Properties from fixed classpath paths. Each getter reads its
 * resource again and returns a new Properties object. Any I/O error during load or close is
 * rethrown as an unchecked RuntimeException.
 */
package com.boot.core.plugin.pinyin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PinyinResource {

    private static Properties getResource(String resourceName) {
        // A missing resource gives a null stream, and then load throws NullPointerException.
        InputStream is = PinyinResource.class.getResourceAsStream(resourceName);
        Properties props = new Properties();

        try {
            props.load(is);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // The close runs after both a successful and a failed load; a failure to close is also
            // rethrown unchecked.
            try {
                is.close();
            } catch (IOException e1) {
                throw new RuntimeException(e1);
            }

        }

        return props;
    }

    protected static Properties getPinyinTable() {
        String resourceName = "/com/boot/core/plugin/pinyin/data/pinyin.db";
        return getResource(resourceName);
    }

    protected static Properties getMultiPinyinTable() {
        String resourceName = "/com/boot/core/plugin/pinyin/data/mutil_pinyin.db";
        return getResource(resourceName);
    }

    protected static Properties getChineseTable() {
        String resourceName = "/com/boot/core/plugin/pinyin/data/chinese.db";
        return getResource(resourceName);
    }
}
