/*
 * Runs SQL for the app through one shared Jdbc instance that wraps a Spring JdbcTemplate. Plain
 * SQL goes straight to the template, while a beetlsql sqlid is first rendered by SQLManager into
 * JDBC SQL and an ordered parameter array, then run the same way. Each row set is turned into
 * Record objects by RecordBuilder. Insert, update and delete build their SQL from a Record's
 * column map, with id_f as the default key column. The first api call that creates the instance
 * decides which template it uses, and later api calls return that instance and ignore their
 * arguments.
 */
package com.boot.core.dao.impl;

import cn.hutool.core.util.StrUtil;

import com.boot.core.config.cache.impl.CacheKit;
import com.boot.core.config.db.beetl.BeetlSession;
import com.boot.core.config.util.BeanUtil;
import com.boot.core.dao.DB;
import com.boot.core.dao.activerecord.Record;
import com.boot.core.dao.activerecord.RecordBuilder;
import com.boot.core.kit.JsonKit;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beetl.sql.core.SQLManager;
import org.beetl.sql.core.SQLReady;
import org.beetl.sql.core.SQLResult;
import org.beetl.sql.core.engine.SQLParameter;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCallback;
import org.springframework.jdbc.core.PreparedStatementCreator;

public class Jdbc implements DB {
    /**
     * Shared instance, set by whichever api overload runs first; find passes it to RecordBuilder.
     */
    private static Log log = LogFactory.getLog(Jdbc.class);
    private static Jdbc dbJdbc;

    /**
     * Null until an api overload sets it or jdbcTemp looks it up in the container.
     */
    private JdbcTemplate jdbcTemplate;

    /**
     * Instances come only from the api overloads.
     */
    private Jdbc() {
    }

    /**
     * Creates the instance without a template, so jdbcTemp fetches the container bean on first
     * use.
     */
    public static Jdbc api() {
        if (dbJdbc == null) {
            dbJdbc = new Jdbc();
        }
        return dbJdbc;
    }

    /**
     * temp is applied only when this call creates the instance; if one exists already, temp is
     * ignored.
     */
    public static Jdbc api(JdbcTemplate temp) {
        if (dbJdbc == null) {
            dbJdbc = new Jdbc();
            dbJdbc.jdbcTemplate = temp;
        }
        return dbJdbc;
    }

    /**
     * Same first-call rule: the credentials are used only when this call creates the instance,
     * building a MySQL pool on port 3306.
     */
    public static Jdbc api(String host, String dataName, String name, String pwd) {
        if (dbJdbc == null) {
            dbJdbc = new Jdbc();
            dbJdbc.jdbcTemplate = new JdbcTemplate();
            dbJdbc.jdbcTemplate.setDataSource(datasource(host, dataName, name, pwd));
        }
        return dbJdbc;
    }

    /**
     * Every query and update goes through here, so a template set by api() takes precedence over
     * the container bean named jdbcTemplate.
     */
    public JdbcTemplate jdbcTemp() {
        if (jdbcTemplate == null) {
            jdbcTemplate = BeanUtil.getBean("jdbcTemplate");
        }
        return jdbcTemplate;
    }

    private static DataSource datasource(String host, String dataName, String name, String pwd) {
        HikariDataSource ds = new HikariDataSource();
        String url = "jdbc:mysql://{}:3306/{}?useUnicode=true&characterEncoding=UTF-8&serverTimezone=GMT%2B8&useSSL=false";
        ds.setJdbcUrl(StrUtil.format(url, host, dataName));
        ds.setUsername(name);
        ds.setPassword(pwd);
        ds.setDriverClassName("com.mysql.jdbc.Driver");
        ds.setMaximumPoolSize(4);
        return ds;
    }

    /**
     * sql查询
     *
     * @param sql
     * @param paras
     * @return
     */
    @Override
    public List<Map<String, Object>> query(String sql, Object... paras) {
        // paras bind to the ? placeholders by position; each row comes back as a column-name to
        // value map.
        return jdbcTemp().queryForList(sql, paras);
    }

    /**
     * Goes through beetlsql's SQLManager instead of jdbcTemplate and maps each row to cls.
     */
    public <T> List<T> execute(String sql, Class<T> cls, Object... args) {
        return BeetlSession.sqlApi().execute(new SQLReady(sql, args), cls);
    }

