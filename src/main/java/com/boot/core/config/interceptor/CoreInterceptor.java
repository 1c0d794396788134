package com.boot.core.config.interceptor;

import cn.hutool.cache.CacheUtil;
import cn.hutool.cache.impl.TimedCache;

import com.boot.core.annotation.InterceptorAnn;
import com.boot.core.annotation.RepeatAnn;
import com.boot.core.json.JsonResult;
import com.boot.core.kit.StrKit;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * 核心拦截器，防止重复请求
 */
@InterceptorAnn(
        exclude = {
                "/res/**"
                , "/resource/**"
                , "/static/**"
                , "/"
                , "/public/**"
        }

)
public class CoreInterceptor extends HandlerInterceptorAdapter {

    private static final Log log = LogFactory.getLog(CoreInterceptor.class);

    private final static String speedMsg = JsonResult.errorMessage("请求速度过快").toJSONString();
    // The 3000 ms is the default lifetime. Each put passes its own timeout from RepeatAnn.
    private TimedCache<String, String> timedCache = CacheUtil.newTimedCache(3000);//3秒


    @Override
    public boolean preHandle(HttpServletRequest req, HttpServletResponse res, Object obj) throws Exception {

        //OPTIONS预检请求直接放行
        if (req.getMethod().equals("OPTIONS")) {
            return true;
        }

        // Only a HandlerMethod can carry RepeatAnn; resource handlers (unknown paths too) pass.
        if (!(obj instanceof HandlerMethod)) {
            return true;
        }
        HandlerMethod hMethod = (HandlerMethod) obj;

        //防止重复请求
        RepeatAnn repeatAnn = hMethod.getMethodAnnotation(RepeatAnn.class);
        // time is in seconds. A value of 0 or less turns the repeat check off.
        if (repeatAnn != null && repeatAnn.time() > 0) {

            //因为key,缓存无value,如果空直接用当前真实方法名字防止冲突
            String key = StrKit.isEmpty(repeatAnn.key()) ? hMethod.getMethod().getName() : repeatAnn.key() + ":" + req.getParameter(repeatAnn.parameter());
            // Without a key the method name is used. With key "order" and parameter id=5, the key
            // is "order:5", and an absent parameter gives "order:null". get(key, false) does not
            // extend the entry, so the window counts from the first accepted request.
            // Check and put hold one lock, so two identical requests cannot both pass.
            synchronized (timedCache) {
                if (null != timedCache.get(key, false)) {
                    //当没有定义错误信息的时候，返回一个统一的信息
                    if ("".equals(repeatAnn.errorMsg())) {
                        return flush(res, speedMsg);
                    }else {
                        return flush(res, JsonResult.errorMessage(repeatAnn.errorMsg()).toJSONString());
                    }
                }
                // Seconds become milliseconds: time=2 gives 2000 ms. The value only marks that the key
                // is present.
                timedCache.put(key, System.currentTimeMillis() + "", repeatAnn.time() * 1000);
            }
        }

        return super.preHandle(req, res, obj);
    }

    /**
     * 不做任何处理
     */
    public void postHandle(HttpServletRequest req, HttpServletResponse res, Object obj, ModelAndView modelAndView) throws Exception {
    }

    /**
     * 不做任何处理
     */
    public void afterCompletion(HttpServletRequest req, HttpServletResponse res, Object obj, Exception ex) {
    }

    // Writes the JSON body directly and returns false so the handler method is not invoked.
    public boolean flush(HttpServletResponse res, String errorMsg) throws IOException {

        res.setCharacterEncoding("UTF-8");
        res.setContentType("application/json;charset=UTF-8");

        PrintWriter pw = res.getWriter();
        pw.write(errorMsg);
        pw.flush();
        pw.close();

        //返回false拦截请求
        return false;
    }

}
