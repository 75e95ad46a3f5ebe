/*
 * Converts JDBC result rows into PayReplyDocDTO objects and flattens one such object back into a
 * HashMap keyed by column-style names. getListByRs walks the result set row by row, creating a
 * fresh PayReplyDocDTO for each and passing it to getDtoByRs. getDtoByRs copies each named column
 * into that object through setters, many of them inherited from VouDTO. toHashMap works in the
 * other direction on this instance: int and long values become decimal strings, while String and
 * BigDecimal values are put in as they are. The class declares its own instance fields for values
 * VouDTO does not hold, and each has a plain getter and setter.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto;

import gov.calridor.fasp.ifmis.common.dto.VouDTO;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as both the data holder and the mapper, so any column added to the query needs a new
 * field, an accessor pair, a read in getDtoByRs and a put in toHashMap to travel both ways.
 */
public class PayReplyDocDTO extends VouDTO {
    /**
     * Filled from the "frombillcode" column as a string and written back under the same key, as
     * the last step of both getDtoByRs and toHashMap.
     */
    private String frombillcode;

	/**
	 * Fixed version id for Java serialization; if it changes, instances serialized under the old
	 * value can no longer be read back.
	 */
	private static final long serialVersionUID = 8196267664717110284L;

    private int appenum; //批次号
    private String bestpaydate;//最晚支付日期
    /**
     * Not read by getDtoByRs, so a DTO built from a row keeps 0 here unless a caller sets it.
     * toHashMap still writes it, which gives "0" in that case.
     */
    private int checktag; 
    private int cleartag;//清算标志
    private String clerkdateplace;
    private int fromvchid;
    /**
     * Like checktag, not taken from the row. It stays null on a freshly mapped DTO, and toHashMap
     * then stores a null value under "guid".
     */
    private String guid;
    /**
     * Also not read from the row, so it defaults to 0 and appears as "0" in the map unless it was
     * set explicitly.
     */
    private int ishold;

    private int notetype ;//票据种类
    private String payclearcode ;//票据编码
    private int payclearid;
    private int printenteraccttag;//打印记账联
    /**
     * Neither ctrlid nor lastauditdate is touched by getDtoByRs or toHashMap; they change only
     * through their own accessors.
     */
    private int ctrlid;
    private String lastauditdate;

    /**
     * Reads every remaining row from the cursor's current position to the end and returns them in
     * row order. An empty result set, or one already past its last row, yields an empty list. The
     * caller keeps ownership of rs, which is left positioned after the last row and is not closed
     * here.
     */
    public List getListByRs(ResultSet rs) throws SQLException {

        // Raw list, so callers receive untyped elements and must cast each one to PayReplyDocDTO.
        List list = new ArrayList();     
        // rs.next() both advances the cursor and tests for a row, so each loop pass handles
        // exactly one row. A SQLException from any read stops the loop, and the partially built
        // list is not returned.
        while (rs.next()) {
            // A new object for each row keeps list entries independent; reusing one instance would
            // leave every entry holding the last row's values.
            PayReplyDocDTO refundInformDTO = new PayReplyDocDTO();
            // Fills the new object rather than this, so calling getListByRs on any instance leaves
            // that instance's own fields unchanged.
            getDtoByRs(refundInformDTO, rs);
            list.add(refundInformDTO);
        }
        return list;
    }

