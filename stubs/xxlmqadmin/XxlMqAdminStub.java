package xxlmqadmin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xxl.mq.client.broker.IXxlMqBroker;
import com.xxl.mq.client.message.XxlMqMessage;
import com.xxl.rpc.remoting.net.NetEnum;
import com.xxl.rpc.remoting.provider.XxlRpcProviderFactory;
import com.xxl.rpc.serialize.Serializer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the xxl-mq admin, which no registry serves. It answers the registry HTTP calls the
 * xxl-mq client makes (/api/registry, /api/remove, /api/discovery, /api/monitor) and serves
 * IXxlMqBroker over xxl-rpc on the next port. The broker keeps every message it receives and prints
 * its topic, data, retry count and effect time. Nothing is delivered to consumers.
 *
 * Start: mvn -B -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=xxlmqadmin.XxlMqAdminStub -Dexec.args=18080
 * then run the program with --mq.address=http://localhost:18080
 */
public class XxlMqAdminStub implements IXxlMqBroker {

	public final List<XxlMqMessage> messages = new CopyOnWriteArrayList<>();
	private HttpServer http;
	private XxlRpcProviderFactory rpc;

	public static void main(String[] args) throws Exception {
		new XxlMqAdminStub().start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
	}

	/** admin HTTP on port, the broker on port + 1 */
	public XxlMqAdminStub start(int port) throws Exception {
		rpc = new XxlRpcProviderFactory();
		rpc.initConfig(NetEnum.NETTY, Serializer.SerializeEnum.HESSIAN.getSerializer(), "127.0.0.1", port + 1, null, null, null);
		rpc.addService(IXxlMqBroker.class.getName(), null, this);
		rpc.start();
		String brokerKey = IXxlMqBroker.class.getName();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/api/discovery", exchange -> {
			// only the broker is registered; other keys (consumer groups) have no address
			String body = read(exchange);
			reply(exchange, body.contains(brokerKey)
					? "{\"code\":200,\"data\":{\"" + brokerKey + "\":[\"127.0.0.1:" + (port + 1) + "\"]}}"
					: "{\"code\":200,\"data\":{}}");
		});
		http.createContext("/api/monitor", exchange -> {
			// long poll: nothing ever changes here
			read(exchange);
			try {
				Thread.sleep(30000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			reply(exchange, "{\"code\":200}");
		});
		http.createContext("/api/", exchange -> {
			read(exchange);
			reply(exchange, "{\"code\":200}");
		});
		http.start();
		System.out.println("xxl-mq admin stand-in on http://localhost:" + port + ", broker on " + (port + 1));
		return this;
	}

	public void stop() throws Exception {
		http.stop(0);
		rpc.stop();
	}

	private static String read(HttpExchange exchange) throws IOException {
		return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange exchange, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	@Override
	public int addMessages(List<XxlMqMessage> list) {
		for (XxlMqMessage message : list) {
			messages.add(message);
			System.out.println("xxl-mq message: topic=" + message.getTopic() + ", data=" + message.getData() + ", retryCount="
					+ message.getRetryCount() + ", effectTime=" + message.getEffectTime());
		}
		return list.size();
	}

	@Override
	public List<XxlMqMessage> pullNewMessage(String topic, String group, int consumerRank, int consumerTotal, int pagesize) {
		return new ArrayList<>();
	}

	@Override
	public int lockMessage(long id, String appendLog) {
		return 0;
	}

	@Override
	public int callbackMessages(List<XxlMqMessage> list) {
		return list.size();
	}
}
