/*
 * Forwards the pay module's server calls to six injected business objects, which cover bill
 * details and bank account records, pay types, element mappings, pay manager queries with voucher
 * creation, pay accounts, and voucher template account status changes. Each method makes one call
 * on one BO and passes its result and exceptions straight back. The only exceptions are
 * removeFmPayBillDetail, which returns its own true, and UpdateAccountStatusDel, which makes two
 * ordered calls. The class holds no state beyond the BO references.
 */
package gov.calridor.fasp.fm.pay;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pay.bo.FmElementMappingBO;
import gov.calridor.fasp.fm.pay.bo.FmPayAcctBO;
import gov.calridor.fasp.fm.pay.bo.FmPayBillDetailBO;
import gov.calridor.fasp.fm.pay.bo.FmPayManagerBO;
import gov.calridor.fasp.fm.pay.bo.FmPayTypeBO;
import gov.calridor.fasp.fm.pay.dto.FmPayAcctDTO;
import gov.calridor.fasp.fm.pay.dto.FmPayBillDetailDTO;
import gov.calridor.fasp.fm.pay.dto.FmPayTypeDTO;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVoucherTemplateBO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;

import java.util.List;
import java.util.Map;

/**
 * <p>类实现功能说明:支付模块server</p>
 *
 *
 */
public class FmPayServerBPO implements IPayServer {

    /**
     * Every method here only delegates to one BO. The BOs are injected through setters, so a
     * method called before its BO is set fails with a NullPointerException.
     */
    private FmPayBillDetailBO theFmPayBillDetailBO;

    /**
     * Backs the pay type list, save, update and remove methods.
     */
    private FmPayTypeBO theFmPayTypeBO;

    /**
     * Backs the element mapping reads and saves. Its save methods replace the stored mappings and
     * then refresh the DAO's mapping cache.
     */
    private FmElementMappingBO theFmElementMappingBO;

    /**
     * Serves the unused bill detail query, the element list and voucher creation, but none of the
     * plain bill detail calls.
     */
    private FmPayManagerBO theFmPayManagerBO;

    
    /**
     * Backs every FmPayAcct method. Like the pay manager and voucher template BOs, it has a setter
     * but no getter.
     */
    private FmPayAcctBO theFmPayAcctBO;
    public void setTheFmPayAcctBO(FmPayAcctBO theFmPayAcctBO) {
        this.theFmPayAcctBO = theFmPayAcctBO;
    }


    public void setTheFmPayManagerBO(FmPayManagerBO theFmPayManagerBO) {
        this.theFmPayManagerBO = theFmPayManagerBO;
    }


    public List updaetFmPayBillDetails(List dto) throws AppException {
        return theFmPayBillDetailBO.updaetFmPayBillDetails(dto);
    }


    public void setTheFmPayBillDetailBO(FmPayBillDetailBO theFmPayBillDetailBO) {
        this.theFmPayBillDetailBO = theFmPayBillDetailBO;
    }


    public FmPayBillDetailBO getTheFmPayBillDetailBO() {
        return theFmPayBillDetailBO;
    }


    public void setTheFmPayTypeBO(FmPayTypeBO theFmPayTypeBO) {
        this.theFmPayTypeBO = theFmPayTypeBO;
    }


    public FmPayTypeBO getTheFmPayTypeBO() {
        return theFmPayTypeBO;
    }

    public void setTheFmElementMappingBO(FmElementMappingBO theFmElementMappingBO) {
        this.theFmElementMappingBO = theFmElementMappingBO;
    }


    public FmElementMappingBO getTheFmElementMappingBO() {
        return theFmElementMappingBO;
    }

    public List getFmPayTypeList(int AcctSysID) throws AppException {
        return theFmPayTypeBO.getFmPayTypeList(AcctSysID);
    }

   
    public List saveFmPayTypeList(List dto,int AcctSysID) throws AppException {
        return theFmPayTypeBO.saveFmPayTypeList(dto,AcctSysID);
    }

    public List getElementMappingList(int AcctSysID) throws AppException {
        // The BO passes AcctSysID with a fixed 0 as the second DAO argument and logs the failure
        // cause before throwing its error code.
        return theFmElementMappingBO.getElementMappingList(AcctSysID);
    }

