/*
 * Carries one row of the T_INSPECTFLOWCACHE table, keyed by billid, as a plain bean extending
 * VouDTO: each private instance field has a getter and setter that store and return the value
 * unchanged, with no validation or conversion. Public constants give the object, rule type and
 * scheme codes as strings, and most data fields come as code and name pairs. InspectExchangeBPO
 * overwrites hasdetail when receiving and controltypecode during detailed processing, so values a
 * sender puts in those two fields do not survive those calls.
 */
package gov.calridor.fasp.ifmis.ltinspect.exchange.dto;

import gov.calridor.fasp.ifmis.common.dto.VouDTO;

public class InspectFlowCacheDTO extends VouDTO
{
	/**
	 * Fixed serialization version for this class; getSerialVersionUID repeats the same number as
	 * its own literal, so a change here has to be made there too or the two will disagree.
	 */
	private static final long serialVersionUID = -1953250579478417399L;
	/**
	 * Table this bean maps to; getTABLE_NAME returns the same text as a separate literal rather
	 * than reading this constant, so both must be renamed together.
	 */
	public static final String TABLE_NAME = "T_INSPECTFLOWCACHE";
	/**
	 * One-element key list holding billid; final fixes only the reference, so the element itself
	 * can still be reassigned by any code that reaches this public array.
	 */
	public static final String[] TABLE_PK = { "billid" };
	/**
	 * Codes run from 001 to 018 and then 099, all as three-digit zero-padded strings;
	 * setObjectcodecode does not compare against them, so any other string is stored just as
	 * readily.
	 */
	public static final String OBJECTCODECODE_001 = "001";
	public static final String OBJECTCODECODE_002 = "002";
	public static final String OBJECTCODECODE_003 = "003";
	public static final String OBJECTCODECODE_004 = "004";
	public static final String OBJECTCODECODE_005 = "005";
	public static final String OBJECTCODECODE_006 = "006";
	public static final String OBJECTCODECODE_007 = "007";
	public static final String OBJECTCODECODE_008 = "008";
	public static final String OBJECTCODECODE_009 = "009";
	public static final String OBJECTCODECODE_010 = "010";
	public static final String OBJECTCODECODE_011 = "011";
	public static final String OBJECTCODECODE_012 = "012";
	public static final String OBJECTCODECODE_013 = "013";
	public static final String OBJECTCODECODE_014 = "014";
	public static final String OBJECTCODECODE_015 = "015";
	public static final String OBJECTCODECODE_016 = "016";
	public static final String OBJECTCODECODE_017 = "017";
	public static final String OBJECTCODECODE_018 = "018";
	public static final String OBJECTCODECODE_099 = "099";
	/**
	 * Three rule type codes held as Strings, so callers must compare with equals rather than ==,
	 * since a "0" built at run time need not be the same object as this constant.
	 */
	public static final String RULETYPECODE_0 = "0";
	public static final String RULETYPECODE_1 = "1";
	public static final String RULETYPECODE_2 = "2";
	/**
	 * Scheme codes use the same three strings as the rule type codes, so a bare value such as "1"
	 * cannot show which of the two sets it was drawn from.
	 */
	public static final String SCHEME_0 = "0";
	public static final String SCHEME_1 = "1";
	public static final String SCHEME_2 = "2";
	/**
	 * objectcode and objectcodecode are set separately, and nothing in this class keeps one
	 * consistent with the other.
	 */
	private String objectcode;
	private String objectcodecode;
	/**
	 * Rule type is carried twice, as ruletype and ruletypecode; a caller that updates one must
	 * update the other itself.
	 */
	private String ruletype;
	private String ruletypecode;
	private String sysapp;
	/**
	 * Year is kept as text, so no parsing or range check happens here, and a value such as "24" is
	 * stored as readily as a four-digit one.
	 */
	private String year;
	/**
	 * From here on most fields come as a code and name pair; each setter writes only its own half,
	 * so changing a code without also setting its name leaves the pair out of step.
	 */
	private String bdgmanagedivisioncode;
	private String bdgmanagedivisionname;
	private String bdgagencycode;
	private String bdgagencyname;
	private String fundtypecode;
	private String fundtypename;
	private String fundsourcecode;
	private String fundsourcename;
	private String expfunccode;
	private String expfuncname;
	private String programcode;
	private String programname;
	/**
	 * Element pairs cover 01 to 30 but are declared out of order: 13, 11, 12 and 23 here, then 01
	 * to 10, 14 to 22 and 24 to 30 below, which gives each number exactly once and 30 pairs in
	 * all.
	 */
	private String element13code;
	private String element13name;
	private String element11code;
	private String element11name;
	private String element12code;
	private String element12name;
	private String element23code;
	private String element23name;
	private String expbyincflagcode;
	private String expbyincflagname;
	private String incomeexpmanagecode;
	private String incomeexpmanagename;
	private String expeconormiccode;
	private String expeconormicname;
	private String settlemodecode;
	private String settlemodename;
	private String suppliercode;
	private String suppliername;
	private String element01code;
	private String element01name;
	private String element02code;
	private String element02name;
	private String element03code;
	private String element03name;
	private String element04code;
	private String element04name;
	private String element05code;
	private String element05name;
	private String element06code;
	private String element06name;
	private String element07code;
	private String element07name;
	private String element08code;
	private String element08name;
	private String element09code;
	private String element09name;
	private String element10code;
	private String element10name;
	private String element14code;
	private String element14name;
	private String element15code;
	private String element15name;
	private String element16code;
	private String element16name;
	private String element17code;
	private String element17name;
	private String element18code;
	private String element18name;
	private String element19code;
	private String element19name;
	private String element20code;
	private String element20name;
	private String element21code;
	private String element21name;
	private String element22code;
	private String element22name;
	private String element24code;
	private String element24name;
	private String element25code;
	private String element25name;
	private String element26code;
	private String element26name;
	private String element27code;
	private String element27name;
	private String element28code;
	private String element28name;
	private String element29code;
	private String element29name;
	private String element30code;
	private String element30name;
	/**
	 * controltype and controltypecode are independent fields; dealInspectData in
	 * InspectExchangeBPO rewrites controltypecode alone and leaves controltype as received.
	 */
	private String controltype;
	/**
	 * Result, rule and rule level arrive as text; the level is a String too, so any ordering
	 * between levels is left to callers.
	 */
	private String inspectresult;
	private String inspectrule;
	private String inspectrulelevel;
	/**
	 * tablecode is an ordinary instance field, separate from the static TABLE_NAME; setting it
	 * does not change the table this bean maps to.
	 */
	private String tablecode;
	private String controltypecode;
	/**
	 * realbillid and mainid are int, so an unset value reads back as 0 rather than null and cannot
	 * be told apart from a real id of 0.
	 */
	private int realbillid;
	private int mainid;
	/**
	 * Also an int defaulting to 0; receiveBussinessData in InspectExchangeBPO writes 1 when
	 * isCheckDetail is true and 0 otherwise, so a fresh instance already reads as 0.
	 */
	private int hasdetail;
	/**
	 * Held as one String; no splitting into an array happens in this class.
	 */
	private String rulearray;
	/**
	 * Contact name and telephone are free text with no format check.
	 */
	private String linkname;
	private String linktel;
	/**
	 * resultremark and dealuser have no initial value and stay null until their setters run.
	 */
	private String resultremark;
	private String dealuser;

