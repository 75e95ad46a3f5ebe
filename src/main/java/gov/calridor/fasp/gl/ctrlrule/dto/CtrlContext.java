package gov.calridor.fasp.gl.ctrlrule.dto;

import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.math.BigDecimal;
import java.util.Set;

/**
 * 控制规则的执行环境。
 */

public class CtrlContext extends CommonDTO
{
    /**
     * Keep this value while the serialized form stays compatible. Changing it stops older
     * serialized instances from loading.
     */
    private static final long serialVersionUID = 186499598208377096L;
    /**
     * BigDecimal keeps the amount exact for balance comparisons.
     */
    private BigDecimal actualAmt; //此项控制数据的使用金额
    /**
     * A raw Set: the element type is whatever the caller stores, and readers must cast.
     */
    private Set ruleIDs;	//规则的ID值
    private EnumItemDTO ctrlLevel;	//控制级别
    private GLVoucherDTO glvoucher;	//引起此控制判断的凭证对象
	/**
	 * @return Returns the ctrlLevel.
	 */
	public EnumItemDTO getCtrlLevel() {
		return ctrlLevel;
	}
	/**
	 * @param ctrlLevel The ctrlLevel to set.
	 */
	public void setCtrlLevel(EnumItemDTO ctrlLevel) {
		this.ctrlLevel = ctrlLevel;
	}
	/**
	 * @return Returns the ruleIDs.
	 */
	public Set getRuleIDs() {
		return ruleIDs;
	}
	/**
	 * @param ruleIDs The ruleIDs to set.
	 */
	public void setRuleIDs(Set ruleIDs) {
		this.ruleIDs = ruleIDs;
	}
	/**
	 * @return Returns the glvoucher.
	 */
	public GLVoucherDTO getGlvoucher() {
		return glvoucher;
	}
	/**
	 * @param glvoucher The glvoucher to set.
	 */
	public void setGlvoucher(GLVoucherDTO glvoucher) {
		this.glvoucher = glvoucher;
	}
    public BigDecimal getActualAmt() {
        return actualAmt;
    }
    public void setActualAmt(BigDecimal actualAmt) {
        this.actualAmt = actualAmt;
    }
}
