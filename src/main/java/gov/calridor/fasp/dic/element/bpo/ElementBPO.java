package gov.calridor.fasp.dic.element.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;
import java.util.Map;

/**
 * <p>Description:提供与数据元相关的各项功能服务的BPO。 </p>
 *
 */
public class ElementBPO extends CommonBPO implements IElementService {
    /**
   * 注入的数据元对象业务Bean
   */
  private ElementBO elementBO;

  public ElementBPO() {
  }

  /**
   * 建立数据元对象关系
   * @param elementBO ElementBO
   */
  public void setElementBO(ElementBO elementBO) {
    this.elementBO = elementBO;
  }

    public ElementBO getElementBO() {
        return this.elementBO;
    }

  /**
   * 查询数据库中存在的所有数据元
   * @return List
   */
  public List findAllElement() {
    return elementBO.findAllElement();
  }


  /**
   * 创建一个或一批数据元
   * @param vo List 需要创建的数据元的集合
   * @return List 返回创建后的数据元结果集合
   * @throws AppException 应用程序异常。
   */
  public List createElement(List vo) throws AppException {
    List resultList = elementBO.createElement(vo);
    LogHelper.log("dic","新增数据元");
    return resultList;
  }


  /**
   * 更新一个或一批数据元
   * @param elementVOList List
   * @return List
   * @throws AppException 应用程序异常。
   */
  public List updateElement(List elementVOList) throws AppException {
    List resultList =  elementBO.updateElement(elementVOList);
    LogHelper.log("dic","修改数据元");
    return resultList;
  }

  /**
   * 删除一个或一批数据元
   * @param vo List 需要删除的数据元的集合
   * @return List 始终返回null
   * @throws AppException 应用程序异常。
   */
  public List deleteElement(List vo) throws AppException {
    elementBO.deleteElement(vo);
    LogHelper.log("dic","删除数据元");
    return null;
  }

  /**
   * 停用数据元
   * @param vo List
   * @return List
   * @throws AppException 应用程序异常。
   */
  public List stopUsingElement(List vo) throws AppException {
    return elementBO.stopUsingElement(vo);
  }

  /** 查找编码为elementCode的数据元或指标
   * @param elementCode String
   * @return ElementDTO
   */
  public ElementDTO findElementByCode(String elementCode) {
    ElementDTO elementDTO = elementBO.findElementByCode(elementCode);
    LogHelper.log("dic","查找数据元:" + elementCode);
    return elementDTO;
  }

  /**
   * 查询数据元或指标对应的表的编码。有关联编码的数据元分为三类：
   *  1. 指标：都跟编码指标无关。不需要做任何处理。
   *  2. 对应物理表为用户层的数据元：只有编码为T_USERPROPERTY的数据元才跟数据元表有关联编码。
   *  3. 对应物理表为非用户层的数据元：判断是否逻辑表跟物理表的
   * @param elementCode String
   * @param condition String
   * @return List
   * @throws AppException 应用程序异常
   */
  public List findElementCode(String elementCode, String condition) throws
      AppException {
    return elementBO.findElementCode(elementCode,condition);
  }

  /**
   * 查询数据元或指标对应的表的编码。有关联编码的数据元分为三类：
   *  1. 指标：都跟编码指标无关。不需要做任何处理。
   *  2. 对应物理表为用户层的数据元：只有编码为T_USERPROPERTY的数据元才跟数据元表有关联编码。
   *  3. 对应物理表为非用户层的数据元：判断是否逻辑表跟物理表的
   * @param elementCode String
   * @param elementDTOClass Class
   * @param condition String
   * @return List
   * @throws AppException 应用程序异常
   */
  public List findElementCode(String elementCode, Class elementDTOClass,
                              String condition) throws AppException {
    return elementBO.findElementCode(elementCode,
        elementDTOClass,condition);
  }

  /**
   * 查找所有有物理表或是存在于指标视图中的数据元或指标
   * @return List
   */
  public List findElementWithTable() {
    List retuLi = elementBO.findElementWithTable();
    LogHelper.log("dic","查找所有有物理表或视图的数据元");
        return retuLi;
  }

    /**
     * 查找所有有物理表数据元
     * @return List<ElementDTO>
     */
    public List findPhysicalElementWithTable() {
        List retuLi = elementBO.findPhysicalElementWithTable();
        LogHelper.log("dic","查找所有有物理表的物理数据元");
        return retuLi;
    }


    /**
     * 获取元素表中的数据信息
     * @param queryCondition String 查询条件如果为空,则表示数量所有的数据
     * @return List 返回元素表中的数据信息列表
     */
    public List findElementByCondition(String queryCondition)  {
        List retuLi = elementBO.findElementByCondition(queryCondition);
        LogHelper.log("dic","根据条件查找数据元");
        return retuLi;
    }

  /**
   * 查询所用的数据元，包括停用的数据元，但不包括删除的数据元
   * @return List
   */
  public List findAllElementIncludeStoped() throws AppException {
    List retuLi = elementBO.findAllElementIncludeStoped();
    LogHelper.log("dic","查找所有的数据元(含停用)");
    return retuLi;
  }

  /**
     * 查找所有的数据元并计算其对应的物理表
     * @return List
     * @throws AppException 应用程序异常
     */
    public List findElementWithPhysicalTable() throws AppException {
        List retuLi = elementBO.findElementWithPhysicalTable();
        LogHelper.log("dic",
                "查找所有的数据元并计算其对应的物理表");
        return retuLi;
    }

    /**
     * 查找数据元对应的物理表的编码(含前缀)
     * @param elementCode String 数据元编码
     * @return String
     * @throws AppException
     */
    public String findPhysicalTable(String elementCode) throws AppException {
        String tableCode = elementBO.findPhysicalTable(elementCode);
        LogHelper.log("dic",
                "查找数据元:" + elementCode + "对应的物理表");
        return tableCode;
    }

    /**
     * 查找所有有物理表或视图的数据元，并计算其最大级次
     * @return List
     * @throws AppException 应用程序异常
     */
    public List findElementWithMaxLevel() throws AppException {
        List retuLi = elementBO.findElementWithMaxLevel();
        LogHelper.log("dic",
                "查找所有有物理表或视图的数据元,并计算其最大级次");
        return retuLi;
    }

    /**
     * 对所有数据元进行效验,以检查是否存在引用的数据元不存在，目标数据元不一样的情况
     * @return String 返回需要修改的数据元
     * @throws AppException 应用程序异常
     */
    public String validAllElement()  throws AppException{
        return elementBO.validAllElement();
    }

    /**
     *获取需要记录历史的数据元
     * @return List
     */
    public List findElementNeedRecordVersion() {
        return elementBO.findElementNeedRecordVersion();
    }

    /**
     * 查询主要数据元所对应的物理表
     * @param elementCodes List
     * @return Map (key,value) = (dataelement, mainTable.physicaltableName)
     * @throws AppException 应用程序异常
     */
    public Map findPhysicalTables(List elementCodes) throws AppException {
        return elementBO.findPhysicalTables(elementCodes);
    }

    /**
     * 根据ELEMENT集合查询其编码。
     * @param params List
     * @return Map
     * @throws AppException 应用程序异常
     */
    public Map findElementCodes(List params) throws AppException {
        return elementBO.findElementCodes(params);
    }

}
