/*
 * Holds one refund-notice voucher row as a flat bean and moves it between a JDBC result set and a
 * map. getListByRs walks a result set and, for each row, builds a fresh instance that getDtoByRs
 * fills column by column through setters, many of them inherited from IndiPayVouDTO. toHashMap
 * copies an instance's values into a map supplied by the caller, under keys that mostly match the
 * column names. The two directions do not cover the same fields. Some values are only read from
 * the row, some are only written to the map, and a few are neither, so those keep their Java
 * defaults unless a setter is called.
 */
package gov.calridor.fasp.ifmis.pay.bank.face.refund.dto;

import gov.calridor.fasp.ifmis.bcommon.common.dto.IndiPayVouDTO;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends IndiPayVouDTO, so an instance can be used wherever that type is expected. Every setter
 * and getter that getDtoByRs and toHashMap call but this class does not declare resolves to that
 * supertype.
 */
public class RefundInformDTO extends IndiPayVouDTO {

	/**
	 * frombillcode, oldvoubillcode and backvoubillcode are read from columns of the same name and
	 * written to map keys of the same name without change, so a SQL NULL stays null all the way
	 * into the map.
	 */
	private String frombillcode;
	private String oldvoubillcode;
	private String backvoubillcode;
	/**
	 * A SQL NULL in the generateflag or tovchid column arrives here as 0 through ResultSet.getInt.
	 * toHashMap then writes "0", so downstream code cannot tell a null from a real zero.
	 */
	private int generateflag;
	private int tovchid;

	/**
	 * Fixed serialization id. If instances are serialized, changing this value makes streams
	 * written before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 8196267664717110284L;
	/**
	 * appenum is filled from the appenum column and written to the map as a decimal string.
	 */
	private int appenum;
	private String bestpaydate; //最晚支付日期
	/**
	 * getDtoByRs never sets checktag, so an instance built from a row holds 0 here, and toHashMap
	 * still writes the key as "0".
	 */
	private int checktag; //检查标志
	private int cleartag;
	private  String clerkdateplace;
	private int fromvchid;
	/**
	 * guid is not read from the result set. Unless setGuid is called, toHashMap puts null under
	 * the guid key.
	 */
	private String guid;
	/**
	 * ishold is likewise never read from a row. After getDtoByRs it is 0, and the map gets "0".
	 */
	private int ishold;
	private int notetype;
	private String payclearcode;
	private int payclearid;
	private int printenteraccttag;
	/**
	 * ctrlid is neither read by getDtoByRs nor written by toHashMap. Only its own accessors reach
	 * it.
	 */
	private int ctrlid;
	/**
	 * lastauditdate is in the same position as ctrlid: it has no column mapping and no map key,
	 * and it is handled only through its getter and setter.
	 */
	private String lastauditdate;
    
