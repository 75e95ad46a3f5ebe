package gov.calridor.fasp.dic.function.bo;

import gov.calridor.fasp.AppException;

/**
 * 字典函数的计算类：函数定义（t_dicfunction）的 classname 指向实现本接口的类，FunctionBO 反射创建后调用 execute
 */
public interface IFunction {

	/**
	 * 计算函数值
	 * @return 函数值
	 * @throws AppException
	 */
	public String execute() throws AppException;

}
