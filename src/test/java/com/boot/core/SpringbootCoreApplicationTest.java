/*
 * Integration tests against the running application on its fixed port. They check that the
 * configuration beans and the RPC client exist, that BeanUtil finds beans by class and by XML
 * file, that the root page renders through the Beetl view, and that /aaa answers with either the
 * value object or a validation error. The last test follows the Ehcache-backed cache: a call to /a
 * stores a result under aa:<id>, repeat calls hit it, and /aa evicts it. All tests share one
 * context and the default cache, so the cache test clears that cache first.
 */
package com.boot.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.boot.core.config.cache.RedisConfig;
import com.boot.core.config.cache.impl.CacheKit;
import com.boot.core.config.db.mybatis.MyBatisConfig;
import com.boot.core.config.rpc.DubboConf;
import com.boot.core.config.rpc.RpcFactory;
import com.boot.core.config.rpc.ZbusConf;
import com.boot.core.config.token.HmqSaTokenConfig;
import com.boot.core.config.util.BeanUtil;
import com.boot.core.plugin.beetl.mvc.BeetlView;
import com.boot.core.test.caller.CallerBeans;

import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.context.WebServerApplicationContext;
import org.springframework.http.ResponseEntity;
import org.springframework.web.servlet.ViewResolver;

class SpringbootCoreApplicationTest extends AppTest {
	@Autowired
	WebServerApplicationContext ctx;

	@Test
	void startsOn8080WithEveryConfigActive() {
		// AppTest uses DEFINED_PORT, so the server binds its configured port, here 8080.
		assertEquals(8080, ctx.getWebServer().getPort());
		// Each configuration class must be a bean. getBean throws if one is missing, so the loop
		// fails on the first absent class.
		for (Class<?> conf : new Class<?>[] {MyBatisConfig.class, RedisConfig.class, HmqSaTokenConfig.class,
				DubboConf.class, ZbusConf.class}) {
			assertNotNull(ctx.getBean(conf));
		}
		assertNotNull(ctx.getBean(RpcFactory.class).getRpc());
	}

	@Test
	void beanUtilFindsBeansByClassAndXml() {
		// Two classes named TestServiceImpl live in different packages, so each lookup must
		// resolve by the full class.
		assertTrue(BeanUtil.getBean(com.boot.core.test.TestServiceImpl.class) instanceof com.boot.core.test.TestServiceImpl);
		assertTrue(BeanUtil.getBean(CallerBeans.TestServiceImpl.class) instanceof CallerBeans.TestServiceImpl);
		// assertSame shows that getBeanByXml returns the same instance on repeat calls for a given
		// file and bean name.
		assertSame(BeanUtil.getBeanByXml("caller-beans.xml", "names"), BeanUtil.getBeanByXml("caller-beans.xml", "names"));
	}

	@Test
	void indexRendersThroughTheBeetlView() throws Exception {
		ViewResolver viewResolver = (ViewResolver) ctx.getBean("viewResolver");
		// The bean named viewResolver must turn index.html into a BeetlView.
		assertTrue(viewResolver.resolveViewName("index.html", Locale.ROOT) instanceof BeetlView);
		ResponseEntity<String> page = rest.getForEntity("/", String.class);
		// The content type is checked by prefix because a charset parameter may follow it.
		assertTrue(page.getHeaders().getContentType().toString().startsWith("text/html"));
		assertTrue(page.getBody().contains("<h1>springboot core</h1>"));
	}

	@Test
	void aaaAnswersTheVoOrTheValidationError() {
		// With aaa present, the value object comes back as JSON and its exact text is compared.
		assertEquals("{\"id\":\"\",\"no\":\"aaaaaaaaaaaaaaaaaaaaaaa\"}", rest.getForObject("/aaa?aaa=x", String.class));
		String error = rest.getForObject("/aaa", String.class);
		// Without aaa, the body carries code 300 and the empty-value message; error is passed as
		// the failure message so it shows when the assertion fails.
		assertTrue(error.contains("\"code\":\"300\"") && error.contains("不能为空"), error);
	}

	@Test
	void cachePutIsEvictedByKeyAndArgs() {
		// Clearing first keeps counts left by earlier tests out of the hit-count checks.
		CacheKit.removeAll();
		// /a returns 5 in data and caches that result under the key aa:5.
		assertTrue(rest.getForObject("/a?id=5", String.class).contains("\"data\":5"));
		rest.getForObject("/a?id=5", String.class);
		// the second call was a hit: the method ran once
		assertEquals(1, CacheKit.getDefaultCache().getQuiet("aa:5").getHitCount());

		// /aa with the same id evicts aa:5.
		rest.getForObject("/aa?id=5", String.class);
		// getQuiet reads without updating statistics, so the checks don't change the hit counts
		// they assert.
		assertNull(CacheKit.getDefaultCache().getQuiet("aa:5"));
		rest.getForObject("/a?id=5", String.class);
		// The next /a stores a fresh element, whose hit count starts again at 0.
		assertEquals(0, CacheKit.getDefaultCache().getQuiet("aa:5").getHitCount());

		// A plain entry aa is stored by hand. After /aa?id=0, aa is gone while aa:5 remains, so
		// that call removed only aa.
		CacheKit.put("aa", "all");
		rest.getForObject("/aa?id=0", String.class);
		assertFalse(CacheKit.isKeyInCache("aa"));
		assertTrue(CacheKit.isKeyInCache("aa:5"));
	}
}
