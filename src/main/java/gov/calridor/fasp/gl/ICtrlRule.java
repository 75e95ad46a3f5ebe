package gov.calridor.fasp.gl;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrlrule.dto.CtrlContext;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;

import java.math.BigDecimal;
import java.util.List;

/**
 * 总账控制规则接口(由 RuleEngineBO 按 CtrlRuleDTO.ruleclass 调用)
 */
public interface ICtrlRule {

	/**
	 * 检查控制记录,不通过时返回错误码
	 */
	public String controlCheck(CtrlRecordDTO ctrlRecord, CtrlContext ctrlContext) throws AppException;

	/**
	 * 检查总账凭证,不通过时返回错误码
	 */
	public String controlCheck(GLVoucherDTO glVoucher, CtrlContext ctrlContext) throws AppException;

	/**
	 * 控制记录当前余额变化(记录与金额一一对应)
	 */
	public void onChangeCurBal(List ctrlRecords, List actualAmts) throws AppException;

	/**
	 * 控制记录终审余额变化
	 */
	public void onChangeEndBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt) throws AppException;

	/**
	 * 控制记录余额变化
	 */
	public void onChangeBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt) throws AppException;

	/**
	 * 新建控制记录
	 */
	public void onCreateCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException;

	/**
	 * 删除控制记录
	 */
	public void onDeleteCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException;
}
