package gov.calridor.fasp.gl.service.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.PerformanceTest;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrltype.bo.ControlColumnBO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.bo.GLControlBO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ControlBPO extends CommonBPO implements ICtrlService {
  private GLControlBO controlBO;
  private ControlColumnBO ctrlColumnBO;

  public ControlBPO() {
  }

  //关系维护接口

  /**
   * @return 返回控制类型列表
   */
  public List getEnabledCtrlTypes() {
    return controlBO.getCtrlTypeBO().getEnabledControlTypes();
  }

  /**
   * 获取控制类型信息
   * @param acctID
   * @return 控制类型信息
   */
  public CtrlTypeDTO getCtrlType(int acctID) {
    return controlBO.getCtrlTypeBO().getCtrlType(acctID);
  }

  /**
   * 获取受控对象会计科目
   * @param ctrlTypeId
   * @return 受控对象会计科目列表
   */
  public List getCtrlAccounts(int ctrlTypeId) {
    return controlBO.getCtrlAccountBO().getCtrlAccounts(ctrlTypeId);
  }

  /**
   * 获取受控对象会计科目
   * @param id
   * @return 受控对象会计科目
   */
  public CtrlAccountDTO findCtrlAccountById(int id) {
    return controlBO.getCtrlAccountBO().findCtrlAccountById(id);
  }

  /**
   * 获取受控对象会计科目
   * @param acctid
   * @return 受控对象会计科目
   */
  public CtrlAccountDTO findCtrlAccountByAcctid(int acctid) {
    return controlBO.getCtrlAccountBO().findCtrlAccountByAcctid(acctid);
  }

  /**
   * 获取控制数据对象信息
   * @param ctrlId
   * @param ctrlTypeID
   * @param lock
   * @return 控制数据对象信息
   * @throws AppException
   */
  public CtrlRecordDTO getCtrlRecord(int ctrlId, int ctrlTypeID, boolean lock) throws
  AppException {
	  CtrlRecordDTO oCtrlRecordDTO = null;
	    if(PerformanceTest.Debug_PerfTest>0) {
	    	long start=System.currentTimeMillis();
	    	oCtrlRecordDTO=controlBO.getCtrlRecord(ctrlId, ctrlTypeID, lock);
	    	long exceTime=(System.currentTimeMillis()-start);
	    	PerformanceTest.exceGlTime+=exceTime;
	    	if(PerformanceTest.Debug_PerfTest==2) {
	    		System.out.println(">>>>>>总帐处理：ControlBPO.getCtrlRecord查询单条控制表记录="+PerformanceTest.exceGlTime+"(毫秒)");
	    	}
	    }
	    else {
	    	oCtrlRecordDTO=controlBO.getCtrlRecord(ctrlId, ctrlTypeID, lock);
	    }
        return oCtrlRecordDTO;
  }

  /**
   * 获取查询控制数据列表
   * @param ctrlTypeID
   * @param sFilter
   * @param page
   * @param sqlColl
   * @return 查询控制数据列表
   * @throws AppException
   */
  public PaginationDTO getCtrlRecords(int ctrlTypeID, String sFilter,
                                      PaginationDTO page, Collection sqlColl) throws
      AppException {
    return getCtrlRecords(ctrlTypeID, sFilter, page, sqlColl, "");
  }

  public PaginationDTO getCtrlRecords(int ctrlTypeID, String sFilter,
                                      PaginationDTO page, Collection sqlColl, String orderSQL) throws
      AppException {
	  PaginationDTO oPaginationDTO = null;
	    if(PerformanceTest.Debug_PerfTest>0) {
	    	long start=System.currentTimeMillis();
	    	oPaginationDTO=controlBO.getCtrlRecords(ctrlTypeID, sFilter, page, sqlColl, orderSQL);
	    	long exceTime=(System.currentTimeMillis()-start);
	    	PerformanceTest.exceGlTime+=exceTime;
	    	if(PerformanceTest.Debug_PerfTest==2) {
	    		System.out.println(">>>>>>总帐处理：ControlBPO.getCtrlRecords查询批量控制表记录="+PerformanceTest.exceGlTime+"(毫秒)");
	    	}
	    }
	    else {
	    	oPaginationDTO=controlBO.getCtrlRecords(ctrlTypeID, sFilter, page, sqlColl, orderSQL);
	    }
    return oPaginationDTO;
  }

  /**
   * 获取当前预算控制对象关联的明细反馈控制数据
   * @param ctrlId
   * @param account
   * @param plusSQL
   * @return 当前预算控制对象关联的明细反馈控制数据
   */
  public List findTargetCtrlRecordsByAccount(int ctrlId, int account,
                                             String plusSQL) throws AppException {
    return controlBO.findTargetCtrlRecordsByAccount(ctrlId, account, plusSQL);
  }

  /**
   * 获取当前实际控制对象关联的预算控制数据
   * @param ctrlId
   * @param account
   * @param plusSQL
   * @return 当前实际控制对象关联的预算控制数据
   */
  public List findSourceCtrlRecordsByAccount(int ctrlId, int account,
                                             String plusSQL) throws AppException {
    return controlBO.findSourceCtrlRecordsByAccount(ctrlId, account, plusSQL);
  }

  /**
   * 获取当前受控对象关联的来源受控对象数据
   * @param ctrlId
   * @param plusSQL
   * @return 当前受控对象关联的来源受控对象数据
   */
  public List findSourceCtrlRecordsBySourceCtrl(int ctrlId, String plusSQL) throws
      AppException {
    return controlBO.findSourceCtrlRecordsBySourceCtrl(ctrlId, plusSQL);
  }

  /**
   * 获取当前预算控制对象的明细反馈GL记录
   * @param ctrlId
   * @param vchtypeid
   * @param plusSQL
   * @return 当前预算控制对象的明细反馈GL记录
   */
  public List findTargetGlRecordsByVchType(int ctrlId, int vchtypeid,
                                           String plusSQL) throws AppException {
    return controlBO.findTargetGlRecordsByVchType(ctrlId, vchtypeid, plusSQL);
  }

  /**
   * 获取当前实际控制的的预算GL记录
   * @param ctrlId
   * @param vchtypeid
   * @param plusSQL
   * @return 当前实际控制的的预算GL记录
   */
  public List findSourceGlRecordsByVchType(int ctrlId, int vchtypeid,
                                           String plusSQL) throws AppException {
    return controlBO.findSourceGlRecordsByVchType(ctrlId, vchtypeid, plusSQL);
  }

  /**
   * 获取记录本身，以及本身的来源记录
   * @param ctrlId
   * @return 记录本身，以及本身的来源记录
   */
  public List findSourceAndTargetCtrlRecord(int ctrlId) throws AppException {
    return controlBO.findSourceAndTargetCtrlRecord(ctrlId);
  }

  /**
   * 获取记录本身，以及本身的父记录
   * @param ctrlId
   * @param ctrlTypeId
   * @return 记录本身，以及本身的父记录
   */
  public Map findSourceAndTargetCtrlRecord(int ctrlId, int ctrlTypeId) throws
      AppException {
    return controlBO.findSourceAndTargetCtrlRecord(ctrlId, ctrlTypeId);
  }

  /**
   * 更新控制数据的单元参数，并重新计算所有未利用预算余额
   * @param ctrlRecord
   * @return 更新控制数据的单元参数，并重新计算所有未利用预算余额 CtrlRecordDTO
   * @throws AppException
   */
  public CtrlRecordDTO updateCtrlRecordElement(CtrlRecordDTO ctrlRecord) throws
      AppException {
    return controlBO.updateCtrlRecordElement(ctrlRecord);
  }

  /**
   * 更新控制数据记录
   * @param ctrlRecord
   * @throws AppException
   */
  public void updateCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException {
    controlBO.updateCtrlRecord(ctrlRecord);
  }

  /**
   * 获取控制表可用的字段列表
   * @return 控制表可用的字段列表
   */
  public List getGLColumns() {
    return ctrlColumnBO.findEnabledGLColumns();
  }

  /**
   * 获取控制表字段的字典编码数据，以字典子项为键值
   * @return 控制表字段的字典编码数据，以字典子项为键值
   */
  public Map findGLColumnsMapElementKey() {
    return ctrlColumnBO.findGLColumnsMapElementKey();
  }

  /**
   * 获取控制表字段的字典编码数据，以字段编码为键值
   * @return 控制表字段的字典编码数据，以字段编码为键值
   */
  public Map findGLColumnsMapColumnKey() throws AppException {
    return ctrlColumnBO.findGLColumnsMapColumnKey();
  }

  /**
   * 获取当前预算余额对象所有子预算余额对象
   * @param ctrlId
   * @param subAcctId
   * @return 当前预算余额对象所有子预算余额对象
   * @throws AppException
   */
  public List findSubRecords(int ctrlId, int subAcctId) throws AppException {
    return controlBO.findSubRecords(ctrlId, subAcctId);
  }

  /**
   * 根据查询条件获取CK控制记录分页清单
   * @param ctrlTypeID
   * @param plusSQL
   * @param page
   * @param matchColl
   * @param sqlColl
   * @return 根据查询条件获取CK控制记录分页清单
   */
  public PaginationDTO findCtrlRecords(int ctrlTypeID, String plusSQL,
                                       PaginationDTO page, Collection matchColl,
                                       Collection sqlColl) throws AppException {
    return findCtrlRecords(ctrlTypeID, plusSQL, page, matchColl, sqlColl, "");
  }

  /**
   * 根据查询条件获取CK控制记录分页清单，可设置排序条件
   * @param ctrlTypeID
   * @param plusSQL
   * @param page
   * @param matchColl
   * @param sqlColl
   * @param orderSQL
   * @return 控制记录分页清单
   * @throws AppException
   */
  public PaginationDTO findCtrlRecords(int ctrlTypeID, String plusSQL,
                                       PaginationDTO page, Collection matchColl,
                                       Collection sqlColl, String orderSQL) throws
      AppException {
    return controlBO.findCtrlRecords(ctrlTypeID, plusSQL, page, matchColl,
                                     sqlColl, orderSQL);
  }

  /**
   * 根据查询条件获取CK控制记录ID列表
   * @param ctrlTypeID
   * @param plusSQL
   * @param matchColl
   * @return 根据查询条件获取CK控制记录ID列表
   */
  public List findCtrlRecordIDs(int ctrlTypeID, String plusSQL,
                                Collection matchColl) throws AppException {
    return controlBO.findCtrlRecordIDs(ctrlTypeID, plusSQL, matchColl);
  }

  /**
   * 预算资金调整查询
   * @param bcTypeDTO
   * @param plusSQL
   * @param page
   * @param matchColl
   * @param sqlColl
   * @return 预算资金调整查询
   */
  public PaginationDTO findCtrlRecordsByBctype(BctypeDTO bcTypeDTO,
                                               String plusSQL,
                                               PaginationDTO page,
                                               Collection matchColl,
                                               Collection sqlColl) throws
      AppException {
    return controlBO.findCtrlRecordsByBctype(bcTypeDTO, plusSQL, page,
                                             matchColl, sqlColl);
  }

  /**
   * 将统计结果更新到控制表，批量查询数据
   * @param tableName
   * @param hisVchTable
   * @param hisRecTable
   * @param currentMonth
   * @param toMonth
   * @param plusSQL
   * @param page
   * @throws AppException
   */
  public void findStatDataOfCurMonth(String tableName, String hisVchTable,
                                     String hisRecTable, int currentMonth,
                                     int toMonth,
                                     String plusSQL,
                                     PaginationDTO page) throws AppException {
    controlBO.findStatDataOfCurMonth(tableName, hisVchTable, hisRecTable,
                                     currentMonth, toMonth, plusSQL, page);
  }

  public List findStatDataOfCurMonth(int ctrlId, String tableName, String hisVchTable,String hisRecTable,int currentMonth, int toMonth) throws AppException {
    return controlBO.findStatDataOfCurMonth(ctrlId,tableName, hisVchTable, hisRecTable, currentMonth,toMonth);
  }

  /**
   * 获取关联的控制对象
   * @param ctrlRecordDTO
   * @param ctrlType
   */
  public void findCtrlRelationRecord(CtrlRecordDTO ctrlRecordDTO,
                                     CtrlTypeDTO ctrlType) {
    controlBO.findCtrlRelationRecord(ctrlRecordDTO, ctrlType);
  }

  /**
   * 获取匹配的控制对象
   */
  public CtrlRecordDTO findMatchCtrlRecord(int acctid,BaseDTO baseObj) throws
      AppException {
    return controlBO.findMatchCtrlRecord(acctid,baseObj);
  }

  /**
   * @param ctrlColumnBO
   */
  public void setCtrlColumnBO(ControlColumnBO ctrlColumnBO) {
    this.ctrlColumnBO = ctrlColumnBO;
  }

  /**
   * @param controlBO
   */
  public void setControlBO(GLControlBO controlBO) {
    this.controlBO = controlBO;
  }

  /**
   * 根据控制类型ID获取控制类型
   * @param ctrltypeid
   * @return 根据控制类型ID获取控制类型 CtrlTypeDTO
   * @throws AppException
   */
  public CtrlTypeDTO findCtrltypeByID(int ctrltypeid) throws AppException {
    CtrlTypeDTO ctrltype = controlBO.getCtrlTypeBO().findCtrlTypeByCtrlTypeID(
        ctrltypeid);
    return ctrltype;
  }

  /**
   * 查询分解表下属条目
   */
  public List findSubCtrlRecordBySuperId(int iSuperId) throws AppException {
    return controlBO.findSubCtrlRecordBySuperId(iSuperId);
  }

  public List findCtrlRelationBySuperId(int superid, CtrlTypeDTO ctrlType) {
    return controlBO.findCtrlRelationBySuperId(superid, ctrlType);
  }
  
  public Map findCtrlRecordMap(Collection ctrlIds, int ctrlTypeId) {
    return controlBO.findCtrlRecordMap(ctrlIds,ctrlTypeId);
  }

}