    public List saveElementMappingList(List dto,int AcctSysID) throws AppException {
        // Stored mappings of AcctSysID whose ids are missing from dto are deleted. Then all of dto
        // is saved, and the cache is refreshed for the account sets the items themselves carry. On
        // success dto itself is returned.
        return theFmElementMappingBO.saveElementMappingList(dto,AcctSysID);
    }
    
    /**
     * Only the mappings found for this source code and account set are compared, so deletion is
     * limited to those. Null or empty dto returns an empty list and changes nothing.
     */
    public List saveElementMappingListBySourcecord(List dto,String sourcecode,int AcctSysID) throws AppException {
        // Any failure in the lookup, delete, save or cache refresh is logged and rethrown as
        // AppException 63004, the same code as the full save.
        return theFmElementMappingBO.saveElementMappingListBySourcecord(dto,sourcecode,AcctSysID);
    }
    
    public List addFmPayBillDetails(List dto) throws AppException {
        return theFmPayBillDetailBO.addFmPayBillDetails(dto);
    }


    /**
     * The result is true whenever the BO call returns. A failure reaches the caller only as an
     * exception, never as false.
     */
    public boolean removeFmPayBillDetail(int id) throws AppException {
        theFmPayBillDetailBO.removeFmPayBillDetail(id);
        return true;
    }


    public FmPayBillDetailDTO getFmPayBillDetail(int id) throws AppException {
        return theFmPayBillDetailBO.getFmPayBillDetail(id);
    }


    /**
     * No AppException is declared here, unlike most methods in this class.
     */
    public  List getFmPayBillDetailList(int accountStatus,String paytype) {
        return theFmPayBillDetailBO.getFmPayBillDetailList(accountStatus,paytype);
    }


    public List saveFmPayBillDetails(List dto) throws AppException {
        return theFmPayBillDetailBO.saveFmPayBillDetails(dto);
    }


    public List getBankInfo() throws AppException {
        return theFmPayBillDetailBO.getBankInfo();
    }

    
    public List queryFmPayBillDetailList(int AccountStatus, List billtype) throws AppException {
        return theFmPayBillDetailBO.queryFmPayBillDetailList(AccountStatus,billtype);
    }

    /**
     * The BO upper-cases the source code and turns null or "" into "" before the lookup.
     */
    public List getElementMappingListBySourceCord(String SourceCord,int AcctSysID) throws AppException {
        // Unlike getElementMappingList, DAO failures here are not wrapped in an AppException code
        // by the BO.
        return theFmElementMappingBO.getElementMappingListBySourceCord(SourceCord,AcctSysID);
    }
    
    
    
    /**
     * Narrows by a filter string and a single bill manager id, where queryFmPayBillDetailList
     * takes a list of bill types.
     */
    public List queryFmPayBillDetailListByfFilter(int accountStatus, String filter,int billmanagerid) throws AppException {
        return theFmPayBillDetailBO.queryFmPayBillDetailListByfFilter(accountStatus, filter, billmanagerid);
    }


    /**
     * This is served by theFmPayManagerBO, not theFmPayBillDetailBO.
     */
    public List queryFmPayBillDetailListUnUsed(int AccountStatus, List billmanagerids) throws AppException {
        
        return theFmPayManagerBO.queryFmPayBillDetailListUnUsed(AccountStatus,billmanagerids);
    }


    /**
     * This is also served by theFmPayManagerBO.
     */
    public List findPayBilldetailElements() throws AppException {
        
        return theFmPayManagerBO.findPayBilldetailElements();
    }


    /**
     * Removes by a single DTO, while saving and updating pay types take lists.
     */
    public void removeFmPayTypes(FmPayTypeDTO typeDTO) throws AppException {
        theFmPayTypeBO.removeFmPayTypes(typeDTO);
    }


    public List saveFmPayTypes(List types) throws AppException {
        return theFmPayTypeBO.saveFmPayTypes(types);
    }
    
    public List updateFmPayTypes(List types) throws AppException {
        return theFmPayTypeBO.updateFmPayTypes(types);
    }


    public List getBankInfoByType(String id) throws AppException {
        return theFmPayBillDetailBO.getBankInfoByType(id);
    }
    
    
    
