/*
 * Service layer over ElementCodeBO: each query or change of an element's code set is forwarded to
 * the BO, and most methods then write a "dic" entry through LogHelper. Updates also go through
 * ElementCodeLogBO, which writes one log before the BO update and another after it, with a system
 * log entry in between. Both BOs are set through setters and must be injected before use, because
 * the service methods call them without null checks. Create, delete and update each have two
 * overloads that differ only in argument order and reach the same BO method.
 */
package gov.calridor.fasp.dic.elementcode.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeBO;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeLogBO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.log.systemlog.SystemLog;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

/**
 * 数据元代码服务接口实现
 */
public class ElementCodeBPO extends CommonBPO implements IElementCodeService {
	/**
	 * Receives every call of this service, including the accessor lookup in verifyElemementCode.
	 */
	private ElementCodeBO elementCodeBO;

	/**
	 * Used only by the two updateElementCode overloads.
	 */
	private ElementCodeLogBO elementCodeLogBO;

	// Spring bean注入BO

	/**
	 * 验证数据元代码是否存在
	 */
	public boolean verifyElemementCode(String elementCode, String keyValue) throws AppException {
		// The upper-cased code both selects the accessor and is the lookup key, so callers may
		// pass it in any case; keyValue is passed as given. A null elementCode throws
		// NullPointerException here.
		String sElement = elementCode.toUpperCase();
		// Any non-null DTO means the code exists; an AppException from the accessor propagates
		// instead of yielding false.
		return elementCodeBO.getAccessorFactory().getAccessor(sElement).findElementInfoByCode(sElement, keyValue) != null;
	}

	public ElementCodeBO getElementCodeBO() {
		return elementCodeBO;
	}

	public void setElementCodeBO(ElementCodeBO elementCodeBO) {
		this.elementCodeBO = elementCodeBO;
	}

	/**
	 * Variant that hands cls to the BO unchanged, together with the filter.
	 */
	public List findCodeByElementCode(String elementCode, Class cls,
			String filter) throws AppException {
		List result = elementCodeBO.findCodeByElementCode(elementCode, cls,
				filter);
		// The log line is written only after the BO returns, so a failed lookup throws without
		// logging; the methods below follow the same order.
		LogHelper.log("dic", "查找数据元: " + elementCode + "对应的数据元代码");

		return result;
	}

	/**
	 * 根据数据元标识查询数据元代码
	 * 
	 * @param elementCode：数据元标识
	 * @param filter：查询条件
	 * @return List: 数据元代码列表
	 * @throws AppException ：查询失败
	 */
	public List findCodeByElementCode(String elementCode, String filter)
			throws AppException {
		List result = elementCodeBO.findCodeByElementCode(elementCode, filter);
		LogHelper.log("dic", "查找数据元: " + elementCode + "对应的数据元代码");
		return result;
	}
	
	/**
	 * 根据数据元标识和页显示代码数查询数据元代码
	 * @param elementCode：数据元标识
	 * @param filter：查询条件
	 * @param pageDTO：页显示代码数
	 * @return List: 数据元代码列表
	 * @throws AppException
	 */
	public List findCodeByElementCodeInPage(String elementCode, String filter, PaginationDTO pageDTO) throws AppException {
		// Returns only the List from the BO; findCodeByElementCodePage below returns the
		// PaginationDTO instead.
		List result = elementCodeBO.findCodeByElementCodeInPage(elementCode, filter, pageDTO);
		LogHelper.log("dic", "查找数据元: " + elementCode+ "对应的数据元代码");
		return result;
	}

	/**
	 * 根据数据元标识查询数据元代码的第一层数据
	 * 
	 * @param elementCode
	 * @param filter
	 * @return List
	 * @throws AppException ：查询失败
	 */
	public List findFirstLevelCodeByElementCode(String elementCode,
			String filter) throws AppException {
		List result = elementCodeBO.findFirstLevelCodeByElementCode(
				elementCode, filter);
		LogHelper.log("dic", "查找数据元: " + elementCode + "对应的数据元代码");
		return result;
	}

	/**
	 * 根据第一层数据查找数据元
	 * 
	 * @param elementCode
	 * @param firstLevelCode
	 * @param filter
	 * @return List
	 * @throws AppException ：查询失败
	 */
	public List findCodeByFirstLevelCode(String elementCode,
			String firstLevelCode, String filter) throws AppException {
		List result = elementCodeBO.findCodeByFirstLevelCode(elementCode,
				firstLevelCode, filter);
		LogHelper.log("dic", "查找数据元: " + elementCode + "对应的数据元代码");
		return result;
	}