	/**
	 * Returns null when setDealuser has not been called, since the field is never initialised.
	 */
	public String getDealuser()
	{
		return this.dealuser;
	}

	public void setDealuser(String dealuser) {
		this.dealuser = dealuser;
	}
	public String getLinkname() {
		return this.linkname;
	}

	public void setLinkname(String linkname) {
		this.linkname = linkname;
	}
	public String getLinktel() {
		return this.linktel;
	}

	public void setLinktel(String linktel) {
		this.linktel = linktel;
	}
	public String getObjectcode() {
		return this.objectcode;
	}

	public void setObjectcode(String objectcode) {
		this.objectcode = objectcode;
	}
	public String getObjectcodecode() {
		return this.objectcodecode;
	}

	/**
	 * Any string, including null or one outside the OBJECTCODECODE_ constants, is stored
	 * unchanged.
	 */
	public void setObjectcodecode(String objectcodecode) {
		this.objectcodecode = objectcodecode;
	}
	public String getRuletype() {
		return this.ruletype;
	}

	public void setRuletype(String ruletype) {
		this.ruletype = ruletype;
	}
	public String getRuletypecode() {
		return this.ruletypecode;
	}

	/**
	 * There is no check against RULETYPECODE_0 to RULETYPECODE_2; a value such as "3" is kept as
	 * given.
	 */
	public void setRuletypecode(String ruletypecode) {
		this.ruletypecode = ruletypecode;
	}
	public String getSysapp() {
		return this.sysapp;
	}

