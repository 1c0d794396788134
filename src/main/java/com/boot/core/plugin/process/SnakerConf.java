/*
 * Wires a Snaker workflow engine into a Spring context backed by the application's DataSource. One
 * SpringJdbcAccess is built from that DataSource, and each of the five engine services receives
 * that same instance, so they all read and write through one connection source. The
 * SpringSnakerEngine bean then takes those five services, which means Spring must create the
 * access bean and the services before the engine. The other beans supply the expression evaluator,
 * access strategy and Completion implementation as separate beans.
 */
package com.boot.core.plugin.process;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.snaker.engine.Completion;
import org.snaker.engine.SnakerEngine;
import org.snaker.engine.core.ManagerService;
import org.snaker.engine.core.OrderService;
import org.snaker.engine.core.ProcessService;
import org.snaker.engine.core.QueryService;
import org.snaker.engine.core.TaskService;
import org.snaker.engine.impl.GeneralAccessStrategy;
import org.snaker.engine.impl.GeneralCompletion;
import org.snaker.engine.spring.SpelExpression;
import org.snaker.engine.spring.SpringJdbcAccess;
import org.snaker.engine.spring.SpringSnakerEngine;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.support.lob.DefaultLobHandler;

/**
 * Everything here applies only when the Snaker engine classes are on the classpath; otherwise none
 * of these beans is registered.
 */
@Configuration
@ConditionalOnClass(SnakerEngine.class)
public class SnakerConf {


    private static final Log log = LogFactory.getLog(SnakerConf.class);

    @Bean
    public SpringJdbcAccess springJdbcAccess(@Autowired DataSource ds) {
        SpringJdbcAccess springJdbcAccess = new SpringJdbcAccess();
        springJdbcAccess.setDataSource(ds);
        // DefaultLobHandler lets the JDBC access read and write large-object columns through
        // standard JDBC calls.
        springJdbcAccess.setLobHandler(new DefaultLobHandler());
        return springJdbcAccess;
    }

    @Bean
    public SpringSnakerEngine springSnakerEngine(@Autowired ManagerService ms, @Autowired ProcessService ps, @Autowired OrderService os, @Autowired TaskService ts, @Autowired QueryService qs) {
        SpringSnakerEngine springSnakerEngine = new SpringSnakerEngine();
        springSnakerEngine.setOrderService(os);
        springSnakerEngine.setManagerService(ms);
        springSnakerEngine.setProcessService(ps);
        springSnakerEngine.setTaskService(ts);
        springSnakerEngine.setQueryService(qs);
        return springSnakerEngine;
    }

    @Bean
    public ManagerService managerService(@Autowired SpringJdbcAccess springJdbcAccess) {
        ManagerService ms = new ManagerService();
        ms.setAccess(springJdbcAccess);
        return ms;
    }

    @Bean
    public ProcessService processService(@Autowired SpringJdbcAccess springJdbcAccess) {
        ProcessService ps = new ProcessService();
        ps.setAccess(springJdbcAccess);
        return ps;
    }

    @Bean
    public OrderService orderService(@Autowired SpringJdbcAccess springJdbcAccess) {
        OrderService orderService = new OrderService();
        orderService.setAccess(springJdbcAccess);
        return orderService;
    }

    @Bean
    public TaskService taskService(@Autowired SpringJdbcAccess springJdbcAccess) {
        TaskService taskService = new TaskService();
        taskService.setAccess(springJdbcAccess);
        return taskService;
    }

    @Bean
    public QueryService queryService(@Autowired SpringJdbcAccess springJdbcAccess) {
        QueryService qs = new QueryService();
        qs.setAccess(springJdbcAccess);
        return qs;
    }

    @Bean
    public SpelExpression spelExpression() {
        return new SpelExpression();
    }

    @Bean
    public GeneralAccessStrategy generalAccessStrategy() {
        return new GeneralAccessStrategy();
    }

    @Bean
    public Completion completion() {
        return new GeneralCompletion();
    }

}
