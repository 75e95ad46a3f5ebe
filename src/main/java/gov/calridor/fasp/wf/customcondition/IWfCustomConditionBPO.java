package gov.calridor.fasp.wf.customcondition;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * 项目：fasp 模块：wf
 *
 */
public interface IWfCustomConditionBPO
{

	/**
	 * 创建
	 * 
	 * @param entity
	 * @return
	 * @throws AppException
	 */
  public CustomConditionDTO create(Object entity) throws AppException;

  /**
   * 创建集合
   * 
   * @param list
   * @return
   * @throws AppException
   */
  public List createAll(List list) throws AppException;

  /**
   * 删除
   * 
   * @param entity
   * @throws AppException
   */
  public void delete(Object entity) throws AppException;

  /**
   * 删除集合
   * 
   * @param list
   * @throws AppException
   */
  public void deleteAll(List list) throws AppException;

  /**
   * 更新
   * 
   * @param entity
   * @return
   * @throws AppException
   */
  public CustomConditionDTO update(Object entity) throws AppException;

  /**
   * 更新集合
   * 
   * @param list
   * @return
   * @throws AppException
   */
  public List updateAll(List list) throws AppException;

  /**
   * 查找
   * 
   * @param key
   * @return
   * @throws AppException
   */
  public CustomConditionDTO find(int key) throws AppException;

  /**
   * 查找集合
   * 
   */
  public List findAll() throws AppException;

}
