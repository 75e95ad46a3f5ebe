/*
 * Represents a sub-voucher row built on IndiPayVouDTO. Besides its data fields, it carries
 * transient entity settings (table, sequence, main column, order and key columns, ledger flag) and
 * a select-column list, with defaults such as table t_bdgsub and key billid. getListByRs walks a
 * result set and getDtoByRs maps each row, reading most of its own columns only when the row's
 * metadata lists them. toHashMap flattens the fields into a map after the parent's entries,
 * keeping their object types, and cloneSubVouDTO copies an instance through the parent's clone.
 */
package gov.calridor.fasp.ifmis.bcommon.indi.common.dto;

import gov.calridor.fasp.ifmis.bcommon.common.dto.IndiPayVouDTO;
import gov.calridor.framework.exceptions.AppRuntimeException;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 子档凭证表DTO
 * 
 */
public class SubVouDTO extends IndiPayVouDTO implements Cloneable{

	/**
	 * These settings are transient, so Java serialization leaves them out. Each starts with the
	 * value shown and changes only through its setter.
	 */
	transient private String entityMainColumn = "mainid"; //业务主表列名
	
	transient private String entityTablename = "t_bdgsub"; //业务表表名
	
	transient private String entitySequencename = "s_bdgsub"; //业务表主键生成器名
	
	/**
	 * Defaults to true. Like the other entity settings, getDtoByRs and toHashMap never touch it.
	 */
	transient private boolean generalledger = true; //是否登记余额账

	transient private String entityOrderby = "mainid,billid"; //排序字段列表
	
	/**
	 * Key and order lists are single comma-separated strings, for example order mainid,billid and
	 * key billid. Nothing here splits or checks them.
	 */
	transient private String entityPKColumns = "billid"; //主键字段列表
	
	/**
	 * Unlike the entity settings, this field is not transient. Null stands for all columns; see
	 * getSelectcolumns.
	 */
	private String selectcolumns = null; 
	
	private static final long serialVersionUID = 9211438474978605715L;
	
	/**
	 * remark is a required column in getDtoByRs, so a query without it fails.
	 */
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 按照resultSet获得页面信息
	 * @param rs
	 * @return
	 * @throws SQLException
	 */
	public List getListByRs(ResultSet rs) throws SQLException{
		// Reads from the current row to the end, mapping each row into a new SubVouDTO, so an
		// empty result set gives an empty list.
		List<SubVouDTO> list=new ArrayList<SubVouDTO>();
		while (rs.next()){
			SubVouDTO appVouDTO=new SubVouDTO();
			this.getDtoByRs(appVouDTO,rs);
			list.add(appVouDTO);
		}
		return list;
	}
	
