/*
 * Contract for handling one string message and returning a JsonResult.
 */
package com.boot.core.config.mq.redis;

import com.boot.core.json.JsonResult;

public interface RedisMessage {
    JsonResult receiveMessage(String message);
}