	/**
	 * The three totals start at BigDecimal zero rather than null, so getters return 0 until a
	 * setter replaces them. getDtoByRs never fills them, and toHashMap writes them under
	 * camel-case keys.
	 */
	private BigDecimal sumendbal = new BigDecimal(0);
	private BigDecimal sumcurbal = new BigDecimal(0);
	private BigDecimal sumamt = new BigDecimal(0);
	/**
	 * Returns a raw List of new RefundInformDTO objects, one per remaining row, in cursor order.
	 * The receiver is used only to reach getDtoByRs and is not changed.
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		// Each next() call moves the cursor forward, so the caller must pass a result set that has
		// not yet been advanced, or earlier rows are skipped. An empty result set yields an empty
		// list, not null. The method leaves the result set open, so closing it stays with the
		// caller.
		while (rs.next()) {
			// A separate instance per row keeps the list elements from sharing state. Reusing one
			// object would leave every entry pointing at the last row.
			RefundInformDTO d = new RefundInformDTO();
			// If any expected column is missing from the query, this call throws SQLException. The
			// whole list is then abandoned, and rows built before the failure are lost.
			getDtoByRs(d, rs);
			list.add(d);
		}
		return list;
	}
	
	
	
	public int getGenerateflag() {
		return generateflag;
	}

	public void setGenerateflag(int generateflag) {
		this.generateflag = generateflag;
	}

	/**
	 * Copies the current row of rs into d, not into this. The cursor must already sit on a row, as
	 * it does right after a true next(). The query must expose every column label read below. JDBC
	 * throws SQLException on an unknown label, and d is then left partly filled, up to the column
	 * that failed.
	 */
	public void getDtoByRs(RefundInformDTO d, ResultSet rs)
			throws SQLException {
    	  // getInt maps a SQL NULL to 0 for every integer column. For example, a NULL acctsystype
    	  // yields 0, which is the same value a stored 0 gives.
    	  d.setAcctsystype(rs.getInt("acctsystype"));
    	  d.setAdmcharge(rs.getInt("admcharge"));
    	  d.setAgentbank(rs.getInt("agentbank"));
    	  // getBigDecimal returns null for a SQL NULL, so amt can be null here, unlike the int
    	  // fields, which fall back to 0.
    	  d.setAmt(rs.getBigDecimal("amt"));
    	  d.setAppenum(rs.getInt("appenum"));
    	  d.setBctypeid(rs.getInt("bctypeid"));
    	  d.setBdgagency(rs.getInt("bdgagency"));
    	  d.setBdgallow(rs.getInt("bdgallow"));
    	  d.setBdgdocno(rs.getInt("bdgdocno"));
    	  d.setBdglevel(rs.getInt("bdglevel"));
    	  d.setBdgmanagedivision(rs.getInt("bdgmanagedivision"));
    	  d.setBdgversion(rs.getInt("bdgversion"));
    	  d.setBdgyear(rs.getInt("bdgyear"));
    	  // The date-like columns such as bestpaydate, createtime and posttime are read as
    	  // strings, so their format is whatever the driver renders. No parsing happens here.
    	  d.setBestpaydate(rs.getString("bestpaydate"));
    	  d.setBillcode(rs.getString("billcode"));
    	  d.setBillid(rs.getInt("billid"));
    	  d.setBillstatus(rs.getInt("billstatus"));
    	  d.setBusinesstype(rs.getInt("businesstype"));
    	  d.setCharginginstitution(rs.getInt("charginginstitution"));
    	  d.setClearbank(rs.getInt("clearbank"));
    	  d.setClearbankaccount(rs.getInt("clearbankaccount"));
    	  d.setClearbankacctcode(rs.getString("clearbankacctcode"));
    	  d.setClearbankacctname(rs.getString("clearbankacctname"));
    	  d.setClearbankname(rs.getString("clearbankname"));
    	  d.setCleartag(rs.getInt("cleartag"));
    	  d.setClerkdateplace(rs.getString("clerkdateplace"));
    	  d.setCreater(rs.getInt("creater"));
    	  d.setCreatetime(rs.getString("createtime"));
    	  d.setCurrency(rs.getInt("currency"));
    	  d.setDepartmentdivision(rs.getInt("departmentdivision"));
    	  d.setDigest(rs.getString("digest"));
    	  d.setElement01(rs.getInt("element01"));
    	  d.setElement02(rs.getInt("element02"));
    	  d.setElement03(rs.getInt("element03"));
    	  d.setElement04(rs.getInt("element04"));
    	  d.setElement05(rs.getInt("element05"));
    	  d.setElement06(rs.getInt("element06"));
    	  d.setElement07(rs.getInt("element07"));
    	  d.setElement08(rs.getInt("element08"));
    	  d.setElement09(rs.getInt("element09"));
    	  d.setElement10(rs.getInt("element10"));
    	  d.setElement11(rs.getInt("element11"));
    	  d.setElement12(rs.getInt("element12"));
    	  d.setElement13(rs.getInt("element13"));
    	  d.setElement14(rs.getInt("element14"));
    	  d.setElement15(rs.getInt("element15"));
    	  d.setElement16(rs.getInt("element16"));
    	  d.setElement17(rs.getInt("element17"));
    	  d.setElement18(rs.getInt("element18"));
    	  d.setElement19(rs.getInt("element19"));
    	  d.setElement20(rs.getInt("element20"));
    	  d.setExecutemethod(rs.getInt("executemethod"));
    	  d.setExpeconormic(rs.getInt("expeconormic"));
    	  d.setExpfunc(rs.getInt("expfunc"));
    	  d.setFromctrlid(rs.getInt("fromctrlid"));
    	  d.setFromctrltype(rs.getInt("fromctrltype"));
    	  d.setFromvchid(rs.getInt("fromvchid"));
    	  d.setFundsource(rs.getInt("fundsource"));
    	  d.setFundtype(rs.getInt("fundtype"));
    	  d.setGatheringbankaccount(rs.getInt("gatheringbankaccount"));
    	  d.setGatheringbankacctcode(rs.getString("gatheringbankacctcode"));
    	  d.setGatheringbankacctname(rs.getString("gatheringbankacctname"));
    	  d.setGatheringbankcity(rs.getString("gatheringbankcity"));
    	  d.setGatheringbankname(rs.getString("gatheringbankname"));
    	  d.setGatheringbankprovince(rs.getString("gatheringbankprovince"));
    	  d.setIncome(rs.getInt("income"));
    	  d.setIncomeexpmanage(rs.getInt("incomeexpmanage"));
    	  // lastupdatetime is the only column read with getLong. A value too large for int is
    	  // therefore kept, and a NULL becomes 0L.
    	  d.setLastupdatetime(rs.getLong("lastupdatetime"));
    	  d.setMainbody(rs.getInt("mainbody"));
    	  d.setManagementtype(rs.getInt("managementtype"));
    	  d.setMonth(rs.getInt("month"));
    	  d.setNotetype(rs.getInt("notetype"));
    	  d.setPayclearcode(rs.getString("payclearcode"));
    	  d.setPayclearid(rs.getInt("payclearid"));
    	  d.setPaymentbankaccount(rs.getInt("paymentbankaccount"));
    	  d.setPaymentbankacctcode(rs.getString("paymentbankacctcode"));
    	  d.setPaymentbankacctname(rs.getString("paymentbankacctname"));
    	  d.setPaymentbankcity(rs.getString("paymentbankcity"));
    	  d.setPaymentbankname(rs.getString("paymentbankname"));
    	  d.setPaymentbankprovince(rs.getString("paymentbankprovince"));
    	  d.setPaytype(rs.getInt("paytype"));
    	  d.setPoster(rs.getInt("poster"));
    	  d.setPosttime(rs.getString("posttime"));
    	  d.setPrintenteraccttag(rs.getInt("printenteraccttag"));
    	  d.setPrinttag(rs.getInt("printtag"));
    	  d.setPrinttime(rs.getString("printtime"));
    	  d.setProgram(rs.getInt("program"));
    	  d.setProgramtype(rs.getInt("programtype"));
    	  d.setProporlevel(rs.getInt("proporlevel"));
    	  d.setRealcreater(rs.getInt("realcreater"));
    	  d.setSettlemode(rs.getInt("settlemode"));
    	  // startamt, like amt, stays null when the column is NULL.
    	  d.setStartamt(rs.getBigDecimal("startamt"));
    	  d.setSupplier(rs.getInt("supplier"));
    	  d.setText1(rs.getString("text1"));
    	  d.setText2(rs.getString("text2"));
    	  d.setText3(rs.getString("text3"));
    	  d.setText4(rs.getString("text4"));
    	  d.setText5(rs.getString("text5"));
    	  d.setText6(rs.getString("text6"));
    	  d.setText7(rs.getString("text7"));
    	  d.setText8(rs.getString("text8"));
    	  d.setText9(rs.getString("text9"));
    	  d.setText10(rs.getString("text10"));
    	  d.setToctrlid(rs.getInt("toctrlid"));
    	  d.setToctrltype(rs.getInt("toctrltype"));
    	  d.setUserid(rs.getInt("userid"));
    	  d.setVchtypeid(rs.getInt("vchtypeid"));
    	  d.setVersion(rs.getInt("version"));
    	  d.setWfid(rs.getInt("wfid"));
    	  d.setWfstatus(rs.getString("wfstatus"));
    	  d.setPrintclearid(rs.getString("printclearid"));
    	  d.setPrintcleartag(rs.getInt("printcleartag"));
    	  d.setAgenceposttime(rs.getString("agenceposttime"));
    	  d.setSendtime(rs.getString("sendtime"));
    	  d.setAgenceposter(rs.getInt("agenceposter"));
    	  d.setSender(rs.getInt("sender"));
    	  // element21 through element30 are filled here, but toHashMap writes no keys for them, so
    	  // map consumers must use the getters to see these values.
    	  d.setElement21(rs.getInt("element21"));
    	  d.setElement22(rs.getInt("element22"));
    	  d.setElement23(rs.getInt("element23"));
    	  d.setElement24(rs.getInt("element24"));
    	  d.setElement25(rs.getInt("element25"));
    	  d.setElement26(rs.getInt("element26"));
    	  d.setElement27(rs.getInt("element27"));
    	  d.setElement28(rs.getInt("element28"));
    	  d.setElement29(rs.getInt("element29"));
    	  d.setElement30(rs.getInt("element30"));
    	  
    	  // text11 through text20 are also read here without a matching map entry in toHashMap.
    	  d.setText11(rs.getString("text11"));
    	  d.setText12(rs.getString("text12"));
    	  d.setText13(rs.getString("text13"));
    	  d.setText14(rs.getString("text14"));
    	  d.setText15(rs.getString("text15"));
    	  d.setText16(rs.getString("text16"));
    	  d.setText17(rs.getString("text17"));
    	  d.setText18(rs.getString("text18"));
    	  d.setText19(rs.getString("text19"));
    	  d.setText20(rs.getString("text20"));
    	  
    	  d.setSenddoctime(rs.getString("senddoctime"));
    	  d.setFilename(rs.getString("filename"));
    	  d.setContractname(rs.getString("contractname"));
    	  d.setRepaymenttime(rs.getString("repaymenttime"));
    	  d.setPaymentchannels(rs.getString("paymentchannels"));
    	  d.setDutyoffice(rs.getInt("dutyoffice"));

    	  // inditext1 through inditext10 come in as strings and indinumber1 through indinumber10
    	  // as ints. The ints use the same NULL-to-0 rule as the other integer columns.
    	  d.setInditext1(rs.getString("inditext1"));
    	  d.setInditext2(rs.getString("inditext2"));
    	  d.setInditext3(rs.getString("inditext3"));
    	  d.setInditext4(rs.getString("inditext4"));
    	  d.setInditext5(rs.getString("inditext5"));
    	  d.setInditext6(rs.getString("inditext6"));
    	  d.setInditext7(rs.getString("inditext7"));
    	  d.setInditext8(rs.getString("inditext8"));
    	  d.setInditext9(rs.getString("inditext9"));
    	  d.setInditext10(rs.getString("inditext10"));
    	  d.setIndinumber1(rs.getInt("indinumber1"));
    	  d.setIndinumber2(rs.getInt("indinumber2"));
    	  d.setIndinumber3(rs.getInt("indinumber3"));
    	  d.setIndinumber4(rs.getInt("indinumber4"));
    	  d.setIndinumber5(rs.getInt("indinumber5"));
    	  d.setIndinumber6(rs.getInt("indinumber6"));
    	  d.setIndinumber7(rs.getInt("indinumber7"));
    	  d.setIndinumber8(rs.getInt("indinumber8"));
    	  d.setIndinumber9(rs.getInt("indinumber9"));
    	  d.setIndinumber10(rs.getInt("indinumber10"));
    	  
    	  // inditext11 through inditext15 are read after the numbers, but toHashMap writes all
    	  // fifteen inditext keys together.
    	  d.setInditext11(rs.getString("inditext11"));
    	  d.setInditext12(rs.getString("inditext12"));
    	  d.setInditext13(rs.getString("inditext13"));
    	  d.setInditext14(rs.getString("inditext14"));
    	  d.setInditext15(rs.getString("inditext15"));
    	  
    	  // The refund-specific columns are read last. The query must still supply all five of
    	  // them, or SQLException is thrown after every earlier field has already been set.
    	  d.setFrombillcode(rs.getString("frombillcode"));
    	  d.setOldvoubillcode(rs.getString("oldvoubillcode"));
    	  d.setBackvoubillcode(rs.getString("backvoubillcode"));
    	  d.setGenerateflag(rs.getInt("generateflag"));
    	  d.setTovchid(rs.getInt("tovchid"));
    	  
	}
	
