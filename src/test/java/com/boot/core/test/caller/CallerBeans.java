/*
 * Declares Spring beans whose effects can be seen from outside: two request interceptors append
 * each URI they see to static lists, a service marks three methods with LogAnn, a provider and a
 * consumer meet through EchoService, and two tasks bump static counters. All recorded state sits
 * in public static fields, so it can be read without reaching the bean instance that produced it.
 */
package com.boot.core.test.caller;

import cn.hutool.cron.task.Task;

import com.boot.core.annotation.InterceptorAnn;
import com.boot.core.annotation.LogAnn;
import com.boot.core.annotation.RpcProviderAnn;
import com.boot.core.annotation.RpcRef;
import com.boot.core.annotation.TaskAnn;
import com.boot.core.exception.MyException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * A user's beans that the core picks up: interceptors, logged methods, RPC and tasks.
 */
public class CallerBeans {

	@Component
	public static class AllPathsInterceptor extends HandlerInterceptorAdapter {
		/**
		 * Copy-on-write, so concurrent requests can append while a reader iterates; unlike
		 * CallerPathInterceptor it carries no InterceptorAnn.
		 */
		public static final List<String> seen = new CopyOnWriteArrayList<>();

		@Override
		public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
			seen.add(request.getRequestURI());
			// Returning true lets the request go on to its handler.
			return true;
		}
	}

	@Component
	@InterceptorAnn(path = "/caller/**", exclude = "/caller/date")
	public static class CallerPathInterceptor extends HandlerInterceptorAdapter {
		public static final List<String> seen = new CopyOnWriteArrayList<>();

		@Override
		public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
			seen.add(request.getRequestURI());
			return true;
		}
	}

	@Service
	public static class LoggedService {
		@LogAnn
		public String plain(int id, String name) {
			return name;
		}

		/**
		 * The two {} slots line up with the two parameters id and name.
		 */
		@LogAnn(content = "user {} buys {}")
		public String template(int id, String name) {
			return name;
		}

		@LogAnn(isKey = true, title = "orderLog")
		public String keyed(int id) {
			return "k";
		}
	}

	@Component
	@RpcProviderAnn
	public static class EchoProvider implements EchoService {
		@Override
		public String echo(String text) {
			return "echo " + text;
		}

		@Override
		public String fail(String text) {
			// Always throws, with the text appended: fail("x") carries "provider failed: x".
			throw new MyException("provider failed: " + text);
		}
	}

	@Component
	public static class EchoConsumer {
		/**
		 * Public and never assigned here; CallerController reads it directly in rpc and rpcFail.
		 */
		@RpcRef("hmq")
		public EchoService echoService;
	}

	/** same simple name as com.boot.core.test.TestServiceImpl */
	@Component
	public static class TestServiceImpl {
	}

	@Component
	@TaskAnn(pattern = "* * * * * *")
	public static class EverySecondTask implements Task {
		public static final AtomicInteger runs = new AtomicInteger();

		@Override
		public void execute() {
			runs.incrementAndGet();
		}
	}

	@Component
	@TaskAnn(pattern = "* * * * * *", active = "nosuchprofile")
	public static class OtherProfileTask implements Task {
		public static final AtomicInteger runs = new AtomicInteger();

		@Override
		public void execute() {
			runs.incrementAndGet();
		}
	}
}
