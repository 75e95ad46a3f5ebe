/*
 * Handles vouchers stored in t_bdgload and ties them to the budget-control service bcService and
 * the injected doubleTableVouDAO. Each write method first passes its contexts through the
 * inherited initWf and stamps each voucher with init. It then applies the control-side change
 * through bcService (saveGLVoucher, doAction or deleteGLVoucher), persists through the DAO and
 * writes a common log entry for t_bdgload. Both finders apply the data-rights where-clause built
 * by AppUtil.createAllWhere: findVou pairs a page of vouchers with their source control records,
 * and findCtrl recasts control records as voucher DTOs. The DAO must be set through
 * setDoubleTableVouDAO before any method that uses it.
 */
package gov.calridor.app.vouframe.template.bo;

import gov.calridor.app.bo.AppVouBO;
import gov.calridor.app.dto.AppVouDTO;
import gov.calridor.app.util.AppUtil;
import gov.calridor.app.vouframe.template.dao.IDoubleTableVouDAO;
import gov.calridor.app.vouframe.template.dto.DoubleTableVouDTO;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.sub.GLBdgCtrlDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class DoubleTableVouBO extends AppVouBO{
	/**
	 * Set by setDoubleTableVouDAO; used for sequences, page lookups, inserts, updates, deletes and
	 * status writes on t_bdgload.
	 */
	IDoubleTableVouDAO doubleTableVouDAO;


	/**
	 * Loads one page of t_bdgload rows under the data-rights filter, then fetches the control
	 * records those rows point to with a single bcService query.
	 */
	public PaginationDTO findVou(int menuid, List querylist,
			String querywf, PaginationDTO page) throws AppException {

//	    取权限
	      // The page result is replaced by a two-item list: the control records first, then the
	      // vouchers. If the page is empty, it stays an empty list.
	      ArrayList rtnlist = new ArrayList();

	      // A copy of querylist is passed, so anything createAllWhere does to the list lands on
	      // the copy and not on the caller's list.
	      String query = AppUtil.createAllWhere(querywf, menuid,
	                                                       dataRightBPO, null,
	                                                       new ArrayList(querylist),
	                                                       "t_bdgload");
	      page = doubleTableVouDAO.findVouPage("t_bdgload t ",
	                                            query, page);

	      List list = page.getResult();
	      try{
	          if (list != null && list.size() > 0) {
	              DoubleTableVouDTO bdgLoad;
	              String querySQL = "";
	              // Builds one OR chain of ctrlId conditions, one per row in page order. For
	              // fromctrlid values 5, 8 and 9 the result is " ctrlId=5 or ctrlId=8 or
	              // ctrlId=9", and repeated ids are repeated in the chain.
	              for (int i = 0, loop = list.size(); i < loop; i++) {
	                  bdgLoad = ( (DoubleTableVouDTO) list.get(i));
	                  list.set(i, bdgLoad);

	                  if (i == 0) {
	                      querySQL = new StringBuffer(" ctrlId=").append(
	                              ( (DoubleTableVouDTO) list.get(i)).getFromctrlid()).toString();
	                  } else {
	                      querySQL = new StringBuffer(querySQL).
	                              append(" or ctrlId=").append(
	                                      ( (DoubleTableVouDTO) list.get(i)).getFromctrlid()).
	                              toString();
	                  }

	              }
	              // The first row's bctypeid selects the control type for the whole page, and the
	              // lookup is made with getPaginationDTO(1, 500, true) rather than the caller's
	              // page.
	              ArrayList bdgCtrlList =  new ArrayList(bcService.findCtrlRecords(
	                      ( (DoubleTableVouDTO) list.get(0)).getBctypeid(),
	                      new StringBuffer(querySQL).
	                      toString(), getPaginationDTO(1, 500, true), null).getResult());
	              rtnlist.add(bdgCtrlList);
	              rtnlist.add(list);
	          }
	      }catch(Exception e)
	      {
	    	  // On any exception here the lookup fails with an AppException instead of returning
	    	  // the page.
	    	  e.printStackTrace();
	    	  throw new AppException();
	      }
	      page.setResult(rtnlist);
	      return page;
	}

	/**
	 * Lists control records of the control type tied to vchTypeId and returns them on the page as
	 * DoubleTableVouDTOs.
	 */
	public PaginationDTO findCtrl(int menuId, List queryList, int vchTypeId,
			String strSql, PaginationDTO page) throws AppException {
		 DoubleTableVouDTO voucherDTO = new DoubleTableVouDTO();
	    voucherDTO.setVchtypeid(vchTypeId);
	    // Only vchtypeid is set by hand, so the bctypeid read below is whatever this DTO holds
	    // after initNoWF.
	    super.initNoWF(10, voucherDTO);

	    List voucherList =  new ArrayList();
	    voucherList.add(voucherDTO);

	    String query = AppUtil.createAllWhere("", menuId,dataRightBPO, null, new ArrayList(queryList), "t_glbdgctrl");
	    // The where-clause is built from a copy of queryList with an empty workflow filter, and
	    // the caller's page is passed straight to findCtrlRecords.
	    page = bcService.findCtrlRecords(voucherDTO.getBctypeid(),new StringBuffer(query)
	                 .toString(), page, null);
	    List ctrlList = page.getResult();
	    ArrayList rtnlist = new ArrayList();
	    for (int i=0,loop = ctrlList.size();i < loop; i++) {


	      GLBdgCtrlDTO gLBdgCtrlDTO = (GLBdgCtrlDTO) ctrlList.get(i);
	      DoubleTableVouDTO singleDTO = new DoubleTableVouDTO();
	      try
	      {

		      // describe turns the control record's readable properties into a map. The control id
		      // is copied into fromctrlid and billid and the control type into fromctrltype, so
		      // populate links the new DTO to its record: ctrlid 42 yields fromctrlid 42 and
		      // billid 42.
		      HashMap hm = (HashMap)BeanUtils.describe(gLBdgCtrlDTO);
		      hm.put("fromctrlid", hm.get("ctrlid"));
		      hm.put("billid",hm.get("ctrlid"));
		      hm.put("fromctrltype", hm.get("ctrltypeid"));
		      BeanUtils.populate(singleDTO,hm);
	      }catch(Exception e)
	      {
	    	  // A failure on any one record aborts the whole page with an AppException.
	    	  throw new AppException();
	      }
	      rtnlist.add(singleDTO);
	    }
	    page.setResult(rtnlist);
	    return page;
	}

	/**
	 * Stamps each voucher and gives it an id and code, computes rule values for the batch, inserts
	 * it, registers every saved voucher with the control service and logs the batch.
	 */
	public List createVou(List vouList) throws AppException {

		vouList = super.initWf(new ArrayList(vouList));

        int vouTypeId = 0;

        List list = new ArrayList();

        for (Iterator it = vouList.iterator(); it.hasNext(); ) {
            WfContextDTO wfContextDTO = (WfContextDTO) it.next();
            AppVouDTO vouDTO = (AppVouDTO) wfContextDTO.getVoucher();
            super.init(1, wfContextDTO, vouDTO);
            // At creation the starting amount equals the entered amount; updateVou resets it the
            // same way.
            vouDTO.setStartamt(vouDTO.getAmt());
            vouDTO.setTableName("t_bdgload");
            // Ids come from the t_bdgload sequence before the insert, so the DAO receives rows
            // that already carry their keys.
            vouDTO.setBillid(doubleTableVouDAO.getSequence(vouDTO.getTableName()));
            // Only the last voucher's type is kept after the loop, and calRuleVal applies that one
            // type to the whole batch.
            vouTypeId = vouDTO.getVchtypeid();
            vouDTO.setBillcode(paService.getVchSerialRuleID(vouDTO));
            list.add(vouDTO);
        }

        list = this.calRuleVal(list, vouTypeId);

        list = doubleTableVouDAO.insertVou(list);

        for (Iterator it = list.iterator(); it.hasNext(); ) {
            AppVouDTO vouDTO = (AppVouDTO) it.next();
            // billids carries the single id as text, so id 1001 becomes "1001" before
            // saveGLVoucher sees the voucher.
            vouDTO.setBillids(new StringBuffer().append(vouDTO.getBillid()).toString());
            bcService.saveGLVoucher(vouDTO);
          }

        super.doCommLog(vouList, new String[]{"t_bdgload"},1,false);

        // The workflow contexts are returned, not the DTO list the DAO returned.
        return vouList;
	}





	/**
	 * Loads each voucher's stored version and hands it with the new one to bcService.doAction,
	 * then updates the batch and logs it.
	 */
	public List auditVou(List vouList) throws AppException {
		vouList = super.initWf(new ArrayList(vouList));

        // A null or empty list after initWf returns at once, so neither the DAO nor the log is
        // touched.
        if (vouList == null || vouList.size() == 0) {
            return vouList;
        }
        // In the cancel case the contexts are rebuilt from the log as DoubleTableVouDTOs before
        // processing.
        if (super.checkCancel(vouList)) {
            vouList = super.findLogList(vouList,
                                        "t_bdgload",
                                        DoubleTableVouDTO.class);
        }
        List list = new ArrayList();
        for (Iterator it = vouList.iterator(); it.hasNext(); ) {
            WfContextDTO wfContextDTO = (WfContextDTO) it.next();
            AppVouDTO vouDTO = (AppVouDTO) wfContextDTO.getVoucher();
            super.init(4, wfContextDTO, vouDTO);
            vouDTO.setTableName("t_bdgload");
            AppVouDTO oriVouDTO = super.findOriDTO(vouDTO, "t_bdgload");

            // doAction takes the stored original first and the new version second, so findOriDTO
            // has to run before updateVou writes the new values.
            bcService.doAction(oriVouDTO, vouDTO);
            list.add(vouDTO);
        }

        list = doubleTableVouDAO.updateVou(list);
        super.doCommLog(vouList, new String[] {"t_bdgload"},
                        1, false);
        return vouList;
	}

	/**
	 * Follows auditVou's reload and doAction steps, but writes nothing through the DAO; only the
	 * log is updated.
	 */
	public List conveyVou(List vouList) throws AppException {
		vouList = super.initWf(new ArrayList(vouList));

        if (vouList == null || vouList.size() == 0) {
            return vouList;
        }
        if (super.checkCancel(vouList)) {
            vouList = super.findLogList(vouList,
                                        "t_bdgload",
                                        DoubleTableVouDTO.class);
        }
        for (Iterator it = vouList.iterator(); it.hasNext(); ) {
            WfContextDTO wfContextDTO = (WfContextDTO) it.next();
            AppVouDTO vouDTO = (AppVouDTO) wfContextDTO.getVoucher();
            super.init(7, wfContextDTO, vouDTO);
            AppVouDTO oriVouDTO = super.findOriDTO(vouDTO, "t_bdgload");
            bcService.doAction(oriVouDTO, vouDTO);
        }

        super.doCommLog(vouList, new String[] {"t_bdgload"},
                        1, false);
        return vouList;
	}

	/**
	 * The log entry (code 3) is written before any row goes. Each voucher's control entry is
	 * removed by deleteGLVoucher before the DAO deletes the batch.
	 */
	public List deleteVou(List vouList) throws AppException {
		vouList = super.initWf(new ArrayList(vouList));

        super.doCommLog(vouList, new String[] {"t_bdgload"},
                        3, false);

        List list = new ArrayList();
        for (Iterator it = vouList.iterator(); it.hasNext(); ) {
            WfContextDTO wfContextDTO = (WfContextDTO) it.next();
            AppVouDTO vouDTO = (AppVouDTO) wfContextDTO.getVoucher();
            super.init(3, wfContextDTO, vouDTO);
            vouDTO.setTableName("t_bdgload");
            bcService.deleteGLVoucher(vouDTO);
            list.add(vouDTO);
        }
        doubleTableVouDAO.deleteVou(list);
        return vouList;
	}

	/**
	 * Resets startamt to the new amt and applies each change through doAction against the stored
	 * original, then updates the batch and logs it.
	 */
	public List updateVou(List vouList) throws AppException {
		vouList = super.initWf(new ArrayList(vouList));
		if(vouList==null||vouList.size()==0){
			return vouList;
		}
		vouList = super.initWf(new ArrayList(vouList));

        List list = new ArrayList();
        for (Iterator it = vouList.iterator(); it.hasNext(); ) {
            WfContextDTO wfContextDTO = (WfContextDTO) it.next();
            AppVouDTO vouDTO = (AppVouDTO) wfContextDTO.getVoucher();
            super.init(2, wfContextDTO, vouDTO);
            vouDTO.setStartamt(vouDTO.getAmt());
            vouDTO.setTableName("t_bdgload");
            AppVouDTO oriVouDTO = super.findOriDTO(vouDTO, "t_bdgload");
            bcService.doAction(oriVouDTO, vouDTO);
            list.add(vouDTO);
        }

        list = doubleTableVouDAO.updateVou(list);
        super.doCommLog(vouList, new String[] {"t_bdgload"},
                        1, false);
        return vouList;
	}

	public List importVou(List vouList) throws AppException {
		return null;
	}

	/**
	 * Sets both flags unconditionally; SingleTableVouBO sets the from flag only when fromctrlid is
	 * non-zero.
	 */
	protected void initBcInfo(AppVouDTO vouDTO) {
		vouDTO.setFrom(true);
	    vouDTO.setTo(true);
	}

	/**
	 * @param doubleTableVouDAO the doubleTableVouDAO to set
	 */
	public void setDoubleTableVouDAO(IDoubleTableVouDAO doubleTableVouDAO) {
		this.doubleTableVouDAO = doubleTableVouDAO;
	}

	public void suspendVoucher(WfContextDTO wfContextDTO) throws AppException {
		AppVouDTO appdto = (AppVouDTO) wfContextDTO.getVoucher();
		// The status comes from the workflow context. The log entry is filed under t_bdgload.
		doubleTableVouDAO.updateData(appdto.getBillid(), wfContextDTO.getStatus());

		// doCommLog takes a list of contexts, so the single context is wrapped.
		List list = new ArrayList();
		list.add(wfContextDTO);
		super.doCommLog(list, new String[] {"t_bdgload"},
				1, false);

	}
	/**
	 * Same steps as suspendVoucher: the status written is whatever the context carries, so one DAO
	 * call serves both directions.
	 */
	public void activateVoucher(WfContextDTO wfContextDTO)
			throws AppException {
		AppVouDTO appdto = (AppVouDTO) wfContextDTO.getVoucher();
		doubleTableVouDAO.updateData(appdto.getBillid(), wfContextDTO.getStatus());
		List list = new ArrayList();
		list.add(wfContextDTO);
		super.doCommLog(list, new String[] {"t_bdgload"},
				1, false);
	}
}