	/**
	 * Writes into the caller's map and does not clear it first. Keys already present are
	 * overwritten, and any other keys remain. Values have mixed types: int fields become decimal
	 * strings, so billid 57 is stored as "57"; amounts are stored as BigDecimal objects; string
	 * fields go in as they are, including null, which HashMap accepts.
	 */
	public void toHashMap(HashMap map) {
		map.put("acctsystype", Integer.toString((getAcctsystype())));
		map.put("admcharge", Integer.toString((getAdmcharge())));
		map.put("agentbank", Integer.toString((getAgentbank())));
		// amt is stored as the BigDecimal itself, not as text, so code that casts every map value
		// to String fails on this key and on startamt and the three sum keys.
		map.put("amt", getAmt());
		map.put("appenum", Integer.toString((getAppenum())));
		map.put("bctypeid", Integer.toString((getBctypeid())));
		map.put("bdgagency", Integer.toString((getBdgagency())));
		map.put("bdgallow", Integer.toString((getBdgallow())));
		map.put("bdgdocno", Integer.toString((getBdgdocno())));
		map.put("bdglevel", Integer.toString((getBdglevel())));
		map.put("bdgmanagedivision", Integer.toString((getBdgmanagedivision())));
		map.put("bdgversion", Integer.toString((getBdgversion())));
		map.put("bdgyear", Integer.toString((getBdgyear())));
		map.put("bestpaydate", getBestpaydate());
		map.put("billcode", getBillcode());
		map.put("billid", Integer.toString((getBillid())));
		map.put("billstatus", Integer.toString((getBillstatus())));
		map.put("businesstype", Integer.toString((getBusinesstype())));
		map.put("charginginstitution", Integer.toString((getCharginginstitution())));
		// checktag is written even though getDtoByRs never fills it, so for a row-built instance
		// this entry is always "0".
		map.put("checktag", Integer.toString((getChecktag())));
		map.put("clearbank", Integer.toString((getClearbank())));
		map.put("clearbankaccount", Integer.toString((getClearbankaccount())));
		map.put("clearbankacctcode", getClearbankacctcode());
		map.put("clearbankacctname", getClearbankacctname());
		map.put("clearbankname", getClearbankname());
		map.put("cleartag", Integer.toString((getCleartag())));
		map.put("clerkdateplace", getClerkdateplace());
		map.put("creater", Integer.toString((getCreater())));
		map.put("createtime", getCreatetime());
		map.put("currency", Integer.toString((getCurrency())));
		map.put("departmentdivision", Integer.toString((getDepartmentdivision())));
		map.put("digest", getDigest());
		map.put("element01", Integer.toString((getElement01())));
		map.put("element02", Integer.toString((getElement02())));
		map.put("element03", Integer.toString((getElement03())));
		map.put("element04", Integer.toString((getElement04())));
		map.put("element05", Integer.toString((getElement05())));
		map.put("element06", Integer.toString((getElement06())));
		map.put("element07", Integer.toString((getElement07())));
		map.put("element08", Integer.toString((getElement08())));
		map.put("element09", Integer.toString((getElement09())));
		map.put("element10", Integer.toString((getElement10())));
		map.put("element11", Integer.toString((getElement11())));
		map.put("element12", Integer.toString((getElement12())));
		map.put("element13", Integer.toString((getElement13())));
		map.put("element14", Integer.toString((getElement14())));
		map.put("element15", Integer.toString((getElement15())));
		map.put("element16", Integer.toString((getElement16())));
		map.put("element17", Integer.toString((getElement17())));
		map.put("element18", Integer.toString((getElement18())));
		map.put("element19", Integer.toString((getElement19())));
		map.put("element20", Integer.toString((getElement20())));
		map.put("executemethod", Integer.toString((getExecutemethod())));
		map.put("expeconormic", Integer.toString((getExpeconormic())));
		map.put("expfunc", Integer.toString((getExpfunc())));
		map.put("fromctrlid", Integer.toString((getFromctrlid())));
		map.put("fromctrltype", Integer.toString((getFromctrltype())));
		map.put("fromvchid", Integer.toString((getFromvchid())));
		map.put("fundsource", Integer.toString((getFundsource())));
		map.put("fundtype", Integer.toString((getFundtype())));
		map.put("gatheringbankaccount", Integer.toString((getGatheringbankaccount())));
		map.put("gatheringbankacctcode", getGatheringbankacctcode());
		map.put("gatheringbankacctname", getGatheringbankacctname());
		map.put("gatheringbankcity", getGatheringbankcity());
		map.put("gatheringbankname", getGatheringbankname());
		map.put("gatheringbankprovince", getGatheringbankprovince());
		// guid goes in as stored, and it is null unless setGuid was called.
		map.put("guid",getGuid());
		map.put("income", Integer.toString((getIncome())));
		map.put("incomeexpmanage", Integer.toString((getIncomeexpmanage())));
		map.put("ishold",Integer.toString((getIshold())));
		// lastupdatetime uses Long.toString because it is the only long field. A value such as
		// 1234567890123 becomes "1234567890123" with no truncation.
		map.put("lastupdatetime", Long.toString((getLastupdatetime())));
		map.put("mainbody", Integer.toString((getMainbody())));
		map.put("managementtype", Integer.toString((getManagementtype())));
		map.put("month", Integer.toString((getMonth())));
		// The int values in this part of the map are converted exactly like the lines around them.
		// Only the spacing of the parentheses differs.
		map.put("notetype", Integer.toString(getNotetype()));
		map.put("payclearcode", getPayclearcode());
		map.put("payclearid", Integer.toString(getPayclearid()));
		map.put("paymentbankaccount", Integer.toString((getPaymentbankaccount())));
		map.put("paymentbankacctcode", getPaymentbankacctcode());
		map.put("paymentbankacctname", getPaymentbankacctname());
		map.put("paymentbankcity", getPaymentbankcity());
		map.put("paymentbankname", getPaymentbankname());
		map.put("paymentbankprovince", getPaymentbankprovince());
		map.put("paytype", Integer.toString((getPaytype())));
		map.put("poster", Integer.toString((getPoster())));
		map.put("posttime", getPosttime());
		map.put("printenteraccttag", Integer.toString(getPrintenteraccttag()));
		map.put("printtag", Integer.toString((getPrinttag())));
		map.put("printtime", getPrinttime());
		map.put("program", Integer.toString(getProgram()));
		map.put("programtype", Integer.toString((getProgramtype())));
		map.put("proporlevel", Integer.toString((getProporlevel())));
		map.put("realcreater", Integer.toString((getRealcreater())));
		map.put("settlemode", Integer.toString((getSettlemode())));
		// startamt is stored as a BigDecimal object, and it is null when the column was NULL.
		map.put("startamt", getStartamt());
		map.put("supplier", Integer.toString((getSupplier())));
		map.put("text1", getText1());
		map.put("text2", getText2());
		map.put("text3", getText3());
		map.put("text4", getText4());
		map.put("text5", getText5());
		map.put("text6", getText6());
		map.put("text7", getText7());
		map.put("text8", getText8());
		map.put("text9", getText9());
		map.put("text10", getText10());
		map.put("toctrlid", Integer.toString((getToctrlid())));
		map.put("toctrltype", Integer.toString((getToctrltype())));
		map.put("userid", Integer.toString((getUserid())));
		map.put("vchtypeid", Integer.toString((getVchtypeid())));
		map.put("version", Integer.toString((getVersion())));
		map.put("wfid", Integer.toString((getWfid())));
		map.put("wfstatus", getWfstatus());
		// These three keys are camel case, unlike the field names and column names. A consumer
		// looking up "sumamt" finds nothing. With untouched defaults, each of the three holds
		// BigDecimal zero.
		map.put("sumAmt", getSumamt());
		map.put("sumCurbal", getSumcurbal());
		map.put("sumEndbal", getSumendbal());
		map.put("printclearid", getPrintclearid());
		map.put("printcleartag", Integer.toString(getPrintcleartag()));
		map.put("agenceposttime", getAgenceposttime());
		map.put("sendtime", getSendtime());
		map.put("agenceposter", Integer.toString(getAgenceposter()));
		// sender is the last of the integer fields before the document block. No
		// element21–element30 or text11–text20 keys are written anywhere in this method.
		map.put("sender", Integer.toString(getSender()));
		
		// senddoctime, filename, contractname, repaymenttime and paymentchannels go in as raw
		// strings. dutyoffice becomes a decimal string.
		map.put("senddoctime", getSenddoctime());
		map.put("filename", getFilename());
		map.put("contractname", getContractname());
		map.put("repaymenttime", getRepaymenttime());
		map.put("paymentchannels", getPaymentchannels());
		map.put("dutyoffice", Integer.toString(getDutyoffice()));
		
		// inditext1 through inditext15 are written in one run, and a null text is stored as null.
		map.put("inditext1", getInditext1());
		map.put("inditext2", getInditext2());
		map.put("inditext3", getInditext3());
		map.put("inditext4", getInditext4());
		map.put("inditext5", getInditext5());
		map.put("inditext6", getInditext6());
		map.put("inditext7", getInditext7());
		map.put("inditext8", getInditext8());
		map.put("inditext9", getInditext9());
		map.put("inditext10", getInditext10());
		map.put("inditext11", getInditext11());
		map.put("inditext12", getInditext12());
		map.put("inditext13", getInditext13());
		map.put("inditext14", getInditext14());
		map.put("inditext15", getInditext15());
		
		// indinumber1 through indinumber10 become decimal strings, so a NULL column read as 0
		// shows up here as "0".
		map.put("indinumber1", Integer.toString(getIndinumber1()));
		map.put("indinumber2", Integer.toString(getIndinumber2()));
		map.put("indinumber3", Integer.toString(getIndinumber3()));
		map.put("indinumber4", Integer.toString(getIndinumber4()));
		map.put("indinumber5", Integer.toString(getIndinumber5()));
		map.put("indinumber6", Integer.toString(getIndinumber6()));
		map.put("indinumber7", Integer.toString(getIndinumber7()));
		map.put("indinumber8", Integer.toString(getIndinumber8()));
		map.put("indinumber9", Integer.toString(getIndinumber9()));
		map.put("indinumber10", Integer.toString(getIndinumber10()));
		
		// The refund fields are written last. The three bill codes keep null, while generateflag
		// and tovchid always produce a string.
		map.put("frombillcode", (getFrombillcode()));
		map.put("oldvoubillcode", (getOldvoubillcode()));
		map.put("backvoubillcode", (getBackvoubillcode()));
		map.put("generateflag", Integer.toString(getGenerateflag()));
		map.put("tovchid", Integer.toString(getTovchid()));
		
	}
	/**
	 * @return the sumendbal
	 */
	public BigDecimal getSumendbal() {
		// Returns BigDecimal zero from the field initializer unless setSumendbal replaced it.
		// getDtoByRs never touches this field.
		return sumendbal;
	}

