/*
 * Turns workflow results into saved business rows and turns bill lists into filtered business-row
 * queries. doProcess copies each context's status onto its voucher and saves every voucher in one
 * DAO call. findProcess reloads vouchers by voucher type and bill id. Call setBusinessDAO before
 * using either method.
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

public class WfProcess {

	private IBusinessDAO businessDAO;
	
	/**
	 * Construct a new instance
	 */
	public WfProcess() {		
	}

	/**
	 * A null or empty list returns null without touching the DAO. Otherwise the same context list
	 * it was given is returned after the batch save.
	 */
	public List doProcess(int functionId,List wfContextList) throws AppException {
		if( wfContextList == null || wfContextList.isEmpty() )
			return null;	
		
		TestWFDataDTO dto = null;
		WfContextDTO  wdto = null;
		List voucherlist = new ArrayList();
		for(Iterator it = wfContextList.iterator(); it.hasNext();){
			wdto = (WfContextDTO)it.next();
			dto = (TestWFDataDTO)wdto.getVoucher();
			dto.setBillstatus(wdto.getStatus());
			voucherlist.add(dto);
		}
		businessDAO.saveOrUpdateBdgList(voucherlist);
		
		return wfContextList;
	}

	public List findProcess(
		int voucherTypeId,
		int menuId,
		List queryList,
		List voucherList)
		throws AppException {
		if( voucherList == null || voucherList.isEmpty() )
			return null;
		
		// comma-separated list of bill ids for the IN clause
		StringBuffer sb = new StringBuffer();
		for(Iterator it = voucherList.iterator();it.hasNext();){
			sb = sb.append(((TestWFDataDTO)it.next()).getBillid()).append(",");
		}
		
		String s = sb.toString();
		// This strips the trailing comma. For example, bill ids 5 and 7 build "5,7,", which
		// becomes "5,7", so the DAO receives " vchtypeid=3 and  billid in (5,7)" when
		// voucherTypeId is 3.
		s = s.substring(0,s.lastIndexOf(","));
		return  businessDAO.findBdgList(new StringBuffer(" vchtypeid=").append(voucherTypeId).append(" and  billid in (").append(s).append(")").toString());
	}

	public void setApplicationContext(ApplicationContext applicationContext)
		throws BeansException {
	}

	public IBusinessDAO getBusinessDAO() {
		return businessDAO;
	}

	public void setBusinessDAO(IBusinessDAO businessDAO) {
		this.businessDAO = businessDAO;
	}

	public List findProcess(int voucherTypeId, int menuId, List queryList,String query)
		throws AppException {
		return null;
	}

}