	/**
	 * 按照resultSet获得页面信息
	 * @param appVouDTO
	 * @param rs
	 * @throws SQLException
	 */
	public void getDtoByRs(SubVouDTO appVouDTO,ResultSet rs) throws SQLException{
		// Parent columns are read first. senddoctime and remark are required, so a missing one
		// throws SQLException and stops the whole list.
		super.getDtoByRs(appVouDTO, rs);
		appVouDTO.setSenddoctime(rs.getString("senddoctime"));
		appVouDTO.setRemark(rs.getString("remark"));
		// Columns below that the result set does not hold are skipped and keep their defaults, one
		// by one; a column that is there and cannot be read throws SQLException as above.
		Set columns = new HashSet();
		ResultSetMetaData meta = rs.getMetaData();
		// JDBC column positions start at 1. Labels are lower-cased so that the checks below match
		// a driver that reports upper case, such as MAINID, and an alias such as AS MainId counts
		// as mainid.
		for (int i = 1; i <= meta.getColumnCount(); i++)
			columns.add(meta.getColumnLabel(i).toLowerCase());
		/* mainid业务主表标识 */
		if(columns.contains("mainid")) appVouDTO.setMainid(rs.getInt("mainid"));

		/* userid 用户标识 */
		if(columns.contains("userid")) appVouDTO.setUserid(rs.getInt("userid"));
		/* bdgversion预算版本*/
		if(columns.contains("bdgversion")) appVouDTO.setBdgversion(rs.getInt("bdgversion"));
		/*
		 * inditext1 - inditext10-备用字符
		 */
		if(columns.contains("inditext1")) appVouDTO.setInditext1(rs.getString("inditext1"));
		// Each spare column is checked on its own, so a query can supply any subset, for example
		// only inditext1 and inditext3.
		if(columns.contains("inditext2")) appVouDTO.setInditext2(rs.getString("inditext2"));
		if(columns.contains("inditext3")) appVouDTO.setInditext3(rs.getString("inditext3"));
		if(columns.contains("inditext4")) appVouDTO.setInditext4(rs.getString("inditext4"));
		if(columns.contains("inditext5")) appVouDTO.setInditext5(rs.getString("inditext5"));
		if(columns.contains("inditext6")) appVouDTO.setInditext6(rs.getString("inditext6"));
		if(columns.contains("inditext7")) appVouDTO.setInditext7(rs.getString("inditext7"));
		if(columns.contains("inditext8")) appVouDTO.setInditext8(rs.getString("inditext8"));
		if(columns.contains("inditext9")) appVouDTO.setInditext9(rs.getString("inditext9"));
		if(columns.contains("inditext10")) appVouDTO.setInditext10(rs.getString("inditext10"));

		/*
		 * indinumber1 - indinumber10 - 备用数值
		 */
		if(columns.contains("indinumber1")) appVouDTO.setIndinumber1(rs.getInt("indinumber1"));
		// getInt returns 0 for SQL NULL, so a present but NULL indinumber column sets 0.
		if(columns.contains("indinumber2")) appVouDTO.setIndinumber2(rs.getInt("indinumber2"));
		if(columns.contains("indinumber3")) appVouDTO.setIndinumber3(rs.getInt("indinumber3"));
		if(columns.contains("indinumber4")) appVouDTO.setIndinumber4(rs.getInt("indinumber4"));
		if(columns.contains("indinumber5")) appVouDTO.setIndinumber5(rs.getInt("indinumber5"));
		if(columns.contains("indinumber6")) appVouDTO.setIndinumber6(rs.getInt("indinumber6"));
		if(columns.contains("indinumber7")) appVouDTO.setIndinumber7(rs.getInt("indinumber7"));
		if(columns.contains("indinumber8")) appVouDTO.setIndinumber8(rs.getInt("indinumber8"));
		if(columns.contains("indinumber9")) appVouDTO.setIndinumber9(rs.getInt("indinumber9"));
		if(columns.contains("indinumber10")) appVouDTO.setIndinumber10(rs.getInt("indinumber10"));

		/*
		 * inditext11 - inditext15-备用字符
		 */
		if(columns.contains("inditext11")) appVouDTO.setInditext11(rs.getString("inditext11"));
		if(columns.contains("inditext12")) appVouDTO.setInditext12(rs.getString("inditext12"));
		if(columns.contains("inditext13")) appVouDTO.setInditext13(rs.getString("inditext13"));
		if(columns.contains("inditext14")) appVouDTO.setInditext14(rs.getString("inditext14"));
		if(columns.contains("inditext15")) appVouDTO.setInditext15(rs.getString("inditext15"));
		/* dc借贷标识 */
		if(columns.contains("dc")) appVouDTO.setDc(rs.getInt("dc"));
		//指标单标识
		if(columns.contains("receiveid")) appVouDTO.setReceiveid(rs.getInt("receiveid"));
		//父单据
		if(columns.contains("bdgmainid")) appVouDTO.setBdgmainid(rs.getInt("bdgmainid"));
		// actiondescname is the only text among these optional ids and is exported unchanged,
		// possibly as null.
		if(columns.contains("actiondescname")) appVouDTO.setActiondescname(rs.getString("actiondescname"));
		//前一级凭证类型标识
		if(columns.contains("oldvchtypeid")) appVouDTO.setOldvchtypeid(rs.getInt("oldvchtypeid"));
		//项目标识
		if(columns.contains("programid")) appVouDTO.setProgramid(rs.getInt("programid"));
		// lastauditdate is optional here, while MainVouDTO reads it unconditionally.
		if(columns.contains("lastauditdate")) appVouDTO.setLastauditdate(rs.getString("lastauditdate"));
		
		//支付
		if(columns.contains("agentbank")) appVouDTO.setAgentbank(rs.getInt("agentbank"));
		// The payment fields are optional too. When a column is absent, the new instance keeps
		// whatever it held; for example, paymentbankacctcode stays as initialised.
		if(columns.contains("paymentbankaccount")) appVouDTO.setPaymentbankaccount(rs.getInt("paymentbankaccount"));
		if(columns.contains("paymentbankacctcode")) appVouDTO.setPaymentbankacctcode(rs.getString("paymentbankacctcode"));
		if(columns.contains("paymentbankacctname")) appVouDTO.setPaymentbankacctname(rs.getString("paymentbankacctname"));
		if(columns.contains("paymentbankname")) appVouDTO.setPaymentbankname(rs.getString("paymentbankname"));
	}
	