	/**
	 * @param sumendbal the sumendbal to set
	 */
	public void setSumendbal(BigDecimal sumendbal) {
		// Accepts null. toHashMap would then put null under the sumEndbal key instead of a number.
		this.sumendbal = sumendbal;
	}

	/**
	 * @return the sumcurbal
	 */
	public BigDecimal getSumcurbal() {
		// Zero by default. It is exposed to map consumers only under the sumCurbal key.
		return sumcurbal;
	}

	/**
	 * @param sumcurbal the sumcurbal to set
	 */
	public void setSumcurbal(BigDecimal sumcurbal) {
		// Replaces the running total outright. Nothing here adds to the previous value.
		this.sumcurbal = sumcurbal;
	}

	/**
	 * @return the sumamt
	 */
	public BigDecimal getSumamt() {
		// Returns the sumamt total, which toHashMap publishes under the camel-case key sumAmt.
		return sumamt;
	}

	/**
	 * @param sumamt the sumamt to set
	 */
	public void setSumamt(BigDecimal sumamt) {
		// As with the other totals, passing null here carries null into the map.
		this.sumamt = sumamt;
	}



	/**
	 * printclearid is held as a string, while printcleartag below is an int. Both are read from
	 * the row and written to the map.
	 */
	private String printclearid;
	
