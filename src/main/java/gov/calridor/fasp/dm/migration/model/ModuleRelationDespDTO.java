/*
 * Describes one external relation for display: its name, a caption, and the origin and related
 * modules given as class-name strings instead of Module objects, so it carries no module
 * configuration. All four values are plain strings with no checks.
 */
package gov.calridor.fasp.dm.migration.model;

import java.io.Serializable;

/**
 * 外部关系的说明（供界面选择一并导出的关系）
 */
public class ModuleRelationDespDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;

	private String orginModuleClassName;

	private String relatedModuleClassName;

	private String caption;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrginModuleClassName() {
		return orginModuleClassName;
	}

	public void setOrginModuleClassName(String orginModuleClassName) {
		this.orginModuleClassName = orginModuleClassName;
	}

	public String getRelatedModuleClassName() {
		return relatedModuleClassName;
	}

	public void setRelatedModuleClassName(String relatedModuleClassName) {
		this.relatedModuleClassName = relatedModuleClassName;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}
}
