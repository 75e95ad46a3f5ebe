/*
 * Holds one voucher row and moves it between JDBC and a flat map. getListByRs walks a result set
 * and hands each row to getDtoByRs, which copies named columns into a fresh instance through
 * setters declared here or inherited from IndiPayVouDTO. toHashMap later flattens an instance into
 * a caller's HashMap, mostly as strings. The constructor fixes the table name t_payvch on every
 * instance. bdgagency lives in two places, this class's field and the parent's value set through
 * super.setBdgagency, and both setBdgagency and readResolve keep them equal. The columns read and
 * the keys written differ in places, so loading a row and then calling toHashMap does not carry
 * over every value.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto;

import gov.calridor.fasp.ifmis.bcommon.common.dto.IndiPayVouDTO;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Row object for table t_payvch. getDtoByRs fills it from a result set and toHashMap flattens it
 * into a key/value map; the remaining members are plain accessors.
 */
public class PayVoucherDTO extends IndiPayVouDTO {

	/**
	 * Fixed so that serialized instances stay readable while the class changes; changing the value
	 * makes earlier serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 8196267664717110284L;
	
	/**
	 * Declared here, not inherited. It is filled from column "appenum" and written back as the
	 * decimal string under key "appenum".
	 */
	private int appenum;
	private String bestpaydate;
	private String paysuredate;
	private String paycleardate;
	/**
	 * getDtoByRs reads no column for this, so a loaded row leaves it at 0 until setChecktag is
	 * called.
	 */
	private int checktag;
	private int cleartag;
	private String clerkdateplace;
	private int fromvchid;
	/**
	 * No column loads this, so it stays null after getDtoByRs unless setGuid is called.
	 */
	private String guid;
	/**
	 * Like checktag, it has no column in getDtoByRs but is still written to the map, where it
	 * shows "0" unless set.
	 */
	private int ishold;
	private int notetype;
	private String payclearcode;
	private int payclearid;
	private int printenteraccttag;
	/**
	 * Neither getDtoByRs nor toHashMap touches this field; it carries only what callers put in
	 * through setCtrlid.
	 */
	private int ctrlid;
	/**
	 * Like ctrlid, it is only reachable through its own getter and setter; rows and the map never
	 * see it.
	 */
	private String lastauditdate;
	
	/**
	 * Every instance, including each one getListByRs creates, starts with table name t_payvch. The
	 * other fields start at Java defaults, except the BigDecimal fields declared further down,
	 * which start at zero.
	 */
	public PayVoucherDTO(){
		super();
		// Set after super() so this table name replaces any name the parent constructor set.
		this.setTableName("t_payvch");
	}
	
