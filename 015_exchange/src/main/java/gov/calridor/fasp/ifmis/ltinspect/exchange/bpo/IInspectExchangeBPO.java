package gov.calridor.fasp.ifmis.ltinspect.exchange.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * Server-side exchange contract: each call takes a list of records and returns the list produced
 * by the implementation.
 */
public interface IInspectExchangeBPO {
	
	/**
	 * 接收业务数据(服务端接口)
	 * @param bussinessData
	 * @param isCheckDetail
	 * @return
	 * @throws AppException
	 */
	public List receiveBussinessData(List bussinessData, boolean isCheckDetail) throws AppException;
	/**
	 * 详细比对接口
	 * @param bussinessData
	 * @param isPass 是否继续处理
	 * @return
	 * @throws AppException
	 */
	public List dealInspectData(List bussinessData, boolean isPass) throws AppException;
	/**
	 * 废弃数据接口
	 * @param bussinessData
	 * @return
	 * @throws AppException
	 */
	public List abolishedInspectData(List bussinessData, boolean isPass) throws AppException;
	
}
