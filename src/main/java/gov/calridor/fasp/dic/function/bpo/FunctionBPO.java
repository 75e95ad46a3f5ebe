/*
 * Service facade over an injected FunctionBO that computes either all dictionary functions or one
 * by code, and writes a "dic" log entry after each call.
 */
package gov.calridor.fasp.dic.function.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.function.bo.FunctionBO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

/**
 * @info
 * <ul>
 * <li>类型：BPO类</li> 
 * <li>功能描述：函数BPO类</li> 
 * </ul>
 *
 */
public class FunctionBPO extends CommonBPO implements IFunctionService {
	private FunctionBO functionBO;
	
	public List findAllFunction() throws AppException {
		// The log entry is written only after the business call returns, so a failed calculation
		// throws before anything is logged.
		List result = getFunctionBO().findAllFunction();
		LogHelper.log("dic","查找所有的函数");
		return result;
	}
	
	public String calcFunction (String funcCode) throws AppException {
		String result = getFunctionBO().calcFunction(funcCode);
		// The code is logged as given, even when the lookup found no function and the result is
		// null.
		LogHelper.log("dic","计算函数:"+funcCode+"的值");
		return result;
	}

	/**
	 * Returns the functionBO.
	 * @return FunctionBO
	 */
	public FunctionBO getFunctionBO() {
		return functionBO;
	}

	/**
	 * Sets the functionBO.
	 * @param functionBO The functionBO to set
	 */
	public void setFunctionBO(FunctionBO functionBO) {
		this.functionBO = functionBO;
	}

}
