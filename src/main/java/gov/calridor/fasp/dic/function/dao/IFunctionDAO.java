/*
 * Data-access contract that returns all function definitions, or one FunctionDTO by its code.
 */
package gov.calridor.fasp.dic.function.dao;

import gov.calridor.fasp.dic.function.dto.FunctionDTO;
import java.util.List;

/**
 * FunctionDAO 的服务接口
 */
public interface IFunctionDAO {

	public List findAllFunction();

	public FunctionDTO findFunction(String funcCode);

}
