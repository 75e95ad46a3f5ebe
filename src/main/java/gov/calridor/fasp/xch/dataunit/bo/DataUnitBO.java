/*
 * Applies the business rules for data units between the service layer and the injected
 * IDataUnitDAO, which setDataUnitDAO must set before any other call. Create and update reject a
 * bad file path, and update also rejects a parent chain that leads back to the unit itself.
 * Cancellation is soft: a unit must have no active tasks, no live registered systems and no
 * uncancelled children, then gets iscancel 1 and goes to the DAO. Every rejection is logged and
 * thrown as AppException 210001 carrying the escaped message.
 */
package gov.calridor.fasp.xch.dataunit.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.dataunit.dao.IDataUnitDAO;
import gov.calridor.fasp.xch.dataunit.dto.DataUnitDTO;
import gov.calridor.fasp.xch.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 数据类型业务逻辑控制类
 * 
 */
public class DataUnitBO {
	/* 日志类 */
	private static Log log = LogFactory.getLog(DataUnitBO.class);

	/* 数据类型DAO操作类 */
	private IDataUnitDAO dataUnitDAO;

    /** 
	 * 设置dataUnitDAO
	 * @param dataUnitDAO DataUnitDAO
	 */
	public void setDataUnitDAO(IDataUnitDAO dataUnitDAO) {
		this.dataUnitDAO = dataUnitDAO;
	}

	/**
	 * 查询所有数据类型
	 * 
	 * @return List 数据类型的列表, 元素类型：DataUnitDTO
	 */
	public List findAllDataUnit() throws AppException{
		return dataUnitDAO.findAllDataUnit();
	}

	/**
	 * 新增数据类型DTO
	 * @param dataUnit 数据类型对象
	 * @return DataUnitDTO 新增后的DataUnitDTO
	 * @exception AppException 业务异常
	 */
	public DataUnitDTO createDataUnit(DataUnitDTO dataUnit) throws AppException{
		// 文件路径检查
		String exceptionMessage = Util.checkFilePath(dataUnit.getFilepath());
		// Util.checkFilePath returns null for an acceptable path and an error text otherwise, and
		// that text becomes the exception message.
		if (exceptionMessage != null) {
			log.error(exceptionMessage);
		    // The escaped message fills both argument arrays of the exception, as in every
		    // rejection in this class.
		    String[] arguments = new String[]{Util.escapeRegex(exceptionMessage)};

			throw new AppException("210001", arguments, arguments);
		}		        
		// Reached only when the path check passed; the DAO result is returned as the created unit.
		return dataUnitDAO.createDataUnit(dataUnit);
	}

	/**
	 * 修改数据类型
	 * @param dataUnit 数据类型对象
	 * @return DataUnitDTO 修改后的DataUnitDTO
	 * @exception AppException 业务异常
	 */
	public DataUnitDTO updateDataUnit(DataUnitDTO dataUnit) throws AppException{
		// 是否循环引用判断
		if (dataUnit.getParentdataunitdto() != null) {
			// The parent is reloaded by id from the DAO, so the cycle check walks the stored
			// parent chain rather than whatever nested parents the caller's DTO carries.
			DataUnitDTO parent = dataUnitDAO.findDataUnitById(dataUnit.getParentdataunitdto().getDataunitid());
			// Example: setting unit 5's parent to 3, whose stored parent is 5, reaches id 5 on the
			// walk and is rejected.
			if (!isValidParent(dataUnit, parent)) {
				String errorMessage = "上级ID循环引用";
				log.error(errorMessage);
			    String[] arguments = new String[]{Util.escapeRegex(errorMessage)};
	
				throw new AppException("210001", arguments, arguments);
			}
		}

		// 文件路径检查
		String errorMessage = Util.checkFilePath(dataUnit.getFilepath());
		if (errorMessage != null) {
			log.error(errorMessage);
		    String[] arguments = new String[]{Util.escapeRegex(errorMessage)};

			throw new AppException("210001", arguments, arguments);
		}
		        
		return dataUnitDAO.updateDataUnit(dataUnit);
	}

