/*
 * Holds one plan record's values and builds such records from JDBC result-set rows. getListByRs
 * walks a ResultSet forward; for each row it makes a fresh PlanDTO and passes it to getDtoByRs.
 * getDtoByRs copies columns by name into setters declared both here and in IndiPayVouDTO. The rest
 * are plain getter/setter pairs over private fields. Some fields are never read from the result
 * set: the reserve months and amount, ctrlid, fundtypecode and the amtNN amounts keep their
 * defaults until a caller sets them.
 */
package gov.calridor.fasp.ifmis.bcommon.plan.common.dto;

import gov.calridor.fasp.ifmis.bcommon.common.dto.IndiPayVouDTO;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：计划DTO
 */
public class PlanDTO extends IndiPayVouDTO {
    /** 预留起始月 */
    private int startmonth;
    /** 预留结束月 */
    private int endmonth;
    /** 预留金额 */
    private BigDecimal reserveamt = new BigDecimal(0);
	//================================计划信息=================================
	/** 计划分解组ID */
	private int groupid;
	/** 原始计划id */
	private int iniplanid;
	/** 操作状态 */
	private int plantermtype;
	/**操作码 */
	private int planterm;
	/**  顺序码 */
	private int seq;
	/** 项目类型 */
	private int plangentype;
	/** 当前审核金额 */
	private BigDecimal auditamt = new BigDecimal(0);
	/** 批准金额 */
	private BigDecimal approveamt = new BigDecimal(0);
	/** 备注 */
	private String remark;
	/** 计划补单类型id */
	private int plandatatag;
	/** 预算单位 */
	private int agency;
	/** 所属预算处室 */
	private int bdgdepartment;
	/** 指标来源 */
	private int indsource;
	/** 拨款账户 */
	private int profund;
	/** 审批单号 */
	private int approvebillcoed;
	/** 授权号 */
	private int authorizationcode;
	/** 资金基础 */
	private int balanceid;
	/** 部门预算单 */
	private int bdgbillid;
	/** 单据类型 */
	private int plantype;
	//----------------------指标单
	/** 控制单位 */
	private int ctrlid;
	/** 最后审核日期 */
	private String lastauditdate;
	/** 资金性质 */
	private String fundtypecode;

	/**
	 * Filled from the printclearnoticetag column in getDtoByRs. Because it is an int, a NULL
	 * column reads as 0, the same as a stored 0.
	 */
	private int printclearnoticetag;

	/**
	 * Kept as the raw string the column returns; nothing here parses or checks it as a date.
	 */
	private String printclearnoticedate;

	/**
	 * Filled by this class's setPrintdate from the printdate column, next to the printtag value
	 * held by the superclass.
	 */
	private String printdate;

	private int bankprinttag;

	private String bankprintdate;

	/**
	 * This int id goes with the gatherbankacctcode, gatherbankacctname and gatherbankname strings
	 * below. getDtoByRs loads all of them, plus gatherbank, from their own columns.
	 */
	private int gatherbankaccount;

	private int gatherbank;

	private String gatherbankacctname;

	private String gatherbankname;

	/**
	 * The gatherbank* columns are separate from the gatheringbank* columns that go to superclass
	 * setters. Both sets are copied, and neither is derived from the other.
	 */
	private String gatherbankacctcode;
	/** 08栏栏金额 */
	private BigDecimal amt08 = new BigDecimal(0);
	/** 10栏栏金额 */
	private BigDecimal amt10 = new BigDecimal(0);
	/** 13栏栏金额 */
	private BigDecimal amt13 = new BigDecimal(0);
	/** 46栏栏金额 */
	private BigDecimal amt46 = new BigDecimal(0);
	/** 47栏栏金额 */
	private BigDecimal amt47 = new BigDecimal(0);
	/** 48栏栏金额 */
	private BigDecimal amt48 = new BigDecimal(0);
	/** 49栏栏金额 */
	private BigDecimal amt49 = new BigDecimal(0);
	/** 50栏栏金额 */
	private BigDecimal amt50 = new BigDecimal(0);
	//----------------------
	/**
	 * 导出标志
	 */
	private int exporttag;
	/**
	 * 导出时间
	 */
	private String exporttime;

