/*
 * Serialises a TestVo twice, by JsonKit and by fastjson with WriteClassName, which adds the type
 * name to the JSON. Both strings are parsed back with JsonKit and printed.
 */
package com.boot.core.test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.boot.core.kit.JsonKit;
import com.boot.core.test.vo.TestVo;

public class TestJson {
	public static void main(String[] args) {
		TestVo testVo = new TestVo();
		testVo.setNo("aa");
		String s = JsonKit.toString(testVo);
		String ss = JSON.toJSONString(testVo, SerializerFeature.WriteClassName);
		
		
		TestVo parse = JsonKit.parse(s, TestVo.class);
		TestVo parse1 = JsonKit.parse(ss, TestVo.class);
		System.out.println(s);
		System.out.println(ss);
		System.out.println("");
	}
}
