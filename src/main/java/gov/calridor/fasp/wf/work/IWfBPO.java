package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.wf.IWfService;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Date;
import java.util.List;

/**
 * gov.calridor.fasp.wf.work.IWfBPO.java <br>
 * <p>
 * Description: 工作流工单业务接口<br>
 *
 */
public interface IWfBPO extends IWfService{
	/**
	 * 删除工作流工单
	 * @param id （工单id号）
	 * @throws AppException
	 */
    public void deleteAll(int id) throws AppException;
    /**
     * 查询某一个时间段的现有流的状态信息
     * @param dateStart（日期--起）
     * @param enddate（日期--止）
     * @return 工作流工单列表List（list中的DTO为WfStatus--在gov.mof.fasp.tools.dto.wf中）
     * @throws AppException
     */
    public List findCurrentStepInfo(Date dateStart,Date enddate) throws AppException;
    /**
     * 查看工作流节点历史信息
     * @param dateStart（日期--起）
     * @param enddate（日期--止）
     * @return 工作流工单列表List（list中的DTO为WfStatus--在gov.mof.fasp.tools.dto.wf中）
     * @throws AppException
     */
    public List findHistoryStepInfo(Date dateStart,Date enddate) throws AppException;
    
    /**
	 * 查询某一个时间段的现有流的状态信息(分页)
	 * @return 工作流工单列表List（list中的DTO为WfStatus--在gov.mof.fasp.tools.dto.wf中）
     * @throws AppException
	 */
	public List findCurrentStepInfoByPage(Date dateStart,Date enddate,PaginationDTO pagin) throws AppException;
	
	/**
	 * 查看工作流节点历史信息（分页）
     * @param dateStart（日期--起）
     * @param enddate（日期--止）
	 * @return 工作流工单列表List（list中的DTO为WfStatus--在gov.mof.fasp.tools.dto.wf中）
	 * @throws AppException
	 */
	public List findHistoryStepInfoByPage(Date dateStart,Date enddate,PaginationDTO pagin) throws AppException;
	/**
	 * 根据业务类型来查询该类型下所有的工作流
	 * @param billId（业务类型）
	 * @return 工作流定义列表(List中的DTO为WfDescDTO--在gov.mof.framework.dto中)
	 * @throws AppException
	 */
	public List findWfDescByBilltype(int billId) throws AppException;
	/**
	* 操作审核--这个接口是核心部分，其他任务基本都围绕这个共能点
	* @param wfid
	* @param actioncode
	* @param voucher
	* @return-- List
	*/
	public List findAction(int wfid,int actioncode,VoucherDTO voucher)throws AppException;
	/**
	* 执行可以自动执行的功能点
	*/
	public void autoDoAction();
	
	/**
	 * 自动结束该流程
	 */
	public void autoFinishWf();

	/**
	 * 用户在所给单据类型上的待办条件（节点 → 条件）
	 */
	public java.util.HashMap findWaitCondition(int userid, int accuserid, List vchtype, String tablealias,
			String tablecode) throws AppException;

	/**
	 * 用户在所给单据类型上的待办操作（单据类型 → 节点 → 状态 → 操作类型），由数据库包 PKG_WF2 算出
	 */
	public java.util.HashMap findWaitOperate2(int accuser, List vchtype) throws AppException;
}
