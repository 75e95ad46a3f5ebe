package gov.calridor.fasp.dic.element.dao;

import gov.calridor.fasp.dic.element.dto.ElementDTO;

import java.util.List;
import java.util.Map;

/**
 * <p>Description: 管理元素、元素属性（非系统元素）</p>
 *
 */

public interface IElementDAO {


  /**
   * 建立一批数据元
   * <p>持久化一批数据元（创建或修改）　</p>
   * @param vo List
   * @return List
   */
  public List createElement(List vo) ;

  /**
   * 修改一批数据元
   * <p>持久化一批数据元（创建或修改）　</p>
   * @param elementVOList List
   * @return List
   */
  public List updateElement(List elementVOList) ;

  /**
   * 删除一个或一批数据元
   * @param vo List
   * @return List
   */
  public List deleteElement(List vo);

  /**
   * 查询数据库中存在的所有数据元
   * @return List
   */
  public List findAllElement() ;

  /**
   * 查询所用的数据元，包括停用的数据元，但不包括删除的数据元
   * @return List
   */
  public List findAllElementIncludeStoped() ;

  /**
   * 根据条件查询数据元
   * @param queryCondition String
   * @return List
   */
  public List findElementByCondition(String queryCondition) ;

  /**
   * 查询一个用户拥有的数据权限的数据元
   * @param dataPopedom List 数据权限
   * @return List 数据权限内的数据元
   */
  public List findAllElementByDataPopedom(List dataPopedom);

  /**
   * 停用数据元
   * @param element List
   * @return List
   */
  public List stopUsingElement(List element) ;

  /**
   * 按数据元的数据类型、长度和精度更新以其为来源的采集项。
   * @param elementDTO ElementDTO
   */
  public void updateColumnTable(ElementDTO elementDTO) ;

  /**
   * 清空并刷新全局缓冲
   */
  public void refreshCache();

  /**
   * 取得Map
   * @return Map
   */
  public Map findElementMap();



}
