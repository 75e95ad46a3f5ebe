/*
 * Carries one row of the daily payout table between JDBC and a plain map. getListByRs walks a
 * ResultSet and hands each row to getDtoByRs, which fills a fresh instance column by column.
 * toHashMap then copies an instance's fields into a caller's HashMap under the same names. Most of
 * the fields come from IndiPayVouDTO; the rest are declared here behind plain getters and setters.
 * The two directions do not cover the same set: checktag, guid, ishold and the three sums go out
 * to the map but are never read in. A map built right after loading therefore shows defaults for
 * those five keys.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.bank.dto;

import gov.calridor.fasp.ifmis.bcommon.common.dto.IndiPayVouDTO;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One row of the daily payout table named in the constructor: the voucher fields shared through
 * IndiPayVouDTO plus the columns declared here. Rows come in through getDtoByRs and go out through
 * toHashMap. A field added to this class is carried by neither method until it is listed in both.
 */
public class AccreditDailyDTO extends IndiPayVouDTO
{
   

	/**
	 * This matters only under Java serialization. The value stays 1L however the field list
	 * changes, so the version check will not reject a stream written before a field was added or
	 * removed.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Read with getInt and written with Integer.toString, so a NULL count reaches the map as "0".
	 */
	private int appenum; // 申请份数
	
	/**
	 * Kept exactly as the driver's getString returns it. Nothing in this class checks its length
	 * or format.
	 */
	private String bestpaydate;  // 要求支付日期  d9(8)

	/**
	 * Loaded and mapped as a plain string like bestpaydate. A NULL column gives null, and
	 * toHashMap puts that null under the key.
	 */
	private String paysuredate;  // 支付确认日期 d9(8) 支付成功时间
	
	/**
	 * Filled from the paycleardate column, and a NULL leaves it null. Nothing here relates it to
	 * paysuredate or checks their order.
	 */
	private String paycleardate; // 支付清算时间

	/**
	 * An int, so it starts at 0. Neither the constructor nor any loader sets it.
	 */
	private int checktag;  //是否已经签发
 
	/**
	 * A NULL column or a DTO that was never loaded gives 0 here, which is neither 1 nor 2.
	 */
	private int cleartag;  // （正史）清算标志 d1 1是待清算，2是已清算

	/**
	 * Stored as a string. Nothing here splits it into year, month and period, or checks it against
	 * the pattern in the note.
	 */
	private String clerkdateplace; //旬定义：yyyy-mm-上旬/中旬/下旬 （用于清算使用）
	/**
	 * A NULL source id loads as 0, so 0 cannot be told apart from a row with no source voucher.
	 */
	private int fromvchid; // 原单 虚拟
	/**
	 * The constructor does not generate a value, so an instance starts with null here.
	 */
	private String guid;  // UUID
	/**
	 * Not in the column list of getDtoByRs, so a loaded row always keeps 0 here. toHashMap then
	 * writes "0" under ishold.
	 */
	private int ishold; // 是否保留1保留0不保留
	/**
	 * Any int the column holds is accepted. No check limits it to 0 or 1.
	 */
	private int notetype; // 单据类型 1自由文本，0正式凭证
	
	/**
	 * Loaded as a string and put into the map unchanged, so leading zeros in the code survive the
	 * round trip.
	 */
	private String payclearcode;//  表示清算编号。对应配账单里的厂商编号
	
	/**
	 * Read with getInt, so a NULL link loads as 0 and reaches the map as "0".
	 */
	private int payclearid;// 间联凭证表与总额表关系ID
	/**
	 * Unlike printenteracctid and printenteracctdate, this flag is both read from the row and
	 * written to the map.
	 */
	private int printenteraccttag;      //已打印入账通知单标志0未打印1已打印
	/**
	 * ctrlid is not read from the ResultSet or written to the map; it only changes through its
	 * setter.
	 */
	private int ctrlid;
	/**
	 * Like ctrlid, lastauditdate takes part in neither getDtoByRs nor toHashMap.
	 */
	private String lastauditdate;//上次批量审核日期  yyyyMMdd
	
	/**
	 * getListByRs calls this no-argument constructor for every row. The int fields start at 0, the
	 * strings at null, and the three sums at zero.
	 */
	public AccreditDailyDTO()
	{
		// Every instance, including the per-row ones built in getListByRs, is bound to this table
		// name.
		this.setTableName("t_paycentralpayoutdaily");
	}

	/**
	 * 将结果集ResultSet转换为List
	 * 
	 * @param rs
	 * @return
	 * @throws SQLException
	 */
	@SuppressWarnings("unchecked")
	public List getListByRs(ResultSet rs) throws SQLException
	{
		// Reads rs forward to its end, turning each row into a new DTO. An empty result set gives
		// an empty list, never null. The ResultSet is not closed here, and the instance this is
		// called on is neither read nor changed.
		List list = new ArrayList();
		// next() moves the cursor before the first read. If the caller has already moved rs onto a
		// row, that row is skipped and reading starts at the one after it. Only next() is called,
		// so a forward-only ResultSet works.
		while (rs.next()) {
			// A fresh instance per row means no value can carry over from the previous row.
			// Columns that getDtoByRs does not read keep the constructor defaults.
			AccreditDailyDTO other = new AccreditDailyDTO();
			// An SQLException from a missing column propagates out of the loop, and the rows
			// collected so far are discarded with the list.
			getDtoByRs(other, rs);
			// Rows are appended in the order the ResultSet delivers them. The raw List holds
			// AccreditDailyDTO objects, which callers cast back; the unchecked-warning suppression
			// covers this add.
			list.add(other);
		}
		// The list is a new ArrayList that this instance keeps no reference to, so the caller may
		// change it freely.
		return list;
	}