	private int printcleartag;
	
	/**
	 * agenceposttime and sendtime are strings, while agenceposter and sender are ints. Each
	 * appears in both getDtoByRs and toHashMap.
	 */
	private String agenceposttime;
	
	private int agenceposter;
	
	private String sendtime;
	
	private int sender;
	
	/**
	 * These document fields are filled by getDtoByRs and written by toHashMap under the same
	 * names.
	 */
	private String senddoctime;
	
	private String filename;
	
	private String contractname;
	
	private String repaymenttime;
	
	private String paymentchannels;
	
	/**
	 * dutyoffice is the only int in this group, so a NULL column becomes 0 and the map shows "0".
	 */
	private int dutyoffice;
	
	/**
	 * Only inditext1 through inditext5 are declared in this class. The other inditext and
	 * indinumber setters used by getDtoByRs resolve to the supertype.
	 */
	private String inditext1;
	
	private String inditext2;
	
	private String inditext3;
	
	private String inditext4;
	
	private String inditext5;
	
	
	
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
	 * Returns 0 for a row whose dutyoffice column was NULL, because getInt supplies that default.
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
	 * @return the appenum
	 */
	public int getAppenum() {
		// Returns 0 when the appenum column was NULL.
		return appenum;
	}

	/**
	 * @param appenum the appenum to set
	 */
	public void setAppenum(int appenum) {
		this.appenum = appenum;
	}

