package gov.calridor.fasp;

import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.GlIncExpSumInfoDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLFlexCtrlDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service for vouchers and their control records, GL records and stat data. Most methods declare
 * AppException. getBcTypeDTO and getBcTypeList do not.
 */
public interface IBusinessCommand {

  /**
   * 保存一张凭证
   * 
   * 
   * @param billInfo
   *  
   */
  public List saveGLVoucher(VoucherDTO billInfo) throws AppException;

  /**
   * 删除一张凭证
   * 
   * @param billInfo
   */
  public void deleteGLVoucher(VoucherDTO billInfo) throws AppException;

  /**
   * Takes the new voucher first and the old one second, the reverse of IBCProcess.onAction and
   * afterAction. Swapping them still compiles, because both arguments are VoucherDTO.
   */
  public List doAction(VoucherDTO newBillInfo, VoucherDTO oldBillInfo) throws AppException;

  /**
   * Returns a single record for one account and control id, not a list.
   */
  public CtrlRecordDTO findCtrlRecord(int acctId, int ctrlId) throws AppException;

  /**
   * <PRE>
   * 供控制流程使用，查控制上下文信息。
   * 
   * 调用GLCtrlRuleDAO.findCtrlRecordsEx()。
   * </PRE>
   * 
   * @param acctId
   * @param condition
   * @param page
   * @param bindParams
   * @return
   * @throws AppException
   */
  public PaginationDTO findCtrlRecords(int acctId, String condition, PaginationDTO page,
      Collection bindParams) throws AppException;

  /**
   * Same query as the four-argument form, plus a bindOrders collection of the kind
   * findUniqueCtrlRecord also takes.
   */
  public PaginationDTO findCtrlRecords(int acctId, String condition, PaginationDTO page,
      Collection bindParams, Collection bindOrders) throws AppException;

  /**
   * <li>目的</li>
   * <p>
   * 查控制帐列表(使用数据范围权限).
   * </p>
   * 
   * <li>参考</li>
   * <p>
   * 使用GLCtrlRuleDAO.findCtrlRecord() .
   * </p>
   * 
   * @param acctId
   *          帐号ID
   * @param condition
   *          查询条件，以"AND"打头的子句。
   * @param pg
   *          分页查询
   * 
   * @return List
   */
  public List findCtrlRecordsByAccount(int acctId, String condition, PaginationDTO pg)
      throws AppException;

  /**
   * 根据控制帐ID查询控制帐列表。<br>
   * 目前只为取人员帐。
   * 
   * @param acctId
   * @param billId
   * @param ctrlTypeId
   * 
   * @return List 控制帐列表
   */
  public List findCtrlRecordsByAccountAndBillId(int acctId, int billId, int ctrlTypeId)
      throws AppException;

  /**
   * 根据控制帐ID查询控制帐列表。<br>
   * 目前只为取人员帐。
   * 
   * @param acctId
   * @param billIds
   * @param ctrlTypeId
   * 
   * @return List 控制帐列表
   */
  public List findCtrlRecordsByAccountAndBillIds(int acctId, String billIds, int ctrlTypeId)
      throws AppException;

  /**
   * <li>目的</li>
   * <p>
   * 根据账号Id,取得账号Id对应的控制帐列表.
   * </p>
   * 
   * <li>参考</li>
   * <p>
   * 使用GLCtrlRuleDAO.findCtrlRecord().
   * </p>
   * 
   * @param id
   * @param ctrlTypeId
   * @return List
   */
  public List findCtrlRecordsByBillId(int id, int ctrlTypeId) throws AppException;

  /**
   * 根据单据Ids,查询对应控制明细(返回的是某控类下的明细)<br>
   * 由某一张凭证查其相关控制帐
   * 
   * @param vchIds
   * @param ctrlTypeId
   * 
   * @return List 控制帐对象
   */
  public List findCtrlRecordsByBillIds(String vchIds, int ctrlTypeId) throws AppException;

  /**
   * <li>功能描述：
   * 通过控制类型ID查询所有控制帐列表
   * <li>参数： 
   * <p>
   * @param ctrlTypeId 控制类型ID
   * @param condition 查询条件。
   * @param page 分页查询
   * @return CtrlRecordsByCtrlType:PaginationDTO
   * @throws AppException 异常
   */
  public PaginationDTO findCtrlRecordsByCtrlType(int ctrlTypeId, String condition, PaginationDTO page)
      throws AppException;

  /**
   * <li>功能描述：
   * 查控制帐源代码列表(使用数据范围权限).
   * <p>
   * @param acctId 控制帐户ID
   * @param condition 查询条件。
   * @param ctrlTypeId 控制类型编号
   * @return List SourceCodesByAccount
   * @throws AppException 异常
   */
  public List findSourceCtrlRecordsByAccount(int acctId, int ctrlTypeId, String condition)
      throws AppException;

