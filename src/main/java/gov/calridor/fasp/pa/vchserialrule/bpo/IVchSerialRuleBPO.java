package gov.calridor.fasp.pa.vchserialrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;

import java.util.Collection;
import java.util.List;

/**
 * Service contract for voucher serial-number rules: finding, creating, updating and deleting
 * rules, and producing numbers, bill IDs and remarks from vouchers. checkSerialNo is the only
 * method that declares no AppException, so its callers get a boolean and never a checked failure.
 * Lists and collections are raw types, so this interface does not fix their element types.
 */
public interface IVchSerialRuleBPO {
    /**
     * 根据交易凭证类型查询交易凭证单号规则
     *
     * @param vchtypeid      交易凭证类型id
     * @param type           类型
     * @return List          交易凭证单号规则列表
     * @throws AppException
     */
    public List findSerialRule(int vchtypeid, int type) throws AppException;
    /**
     * 根据类型查询交易凭证单号规则的列表
     *
     * @param type      类型
     * @return List     交易凭证单号规则列表
     * @throws AppException
     */
    public List findSerialRuleByType(int type) throws AppException;
    /**
     * 根据交易凭证单号规则id查询交易凭证单号规则
     *
     * @param serialruleid    交易凭证单号规则id
     * @return SerialRuleDTO    交易凭证单号规则
     * @throws AppException
     */
    public SerialRuleDTO getSerialRule(int serialruleid) throws AppException;
    /**
     * 根据一组凭证，按规则生成单据ID
     *
     * @param vouchers 凭证集合
     * @return Collection 生成结果集合
     */
    public Collection makeBillID(Collection vouchers)throws AppException;
    /**
     * 根据凭证计算交易凭证单号
     *
     * @param voucher     交易凭证
     * @return String       交易凭证单号
     * @throws AppException
     */
    public String getVchSerialRuleID(VoucherDTO voucher) throws AppException;
    /**
     * 保存交易凭证单号规则
     *
     * @param serialrule     交易凭证单号规则
     * @return SerialRuleDTO         交易凭证单号规则
     * @throws AppException
     */
    public SerialRuleDTO createSerialRule(SerialRuleDTO serialrule) throws AppException;
    /**
     * 更新交易凭证单号规则
     *
     * @param serialrule     交易凭证单号规则
     * @return SerialRuleDTO  交易凭证单号规则
     * @throws AppException
     */
    public SerialRuleDTO updateSerialRule(SerialRuleDTO serialrule) throws AppException;
    /**
     * 删除交易凭证单号规则
     *
     * @param serialrule      交易凭证单号规则
     * @throws AppException
     */
    public void deleteSerialRule(SerialRuleDTO serialrule) throws AppException;
    /**
     * 检查凭证类型是否已经生成过单号
     *
     * @param vchtypeid      交易凭证类型id
     * @return boolean            true表示已经生成过
     */
    public boolean checkSerialNo(String vchtypeid);
    
    /**
     * 根据交易凭证,得到生成的凭证备注
     * @param voucher          交易凭证
     * @param serialRuleId     交易凭证单号规则id
     * @return String          凭证备注
     * @throws AppException
     */
    public String getVocherRemarkBySerialRuleID(VoucherDTO voucher,int serialRuleId)throws AppException;
    
}