	/**
	 * 将结果集ResultSet转换为DTO.
	 * 
	 * @param t
	 * @param rs
	 * @throws SQLException
	 */
	public void getDtoByRs(AccreditDailyDTO t, ResultSet rs)
			throws SQLException
	{
		// Fills the DTO passed in as t and leaves this instance untouched. Every column named
		// below must be in the query's select list. If one is missing, an SQLException is thrown
		// after the earlier setters have already run, so t is left half filled. For a SQL NULL,
		// getInt and getLong give 0 while getString and getBigDecimal give null, so a NULL integer
		// column cannot be told apart from a stored 0.
		t.setAcctsystype(rs.getInt("acctsystype"));
		// Lookups go by column label. Under JDBC these are matched without regard to case, and
		// when two selected columns share a label the first one is used. So a join that selects
		// two columns named amt fills this DTO from whichever comes first.
		t.setAdmcharge(rs.getInt("admcharge"));
		t.setAgentbank(rs.getInt("agentbank"));
		// amt keeps whatever scale the driver returns, so 5 and 5.00 stay distinct BigDecimal
		// values.
		t.setAmt(rs.getBigDecimal("amt"));
		// appenum is declared in this class; the setters around it belong to the inherited voucher
		// fields.
		t.setAppenum(rs.getInt("appenum")); 
		t.setBctypeid(rs.getInt("bctypeid"));
		t.setBdgagency(rs.getInt("bdgagency"));
		t.setBdgallow(rs.getInt("bdgallow"));
		t.setBdgdocno(rs.getInt("bdgdocno"));
		t.setBdglevel(rs.getInt("bdglevel"));
		t.setBdgmanagedivision(rs.getInt("bdgmanagedivision"));
		t.setBdgversion(rs.getInt("bdgversion"));
		t.setBdgyear(rs.getInt("bdgyear"));
		// Date-like columns such as this one are taken as strings. A DATE or TIMESTAMP column
		// therefore arrives in the driver's own string form, not reformatted here.
		t.setBestpaydate(rs.getString("bestpaydate"));
		t.setBillcode(rs.getString("billcode"));
		t.setBillid(rs.getInt("billid"));
		t.setBillstatus(rs.getInt("billstatus"));
		t.setBusinesstype(rs.getInt("businesstype"));
		t.setCharginginstitution(rs.getInt("charginginstitution"));
		t.setClearbank(rs.getInt("clearbank"));
		t.setClearbankaccount(rs.getInt("clearbankaccount"));
		t.setClearbankacctcode(rs.getString("clearbankacctcode"));
		t.setClearbankacctname(rs.getString("clearbankacctname"));
		t.setClearbankname(rs.getString("clearbankname"));
		// Any int in the column is stored, including values other than 1 and 2.
		t.setCleartag(rs.getInt("cleartag"));
		t.setClerkdateplace(rs.getString("clerkdateplace"));
		t.setCreater(rs.getInt("creater"));
		// createtime, posttime and printtime are all read as strings, so their text depends on the
		// column type and the driver.
		t.setCreatetime(rs.getString("createtime"));
		t.setCurrency(rs.getInt("currency"));
		t.setDepartmentdivision(rs.getInt("departmentdivision"));
		t.setDigest(rs.getString("digest"));
		// The element columns are read by name, so their place in the select list does not matter.
		// element21 to element30 are read further down.
		t.setElement01(rs.getInt("element01"));
		t.setElement02(rs.getInt("element02"));
		t.setElement03(rs.getInt("element03"));
		t.setElement04(rs.getInt("element04"));
		t.setElement05(rs.getInt("element05"));
		t.setElement06(rs.getInt("element06"));
		t.setElement07(rs.getInt("element07"));
		t.setElement08(rs.getInt("element08"));
		t.setElement09(rs.getInt("element09"));
		t.setElement10(rs.getInt("element10"));
		t.setElement11(rs.getInt("element11"));
		t.setElement12(rs.getInt("element12"));
		t.setElement13(rs.getInt("element13"));
		t.setElement14(rs.getInt("element14"));
		t.setElement15(rs.getInt("element15"));
		t.setElement16(rs.getInt("element16"));
		t.setElement17(rs.getInt("element17"));
		t.setElement18(rs.getInt("element18"));
		t.setElement19(rs.getInt("element19"));
		t.setElement20(rs.getInt("element20"));
		t.setExecutemethod(rs.getInt("executemethod"));
		t.setExpeconormic(rs.getInt("expeconormic"));
		t.setExpfunc(rs.getInt("expfunc"));
		// The from and to control ids and types are separate int columns. A NULL in any of them
		// loads as 0.
		t.setFromctrlid(rs.getInt("fromctrlid"));
		t.setFromctrltype(rs.getInt("fromctrltype"));
		t.setFromvchid(rs.getInt("fromvchid"));
		t.setFundsource(rs.getInt("fundsource"));
		t.setFundtype(rs.getInt("fundtype"));
		t.setGatheringbankaccount(rs.getInt("gatheringbankaccount"));
		t.setGatheringbankacctcode(rs.getString("gatheringbankacctcode"));
		t.setGatheringbankacctname(rs.getString("gatheringbankacctname"));
		t.setGatheringbankcity(rs.getString("gatheringbankcity"));
		t.setGatheringbankname(rs.getString("gatheringbankname"));
		t.setGatheringbankprovince(rs.getString("gatheringbankprovince"));
		t.setIncome(rs.getInt("income"));
		t.setIncomeexpmanage(rs.getInt("incomeexpmanage"));
		// lastupdatetime is read as a long, so values past the int range survive. A NULL column
		// gives 0.
		t.setLastupdatetime(rs.getLong("lastupdatetime"));
		t.setMainbody(rs.getInt("mainbody"));
		t.setManagementtype(rs.getInt("managementtype"));
		t.setMonth(rs.getInt("month"));
		t.setNotetype(rs.getInt("notetype"));
		t.setPayclearcode(rs.getString("payclearcode"));
		t.setPayclearid(rs.getInt("payclearid"));
		t.setPaymentbankaccount(rs.getInt("paymentbankaccount"));
		t.setPaymentbankacctcode(rs.getString("paymentbankacctcode"));
		t.setPaymentbankacctname(rs.getString("paymentbankacctname"));
		t.setPaymentbankcity(rs.getString("paymentbankcity"));
		t.setPaymentbankname(rs.getString("paymentbankname"));
		t.setPaymentbankprovince(rs.getString("paymentbankprovince"));
		t.setPaytype(rs.getInt("paytype"));
		t.setPoster(rs.getInt("poster"));
		t.setPosttime(rs.getString("posttime"));
		t.setPrintenteraccttag(rs.getInt("printenteraccttag"));
		t.setPrinttag(rs.getInt("printtag"));
		t.setPrinttime(rs.getString("printtime"));
		t.setProgram(rs.getInt("program"));
		t.setProgramtype(rs.getInt("programtype"));
		t.setProporlevel(rs.getInt("proporlevel"));
		t.setRealcreater(rs.getInt("realcreater"));
		t.setSettlemode(rs.getInt("settlemode"));
		// startamt is handled like amt: null when the column is NULL, otherwise the driver's
		// scale.
		t.setStartamt(rs.getBigDecimal("startamt"));
		t.setSupplier(rs.getInt("supplier"));
		t.setText1(rs.getString("text1"));
		t.setText2(rs.getString("text2"));
		t.setText3(rs.getString("text3"));
		t.setText4(rs.getString("text4"));
		t.setText5(rs.getString("text5"));
		t.setText6(rs.getString("text6"));
		t.setText7(rs.getString("text7"));
		t.setText8(rs.getString("text8"));
		t.setText9(rs.getString("text9"));
		t.setText10(rs.getString("text10"));
		t.setToctrlid(rs.getInt("toctrlid"));
		t.setToctrltype(rs.getInt("toctrltype"));
		t.setUserid(rs.getInt("userid"));
		t.setVchtypeid(rs.getInt("vchtypeid"));
		t.setVersion(rs.getInt("version"));
		t.setWfid(rs.getInt("wfid"));
		// wfid is read as an int but wfstatus as a string, so a numeric status column comes back
		// as its string form.
		t.setWfstatus(rs.getString("wfstatus"));
		// printclearid is a string but printcleartag an int. Swapping their getters would change
		// what a NULL loads as.
		t.setPrintclearid(rs.getString("printclearid"));
		t.setPrintcleartag(rs.getInt("printcleartag"));
		t.setAgenceposttime(rs.getString("agenceposttime"));
		t.setSendtime(rs.getString("sendtime"));
		t.setAgenceposter(rs.getInt("agenceposter"));
		t.setSender(rs.getInt("sender"));
		// These ten columns must also be in the select list. A query that stops at element20 fails
		// here, after everything above has already been set.
		t.setElement21(rs.getInt("element21"));
		t.setElement22(rs.getInt("element22"));
		t.setElement23(rs.getInt("element23"));
		t.setElement24(rs.getInt("element24"));
		t.setElement25(rs.getInt("element25"));
		t.setElement26(rs.getInt("element26"));
		t.setElement27(rs.getInt("element27"));
		t.setElement28(rs.getInt("element28"));
		t.setElement29(rs.getInt("element29"));
		t.setElement30(rs.getInt("element30"));
		t.setText11(rs.getString("text11"));
		t.setText12(rs.getString("text12"));
		t.setText13(rs.getString("text13"));
		t.setText14(rs.getString("text14"));
		t.setText15(rs.getString("text15"));
		t.setText16(rs.getString("text16"));
		t.setText17(rs.getString("text17"));
		t.setText18(rs.getString("text18"));
		t.setText19(rs.getString("text19"));
		t.setText20(rs.getString("text20"));
		// From here on the setters fill fields declared in this class, apart from ones such as
		// isprint and the indinumber columns that reach the parent.
		t.setSenddoctime(rs.getString("senddoctime"));
		t.setFilename(rs.getString("filename"));
		t.setContractname(rs.getString("contractname"));
		t.setRepaymenttime(rs.getString("repaymenttime"));
		t.setPaymentchannels(rs.getString("paymentchannels"));
		t.setDutyoffice(rs.getInt("dutyoffice"));
		t.setInditext1(rs.getString("inditext1"));
		t.setInditext2(rs.getString("inditext2"));
		t.setInditext3(rs.getString("inditext3"));
		t.setInditext4(rs.getString("inditext4"));
		t.setInditext5(rs.getString("inditext5"));
		t.setExppayfiletag(rs.getInt("exppayfiletag"));
		t.setExppayfiletime(rs.getString("exppayfiletime"));
		t.setPayexpfilename(rs.getString("payexpfilename"));
		t.setExporttag(rs.getInt("exporttag"));
		t.setExporttime(rs.getString("exporttime"));
		// paysuredate and paycleardate are read as strings next to each other, with no conversion
		// or comparison between them.
		t.setPaysuredate(rs.getString("paysuredate"));
		t.setPaycleardate(rs.getString("paycleardate"));
		t.setIsprint(rs.getInt("isprint"));
		t.setOpdate(rs.getString("opdate"));
		t.setAppid(rs.getString("appid"));
		t.setAppdate(rs.getString("appdate"));
		t.setInditext6(rs.getString("inditext6"));
		t.setInditext7(rs.getString("inditext7"));
		t.setInditext8(rs.getString("inditext8"));
		t.setInditext9(rs.getString("inditext9"));
		t.setInditext10(rs.getString("inditext10"));
		// The indinumber columns are ints, so NULL loads as 0. The inditext columns next to them
		// load NULL as null.
		t.setIndinumber1(rs.getInt("indinumber1"));
		t.setIndinumber2(rs.getInt("indinumber2"));
		t.setIndinumber3(rs.getInt("indinumber3"));
		t.setIndinumber4(rs.getInt("indinumber4"));
		t.setIndinumber5(rs.getInt("indinumber5"));
		t.setIndinumber6(rs.getInt("indinumber6"));
		t.setIndinumber7(rs.getInt("indinumber7"));
		t.setIndinumber8(rs.getInt("indinumber8"));
		t.setIndinumber9(rs.getInt("indinumber9"));
		t.setIndinumber10(rs.getInt("indinumber10"));
		t.setInditext11(rs.getString("inditext11"));
		t.setInditext12(rs.getString("inditext12"));
		t.setInditext13(rs.getString("inditext13"));
		t.setInditext14(rs.getString("inditext14"));
		t.setInditext15(rs.getString("inditext15"));
		t.setFrompaychangeid(rs.getInt("frompaychangeid"));
		t.setDistmark(rs.getInt("distmark"));
		// The column name must be spelled exactly as here, checedkflag, apart from case. The same
		// spelling is used as the map key.
		t.setChecedkflag(rs.getInt("checedkflag"));
		t.setGpcontractcode(rs.getString("gpcontractcode"));
		t.setPaynum(rs.getInt("paynum"));
		t.setFromoldvchid(rs.getInt("fromoldvchid"));
		// Once this last setter returns, every column listed above has been copied into t. The
		// fields these calls leave out keep the values t already had.
		t.setFromoldvchcode(rs.getString("fromoldvchcode"));
	}
	
