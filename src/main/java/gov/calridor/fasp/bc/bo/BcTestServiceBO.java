/*
 * Business layer behind the test service. It prepares test-data rows for posting: it swaps their
 * account-node and control-level items for full dictionary entries, turns the isto/isfrom ints
 * into booleans and, when a row draws on a control record, copies that record's account-system
 * type. Prepared rows go to the bus service one by one or, when any row has a positive groupid,
 * merged under one header voucher whose details are the grouped rows. Both dictionaries are
 * reloaded on each batch call into local maps keyed by item id text. Queries, locks and table
 * updates pass straight to the injected collaborators, which the setters must fill before any
 * call.
 */
package gov.calridor.fasp.bc.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.bctype.dto.BcDatasourceDTO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.bc.dao.IBusinessDAO;
import gov.calridor.fasp.bc.dto.ParamDTO;
import gov.calridor.fasp.bc.dto.TestDataDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.gl.IGLService4FM;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BcTestServiceBO implements IBcTestServiceBO {
  /**
   * The collaborators are package-private and start null; only the setters at the end of the class
   * fill them, and every service method dereferences at least one of them.
   */
  IBcService bcService;

  IGLService4FM glService4FM;

  IDictionaryService dicService;

  IBusinessDAO businessDAO;

  BctypeBO bcTypeBO;

  /**
   * @param plusSQL
   *          String
   */
  public List getBcTypeList(String plusSQL) throws AppException {

    // plusSQL is handed on unchanged to the type lookup.
    return bcTypeBO.getBcTypeList(plusSQL);
  }

  /**
   * Normalises every row, then posts either each row separately or one merged voucher. It returns
   * the same list with its rows changed in place. The list must be non-empty, because the first
   * row is read with get(0) even when nothing is grouped.
   */
  public List saveGLVoucher(List testdatalist) throws AppException {
    long start = System.currentTimeMillis();
    List biglist = new ArrayList();
    TestDataDTO tempDTO = new TestDataDTO();
    VoucherDTO voucherDTO = null;
    TestDataDTO testdataDTO = null;
    // Both dictionaries are read once per call; each lookup method throws if its dictionary is not
    // configured.
    Map acctNodeMap = this.getAcctNode();//取参数表中的记账节点数据字典
    Map ctrlLevelMap = this.getCtrlLevel();//取参数表中的控制级次数据字典
    Iterator it = testdatalist.iterator();
    while (it.hasNext()) {
      testdataDTO = (TestDataDTO) it.next();
      // The account-node lookup reads the row's current accountnode item id, so a row without an
      // accountnode fails here.
      setAcctNode(testdataDTO, acctNodeMap);
      setCtrlLevel(testdataDTO, ctrlLevelMap);
      testdataDTO.setTo(testdataDTO.getIsto() == 0 ? false : true);
      testdataDTO.setFrom(testdataDTO.getIsfrom() == 0 ? false : true);
      testdataDTO.setFromctrlid(testdataDTO.getFromctrlid());
      // A positive fromctrlid means the row draws on an existing control record, whose
      // account-system type is copied. Otherwise the bus service computes the type for a one-row
      // list, with -1 as its second argument.
      if (testdataDTO.getFromctrlid() > 0) {
        BctypeDTO bctypeDTO = bcTypeBO.findBcTypeDTO(testdataDTO.getBctypeid());
        if (bctypeDTO.getCtrl() == null) {
          throw new AppException("30022");//参数表的预算控制类型未设置
        }
        CtrlRecordDTO ctrlRecord = bcService.findCtrlRecord(
            testdataDTO.getFromctrlid(), bctypeDTO.getCtrl().getCtrltypeid());
        // A missing control record for this id and control type ends the whole batch with 30003.
        // Rows already normalised keep their changes.
        if (ctrlRecord == null) {
          throw new AppException("30003");
        }
        testdataDTO.setAcctsystype(ctrlRecord.getAcctsystype());
      } else {
        List temp = new ArrayList();
        temp.add(testdataDTO);
        bcService.getAcctsystype(temp, -1);
      }
    }
    // Grouping only tests groupid > 0, not equality. Rows with groupids 5 and 7 therefore land in
    // the same merged voucher.
    it = testdatalist.iterator();
    while (it.hasNext()) {
      testdataDTO = (TestDataDTO) it.next();
      if (testdataDTO.getGroupid() > 0) {
        biglist.add(testdataDTO);
      }
    }
    // The header is copied from the first row of the whole list, whether or not that row is
    // grouped.
    DTOUtil.copyObject((TestDataDTO) testdatalist.get(0), tempDTO);
    // With no grouped rows, each row is saved on its own.
    if (biglist.size() <= 0) {
      it = testdatalist.iterator();
      while (it.hasNext()) {
        voucherDTO = (VoucherDTO) it.next();
        bcService.saveGLVoucher(voucherDTO);
      }
    } else {

      // TestDataDTO is assigned to a VoucherDTO variable here, so it is a VoucherDTO subtype. The
      // header's from/to flags are cleared and its details are only the grouped rows. Rows with
      // groupid 0 or less are not saved in this branch.
      voucherDTO = tempDTO;
      voucherDTO.setFrom(false);
      voucherDTO.setTo(false);
      voucherDTO.setDetails(biglist);
      bcService.saveGLVoucher(voucherDTO);
    }
    // Prints the elapsed milliseconds to stdout.
    System.out.println(System.currentTimeMillis() - start);
    return testdatalist;
  }

  public void saveGLVoucher(TestDataDTO testdataDTO) throws AppException {
    bcService.saveGLVoucher(testdataDTO);
  }

  /**
   * Applies the same normalisation as saveGLVoucher without saving anything. When calAcctSysType
   * is false, only the dictionary items and from/to flags change.
   */
  public void setParameters(List testDataList, boolean calAcctSysType)
      throws AppException {
    TestDataDTO testdataDTO = null;
    Map acctNodeMap = this.getAcctNode();
    Map ctrlLevelMap = this.getCtrlLevel();
    List temp = new ArrayList();
    Iterator it = testDataList.iterator();
    while (it.hasNext()) {
      testdataDTO = (TestDataDTO) it.next();
      setAcctNode(testdataDTO, acctNodeMap);
      setCtrlLevel(testdataDTO, ctrlLevelMap);
      testdataDTO.setTo(testdataDTO.getIsto() == 0 ? false : true);
      testdataDTO.setFrom(testdataDTO.getIsfrom() == 0 ? false : true);
      testdataDTO.setFromctrlid(testdataDTO.getFromctrlid());
      if (calAcctSysType) {
        if (testdataDTO.getFromctrlid() > 0) {
          BctypeDTO bctypeDTO = bcTypeBO.findBcTypeDTO(testdataDTO
              .getBctypeid());
          if (bctypeDTO.getCtrl() == null) {
            throw new AppException("30022");//参数表的预算控制类型未设置
          }
          CtrlRecordDTO ctrlRecord = bcService.findCtrlRecord(testdataDTO
              .getFromctrlid(), bctypeDTO.getCtrl().getCtrltypeid());
          if (ctrlRecord == null) {
            throw new AppException("30003");
          }
          // The batch type must list a datasource whose control account id equals the record's
          // account. Example: control 88 on account 1001, while the type's datasources reference
          // only 1002, throws 30028 with m set to the type name and n set to "88".
          boolean acctFlag = false;
          Iterator dit = bctypeDTO.getDatasourcelist().iterator();
          while (dit.hasNext()) {
            BcDatasourceDTO dsDTO = (BcDatasourceDTO) dit.next();
            if (dsDTO.getCtrlaccount().getAccount().getAcctid() == ctrlRecord
                .getAccount()) {
              acctFlag = true;
            }
          }
          if (!acctFlag) {
            HashMap map = new HashMap();
            map.put("m", bctypeDTO.getName());
            map.put("n", new StringBuffer(String.valueOf(testdataDTO
                .getFromctrlid())).toString());
            throw new AppException("30028", map, "");
          }
          testdataDTO.setAcctsystype(ctrlRecord.getAcctsystype());
          continue;
        } else {
          temp.add(testdataDTO);
          // A row without a control record gets account-system type 3 here, instead of asking the
          // bus service as saveGLVoucher does.
          testdataDTO.setAcctsystype(3);
        }
      }
    }
  }

  /**
   * Looks up the level by the decimal text of ctrllevelid. An id that is absent from the
   * dictionary sets the control level to null without error.
   */
  private void setCtrlLevel(TestDataDTO testdataDTO, Map ctrlLevelMap)
      throws AppException {
    EnumItemDTO ctrlElementDTO = (EnumItemDTO) ctrlLevelMap
        .get(new StringBuffer(String.valueOf(testdataDTO.getCtrllevelid()))
            .toString());
    testdataDTO.setCtrlLevel(ctrlElementDTO);
  }

  /**
   * A null dictionary list throws. An empty list gives an empty map, so every later lookup yields
   * null. With duplicate item ids, the later item wins.
   */
  private Map getCtrlLevel() throws AppException {
    List ctrlLevelList = findCtrllevel();
    if (ctrlLevelList == null) {
      throw new AppException("0", "数据字典控制级次未设置", "");
    }
    EnumItemDTO edto = null;
    Map ctrlLevelMap = new HashMap();
    Iterator it = ctrlLevelList.iterator();
    while (it.hasNext()) {
      edto = (EnumItemDTO) it.next();
      ctrlLevelMap.put(new StringBuffer(String.valueOf(edto.getItemid()))
          .toString(), edto);
    }
    return ctrlLevelMap;
  }

  /**
   * The row must already carry an accountnode item. Only that item's id is read, and the item is
   * replaced by the dictionary entry, or by null if the id is unknown.
   */
  private void setAcctNode(TestDataDTO testdataDTO, Map acctNodeMap)
      throws AppException {
    EnumItemDTO enumDTO = (EnumItemDTO) acctNodeMap.get(new StringBuffer(
        String.valueOf(testdataDTO.getAccountnode().getItemid())).toString());
    testdataDTO.setAccountnode(enumDTO);
  }

  /**
   * 取记账节点数据字典，按itemid建立索引；字典未设置时抛出AppException
   */
  private Map getAcctNode() throws AppException {
    List acctNodeList = findAccountnode();
    if (acctNodeList == null) {
      throw new AppException("0", "数据字典记账节点未设置", "");
    }
    EnumItemDTO edto = null;
    Map acctNodeMap = new HashMap();
    Iterator it = acctNodeList.iterator();
    while (it.hasNext()) {
      edto = (EnumItemDTO) it.next();
      // Keys are String.valueOf of the item id, the same form setAcctNode builds, so id 3 is
      // stored and found under "3".
      acctNodeMap.put(new StringBuffer(String.valueOf(edto.getItemid()))
          .toString(), edto);
    }
    return acctNodeMap;
  }

  /**
   * Normalises the rows (without the account-system type), then runs the bus action. It returns
   * fresh TestDataDTO copies rather than the input rows. An empty list fails at get(0).
   */
  public List doAction(List testdatalist) throws AppException {
    List resultlist = new ArrayList();
    List biglist = new ArrayList();
    VoucherDTO newVoucherDTO;
    TestDataDTO tempDTO = new TestDataDTO();
    VoucherDTO oldVoucherDTO = null;
    VoucherDTO voucherDTO = null;
    TestDataDTO testdataDTO = null;
    Map acctNodeMap = this.getAcctNode();//取参数表中的记账节点数据字典
    Map ctrlLevelMap = this.getCtrlLevel();//取参数表中的控制级次数据字典
    Iterator it = testdatalist.iterator();
    while (it.hasNext()) {
      testdataDTO = (TestDataDTO) it.next();
      setAcctNode(testdataDTO, acctNodeMap);
      setCtrlLevel(testdataDTO, ctrlLevelMap);
      testdataDTO.setTo(testdataDTO.getIsto() == 0 ? false : true);
      testdataDTO.setFrom(testdataDTO.getIsfrom() == 0 ? false : true);
      testdataDTO.setFromctrlid(testdataDTO.getFromctrlid());
    }
    it = testdatalist.iterator();
    while (it.hasNext()) {
      testdataDTO = (TestDataDTO) it.next();
      if (testdataDTO.getGroupid() > 0) {
        biglist.add(testdataDTO);
      }
    }
    DTOUtil.copyObject((TestDataDTO) testdatalist.get(0), tempDTO);
    TestDataDTO testdataDTO2;
    if (biglist.size() > 0) {
      // The merged voucher is passed as both old and new. The results are copies of whatever
      // details the voucher carries after the call.
      voucherDTO = tempDTO;
      voucherDTO.setFrom(false);
      voucherDTO.setTo(false);
      voucherDTO.setDetails(biglist);
      bcService.doAction(voucherDTO, voucherDTO);
      it = voucherDTO.getDetails().iterator();
      while (it.hasNext()) {
        VoucherDTO vdto = (VoucherDTO) it.next();
        testdataDTO2 = new TestDataDTO();
        DTOUtil.copyObject(vdto, testdataDTO2);
        resultlist.add(testdataDTO2);
      }
    } else {
      // Each row's previous state is fetched with a filter such as "billid=42" for billid 42, and
      // the first match is used. No match makes get(0) throw IndexOutOfBoundsException.
      it = testdatalist.iterator();
      while (it.hasNext()) {
        newVoucherDTO = (VoucherDTO) it.next();
        oldVoucherDTO = (VoucherDTO) findTestData(
            new StringBuffer("billid=").append(newVoucherDTO.getBillid())
                .toString()).get(0);
        newVoucherDTO.setModify(true);
        bcService.doAction(oldVoucherDTO, newVoucherDTO);
        testdataDTO2 = new TestDataDTO();
        DTOUtil.copyObject(newVoucherDTO, testdataDTO2);
        resultlist.add(testdataDTO2);
      }
    }
    return resultlist;

  }

  /**
   * When isModified is true, the old version is the first entry the DAO returns for the billid.
   * When it is false, the same object is passed as both old and new.
   */
  public void doAction(TestDataDTO testdataDTO, boolean isModified)
      throws AppException {
    TestDataDTO oldVoucherDTO = null;
    if (isModified) {
      testdataDTO.setModify(true);
      oldVoucherDTO = (TestDataDTO) businessDAO.findOldTestData(
          testdataDTO.getBillid()).get(0);
    } else {
      oldVoucherDTO = testdataDTO;
    }
    bcService.doAction(oldVoucherDTO, testdataDTO);
  }

  /**
   * Sets the flags, then resolves the dictionary items, then deletes each row on its own. There is
   * no grouping and no account-system type.
   */
  public void deleteGLVoucher(List testdatalist) throws AppException {
    TestDataDTO testdataDTO;
    Map acctNodeMap = this.getAcctNode();//取参数表中的记账节点数据字典
    Map ctrlLevelMap = this.getCtrlLevel();//取参数表中的控制级次数据字典
    Iterator it = testdatalist.iterator();
    while (it.hasNext()) {
      testdataDTO = (TestDataDTO) it.next();
      testdataDTO.setTo(testdataDTO.getIsto() == 0 ? false : true);
      testdataDTO.setFrom(testdataDTO.getIsfrom() == 0 ? false : true);
      setAcctNode(testdataDTO, acctNodeMap);
      setCtrlLevel(testdataDTO, ctrlLevelMap);
      bcService.deleteGLVoucher(testdataDTO);
    }
  }

  public void deleteGLVoucher(TestDataDTO testdataDTO) throws AppException {
    bcService.deleteGLVoucher(testdataDTO);
  }

  public CtrlRecordDTO getCtrlRecord(int ctrlId, int ctrlTypeId)
      throws AppException {
    return bcService.findCtrlRecord(ctrlId, ctrlTypeId);
  }

  /**
   * Returns the page object as filled by the bus service.
   */
  public PaginationDTO getCtrlRecords(int bcTypeId, String plusSQL,
      PaginationDTO page, Collection sqlColl) throws AppException {
    return bcService.findCtrlRecords(bcTypeId, plusSQL, page, sqlColl);
  }

  /**
   * The filter is "b.billid =" plus the id, with sFilter appended directly and no separator, so
   * sFilter must bring its own connector. For example, billid 12 with " and x=1" gives "b.billid
   * =12 and x=1". A null or empty sFilter adds nothing, and rows are read from the "recordlist"
   * key of the result.
   */
  public List findVoucherAndVchSub(int billid, String sFilter)
      throws AppException {
    String s = new StringBuffer("b.billid =").append(billid).toString();

    if ((sFilter != null) && (!(sFilter.equals("")))) {
      s = new StringBuffer(String.valueOf(s)).append(sFilter).toString();
    }
    Map map = glService4FM.findVoucherAndVchSub(0, s);
    List recordlist = (List) map.get("recordlist");
    return recordlist;
  }

  /**
   * Caches the EnumItemDTO Class for both dictionary finders. The first use loads it by name and
   * later calls reuse it.
   */
  static Class class$0;

  /**
   * Returns the FLOWACCTNODE element items. If the DTO class cannot be found, the
   * ClassNotFoundException is rethrown as NoClassDefFoundError.
   */
  public List findAccountnode() throws AppException {
    IDictionaryService dicService = this.dicService;
    Class dtoClass;
    if ((dtoClass = class$0) == null) {
      try {
        dtoClass = Class.forName("gov.calridor.fasp.dic.element.dto.EnumItemDTO");
      } catch (ClassNotFoundException classnotfoundexception) {
        throw new NoClassDefFoundError(classnotfoundexception.getMessage());
      }
      class$0 = dtoClass;
    }
    return dicService.findElementCodeByElement("FLOWACCTNODE", dtoClass, "");
  }

  /**
   * Same as findAccountnode, but for the CTRLLEVEL element.
   */
  public List findCtrllevel() throws AppException {
    IDictionaryService dicService = this.dicService;
    Class dtoClass;
    if ((dtoClass = class$0) == null) {
      try {
        dtoClass = Class.forName("gov.calridor.fasp.dic.element.dto.EnumItemDTO");
      } catch (ClassNotFoundException classnotfoundexception) {
        throw new NoClassDefFoundError(classnotfoundexception.getMessage());
      }
      class$0 = dtoClass;
    }
    return dicService.findElementCodeByElement("CTRLLEVEL", dtoClass, "");
  }

  /**
   * Resolves the type's control type id before locking. A type without control settings returns
   * null from getCtrl(), and the call fails with NullPointerException; unlock behaves the same
   * way.
   */
  public void lock(int ctrlId, int bcTypeId) throws AppException {
    BctypeDTO bctypeDTO = bcTypeBO.findBcTypeDTO(bcTypeId);
    bcService.lock(ctrlId, bctypeDTO.getCtrl().getCtrltypeid());
  }

  public void unlock(int ctrlId, int bcTypeId) throws AppException {
    BctypeDTO bctypeDTO = bcTypeBO.findBcTypeDTO(bcTypeId);
    bcService.unlock(ctrlId, bctypeDTO.getCtrl().getCtrltypeid());
  }

  /**
   * sql is a filter fragment such as "billid=42", passed straight to the DAO.
   */
  public List findTestData(String sql) throws AppException {
    return businessDAO.findBdgList(sql);
  }

  public List findTableData(String tableName) throws AppException {
    return businessDAO.findTableData(tableName);
  }

  public List loadTestData(ParamDTO paramDto) throws AppException {
    return businessDAO.loadTestData(paramDto);
  }

  public List updateTestData(List bdgList) throws AppException {
    return businessDAO.saveOrUpdateBdgList(bdgList);
  }

  /**
   * The service facade calls this after each non-merged batch to write the rows back.
   */
  public List updateTestDataAuto(List bdgList) throws AppException {
    return businessDAO.updateTestDataAuto(bdgList);
  }

  /**
   * Injection setters; each must be called before the methods that use its collaborator.
   */
  public void setBcService(IBcService bcService) {
    this.bcService = bcService;
  }

  public void setBusinessDAO(IBusinessDAO businessDAO) {
    this.businessDAO = businessDAO;
  }

  public void setGlService4FM(IGLService4FM glService4FM) {
    this.glService4FM = glService4FM;
  }

  public void setDicService(IDictionaryService dicService) {
    this.dicService = dicService;
  }

  public BctypeBO getBcTypeBO() {
    return bcTypeBO;
  }

  public void setBcTypeBO(BctypeBO bcTypeBO) {
    this.bcTypeBO = bcTypeBO;
  }
}