	/**
	 * @return the bestpaydate
	 */
	public String getBestpaydate() {
		return bestpaydate;
	}

	/**
	 * @param bestpaydate the bestpaydate to set
	 */
	public void setBestpaydate(String bestpaydate) {
		this.bestpaydate = bestpaydate;
	}

	/**
	 * @return the checktag
	 */
	public int getChecktag() {
		// Returns 0 for any instance built only through getDtoByRs, which never sets checktag.
		return checktag;
	}

	/**
	 * @param checktag the checktag to set
	 */
	public void setChecktag(int checktag) {
		this.checktag = checktag;
	}

	/**
	 * @return the cleartag
	 */
	public int getCleartag() {
		return cleartag;
	}

	/**
	 * @param cleartag the cleartag to set
	 */
	public void setCleartag(int cleartag) {
		this.cleartag = cleartag;
	}

	/**
	 * @return the clerkdateplace
	 */
	public String getClerkdateplace() {
		return clerkdateplace;
	}

	/**
	 * @param clerkdateplace the clerkdateplace to set
	 */
	public void setClerkdateplace(String clerkdateplace) {
		this.clerkdateplace = clerkdateplace;
	}

	/**
	 * @return the fromvchid
	 */
	public int getFromvchid() {
		return fromvchid;
	}

