/*
 * Three string properties describe one attribute that must be mapped to a local object;
 * targetClass holds a class name as text rather than a Class object, and no value is validated or
 * resolved in this class.
 */
package gov.calridor.fasp.dm.migration.model;

import java.io.Serializable;

/**
 * 模块中需要映射到本地对象的属性：属性 column 的值对应 targetClass 中 targetKey 属性的值
 * （targetKey 为空时 column 本身就是指向 targetClass 对象的关联）
 */
public class ColumnMappingDesc implements Serializable {
	private static final long serialVersionUID = 1L;

	private String column;

	private String targetClass;

	private String targetKey;

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getTargetClass() {
		return targetClass;
	}

	public void setTargetClass(String targetClass) {
		this.targetClass = targetClass;
	}

	public String getTargetKey() {
		return targetKey;
	}

	public void setTargetKey(String targetKey) {
		this.targetKey = targetKey;
	}
}
