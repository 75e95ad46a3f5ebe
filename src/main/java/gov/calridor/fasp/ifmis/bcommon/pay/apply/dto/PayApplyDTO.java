/*
 * Maps rows of a JDBC result set onto payment-application records, and holds the extra fields
 * those records carry beyond their parent type. getListByRs drives the cursor: for each row it
 * creates a fresh PayApplyDTO and passes it to getDtoByRs while the result set is still on that
 * row. getDtoByRs copies the named columns into the new object through setters, some declared here
 * and the rest inherited. The result set is the only state the two methods share, so getDtoByRs
 * must finish before the cursor moves again. The other members are plain holders with getters and
 * setters, several of them money amounts that start at zero rather than null.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.apply.dto;

import gov.calridor.fasp.ifmis.bcommon.common.dto.IndiPayVouDTO;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * An instance acts both as the mapper, through getListByRs and getDtoByRs, and as the mapped
 * record. The mapping methods never read or change the receiver's own fields.
 */
public class PayApplyDTO extends IndiPayVouDTO {

	/**
	 * Fixed version id for Java serialization. Changing it stops instances written with the old
	 * value from being read back.
	 */
	private static final long serialVersionUID = 4346109648425037759L;

	/**
	 * Reads the cursor from its current position to the end, so rows already passed before the
	 * call are skipped and the result set is left after its last row. An empty result gives an
	 * empty list, never null. A SQLException from next or from any column read ends the loop and
	 * propagates, and the partly built list is discarded. The list is raw, and every element is a
	 * PayApplyDTO.
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		// next both moves the cursor and tests it. For three rows the body runs three times, and
		// the fourth call returns false.
		while (rs.next()) {
			// A new object per row is required. Reusing one object would make every list entry the
			// same reference, holding the last row's values.
			PayApplyDTO applyDTO = new PayApplyDTO();
			// The receiver only supplies the method; the new object is the one that gets filled.
			this.getDtoByRs(applyDTO, rs);
			list.add(applyDTO);
		}

		return list;
	}

	/**
	 * Copies the current row into applyDTO without calling next, so the caller must already have
	 * the cursor on a row. Every column label listed must be in the query's select list, because
	 * JDBC throws SQLException for an unknown label. The method then stops part-way and leaves
	 * applyDTO half filled. applyDTO must not be null.
	 */
	public void getDtoByRs(PayApplyDTO applyDTO, ResultSet rs) throws SQLException {
		// getInt returns 0 for SQL NULL, so once mapped, a NULL integer column looks the same as a
		// stored zero.
		applyDTO.setAcctsystype(rs.getInt("acctsystype"));
		applyDTO.setAdmcharge(rs.getInt("admcharge"));
		applyDTO.setAgentbank(rs.getInt("agentbank"));
		applyDTO.setAmount(rs.getInt("amount"));
		// getBigDecimal returns null for SQL NULL, not zero, so amount values read this way may be
		// null after mapping.
		applyDTO.setAmt(rs.getBigDecimal("amt"));
		applyDTO.setAppenum(rs.getInt("appenum"));
		applyDTO.setBctypeid(rs.getInt("bctypeid"));
		applyDTO.setBdgagency(rs.getInt("bdgagency"));
		applyDTO.setBdgallow(rs.getInt("bdgallow"));
		applyDTO.setBdgdocno(rs.getInt("bdgdocno"));
		applyDTO.setBdglevel(rs.getInt("bdglevel"));
		applyDTO.setBdgmanagedivision(rs.getInt("bdgmanagedivision"));
		applyDTO.setBdgversion(rs.getInt("bdgversion"));
		applyDTO.setBdgyear(rs.getInt("bdgyear"));
		applyDTO.setBestpaydate(rs.getString("bestpaydate"));
		applyDTO.setBillcode(rs.getString("billcode"));
		applyDTO.setBillid(rs.getInt("billid"));
		applyDTO.setBillno(rs.getString("billno"));
		applyDTO.setBillstatus(rs.getInt("billstatus"));
		applyDTO.setBusinesstype(rs.getInt("businesstype"));
		applyDTO.setCardno(rs.getString("cardno"));
		applyDTO.setCardowner(rs.getString("cardowner"));
		applyDTO.setCharginginstitution(rs.getInt("charginginstitution"));
		applyDTO.setClearbank(rs.getInt("clearbank"));
		applyDTO.setClearbankaccount(rs.getInt("clearbankaccount"));
		applyDTO.setClearbankacctcode(rs.getString("clearbankacctcode"));
		applyDTO.setClearbankacctname(rs.getString("clearbankacctname"));
		applyDTO.setClearbankname(rs.getString("clearbankname"));
		applyDTO.setCleartag(rs.getInt("cleartag"));
		applyDTO.setClerkdateplace(rs.getString("clerkdateplace"));
		// setConsumeamt stores what it is given. A NULL consumeamt column therefore replaces the
		// zero default with null, and getConsumeamt then returns null.
		applyDTO.setConsumeamt(rs.getBigDecimal("consumeamt"));
		applyDTO.setConsumedate(rs.getString("consumedate"));
		applyDTO.setConsumespot(rs.getString("consumespot"));
		applyDTO.setContractamt(rs.getBigDecimal("contractamt"));
		applyDTO.setContractcode(rs.getString("contractcode"));
		applyDTO.setCreater(rs.getInt("creater"));
		applyDTO.setCreatetime(rs.getString("createtime"));
		applyDTO.setCurbal(rs.getBigDecimal("curbal"));
		applyDTO.setCurrency(rs.getInt("currency"));
		applyDTO.setDepartmentdivision(rs.getInt("departmentdivision"));
		applyDTO.setDigest(rs.getString("digest"));
		applyDTO.setElement01(rs.getInt("element01"));
		applyDTO.setElement02(rs.getInt("element02"));
		applyDTO.setElement03(rs.getInt("element03"));
		applyDTO.setElement04(rs.getInt("element04"));
		applyDTO.setElement05(rs.getInt("element05"));
		applyDTO.setElement06(rs.getInt("element06"));
		applyDTO.setElement07(rs.getInt("element07"));
		applyDTO.setElement08(rs.getInt("element08"));
		applyDTO.setElement09(rs.getInt("element09"));
		applyDTO.setElement10(rs.getInt("element10"));
		applyDTO.setElement11(rs.getInt("element11"));
		applyDTO.setElement12(rs.getInt("element12"));
		applyDTO.setElement13(rs.getInt("element13"));
		applyDTO.setElement14(rs.getInt("element14"));
		applyDTO.setElement15(rs.getInt("element15"));
		applyDTO.setElement16(rs.getInt("element16"));
		applyDTO.setElement17(rs.getInt("element17"));
		applyDTO.setElement18(rs.getInt("element18"));
		applyDTO.setElement19(rs.getInt("element19"));
		applyDTO.setElement20(rs.getInt("element20"));
		applyDTO.setExecutemethod(rs.getInt("executemethod"));
		applyDTO.setExpeconormic(rs.getInt("expeconormic"));
		applyDTO.setExpfunc(rs.getInt("expfunc"));
		applyDTO.setFromappid(rs.getInt("fromappid"));
		applyDTO.setFromctrlid(rs.getInt("fromctrlid"));
		applyDTO.setFromctrltype(rs.getInt("fromctrltype"));
		applyDTO.setFundsource(rs.getInt("fundsource"));
		applyDTO.setFundtype(rs.getInt("fundtype"));
		applyDTO.setGatheringbankaccount(rs.getInt("gatheringbankaccount"));
		applyDTO.setGatheringbankacctcode(rs.getString("gatheringbankacctcode"));
		applyDTO.setGatheringbankacctname(rs.getString("gatheringbankacctname"));
		applyDTO.setGatheringbankname(rs.getString("gatheringbankname"));
		applyDTO.setIncome(rs.getInt("income"));
		applyDTO.setIncomeexpmanage(rs.getInt("incomeexpmanage"));
		applyDTO.setIshold(rs.getInt("ishold"));
		// lastupdatetime is the only column read with getLong. A value such as 3000000000, which
		// is beyond the int range, is kept whole.
		applyDTO.setLastupdatetime(rs.getLong("lastupdatetime"));
		applyDTO.setMainbody(rs.getInt("mainbody"));
		applyDTO.setManagementtype(rs.getInt("managementtype"));
		applyDTO.setMonth(rs.getInt("month"));
		applyDTO.setNotetype(rs.getInt("notetype"));
		applyDTO.setPayappdate(rs.getString("payappdate"));
		applyDTO.setPayclearcode(rs.getString("payclearcode"));
		applyDTO.setPayclearid(rs.getInt("payclearid"));
		applyDTO.setPaymentbankaccount(rs.getInt("paymentbankaccount"));
		applyDTO.setPaymentbankacctcode(rs.getString("paymentbankacctcode"));
		applyDTO.setPaymentbankacctname(rs.getString("paymentbankacctname"));
		applyDTO.setPaymentbankname(rs.getString("paymentbankname"));
		applyDTO.setPayappdate(rs.getString("payappdate"));
		applyDTO.setPaytype(rs.getInt("paytype"));
		applyDTO.setPayvchcode(rs.getString("payvchcode"));
		applyDTO.setPayvchid(rs.getInt("payvchid"));
		applyDTO.setPlanbillids(rs.getString("planbillids"));
		applyDTO.setPlantype(rs.getInt("plantype"));
		applyDTO.setPoster(rs.getInt("poster"));
		applyDTO.setPosttime(rs.getString("posttime"));
		// As with consumeamt, a NULL price column leaves the price field null instead of its zero
		// default.
		applyDTO.setPrice(rs.getBigDecimal("price"));
		applyDTO.setPrintenteraccttag(rs.getInt("printenteraccttag"));
		applyDTO.setPrinttag(rs.getInt("printtag"));
		applyDTO.setPrinttime(rs.getString("printtime"));
		applyDTO.setProgram(rs.getInt("program"));
		applyDTO.setProgramtype(rs.getInt("programtype"));
		applyDTO.setProporlevel(rs.getInt("proporlevel"));
		applyDTO.setRealcreater(rs.getInt("realcreater"));
		// selfamt follows the same rule: a NULL column overwrites the zero default with null.
		applyDTO.setSelfamt(rs.getBigDecimal("selfamt"));
		applyDTO.setSeq(rs.getInt("seq"));
		applyDTO.setSettlemode(rs.getInt("settlemode"));
		applyDTO.setSpec(rs.getString("spec"));
		applyDTO.setStartamt(rs.getBigDecimal("startamt"));
		applyDTO.setSupplier(rs.getInt("supplier"));
		applyDTO.setText1(rs.getString("text1"));
		applyDTO.setText2(rs.getString("text2"));
		applyDTO.setText3(rs.getString("text3"));
		applyDTO.setText4(rs.getString("text4"));
		applyDTO.setText5(rs.getString("text5"));
		applyDTO.setText6(rs.getString("text6"));
		applyDTO.setText7(rs.getString("text7"));
		applyDTO.setText8(rs.getString("text8"));
		applyDTO.setText9(rs.getString("text9"));
		applyDTO.setText10(rs.getString("text10"));
		applyDTO.setToctrlid(rs.getInt("toctrlid"));
		applyDTO.setToctrltype(rs.getInt("toctrltype"));
		applyDTO.setVchtypeid(rs.getInt("vchtypeid"));
		applyDTO.setVersion(rs.getInt("version"));
		applyDTO.setWfid(rs.getInt("wfid"));
		applyDTO.setWfstatus(rs.getString("wfstatus"));
		applyDTO.setUserid(rs.getInt("userid"));
		applyDTO.setPrinttag(rs.getInt("printtag"));
		applyDTO.setCreatetime(rs.getString("createtime"));
		// A second batch of element and text columns. These labels must also be selected, so a
		// query that selects only element01 to element20 fails at this line.
		applyDTO.setElement21(rs.getInt("element21"));
		applyDTO.setElement22(rs.getInt("element22"));
		applyDTO.setElement23(rs.getInt("element23"));
		applyDTO.setElement24(rs.getInt("element24"));
		applyDTO.setElement25(rs.getInt("element25"));
		applyDTO.setElement26(rs.getInt("element26"));
		applyDTO.setElement27(rs.getInt("element27"));
		applyDTO.setElement28(rs.getInt("element28"));
		applyDTO.setElement29(rs.getInt("element29"));
		applyDTO.setElement30(rs.getInt("element30"));
		applyDTO.setText11(rs.getString("text11"));
		applyDTO.setText12(rs.getString("text12"));
		applyDTO.setText13(rs.getString("text13"));
		applyDTO.setText14(rs.getString("text14"));
		applyDTO.setText15(rs.getString("text15"));
		applyDTO.setText16(rs.getString("text16"));
		applyDTO.setText17(rs.getString("text17"));
		applyDTO.setText18(rs.getString("text18"));
		applyDTO.setText19(rs.getString("text19"));
		applyDTO.setText20(rs.getString("text20"));
		applyDTO.setSenddoctime(rs.getString("senddoctime"));
		applyDTO.setFilename(rs.getString("filename"));
		applyDTO.setContractname(rs.getString("contractname"));
		applyDTO.setRepaymenttime(rs.getString("repaymenttime"));
		applyDTO.setPaymentchannels(rs.getString("paymentchannels"));
		applyDTO.setDutyoffice(rs.getInt("dutyoffice"));
		// inditext1 to inditext5 go through setters declared in this class and land in its own
		// fields.
		applyDTO.setInditext1(rs.getString("inditext1"));
		applyDTO.setInditext2(rs.getString("inditext2"));
		applyDTO.setInditext3(rs.getString("inditext3"));
		applyDTO.setInditext4(rs.getString("inditext4"));
		applyDTO.setInditext5(rs.getString("inditext5"));
		applyDTO.setInditext6(rs.getString("inditext6"));
		applyDTO.setInditext7(rs.getString("inditext7"));
		applyDTO.setInditext8(rs.getString("inditext8"));
		applyDTO.setInditext9(rs.getString("inditext9"));
		applyDTO.setInditext10(rs.getString("inditext10"));
		// The indinumber columns are read as int, so a NULL column becomes 0 and a fractional
		// value is not kept as a BigDecimal.
		applyDTO.setIndinumber1(rs.getInt("indinumber1"));
		applyDTO.setIndinumber2(rs.getInt("indinumber2"));
		applyDTO.setIndinumber3(rs.getInt("indinumber3"));
		applyDTO.setIndinumber4(rs.getInt("indinumber4"));
		applyDTO.setIndinumber5(rs.getInt("indinumber5"));
		applyDTO.setIndinumber6(rs.getInt("indinumber6"));
		applyDTO.setIndinumber7(rs.getInt("indinumber7"));
		applyDTO.setIndinumber8(rs.getInt("indinumber8"));
		applyDTO.setIndinumber9(rs.getInt("indinumber9"));
		applyDTO.setIndinumber10(rs.getInt("indinumber10"));
		applyDTO.setInditext11(rs.getString("inditext11"));
		applyDTO.setInditext12(rs.getString("inditext12"));
		applyDTO.setInditext13(rs.getString("inditext13"));
		applyDTO.setInditext14(rs.getString("inditext14"));
		applyDTO.setInditext15(rs.getString("inditext15"));
		// paycleardate, appid and appdate fill the fields declared at the end of the class. appid
		// is read as a string, although fromappid and the other ids are ints.
		applyDTO.setPaycleardate(rs.getString("paycleardate"));
		applyDTO.setAppid(rs.getString("appid"));
		applyDTO.setAppdate(rs.getString("appdate"));
		
		// gpcontractcode, paynum and paytime are read as plain strings, with no date or number
		// parsing.
		applyDTO.setGpcontractcode(rs.getString("gpcontractcode"));
		applyDTO.setPaynum(rs.getString("paynum"));
		applyDTO.setPaytime(rs.getString("paytime"));
		applyDTO.setIscur(rs.getInt("iscur"));
		applyDTO.setInspectresult(rs.getString("inspectresult"));
		applyDTO.setControltypecode(rs.getString("controltypecode"));
		applyDTO.setRulearray(rs.getString("rulearray"));
		applyDTO.setLinkname(rs.getString("linkname"));
		applyDTO.setLinktel(rs.getString("linktel"));
		applyDTO.setInditext16(rs.getString("inditext16"));
		applyDTO.setInditext17(rs.getString("inditext17"));
		applyDTO.setInditext18(rs.getString("inditext18"));
		applyDTO.setInditext19(rs.getString("inditext19"));
		applyDTO.setInditext20(rs.getString("inditext20"));
		applyDTO.setIndinumber11(rs.getInt("indinumber11"));
		applyDTO.setIndinumber12(rs.getInt("indinumber12"));
		applyDTO.setIndinumber13(rs.getInt("indinumber13"));
		applyDTO.setIndinumber14(rs.getInt("indinumber14"));
		// Never read here: consumeamttmp, replyamt, auditedamount, paiuppercent, affirmamount,
		// paidupamount, amt08 and amt10. They stay zero after mapping. Also never read:
		// gatherbank, paycleartime, payvchtime, isautocreated, payoffdate, checktag, guid, ctrlid,
		// printenteracctid, printenteracctdate, lastauditdate, modifylist, the fromold fields,
		// frompaychangeid and distmark. These stay 0 or null.
		applyDTO.setIndinumber15(rs.getInt("indinumber15"));
	}

