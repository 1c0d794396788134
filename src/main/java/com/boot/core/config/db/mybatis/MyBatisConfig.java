/*
 * Builds the MyBatis-Plus session factory bean for the application. Mapper XML files are found on
 * the classpath under the folder named by the sql.path property. A pagination plugin set for MySQL
 * is installed, and the GlobalConfig bean defined here is attached. A separate scanner registers
 * mapper interfaces from the package named by sql.mapper. The class keeps the ApplicationContext
 * that Spring hands it, and the scanner and GlobalConfig methods read beans through that field.
 */
package com.boot.core.config.db.mybatis;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.core.config.GlobalConfig;
import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.InnerInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;
import com.baomidou.mybatisplus.extension.spring.MybatisSqlSessionFactoryBean;
import com.boot.core.config.db.DataSourceConfig;
import com.boot.core.config.util.BeanUtil;
import com.zaxxer.hikari.HikariDataSource;

import java.io.IOException;
import java.util.stream.Stream;

import javax.sql.DataSource;

import org.apache.ibatis.plugin.Interceptor;
import org.mybatis.spring.mapper.MapperScannerConfigurer;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.core.env.Environment;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableTransactionManagement(proxyTargetClass = true)
@Import({DataSourceConfig.class})
@ConditionalOnClass({HikariDataSource.class, MybatisSqlSessionFactoryBean.class})
public class MyBatisConfig implements ApplicationContextAware {
    // Spring sets this through setApplicationContext before the @Bean methods below that read it
    // are called.
    private ApplicationContext applicationContext;

    @Bean(name = "mybatisSqlSessionFactoryBean")
    public MybatisSqlSessionFactoryBean sqlSessionFactory(DataSource dataSource,
                                                          @Autowired GlobalConfig globalConfig) {

        Environment env = BeanUtil.getBean(Environment.class);

        MybatisSqlSessionFactoryBean mybatisSqlSessionFactoryBean = new MybatisSqlSessionFactoryBean();

        mybatisSqlSessionFactoryBean.setDataSource(dataSource);
        String property = env.getProperty("sql.path", "/sql") ;

        //关于资源
        Resource[] resources = new Resource[0];
        try {
            resources = new PathMatchingResourcePatternResolver().getResources("classpath*:" + property + "/**/*.xml");
        } catch (IOException e) {
            // On a lookup failure the trace is printed and the empty array is kept, so the factory
            // is built with no mapper XML instead of stopping startup.
            e.printStackTrace();
        }
        mybatisSqlSessionFactoryBean.setMapperLocations(resources);

        //关于拦截器
        PaginationInnerInterceptor paginationInnerInterceptor = new PaginationInnerInterceptor();
        // The pagination plugin always generates paging SQL in MySQL dialect, whatever database
        // sits behind the data source.
        paginationInnerInterceptor.setDbType(DbType.MYSQL);

        MybatisPlusInterceptor mybatisPlusInterceptor = new MybatisPlusInterceptor();
        mybatisPlusInterceptor.setInterceptors(CollUtil.newArrayList(new InnerInterceptor[]{paginationInnerInterceptor}));

        // The MyBatis-Plus interceptor is the only MyBatis plugin registered, and inner
        // interceptors such as pagination run inside it.
        mybatisSqlSessionFactoryBean.setPlugins(new Interceptor[]{mybatisPlusInterceptor});
        mybatisSqlSessionFactoryBean.setGlobalConfig(globalConfig);
        return mybatisSqlSessionFactoryBean;
    }

    @Bean
    public MapperScannerConfigurer mapperScannerConfigurer() {
        MapperScannerConfigurer mapperScannerConfigurer = new MapperScannerConfigurer();
        Environment environment = applicationContext.getBean(Environment.class);
        // Mapper interfaces are scanned from the package named by sql.mapper, which defaults to
        // "sql".
        String sql = environment.getProperty("sql.mapper", "sql") ;
        mapperScannerConfigurer.setBasePackage(sql);
        return mapperScannerConfigurer;
    }

    @Bean
    public GlobalConfig globalConfig() {
        GlobalConfig globalConfig = new GlobalConfig();
        String[] metaBeanNames = applicationContext.getBeanNamesForType(MetaObjectHandler.class);
        // Each MetaObjectHandler bean is set in turn, so with several handlers the last name
        // returned wins, and with none no handler is set.
        Stream.of(metaBeanNames).forEach(beanName -> {
            MetaObjectHandler metaBean = (MetaObjectHandler) this.applicationContext.getBean(beanName);
            globalConfig.setMetaObjectHandler(metaBean);
        });
        return globalConfig;
    }


    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }
}