	/**
	 * Builds one new PayVoucherDTO per remaining row, starting from the cursor's current position,
	 * so rows already passed by the caller are skipped. An empty or fully consumed result set
	 * gives an empty list, never null. The result set is read to the end but not closed; the
	 * caller still owns it. This instance's own fields are neither read nor changed.
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
		// A raw List; every element added below is a PayVoucherDTO, so callers cast entries back
		// to that type.
		List list = new ArrayList();
		// Each next() moves to the following row; a fresh DTO per row keeps the list entries
		// independent of each other.
		while(rs.next()){
			// The fresh instance runs the constructor, so each element carries table name t_payvch
			// and zero sum fields before its columns are copied in.
			PayVoucherDTO dto = new PayVoucherDTO();
			// getDtoByRs writes into dto, not into this. That is why this loop can run on any
			// instance, even one whose own fields are unrelated to the rows.
			getDtoByRs(dto, rs);
			list.add(dto);
		}
		// If getDtoByRs throws partway through, the exception leaves this method and the rows
		// collected so far are lost to the caller.
		return list;
	}
	
	/**
	 * Copies the current row of rs into dto, not into this, so the caller must already have
	 * positioned the cursor with next(). Every column label named below must be present in the
	 * select list; an unknown label makes the JDBC driver throw SQLException and leaves dto partly
	 * filled. Members with no column here, such as guid, checktag, ishold, ctrlid and
	 * lastauditdate, keep whatever value dto already had.
	 */
	public void getDtoByRs(PayVoucherDTO dto, ResultSet rs)
			throws SQLException {
	    // JDBC getInt returns 0 for SQL NULL, so a NULL and a stored 0 look the same on every int
	    // field read here.
	    dto.setAcctsystype(rs.getInt("acctsystype"));
	    dto.setAdmcharge(rs.getInt("admcharge"));
	    dto.setAgentbank(rs.getInt("agentbank"));
	    // getBigDecimal returns null for SQL NULL, so amt can be null after this call even though
	    // the field may not start that way.
	    dto.setAmt(rs.getBigDecimal("amt"));
	    // setAppenum is declared in this class, while setAcctsystype, setAdmcharge and
	    // setAgentbank above come from the parent chain.
	    dto.setAppenum(rs.getInt("appenum"));

	    dto.setBctypeid(rs.getInt("bctypeid"));
	    // This goes through this class's override of setBdgagency, so one call fills both this
	    // class's field and the parent's value with the same number.
	    dto.setBdgagency(rs.getInt("bdgagency"));
	    dto.setBdgallow(rs.getInt("bdgallow"));
	    dto.setBdgdocno(rs.getInt("bdgdocno"));
	    dto.setBdglevel(rs.getInt("bdglevel"));

	    dto.setBdgmanagedivision(rs.getInt("bdgmanagedivision"));
	    dto.setBdgversion(rs.getInt("bdgversion"));
	    dto.setBdgyear(rs.getInt("bdgyear"));
	    // getString returns null for SQL NULL; string fields copied here can therefore be null.
	    dto.setBestpaydate(rs.getString("bestpaydate"));
	    // billcode is read as text. A code with leading zeros, such as "007", keeps them, where an
	    // int read would turn it into 7.
	    dto.setBillcode(rs.getString("billcode"));

	    dto.setBillid(rs.getInt("billid"));
	    dto.setBillstatus(rs.getInt("billstatus"));
	    dto.setBusinesstype(rs.getInt("businesstype"));
	    dto.setCharginginstitution(rs.getInt("charginginstitution"));

	    dto.setClearbank(rs.getInt("clearbank"));
	    // clearbankaccount is read as an int id, while the acctcode, acctname and name columns
	    // next to it are read as strings.
	    dto.setClearbankaccount(rs.getInt("clearbankaccount"));
	    dto.setClearbankacctcode(rs.getString("clearbankacctcode"));
	    dto.setClearbankacctname(rs.getString("clearbankacctname"));
	    dto.setClearbankname(rs.getString("clearbankname"));

	    dto.setCleartag(rs.getInt("cleartag"));
	    dto.setClerkdateplace(rs.getString("clerkdateplace"));
	    dto.setCreater(rs.getInt("creater"));
	    dto.setCreatetime(rs.getString("createtime"));
	    dto.setCurrency(rs.getInt("currency"));

	    dto.setDepartmentdivision(rs.getInt("departmentdivision"));
	    dto.setDigest(rs.getString("digest"));
	    // element01 to element20 are read here in order. element21 to element30 are read further
	    // down, but toHashMap writes keys only for element01 to element20.
	    dto.setElement01(rs.getInt("element01"));
	    dto.setElement02(rs.getInt("element02"));
	    dto.setElement03(rs.getInt("element03"));

	    dto.setElement04(rs.getInt("element04"));
	    dto.setElement05(rs.getInt("element05"));
	    dto.setElement06(rs.getInt("element06"));
	    dto.setElement07(rs.getInt("element07"));
	    dto.setElement08(rs.getInt("element08"));

	    dto.setElement09(rs.getInt("element09"));
	    dto.setElement10(rs.getInt("element10"));
	    dto.setElement11(rs.getInt("element11"));
	    dto.setElement12(rs.getInt("element12"));
	    dto.setElement13(rs.getInt("element13"));

	    dto.setElement14(rs.getInt("element14"));
	    dto.setElement15(rs.getInt("element15"));
	    dto.setElement16(rs.getInt("element16"));
	    dto.setElement17(rs.getInt("element17"));
	    dto.setElement18(rs.getInt("element18"));

	    dto.setElement19(rs.getInt("element19"));
	    dto.setElement20(rs.getInt("element20"));
	    dto.setExecutemethod(rs.getInt("executemethod"));
	    dto.setExpeconormic(rs.getInt("expeconormic"));
	    dto.setExpfunc(rs.getInt("expfunc"));

	    dto.setFromctrlid(rs.getInt("fromctrlid"));
	    dto.setFromctrltype(rs.getInt("fromctrltype"));
	    // fromvchid and the other fields declared in this class go through their own setters;
	    // getDtoByRs does not tell them apart from inherited ones.
	    dto.setFromvchid(rs.getInt("fromvchid"));
	    dto.setFundsource(rs.getInt("fundsource"));
	    dto.setFundtype(rs.getInt("fundtype"));

	    dto.setGatheringbankaccount(rs.getInt("gatheringbankaccount"));
	    dto.setGatheringbankacctcode(rs.getString("gatheringbankacctcode"));
	    dto.setGatheringbankacctname(rs.getString("gatheringbankacctname"));
	    dto.setGatheringbankcity(rs.getString("gatheringbankcity"));
	    dto.setGatheringbankname(rs.getString("gatheringbankname"));

	    dto.setGatheringbankprovince(rs.getString("gatheringbankprovince"));
	    dto.setIncome(rs.getInt("income"));
	    dto.setIncomeexpmanage(rs.getInt("incomeexpmanage"));
	    // Read as a long, unlike the other numeric columns; toHashMap writes it back with
	    // Long.toString to match.
	    dto.setLastupdatetime(rs.getLong("lastupdatetime"));

	    dto.setMainbody(rs.getInt("mainbody"));
	    dto.setManagementtype(rs.getInt("managementtype"));
	    dto.setMonth(rs.getInt("month"));
	    dto.setNotetype(rs.getInt("notetype"));
	    // payclearcode is text and payclearid is an int, so the code and the id come from separate
	    // columns and stay separate in the map.
	    dto.setPayclearcode(rs.getString("payclearcode"));
	    dto.setPayclearid(rs.getInt("payclearid"));

	    dto.setPaymentbankaccount(rs.getInt("paymentbankaccount"));
	    dto.setPaymentbankacctcode(rs.getString("paymentbankacctcode"));
	    dto.setPaymentbankacctname(rs.getString("paymentbankacctname"));
	    dto.setPaymentbankcity(rs.getString("paymentbankcity"));
	    dto.setPaymentbankname(rs.getString("paymentbankname"));

	    dto.setPaymentbankprovince(rs.getString("paymentbankprovince"));
	    dto.setPaytype(rs.getInt("paytype"));
	    dto.setPoster(rs.getInt("poster"));
	    dto.setPosttime(rs.getString("posttime"));
	    dto.setPrintenteraccttag(rs.getInt("printenteraccttag"));

	    dto.setPrinttag(rs.getInt("printtag"));
	    dto.setPrinttime(rs.getString("printtime"));
	    dto.setProgram(rs.getInt("program"));
	    dto.setProgramtype(rs.getInt("programtype"));
	    dto.setProporlevel(rs.getInt("proporlevel"));

	    dto.setRealcreater(rs.getInt("realcreater"));
	    dto.setSettlemode(rs.getInt("settlemode"));
	    // Like amt, startamt is null when the column is NULL.
	    dto.setStartamt(rs.getBigDecimal("startamt"));
	    dto.setSupplier(rs.getInt("supplier"));
	    // text1 to text10 are written to the map by toHashMap; text11 to text20, read further
	    // down, are not.
	    dto.setText1(rs.getString("text1"));

	    dto.setText2(rs.getString("text2"));
	    dto.setText3(rs.getString("text3"));
	    dto.setText4(rs.getString("text4"));
	    dto.setText5(rs.getString("text5"));
	    dto.setText6(rs.getString("text6"));

	    dto.setText7(rs.getString("text7"));
	    dto.setText8(rs.getString("text8"));
	    dto.setText9(rs.getString("text9"));
	    dto.setText10(rs.getString("text10"));
	    dto.setToctrlid(rs.getInt("toctrlid"));

	    dto.setToctrltype(rs.getInt("toctrltype"));
	    dto.setUserid(rs.getInt("userid"));
	    dto.setVchtypeid(rs.getInt("vchtypeid"));
	    dto.setVersion(rs.getInt("version"));
	    dto.setWfid(rs.getInt("wfid"));

	    dto.setWfstatus(rs.getString("wfstatus"));

	    // printclearid is read as a String even though printcleartag beside it is an int; the map
	    // keeps the same split.
	    dto.setPrintclearid(rs.getString("printclearid"));
	    dto.setPrintcleartag(rs.getInt("printcleartag"));
	    dto.setAgenceposttime(rs.getString("agenceposttime"));
	    dto.setSendtime(rs.getString("sendtime"));
	    dto.setAgenceposter(rs.getInt("agenceposter"));
	    dto.setSender(rs.getInt("sender"));
	    // element21 to element30 are loaded onto dto, but toHashMap has no keys for them. A caller
	    // working only from the map never sees these ten values.
	    dto.setElement21(rs.getInt("element21"));
	    dto.setElement22(rs.getInt("element22"));
	    dto.setElement23(rs.getInt("element23"));
	    dto.setElement24(rs.getInt("element24"));
	    dto.setElement25(rs.getInt("element25"));
	    dto.setElement26(rs.getInt("element26"));
	    dto.setElement27(rs.getInt("element27"));
	    dto.setElement28(rs.getInt("element28"));
	    dto.setElement29(rs.getInt("element29"));
	    dto.setElement30(rs.getInt("element30"));
	    // text11 to text20 are loaded here. Like element21 to element30, they reach only the
	    // getters, not toHashMap.
	    dto.setText11(rs.getString("text11"));
	    dto.setText12(rs.getString("text12"));
	    dto.setText13(rs.getString("text13"));
	    dto.setText14(rs.getString("text14"));
	    dto.setText15(rs.getString("text15"));
	    dto.setText16(rs.getString("text16"));
	    dto.setText17(rs.getString("text17"));
	    dto.setText18(rs.getString("text18"));
	    dto.setText19(rs.getString("text19"));
	    dto.setText20(rs.getString("text20"));
	    dto.setSenddoctime(rs.getString("senddoctime"));
	    dto.setFilename(rs.getString("filename"));
	    dto.setContractname(rs.getString("contractname"));
	    dto.setRepaymenttime(rs.getString("repaymenttime"));
	    dto.setPaymentchannels(rs.getString("paymentchannels"));
	    dto.setDutyoffice(rs.getInt("dutyoffice"));
	    dto.setInditext1(rs.getString("inditext1"));
	    dto.setInditext2(rs.getString("inditext2"));
	    dto.setInditext3(rs.getString("inditext3"));
	    dto.setInditext4(rs.getString("inditext4"));
	    dto.setInditext5(rs.getString("inditext5"));
	    dto.setExppayfiletag(rs.getInt("exppayfiletag"));
	    dto.setExppayfiletime(rs.getString("exppayfiletime"));
	    dto.setPayexpfilename(rs.getString("payexpfilename"));
	    dto.setExporttag(rs.getInt("exporttag"));
	    dto.setExporttime(rs.getString("exporttime"));
	    // paysuredate and paycleardate are fields of this class read as plain strings; any date
	    // format is whatever the driver returns for the column.
	    dto.setPaysuredate(rs.getString("paysuredate"));
	    dto.setPaycleardate(rs.getString("paycleardate"));
	    dto.setIsprint(rs.getInt("isprint"));
	    dto.setOpdate(rs.getString("opdate"));
	    dto.setAppid(rs.getString("appid"));
	    dto.setAppdate(rs.getString("appdate"));
	    dto.setInditext6(rs.getString("inditext6"));
	    dto.setInditext7(rs.getString("inditext7"));
	    dto.setInditext8(rs.getString("inditext8"));
	    dto.setInditext9(rs.getString("inditext9"));
	    dto.setInditext10(rs.getString("inditext10"));
	    // indinumber1 to indinumber15 are read with getInt, so a NULL and a stored 0 are
	    // indistinguishable in each of them.
	    dto.setIndinumber1(rs.getInt("indinumber1"));
	    dto.setIndinumber2(rs.getInt("indinumber2"));
	    dto.setIndinumber3(rs.getInt("indinumber3"));
	    dto.setIndinumber4(rs.getInt("indinumber4"));
	    dto.setIndinumber5(rs.getInt("indinumber5"));
	    dto.setIndinumber6(rs.getInt("indinumber6"));
	    dto.setIndinumber7(rs.getInt("indinumber7"));
	    dto.setIndinumber8(rs.getInt("indinumber8"));
	    dto.setIndinumber9(rs.getInt("indinumber9"));
	    dto.setIndinumber10(rs.getInt("indinumber10"));
	    dto.setInditext11(rs.getString("inditext11"));
	    dto.setInditext12(rs.getString("inditext12"));
	    dto.setInditext13(rs.getString("inditext13"));
	    dto.setInditext14(rs.getString("inditext14"));
	    dto.setInditext15(rs.getString("inditext15"));
	    dto.setFrompaychangeid(rs.getInt("frompaychangeid"));
	    dto.setDistmark(rs.getInt("distmark"));
	    // backbillappdate is stored in a public field through its setter; the field can also be
	    // written directly, and both paths change the same value.
	    dto.setBackbillappdate(rs.getString("backbillappdate"));
	    dto.setBackbillappuser(rs.getInt("backbillappuser"));
	    dto.setBackbillalreadypaiddate(rs.getString("backbillalreadypaiddate"));
	    dto.setBackbillreveicedate(rs.getString("backbillreveicedate"));
	    dto.setIscur(rs.getInt("iscur"));
	    dto.setInspectresult(rs.getString("inspectresult"));
	    dto.setControltypecode(rs.getString("controltypecode"));
	    dto.setRulearray(rs.getString("rulearray"));
	    dto.setLinkname(rs.getString("linkname"));
	    dto.setLinktel(rs.getString("linktel"));
	    
	    dto.setInditext16(rs.getString("inditext16"));
	    dto.setInditext17(rs.getString("inditext17"));
	    dto.setInditext18(rs.getString("inditext18"));
	    dto.setInditext19(rs.getString("inditext19"));
	    dto.setInditext20(rs.getString("inditext20"));
	    dto.setIndinumber11(rs.getInt("indinumber11"));
	    dto.setIndinumber12(rs.getInt("indinumber12"));
	    dto.setIndinumber13(rs.getInt("indinumber13"));
	    dto.setIndinumber14(rs.getInt("indinumber14"));
	    // This is the last column read. Any later step that needs the row must re-read rs, because
	    // getDtoByRs keeps nothing beyond what it puts on dto.
	    dto.setIndinumber15(rs.getInt("indinumber15"));
}
	
