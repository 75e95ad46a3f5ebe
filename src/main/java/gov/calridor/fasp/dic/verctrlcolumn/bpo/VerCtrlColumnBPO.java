/*
 * Service layer over VerCtrlColumnBO that forwards each query, update and delete, then writes a
 * log entry under the "dic" category. The BO must be injected through the setter before any call.
 */
package gov.calridor.fasp.dic.verctrlcolumn.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.verctrlcolumn.bo.VerCtrlColumnBO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class VerCtrlColumnBPO extends CommonBPO implements IVerCtrlColumnService{

    private VerCtrlColumnBO verCtrlColumnBO;

	public VerCtrlColumnBO getVerCtrlColumnBO() {
		return verCtrlColumnBO;
	}

	public void setVerCtrlColumnBO(VerCtrlColumnBO verCtrlColumnBO) {
		this.verCtrlColumnBO = verCtrlColumnBO;
	}

	public List findAllVerCtrlColumn() {
		List result =  getVerCtrlColumnBO().findAllVerCtrlColumn();
		LogHelper.log("dic", "查找所有的版本变更字段");
		return result;

	}

	public void updateVerCtrlColumn(List verCtrlColumns) throws AppException {
		// The log line runs only after the update succeeds; an AppException from the BO skips it.
		getVerCtrlColumnBO().updateVerCtrlColumn(verCtrlColumns);
		LogHelper.log("dic", "更新版本变更字段");
	}

	public List findVerCtrlColumnByElementCode(String elementCode) {
		List result=verCtrlColumnBO.findVerCtrlColumnByElementCode(elementCode);
		LogHelper.log("dic","数据元: "+elementCode+"的版本变更字段");
		return result;
	}

	public List deleteAllVerCtrlColumn() {
		verCtrlColumnBO.deleteAllVerCtrlColumn();
		LogHelper.log("dic", "删除所有的版本变更字段");
		// Always returns null; the deletion result is not reported to the caller.
		return null;
	}



}
