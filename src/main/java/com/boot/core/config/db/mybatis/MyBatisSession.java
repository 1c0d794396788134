package com.boot.core.config.db.mybatis;

import com.baomidou.mybatisplus.extension.spring.MybatisSqlSessionFactoryBean;
import com.boot.core.config.util.BeanUtil;
import com.boot.core.exception.MyException;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;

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
        // Returns the held session when one is set. Otherwise it holds a SqlSessionTemplate over the
        // factory bean, which closes its session after each call or joins the Spring transaction.
        // A factory failure is rethrown as MyException.
        if (sqlSession != null) {
            return sqlSession;
        }

        MybatisSqlSessionFactoryBean mybatisSqlSessionFactoryBean = BeanUtil.getBean(MybatisSqlSessionFactoryBean.class);
        try {
            SqlSessionFactory sqlSessionFactory = mybatisSqlSessionFactoryBean.getObject();
            sqlSession = new SqlSessionTemplate(sqlSessionFactory);
            return sqlSession;
        } catch (Exception e) {
            e.printStackTrace();
            throw new MyException("获取SqlSessionFactory出错");
        }
    }
}
