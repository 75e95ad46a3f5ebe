/*
 * Handles vouchers stored in t_bdgload, each of which may draw on one control record through
 * fromctrlid. Writes follow a fixed order: initWf prepares the contexts and init stamps each
 * voucher. bcService then applies the control-side change, singleTableVouDAO persists the batch
 * and doCommLog records the action. Reading a page fills each voucher's current balance from its
 * source control record, and findCtrl turns control records into voucher DTOs that carry the
 * control id. The DAO must be set through setSingleTableVouDAO before use.
 */
package gov.calridor.app.vouframe.template.bo;

import gov.calridor.app.bo.AppVouBO;
import gov.calridor.app.dto.AppVouDTO;
import gov.calridor.app.util.AppUtil;
import gov.calridor.app.vouframe.template.dao.ISingleTableVouDAO;
import gov.calridor.app.vouframe.template.dto.SingleTableVouDTO;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.sub.GLBdgCtrlDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class SingleTableVouBO extends AppVouBO{

	/**
	 * Set by setSingleTableVouDAO; every sequence, page, insert, update, delete and status call on
	 * t_bdgload goes through it.
	 */
	ISingleTableVouDAO singleTableVouDAO;


/**
 * Loads one page of t_bdgload rows under the data-rights filter and fills each row's curbal from
 * its source control record.
 */
public PaginationDTO findVou(int menuid, List querylist, String querywf,
		PaginationDTO page) throws AppException {

			String query = AppUtil.createAllWhere(querywf, menuid,
	                dataRightBPO, null, new ArrayList(querylist),
	                "t_bdgload");
	page = singleTableVouDAO
	                .findVouPage(
	                        "t_bdgload t",
	                         query,
	                        page);
	
	List oriList =  page.getResult();
	int oriSize = oriList.size();
	
	List newList = new ArrayList();
	
	SingleTableVouDTO singleDTO = null;
	for(int i = 0 ; i<oriSize;i++)
	{
	singleDTO = (SingleTableVouDTO) oriList.get(i);
	// Rows with fromctrlid 0 keep the curbal they were loaded with. Every other row costs one
	// findCtrlRecord call, so a 20-row page with sources makes 20 calls.
	if(singleDTO.getFromctrlid()!=0)
	{
	singleDTO.setCurbal(bcService.findCtrlRecord(singleDTO.getFromctrlid(),1).getCurbal());
	}
	newList.add(singleDTO);
	}
	page.setResult(newList);
	return page;
}



/**
 * Converts control records as DoubleTableVouBO.findCtrl does, but hands queryList itself to
 * createAllWhere rather than a copy.
 */
public PaginationDTO findCtrl(int menuId, List queryList, int vchTypeId,
		PaginationDTO page) throws AppException{
	
	  SingleTableVouDTO voucherDTO = new SingleTableVouDTO();
	    voucherDTO.setVchtypeid(vchTypeId);    
	    super.initNoWF(10, voucherDTO);

	    List voucherList =  new ArrayList();
	    voucherList.add(voucherDTO);
	    
	    String query = AppUtil.createAllWhere("", menuId,

                dataRightBPO, null, queryList, "t_glbdgctrl");

	    List ctrlList = new ArrayList();
	    page = bcService.findCtrlRecords(voucherDTO.getBctypeid(),new StringBuffer(query)
	                 .toString(), page, null);
	    ctrlList = page.getResult();

	    //替换from_ctrlId
	    ArrayList rtnlist = new ArrayList();
	    
	    for (int i=0;i < ctrlList.size(); i++) {

	      GLBdgCtrlDTO gLBdgCtrlDTO = (GLBdgCtrlDTO) ctrlList.get(i);
	      SingleTableVouDTO singleDTO = new SingleTableVouDTO();
	      try
	      {

		      // describe yields string values that populate converts back to the DTO's property
		      // types. The copied keys link the DTO to its control: ctrlid 42 gives fromctrlid 42
		      // and billid 42.
		      HashMap hm = (HashMap)BeanUtils.describe(gLBdgCtrlDTO);

		      hm.put("fromctrlid", hm.get("ctrlid"));
		      hm.put("billid",hm.get("ctrlid"));
		      hm.put("fromctrltype", hm.get("ctrltypeid"));
		      BeanUtils.populate(singleDTO,hm);
	      }catch(Exception e)
	      {
	    	  throw new AppException();
	      }
	      rtnlist.add(singleDTO);
	    }
	    page.setResult(rtnlist);
	    return page;
}


public List createVou(List vouList) throws AppException {

	// initWf receives the caller's list itself here, not a copy, and its result replaces vouList.
	vouList = super.initWf(vouList);

    int vouTypeId = 0;

    List list = new ArrayList();

    for (Iterator it = vouList.iterator(); it.hasNext(); ) {
        WfContextDTO wfContextDTO = (WfContextDTO) it.next();
        AppVouDTO vouDTO = (AppVouDTO) wfContextDTO.getVoucher();
        super.init(1, wfContextDTO, vouDTO);
        
        vouDTO.setStartamt(vouDTO.getAmt());
        vouDTO.setTableName("t_bdgload");//命名原则：t_[表名]
        // The key is drawn from the sequence named by the table just set, so setTableName must
        // come first.
        vouDTO.setBillid(singleTableVouDAO.getSequence(vouDTO.getTableName()));
        // Only the last voucher's type is kept, and calRuleVal applies it to the whole batch.
        vouTypeId = vouDTO.getVchtypeid();
        vouDTO.setBillcode(paService.getVchSerialRuleID(vouDTO));
        
        list.add(vouDTO);
    }


    list = this.calRuleVal(list, vouTypeId);

    list = singleTableVouDAO.insertVou(list);

    for (Iterator it = list.iterator(); it.hasNext(); ) {
        AppVouDTO vouDTO = (AppVouDTO) it.next();
        vouDTO.setBillids(new StringBuffer().append(vouDTO.getBillid()).toString());
        bcService.saveGLVoucher(vouDTO);
      }

    // The log gets a copy of the contexts; the method returns the contexts, not the DTOs the DAO
    // returned.
    super.doCommLog(new ArrayList(vouList), new String[]{"t_bdgload"},1,false);

    return vouList;
}


/**
 * Reloads from the log in the cancel case, runs doAction against each stored original, then
 * updates the batch and logs it.
 */
public List auditVou(List vouList) throws AppException {
	vouList = super.initWf(vouList);

    if (vouList == null || vouList.size() == 0) {
        return vouList;
    }
    
    //（注销中、退回修改中）状态下再执行审核的场合
    if (super.checkCancel(new ArrayList(vouList))) {
        vouList = super.findLogList(new ArrayList(vouList),
                                    "t_bdgload",
                                    SingleTableVouDTO.class);
    }

    List list = new ArrayList();
    for (Iterator it = vouList.iterator(); it.hasNext(); ) {
        WfContextDTO wfContextDTO = (WfContextDTO) it.next();
        AppVouDTO vouDTO = (AppVouDTO) wfContextDTO.getVoucher();
        super.init(4, wfContextDTO, vouDTO);
        vouDTO.setTableName("t_bdgload");
        // The original must be read before updateVou below writes the new values, because doAction
        // compares the two.
        AppVouDTO oriVouDTO = super.findOriDTO(vouDTO, "t_bdgload");

        bcService.doAction(oriVouDTO, vouDTO);
        list.add(vouDTO);
    }

    list = singleTableVouDAO.updateVou(list);
    super.doCommLog(new ArrayList(vouList), new String[] {"t_bdgload"},
                    1, false);
	return vouList;
}

/**
 * Runs the same steps as auditVou: cancel-case reload, doAction against the stored original, batch
 * update and log.
 */
public List conveyVou(List vouList) throws AppException {
	vouList = super.initWf(vouList);

    if (vouList == null || vouList.size() == 0) {
        return vouList;
    }
    //注销前触发
    if (super.checkCancel(new ArrayList(vouList))) {
        vouList = super.findLogList(new ArrayList(vouList),
                                    "t_bdgload",
                                    SingleTableVouDTO.class);
    }
    List list = new ArrayList();
    for (Iterator it = vouList.iterator(); it.hasNext(); ) {
        WfContextDTO wfContextDTO = (WfContextDTO) it.next();
        AppVouDTO vouDTO = (AppVouDTO) wfContextDTO.getVoucher();
        super.init(4, wfContextDTO, vouDTO);
        vouDTO.setTableName("t_bdgload");
        AppVouDTO oriVouDTO = super.findOriDTO(vouDTO, "t_bdgload");

        bcService.doAction(oriVouDTO, vouDTO);
        list.add(vouDTO);
    }

    list = singleTableVouDAO.updateVou(list);
    super.doCommLog(new ArrayList(vouList), new String[] {"t_bdgload"},
                    1, false);
	
	return vouList;
}

/**
 * The log entry (code 3) is written first. Each voucher's control entry is removed through
 * deleteGLVoucher before the DAO deletes the batch.
 */
public List deleteVou(List vouList) throws AppException {
		vouList = super.initWf(vouList);

        super.doCommLog(new ArrayList(vouList), new String[] {"t_bdgload"},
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
        singleTableVouDAO.deleteVou(list);
        return vouList;
}

/**
 * Resets startamt to the new amt, applies each change through doAction against the stored
 * original, then updates the batch and logs it.
 */
public List updateVou(List vouList) throws AppException {
	vouList = super.initWf(vouList);
	if(vouList==null||vouList.size()==0){
		return vouList;
	}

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

    list = singleTableVouDAO.updateVou(list);
    super.doCommLog(new ArrayList(vouList), new String[] {"t_bdgload"},
                    1, false);
	return vouList;
}

/**
 * The from flag follows fromctrlid and the to flag is always set: fromctrlid 0 gives from false
 * and to true, while fromctrlid 42 gives both true.
 */
protected void initBcInfo(AppVouDTO vouDTO) {
	if(vouDTO.getFromctrlid()!=0)
	{
		vouDTO.setFrom(true);
	}else
	{
		vouDTO.setFrom(false);
	}
    vouDTO.setTo(true);

}

public void suspendVoucher(WfContextDTO wfContextDTO) throws AppException {
	AppVouDTO appdto = (AppVouDTO) wfContextDTO.getVoucher();
	// The status comes from the workflow context. The log entry is filed under t_bdgload.
	singleTableVouDAO.updateData(appdto.getBillid(), wfContextDTO.getStatus());

	List list = new ArrayList();
	list.add(wfContextDTO);
	// doCommLog takes a list, so the one context is wrapped before logging.
	super.doCommLog(list, new String[] {"t_bdgload"},
			1, false);

}

/**
 * Same steps as suspendVoucher; the status written is whatever the context carries.
 */
public void activateVoucher(WfContextDTO wfContextDTO) throws AppException {
	AppVouDTO appdto = (AppVouDTO) wfContextDTO.getVoucher();
	singleTableVouDAO.updateData(appdto.getBillid(), wfContextDTO.getStatus());
	List list = new ArrayList();
	list.add(wfContextDTO);
	super.doCommLog(list, new String[] {"t_bdgload"},
			1, false);
}
public void setSingleTableVouDAO(ISingleTableVouDAO singleTableVouDAO) {
	this.singleTableVouDAO = singleTableVouDAO;
}



}
