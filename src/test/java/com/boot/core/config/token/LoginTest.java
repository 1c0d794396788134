/*
 * Drives the Sa-Token login flow through /caller HTTP endpoints, sending the token back in an
 * hmqToken header. The tests check that login stores the user's data under the user id in the disk
 * cache named by TokenKit.tokenCacheName, that refresh replaces it and that logout removes it.
 * They also check that Sa-Token failures come back as JSON with distinct codes.
 */
package com.boot.core.config.token;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.dev33.satoken.SaManager;
import cn.dev33.satoken.dao.SaTokenDao;

import com.boot.core.AppTest;
import com.boot.core.config.cache.impl.CacheKit;
import com.boot.core.json.JsonResult;
import com.boot.core.kit.DateKit;
import com.boot.core.kit.JsonKit;

import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

class LoginTest extends AppTest {

	/**
	 * Sends a GET with the token in the hmqToken header, the same name login uses for its cookie,
	 * and returns the raw body.
	 */
	private String call(String url, String token) {
		HttpHeaders headers = new HttpHeaders();
		headers.set("hmqToken", token);
		return rest.exchange(url, HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody();
	}

	@Test
	void loginKeepsTheUserUntilLogout() {
		ResponseEntity<String> login = rest.getForEntity("/caller/login?id=u7&no=m1", String.class);
		String token = login.getBody();
		// The login body is the token itself, and the same value is set as the hmqToken cookie.
		assertTrue(login.getHeaders().getFirst(HttpHeaders.SET_COOKIE).startsWith("hmqToken=" + token));
		assertEquals("m1", ((Map<?, ?>) CacheKit.getDiskCache(TokenKit.tokenCacheName).get("u7").getObjectValue()).get("no"));
		JsonResult me = JsonKit.parse(call("/caller/me", token), JsonResult.class);
		assertEquals("{no=m1}", me.getMessage());
		String page = call("/caller/page", token);
		// The page must show the stored no, the date for 86400000 ms (one day after the epoch) as
		// DateKit formats it, and an empty authority list.
		assertTrue(page.startsWith("no=m1;date=" + DateKit.format(new Date(86400000L), "yyyy-MM-dd HH:mm:ss") + ";auth=[]"));
		assertTrue(page.contains("┣ 内容：\"x\""));

		// Refresh keeps the same token but replaces the stored no, so both /me and /page must show
		// b2 afterwards.
		call("/caller/refresh?id=u7&no=b2", token);
		assertTrue(call("/caller/me", token).contains("\"no\":\"b2\""));
		assertTrue(call("/caller/page", token).startsWith("no=b2;"));

		call("/caller/logout", token);
		assertNull(JsonKit.parse(call("/caller/me", token), JsonResult.class).getData());
		assertNull(CacheKit.getDiskCache(TokenKit.tokenCacheName).get("u7"));
	}

	@Test
	void saTokenRoutesAndTimeouts() {
		assertTrue(SaManager.getSaTokenContext().matchPath("/caller/**", "/caller/me"));
		assertFalse(SaManager.getSaTokenContext().matchPath("/caller/**", "/aaa"));
		// A key that was never stored reports NOT_VALUE_EXPIRE as its timeout.
		assertEquals(SaTokenDao.NOT_VALUE_EXPIRE, SaManager.getSaTokenDao().getTimeout("no such key"));
	}

	@Test
	void saTokenExceptionsBecomeJson() {
		// Codes checked: 301 when not logged in, 311 for a missing role, 310 for a missing
		// permission and 302 for a banned account.
		assertTrue(rest.getForObject("/caller/check", String.class).contains("\"code\":\"301\",\"message\":\"您未登录，请重新登录\""));
		String token = rest.getForObject("/caller/login?id=u9&no=n", String.class);
		assertTrue(call("/caller/check?what=role", token).contains("\"code\":\"311\""));
		assertTrue(call("/caller/check?what=permission", token).contains("\"code\":\"310\""));
		String banned = rest.getForObject("/caller/check?what=disable", String.class);
		// The ban message may show 99 or 100 seconds, depending on whether a second passed before
		// the response.
		assertTrue(banned.matches(".*\"code\":\"302\",\"message\":\"账号被封禁：(99|100)秒后解封\".*"), banned);
	}
}