    /**
     * 直接用beetlsql,传递sqlid
     *
     * @param beetlSql
     * @param paras
     * @return
     */
    @Override
    public List<Map<String, Object>> query(String beetlSql, Map paras) {
        // The sqlid's template is rendered with paras into JDBC SQL with ? placeholders and a
        // parameter list in placeholder order.
        SQLManager sqlManager = BeetlSession.sqlApi();
        SQLResult sqlResult = sqlManager.getSQLResult(beetlSql, paras);
        List<SQLParameter> sqlParas = sqlResult.jdbcPara;
        // Values are copied in the same order as the placeholders, so a statement with two ? gets
        // a two-slot array.
        Object[] objParas = new Object[sqlParas.size()];
        for (int i = 0; i < sqlParas.size(); i++) {
            SQLParameter sqlParameter = sqlParas.get(i);
            objParas[i] = sqlParameter.value;
        }
        try {
            // Debug output goes to standard out here, while find(sqlid, Map) writes the same text
            // to the log.
            System.out.println("┏━━━━━ Debug [" + beetlSql + "] ━━━");
            System.out.println("┣ SQL：\t " + sqlResult.jdbcSql);
            System.out.println("┣ 参数：\t " + JsonKit.toString(objParas));
            System.out.println("┗━━━━━ Debug [" + beetlSql + "] ━━━");
            return jdbcTemp().queryForList(sqlResult.jdbcSql, objParas);
        } catch (DataAccessException e) {
            log.error("查询出错,请检查sql的正确性,错误sql=>" + sqlResult.jdbcSql, e);
            throw e;
        }
    }

    /**
     * 根据主键查询单条数据
     *
     * @param idValue
     * @param tablename
     * @return
     */
    @Override
    public Record findById(Object idValue, String tablename) {
        StringBuilder sb = new StringBuilder();
        // With tablename "user" the statement is "select * from user where id_f=?".
        sb.append("select * from ").append(tablename).append(" where id_f=?");
        Record record = findFirst(sb.toString(), idValue);
        // No row gives null; otherwise the record is tagged with its table name.
        if (record == null) {
            return record;
        }
        record.tableName(tablename);
        return record;
    }

    /**
     * 根据主键查询单条数据 自定义字段
     *
     * @param idValue
     * @param tablename
     * @param filter_column
     * @return
     */
    @Override
    public Record findById(Object idValue, String tablename, String filter_column) {
        // Uses id_f as the key column.
        return findById(idValue, "id_f", tablename, filter_column);
    }

    @Override
    public Record findById(Object idValue, String primary_key, String tablename,
                           String filter_column) {
        StringBuilder sb = new StringBuilder();
        // filter_column is put into the select list as given, for example "name,age".
        sb.append("select ").append(filter_column).append(" from ").append(tablename)
                .append(" where ").append(primary_key).append("=?");
        Record record = findFirst(sb.toString(), idValue);
        if (record == null) {
            return record;
        }
        record.tableName(tablename);
        return record;
    }

    /**
     * sql查询
     *
     * @param sql
     * @param paras
     * @return
     */
    @Override
    public Record findFirst(String sql, Object... paras) {
        // Runs the whole query and keeps only the first row; an empty list gives null.
        List<Record> find = find(sql, paras);
        return find.size() > 0 ? find.get(0) : null;
    }

    /**
     * 直接用beetlsql,传递sqlid
     *
     * @param sqlid
     * @param paras
     * @return
     */
    @Override
    public Record findFirst(String sqlid, Map paras) {
        List<Record> find = find(sqlid, paras);
        return find.size() > 0 ? find.get(0) : null;
    }

    @Override
    public List<Record> find(String sql, Object... paras) {
        // The extractor turns the whole result set into a List of Record through RecordBuilder; if
        // that throws InstantiationException or IllegalAccessException, the error is logged and
        // null is returned in place of a list.
        return jdbcTemp().query(sql, (rs) -> {
            try {
                return RecordBuilder.build(rs, dbJdbc);
            } catch (InstantiationException | IllegalAccessException e) {
                log.error("查询出错,请检查sql的正确性,错误sql=>" + sql, e);
                return null;
            }
        }, paras);
    }

    @Override
    public List<Record> find(String sqlid, Map paras) {
        SQLManager sqlManager = BeetlSession.sqlApi();
        // Rendering works as in query(String, Map): jdbcSql plus jdbcPara values in placeholder
        // order.
        SQLResult sqlResult = sqlManager.getSQLResult(sqlid, paras);
        List<SQLParameter> sqlParas = sqlResult.jdbcPara;
        Object[] objParas = new Object[sqlParas.size()];
        for (int i = 0; i < sqlParas.size(); i++) {
            SQLParameter sqlParameter = sqlParas.get(i);
            objParas[i] = sqlParameter.value;
        }
        // The four parts are appended with no line breaks, so the log gets one line at info level.
        StringBuilder print = new StringBuilder();
        print.append("┏━━━━━ Debug [" + sqlid + "] ━━━");
        print.append("┣ SQL：\t " + sqlResult.jdbcSql);
        print.append("┣ 参数：\t " + JsonKit.toString(objParas));
        print.append("┗━━━━━ Debug [" + sqlid + "] ━━━");
        log.info(print.toString());
        // Rows are turned into records as in find(String, Object...).
        return jdbcTemp().query(sqlResult.jdbcSql, (rs) -> {
            try {
                return RecordBuilder.build(rs, dbJdbc);
            } catch (InstantiationException | IllegalAccessException e) {
                log.error("查询出错,请检查sql的正确性,错误sql=>" + sqlResult.jdbcSql, e);
                return null;
            }
        }, objParas);
    }


