/*
 * Base class for bill DTOs: it extends VoucherDTO with creator, balance, status, version, start
 * amount, creation time, audit info and table name, and can flatten itself into a HashMap.
 * toHashMap writes int properties as decimal strings and is-getter values as their text form,
 * while other values go in unchanged, so the map mixes Strings and BigDecimals. Most keys are
 * lower-case property names; "ctrlLevel" and "tableName" keep their capitals. AppVouDAO fills
 * subclasses from row maps by property name through BeanUtils, so property names must match the
 * column keys.
 */
package gov.calridor.app.dto;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 业务单据实体对象需继承此类
 * 
  */

public class AppVouDTO extends VoucherDTO {

	/**
	 * Fixed serialization id; keep it unchanged so stored or sent instances still deserialize.
	 */
	private static final long serialVersionUID = -348039430966898829L;

	private int creater;

	/**
	 * Starts at zero, not null, so getCurbal returns zero until it is set.
	 */
	private BigDecimal curbal = new BigDecimal(0.00);

	private int realcreater;

	private String wfstatus;

	private int billstatus;

	private int version;
	
	/**
	 * Starts null, unlike curbal, so toHashMap may put null under "startamt".
	 */
	private BigDecimal startamt;

	
	private String createtime;
  
	private String auditinfo;

	public int getBillstatus() {
		return billstatus;
	}

	

	public int getCreater() {
		return creater;
	}

	public String getCreatetime() {
		return createtime;
	}

	public int getRealcreater() {
		return realcreater;
	}

	public BigDecimal getStartamt() {
		return startamt;
	}

	public int getVersion() {
		return version;
	}

	public String getWfstatus() {
		return wfstatus;
	}
	
	public void setBillstatus(int billstatus) {
		this.billstatus = billstatus;
	}

	public void setCreater(int creater) {
		this.creater = creater;
	}

	
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setRealcreater(int realcreater) {
		this.realcreater = realcreater;
	}

	

