/*
 * Writes a plain string straight to a servlet response's output stream, then flushes and closes
 * it.
 */
package com.boot.core.plugin.weixin;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

public class Render {

    public static void text(HttpServletResponse response, String text) {
        OutputStream ost = null;
        try {
            ost = response.getOutputStream();
            // getBytes() uses the platform's default charset, so non-ASCII text depends on that
            // setting.
            ost.write(text.getBytes());
            ost.flush();
            ost.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
