/*
 * Manages the data element dictionary: creating, updating, stopping and deleting elements,
 * checking their table setup, and querying the codes held in the tables behind them. An element of
 * type 1 is bound directly to a table. An element of type 2 names a code view whose source element
 * may itself be type 2. findPhysicalElement, findPhysicalTable and getFilters walk that chain, and
 * code queries AND together each view's SQL filter along the way. Every lookup by code goes
 * through findElementByCode, which scans findAllElement. Writes run in a fixed order: derive
 * attributes, write through IElementDAO, record a sync version for t_dicelement, then refresh the
 * DAO cache.
 */
package gov.calridor.fasp.dic.element.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.bo.ColumnBO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.datasync.bo.DataSyncBO;
import gov.calridor.fasp.dic.element.dao.IElementDAO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.element.dto.ElementWithMaxLevelDTO;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeBO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.elementcodeview.bo.ElementCodeViewBO;
import gov.calridor.fasp.dic.elementcodeview.dto.ElementCodeViewDTO;
import gov.calridor.fasp.dic.interiorcache.InteriorCachePool;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dic.util.GUIDGenerator;
import gov.calridor.fasp.dic.verctrlcolumn.bo.VerCtrlColumnBO;
import gov.calridor.fasp.dic.verctrlcolumn.dto.VerCtrlColumnDTO;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLDTO;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Collaborating BOs and the DAO are injected through the setters below; every public method
 * assumes the ones it uses have been set.
 */
public class ElementBO {
	private DataSyncBO dataSyncBO;

	private ElementCodeViewBO elementCodeViewBO;

	private ElementCodeBO elementCodeBO;

	private TableBO tableBO;
	
	private ColumnBO columnBO;
	
	private VerCtrlColumnBO verCtrlColumnBO;

	public VerCtrlColumnBO getVerCtrlColumnBO() {
		return verCtrlColumnBO;
	}

	public void setVerCtrlColumnBO(VerCtrlColumnBO verCtrlColumnBO) {
		this.verCtrlColumnBO = verCtrlColumnBO;
	}
	public ElementCodeViewBO getElementCodeViewBO() {
		return elementCodeViewBO;
	}

	public void setElementCodeViewBO(ElementCodeViewBO elementCodeViewBO) {
		this.elementCodeViewBO = elementCodeViewBO;
	}

	public TableBO getTableBO() {
		return tableBO;
	}

	public void setTableBO(TableBO tableBO) {
		this.tableBO = tableBO;
	}

	public ElementCodeBO getElementCodeBO() {
		return elementCodeBO;
	}

	public void setElementCodeBO(ElementCodeBO elementCodeBO) {
		this.elementCodeBO = elementCodeBO;
	}

	private IElementDAO elementDAO;

	public IElementDAO getElementDAO() {
		return elementDAO;
	}

	public void setElementDAO(IElementDAO elementDAO) {
		this.elementDAO = elementDAO;
	}

	/**
	 * 验证配置了表的数据元的配置是否正确，主要是验证对应的物理表是否正确
	 */
	private String validElement(ElementDTO elementDTO) {
		// 如果没有配置表，则返回
		if (elementDTO.getTablecode() == null || elementDTO.getTablecode().length() == 0) {
			return "";
		}

		// Checks run in a fixed order. A missing physical table or an enum table with level code
		// returns at once. The code format and missing column problems after that accumulate in
		// one message.
		StringBuffer result = new StringBuffer(50);

		// 对于逻辑数据元，先找到它对应的物理表
		String tableCode = findPhysicalTable(elementDTO.getElementcode());

		// 1.对应的物理表是否存在
		// 使用这个方法来验证指定的数据元的代码表是否存在
		try {
			// 构造一个简单的查询条件，只要代码表存在，查询就不会出错
			SQLDTO sqlDTO = new SQLDTO();
			// The probe condition compares 1 with 2, which matches no row, so the query only
			// proves the table can be queried; any exception is reported as the table being
			// missing.
			sqlDTO.setItem("1");
			sqlDTO.setDatatype("N");
			sqlDTO.setMinvalue("2");
			sqlDTO.setOperator("=");
			List list = new ArrayList();
			list.add(sqlDTO);
			this.elementCodeBO.findCodeByTable(tableCode, list);
		} catch (Exception e) {
			// 出错，说明对应的物理表不存在
			result.append("数据元：");
			result.append(elementDTO.getElementcode());
			result.append("对应的物理表：");
			result.append(tableCode);
			result.append("不存在!\n");
			return result.toString();
		}

		// 2.验证编码格式配置
		TableDTO tableDTO = this.tableBO.findTableByCode(tableCode);
		// Per the message, table type 4 is an enum table and code type 2 is level code; the two
		// together are rejected before any further checks.
		if (elementDTO.getCodetype() == 2 && tableDTO.getTabletype() == 4) {
			result.append("数据元：");
			result.append(elementDTO.getElementcode());
			result.append("对应的物理表：");
			result.append(tableCode);
			result.append("为枚举表，编码格式不应设置为层码格式!\n");
			return result.toString();
		}

		// Code type 1 (sequential code) must have a blank format, and code type 2 (level code)
		// must have a non-blank one; both checks append to the result and do not stop validation.
		if (elementDTO.getCodetype() == 1 && elementDTO.getCodeformat() != null && elementDTO.getCodeformat().trim().length() > 0) {
			result.append("数据元：");
			result.append(elementDTO.getElementcode());
			result.append("编码格式为顺序码,");
			result.append("不应该设置编码格式!\n");
		}

		if (elementDTO.getCodetype() == 2
				&& (elementDTO.getCodeformat() == null || elementDTO.getCodeformat().trim().length() == 0)) {
			result.append("数据元：");
			result.append(elementDTO.getElementcode());
			result.append("编码格式为层码,");
			result.append("需要设置编码格式!\n");
		}

		// 3. 验证字段配置
		StringBuffer sb = new StringBuffer(50);
		if (tableDTO.getKeycolumn() == null || tableDTO.getKeycolumn().length() == 0) {
			sb.append("<关键字段>,");
		}
		if (tableDTO.getCodecolumn() == null || tableDTO.getCodecolumn().length() == 0) {
			sb.append("<编码字段>,");
		}
		if (tableDTO.getNamecolumn() == null || tableDTO.getNamecolumn().length() == 0) {
			sb.append("<名称字段>,");
		}
		// The super ID, leaf flag and level number columns are only required for level code
		// elements.
		if (elementDTO.getCodetype() == 2) {
			if (tableDTO.getSupercolumn() == null || tableDTO.getSupercolumn().length() == 0) {
				sb.append("<上级流水号字段>,");
			}
			if (tableDTO.getIsleafcolumn() == null || tableDTO.getIsleafcolumn().length() == 0) {
				sb.append("<是否末级字段>,");
			}
			if (tableDTO.getLevelnocolumn() == null || tableDTO.getLevelnocolumn().length() == 0) {
				sb.append("<级次字段>,");
			}
		}
		// Tables with sync tag 1 must also name a GUID column.
		if (tableDTO.getSynctag() == 1) {
			if (tableDTO.getGuidcolumn() == null || tableDTO.getGuidcolumn().length() == 0) {
				sb.append("<GUID字段>,");
			}
		}
		if (sb.length() > 0) {
			// The trailing comma is swapped for a newline, so missing key and name columns produce
			// "<关键字段>,<名称字段>\n".
			sb.replace(sb.length() - 1, sb.length(), "\n");
			result.append("数据元：");
			result.append(elementDTO.getElementcode());
			result.append("对应的物理表：");
			result.append(tableCode);
			result.append("没有配置以下字段:");
			result.append(sb.toString());
		}
		return result.toString();
	}

