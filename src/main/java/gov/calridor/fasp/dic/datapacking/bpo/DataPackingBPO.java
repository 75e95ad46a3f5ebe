/*
 * Exposes the receive and send operations by passing each call to the injected DataPackingBO and
 * then writing a log entry. The BO must be set through the setter before either method runs. The
 * log is written only after the BO call returns, so a failure thrown as AppException skips the log
 * entry.
 */
package gov.calridor.fasp.dic.datapacking.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.datapacking.bo.DataPackingBO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;

public class DataPackingBPO extends CommonBPO implements IDataPackingService {

	private DataPackingBO dataPackingBO;

	public DataPackingBPO() {
	}

	/**
	 * @return DataPackingBO
	 */
	public DataPackingBO getDataPackingBO() {
		return dataPackingBO;
	}

	/**
	 * @param dataPackingBO
	 *            The dataPackingBO to set.
	 */
	public void setDataPackingBO(DataPackingBO dataPackingBO) {
		this.dataPackingBO = dataPackingBO;
	}
	/**
	 *@function 接受数据
	 */
	public String receiveData() throws AppException {
		// The result string is returned unchanged from the BO; the log line records only which
		// operation ran, not its result.
		String result = dataPackingBO.receiveData();
        LogHelper.log("发送接收","接收数据");
		return result;
	}
	/**
	 *@function 发送数据
	 */
	public String sendData() throws AppException {
		String result = dataPackingBO.sendData();
        LogHelper.log("发送接收","发送数据");
		return result;
	}

}
