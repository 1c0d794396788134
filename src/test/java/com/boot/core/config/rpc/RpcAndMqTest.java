/*
 * Checks remote calls and messaging end to end: zbus RPC through an injected consumer and through
 * /caller HTTP endpoints, mapping of failures to JSON, zbus topics, Dubbo, xxl-mq and RabbitMQ.
 * The zbus broker is queried at localhost:15555. xxl-mq instead talks to a stub admin on port
 * 18090 and runs in its own small Spring context. Asynchronous results are polled through waitFor.
 */
package com.boot.core.config.rpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.boot.core.AppTest;
import com.boot.core.config.mq.XxlMq;
import com.boot.core.config.mq.XxlMqConf;
import com.boot.core.config.mq.ZbusMq;
import com.boot.core.json.JsonResult;
import com.boot.core.test.caller.CallerBeans.EchoConsumer;
import com.boot.core.test.caller.EchoService;
import com.xxl.mq.client.message.XxlMqMessage;

import io.zbus.mq.Message;
import io.zbus.mq.MqClient;
import io.zbus.transport.EventLoop;

import java.util.Collections;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;

import xxlmqadmin.XxlMqAdminStub;

@ExtendWith(OutputCaptureExtension.class)
class RpcAndMqTest extends AppTest {

	/**
	 * Polls up to 100 times with 100 ms pauses, about ten seconds, and stops early once done
	 * holds. The final assertion fails the test if the condition never became true.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	void zbusRpcFillsRpcRefFields(@Autowired EchoConsumer consumer) {
		// The consumer's echoService field must already be filled with a working remote proxy when
		// the bean is injected.
		assertEquals("echo hi", consumer.echoService.echo("hi"));
		assertEquals("echo web", rest.getForObject("/caller/rpc?text=web", String.class));
	}

	@Test
	void rpcAndMqExceptionsBecomeJson() {
		// Provider and mq failures must reach the HTTP caller as JSON bodies carrying the error
		// message.
		assertTrue(rest.getForObject("/caller/rpcFail?text=x", String.class).contains("\"message\":\"provider failed: x\""));
		assertTrue(rest.getForObject("/caller/mqFail", String.class).contains("\"message\":\"mq好像出现问题了?\""));
	}

	@Test
	void zbusMqDeclaresMissingTopicsAndPublishes() throws Exception {
		// The nanoTime suffix gives each run fresh topics, so queue depths start at zero. Two
		// pushes leave depth 2 on the first topic, and one async push leaves depth 1 on the
		// second.
		String topic = "zbusTopic" + System.nanoTime();
		assertNotNull(ZbusMq.push(topic, "body1"));
		assertNotNull(ZbusMq.push(topic, Collections.singletonMap("k", "v")));
		CompletableFuture<Message> async = new CompletableFuture<>();
		ZbusMq.pushAsync(topic + "a", "body3", async::complete);
		// The push callback completes the future, and the broker status must be 200 within five
		// seconds.
		assertEquals(200, (int) async.get(5, TimeUnit.SECONDS).getStatus());

		MqClient client = new MqClient("localhost:15555", new EventLoop());
		try {
			assertEquals(2, client.queryTopic(topic).messageDepth);
			assertEquals(1, client.queryTopic(topic + "a").messageDepth);
		} finally {
			client.close();
		}
	}

	@Test
	void dubboExportsProvidersForDirectCalls() {
		assertEquals("echo d", new RpcDubbo(null, "hmq").get("hmq", EchoService.class).echo("d"));
	}

	@Test
	void xxlMqDeliversToTheAdmin() throws Exception {
		// The stub admin collects the messages it receives. mq.address points the separate context
		// at it, the try-with-resources block closes that context, and finally stops the stub.
		XxlMqAdminStub admin = new XxlMqAdminStub().start(18090);
		try (AnnotationConfigApplicationContext xxl = new AnnotationConfigApplicationContext()) {
			xxl.getEnvironment().getPropertySources().addFirst(
					new MapPropertySource("mq", Collections.singletonMap("mq.address", "http://localhost:18090")));
			xxl.register(XxlMqConf.class);
			xxl.refresh();
			// later is one minute ahead, and only the delayed pushes must carry it as their effect
			// time.
			Date later = new Date(System.currentTimeMillis() + 60000);
			XxlMq.push("topic.text", "t");
			XxlMq.push("topic.bean", (Object) Collections.singletonMap("k", "v"));
			XxlMq.push("topic.later", "l", later);
			XxlMq.push("topic.retry", "r", 3);
			XxlMq.push(new XxlMqMessage("topic.message", "m"));
			XxlMq.broadcast("topic.all", "b");
			XxlMq.broadcast("topic.all", "bl", later);
			waitFor(() -> admin.messages.size() == 7);
			// Sorting by data gives the expected order b, bl, l, m, r, t and then {"k":"v"}, since
			// '{' sorts after every lowercase letter. Only the retry push has a count of 3.
			String sent = admin.messages.stream().sorted((a, b) -> a.getData().compareTo(b.getData()))
					.map(m -> m.getTopic() + ":" + m.getData() + ":" + m.getRetryCount() + ":" + m.getEffectTime().equals(later))
					.collect(Collectors.joining(","));
			assertEquals("topic.all:b:0:false,topic.all:bl:0:true,topic.later:l:0:true,topic.message:m:0:false,"
					+ "topic.retry:r:3:false,topic.text:t:0:false,topic.bean:{\"k\":\"v\"}:0:false", sent);
		} finally {
			admin.stop();
		}
	}

	@Test
	void rabbitDemoQueues(@Autowired RabbitTemplate rabbitTemplate, CapturedOutput output) throws Exception {
		rabbitTemplate.convertAndSend("demoQueue", "hello rabbit");
		rabbitTemplate.convertAndSend("persistenceQuery", JsonResult.success("stored"));
		// demoQueue must log both a receipt and a processing failure for the same body, and
		// persistenceQuery must log the JsonResult as JSON together with an acknowledgement.
		waitFor(() -> output.getOut().contains("[demoQueue] recieved message: hello rabbit")
				&& output.getOut().contains("消息处理失败: (Body:'hello rabbit'")
				&& output.getOut().contains("[persistenceQuery] recieved message: {\"code\":\"200\",\"data\":\"stored\"")
				&& output.getOut().contains("ack: true"));
	}
}
