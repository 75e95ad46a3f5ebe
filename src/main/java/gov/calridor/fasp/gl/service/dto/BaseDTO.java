/*
 * Holds one record of dimension values, almost all of them ints, plus a bill code and ten free
 * text slots, and offers three operations over them. copyTo pushes every field of this object into
 * another BaseDTO. equals decides whether two records carry the same combination of values. getSQL
 * turns the positive int values into equality conditions for a query filter. Every int field
 * starts at zero, and getSQL treats zero or below as not set, so a freshly built object adds no
 * conditions; the accessors read or write a single field and keep no other state.
 */
package gov.calridor.fasp.gl.service.dto;

import gov.calridor.framework.dto.CommonDTO;
import gov.calridor.framework.util.StringUtils;

/**
 * Subclasses inherit the fields, the comparison and the filter builder. bdgdocno and the text
 * fields are protected so subclasses may assign them directly, while every other field has to go
 * through its setter.
 */
public class BaseDTO extends CommonDTO {
	/**
	 * A fixed serial version lets an instance written by one build of this class be read back by
	 * another while the fields stay compatible; changing the number makes previously serialized
	 * instances fail to load.
	 */
	private static final long serialVersionUID = -5290523294607383039L;

	/**
	 * Like every int field here it starts at zero, which getSQL reads as absent, while equals
	 * compares zero like any other value.
	 */
	private int acctsystype;

	private int account;

	private int fundtype;

	private int bdgagency;

	private int expfunc;

	/**
	 * Spelled as it stands; the field, its getter and setter, and the column text " expeconormic =
	 * " in getSQL all use this spelling, so a rename has to change all of them together.
	 */
	private int expeconormic;

	private int income;

	private int programtype;

	private int program;

	private int bdgversion;

	private int bdglevel;

	private int departmentdivision;

	private int bdgmanagedivision;

	private int executemethod;

	private int paytype;

	private int agentbank;

	private int bdgallow;

	private int mainbody;

	private int businesstype;

	private int fundsource;

	private int supplier;

	private int charginginstitution;

	private int admcharge;

	private int proporlevel;

	private int gatheringbankaccount;

	private int paymentbankaccount;

	private int settlemode;

	private int incomeexpmanage;

	private int prepaytag;

	private int sourcetag;

	private int expbyincflag;

	/**
	 * element01 to element20 are handled identically: each is copied by copyTo, compared by equals
	 * and, when positive, added to the filter under its own name.
	 */
	private int element01;

	private int element02;

	private int element03;

	private int element04;

	private int element05;

	private int element06;

	private int element07;

	private int element08;

	private int element09;

	private int element10;

	private int element11;

	private int element12;

	private int element13;

	private int element14;

	private int element15;

	private int element16;

	private int element17;

	private int element18;

	private int element19;

	private int element20;

	private int currency;

	private int bdgyear;

	/**
	 * No range is enforced on month; any positive int becomes a filter condition in getSQL.
	 */
	private int month;

	/**
	 * userid is copied by copyTo but is neither compared in equals nor written into the filter by
	 * getSQL.
	 */
	private int userid;

	/**
	 * billcode is the only String outside the text slots; equals compares it through strEquals,
	 * and getSQL leaves it out of the filter.
	 */
	private String billcode;

	private int managementtype;

	private int indexlevel;

	/**
	 * Protected like the text fields, yet it takes part in copyTo, equals and getSQL exactly as
	 * the private int fields do.
	 */
	protected int bdgdocno;

	/**
	 * text1 to text10 are copied by copyTo through their getters and compared by equals through
	 * strEquals, but getSQL never adds any of them to the filter.
	 */
	protected String text1;

	protected String text2;

	protected String text3;

	protected String text4;

	protected String text5;

	protected String text6;

	protected String text7;

	protected String text8;

	protected String text9;

	protected String text10;

