/*
 * MyBatis-Plus mapper for TestUser that adds selectMaxId to the inherited CRUD methods.
 */
package com.boot.core.test.mybatis;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.boot.core.test.vo.TestUser;

public interface UserMapper extends BaseMapper<TestUser> {
    Integer selectMaxId();
}
