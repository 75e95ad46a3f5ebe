package gov.calridor.fasp;

import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dictionary contract covering dimension tables, their codes, tables, columns and reference
 * checks. Every method can throw AppException. Lists are raw, so element types are set by the
 * implementation. Overloads differ only by parameter type. A call such as
 * findElementCodeByElement(code, null, null) matches several of them and does not compile, so cast
 * the null arguments.
 */
public interface IDictionary
{
    /**
     * 获取维度表信息
     *
     * @return List 维度表信息
     */
    public List findAllElement() throws AppException;

    /**
     * 获取维度表信息
     *
     * @return List 维度表信息
     */
    public List findElementWithMaxLevel() throws AppException;

    /**
     * 获取维度表代码信息
     *
     * @param elementCode 维度代码
     * @param orderCriteria 排序条件
     * @param orderway 代码排序方式
     * @return List 代码信息
     */
    public List findElementCodeByElement(String elementCode, Class orderCriteria, String orderway) throws AppException;

    /**
     * 获取维度表代码信息
     *
     * @param elementCode 维度代码
     * @param orderway 代码排序方式
     * @return List 代码信息
     */
    public List findElementCodeIDByElement(String elementCode, String orderway) throws AppException;

    /**
     * 获取维度表代码信息
     *
     * @param elementCode 维度代码
     * @param orderway 代码排序方式
     * @return List 代码信息
     */
    public List findElementCodeByElement(String elementCode, String orderway) throws AppException;
    
    /**
     * 获取维度表代码信息
     *
     * @param elementCode 维度代码
     * @param condition 模糊查询的值
     * @param pDto 分页信息
     * @return PaginationDTO 代码信息
     */
    public PaginationDTO findElementCodeByElement(String elementCode, String condition, PaginationDTO pDto) throws AppException;

    /**
     * 获取维度表代码信息
     *
     * @param elementCode 维度代码
     * @param levelNo 级次
     * @return List 代码信息
     */
    public List findElementCodeByLevelNo(String elementCode, int levelNo) throws AppException;

    /**
     * 获取维度表代码信息
     *
     * @param elementCode 维度代码
     * @return List 代码信息
     */
    public List findAllElementCode(String elementCode) throws AppException;
    
    /**
     * 获取维度表代码信息
     *
     * @param elementCode 维度代码
     * @param orderCriteria 排序条件
     * @param orderway 代码排序方式
     * @param condition 查询条件
     * @return List 代码信息
     */
    
    public List findElementCodeByElement(String elementCode, Class orderCriteria, String orderway, String condition) throws AppException;
        
    /**
     * 获取维度表代码信息
     *
     * @param elementCode 维度代码
     * @param orderway 代码排序方式
     * @param condition 查询条件
     * @return List 代码信息
     */
    
    public List findElementCodeByElement(String elementCode, String orderway, String condition) throws AppException;

    /**
     * 获取所有表信息
     *
     * @return List 表信息
     */
    public List findAllTable() throws AppException;

    /**
     * 获取所有表信息
     *
     * @param tableClass 表类型
     * @return List 表信息
     */
    public List findTableByTableClass(int tableClass) throws AppException;

    /**
     * 获取表信息
     *
     * @param tableCode 表代码
     * @return TableDTO 表信息
     */
    public TableDTO findTableByCode(String tableCode) throws AppException;

    /**
     * 获取表字段
     *
     * @param tableCode 表
     * @return List 表字段
     */
    public List findColumnByTableCode(String tableCode) throws AppException;

    /**
     * 通过表和字段代码获取字段
     *
     * @param tableCode 表代码
     * @param code 字段代码
     * @return ColumnDTO 字段信息
     */
    public ColumnDTO findColumnByColumnCode(String tableCode, String code) throws AppException;

    /**
     * 根据来源创建字段是的字段
     *
     * @param sourceTableCode
     * @param elementCode
     * @return ColumnDTO 字段信息
     */
    public ColumnDTO findColumnBySourceElement(String sourceTableCode, String elementCode) throws AppException;    

    /**
     * 创建代码
     *
     * @param elementCode 维度代码
     * @param codes 代码信息
     * @return List 代码信息
     */
    public List createElementCode(String elementCode, List codes) throws AppException;

    /**
     * 删除代码
     *
     * @param elementcode 删除维度代码
     * @param codes 代码
     * @return List 删除成功的代码
     */
    public List deleteElementCode(String elementcode, List codes) throws AppException;

    /**
     * 修改代码
     *
     * @param elementcode 维度代码
     * @param codes 代码
     * @return List 代码信息
     */
    public List updateElementCode(String elementcode, List codes) throws AppException;
    
    /**
	 * 用户自定义应用中数据引用检查的功能,如果被引用不发任何动作，如果没被引用就进行引用信息的"删除"操作
     * @param pojo
     * @param refCode	定义引用UUID
     */    
	public void deleteCustomDataRef(Object pojo, String refCode) throws AppException;
    
    /**
     * Batch variant of deleteCustomDataRef. Overloads are picked at compile time, so a List held
     * in an Object-typed variable goes to the single-object variant instead.
     */
    public void deleteCustomDataRef(List pojo, String refCode) throws AppException;
    
    /**
     * 用户自定数据引用检查(代码Tip)
     * @param pojo
     * @param refCode	定义引用UUID
     * @return errMsg(tip)
     * @throws AppException
     */
	public String checkCustomDataRefInTips(Object pojo, String refCode) throws AppException;

