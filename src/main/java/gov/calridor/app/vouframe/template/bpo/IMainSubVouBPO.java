package gov.calridor.app.vouframe.template.bpo;

import gov.calridor.app.vouframe.template.dto.SubVouDTO;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.HashMap;
import java.util.List;

/**
 * MainSubVouBPO forwards every method to MainSubVouBO unchanged. Its findVouNum is not declared
 * here, so it is reachable only through the class.
 */
public interface IMainSubVouBPO {

  /**
   * 预算凭证查询
   *
   * @param querylist List columns:queryCondition List
   * @param menuid int columns:formId -->doctypeid (4)
   * @param page PaginationDTO
   * @return PaginationDTO
   * @throws AppException
   */
  public PaginationDTO findVou(int menuid, List querylist,String querywf,
                               PaginationDTO page) throws AppException;

  /**
   * Query-time overload: paged, filtered by menu, condition list and voucher type.
   */
  public PaginationDTO findCtrl(int menuId, List queryList, int vchTypeId, PaginationDTO page) throws AppException;

  /**
   * Save/update-time overload: looks up by ctrl id and type and takes no page, so the returned
   * PaginationDTO comes entirely from the BO.
   */
  public PaginationDTO findCtrl(int ctrlid, int ctrltype) throws AppException;

  //统计下拉框数目，得到不同状态的凭证数目
  public HashMap findVouCount() throws AppException;

  /**
   * 保存预算凭证
   *
   * @param vouList List columns:vouDetail ---> ListVou List
   * @return List
   * @throws AppException
   */
  public List createVou(List vouList) throws
      AppException;

  /**
   * 审核预算凭证
   *
   * @param vouList List columns:ListVou List  *(NoFormset)
   * @return List
   * @throws AppException
   */
  public List auditVou(List vouList) throws AppException; 
 
  /**
   * The NoGl methods take and return the same List types as conveyVou, createVou, auditVou,
   * deleteVou and updateVou, but the implementation routes them to separate BO methods.
   */
  public List conveyVouNoGl(List vouList) throws AppException; 
  
  public List createVouNoGl(List vouList) throws
  AppException;
  
  public List auditVouNoGl(List vouList) throws AppException; 
  
  public List deleteVouNoGl(List vouList) throws AppException; 
  
  public List updateVouNoGl(List vouList) throws AppException;
  
  /**
   * 记账预算凭证
   *
   * @param vouList List columns:ListVou List  *(NoFormset)
   * @return List
   * @throws AppException
   */
  public List conveyVou(List vouList) throws
      AppException;

  public List deleteVou(List list) throws
      AppException;

  /**
   * 修改预算凭证
   *
   * @param vouList List columns:list  List
   * @return List
   * @throws AppException
   */
  public List updateVou(List vouList) throws
      AppException;

  /**
   * 查询转移用的拨款凭证
   *
   * @param vou SubVouDTO columns:billid
   * @return HashMap
   * @throws AppException
   */
  public HashMap findFromAndTobdgList(SubVouDTO vou) throws AppException;

  /**
   * 挂起凭证的工作流
   *
   * @param wfContextDTO idconcept, idinstance
   * @throws AppException
   */
  public void suspendVoucher(WfContextDTO wfContextDTO) throws AppException;

  /**
   * 激活凭证的工作流
   *
   * @param wfContextDTO idconcept, idinstance
   * @throws AppException
   */
  public void activateVoucher(WfContextDTO wfContextDTO) throws AppException;
 
  
  
}
