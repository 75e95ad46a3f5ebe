/*
 * Carries one control-number switch setting: the source account and its budget version to select,
 * the target account, the budget versions before and after the switch, and the element codes to
 * match and to replace. It is a plain serializable bean with no checks, so callers supply every
 * value.
 */
package gov.calridor.fasp.dm.bdgswitch.dto;

import java.io.Serializable;

/**
 * 控制数切换配置（T_GLSWITCHCFG）：按编码取得源科目、目标科目、切换前后的预算版本以及匹配、替换要素
 */
public class GLSwitchCfgDTO implements Serializable {
	/**
	 * Fixed at 1, so adding or removing fields does not change the stream identity by itself;
	 * compatibility then rests on Java's default field matching.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The only nullable number here; the int fields below read 0 when never set, so 0 cannot be
	 * told apart from an unset account or version.
	 */
	private Integer cfgid;

	/** 切换编码，如 CONTROLBDGSWITCH */
	private String code;

	private String name;

	/** 源科目 */
	private int sourceacctid;

	/** 源科目的预算版本 */
	private int sourcebdgversion;

	/** 目标科目 */
	private int targetacctid;

	/** 切换前的预算版本（年初控制数） */
	private int bdgversionold;

	/** 切换后的预算版本（已核销年初控制数） */
	private int bdgversionnew;

	/** 匹配要素编码，逗号分隔 */
	private String elementmatch;

	/** 替换要素编码，逗号分隔 */
	private String elementreplace;

	public Integer getCfgid() {
		return cfgid;
	}

	public void setCfgid(Integer cfgid) {
		this.cfgid = cfgid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSourceacctid() {
		return sourceacctid;
	}

	public void setSourceacctid(int sourceacctid) {
		this.sourceacctid = sourceacctid;
	}

	public int getSourcebdgversion() {
		return sourcebdgversion;
	}

	public void setSourcebdgversion(int sourcebdgversion) {
		this.sourcebdgversion = sourcebdgversion;
	}

	public int getTargetacctid() {
		return targetacctid;
	}

	public void setTargetacctid(int targetacctid) {
		this.targetacctid = targetacctid;
	}

	public int getBdgversionold() {
		return bdgversionold;
	}

	public void setBdgversionold(int bdgversionold) {
		this.bdgversionold = bdgversionold;
	}

	public int getBdgversionnew() {
		return bdgversionnew;
	}

	public void setBdgversionnew(int bdgversionnew) {
		this.bdgversionnew = bdgversionnew;
	}

	public String getElementmatch() {
		return elementmatch;
	}

	public void setElementmatch(String elementmatch) {
		this.elementmatch = elementmatch;
	}

	public String getElementreplace() {
		return elementreplace;
	}

	public void setElementreplace(String elementreplace) {
		this.elementreplace = elementreplace;
	}
}
