/*
 * Reads function definitions through Hibernate queries: one returns every FunctionDTO row, the
 * other the first row matching a function code.
 */
package gov.calridor.fasp.dic.function.dao;

import gov.calridor.fasp.dic.function.dto.FunctionDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

/**
 * 码表管理中定义的函数的封装的数据库访问层
 */
public class FunctionDAO extends CommonHibernateDAOSupport implements IFunctionDAO {
	

	public List findAllFunction() {
		return super.getHibernateTemplate().find("from FunctionDTO");
	}

	public FunctionDTO findFunction(String funcCode) {
		List functions = super.getHibernateTemplate().findByNamedParam("from FunctionDTO where funccode = :funccode", "funccode", funcCode);
		// No match yields null, and with several matches the first row of an unordered result is
		// returned.
		if (functions.size() > 0)
			return (FunctionDTO)functions.get(0);
		else
			return null;
	}

}