	/**
	 * 付款申请
	 */
	private BigDecimal selfamt = new BigDecimal(0.00);// 公务卡自付金额

	private String contractcode;// 合同号

	private String spec;// 规格型号

	/**
	 * new BigDecimal(0.00) uses the double constructor and gives exactly zero with scale 0. That
	 * equals BigDecimal.ZERO under both equals and compareTo until a setter replaces it.
	 */
	private BigDecimal price = new BigDecimal(0.00);// 单价

	/**
	 * The quantity is an int, separate from the BigDecimal price and contractamt. Nothing in this
	 * class derives contractamt from price times amount.
	 */
	private int amount;// 数量

	private BigDecimal contractamt = new BigDecimal(0.00);// 合同金额

	private int payclearid;// 结算方式ID

	private String payclearcode;// 结算方式编码

	/**
	 * Held as the single string read from the planbillids column. This class neither splits nor
	 * checks it.
	 */
	private String planbillids;// 依赖单据id

	private int cleartag;// 是否清算完成,0=未清算完成，1=清算完成

	/**
	 * Not filled by getDtoByRs, so it is 0 on every mapped row until setGatherbank is called.
	 */
	private int gatherbank;// 收款银行是否省直/深圳单位

	private int fromappid;// 来源单据id

	/**
	 * Nothing here increments this counter or payvchtime. Only their setters change them.
	 */
	private int paycleartime;// 清算次数