	/**
	 * 返回所有数据元的配置错误信息
	 * 
	 * @return 错误信息
	 * @throws AppException
	 */
	public String validAllElement() throws AppException {
		// Concatenates the per-element messages; an empty string means every element passed
		// validation.
		List elements = findAllElement();
		StringBuffer sb = new StringBuffer(100);
		String msg = "";
		Iterator ir = elements.iterator();
		while (ir.hasNext()) {
			msg = validElement((ElementDTO) ir.next());
			if (msg != null && msg.length() > 0) {
				sb.append(msg);
			}
		}
		return sb.toString();
	}

	/**
	 * 从数据元关联的表的关键字段得到数据元的数据类型，数据长度，小数位数
	 * 
	 * @param elements
	 * @throws AppException
	 */
	private void copyDataTypeFromTableColumn(List elements) throws AppException {
		// Mutates the passed elements in place. Only type 1 elements with a non-blank table code
		// are touched; type 2 elements are filled later from their physical source.
		Iterator ir = elements.iterator();
		while (ir.hasNext()) {
			ElementDTO elementDTO = (ElementDTO) ir.next();
			String tableCode = elementDTO.getTablecode();
			// 非逻辑数据元，并且有配置表
			if ((elementDTO.getElementtype() == 1) && (tableCode != null) && (tableCode.trim().length() != 0)) {
				TableDTO tableDTO = this.tableBO.findTableByCode(tableCode);
				// The key column named by the table config is looked up among the table's columns;
				// a null result aborts the whole batch, including elements already processed.
				ColumnDTO keyColumnDTO = this.tableBO.findTableColumn(tableDTO, tableDTO.getKeycolumn());
				// 存在物理表，但没有配置关键字段
				if (keyColumnDTO == null) {
					throw new AppException("0", "数据元所对应的表没有配置关键字字段！", "");
				}
				elementDTO.setDatatype(keyColumnDTO.getDatatype());
				// The column's length is narrowed to short, the type ElementDTO stores it in.
				elementDTO.setDatalength((short) keyColumnDTO.getDatalength());
				elementDTO.setScale(keyColumnDTO.getScale());
			}
		}
	}

	/**
	 * 创建数据元
	 * 
	 * @param elements
	 * @throws AppException
	 */
	public List createElement(List elements) throws AppException {
		// 将物理表的数据类型，精度，小数位数从表的关键字段获得
		copyDataTypeFromTableColumn(elements);

		// 1. 生成GUID
		String guid = "";
		// Each element gets a fresh GUID; any GUID already on the incoming DTO is overwritten.
		for (int i = 0; i < elements.size(); i++) {
			guid = GUIDGenerator.generateGUID();
			((ElementDTO) elements.get(i)).setGuid(guid);
		}

		// 2. 逻辑数据元的数据类型需要特殊设置
		List returnElement = LogicElementToPhyicalElement(elements);

		// 3. 更新数据库
		this.elementDAO.createElement(elements);

		// 4. 更新同步版本表
		this.dataSyncBO.createSyncVersion("t_dicelement", elements);

		// 5. 更新数据元缓存
		this.elementDAO.refreshCache();
		return returnElement;
	}

	/**
	 * 对于逻辑数据元，得到它对应的物理数据元的属性。
	 * 
	 * @param elements
	 *            数据元对象列表
	 * @return List
	 * @throws AppException
	 */
	private List LogicElementToPhyicalElement(List elements) throws AppException {
		// Resolves each type 2 element's view to its source element, then follows
		// findPhysicalElement to the end of the chain. A missing view or missing element raises an
		// exception from those calls.
		for (int i = 0; i < elements.size(); i++) {
			ElementDTO elementDTO = (ElementDTO) elements.get(i);
			// 如果为逻辑数据元，将数据类型设置为对应的物理数据元的数据类型
			if (elementDTO.getElementtype() == 2) {
				ElementCodeViewDTO elementCodeViewDTO = this.elementCodeViewBO
						.findElementCodeViewByViewCode(elementDTO.getTablecode());
				ElementDTO dto = findPhysicalElement(elementCodeViewDTO.getSourceelement());
				elementDTO.setDatatype(dto.getDatatype());
				elementDTO.setDatalength(dto.getDatalength());
				elementDTO.setScale(dto.getScale());
				elementDTO.setCodeformat(dto.getCodeformat());
				elementDTO.setCodetype(dto.getCodetype());
				elementDTO.setElementclass(dto.getElementclass());
			}
		}
		return elements;
	}

