/*
 * Turns exceptions thrown by web handlers into JsonResult bodies instead of error pages. Login,
 * role, permission and ban failures from sa-Token become fixed return codes and are logged at info
 * level. Application and validation exceptions send their own message back, and a missing request
 * parameter is reported by name. Each handler logs before it builds its response.
 */
package com.boot.core.config.exception;

import cn.dev33.satoken.exception.DisableLoginException;
import cn.dev33.satoken.exception.NotLoginException;
import cn.dev33.satoken.exception.NotPermissionException;
import cn.dev33.satoken.exception.NotRoleException;
import cn.hutool.core.util.StrUtil;

import com.boot.core.exception.MyException;
import com.boot.core.exception.ValidateException;
import com.boot.core.json.JsonResult;
import com.boot.core.json.JsonReturnCode;
import com.boot.core.kit.StrKit;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 统一异常处理
 */
@ControllerAdvice
public class GlobalExceptionHandler {

    private static final Log log = LogFactory.getLog(GlobalExceptionHandler.class);

    /**
     * sa-Token处理
     */
    @ResponseBody
    @ExceptionHandler({NotLoginException.class, NotRoleException.class, NotPermissionException.class, DisableLoginException.class})
    public JsonResult handlerSaTokenException(Exception e) {
        // The annotation limits e to the four sa-Token types, so the instanceof chain picks the
        // matching code. A user who is not logged in gets the whole ERROR_LOGIN result, and the
        // other cases get a code and description with no data.
        if (e instanceof NotLoginException) {
            NotLoginException ee = (NotLoginException) e;
            log.info("未登录异常" + ee.getLocalizedMessage());
            return JsonResult.returnCode(JsonReturnCode.ERROR_LOGIN);
        } else if (e instanceof NotRoleException) {
            NotRoleException ee = (NotRoleException) e;
            log.info("角色异常" + ee.getLocalizedMessage());
            JsonReturnCode jrc = JsonReturnCode.ERROR_ROLE;
            return JsonResult.error(jrc.getCode(), jrc.getDesc(), null);

        } else if (e instanceof NotPermissionException) {
            NotPermissionException ee = (NotPermissionException) e;
            log.info("权限异常" + ee.getLocalizedMessage());
            JsonReturnCode jrc = JsonReturnCode.ERROR_PERMISSION;
            return JsonResult.error(jrc.getCode(), jrc.getDesc(), null);

        } else if (e instanceof DisableLoginException) {
            DisableLoginException ee = (DisableLoginException) e;
            log.info("封禁异常" + ee.getLocalizedMessage());
            JsonReturnCode jrc = JsonReturnCode.ERROR_DISABLE;
            // The ban case replaces the description with the remaining ban time, so a
            // getDisableTime of 600 yields 账号被封禁：600秒后解封.
            return JsonResult.error(jrc.getCode(), "账号被封禁：" + ee.getDisableTime() + "秒后解封", null);
        }
        return JsonResult.errorMessage(e.getMessage());
    }


    /**
     * 我的异常，会把错误信息返回给前台,并记录
     */
    @ResponseBody
    @ExceptionHandler({MyException.class, ValidateException.class})
    public JsonResult handlerMyException(HttpServletRequest request, Exception e) {
        log.error(StrKit.printErrorMessage(e, request, ""));
        // The exception message goes to the client unchanged, so these exceptions must carry text
        // meant for users.
        return JsonResult.errorMessage(e.getMessage());
    }


    /**
     * 参数缺失异常
     */
    @ResponseBody
    @ExceptionHandler({MissingServletRequestParameterException.class})
    public JsonResult handlerParameterException(Exception e) {
        MissingServletRequestParameterException ee = (MissingServletRequestParameterException) e;
        log.error(ee);
        // For a missing parameter named id, the client receives 参数id错误.
        String format = StrUtil.format("参数{}错误", ee.getParameterName());
        return JsonResult.errorMessage(format);
    }


}