	private int payvchtime;// 付款凭证打印次数

	/**
	 * getDtoByRs never sets this field, so a row mapped from the database reports 0, the
	 * manual-entry value, whatever the stored row says.
	 */
	private int isautocreated;// 是否是系统自动生成,0：手工制单,1：系统自动生成

	private String billno;// 公务卡单据编号

	private String cardno;// 卡号

	private String consumedate;// 公务卡消费日期

	private BigDecimal consumeamt = new BigDecimal(0.00);// 公务卡消费金额

	/**
	 * A separate holder from consumeamt. Mapping never touches it, so it stays zero unless set
	 * directly.
	 */
	private BigDecimal consumeamttmp = new BigDecimal(0.00);// 公务信用卡消费金额(临时)

	/**
	 * Never filled from a result set. It keeps its zero default unless setReplyamt is called.
	 */
	private BigDecimal replyamt = new BigDecimal(0.00);// 公务卡报销金额

	private String consumespot;// 公务卡消费地点

	private String cardowner;// 持卡人

	/**
	 * 档案移卷相关
	 */
	private String payoffdate;// 客户实际移卷日期

	/**
	 * 申请分批控制
	 */
	private BigDecimal auditedamount = new BigDecimal(0.00);// 已审核金额

	/**
	 * Only a holder: no payable amount is computed from this percentage in this class.
	 */
	private BigDecimal paiuppercent = new BigDecimal(0.00);// 可支付比例上限

