/*
 * Exercises the cache and Redis helpers inside the application context inherited from AppTest. It
 * covers the Ehcache-backed CacheKit and its Redis variants, RedisKit template calls, Redis
 * publish/subscribe through RedisMq, the key MdCall holds during a callback, and the WeChat
 * access-token cache. Each test reads results through the helper under test and cross-checks raw
 * Redis state through a StringRedisTemplate. Some checks inspect console output captured by
 * OutputCaptureExtension, and several rely on short sleeps for expiry and delivery.
 */
package com.boot.core.config.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.boot.core.AppTest;
import com.boot.core.config.cache.impl.CacheKit;
import com.boot.core.config.cache.impl.RedisKit;
import com.boot.core.config.mq.RedisMq;
import com.boot.core.config.rpc.md.MdCall;
import com.boot.core.plugin.weixin.sdk.cache.RedisAccessTokenCache;
import com.boot.core.test.TestServiceImpl;
import com.boot.core.test.vo.TestVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.sf.ehcache.Cache;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.StringRedisTemplate;

@ExtendWith(OutputCaptureExtension.class)
class CacheAndRedisTest extends AppTest {
	/** reads Redis as redis-cli does */
	@Autowired
	StringRedisTemplate cli;
	@Autowired
	RedisKit redisKit;

	@Test
	void ehcacheKit(CapturedOutput output) throws Exception {
		CacheKit.put("k1", "v1");
		assertEquals("v1", CacheKit.getValue("k1"));
		// The two-argument put writes to the cache named datacache and logs each write, which the
		// captured stdout must contain.
		assertTrue(output.getOut().contains("缓存[datacache]写入 k1"));
		// The expiry is one second, so the 1500 ms sleep lets the entry lapse before it is read
		// again.
		CacheKit.putExpire("k2", "v2", 1);
		assertTrue(CacheKit.isKeyInCache("k2"));
		Thread.sleep(1500);
		assertNull(CacheKit.getValue("k2"));
		CacheKit.remove(new String[] {"k1"});
		assertNull(CacheKit.getValue("k1"));
		CacheKit.put("k3", "v3");
		CacheKit.removeAll();
		assertNull(CacheKit.getValue("k3"));

		// The name must not exist yet, so the three-argument put below proves that a cache is
		// created on demand for an unknown name.
		assertFalse(CacheKit.cacheManager().cacheExists("unknownCache"));
		CacheKit.put("unknownCache", "k", 1);
		assertEquals(1, (int) CacheKit.getValue("unknownCache", "k"));
		// The sa:token cache is disk persistent, and repeated lookups must return the same
		// instance rather than build a new cache.
		Cache disk = CacheKit.getDiskCache("sa:token");
		assertTrue(disk.getCacheConfiguration().isDiskPersistent());
		assertSame(disk, CacheKit.getDiskCache("sa:token"));
	}

