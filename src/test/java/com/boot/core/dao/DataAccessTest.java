/*
 * Runs the data-access layer against the shared database. It covers Jdbc record CRUD, batches and
 * query caching, BeetlSQL sql files and bean mapping, Trans transactions, MyBatis-Plus mappers,
 * PojoKit entity generation and the Snaker workflow engine. Every test starts from a newly
 * recreated jdbc_t table; batch_t, test_user and the wf_ tables are set up inside the tests that
 * use them. The SQL used (auto_increment, foreign_key_checks, schema-mysql.sql) is MySQL-specific.
 * The PojoKit and Snaker tests build their own short-lived Spring context or connection.
 */
package com.boot.core.dao;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.exceptions.ExceptionUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.boot.core.AppTest;
import com.boot.core.config.db.beetl.BeetlSession;
import com.boot.core.config.db.mybatis.MyBatisSession;
import com.boot.core.config.trans.Trans;
import com.boot.core.config.util.BeanUtil;
import com.boot.core.dao.activerecord.Record;
import com.boot.core.dao.impl.Jdbc;
import com.boot.core.json.JsonResult;
import com.boot.core.plugin.beetlsql.PojoKit;
import com.boot.core.plugin.process.SnakerConf;
import com.boot.core.test.mybatis.UserMapper;
import com.boot.core.test.vo.TestUser;
import com.zaxxer.hikari.HikariDataSource;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.snaker.engine.access.QueryFilter;
import org.snaker.engine.entity.Order;
import org.snaker.engine.entity.Task;
import org.snaker.engine.spring.SpringSnakerEngine;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DelegatingDataSource;
import org.springframework.jdbc.datasource.init.ScriptUtils;
import org.springframework.transaction.support.TransactionTemplate;

@ExtendWith(OutputCaptureExtension.class)
class DataAccessTest extends AppTest {
	@Autowired
	JdbcTemplate jdbcTemplate;
	Jdbc db = Jdbc.api();

	@BeforeEach
	void table() {
		jdbcTemplate.execute("drop table if exists jdbc_t");
		jdbcTemplate.execute("create table jdbc_t (id_f int auto_increment primary key, name_f varchar(50), age_f int)");
	}

	private Record save(String name, int age) {
		Record record = new Record().set("name_f", name).set("age_f", age);
		// save must write the generated id_f back into the record, which later lookups read from
		// it.
		assertTrue(db.save("jdbc_t", record));
		return record;
	}

	@Test
	void jdbcRecords() throws Exception {
		Record ann = save("ann", 30);
		Record bob = save("bob", 40);
		// Consecutive auto-increment ids differ by one, so bob - ann + 1 = 2.
		assertEquals(2L, bob.getLong("id_f") - ann.getLong("id_f") + 1);

		Record found = db.findById(ann.getLong("id_f"), "jdbc_t");
		assertArrayEquals(new String[] {"id_f", "name_f", "age_f"}, found.getColumnNames());
		// Extra trailing arguments limit the selected columns, so only age_f comes back.
		assertEquals("age_f", db.findById(bob.get("id_f"), "jdbc_t", "age_f").getColumnNames()[0]);
		// This form looks up by a chosen key column: the value bob matched against name_f,
		// selecting only name_f.
		assertEquals("bob", db.findById("bob", "name_f", "jdbc_t", "name_f").get("name_f"));
		assertEquals("bob", db.findFirst("select * from jdbc_t where age_f > ?", 35).get("name_f"));
		assertEquals(2, db.find("select * from jdbc_t").size());
		assertEquals(40, db.query("select age_f from jdbc_t where name_f = ?", "bob").get(0).get("age_f"));

		found.set("age_f", 31);
		assertTrue(db.update("jdbc_t", found));
		// The string form of update takes the SET clause and WHERE condition with bound values and
		// returns the affected row count.
		assertEquals(1, db.update("jdbc_t", "name_f = ? where age_f = ?", "ann2", 31));
		assertEquals("ann2", db.findById(ann.get("id_f"), "jdbc_t").get("name_f"));

		assertTrue(db.delete("jdbc_t", found));
		assertTrue(db.deleteById("jdbc_t", bob.get("id_f")));
		// Deleting an id that is already gone returns false instead of throwing.
		assertFalse(db.deleteById("jdbc_t", bob.get("id_f")));
		assertNull(db.findById(bob.get("id_f"), "jdbc_t"));

		int[] counts = db.executeBatch(Arrays.asList("insert into jdbc_t (name_f) values ('c')", "update jdbc_t set age_f = 9"));
		// Only row c is left by now, so the update touches exactly one row and both counts are 1.
		assertArrayEquals(new int[] {1, 1}, counts);
		Record given = new Record().set("id_f", 500).set("name_f", "dan");
		assertTrue(db.save("jdbc_t", given));
		// An id given by the caller is kept rather than replaced by a generated one.
		assertEquals(500L, given.getLong("id_f"));
		assertEquals("dan", db.findById(500, "jdbc_t").get("name_f"));

		List<Map<String, Object>> first = db.queryCache("select * from jdbc_t", "jdbcCacheKey");
		jdbcTemplate.execute("delete from jdbc_t");
		// The second call returns the very same list even though the rows were deleted, so results
		// are served from cache under jdbcCacheKey.
		assertSame(first, db.queryCache("select * from jdbc_t", "jdbcCacheKey"));
	}

