/*
 * Hibernate-backed access to CustomConditionDTO. findAll runs an HQL query over every entity, and
 * find(int) loads one entity by its boxed Integer key, returning null when no row matches.
 */
package gov.calridor.fasp.wf.customcondition;

import gov.calridor.fasp.wf.cache.WFHibernateDAOSupport;

import java.util.List;

public class WfCustomConditionDAO extends WFHibernateDAOSupport
    implements IWfCustomConditionDAO
{

  /**
   * 查找所有的对象
   *
   * @return 所有对象的集合
   */
  public List findAll()
  {
    String query = "from CustomConditionDTO";
    return getHibernateTemplate().find(query);
  }

  static Class customConditionDTOClass;
  /**
   * 通过主键查找对象
   *
   * @param id 主键
   * @return 对象
   */
  public CustomConditionDTO find(int id)
  {
    return (CustomConditionDTO) getHibernateTemplate().get( (customConditionDTOClass == null ? (customConditionDTOClass = loadClass("gov.calridor.fasp.wf.customcondition.CustomConditionDTO")) : customConditionDTOClass), new Integer(id));
  }


	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError that keeps it as the
	 * cause, so callers need not catch anything.
	 */
	static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

}