	/**
	 * @param fromvchid the fromvchid to set
	 */
	public void setFromvchid(int fromvchid) {
		this.fromvchid = fromvchid;
	}

	/**
	 * @return the guid
	 */
	public String getGuid() {
		// Returns null unless setGuid was called, because no column feeds this field.
		return guid;
	}

	/**
	 * @param guid the guid to set
	 */
	public void setGuid(String guid) {
		this.guid = guid;
	}

	/**
	 * @return the ishold
	 */
	public int getIshold() {
		// Returns 0 unless setIshold was called.
		return ishold;
	}

	/**
	 * @param ishold the ishold to set
	 */
	public void setIshold(int ishold) {
		this.ishold = ishold;
	}



	/**
	 * @return the notetype
	 */
	public int getNotetype() {
		return notetype;
	}

	/**
	 * @param notetype the notetype to set
	 */
	public void setNotetype(int notetype) {
		this.notetype = notetype;
	}

	/**
	 * @return the payclearcode
	 */
	public String getPayclearcode() {
		return payclearcode;
	}

	/**
	 * @param payclearcode the payclearcode to set
	 */
	public void setPayclearcode(String payclearcode) {
		this.payclearcode = payclearcode;
	}

	/**
	 * @return the payclearid
	 */
	public int getPayclearid() {
		return payclearid;
	}

