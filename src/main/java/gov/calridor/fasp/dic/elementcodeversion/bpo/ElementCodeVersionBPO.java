/*
 * Service layer for element code change versions: each public method forwards to the injected
 * ElementCodeVersionBO and then writes a "dic" system log entry through LogHelper. The BO must be
 * set through setElementCodeVersionBO before any call, since every method dereferences it. Logging
 * happens only after the BO call returns, so an AppException from the BO skips the log entry.
 */
package gov.calridor.fasp.dic.elementcodeversion.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.elementcodeversion.bo.ElementCodeVersionBO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class ElementCodeVersionBPO extends CommonBPO
    implements IElementCodeVersionService {

  private ElementCodeVersionBO elementCodeVersionBO;

  public ElementCodeVersionBO getElementCodeVersionBO() {
    return elementCodeVersionBO;
  }

  public void setElementCodeVersionBO(ElementCodeVersionBO
      elementCodeVersionBO) {
    this.elementCodeVersionBO = elementCodeVersionBO;
  }

  public List findHistoryVersionByElementCode(String elementCode) throws
      AppException {
    List result = elementCodeVersionBO.findHistoryVersionByElementCode(
        elementCode);
    //系统日志记录
    LogHelper.log("dic", new StringBuffer("查找数据元: ").append(
        elementCode).append("对应的代码变更版本").toString());
    return result;
  }

  public List deleteHistoryVersion(List elementCodeVersionDtl) throws
      AppException {
    // Returns whatever list the BO returns; the log entry records only that a deletion happened,
    // not which versions were removed.
    List result = elementCodeVersionBO.deleteHistoryVersion(elementCodeVersionDtl);
    //系统日志记录
    LogHelper.log("dic", new StringBuffer("删除数据元代码变更版本)").toString());
    return result;
  }

  public void deleteHistoryVersionByVersiondtlID(long versiondtlID) throws
                  AppException{
    elementCodeVersionBO.deleteHistoryVersionByVersiondtlID(versiondtlID);
    //系统日志记录
    LogHelper.log("dic", new StringBuffer("删除数据元代码变更版本)").toString());
  }
}