	/**
	 * 修改表编码之前，需要判断一下是否有逻辑数据元关联。如果有逻辑数据元关联则抛异常
	 * 
	 * @param elements
	 * @throws AppException
	 */
	public void verifyElement(List elements) throws AppException {
		// Collects one message per offending element and throws once at the end, so the caller
		// sees every conflict together.
		StringBuffer sb = new StringBuffer();
		String elementcode = "";
		String message = "";
		ElementDTO elementDTO = null;
		for (int i = 0; i < elements.size(); i++) {
			elementDTO = (ElementDTO) elements.get(i);
			if (elementDTO.getElementtype() == 2) {// 逻辑数据元
				elementcode = this.elementCodeViewBO.findSourceElementCodeByViewCode(elementDTO.getTablecode());
				// A type 2 element is rejected when the view it names has that same element as its
				// source, since the element would then be derived from itself.
				if (elementDTO.getElementcode().equalsIgnoreCase(elementcode)) {
					message = new StringBuffer("数据元代码视图 ").append(elementDTO.getTablecode()).append("关联了数据元 ").append(
							elementDTO.getElementcode()).append("，在修改表编码的时候不能设置成该视图编码.\n").toString();
					sb.append(message);
				}
			}
		}
		if (sb.toString().length() > 0) {
			throw new AppException("0", sb.toString(), "");
		}
	}

	/**
	 * 更新数据元
	 * 
	 * @param elements
	 * @return 更新后的数据元
	 */
	public List updateElement(List elements) throws AppException {
		// 将物理表的数据类型，精度，小数位数从表的关键字段获得
		copyDataTypeFromTableColumn(elements);

		// 1. 是否有停止使用的数据元，如果有，则判断是否被使用。如果被使用，那么，抛异常。
		ArrayList list = new ArrayList();
		// Only elements being set to status 9 (stopped) are checked for references; other updates
		// skip steps 1.1 and 1.2 entirely.
		Iterator ir = elements.iterator();
		while (ir.hasNext()) {
			ElementDTO element = (ElementDTO) ir.next();
			// 状态为9的是停止使用的
			if (element.getStatus() == 9) {
				list.add(element);
			}
		}
		if (list.size() > 0) {
			// 1.1 常量数据是否被使用到
			// 调用字段BO，看停用的数据元是否被使用
			String refMessage = this.columnBO.checkCustomDataRefInTips(list, "Element");
			if (refMessage != null && refMessage.length() > 0) {
				throw new AppException("0", new StringBuffer("不能停用数据元,数据被使用：\n").append(refMessage).toString(), "");
			}

			// 1.2 用户数据是否被使用到
			List keyValues = new ArrayList();
			for (int i = 0; i < list.size(); i++) {
				ElementDTO dto = (ElementDTO) list.get(i);
				keyValues.add(dto.getElementcode());
			}
			refMessage = this.columnBO.existRefDataTips("T_DICELEMENT", keyValues);
			if (!refMessage.equals("")) {
				throw new AppException("0", new StringBuffer("不能停用数据元,数据被使用:\n ").append(refMessage).toString(), "");
			}
		}

		// 2. 取出修改之前的数据元
		List oldData = findAllOldElement(elements);

		// 3. 对于逻辑数据元，需要特殊设置
		List returnElement = LogicElementToPhyicalElement(elements);

		// 4. 更新数据库
		this.elementDAO.updateElement(elements);

		// 5. 对于相关字段，要修改字段配置表中的数据。
		ElementDTO newElement=null;
		ElementDTO oldElement=null;
		// oldData and elements have the same size and order, so index i pairs each element with
		// its previous state. New elements with no previous state are skipped.
		for(int i=0; i<oldData.size();i++){
			newElement=(ElementDTO)elements.get(i);
			oldElement=(ElementDTO)oldData.get(i);
			if(oldElement!=null){
				// The column configuration is only rewritten when type, length or scale changed,
				// as decided by shouldUpdateColumn.
				if(shouldUpdateColumn(oldElement,newElement))
						this.elementDAO.updateColumnTable(newElement);
			}
		}	

		// 6. 更新同步版本表
		this.dataSyncBO.createSyncVersion("t_dicelement", elements);

		// 7. 更新数据元缓存
		this.elementDAO.refreshCache();

		return returnElement;

	}

	/**
	 * Deletion first refuses if any element is still referenced, then removes the custom data
	 * references, then deletes the elements, records the sync version and refreshes the cache.
	 */
	public List deleteElement(List elements) throws AppException {
		//检查引用
		List keyValues = new ArrayList();
		for (int i = 0; i < elements.size(); i++) {
			ElementDTO dto = (ElementDTO) elements.get(i);
			keyValues.add(dto.getElementcode());
		}
		// 1.1 常量数据是否被使用到
		// 调用字段BO，看elements是否被使用
		String refMessage = this.columnBO.checkCustomDataRefInTips(elements, "Element");
		if (refMessage != null && refMessage.length() > 0) {
			throw new AppException("0", new StringBuffer("不能删除,数据被使用：\n").append(refMessage).toString(), "");
		}

		// 1.2 用户数据是否被使用到
		refMessage = this.columnBO.existRefDataTips("T_DICELEMENT", keyValues);
		if (!refMessage.equals("")) {
			throw new AppException("0", new StringBuffer("不能删除,数据被使用:\n ").append(refMessage).toString(), "");
		}
		// Custom data references are removed only after both reference checks pass, and before the
		// elements themselves are deleted.
		this.columnBO.deleteCustomDataRef(elements, "Element");

		//删除
		//1. 更新数据库
		this.elementDAO.deleteElement(elements);

		//2. 更新同步版本表
		this.dataSyncBO.createSyncVersion("t_dicelement", elements);
		//3. 更新数据元缓存
		this.elementDAO.refreshCache();
		return elements;
	}

