/*
 * Maps endpoints under /caller, each making one call into a core kit, Sa-Token, the RPC consumer
 * or a thrown exception, so each shows up in the HTTP reply. Every method but page writes its
 * return value as the body; page returns a view name. login stores the session that me, refresh,
 * logout and check then read through TokenKit or StpUtil.
 */
package com.boot.core.test.caller;

import cn.dev33.satoken.stp.StpUtil;

import com.alibaba.fastjson.annotation.JSONField;
import com.boot.core.annotation.PageAnn;
import com.boot.core.annotation.RepeatAnn;
import com.boot.core.annotation.ValidSingle;
import com.boot.core.config.token.TokenKit;
import com.boot.core.exception.MyException;
import com.boot.core.json.JsonResult;
import com.boot.core.model.LayuiModel;
import com.boot.core.test.caller.CallerBeans.EchoConsumer;
import com.boot.core.test.vo.TestVo;

import io.zbus.mq.MqException;

import java.util.Collections;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.validation.constraints.Min;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * A user's controller: the core's kits as its callers use them.
 */
@Controller
@RequestMapping("/caller")
public class CallerController {
	@Autowired
	EchoConsumer echoConsumer;

	@ResponseBody
	@RequestMapping("/login")
	public String login(String id, String no) {
		// The map holds a single "no" entry and id is the login id; the token returned is the one
		// StpUtil now has for this request.
		TokenKit.login(Collections.singletonMap("no", no), id);
		return StpUtil.getTokenValue();
	}

	@ResponseBody
	@RequestMapping("/me")
	public JsonResult me(HttpServletRequest request) {
		Object obj = TokenKit.getObj();
		// With no stored object the message is null; otherwise it is the string form of
		// getUserMsg, and the object goes out as data under code "200".
		return JsonResult.error("200", obj == null ? null : String.valueOf(TokenKit.getUserMsg(request, null)), obj);
	}

	@ResponseBody
	@RequestMapping("/refresh")
	public void refresh(String id, String no) {
		// Only no is set on the fresh TestVo, so refreshObj gets defaults for every other field.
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
		// Each equals is called on the literal, so a null or unknown what skips all branches and
		// reaches checkLogin.
		if ("role".equals(what)) {
			StpUtil.checkRole("admin");
		} else if ("permission".equals(what)) {
			StpUtil.checkPermission("user:add");
		} else if ("disable".equals(what)) {
			// Disables the login id "banned" for 100 seconds, then logs in as it, so checkLogin
			// runs against a disabled account.
			StpUtil.disable("banned", 100);
			StpUtil.login("banned");
		}
		StpUtil.checkLogin();
	}

	/**
	 * repeat and repeatMsg differ only in key and errorMsg; both key on the id parameter with time
	 * 1.
	 */
	@ResponseBody
	@RepeatAnn(time = 1, key = "repeat", parameter = "id")
	@RequestMapping("/repeat")
	public String repeat(String id) {
		return "done " + id;
	}

	@ResponseBody
	@RepeatAnn(time = 1, key = "repeatMsg", parameter = "id", errorMsg = "slow down")
	@RequestMapping("/repeatMsg")
	public String repeatMsg(String id) {
		return "done " + id;
	}

	@ResponseBody
	@RequestMapping("/pageAnn")
	public LayuiModel pageAnn(@PageAnn LayuiModel model) {
		return model;
	}

	@ResponseBody
	@RequestMapping("/min")
	public String min(@ValidSingle @Min(value = 3, message = "too small") String n) {
		return n;
	}

	@ResponseBody
	@RequestMapping("/date")
	public String date(Date d) {
		// Returns epoch milliseconds as text, or "null" when no value was bound.
		return d == null ? "null" : String.valueOf(d.getTime());
	}

	@ResponseBody
	@RequestMapping("/upload")
	public long upload(MultipartFile file) {
		return file.getSize();
	}

	@ResponseBody
	@RequestMapping("/fail")
	public void fail() {
		throw new MyException("boom");
	}

	@ResponseBody
	@RequestMapping("/required")
	public String required(@RequestParam String name) {
		return name;
	}

	@ResponseBody
	@RequestMapping("/rpc")
	public String rpc(String text) {
		// EchoProvider.echo("hi") would give "echo hi".
		return echoConsumer.echoService.echo(text);
	}

	@ResponseBody
	@RequestMapping("/rpcFail")
	public String rpcFail(String text) {
		return echoConsumer.echoService.fail(text);
	}

	@ResponseBody
	@RequestMapping("/mqFail")
	public void mqFail() {
		throw new MqException("broker gone");
	}

	public static class Stamped {
		/**
		 * Serialized under the JSON name "at"; the fixed millisecond value makes every reply
		 * identical.
		 */
		@JSONField(name = "at")
		public Date date = new Date(1704164645000L);
	}

	@ResponseBody
	@RequestMapping("/stamped")
	public Stamped stamped() {
		return new Stamped();
	}

	/**
	 * Without ResponseBody, "caller.html" is resolved as a view, and ms reaches it through the
	 * model.
	 */
	@RequestMapping("/page")
	public String page(Model model) {
		model.addAttribute("ms", 86400000L);
		return "caller.html";
	}
}
