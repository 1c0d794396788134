/*
 * Builds the Hikari connection pool from Spring's datasource properties and hands it to a BeetlSQL
 * SqlManagerFactoryBean. The factory bean is set up with the MySQL dialect, SQL files loaded from
 * the classpath, a custom name conversion and a table function. The pool reaches the factory bean
 * by parameter injection, so the SQL manager runs on this DataSource bean.
 */
package com.boot.core.config.db;

import com.boot.core.plugin.beetlsql.MysqlNameConversion;
import com.boot.core.plugin.beetlsql.TableFunction;
import com.zaxxer.hikari.HikariDataSource;

import java.util.Collections;

import javax.sql.DataSource;

import org.beetl.sql.core.ClasspathLoader;
import org.beetl.sql.core.db.MySqlStyle;
import org.beetl.sql.ext.spring4.BeetlSqlDataSource;
import org.beetl.sql.ext.spring4.SqlManagerFactoryBean;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 数据源(Hikari, spring.datasource.*)及 BeetlSQL 的 SQLManager
 */
@Configuration
public class DataSourceConfig {

    @Bean
    @ConfigurationProperties(prefix = "spring.datasource.hikari")
    public HikariDataSource dataSource(DataSourceProperties properties) {
        // The URL, user and driver come from DataSourceProperties. The ConfigurationProperties
        // prefix then binds spring.datasource.hikari.* onto the setters of the pool that was
        // built.
        return properties.initializeDataSourceBuilder().type(HikariDataSource.class).build();
    }

    /**
     * BeanUtil.getSqlManager 按此名称取 SQLManager, sql文件在 classpath /sql 下
     */
    @Bean(name = "sqlManagerFactoryBean")
    public SqlManagerFactoryBean sqlManagerFactoryBean(DataSource dataSource) {
        BeetlSqlDataSource source = new BeetlSqlDataSource();
        // Only a master source is set and no slave sources, so every read and write goes through
        // this one pool.
        source.setMasterSource(dataSource);
        SqlManagerFactoryBean factoryBean = new SqlManagerFactoryBean();
        factoryBean.setCs(source);
        factoryBean.setDbStyle(new MySqlStyle());
        factoryBean.setSqlLoader(new ClasspathLoader("/sql"));
        // Converts between database column names and Java property names using the project's
        // MysqlNameConversion.
        factoryBean.setNc(new MysqlNameConversion());
        // sql文件中以 table(...) 调用
        factoryBean.setFunctions(Collections.singletonMap("table", new TableFunction()));
        return factoryBean;
    }
}