	/**
	 * 将dto转换为HashMap对象
	 * 
	 * @param entity
	 */
	public void toHashMap(HashMap entity){
  
		// Integer fields go into the map as decimal strings, so billid 123 becomes "123" and a
		// NULL column read as 0 becomes "0", never null. String fields may go in as null. amt,
		// startamt and the three sums go in as BigDecimal objects, not strings. Keys already in
		// entity are overwritten and other keys are left alone. entity must not be null.
		entity.put("acctsystype",	Integer.toString(getAcctsystype()));			
		// The map is a raw HashMap, so these puts are unchecked. Its values end up mixing String,
		// BigDecimal and null.
		entity.put("admcharge",		Integer.toString( getAdmcharge()));
		entity.put("agentbank",		Integer.toString(getAgentbank()));		
			
		// amt may be null when the column was NULL. Readers that treat the map's values as strings
		// must expect a BigDecimal under this key and under startamt.
		entity.put("amt",			(getAmt()));
		// Written right after amt, as in the read order, so the key set follows the column names
		// one for one.
		entity.put("appenum",		Integer.toString(getAppenum()));

		entity.put("bctypeid",		Integer.toString(getBctypeid()));
		entity.put("bdgagency",		Integer.toString(getBdgagency()));				

		entity.put("bdgallow",		Integer.toString( getBdgallow()));	
		entity.put("bdgdocno",  	Integer.toString(getBdgdocno()));

		// bdgversion is put before bdglevel here and after it in getDtoByRs. A HashMap keeps no
		// order, so the order of the puts has no effect.
		entity.put("bdgversion",    Integer.toString( getBdgversion()));

		entity.put("bdglevel",		Integer.toString( getBdglevel()));                  
		entity.put("bdgmanagedivision", Integer.toString( getBdgmanagedivision()));

		entity.put("bdgyear",		Integer.toString( getBdgyear()));
                      
		// HashMap allows null values, so a null date still creates the key.
		// containsKey("bestpaydate") is then true while get returns null.
		entity.put("bestpaydate",	(getBestpaydate()));
		entity.put("billcode",		(getBillcode()));
		entity.put("billid",		Integer.toString( getBillid()));
		entity.put("billstatus",	Integer.toString( getBillstatus()));
                      
		entity.put("businesstype",	Integer.toString( getBusinesstype()));
		entity.put("charginginstitution", Integer.toString( getCharginginstitution()));
                       
		// checktag is written here, but getDtoByRs does not read it. After loading from a
		// ResultSet it stays "0" unless set through setChecktag.
		entity.put("checktag",		Integer.toString( getChecktag()));
                        
		entity.put("clearbank",		Integer.toString( getClearbank()));
		entity.put("clearbankaccount",Integer.toString( getClearbankaccount()));
		entity.put("clearbankacctcode",    (getClearbankacctcode()));
		entity.put("clearbankacctname",    (getClearbankacctname()));
		entity.put("clearbankname",    (getClearbankname()));
                               
		// A DTO that was never loaded gives "0" here.
		entity.put("cleartag",		Integer.toString(getCleartag()));
		entity.put("clerkdateplace",		(getClerkdateplace()));
                               
		entity.put("creater",		Integer.toString( getCreater()));
                                
		entity.put("createtime",		(getCreatetime()));
		entity.put("currency",		Integer.toString(getCurrency()));
                                
		entity.put("departmentdivision",		Integer.toString( getDepartmentdivision()));
		entity.put("digest",		(getDigest()));
                                 
        // The element keys are zero-padded to two digits, element01 rather than element1, matching
        // the column names read in getDtoByRs.
        entity.put("element01",				Integer.toString(getElement01()));	
        entity.put("element02",  			Integer.toString(getElement02()));				
        entity.put("element03",  			Integer.toString(getElement03()));			
        entity.put("element04",	     		Integer.toString(getElement04()));		
        entity.put("element05",	   			Integer.toString(getElement05()));	
        entity.put("element06", 			Integer.toString(getElement06()));
        entity.put("element07",  			Integer.toString(getElement07()));		
        entity.put("element08",  			Integer.toString(getElement08()));			          
        entity.put("element09",   			Integer.toString(getElement09()));	
        entity.put("element10",  			Integer.toString(getElement10()));
        entity.put("element11",  			Integer.toString(getElement11())); 	
        entity.put("element12",  			Integer.toString(getElement12()));	
        entity.put("element13", 			Integer.toString(getElement13()));		
        entity.put("element14",    			Integer.toString(getElement14()));	
        entity.put("element15",    			Integer.toString(getElement15()));		
        entity.put("element16",    			Integer.toString(getElement16())); 		           
        entity.put("element17",    			Integer.toString(getElement17()));	
        entity.put("element18",  			Integer.toString(getElement18()));	
        entity.put("element19",    			Integer.toString(getElement19()));	
        entity.put("element20",    			Integer.toString(getElement20())); 	             
                                                             		
		entity.put("executemethod",		Integer.toString( getExecutemethod()));
		entity.put("expeconormic",		Integer.toString( getExpeconormic()));
		entity.put("expfunc",		Integer.toString( getExpfunc()));

		entity.put("fromctrlid",		Integer.toString( getFromctrlid()));
		entity.put("fromctrltype",		Integer.toString( getFromctrltype()));
		// fromvchid goes out as a decimal string, so a loaded 0 from a NULL source appears as "0".
		entity.put("fromvchid",		Integer.toString( getFromvchid()));
		entity.put("fundsource",		Integer.toString( getFundsource()));
		entity.put("fundtype",		Integer.toString( getFundtype()));

		entity.put("gatheringbankaccount",		Integer.toString( getGatheringbankaccount()));
		entity.put("gatheringbankacctcode",		(getGatheringbankacctcode()));
		entity.put("gatheringbankacctname",		(getGatheringbankacctname()));
		entity.put("gatheringbankcity",		(getGatheringbankcity()));
		entity.put("gatheringbankname",		(getGatheringbankname()));
		entity.put("gatheringbankprovince",		(getGatheringbankprovince()));

		// guid is also not read by getDtoByRs, so after loading from a ResultSet this value is
		// null unless set through setGuid.
		entity.put("guid",		(getGuid()));

		entity.put("income",		Integer.toString(getIncome()));
		entity.put("incomeexpmanage",		Integer.toString(getIncomeexpmanage()));
		    
		// getDtoByRs never reads ishold, so after loading this is always "0" unless setIshold was
		// called in between.
		entity.put("ishold",		Integer.toString( getIshold()));

		// Long.toString keeps the full long value, so the string matches what getDtoByRs read.
		entity.put("lastupdatetime",		Long.toString(getLastupdatetime()));
		
		entity.put("mainbody",		Integer.toString(getMainbody()));
		entity.put("managementtype",		Integer.toString( getManagementtype()));
		// month goes out as its plain decimal value, such as "3", not zero-padded like the element
		// keys.
		entity.put("month",		Integer.toString(getMonth()));
                                                         
		entity.put("notetype",		Integer.toString(getNotetype()));

		// String values such as this code are put in without trimming or conversion.
		entity.put("payclearcode",		(getPayclearcode()));
		entity.put("payclearid",		Integer.toString(getPayclearid()));
		entity.put("paymentbankaccount",		Integer.toString( getPaymentbankaccount()));
		entity.put("paymentbankacctcode",		(getPaymentbankacctcode()));
		entity.put("paymentbankacctname",		(getPaymentbankacctname()));
		entity.put("paymentbankcity",	   		(getPaymentbankcity()));
		entity.put("paymentbankname",     		(getPaymentbankname()));
		entity.put("paymentbankprovince",       (getPaymentbankprovince()));

		entity.put("paytype",					Integer.toString(getPaytype()));
		entity.put("poster",					Integer.toString(getPoster()));
		entity.put("posttime",					(getPosttime()));                                                  
		entity.put("printenteraccttag",			Integer.toString(getPrintenteraccttag()));
		entity.put("printtag",		Integer.toString( getPrinttag()));  
		entity.put("printtime",		(getPrinttime())); 	
		entity.put("program",		Integer.toString(getProgram()));                                                  
		entity.put("programtype",		Integer.toString( getProgramtype()));
		entity.put("proporlevel",		Integer.toString(getProporlevel()));
		entity.put("realcreater",		Integer.toString(getRealcreater()));
		entity.put("settlemode",		Integer.toString( getSettlemode()));

		// Like amt, this key holds a BigDecimal or null, never a string.
		entity.put("startamt",		(getStartamt()));
		entity.put("supplier",		Integer.toString( getSupplier()));

		entity.put("text1",		(getText1()));
		entity.put("text2",		(getText2()));
		entity.put("text3",		(getText3()));
		entity.put("text4",		(getText4()));
		entity.put("text5",		(getText5()));
		entity.put("text6",		(getText6()));
		entity.put("text7",		(getText7()));
		entity.put("text8",		(getText8()));
		entity.put("text9",		(getText9()));
		entity.put("text10",		(getText10()));

		entity.put("toctrlid",		Integer.toString( getToctrlid()));
		entity.put("toctrltype",		Integer.toString( getToctrltype()));

		// userid is an int on the way in and a decimal string on the way out, for example 42
		// becomes "42".
		entity.put("userid",		Integer.toString(getUserid()));

		entity.put("vchtypeid",			Integer.toString(getVchtypeid()));
		entity.put("version",           Integer.toString(getVersion()));	

		entity.put("wfid",				Integer.toString(getWfid()));
		entity.put("wfstatus",			(getWfstatus()));
		// These three keys are camelCase, unlike the other keys, which match the column names, so
		// lookups must use exactly this spelling. getDtoByRs never reads these values; they are
		// zero unless set through the setters, and a setter may store null.
		entity.put("sumAmt",			(getSumamt()));
		entity.put("sumCurbal",			(getSumcurbal()));
		entity.put("sumEndbal",			(getSumendbal()));
		
		// Put as the stored string, while printcleartag on the next line goes out as a decimal
		// string.
		entity.put("printclearid",  	(getPrintclearid()));
		entity.put("printcleartag",		Integer.toString(getPrintcleartag()));
		entity.put("agenceposttime",		(getAgenceposttime()));
		entity.put("sendtime",		(getSendtime()));
		entity.put("agenceposter",		Integer.toString(getAgenceposter()));
		entity.put("sender",		Integer.toString(getSender()));
		entity.put("element21", Integer.toString(getElement21()));
		entity.put("element22", Integer.toString(getElement22()));
		entity.put("element23", Integer.toString(getElement23()));
		entity.put("element24", Integer.toString(getElement24()));
		entity.put("element25", Integer.toString(getElement25()));
		entity.put("element26", Integer.toString(getElement26()));
		entity.put("element27", Integer.toString(getElement27()));
		entity.put("element28", Integer.toString(getElement28()));
		entity.put("element29", Integer.toString(getElement29()));
		entity.put("element30", Integer.toString(getElement30()));
		entity.put("text11", (getText11()));
		entity.put("text12", (getText12()));
		entity.put("text13", (getText13()));
		entity.put("text14", (getText14()));
		entity.put("text15", (getText15()));
		entity.put("text16", (getText16()));
		entity.put("text17", (getText17()));
		entity.put("text18", (getText18()));
		entity.put("text19", (getText19()));
		entity.put("text20", (getText20()));
		
		// The keys from here down follow the fields declared in this class, with the same names as
		// the columns read in getDtoByRs.
		entity .put("senddoctime", (getSenddoctime()));
		entity.put("filename", (getFilename()));
		entity.put("contractname", (getContractname()));
		entity.put("repaymenttime", (getRepaymenttime()));
		entity.put("paymentchannels", (getPaymentchannels()));
		entity.put("dutyoffice", Integer.toString(getDutyoffice()));
		entity.put("inditext1", (getInditext1()));
		entity.put("inditext2", (getInditext2()));
		entity.put("inditext3", (getInditext3()));
		entity.put("inditext4", (getInditext4()));
		entity.put("inditext5", (getInditext5()));
		// The export flag goes in as "0" or another decimal string, and its time as a string or
		// null.
		entity.put("exppayfiletag", Integer.toString(getExppayfiletag()));
		entity.put("exppayfiletime", (getExppayfiletime()));
		entity.put("payexpfilename", (getPayexpfilename()));
		entity.put("exporttag", Integer.toString(getExporttag()));
		entity.put("exporttime", (getExporttime()));
		entity.put("paysuredate", (getPaysuredate()));
		entity.put("paycleardate", (getPaycleardate()));
		entity.put("isprint", Integer.toString(getIsprint()));
		entity.put("opdate", (getOpdate()));
		entity.put("appid", (getAppid()));
		entity.put("appdate", (getAppdate()));
		entity.put("inditext6", (getInditext6()));
		entity.put("inditext7", (getInditext7()));
		entity.put("inditext8", (getInditext8()));
		entity.put("inditext9", (getInditext9()));
		entity.put("inditext10", (getInditext10()));
		entity.put("inditext11", (getInditext11()));
		entity.put("inditext12", (getInditext12()));
		entity.put("inditext13", (getInditext13()));
		entity.put("inditext14", (getInditext14()));
		entity.put("inditext15", (getInditext15()));
		
		
		// The indinumber keys are not zero-padded, indinumber1 rather than indinumber01, unlike
		// the element keys.
		entity.put("indinumber1", Integer.toString(getIndinumber1()));
		entity.put("indinumber2", Integer.toString(getIndinumber2()));
		entity.put("indinumber3", Integer.toString(getIndinumber3()));
		entity.put("indinumber4", Integer.toString(getIndinumber4()));
		entity.put("indinumber5", Integer.toString(getIndinumber5()));
		entity.put("indinumber6", Integer.toString(getIndinumber6()));
		entity.put("indinumber7", Integer.toString(getIndinumber7()));
		entity.put("indinumber8", Integer.toString(getIndinumber8()));
		entity.put("indinumber9", Integer.toString(getIndinumber9()));
		entity.put("indinumber10", Integer.toString(getIndinumber10()));
		
		// The extra space before .put does not change the call.
		entity .put("frompaychangeid", Integer.toString(getFrompaychangeid()));
		entity .put("distmark", Integer.toString(getDistmark()));
		entity .put("checedkflag", Integer.toString(getChecedkflag()));
		entity .put("gpcontractcode", (getGpcontractcode()));
		entity .put("paynum", Integer.toString(getPaynum()));
		entity.put("fromoldvchid", Integer.toString(getFromoldvchid()));
		// This is the last key written. Fields that no line above names, such as ctrlid, never
		// reach the map.
		entity.put("fromoldvchcode", (getFromoldvchcode()));
	}
	