    /**
     * Copies the cursor's current row into the given DTO without moving the cursor, so the caller
     * must already have positioned rs on a valid row. Columns are looked up by label, so their
     * order in the query does not matter, but every label read here must exist in the result. A
     * missing label raises SQLException, leaving the target partly filled with the values read
     * before it.
     */
    public void getDtoByRs(PayReplyDocDTO refundInformDTO, ResultSet rs) throws SQLException {
    	// By JDBC rules, getInt returns 0 for SQL NULL, so a NULL numeric column cannot be told
    	// apart from a stored 0 once copied.
    	refundInformDTO.setAcctsystype(rs.getInt("acctsystype"));
    	refundInformDTO.setAdmcharge(rs.getInt("admcharge"));
    	refundInformDTO.setAgentbank(rs.getInt("agentbank"));
    	// getBigDecimal returns null for SQL NULL, so amt can be null after mapping, unlike the
    	// int columns.
    	refundInformDTO.setAmt(rs.getBigDecimal("amt"));
    	refundInformDTO.setAppenum(rs.getInt("appenum"));
    	
    	refundInformDTO.setBctypeid(rs.getInt("bctypeid"));
    	refundInformDTO.setBdgagency(rs.getInt("bdgagency"));
    	refundInformDTO.setBdgallow(rs.getInt("bdgallow"));
    	refundInformDTO.setBdgdocno(rs.getInt("bdgdocno"));
    	refundInformDTO.setBdglevel(rs.getInt("bdglevel"));
    	refundInformDTO.setBdgmanagedivision(rs.getInt("bdgmanagedivision"));
    	refundInformDTO.setBdgversion(rs.getInt("bdgversion"));
    	refundInformDTO.setBdgyear(rs.getInt("bdgyear"));
    	// Read with getString, so a date or timestamp column arrives as the driver's text form of
    	// it, and NULL becomes null.
    	refundInformDTO.setBestpaydate(rs.getString("bestpaydate"));
    	refundInformDTO.setBillcode(rs.getString("billcode"));
    	refundInformDTO.setBillid(rs.getInt("billid"));
        refundInformDTO.setBillstatus(rs.getInt("billstatus"));
        refundInformDTO.setBusinesstype(rs.getInt("businesstype"));
        refundInformDTO.setCharginginstitution(rs.getInt("charginginstitution"));
        refundInformDTO.setClearbank(rs.getInt("clearbank"));
        refundInformDTO.setClearbankaccount(rs.getInt("clearbankaccount"));
        refundInformDTO.setClearbankacctcode(rs.getString("clearbankacctcode"));
        refundInformDTO.setClearbankacctname(rs.getString("clearbankacctname"));
        refundInformDTO.setClearbankname(rs.getString("clearbankname"));
        refundInformDTO.setCleartag(rs.getInt("cleartag"));
        
        refundInformDTO.setClerkdateplace(rs.getString("clerkdateplace"));
        refundInformDTO.setCreater(rs.getInt("creater"));
        refundInformDTO.setCreatetime(rs.getString("createtime"));
        refundInformDTO.setCurrency(rs.getInt("currency"));
        refundInformDTO.setDepartmentdivision(rs.getInt("departmentdivision"));
        refundInformDTO.setDigest(rs.getString("digest"));
        // element01 through element20 are read as ints; element21 to element30 come later, after
        // the text columns, which is harmless because reads are by label.
        refundInformDTO.setElement01(rs.getInt("element01"));
        refundInformDTO.setElement02(rs.getInt("element02"));
        refundInformDTO.setElement03(rs.getInt("element03"));
        refundInformDTO.setElement04(rs.getInt("element04"));
        refundInformDTO.setElement05(rs.getInt("element05"));
        refundInformDTO.setElement06(rs.getInt("element06"));
        refundInformDTO.setElement07(rs.getInt("element07"));
        refundInformDTO.setElement08(rs.getInt("element08"));
        refundInformDTO.setElement09(rs.getInt("element09"));
        refundInformDTO.setElement10(rs.getInt("element10"));
        refundInformDTO.setElement11(rs.getInt("element11"));
        refundInformDTO.setElement12(rs.getInt("element12"));
        refundInformDTO.setElement13(rs.getInt("element13"));
        refundInformDTO.setElement14(rs.getInt("element14"));
        refundInformDTO.setElement15(rs.getInt("element15"));
        refundInformDTO.setElement16(rs.getInt("element16"));
        refundInformDTO.setElement17(rs.getInt("element17"));
        refundInformDTO.setElement18(rs.getInt("element18"));
        refundInformDTO.setElement19(rs.getInt("element19"));
        refundInformDTO.setElement20(rs.getInt("element20"));
        
        refundInformDTO.setExecutemethod(rs.getInt("executemethod"));
        refundInformDTO.setExpeconormic(rs.getInt("expeconormic"));
        refundInformDTO.setExpfunc(rs.getInt("expfunc"));
        refundInformDTO.setFromctrlid(rs.getInt("fromctrlid"));
        refundInformDTO.setFromctrltype(rs.getInt("fromctrltype"));
        refundInformDTO.setFromvchid(rs.getInt("fromvchid"));
        refundInformDTO.setFundsource(rs.getInt("fundsource"));
        refundInformDTO.setFundtype(rs.getInt("fundtype"));
        refundInformDTO.setGatheringbankaccount(rs.getInt("gatheringbankaccount"));
        refundInformDTO.setGatheringbankacctcode(rs.getString("gatheringbankacctcode"));
        refundInformDTO.setGatheringbankacctname(rs.getString("gatheringbankacctname"));
        refundInformDTO.setGatheringbankcity(rs.getString("gatheringbankcity"));
        refundInformDTO.setGatheringbankname(rs.getString("gatheringbankname"));
        refundInformDTO.setGatheringbankprovince(rs.getString("gatheringbankprovince"));
        
        refundInformDTO.setIncome(rs.getInt("income"));
        refundInformDTO.setIncomeexpmanage(rs.getInt("incomeexpmanage"));
        // The only column read with getLong, so values too large for an int are kept at full width
        // here.
        refundInformDTO.setLastupdatetime(rs.getLong("lastupdatetime"));
        refundInformDTO.setMainbody(rs.getInt("mainbody"));
        refundInformDTO.setManagementtype(rs.getInt("managementtype"));
        refundInformDTO.setMonth(rs.getInt("month"));
        
        refundInformDTO.setNotetype(rs.getInt("notetype"));
        refundInformDTO.setPayclearcode(rs.getString("payclearcode"));
        refundInformDTO.setPayclearid(rs.getInt("payclearid"));
        refundInformDTO.setPaymentbankaccount(rs.getInt("paymentbankaccount"));
        refundInformDTO.setPaymentbankacctcode(rs.getString("paymentbankacctcode"));
        refundInformDTO.setPaymentbankacctname(rs.getString("paymentbankacctname"));
        refundInformDTO.setPaymentbankcity(rs.getString("paymentbankcity"));
        refundInformDTO.setPaymentbankname(rs.getString("paymentbankname"));
        refundInformDTO.setPaymentbankprovince(rs.getString("paymentbankprovince"));
        refundInformDTO.setPaytype(rs.getInt("paytype"));
        refundInformDTO.setPoster(rs.getInt("poster"));
        refundInformDTO.setPosttime(rs.getString("posttime"));
        refundInformDTO.setPrintenteraccttag(rs.getInt("printenteraccttag"));
        refundInformDTO.setPrinttag(rs.getInt("printtag"));
        refundInformDTO.setPrinttime(rs.getString("printtime"));
        refundInformDTO.setProgram(rs.getInt("program"));
        refundInformDTO.setProgramtype(rs.getInt("programtype"));
        refundInformDTO.setProporlevel(rs.getInt("proporlevel"));
        refundInformDTO.setRealcreater(rs.getInt("realcreater"));
        refundInformDTO.setSettlemode(rs.getInt("settlemode"));
        // Like amt, startamt stays null when the column is NULL.
        refundInformDTO.setStartamt(rs.getBigDecimal("startamt"));
        refundInformDTO.setSupplier(rs.getInt("supplier"));
        refundInformDTO.setText1(rs.getString("text1"));
        refundInformDTO.setText2(rs.getString("text2"));
        refundInformDTO.setText3(rs.getString("text3"));
        refundInformDTO.setText4(rs.getString("text4"));
        refundInformDTO.setText5(rs.getString("text5"));
        refundInformDTO.setText6(rs.getString("text6"));
        refundInformDTO.setText7(rs.getString("text7"));
        refundInformDTO.setText8(rs.getString("text8"));
        refundInformDTO.setText9(rs.getString("text9"));
        refundInformDTO.setText10(rs.getString("text10"));
        refundInformDTO.setToctrlid(rs.getInt("toctrlid"));
        refundInformDTO.setToctrltype(rs.getInt("toctrltype"));
        refundInformDTO.setUserid(rs.getInt("userid"));
        refundInformDTO.setVchtypeid(rs.getInt("vchtypeid"));
        refundInformDTO.setVersion(rs.getInt("version"));
        refundInformDTO.setWfid(rs.getInt("wfid"));
        refundInformDTO.setWfstatus(rs.getString("wfstatus"));
        // printclearid is read as text while its companion printcleartag is read as an int,
        // matching the field types declared below.
        refundInformDTO.setPrintclearid(rs.getString("printclearid"));
        refundInformDTO.setPrintcleartag(rs.getInt("printcleartag"));
        refundInformDTO.setAgenceposttime(rs.getString("agenceposttime"));
        refundInformDTO.setSendtime(rs.getString("sendtime"));
        refundInformDTO.setAgenceposter(rs.getInt("agenceposter"));
        refundInformDTO.setSender(rs.getInt("sender"));
        // element21 to element30 and text11 to text20 follow here, each read by label and
        // independent of the earlier element and text columns.
        refundInformDTO.setElement21(rs.getInt("element21"));
        refundInformDTO.setElement22(rs.getInt("element22"));
        refundInformDTO.setElement23(rs.getInt("element23"));
        refundInformDTO.setElement24(rs.getInt("element24"));
        refundInformDTO.setElement25(rs.getInt("element25"));
        refundInformDTO.setElement26(rs.getInt("element26"));
        refundInformDTO.setElement27(rs.getInt("element27"));
        refundInformDTO.setElement28(rs.getInt("element28"));
        refundInformDTO.setElement29(rs.getInt("element29"));
        refundInformDTO.setElement30(rs.getInt("element30"));
        refundInformDTO.setText11(rs.getString("text11"));
        refundInformDTO.setText12(rs.getString("text12"));
        refundInformDTO.setText13(rs.getString("text13"));
        refundInformDTO.setText14(rs.getString("text14"));
        refundInformDTO.setText15(rs.getString("text15"));
        refundInformDTO.setText16(rs.getString("text16"));
        refundInformDTO.setText17(rs.getString("text17"));
        refundInformDTO.setText18(rs.getString("text18"));
        refundInformDTO.setText19(rs.getString("text19"));
        refundInformDTO.setText20(rs.getString("text20"));
        // These string columns map onto fields declared in this class rather than in VouDTO, so
        // their getters and setters are the ones shown further down.
        refundInformDTO.setSenddoctime(rs.getString("senddoctime"));
        refundInformDTO.setFilename(rs.getString("filename"));
        refundInformDTO.setContractname(rs.getString("contractname"));
        refundInformDTO.setRepaymenttime(rs.getString("repaymenttime"));
        refundInformDTO.setPaymentchannels(rs.getString("paymentchannels"));
        // dutyoffice is the one int among these later columns, so a NULL value arrives as 0 rather
        // than null.
        refundInformDTO.setDutyoffice(rs.getInt("dutyoffice"));
        refundInformDTO.setInditext1(rs.getString("inditext1"));
        refundInformDTO.setInditext2(rs.getString("inditext2"));
        refundInformDTO.setInditext3(rs.getString("inditext3"));
        refundInformDTO.setInditext4(rs.getString("inditext4"));
        refundInformDTO.setInditext5(rs.getString("inditext5"));
        // Last read. If this label is missing from the query, the SQLException comes only after
        // every earlier field has already been set.
        refundInformDTO.setFrombillcode(rs.getString("frombillcode"));


}

