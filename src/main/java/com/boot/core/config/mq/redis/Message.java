/*
 * Plain holder for message text, retry count and effective time, without accessors.
 */
package com.boot.core.config.mq.redis;

import java.util.Date;

public class Message {

    private String message;

    private int retryTimes;

    private Date effectTime;


}
