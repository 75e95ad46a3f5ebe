package gov.calridor.fasp.bc.bctype.dto;

import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.framework.dto.CommonDTO;

/**
 * 预算数据源类
 * 
 */
public class BcDatasourceDTO extends CommonDTO {

	/**
	 * One account-and-condition entry of a budget type; BctypeDTO turns each entry into one OR
	 * branch of the generated SQL.
	 */
	private static final long serialVersionUID = -1983445795304115565L;
    
    /**
     * 账户
     */
    private CtrlAccountDTO ctrlaccount;
    
	/**
	 * ID
	 */
	private int id;

	/**
	 * 说明
	 */
	private String remark;

	/**
	 * SQl
	 */
	private String sql;

	/**
	 * 父预算类型
	 */
	public BctypeDTO bctype;

	/**
	 * 删除标志
	 */
	private int deletetag;

	/**
	 * 获取账户
	 * 
	 * @return CtrlAccountDTO
	 */

	public CtrlAccountDTO getCtrlaccount() {
		// BctypeDTO reads getAccount().getAcctid() from this without a null check, so it must be
		// set together with its account.
		return ctrlaccount;
	}

	public void setCtrlaccount(CtrlAccountDTO ctrlaccount) {
		this.ctrlaccount = ctrlaccount;
	}

	/**
	 * 获取ID
	 * 
	 * @return int
	 */

	public int getId() {
		return id;
	}

	/**
	 * 设置Id
	 * 
	 * @param id
	 *            id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 获取预算辅助内容说明
	 * 
	 * @return String
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * 设置预算辅助内容说明
	 * 
	 * @param remark
	 *            说明
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 获取预算类型
	 * 
	 * @return BctypeDTO
	 */
	public BctypeDTO getBctype() {
		return bctype;
	}

	/**
	 * 设置预算类型
	 * 
	 * @param bctype
	 *            预算类型
	 */
	public void setBctype(BctypeDTO bctype) {
		// BctypeDTO.setDatasourcelist fills this back-reference; addDatasourcelist does not.
		this.bctype = bctype;
	}

	public int getDeletetag() {
		return deletetag;
	}

	public void setDeletetag(int deletetag) {
		this.deletetag = deletetag;
	}

	/**
	 * 获取Sql
	 * 
	 * @return String
	 */
	public String getSql() {
		return sql;
	}

	/**
	 * 设置sql
	 * 
	 * @param sql
	 */
	public void setSql(String sql) {
		// A null or empty value leaves only the ACCOUNT test for this entry.
		this.sql = sql;
	}
}
