package gov.calridor.fasp.ifmis.indi.inditransferpay.face;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * 指标上下级系统交易接口定义
 *
 */
public interface IIndiTransferService {
	
	/**
	 * 开始事务,返回事务ID
	 */
	public String begin()throws Exception;
	/**
	 * 提交事务
	 */
	public void commit(String transaction)throws Exception;
	/**
	 * 回滚事务
	 */
	public void rollback(String transaction)throws Exception;
	/**
	 * 登录
	 * @param govcode
	 * @param password
	 */
	public void login(String govcode,String password) throws AppException;
	
	/**
	 * 上级下发指标
	 */
	public void sendIndi(List datas) throws AppException;
	/**
	 * 下级获取上级下发的指标
	 */
	public List receiveIndi() throws AppException;
	/**
	 * 确认收到上级的指标
	 */
	public void confirmReceive(List datas) throws AppException;
	/**
	 * 确认将收下的指标分解到预算单位
	 */
	public void confirmAssign(List datas) throws AppException;
	/**
	 * 下级上报指标调整
	 */
	public void reportIndi(List datas) throws AppException;
	/**
	 * 分页获取待确认的调整信息
	 * @param pageSize
	 * @param pageNo
	 */
	public List findConfirmIndi(int pageSize,int pageNo) throws AppException;
	/**
	 * 获取待确认的指标条数
	 */
	public int findConfirmIndiCount() throws AppException;
	/**
	 * 上级查看下级上报的指标任务
	 */
	public List verifyIndi() throws AppException;
	/**
	 * 确认已查看的指标任务
	 */
	public void confirmVerify(List datas) throws AppException;
	/**
	 * 删除上下级指标信息
	 */
	public void deleteUpLowIndi(List datas) throws AppException;
	/**
	 * 更新上下级指标的处理状态
	 * @param datas
	 * @param upCode 状态代码
	 */
	public void updateUpLowIndi(List datas, String upCode)throws AppException;
}
