/*
 * Integration tests of request-level features against the running application. They cover the
 * repeat-request limiter, user interceptors and their paths, paging-model binding, date binding
 * and method logging. They also cover profile-bound scheduled tasks, the upload size limit, JSON
 * error bodies, single-parameter validation, the JSON converter, CoreListener on start and
 * shutdown, and CORS headers. Helper beans come from CallerBeans; tests that read their static
 * lists clear them first. One test swaps CacheKit's static cache manager and restores it in a
 * finally block.
 */
package com.boot.core.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.util.ReflectUtil;

import com.boot.core.AppTest;
import com.boot.core.config.cache.impl.CacheKit;
import com.boot.core.config.listener.CoreListener;
import com.boot.core.kit.DateKit;
import com.boot.core.test.caller.CallerBeans.AllPathsInterceptor;
import com.boot.core.test.caller.CallerBeans.CallerPathInterceptor;
import com.boot.core.test.caller.CallerBeans.EverySecondTask;
import com.boot.core.test.caller.CallerBeans.LoggedService;
import com.boot.core.test.caller.CallerBeans.OtherProfileTask;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Status;
import net.sf.ehcache.config.DiskStoreConfiguration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpStatus;
import org.springframework.util.LinkedMultiValueMap;

/**
 * OutputCaptureExtension supplies the CapturedOutput parameters used by the log checks.
 */
@ExtendWith(OutputCaptureExtension.class)
class RequestFeaturesTest extends AppTest {
	@Autowired
	ConfigurableApplicationContext ctx;

	@Test
	void repeatAnnLimitsRequestsPerKeyAndParameter() throws Exception {
		// The first call for id 1 passes and an immediate second one is refused. id 2 still
		// passes, so each parameter value has its own limit.
		assertEquals("done 1", rest.getForObject("/caller/repeat?id=1", String.class));
		assertTrue(rest.getForObject("/caller/repeat?id=1", String.class).contains("请求速度过快"));
		assertEquals("done 2", rest.getForObject("/caller/repeat?id=2", String.class));
		// repeatMsg is refused with its own configured message instead of the default one.
		rest.getForObject("/caller/repeatMsg?id=1", String.class);
		assertTrue(rest.getForObject("/caller/repeatMsg?id=1", String.class).contains("slow down"));
		// After a 1100 ms wait, id 1 passes again, so the limit window is shorter than that.
		Thread.sleep(1100);
		assertEquals("done 1", rest.getForObject("/caller/repeat?id=1", String.class));
	}

	@Test
	void userInterceptorsFollowTheirPaths() {
		// These static lists outlive each test, so they are emptied before recording.
		AllPathsInterceptor.seen.clear();
		CallerPathInterceptor.seen.clear();
		rest.getForObject("/caller/date", String.class);
		rest.getForObject("/caller/required?name=a", String.class);
		rest.getForObject("/aaa?aaa=1", String.class);
		rest.getForObject("/system/none", String.class);
		rest.getForObject("/localres/none.js", String.class);
		assertEquals("[/caller/date, /caller/required, /aaa]", AllPathsInterceptor.seen.toString());
		// The path-bound interceptor saw only /caller/required, not /caller/date or /aaa.
		assertEquals("[/caller/required]", CallerPathInterceptor.seen.toString());
	}