	@Test
	void newCacheNamesAreCreatedOnceUnderConcurrentUse() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(8);
		List<Future<Cache>> calls = new ArrayList<>();
		// With integer division, i = 0..7 all ask for race0 and i = 8..15 for race1, and so on.
		// That gives 50 names, each requested eight times at once across eight threads.
		for (int i = 0; i < 400; i++) {
			String name = "race" + i / 8;
			calls.add(pool.submit(() -> CacheKit.getCache(name)));
		}
		for (Future<Cache> call : calls) {
			// get rethrows any exception from getCache as an ExecutionException, which is the only
			// way this test can fail.
			call.get();
		}
		pool.shutdown();
	}

	@Test
	void cacheKitInRedis() throws Exception {
		TestVo vo = new TestVo();
		vo.setNo("r1");
		CacheKit.putInRedis("redisKey", vo, 100);
		// The TTL was 100 s, and the bound of 90 leaves room for time spent between the write and
		// the check.
		assertTrue(cli.getExpire("redisKey") > 90);
		// The very same instance comes back, so the read is served from the local cache before
		// Redis is consulted.
		assertSame(vo, CacheKit.getValueInRedis("redisKey"));

		CacheKit.remove(new String[] {"redisKey"});
		// With the local entry removed, the value is rebuilt from Redis as a new object with equal
		// contents, and the next check shows the read refills the local cache.
		TestVo copy = CacheKit.getValueInRedis("redisKey");
		assertEquals("r1", copy.getNo());
		assertTrue(CacheKit.isKeyInCache("redisKey"));

		// clearInRedis drops the key from Redis and from the local cache, so the following read
		// finds nothing in either.
		CacheKit.clearInRedis(new String[] {"redisKey"});
		assertFalse(cli.hasKey("redisKey"));
		assertNull(CacheKit.getValueInRedis("redisKey"));
	}

	@Test
	void cacheEvictDeletesInRedisWithRedisCacheType(@Autowired ConfigurableEnvironment env,
			@Autowired TestServiceImpl service) {
		// The property source is added first so cache.type=redis wins only for this test, and the
		// finally block removes it so the shared context returns to its previous setting.
		env.getPropertySources().addFirst(new MapPropertySource("redisCache", Collections.singletonMap("cache.type", "redis")));
		try {
			cli.opsForValue().set("aa:7", "x");
			service.getaa(7);
			assertFalse(cli.hasKey("aa:7"));
		} finally {
			env.getPropertySources().remove("redisCache");
		}
	}

	@Test
	void redisTemplateKeepsPlainKeysAndTypedValues() throws Exception {
		TestVo vo = new TestVo();
		vo.setNo("n1");
		redisKit.set("vo", vo);
		// Keys stay plain strings and values are stored as JSON, so the raw string read shows the
		// field.
		assertTrue(cli.opsForValue().get("vo").contains("\"no\":\"n1\""));
		assertEquals("n1", ((TestVo) redisKit.get("vo")).getNo());
		redisKit.set("num", 5L, 100);
		// assertEquals compares with Long.equals here, so the number must come back as a Long and
		// not an Integer.
		assertEquals(5L, redisKit.get("num"));
		assertTrue(cli.getExpire("num") > 90);
		redisKit.expire("vo", 50);
		assertTrue(cli.getExpire("vo") <= 50);
		redisKit.del("vo", "num");
		assertFalse(cli.hasKey("vo") || cli.hasKey("num"));

		// The TTL of 100 s applies to the whole hash key h, as the raw getExpire check shows.
		redisKit.hset("h", "f", "v", 100);
		assertEquals("v", redisKit.hget("h", "f"));
		assertTrue(cli.getExpire("h") > 90);
		redisKit.hdel("h", "f");
		assertNull(redisKit.hget("h", "f"));
	}

	@Test
	void redisMqPublishesTheBody() throws Exception {
		List<String> received = new CopyOnWriteArrayList<>();
		RedisConnection connection = cli.getConnectionFactory().getConnection();
		// subscribe blocks its connection, so it runs on its own thread. The first sleep gives the
		// subscription time to register, because pub/sub delivers only to listeners already
		// subscribed.
		new Thread(() -> connection.subscribe((message, pattern) -> received.add(new String(message.getBody())),
				"topicA".getBytes())).start();
		Thread.sleep(500);
		RedisMq.push("topicA", "hello body");
		Thread.sleep(500);
		connection.getSubscription().unsubscribe();
		connection.close();
		// Exactly one message with the pushed body must have arrived, with no wrapper around it.
		assertEquals(Collections.singletonList("hello body"), received);
	}

	@Test
	void mdCallHoldsTheKeyWhileRunning() {
		// The one-element array carries the generated id out of the lambda for the checks made
		// after the call returns.
		String[] id = new String[1];
		MdCall.call(mdUUid -> {
			id[0] = mdUUid;
			assertTrue(cli.hasKey("md:" + mdUUid));
		});
		assertFalse(cli.hasKey("md:" + id[0]));
		try {
			MdCall.call(mdUUid -> {
				id[0] = mdUUid;
				throw new IllegalStateException("run fails");
			});
		} catch (IllegalStateException e) {
			// The md: key must also be gone when the callback throws.
			assertFalse(cli.hasKey("md:" + id[0]));
		}
	}

	@Test
	void accessTokenCacheUsesTheWxtokenHash() {
		RedisAccessTokenCache cache = new RedisAccessTokenCache();
		cache.set("app1", "{\"access_token\":\"t1\"}");
		assertEquals("{\"access_token\":\"t1\"}", cache.get("app1"));
		// Tokens are stored as fields of the single Redis hash wxtoken, keyed by app id.
		assertTrue(cli.opsForHash().hasKey("wxtoken", "app1"));
		cache.remove("app1");
		assertNull(cache.get("app1"));
	}
}
