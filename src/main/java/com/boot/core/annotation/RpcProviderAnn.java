/*
 * Runtime type annotation carrying RPC provider settings. Every element has a default, so a bare
 * annotation means a 5000 timeout, one retry, random load balancing and version 1.0.0.
 */
package com.boot.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * rpc provider 请求
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RpcProviderAnn {
	String value() default "";

	/**超时时间**/
	int timeout() default 5000;

	/**集群下允许最大调用异常次数**/
	int retries() default 1;

	/**负载均衡模式  random：随机   RoundRobin:均匀**/
	String loadbalance() default "random";

	int actives() default 50;

	/**默认线程数**/
	int threads() default 200;
	
	/**最多消费线程数**/
	int executes() default 20;

	/**版本号**/
	String version() default "1.0.0";
}
