/*
 * Checks that vouchers sent back from a page still match the stored rows, and passes voucher lists
 * to the workflow service. findOldVou turns billids into an IN condition on billid, picks the
 * table from the voucher type, and loads the current rows through findOldVoucher. It then compares
 * each row with the caller's copy in oldVouMap. commonWorkDAO must be set through its setter
 * before findOldVou runs.
 */
package gov.calridor.fasp.ifmis.bcommon.common.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.common.dao.CommonWorkDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO;
import gov.calridor.fasp.ifmis.bcommon.plan.common.dto.PlanDTO;
import gov.calridor.fasp.ifmis.common.bo.VouBO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CommonWorkBO extends VouBO {

	private static Log log = LogFactory.getLog(CommonWorkBO.class);

	CommonWorkDAO commonWorkDAO = null;

	/**
	 * 查询提交业务类表中原有数据
	 * 
	 * @param billids
	 * @param oldVouMap
	 * @param vchtypeid
	 * @return
	 */
	public List findOldVou(String billids, HashMap oldVouMap, int vchtypeid) throws AppException {
		String instr = CommonTools.buildDataForIN(billids, "billid");
		String tableName = paService.findVchTypeByID(vchtypeid + "").getTablecode();
		List list = findOldVoucher(instr, tableName);
		List resultList = new ArrayList();
		if (list != null) {
			for (int i = 0, listSize = list.size(); i < listSize; i++) {
				VouDTO vouDTO = (VouDTO) list.get(i);
				// oldVouMap is keyed by billid as a string, so the loaded id is converted the same
				// way before the lookup.
				VouDTO oldVouDTO = (VouDTO) oldVouMap.get(vouDTO.getBillid() + "");
				// Every loaded row must carry the same lastupdatetime as the caller's copy. One
				// mismatch aborts the whole call with an AppException, so no partial list is
				// returned.
				if (oldVouDTO.getLastupdatetime() == vouDTO.getLastupdatetime()) {
					// The audit opinion exists only on the caller's copy, so it is carried over
					// onto the freshly loaded row.
					vouDTO.setAuditOpinion(oldVouDTO.getAuditOpinion());
					resultList.add(vouDTO);
					// Matched entries are removed, so afterwards oldVouMap holds only the caller's
					// entries whose billid was not loaded.
					oldVouMap.remove(vouDTO.getBillid() + "");
				} else {
					if (log.isErrorEnabled()) {
						log.error("单据：BillID为[" + oldVouDTO.getBillid() + "]，已被更新，请刷新页面后，再操作！");
					}
					throw new AppException("0", "数据已更新,请更新后再操作！");
				}
			}
		}
		return resultList;
	}

	private List findOldVoucher(String instr, String tableName) {
		List resultList = new ArrayList();
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		// Four table codes are handled, compared case-sensitively. Any other code returns the
		// empty list created above.
		if (tableName.equals("T_BDGMAIN")) {
			// The budget and payment-voucher tables use dedicated DAO queries. The plan and
			// pay-apply tables go through the generic page query, with all columns mapped to the
			// matching DTO.
			page = commonWorkDAO.findBdgMainSubPage(instr, page);
			resultList = page.getResult();
		} else if (tableName.equals("T_PLANMAIN")) {
			page = commonWorkDAO.findPageBySql("*", null, instr, page, tableName, null, PlanDTO.class);// 查询主表信息
			resultList = page.getResult();
		} else if (tableName.equals("T_PAYAPP")) {
			page = commonWorkDAO.findPageBySql("*", null, instr, page, tableName, null, PayApplyDTO.class);// 查询主表信息
			resultList = page.getResult();
		} else if (tableName.equals("T_PAYVCH")) {
			page = commonWorkDAO.findPayMainSubPage(instr, page);
			resultList = page.getResult();
		}
		return resultList;
	}
	
	/**
	 * 单据操作，调用WF的单据操作方法
	 * @param vouDTOList
	 * @param operateType
	 * @param isCancel
	 * @return
	 * @throws AppException
	 */
	public HashMap doOperateVou(List vouDTOList, String operateType,boolean isCancel) throws AppException {
		//提取用户id
		return wfService.doAction2(Integer.parseInt(operateType), isCancel, SecureUtil.getAuthUser().getAccuserid(),vouDTOList);
	}

	public CommonWorkDAO getCommonWorkDAO() {
		return commonWorkDAO;
	}

	public void setCommonWorkDAO(CommonWorkDAO commonWorkDAO) {
		this.commonWorkDAO = commonWorkDAO;
	}
}
