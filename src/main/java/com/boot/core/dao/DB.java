package com.boot.core.dao;

import com.boot.core.dao.activerecord.Record;

import java.util.List;
import java.util.Map;

public interface DB {
	/**
	 * sql查询
	 * @param sql
	 * @param paras
	 * @return
	 */
	List<Map<String, Object>> query(String sql, Object... paras);
	/**
	 * 直接用beetlsql,传递sqlid
	 * @param beetlSql
	 * @param paras
	 * @return
	 */
	List<Map<String, Object>> query(String beetlSql, Map paras);

	/**
	 * 根据主键查询单条数据
	 * @param idValue
	 * @param tablename
	 * @return
	 */
	Record findById(Object idValue, String tablename);

	/**
	 * 根据主键查询单条数据 自定义字段
	 * @param idValue
	 * @param tablename
	 * @param filter_column
	 * @return
	 */
	Record findById(Object idValue, String tablename, String filter_column);

	/**
	 * 根据主键查询单条数据 自定义主键名称和字段
	 * @param idValue
	 * @param primary_key
	 * @param tablename
	 * @param filter_column
	 * @return
	 */
	Record findById(Object idValue, String primary_key, String tablename, String filter_column);

	/**
	 * sql查询
	 * @param sql
	 * @param paras
	 * @return
	 */
	Record findFirst(String sql, Object... paras);

	/**
	 * 直接用beetlsql,传递sqlid
	 * @param sqlid
	 * @param paras
	 * @return
	 */
	Record findFirst(String sqlid, Map paras);

	/**
	 * @param sql
	 * @param paras
	 * @return
	 */
	List<Record> find(String sql, Object... paras);

	/**
	 * 直接用beetlsql,传递sqlid
	 * @param beetlSql
	 * @param paras
	 * @return
	 */
	List<Record> find(String beetlSql, Map paras);

	/**
	 * @param tableName
	 * @param sql
	 * @param paras 参数值
	 * @return 受影响的行数
	 */
	int update(String tableName, String sql, Object... paras);

	/**
	 * 记录是否被修改
	 * @param record
	 * @return
	 */
	boolean update(String tableName, Record record);

	/**
	 * 记录是否被修改
	 * @param primary_key
	 * @param record
	 * @return
	 */
	boolean update(String tableName, String primary_key, Record record);

	/**
	 * 删除记录
	 * @param tableName
	 * @param id
	 * @return
	 */
	boolean deleteById(String tableName, Object id);

	/**
	 * 删除记录
	 * @param tableName
	 * @param record
	 * @return
	 */
	boolean delete(String tableName, Record record);

	/**
	 * 删除记录
	 * @param tableName
	 * @param primary_key
	 * @param id
	 * @return
	 */
	boolean deleteById(String tableName, String primary_key, Object id);

	/**
	 * 删除记录
	 * @param tableName
	 * @param primary_key
	 * @param record
	 * @return
	 */
	boolean delete(String tableName, String primary_key, Record record);

	/**
	 * 保存记录
	 * @param tableName
	 * @param record
	 * @return
	 */
	boolean save(String tableName, Record record);

	/**
	 * 保存记录
	 * @param tableName
	 * @param primary_key
	 * @param record
	 * @return
	 */
	boolean save(String tableName, final String primary_key, Record record);


	/**
	 * <p>Helper method to execute many sql update statements in one batch.
	 * @param sqls 
	 * @throws Exception
	 */
	public int[] executeBatch(List<String> sqls)throws Exception;

}
