package gov.calridor.fasp.gl.stat.dto;

import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.framework.dto.CommonDTO;

/**
 * 类说明：统计数据维护设置的DTO<br>
 */

public class GLStatCfgDTO extends CommonDTO {

	/**
	 * Keep this value fixed, or instances serialized with it can no longer be read back.
	 */
	private static final long serialVersionUID = -6169462629578001705L;
	//统计数据计算类型1: 不计建账户期初
	public static final int	TYPE_OPEN_DEC = 1;
	//统计数据计算类型3: 审计
	public static final int	TYPE_AUDIT    = 3;
	//统计数据计算类型2: 汇总
	public static final int	TYPE_SUM      = 2;
	//统计数据计算类型4: 自定义,定义公式
    public static final int TYPE_CUSTOM   = 4;

    //统计数据计算类型5: 计建账户期初
    public static final int TYPE_OPEN_INC = 5;

    //统计数据计算类型6: 表达式
    public static final int TYPE_EXPRESSION = 6;
	
	/**
	 * The type constants above are declared out of numeric order (1, 3, 2, 4, 5, 6) and are
	 * matched by value only. A new object has stattype 0, which matches none of them.
	 */
	private int statcfgid;
	//列编码
	private String columncode;
	//控制性账户
	private gov.calridor.fasp.fm.account.dto.FmAccountDTO ctrlacct;
	//下级账户
	private int subacct;
	//统计数据计算类型
	private int stattype;
	//备注 
	private String remark;
	
	//表达式 
	private String expression;
	
	/**
	 * 获取 统计数据设置表标识
	 */
	public int getStatcfgid() {
		return statcfgid;
	}
	
	/**
	 * 获取 列编码
	 */
	public String getColumncode() {
		return columncode;
	}
	
	/**
	 * 获取 控制性账户
	 */
	public FmAccountDTO getCtrlacct() {
		return ctrlacct;
	}
	
	/**
	 * 获取 账户标识
	 */
	public int getCtrlacctId() {
		// When no control account is set this returns 0, so callers cannot tell a missing account
		// from an account whose id is 0.
		if (ctrlacct == null) {
			return 0;
		} else {
			return ctrlacct.getAcctid();
		}
	}
	
	/**
	 * 获取 统计数据计算类型
	 */
	public int getStattype() {
		return stattype;
	}
	
	/**
	 * 获取 下级账户
	 */
	public int getSubacct() {
		return subacct;
	}
	
	/**
	 * 获取 备注
	 */
	public String getRemark() {
		return remark;
	}
	
	/**
	 * 设置 列编码
	 */
	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}
	
	/**
	 * 设置 控制性账户
	 */
	public void setCtrlacct(FmAccountDTO ctrlacct) {
		this.ctrlacct = ctrlacct;
	}
	
	/**
	 * 设置 统计数据设置表标识
	 */
	public void setStatcfgid(int statcfgid) {
		this.statcfgid = statcfgid;
	}
	
	/**
	 * 设置 统计数据计算类型
	 */
	public void setStattype(int stattype) {
		this.stattype = stattype;
	}
	
	/**
	 * 设置 下级账户
	 */
	public void setSubacct(int subacct) {
		this.subacct = subacct;
	}
	
	/**
	 * 设置 备注
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	/**
	 * 该方法可以判断该对象是否用户自定义的，即公式。
	 * @return boolean 判断结果。
	 */
	public boolean isCustom(){
		// Only type 4 counts as custom. Type 6, the expression type, returns false here even
		// though it is kept in its own expression field.
		if( stattype == TYPE_CUSTOM)
			return true;
		else 
			return false;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}
}