	/**
	 * Overwrites each field declared in this class on the target with this object's value, leaving
	 * nothing of the target's earlier values in them; fields declared in CommonDTO or in a
	 * subclass are not touched. The String fields end up pointing at the same String instances,
	 * which cannot change. A null target throws NullPointerException on the first assignment,
	 * before anything is written.
	 */
	public void copyTo(BaseDTO target) {
		target.account = this.account;
		target.acctsystype = this.acctsystype;
		target.admcharge = this.admcharge;
		target.agentbank = this.agentbank;
		target.bdgagency = this.bdgagency;
		target.bdgallow = this.bdgallow;
		target.bdgdocno = this.bdgdocno;
		target.bdglevel = this.bdglevel;
		target.bdgmanagedivision = this.bdgmanagedivision;
		target.bdgversion = this.bdgversion;
		target.bdgyear = this.bdgyear;
		target.billcode = this.billcode;
		target.businesstype = this.businesstype;
		target.charginginstitution = this.charginginstitution;
		target.currency = this.currency;
		target.departmentdivision = this.departmentdivision;
		target.element01 = this.element01;
		target.element02 = this.element02;
		target.element03 = this.element03;
		target.element04 = this.element04;
		target.element05 = this.element05;
		target.element06 = this.element06;
		target.element07 = this.element07;
		target.element08 = this.element08;
		target.element09 = this.element09;
		target.element10 = this.element10;
		target.element11 = this.element11;
		target.element12 = this.element12;
		target.element13 = this.element13;
		target.element14 = this.element14;
		target.element15 = this.element15;
		target.element16 = this.element16;
		target.element17 = this.element17;
		target.element18 = this.element18;
		target.element19 = this.element19;
		target.element20 = this.element20;
		target.executemethod = this.executemethod;
		target.expeconormic = this.expeconormic;
		target.expfunc = this.expfunc;
		target.fundsource = this.fundsource;
		target.fundtype = this.fundtype;
		target.gatheringbankaccount = this.gatheringbankaccount;
		target.income = this.income;
		target.incomeexpmanage = this.incomeexpmanage;
		target.indexlevel = this.indexlevel;
		target.mainbody = this.mainbody;
		target.managementtype = this.managementtype;
		target.month = this.month;
		target.paymentbankaccount = this.paymentbankaccount;
		target.paytype = this.paytype;
		target.program = this.program;
		target.programtype = this.programtype;
		target.proporlevel = this.proporlevel;
		target.settlemode = this.settlemode;
		target.supplier = this.supplier;
		// The text values are read through their getters rather than the fields, so a subclass
		// that overrides a getTextN method decides what is copied for that slot.
		target.text1 = this.getText1();
		target.text2 = this.getText2();
		target.text3 = this.getText3();
		target.text4 = this.getText4();
		target.text5 = this.getText5();
		target.text6 = this.getText6();
		target.text7 = this.getText7();
		target.text8 = this.getText8();
		target.text9 = this.getText9();
		target.text10 = this.getText10();
		// userid and the three tag fields are copied here even though equals and getSQL ignore
		// them.
		target.userid = this.userid;
		target.prepaytag = this.prepaytag;
		target.sourcetag = this.sourcetag;
		target.expbyincflag = this.expbyincflag;
	}

	/**
	 * indexlevel takes part in equals and, when positive, in getSQL, like the other int
	 * dimensions.
	 */
	public int getIndexlevel() {
		return indexlevel;
	}

	public void setIndexlevel(int indexlevel) {
		this.indexlevel = indexlevel;
	}

	/**
	 * managementtype is compared by equals and filtered by getSQL when above zero.
	 */
	public int getManagementtype() {
		return managementtype;
	}

	public void setManagementtype(int managementtype) {
		this.managementtype = managementtype;
	}

	public int getAcctsystype() {
		return acctsystype;
	}

	public int getAccount() {
		return account;
	}

	public int getFundtype() {
		return fundtype;
	}

	public int getBdgagency() {
		return bdgagency;
	}

	public int getExpfunc() {
		return expfunc;
	}

	public int getExpeconormic() {
		return expeconormic;
	}

	public int getIncome() {
		return income;
	}

	public int getProgramtype() {
		return programtype;
	}

	public int getProgram() {
		return program;
	}

	public int getBdgversion() {
		return bdgversion;
	}

	public int getBdglevel() {
		return bdglevel;
	}

	public int getDepartmentdivision() {
		return departmentdivision;
	}

	public int getBdgmanagedivision() {
		return bdgmanagedivision;
	}

	public int getExecutemethod() {
		return executemethod;
	}

	public int getPaytype() {
		return paytype;
	}