	/**
	 * 收款业务
	 */
	private BigDecimal affirmamount = new BigDecimal(0.00);// 对账确认金额

	/**
	 * Like auditedamount and affirmamount, it starts at zero and changes only through its setter.
	 */
	private BigDecimal paidupamount = new BigDecimal(0.00);// 可支付金额

	/**
	 * Kept as a string; this class does no date parsing or comparison on it.
	 */
	private String lastauditdate;// 上次审核日期-年月日

	/**
	 * 公共对象
	 */
	private int printenteraccttag;// 是否分录生成,0-未生成 1-已生成.

	private int plantype;// 计划类型

	private int notetype;// 票据类型

	/**
	 * printenteraccttag is mapped from the row, but this field and printenteracctdate are not, so
	 * after mapping they are null.
	 */
	private String printenteracctid;// 分录生成人(电话转账或银行对账)

	private String printenteracctdate;// 分录生成日期

	/**
	 * Filled from the appenum column as an int, so a NULL column becomes 0.
	 */
	private int appenum;// 申请单填第几个

	private int checktag;// 总公司审核标志:0-为未审核,1-为审核

	private int seq;// 表内序号

	/**
	 * Never set during row mapping, so it is null unless setGuid is called.
	 */
	private String guid;// GUID

	private int ishold;// 是否挂起

