/*
 * Represents a main voucher row: it extends IndiPayVouDTO with dates, a remark, balances, spare
 * text and number fields and payment bank details. getListByRs walks a JDBC result set. For each
 * row, getDtoByRs first lets the parent fill its own columns and then reads a fixed column list
 * into a new instance. toHashMap works the other way: after the parent writes its entries, it
 * flattens a chosen subset of fields into a map as text. cloneSubVouDTO copies an instance through
 * the parent's clone.
 */
package gov.calridor.fasp.ifmis.bcommon.indi.common.dto;

import gov.calridor.fasp.ifmis.bcommon.common.dto.IndiPayVouDTO;
import gov.calridor.framework.exceptions.AppRuntimeException;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主档凭证表DTO
 */
public class MainVouDTO extends IndiPayVouDTO implements Cloneable{

	private static final long serialVersionUID = -4058431588960588501L;

	/**
	 * 补充发文日期
	 */
	private String senddoctime;

	
	/**
	 * The remark is read from a required column in getDtoByRs and exported by toHashMap as text.
	 */
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSenddoctime() {
		return senddoctime;
	}

	public void setSenddoctime(String senddoctime) {
		this.senddoctime = senddoctime;
	}

	/**
	 * 按照resultSet获得页面信息
	 * @param rs
	 * @return
	 * @throws SQLException
	 */
	public List getListByRs(ResultSet rs) throws SQLException{
		// Consumes the result set from its current row to the end and maps each row into a fresh
		// MainVouDTO, so an empty set yields an empty list.
		List<MainVouDTO> list=new ArrayList<MainVouDTO>();
		while (rs.next()){
			MainVouDTO appVouDTO=new MainVouDTO();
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
	public void getDtoByRs(MainVouDTO appVouDTO,ResultSet rs) throws SQLException{
		super.getDtoByRs(appVouDTO, rs);
		// Every column here is read without a presence check, so a query lacking any of them, for
		// example senddoctime, makes the driver throw SQLException and the whole list fails. SQL
		// NULL becomes 0 for getInt and getLong and null for getString, so an empty indinumber3
		// reads as 0.
		appVouDTO.setLastauditdate(rs.getString("lastauditdate"));
		appVouDTO.setSenddoctime(rs.getString("senddoctime"));
		appVouDTO.setRemark(rs.getString("remark"));
		appVouDTO.setLastupdatetime(rs.getLong("lastupdatetime"));
		appVouDTO.setUserid(rs.getInt("userid"));
		appVouDTO.setPrinttag(rs.getInt("printtag"));
		// inditext1 to inditext5 are this class's own fields, while the higher-numbered spare
		// fields, userid, printtag and the payment setters are inherited.
		appVouDTO.setInditext1(rs.getString("inditext1"));
		appVouDTO.setInditext2(rs.getString("inditext2"));
		appVouDTO.setInditext3(rs.getString("inditext3"));
		appVouDTO.setInditext4(rs.getString("inditext4"));
		appVouDTO.setInditext5(rs.getString("inditext5"));
		appVouDTO.setInditext6(rs.getString("inditext6"));
		appVouDTO.setInditext7(rs.getString("inditext7"));
		appVouDTO.setInditext8(rs.getString("inditext8"));
		appVouDTO.setInditext9(rs.getString("inditext9"));
		appVouDTO.setInditext10(rs.getString("inditext10"));
		appVouDTO.setIndinumber1(rs.getInt("indinumber1"));
		appVouDTO.setIndinumber2(rs.getInt("indinumber2"));
		appVouDTO.setIndinumber3(rs.getInt("indinumber3"));
		appVouDTO.setIndinumber4(rs.getInt("indinumber4"));
		appVouDTO.setIndinumber5(rs.getInt("indinumber5"));
		appVouDTO.setIndinumber6(rs.getInt("indinumber6"));
		appVouDTO.setIndinumber7(rs.getInt("indinumber7"));
		appVouDTO.setIndinumber8(rs.getInt("indinumber8"));
		appVouDTO.setIndinumber9(rs.getInt("indinumber9"));
		appVouDTO.setIndinumber10(rs.getInt("indinumber10"));
		appVouDTO.setInditext11(rs.getString("inditext11"));
		appVouDTO.setInditext12(rs.getString("inditext12"));
		appVouDTO.setInditext13(rs.getString("inditext13"));
		appVouDTO.setInditext14(rs.getString("inditext14"));
		appVouDTO.setInditext15(rs.getString("inditext15"));
		appVouDTO.setAgentbank(rs.getInt("agentbank"));
		appVouDTO.setPaymentbankaccount(rs.getInt("paymentbankaccount"));
		appVouDTO.setPaymentbankacctcode(rs.getString("paymentbankacctcode"));
		appVouDTO.setPaymentbankacctname(rs.getString("paymentbankacctname"));
		appVouDTO.setPaymentbankname(rs.getString("paymentbankname"));
		appVouDTO.setInspectresult(rs.getString("inspectresult"));
		appVouDTO.setControltypecode(rs.getString("controltypecode"));
		appVouDTO.setRulearray(rs.getString("rulearray"));
		appVouDTO.setLinkname(rs.getString("linkname"));
		appVouDTO.setLinktel(rs.getString("linktel"));
		appVouDTO.setInditext16(rs.getString("inditext16"));
		appVouDTO.setInditext17(rs.getString("inditext17"));
		appVouDTO.setInditext18(rs.getString("inditext18"));
		appVouDTO.setInditext19(rs.getString("inditext19"));
		appVouDTO.setInditext20(rs.getString("inditext20"));
		appVouDTO.setIndinumber11(rs.getInt("indinumber11"));
		appVouDTO.setIndinumber12(rs.getInt("indinumber12"));
		appVouDTO.setIndinumber13(rs.getInt("indinumber13"));
		appVouDTO.setIndinumber14(rs.getInt("indinumber14"));
		appVouDTO.setIndinumber15(rs.getInt("indinumber15"));
	}
	
	/**
	 * 获得一个拷贝对象，失败时返回null
	 * 
	 * @return 主表信息的实例
	 */
	public MainVouDTO cloneSubVouDTO() {
		// Returns null, after printing the trace, when the parent's clone throws
		// AppRuntimeException. Other exceptions pass through, so callers must handle a null
		// result.
		MainVouDTO maindto = null;
		try {
			maindto = (MainVouDTO) super.clone();
		} catch (AppRuntimeException e) {
			e.printStackTrace();
		}
		return maindto;
	}

	
	/**
	 * 结余余额
	 */
	private BigDecimal endbal = new BigDecimal(0);

	/** 查询保留的标记金额字段 */
	private BigDecimal originalbal = new BigDecimal(0);
	
	/**
	 * This is a plain int, so an unset value is exported as "0". SubVouDTO holds logno as an
	 * Integer instead.
	 */
	private int logno;//业务流水号
	
	private String lastauditdate;
	private String remark;

	/**
	 * endbal and originalbal start at zero rather than null. This class's getDtoByRs does not read
	 * them, so they change only through their setters.
	 */
	public BigDecimal getEndbal() {
		return endbal;
	}

	public void setEndbal(BigDecimal endbal) {
		this.endbal = endbal;
	}

	public BigDecimal getOriginalbal() {
		return originalbal;
	}

	public void setOriginalbal(BigDecimal originalbal) {
		this.originalbal = originalbal;
	}

	public int getLogno() {
		return logno;
	}

	public void setLogno(int logno) {
		this.logno = logno;
	}
	
	public void toHashMap(HashMap target){
		// The parent's entries go in first, so any key also written below ends up with this
		// class's value.
		super.toHashMap(target);
		// Joining with "" turns each value into text, so a null senddoctime or remark is stored as
		// the text "null" and a zero balance as "0".
		target.put("originalbal", this.getOriginalbal()+"");
		target.put("bdgrem", this.getBdgrem()+"");
		target.put("senddoctime", this.getSenddoctime()+"");
		target.put("remark", this.getRemark()+"");
		target.put("curbal", this.getCurbal()+"");
		target.put("endbal", this.getEndbal()+"");
		target.put("logno", this.getLogno()+"");
		target.put("printtag", this.getPrinttag()+"");
		// Spare texts go in as they are and may be null. Only inditext1 to inditext5 are written,
		// none of the later spare texts or the spare numbers.
		target.put("inditext1", this.getInditext1());
		target.put("inditext2", this.getInditext2());
		target.put("inditext3", this.getInditext3());
		target.put("inditext4", this.getInditext4());
		target.put("inditext5", this.getInditext5());
		// Ints are stored through Integer.toString; for example, an agentbank of 12 becomes "12".
		target.put("agentbank", Integer.toString(this.getAgentbank()));
		target.put("paymentbankaccount", Integer.toString(this.getPaymentbankaccount()));
		target.put("paymentbankacctcode", this.getPaymentbankacctcode());
		target.put("paymentbankacctname", this.getPaymentbankacctname());
		target.put("paymentbankname", this.getPaymentbankname());
	}

	/**
	 * 最后审核日期
	 * @return
	 */
	public String getLastauditdate() {
		return lastauditdate;
	}

	/**
	 * 最后审核日期
	 * @param lastauditdate
	 */
	public void setLastauditdate(String lastauditdate) {
		this.lastauditdate = lastauditdate;
	}
	
		//======start：备用字段 ===========================
	/** 
	 * 备用字段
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
	//======end：备用字段 ===========================
   

	private BigDecimal amt04 = new BigDecimal(0);
    //支付成功限额   债权类小计
    private BigDecimal amt08 = new BigDecimal(0);
    //用款额度余额
    private BigDecimal amt10 = new BigDecimal(0);
    //调整后用款额度余额
    private BigDecimal amt13 = new BigDecimal(0);
    /**
     * The amt fields start at zero and are neither read from the result set nor written by
     * toHashMap in this class, so only their setters change them.
     */
    public BigDecimal getAmt04() {
		return amt04;
	}
	public void setAmt04(BigDecimal amt04) {
		this.amt04 = amt04;
	}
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
}