    /**
     * Batch variant of checkCustomDataRefInTips. As with deleteCustomDataRef, a List typed as
     * Object selects the single-object overload.
     */
    public String checkCustomDataRefInTips(List pojo, String refCode) throws AppException;
    
    /**
     * 存在引用数据
     * @param table TableCode
     * @param key 
     * @return
     * @throws AppException
     */
    public List existRefData(String table, List key) throws AppException;

    /**
     * 存在引用数据
     * @param table tableCode
     * @param key 
     * @return
     * @throws AppException
     */
    public List existRefData(String table, String key) throws AppException;
    
    /**
     * 存在引用数据
     * @param table tableCode
     * @param key 
     * @return
     * @throws AppException
     */
    public List existRefData(String table, int key) throws AppException;
    
    /**
     * 存在引用数据(代码Tip)
     * @param table tableCode
     * @param key
     * @return
     * @throws AppException
     */
    public String existRefDataTips(String table, String key) throws AppException;
    
    /**
     * 用户自定义数据引用检查
     * @param pojo
     * @param refCode	定义引用UUID
     * @return errMsg
     * @throws AppException
     */
	public List checkCustomDataRef(Object pojo, String refCode) throws AppException;

    /**
     * 用户自定义数据引用检查(批量删除时的共享校验)
     * @param pojo
     * @param refCode	定义引用UUID
     * @return errMsg
     * @throws AppException
     */
    public List checkCustomDataRef(List pojo, String refCode) throws AppException;
	    
    /**
     * 存在引用数据(代码Tip)
     * @param table tableCode
     * @param key
     * @return errMsg
     * @throws AppException
     */
    public String existRefDataTips(String table, int key) throws AppException;

    /**
     * 存在引用数据(代码Tip)
     * @param table tableCode
     * @param pKeyList
     * @return errMsg
     * @throws AppException
     */
    public String existRefDataTips(String table, List pKeyList)throws AppException;	
    
    /**
     * 按条件进行维度数据查询
     * @param condition 条件
     * @return
     * @throws AppException
     */
    public List findElementByCondition(String condition) throws AppException;

    /**
     * 获取所有表信息(过滤掉没用维度表和非物理表)
     *
     * @return List 维度表信息
     */
    public List findElementWithPhysicalTable() throws AppException;
    
    /**
     * Returns one String for a single dimension code, unlike findElementWithPhysicalTable, which
     * lists all dimensions.
     */
    public String findPhysicalTable(String elementCode) throws AppException;
    
    /**
	 * 获取维度表
	 * @param fatherCode
	 * @param levelNo
	 * @return
	 * @throws AppException
	 */
    public List findElementInfoChildren(String fatherCode, int levelNo) throws AppException;
    
    /**
     * 获取维度表
     * @param fatherCode
     * @param levelNo
     * @return
     * @throws AppException
     */
    public CommonElementDTO findElementInfo(String fatherCode, int levelNo) throws AppException;
		

	/**
	 * 获取结构化维度表代码信息在map中的ID映射
	 *
	 * @param elementCode 维度代码
	 * @return map
	 */
	public Map findElementInfoInIDMap(String elementCode) throws AppException;
	
	/**
	 * 获取结构化维度表内容
	 *
	 * @param elementCode 维度代码
	 * @param code 维度表代码
	 * @return
	 */
	public CommonElementDTO findElementInfoByCode(String elementCode, String code) throws AppException;
    
    /**
     * 读取维度代码信息
     * @param elementCode 维度代码
     * @param alias
     * @return
     * @throws AppException
     */
    public CommonElementDTO findElementInfoByAlias(String elementCode, String alias) throws AppException;
    
    /**
     * 读取维度代码信息
     * @param code 维度代码
     * @return
     * @throws AppException
     */
    public ElementDTO findElementByCode(String code) throws AppException;
    
    /**
     * 由代码得到ID
     * @param elementCode 维度代码
     * @param code
     * @return ID
     * @throws AppException
     */
    public int getIDByCode(String elementCode, String code) throws AppException;
       
    /**
     * 由别名得到ID
     * @param elementCode 维度代码
     * @param alias
     * @return ID
     * @throws AppException
     */
    public int getIDByAlias(String elementCode, String alias) throws AppException;
    
    /**
     * 代码转换成SQL语句查询条件
     * @param elementCode 维度代码
     * @param code
     * @return SQL查询条件
     * @throws AppException
     */
    public String getElementCodeSql(String elementCode, String code) throws AppException;
    
    /**
     * 由代码集合转为ID值的hashMap
     * @param elementCode
     * @param code
     * @return
     * @throws AppException
     */
    public Map convertCodeToID(String elementCode, List code) throws AppException;

    /**
     * 分页查询要素值（包括上级要素值）
     *
     * @param elementCode 要素编码
     * @param condition 过滤条件
     * @param pageDTO 分页信息
     * @param includeAllStatus 是否包括各种状态的要素值
     * @return PaginationDTO 要素值
     */
    public PaginationDTO findElementCodeIncludeSuper(String elementCode, String condition, PaginationDTO pageDTO,
            boolean includeAllStatus) throws AppException;

    /**
     * 查询表所用的要素
     *
     * @param tableCode 表编码
     * @return List 要素
     */
    public List findElementsByTableCode(String tableCode) throws AppException;
}