	public int getAgentbank() {
		return agentbank;
	}

	public int getBdgallow() {
		return bdgallow;
	}

	public int getMainbody() {
		return mainbody;
	}

	public int getBusinesstype() {
		return businesstype;
	}

	public int getFundsource() {
		return fundsource;
	}

	public int getSupplier() {
		return supplier;
	}

	public int getCharginginstitution() {
		return charginginstitution;
	}

	public int getAdmcharge() {
		return admcharge;
	}

	public int getProporlevel() {
		return proporlevel;
	}

	public int getGatheringbankaccount() {
		return gatheringbankaccount;
	}

	public int getPaymentbankaccount() {
		return paymentbankaccount;
	}

	public int getSettlemode() {
		return settlemode;
	}

	public int getIncomeexpmanage() {
		return incomeexpmanage;
	}

	public int getElement01() {
		return element01;
	}

	public int getElement02() {
		return element02;
	}

	public int getElement03() {
		return element03;
	}

	public int getElement04() {
		return element04;
	}

	public int getElement05() {
		return element05;
	}

	public int getElement06() {
		return element06;
	}

	public int getElement07() {
		return element07;
	}

	public int getElement08() {
		return element08;
	}

	public int getElement09() {
		return element09;
	}

	public int getElement10() {
		return element10;
	}

	public int getElement11() {
		return element11;
	}

	public int getElement12() {
		return element12;
	}

	public int getElement13() {
		return element13;
	}

	public int getElement14() {
		return element14;
	}

	public int getElement15() {
		return element15;
	}

	public int getElement16() {
		return element16;
	}

	public int getElement17() {
		return element17;
	}

	public int getElement18() {
		return element18;
	}

	public int getElement19() {
		return element19;
	}

	public int getElement20() {
		return element20;
	}

	public int getCurrency() {
		return currency;
	}

	public int getBdgyear() {
		return bdgyear;
	}

	public int getMonth() {
		return month;
	}

	public String getBillcode() {
		return billcode;
	}

	public void setAcctsystype(int acctsystype) {
		this.acctsystype = acctsystype;
	}

	public void setAccount(int account) {
		this.account = account;
	}

	public void setFundtype(int fundtype) {
		this.fundtype = fundtype;
	}

	public void setBdgagency(int bdgagency) {
		this.bdgagency = bdgagency;
	}

	public void setExpfunc(int expfunc) {
		this.expfunc = expfunc;
	}

	public void setExpeconormic(int expeconormic) {
		this.expeconormic = expeconormic;
	}

	public void setIncome(int income) {
		this.income = income;
	}

	public void setProgramtype(int programtype) {
		this.programtype = programtype;
	}

	public void setProgram(int program) {
		this.program = program;
	}

	public void setBdgversion(int bdgversion) {
		this.bdgversion = bdgversion;
	}

	public void setBdglevel(int bdglevel) {
		this.bdglevel = bdglevel;
	}

	public void setDepartmentdivision(int departmentdivision) {
		this.departmentdivision = departmentdivision;
	}

	public void setBdgmanagedivision(int bdgmanagedivision) {
		this.bdgmanagedivision = bdgmanagedivision;
	}

	public void setExecutemethod(int executemethod) {
		this.executemethod = executemethod;
	}

	public void setPaytype(int paytype) {
		this.paytype = paytype;
	}

	public void setAgentbank(int agentbank) {
		this.agentbank = agentbank;
	}

	public void setBdgallow(int bdgallow) {
		this.bdgallow = bdgallow;
	}

	public void setMainbody(int mainbody) {
		this.mainbody = mainbody;
	}

	public void setBusinesstype(int businesstype) {
		this.businesstype = businesstype;
	}

	public void setFundsource(int fundsource) {
		this.fundsource = fundsource;
	}

	public void setSupplier(int supplier) {
		this.supplier = supplier;
	}

	public void setCharginginstitution(int charginginstitution) {
		this.charginginstitution = charginginstitution;
	}

	/**
	 * The parameter carries a different name, but the value is stored in admcharge, the same field
	 * getAdmcharge returns and getSQL filters on.
	 */
	public void setAdmcharge(int chargingprogram) {
		this.admcharge = chargingprogram;
	}

	public void setProporlevel(int proporlevel) {
		this.proporlevel = proporlevel;
	}

