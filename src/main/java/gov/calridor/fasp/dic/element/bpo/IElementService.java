package gov.calridor.fasp.dic.element.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.dto.ElementDTO;

import java.util.List;
import java.util.Map;

public interface IElementService {
  public List findAllElement() throws AppException;
  /**
   * 创建一个或一批数据元
   * @param vo List 需要创建的数据元的集合
   * @return List 返回创建后的数据元结果集合
   * @throws AppException 应用程序异常
   */
  public List createElement(List vo) throws AppException;

  /**
   * 更新一个或一批数据元
   * @param elementVOList List
   * @return List
   * @throws AppException 应用程序异常
   */
  public List updateElement(List elementVOList) throws AppException;

  /**
   * 删除一个或一批数据元
   * @param vo List 需要删除的数据元的集合
   * @return List
   * @throws AppException 应用程序异常
   */
  public List deleteElement(List vo) throws AppException;

  /**
   * 停用数据元
   * @param vo List
   * @return List
   * @throws AppException 应用程序异常
   */
  public List stopUsingElement(List vo)  throws AppException;
  /** 查找编码为elementCode的数据元或指标
   * @param elementCode String
   * @return ElementDTO
   */
  public ElementDTO findElementByCode(String elementCode)  throws AppException;

  /**
   * 查询数据元或指标对应的表的编码。有关联编码的数据元分为三类：
  *  1. 指标：都跟编码指标无关。不需要做任何处理。
  *  2. 对应物理表为用户层的数据元：只有编码为T_USERPROPERTY的数据元才跟数据元表有关联编码。
  *  3. 对应物理表为非用户层的数据元：判断是否逻辑表跟物理表的
   * @param elementCode String, condition 主表，从表的编码或关联表达式存入condition中，格式为：  mainCode|slaveCode|condition，默认为空，如：||A.STATUS=1
   * @param condition String
   * @return List
   * @throws AppException 应用程序异常
   */
  public List findElementCode(String elementCode,String condition) throws AppException;

  /**
   * 查询数据元或指标对应的表的编码。有关联编码的数据元分为三类：
  *  1. 指标：都跟编码指标无关。不需要做任何处理。
  *  2. 对应物理表为用户层的数据元：只有编码为T_USERPROPERTY的数据元才跟数据元表有关联编码。
  *  3. 对应物理表为非用户层的数据元：判断是否逻辑表跟物理表的
   * @param elementCode String
   * @param elementDTOClass Class 主表，从表的编码或关联表达式存入condition中，格式为：  mainCode|slaveCode|condition，默认为空，如：||A.STATUS=1
   * @param condition String
   * @return List 关联编码(含主从表关联、字表间的关联)的集合
   * @throws AppException 应用程序异常
   */
  public List findElementCode(String elementCode,Class elementDTOClass,String condition) throws AppException;

  /**
   * 查找所有有物理表或是存在于指标视图中的数据元或指标
   * @return List
   * @throws AppException 应用程序异常
   */
  public List findElementWithTable() throws AppException;

  /**
   *获取需要记录历史的数据元
   * @return List
   */
  public List findElementNeedRecordVersion();

  /**
   * 查找所有有物理表数据元
   * @return List<Element>
   * @throws AppException 应用程序异常
   */
  public List findPhysicalElementWithTable() throws AppException;
  /**
   * 获取元素表中的数据信息
   * @param queryCondition String 查询条件如果为空,则表示数量所有的数据
   * @return List 返回元素表中的数据信息列表
   * @throws AppException 应用程序异常
   */
  public List findElementByCondition(String queryCondition) throws AppException;

  /**
   * 查询所用的数据元，包括停用的数据元，但不包括删除的数据元
   * @return List
   */
  public List findAllElementIncludeStoped() throws AppException;


  /**
   * 查找所有的数据元并计算其对应的物理表
   * @return List
   * @throws AppException 应用程序异常
   */
  public List findElementWithPhysicalTable() throws AppException;

  /**
     * 查找数据元对应的物理表的编码
     * @param elementCode String 数据元编码
     * @return String
     * @throws AppException
     */
    public String findPhysicalTable(String elementCode) throws AppException;

    /**
     * 查找所有有物理表或视图的数据元，并计算其最大级次
     * @return List
     * @throws AppException 应用程序异常
     */
     public List findElementWithMaxLevel() throws AppException;

     /**
     * 对所有数据元进行效验,以检查是否存在引用的数据元不存在，目标数据元不一样的情况
     * @return String 返回需要修改的数据元
     * @throws AppException 应用程序异常
     */
    public String validAllElement() throws AppException;
    /**
     * 查询表所对应的物理表
     * @param elementCodes List
     * @return Map
     * @throws AppException 应用程序异常
     */
    public Map findPhysicalTables(List elementCodes) throws AppException;

    /**
     * 查询主要数据元
     * @param params List
     * @throws AppException 应用程序异常
     * @return Map  (key,value) = (dataelementcode,mainelementcode)
     */
      public Map findElementCodes(List params) throws AppException;
}