    /**
     * 按key缓存查询到的数据
     *
     * @param beetlSql
     * @param key
     * @param paras
     * @return
     */
    public List<Map<String, Object>> queryCache(String beetlSql, String key, Map paras) {
        // The cache is keyed only by the caller's key, so calls with different paras but the same
        // key share one cached list. A null lookup counts as a miss, and an empty list is cached
        // like any other result.
        List<Map<String, Object>> vw = CacheKit.getValue(key);
        if (vw == null) {
            List<Map<String, Object>> queryForList = query(beetlSql, paras);
            CacheKit.put(key, queryForList);
            return queryForList;
        }
        return vw;
    }

    /**
     * 按key缓存查询到的数据
     *
     * @param sql
     * @param key
     * @param paras
     * @return
     */
    public List<Map<String, Object>> queryCache(String sql, String key, Object... paras) {
        // Works like the sqlid form, but the query takes positional parameters.
        List<Map<String, Object>> vw = CacheKit.getValue(key);
        if (vw == null) {
            List<Map<String, Object>> queryForList = query(sql, paras);
            CacheKit.put(key, queryForList);
            return queryForList;
        }
        return vw;
    }


    /**
     * @param tableName
     * @param sql
     * @param paras  参数值
     * @return 受影响的行数
     */
    @Override
    public int update(String tableName, String sql, Object... paras) {
        // sql is everything after "set"; update("user", "name=? where id_f=?", "a", 5) runs
        // "update user set name=? where id_f=?" and returns the affected row count.
        return jdbcTemp().update("update " + tableName + " set " + sql, paras);
    }

    /**
     * 记录是否被修改
     *
     * @param record
     * @return
     */
    @Override
    public boolean update(String tableName, Record record) {
        // Uses id_f as the key column.
        return update(tableName, "id_f", record);
    }