	/**
	 * Loaded together with exporttag and exporttime from columns of the same names.
	 */
	private String exportfilename;
	//----------------额外增加
	/**
	 * 打印业务编号
	 */
	private String printid;

	/**
	 * Loaded from the printclearid column alongside printid and printbankid.
	 */
	private String printclearid;

	/**
	 * Loaded from the printbankid column; like the other print ids it stays null when the column
	 * is NULL.
	 */
	private String printbankid;
	//----------------额外增加
	/**
	 * 第四个打印的业务编号
	 */
	private String printid4;
	/**
	 * 是否打印了第四个业务
	 */
	private int printtag4;
	/**
	 * 第四个业务打印日期
	 */
	private String printdate4;

	/**
	 * 第五个打印的业务编号
	 */
	private String printid5;
	/**
	 * 是否打印了第五个业务
	 */
	private int printtag5;
	/**
	 * 第五个业务打印日期
	 */
	private String printdate5;

	/**
	 * 预留1字段
	 */
	private String inditext1;
	/**
	 * 预留2字段
	 */
	private String inditext2;
	/**
	 * 预留3字段
	 */
	private String inditext3;
	/**
	 * 预留4字段
	 */
	private String inditext4;
	/**
	 * 预留5字段
	 */
	private String inditext5;

	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 5808545745614996912L;
	/**
	 * Builds one PlanDTO per remaining row of rs, in cursor order. The receiver's own fields are
	 * neither read nor changed, so any instance can serve as the factory. An empty result set, or
	 * one already past its last row, yields an empty list. On return the cursor sits after the
	 * last row. If getDtoByRs throws on some row, the exception propagates and the partly built
	 * list is discarded.
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		while (rs.next()) {
			// A new object per row is required. Reusing one instance would fill the list with the
			// same reference many times, all showing the last row.
			PlanDTO vouDTO = new PlanDTO();
			// getDtoByRs reads only the current row and never moves the cursor, so the loop's
			// rs.next() is the only thing that advances it.
			getDtoByRs(vouDTO,rs);
			list.add(vouDTO);
		}
		return list;
	}

	/**
	 * Copies the current row of rs into planDTO by column label. It never calls next, so the
	 * caller must already have the cursor on a valid row. Every label read here must be in the
	 * query's select list, because JDBC throws SQLException for an unknown label. That stops the
	 * mapping midway and leaves planDTO partly filled. JDBC null rules apply: getInt and getLong
	 * give 0 for SQL NULL, while getString and getBigDecimal give null.
	 */
	public void getDtoByRs(PlanDTO planDTO,ResultSet rs) throws SQLException {
		//主表公共信息
		planDTO.setSourcetag(rs.getInt("sourcetag"));
		// For every int column below, SQL NULL and a stored 0 look the same after mapping, so code
		// that reads these ids cannot tell "unset" from zero.
		planDTO.setCreater(rs.getInt("creater"));
		planDTO.setRealcreater(rs.getInt("realcreater"));
		planDTO.setWfstatus(rs.getString("wfstatus"));
		planDTO.setBillstatus(rs.getInt("billstatus"));
		planDTO.setWfid(rs.getInt("wfid"));
		planDTO.setVersion(rs.getInt("version"));
		// getBigDecimal returns null for a NULL startamt, and that null is passed to the setter
		// unchanged.
		planDTO.setStartamt(rs.getBigDecimal("startamt"));
		planDTO.setCreatetime(rs.getString("createtime"));
		planDTO.setMonth(rs.getInt("month"));
		planDTO.setAcctsystype(rs.getInt("acctsystype"));
		planDTO.setBdgagency(rs.getInt("bdgagency"));
		planDTO.setBdgallow(rs.getInt("bdgallow"));
		planDTO.setBdgdocno(rs.getInt("bdgdocno"));
		planDTO.setBdglevel(rs.getInt("bdglevel"));
		planDTO.setBdgmanagedivision(rs.getInt("bdgmanagedivision"));
		planDTO.setBdgversion(rs.getInt("bdgversion"));
		planDTO.setBdgyear(rs.getInt("bdgyear"));
		planDTO.setBillcode(rs.getString("billcode"));
		planDTO.setCurrency(rs.getInt("currency"));
		planDTO.setDepartmentdivision(rs.getInt("departmentdivision"));
		planDTO.setExecutemethod(rs.getInt("executemethod"));
		planDTO.setExpeconormic(rs.getInt("expeconormic"));
		planDTO.setExpfunc(rs.getInt("expfunc"));
		planDTO.setFundsource(rs.getInt("fundsource"));
		planDTO.setFundtype(rs.getInt("fundtype"));
		planDTO.setIncome(rs.getInt("income"));
		planDTO.setIncomeexpmanage(rs.getInt("incomeexpmanage"));
		planDTO.setMainbody(rs.getInt("mainbody"));
		planDTO.setPaytype(rs.getInt("paytype"));
		planDTO.setProgram(rs.getInt("program"));
		planDTO.setProgramtype(rs.getInt("programtype"));
		planDTO.setElement01(rs.getInt("element01"));
		planDTO.setElement02(rs.getInt("element02"));
		planDTO.setElement03(rs.getInt("element03"));
		planDTO.setElement04(rs.getInt("element04"));
		planDTO.setElement05(rs.getInt("element05"));
		planDTO.setElement06(rs.getInt("element06"));
		planDTO.setElement07(rs.getInt("element07"));
		planDTO.setElement08(rs.getInt("element08"));
		planDTO.setElement09(rs.getInt("element09"));
		planDTO.setElement10(rs.getInt("element10"));
		planDTO.setElement11(rs.getInt("element11"));
		planDTO.setElement12(rs.getInt("element12"));
		planDTO.setElement13(rs.getInt("element13"));
		planDTO.setElement14(rs.getInt("element14"));
		planDTO.setElement15(rs.getInt("element15"));
		planDTO.setElement16(rs.getInt("element16"));
		planDTO.setElement17(rs.getInt("element17"));
		planDTO.setElement18(rs.getInt("element18"));
		planDTO.setElement19(rs.getInt("element19"));
		planDTO.setElement20(rs.getInt("element20"));
		planDTO.setText1(rs.getString("text1"));
		planDTO.setText2(rs.getString("text2"));
		planDTO.setText3(rs.getString("text3"));
		planDTO.setText4(rs.getString("text4"));
		planDTO.setText5(rs.getString("text5"));
		planDTO.setText6(rs.getString("text6"));
		planDTO.setText7(rs.getString("text7"));
		planDTO.setText8(rs.getString("text8"));
		planDTO.setText9(rs.getString("text9"));
		planDTO.setText10(rs.getString("text10"));
		planDTO.setAcctsystype(rs.getInt("acctsystype"));
		// amt follows the same rule as startamt: a NULL column stores null, not zero.
		planDTO.setAmt(rs.getBigDecimal("amt"));
		planDTO.setBctypeid(rs.getInt("bctypeid"));
		planDTO.setBillid(rs.getInt("billid"));

		// The from/to control ids and types are read as int pairs; a NULL in any of them becomes
		// 0.
		planDTO.setFromctrlid(rs.getInt("fromctrlid"));
		planDTO.setFromctrltype(rs.getInt("fromctrltype"));
		planDTO.setToctrlid(rs.getInt("toctrlid"));
		planDTO.setToctrltype(rs.getInt("toctrltype"));
		planDTO.setVchtypeid(rs.getInt("vchtypeid"));
		//-2计划公共信息
		planDTO.setGroupid(rs.getInt("groupid"));
		planDTO.setIniplanid(rs.getInt("iniplanid"));
		planDTO.setPlantermtype(rs.getInt("plantermtype"));
		planDTO.setPlanterm(rs.getInt("planterm"));
		planDTO.setSeq(rs.getInt("seq"));
		planDTO.setPlangentype(rs.getInt("plangentype"));
		// auditamt and approveamt start as BigDecimal zero, but a NULL column replaces that with
		// null. Callers that add or compare them after mapping must handle null. For example, a
		// row whose approveamt is NULL leaves getApproveamt() returning null, not 0.
		planDTO.setAuditamt(rs.getBigDecimal("auditamt"));
		planDTO.setApproveamt(rs.getBigDecimal("approveamt"));
		planDTO.setRemark(rs.getString("remark"));
		planDTO.setPlandatatag(rs.getInt("plandatatag"));
		planDTO.setAgency(rs.getInt("agency"));
		planDTO.setBdgdepartment(rs.getInt("bdgdepartment"));
		planDTO.setIndsource(rs.getInt("indsource"));
		planDTO.setApprovebillcoed(rs.getInt("approvebillcoed"));
		planDTO.setAuthorizationcode(rs.getInt("authorizationcode"));
		planDTO.setBalanceid(rs.getInt("balanceid"));
		planDTO.setBdgbillid(rs.getInt("bdgbillid"));
		planDTO.setPlantype(rs.getInt("plantype"));
		planDTO.setUserid(rs.getInt("userid"));
		// lastupdatetime is read with getLong, so values beyond the int range are kept; a NULL
		// gives 0L.
		planDTO.setLastupdatetime(rs.getLong("lastupdatetime"));
		planDTO.setAgentbank(rs.getInt("agentbank"));
		planDTO.setProfund(rs.getInt("profund"));

		planDTO.setPaymentbankaccount(rs.getInt("paymentbankaccount"));
		planDTO.setPaymentbankacctcode(rs.getString("paymentbankacctcode"));
		planDTO.setPaymentbankacctname(rs.getString("paymentbankacctname"));
		planDTO.setPaymentbankname(rs.getString("paymentbankname"));

		planDTO.setGatheringbankaccount(rs.getInt("gatheringbankaccount"));
		planDTO.setGatheringbankacctcode(rs.getString("gatheringbankacctcode"));
		planDTO.setGatheringbankacctname(rs.getString("gatheringbankacctname"));
		planDTO.setGatheringbankname(rs.getString("gatheringbankname"));

		planDTO.setIndsource(rs.getInt("indsource"));

		// printtag goes to the superclass. printdate and the clear-notice and bank print tag/date
		// pairs are stored in this class's own fields.
		planDTO.setPrinttag(rs.getInt("printtag"));
		planDTO.setPrintdate(rs.getString("printdate"));
		planDTO.setPrintclearnoticetag(rs
				.getInt("printclearnoticetag"));
		planDTO.setPrintclearnoticedate(rs
				.getString("printclearnoticedate"));
		planDTO.setBankprinttag(rs.getInt("bankprinttag"));
		planDTO.setBankprintdate(rs.getString("bankprintdate"));

		planDTO.setGatherbankaccount(rs.getInt("gatherbankaccount"));
		planDTO
				.setGatherbankacctcode(rs.getString("gatherbankacctcode"));
		planDTO
				.setGatherbankacctname(rs.getString("gatherbankacctname"));
		planDTO.setGatherbankname(rs.getString("gatherbankname"));

		planDTO.setGatherbank(rs.getInt("gatherbank"));

		planDTO.setClearbank(rs.getInt("clearbank"));
		planDTO.setClearbankaccount(rs.getInt("clearbankaccount"));
		planDTO
				.setClearbankacctcode(rs.getString("clearbankacctcode"));
		planDTO
				.setClearbankacctname(rs.getString("clearbankacctname"));
		planDTO.setClearbankname(rs.getString("clearbankname"));
		// The last audit date stays a string in whatever form the driver returns; no date
		// conversion happens during mapping.
		planDTO.setLastauditdate(rs.getString("lastauditdate"));

		planDTO.setExporttag(rs.getInt("exporttag"));
		planDTO.setExporttime(rs.getString("exporttime"));
		planDTO.setExportfilename(rs.getString("exportfilename"));
		planDTO.setExpbyincflag(rs.getInt("expbyincflag"));

		planDTO.setPrintid(rs.getString("printid"));
		planDTO.setPrintclearid(rs.getString("printclearid"));
		planDTO.setPrintbankid(rs.getString("printbankid"));

		// The fourth and fifth print groups each copy an id string, a date string and an int tag,
		// so each tag reads 0 when its column is NULL.
		planDTO.setPrintid4(rs.getString("printid4"));
		planDTO.setPrintdate4(rs.getString("printdate4"));
		planDTO.setPrinttag4(rs.getInt("printtag4"));

		planDTO.setPrintid5(rs.getString("printid5"));
		planDTO.setPrintdate5(rs.getString("printdate5"));
		planDTO.setPrinttag5(rs.getInt("printtag5"));

		planDTO.setElement21(rs.getInt("element21"));
		planDTO.setElement22(rs.getInt("element22"));
		planDTO.setElement23(rs.getInt("element23"));
		planDTO.setElement24(rs.getInt("element24"));
		planDTO.setElement25(rs.getInt("element25"));
		planDTO.setElement26(rs.getInt("element26"));
		planDTO.setElement27(rs.getInt("element27"));
		planDTO.setElement28(rs.getInt("element28"));
		planDTO.setElement29(rs.getInt("element29"));
		planDTO.setElement30(rs.getInt("element30"));

		planDTO.setText11(rs.getString("text11"));
		planDTO.setText12(rs.getString("text12"));
		planDTO.setText13(rs.getString("text13"));
		planDTO.setText14(rs.getString("text14"));
		planDTO.setText15(rs.getString("text15"));
		planDTO.setText16(rs.getString("text16"));
		planDTO.setText17(rs.getString("text17"));
		planDTO.setText18(rs.getString("text18"));
		planDTO.setText19(rs.getString("text19"));
		planDTO.setText20(rs.getString("text20"));
		// inditext1 to inditext5 go to fields of this class; inditext6 onward and every indinumber
		// column use setters from the superclass.
		planDTO.setInditext1(rs.getString("inditext1"));
		planDTO.setInditext2(rs.getString("inditext2"));
		planDTO.setInditext3(rs.getString("inditext3"));
		planDTO.setInditext4(rs.getString("inditext4"));
		planDTO.setInditext5(rs.getString("inditext5"));
        planDTO.setInditext6(rs.getString("inditext6"));
        planDTO.setInditext7(rs.getString("inditext7"));
        planDTO.setInditext8(rs.getString("inditext8"));
        planDTO.setInditext9(rs.getString("inditext9"));
        planDTO.setInditext10(rs.getString("inditext10"));
        planDTO.setIndinumber1(rs.getInt("indinumber1"));
        planDTO.setIndinumber2(rs.getInt("indinumber2"));
        planDTO.setIndinumber3(rs.getInt("indinumber3"));
        planDTO.setIndinumber4(rs.getInt("indinumber4"));
        planDTO.setIndinumber5(rs.getInt("indinumber5"));
        planDTO.setIndinumber6(rs.getInt("indinumber6"));
        planDTO.setIndinumber7(rs.getInt("indinumber7"));
        planDTO.setIndinumber8(rs.getInt("indinumber8"));
        planDTO.setIndinumber9(rs.getInt("indinumber9"));
        planDTO.setIndinumber10(rs.getInt("indinumber10"));
        planDTO.setInditext11(rs.getString("inditext11"));
        planDTO.setInditext12(rs.getString("inditext12"));
        planDTO.setInditext13(rs.getString("inditext13"));
        planDTO.setInditext14(rs.getString("inditext14"));
        planDTO.setInditext15(rs.getString("inditext15"));

		// businesstype is an int; the inspection, control-type, rule and contact values that
		// follow are kept as plain strings.
		planDTO.setBusinesstype(rs.getInt("businesstype"));
		planDTO.setInspectresult(rs.getString("inspectresult"));
		planDTO.setControltypecode(rs.getString("controltypecode"));
		planDTO.setRulearray(rs.getString("rulearray"));
		planDTO.setLinkname(rs.getString("linkname"));
		planDTO.setLinktel(rs.getString("linktel"));

		//同步扩展字段
		planDTO.setInditext16(rs.getString("inditext16"));
		// The final block reads inditext16–20 and indinumber11–15. If a column is added to the
		// query without a line here, its value is not mapped. If a line is added here without the
		// column, every call fails.
		planDTO.setInditext17(rs.getString("inditext17"));
		planDTO.setInditext18(rs.getString("inditext18"));
		planDTO.setInditext19(rs.getString("inditext19"));
		planDTO.setInditext20(rs.getString("inditext20"));
		planDTO.setIndinumber11(rs.getInt("indinumber11"));
		planDTO.setIndinumber12(rs.getInt("indinumber12"));
		planDTO.setIndinumber13(rs.getInt("indinumber13"));
		planDTO.setIndinumber14(rs.getInt("indinumber14"));
		planDTO.setIndinumber15(rs.getInt("indinumber15"));
	}