    /**
     * 把PayReplyDoc对象属性转换成HashMap
     */
    public void	toHashMap(HashMap hash){
    	// Int values are written as decimal strings, so an appenum of 12 is stored as "12", and an
    	// unset int is stored as "0". Entries already in the map under the same keys are replaced,
    	// and other keys are left alone. Passing a null map fails on this first put with a
    	// NullPointerException.
    	hash.put("acctsystype", Integer.toString(this.getAcctsystype()));
    	hash.put("admcharge", Integer.toString(this.getAdmcharge()));
    	hash.put("agentbank", Integer.toString(this.getAgentbank()));
    	// Put as the BigDecimal object itself, not a string, so the map mixes String and
    	// BigDecimal values, and readers must check the type before casting.
    	hash.put("amt",  this.getAmt());
    	hash.put("appenum", Integer.toString(this.getAppenum()));
    	hash.put("bctypeid", Integer.toString(this.getBctypeid()));
    	hash.put("bdgagency", Integer.toString(this.getBdgagency()));
    	hash.put("bdgallow", Integer.toString(this.getBdgallow()));
    	hash.put("bdgdocno", Integer.toString(this.getBdgdocno()));
    	hash.put("bdglevel", Integer.toString(this.getBdglevel()));
    	hash.put("bdgmanagedivision", Integer.toString(this.getBdgmanagedivision()));
    	hash.put("bdgversion", Integer.toString(this.getBdgversion()));
    	hash.put("bdgyear", Integer.toString(this.getBdgyear()));
    	// String values go in unchanged. A null getter result still creates the key with a null
    	// value, which HashMap allows.
    	hash.put("bestpaydate", this.getBestpaydate());
    	hash.put("billcode", this.getBillcode());
    	hash.put("billid", Integer.toString(this.getBillid()));
        hash.put("billstatus", Integer.toString(this.getBillstatus()));
        hash.put("businesstype", Integer.toString(this.getBusinesstype()));
        hash.put("charginginstitution", Integer.toString(this.getCharginginstitution()));
        // Written even though getDtoByRs never reads it, so for a row-mapped DTO this key holds
        // "0".
        hash.put("checktag", Integer.toString(this.getChecktag()));
        hash.put("clearbank", Integer.toString(this.getClearbank()));
        hash.put("clearbankaccount", Integer.toString(this.getClearbankaccount()));
        hash.put("clearbankacctcode", this.getClearbankacctcode());
        hash.put("clearbankacctname", this.getClearbankacctname());
        hash.put("clearbankname", this.getClearbankname());
        hash.put("cleartag", Integer.toString(this.getCleartag()));
        hash.put("clerkdateplace", this.getClerkdateplace());
        hash.put("creater", Integer.toString(this.getCreater()));
        hash.put("createtime", this.getCreatetime());
        hash.put("currency", Integer.toString(this.getCurrency()));
        hash.put("departmentdivision", Integer.toString(this.getDepartmentdivision()));
        hash.put("digest", this.getDigest());
        hash.put("element01", Integer.toString(this.getElement01()));
        hash.put("element02", Integer.toString(this.getElement02()));
        hash.put("element03", Integer.toString(this.getElement03()));
        hash.put("element04", Integer.toString(this.getElement04()));
        hash.put("element05", Integer.toString(this.getElement05()));
        hash.put("element06", Integer.toString(this.getElement06()));
        hash.put("element07", Integer.toString(this.getElement07()));
        hash.put("element08", Integer.toString(this.getElement08()));
        hash.put("element09", Integer.toString(this.getElement09()));
        hash.put("element10", Integer.toString(this.getElement10()));
        hash.put("element11", Integer.toString(this.getElement11()));
        hash.put("element12", Integer.toString(this.getElement12()));
        hash.put("element13", Integer.toString(this.getElement13()));
        hash.put("element14", Integer.toString(this.getElement14()));
        hash.put("element15", Integer.toString(this.getElement15()));
        hash.put("element16", Integer.toString(this.getElement16()));
        hash.put("element17", Integer.toString(this.getElement17()));
        hash.put("element18", Integer.toString(this.getElement18()));
        hash.put("element19", Integer.toString(this.getElement19()));
        hash.put("element20", Integer.toString(this.getElement20()));
        hash.put("executemethod", Integer.toString(this.getExecutemethod()));
        hash.put("expeconormic", Integer.toString(this.getExpeconormic()));
        hash.put("expfunc", Integer.toString(this.getExpfunc()));
        hash.put("fromctrlid", Integer.toString(this.getFromctrlid()));
        hash.put("fromctrltype", Integer.toString(this.getFromctrltype()));
        hash.put("fromvchid", Integer.toString(this.getFromvchid()));
        hash.put("fundsource", Integer.toString(this.getFundsource()));
        hash.put("fundtype", Integer.toString(this.getFundtype()));
        hash.put("gatheringbankaccount", Integer.toString(this.getGatheringbankaccount()));
        hash.put("gatheringbankacctcode", this.getGatheringbankacctcode());
        hash.put("gatheringbankacctname", this.getGatheringbankacctname());
        hash.put("gatheringbankcity", this.getGatheringbankcity());
        hash.put("gatheringbankname", this.getGatheringbankname());
        hash.put("gatheringbankprovince", this.getGatheringbankprovince());
        // guid is never filled from the row, so for a row-mapped DTO this key exists with a null
        // value.
        hash.put("guid", this.getGuid());
        hash.put("income", Integer.toString(this.getIncome()));
        hash.put("incomeexpmanage", Integer.toString(this.getIncomeexpmanage()));
        hash.put("ishold", Integer.toString(this.getIshold()));
        // Long.toString keeps the full long value, for example 20240101123000L becomes
        // "20240101123000" with no truncation.
        hash.put("lastupdatetime", Long.toString(this.getLastupdatetime()));
        hash.put("mainbody", Integer.toString(this.getMainbody()));
        hash.put("managementtype", Integer.toString(this.getManagementtype()));
        hash.put("month", Integer.toString(this.getMonth()));
        hash.put("notetype", Integer.toString(this.getNotetype()));
        hash.put("payclearcode", this.getPayclearcode());
        hash.put("payclearid", Integer.toString(this.getPayclearid()));
        hash.put("paymentbankaccount", Integer.toString(this.getPaymentbankaccount()));
        hash.put("paymentbankacctcode", this.getPaymentbankacctcode());
        hash.put("paymentbankacctname", this.getPaymentbankacctname());
        hash.put("paymentbankcity", this.getPaymentbankcity());
        hash.put("paymentbankname", this.getPaymentbankname());
        hash.put("paymentbankprovince", this.getPaymentbankprovince());
        hash.put("paytype", Integer.toString(this.getPaytype()));
        hash.put("poster", Integer.toString(this.getPoster()));
        hash.put("posttime", this.getPosttime());
        hash.put("printenteraccttag", Integer.toString(this.getPrintenteraccttag()));
        hash.put("printtag", Integer.toString(this.getPrinttag()));
        hash.put("printtime", this.getPrinttime());
        hash.put("program", Integer.toString(this.getProgram()));
        hash.put("programtype", Integer.toString(this.getProgramtype()));
        hash.put("proporlevel", Integer.toString(this.getProporlevel()));
        hash.put("realcreater", Integer.toString(this.getRealcreater()));
        hash.put("settlemode", Integer.toString(this.getSettlemode()));
        // As with amt, stored as a BigDecimal object or null.
        hash.put("startamt", this.getStartamt());
        hash.put("supplier", Integer.toString(this.getSupplier()));
        hash.put("text1", this.getText1());
        hash.put("text2", this.getText2());
        hash.put("text3", this.getText3());
        hash.put("text4", this.getText4());
        hash.put("text5", this.getText5());
        hash.put("text6", this.getText6());
        hash.put("text7", this.getText7());
        hash.put("text8", this.getText8());
        hash.put("text9", this.getText9());
        hash.put("text10", this.getText10());
        hash.put("toctrlid", Integer.toString(this.getToctrlid()));
        hash.put("toctrltype", Integer.toString(this.getToctrltype()));
        hash.put("userid", Integer.toString(this.getUserid()));
        hash.put("vchtypeid", Integer.toString(this.getVchtypeid()));
        hash.put("version", Integer.toString(this.getVersion()));
        hash.put("wfid", Integer.toString(this.getWfid()));
        hash.put("wfstatus", this.getWfstatus());
        // These three keys use camel case, unlike the lowercase column-style keys elsewhere, so
        // lookups must match exactly. The fields start at zero, so the values are BigDecimal zero
        // unless a setter changed them, and null if a setter stored null.
        hash.put("sumAmt", this.getSumamt());
        hash.put("sumCurbal", this.getSumcurbal());
        hash.put("sumEndbal", this.getSumendbal());
        hash.put("printclearid", this.getPrintclearid());
        // printcleartag becomes a string such as "1", while printclearid above stays the raw
        // string or null.
        hash.put("printcleartag",Integer.toString(this.getPrintcleartag()) );
        hash.put("agenceposttime",this.getAgenceposttime() );
        hash.put("sendtime",this.getSendtime() );
        hash.put("agenceposter", Integer.toString(this.getAgenceposter()));
        hash.put("sender", Integer.toString(this.getSender()));
        hash.put("senddoctime", this.getSenddoctime());
        hash.put("filename",this.getFilename() );
        hash.put("contractname",this.getContractname() );
        hash.put("repaymenttime",this.getRepaymenttime() );
        // Like every other String field, paymentchannels may be null if the column was NULL, and
        // the key is still created.
        hash.put("paymentchannels", this.getPaymentchannels());
        hash.put("dutyoffice", Integer.toString(this.getDutyoffice()));
        hash.put("inditext1",this.getInditext1());
        hash.put("inditext2",this.getInditext2());
        hash.put("inditext3",this.getInditext3());
        hash.put("inditext4",this.getInditext4());
        hash.put("inditext5",this.getInditext5());
        // Final put; after the call the map holds one entry for each key above, whatever it
        // contained before.
        hash.put("frombillcode",this.getFrombillcode());

    }

