/*
 * Holds one result row as column-to-value pairs that keep their insertion order, with chainable
 * setters and typed getters.
 */
package com.boot.core.dao.activerecord;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一行数据，列按查询顺序保存
 */
public class Record implements Serializable {
	private static final long serialVersionUID = 1L;

	private String tableName;

	/**
	 * The LinkedHashMap keeps columns in the order they were set, which is query order when the
	 * record is filled by RecordBuilder.
	 */
	private Map<String, Object> columns = new LinkedHashMap<>();

	public Record tableName(String tableName) {
		this.tableName = tableName;
		return this;
	}

	/**
	 * Returns the live map, so any change made through it alters the record.
	 */
	public Map<String, Object> getColumns() {
		return columns;
	}

	public String[] getColumnNames() {
		return columns.keySet().toArray(new String[columns.size()]);
	}

	public Record set(String column, Object value) {
		columns.put(column, value);
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String column) {
		// This is an unchecked cast: a wrong T fails with ClassCastException at the caller's
		// assignment, not here.
		return (T) columns.get(column);
	}

	public Long getLong(String column) {
		Object value = columns.get(column);
		// Any Number converts; for example, Integer 7 gives 7L. A non-number value throws
		// ClassCastException.
		return value == null ? null : ((Number) value).longValue();
	}
}
