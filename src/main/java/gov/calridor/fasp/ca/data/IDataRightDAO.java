/*
 * Data-access contract for data-right records and their sub-records, built on IDAOSupport. It
 * offers finds by key, create, update and delete for both DTO types, batch creation, and lookups
 * by user list or by role.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.framework.dao.IDAOSupport;

import java.util.List;

public interface IDataRightDAO extends IDAOSupport{

    /**
     * Both finds take the same key, but findSub returns the sub-record DTO.
     */
    public DataRightDTO find(int iroledataright);

    public DataRightSubDTO findSub(int iroledataright);

    /**
     * Runs a SQL string with the given list of values.
     */
    public void execute(String sqlStr, List list);

    public List findDataRightDTOByUserList(List sources);

    public List findDataRightSubDTOByUserList(List sources);

    /**
     * 创建角色数据权限范围分配实体
     *
     * @param dataRightDTO
     *            新建的角色数据权限范围分配DTO
     */
    public void create(DataRightDTO dataRightDTO);
    /**
     * 更新角色数据权限范围分配实体
     *
     * @param dataRightDTO
     *            更新的角色数据权限范围分配DTO
     */
    public void update(DataRightDTO dataRightDTO);
    /**
     * 更新角色数据权限范围分配实体
     *
     * @param dataRightSubDTO
     *            更新的角色数据权限范围分配DTO
     */
    public void update(DataRightSubDTO dataRightSubDTO);
    /**
     * 删除角色数据权限范围分配实体
     *
     * @param dataRightDTO
     *            删除的角色数据权限范围分配DTO
     */
    public void delete(DataRightDTO dataRightDTO);
    public void create(DataRightSubDTO dataRightSubDTO);
    public void delete(DataRightSubDTO dataRightSubDTO);
    /**
     * Batch counterpart of the single create methods.
     */
    public void createAll(List list);
    /**
     * Returns a list of role ids for the given user.
     */
    public List findAssignedRoleIdByUser(int iuserid);

    public List findDataRightSubByRole(int iroleid);

}
