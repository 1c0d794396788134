/*
 * Static JSON facade that forwards each call to one MyJsonFactory, picked and built on first use
 * and then reused.
 */
package com.boot.core.kit;

import com.boot.core.kit.json.FastJsonKit;
import com.boot.core.kit.json.JacksonKit;
import com.boot.core.kit.json.MyJsonFactory;

import java.util.List;

import org.springframework.http.converter.HttpMessageConverter;

/**
 * 功能说明: JSON操纵类<br>
 * 功能描述：
 * <pre>
 * 规范使用：Parse——从String将到实例；String——把json串转换成String
 * </pre>
 * 
 */
public class JsonKit {
	private static volatile MyJsonFactory myJsonFactory;

	/**
	 * 功能描述： 初始化，优先使用Fastjson，不存在时使用Jackson <br>
	 * 
	 */
	private static MyJsonFactory init() {
		// Fastjson wins when its JSON class is on the classpath; otherwise Jackson is used. Once a
		// factory is stored, later calls return it without checking again.
		if (myJsonFactory == null) {
			try {
				Class.forName("com.alibaba.fastjson.JSON");
				myJsonFactory = new FastJsonKit();
				return myJsonFactory;
			} catch (ClassNotFoundException e) {

				try {
					myJsonFactory = new JacksonKit();
					return myJsonFactory;
				} catch (Exception e1) {
				}
			}
		}
		return myJsonFactory;
	}

	public static <T> T parse(String json, Class<T> cls) {
		return init().parseObject(json, cls);
	}

	@SuppressWarnings("all")
	public static String toString(Object object) {
		return init().toJsonString(object);
	}

	/**
	 * Separate from toString so the backend can use its own format for values written to Redis;
	 * pair it with redisParse.
	 */
	public static String redisString(Object object) {
		return init().redisString(object);
	}

	public static <T> T redisParse(String json, Class<T> cls) {
		return init().redisParse(json, cls);
	}

	public static void httpMessageConverter(List<HttpMessageConverter<?>> converters) {
		init().httpMessageConverter(converters);
	}
}
