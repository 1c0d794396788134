package com.boot.core.config.rpc.md;

/**
 * 自动外层供调用层调用；
 */
public interface MdEvent {
    /**
     * Interface fields, so these are implicitly public static final constants.
     */
    boolean success=true;
    boolean error=false;
    /**
     * 这里必须使用try catch 取出异常
     */
    void run(String mdUUid);
}
