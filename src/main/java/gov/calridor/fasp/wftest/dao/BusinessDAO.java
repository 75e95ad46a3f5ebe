/*
 * Reads and writes test workflow rows. findBdgList runs a native select on T_TEST_FLOW_DATA with a
 * caller-supplied condition and maps each row's HashMap into a TestWFDataDTO, in billid order.
 * saveOrUpdateBdgList passes a list to the inherited saveOrUpdateAll.
 */
package gov.calridor.fasp.wftest.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wftest.dto.TestWFDataDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DTOUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 预算执行信息表--DAO实现类
 * 对表的业务操作的封装类,提供相应的业务接口方法
 */
public class BusinessDAO extends CommonHibernateDAOSupport implements IBusinessDAO{
	
	public BusinessDAO()
	{
	}
	
    /**
     * 执行相应的查询预算执行信息表操作
     * @param whereStr 查询的where条件,不含"where"关键字
     * @return List 查询后返回的结果集
     * @throws AppException 业务异常
     */
	public List findBdgList(String whereStr) throws AppException
	{

		// A null condition and a query that finds no rows both return null rather than an empty
		// list, so callers must check for null.
		if(whereStr==null)
		{
			return null;
		}
		// The condition is spliced in as given, without the word where. For example "billid=5"
		// yields "... where billid=5 order by billid".
		String sql="select * from T_TEST_FLOW_DATA  t where "+whereStr+" order by billid";
		List list =this.executeQuery(sql,null);
		
		if(list==null||list.isEmpty())
			return null;
		List reList=new ArrayList();
		TestWFDataDTO dto=null;
		  for (Iterator iter = list.iterator(); iter.hasNext();) {
			HashMap hm=(HashMap)iter.next();
			//用于将Map中的值存入DTO中
			  dto=(TestWFDataDTO)DTOUtil.HashMap2Object(hm,TestWFDataDTO.class);
				reList.add(dto);
		}
		return reList;

	}
	
	
	/**
	 * 批量保存预算执行信息DTO入库
	 **/
	public List saveOrUpdateBdgList(List bdgList)throws AppException
	{
		this.saveOrUpdateAll(bdgList);
		// Returns the same list instance it was given.
		return bdgList;
	}
	

}