	/**
	 * 数据类型、数据长度或小数位数有变化时，需要修改字段配置
	 */
	private boolean shouldUpdateColumn(ElementDTO oriDTO, ElementDTO modifiedDTO) {
		// Returns true when the data type differs, or when the type matches but length or scale
		// differs. For example, the same type with length 10 changed to 12 and equal scale gives
		// true.
		return (oriDTO.getDatatype().equals(modifiedDTO.getDatatype()))?
				(oriDTO.getDatalength()==modifiedDTO.getDatalength()&&(oriDTO.getScale()==modifiedDTO.getScale()))?
						false:true:true;		
	}
	

	private List findAllOldElement(List elements) {
		// Each element is looked up again by its code, and the result lists line up index for
		// index with the input.
		List allOldDate = new ArrayList();
		for (int i = 0; i < elements.size(); i++) {
			allOldDate.add(findElementByCode(((ElementDTO) elements.get(i)).getElementcode()));
		}
		return allOldDate;
	}

	/**
	 * 返回所有数据元
	 * 
	 * @return List
	 */
	public List findAllElement() {
		return this.elementDAO.findAllElement();
	}
	
	/**
	 * 返回所有数据元，包括停用的
	 * 
	 * @return List
	 * @throws AppException
	 */
	public List findAllElementIncludeStoped() throws AppException{
		return this.elementDAO.findAllElementIncludeStoped();
	}

	/**
	 * 返回符合条件的数据元
	 * 
	 * @return List
	 */
	public List findElementByCondition(String queryCondition) {
		return this.elementDAO.findElementByCondition(queryCondition);
	}

	/**
	 * 根据数据权限返回数据元，目前总是返回null
	 * 
	 * @param dataPopedom
	 * @return List
	 */
	public List findAllElementByDataPopedom(List dataPopedom) {
		// Always returns null; the data permission list is ignored.
		return null;
	}

	/**
	 * 停止使用数据元
	 * 
	 * @param elements
	 *            数据元对象列表
	 * @throws AppException
	 * @return List 返回对象列表
	 */
	public List stopUsingElement(List elements) throws AppException {
		// 未完成引用的检测
		// 停止使用，也是更新数据元，修改其状态
		return this.elementDAO.stopUsingElement(elements);
	}

	/**
	 * 获取查询条件
	 * 
	 * @param elementCode
	 *            String 数据元代码
	 * @throws AppException
	 * @return String 返回查询条件
	 */
	private String getFilters(String elementCode) throws AppException {
		// Builds the SQL filter contributed by views. A type 1 element contributes nothing and
		// returns an empty string. A type 2 element contributes its view's filter in parentheses,
		// followed by its source element's filters, found recursively.
		ElementDTO elementDTO = findElementByCode(elementCode);
		StringBuffer result = new StringBuffer(100);
		if (elementDTO == null) {
			// An unknown element code stops the recursion with an exception, including a code
			// reached through a view's source.
			throw new AppException("0", new StringBuffer("数据元 ").append(elementCode).append(" 不存在!").toString(), "");
		}

		if (elementDTO.getElementtype() == 2) {

			// 如果存在子逻辑数据元，找出子的条件项
			String viewCode = elementDTO.getTablecode();

			// 先取出该数据项指定的条件
			result.append("(");
			// 根据视图代码查找视图的条件项
			String filter = this.elementCodeViewBO.getSqlString(viewCode);
			// A view without a filter is an error, so every type 2 element in the chain must have
			// a filter.
			if (filter == null || filter.trim().length() == 0) {
				throw new AppException("0", new StringBuffer("逻辑数据元: ").append(elementCode).append("没有配置条件项！").toString(), "");
			}
			result.append(filter);
			result.append(")");

			// 根据视图编码查找源数据元代码。
			// 可能存在子逻辑数据元，递归查找
			String childFilter = getFilters(this.elementCodeViewBO.findSourceElementCodeByViewCode(viewCode));
			if (childFilter != null && childFilter.length() > 0) {
				result.append(" and ");
				result.append(childFilter);
			}
		}

		return result.toString();
	}

	/**
	 * 根据数据元代码和查询条件列出该数据元下的所有代码，包括逻辑数据元的代码。
	 * 
	 * @param elementCode
	 *            String 数据元代码
	 * @param condition
	 *            String 查询条件
	 * @throws AppException
	 * @return List 返回结果
	 */
	public List findElementCode(String elementCode, String condition) throws AppException {
		return findElementCode(elementCode, condition, "");
	}

	/**
	 * 将列名转为小写，作为查询结果Map的键
	 * 
	 * @param columnName
	 *            String 列名
	 * @return String 返回列名
	 */
	private String getColumnName(String columnName) {
		if (columnName != null) {
			return columnName.toLowerCase();
		} else {
			return null;
		}
	}

