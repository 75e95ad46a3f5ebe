package gov.calridor.fasp.wf.step;

import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.framework.dao.IDAOSupport;

import java.util.List;

/**
 * 
 * <p>Title: IStepDescDAO</p>  
 * <p>Description: 节点数据处理操作类接口 </p> 
 */
public interface IStepDescDAO extends IDAOSupport {
	
	/**
	 * 根据节点标识查找节点StepDescDTO
	 * 
	 * @param stepdesc  节点标识
	 * @return StepDescDTO  返回符合条件的StepDescDTO
	 */
	public StepDescDTO find(int stepdesc);
	
	/**
	 * 根据节点标识找该节点所有能够操作的UserDTO和RoleDTO
	 * 
	 * @param stepdescid  节点标识
	 * @return List   返回用户和角色列表
	 */
	public List findPermission(int stepdescid);
	
	/**
	 * Takes an HQL query that selects the rows to delete. updateStepDesc uses it to remove
	 * permissions that belong to no step and no action.
	 */
	public int delete(String query);
    /**
     * Name used as it stands. Called by StepDescBO.fulshStepDescCache with the given user and
     * role.
     */
    public void fulshStepDescCache(UserDTO user, RoleDTO role);

	public StepDescDTO findStartStep(int wfdescid);

	public List findAllByWf(int wfdescid);

	public void flushStepDescCache();
	
	
	
}
