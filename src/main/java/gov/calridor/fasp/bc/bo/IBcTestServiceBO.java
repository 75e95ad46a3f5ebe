/*
 * Declares the operations of a business object and the four collaborators it is given through
 * setters. Several operations come in two overloads: one takes a raw List, and one takes a single
 * TestDataDTO. Every method except the setters declares AppException.
 */
package gov.calridor.fasp.bc.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.bc.dao.IBusinessDAO;
import gov.calridor.fasp.bc.dto.ParamDTO;
import gov.calridor.fasp.bc.dto.TestDataDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.gl.IGLService4FM;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Collection;
import java.util.List;

public interface IBcTestServiceBO {
  public List getBcTypeList(String plusSQL) throws AppException;


  /**
   * The List overload returns a List, while the single-DTO overload below returns nothing.
   */
  public List saveGLVoucher(List testdatalist) throws AppException;

  public void saveGLVoucher(TestDataDTO testdataDTO) throws AppException;

  public List doAction(List testdatalist) throws AppException;
  
  /**
   * Unlike the List form, this overload also takes an isModified flag from the caller.
   */
  public void doAction(TestDataDTO testdataDTO,boolean isModified) throws AppException;

  public void deleteGLVoucher(List testdatalist) throws AppException;

  public void deleteGLVoucher(TestDataDTO testdataDTO) throws AppException;

  public CtrlRecordDTO getCtrlRecord(int ctrlId, int ctrlTypeId)
      throws AppException;

  /**
   * sqlColl is a raw Collection, so the compiler does not check its element types.
   */
  public PaginationDTO getCtrlRecords(int bcTypeId, String plusSQL,
      PaginationDTO page, Collection sqlColl) throws AppException;

  public List findVoucherAndVchSub(int billid, String sFilter)
      throws AppException;

  public List findAccountnode() throws AppException;

  public List findCtrllevel() throws AppException;

  public List findTestData(String sql) throws AppException;
  
  public List loadTestData(ParamDTO paramDto) throws AppException;
  
  public List updateTestDataAuto(List bdgList) throws AppException;
  
  public List updateTestData(List bdgList)throws AppException;
  

  /**
   * lock and unlock take the same (ctrlId, bcTypeId) pair of ids.
   */
  public void lock(int ctrlId, int bcTypeId) throws AppException;

  public void unlock(int ctrlId, int bcTypeId) throws AppException;

  public void setParameters(List testDataList, boolean calAcctSysType)
      throws AppException;
  
  
  /**
   * These setters are the only members that do not declare AppException.
   */
  public void setBcService(IBcService bcService);
  public void setBusinessDAO(IBusinessDAO businessDAO);

  public void setGlService4FM(IGLService4FM glService4FM);

  public void setDicService(IDictionaryService dicService);
  
 

  
  public List findTableData(String tableName)throws AppException;
}