	public int getAgency() {
		return agency;
	}

	public void setAgency(int agency) {
		this.agency = agency;
	}



	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	/**
	 * Returns the stored reference. BigDecimal is immutable, so callers cannot change the field
	 * through it; they can only replace it through the setter.
	 */
	public BigDecimal getApproveamt() {
		return approveamt;
	}

	/**
	 * Accepts null without a check, just as getDtoByRs may pass null from a NULL column.
	 */
	public void setApproveamt(BigDecimal approveamt) {
		this.approveamt = approveamt;
	}

	public int getApprovebillcoed() {
		return approvebillcoed;
	}

	public void setApprovebillcoed(int approvebillcoed) {
		this.approvebillcoed = approvebillcoed;
	}

	/**
	 * Same as approveamt: zero for a new object, but possibly null after row mapping.
	 */
	public BigDecimal getAuditamt() {
		return auditamt;
	}

	public void setAuditamt(BigDecimal auditamt) {
		this.auditamt = auditamt;
	}

	public int getAuthorizationcode() {
		return authorizationcode;
	}

	public void setAuthorizationcode(int authorizationcode) {
		this.authorizationcode = authorizationcode;
	}



	public int getBalanceid() {
		return balanceid;
	}

	public void setBalanceid(int balanceid) {
		this.balanceid = balanceid;
	}

