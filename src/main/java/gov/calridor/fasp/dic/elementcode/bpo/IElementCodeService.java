package gov.calridor.fasp.dic.elementcode.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

/**
 * 数据元代码服务接口
 */
public interface IElementCodeService {	
	/**
	 * 根据数据元代码所在的数据表、条件，获取数据元代码
	 * @param tableCode - 数据表代码
	 * @param SQLDTOs - 条件
	 * @return List
	 * @throws AppException
	 */
    public List findCodeByTable(String tableCode,List SQLDTOs) throws AppException;
	
	/**
	 * 根据elementCode和DTO类获取相应数据元代码
	 * @param elementCode  String 数据元名称
	 * @param cls  Class DTO类
	 * @param filter  附加过滤条件
	 * @return List 数据元代码列表
	 * @throws AppException
	 */
	public List findCodeByElementCode(String elementCode,Class cls,String filter) throws AppException;
		
	/**
	 * 根据elementCode获取相应数据元代码
	 * @param elementCode  String 数据元名称
	 * @param filter  附加过滤条件
	 * @return List 数据元代码列表
	 * @throws AppException
	 */
	public List findCodeByElementCode(String elementCode,String filter) throws AppException;
	
	/**
	 * 根据elementCode和页面信息，分页获取相应数据元代码
	 * @param elementCode  String 数据元名称
	 * @param filter  附加过滤条件 
	 * @param pageDTO  PaginationDTO 分页信息
	 * @return List 数据元代码列表
	 * @throws AppException
	 */
	public List findCodeByElementCodeInPage(String elementCode,String filter,PaginationDTO pageDTO) throws AppException;
	
	/**
	 * 根据elementCode获取第一层数据元代码
	 * @param elementCode  String 数据元名称 
	 * @param filter  附加过滤条件 
	 * @return List 数据元代码列表
	 * @throws AppException
	 */
	public List findFirstLevelCodeByElementCode(String elementCode, String filter) throws AppException;
	
	/**
	 * 获取该代码的次一层的数据元代码
	 * @param elementCode  String 数据元名称
	 * @param firstLevelCode String 上一层的级联标识
	 * @param filter  附加过滤条件 
	 * @return List 数据元代码列表
	 * @throws AppException
	 */
	public List findCodeByFirstLevelCode(String elementCode,String firstLevelCode,String filter)throws AppException;
	
	/**
	 * 获取所有数据元
	 * @return List 数据元列表
	 */
	public List findAllElement() throws AppException;
	
	/**
	 * 新增数据元代码
	 * @param elementCode  String 数据元名称
	 * @param elementCodeList  List 一组数据元代码
	 * @return List
	 * @throws AppException
	 */
	public List createElementCode(String elementCode,List elementCodeList)throws AppException;
			
	/**
	 * 新增数据元代码
	 * @param elementCodeList  List 一组数据元代码
	 * @param elementCode  String 数据元名称 
	 * @return List
	 * @throws AppException
	 */
	public List createElementCode(List elementCodeList,String elementCode)throws AppException;
	
    /**
     * 拆分数据元代码
     * @param elementCodeCollection  Map 多个数据元名称相对应的一组数据元代码
     * @return Map
     * @throws AppException
     */
    public Map splitElementCode(Map elementCodeCollection) throws AppException;
	
	/**
	 * 合并数据元代码
	 * @param elementCodeCollection  Map 多个数据元名称相对应的一组数据元代码
	 * @return Map
	 * @throws AppException
	 */
	public Map combineElementCode(Map elementCodeCollection) throws AppException;
	
	/**
	 * 删除数据元代码
	 * @param elementCode  String 数据元名称
	 * @param elementCodeList  List 一组数据元代码 
	 * @return List
	 * @throws AppException
	 */
	public List deleteElementCode(String elementCode,List elementCodeList)throws AppException;
	
	/**
	 * 删除数据元代码
	 * @param elementCodeList  List 一组数据元代码 
	 * @param elementCode  String 数据元名称  
	 * @return List
	 * @throws AppException
	 */
	public List deleteElementCode(List elementCodeList,String elementCode)throws AppException;
	
	/**
	 * 修改数据元代码
	 * @param elementCode   String 数据元名称
	 * @param elementCodeList  List 一组数据元代码 
	 * @return List
	 * @throws AppException
	 */
	public List updateElementCode(String elementCode,List elementCodeList)throws AppException;
	
	/**
	 * 修改数据元代码
	 * @param elementCodeList  List 一组数据元代码     
	 * @param elementCode   String 数据元名称
	 * @return List
	 * @throws AppException
	 */
	public List updateElementCode(List elementCodeList,String elementCode)throws AppException;
				
	/**
	 * 验证数据元代码
	 * @param elementCode   String 数据元名称 
	 * @param keyValue   String 数据元代码
	 * @return boolean 验证结果
	 * @throws AppException
	 */
	public boolean verifyElemementCode(String elementCode,String keyValue)throws AppException;

	/**
	 * 查找数据元代码的历史记录
	 * @param elementCode   String 数据元名称
	 * @return List 历史记录列表
	 * @throws AppException
	 */
	public List findHistoryVersionByElementCode(String elementCode)throws AppException;

	/**
	 * 查找数据元代码(itemID)的历史记录
	 * @param elementCode   String 数据元名称
	 * @param keyValue   String 数据元代码(itemID) 
	 * @return List 历史记录列表
	 * @throws AppException
	 */
	public List findHistoryVersionByElementCode(String elementCode,String keyValue)throws AppException;
	
	/**
	 * 查找数据元代码(itemID)的历史记录
	 * @param elementCode   String 数据元名称
	 * @param keyValue   int 数据元代码(itemID) 
	 * @return List 历史记录列表
	 * @throws AppException
	 */
	public List findHistoryVersionByElementCode(String elementCode,int keyValue)throws AppException;
	
	/**
	 * 根据流水号查找数据元代码信息
	 * @param elementCode
	 * @param flowNo
	 * @throws AppException
	 */
	public CommonElementDTO  findElementInfo(String elementCode,int flowNo) throws AppException ; 
	
	/**
	 * 根据编码查找流水号
	 * @param elementcode
	 * @param code
	 * @throws AppException
	 */
	public int getIDByCode(String elementcode, String code) throws AppException;
	
	/**
	 * 根据别名查找流水号
	 * @param elementcode
	 * @param code
	 * @throws AppException
	 */
	public int getIDByAlias(String elementcode, String code) throws AppException;

}
