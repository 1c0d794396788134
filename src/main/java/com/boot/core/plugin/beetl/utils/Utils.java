/*
 * Static helpers for Beetl code running in a web request. Two of them pull the servlet request and
 * response out of a template Context's global variables. The third builds a Beetl Configuration
 * from a classpath properties file, or returns the defaults when no location is given.
 */
package com.boot.core.plugin.beetl.utils;

import com.boot.core.kit.StrKit;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.beetl.core.Configuration;
import org.beetl.core.Context;
import org.beetl.ext.web.WebVariable;
import org.springframework.core.io.ClassPathResource;

public class Utils {
    private Utils() {
    }

    public static HttpServletRequest getRequest(Context ctx){
        // The "request" global must hold an HttpServletRequest, otherwise this cast throws
        // ClassCastException.
        return (HttpServletRequest)ctx.getGlobal("request");
    }

    public static HttpServletResponse getResponse(Context ctx){
        // The response is reached through the WebVariable stored under "servlet", not through a
        // global of its own.
        WebVariable webVariable = (WebVariable)ctx.getGlobal("servlet");
        return webVariable.getResponse();
    }

    public static Configuration getConfiguration(String location) throws IOException {
        // A null or empty location skips file loading and returns Beetl's defaults.
        if (StrKit.isEmpty(location)) {
            return Configuration.defaultConfiguration();
        }
        Properties properties = new Properties();
        InputStream inputStream = null;
        try {
            ClassPathResource classPathResource = new ClassPathResource(location);
            inputStream = classPathResource.getInputStream();
            properties.load(inputStream);
        } finally {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
        }
        return new Configuration(properties);
    }

}