	//---------------------------------------------------------------------------------
	/**
	 * 结余余额
	 */
	private BigDecimal endbal = new BigDecimal(0);
	
	/** 查询保留的标记金额字段(原始余额) */
	private BigDecimal originalbal = new BigDecimal(0);

	/**
	 * 借贷标识
	 */
	private int dc;
	
	/** 
	 * 业务流水号 
	 *  */	
	private Integer logno;		
	
	/** 前一级凭证类型标识 **/
	private int oldvchtypeid;
	private int programid;
	
	private String lastauditdate;
	/**
	 * mainid, dc, programid and oldvchtypeid default to 0 and stay 0 when their column is absent
	 * from the result set.
	 */
	private int mainid;
	private String remark;
	private String actiondescname;
	
	public String getActiondescname() {
		return actiondescname;
	}

	public void setActiondescname(String actiondescname) {
		this.actiondescname = actiondescname;
	}

	public int getDc() {
		return dc;
	}

	public void setDc(int dc) {
		this.dc = dc;
	}

	/**
	 * 补充发文日期
	 */
	private String senddoctime;

	/**
	 * Filled from the required senddoctime column. toHashMap stores it as is, possibly null,
	 * whereas MainVouDTO stores the text "null".
	 */
	public String getSenddoctime() {
		return senddoctime;
	}

	public void setSenddoctime(String senddoctime) {
		this.senddoctime = senddoctime;
	}

	/**
	 * 获取业务主表标识
	 * @return
	 */
	public int getMainid() {
		return mainid;
	}

	/**
	 * 设置业务主表标识
	 * @param mainid
	 */
	public void setMainid(int mainid) {
		this.mainid = mainid;
	}
	
	/**
	 * 业务任务审批状态
	 */
	private int operationFlag;

	/**
	 * Set only through its setter in this class, and exported as text by toHashMap; for example, 2
	 * becomes "2".
	 */
	public int getOperationFlag() {
		return operationFlag;
	}

	public void setOperationFlag(int operationFlag) {
		this.operationFlag = operationFlag;
	}
	
	/**
	 * 获得一个拷贝对象，失败时返回null
	 * 
	 * @return 子表信息 的实例
	 */
	public SubVouDTO cloneSubVouDTO() {
		// Returns null, after printing the trace, if the parent's clone throws
		// AppRuntimeException. Any other exception passes through, so callers must handle a null
		// result.
		SubVouDTO subdto = null;
		try {
			subdto = (SubVouDTO) super.clone();
		} catch (AppRuntimeException e) {
			e.printStackTrace();
		}
		return subdto;
	}

	/**
	 * endbal and originalbal start at zero and are not read by getDtoByRs. toHashMap exports them
	 * as BigDecimal objects.
	 */
	public BigDecimal getEndbal() {
		return endbal;
	}

	public void setEndbal(BigDecimal endbal) {
		this.endbal = endbal;
	}