	/**
	 * Separate from fromctrlid and toctrlid, which are mapped. This field is not mapped and stays
	 * 0 after getDtoByRs.
	 */
	private int ctrlid;// 控制对象ID

	/**
	 * Filled from the payvchid column; payvchcode below comes from the payvchcode column.
	 */
	private int payvchid;

	private String payvchcode;

	private String clerkdateplace;

	private String bestpaydate;

	/**
	 * Filled from the payappdate column as a raw string.
	 */
	private String payappdate;

	/**
	 * 付款单
	 */

	private String senddoctime;// 送单日期

	private String filename;// 卷号

	private String contractname;// 合同名称

	private String repaymenttime;// 还款日期

	private String paymentchannels;// 付款渠道

	private int dutyoffice;// 首接责任部门

	/**
	 * 资金性质、内容、类型
	 */
	private String inditext1;

	private String inditext2;

	private String inditext3;

	private String inditext4;

	private String inditext5;

	private String inditext9;

	/**
	 * 公共财政支付
	 */
	private String gpcontractcode;// 合同号(预算管家合同号)

	private String paynum;// 支付序列号

	private String paytime;// 支付批次时间

	/**
	 * Held only as a string; this class does not parse the list.
	 */
	private String modifylist;// 变更要素列表

	/**
	 * None of the fromold fields or frompaychangeid is read by getDtoByRs. They start at 0 or
	 * null.
	 */
	private int fromoldappid;// 来源退款申请

