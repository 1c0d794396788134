/*
 * Connects Sa-Token to the servlet request handled by the current thread. It wraps what Spring's
 * RequestContextHolder holds in Sa-Token's servlet models.
 */
package com.boot.core.config.token;

import cn.dev33.satoken.context.SaTokenContext;
import cn.dev33.satoken.context.model.SaRequest;
import cn.dev33.satoken.context.model.SaResponse;
import cn.dev33.satoken.context.model.SaStorage;
import cn.dev33.satoken.servlet.model.SaRequestForServlet;
import cn.dev33.satoken.servlet.model.SaResponseForServlet;
import cn.dev33.satoken.servlet.model.SaStorageForServlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.util.AntPathMatcher;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 为 SaToken 实现上下文接口
 */
public class SaTokenContextImpl implements SaTokenContext {

    // ------------------- 读取上下文 

    /**
     * 获取当前请求 Request 对象
     */
    @Override
    public SaRequest getRequest() {
        // Outside a request-bound thread, getRequestAttributes returns null and this line throws
        // NullPointerException; non-servlet attributes fail the cast.
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        return new SaRequestForServlet(request);
    }

    /**
     * 获取当前响应 Response 对象
     */
    @Override
    public SaResponse getResponse() {
        HttpServletResponse response = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getResponse();
        return new SaResponseForServlet(response);
    }

    /**
     * 获取当前存储器对象
     */
    @Override
    public SaStorage getStorage() {
        // Storage wraps the same request object, so stored values last only for the current
        // request.
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        return new SaStorageForServlet(request);
    }



    // ------------------- 校验上下文 

    /**
     * 路由匹配，Ant 风格
     */
    @Override
    public boolean matchPath(String pattern, String path) {
        return new AntPathMatcher().match(pattern, path);
    }

}
