/*
 * Spring MVC test endpoints. The root path serves index.html and /aaa returns a fixed TestVo. /a
 * and /aa pass an id to TestServiceImpl, so each call runs that service's cache annotations.
 */
package com.boot.core.test;

import com.boot.core.annotation.ValidSingle;
import com.boot.core.json.JsonResult;
import com.boot.core.test.vo.TestVo;

import javax.validation.constraints.NotNull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class TestController {
	
	@Autowired
	TestServiceImpl testService;
	
	@RequestMapping(value = {"/"})
	public String index(){
		return "index.html";
	}
	
	@ResponseBody
	@RequestMapping("/aaa")
	public Object aaa(@ValidSingle @NotNull(message="不能为空") String aaa, TestVo testVo){
		
		TestVo aa = new TestVo();
		aa.setNo("aaaaaaaaaaaaaaaaaaaaaaa");
		aa.setId("");
		return aa;
	}

	@ResponseBody
	@RequestMapping("/a")
	public JsonResult a(@RequestParam Integer id){
		return testService.get(id);
	}
	
	@ResponseBody
	@RequestMapping("/aa")
	public JsonResult aa(@RequestParam Integer id){
		// Id 0 goes to geta, whose eviction on "aa" names no args. Any other id goes to getaa,
		// which evicts using args "0".
		if(id == 0){
			return testService.geta(id);
		}
		return testService.getaa(id);
	}
}
