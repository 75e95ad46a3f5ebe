/*
 * Links an origin module to a related module by name and type, with three alternative key
 * properties and a field map as the last resort. Both Module references are held directly, so a
 * relation sees later changes to either module.
 */
package gov.calridor.fasp.dm.migration.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 模块间的关系。type 为 1 时是内部关系（导出源模块时总是一并导出），否则是按名称选择的外部关系。
 * 关联方式依次取 orginKey（源对象指向关联对象的属性）、relatedKey（关联对象指向源对象的属性）、
 * foreignKey（关联对象中存源对象主键的属性），都没有时取 fieldMapping 的 orginfield、relatedfield。
 */
public class ModuleRelation implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;

	/**
	 * An int defaulting to 0, so a relation whose type is never set is not type 1.
	 */
	private int type;

	private Module orginModule;

	private Module relatedModule;

	private String orginKey;

	private String relatedKey;

	private String foreignKey;

	/**
	 * Starts as an empty HashMap; setFieldMapping replaces it with the given map without copying.
	 */
	private Map fieldMapping = new HashMap();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Module getOrginModule() {
		return orginModule;
	}

	public void setOrginModule(Module orginModule) {
		this.orginModule = orginModule;
	}

	public Module getRelatedModule() {
		return relatedModule;
	}

	public void setRelatedModule(Module relatedModule) {
		this.relatedModule = relatedModule;
	}

	public String getOrginKey() {
		return orginKey;
	}

	public void setOrginKey(String orginKey) {
		this.orginKey = orginKey;
	}

	public String getRelatedKey() {
		return relatedKey;
	}

	public void setRelatedKey(String relatedKey) {
		this.relatedKey = relatedKey;
	}

	public String getForeignKey() {
		return foreignKey;
	}

	public void setForeignKey(String foreignKey) {
		this.foreignKey = foreignKey;
	}

	public Map getFieldMapping() {
		return fieldMapping;
	}

	public void setFieldMapping(Map fieldMapping) {
		this.fieldMapping = fieldMapping;
	}
}
