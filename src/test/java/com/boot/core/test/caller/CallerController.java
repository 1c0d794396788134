package com.boot.core.test.caller;

import cn.dev33.satoken.stp.StpUtil;

import com.boot.core.config.token.TokenKit;
import com.boot.core.json.JsonResult;
import com.boot.core.test.vo.TestVo;

import java.util.Collections;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * A user's controller: the core's kits as its callers use them.
 */
@Controller
@RequestMapping("/caller")
public class CallerController {

	@ResponseBody
	@RequestMapping("/login")
	public String login(String id, String no) {
		TokenKit.login(Collections.singletonMap("no", no), id);
		return StpUtil.getTokenValue();
	}

	@ResponseBody
	@RequestMapping("/me")
	public JsonResult me(HttpServletRequest request) {
		Object obj = TokenKit.getObj();
		return JsonResult.error("200", obj == null ? null : String.valueOf(TokenKit.getUserMsg(request, null)), obj);
	}

	@ResponseBody
	@RequestMapping("/refresh")
	public void refresh(String id, String no) {
		TestVo user = new TestVo();
		user.setNo(no);
		TokenKit.refreshObj(user, id);
	}

	@ResponseBody
	@RequestMapping("/logout")
	public void logout() {
		TokenKit.loginOut();
	}

	@ResponseBody
	@RequestMapping("/check")
	public void check(String what) {
		if ("role".equals(what)) {
			StpUtil.checkRole("admin");
		} else if ("permission".equals(what)) {
			StpUtil.checkPermission("user:add");
		} else if ("disable".equals(what)) {
			StpUtil.disable("banned", 100);
			StpUtil.login("banned");
		}
		StpUtil.checkLogin();
	}

	@RequestMapping("/page")
	public String page(Model model) {
		model.addAttribute("ms", 86400000L);
		return "caller.html";
	}
}