	public void setSysapp(String sysapp) {
		this.sysapp = sysapp;
	}
	public String getYear() {
		return this.year;
	}

	public void setYear(String year) {
		this.year = year;
	}
	public String getBdgmanagedivisioncode() {
		return this.bdgmanagedivisioncode;
	}

	public void setBdgmanagedivisioncode(String bdgmanagedivisioncode) {
		this.bdgmanagedivisioncode = bdgmanagedivisioncode;
	}
	public String getBdgmanagedivisionname() {
		return this.bdgmanagedivisionname;
	}

	public void setBdgmanagedivisionname(String bdgmanagedivisionname) {
		this.bdgmanagedivisionname = bdgmanagedivisionname;
	}
	public String getBdgagencycode() {
		return this.bdgagencycode;
	}

	public void setBdgagencycode(String bdgagencycode) {
		this.bdgagencycode = bdgagencycode;
	}
	public String getBdgagencyname() {
		return this.bdgagencyname;
	}

	public void setBdgagencyname(String bdgagencyname) {
		this.bdgagencyname = bdgagencyname;
	}
	public String getFundtypecode() {
		return this.fundtypecode;
	}

	public void setFundtypecode(String fundtypecode) {
		this.fundtypecode = fundtypecode;
	}
	public String getFundtypename() {
		return this.fundtypename;
	}

	public void setFundtypename(String fundtypename) {
		this.fundtypename = fundtypename;
	}
	public String getFundsourcecode() {
		return this.fundsourcecode;
	}

	public void setFundsourcecode(String fundsourcecode) {
		this.fundsourcecode = fundsourcecode;
	}
	public String getFundsourcename() {
		return this.fundsourcename;
	}

	public void setFundsourcename(String fundsourcename) {
		this.fundsourcename = fundsourcename;
	}
	public String getExpfunccode() {
		return this.expfunccode;
	}

	public void setExpfunccode(String expfunccode) {
		this.expfunccode = expfunccode;
	}
	public String getExpfuncname() {
		return this.expfuncname;
	}

	public void setExpfuncname(String expfuncname) {
		this.expfuncname = expfuncname;
	}
	public String getProgramcode() {
		return this.programcode;
	}

	public void setProgramcode(String programcode) {
		this.programcode = programcode;
	}
	public String getProgramname() {
		return this.programname;
	}

	public void setProgramname(String programname) {
		this.programname = programname;
	}
	public String getElement13code() {
		return this.element13code;
	}

	public void setElement13code(String element13code) {
		this.element13code = element13code;
	}
	public String getElement13name() {
		return this.element13name;
	}

	public void setElement13name(String element13name) {
		this.element13name = element13name;
	}
	public String getElement11code() {
		return this.element11code;
	}

	public void setElement11code(String element11code) {
		this.element11code = element11code;
	}
	public String getElement11name() {
		return this.element11name;
	}

	public void setElement11name(String element11name) {
		this.element11name = element11name;
	}
	public String getElement12code() {
		return this.element12code;
	}

	public void setElement12code(String element12code) {
		this.element12code = element12code;
	}
	public String getElement12name() {
		return this.element12name;
	}

	public void setElement12name(String element12name) {
		this.element12name = element12name;
	}
	public String getElement23code() {
		return this.element23code;
	}