	/**
	 * Writes this object's values into the caller's map. It adds or overwrites the keys below and
	 * leaves every other key untouched; the map is not cleared first. Int and long members go in
	 * as decimal strings, String members as they are (possibly null, which HashMap accepts), and
	 * BigDecimal members as the BigDecimal object itself. Readers of the map must expect those
	 * mixed value types.
	 */
	public void toHashMap(HashMap hashmap) {
		// An int that came from a NULL column was stored as 0, so it shows up here as "0", not as
		// a missing key or null.
		hashmap.put("acctsystype",Integer.toString(this.getAcctsystype()));
		hashmap.put("admcharge",Integer.toString(this.getAdmcharge()));
		hashmap.put("agentbank",Integer.toString(this.getAgentbank()));
		// Stored as a BigDecimal, not a string, so a reader that casts every value to String fails
		// on this key. It is null when the amt column was NULL.
		hashmap.put("amt",this.getAmt());
		hashmap.put("appenum",Integer.toString(this.getAppenum()));

		hashmap.put("bctypeid",Integer.toString(this.getBctypeid()));
		hashmap.put("bdgagency",Integer.toString(this.getBdgagency()));
		hashmap.put("bdgallow",Integer.toString(this.getBdgallow()));
		hashmap.put("bdgdocno",Integer.toString(this.getBdgdocno()));
		hashmap.put("bdglevel",Integer.toString(this.getBdglevel()));

		hashmap.put("bdgmanagedivision",Integer.toString(this.getBdgmanagedivision()));
		hashmap.put("bdgversion",Integer.toString(this.getBdgversion()));
		hashmap.put("bdgyear",Integer.toString(this.getBdgyear()));
		// Each String getter goes into the map unconverted, so a column that was NULL at load time
		// appears here as a key mapped to null.
		hashmap.put("bestpaydate",this.getBestpaydate());
		hashmap.put("billcode",this.getBillcode());

		hashmap.put("billid",Integer.toString(this.getBillid()));
		hashmap.put("billstatus",Integer.toString(this.getBillstatus()));
		hashmap.put("businesstype",Integer.toString(this.getBusinesstype()));
		hashmap.put("charginginstitution",Integer.toString(this.getCharginginstitution()));
		// checktag has no column in getDtoByRs, so after loading from a row it shows "0" unless a
		// setter changed it.
		hashmap.put("checktag",Integer.toString(this.getChecktag()));

		hashmap.put("clearbank",Integer.toString(this.getClearbank()));
		hashmap.put("clearbankaccount",Integer.toString(this.getClearbankaccount()));
		hashmap.put("clearbankacctcode",this.getClearbankacctcode());
		hashmap.put("clearbankacctname",this.getClearbankacctname());
		hashmap.put("clearbankname",this.getClearbankname());

		hashmap.put("cleartag",Integer.toString(this.getCleartag()));
		hashmap.put("clerkdateplace",this.getClerkdateplace());
		hashmap.put("creater",Integer.toString(this.getCreater()));
		hashmap.put("createtime",this.getCreatetime());
		hashmap.put("currency",Integer.toString(this.getCurrency()));

		hashmap.put("departmentdivision",Integer.toString(this.getDepartmentdivision()));
		hashmap.put("digest",this.getDigest());
		hashmap.put("element01",Integer.toString(this.getElement01()));
		hashmap.put("element02",Integer.toString(this.getElement02()));
		hashmap.put("element03",Integer.toString(this.getElement03()));

		hashmap.put("element04",Integer.toString(this.getElement04()));
		hashmap.put("element05",Integer.toString(this.getElement05()));
		hashmap.put("element06",Integer.toString(this.getElement06()));
		hashmap.put("element07",Integer.toString(this.getElement07()));
		hashmap.put("element08",Integer.toString(this.getElement08()));

		hashmap.put("element09",Integer.toString(this.getElement09()));
		hashmap.put("element10",Integer.toString(this.getElement10()));
		hashmap.put("element11",Integer.toString(this.getElement11()));
		hashmap.put("element12",Integer.toString(this.getElement12()));
		hashmap.put("element13",Integer.toString(this.getElement13()));

		hashmap.put("element14",Integer.toString(this.getElement14()));
		hashmap.put("element15",Integer.toString(this.getElement15()));
		hashmap.put("element16",Integer.toString(this.getElement16()));
		hashmap.put("element17",Integer.toString(this.getElement17()));
		hashmap.put("element18",Integer.toString(this.getElement18()));

		hashmap.put("element19",Integer.toString(this.getElement19()));
		hashmap.put("element20",Integer.toString(this.getElement20()));
		hashmap.put("executemethod",Integer.toString(this.getExecutemethod()));
		hashmap.put("expeconormic",Integer.toString(this.getExpeconormic()));
		hashmap.put("expfunc",Integer.toString(this.getExpfunc()));

		hashmap.put("fromctrlid",Integer.toString(this.getFromctrlid()));
		hashmap.put("fromctrltype",Integer.toString(this.getFromctrltype()));
		// Every int goes through Integer.toString. A stored -1 becomes "-1" and a value never set
		// becomes "0".
		hashmap.put("fromvchid",Integer.toString(this.getFromvchid()));
		hashmap.put("fundsource",Integer.toString(this.getFundsource()));
		hashmap.put("fundtype",Integer.toString(this.getFundtype()));

		hashmap.put("gatheringbankaccount",Integer.toString(this.getGatheringbankaccount()));
		hashmap.put("gatheringbankacctcode",this.getGatheringbankacctcode());
		hashmap.put("gatheringbankacctname",this.getGatheringbankacctname());
		hashmap.put("gatheringbankcity",this.getGatheringbankcity());
		hashmap.put("gatheringbankname",this.getGatheringbankname());

		hashmap.put("gatheringbankprovince",this.getGatheringbankprovince());
		// guid has no column in getDtoByRs; after loading from a row it is null unless set, and
		// the map then holds a null value under "guid".
		hashmap.put("guid",this.getGuid());
		hashmap.put("income",Integer.toString(this.getIncome()));
		hashmap.put("incomeexpmanage",Integer.toString(this.getIncomeexpmanage()));
		// Written even though getDtoByRs never loads ishold. Readers of this key get "0" for a
		// freshly loaded row.
		hashmap.put("ishold",Integer.toString(this.getIshold()));
		// Long.toString keeps the full long value; for example 20240101120000 stays intact, where
		// an int could not hold it.
		hashmap.put("lastupdatetime",Long.toString(this.getLastupdatetime()));

		hashmap.put("mainbody",Integer.toString(this.getMainbody()));
		hashmap.put("managementtype",Integer.toString(this.getManagementtype()));
		hashmap.put("month",Integer.toString(this.getMonth()));
		hashmap.put("notetype",Integer.toString(this.getNotetype()));
		hashmap.put("payclearcode",this.getPayclearcode());
		hashmap.put("payclearid",Integer.toString(this.getPayclearid()));
		hashmap.put("paymentbankaccount",Integer.toString(this.getPaymentbankaccount()));
		hashmap.put("paymentbankacctcode",this.getPaymentbankacctcode());
		hashmap.put("paymentbankacctname",this.getPaymentbankacctname());
		hashmap.put("paymentbankcity",this.getPaymentbankcity());
		hashmap.put("paymentbankname",this.getPaymentbankname());

		hashmap.put("paymentbankprovince",this.getPaymentbankprovince());
		hashmap.put("paytype",Integer.toString(this.getPaytype()));
		hashmap.put("poster",Integer.toString(this.getPoster()));
		hashmap.put("posttime",this.getPosttime());
		hashmap.put("printenteraccttag",Integer.toString(this.getPrintenteraccttag()));
		hashmap.put("printtag",Integer.toString(this.getPrinttag()));
		hashmap.put("printtime",this.getPrinttime());
		hashmap.put("program",Integer.toString(this.getProgram()));
		hashmap.put("programtype",Integer.toString(this.getProgramtype()));
		hashmap.put("proporlevel",Integer.toString(this.getProporlevel()));
		hashmap.put("realcreater",Integer.toString(this.getRealcreater()));
		hashmap.put("settlemode",Integer.toString(this.getSettlemode()));
		// Like amt, startamt goes in as a BigDecimal, or null when the column was NULL.
		hashmap.put("startamt",this.getStartamt());
		hashmap.put("supplier",Integer.toString(this.getSupplier()));
		hashmap.put("text1",this.getText1());
		hashmap.put("text2",this.getText2());
		hashmap.put("text3",this.getText3());
		hashmap.put("text4",this.getText4());
		hashmap.put("text5",this.getText5());
		hashmap.put("text6",this.getText6());
		hashmap.put("text7",this.getText7());
		hashmap.put("text8",this.getText8());
		hashmap.put("text9",this.getText9());
		hashmap.put("text10",this.getText10());
		hashmap.put("toctrlid",Integer.toString(this.getToctrlid()));
		hashmap.put("toctrltype",Integer.toString(this.getToctrltype()));
		hashmap.put("userid",Integer.toString(this.getUserid()));
		hashmap.put("vchtypeid",Integer.toString(this.getVchtypeid()));
		hashmap.put("version",Integer.toString(this.getVersion()));
		hashmap.put("wfid",Integer.toString(this.getWfid()));
		hashmap.put("wfstatus",this.getWfstatus());

        // These three keys use mixed case, unlike the all-lowercase keys around them, so a lookup
        // for "sumamt" finds nothing. The values are BigDecimal objects and default to zero.
        hashmap.put("sumAmt",this.getSumamt());
		// sumcurbal and sumendbal start at zero, so these keys hold a BigDecimal zero for any row
		// unless a setter changed them.
		hashmap.put("sumCurbal",this.getSumcurbal());
		hashmap.put("sumEndbal",this.getSumendbal());
		// printclearid is a String field, so it is stored as is, while printcleartag on the next
		// line is converted from an int.
		hashmap.put("printclearid",this.getPrintclearid());
		hashmap.put("printcleartag",Integer.toString(this.getPrintcleartag()));
		hashmap.put("agenceposttime",this.getAgenceposttime());
		hashmap.put("sendtime",this.getSendtime());
		hashmap.put("agenceposter",Integer.toString(this.getAgenceposter()));
		hashmap.put("sender",Integer.toString(this.getSender()));

		hashmap.put("senddoctime",this.getSenddoctime());
		hashmap.put("filename",this.getFilename());
		hashmap.put("contractname",this.getContractname());
		hashmap.put("repaymenttime",this.getRepaymenttime());
		hashmap.put("paymentchannels",this.getPaymentchannels());
		// dutyoffice is an int field declared in this class and goes in as its decimal string, for
		// example 12 becomes "12".
		hashmap.put("dutyoffice",Integer.toString(this.getDutyoffice()));
		hashmap.put("inditext1",this.getInditext1());
		hashmap.put("inditext2",this.getInditext2());
		hashmap.put("inditext3",this.getInditext3());
		hashmap.put("inditext4",this.getInditext4());
		hashmap.put("inditext5",this.getInditext5());
		hashmap.put("exppayfiletag",Integer.toString(this.getExppayfiletag()));
		hashmap.put("exppayfiletime",this.getExppayfiletime());
		hashmap.put("payexpfilename",this.getPayexpfilename());
		hashmap.put("exporttag",Integer.toString(this.getExporttag()));
		hashmap.put("exporttime",this.getExporttime());
		hashmap.put("paysuredate",this.getPaysuredate());
		hashmap.put("paycleardate",this.getPaycleardate());
		hashmap.put("isprint",Integer.toString(this.getIsprint()));
		hashmap.put("opdate",this.getOpdate());
		hashmap.put("appid",this.getAppid());
		hashmap.put("appdate",this.getAppdate());
		hashmap.put("inditext6",this.getInditext6());
		hashmap.put("inditext7",this.getInditext7());
		hashmap.put("inditext8",this.getInditext8());
		hashmap.put("inditext9",this.getInditext9());
		hashmap.put("inditext10",this.getInditext10());
		// The keys are not written in column order; indinumber1 to indinumber3 come before
		// inditext11 to inditext15. HashMap keeps no order, so this has no effect on readers.
		hashmap.put("indinumber1",Integer.toString(this.getIndinumber1()));
		hashmap.put("indinumber2",Integer.toString(this.getIndinumber2()));
		hashmap.put("indinumber3",Integer.toString(this.getIndinumber3()));
		// inditext11 to inditext15 are stored as their raw String values and may be null.
		hashmap.put("inditext11",this.getInditext11());
		hashmap.put("inditext12",this.getInditext12());
		hashmap.put("inditext13",this.getInditext13());
		hashmap.put("inditext14",this.getInditext14());
		hashmap.put("inditext15",this.getInditext15());
		// indinumber4 to indinumber10 follow here; together with the three above, every indinumber
		// from 1 to 10 gets a key.
		hashmap.put("indinumber4",Integer.toString(this.getIndinumber4()));
		hashmap.put("indinumber5",Integer.toString(this.getIndinumber5()));
		hashmap.put("indinumber6",Integer.toString(this.getIndinumber6()));
		hashmap.put("indinumber7",Integer.toString(this.getIndinumber7()));
		hashmap.put("indinumber8",Integer.toString(this.getIndinumber8()));
		hashmap.put("indinumber9",Integer.toString(this.getIndinumber9()));
		hashmap.put("indinumber10",Integer.toString(this.getIndinumber10()));
		hashmap.put("frompaychangeid",Integer.toString(this.getFrompaychangeid()));
		hashmap.put("distmark",Integer.toString(this.getDistmark()));
		hashmap.put("backbillappdate",this.getBackbillappdate());
		hashmap.put("backbillappuser",Integer.toString(this.getBackbillappuser()));
		hashmap.put("backbillalreadypaiddate",this.getBackbillalreadypaiddate());
		hashmap.put("backbillreveicedate",this.getBackbillreveicedate());
		// iscur is an int read from column "iscur" and is written here as "0" or its stored
		// decimal value.
		hashmap.put("iscur",Integer.toString(this.getIscur()));
		hashmap.put("inspectresult",this.getInspectresult());
		hashmap.put("controltypecode",this.getControltypecode());
		hashmap.put("rulearray",this.getRulearray());
		hashmap.put("linkname",this.getLinkname());
		hashmap.put("linktel",this.getLinktel());
		// inditext16 to inditext20 are the last text keys written; they come from the final block
		// of columns in getDtoByRs.
		hashmap.put("inditext16",this.getInditext16());
		hashmap.put("inditext17",this.getInditext17());
		hashmap.put("inditext18",this.getInditext18());
		hashmap.put("inditext19",this.getInditext19());
		hashmap.put("inditext20",this.getInditext20());
		
		// These indinumber keys close the map. After this call the map holds every key put above,
		// each replacing any earlier value under the same key.
		hashmap.put("indinumber11",Integer.toString(this.getIndinumber11()));
		hashmap.put("indinumber12",Integer.toString(this.getIndinumber12()));
		hashmap.put("indinumber13",Integer.toString(this.getIndinumber13()));
		hashmap.put("indinumber14",Integer.toString(this.getIndinumber14()));
		hashmap.put("indinumber15",Integer.toString(this.getIndinumber15()));
		
		
	}
	
	
	/**
	 * Zero by default, so the getters return a BigDecimal zero rather than null unless null is set
	 * explicitly. new BigDecimal(0.0) is exactly 0 with scale 0.
	 */
	private BigDecimal sumendbal = new BigDecimal(0.0);
	/**
	 * Same zero start as sumendbal; these sums are never loaded from a row and reach the map only
	 * under the mixed-case keys.
	 */
	private BigDecimal sumcurbal = new BigDecimal(0.0);
	/**
	 * Exposed in the map under "sumAmt", not "sumamt".
	 */
	private BigDecimal sumamt = new BigDecimal(0.0);
	/**
	 * Kept as text, unlike printcleartag below, which is an int.
	 */
	private String printclearid;
	private int printcleartag;
	private String agenceposttime;
	private int agenceposter;
	private String sendtime;
	private int sender;
	private String senddoctime;
	private String filename;
	private String contractname;
	private String repaymenttime;
	private String paymentchannels;
	private int dutyoffice;
	/**
	 * Neither this nor printenteracctdate is read from a row or written to the map; both hold only
	 * what callers set.
	 */
	private String printenteracctid;
	private String printenteracctdate;
	