	/**
	 * 删除数据类型
	 * @param dataUnits 数据类型的列表
	 * @exception AppException 业务异常
	 */
	public void deleteDataUnit(List dataUnits) throws AppException{
		// Reassigned for each unit, so the counters only reflect the unit currently being checked.
		int count = 0;
		int countsys = 0;
		int countAsParent = 0;
		Iterator t = dataUnits.iterator();
		List list = new ArrayList();
		while (t.hasNext()) {
			DataUnitDTO dataunitdto = (DataUnitDTO)t.next();

			int dataunitid = dataunitdto.getDataunitid();

			// 任务和系统是否使用
			StringBuffer sqlstr = new StringBuffer("select count(1) from t_xchtransinfo t1, t_xchtask t2 where t1.transinfoid = t2.uniqueid and t1.dataunitid = ");
			sqlstr.append(dataunitid);
			sqlstr.append(" and t2.state in ('B1','B0','C0','C1','D0')");
			// Counts links to this unit from systems not marked iscancel 1.
			StringBuffer sqlsysstr = new StringBuffer("select count(1) from t_xchsystem t1, t_xchsysdataunit t2 where t1.systemid = t2.systemid and t1.iscancel <> 1 and t2.dataunitid = ");
			sqlsysstr.append(dataunitid);
			// 判断要注销的数据类型下是否有子类型未注销
			StringBuffer sqlAsParent = new StringBuffer("select count(1) from t_xchdataunit where parentid=");
			sqlAsParent.append(dataunitid);
			sqlAsParent.append(" and iscancel=0");

			// All three queries run before any check, so each unit costs three count queries even
			// when the first check fails.
			count = countTaskBySql(sqlstr.toString());
			countsys = countTaskBySql(sqlsysstr.toString());
			countAsParent = countTaskBySql(sqlAsParent.toString());
			
			// Checks go system use, then task use, then children; only the first failing one is
			// reported.
			if (countsys != 0) {
				String errorMessage = new StringBuffer("数据类型[").append(dataunitdto.getName()).append("]正在被注册系统使用，不能注销").toString();
				log.error(errorMessage);
				String[] arguments = new String[]{ Util.escapeRegex(errorMessage) };
				throw new AppException("210001", arguments, arguments);
			}
			
			if(count != 0){
				String errorMessage = new StringBuffer("数据类型[").append(dataunitdto.getName()).append("]正在使用，不能注销").toString();
				log.error(errorMessage);
		    	String [] arguments = new String[] {Util.escapeRegex(errorMessage)};
		    	
		    	throw new AppException("210001",arguments,arguments);
			}
			
			if (countAsParent != 0) {
				String errorMessage = new StringBuffer("数据类型[").append(dataunitdto.getName()).append("]下有正在使用的子类型，不能注销").toString();
				log.error(errorMessage);
		    	String [] arguments = new String[] {Util.escapeRegex(errorMessage)};
		    	
		    	throw new AppException("210001",arguments,arguments);
			}
			// Marks the DTO itself; the change reaches storage only through the DAO call after the
			// loop.
			dataunitdto.setIscancel(1);
			list.add(dataunitdto);
		}
		// Runs once after every unit has passed the checks, so a unit that fails a check leaves
		// the whole batch uncancelled.
		if (!list.isEmpty()) {
			dataUnitDAO.deleteDataUnit(list);
		}
	}
	
	
	/**
	 * 删除数据类型
	 * @param dataunitdto 数据类型的DTO
	 * @exception AppException 业务异常
	 */
	public void deleteDataUnitByDTO(DataUnitDTO dataunitdto) throws AppException{
		// Single-unit form of deleteDataUnit: same three counts, same check order and messages,
		// but the unit goes to deleteDataUnitByDTO on the DAO.
		int count = 0;
		int countsys = 0;
		int countAsParent = 0;
		int dataunitid = dataunitdto.getDataunitid();

		// 任务和系统是否使用
		StringBuffer sqlstr = new StringBuffer("select count(*) from t_xchtransinfo t1, t_xchtask t2 where t1.transinfoid = t2.uniqueid and t1.dataunitid = ");
		sqlstr.append(dataunitid);
		sqlstr.append(" and t2.state in ('B1','B0','C0','C1','D0')");
		StringBuffer sqlsysstr = new StringBuffer("select count(*) from t_xchsystem t1, t_xchsysdataunit t2 where t1.systemid = t2.systemid and t1.iscancel <> 1 and t2.dataunitid = ");
		sqlsysstr.append(dataunitid);
		
		// 判断要注销的数据类型下是否有子类型未注销
		StringBuffer sqlAsParent = new StringBuffer("select count(1) from t_xchdataunit where parentid=");
		sqlAsParent.append(dataunitid);
		sqlAsParent.append(" and iscancel=0");

		count = countTaskBySql(sqlstr.toString());
		countsys = countTaskBySql(sqlsysstr.toString());
		countAsParent = countTaskBySql(sqlAsParent.toString());
		
		if (countsys != 0) {
			String errorMessage = new StringBuffer("数据类型[").append(dataunitdto.getName()).append("]正在被注册系统使用，不能注销").toString();
			log.error(errorMessage);
			String[] arguments = new String[]{ Util.escapeRegex(errorMessage) };
			throw new AppException("210001", arguments, arguments);
		}
		
		if(count != 0){
			String errorMessage = new StringBuffer("数据类型[").append(dataunitdto.getName()).append("]正在使用，不能注销").toString();
			log.error(errorMessage);
	    	String [] arguments = new String[] {Util.escapeRegex(errorMessage)};
	    	
	    	throw new AppException("210001",arguments,arguments);
		}
		
		if (countAsParent != 0) {
			String errorMessage = new StringBuffer("数据类型[").append(dataunitdto.getName()).append("]下有正在使用的子类型，不能注销").toString();
			log.error(errorMessage);
	    	String [] arguments = new String[] {Util.escapeRegex(errorMessage)};
	    			    	
	    	throw new AppException("210001",arguments,arguments);
		}
		dataunitdto.setIscancel(1);
		// Reached only when all three counts are zero; the DTO already carries iscancel 1.
		dataUnitDAO.deleteDataUnitByDTO(dataunitdto);
	}