	/**
	 * 查找下级的代码子节点 ，可能为空数组
	 * 
	 * @param elementCode
	 *            String 数据元代码
	 * @param itemId
	 *            int 代码的ID
	 * @return List 下级代码对象列表
	 * @throws AppException
	 */
	public List findElementInfoChildren(String elementCode, int itemId) throws AppException {
		// 找到源数据元
		String tableCode = findPhysicalTable(elementCode);
		TableDTO tableDTO = this.tableBO.findTableByCode(tableCode);

		// The filter compares the key column with the numeric item ID, so it is built as an
		// unquoted equality.
		String filter = new StringBuffer(String.valueOf(tableDTO.getKeycolumn())).append("=").append(
				Integer.toString(itemId)).toString();
		String codeColumn = tableDTO.getCodecolumn();

		if ((tableDTO.getKeycolumn() == null) || (tableDTO.getKeycolumn().length() == 0) || (codeColumn == null)
				|| (codeColumn.length() == 0)) {
			throw new AppException("0", "没有配置关键字或编码字段", "");
		}
		// Result map keys are lowercase column names (see getColumnName), so the code column is
		// lowercased before reading the row.
		codeColumn = codeColumn.toLowerCase();
		List list = findElementCode(elementCode, filter);
		List result = new ArrayList();

		if (list == null || list.size() == 0) {
			return result;
		}

		// Only the first matching row is used; with a unique key there is at most one.
		String code = ((Map) list.get(0)).get(codeColumn).toString();

		if (code == null || code.length() == 0) {
			return result;
		}

		// 找到所有以Code打头，并比它长的代码
		filter = new StringBuffer(String.valueOf(codeColumn)).append(" like '").append(code).append("%' and ").append(
				codeColumn).append("<>'").append(code).append("'").toString();
		list = this.elementCodeBO.findCodeByElementCode(elementCode, filter);

		Iterator ir = list.iterator();
		while (ir.hasNext()) {
			Map map = (Map) ir.next();
			CommonElementDTO commonDTO = new CommonElementDTO();
			// Each map is copied into a CommonElementDTO. Every configured column is read by its
			// lowercased name, and absent values leave the DTO field unset.
			Object value = map.get(getColumnName(tableDTO.getKeycolumn()));
			if (value != null) {
				commonDTO.setItemid(value);
			}
			value = map.get(getColumnName(tableDTO.getCodecolumn()));
			if (value != null) {
				commonDTO.setCode(value);
			}
			value = map.get(getColumnName(tableDTO.getNamecolumn()));
			if (value != null) {
				commonDTO.setName(value.toString());
			}
			value = map.get((tableDTO.getSupercolumn() == null) ? null : getColumnName(tableDTO.getSupercolumn()));

			if (value != null) {
				// The super ID, leaf flag and level values are cast to String before being parsed
				// as BigDecimal, so the map must hold them as strings.
				commonDTO.setSuperid(new BigDecimal((String) value));
			}
			value = map.get((tableDTO.getIsleafcolumn() == null) ? null : getColumnName(tableDTO.getIsleafcolumn()));
			if (value != null) {
				commonDTO.setIsleaf(new BigDecimal((String) value));
			}
			value = map.get((tableDTO.getLevelnocolumn() == null) ? null : getColumnName(tableDTO.getLevelnocolumn()));
			if (value != null) {
				commonDTO.setLevelno(new BigDecimal((String) value));
			}
			value = map.get((tableDTO.getStartdatecolumn() == null) ? null : getColumnName(tableDTO.getStartdatecolumn()));
			if (value != null) {
				// Start and end dates are cast directly, so those map values must already be Date
				// objects.
				commonDTO.setStartdate((Date) value);
			}
			value = map.get((tableDTO.getEnddatecolumn() == null) ? null : getColumnName(tableDTO.getEnddatecolumn()));
			if (value != null) {
				commonDTO.setEnddate((Date) value);
			}
			// 如果要读取计算的项目，则需要使用指定的名称
			value = map.get("codealias");
			if (value != null) {
				commonDTO.setCodealias(value.toString());
			}
			result.add(commonDTO);
		}
		return result;
	}

	public List findElementCode(String elementCode, String condition, String tableAlias) throws AppException {
		return findElementCode(elementCode, null, condition, tableAlias, null);
	}

	/**
	 * 根据数据元代码查找对应的代码ID
	 * 
	 * @param elementCode
	 *            String 数据元代码
	 * @param condition
	 *            String 查询条件
	 * @return List 查询结果
	 * @throws AppException
	 */
	public List findCodeIDByElementCode(String elementCode, String condition) throws AppException {
		// The code is trimmed and uppercased before the view filter is built and before the code
		// ID query.
		String sElementCode = elementCode.trim().toUpperCase();
		// 根据ElementCode得到过滤条件，包括逻辑数据元内容
		String filters = getFilters(sElementCode);
		// The view filter and the caller's condition are joined with " and ". Example: "(a=1)"
		// with "b=2" gives "(a=1) and b=2". When there is no view filter, the condition is used
		// alone and may be null.
		if (filters != null && filters.length() > 0) {
			if (condition != null && condition.trim().length() > 0) {
				filters = new StringBuffer(String.valueOf(filters)).append(" and ").append(condition).toString();
			}
		} else {
			filters = condition;
		}
		return this.elementCodeBO.findCodeIDByElementCode(sElementCode, filters);
	}

	/**
	 * 根据数据元代码和查询条件列出该数据元下的所有代码，包括逻辑数据元的代码。
	 * 
	 * @param elementCode
	 *            String 数据元代码
	 * @param cls
	 *            Class 指定出参结果List调用add方法时添加的对象类型
	 * @param condition
	 *            String 查询条件
	 * @return List 符合条件的代码
	 * @throws AppException
	 */
	public List findElementCode(String elementCode, Class cls, String condition) throws AppException {
		return findElementCode(elementCode, cls, condition, "", null);
	}

	/**
	 * 根据数据元代码和查询条件列出该数据元下的所有代码，具备分页功能，包括逻辑数据元的代码。
	 * 未指定值对象类型时使用HashMap
	 * 
	 * @param elementCode
	 *            String
	 * @param cls
	 *            Class
	 * @param condition
	 *            String
	 * @param tableAlias
	 *            String
	 * @param pageDTO
	 *            PaginationDTO
	 * @return List 返回代码列表
	 * @throws AppException
	 */
	public List findElementCode(String elementCode, Class cls, String condition, String tableAlias, PaginationDTO pageDTO)
			throws AppException {
		return findElementCode(elementCode, cls, condition, tableAlias, pageDTO, false, false);
	}

