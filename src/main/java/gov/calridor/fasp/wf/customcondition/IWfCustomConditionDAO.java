package gov.calridor.fasp.wf.customcondition;

import gov.calridor.framework.dao.IDAOSupport;

/**
 * Adds lookup by int primary key to the generic DAO operations.
 */
public interface IWfCustomConditionDAO
    extends IDAOSupport {
    /**
     * 通过主键查找对象
     *
     * @param id 主键
     * @return 对象
     */
    public CustomConditionDTO find(int id);

}
