/*
 * Holds one ledger row prepared for display, where the account, the account-system type, the
 * management type, each analysis dimension, twenty numbered spare elements and the currency are
 * all kept as text. There is no logic beyond getters and setters, and no serialVersionUID is
 * declared, so the JVM derives one from the class shape and any added or removed field changes it.
 */
package gov.calridor.fasp.fm.balanceyearinit.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

/**
 * 显示用的账务基础DTO：科目、账套和各核算维以“编码-名称”串保存
 */
public class CnGLBaseDTO extends CommonDTO implements Serializable {

	/**
	 * Every property is a String defaulting to null; values are stored and returned as given,
	 * neither trimmed nor split, so separating a code from its name is left to whoever reads them.
	 */
	private String managementtype;
	/**
	 * Text, so sorting or comparing these values is lexical unless the caller parses them.
	 */
	private String acctsystype;
	private String account;
	private String fundtype;
	private String bdgagency;
	private String expfunc;
	/**
	 * Spelled expeconormic; the getter and setter follow that spelling, so bean-style property
	 * lookups must use it too.
	 */
	private String expeconormic;
	private String income;
	private String programtype;
	private String program;
	/**
	 * Stored as text like the rest, so a version "10" sorts before "9" in a plain string
	 * comparison.
	 */
	private String bdgversion;
	private String bdglevel;
	private String departmentdivision;
	private String bdgmanagedivision;
	private String executemethod;
	private String paytype;
	private String agentbank;
	private String bdgallow;
	private String mainbody;
	private String businesstype;
	private String fundsource;
	private String supplier;
	private String charginginstitution;
	private String admcharge;
	private String proporlevel;
	private String gatheringbankaccount;
	private String paymentbankaccount;
	private String settlemode;
	private String incomeexpmanage;
	/**
	 * element01 through element20 are twenty interchangeable text slots; this class attaches no
	 * meaning to any of them.
	 */
	private String element01;
	private String element02;
	private String element03;
	private String element04;
	private String element05;
	private String element06;
	private String element07;
	private String element08;
	private String element09;
	private String element10;
	private String element11;
	private String element12;
	private String element13;
	private String element14;
	private String element15;
	private String element16;
	private String element17;
	private String element18;
	private String element19;
	private String element20;
	/**
	 * Like every property here, an empty string and null stay distinct because the setter stores
	 * the value unchanged.
	 */
	private String currency;

	public String getManagementtype() {
		return managementtype;
	}

	public void setManagementtype(String managementtype) {
		this.managementtype = managementtype;
	}

	public String getAcctsystype() {
		return acctsystype;
	}

