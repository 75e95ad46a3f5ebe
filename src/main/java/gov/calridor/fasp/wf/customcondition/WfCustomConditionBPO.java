package gov.calridor.fasp.wf.customcondition;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * Implements the interface by casting Object arguments to CustomConditionDTO and delegating to the
 * BO. conditionBO must be set before use.
 */
public class WfCustomConditionBPO
    implements IWfCustomConditionBPO
{
  private WfCustomConditionBO conditionBO;
  /**
   * 创建
   *
   * @param entity
   * @return
   * @throws AppException
   */
  public CustomConditionDTO create(Object entity)
      throws AppException
  {
    // An argument that is not a CustomConditionDTO fails here with ClassCastException before
    // reaching the BO.
    return conditionBO.create( (CustomConditionDTO) entity);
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
    return  conditionBO.createAll(list);
  }

  /**
   * 删除
   *
   * @param entity
   * @throws AppException
   */
  public void delete(Object entity)
      throws AppException
  {
    // The BO throws AppException and deletes nothing if a ConditionDescDTO still references this
    // condition.
    conditionBO.delete( (CustomConditionDTO) entity);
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
    conditionBO.deleteAll(list);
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
    return conditionBO.find(id);
  }

  /**
   * 查找集合
   *
   */
  public List findAll()
      throws AppException
  {
    return conditionBO.findAll();
  }

  /**
   * 更新
   *
   * @param entity
   * @return
   * @throws AppException
   */
  public CustomConditionDTO update(Object entity)
      throws AppException
  {
    return conditionBO.update( (CustomConditionDTO) entity);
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
    return   conditionBO.updateAll(list);
  }

  public WfCustomConditionBO getConditionBO()
  {
    return conditionBO;
  }

  public void setConditionBO(WfCustomConditionBO conditionBO)
  {
    this.conditionBO = conditionBO;
  }

}