  /**
   * <li>功能描述：
   * 查控制帐源帐列表(使用数据范围权限).
   * <p>
   * @param ctrlId 控制帐户ID
   * @param condition 查询条件。
   * @return List SourceCodesByAccount
   * @throws AppException 异常
   */
  public List findSourceCtrlRecordsBySourceCtrl(int ctrlId, String condition) 
  throws AppException;

  /**
   * <li>
   * 功能描述</li>： <li>
   * 调用sql语句查询源帐户和目标帐户，并组成HashMap返回</li>
   * <p>
   * 
   * @param billId
   *          凭证ID
   * @return
   * @throws AppException
   *           异常
   */
  public List findSourceAndTargetCtrlRecord(int billId) throws AppException;

  /**
   * <li>
   * 功能描述：</li> <li>
   * HashMap</li>
   * <p>
   * 
   * @param billId
   *          凭证ID
   * @param ctrlTypeId
   *          控制类别ID
   * @return
   * @throws AppException
   *           异常
   */
  public Map findSourceAndTargetCtrlRecord(int billId, int ctrlTypeId) throws AppException;

  /**
   * 更新指定的控制帐信息。
   * 
   * @param ctrlRecord
   * @throws AppException
   */
  public CtrlRecordDTO updateCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException;

  /**
   * 更新指定的控制帐信息。
   * 
   * @param billInfo
   * @throws AppException
   */
  public CtrlRecordDTO updateCtrlRecord(VoucherDTO billInfo) throws AppException;

  /**
   * 查询子控制帐列表。
   * 
   * @param acctId
   *          账号ID
   * @param ctrlId
   *          子控制帐的控制帐ID
   * @return 子控制帐列表
   * @throws AppException
   *           异常
   */
  public List findSubCtrlRecords(int acctId, int ctrlId) throws AppException;

  /**
   * <li>功能描述：
   * 查控制帐目标账列表(使用数据范围权限).
   * <p>
   * @param acctId 控制帐户ID
   * @param condition 查询条件。
   * @param ctrlTypeId 控制类型编号
   * @return List 目标账列表
   * @throws AppException 异常
   */
  public List findTargetCtrlRecordsByAccount(int acctId, int ctrlTypeId, String condition)
      throws AppException;

  /**
   * 通过acctid得到对应的控制类别
   * 
   * @param acctId
   * @return ctrlType
   * @throws AppException
   *           异常
   */
  public CtrlTypeDTO findCtrlTypeByAcctId(int acctId) throws AppException;

  /**
   * 获取指定控制类别
   * 
   * @param codeAlias
   *          编码别名
   * @return 控制类别
   */
  public CtrlTypeDTO findCtrlTypeByCodeAlias(String codeAlias) throws AppException;

  /**
   * Takes the same acctId, condition, page and bindParams as findCtrlRecords, and returns the
   * filled page, unlike findFlexCtrl, which returns nothing.
   */
  public PaginationDTO findFlexCtrlRecords(int acctId, String condition, PaginationDTO pg,
      Collection bindParams) throws AppException;

  /**
   * 查询自定义控制的控制账。
   * 
   * @param condition
   * @param page
   */
  public void findFlexCtrl(String condition, PaginationDTO page) throws AppException;

  /**
   * <li>
   * 功能描述</li>：
   * <p>
   * 查指定组的所有控制帐
   * 
   * @param groupId
   * @return
   * @throws AppException
   */
  public List findCtrlRecordByGroupId(int groupId) throws AppException;

  /**
   * <li>
   * 功能描述</li>：
   * <p>
   * 查Stat明细
   * 
   * @param statId
   * @param acctId
   * @return
   * @throws AppException
   */
  public GLStatDataDTO findFlexCtrlDetail(int statId, int acctId) throws AppException;

  /**
   * <li>
   * 功能描述</li> ：
   * <p>
   * 根据规则找自定义控制帐
   * 
   * @param billInfo
   * @return
   * @throws AppException
   */
  public List findFlexCtrlByRule(VoucherDTO billInfo) throws AppException;

  /**
   * <li>
   * 功能描述</li> ：
   * <p>
   * 根据规则找自定义记录
   * 
   * @param billInfo
   * @return
   * @throws AppException
   */
  public List findStatDataByRule(VoucherDTO billInfo) throws AppException;

  /**
   * 查询指定凭证的总账记录项列表
   * 
   * @param acctId
   * @param billId
   * @return List
   */
  public List findGlRecordByBillId(int acctId, int billId) throws AppException;

  /**
   * <li>
   * 功能描述</li>：
   * <p>
   * 查询指定凭证的总账记录项列表
   * 
   * @param acctId
   * @param billIds
   * @return
   */
  public List findGlRecordByBillIds(int acctId, String billIds) throws AppException;