	private String fromoldappcode;// 来源退款申请号

	private int fromoldvchid;// 来源退款单

	private int frompaychangeid;// 来源付款变更申请单

	private String fromoldvchcode;// 来源退款单号

	private int distmark; // 是否已冲账 0：否；1：是；

	/**
	 * new BigDecimal("0") also gives zero with scale 0, matching the defaults above. Neither amt08
	 * nor amt10 is read from a result set.
	 */
	private BigDecimal amt08 = new BigDecimal("0");

	private BigDecimal amt10 = new BigDecimal("0");

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAppdate() {
		return appdate;
	}

	public void setAppdate(String appdate) {
		this.appdate = appdate;
	}

	public String getPaycleardate() {
		return paycleardate;
	}

	public void setPaycleardate(String paycleardate) {
		this.paycleardate = paycleardate;
	}

	public int getPrintenteraccttag() {
		return printenteraccttag;
	}

	public void setPrintenteraccttag(int printenteraccttag) {
		this.printenteraccttag = printenteraccttag;
	}

	public int getPlantype() {
		return plantype;
	}

	public void setPlantype(int plantype) {
		this.plantype = plantype;
	}

	public int getNotetype() {
		return notetype;
	}

	public void setNotetype(int notetype) {
		this.notetype = notetype;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getBestpaydate() {
		return bestpaydate;
	}

	public void setBestpaydate(String bestpaydate) {
		this.bestpaydate = bestpaydate;
	}

	public String getBillno() {
		return billno;
	}

	public void setBillno(String billno) {
		this.billno = billno;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getCardowner() {
		return cardowner;
	}

	public void setCardowner(String cardowner) {
		this.cardowner = cardowner;
	}

	public int getCleartag() {
		return cleartag;
	}

	public void setCleartag(int cleartag) {
		this.cleartag = cleartag;
	}

	public String getClerkdateplace() {
		return clerkdateplace;
	}

	public void setClerkdateplace(String clerkdateplace) {
		this.clerkdateplace = clerkdateplace;
	}

	/**
	 * Returns the stored reference, which can be null after mapping. BigDecimal is immutable, so
	 * sharing it cannot alter this object.
	 */
	public BigDecimal getConsumeamt() {
		return consumeamt;
	}

	/**
	 * No null check: passing null here makes later arithmetic on getConsumeamt fail in the caller.
	 */
	public void setConsumeamt(BigDecimal consumeamt) {
		this.consumeamt = consumeamt;
	}

	public BigDecimal getConsumeamttmp() {
		return consumeamttmp;
	}

	public void setConsumeamttmp(BigDecimal consumeamttmp) {
		this.consumeamttmp = consumeamttmp;
	}

	public String getConsumedate() {
		return consumedate;
	}

	public void setConsumedate(String consumedate) {
		this.consumedate = consumedate;
	}

	public String getConsumespot() {
		return consumespot;
	}

	public void setConsumespot(String consumespot) {
		this.consumespot = consumespot;
	}

	public BigDecimal getContractamt() {
		return contractamt;
	}

	public void setContractamt(BigDecimal contractamt) {
		this.contractamt = contractamt;
	}

	public String getContractcode() {
		return contractcode;
	}

	public void setContractcode(String contractcode) {
		this.contractcode = contractcode;
	}

	public int getFromappid() {
		return fromappid;
	}

	public void setFromappid(int fromappid) {
		this.fromappid = fromappid;
	}

	/**
	 * Returns 0 for every object filled only by getDtoByRs.
	 */
	public int getIsautocreated() {
		return isautocreated;
	}

	public void setIsautocreated(int isautocreated) {
		this.isautocreated = isautocreated;
	}

	public String getPayappdate() {
		return payappdate;
	}

	public void setPayappdate(String payappdate) {
		this.payappdate = payappdate;
	}

	public String getPayclearcode() {
		return payclearcode;
	}

	public void setPayclearcode(String payclearcode) {
		this.payclearcode = payclearcode;
	}

	public int getPayclearid() {
		return payclearid;
	}

	public void setPayclearid(int payclearid) {
		this.payclearid = payclearid;
	}

	public int getPaycleartime() {
		return paycleartime;
	}

	public void setPaycleartime(int paycleartime) {
		this.paycleartime = paycleartime;
	}

	public String getPayoffdate() {
		return payoffdate;
	}

	public void setPayoffdate(String payoffdate) {
		this.payoffdate = payoffdate;
	}

	public String getPayvchcode() {
		return payvchcode;
	}

	public void setPayvchcode(String payvchcode) {
		this.payvchcode = payvchcode;
	}

	public int getPayvchid() {
		return payvchid;
	}

	public void setPayvchid(int payvchid) {
		this.payvchid = payvchid;
	}

	public int getPayvchtime() {
		return payvchtime;
	}

	public void setPayvchtime(int payvchtime) {
		this.payvchtime = payvchtime;
	}

	public String getPlanbillids() {
		return planbillids;
	}

	public void setPlanbillids(String planbillids) {
		this.planbillids = planbillids;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public BigDecimal getReplyamt() {
		return replyamt;
	}

	public void setReplyamt(BigDecimal replyamt) {
		this.replyamt = replyamt;
	}

	/**
	 * May return null when the selfamt column was NULL, despite the zero default.
	 */
	public BigDecimal getSelfamt() {
		return selfamt;
	}

	public void setSelfamt(BigDecimal selfamt) {
		this.selfamt = selfamt;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public int getAppenum() {
		return appenum;
	}

	public void setAppenum(int appenum) {
		this.appenum = appenum;
	}

	public int getChecktag() {
		return checktag;
	}

	public void setChecktag(int checktag) {
		this.checktag = checktag;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public int getIshold() {
		return ishold;
	}

	public void setIshold(int ishold) {
		this.ishold = ishold;
	}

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

	public BigDecimal getAffirmamount() {
		return affirmamount;
	}

	public void setAffirmamount(BigDecimal affirmamount) {
		this.affirmamount = affirmamount;
	}

	public BigDecimal getAuditedamount() {
		return auditedamount;
	}

	public void setAuditedamount(BigDecimal auditedamount) {
		this.auditedamount = auditedamount;
	}

	/**
	 * Returns the zero default unless setPaidupamount was called, because mapping leaves it alone.
	 */
	public BigDecimal getPaidupamount() {
		return paidupamount;
	}

	public void setPaidupamount(BigDecimal paidupamount) {
		this.paidupamount = paidupamount;
	}

	public BigDecimal getPaiuppercent() {
		return paiuppercent;
	}

	public void setPaiuppercent(BigDecimal paiuppercent) {
		this.paiuppercent = paiuppercent;
	}

	public String getPrintenteracctdate() {
		return printenteracctdate;
	}

	public void setPrintenteracctdate(String printenteracctdate) {
		this.printenteracctdate = printenteracctdate;
	}

	public String getPrintenteracctid() {
		return printenteracctid;
	}

	public void setPrintenteracctid(String printenteracctid) {
		this.printenteracctid = printenteracctid;
	}

	public String getSenddoctime() {
		return senddoctime;
	}

	public void setSenddoctime(String senddoctime) {
		this.senddoctime = senddoctime;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getContractname() {
		return contractname;
	}

	public void setContractname(String contractname) {
		this.contractname = contractname;
	}

	public String getRepaymenttime() {
		return repaymenttime;
	}

	public void setRepaymenttime(String repaymenttime) {
		this.repaymenttime = repaymenttime;
	}

	public String getPaymentchannels() {
		return paymentchannels;
	}

	public void setPaymentchannels(String paymentchannels) {
		this.paymentchannels = paymentchannels;
	}

	public int getDutyoffice() {
		return dutyoffice;
	}

	public void setDutyoffice(int dutyoffice) {
		this.dutyoffice = dutyoffice;
	}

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

	public int getGatherbank() {
		return gatherbank;
	}

	public void setGatherbank(int gatherbank) {
		this.gatherbank = gatherbank;
	}

	public String getGpcontractcode() {
		return gpcontractcode;
	}

	public void setGpcontractcode(String gpcontractcode) {
		this.gpcontractcode = gpcontractcode;
	}

	public String getPaynum() {
		return paynum;
	}

	public void setPaynum(String paynum) {
		this.paynum = paynum;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	/**
	 * Same as getAmt08: zero unless a caller has set it.
	 */
	public BigDecimal getAmt10() {
		return amt10;
	}

	public void setAmt10(BigDecimal amt10) {
		this.amt10 = amt10;
	}

	public BigDecimal getAmt08() {
		return amt08;
	}

	public void setAmt08(BigDecimal amt08) {
		this.amt08 = amt08;
	}

	public String getModifylist() {
		return modifylist;
	}

	public void setModifylist(String modifylist) {
		this.modifylist = modifylist;
	}

	public int getFromoldappid() {
		return fromoldappid;
	}

	public void setFromoldappid(int fromoldappid) {
		this.fromoldappid = fromoldappid;
	}

	public String getFromoldappcode() {
		return fromoldappcode;
	}

	public void setFromoldappcode(String fromoldappcode) {
		this.fromoldappcode = fromoldappcode;
	}

	public int getFromoldvchid() {
		return fromoldvchid;
	}

	public void setFromoldvchid(int fromoldvchid) {
		this.fromoldvchid = fromoldvchid;
	}

	public int getFrompaychangeid() {
		return frompaychangeid;
	}

	public void setFrompaychangeid(int frompaychangeid) {
		this.frompaychangeid = frompaychangeid;
	}

	public String getFromoldvchcode() {
		return fromoldvchcode;
	}

	public void setFromoldvchcode(String fromoldvchcode) {
		this.fromoldvchcode = fromoldvchcode;
	}

	/**
	 * Returns 0 after row mapping, since the distmark column is never read.
	 */
	public int getDistmark() {
		return distmark;
	}

	public void setDistmark(int distmark) {
		this.distmark = distmark;
	}

	/**
	 * Declared after the accessors; field order has no effect on access. getDtoByRs fills it from
	 * the paycleardate column.
	 */
	private String paycleardate;

	/**
	 * Stored as a string taken straight from the appid column.
	 */
	private String appid;

	private String appdate;

}