	/**
	 * 恢复数据类型
	 * @param dataUnitDTO 数据类型的DTO
	 * @exception AppException 业务异常
	 */
	public DataUnitDTO unDeleteUnitByDTO(DataUnitDTO dataUnitDTO) throws AppException{
		return this.dataUnitDAO.unDeleteUnitByDTO(dataUnitDTO);
    }
	
	/**
	 * 根据指定系统ID取得该系统对应的数据类型列表
	 * @param sysId 系统ID
	 * @return List 数据类型列表,元素类型：DataUnitDTO
	 */
	public List findDataUnitsBySysId(int sysId)throws AppException{
		return dataUnitDAO.findDataUnitsBySysId(sysId);
	}

	/**
	 * 根据数据类型ID取得数据类型的优先等级
	 * @param dataUnitId 数据类型id
	 * @return int 数据类型的优先等级
	 * @exception AppException 业务异常
	 */
	public int findPriById(int dataUnitId)throws AppException{
		// Reads only the priority from the unit the DAO finds for this id.
		return dataUnitDAO.findDataUnitById(dataUnitId).getPriority();
	}
	
    public DataUnitDTO findDataUnitByCode(String dataUnitCode) throws AppException {
    	return dataUnitDAO.findDataUnitByCode(dataUnitCode);
    }
    
    public DataUnitDTO findDataUnitById(int dataUnitId) throws AppException{
    	return dataUnitDAO.findDataUnitById(dataUnitId);
    }
	
	/**
	 * Runs any count query through the DAO; the delete checks above build their SQL and call it
	 * here.
	 */
	public int countTaskBySql(String sqlstr) throws AppException {
		return dataUnitDAO.countTaskBySql(sqlstr);
	}

	/**
	 * 
	 * 检验child是否出现在parent及其上级链中，如果否则返回true
	 * @param child
	 * @param parent
	 * @return boolean
	 */
	private boolean isValidParent(DataUnitDTO child, DataUnitDTO parent) {
		// 上级为空,返回true
		if (parent == null) {
			// A null parent ends the walk: no parent, or the top of the chain, cannot form a
			// cycle.
			return true;
		} else {
			// 如果ID相同时
			if (child.getDataunitid() == parent.getDataunitid())
				return false;

			// Recursion follows the nested parent DTOs, not fresh DAO lookups, so the walk goes
			// only as deep as the loaded parent objects.
			if (parent.getParentdataunitdto() != null)
				return isValidParent(child, parent.getParentdataunitdto());
			else
				return true;
		}
	}
}
