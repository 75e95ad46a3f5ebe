/*
 * Applies the business rules for custom workflow conditions on top of a DAO that must be injected
 * through setCustomCondDAO before any call. Single-item methods go straight to the DAO; the batch
 * methods call the single-item method for each element, so a failure stops the loop with earlier
 * elements already processed. delete first checks that no condition description still references
 * the condition.
 */
package gov.calridor.fasp.wf.customcondition;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.action.ConditionDescDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WfCustomConditionBO
{
  private IWfCustomConditionDAO customCondDAO;

  /**
   * 创建
   * 
   * @param entity
   * @return
   * @throws AppException
   */
  public CustomConditionDTO create(CustomConditionDTO entity)
      throws AppException
  {
    customCondDAO.create(entity);
    return entity;
  }

  /**
   * 创建集合
   * 
   * @param list
   * @return
   * @throws AppException
   */
  public List createAll(List list)
      throws AppException
  {
    // Null or empty input yields a new empty ArrayList rather than null; otherwise the same list
    // instance comes back, as in updateAll.
    if (list != null && !list.isEmpty())
    {
      for (Iterator it = list.iterator(); it.hasNext();)
      {
        CustomConditionDTO cond = (CustomConditionDTO) it.next();
        create(cond);
      }
      return list;
    }
    return new ArrayList();
  }

  /**
   * 删除
   * 
   * @param entity
   * @throws AppException
   */
  public void delete(CustomConditionDTO entity)
      throws AppException
  {
    StringBuffer query = new StringBuffer();
    query
        .append("from ConditionDescDTO cond where cond.customcondition is not null");
    // Scans every condition description whose customcondition field is non-null; that field holds
    // condition ids separated by single whitespace characters. For example, "3 7" splits into 3
    // and 7, so deleting condition 7 throws AppException 100502 and the DAO delete below is never
    // reached. Each token must parse as an integer, or parseInt throws NumberFormatException.
    for (Iterator it = customCondDAO.find(query.toString()).iterator(); it
        .hasNext();)
    {
      ConditionDescDTO cond = (ConditionDescDTO) it.next();
      String[] result = cond.getCustomcondition().split("\\s");
      for (int x = 0; x < result.length; x++)
      {
        if (Integer.parseInt(result[x].trim()) == entity.getCustomconditionid())
        { throw new AppException("100502");

        }
      }
    }
    customCondDAO.delete(entity);
  }

  /**
   * 删除集合
   * 
   * @param list
   * @throws AppException
   */
  public void deleteAll(List list)
      throws AppException
  {
    // Null or empty input does nothing; each element must be a CustomConditionDTO, or the cast
    // throws ClassCastException.
    if (list != null && !list.isEmpty())
    {
      // 删除
      for (Iterator it = list.iterator(); it.hasNext();)
      {
        CustomConditionDTO cond = (CustomConditionDTO) it.next();
        delete(cond);
      }
    }
  }

  /**
   * 更新
   * 
   * @param entity
   * @return
   * @throws AppException
   */
  public CustomConditionDTO update(CustomConditionDTO entity)
      throws AppException
  {
    customCondDAO.update(entity);
    return entity;
  }

  /**
   * 更新集合
   * 
   * @param list
   * @return
   * @throws AppException
   */
  public List updateAll(List list)
      throws AppException
  {
    List ret = new ArrayList();
    if (list != null && !list.isEmpty())
    {
      for (Iterator it = list.iterator(); it.hasNext();)
      {
        CustomConditionDTO cond = (CustomConditionDTO) it.next();
        update(cond);
      }
    }
    else
    {
      return ret;
    }
    return list;
  }

  /**
   * 查找
   * 
   * @param id
   * @return
   * @throws AppException
   */
  public CustomConditionDTO find(int id)
      throws AppException
  {
    return customCondDAO.find(id);
  }

  /**
   * 查找集合
   * 
   */
  public List findAll()
      throws AppException
  {
    return customCondDAO.findAll();
  }

  public IWfCustomConditionDAO getCustomCondDAO()
  {
    return customCondDAO;
  }

  public void setCustomCondDAO(IWfCustomConditionDAO customCondDAO)
  {
    this.customCondDAO = customCondDAO;
  }

}