	public void setStartamt(BigDecimal startamt) {
		this.startamt = startamt;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setWfstatus(String wfstatus) {
		this.wfstatus = wfstatus;
	}
	

	// 本单余额
	public BigDecimal getCurbal() {
		return curbal;
	}

	public void setCurbal(BigDecimal curbal) {
		this.curbal = curbal;
	}


    /**
     * Protected so subclasses can set it directly; it is exported under the camel-case key
     * "tableName".
     */
    protected String tableName;
    

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}	
	
	
	/**
	 * 说明：将本单的各属性放入target
	 * @param target
	 *  
	 */
	public void toHashMap(HashMap target){
		// An int becomes its decimal text, e.g. 42 gives "42"; an unset int gives "0", never null.
		target.put("account",Integer.toString(getAccount()));
		target.put("acctsystype",Integer.toString(getAcctsystype()));
		target.put("admcharge",Integer.toString(getAdmcharge()));
		target.put("agentbank",Integer.toString(getAgentbank()));
		target.put("bdgagency",Integer.toString(getBdgagency()));
		target.put("bdgallow",Integer.toString(getBdgallow()));
		// String getters go in as they are, so a key may map to null, which HashMap accepts.
		target.put("billcode",getBillcode());
		target.put("bdgdocno",Integer.toString(getBdgdocno()));
		target.put("bdglevel",Integer.toString(getBdglevel()));
		target.put("bdgmanagedivision",Integer.toString(getBdgmanagedivision()));
		target.put("bdgversion",Integer.toString(getBdgversion()));
		target.put("bdgyear",Integer.toString(getBdgyear()));
		target.put("businesstype",Integer.toString(getBusinesstype()));
		target.put("charginginstitution",Integer.toString(getCharginginstitution()));
		target.put("currency",Integer.toString(getCurrency()));
		target.put("departmentdivision",Integer.toString(getDepartmentdivision()));
		target.put("element01",Integer.toString(getElement01()));
		target.put("element02",Integer.toString(getElement02()));
		target.put("element03",Integer.toString(getElement03()));
		target.put("element04",Integer.toString(getElement04()));
		target.put("element05",Integer.toString(getElement05()));
		target.put("element06",Integer.toString(getElement06()));
		target.put("element07",Integer.toString(getElement07()));
		target.put("element08",Integer.toString(getElement08()));
		target.put("element09",Integer.toString(getElement09()));
		target.put("element10",Integer.toString(getElement10()));
		target.put("element11",Integer.toString(getElement11()));
		target.put("element12",Integer.toString(getElement12()));
		target.put("element13",Integer.toString(getElement13()));
		target.put("element14",Integer.toString(getElement14()));
		target.put("element15",Integer.toString(getElement15()));
		target.put("element16",Integer.toString(getElement16()));
		target.put("element17",Integer.toString(getElement17()));
		target.put("element18",Integer.toString(getElement18()));
		target.put("element19",Integer.toString(getElement19()));
		target.put("element20",Integer.toString(getElement20()));
		target.put("executemethod",Integer.toString(getExecutemethod()));
		target.put("expeconormic",Integer.toString(getExpeconormic()));
		target.put("expfunc",Integer.toString(getExpfunc()));
		target.put("fundsource",Integer.toString(getFundsource()));
		target.put("fundtype",Integer.toString(getFundtype()));
		target.put("gatheringbankaccount",Integer.toString(getGatheringbankaccount()));
		target.put("income",Integer.toString(getIncome()));
		target.put("incomeexpmanage",Integer.toString(getIncomeexpmanage()));
		target.put("indexlevel",Integer.toString(getIndexlevel()));
		target.put("mainbody",Integer.toString(getMainbody()));
		target.put("managementtype",Integer.toString(getManagementtype())); 
		target.put("month",Integer.toString(getMonth()));
		target.put("paymentbankaccount",Integer.toString(getPaymentbankaccount()));
		target.put("paytype",Integer.toString(getPaytype()));
		target.put("program",Integer.toString(getProgram()));
		target.put("programtype",Integer.toString(getProgramtype()));
		target.put("proporlevel",Integer.toString(getProporlevel()));
		target.put("settlemode",Integer.toString(getSettlemode()));
		target.put("supplier",Integer.toString(getSupplier())); 
		target.put("userid",Integer.toString(getUserid()));
		target.put("text1",getText1());
		target.put("text2",getText2());
		target.put("text3",getText3());
		target.put("text4",getText4());
		target.put("text5",getText5());
		target.put("text6",getText6());
		target.put("text7",getText7());
		target.put("text8",getText8());
		target.put("text9",getText9());
		target.put("text10",getText10());
		
		// "billid" is one of the two columns the DAO's BySql update and delete match on; the
		// other, "logno", is added by the DAO.
		target.put("billid",Integer.toString(getBillid()));
		target.put("vchtypeid", Integer.toString(getVchtypeid()));
		target.put("accountnode", getAccountnode());
		target.put("bctypeid", Integer.toString(getBctypeid()));
		target.put("fromctrlid", Integer.toString(getFromctrlid()));
		target.put("toctrlid", Integer.toString(getToctrlid()));
		target.put("fromctrltype", Integer.toString(getFromctrltype()));
		target.put("toctrltype", Integer.toString(getToctrltype()));
		// StringBuffer.append turns the value into text, e.g. a boolean gives "true" or "false".
		target.put("from", new StringBuffer().append(isFrom()).toString());
		target.put("to", new StringBuffer().append(isTo()).toString());
		target.put("details", getDetails());
		target.put("digest", getDigest());
		target.put("modify", new StringBuffer().append(isModify()).toString());
		target.put("ctrlLevel",getCtrlLevel());
		target.put("wfid",Integer.toString(getWfid()));
		target.put("billids",getBillids());
		target.put("acctdate",getAcctdate());
		target.put("lastopertype",Integer.toString(getLastopertype()));
		target.put("opertype",Integer.toString(getOpertype()));
        target.put("operenabled", new StringBuffer().append(isOperenabled()).toString());
        target.put("amt", getAmt());
        target.put("creater", Integer.toString(getCreater()));
        // curbal and startamt stay BigDecimal objects rather than strings.
        target.put("curbal", getCurbal());
        target.put("realcreater", Integer.toString(getRealcreater()));
        target.put("wfstatus", getWfstatus());
        target.put("billstatus", Integer.toString(getBillstatus()));
        target.put("version", Integer.toString(getVersion()));
        target.put("startamt", getStartamt());
        target.put("createtime", getCreatetime());
        target.put("tableName", getTableName());	
        // Read from the field, not the getter, so a subclass that overrides getAuditinfo does not
        // change this entry.
        target.put("auditinfo", auditinfo);
	}



	public String getAuditinfo() {
		return auditinfo;
	}



	public void setAuditinfo(String auditinfo) {
		this.auditinfo = auditinfo;
	}
	
}
