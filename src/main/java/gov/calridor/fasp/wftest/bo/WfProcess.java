/*
 * Saves workflow results and looks up test vouchers by bill id. doProcess copies each context
 * entry's status onto its voucher as the bill status, then saves all vouchers in one batch. The
 * four-argument findProcess joins the given bill ids into a filter for one voucher type and runs
 * it through the business DAO. businessDAO must be injected through setBusinessDAO before either
 * call; null or empty input returns null without touching the DAO.
 */
package gov.calridor.fasp.wftest.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.fasp.wftest.dao.IBusinessDAO;
import gov.calridor.fasp.wftest.dto.TestWFDataDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;

public class WfProcess{
  private IBusinessDAO businessDAO;
  /**
   * 存储用
   * @param functionId int
   * @param wfContextList List
   * @return List
   */
  public List doProcess(int functionId, List wfContextList) throws
      AppException {
    // On success the caller gets back the same context list it passed in, not the saved vouchers.
    if (wfContextList != null && !wfContextList.isEmpty()) {
       TestWFDataDTO dto = null;
       WfContextDTO wdto = null;
      List voucherlist = new ArrayList();
      Iterator it = wfContextList.iterator();
      while (it.hasNext()){
    	  wdto = (WfContextDTO)it.next();
          // Each context's voucher must be a TestWFDataDTO, or the cast throws ClassCastException
          // before anything is saved.
          dto = (TestWFDataDTO)wdto.getVoucher();
          dto.setBillstatus(wdto.getStatus());
          voucherlist.add(dto);
      }
      businessDAO.saveOrUpdateBdgList(voucherlist);
      return wfContextList;
    }
    return null;

    

  }

  /**
   * 查询用
   * @param voucherTypeId int
   * @param menuId int
   * @param queryList List
   * @param voucherList List
   * @return List
   */
  public List findProcess(int voucherTypeId, int menuId, List queryList,
                          List voucherList) throws AppException {

    if (voucherList != null && !voucherList.isEmpty()) {
      StringBuffer sb = new StringBuffer();
      Iterator it = voucherList.iterator();
      while (it.hasNext()){
        // Ids are appended through their toString without quoting, so they are expected to be
        // numeric.
        sb.append(it.next());
        sb.append(",");
      }
      String s = sb.toString();
      // Drops the trailing comma: bill ids [3, 7] build "3,7," and become "3,7", so type 5 queries
      // " vchtypeid=5 and  billid in (3,7)".
      s = s.substring(0,s.lastIndexOf(","));
      return businessDAO.findBdgList(" vchtypeid=" + voucherTypeId + " and  billid in (" + s +
                                     ")");
    }
    return null;

  }

  public List findProcess(int voucherTypeId, int menuId, List queryList,
                          String query) throws AppException {
    return null;
  }

  /**
   * setApplicationContext
   *
   * @param applicationContext ApplicationContext
   * @throws BeansException
   */
  public void setApplicationContext(ApplicationContext applicationContext) throws
      BeansException {
  }

  public IBusinessDAO getBusinessDAO() {
    return businessDAO;
  }

  public void setBusinessDAO(IBusinessDAO businessDAO) {
    this.businessDAO = businessDAO;
  }
}