	public void setElement23code(String element23code) {
		this.element23code = element23code;
	}
	public String getElement23name() {
		return this.element23name;
	}

	public void setElement23name(String element23name) {
		this.element23name = element23name;
	}
	public String getExpbyincflagcode() {
		return this.expbyincflagcode;
	}

	public void setExpbyincflagcode(String expbyincflagcode) {
		this.expbyincflagcode = expbyincflagcode;
	}
	public String getExpbyincflagname() {
		return this.expbyincflagname;
	}

	public void setExpbyincflagname(String expbyincflagname) {
		this.expbyincflagname = expbyincflagname;
	}
	public String getIncomeexpmanagecode() {
		return this.incomeexpmanagecode;
	}

	public void setIncomeexpmanagecode(String incomeexpmanagecode) {
		this.incomeexpmanagecode = incomeexpmanagecode;
	}
	public String getIncomeexpmanagename() {
		return this.incomeexpmanagename;
	}

	public void setIncomeexpmanagename(String incomeexpmanagename) {
		this.incomeexpmanagename = incomeexpmanagename;
	}
	public String getExpeconormiccode() {
		return this.expeconormiccode;
	}

	public void setExpeconormiccode(String expeconormiccode) {
		this.expeconormiccode = expeconormiccode;
	}
	public String getExpeconormicname() {
		return this.expeconormicname;
	}

	public void setExpeconormicname(String expeconormicname) {
		this.expeconormicname = expeconormicname;
	}
	public String getSettlemodecode() {
		return this.settlemodecode;
	}

	public void setSettlemodecode(String settlemodecode) {
		this.settlemodecode = settlemodecode;
	}
	public String getSettlemodename() {
		return this.settlemodename;
	}

	public void setSettlemodename(String settlemodename) {
		this.settlemodename = settlemodename;
	}
	public String getSuppliercode() {
		return this.suppliercode;
	}

	public void setSuppliercode(String suppliercode) {
		this.suppliercode = suppliercode;
	}
	public String getSuppliername() {
		return this.suppliername;
	}

	public void setSuppliername(String suppliername) {
		this.suppliername = suppliername;
	}
	public String getElement01code() {
		return this.element01code;
	}

	public void setElement01code(String element01code) {
		this.element01code = element01code;
	}
	public String getElement01name() {
		return this.element01name;
	}

	public void setElement01name(String element01name) {
		this.element01name = element01name;
	}
	public String getElement02code() {
		return this.element02code;
	}

	public void setElement02code(String element02code) {
		this.element02code = element02code;
	}
	public String getElement02name() {
		return this.element02name;
	}

	public void setElement02name(String element02name) {
		this.element02name = element02name;
	}
	public String getElement03code() {
		return this.element03code;
	}

	public void setElement03code(String element03code) {
		this.element03code = element03code;
	}
	public String getElement03name() {
		return this.element03name;
	}

	public void setElement03name(String element03name) {
		this.element03name = element03name;
	}
	public String getElement04code() {
		return this.element04code;
	}

	public void setElement04code(String element04code) {
		this.element04code = element04code;
	}
	public String getElement04name() {
		return this.element04name;
	}

	public void setElement04name(String element04name) {
		this.element04name = element04name;
	}
	public String getElement05code() {
		return this.element05code;
	}

	public void setElement05code(String element05code) {
		this.element05code = element05code;
	}
	public String getElement05name() {
		return this.element05name;
	}

	public void setElement05name(String element05name) {
		this.element05name = element05name;
	}
	public String getElement06code() {
		return this.element06code;
	}

	public void setElement06code(String element06code) {
		this.element06code = element06code;
	}
	public String getElement06name() {
		return this.element06name;
	}

	public void setElement06name(String element06name) {
		this.element06name = element06name;
	}
	public String getElement07code() {
		return this.element07code;
	}

	public void setElement07code(String element07code) {
		this.element07code = element07code;
	}
	public String getElement07name() {
		return this.element07name;
	}

	public void setElement07name(String element07name) {
		this.element07name = element07name;
	}
	public String getElement08code() {
		return this.element08code;
	}

