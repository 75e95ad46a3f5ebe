/*
 * Service contract for dictionary functions: list all of them, or compute one value by function
 * code.
 */
package gov.calridor.fasp.dic.function.bpo;

import gov.calridor.fasp.AppException;
import java.util.List;

/**
 * FunctionBPO 的服务接口
 */
public interface IFunctionService {

	public List findAllFunction() throws AppException;

	public String calcFunction (String funcCode) throws AppException;

}