	public void setGatheringbankaccount(int gatheringbankaccount) {
		this.gatheringbankaccount = gatheringbankaccount;
	}

	public void setPaymentbankaccount(int paymentbankaccount) {
		this.paymentbankaccount = paymentbankaccount;
	}

	public void setSettlemode(int settlemode) {
		this.settlemode = settlemode;
	}

	public void setIncomeexpmanage(int incomeexpmanage) {
		this.incomeexpmanage = incomeexpmanage;
	}

	public void setElement01(int element01) {
		this.element01 = element01;
	}

	public void setElement02(int element02) {
		this.element02 = element02;
	}

	public void setElement03(int element03) {
		this.element03 = element03;
	}

	public void setElement04(int element04) {
		this.element04 = element04;
	}

	public void setElement05(int element05) {
		this.element05 = element05;
	}

	public void setElement06(int element06) {
		this.element06 = element06;
	}

	public void setElement07(int element07) {
		this.element07 = element07;
	}

	public void setElement08(int element08) {
		this.element08 = element08;
	}

	public void setElement09(int element09) {
		this.element09 = element09;
	}

	public void setElement10(int element10) {
		this.element10 = element10;
	}

	public void setElement11(int element11) {
		this.element11 = element11;
	}

	public void setElement12(int element12) {
		this.element12 = element12;
	}

	public void setElement13(int element13) {
		this.element13 = element13;
	}

	public void setElement14(int element14) {
		this.element14 = element14;
	}

	public void setElement15(int element15) {
		this.element15 = element15;
	}

	public void setElement16(int element16) {
		this.element16 = element16;
	}

	public void setElement17(int element17) {
		this.element17 = element17;
	}

	public void setElement18(int element18) {
		this.element18 = element18;
	}

	public void setElement19(int element19) {
		this.element19 = element19;
	}

	public void setElement20(int element20) {
		this.element20 = element20;
	}

	public void setCurrency(int currency) {
		this.currency = currency;
	}

	/**
	 * bdgdocno is compared in equals and becomes a filter condition in getSQL only when positive.
	 */
	public int getBdgdocno() {
		return bdgdocno;
	}

	/**
	 * A subclass override of this getter changes what copyTo copies and what equals reads from the
	 * other object for text1.
	 */
	public String getText1() {
		return text1;
	}

	public String getText2() {
		return text2;
	}

	public String getText3() {
		return text3;
	}

	public String getText4() {
		return text4;
	}

	public String getText5() {
		return text5;
	}

	public String getText6() {
		return text6;
	}

	public String getText7() {
		return text7;
	}

	public String getText8() {
		return text8;
	}

	public String getText9() {
		return text9;
	}

	public String getText10() {
		return text10;
	}

	public void setBdgdocno(int bdgdocno) {
		this.bdgdocno = bdgdocno;
	}

	public void setText1(String text1) {
		this.text1 = text1;
	}

	public void setText2(String text2) {
		this.text2 = text2;
	}

	public void setText3(String text3) {
		this.text3 = text3;
	}

	public void setText4(String text4) {
		this.text4 = text4;
	}

	public void setText5(String text5) {
		this.text5 = text5;
	}

	public void setText6(String text6) {
		this.text6 = text6;
	}

	public void setText7(String text7) {
		this.text7 = text7;
	}

	public void setText8(String text8) {
		this.text8 = text8;
	}

	public void setText9(String text9) {
		this.text9 = text9;
	}

	public void setText10(String text10) {
		this.text10 = text10;
	}

