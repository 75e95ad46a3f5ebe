/*
 * A linked list of row maps that turns itself into JSON for portal pages. Column names come from
 * setColNames or, when unset, from the keys of the first row. toJSON looks up each column in every
 * row without regard to case. It emits either one JSON object per row or a {cols, rows} pair of
 * arrays, optionally lower-casing the output names.
 */
package com.zenmelin.framework.daosupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组件服务返回给页面的数据集：每行一个Map，按列名输出
 */
public class RecordSet extends LinkedList {

	/** 列名(为空时取第一行的键) */
	private List colNames;

	/** 输出时列名转小写 */
	private boolean lowerColumnName = false;

	/** 每行输出为一个JSON对象；否则输出列名数组加行值数组 */
	private boolean perjson = true;

	public RecordSet() {
	}

	public RecordSet(List data) {
		this(data, true);
	}

	public RecordSet(List data, boolean perjson) {
		if (data != null) {
			addAll(data);
		}
		this.perjson = perjson;
	}

	public void setColNames(List colNames) {
		this.colNames = colNames;
	}

	public void setColNames(String[] colNames) {
		this.colNames = colNames == null ? null : Arrays.asList(colNames);
	}

	public void setLowerColumnName(boolean lowerColumnName) {
		this.lowerColumnName = lowerColumnName;
	}

	public void setPerjson(boolean perjson) {
		this.perjson = perjson;
	}

	/**
	 * 取输出的列名
	 */
	private List getColumns() {
		if (colNames != null) {
			return colNames;
		}
		List cols = new ArrayList();
		// Without explicit names, key order is whatever the first row's map yields, and keys
		// missing from the first row never appear; an empty set yields no columns at all.
		if (!isEmpty() && getFirst() instanceof Map) {
			cols.addAll(((Map) getFirst()).keySet());
		}
		return cols;
	}

	/**
	 * 按列名取行中的值(列名大小写不敏感)
	 */
	private static Object getValue(Map row, String col) {
		// Tries the exact name, then upper case, then lower case, so column "id" finds a row key
		// "ID"; a mixed-case key such as "Id" is not found and gives null.
		if (row.containsKey(col)) {
			return row.get(col);
		}
		if (row.containsKey(col.toUpperCase())) {
			return row.get(col.toUpperCase());
		}
		return row.get(col.toLowerCase());
	}

	/**
	 * 转为JSON：perjson时为行对象数组，否则为{cols:[..],rows:[[..],..]}
	 */
	public Object toJSON() throws JSONException {
		List cols = getColumns();
		JSONArray names = new JSONArray();
		for (Iterator it = cols.iterator(); it.hasNext();) {
			String col = String.valueOf(it.next());
			// names keeps the same index as cols, so names.getString(i) below is the output name
			// for column i.
			names.put(lowerColumnName ? col.toLowerCase() : col);
		}
		JSONArray rows = new JSONArray();
		for (Iterator it = iterator(); it.hasNext();) {
			// Each element is cast to Map; any other element type throws ClassCastException here.
			Map row = (Map) it.next();
			if (perjson) {
				JSONObject obj = new JSONObject();
				for (int i = 0; i < cols.size(); i++) {
					Object value = getValue(row, String.valueOf(cols.get(i)));
					// Missing values become JSONObject.NULL so the key is still written, since
					// org.json removes a key that is put with a plain null.
					obj.put(names.getString(i), value == null ? JSONObject.NULL : value);
				}
				rows.put(obj);
			} else {
				JSONArray arr = new JSONArray();
				for (int i = 0; i < cols.size(); i++) {
					Object value = getValue(row, String.valueOf(cols.get(i)));
					arr.put(value == null ? JSONObject.NULL : value);
				}
				rows.put(arr);
			}
		}
		// Example with cols [ID, NAME] and one row {ID=1, NAME=a}: perjson gives
		// [{"ID":1,"NAME":"a"}], otherwise {"cols":["ID","NAME"],"rows":[[1,"a"]]}.
		if (perjson) {
			return rows;
		}
		JSONObject result = new JSONObject();
		result.put("cols", names);
		result.put("rows", rows);
		return result;
	}
}