	@Test
	void pageAnnFillsTheModel() {
		String model = rest.getForObject("/caller/pageAnn?limit=10&page=2&field=name&order=desc&q=x", String.class);
		// The request parameter field fills filed, q lands in paras, and limit and page become
		// numbers. The keys come out in alphabetical order.
		assertEquals("{\"filed\":\"name\",\"limit\":10,\"order\":\"desc\",\"page\":2,\"paras\":{\"q\":\"x\"}}", model);
		// A non-numeric limit ends in a 500 status, not a validation message.
		assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, rest.getForEntity("/caller/pageAnn?limit=ten", String.class).getStatusCode());
	}

	@Test
	void dateParametersBind() throws Exception {
		// Both the date-only and the date-time forms bind. The endpoint returns epoch
		// milliseconds, compared with DateKit parsing in the same default time zone.
		assertEquals(String.valueOf(DateKit.parse("2024-01-02", "yyyy-MM-dd").getTime()),
				rest.getForObject("/caller/date?d=2024-01-02", String.class));
		assertEquals(String.valueOf(DateKit.parse("2024-01-02 03:04:05", "yyyy-MM-dd HH:mm:ss").getTime()),
				rest.getForObject("/caller/date?d=2024-01-02 03:04:05", String.class));
		// An empty value binds to null.
		assertEquals("null", rest.getForObject("/caller/date?d=", String.class));
	}

	@Test
	void logAnnReportsBeforeTheCall(@Autowired LoggedService service, CapturedOutput output) {
		service.plain(1, "abc");
		// The log line shows the method name with its arguments joined by commas. template fills a
		// message pattern instead, and keyed adds its key to the arrow header line.
		assertTrue(output.getOut().contains("Method      : plain(1,abc)"));
		service.template(2, "tea");
		assertTrue(output.getOut().contains("Method      : template(user 2 buys tea)"));
		service.keyed(3);
		assertTrue(output.getOut().contains("↓↓↓↓↓↓(orderLog)") && output.getOut().contains("Method      : keyed(3)"));
	}

	@Test
	void taskAnnRunsForActiveProfilesOnly() throws Exception {
		// Waiting just over two seconds lets the every-second task run at least once, while the
		// task for an inactive profile must still show zero runs.
		Thread.sleep(2100);
		assertTrue(EverySecondTask.runs.get() > 0);
		assertEquals(0, OtherProfileTask.runs.get());
	}

	@Test
	void uploadsAreLimitedTo10Mb() {
		// A 1024-byte file is accepted, and the endpoint echoes its size.
		assertEquals("1024", rest.postForObject("/caller/upload", file(1024), String.class));
		try {
			// An 11 MB body exceeds the 10 MB limit. Either a non-200 status or an exception
			// during sending makes the test pass.
			assertNotEquals(HttpStatus.OK, rest.postForEntity("/caller/upload", file(11 * 1024 * 1024), String.class).getStatusCode());
		} catch (Exception refusedWhileSending) {
			// the server closed the connection on the oversized body
		}
	}

	private LinkedMultiValueMap<String, Object> file(int size) {
		LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
		// The anonymous subclass gives the resource a filename, without which the multipart
		// converter would not send it as a file part.
		form.add("file", new ByteArrayResource(new byte[size]) {
			@Override
			public String getFilename() {
				return "f.bin";
			}
		});
		return form;
	}

	@Test
	void errorsAreJson() {
		// The exception message boom and the missing-parameter message both appear in the JSON
		// body, while an unknown path gives a plain 404.
		assertTrue(rest.getForObject("/caller/fail", String.class).contains("\"message\":\"boom\""));
		assertTrue(rest.getForObject("/caller/required", String.class).contains("\"message\":\"参数name错误\""));
		assertEquals(HttpStatus.NOT_FOUND, rest.getForEntity("/nope", String.class).getStatusCode());
	}

	@Test
	void validSingleMinComparesTheNumber() {
		// n=10 passes and is echoed back. n=2 fails, and so does the non-numeric abc, with the
		// same message.
		assertEquals("10", rest.getForObject("/caller/min?n=10", String.class));
		assertTrue(rest.getForObject("/caller/min?n=2", String.class).contains("too small"));
		assertTrue(rest.getForObject("/caller/min?n=abc", String.class).contains("too small"));
	}

	@Test
	void answersAreWrittenByTheKitsConverter() {
		// The exact body shows the success property and no data key, so a null data is left out of
		// the output.
		assertEquals("{\"code\":\"300\",\"message\":\"不能为空\",\"success\":false}", rest.getForObject("/aaa", String.class));
		// A date field is written as epoch milliseconds.
		assertEquals("{\"at\":1704164645000}", rest.getForObject("/caller/stamped", String.class));
		// A plain string comes back unquoted.
		assertEquals("a", rest.getForObject("/caller/required?name=a", String.class));
	}

	@Test
	void coreListenerLogsStartAndShutsEhcacheDown(@TempDir Path dir, CapturedOutput output) {
		// Events are sent to the listener by hand rather than by restarting the context.
		CoreListener listener = ctx.getBean(CoreListener.class);
		listener.onApplicationEvent(new ApplicationReadyEvent(new SpringApplication(), null, ctx, null));
		assertTrue(output.getOut().contains("==>应用已启动完成"));
		CacheManager shared = CacheKit.cacheManager();
		// A separate CacheManager with its own temporary disk store, so shutting it down leaves
		// the shared manager used by other tests running.
		CacheManager own = new CacheManager(new net.sf.ehcache.config.Configuration().name("listenerTest")
				.diskStore(new DiskStoreConfiguration().path(dir.toString())));
		// CacheKit's static field is swapped by reflection so the close event shuts down own, and
		// the finally block restores shared even if the event throws.
		ReflectUtil.setFieldValue(CacheKit.class, "cacheManager", own);
		try {
			listener.onApplicationEvent(new ContextClosedEvent(ctx));
		} finally {
			ReflectUtil.setFieldValue(CacheKit.class, "cacheManager", shared);
		}
		// The close event shut down the manager CacheKit held at the time, and it logged the
		// shutdown line.
		assertEquals(Status.STATUS_SHUTDOWN, own.getStatus());
		assertTrue(output.getOut().contains("==>应用关闭"));
	}

	@Test
	void corsHeaders() throws Exception {
		// The raw HttpClient sends an OPTIONS preflight with arbitrary Origin and
		// Access-Control-Request-Method headers.
		HttpClient client = HttpClient.newHttpClient();
		HttpResponse<String> preflight = client.send(HttpRequest.newBuilder(URI.create("http://localhost:8080/aaa"))
				.method("OPTIONS", HttpRequest.BodyPublishers.noBody()).header("Origin", "http://other.example")
				.header("Access-Control-Request-Method", "PUT").build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(200, preflight.statusCode());
		assertEquals("*", preflight.headers().firstValue("Access-Control-Allow-Origin").get());
		// The preflight lists five methods and a max age of 3600 seconds.
		assertEquals("GET,POST,DELETE,PUT,PATCH", preflight.headers().firstValue("Access-Control-Allow-Methods").get());
		assertEquals("3600", preflight.headers().firstValue("Access-Control-Max-Age").get());
		HttpResponse<String> get = client.send(HttpRequest.newBuilder(URI.create("http://localhost:8080/aaa?aaa=1"))
				.header("Origin", "http://other.example").build(), HttpResponse.BodyHandlers.ofString());
		// A normal GET also gets the wildcard origin, with no credentials header.
		assertEquals("*", get.headers().firstValue("Access-Control-Allow-Origin").get());
		assertFalse(get.headers().firstValue("Access-Control-Allow-Credentials").isPresent());
	}
}
