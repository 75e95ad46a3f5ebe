/*
 * Holds one source-account setting: target, source and reference account ids, processing and
 * budget modes, voucher type, two change-type ids, and four string settings. It is a plain field
 * holder. Every accessor reads or writes a single field with no checks or conversion.
 */
package gov.calridor.fasp.gl.service.dto;

import gov.calridor.framework.dto.CommonDTO;

/** 源头账户设置DTO
 *
 */
public class GLSourceAccountDTO extends CommonDTO {

	/**
	 * <li> 版本标识</li>
	 */
    private static final long serialVersionUID = 3876679611153009811L;
	/**
	 * <li> 目标会计科目ID</li>
	 */
	private int targetAcctid;
	/**
	 * <li> 参照科目ID</li>
	 */
    private int refAccount;
	/**
	 * <li> 源头会计科目ID</li>
	 */
	private int sourceAcctid;
	/**
	 * <li> 处理方式</li>
	 */
    private int processType;
	/**
	 * <li> 预算方式</li>
	 */
    private int pri;
	/**
	 * <li> 凭证类别</li>
	 */
	private int vchtypeid;
	/**
	 * <li> 预占数增加变动类型</li>
	 */
	private int joinBcTypeid;
	/**
	 * <li> 预占数核销变动类型</li>
	 */
	private int chargeOffBcTypeid;
	/**
	 * <li> ID</li>
	 */
	private int id;
	/**
	 * These four strings are null until set. Setters store them exactly as given, empty strings
	 * included.
	 */
	private String type;//来源科目类型
	private String targetsql;//目标控制记录附加条件
	private String sourcesql;//来源控制记录附加条件
	private String switchbdgver;//切换后的预算版本别名
    /**
     * Int fields that are never set read as 0. Callers cannot tell an unset value from an explicit
     * 0.
     */
    public int getChargeOffBcTypeid() {
        return chargeOffBcTypeid;
    }
    public void setChargeOffBcTypeid(int chargeOffBcTypeid) {
        this.chargeOffBcTypeid = chargeOffBcTypeid;
    }
    public int getJoinBcTypeid() {
        return joinBcTypeid;
    }
    public void setJoinBcTypeid(int joinBcTypeid) {
        this.joinBcTypeid = joinBcTypeid;
    }
    public int getPri() {
        return pri;
    }
    public void setPri(int pri) {
        this.pri = pri;
    }
    public int getProcessType() {
        return processType;
    }
    public void setProcessType(int processType) {
        this.processType = processType;
    }
    public int getRefAccount() {
        return refAccount;
    }
    public void setRefAccount(int refAccount) {
        this.refAccount = refAccount;
    }
    public int getSourceAcctid() {
        return sourceAcctid;
    }
    public void setSourceAcctid(int sourceAcctid) {
        this.sourceAcctid = sourceAcctid;
    }
    public int getTargetAcctid() {
        return targetAcctid;
    }
    public void setTargetAcctid(int targetAcctid) {
        this.targetAcctid = targetAcctid;
    }
    public int getVchtypeid() {
        return vchtypeid;
    }
    public void setVchtypeid(int vchtypeid) {
        this.vchtypeid = vchtypeid;
    }
	/**
	 * id is independent of the account ids. Nothing here keeps it consistent with them.
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * targetsql is returned unchanged, with no trimming or validation of the condition text.
	 */
	public String getTargetsql() {
		return targetsql;
	}

	public void setTargetsql(String targetsql) {
		this.targetsql = targetsql;
	}

	public String getSwitchbdgver() {
		return switchbdgver;
	}

	public void setSwitchbdgver(String switchbdgver) {
		this.switchbdgver = switchbdgver;
	}

	/**
	 * sourcesql, like targetsql, is stored and returned as-is.
	 */
	public String getSourcesql() {
		return sourcesql;
	}

	public void setSourcesql(String sourcesql) {
		this.sourcesql = sourcesql;
	}

}