	/**
	 * new BigDecimal(0.0) is exactly zero with scale 0, so the sums start at zero rather than
	 * null. BigDecimal.equals is scale-sensitive, so 0 does not equal 0.00; compare amounts with
	 * compareTo.
	 */
	private BigDecimal sumendbal = new BigDecimal(0.0);
	/**
	 * sumcurbal starts at the same zero as sumendbal and goes out under the camelCase key
	 * sumCurbal.
	 */
	private BigDecimal sumcurbal = new BigDecimal(0.0);
	/**
	 * sumamt goes out under sumAmt. It is separate from amt, which is loaded from the row.
	 */
	private BigDecimal sumamt = new BigDecimal(0.0);
	/**
	 * Read and written as a string, next to the int flag printcleartag.
	 */
	private String printclearid;       //清算批量
	/**
	 * The default of 0 comes from the int field default; nothing else here sets it.
	 */
	private int printcleartag;       //清算标志，默认初始值0。
	/**
	 * The sending fields come in pairs: a time string and an int operator id. Each field is loaded
	 * and mapped on its own.
	 */
	private String agenceposttime;     //代理人发送时间
	private int agenceposter;        //代理人操作人ID
	private String sendtime;           //发送人发送时间
	private int sender;              //发送人操作人ID
	
	/**
	 * These six fields are read by getDtoByRs and written by toHashMap under the same names.
	 */
	private String senddoctime;
	private String filename;
	private String contractname;
	private String repaymenttime;
	private String paymentchannels;
	private int dutyoffice;

	
	/**
	 * The field, getter, setter, column and key all use this same spelling.
	 */
	private int checedkflag;
	private String gpcontractcode;
	private int paynum;
	
