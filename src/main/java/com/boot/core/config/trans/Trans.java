package com.boot.core.config.trans;

import com.boot.core.config.util.BeanUtil;
import com.boot.core.json.JsonResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * @ClassName Trans
 * @Description 事务类
 **/
public class Trans {

	private static final Log log = LogFactory.getLog(Trans.class);

	/**
	 * <B>创建事务处理</B> 事务超时时间默认为60秒
	 * @param event 自定义事件
	 * @return 统一返回状态
	 */
	public static JsonResult tx(final TxEvent event) {
		return tx(60, event);
	}

	/**
	 * <B>创建事务处理</B> 从Spring容器内获取事务模板
	 * @param timeout 事务超时时间，单位为秒
	 * @param event 自定义事件
	 * @return 统一返回状态
	 */
	public static JsonResult tx(final int timeout, final TxEvent event) {
		return tx(timeout, false, event);
	}

	/**
	 * <B>创建事务处理</B> 从Spring容器内获取事务模板
	 * @param timeout 事务超时时间，单位为秒
	 * @param readOnly 是否只读
	 * @param event 自定义事件
	 * @return 统一返回状态
	 */
	public static JsonResult tx(final int timeout, boolean readOnly, final TxEvent event) {
		TransactionTemplate shared = BeanUtil.getBean("transactionTemplate");
		// 复制共享模板后再设置，不改动容器中的单例
		TransactionTemplate transactionTemplate = new TransactionTemplate(shared.getTransactionManager(), shared);
		transactionTemplate.setTimeout(timeout);
		transactionTemplate.setReadOnly(readOnly);
		return transactionTemplate.execute(transactionStatus -> {
			try {
				JsonResult ret = event.run();
				if (!ret.isSuccess()) {
					log.error("事务手动回滚...");
					transactionStatus.setRollbackOnly();// 手动开启事务回滚
				}
				return ret;
			} catch (Exception e) {
				transactionStatus.setRollbackOnly();
				log.error("代码执行出错，事务回滚...", e);
				return JsonResult.errorMessage("错误");
			}
		});
	}
}