	/**
	 * 查找全部数据元信息
	 * 
	 * @return List 
	 */
	public List findAllElement() {
		// Unlike most methods here, it neither logs nor declares AppException.
		return elementCodeBO.findAllElement();
	}

	/**
	 * 根据数据元标识增加数据元代码集
	 * 
	 * @param elementCode
	 *            :数据元标识
	 * @param elementCodeList
	 *            :数据元代码集
	 * @return List  
	 * @throws AppException ：
	 */
	public List createElementCode(String elementCode, List elementCodeList)
			throws AppException {
		List result = elementCodeBO.createElementCode(elementCode, elementCodeList);
		LogHelper.log("dic", "新增数据元: " + elementCode + "对应的数据元代码");
		return result;
	}

	/**
	 * 根据数据元标识增加数据元代码集
	 * 
	 * @param elementCode
	 *            :数据元标识
	 * @param elementCodeList
	 *            :数据元代码集
	 * @return List  
	 * @throws AppException ：
	 */
	public List createElementCode(List elementCodeList, String elementCode)
			throws AppException {
		// Same as the overload above with the arguments swapped; the BO always receives
		// elementCode first.
		List result = elementCodeBO.createElementCode(elementCode, elementCodeList);
		LogHelper.log("dic", "新增数据元: " + elementCode + "对应的数据元代码");
		return result;
	}

	/**
	 * 根据代码合集将代码拆分成树形结构
	 * 
	 * @param elementCodeCollection
	 *            :数据元代码集
	 * @return Map
	 * @throws AppException ：
	 */
	public Map splitElementCode(Map elementCodeCollection) throws AppException {
		Map result = elementCodeBO.splitElementCode(elementCodeCollection);
		LogHelper.log("dic", "拆分数据元代码");
		return result;
	}

	/**
	 * 根据代码树形结构合并代码
	 * 
	 * @param elementCodeCollection
	 *            :数据元代码集
	 * @return Map 
	 * @throws AppException ：
	 */
	public Map combineElementCode(Map elementCodeCollection)
			throws AppException {
		Map result = elementCodeBO.combineElementCode(elementCodeCollection);
		LogHelper.log("dic", "合并数据元代码");
		return result;
	}

	/**
	 * 根据数据元标识删除数据元代码集
	 * 
	 * @param elementCode
	 * @param elementCodeList
	 * @return List
	 * @throws AppException ：
	 */
	public List deleteElementCode(String elementCode, List elementCodeList)
			throws AppException {
		List result = elementCodeBO.deleteElementCode(elementCode,
				elementCodeList);
		LogHelper.log("dic", "删除数据元: " + elementCode + "对应的数据元代码");
		return result;
	}
	
	/**
	 * 根据数据元标识删除数据元代码集
	 * 
	 * @param elementCode
	 * @param elementCodeList
	 * @return List
	 * @throws AppException ：
	 */
	public List deleteElementCode(List elementCodeList, String elementCode)
			throws AppException {
		// Argument-order twin of the delete above, with the same BO call and log line.
		List result = elementCodeBO.deleteElementCode(elementCode,
				elementCodeList);
		LogHelper.log("dic", "删除数据元: " + elementCode + "对应的数据元代码");
		return result;
	}

	/**
	 * 根据数据元标识修改数据元代码集
	 * 
	 * @param elementCode
	 * @param elementCodeList
	 * @return List
	 * @throws AppException ：
	 */
	public List updateElementCode(String elementCode, List elementCodeList)
			throws AppException {
		// Order matters: createInitElementCodeLog runs before the BO update and
		// createElementCodeLog after it. If the update throws, the initial log is already written,
		// but neither the system log nor the second change log is.
		elementCodeLogBO.createInitElementCodeLog(elementCodeList,
				elementCode);
		List result = elementCodeBO.updateElementCode(elementCode,
				elementCodeList);

		// Records an element update under the table code that ElementCodeLogBO derives from the
		// element code; that lookup runs only after the update has succeeded.
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_ELEMENT,
				SystemLog.OPERATETYPE_UPDATE, "DIC", "修改数据项值集",
				elementCodeLogBO.getTableCodeByElementCode(elementCode));

