/*
 * Serves department data packing by handing each request to an injected collaborator. Sending goes
 * to the department BO, receiving goes to the shared receive BO, and fetching XML lists goes to
 * the client BO. Each collaborator is set through a setter and must be in place before the
 * matching method is called. Send and receive write a log entry only after their delegate returns.
 */
package gov.calridor.fasp.dic.datapacking4dept.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.datapacking.bo.DataPackingBO;
import gov.calridor.fasp.dic.datapacking.bpo.IDataPackingService;
import gov.calridor.fasp.dic.datapacking4dept.bo.DataPacking4DeptBO;
import gov.calridor.fasp.dic.datapacking4dept.bo.DataPacking4DeptBO_client;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class DataPacking4DeptBPO extends CommonBPO implements IDataPackingService {

	private DataPacking4DeptBO dataPacking4DeptBO;
	private DataPacking4DeptBO_client dataPacking4DeptBO_client;
	/** 接收数据包（与 DataPackingService 同） */
	private DataPackingBO receiveBO;

	public void setReceiveBO(DataPackingBO receiveBO) {
		this.receiveBO = receiveBO;
	}
	
	
	
	/**
	 * Returns the department BO under the name getDataPackingBO, so this getter and
	 * setDataPacking4DeptBO do not share a property name.
	 */
	public DataPacking4DeptBO getDataPackingBO() {
		return dataPacking4DeptBO;
	}

	public void setDataPacking4DeptBO(DataPacking4DeptBO dataPacking4DeptBO) {
		this.dataPacking4DeptBO = dataPacking4DeptBO;
	}

	public DataPacking4DeptBO_client getDataPacking4DeptBO_client() {
		return dataPacking4DeptBO_client;
	}

	public void setDataPacking4DeptBO_client(
			DataPacking4DeptBO_client dataPacking4DeptBO_client) {
		this.dataPacking4DeptBO_client = dataPacking4DeptBO_client;
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.dic.datapacking.bpo.IDataPackingService#sendData(int)
	 */
	public String sendData(int sysid) throws AppException {
		// If the delegate throws an AppException, the log line below is skipped and nothing is
		// logged.
		String str = dataPacking4DeptBO.sendData(sysid);
		LogHelper.log("发送接收","发送数据");
		return str;
	}

	/**
	 * 发送全部数据（含各部门的预算项目）
	 */
	public String sendData() throws AppException {
		// Delegates with the fixed sysid 1.
		return sendData(1);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.dic.datapacking.bpo.IDataPackingService#receiveData()
	 */
	public String receiveData() throws AppException {
		// 接收与数据打包服务同一路径：读下载目录中的数据包入库
		String result = receiveBO.receiveData();
		LogHelper.log("发送接收","接收数据");
		return result;
	}
	
   public List getDataXmls(int sysid) throws AppException{
    	// Returns the list built by the client BO's sendData for this sysid and writes no log
    	// entry, unlike the send and receive methods.
    	return dataPacking4DeptBO_client.sendData(sysid);
    }
}
