/*
 * Dictionary function that returns the acctdate system parameter's data, looking up the system-set
 * service by bean name on each call.
 */
package gov.calridor.fasp.dic.function.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.framework.util.DBUtil;

/**
 * 字典函数：账务日期（系统参数 acctdate）
 */
public class AcctDateFunction implements IFunction {

	public String execute() throws AppException {
		ISystemSetService systemSet = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
		return systemSet.findSystemSetByCode("acctdate").getParamdata();
	}
}
