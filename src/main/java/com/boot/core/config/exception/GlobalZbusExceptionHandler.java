/*
 * Maps zbus failures in web handlers to JsonResult errors, and only applies when the zbus MqServer
 * class is on the classpath.
 */
package com.boot.core.config.exception;

import com.boot.core.json.JsonResult;
import com.boot.core.kit.JsonKit;
import com.boot.core.plugin.beetlsql.Paras;

import io.zbus.mq.MqException;
import io.zbus.mq.server.MqServer;
import io.zbus.rpc.RpcException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 如果没有zbus,此类无效
 */
@ControllerAdvice
@ConditionalOnClass(value = {MqServer.class})
public class GlobalZbusExceptionHandler {

    private static final Log log = LogFactory.getLog(GlobalZbusExceptionHandler.class);

    /**
     * 远程RPC异常处理
     */
    @ResponseBody
    @ExceptionHandler({RpcException.class})
    public JsonResult handleRpcException(RpcException e) {
        log.error("zbus rpc exception", e);
        //远程异常信息是json格式,取出其中的message
        String localizedMessage = e.getLocalizedMessage();
        //远程模块没有找到返回不用解析
        if ( localizedMessage.indexOf("module") ==0){
            return JsonResult.errorMessage(localizedMessage);
        }
        // With a remote message of {"message":"stock empty"}, the client gets stock empty.
        return JsonResult.errorMessage(JsonKit.parse(e.getLocalizedMessage(), Paras.class).getString("message"));
    }


    @ResponseBody
    @ExceptionHandler({MqException.class})
    public JsonResult zbusMqException(MqException e) {
        log.error("zbus mq exception", e);
        // Queue failures are logged with their stack trace, while the client gets only a fixed
        // generic message.
        return JsonResult.errorMessage("mq好像出现问题了?");
    }

}