    /**
     * 创建凭证，并且更改按国库集中汇总的PayBillDetail的状态。
     */
    public  Map createGLVoucherWithFmPayBillDetail(GLVoucherDTO glVoucherDTO, List payBillDetailDTOs) throws AppException {
        // A single BO call covers both the voucher and the bill detail status change.
        return theFmPayManagerBO.createGLVoucherWithFmPayBillDetail(glVoucherDTO, payBillDetailDTOs);
    }

    public void saveFmBankAcctInfos(List bankAcctInfos) throws AppException{
        theFmPayBillDetailBO.saveFmBankAcctInfos(bankAcctInfos);
    }
    
    public void updateFmBankAcctInfos(List bankAcctInfos) throws AppException{
        theFmPayBillDetailBO.updateFmBankAcctInfos(bankAcctInfos);
    }
    
    /**
     * Like findAllFmBankAcctInfos below, this declares no AppException, unlike the save and update
     * of bank account records.
     */
    public void deleteFmBankAcctInfos(List bankAcctInfos) {
        theFmPayBillDetailBO.deleteFmBankAcctInfos(bankAcctInfos);
    }
    
    public List findAllFmBankAcctInfos() {
        return theFmPayBillDetailBO.findAllFmBankAcctInfos();
    }
    
    /**
     * Takes only an account set id, whereas deleteFmPayAcct takes one account DTO.
     */
    public void deleteAllFmPayAcct(int acctsysid)throws AppException {
        theFmPayAcctBO.deleteAllFmPayAcct(acctsysid);
    }


    public void deleteFmPayAcct(FmPayAcctDTO dto) throws AppException {
        theFmPayAcctBO.deleteFmPayAcct(dto); 
        
    }


    public List findAllFmPayAcct(int acctsysid) throws AppException {
        return   theFmPayAcctBO.findAllFmPayAcct(acctsysid);
    }


    public List findFmPayAcct(int acctsysid) throws AppException {
        return theFmPayAcctBO.findFmPayAcct(acctsysid);
    }


    /**
     * Returns nothing, unlike updateAllFmPayAcct and updateFmPayAcct, which hand back the BO's
     * updated result.
     */
    public void saveFmPayAcct(List dto) throws AppException {
        theFmPayAcctBO.saveFmPayAcct(dto);
    }
    
    public List updateAllFmPayAcct(List dtos) throws AppException{
       return theFmPayAcctBO.updateAllFmPayAcct(dtos);
    }
    
    public FmPayAcctDTO updateFmPayAcct(FmPayAcctDTO dto) throws AppException{
        return theFmPayAcctBO.updateFmPayAcct(dto); 
    }
    
    //根据年份，帐套等条件查找流水信息
    public List findPayDetail(int acctsysid,int year,String condition) throws AppException {
        // The condition string goes to the BO unchanged, together with the account set and year.
        return theFmPayBillDetailBO.findPayDetail(acctsysid,year,condition);
    }

    //修改打印状态
    public void UpdatePrintStatus(int billdetailid)throws AppException{
        theFmPayBillDetailBO.UpdatePrintStatus(billdetailid);
    }

    /**
     * Used only by the two UpdateAccountStatus methods below.
     */
    private FmVoucherTemplateBO theFmVoucherTemplateBO;

    public void setTheFmVoucherTemplateBO(FmVoucherTemplateBO theFmVoucherTemplateBO) {
        this.theFmVoucherTemplateBO = theFmVoucherTemplateBO;
    }

    /**
     * Unlike the Del path, the codes are passed in directly.
     */
    public void UpdateAccountStatusAdd(List paybilldetailcodes)throws AppException{
        theFmVoucherTemplateBO.UpdateAccountStatusAdd(paybilldetailcodes);
    }
    
    /**
     * UpdateAccountStatusDel takes no argument, so these codes reach it only through
     * saveToTempTable. The two calls must stay in this order.
     */
    public void UpdateAccountStatusDel(List paybilldetailcodes)throws AppException{
        theFmVoucherTemplateBO.saveToTempTable(paybilldetailcodes);
        theFmVoucherTemplateBO.UpdateAccountStatusDel();
    
    }

}
