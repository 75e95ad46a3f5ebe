/*
 * Persistent description of a bank account income/expense rule type, loaded by the DAO's
 * findBankAccCalRuType query. It carries type codes and a name, the table and element the rule
 * uses, bank account type and class ids, an optional default scope rule id, an initialization
 * status and a set of linked voucher types. It has only getters and setters, with no checks or
 * derived values.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.dto;


import java.util.Set;
import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class BankAccCalRuTypeDTO extends CommonDTO implements Serializable {
	private static final long serialVersionUID = -8731602396270601768L;

	// 账户收支类型代码
	private int bacalrutypeid;

	// 类型代码
	private int paytypecode;

	private int incomexptypecode;

	private String incomexptypename;

	// 类型代码
	private String batypecode;

	public int getBacalrutypeid() {
		return bacalrutypeid;
	}

	public String getBatypecode() {
		return batypecode;
	}

	public int getIncomexptypecode() {
		return incomexptypecode;
	}

	public int getPaytypecode() {
		return paytypecode;
	}

	// 添加bacalrutypeid的get，set方法
	public void setBacalrutypeid(int bacalrutypeid) {
		this.bacalrutypeid = bacalrutypeid;
	}

	public void setBatypecode(String batypecode) {
		this.batypecode = batypecode;
	}

	public void setIncomexptypecode(int incomexptypecode) {
		this.incomexptypecode = incomexptypecode;
	}

	public void setPaytypecode(int paytypecode) {
		this.paytypecode = paytypecode;
	}

	public String getIncomexptypename() {
		return incomexptypename;
	}

	public void setIncomexptypename(String incomexptypename) {
		this.incomexptypename = incomexptypename;
	}

	// 状态：未生成账户规则
	public static final int INIT = 0;

	// 状态：已生成账户规则
	public static final int INITED = 1;

	// 规则代码、名称，所用表和元素，银行账户类型，所属类别，缺省范围规则，状态，适用的交易凭证类型
	private String code;
	private String name;
	private String tablecode;
	private String elementcode;
	private int bankaccttypeid;
	private int bankacctcalrutypeclsid;
	/**
	 * Can be null, unlike the int ids, which read 0 when unset.
	 */
	private Integer defaultruid;
	/**
	 * Holds INIT or INITED; a new instance reads 0, which is INIT.
	 */
	private int initialize;
	/**
	 * A raw Set, so this class does not fix the type of its elements.
	 */
	private Set vchtypebacrtypelist;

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

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public int getBankaccttypeid() {
		return bankaccttypeid;
	}

	public void setBankaccttypeid(int bankaccttypeid) {
		this.bankaccttypeid = bankaccttypeid;
	}

	public int getBankacctcalrutypeclsid() {
		return bankacctcalrutypeclsid;
	}

	public void setBankacctcalrutypeclsid(int bankacctcalrutypeclsid) {
		this.bankacctcalrutypeclsid = bankacctcalrutypeclsid;
	}

	public Integer getDefaultruid() {
		return defaultruid;
	}

	public void setDefaultruid(Integer defaultruid) {
		this.defaultruid = defaultruid;
	}

	public int getInitialize() {
		return initialize;
	}

	public void setInitialize(int initialize) {
		this.initialize = initialize;
	}

	/**
	 * Returns the stored set itself, so changes made through it show up in this object.
	 */
	public Set getVchtypebacrtypelist() {
		return vchtypebacrtypelist;
	}

	/**
	 * Stores the given set without copying it.
	 */
	public void setVchtypebacrtypelist(Set vchtypebacrtypelist) {
		this.vchtypebacrtypelist = vchtypebacrtypelist;
	}

}