	/**
	 * 查询保留的标记金额字段
	 * @return
	 */
	public BigDecimal getOriginalbal() {
		return originalbal;
	}

	public void setOriginalbal(BigDecimal originalbal) {
		this.originalbal = originalbal;
	}

	/**
	 * Because logno is an Integer, it may be null. getDtoByRs does not read it, and toHashMap
	 * stores it as is, null included.
	 */
	public Integer getLogno() {
		return logno;
	}

	public void setLogno(Integer logno) {
		this.logno = logno;
	}

	public void toHashMap(HashMap target){
		// Runs after the parent's entries, so any key also written there is overwritten by the
		// values below.
		super.toHashMap(target);
		target.put("operationFlag", Integer.toString(this.getOperationFlag()));
		// Unlike MainVouDTO, values are stored without string conversion: bdgrem, the balances and
		// logno keep their own types and null strings stay null. Readers must not assume every
		// value is a String.
		target.put("bdgrem", this.getBdgrem());
		target.put("senddoctime", this.getSenddoctime());
		target.put("remark", this.getRemark());
		target.put("endbal", this.getEndbal());
		target.put("originalbal", this.getOriginalbal());
		// Int fields go through Integer.toString; for example, a mainid of 105 becomes "105".
		target.put("mainid", Integer.toString(this.getMainid()));
		target.put("logno", this.getLogno());
		target.put("inditext1", this.getInditext1());
		target.put("inditext2", this.getInditext2());
		target.put("inditext3", this.getInditext3());
		target.put("inditext4", this.getInditext4());
		target.put("inditext5", this.getInditext5());
		target.put("inditext6", this.getInditext6());
		target.put("inditext7", this.getInditext7());
		target.put("inditext8", this.getInditext8());
		target.put("inditext9", this.getInditext9());
		target.put("inditext10", this.getInditext10());
		target.put("inditext11", this.getInditext11());
		target.put("inditext12", this.getInditext12());
		target.put("inditext13", this.getInditext13());
		target.put("inditext14", this.getInditext14());
		// All fifteen spare texts and the ten spare numbers that getDtoByRs reads are exported.
		target.put("inditext15", this.getInditext15());
		target.put("indinumber1", Integer.toString(this.getIndinumber1()));
		target.put("indinumber2", Integer.toString(this.getIndinumber2()));
		target.put("indinumber3", Integer.toString(this.getIndinumber3()));
		target.put("indinumber4", Integer.toString(this.getIndinumber4()));
		target.put("indinumber5", Integer.toString(this.getIndinumber5()));
		target.put("indinumber6", Integer.toString(this.getIndinumber6()));
		target.put("indinumber7", Integer.toString(this.getIndinumber7()));
		target.put("indinumber8", Integer.toString(this.getIndinumber8()));
		target.put("indinumber9", Integer.toString(this.getIndinumber9()));
		target.put("indinumber10", Integer.toString(this.getIndinumber10()));
		target.put("dc", Integer.toString(this.getDc()));
		target.put("receiveid", Integer.toString(this.getReceiveid()));
		target.put("bdgmainid", Integer.toString(this.getBdgmainid()));
		target.put("actiondescname", this.getActiondescname());
		target.put("oldvchtypeid", Integer.toString(this.getOldvchtypeid()));
		target.put("programid", Integer.toString(this.getProgramid()));
		// lastauditdate is exported even when its column was absent, and then as null.
		target.put("lastauditdate", this.getLastauditdate());
		//支付
		target.put("agentbank", Integer.toString(this.getAgentbank()));
		target.put("paymentbankaccount", Integer.toString(this.getPaymentbankaccount()));
		target.put("paymentbankacctcode", this.getPaymentbankacctcode());
		target.put("paymentbankacctname", this.getPaymentbankacctname());
		target.put("paymentbankname", this.getPaymentbankname());
	}

	/** 
	 * 备用字段
	 */
	private String inditext1;
	private String inditext2;
	private String inditext3;
	private String inditext4;
	private String inditext5;

