package gov.calridor.fasp.bc;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.dto.ParamDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Collection;
import java.util.List;

/**
 * Save, doAction and delete each come in two forms: one taking a voucher list and one taking a
 * ParamDTO. Both return a String.
 */
public interface IBcTestService {
	

	
    /**
     * 获得交易代类别列表
     * @param bcType 
     * @return List of bctype records
     */
    List getBcTypeList(String bcType) throws AppException;

    /**
     * 保存凭证记录
     * @param voucherList: 送控凭证列表
     * @return 生成的日志号
     */
    String saveGLVoucher(List voucherList) throws AppException;
    
    /**
     * Takes its input from a ParamDTO instead of a voucher list.
     */
    String saveGLVouchers(ParamDTO oParamDto) throws AppException;
    
    /**
     * doAction
     * @param voucherList
     * @return 生成的日志号
     */
    String doAction(List voucherList) throws AppException;
    
    /**
     * ParamDTO counterpart of doAction.
     */
    String doActions(ParamDTO oParamDto) throws AppException;
    
    /**
     * deleteGLVoucher
     * @param voucherList
     * @return 生成的日志号
     */
    String deleteGLVoucher(List voucherList) throws AppException;
    
    /**
     * ParamDTO counterpart of deleteGLVoucher.
     */
    String deleteGLVouchers(ParamDTO oParamDto) throws AppException;
    /**
     * 获取送控记录
     * @param controlledLevelID: 控制级次
     * @param accountNodeID:帐套
     * @return 送控记录
     */
    CtrlRecordDTO getCtrlRecord(int controlledLevelID, int accountNodeID) throws AppException;

    /**
     * 查询送控记录列表
     * @param accountNodeId
     * @param bcType
     * @param pagedDTO
     * @param filters list of IFieldFilter objects
     * @return list of records
     */
    List getCtrlRecords(int accountNodeId, String bcType, PaginationDTO pagedDTO, Collection filters) throws AppException;
    
    /**
     * 查询凭证及附表记录
     * @param ctrlRecordId 送控记录ID
     * @param bcType 交易代类别
     * @return list of voucher subtable records
     */
    List findVoucherAndVchSub(int ctrlRecordId, String bcType) throws AppException;
    
    /**
     * 查询帐套
     */
    List findAccountnode() throws AppException;
    
    List findCtrllevel() throws AppException;    
    
    List getTestData(String TestDataType) throws AppException;
    
    /**
     * Returns a List built from the vouchers passed in.
     */
    List updateTestData(List vouchers) throws AppException;
    
    /**
     * Returns an int, while the page data goes into the supplied PaginationDTO and items.
     */
    int  findCtrlPage(int pageSize,String actionName,PaginationDTO pageDTO ,Collection items) throws AppException;  
    
    /**
     * unlock takes the same pageSize and startPage pair.
     */
    void lock(int pageSize,int startPage) throws AppException;
    
    void unlock(int pageSize,int startPage) throws AppException;
    
    List findTableData(String actionName) throws AppException;
    
}
