/*
 * Extends the control record with a group id and flex current and end balances. copyGLFlexCtrl
 * fills the inherited fields from a plain control record, and the flex fields are set separately.
 */
package gov.calridor.fasp.gl.service.dto;

import java.math.BigDecimal;

/**
 * <em>柔性指标控制数DTO</em>
 * <p>
 * 包含基本控制数信息	
 * </p>
 */
public class GLFlexCtrlDTO extends CtrlRecordDTO {

	private static final long serialVersionUID = 6141177275118206701L;
	
	/**
	 * <li>柔性控制数 </li>
	 */
	private int groupid;	
	/**
	 * <li>柔性当前余额 </li>
	 */
	private BigDecimal flexcurbal;	
	/**
	 * <li>柔性期末余额 </li>
	 */
	private BigDecimal flexendbal;	
	/**
	 * <em>复制基本控制数信息</em>
	 * 
	 * @param source 基本控制数DTO
	 */
	public void copyGLFlexCtrl(CtrlRecordDTO source) {
		// copyTo runs first. The explicit setters after it then decide the values of the fields
		// they cover.
		source.copyTo(this);
		// Copies only the text1 to text10 fields.
		copyCtrlRecord(source);
		setCtrlid(source.getCtrlid());
		setCtrltypeid(source.getCtrltypeid());
		setCurbal(source.getCurbal());
		setEndbal(source.getEndbal());
		setOriginalbal(source.getOriginalbal());
		// The relations list reference is shared with the source, not duplicated.
		setRelations(source.getRelations());
		setGlcomruleid(source.getGlcomruleid());
		// groupid, flexcurbal and flexendbal are left as they were, because the source type has
		// none of them.
		setStatus(source.getStatus());
	}
	
	/**
	 * <em>获取柔性当前余额</em>
	 * 
	 * @return 柔性当前余额
	 */
	public BigDecimal getFlexcurbal() {
		return flexcurbal;
	}
	
	/**
	 * <em>设置柔性当前余额</em>
	 * 
	 * @param flexcurbal BigDecimal
	 */
	public void setFlexcurbal(BigDecimal flexcurbal) {
		this.flexcurbal = flexcurbal;
	}
	
	/**
	 * <em>获取柔性期末余额</em>
	 * 
	 * @return 柔性期末余额
	 */
	public BigDecimal getFlexendbal() {
		return flexendbal;
	}
	
	/**
	 * <em>设置柔性期末余额</em>
	 * 
	 * @param flexendbal 柔性期末余额
	 */
	public void setFlexendbal(BigDecimal flexendbal) {
		this.flexendbal = flexendbal;
	}
    public int getGroupid() {
        return groupid;
    }
    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }
}
