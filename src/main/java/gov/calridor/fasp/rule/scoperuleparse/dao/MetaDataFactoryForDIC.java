package gov.calridor.fasp.rule.scoperuleparse.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;

import java.util.List;

/**
 * 通过数据字典获取表结构相关信息
 */
public class MetaDataFactoryForDIC {
	/**数据字典服务接口引用*/
	private IDictionaryService dicservice;
	

	/**
	 * The service must be injected before any lookup, otherwise every method fails with a
	 * NullPointerException.
	 */
	public void setDicservice(IDictionaryService dicservice) {
		this.dicservice = dicservice;
	}

	/**
	 * 通过数据字典获取数据元素对应的表名
	 * @param elementCode String
	 * @return String	表名
	 * @throws AppException
	 */
	public String getElementTableName(String elementCode) throws AppException{
		// The element code is upper-cased before lookup, so callers may pass any case; a null code
		// throws a NullPointerException.
		String tableName = dicservice.findPhysicalTable(elementCode.toUpperCase());
		return tableName;
	}
	

	/**
	 * 通过数据字典获取数据元素对应的表信息
	 * @param elementCode String
	 * @return ElementColumnInfoDTO
	 * @throws AppException
	 */
	public ElementColumnInfoDTO getElementTableInfo(String elementCode) throws AppException{
		ElementColumnInfoDTO tableInfo = dicservice.findElementColumnInfoDTOByElementCode(elementCode.toUpperCase());
		return tableInfo;
	}
	
	
	/**
	 * 通过数据字典获取数据元素对应的码表视图的查询sql语句
	 * @param elementCode String
	 * @return String
	 * @throws AppException
	 */
	public String getElementViewSubSetSQL(String elementCode) throws AppException{
		String sql = dicservice.getElementCodeSql(elementCode.toUpperCase(), "");
		return sql;
	}

	
	/**
	 * 通过数据字典获取数据元素对应码表的一条记录
	 * @param elementCode String
	 * @param id int
	 * @return CommonElementDTO
	 * @throws AppException
	 */
	public CommonElementDTO getElementTableRecord(String elementCode,int id) throws AppException{
		return dicservice.findElementInfo(elementCode.toUpperCase(), id);
	}

	
	/**
	 * 通过数据字典获取数据元素实体对象
	 * @param elementCode String
	 * @return ElementDTO
	 * @throws AppException
	 */
	public ElementDTO findElementByCode(String elementCode) throws AppException{
		ElementDTO dto = null;
		// Unlike the element lookups above, this passes the code unchanged, so its case must
		// already match the dictionary.
		dto = dicservice.findElementByCode(elementCode);
		return dto;
	}
	

	/**
	 * 通过数据字典获取表实体对象
	 * @param tableCode String
	 * @return TableDTO
	 * @throws AppException
	 */
	public TableDTO findTableByCode(String tableCode)throws AppException{
		return dicservice.findTableByCode(tableCode);
	}

	
	/**
	 * 通过数据字典查询所有可用的数据元素编码表信息
	 * @return List
	 * @throws AppException
	 */
	public List findElementWithMaxLevel() throws AppException{
		return dicservice.findElementWithMaxLevel();
	}

	/**
	 * 通过数据字典查询某一个数据元素的编码表信息
	 * @param elementcode String
	 * @param condition String
	 * @return List
	 * @throws AppException
	 */
	public List findElementCodeByElement(String elementcode, String condition) throws AppException{
		return dicservice.findElementCodeByElement(elementcode, condition);
	}
	
	
	/**
	 * 通过数据字典获取数据元素在表的字段名
	 * @param tableCode String
	 * @param sourceElement String
	 * @return String
	 * @throws AppException
	 */
	public String findColumnBySourceElement(String tableCode, String sourceElement) throws AppException{
		ColumnDTO column = dicservice.findColumnBySourceElement(tableCode, sourceElement);
		// A missing column becomes an AppException naming both the table and the element, so this
		// method never returns null.
		if(column == null){
			throw new AppException("0",new StringBuffer().append("在")
					.append(tableCode).append("表里找不到字段与数据元")
					.append(sourceElement).append("对应！").toString(), "");
		}else{
			return column.getColumncode();
		}
	}	
	
	
	/**
	 * 通过数据字典的查询某一个数据元素对应某一个表的字段信息
	 * @param tableCode String
	 * @param sourceElement String
	 * @return ColumnDTO
	 * @throws AppException
	 */
	public ColumnDTO findColumnForTable(String tableCode, String sourceElement) throws AppException{
		// Same lookup and error as findColumnBySourceElement, but the whole column DTO is returned
		// instead of only its code.
		ColumnDTO column = dicservice.findColumnBySourceElement(tableCode, sourceElement);
		if(column == null){
			throw new AppException("0",new StringBuffer().append("在")
					.append(tableCode).append("表里找不到字段与数据元")
					.append(sourceElement).append("对应！").toString(), "");
		}else{
			return column;
		}
	}


	/**
	 * 通过数据字典按字段编码查询某一个表的字段信息
	 * @param tableCode String
	 * @param columnCode String
	 * @return ColumnDTO
	 * @throws AppException
	 */
	public ColumnDTO findColumnByColumn(String tableCode, String columnCode) throws AppException{
		// Looks up by column code rather than by source element; a miss also throws instead of
		// returning null.
		ColumnDTO column = dicservice.findColumnByColumnCode(tableCode, columnCode);
		if(column == null){
			throw new AppException("0",new StringBuffer().append("在")
					.append(tableCode).append("表里找不到字段: ")
					.append(columnCode).append("！").toString(), "");
		}else{
			return column;
		}
	}
	
	
	/**
	 * 在对范围规则进行修改或删除时，对该规则是否被提示规则引用进行校验，
	 * 若被引用，抛出异常
	 * @param main RuScopeMainDTO 范围主表对象
	 * @throws AppException 该范围被引用时， 抛出异常
	 */
	public void checkCommonRuleInUse(RuScopeMainDTO main) throws AppException{
		String msg = dicservice.checkCustomDataRefInTips(main,"COMMONRULE");
		// A null or empty message means the rule is not referenced; any other text is the reason,
		// used as both exception texts.
		if(null != msg && !"".equals(msg)){
			throw new AppException("0",msg,msg);
		}
	}
}
