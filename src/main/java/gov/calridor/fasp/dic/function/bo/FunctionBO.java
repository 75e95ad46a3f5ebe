/*
 * Computes values for data-dictionary functions, each of which names a class that implements
 * IFunction. For each function loaded through the injected IFunctionDAO, the class is loaded by
 * name, instantiated and executed, and its string result is returned. findAllFunction also stores
 * each result and a calculation timestamp on the loaded DTOs.
 */
package gov.calridor.fasp.dic.function.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.function.dao.IFunctionDAO;
import gov.calridor.fasp.dic.function.dto.FunctionDTO;

import java.util.Calendar;
import java.util.List;

/**
 * @info
 * <ul>
 * <li>类型：BO类</li> 
 * <li>功能描述：函数BO类,该类完成对数据字典函数的计算</li> 
 * </ul>
 *
 */
public class FunctionBO {

	private IFunctionDAO functionDAO;
	
	/**
	 * 该方法完成对Function的计算（反射调用计算类）
	 */
	private String calculate(FunctionDTO functionDTO) throws AppException {
		String result = null;
		Class funcClass = null;
		try {
			// The class name stored on the DTO must be fully qualified and on the classpath, or
			// AppException reports it as not found.
			funcClass = Class.forName(functionDTO.getClassname());
		} catch (ClassNotFoundException e) {
			throw new AppException("0","找不到类: "+functionDTO.getClassname(), "");
		}

		if (funcClass == null) return null;

		try {
			// The class needs a public no-argument constructor and must implement IFunction, and
			// any failure here, including a bad cast or an exception from execute, becomes one
			// AppException naming the function.
			IFunction func = (IFunction) funcClass.newInstance();
			result = func.execute();
		} catch (Exception e1) {
			throw new AppException("0","函数: "+functionDTO.getName()+"计算失败", "");
		}

		return result;
	}

	/**
	 * 该方法完成对所有Function的计算
	 */
	 
	public List findAllFunction() throws AppException {
		FunctionDTO function = null;
		List functions = getFunctionDAO().findAllFunction();
		for (int i=0; i<functions.size(); i++) {
			function = (FunctionDTO) functions.get(i);
			// A failure in any function aborts the whole call, so no partial list is returned.
			function.setFuncvalue(calculate(function));
			// The timestamp is taken separately for each function, just after its value is
			// computed.
			function.setCalcdate(Calendar.getInstance().getTime());
		}
		return functions;
	}
	
	/**
	 * 该方法根据函数代码对函数进行计算
	 * @param funcCode 函数代码
	 */
	
	public String calcFunction (String funcCode) throws AppException {
		FunctionDTO functionDTO = getFunctionDAO().findFunction(funcCode);
		// An unknown function code yields null rather than an exception.
		if (functionDTO != null) return calculate (functionDTO);
		
		return null;
	}

	/**
	 * Returns the functionDAO.
	 * @return IFunctionDAO
	 */
	public IFunctionDAO getFunctionDAO() {
		return functionDAO;
	}

	/**
	 * Sets the functionDAO.
	 * @param functionDAO The functionDAO to set
	 */
	public void setFunctionDAO(IFunctionDAO functionDAO) {
		this.functionDAO = functionDAO;
	}

}
