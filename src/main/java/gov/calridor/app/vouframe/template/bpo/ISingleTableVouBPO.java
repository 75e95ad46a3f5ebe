package gov.calridor.app.vouframe.template.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * SingleTableVouBPO forwards every method to SingleTableVouBO and computes only findVouNum itself,
 * as the size of the result list from a findVou call with allflag 1.
 */
public interface ISingleTableVouBPO {

  /**
   * 单表凭证查询
   *
   * @param querylist List columns:queryCondition List
   * @param menuid int columns:doctypeid
   * @param wfquery String columns:condition
   * @param page PaginationDTO
   * @return PaginationDTO
   * @throws AppException
   */

  public PaginationDTO findVou(int menuid, List querylist,
                               String wfquery, PaginationDTO page) throws AppException;
  
  //查询凭证总数
  public int findVouNum(int menuid, List querylist,
  String wfquery) throws AppException;
  
  /**
    * 参照查询（查询时使用）
    *
    * @param menuId int
    * @param vchTypeId int
    * @param page PaginationDTO
    * @return PaginationDTO
    * @throws AppException
    */
   public PaginationDTO findCtrl(int menuId, List queryList,
                                 int vchTypeId, PaginationDTO page) throws
           AppException;

  /**
   * 预算凭证保存
   *
   * @param vouList List columns:List（ListSingleTableVouDTO）
   * @return List
   * @throws AppException
   */
  public List createVou(List vouList) throws
      AppException;
  
	
  /**
   * 审核预算凭证
   *
   * @param vouList List columns:ListVou List  *(no formset)
   * @return List
   * @throws AppException
   */
  public List auditVou(List vouList) throws AppException;

  /**
   * Returns a List like the other write methods; SingleTableVouBPO passes back whatever the BO
   * returns, without checking it.
   */
  public List deleteVou(List list) throws AppException;

  /**
   * 记账预算凭证
   *
   * @param vouList List columns:ListVou List  *(NoFormset)
   * @return List
   * @throws AppException
   */
  public List conveyVou(List vouList) throws AppException;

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
