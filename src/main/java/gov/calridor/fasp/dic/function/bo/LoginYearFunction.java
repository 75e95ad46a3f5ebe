/*
 * Dictionary function that returns the current login year from MultiDataSource as a string.
 */
package gov.calridor.fasp.dic.function.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.MultiDataSource;

/**
 * 字典函数：当前用户登录的财政年度
 */
public class LoginYearFunction implements IFunction {

	public String execute() throws AppException {
		return String.valueOf(MultiDataSource.findLoginYear());
	}
}