		elementCodeLogBO.createElementCodeLog(elementCodeList,
				elementCode);
		// Unlike the (List, String) overload, this one writes no LogHelper entry.
		return result;
	}
	
	/**
	 * 根据数据元标识修改数据元代码集
	 * 
	 * @param elementCode
	 * @param elementCodeList
	 * @return List
	 * @throws AppException ：
	 */
	public List updateElementCode(List elementCodeList, String elementCode)
			throws AppException {
		elementCodeLogBO.createInitElementCodeLog(elementCodeList,
				elementCode);
		List result = elementCodeBO.updateElementCode(elementCode,
				elementCodeList);

		FaspSystemLogHelper.log(SystemLog.LOGTYPE_ELEMENT,
				SystemLog.OPERATETYPE_UPDATE, "DIC", "修改数据项值集",
				elementCodeLogBO.getTableCodeByElementCode(elementCode));

		elementCodeLogBO.createElementCodeLog(elementCodeList,
				elementCode);
		// This "dic" log line is the only difference from the overload above.
		LogHelper.log("dic", "修改数据元: " + elementCode + "对应的数据元代码");
		return result;
	}

	/**
	 * 查询历史版本信息
	 * 
	 * @param elementCode
	 * @return List
	 */
	public List findHistoryVersionByElementCode(String elementCode) {
		List result = elementCodeBO
				.findHistoryVersionByElementCode(elementCode);
		LogHelper.log("dic", "查找数据元: " + elementCode + "对应的数据元代码的历史记录");
		return result;
	}

	/**
	 * 查询某一代码的历史版本信息
	 * 
	 * @param elementCode
	 * @param keyValue
	 * @return List
	 */
	public List findHistoryVersionByElementCode(String elementCode, String keyValue) {
		// Narrows the history to one code value, given as a String.
		List result = elementCodeBO.findHistoryVersionByElementCode(
				elementCode, keyValue);
		LogHelper.log("dic", "查找数据元: " + elementCode + "对应的数据元代码的历史记录");
		return result;
	}

	/**
	 * 查询某一数据元代码在某一时间点的历史版本信息
	 * 
	 * @param elementCode
	 * @param keyValue
	 * @return List
	 */
	public List findHistoryVersionByElementCode(String elementCode, int keyValue) {
		// Java picks this overload over the String one by the static type of keyValue, so a number
		// passed as a String goes to the String overload.
		List result = elementCodeBO.findHistoryVersionByElementCode(
				elementCode, keyValue);
		LogHelper.log("dic", "查找数据元: " + elementCode + "对应的数据元代码的历史记录");
		return result;
	}

	/**
	 * Pass-through with no log entry; SQLDTOs reaches the BO unchanged.
	 */
	public List findCodeByTable(String tableCode, List SQLDTOs)
			throws AppException {
		return elementCodeBO.findCodeByTable(tableCode, SQLDTOs);
	}

	/**
	 * 根据数据元标识和文件类型取得数据元信息
	 * 
	 * @param elementCode
	 * @param flowNo
	 * @return CommonElementDTO
	 * @throws AppException
	 */
	public CommonElementDTO findElementInfo(String elementCode, int flowNo)
			throws AppException {
		// Takes flowNo as an int, whereas the accessor interface takes it as a String.
		CommonElementDTO result = elementCodeBO.findElementInfo(elementCode,
				flowNo);
		LogHelper.log("dic", "查找数据元: " + elementCode + "对应的数据元代码(标准形式)");
		return result;
	}

	/**
	 * 根据数据元标识 ,代码查平台流水号
	 * 
	 * @param elementcode
	 * @param code
	 * @return int
	 */
	public int getIDByCode(String elementcode, String code) throws AppException {
		// The id comes straight from the BO; no not-found value is checked here.
		int flowNo = elementCodeBO.getIDByCode(elementcode, code);
		LogHelper.log("dic", "根据数据元代码的编码查找其流水号");
		return flowNo;
	}

	/**
	 * 根据数据元标识 ,别名查平台流水号
	 * 
	 * @param elementcode
	 * @param code
	 * @return int 
	 */
	public int getIDByAlias(String elementcode, String code) throws AppException {
		// Looks up by alias even though the parameter is named code.
		int flowNo = elementCodeBO.getIDByAlias(elementcode, code);
		LogHelper.log("dic", "根据数据元代码别名查找的流水号");
		return flowNo;
	}

	/**
	 * Returns the BO's PaginationDTO without logging; orderColumn is passed through unchanged.
	 */
	public PaginationDTO findCodeByElementCodePage(String sElementCode, String sFilter, PaginationDTO page, String orderColumn) throws AppException {
		return elementCodeBO.findCodeByElementCodePage(sElementCode, sFilter, page, orderColumn);
		
	}
	
	public void setElementCodeLogBO(ElementCodeLogBO elementCodeLogBO)
	{
		this.elementCodeLogBO = elementCodeLogBO ;
	}
}
