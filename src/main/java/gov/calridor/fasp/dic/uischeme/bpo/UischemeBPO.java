/*
 * Service layer for interface schemes: each method passes its arguments to the injected
 * UischemeBO, writes a fixed message to the dic log after the call returns, and hands back the
 * BO's result. setUischemeBO must run before any call.
 */
package gov.calridor.fasp.dic.uischeme.bpo;

import gov.calridor.fasp.dic.uischeme.bo.UischemeBO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class UischemeBPO extends CommonBPO implements IUischemeService {
	private UischemeBO uischemeBO;

	public UischemeBO getUischemeBO() {
		return uischemeBO;
	}
	public void setUischemeBO(UischemeBO uischemeBO) {
		this.uischemeBO = uischemeBO;
	}

	public List createUischeme(List uischemes) { 
		List result=uischemeBO.createUischeme(uischemes);
		LogHelper.log("dic","新增界面方案");
		return result;
	}
	
	public List updateUischeme(List uischemes) {
		List result=uischemeBO.updateUischeme(uischemes);
		LogHelper.log("dic","修改界面方案");
		return result;
	}
	  
	/**
	 * The BO's return value is not used, and callers get null.
	 */
	public List deleteUischeme(List uischemes) {
		uischemeBO.deleteUischeme(uischemes);
		LogHelper.log("dic","删除界面方案");
		return null;
	}
	
	public List findAllUischeme() {
		List result=uischemeBO.findAllUischeme();
		LogHelper.log("dic","查找所有的界面方案");
		return result;
	}
	
	public List findUischemeByTableCode(String tablecode){ 
		List result=uischemeBO.findUischemeByTableCode(tablecode);
		// The table code is concatenated into the message, so a null code is logged as the text
		// "null".
		LogHelper.log("dic","查找表: "+tablecode+"的界面方案");
		return result;
	}

	/**
	 * 查询所有的界面控件
	 * @return List of EditControlDTO.
	 *
	 */	
	public List findAllEditControl(){
		List result=uischemeBO.findAllEditControl();
		LogHelper.log("dic","查找所有的界面控件");
		return result;
	}

}