	public int getBdgbillid() {
		return bdgbillid;
	}

	public void setBdgbillid(int bdgbillid) {
		this.bdgbillid = bdgbillid;
	}

	public int getBdgdepartment() {
		return bdgdepartment;
	}

	public void setBdgdepartment(int bdgdepartment) {
		this.bdgdepartment = bdgdepartment;
	}

	/**
	 * groupid and iniplanid are plain ints from same-named columns; nothing here checks that they
	 * point to existing records.
	 */
	public int getGroupid() {
		return groupid;
	}

	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}

	public int getIniplanid() {
		return iniplanid;
	}

	public void setIniplanid(int iniplanid) {
		this.iniplanid = iniplanid;
	}
	public int getIndsource() {
		return indsource;
	}

	public void setIndsource(int indsource) {
		this.indsource = indsource;
	}

	public int getPlandatatag() {
		return plandatatag;
	}

	public void setPlandatatag(int plandatatag) {
		this.plandatatag = plandatatag;
	}

	public int getPlangentype() {
		return plangentype;
	}

	public void setPlangentype(int plangentype) {
		this.plangentype = plangentype;
	}

	public int getPlanterm() {
		return planterm;
	}

	public void setPlanterm(int planterm) {
		this.planterm = planterm;
	}

	public int getPlantermtype() {
		return plantermtype;
	}

	public void setPlantermtype(int plantermtype) {
		this.plantermtype = plantermtype;
	}

	public int getPlantype() {
		return plantype;
	}

	public void setPlantype(int plantype) {
		this.plantype = plantype;
	}

	public int getProfund() {
		return profund;
	}

	public void setProfund(int profund) {
		this.profund = profund;
	}

	/**
	 * ctrlid is never set by getDtoByRs, so a mapped object returns 0 here unless a caller has set
	 * it.
	 */
	public int getCtrlid() {
		return ctrlid;
	}

	public void setCtrlid(int ctrlid) {
		this.ctrlid = ctrlid;
	}

	public String getLastauditdate() {
		return lastauditdate;
	}

	public void setLastauditdate(String lastauditdate) {
		this.lastauditdate = lastauditdate;
	}

	/**
	 * fundtypecode is also left untouched by getDtoByRs and stays null until set.
	 */
	public String getFundtypecode() {
		return fundtypecode;
	}

	public void setFundtypecode(String fundtypecode) {
		this.fundtypecode = fundtypecode;
	}

	/**
	 * Reads back the value loaded from the printclearnoticetag column.
	 */
	public int getPrintclearnoticetag() {
		return printclearnoticetag;
	}

	public void setPrintclearnoticetag(int printclearnoticetag) {
		this.printclearnoticetag = printclearnoticetag;
	}

	public int getGatherbank() {
		return gatherbank;
	}

	public void setGatherbank(int gatherbank) {
		this.gatherbank = gatherbank;
	}

	public int getGatherbankaccount() {
		return gatherbankaccount;
	}

	public void setGatherbankaccount(int gatherbankaccount) {
		this.gatherbankaccount = gatherbankaccount;
	}

	public String getGatherbankacctcode() {
		return gatherbankacctcode;
	}

	public void setGatherbankacctcode(String gatherbankacctcode) {
		this.gatherbankacctcode = gatherbankacctcode;
	}

	public String getGatherbankacctname() {
		return gatherbankacctname;
	}

	public void setGatherbankacctname(String gatherbankacctname) {
		this.gatherbankacctname = gatherbankacctname;
	}

	public String getGatherbankname() {
		return gatherbankname;
	}

	public void setGatherbankname(String gatherbankname) {
		this.gatherbankname = gatherbankname;
	}

	/**
	 * exporttag is loaded with the other export columns; a NULL column reads as 0.
	 */
	public int getExporttag() {
		return exporttag;
	}

	public void setExporttag(int exporttag) {
		this.exporttag = exporttag;
	}

	public String getExporttime() {
		return exporttime;
	}

	public void setExporttime(String exporttime) {
		this.exporttime = exporttime;
	}

	public String getPrintclearnoticedate() {
		return printclearnoticedate;
	}

	public void setPrintclearnoticedate(String printclearnoticedate) {
		this.printclearnoticedate = printclearnoticedate;
	}

	public int getBankprinttag() {
		return bankprinttag;
	}

	public void setBankprinttag(int bankprinttag) {
		this.bankprinttag = bankprinttag;
	}
	/**
	 * Returns the printdate string loaded by getDtoByRs, or null when the column was NULL.
	 */
	public String getPrintdate() {
		return printdate;
	}

	public void setPrintdate(String printdate) {
		this.printdate = printdate;
	}
	public String getBankprintdate() {
		return bankprintdate;
	}

	public void setBankprintdate(String bankprintdate) {
		this.bankprintdate = bankprintdate;
	}

	public String getPrintclearid() {
		return printclearid;
	}

	public void setPrintclearid(String printclearid) {
		this.printclearid = printclearid;
	}

	public String getPrintid() {
		return printid;
	}

	public void setPrintid(String printid) {
		this.printid = printid;
	}

	public String getPrintbankid() {
		return printbankid;
	}

	public void setPrintbankid(String printbankid) {
		this.printbankid = printbankid;
	}
	/**
	 * The fourth and fifth print getters return values copied from their same-named columns.
	 */
	public String getPrintdate4() {
		return printdate4;
	}

	public void setPrintdate4(String printdate4) {
		this.printdate4 = printdate4;
	}

	public String getPrintid4() {
		return printid4;
	}

	public void setPrintid4(String printid4) {
		this.printid4 = printid4;
	}

	public int getPrinttag4() {
		return printtag4;
	}

	public void setPrinttag4(int printtag4) {
		this.printtag4 = printtag4;
	}

	public String getPrintdate5() {
		return printdate5;
	}

	public void setPrintdate5(String printdate5) {
		this.printdate5 = printdate5;
	}

	public String getPrintid5() {
		return printid5;
	}

	public void setPrintid5(String printid5) {
		this.printid5 = printid5;
	}

	public int getPrinttag5() {
		return printtag5;
	}

	public void setPrinttag5(int printtag5) {
		this.printtag5 = printtag5;
	}

	/**
	 * Returns the inditext1 column as loaded; inditext1 to inditext5 are the only inditext fields
	 * kept in this class.
	 */
	public String getInditext1() {
		return inditext1;
	}

	public void setInditext1(String inditext1) {
		this.inditext1 = inditext1;
	}

	public String getInditext2() {
		return inditext2;
	}

	public void setInditext2(String inditext2) {
		this.inditext2 = inditext2;
	}

	public String getInditext3() {
		return inditext3;
	}

	public void setInditext3(String inditext3) {
		this.inditext3 = inditext3;
	}

	public String getInditext4() {
		return inditext4;
	}

	public void setInditext4(String inditext4) {
		this.inditext4 = inditext4;
	}

	public String getInditext5() {
		return inditext5;
	}

	public void setInditext5(String inditext5) {
		this.inditext5 = inditext5;
	}

	public String getExportfilename() {
		return exportfilename;
	}

	public void setExportfilename(String exportfilename) {
		this.exportfilename = exportfilename;
	}

	/**
	 * reserveamt is not read from the result set; it starts as BigDecimal zero and changes only
	 * through setReserveamt, which accepts null.
	 */
	public BigDecimal getReserveamt() {
		return reserveamt;
	}

	public void setReserveamt(BigDecimal reserveamt) {
		this.reserveamt = reserveamt;
	}

	/**
	 * startmonth and endmonth are not loaded by getDtoByRs and default to 0. The setters do not
	 * check the month range or that the start month comes before the end month.
	 */
	public int getStartmonth() {
		return startmonth;
	}

	public void setStartmonth(int startmonth) {
		this.startmonth = startmonth;
	}

	public int getEndmonth() {
		return endmonth;
	}

	public void setEndmonth(int endmonth) {
		this.endmonth = endmonth;
	}

	/**
	 * None of amt08 through amt50 are filled by getDtoByRs. Each starts as BigDecimal zero and
	 * changes only when a caller sets it; the setters accept null.
	 */
	public BigDecimal getAmt08() {
		return amt08;
	}

	public void setAmt08(BigDecimal amt08) {
		this.amt08 = amt08;
	}

	public BigDecimal getAmt10() {
		return amt10;
	}

	public void setAmt10(BigDecimal amt10) {
		this.amt10 = amt10;
	}

	public BigDecimal getAmt13() {
		return amt13;
	}

	public void setAmt13(BigDecimal amt13) {
		this.amt13 = amt13;
	}

	public BigDecimal getAmt46() {
		return amt46;
	}

	public void setAmt46(BigDecimal amt46) {
		this.amt46 = amt46;
	}

	public BigDecimal getAmt47() {
		return amt47;
	}

	public void setAmt47(BigDecimal amt47) {
		this.amt47 = amt47;
	}

	public BigDecimal getAmt48() {
		return amt48;
	}

	public void setAmt48(BigDecimal amt48) {
		this.amt48 = amt48;
	}

	public BigDecimal getAmt49() {
		return amt49;
	}

	public void setAmt49(BigDecimal amt49) {
		this.amt49 = amt49;
	}

	/**
	 * Like the other amtNN getters, this returns zero unless a caller has set the value, or null
	 * if a caller stored null.
	 */
	public BigDecimal getAmt50() {
		return amt50;
	}

	public void setAmt50(BigDecimal amt50) {
		this.amt50 = amt50;
	}
}
