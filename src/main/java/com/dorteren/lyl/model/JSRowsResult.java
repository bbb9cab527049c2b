/*
 * Generic list reply that adds total and rows to JSResult's envelope.
 */
package com.dorteren.lyl.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 列表返回结果
 */
public class JSRowsResult<T> extends JSResult {

	private int total;
	private List<T> rows;

	public int getTotal() {
		return total;
	}

	public List<T> getRows() {
		return rows;
	}

	// 没有rows时为0
	public int size() {
		// Returns 0 when the JSON had no rows.
		return rows == null ? 0 : rows.size();
	}

	/**
	 * Unlike size, this throws when rows is null.
	 */
	public T get(int i) {
		return rows.get(i);
	}

	public static <T> JSRowsResult<T> fromJson(String cData, Class<T> cls)
	{
		// TypeToken.getParameterized builds JSRowsResult<cls> at runtime, so Gson turns each row
		// into a cls object rather than a generic map.
		return new Gson().fromJson(cData, TypeToken.getParameterized(JSRowsResult.class, cls).getType());
	}
}