    /**
     * new BigDecimal(0.0) is exactly zero with scale 0, so an unset sum prints as "0" rather than
     * being null.
     */
    private BigDecimal sumendbal = new BigDecimal(0.0);

    /**
     * Same zero default as sumendbal; none of the three sum fields is read by getDtoByRs, so they
     * change only through their setters.
     */
    private BigDecimal sumcurbal = new BigDecimal(0.0);


    /**
     * Starts at zero and reaches the map under "sumAmt".
     */
    private BigDecimal sumamt = new BigDecimal(0.0);
	/**
	 * Pair read from the row as text and int respectively; printcleartag is written to the map as
	 * a decimal string.
	 */
	private String printclearid;
	private int printcleartag;

	/**
	 * Time values here are kept as strings, as read by getString, while agenceposter and sender
	 * are ints that default to 0 for NULL.
	 */
	private String agenceposttime;
	private int agenceposter;
	private String sendtime;
	private int sender;
	/**
	 * senddoctime, filename, contractname, repaymenttime and paymentchannels are all held as text,
	 * so they carry null straight from a NULL column into the map.
	 */
	private String senddoctime;
	private String filename;
	private String contractname;
	private String repaymenttime;
	private String paymentchannels;
	private int dutyoffice;
	
	/**
	 * inditext1 to inditext5 follow the same pattern: read by getString from columns of the same
	 * name and written back under those names.
	 */
	private String inditext1;
	private String inditext2;
	
