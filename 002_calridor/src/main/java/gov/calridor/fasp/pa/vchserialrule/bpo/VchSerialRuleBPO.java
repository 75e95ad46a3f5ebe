/*
 * Exposes voucher serial-number rule operations by forwarding each call to one of two
 * collaborators. Rule queries, create, update, delete and the type check go to vchSerialRuleBO;
 * number calculation, bill ID generation and remark text go to singleNoCalculateBO. Most methods
 * log an action before delegating. Both collaborators start as null and must be set through the
 * setters before use, or the delegating call throws NullPointerException.
 */
package gov.calridor.fasp.pa.vchserialrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.vchserialrule.bo.SingleNoCalculateBO;
import gov.calridor.fasp.pa.vchserialrule.bo.VchSerialRuleBO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.Collection;
import java.util.List;

public class VchSerialRuleBPO implements IVchSerialRuleBPO {

    /**
     * Serves rule lookups and changes; stays null until setVchSerialRuleBO runs.
     */
    private VchSerialRuleBO vchSerialRuleBO = null;
    /**
     * Serves number, bill ID and remark calculation; stays null until setSingleNoCalculateBO runs.
     */
    private SingleNoCalculateBO singleNoCalculateBO = null;

    public VchSerialRuleBPO() {
        super();
    }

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

    public SerialRuleDTO createSerialRule(SerialRuleDTO serialrule) throws
            AppException {
        LogHelper.log("交易凭证单号规则", "新增单号规则");
        return vchSerialRuleBO.createSerialRule(serialrule);
    }

    public SerialRuleDTO updateSerialRule(SerialRuleDTO serialrule) throws AppException {
        LogHelper.log("交易凭证单号规则", "修改单号规则");
        return vchSerialRuleBO.updateSerialRule(serialrule);
    }

    public void deleteSerialRule(SerialRuleDTO serialrule) throws AppException {
        LogHelper.log("交易凭证单号规则", "删除单号规则");
        vchSerialRuleBO.deleteSerialRule(serialrule);
    }

    /**
     * Returns the number computed by getSingleNo for this voucher, not a rule identifier.
     */
    public String getVchSerialRuleID(VoucherDTO voucher) throws AppException {
        LogHelper.log("交易凭证单号规则", "计算单号规则");
        return this.singleNoCalculateBO.getSingleNo(voucher);
    }

    public List findSerialRuleByType(int type) throws AppException {
        LogHelper.log("交易凭证单号规则", "查找单号规则");
        return vchSerialRuleBO.findSerialRuleByType(type);
    }

    public SerialRuleDTO getSerialRule(int serialruleid) throws AppException {
        LogHelper.log("交易凭证单号规则", "查找单号规则");
        return vchSerialRuleBO.getSerialRule(serialruleid);
    }

    /**
     * Unlike the rule methods, no log entry is written here.
     */
    public Collection makeBillID(Collection vouchers) throws AppException{
        return this.singleNoCalculateBO.makeBillID(vouchers);
    }


    /**
     * Takes the voucher type id as a String, whereas findSerialRule takes an int.
     */
    public boolean checkSerialNo(String vchtypeid) {
        LogHelper.log("交易凭证单号规则", "查询凭证类型是否已产生单号");
        return vchSerialRuleBO.checkSerialNo(vchtypeid);
    }

    /**
     * Like makeBillID, this delegates without logging.
     */
    public String getVocherRemarkBySerialRuleID(VoucherDTO voucher,int serialRuleId) throws AppException{
        return this.singleNoCalculateBO.getVchRemark(voucher,serialRuleId);
    }

}