	private int fromoldvchid;
	private String fromoldvchcode;
	
	/**
	 * printenteracctid and printenteracctdate are not read from the ResultSet or put into the map,
	 * so only their setters change them.
	 */
	private String printenteracctid;		//入账通知书编号
	private String printenteracctdate; 		//打印入账通知书日期
	/**
	 * Loaded from exporttag and written back as a decimal string.
	 */
	private int exporttag;
	private String exporttime;
	private String inditext1;// 反馈信息内容
	private String inditext2;// 小额凭证号
	private String inditext3;// 清算方指令号
	private String inditext4;// 银行账号
	private String inditext5;// 发送人
	private int exppayfiletag;// 导出付款文件标志
	private String exppayfiletime;// 导出付款文件时间
	private String appid;//办理时申请人
	/**
	 * Kept as text. This class neither parses it nor checks it against the pattern in the note.
	 */
	private String appdate;//办理时申请日期 YYYY-MM-DD HH:MM:SS
	private int frompaychangeid;// 来源批量变更ID
	/**
	 * Any int is stored. Nothing here limits it to the 1 and 0 the note lists.
	 */
	private int distmark;//是否单独标识1表示是，0表示否
	private String payexpfilename;//导出到服务器上得文件名
	/**
	 * Loaded and mapped like the other int flags, so a NULL reads as 0 and maps to "0".
	 */
	private int isprint;//是否打印0未打印，1已经打印
	private String opdate;
	
