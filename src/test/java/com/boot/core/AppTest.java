package com.boot.core;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;

/**
 * Every test runs in this one application context, started as the README starts the program.
 */
@SpringBootTest(classes = SpringbootCoreApplication.class, webEnvironment = WebEnvironment.DEFINED_PORT)
public abstract class AppTest {
	@Autowired
	protected TestRestTemplate rest;
}