	@Test
	void beetlSqlFilesAndBeans() {
		// BeetlSession and BeanUtil hand out one shared SqlManager.
		assertSame(BeetlSession.sqlApi(), BeanUtil.getSqlManager());
		save("ann", 30);
		save("bob", 40);
		Map<String, Object> paras = Collections.singletonMap("age", 35);
		// jdbcTest.byAge names an entry in the sql files. With age 35 only bob (40) matches.
		assertEquals("bob", db.query("jdbcTest.byAge", paras).get(0).get("name_f"));
		assertEquals("bob", db.find("jdbcTest.byAge", paras).get(0).get("name_f"));
		assertEquals("ann", db.query("jdbcTest.byTable", Collections.singletonMap("name", "jdbc_t")).get(0).get("name_f"));
		// Calling the noTable entry without its parameter must fail with a message containing 参数错误
		// somewhere in the cause chain.
		Exception noTable = assertThrows(Exception.class, () -> db.query("jdbcTest.noTable", new HashMap<>()));
		assertTrue(ExceptionUtil.stacktraceToString(noTable).contains("参数错误"));
		// Columns name_f and age_f are mapped onto Person's name and age.
		List<Person> people = db.execute("select * from jdbc_t where age_f < ?", Person.class, 35);
		assertEquals("ann", people.get(0).getName());
		assertEquals(30, people.get(0).getAge());
	}

	@Test
	void transactionCommitsOrRollsBack() {
		// A success result commits, an error result rolls back, and an exception rolls back and is
		// returned as a result with message 错误. Only the kept row remains, so the count is 1.
		assertTrue(Trans.tx(() -> JsonResult.success(save("kept", 1))).isSuccess());
		Trans.tx(() -> {
			save("undone", 2);
			return JsonResult.errorMessage("no");
		});
		JsonResult thrown = Trans.tx(() -> {
			save("thrown", 3);
			throw new IllegalStateException("fails");
		});
		assertEquals("错误", thrown.getMessage());
		assertEquals(1, db.find("select * from jdbc_t").size());

		TransactionTemplate shared = BeanUtil.getBean("transactionTemplate");
		// Passing a timeout and read-only flag must not alter the shared transactionTemplate bean,
		// which keeps timeout -1 and read-write.
		Trans.tx(5, true, () -> JsonResult.success(null));
		assertEquals(-1, shared.getTimeout());
		assertFalse(shared.isReadOnly());
	}

	@Test
	void failedBatchRollsBackAndReturnsItsConnection(@Autowired HikariDataSource dataSource) {
		jdbcTemplate.execute("create table if not exists batch_t (name_f varchar(50))");
		int active = dataSource.getHikariPoolMXBean().getActiveConnections();
		for (int i = 0; i < 2; i++) {
			// Each failing batch must roll back its first insert and give back its connection.
			// Running it twice makes a leak show as a higher active count.
			assertThrows(SQLException.class, () -> db.executeBatch(Arrays.asList("insert into batch_t values ('b')", "insert into no_such_t values (1)")));
		}
		assertEquals(active, dataSource.getHikariPoolMXBean().getActiveConnections());
		assertEquals(0, db.find("select * from batch_t").size());
	}

