package gov.calridor.fasp.gl.ctrlrule.dto;

import gov.calridor.fasp.gl.service.dto.BaseDTO;

import java.math.BigDecimal;
import java.util.List;

/**
 * 控制项：
 * Flex或IncomExpense控制规则的会计要素余额等控制数据。
 */

public class FlexCtrlDTO extends BaseDTO {

	/**
	 * Keep this value while the serialized form stays compatible. A new value rejects older
	 * serialized copies.
	 */
	private static final long serialVersionUID = -6150982064959286811L;

    private int 	groupid;	//GroupID
	/**
	 * Boxed, unlike groupid, so an unset rule id reads as null rather than 0.
	 */
	private Integer flexruleid;	//ruleid
    /**
     * BigDecimal keeps balances exact. Either balance may be null until set.
     */
    private BigDecimal curbal;	//当前余额
    private BigDecimal endbal;
	private long timestamp;
	private List details;	//同组的控制记录
    
    
    /**
	 * @return Returns the flexruleid.
	 */
	public Integer getFlexruleid() {
		return flexruleid;
	}
	/**
	 * @return Returns the curbal.
	 */
	public BigDecimal getCurbal() {
		return curbal;
	}
	/**
	 * @return Returns the endbal.
	 */
	public BigDecimal getEndbal() {
		return endbal;
	}
	/**
	 * @return Returns the groupid.
	 */
	public int getGroupid() {
		return groupid;
	}
	/**
	 * @return Returns the timestamp.
	 */
	public long getTimestamp() {
		return timestamp;
	}
    
    /**
	 * @param curbal The curbal to set.
	 */
	public void setCurbal(BigDecimal curbal) {
		this.curbal = curbal;
	}
	/**
	 * @param endbal The endbal to set.
	 */
	public void setEndbal(BigDecimal endbal) {
		this.endbal = endbal;
	}
	/**
	 * @param groupid The groupid to set.
	 */
	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}
	/**
	 * @param timestamp The timestamp to set.
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	/**
	 * @param flexruleid The flexruleid to set.
	 */
	public void setFlexruleid(Integer flexruleid) {
		this.flexruleid = flexruleid;
	}

	public List getDetails() {
		return details;
	}

	public void setDetails(List details) {
		this.details = details;
	}

}