    /**
     * 记录是否被修改
     *
     * @param record
     * @return
     */
    @Override
    public boolean update(String tableName, String primary_key, Record record) {
        // An empty record returns false with no database call.
        if (record.getColumns().isEmpty()) {
            return false;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ").append(tableName).append(" set ");
        // count starts at the number of column names and counts down, so every column but the last
        // gets a comma. For {id_f:5, name:"x"}, in the map's iteration order, the SQL is "UPDATE t
        // set id_f=?,name=?  where id_f=?" with args [5, "x", 5].
        int count = record.getColumnNames().length;
        int argsInt = 0;
        // last slot holds the primary key value for the where clause
        Object[] args = new Object[count + 1];

        for (Map.Entry<String, Object> entrySet : record.getColumns().entrySet()) {
            String key = entrySet.getKey();
            args[argsInt] = entrySet.getValue();
            count--;
            argsInt++;
            if (count == 0) {
                sql.append(key).append("=? ");
            } else {
                sql.append(key).append("=?,");
            }
        }
        sql.append(" where ").append(primary_key).append("=?");
        // The key value is read from the record itself; since the loop covers every column, the
        // key column also appears in the set list.
        args[argsInt] = record.getColumns().get(primary_key);
        try {
            // True when at least one row changed; a database error is logged and rethrown.
            return jdbcTemp().update(sql.toString(), args) >= 1;
        } catch (DataAccessException e) {
            log.error("更新出错，出错sql=》" + sql.toString(), e);
            throw e;
        }
    }

    /**
     * 删除记录
     *
     * @param tableName
     * @param id
     * @return
     */
    @Override
    public boolean deleteById(String tableName, Object id) {
        // Uses id_f as the key column.
        return deleteById(tableName, "id_f", id);
    }

    /**
     * 删除记录
     *
     * @param tableName
     * @param record
     * @return
     */
    @Override
    public boolean delete(String tableName, Record record) {
        // The key value is read with getLong, not with a plain get as in the three-argument
        // delete.
        return deleteById(tableName, "id_f", record.getLong("id_f"));
    }

    /**
     * 删除记录
     *
     * @param primary_key
     * @param tableName
     * @param id
     * @return
     */
    @Override
    public boolean deleteById(String tableName, String primary_key, Object id) {
        // For table t and key id_f this builds "delete from t  where id_f = ?".
        StringBuilder sql = new StringBuilder();
        sql.append("delete from ");
        sql.append(tableName);
        sql.append("  where ").append(primary_key).append(" = ?");
        try {
            return jdbcTemp().update(sql.toString(), id) >= 1;
        } catch (DataAccessException e) {
            log.error("删除出错，出错sql=》" + sql.toString(), e);
            throw e;
        }
    }

    /**
     * 删除记录
     *
     * @param primary_key
     * @param tableName
     * @param record
     * @return
     */
    @Override
    public boolean delete(String tableName, String primary_key, Record record) {
        // record.get passes the key value to the statement as it is stored in the record.
        return deleteById(tableName, primary_key, record.get(primary_key));
    }

    /**
     * 保存记录
     *
     * @param tableName
     * @param record
     * @return
     */
    @Override
    public boolean save(String tableName, Record record) {
        return save(tableName, "id_f", record);
    }

    /**
     * 保存记录
     *
     * @param tableName
     * @param record
     * @return
     */
    @Override
    public boolean save(String tableName, final String primary_key, Record record) {
        // A record with no columns is logged and returns false without an insert.
        if (record.getColumns().isEmpty()) {
            log.info("没有要保存的属性，直接返回" + tableName);
            return false;
        }
        final StringBuilder sql = new StringBuilder();
        final StringBuilder sqlTemp = new StringBuilder();
        sql.append("insert into ").append(tableName).append(" (");
        sqlTemp.append("(");
        // Column names and placeholders are built side by side; {name:"x", age:3} gives "insert
        // into t (name,age) values " and "(?,?)".
        int count = record.getColumnNames().length;
        int argsInt = 0;
        final Object[] args = new Object[count];
        for (Map.Entry<String, Object> e : record.getColumns().entrySet()) {
            args[argsInt] = e.getValue();
            count--;
            argsInt++;
            if (count == 0) {
                sql.append(e.getKey()).append(") values ");
                sqlTemp.append("?)");
            } else {
                sql.append(e.getKey()).append(",");
                sqlTemp.append("?,");
            }
        }
        try {
            // If the record already holds a key value, the generated key is never read and the
            // method returns true once the insert runs without an exception; otherwise the key
            // made by the database is read back.
            final Object primaryValue = record.getColumns().get(primary_key);
            Long id = jdbcTemp().execute((new PreparedStatementCreator() {
                @Override
                public PreparedStatement createPreparedStatement(Connection conn)
                        throws SQLException {
                    // sqlTemp is joined to sql only here, and RETURN_GENERATED_KEYS is what lets
                    // getGeneratedKeys return the new key.
                    return conn.prepareStatement(sql.append(sqlTemp).toString(),
                            Statement.RETURN_GENERATED_KEYS);
                }
            }), new PreparedStatementCallback<Long>() {
                @Override
                public Long doInPreparedStatement(PreparedStatement ps)
                        throws SQLException, DataAccessException {
                    try {
                        // JDBC parameter indexes start at 1, so args[i] goes to index i + 1.
                        int size = args.length;
                        for (int i = 0; i < size; i++) {
                            ps.setObject(i + 1, args[i]);
                        }
                        ps.executeUpdate();
                        // Stays 0 when no generated key row comes back, which makes save return
                        // false.
                        Long id = 0L;
                        if (primaryValue == null) {
                            ResultSet rs = ps.getGeneratedKeys();
                            if (rs.next()) {
                                id = rs.getLong(1);
                                rs.close();
                            }
                        }
                        return id;
                    } catch (SQLException e) {
                        log.error("插入数据出错...", e);
                        throw e;
                    }
                }
            });
            if (primaryValue != null) {
                return true;
            }
            // The generated key is written back under primary_key, so the caller's record holds
            // the new id.
            record.set(primary_key, id);
            return id > 0;
        } catch (DataAccessException e) {
            log.error("新增数据出错，出错sql=》" + sql.toString(), e);
            throw e;
        }

    }

    @Override
    public int[] executeBatch(List<String> sqls) throws Exception {
        // A null or empty list returns null, not an empty array, and opens no connection.
        if (sqls == null || sqls.isEmpty()) {
            return null;
        }
        // The connection comes straight from the data source, so commit and rollback here apply to
        // this connection alone.
        Connection connection = jdbcTemp().getDataSource().getConnection();
        // 出错时回滚，连接总是归还
        try {
            // With auto-commit off, every statement in the batch commits together or not at all.
            connection.setAutoCommit(false);
            Statement pst = connection.createStatement();
            for (String sql : sqls) {
                pst.addBatch(sql);
            }
            // Holds one update count per statement, in the order of the sqls list.
            int[] executeBatch = pst.executeBatch();
            connection.commit();
            pst.close();
            return executeBatch;
        } catch (SQLException e) {
            connection.rollback();
            throw e;
        } finally {
            connection.close();
        }
    }

}
