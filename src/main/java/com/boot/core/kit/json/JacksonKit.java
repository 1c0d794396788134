/*
 * Jackson-backed MyJsonFactory with two mappers. The plain mapper serves parsing, writing and the
 * HTTP converter; the Redis mapper also stores type information for non-final values. The shared
 * read and write helpers rethrow Jackson's checked errors as IllegalArgumentException.
 */
package com.boot.core.kit.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.jsontype.impl.LaissezFaireSubTypeValidator;

import java.util.List;

import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

/**
 * 功能说明: Jackson实现<br>
 * 
 */
public class JacksonKit implements MyJsonFactory {

	/**
	 * Unknown properties are ignored instead of failing, so extra JSON fields are dropped
	 * silently.
	 */
	private final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/**
	 * 非final类型写入类名
	 */
	private final ObjectMapper redisMapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.activateDefaultTyping(LaissezFaireSubTypeValidator.instance, ObjectMapper.DefaultTyping.NON_FINAL,
					JsonTypeInfo.As.PROPERTY);

	@Override
	public <T> T parseObject(String json, Class<T> cls) {
		return read(mapper, json, cls);
	}

	@Override
	public String toJsonString(Object object) {
		return write(mapper, object);
	}

	@Override
	public String redisString(Object object) {
		// Writing goes through redisMapper, so non-final values carry their class name in a
		// property, and any class named there is accepted when reading it back.
		return write(redisMapper, object);
	}

	@Override
	public <T> T redisParse(String json, Class<T> cls) {
		return read(redisMapper, json, cls);
	}

	@Override
	public void httpMessageConverter(List<HttpMessageConverter<?>> converters) {
		// The converter reuses the plain mapper, so HTTP bodies also ignore unknown properties.
		addBeforeJackson(converters, new MappingJackson2HttpMessageConverter(mapper));
	}

	/**
	 * 放在第一个Jackson转换器之前(String等转换器之后)，使其先于Spring Boot默认的Jackson转换器
	 */
	static void addBeforeJackson(List<HttpMessageConverter<?>> converters, HttpMessageConverter<?> converter) {
		int i = 0;
		// Scans for the first MappingJackson2HttpMessageConverter. For example, the list [String,
		// ByteArray, Jackson] stops at index 2. With no Jackson converter, i ends at size and the
		// new converter is appended.
		while (i < converters.size() && !(converters.get(i) instanceof MappingJackson2HttpMessageConverter)) {
			i++;
		}
		// add at index i shifts the Jackson converter right rather than replacing it.
		converters.add(i, converter);
	}

	private static <T> T read(ObjectMapper objectMapper, String json, Class<T> cls) {
		try {
			return objectMapper.readValue(json, cls);
		} catch (JsonProcessingException e) {
			// The unchecked wrapper keeps the interface signatures free of checked exceptions.
			throw new IllegalArgumentException(e);
		}
	}

	private static String write(ObjectMapper objectMapper, Object object) {
		try {
			return objectMapper.writeValueAsString(object);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e);
		}
	}

}
