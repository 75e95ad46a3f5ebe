package gov.calridor.fasp.wf.work;

import gov.calridor.framework.dao.IDAOSupport;

import java.util.List;

/**
 * gov.calridor.fasp.wf.work.IWfDAO.java <br>
 * <p>
 * Description: 工作流工单DAO层接口<br>
 *
 */
public interface IWfDAO extends IDAOSupport{
	/**
	 * 查询全部工作流工单信息
	 * @return 工作流工单列表List（list中的DTO为WfDTO--在gov.mof.framework.dto中）
	 */
    public List findAll();
    /**
     * 查找一个工作流工单
     * @param wfid（工作流工单id）
     * @return WfDTO对象（在gov.mof.fasp.wf.work中）
     */
    public WfDTO find(int wfid);
    /**
     * 查找特定条件的工作流工单
     * @param queryName（查询名称）
     * @param Class（类名）
     * @return 工作流工单列表List（list中的DTO为WfDTO--在gov.mof.framework.dto中）
     */
    public List createSQLQuery(String HQL, String queryName, Class Class);
    
    /**
     * Runs hql with the given values and returns at most length rows, starting at offset. The
     * meaning of action is left to the implementation.
     */
    public List findbyPage(String hql,Object[] value,int action,int offset, int length);
    /**
     * 查询超过限制天的工单信息
     * @return
     */
    public List findOverdueWf();
}
