package gov.calridor.fasp.sec.bpo;

import gov.calridor.fasp.sec.dao.ISecurityDAO;

import java.util.List;

/**
 * <pre>
 * 系统安全定义实现类
 * 
 * 重要方法：
 * getGrantSecurityDefinition 加载系统安全定义
 * 重要类属性：
 * ISecurityDAO dao 系统安全DAO
 * </pre>
 */
public class SecurityDefinitionImpl implements ISecurityDefinition {

	private ISecurityDAO dao;

	public void setDao(ISecurityDAO dao) {
		this.dao = dao;
	}

	/**
	 * <pre>
	 * 加载系统安全定义
	 * </pre>
	 * 
	 * @return
	 */
	public List getGrantSecurityDefinition() {
		// Returns every remote service definition the DAO finds. No filtering happens here.
		return dao.findServiceSecurityDefinition();
	}
}
