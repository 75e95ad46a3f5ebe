/*
 * Service facade for serial-number rules. Rule queries and create, update and delete each write a
 * log line through LogHelper, then delegate to VchSerialRuleBO. Number and remark generation for
 * vouchers goes to SingleNoCalculateBO. Both collaborators come from the setters and must be set
 * before any call.
 */
package gov.calridor.fasp.pa.vchserialrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.vchserialrule.bo.SingleNoCalculateBO;
import gov.calridor.fasp.pa.vchserialrule.bo.VchSerialRuleBO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.Collection;
import java.util.List;

public class VchSerialRuleBPO implements IVchSerialRuleBPO {

	private VchSerialRuleBO vchSerialRuleBO = null;

	private SingleNoCalculateBO singleNoCalculateBO = null;

	public void setVchSerialRuleBO(VchSerialRuleBO vchSerialRuleBO) {
		this.vchSerialRuleBO = vchSerialRuleBO;
	}

	public void setSingleNoCalculateBO(SingleNoCalculateBO singleNoCalculateBO) {
		this.singleNoCalculateBO = singleNoCalculateBO;
	}

	public List findSerialRule(int vchtypeid, int type) throws AppException {
		LogHelper.log("交易凭证单号规则", "查询单号规则");
		return vchSerialRuleBO.findSerialRule(vchtypeid, type);
	}

	public SerialRuleDTO createSerialRule(SerialRuleDTO serialrule) throws AppException {
		LogHelper.log("交易凭证单号规则", "新增单号规则");
		return vchSerialRuleBO.createSerialRule(serialrule);
	}

	public SerialRuleDTO updateSerialRule(SerialRuleDTO serialrule) throws AppException {
		LogHelper.log("交易凭证单号规则", "修改单号规则");
		// VchSerialRuleBO.updateSerialRule resyncs sequence maxvalues from the database before
		// saving, so a maxvalue the caller sends for an existing sequence item is replaced.
		return vchSerialRuleBO.updateSerialRule(serialrule);
	}

	public void deleteSerialRule(SerialRuleDTO serialrule) throws AppException {
		LogHelper.log("交易凭证单号规则", "删除单号规则");
		// May throw AppException when the voucher type already has numbers; the log line is
		// written before that check, so refused deletions are logged too.
		vchSerialRuleBO.deleteSerialRule(serialrule);

	}

	/**
	 * This log line is written only when Globals.DEBUG is on, unlike the rule maintenance methods,
	 * which log on every call.
	 */
	public String getVchSerialRuleID(VoucherDTO voucher) throws AppException {
		if (Globals.DEBUG) {
			LogHelper.log("交易凭证单号规则", "计算单号规则");
		}
		return singleNoCalculateBO.getSingleNo(voucher);
	}

	/**
	 * 查找单号规则定义
	 * 
	 * @param type:
	 *            0 -- 凭证单号规则 ； 1 -- 会计科目种子编号规则；
	 */
	public List findSerialRuleByType(int type) throws AppException {
		LogHelper.log("交易凭证单号规则", "查找单号规则");
		return vchSerialRuleBO.findSerialRuleByType(type);
	}

	public SerialRuleDTO getSerialRule(int serialruleid) throws AppException {
		LogHelper.log("交易凭证单号规则", "查找单号规则");
		return vchSerialRuleBO.getSerialRule(serialruleid);
	}

	/**
	 * No log line; the whole collection goes to SingleNoCalculateBO and its result is returned as
	 * is.
	 */
	public Collection makeBillID(Collection vouchers) throws AppException {

		return singleNoCalculateBO.makeBillID(vouchers);
	}

	/**
	 * 查询当前的凭证类型是否已产生单号
	 * 
	 * @param vchtypeid
	 *            凭证类型ID
	 * @return 已产生单号返回true， 否则返回false
	 */
	public boolean checkSerialNo(String vchtypeid) {
		LogHelper.log("交易凭证单号规则", "查询凭证类型是否已产生单号");
		return vchSerialRuleBO.checkSerialNo(vchtypeid);
	}

	/**
	 * 根据单号规则ID获取凭证摘要
	 * 
	 * @param voucher
	 * @param serialRuleId
	 * @throws AppException
	 */
	public String getVocherRemarkBySerialRuleID(VoucherDTO voucher, int serialRuleId)
			throws AppException {
		return singleNoCalculateBO.getVchRemark(voucher, serialRuleId);
	}

	/**
	 * The counter update and the lock reach the business layer without a log line or any check,
	 * and an AppException from below passes to the caller unchanged.
	 */
	public void updateSerialNumber(int serialruleid, int maxId, String prefix) throws AppException {
		vchSerialRuleBO.updateSerialNumber(serialruleid, maxId, prefix);

	}

	public void lockSerialRule(int serialruleid) throws AppException {
		vchSerialRuleBO.lockSerialRule(serialruleid);

	}

}