	/**
	 * @return String 返回备用字段1。
	 */
	public String getInditext1() {
		// inditext1 to inditext5 are held in this class, while inditext6 to inditext15 and
		// indinumber1 to indinumber10 go through inherited accessors.
		return inditext1;
	}

	/**
	 * @param inditext1 设置备用字段1。
	 */
	public void setInditext1(String inditext1) {
		this.inditext1 = inditext1;
	}

	/**
	 * @return String 返回备用字段2。
	 */
	public String getInditext2() {
		return inditext2;
	}

	/**
	 * @param inditext2 设置备用字段2。
	 */
	public void setInditext2(String inditext2) {
		this.inditext2 = inditext2;
	}

	/**
	 * @return String 返回备用字段3。
	 */
	public String getInditext3() {
		return inditext3;
	}

	/**
	 * @param inditext3 设置备用字段3。
	 */
	public void setInditext3(String inditext3) {
		this.inditext3 = inditext3;
	}

	/**
	 * @return String 返回备用字段4。
	 */
	public String getInditext4() {
		return inditext4;
	}

	/**
	 * @param inditext4 设置备用字段4。
	 */
	public void setInditext4(String inditext4) {
		this.inditext4 = inditext4;
	}

	/**
	 * @return String 返回备用字段5。
	 */
	public String getInditext5() {
		return inditext5;
	}

	/**
	 * @param inditext5 设置备用字段5。
	 */
	public void setInditext5(String inditext5) {
		this.inditext5 = inditext5;
	}
	
	public String getEntityMainColumn() {
		return entityMainColumn;
	}

	public void setEntityMainColumn(String entityMainColumn) {
		this.entityMainColumn = entityMainColumn;
	}

	public String getEntityTablename() {
		return entityTablename;
	}

	public void setEntityTablename(String entityTablename) {
		this.entityTablename = entityTablename;
	}

	public String getEntitySequencename() {
		return entitySequencename;
	}

	public void setEntitySequencename(String entitySequencename) {
		this.entitySequencename = entitySequencename;
	}

	public boolean isGeneralledger() {
		return generalledger;
	}

	public void setGeneralledger(boolean generalledger) {
		this.generalledger = generalledger;
	}
	
	public String getEntityOrderby() {
		return entityOrderby;
	}

	public void setEntityOrderby(String entityOrderby) {
		this.entityOrderby = entityOrderby;
	}

	public String getEntityPKColumns() {
		return entityPKColumns;
	}

	public void setEntityPKColumns(String entityPKColumns) {
		this.entityPKColumns = entityPKColumns;
	}

//============start：要素体系新增 ===========================
    /** 父单据标识*/
	private int bdgmainid;
	
	//指标单标识
	private int receiveid;
	
	/**
	 * bdgmainid and receiveid are read when present and always exported as text, as "0" when never
	 * set.
	 */
	public int getBdgmainid() {
		return bdgmainid;
	}

	public void setBdgmainid(int bdgmainid) {
		this.bdgmainid = bdgmainid;
	}

	public int getReceiveid() {
		return receiveid;
	}

	public void setReceiveid(int receiveid) {
		this.receiveid = receiveid;
	}
//============end：要素体系新增 ===========================

	public String getSelectcolumns() {
		// An unset list gives "*", while after setSelectcolumns("billid,mainid") that text comes
		// back.
		if(selectcolumns==null){
			return "*";
		}else{
			return selectcolumns;
		}
	}

	/**
	 * Setting null restores the "*" result of the getter.
	 */
	public void setSelectcolumns(String selectcolumns) {
		this.selectcolumns = selectcolumns;
	}

	public int getOldvchtypeid() {
		return oldvchtypeid;
	}

	public void setOldvchtypeid(int oldvchtypeid) {
		this.oldvchtypeid = oldvchtypeid;
	}

	public int getProgramid() {
		return programid;
	}

	public void setProgramid(int programid) {
		this.programid = programid;
	}

	public String getLastauditdate() {
		return lastauditdate;
	}

	public void setLastauditdate(String lastauditdate) {
		this.lastauditdate = lastauditdate;
	}	
}