	public void setElement08code(String element08code) {
		this.element08code = element08code;
	}
	public String getElement08name() {
		return this.element08name;
	}

	public void setElement08name(String element08name) {
		this.element08name = element08name;
	}
	public String getElement09code() {
		return this.element09code;
	}

	public void setElement09code(String element09code) {
		this.element09code = element09code;
	}
	public String getElement09name() {
		return this.element09name;
	}

	public void setElement09name(String element09name) {
		this.element09name = element09name;
	}
	public String getElement10code() {
		return this.element10code;
	}

	public void setElement10code(String element10code) {
		this.element10code = element10code;
	}
	public String getElement10name() {
		return this.element10name;
	}

	public void setElement10name(String element10name) {
		this.element10name = element10name;
	}
	public String getElement14code() {
		return this.element14code;
	}

	public void setElement14code(String element14code) {
		this.element14code = element14code;
	}
	public String getElement14name() {
		return this.element14name;
	}

	public void setElement14name(String element14name) {
		this.element14name = element14name;
	}
	public String getElement15code() {
		return this.element15code;
	}

	public void setElement15code(String element15code) {
		this.element15code = element15code;
	}
	public String getElement15name() {
		return this.element15name;
	}

	public void setElement15name(String element15name) {
		this.element15name = element15name;
	}
	public String getElement16code() {
		return this.element16code;
	}

	public void setElement16code(String element16code) {
		this.element16code = element16code;
	}
	public String getElement16name() {
		return this.element16name;
	}

	public void setElement16name(String element16name) {
		this.element16name = element16name;
	}
	public String getElement17code() {
		return this.element17code;
	}

	public void setElement17code(String element17code) {
		this.element17code = element17code;
	}
	public String getElement17name() {
		return this.element17name;
	}

	public void setElement17name(String element17name) {
		this.element17name = element17name;
	}
	public String getElement18code() {
		return this.element18code;
	}

	public void setElement18code(String element18code) {
		this.element18code = element18code;
	}
	public String getElement18name() {
		return this.element18name;
	}

	public void setElement18name(String element18name) {
		this.element18name = element18name;
	}
	public String getElement19code() {
		return this.element19code;
	}

	public void setElement19code(String element19code) {
		this.element19code = element19code;
	}
	public String getElement19name() {
		return this.element19name;
	}

	public void setElement19name(String element19name) {
		this.element19name = element19name;
	}
	public String getElement20code() {
		return this.element20code;
	}

	public void setElement20code(String element20code) {
		this.element20code = element20code;
	}
	public String getElement20name() {
		return this.element20name;
	}

	public void setElement20name(String element20name) {
		this.element20name = element20name;
	}
	public String getElement21code() {
		return this.element21code;
	}

	public void setElement21code(String element21code) {
		this.element21code = element21code;
	}
	public String getElement21name() {
		return this.element21name;
	}

	public void setElement21name(String element21name) {
		this.element21name = element21name;
	}
	public String getElement22code() {
		return this.element22code;
	}

	public void setElement22code(String element22code) {
		this.element22code = element22code;
	}
	public String getElement22name() {
		return this.element22name;
	}

	public void setElement22name(String element22name) {
		this.element22name = element22name;
	}
	public String getElement24code() {
		return this.element24code;
	}

	public void setElement24code(String element24code) {
		this.element24code = element24code;
	}
	public String getElement24name() {
		return this.element24name;
	}

	public void setElement24name(String element24name) {
		this.element24name = element24name;
	}
	public String getElement25code() {
		return this.element25code;
	}

	public void setElement25code(String element25code) {
		this.element25code = element25code;
	}
	public String getElement25name() {
		return this.element25name;
	}

	public void setElement25name(String element25name) {
		this.element25name = element25name;
	}
	public String getElement26code() {
		return this.element26code;
	}

	public void setElement26code(String element26code) {
		this.element26code = element26code;
	}
	public String getElement26name() {
		return this.element26name;
	}

	public void setElement26name(String element26name) {
		this.element26name = element26name;
	}
	public String getElement27code() {
		return this.element27code;
	}

