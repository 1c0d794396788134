/*
 * Each method returns JsonResult.success of its argument. The CachePut and CacheEvict annotations
 * on key "aa" decide what is cached or evicted around the calls.
 */
package com.boot.core.test;

import com.boot.core.annotation.CacheEvict;
import com.boot.core.annotation.CachePut;
import com.boot.core.json.JsonResult;

import org.springframework.stereotype.Service;

@Service
public class TestServiceImpl {
	
	@CachePut(key="aa", args="0")
	public JsonResult get(int i){
		return JsonResult.success(i);
	}
	
	@CacheEvict(key="aa")
	public JsonResult geta(int i){
		return JsonResult.success(i);
	}
	
	@CacheEvict(key="aa", args="0")
	public JsonResult getaa(int i){
		return JsonResult.success(i);
	}
}