	/**
	 * 根据数据元代码和查询条件列出该数据元下的代码，可包含上级代码、可包含停用的代码
	 * 
	 * @param includeSuper
	 *            boolean 是否包含上级代码
	 * @param includeAllStatus
	 *            boolean 是否包含停用的代码
	 * @return List 返回代码列表
	 * @throws AppException
	 */
	public List findElementCode(String elementCode, Class cls, String condition, String tableAlias, PaginationDTO pageDTO,
			boolean includeSuper, boolean includeAllStatus) throws AppException {
		// The code is normalized, the view filters are built from the element as given, and the
		// query then runs against the physical element at the end of the chain. A logical element
		// thus reads its source table, narrowed by every view filter on the way.
		String sElement = elementCode.trim().toUpperCase();
		// 根据ElementCode得到过滤条件，包括逻辑数据元内容
		String filters = getFilters(sElement);
		ElementDTO elementDTO = findPhysicalElement(sElement);
		if (filters != null && filters.length() > 0) {
			if (condition != null && condition.trim().length() > 0) {
				filters = new StringBuffer(String.valueOf(filters)).append(" and ").append(condition).toString();
			}
		} else {
			filters = condition;
		}
		if (cls == null) {
			// With no result class given, each row comes back as a HashMap.
			cls = HashMap.class;
		}
		return this.elementCodeBO.findCodeByElementCode(elementDTO.getElementcode(), cls, filters, tableAlias, pageDTO, null,
				includeSuper, null, includeAllStatus);
	}

	/**
	 * 根据数据元代码和查询条件列出该数据元下的所有代码，具备分页功能，包括逻辑数据元的代码。
	 * 值对象类型是HashMap类型
	 * 
	 * @param elementCode
	 *            String
	 * @param condition
	 *            String
	 * @param pageDTO
	 *            PaginationDTO
	 * @return PaginationDTO 返回值对象
	 * @throws AppException
	 */
	public PaginationDTO findElementCode(String elementCode, String condition, PaginationDTO pageDTO) throws AppException {
		return findElementCode(elementCode, condition, pageDTO, false, false);
	}

	/**
	 * 同上，可包含上级代码、可包含停用的代码
	 */
	public PaginationDTO findElementCode(String elementCode, String condition, PaginationDTO pageDTO, boolean includeSuper,
			boolean includeAllStatus) throws AppException {
		List list = findElementCode(elementCode, null, condition, "", pageDTO, includeSuper, includeAllStatus);
		// A caller-supplied PaginationDTO is reused unless a page is actually requested; then it
		// is replaced by the pagination object the query returned.
		PaginationDTO result = pageDTO == null ? new PaginationDTO() : pageDTO;
		// 分页查询返回[分页信息, 本页数据]；没有分页对象或取全部(allflag 1)时返回的就是数据
		if (pageDTO == null || pageDTO.getAllflag() != 0) {
			result.setResult(list);
		} else {
			result = (PaginationDTO) list.get(0);
			result.setResult((List) list.get(1));
		}
		return result;
	}

	/**
	 * 取得所有配置有表的数据元
	 * 
	 * @return List
	 */
	public List findElementWithTable() {
		List allElements = findAllElement();
		ArrayList result = new ArrayList();
		Iterator ir = allElements.iterator();
		while (ir.hasNext()) {
			ElementDTO elementDTO = (ElementDTO) ir.next();
			// Blank or whitespace-only table codes count as unconfigured, so those elements are
			// skipped.
			if (elementDTO.getTablecode() == null || elementDTO.getTablecode().trim().length() <= 0) {
				continue;
			}
			result.add(elementDTO);
		}
		return result;
	}

	/**
	 * 取得所有需要记录版本的物理数据元，即在版本控制字段中配置过的数据元
	 * 
	 * @return List
	 */
	public List findElementNeedRecordVersion() {
		// Only type 1 elements with a table are considered. An element is kept when any version
		// control column names it, compared without case.
		List list = findPhysicalElementWithTable();
		List verlist = this.verCtrlColumnBO.findAllVerCtrlColumn();
		List result = new ArrayList();
		Iterator ir = list.iterator();
		while (ir.hasNext()) {
			ElementDTO elementDTO = (ElementDTO) ir.next();
			Iterator irver = verlist.iterator();
			while (irver.hasNext()) {
				VerCtrlColumnDTO verCtrlColumnDTO = (VerCtrlColumnDTO) irver.next();
				String elementCode = verCtrlColumnDTO.getElementcode();
				// The contains check keeps an element from being added twice when several version
				// control columns name it.
				if (elementDTO.getElementcode().equalsIgnoreCase(elementCode)&&!result.contains(elementDTO)) {
					result.add(elementDTO);
				}
			}
		}
		return result;
	}

	public ColumnBO getColumnBO() {
		return columnBO;
	}

	public void setColumnBO(ColumnBO columnBO) {
		this.columnBO = columnBO;
	}

	/**
	 * 根据数据元代码找出对应的物理表，逐级查找物理数据元对应的物理表
	 * 
	 * @param elementCode
	 *            数据元代码
	 * @return 物理表代码
	 * @throws AppRuntimeException
	 *             找不到数据元时抛出
	 */
	public String findPhysicalTable(String elementCode) {
		String sElement = elementCode;
		ElementDTO elementDTO = null;
		while (true) // 循环直到返回：如果元素是物理元素，则返回它配置的表；
						// 如果不是物理数据元，则从它的视图对应的源数据元找。
						// 如果源数据元仍然是逻辑数据元，则继续查找，
						// 直到取到物理数据元的tablecode；找不到源数据元时返回当前数据元的tablecode
		{
			// Each pass re-reads the element by code. An unknown code raises an unchecked
			// exception, unlike findPhysicalElement, which throws AppException.
			elementDTO = findElementByCode(sElement);
			if (elementDTO == null) {
				throw new AppRuntimeException(new StringBuffer("找不到数据元: ").append(elementCode).append(" 请检查是否被其他用户删除！").toString());
			}
			// 获取元素类型
			if (elementDTO.getElementtype() != 1) {
				// When a type 2 element's view has no source element, the loop ends and returns
				// that element's own table code, which is its view code.
				sElement = this.getElementCodeViewBO().findSourceElementCodeByViewCode(elementDTO.getTablecode());
				if (sElement != null) {
					continue;
				}
			}
			return elementDTO.getTablecode();
		}
	}