	/**
	 * No validation; a value of zero or below drops bdgyear from the getSQL filter while equals
	 * still compares it.
	 */
	public void setBdgyear(int bdgyear) {
		this.bdgyear = bdgyear;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	/**
	 * Accepts null; under equals a null billcode matches only another null, never an empty string.
	 */
	public void setBillcode(String billcode) {
		this.billcode = billcode;
	}


	/**
	 * userid has no effect on equals or getSQL, so two records that differ only here compare
	 * equal.
	 */
	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	/**
	 * 多个值相等
	 *
	 * @param targetObject Object
	 * @return boolean
	 */
	public boolean equals(Object targetObject) {

		// The same instance matches at once. Otherwise only a BaseDTO or a subclass can match, so
		// null and any other type give false, and a subclass instance is compared on these fields
		// alone, ignoring whatever it adds. The other object's values are read through its
		// getters, this object's directly from the fields.
		if (this == targetObject) {
			return true;
		} else {
			// Each int field except userid, prepaytag, sourcetag and expbyincflag must match
			// exactly; the first mismatch returns false without checking the rest.
			if (targetObject instanceof BaseDTO) {
				BaseDTO targetDTO = (BaseDTO) targetObject;

				if (targetDTO.getAccount() != this.account) {
					return false;
				}
				if (targetDTO.getAcctsystype() != this.acctsystype) {
					return false;
				}
				if (targetDTO.getAdmcharge() != this.admcharge) {
					return false;
				}
				if (targetDTO.getAgentbank() != this.agentbank) {
					return false;
				}
				if (targetDTO.getBdgagency() != this.bdgagency) {
					return false;
				}
				if (targetDTO.getBdgallow() != this.bdgallow) {
					return false;
				}
				if (targetDTO.getBdgdocno() != this.bdgdocno) {
					return false;
				}
				if (targetDTO.getBdglevel() != this.bdglevel) {
					return false;
				}
				if (targetDTO.getBdgmanagedivision() != this.bdgmanagedivision) {
					return false;
				}
				if (targetDTO.getBdgversion() != this.bdgversion) {
					return false;
				}
				if (targetDTO.getBdgyear() != this.bdgyear) {
					return false;
				}
				// billcode and the text fields go through strEquals, so null matches only null and
				// an empty string does not match null.
				if (!strEquals(this.billcode, targetDTO.getBillcode())) {
					return false;
				}
				if (targetDTO.getBusinesstype() != this.businesstype) {
					return false;
				}
				if (targetDTO.getCharginginstitution() != this.
					charginginstitution) {
					return false;
				}
				if (targetDTO.getCurrency() != this.currency) {
					return false;
				}
				if (targetDTO.getDepartmentdivision() != this.
					departmentdivision) {
					return false;
				}
				if (targetDTO.getElement01() != this.element01) {
					return false;
				}
				if (targetDTO.getElement02() != this.element02) {
					return false;
				}
				if (targetDTO.getElement03() != this.element03) {
					return false;
				}
				if (targetDTO.getElement04() != this.element04) {
					return false;
				}
				if (targetDTO.getElement05() != this.element05) {
					return false;
				}
				if (targetDTO.getElement06() != this.element06) {
					return false;
				}
				if (targetDTO.getElement07() != this.element07) {
					return false;
				}
				if (targetDTO.getElement08() != this.element08) {
					return false;
				}
				if (targetDTO.getElement09() != this.element09) {
					return false;
				}
				if (targetDTO.getElement10() != this.element10) {
					return false;
				}
				if (targetDTO.getElement11() != this.element11) {
					return false;
				}
				if (targetDTO.getElement12() != this.element12) {
					return false;
				}
				if (targetDTO.getElement13() != this.element13) {
					return false;
				}
				if (targetDTO.getElement14() != this.element14) {
					return false;
				}
				if (targetDTO.getElement15() != this.element15) {
					return false;
				}
				if (targetDTO.getElement16() != this.element16) {
					return false;
				}
				if (targetDTO.getElement17() != this.element17) {
					return false;
				}
				if (targetDTO.getElement18() != this.element18) {
					return false;
				}
				if (targetDTO.getElement19() != this.element19) {
					return false;
				}
				if (targetDTO.getElement20() != this.element20) {
					return false;
				}
				if (targetDTO.getExecutemethod() != this.executemethod) {
					return false;
				}
				if (targetDTO.getExpeconormic() != this.expeconormic) {
					return false;
				}
				if (targetDTO.getExpfunc() != this.expfunc) {
					return false;
				}
				if (targetDTO.getFundsource() != this.fundsource) {
					return false;
				}
				if (targetDTO.getFundtype() != this.fundtype) {
					return false;
				}
				if (targetDTO.getGatheringbankaccount() != this.
					gatheringbankaccount) {
					return false;
				}
				if (targetDTO.getIncome() != this.income) {
					return false;
				}
				if (targetDTO.getIncomeexpmanage() != this.incomeexpmanage) {
					return false;
				}

				if (targetDTO.getIndexlevel() != this.indexlevel) {
					return false;
				}

				if (targetDTO.getMainbody() != this.mainbody) {
					return false;
				}
				if (targetDTO.getManagementtype() != this.managementtype) {
					return false;
				}

				if (targetDTO.getMonth() != this.month) {
					return false;
				}
				if (targetDTO.getPaymentbankaccount() != this.
					paymentbankaccount) {
					return false;
				}
				if (targetDTO.getPaytype() != this.paytype) {
					return false;
				}
				if (targetDTO.getProgram() != this.program) {
					return false;
				}
				if (targetDTO.getProgramtype() != this.programtype) {
					return false;
				}
				if (targetDTO.getProporlevel() != this.proporlevel) {
					return false;
				}
				if (targetDTO.getSettlemode() != this.settlemode) {
					return false;
				}

				if (targetDTO.getSupplier() != this.supplier) {
					return false;
				}

				// The text slots are checked in order; if this.text3 is "A" and the other's text3
				// is null, the method returns false at the third text check.
				if (!strEquals(this.text1, targetDTO.getText1())) {
					return false;
				}
				if (!strEquals(this.text2, targetDTO.getText2())) {
					return false;
				}
				if (!strEquals(this.text3, targetDTO.getText3())) {
					return false;
				}
				if (!strEquals(this.text4, targetDTO.getText4())) {
					return false;
				}
				if (!strEquals(this.text5, targetDTO.getText5())) {
					return false;
				}
				if (!strEquals(this.text6, targetDTO.getText6())) {
					return false;
				}
				if (!strEquals(this.text7, targetDTO.getText7())) {
					return false;
				}
				if (!strEquals(this.text8, targetDTO.getText8())) {
					return false;
				}
				if (!strEquals(this.text9, targetDTO.getText9())) {
					return false;
				}
				if (!strEquals(this.text10, targetDTO.getText10())) {
					return false;
				}

				// Reached only when every int check and all eleven string checks have passed.
				return true;
			} else {
				// Covers null as well, since instanceof is false for null.
				return false;
			}
		}
	}

	/**
	 * Treats null as a value of its own: two nulls match, a null and a non-null never match, and
	 * two non-null strings match exactly when String.equals does, so case and surrounding spaces
	 * count; "ab" and "ab " differ.
	 */
	private boolean strEquals(String str1, String str2) {
		if (str1 != null && str2 != null && str1.equals(str2)) {
			return true;
		}
		// Only reached when at least one side is null or the two strings differ, and true here
		// only when both are null.
		if (str1 == null && str2 == null) {
			return true;
		}
		return false;
	}

	/**
	 * 获取where查询条件
	 * @return String
	 */
	public String getSQL() {

		// Room for 100 conditions; at most one is added per int field checked below, 54 in all, so
		// the index stays inside the array. Slots that are not filled stay null.
		String[] sqlParams = new String[100];
		// i is both the count of conditions so far and the next free slot, so conditions land in
		// the array in the order the checks appear below.
		int i = 0;

		// Each check adds a condition only for a value above zero, so zero and negative values
		// leave that column out. With account 5 and month 3 set and all else zero, slot 0 gets "
		// account = 5", slot 1 gets " month = 3", and the other 98 slots stay null.
		if (this.account > 0) {
			// The int is appended as plain digits with no quotes, and every condition text begins
			// with a space.
			sqlParams[i++] = new StringBuffer(" account = ").append(this.account).
				toString();
		}
		if (this.acctsystype > 0) {
			sqlParams[i++] = new StringBuffer(" acctsystype = ").append(this.
				acctsystype).toString();
		}

		if (this.admcharge > 0) {
			sqlParams[i++] = new StringBuffer(" admcharge = ").append(this.
				admcharge).toString();
		}

		if (this.agentbank > 0) {
			sqlParams[i++] = new StringBuffer(" agentbank = ").append(this.
				agentbank).toString();
		}
		if (this.bdgagency > 0) {
			sqlParams[i++] = new StringBuffer(" bdgagency = ").append(this.
				bdgagency).toString();
		}
		if (this.bdgallow > 0) {
			sqlParams[i++] = new StringBuffer(" bdgallow = ").append(this.bdgallow).
				toString();
		}
		if (this.bdgdocno > 0) {
			sqlParams[i++] = new StringBuffer(" bdgdocno = ").append(this.
				bdgdocno).toString();
		}
		if (this.bdglevel > 0) {
			sqlParams[i++] = new StringBuffer(" bdglevel = ").append(this.
				bdglevel).toString();
		}
		if (this.bdgmanagedivision > 0) {
			sqlParams[i++] = new StringBuffer(" bdgmanagedivision = ").append(this.
				bdgmanagedivision).toString();
		}
		if (this.bdgversion > 0) {
			sqlParams[i++] = new StringBuffer(" bdgversion = ").append(this.
				bdgversion).toString();
		}

		if (this.bdgyear > 0) {
			sqlParams[i++] = new StringBuffer(" bdgyear = ").append(this.
				bdgyear).toString();
		}
		if (this.businesstype > 0) {
			sqlParams[i++] = new StringBuffer(" businesstype = ").append(this.
				businesstype).toString();
		}
		if (this.charginginstitution > 0) {
			sqlParams[i++] = new StringBuffer(" charginginstitution = ").
				append(this.charginginstitution).toString();
		}
		if (this.currency > 0) {
			sqlParams[i++] = new StringBuffer(" currency = ").append(this.currency).
				toString();
		}
		if (this.departmentdivision > 0) {
			sqlParams[i++] = new StringBuffer(" departmentdivision = ").append(
				this.
				departmentdivision).toString();
		}
		// element01 to element20 follow the same rule, each under its own column name.
		if (this.element01 > 0) {
			sqlParams[i++] = new StringBuffer(" element01 = ").append(this.
				element01).toString();
		}
		if (this.element02 > 0) {
			sqlParams[i++] = new StringBuffer(" element02 = ").append(this.
				element02).toString();
		}
		if (this.element03 > 0) {
			sqlParams[i++] = new StringBuffer(" element03 = ").append(this.
				element03).toString();
		}
		if (this.element04 > 0) {
			sqlParams[i++] = new StringBuffer(" element04 = ").append(this.
				element04).toString();
		}
		if (this.element05 > 0) {
			sqlParams[i++] = new StringBuffer(" element05 = ").append(this.
				element05).toString();
		}
		if (this.element06 > 0) {
			sqlParams[i++] = new StringBuffer(" element06 = ").append(this.
				element06).toString();
		}
		if (this.element07 > 0) {
			sqlParams[i++] = new StringBuffer(" element07 = ").append(this.
				element07).toString();
		}
		if (this.element08 > 0) {
			sqlParams[i++] = new StringBuffer(" element08 = ").append(this.
				element08).toString();
		}
		if (this.element09 > 0) {
			sqlParams[i++] = new StringBuffer(" element09 = ").append(this.
				element09).toString();
		}
		if (this.element10 > 0) {
			sqlParams[i++] = new StringBuffer(" element10 = ").append(this.
				element10).toString();
		}
		if (this.element11 > 0) {
			sqlParams[i++] = new StringBuffer(" element11 = ").append(this.
				element11).toString();
		}
		if (this.element12 > 0) {
			sqlParams[i++] = new StringBuffer(" element12 = ").append(this.
				element12).toString();
		}
		if (this.element13 > 0) {
			sqlParams[i++] = new StringBuffer(" element13 = ").append(this.
				element13).toString();
		}
		if (this.element14 > 0) {
			sqlParams[i++] = new StringBuffer(" element14 = ").append(this.
				element14).toString();
		}
		if (this.element15 > 0) {
			sqlParams[i++] = new StringBuffer(" element15 = ").append(this.
				element15).toString();
		}
		if (this.element16 > 0) {
			sqlParams[i++] = new StringBuffer(" element16 = ").append(this.
				element16).toString();
		}
		if (this.element17 > 0) {
			sqlParams[i++] = new StringBuffer(" element17 = ").append(this.
				element17).toString();
		}
		if (this.element18 > 0) {
			sqlParams[i++] = new StringBuffer(" element18 = ").append(this.
				element18).toString();
		}
		if (this.element19 > 0) {
			sqlParams[i++] = new StringBuffer(" element19 = ").append(this.
				element19).toString();
		}
		if (this.element20 > 0) {
			sqlParams[i++] = new StringBuffer(" element20 = ").append(this.
				element20).toString();
		}
		if (this.executemethod > 0) {
			sqlParams[i++] = new StringBuffer(" executemethod = ").append(this.
				executemethod).toString();
		}
		if (this.expeconormic > 0) {
			sqlParams[i++] = new StringBuffer(" expeconormic = ").append(this.
				expeconormic).toString();
		}
		if (this.expfunc > 0) {
			sqlParams[i++] = new StringBuffer(" expfunc = ").append(this.expfunc).
				toString();
		}
		if (this.fundsource > 0) {
			sqlParams[i++] = new StringBuffer(" fundsource = ").append(this.
				fundsource).toString();
		}
		if (this.fundtype > 0) {
			sqlParams[i++] = new StringBuffer(" fundtype = ").append(this.fundtype).
				toString();
		}
		if (this.gatheringbankaccount > 0) {
			sqlParams[i++] = new StringBuffer(" gatheringbankaccount = ").append(
				this.
				gatheringbankaccount).toString();
		}
		if (this.income > 0) {
			sqlParams[i++] = new StringBuffer(" income = ").append(this.income).
				toString();
		}
		if (this.incomeexpmanage > 0) {
			sqlParams[i++] = new StringBuffer(" incomeexpmanage = ").append(this.
				incomeexpmanage).toString();
		}
		if (this.indexlevel > 0) {
			sqlParams[i++] = new StringBuffer(" indexlevel = ").append(this.
				indexlevel).toString();
		}
		if (this.mainbody > 0) {
			sqlParams[i++] = new StringBuffer(" mainbody = ").append(this.
				mainbody).toString();
		}
		if (this.managementtype > 0) {
			sqlParams[i++] = new StringBuffer(" managementtype = ").append(this.
				managementtype).toString();
		}
		// Any positive month is accepted as a condition; no range is checked.
		if (this.month > 0) {
			sqlParams[i++] = new StringBuffer(" month = ").append(this.month).toString();
		}
		if (this.paymentbankaccount > 0) {
			sqlParams[i++] = new StringBuffer(" paymentbankaccount = ").append(this.
				paymentbankaccount).toString();
		}
		if (this.paytype > 0) {
			sqlParams[i++] = new StringBuffer(" paytype = ").append(this.paytype).
				toString();
		}
		if (this.program > 0) {
			sqlParams[i++] = new StringBuffer(" program = ").append(this.program).
				toString();
		}
		if (this.programtype > 0) {
			sqlParams[i++] = new StringBuffer(" programtype = ").append(this.
				programtype).toString();
		}
		if (this.proporlevel > 0) {
			sqlParams[i++] = new StringBuffer(" proporlevel = ").append(this.
				proporlevel).toString();
		}
		if (this.settlemode > 0) {
			sqlParams[i++] = new StringBuffer(" settlemode = ").append(this.
				settlemode).toString();
		}
		// supplier is the last check; billcode, the text fields, userid and the three tag fields
		// never reach the filter.
		if (this.supplier > 0) {
			sqlParams[i++] = new StringBuffer(" supplier = ").append(this.supplier).
				toString();
		}
		// The whole array, null slots included, goes to StringUtils.linkString with " AND " as the
		// separator; how null slots and an array with no filled slot come out is decided by that
		// method.
		return StringUtils.linkString(sqlParams, " AND ");
	}

	/**
	 * prepaytag is copied by copyTo but ignored by equals and getSQL, so changing it alters
	 * neither the comparison nor the filter.
	 */
	public int getPrepaytag() {
		return prepaytag;
	}

	public void setPrepaytag(int prepaytag) {
		this.prepaytag = prepaytag;
	}

	/**
	 * sourcetag is treated like prepaytag: copied, but not compared and not filtered.
	 */
	public int getSourcetag() {
		return sourcetag;
	}

	public void setSourcetag(int sourcetag) {
		this.sourcetag = sourcetag;
	}

	/**
	 * expbyincflag is also copied only, with no part in equals or in the getSQL filter.
	 */
	public int getExpbyincflag() {
		return expbyincflag;
	}

	public void setExpbyincflag(int expbyincflag) {
		this.expbyincflag = expbyincflag;
	}

}