	private String inditext3;
	private String inditext4;
	private String inditext5;
	/**
	 * The accessors from here on only store and return the field, with no validation or copying,
	 * so any value, including null for Strings, is accepted.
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

	/**
	 * Backs the "appenum" column and map key; as an int it holds 0 whenever the column was NULL.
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

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Not set from the row, so this returns 0 unless setIshold was called.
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
     * ctrlid is reachable only through this pair, since neither the row mapping nor the map
     * conversion uses it.
     */
    public int getCtrlid() {
        return ctrlid;
    }

    public void setCtrlid(int ctrlid) {
        this.ctrlid = ctrlid;
    }
    /**
     * Like ctrlid, lastauditdate is outside both conversions and stays null unless set here.
     */
    public String getLastauditdate() {
        return lastauditdate;
    }

    public void setLastauditdate(String lastauditdate) {
        this.lastauditdate = lastauditdate;
    }

    /**
     * Returns the stored reference. BigDecimal is immutable, so a caller cannot change the sum
     * through it.
     */
    public BigDecimal getSumamt() {
        return sumamt;
    }

    /**
     * Accepts null, in which case toHashMap will store a null value under "sumAmt" instead of
     * zero.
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

    /**
     * Setting null here likewise makes the "sumEndbal" map entry null.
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
	 * Accessors for the field mapped last in both getDtoByRs and toHashMap.
	 */
	public String getFrombillcode() {
		return frombillcode;
	}

	public void setFrombillcode(String frombillcode) {
		this.frombillcode = frombillcode;
	}
}
