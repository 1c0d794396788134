/*
 * Logs a report for each call to a method annotated with LogAnn, then invokes the method
 * unchanged. The report holds a timestamp, the declaring class, the method and its arguments. It
 * goes to LogKit under the annotation's title when isKey is set, and otherwise to this class's
 * commons-logging logger. Neither the return value nor a thrown exception is recorded.
 */
package com.boot.core.config.aop;

import cn.hutool.core.util.StrUtil;

import com.boot.core.annotation.LogAnn;
import com.boot.core.kit.DateKit;
import com.boot.core.kit.LogKit;
import com.boot.core.kit.StrKit;

import java.lang.reflect.Method;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.stereotype.Component;

@Component
@Aspect
public class LogAdvice {

    private static final Log log = LogFactory.getLog(LogAdvice.class);

    /**
     * 日志拦截方法
     */
    @Pointcut("execution(* *.*(..))" + " " + " && @annotation(com.boot.core.annotation.LogAnn)")
    public void aspectLog() {
    }

    @Around("aspectLog()")
    public Object aroundAdviceLog(ProceedingJoinPoint pjp) throws Throwable {
        MethodSignature signature = (MethodSignature) pjp.getSignature();
        Method method = signature.getMethod();
        LogAnn logAnn = method.getAnnotation(LogAnn.class);
        StringBuilder sb = new StringBuilder("\nHmq Log report ---------- ").append(DateKit.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        sb.append(" ----------------------------\n");
        sb.append("ClassName   : ").append(method.getDeclaringClass().getName()).append("\n");
        sb.append("Method      : ").append(method.getName()).append("(");
        // An empty content prints the raw arguments comma-separated, e.g. find(42,abc). Otherwise
        // content is a template whose {} placeholders are filled with the arguments in order.
        if (StrKit.isEmpty(logAnn.content())) {
            //打印参数
            Object[] args = pjp.getArgs();
            for (int i = 0; i < args.length; i++) {
                sb.append(args[i]).append(i == args.length - 1 ? "" : ",");
            }
        } else {
            sb.append(StrUtil.format(logAnn.content(), pjp.getArgs()));
        }
        sb.append(")\n");
        sb.append("--------------------------------------------------------------------------------\n");
        if (logAnn.isKey()) {
            LogKit.info(logAnn.title(), sb.toString());
        } else {
            log.info(sb.toString());
        }
        // Logging happens before proceed, so the report is written even when the method then
        // fails.
        return pjp.proceed();
    }
}
