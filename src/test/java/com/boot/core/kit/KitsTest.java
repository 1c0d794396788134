/*
 * Unit checks of small helpers, run without the application context. They cover the JSON kits with
 * their type-tagged Redis form, pinyin conversion, phone masking, BeetlSQL name conversion and
 * table function, WeChat message parsing, text rendering and LogKit output. Several checks run a
 * helper's main method and inspect console output captured by OutputCaptureExtension.
 */
package com.boot.core.kit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.boot.core.kit.json.JacksonKit;
import com.boot.core.kit.json.MyJsonFactory;
import com.boot.core.plugin.beetlsql.MysqlNameConversion;
import com.boot.core.plugin.beetlsql.Paras;
import com.boot.core.plugin.beetlsql.TableAnn;
import com.boot.core.plugin.beetlsql.TableFunction;
import com.boot.core.plugin.ip2region.test.TestUtil;
import com.boot.core.plugin.pinyin.PinyinUtil;
import com.boot.core.plugin.weixin.Render;
import com.boot.core.plugin.weixin.sdk.msg.in.event.InFollowEvent;
import com.boot.core.plugin.wxaapp.msg.JsonMsgParser;
import com.boot.core.plugin.wxaapp.msg.bean.WxaTextMsg;
import com.boot.core.test.TestJson;
import com.boot.core.test.vo.TestVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.beetl.core.exception.BeetlException;
import org.beetl.sql.core.annotatoin.Table;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.mock.web.MockHttpServletResponse;

@ExtendWith(OutputCaptureExtension.class)
class KitsTest {

	/**
	 * Checks a plain JSON round trip, then the Redis form. That form embeds the class name, so
	 * parsing it as Object still yields a TestVo.
	 */
	private void roundTrip(MyJsonFactory json) {
		TestVo vo = new TestVo();
		vo.setNo("n1");
		assertEquals("n1", json.parseObject(json.toJsonString(vo), TestVo.class).getNo());
		String stored = json.redisString(vo);
		assertTrue(stored.contains(TestVo.class.getName()), stored);
		assertEquals("n1", ((TestVo) json.redisParse(stored, Object.class)).getNo());
	}

	@Test
	void jsonKits() {
		TestVo vo = new TestVo();
		vo.setNo("n1");
		assertEquals("n1", JsonKit.parse(JsonKit.toString(vo), TestVo.class).getNo());
		assertEquals("n1", ((TestVo) JsonKit.redisParse(JsonKit.redisString(vo), Object.class)).getNo());
		JacksonKit jackson = new JacksonKit();
		roundTrip(jackson);
		List<HttpMessageConverter<?>> converters = new ArrayList<>();
		// The kit adds its Jackson converter at the head of the given list.
		jackson.httpMessageConverter(converters);
		assertTrue(converters.get(0) instanceof MappingJackson2HttpMessageConverter);
	}

	@Test
	void pinyin(CapturedOutput output) {
		// Syllables are joined with the given separator; getAllFirstLetter keeps only each
		// syllable's first letter.
		assertEquals("ni,hao,shi,jie", PinyinUtil.getPinYin("你好世界", ","));
		assertEquals("nhsj", PinyinUtil.getAllFirstLetter("你好世界"));
		PinyinUtil.main(null);
		assertTrue(output.getOut().startsWith("nhsj\nx\nN\n"), output.getOut());
	}

	@Test
	void smallUtilities(CapturedOutput output) {
		// Masking keeps the first three and last four digits: 130 + **** + 0000. With false, the
		// number is returned unchanged.
		assertEquals("130****0000", TelUtil.desensitization("13000000000", true));
		assertEquals("13000000000", TelUtil.desensitization("13000000000", false));
		TestUtil.main(null);
		assertTrue(output.getOut().contains("4294967040"));
		TestJson.main(null);
		// TestJson prints the plain JSON and then the @type-tagged form on the next line.
		assertTrue(output.getOut().contains("{\"no\":\"aa\"}\n{\"@type\":\"com.boot.core.test.vo.TestVo\",\"no\":\"aa\"}"), output.getOut());
	}

	/**
	 * Carries both annotations; the expected ann_table shows TableAnn wins over Table.
	 */
	@TableAnn("ann_table")
	@Table(name = "beetl_table")
	static class Annotated {
	}

	@Table(name = "beetl_table")
	static class BeetlAnnotated {
	}

	@Test
	void mysqlNameConversion() {
		MysqlNameConversion nc = new MysqlNameConversion();
		// Property names become lowercase with an _f suffix. For bean types the suffix is stripped
		// again, but for a HashMap the column name is kept as is.
		assertEquals("username_f", nc.getColName(TestVo.class, "userName"));
		assertEquals("name", nc.getPropertyName(Paras.class, "name_f"));
		assertEquals("name", nc.getPropertyName(TestVo.class, "name_f"));
		assertEquals("name_f", nc.getPropertyName(HashMap.class, "name_f"));
		assertEquals("ann_table", nc.getTableName(Annotated.class));
		assertEquals("beetl_table", nc.getTableName(BeetlAnnotated.class));
		// With no annotation, the table name is the lowercased simple class name.
		assertEquals("testvo", nc.getTableName(TestVo.class));
		assertEquals("t", new TableFunction().call(new Object[] {"t", "u"}, null));
		// TableFunction returns its first argument and throws a BeetlException when given none.
		assertThrows(BeetlException.class, () -> new TableFunction().call(new Object[0], null));
	}

	@Test
	void weChatMessages() {
		// The parser chooses WxaTextMsg from MsgType text. The MsgId 123456789012 exceeds the int
		// range and must come back intact.
		WxaTextMsg msg = (WxaTextMsg) new JsonMsgParser().parser("{\"ToUserName\":\"to\",\"FromUserName\":\"from\","
				+ "\"CreateTime\":1700000000,\"MsgType\":\"text\",\"Content\":\"hi\",\"MsgId\":123456789012}");
		assertEquals("to|from|1700000000|text|hi|123456789012", String.join("|", msg.getToUserName(), msg.getFromUserName(),
				msg.getCreateTime().toString(), msg.getMsgType(), msg.getContent(), msg.getMsgId().toString()));
		InFollowEvent event = new InFollowEvent("to", "from", 1, InFollowEvent.EVENT_INFOLLOW_SUBSCRIBE);
		assertEquals("to|from|1|subscribe", String.join("|", event.getToUserName(), event.getFromUserName(),
				event.getCreateTime().toString(), event.getEvent()));
	}

	@Test
	void renderAndLogKit(CapturedOutput output) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		Render.text(response, "plain text");
		assertEquals("plain text", response.getContentAsString());
		LogKit.info("infoTitle", "info message");
		LogKit.error("errorTitle", "error message");
		// LogKit prints a header with the title followed by the caller's class, method and source
		// file position.
		assertTrue(output.getOut().contains("↓↓↓↓↓↓(infoTitle)\nClass  :com.boot.core.kit.KitsTest.renderAndLogKit(KitsTest.java:"));
		assertTrue(output.getOut().contains("Message:error message"));
	}
}
