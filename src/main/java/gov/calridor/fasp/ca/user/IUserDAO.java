package gov.calridor.fasp.ca.user;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.IDAOSupport;

import java.util.List;
import java.util.Map;

/**
 * Most methods here declare no checked exception, so their failures reach the caller as unchecked
 * exceptions.
 */
public interface IUserDAO extends IDAOSupport {

    public void update(Object obj);

    public List findUserByCondition(String condition) throws AppException;

    public UserDTO find(int id);

    public void execute(String sql, List params);

    /**
     * 查找用户被分配的业务角色
     * @param userid int
     * @return List
     */
    public List findAssignedRoleByUser(int userid);

    /**
     * 查询用户类别
     */
    public List findOrganType();

    /**
     * 更新选择的用户体系记录
     * @param organType Map
     */
    public void updateOrganType(Map organType);

    /**
     * 在用户体系代码表中插入一条记录
     * @param organType Map
     */
    public void createOrganType(Map organType);

    /**
     * 在用户体系代码表中删除一条记录
     * @param organType Map
     */
    public void deleteOrganType(Map organType);

    public boolean checkUsedOrganType(String elementcode);

    public void flushUserCache();
}