	private int exporttag;
	/**
	 * This class's own copy of bdgagency. getBdgagency returns it, while the parent keeps its own
	 * value, which setBdgagency and readResolve bring into line.
	 */
	private int bdgagency;
	private String exporttime;
	private String inditext1;
	private String inditext2;
	private String inditext3;
	private String inditext4;
	private String inditext5;
	private int exppayfiletag;
	private String exppayfiletime;
	private String appid;
	private String appdate;
	
	private int frompaychangeid;
	private int distmark;

	/**
	 * Filled from column "payexpfilename" and written back as is under the same key.
	 */
	private String payexpfilename;
	
	
    /**
     * Returns null unless setPrintenteracctid was called, because no other code in this class
     * assigns it.
     */
    public String getPrintenteracctid() {
        return printenteracctid;
    }
    public void setPrintenteracctid(String printenteracctid) {
        this.printenteracctid = printenteracctid;
    }
	
	
    public String getPrintenteracctdate() {
        return printenteracctdate;
    }
    public void setPrintenteracctdate(String printenteracctdate) {
        this.printenteracctdate = printenteracctdate;
    }
    /**
     * Starts at zero like the sum fields. It is not read by getDtoByRs or written by toHashMap, so
     * it only ever holds what callers set.
     */
    private BigDecimal amt10 = new BigDecimal(0.0);
    