	/**
	 * Neither loader fills this field, so it returns null until setPrintenteracctid is called.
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

	public int getChecktag() {
		return checktag;
	}

	/**
	 * This setter is the only way checktag gets a value other than 0 before toHashMap.
	 */
	public void setChecktag(int checktag) {
		this.checktag = checktag;
	}

	public int getCleartag() {
		return cleartag;
	}

	/**
	 * No range check: any int is stored, and toHashMap writes it as is.
	 */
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

	public String getGuid() {
		return guid;
	}

	/**
	 * This setter is the only way guid becomes non-null. A value set here reaches the map under
	 * guid.
	 */
	public void setGuid(String guid) {
		this.guid = guid;
	}

	public int getIshold() {
		return ishold;
	}

	/**
	 * Setting ishold here is the only way toHashMap can write something other than "0" for it.
	 */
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

	public int getCtrlid() {
		return ctrlid;
	}

	/**
	 * ctrlid is read and changed only through this getter and setter pair.
	 */
	public void setCtrlid(int ctrlid) {
		this.ctrlid = ctrlid;
	}

	public String getLastauditdate() {
		return lastauditdate;
	}

	public void setLastauditdate(String lastauditdate) {
		this.lastauditdate = lastauditdate;
	}

	public BigDecimal getSumamt() {
		return sumamt;
	}