	/**
	 * @param payclearid the payclearid to set
	 */
	public void setPayclearid(int payclearid) {
		this.payclearid = payclearid;
	}

	/**
	 * @return the printenteraccttag
	 */
	public int getPrintenteraccttag() {
		return printenteraccttag;
	}

	/**
	 * @param printenteraccttag the printenteraccttag to set
	 */
	public void setPrintenteraccttag(int printenteraccttag) {
		this.printenteraccttag = printenteraccttag;
	}

	/**
	 * @return the ctrlid
	 */
	public int getCtrlid() {
		// ctrlid is reachable only through this getter and its setter. Neither the result-set
		// mapping nor the map export includes it.
		return ctrlid;
	}

	/**
	 * @param ctrlid the ctrlid to set
	 */
	public void setCtrlid(int ctrlid) {
		this.ctrlid = ctrlid;
	}

	/**
	 * @return the lastauditdate
	 */
	public String getLastauditdate() {
		// Returns null unless setLastauditdate was called, because no column or map key covers
		// this field.
		return lastauditdate;
	}

	/**
	 * @param lastauditdate the lastauditdate to set
	 */
	public void setLastauditdate(String lastauditdate) {
		this.lastauditdate = lastauditdate;
	}

	
	/**
	 * @return the printclearid
	 */
	public String getPrintclearid() {
		return printclearid;
	}

	/**
	 * @param printclearid the printclearid to set
	 */
	public void setPrintclearid(String printclearid) {
		this.printclearid = printclearid;
	}

	/**
	 * @return the printcleartag
	 */
	public int getPrintcleartag() {
		// Reflects the printcleartag column, with NULL read as 0.
		return printcleartag;
	}

	/**
	 * @param printcleartag the printcleartag to set
	 */
	public void setPrintcleartag(int printcleartag) {
		this.printcleartag = printcleartag;
	}
	
	/**
	 * @return the agenceposter
	 */
	public int getAgenceposter() {
		return agenceposter;
	}

	/**
	 * @param agenceposter the agenceposter to set
	 */
	public void setAgenceposter(int agenceposter) {
		this.agenceposter = agenceposter;
	}

	/**
	 * @return the sender
	 */
	public int getSender() {
		return sender;
	}

	/**
	 * @param sender the sender to set
	 */
	public void setSender(int sender) {
		this.sender = sender;
	}

	/**
	 * @return the frombillcode
	 */
	public String getFrombillcode() {
		// Returns the frombillcode column value as read, and null if the column was NULL.
		return frombillcode;
	}

	/**
	 * @param frombillcode the frombillcode to set
	 */
	public void setFrombillcode(String frombillcode) {
		this.frombillcode = frombillcode;
	}

	/**
	 * @return the tovchid
	 */
	public int getTovchid() {
		// Returns 0 both for a NULL tovchid column and for a real zero. The two cases cannot be
		// told apart here.
		return tovchid;
	}

	/**
	 * @param tovchid the tovchid to set
	 */
	public void setTovchid(int tovchid) {
		this.tovchid = tovchid;
	}

	/**
	 * @return the oldvoubillcode
	 */
	public String getOldvoubillcode() {
		// Returns the oldvoubillcode column value, or null if that column was NULL.
		return oldvoubillcode;
	}

	/**
	 * @param oldvoubillcode the oldvoubillcode to set
	 */
	public void setOldvoubillcode(String oldvoubillcode) {
		this.oldvoubillcode = oldvoubillcode;
	}

	/**
	 * @return the backvoubillcode
	 */
	public String getBackvoubillcode() {
		// Returns the backvoubillcode column value, or null if that column was NULL.
		return backvoubillcode;
	}

	/**
	 * @param backvoubillcode the backvoubillcode to set
	 */
	public void setBackvoubillcode(String backvoubillcode) {
		this.backvoubillcode = backvoubillcode;
	}

}