	public void setAcctsystype(String acctsystype) {
		this.acctsystype = acctsystype;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getFundtype() {
		return fundtype;
	}

	public void setFundtype(String fundtype) {
		this.fundtype = fundtype;
	}

	public String getBdgagency() {
		return bdgagency;
	}

	public void setBdgagency(String bdgagency) {
		this.bdgagency = bdgagency;
	}

	public String getExpfunc() {
		return expfunc;
	}

	public void setExpfunc(String expfunc) {
		this.expfunc = expfunc;
	}

	public String getExpeconormic() {
		return expeconormic;
	}

	public void setExpeconormic(String expeconormic) {
		this.expeconormic = expeconormic;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getProgramtype() {
		return programtype;
	}

	public void setProgramtype(String programtype) {
		this.programtype = programtype;
	}

	public String getProgram() {
		return program;
	}

	public void setProgram(String program) {
		this.program = program;
	}

	public String getBdgversion() {
		return bdgversion;
	}

	public void setBdgversion(String bdgversion) {
		this.bdgversion = bdgversion;
	}

	public String getBdglevel() {
		return bdglevel;
	}

	public void setBdglevel(String bdglevel) {
		this.bdglevel = bdglevel;
	}

	public String getDepartmentdivision() {
		return departmentdivision;
	}

	public void setDepartmentdivision(String departmentdivision) {
		this.departmentdivision = departmentdivision;
	}

	public String getBdgmanagedivision() {
		return bdgmanagedivision;
	}

	public void setBdgmanagedivision(String bdgmanagedivision) {
		this.bdgmanagedivision = bdgmanagedivision;
	}

	public String getExecutemethod() {
		return executemethod;
	}

	public void setExecutemethod(String executemethod) {
		this.executemethod = executemethod;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getAgentbank() {
		return agentbank;
	}

	public void setAgentbank(String agentbank) {
		this.agentbank = agentbank;
	}

	public String getBdgallow() {
		return bdgallow;
	}

	public void setBdgallow(String bdgallow) {
		this.bdgallow = bdgallow;
	}

	public String getMainbody() {
		return mainbody;
	}

	public void setMainbody(String mainbody) {
		this.mainbody = mainbody;
	}

	public String getBusinesstype() {
		return businesstype;
	}

	public void setBusinesstype(String businesstype) {
		this.businesstype = businesstype;
	}

	public String getFundsource() {
		return fundsource;
	}

	public void setFundsource(String fundsource) {
		this.fundsource = fundsource;
	}

	public String getSupplier() {
		return supplier;
	}

	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}

	public String getCharginginstitution() {
		return charginginstitution;
	}

	public void setCharginginstitution(String charginginstitution) {
		this.charginginstitution = charginginstitution;
	}

	public String getAdmcharge() {
		return admcharge;
	}

	public void setAdmcharge(String admcharge) {
		this.admcharge = admcharge;
	}

	public String getProporlevel() {
		return proporlevel;
	}

	public void setProporlevel(String proporlevel) {
		this.proporlevel = proporlevel;
	}

	public String getGatheringbankaccount() {
		return gatheringbankaccount;
	}

	public void setGatheringbankaccount(String gatheringbankaccount) {
		this.gatheringbankaccount = gatheringbankaccount;
	}

	public String getPaymentbankaccount() {
		return paymentbankaccount;
	}

	public void setPaymentbankaccount(String paymentbankaccount) {
		this.paymentbankaccount = paymentbankaccount;
	}

	public String getSettlemode() {
		return settlemode;
	}

	public void setSettlemode(String settlemode) {
		this.settlemode = settlemode;
	}

	public String getIncomeexpmanage() {
		return incomeexpmanage;
	}

	public void setIncomeexpmanage(String incomeexpmanage) {
		this.incomeexpmanage = incomeexpmanage;
	}

	public String getElement01() {
		return element01;
	}

	public void setElement01(String element01) {
		this.element01 = element01;
	}

	public String getElement02() {
		return element02;
	}

	public void setElement02(String element02) {
		this.element02 = element02;
	}

	public String getElement03() {
		return element03;
	}

	public void setElement03(String element03) {
		this.element03 = element03;
	}

	public String getElement04() {
		return element04;
	}

	public void setElement04(String element04) {
		this.element04 = element04;
	}

	public String getElement05() {
		return element05;
	}

	public void setElement05(String element05) {
		this.element05 = element05;
	}

	public String getElement06() {
		return element06;
	}

	public void setElement06(String element06) {
		this.element06 = element06;
	}

	public String getElement07() {
		return element07;
	}

	public void setElement07(String element07) {
		this.element07 = element07;
	}

	public String getElement08() {
		return element08;
	}

	public void setElement08(String element08) {
		this.element08 = element08;
	}

	public String getElement09() {
		return element09;
	}

	public void setElement09(String element09) {
		this.element09 = element09;
	}

	public String getElement10() {
		return element10;
	}

	public void setElement10(String element10) {
		this.element10 = element10;
	}

	public String getElement11() {
		return element11;
	}

	public void setElement11(String element11) {
		this.element11 = element11;
	}

	public String getElement12() {
		return element12;
	}

	public void setElement12(String element12) {
		this.element12 = element12;
	}

	public String getElement13() {
		return element13;
	}

	public void setElement13(String element13) {
		this.element13 = element13;
	}

	public String getElement14() {
		return element14;
	}

	public void setElement14(String element14) {
		this.element14 = element14;
	}

	public String getElement15() {
		return element15;
	}

	public void setElement15(String element15) {
		this.element15 = element15;
	}

	public String getElement16() {
		return element16;
	}

	public void setElement16(String element16) {
		this.element16 = element16;
	}

	public String getElement17() {
		return element17;
	}

	public void setElement17(String element17) {
		this.element17 = element17;
	}

	public String getElement18() {
		return element18;
	}

	public void setElement18(String element18) {
		this.element18 = element18;
	}

	public String getElement19() {
		return element19;
	}

	public void setElement19(String element19) {
		this.element19 = element19;
	}

	public String getElement20() {
		return element20;
	}

	public void setElement20(String element20) {
		this.element20 = element20;
	}

	/**
	 * Returns null for a row built without a currency; no default currency is supplied here.
	 */
	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
}
