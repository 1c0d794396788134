/*
 * Runs an MdEvent while a freshly generated id is registered in Redis, and hands that id to the
 * event.
 */
package com.boot.core.config.rpc.md;

import cn.hutool.core.util.IdUtil;

import com.boot.core.config.util.BeanUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MdCall {
    private static final Log log= LogFactory.getLog(MdCall.class);
    /**
     * 幂等调用
     */
    public static void call(final MdEvent mdEvent){
        //随机生成一个“幂等id”
        final String mdUUid= IdUtil.objectId();
        //放入redis，15秒过期，调用结束后删除
        BeanUtil.redis().set("md:"+mdUUid,1,15) ;
        // The finally block removes the key even when run throws, and the exception still reaches
        // the caller.
        try {
            mdEvent.run(mdUUid);
        }finally {
            BeanUtil.redis().del("md:"+mdUUid) ;
        }
    }

}
