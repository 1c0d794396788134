/*
 * Reads every remaining row of the result set into a new Record keyed by column label, with the
 * columns in result-set order.
 */
package com.boot.core.dao.activerecord;

import com.boot.core.dao.DB;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 把结果集转为Record，每行一个
 */
public class RecordBuilder {

	public static List<Record> build(ResultSet rs, DB db) throws SQLException, InstantiationException, IllegalAccessException {
		List<Record> result = new ArrayList<>();
		ResultSetMetaData metaData = rs.getMetaData();
		int count = metaData.getColumnCount();
		while (rs.next()) {
			Record record = new Record();
			// JDBC columns are 1-based, so i runs from 1 up to count inclusive.
			for (int i = 1; i <= count; i++) {
				// getColumnLabel gives the SQL alias when there is one, so "select a as b" stores
				// the key b.
				record.set(metaData.getColumnLabel(i), rs.getObject(i));
			}
			result.add(record);
		}
		return result;
	}
}