	@Test
	void myBatisPlusMapper() {
		jdbcTemplate.execute("drop table if exists test_user");
		jdbcTemplate.execute("create table test_user (id_f int auto_increment primary key, name_f varchar(50))");
		for (String name : new String[] {"a", "b", "c"}) {
			jdbcTemplate.update("insert into test_user (name_f) values (?)", name);
		}
		UserMapper mapper = MyBatisSession.mapper(UserMapper.class);
		// After three inserts into the new table, the highest id belongs to c.
		int max = mapper.selectMaxId();
		assertEquals("c", mapper.selectById(max).getName());
		// Page 1 with size 2 over three rows returns two records and a total of 3.
		Page<TestUser> page = mapper.selectPage(new Page<>(1, 2), null);
		assertEquals(2, page.getRecords().size());
		assertEquals(3, page.getTotal());
		for (int i = 0; i < 12; i++) {
			// Repeated mapper lookups must each give a working mapper returning the same result.
			assertEquals(max, MyBatisSession.mapper(UserMapper.class).selectMaxId());
		}
	}

	@Test
	void pojoKitPrintsAndWritesEntities(@TempDir Path dir, CapturedOutput output) throws Exception {
		save("ann", 30);
		// PojoKit opens its own connection to the test database and reads table metadata from it.
		PojoKit pojoKit = new PojoKit("localhost", "test", "root", "");
		pojoKit.print("jdbc_t");
		assertTrue(output.getOut().contains("private String name"));
		Files.createDirectories(dir.resolve("src/main/java"));
		String userDir = System.getProperty("user.dir");
		// createJavaFile writes under user.dir/src/main/java, so user.dir points at the temp
		// directory and is restored in finally.
		System.setProperty("user.dir", dir.toString());
		try {
			pojoKit.createJavaFile("com.demo.entity", "", new String[] {"jdbc_t"});
		} finally {
			System.setProperty("user.dir", userDir);
		}
		String source = new String(Files.readAllBytes(dir.resolve("src/main/java/com/demo/entity/jdbc_t.java")));
		// The file is named after the table, and age_f becomes an Integer getAge property.
		assertTrue(source.contains("@TableAnn(\"jdbc_t\")") && source.contains("public Integer getAge()"), source);
	}

	@Test
	void snakerEngineStartsAnOrder(@Autowired DataSource dataSource) throws Exception {
		try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
			// Foreign key checks are off while dropping, so the drop order of dependent wf_ tables
			// does not matter, and the schema script then recreates them.
			statement.execute("set foreign_key_checks = 0");
			statement.execute("drop table if exists wf_task_actor, wf_task, wf_cc_order, wf_order, wf_process, "
					+ "wf_hist_task_actor, wf_hist_task, wf_hist_order, wf_surrogate");
			statement.execute("set foreign_key_checks = 1");
			ScriptUtils.executeSqlScript(connection, new ClassPathResource("db/core/schema-mysql.sql"));
		}
		// The minimal process runs start, then task apply (assigned through the apply.operator
		// variable), then end.
		String flow = "<process name=\"leave\" displayName=\"leave\"><start name=\"start\"><transition name=\"t1\" to=\"apply\"/></start>"
				+ "<task name=\"apply\" displayName=\"apply\" assignee=\"apply.operator\"><transition name=\"t2\" to=\"end\"/></task><end name=\"end\"/></process>";
		try (AnnotationConfigApplicationContext snaker = new AnnotationConfigApplicationContext()) {
			// The child context sees only this DataSource, which delegates to the application's
			// pool.
			snaker.registerBean(DataSource.class, () -> new DelegatingDataSource(dataSource));
			snaker.register(SnakerConf.class);
			snaker.refresh();
			SpringSnakerEngine engine = snaker.getBean(SpringSnakerEngine.class);
			String processId = engine.process().deploy(new ByteArrayInputStream(flow.getBytes()));
			Order order = engine.startInstanceById(processId, "tester", new HashMap<>(Collections.singletonMap("apply.operator", "tester")));
			List<Task> tasks = engine.query().getActiveTasks(new QueryFilter().setOrderId(order.getId()));
			// Right after start, the first active task of the new order is apply.
			assertEquals("apply", tasks.get(0).getTaskName());
		}
	}

	/**
	 * Target bean for execute, filled from the name_f and age_f columns.
	 */
	public static class Person {
		private String name;
		private Integer age;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Integer getAge() {
			return age;
		}

		public void setAge(Integer age) {
			this.age = age;
		}
	}
}
