/*
 * Holds a module's export settings together with per-export state. copyInstance copies only the
 * settings into a fresh object, whose target and innerRelations then hold one export's data while
 * the registered original keeps neither.
 */
package gov.calridor.fasp.dm.migration.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据迁移的模块：一类可导出的配置对象（targetClazz）。在 Spring 中注册为 bean，ModuleFactory 按类名收集；
 * 导出时以 copyInstance 得到的副本挂上具体对象（target）和内部关系。
 */
public class Module implements Serializable {
	private static final long serialVersionUID = 1L;

	private String beanname;

	/** 模块名称（界面显示） */
	private String caption;

	/**
	 * A Class object; Class is serializable, so the module can still be serialized while holding
	 * it.
	 */
	private Class targetClazz;

	/** 主键属性名 */
	private String primaryKey;

	/** 本地化时用来在本地查找同一对象的属性名（如 code），为空时不做本地化 */
	private String linkedKey;

	/** 需要按编码等映射到本地对象的属性，ColumnMappingDesc */
	private List columnMappingList = new ArrayList();

	private Object target;

	/** 导出时挂上的内部关系，ModuleRelation */
	private List innerRelations = new ArrayList();

	/**
	 * 复制模块的配置，不带 target 和内部关系
	 */
	public Module copyInstance() {
		// The copy gets its own empty innerRelations list and a null target from the field
		// defaults.
		Module module = new Module();
		module.setBeanname(beanname);
		module.setCaption(caption);
		module.setTargetClazz(targetClazz);
		module.setPrimaryKey(primaryKey);
		module.setLinkedKey(linkedKey);
		// The mapping list is shared by reference, so adding a ColumnMappingDesc through either
		// module shows up in both.
		module.setColumnMappingList(columnMappingList);
		return module;
	}

	public String getBeanname() {
		return beanname;
	}

	public void setBeanname(String beanname) {
		this.beanname = beanname;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public Class getTargetClazz() {
		return targetClazz;
	}

	public void setTargetClazz(Class targetClazz) {
		this.targetClazz = targetClazz;
	}

	public String getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}

	public String getLinkedKey() {
		return linkedKey;
	}

	public void setLinkedKey(String linkedKey) {
		this.linkedKey = linkedKey;
	}

	public List getColumnMappingList() {
		return columnMappingList;
	}

	public void setColumnMappingList(List columnMappingList) {
		this.columnMappingList = columnMappingList;
	}

	public Object getTarget() {
		return target;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public List getInnerRelations() {
		return innerRelations;
	}

	public void setInnerRelations(List innerRelations) {
		this.innerRelations = innerRelations;
	}
}