	/**
	 * 取数据元的源数据元：逻辑数据元取其代码视图的源数据元，物理数据元取自己
	 * 
	 * @param elementCode
	 *            String 数据元代码
	 * @return ElementDTO 源数据元，找不到数据元时为null
	 */
	public ElementDTO findSourceElement(String elementCode) {
		ElementDTO elementDTO = findElementByCode(elementCode);
		// Only one step is taken along the chain, so the result may still be a type 2 element.
		// When the view has no source, the element itself is returned.
		if (elementDTO != null && elementDTO.getElementtype() != 1) {
			String source = this.getElementCodeViewBO().findSourceElementCodeByViewCode(elementDTO.getTablecode());
			if (source != null) {
				return findElementByCode(source);
			}
		}
		return elementDTO;
	}

	/**
	 * 查询数据元所对应的物理表
	 * 
	 * @param elementCodes
	 *            List 数据元代码
	 * @return Map 数据元代码 -> 物理表代码
	 */
	public Map findPhysicalTables(List elementCodes) {
		Map result = new HashMap();
		for (Iterator it = elementCodes.iterator(); it.hasNext();) {
			String elementCode = (String) it.next();
			// Each code is resolved separately, so one unknown code raises an exception and no map
			// is returned.
			result.put(elementCode, findPhysicalTable(elementCode));
		}
		return result;
	}

	/**
	 * 查询多个数据元的代码
	 * 
	 * @param elementCodes
	 *            List 数据元代码
	 * @return Map 数据元代码 -> 代码列表（HashMap）
	 * @throws AppException
	 */
	public Map findElementCodes(List elementCodes) throws AppException {
		Map result = new HashMap();
		for (Iterator it = elementCodes.iterator(); it.hasNext();) {
			String elementCode = (String) it.next();
			// Each entry holds the full, unpaged code list of that element as HashMaps, with no
			// extra condition.
			result.put(elementCode, findElementCode(elementCode, null));
		}
		return result;
	}

	/**
	 * 获取该数据元对应的物理数据元,如果指定的是物理数据元，则返回自己
	 * 
	 * @param elementCode
	 *            String 数据元代码
	 * @return ElementDTO 物理数据元对象
	 * @throws AppException
	 */
	public ElementDTO findPhysicalElement(String elementCode) throws AppException {
		String sElement = elementCode;
		ElementDTO elementDTO = null;

		// 循环查找：如果元素是物理元素，则返回指定的元素；
		// 如果不是物理数据元，则从它的视图对应的源数据元找。
		// 如果源数据元仍然是逻辑数据元，则继续查找，
		// 直到取到物理数据元；找不到源数据元时返回最后找到的数据元
		do {
			// Walks the chain one view at a time. It returns the first type 1 element found, or
			// the last element read when a view has no source element.
			elementDTO = findElementByCode(sElement);
			if (elementDTO == null) {
				throw new AppException("0", new StringBuffer("数据元 ").append(elementCode).append(" 可能没有配置表，请确认.").toString(), "");
			}
			if (elementDTO.getElementtype() == 1) {// 是物理数据元
				// 返回物理数据元
				return elementDTO;
			} else {
				// 如果是逻辑数据元,
				sElement = this.getElementCodeViewBO().findSourceElementCodeByViewCode(elementDTO.getTablecode());
			}
		} while (sElement != null);
		return elementDTO;
	}

	/**
	 * Same filter as findElementWithTable, but type 2 elements are also excluded.
	 */
	public List findPhysicalElementWithTable() {
		List allElements = findAllElement();
		ArrayList result = new ArrayList();
		Iterator ir = allElements.iterator();
		while (ir.hasNext()) {
			ElementDTO elementDTO = (ElementDTO) ir.next();
			if (elementDTO.getTablecode() == null || elementDTO.getTablecode().trim().length() <= 0) {
				continue;
			} else {
				if (elementDTO.getElementtype() != 1) {
					continue;
				} else {
					result.add(elementDTO);
				}
			}
		}
		return result;
	}

	// 得到有物理表的数据元信息
	public List findElementWithPhysicalTable() throws AppException {
		// The elements are copied with BeanUtils, so the table code rewrite below changes only the
		// copies, not the objects findElementWithTable returned.
		ArrayList elements = (ArrayList) findElementWithTable();
		int iSize = elements.size();
		ArrayList result = new ArrayList(iSize);
		try {
			for (int i = 0; i < iSize; i++) {
				ElementDTO src = (ElementDTO) elements.get(i);
				ElementDTO dest = new ElementDTO();
				BeanUtils.copyProperties(dest, src);
				result.add(dest);
			}
		} catch (IllegalAccessException e) {
			throw new AppException("0", "查找数据元对应物理表失败!", "");
		} catch (InvocationTargetException e) {
			// Either reflection failure during the copy is reported as the same AppException.
			throw new AppException("0", "查找数据元对应物理表失败!", "");
		}

		Iterator ir = result.iterator();
		while (ir.hasNext()) {
			ElementDTO element = (ElementDTO) ir.next();
			// After this, a type 2 element's table code holds the physical table at the end of its
			// chain instead of its view code.
			element.setTablecode(findPhysicalTable(element.getElementcode()));
		}
		return result;
	}

	private int calcMaxLevel(String format) {
		// Counts the dash-separated segments of a level code format; for example "2-2-3" gives 3.
		// A null or empty format gives 0.
		if ((format == null) || (format.length() == 0)) {
			return 0;
		} else {
			String[] sarr = format.split("-");
			return sarr.length;
		}
	}

	public List findElementWithMaxLevel() throws AppException {
		ArrayList elements = (ArrayList) findElementWithPhysicalTable();
		ArrayList Result = new ArrayList();
		Iterator ir = elements.iterator();
		while (ir.hasNext()) {
			ElementDTO element = (ElementDTO) ir.next();
			ElementWithMaxLevelDTO elementLevel = new ElementWithMaxLevelDTO();

			try {
				// Each element is copied into the DTO that carries a max level, keeping the
				// physical table code set by findElementWithPhysicalTable.
				BeanUtils.copyProperties(elementLevel, element);
			} catch (IllegalAccessException e) {
				throw new AppException("0", "属性复制错误", "");
			} catch (InvocationTargetException e) {
				throw new AppException("0", "属性复制错误", "");
			}
			// Max level is only computed for code type 2 (level code).
			if (element.getCodetype() == 2) {
				elementLevel.setMaxlevel(calcMaxLevel(element.getCodeformat()));
			}
			Result.add(elementLevel);
		}
		return Result;
	}

