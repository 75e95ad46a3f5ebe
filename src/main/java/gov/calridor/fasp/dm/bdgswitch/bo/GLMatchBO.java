/*
 * Builds a filtered query for control records that match a budget-switch configuration.
 * findMatchCtrlRecordByParam loads the configuration for a switch type and fixes the account and
 * budget version from its source settings. It then asks getMatchingCondition for an equality
 * clause over the configured element columns. That method resolves each comma-separated element
 * code to a column through the dictionary and reads the value for that column from the given DTO
 * as a bean property. The three collaborators are supplied through setters and are null until
 * then, so they must be injected before any public method is called.
 */
package gov.calridor.fasp.dm.bdgswitch.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dm.bdgswitch.dao.GLSwitchCfgDAO;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchCfgDTO;
import gov.calridor.fasp.gl.component.ElementMatchingBO;
import gov.calridor.fasp.gl.component.ElementMatchingDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.depend.GLServiceDepend;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 预算系统切换的匹配条件查询方法。
 */

public class GLMatchBO {

	private GLSwitchCfgDAO	glSwitchCfgDAO	= null;

	private GLServiceDepend	glDepend		= null;

	private IDictionary				dicService		= null;

	/**
	 * The fixed part limits the query to the configured source account and source budget version.
	 * The element part compares each configured column with the value held in base. Both go to the
	 * element-matching component, together with a matching set built from the control type of that
	 * source account.
	 */
	public PaginationDTO findMatchCtrlRecordByParam(String type, BaseDTO base) throws AppException {
		GLSwitchCfgDTO acctCfg = glSwitchCfgDAO.getUnique(type);
		// 组合固定匹配信息
		String plusSQL = new StringBuffer().append(" ACCOUNT = ").append(acctCfg.getSourceacctid())
				.append(" and bdgversion=").append(acctCfg.getSourcebdgversion()).toString();
		// 通过对应的会计科目,取出控制类型信息。
		CtrlTypeDTO ctrltype = glDepend.getCtrlService().getCtrlType(acctCfg.getSourceacctid());
		ElementMatchingDTO matchSet = new ElementMatchingDTO(ctrltype.getCtrltypeid());
		// 匹配信息获取
		String matchSQL = getMatchingCondition(base, acctCfg.getElementmatch(), " AND ");
		// 根据上面的条件进行查询，得到结果。
		ElementMatchingBO elementMatchingBO = glDepend.getElementMatchingBO();
		PaginationDTO page = elementMatchingBO.findCtrlRecords(matchSet, plusSQL, matchSQL);
		return page;
	}

	/**
	 * Example: elements "A,B", link " AND ", and base holding a='1' and b="x'y" give A='1' AND
	 * B='x''y'. linkStr stays empty until condition already holds text, so the link appears only
	 * before the second and later terms. An unknown element code stops the whole build with an
	 * exception from getSystemSetByCode.
	 */
	public String getMatchingCondition(BaseDTO base, String elements, String link) throws AppException {
		StringBuffer condition = new StringBuffer();
		String linkStr = "";
		// 根据elements，取得元素的列信息。
		List columns = getSystemSetByCode(elements);
		// 在匹配信息的数据项。
		for (Iterator it = columns.iterator(); it.hasNext();) {
			ColumnDTO column = (ColumnDTO) it.next();
			if (condition.length() > 0)
				linkStr = link;
			// 值中的单引号需转义
			String value = getValue(base, column.getColumncode());
			condition.append(new StringBuffer().append(linkStr).append(column.getColumncode()).append("='").append(
					value == null ? null : value.replaceAll("'", "''")).append("'").toString());
		}
		return condition.toString();
	}

	/**
	 * 得到数据项名称的明细
	 * 
	 * @param elements
	 *            数据项名称。多个以逗号相隔。
	 * @return 明细List
	 * @throws AppException
	 */
	private List getSystemSetByCode(String elements) throws AppException {
		// Columns are returned in the order of the codes in elements, so the terms of the
		// condition follow the configuration string. The first code with no column in T_GLBDGCTRL
		// aborts with an AppException that names it.
		List columns = new ArrayList();
		String[] arrElement = elements.split(",");
		for (int i = 0; arrElement != null && i < arrElement.length; i++) {
			String elementCode = arrElement[i];
			ColumnDTO column = dicService.findColumnBySourceElement("T_GLBDGCTRL", elementCode);
			if (column == null) {
				throwExp(new StringBuffer().append("系统参数gl_bdgswitch_matchelement中包含了非法的数据项CODE:")
						.append(elementCode).toString());
			}
			columns.add(column);
		}
		return columns;
	}

	/**
	 * 功能： 取出对应的值。
	 * 
	 * 1) 通过传入的字符串，生成get方法并用反射来调用。
	 * 
	 * @param dto
	 *            取值的对象
	 * @param field
	 *            调用方法的名称必须符合java的bean规范。
	 * @return String 调用方法后获得的值
	 * @throws AppException
	 */
	private String getValue(Object dto, String field) throws AppException {
		// The column code is lowercased to form the bean property name, so a column AGENCY is read
		// through getAgency() on the DTO. Each kind of reflection failure maps to its own message
		// code.
		String s = null;
		try {
			s = BeanUtils.getProperty(dto, field.toLowerCase());
		} catch (IllegalAccessException e) {
			throw new AppException("90093");
		} catch (InvocationTargetException e) {
			throw new AppException("90094");
		} catch (NoSuchMethodException e) {
			throw new AppException("90095");
		}
		return s;
	}

	/**
	 * 功能： 抛出声明的异常类型。
	 * 
	 * @param msg
	 *            异常说明。
	 * @throws AppException
	 */
	private static void throwExp(String msg) throws AppException {
		throw new AppException("0", msg);
	}

	/**
	 * @param glSwitchCfgDAO
	 *            The glSwitchCfgDAO to set.
	 */
	public void setGlSwitchCfgDAO(GLSwitchCfgDAO glSwitchCfgDAO) {
		this.glSwitchCfgDAO = glSwitchCfgDAO;
	}

	/**
	 * @param dicService
	 *            The dicService to set.
	 */
	public void setDicService(IDictionary dicService) {
		this.dicService = dicService;
	}

	/**
	 * @param glDepend
	 *            The glDepend to set.
	 */
	public void setGlDepend(GLServiceDepend glDepend) {
		this.glDepend = glDepend;
	}

}