  /**
   * <li>
   * 查询源帐列表</li>
   * <p>
   * 
   * @param acctId
   *          核算单位ID
   * @param vchTypeId
   *          目标帐凭证类别ID
   * @param condition
   *          查询条件
   * @return 总账对象帐列表
   * @throws AppException
   */
  public List findSourceGlRecordsByVchType(int acctId, int vchTypeId, String condition)
      throws AppException;

  /**
   * <li>
   * 查询目标帐列表</li>
   * <p>
   * 
   * @param acctId
   *          核算单位ID
   * @param vchTypeId
   *          总账对象凭证类别ID
   * @param condition
   *          查询条件
   * @return 源帐总账对象列表
   * @throws AppException
   */
  public List findTargetGlRecordsByVchType(int acctId, int vchTypeId, String condition)
      throws AppException;

  /**
   * <li>
   * 查询源凭证</li>
   * <p>
   * 
   * @param billId
   *          凭证ID
   * @param condition
   *          查询条件
   * @param isSourceRec
   *          是否为源记录
   * @return 凭证列表
   * @throws AppException
   */
  public List findSourceVoucher(int acctId, int billId, String condition, boolean isSourceRec)
      throws AppException;

  /**
   * <li>
   * 查询目标凭证</li>
   * <p>
   * 
   * @param billId
   *          凭证ID
   * @param condition
   *          查询条件
   * @param isSourceRec
   *          是否为源记录
   * @return 凭证列表
   * @throws AppException
   *           异常
   */
  public List findTargetVoucher(int acctId, int billId, String condition, boolean isSourceRec)
      throws AppException;

  /**
   * <li>
   * 功能描述</li>： <li>
   * 根据指定的bctypeId分页查询自定义明细</li>
   * <p>
   * 
   * @param bctypeId
   * @param condition
   * @param pg
   * @return
   * @throws AppException
   */
  public PaginationDTO findStatDataByBctype(int bctypeId, String condition, PaginationDTO pg)
      throws AppException;

  /**
   * 根据ID和类型查询自定义明细
   * 
   * @param statID
   * @param statType
   * @return
   * @throws AppException
   */
  public GLStatDataDTO findStatDataByIdAndType(int statID, int statType) throws AppException;

  /**
   * <li>
   * 功能描述</li>：
   * <p>
   * 根据指定的bctypeId分页查询自定义明细（DataRight）
   * 
   * @param acctId
   * @param bctypeId
   * @param condition
   * @param pg
   * @return
   * @throws AppException
   */
  public PaginationDTO findStatDataByBctype(int acctId, int bctypeId, int statType, String condition,
      PaginationDTO pg) throws AppException;

  /**
   * <li>
   * 功能描述</li> ：
   * <p>
   * 根据指定的statId查询当前状态
   * 
   * @param acctId
   * @param statType
   * @return
   * @throws AppException
   */
  public List findStatDataByCtrlId(int acctId, int controlstatus, int statType, int statId)
      throws AppException;

  /**
   * <li>
   * 功能描述</li>：
   * <p>
   * 锁定指定的自定义控制帐
   * 
   * @param stateType
   * @param statId
   * @throws AppException
   */
  public void lock(int stateType, int statId) throws AppException;

  /**
   * <li>
   * 功能描述</li>：
   * <p>
   * 解锁指定的自定义控制帐
   * 
   * @param stateType
   * @param statId
   * @throws AppException
   */
  public void unlock(int stateType, int statId) throws AppException;

  /**
   * <li>
   * 功能描述</li> ：
   * <p>
   * 多条查询返回一条。当条件有多条时，取最大的一条。
   * 
   * @param acctId
   * @param condition
   * @param bindParams
   * @param bindOrders
   * @return
   * @throws AppException
   */
  public GLFlexCtrlDTO findUniqueCtrlRecord(int acctId, String condition, Collection bindParams,
      Collection bindOrders) throws AppException;

  /**
   * Neither this method nor getBcTypeList declares AppException.
   */
  public BctypeDTO getBcTypeDTO(int bctypeid);

  public List getBcTypeList(String operationtype);

  public GlIncExpSumInfoDTO findIncExpenseSum(VoucherDTO billInfo) throws AppException;
  /**
   * 通过凭证信息，规则；匹配符合条件的控制帐信息。
   * @param acctId
   * @param condition
   * @param billInfo
   * @param ManagerId
   * @param page
   * @return PaginationDTO
   * @throws AppException
   */
  public PaginationDTO findMatchedCtrlRecord(int acctId, String condition, VoucherDTO billInfo,
      int ManagerId, PaginationDTO page) throws AppException;
  
  /**
   * 将一定的数量均分到传入参数公式里
   * 
   * @param duplicateList:
   *          出入的Map的参数，里面包含计算公式，比率。
   * @param dividerAMT:
   *          要分摊的总数量。
   * @param scale：保留的精度。
   * @return 返回一个分摊后的结果
   */
  public HashMap divideRule(List duplicateList, BigDecimal dividerAMT, int scale)
      throws AppException;
  
}