    /**
     * BigDecimal is immutable, so handing out the stored object lets no caller change this DTO's
     * value through it.
     */
    public BigDecimal getAmt10() {
        return amt10;
    }

    /**
     * Accepts null. After that getAmt10 returns null instead of the initial zero, and callers
     * doing arithmetic on it must handle that.
     */
    public void setAmt10(BigDecimal amt10) {
        this.amt10 = amt10;
    }
	

	/**
	 * Returns the value copied from column inditext1, or null when that column was NULL.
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


    /**
     * senddoctime is copied as text; any date or time format is whatever the column held.
     */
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


	/**
	 * Returns 0 both when the column was NULL and when no row was loaded, because getInt maps NULL
	 * to 0.
	 */
	public int getDutyoffice() {
		return dutyoffice;
	}


	public void setDutyoffice(int dutyoffice) {
		this.dutyoffice = dutyoffice;
	}


	public String getAgenceposttime() {
		return agenceposttime;
	}


	public void setAgenceposttime(String agenceposttime) {
		this.agenceposttime = agenceposttime;
	}


	public String getSendtime() {
		return sendtime;
	}


	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}


	

	
	

	/**
	 * Returns the value loaded by getDtoByRs or set by setAppenum, whichever happened last.
	 */
	public int getAppenum() {
		return appenum;
	}
	
	public void setAppenum(int appenum) {
		this.appenum = appenum;
	}
	
	public String getBestpaydate() {
		return bestpaydate;
	}
	
	public void setBestpaydate(String bestpaydate) {
		this.bestpaydate = bestpaydate;
	}
	/**
	 * After getDtoByRs this still returns 0, because no column feeds it.
	 */
	public int getChecktag() {
		return checktag;
	}
	public void setChecktag(int checktag) {
		this.checktag = checktag;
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
	
	public int getFromvchid() {
		return fromvchid;
	}
	
	public void setFromvchid(int fromvchid) {
		this.fromvchid = fromvchid;
	}
	
	
	/**
	 * Returns null after a plain load; only setGuid assigns this field.
	 */
	public String getGuid() {
		return guid;
	}
	
	public void setGuid(String guid) {
		this.guid = guid;
	}
	/**
	 * Returns 0 after a plain load; only setIshold assigns this field.
	 */
	public int getIshold() {
		return ishold;
	}
	
	public void setIshold(int ishold) {
		this.ishold = ishold;
	}
	public int getNotetype() {
		return notetype;
	}
	
	public void setNotetype(int notetype) {
		this.notetype = notetype;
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
	
	
	public int getPrintenteraccttag() {
		return printenteraccttag;
	}
	public void setPrintenteraccttag(int printenteraccttag) {
		this.printenteraccttag = printenteraccttag;
	}
	/**
	 * Only setCtrlid assigns the value read here.
	 */
	public int getCtrlid() {
		return ctrlid;
	}
	public void setCtrlid(int ctrlid) {
		this.ctrlid = ctrlid;
	}
	/**
	 * Only setLastauditdate assigns the value read here; both the row load and the map skip it.
	 */
	public String getLastauditdate() {
		return lastauditdate;
	}
	public void setLastauditdate(String lastauditdate) {
		this.lastauditdate = lastauditdate;
	}
	/**
	 * Returns the same BigDecimal zero created with the instance until setSumamt replaces it.
	 */
	public BigDecimal getSumamt() {
		return sumamt;
	}
	/**
	 * Null is accepted and is then put under "sumAmt" as a null value by toHashMap.
	 */
	public void setSumamt(BigDecimal sumamt) {
		this.sumamt = sumamt;
	}
	public BigDecimal getSumcurbal() {
		return sumcurbal;
	}
	public void setSumcurbal(BigDecimal sumcurbal) {
		this.sumcurbal = sumcurbal;
	}
	public BigDecimal getSumendbal() {
		return sumendbal;
	}
	public void setSumendbal(BigDecimal sumendbal) {
		this.sumendbal = sumendbal;
	}

	/**
	 * Returns the text loaded from column printclearid, or null.
	 */
	public String getPrintclearid() {
		return printclearid;
	}


	public void setPrintclearid(String printclearid) {
		this.printclearid = printclearid;
	}


	public int getPrintcleartag() {
		return printcleartag;
	}


	public void setPrintcleartag(int printcleartag) {
		this.printcleartag = printcleartag;
	}


	public int getAgenceposter() {
		return agenceposter;
	}


	public void setAgenceposter(int agenceposter) {
		this.agenceposter = agenceposter;
	}


	public int getSender() {
		return sender;
	}


	public void setSender(int sender) {
		this.sender = sender;
	}

	/**
	 * Returns 0 for a NULL column as well as for a stored 0.
	 */
	public int getExppayfiletag() {
		return exppayfiletag;
	}


	public void setExppayfiletag(int exppayfiletag) {
		this.exppayfiletag = exppayfiletag;
	}


	public String getExppayfiletime() {
		return exppayfiletime;
	}


	public void setExppayfiletime(String exppayfiletime) {
		this.exppayfiletime = exppayfiletime;
	}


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


	/**
	 * Returns the text copied from column paysuredate; it is written back under the same key in
	 * the map.
	 */
	public String getPaysuredate() {
		return paysuredate;
	}


	public void setPaysuredate(String paysuredate) {
		this.paysuredate = paysuredate;
	}


	public String getPaycleardate() {
		return paycleardate;
	}


	public void setPaycleardate(String paycleardate) {
		this.paycleardate = paycleardate;
	}





    /**
     * isprint and opdate sit among the accessors but are loaded and mapped like the fields at the
     * top.
     */
    private int isprint;
    private String opdate;

    /**
     * Returns the text copied from column payexpfilename, or null.
     */
    public String getPayexpfilename() {
        return payexpfilename;
    }
    public void setPayexpfilename(String payexpfilename) {
        this.payexpfilename = payexpfilename;
    }
    public int getIsprint() {
        return isprint;
    }

    public void setIsprint(int isprint) {
        this.isprint = isprint;
    }

    public String getOpdate() {
        return opdate;
    }

    public void setOpdate(String opdate) {
        this.opdate = opdate;
    }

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
    /**
     * Returns the int copied from column frompaychangeid, 0 for NULL.
     */
    public int getFrompaychangeid() {
		return frompaychangeid;
	}
	public void setFrompaychangeid(int frompaychangeid) {
		this.frompaychangeid = frompaychangeid;
	}
	/**
	 * Returns the int copied from column distmark, 0 for NULL.
	 */
	public int getDistmark() {
	    return distmark;
	}
	public void setDistmark(int distmark) {
	    this.distmark = distmark;
	}

	/**
	 * Public, so code can assign it without the setter; reads through getBackbillappdate see the
	 * same field either way.
	 */
	public String backbillappdate;
	
	public String getBackbillappdate() {
        return backbillappdate;
    }

    public void setBackbillappdate(String backbillappdate) {
        this.backbillappdate = backbillappdate;
    }
    /**
     * Public like backbillappdate. getDtoByRs fills it with getInt, so NULL arrives as 0.
     */
    public int backbillappuser;
    public int getBackbillappuser(){
        return this.backbillappuser;
    }
    public void setBackbillappuser(int backbillappuser){
        this.backbillappuser = backbillappuser;
    }
    /**
     * backbillalreadypaiddate and backbillreveicedate are public fields, each with its own getter
     * and setter.
     */
    public String backbillalreadypaiddate;
    public String backbillreveicedate;

    public String getBackbillalreadypaiddate() {
        return backbillalreadypaiddate;
    }

    public void setBackbillalreadypaiddate(String backbillalreadypaiddate) {
        this.backbillalreadypaiddate = backbillalreadypaiddate;
    }

    public String getBackbillreveicedate() {
        return backbillreveicedate;
    }

    public void setBackbillreveicedate(String backbillreveicedate) {
        this.backbillreveicedate = backbillreveicedate;
    }
	/**
	 * Reads only this class's copy. Code that reads the parent's value directly relies on
	 * setBdgagency or readResolve having synced it.
	 */
	public int getBdgagency() {
		return bdgagency;
	}
	public void setBdgagency(int bdgagency) {
		// This class's copy is assigned first, then the parent's, so after the call both hold the
		// same number.
		this.bdgagency = bdgagency;
		// 父类 BaseDTO 的同名字段（copyTo、equals、查询条件取它）同值，Hessian 先后写出的两个 bdgagency 也就相同
		super.setBdgagency(bdgagency);
	}
	/** Hessian 还原时两个同名字段都写入本类的 bdgagency，父类的随之 */
	private Object readResolve() {
		// Uses this class's field as the source, so the parent's copy ends up equal to what
		// getBdgagency returns.
		super.setBdgagency(bdgagency);
		// Returns this, so deserialization keeps the same object; only the parent's bdgagency
		// changes in this step.
		return this;
	}
}