	public void setElement27code(String element27code) {
		this.element27code = element27code;
	}
	public String getElement27name() {
		return this.element27name;
	}

	public void setElement27name(String element27name) {
		this.element27name = element27name;
	}
	public String getElement28code() {
		return this.element28code;
	}

	public void setElement28code(String element28code) {
		this.element28code = element28code;
	}
	public String getElement28name() {
		return this.element28name;
	}

	public void setElement28name(String element28name) {
		this.element28name = element28name;
	}
	public String getElement29code() {
		return this.element29code;
	}

	public void setElement29code(String element29code) {
		this.element29code = element29code;
	}
	public String getElement29name() {
		return this.element29name;
	}

	public void setElement29name(String element29name) {
		this.element29name = element29name;
	}
	public String getElement30code() {
		return this.element30code;
	}

	public void setElement30code(String element30code) {
		this.element30code = element30code;
	}
	public String getElement30name() {
		return this.element30name;
	}

	public void setElement30name(String element30name) {
		this.element30name = element30name;
	}
	public String getControltype() {
		return this.controltype;
	}

	public void setControltype(String controltype) {
		this.controltype = controltype;
	}
	public String getInspectresult() {
		return this.inspectresult;
	}

	public void setInspectresult(String inspectresult) {
		this.inspectresult = inspectresult;
	}
	public String getInspectrule() {
		return this.inspectrule;
	}

	public void setInspectrule(String inspectrule) {
		this.inspectrule = inspectrule;
	}
	public String getInspectrulelevel() {
		return this.inspectrulelevel;
	}

	public void setInspectrulelevel(String inspectrulelevel) {
		this.inspectrulelevel = inspectrulelevel;
	}
	public String getTablecode() {
		return this.tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}
	/**
	 * After dealInspectData this reads "0" when isPass was true and "1" when it was false.
	 */
	public String getControltypecode() {
		return this.controltypecode;
	}

	/**
	 * Stores the value without comparison, so only callers keep it within the two strings
	 * dealInspectData uses.
	 */
	public void setControltypecode(String controltypecode) {
		this.controltypecode = controltypecode;
	}

	/**
	 * Static accessor that returns the same number as serialVersionUID from a literal of its own,
	 * not by reading the field.
	 */
	public static long getSerialVersionUID() {
		return -1953250579478417399L;
	}

	/**
	 * Static, and returns a literal equal to TABLE_NAME; callers get the same text either way.
	 */
	public static String getTABLE_NAME() {
		return "T_INSPECTFLOWCACHE";
	}

	/**
	 * Hands back the TABLE_PK array itself, not a copy, so a write into the result, such as
	 * replacing element 0, is seen by every later caller.
	 */
	public static String[] getTABLE_PK() {
		return TABLE_PK;
	}
	/**
	 * Returns 0 both for an id of 0 and for one never set.
	 */
	public int getRealbillid() {
		return this.realbillid;
	}

	/**
	 * Limited to the int range, so ids above 2147483647 cannot be stored here.
	 */
	public void setRealbillid(int realbillid) {
		this.realbillid = realbillid;
	}
	public int getMainid() {
		return this.mainid;
	}

	/**
	 * Has the same int range limit and zero default as realbillid.
	 */
	public void setMainid(int mainid) {
		this.mainid = mainid;
	}
	public int getHasdetail() {
		return this.hasdetail;
	}

	/**
	 * Takes any int with no range check; InspectExchangeBPO writes only 1 or 0.
	 */
	public void setHasdetail(int hasdetail) {
		this.hasdetail = hasdetail;
	}
	public String getRulearray() {
		return this.rulearray;
	}

	/**
	 * Strings are immutable, so keeping the caller's reference means later caller code cannot
	 * alter the stored value.
	 */
	public void setRulearray(String rulearray) {
		this.rulearray = rulearray;
	}

	/**
	 * Null until setResultremark runs.
	 */
	public String getResultremark()
	{
		return this.resultremark;
	}

	/**
	 * Overwrites any earlier remark; nothing is appended.
	 */
	public void setResultremark(String resultremark) {
		this.resultremark = resultremark;
	}
}
