package com.boot.core.config.db.mybatis;

import com.baomidou.mybatisplus.extension.spring.MybatisSqlSessionFactoryBean;
import com.boot.core.config.util.BeanUtil;
import com.boot.core.exception.MyException;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

/**
 * mybatis获取sql会话api
 */
public class MyBatisSession {


    private static SqlSession sqlSession = null;


    public static <T> T mapper(Class<T> requiredType) {
        return sqlApi().getMapper(requiredType);
    }


    /**
     * 获取SqlSession
     */
    public static SqlSession sqlApi() {
        // Returns the held session when one is set. Otherwise it opens a session from the factory
        // bean on every call. A factory failure is rethrown as MyException.
        if (sqlSession != null) {
            return sqlSession;
        }

        MybatisSqlSessionFactoryBean mybatisSqlSessionFactoryBean = BeanUtil.getBean(MybatisSqlSessionFactoryBean.class);
        try {
            SqlSessionFactory sqlSessionFactory = mybatisSqlSessionFactoryBean.getObject();
            return sqlSessionFactory.openSession();
        } catch (Exception e) {
            e.printStackTrace();
            throw new MyException("获取SqlSessionFactory出错");
        }
    }
}
