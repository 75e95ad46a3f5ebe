package gov.calridor.app.vouframe.template.bpo;

import gov.calridor.app.vouframe.template.bo.MainSubVouBO;
import gov.calridor.app.vouframe.template.dto.SubVouDTO;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.HashMap;
import java.util.List;

/**
 * 总账凭证典型事务处理类
 */
public class MainSubVouBPO implements IMainSubVouBPO {

	/**
	 * Injected through setMainSubVouBO; every method dereferences it, so calls made before
	 * injection throw NullPointerException.
	 */
	MainSubVouBO mainSubVouBO;

	/**
	 * 查询预算凭证
	 * 
	 * @param menuid
	 *            int
	 * @param querylist
	 *            List
	 * @param querywf
	 *            String 查询历史的流程条件
	 * @param page
	 *            PaginationDTO
	 * @throws AppException
	 * @return PaginationDTO
	 */
	public PaginationDTO findVou(int menuid, List querylist, String querywf,
			PaginationDTO page) throws AppException {
		return mainSubVouBO.findVou(menuid, querylist, querywf, page);
	}
	/**
	 * 查询凭证状态，用下拉框显示
	 * */
	public HashMap findVouCount() throws AppException{
		return mainSubVouBO.findVouCount();
	}
	
	/**
	 * 参照查询（查询时使用）
	 * 
	 * @param menuId
	 *            int
	 * @param vchTypeId
	 *            int
	 * @param page
	 *            PaginationDTO
	 * @throws AppException
	 * @return PaginationDTO
	 */
	public PaginationDTO findCtrl(int menuId, List queryList, int vchTypeId,
			PaginationDTO page) throws AppException {
		// The two findCtrl overloads reach different BO methods: this one pages a filtered query,
		// the other looks up by ctrl id and type without a page.
		return mainSubVouBO.findCtrl(menuId, queryList, vchTypeId, page);
	}

	/**
	 * 参照查询（保存修改时使用）
	 * 
	 * @param ctrlid
	 *            int
	 * @param ctrlType
	 *            int
	 * @throws AppException
	 * @return PaginationDTO
	 */
	public PaginationDTO findCtrl(int ctrlid, int ctrlType)
			throws AppException {
		return mainSubVouBO.findCtrl(ctrlid, ctrlType);
	}
	
	/**
	 * 得到所有数据的条数
	 * */
	public int findVouNum(int menuid, List querylist,String querywf) throws AppException
	  {
	    // The count builds its own page instead of taking one from the caller, so no caller paging
	    // settings reach this query.
	    PaginationDTO page = new PaginationDTO();
	    // With allflag 1 the count equals the number of rows the BO puts in the result list; a
	    // list of 120 vouchers yields 120.
	    page.setAllflag(1);
	    PaginationDTO tempPage = mainSubVouBO.findVou(menuid, querylist, querywf, page);
	    // A null page or a null result list gives 0; an empty list also gives 0 through size().
	    if (tempPage != null && tempPage.getResult() != null)
	    {
	          return tempPage.getResult().size();
	    }
	    return 0;
	  }

	/**
	 * 保存预算凭证
	 * 
	 * @param vouList
	 *            List
	 * @throws AppException
	 * @return List
	 */
	public List createVou(List vouList) throws AppException {
		return mainSubVouBO.createVou(vouList);
	}

	/**
	 * The NoGl operations pass through to their own BO methods, not to conveyVou, createVou and
	 * the rest, so changing one path leaves the other unaffected.
	 */
	public List conveyVouNoGl(List vouList) throws AppException {
		return mainSubVouBO.conveyVouNoGl(vouList);
	}

	public List createVouNoGl(List vouList) throws AppException {
		return mainSubVouBO.createVouNoGl(vouList);
	}

	public List auditVouNoGl(List vouList) throws AppException {
		return mainSubVouBO.auditVouNoGl(vouList);
	}

	public List deleteVouNoGl(List vouList) throws AppException {
		return mainSubVouBO.deleteVouNoGl(vouList);
	}

	public List updateVouNoGl(List vouList) throws AppException {
		return mainSubVouBO.updateVouNoGl(vouList);
	}

	/**
	 * 审核预算凭证
	 * 
	 * @param vouList
	 *            List
	 * @throws AppException
	 * @return List
	 */
	public List auditVou(List vouList) throws AppException {
		return mainSubVouBO.auditVou(vouList);
	}

	/**
	 * 记账预算凭证
	 * 
	 * @param vouList
	 *            List
	 * @throws AppException
	 * @return List
	 */
	public List conveyVou(List vouList) throws AppException {
		return mainSubVouBO.conveyVou(vouList);
	}

	public List deleteVou(List vouList) throws AppException {
		return mainSubVouBO.deleteVou(vouList);
	}

	/**
	 * 修改预算凭证
	 * 
	 * @param vouList
	 *            List
	 * @throws AppException
	 * @return List
	 */
	public List updateVou(List vouList) throws AppException {
		return mainSubVouBO.updateVou(vouList);
	}

	/**
	 * 挂起凭证的工作流
	 * 
	 * @param wfContextDTO
	 *            idconcept, idinstance
	 * @throws AppException
	 */
	public void suspendVoucher(WfContextDTO wfContextDTO) throws AppException {
		mainSubVouBO.suspendVoucher(wfContextDTO);
	}

	/**
	 * 激活凭证的工作流
	 * 
	 * @param wfContextDTO
	 *            idconcept, idinstance
	 * @throws AppException
	 */
	public void activateVoucher(WfContextDTO wfContextDTO) throws AppException {
		mainSubVouBO.activateVoucher(wfContextDTO);
	}

	/**
	 * Ioc的set方法
	 * 
	 * @param mainSubVouBO
	 *            MainSubVouBO Local
	 */
	public void setMainSubVouBO(MainSubVouBO mainSubVouBO) {
		this.mainSubVouBO = mainSubVouBO;
	}

	/**
	 * 查询转移用的拨款凭证
	 * 
	 * @param vou
	 *            (columns:billid)
	 * @return HashMap
	 * @throws AppException
	 */
	public HashMap findFromAndTobdgList(SubVouDTO vou) throws AppException {

		return mainSubVouBO.findFromAndTobdgList(vou);
	}

}