	/**
	 * A null passed here replaces the zero default, and toHashMap then puts null under sumAmt.
	 * BigDecimal is immutable, so sharing the object with the caller cannot change the stored sum.
	 */
	public void setSumamt(BigDecimal sumamt) {
		this.sumamt = sumamt;
	}

	public BigDecimal getSumcurbal() {
		return sumcurbal;
	}

	/**
	 * Same contract as setSumamt, for the key sumCurbal.
	 */
	public void setSumcurbal(BigDecimal sumcurbal) {
		this.sumcurbal = sumcurbal;
	}

	public BigDecimal getSumendbal() {
		return sumendbal;
	}

	/**
	 * Same contract as setSumamt, for the key sumEndbal.
	 */
	public void setSumendbal(BigDecimal sumendbal) {
		this.sumendbal = sumendbal;
	}

	public String getPrintclearid() {
		return printclearid;
	}

	public void setPrintclearid(String printclearid) {
		this.printclearid = printclearid;
	}

	public int getPrintcleartag() {
		return printcleartag;
	}

	/**
	 * Overrides the default of 0. getDtoByRs also sets this from the printcleartag column.
	 */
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

	public int getFrompaychangeid() {
		return frompaychangeid;
	}

	public void setFrompaychangeid(int frompaychangeid) {
		this.frompaychangeid = frompaychangeid;
	}

	public int getDistmark() {
		return distmark;
	}

	public void setDistmark(int distmark) {
		this.distmark = distmark;
	}

	public int getChecedkflag() {
		return checedkflag;
	}

	public void setChecedkflag(int checedkflag) {
		this.checedkflag = checedkflag;
	}

	public String getGpcontractcode() {
		return gpcontractcode;
	}

	public void setGpcontractcode(String gpcontractcode) {
		this.gpcontractcode = gpcontractcode;
	}

	public int getPaynum() {
		return paynum;
	}

	public void setPaynum(int paynum) {
		this.paynum = paynum;
	}

	public int getFromoldvchid() {
		return fromoldvchid;
	}

	public void setFromoldvchid(int fromoldvchid) {
		this.fromoldvchid = fromoldvchid;
	}

	public String getFromoldvchcode() {
		return fromoldvchcode;
	}

	/**
	 * The value is stored as passed, null included. toHashMap writes it under fromoldvchcode.
	 */
	public void setFromoldvchcode(String fromoldvchcode) {
		this.fromoldvchcode = fromoldvchcode;
	}

}