	/**
	 * 根据数据元代码查找数据元对象
	 * 
	 * @param elementCode
	 *            String 数据元代码
	 * @return ElementDTO 返回数据元对象
	 */
	public ElementDTO findElementByCode(String elementCode) {
		// A linear, case-insensitive scan of the full element list on every call; the first match
		// wins, and null means not found.
		List allEmenet = findAllElement();
		ElementDTO findResultDTO = null;
		// 循环得到所有的数据元对象列表，找到与指定对象代码相同的返回
		for (int i = 0; i < allEmenet.size(); i++) {
			findResultDTO = (ElementDTO) allEmenet.get(i);
			if (!findResultDTO.getElementcode().equalsIgnoreCase(elementCode)) {
				continue;
			} else {
				return findResultDTO;
			}
		}
		return null;
	}

	/**
	 * 得到对指定的数据元的配置表不包含停用的数据的SQL语句
	 * 
	 * @param elementCode
	 *            String 数据元代码
	 * @param filter
	 *            String 查询条件
	 * @return String
	 * @throws AppException
	 */
	public String getElementCodeSql(String elementCode, String filter) throws AppException
	{
		// The physical element is found from the uppercased code; the table, status column and
		// enum filter all come from that physical element.
		String sElement = elementCode.toUpperCase();
		// 获取物理数据元
		ElementDTO elementDTO = findPhysicalElement(sElement);
		if (elementDTO.getTablecode() == null || elementDTO.getTablecode().length() == 0) {
			throw new AppException("0", new StringBuffer("指定的数据元：").append(elementDTO.getElementcode()).append("没有配置表").toString(), "");
		}

		TableDTO tableDTO = getTableBO().findTableByCode(elementDTO.getTablecode());
		StringBuffer sWhere = new StringBuffer("");
		// 状态条件
		if (tableDTO.getStatuscolumn() != null && tableDTO.getStatuscolumn().length() != 0) {
			sWhere.append(tableDTO.getStatuscolumn());
			sWhere.append(" = ");
			sWhere.append(InteriorCachePool.getIDByCode("STATUS", "0"));
		}

		// 逻辑数据元的条件

		String viewfilter = getFilters(elementCode);
		// Example: status column S, view filter "(a=1)" and filter "x>0" build the condition "S =
		// <id> and ((a=1)) and x>0".
		if (viewfilter.length() > 0) {
			if (sWhere.length() != 0) {
				sWhere.append(" and (");
				sWhere.append(viewfilter);
				sWhere.append(")");
			} else {
				sWhere.append(viewfilter);
			}
		}

		// 再加客户自定义的条件
		if (filter != null && filter.trim().length() != 0) {
			if (sWhere.length() != 0) {
				sWhere.append(" and ");
			}
			sWhere.append(filter);
		}

		StringBuffer sSql = new StringBuffer("Select * from ");
		// 建个额外的where条件的StringBuffer
		StringBuffer enumFilter = new StringBuffer();
		// 如果是枚举表，按数据元代码过滤
		if (tableDTO.getTabletype() == 4) {
			enumFilter.append("(elementCode = '");
			enumFilter.append(elementDTO.getElementcode());
			enumFilter.append("')");
		}

		sSql.append(tableDTO.getTablecode());
		if (sWhere.length() > 0) {
			sSql.append(" where (");
			sSql.append(sWhere);
			sSql.append(")");
			if (enumFilter.length() > 0) {
				sSql.append(" and ");
				sSql.append(enumFilter);
			}
		} else if (enumFilter.length() > 0) {
			// When there is no other condition, the enum filter becomes the whole where clause.
			sSql.append(" where ");
			sSql.append(enumFilter);
		}
		return sSql.toString();
	}

	/**
	 * 获取所有逻辑数据元。
	 * 
	 * @return List 数据元对象列表
	 */
	public List findAllLogicalElement() {
		ArrayList result = new ArrayList();
		List list = findAllElement();
		Iterator ir = list.iterator();
		while (ir.hasNext()) {
			ElementDTO elementDTO = (ElementDTO) ir.next();
			// Only type 2 elements are returned, in findAllElement order.
			if (elementDTO.getElementtype() == 2) {
				result.add(elementDTO);
			}
		}
		return result;

	}

	/**
	 * 得到指定的数据元所对应的所有逻辑数据元.
	 * 
	 * @param element
	 *            String 物理数据元代码
	 * @return List 逻辑数据元代码列表
	 * @throws AppException
	 */
	public List findAllDerivedElement(String element) throws AppException {
		// 指定的必须为物理元素
		ElementDTO physicalElement = findElementByCode(element);
		// The given code must name an existing type 1 element, otherwise AppException is thrown
		// before any search.
		if (physicalElement == null || physicalElement.getElementtype() != 1) {
			throw new AppException("0", new StringBuffer("数据元: ").append(element).append("不存在或者不是物理数据元!").toString(), "");
		}

		ArrayList result = new ArrayList();
		// 找出所有的逻辑数据元
		List logicElements = findAllLogicalElement();
		// 然后看每个逻辑数据元对应的物理元素是否为指定的元素
		Iterator ir = logicElements.iterator();

		// Each logical element is followed to the end of its chain, so elements derived through
		// intermediate logical elements are included, and their codes are returned as found.
		while (ir.hasNext()) {
			String logicCode = ((ElementDTO) ir.next()).getElementcode();
			// 查找逻辑元素对应的物理元素
			physicalElement = findPhysicalElement(logicCode);
			if (element.equalsIgnoreCase(physicalElement.getElementcode())) {
				result.add(logicCode);
			}
		}
		return result;
	}

	public DataSyncBO getDataSyncBO() {
		return dataSyncBO;
	}

	public void setDataSyncBO(DataSyncBO dataSyncBO) {
		this.dataSyncBO = dataSyncBO;
	}

}
