/*
 * MyBatis-Plus entity for table test_user, whose columns carry an _f suffix: id_f and name_f.
 */
package com.boot.core.test.vo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

/**
 * UserMapper 的实体，表 test_user
 */
@TableName("test_user")
public class TestUser {
	/**
	 * IdType.AUTO leaves the key to the database's auto-increment, so id stays null until a row is
	 * inserted.
	 */
	@TableId(value = "id_f", type = IdType.AUTO)
	private Integer id;
	@TableField("name_f")
	private String name;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
