/*
 * Plain holder for the paging size, page number, sort column, sort direction and other filter
 * parameters. The sort column property is spelled filed, so it is serialized under that name.
 */
package com.boot.core.model;

import java.util.Map;

/**
 * 前端分页参数
 */
public class LayuiModel {
	/** 每页条数 **/
	private Long limit;
	/** 页码 **/
	private Long page;
	/** 排序字段 **/
	private String filed;
	/** 排序方式 **/
	private String order;
	/** 其他参数 **/
	private Map<String, Object> paras;

	/**
	 * The fields are boxed, so an absent value stays null rather than becoming 0.
	 */
	public Long getLimit() {
		return limit;
	}

	public void setLimit(Long limit) {
		this.limit = limit;
	}

	public Long getPage() {
		return page;
	}

	public void setPage(Long page) {
		this.page = page;
	}

	public String getFiled() {
		return filed;
	}

	public void setFiled(String filed) {
		this.filed = filed;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public Map<String, Object> getParas() {
		return paras;
	}

	public void setParas(Map<String, Object> paras) {
		this.paras = paras;
	}
}
