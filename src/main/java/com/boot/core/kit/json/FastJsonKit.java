/*
 * Fastjson-backed MyJsonFactory with three jobs: plain parsing and writing, a Redis pair that
 * writes class names and honours them on reading, and registering a Fastjson HTTP converter.
 */
package com.boot.core.kit.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.support.spring.FastJsonHttpMessageConverter;

import java.util.Collections;
import java.util.List;

import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;

/**
 * 功能说明: Fastjson实现<br>
 * 
 */
public class FastJsonKit implements MyJsonFactory {

	@Override
	public <T> T parseObject(String json, Class<T> cls) {
		return JSON.parseObject(json, cls);
	}

	@Override
	public String toJsonString(Object object) {
		return JSON.toJSONString(object);
	}

	/**
	 * 写入类名，取出时还原为原来的类型
	 */
	@Override
	public String redisString(Object object) {
		return JSON.toJSONString(object, SerializerFeature.WriteClassName);
	}

	@Override
	public <T> T redisParse(String json, Class<T> cls) {
		// SupportAutoType lets the parser honour the type name written by redisString, so the
		// value comes back as its stored class.
		return JSON.parseObject(json, cls, Feature.SupportAutoType);
	}

	@Override
	public void httpMessageConverter(List<HttpMessageConverter<?>> converters) {
		FastJsonHttpMessageConverter converter = new FastJsonHttpMessageConverter();
		// The converter only claims application/json.
		converter.setSupportedMediaTypes(Collections.singletonList(MediaType.APPLICATION_JSON));
		// It is inserted before the first Jackson converter, so Spring picks Fastjson for JSON
		// bodies.
		JacksonKit.addBeforeJackson(converters, converter);
	}

}
