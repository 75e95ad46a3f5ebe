/*
 * Builds bill query WHERE clauses by merging a page condition, a menu data-right condition from
 * dataRightBPO and a workflow step condition, optionally followed by SQLDTO conditions. It also
 * fetches a user's waiting conditions from wfBPO and offers bean-property helpers. dataRightBPO
 * and wfBPO come only through the setters and must be set before the instance methods that use
 * them; the static methods need neither.
 */
package gov.calridor.fasp.ifmis.common;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.wf.work.IWfBPO;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * 财政业务的应用服务辅助类（bean app.util.AppUtil）：在通用单据的条件拼接之上，
 * 按菜单数据权限、工作流节点和页面条件生成单据查询条件。
 */
public class AppUtil extends gov.calridor.app.util.AppUtil {

	/** 数据权限 */
	private IDataRightBPO dataRightBPO;

	/** 工作流 */
	private IWfBPO wfBPO;

	/**
	 * 菜单的数据权限条件（当前登录用户）
	 * 
	 * @param menuID 菜单id
	 * @param tableName 单据表
	 */
	public String createDataRightHQLWhere(int menuID, String tableName) throws AppException {
		// Passes the injected dataRightBPO to the inherited three-argument overload.
		return createDataRightHQLWhere(menuID, dataRightBPO, tableName);
	}

	/**
	 * 工作流节点条件：单据当前节点（billstatus）在所给节点中；节点为空时无条件
	 * 
	 * @param stepids 节点列表，元素为节点id或含 stepid 的Map
	 */
	public static String createStepWhere(List stepids) {
		// A null or empty step list adds no condition.
		if (stepids == null || stepids.isEmpty()) {
			return "";
		}
		StringBuffer sb = new StringBuffer("billstatus in (");
		for (Iterator it = stepids.iterator(); it.hasNext();) {
			Object step = it.next();
			// Accepts plain ids or Maps. For example, [3, {stepid=5}] yields "billstatus in
			// (3,5)", and a Map without stepid contributes the text null.
			if (step instanceof Map) {
				step = ((Map) step).get("stepid");
			}
			sb.append(step);
			if (it.hasNext()) {
				sb.append(",");
			}
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * 单据查询条件：页面条件 + 数据权限 + 工作流节点
	 */
	public String createAllWhere(int menuID, List stepids, String where, String tableName) throws AppException {
		// The page condition is merged with the data-right condition first, and the step condition
		// is merged onto that result.
		return MergeWhere(MergeWhere(where, createDataRightHQLWhere(menuID, tableName)), createStepWhere(stepids));
	}

	/**
	 * 同上，参数顺序为 菜单、条件、工作流节点
	 */
	public String createAllWhere(int menuID, String where, List stepids, String tableName) throws AppException {
		// Only reorders arguments; the result matches the overload above.
		return createAllWhere(menuID, stepids, where, tableName);
	}

	/**
	 * 单据查询条件：页面条件 + 数据权限 + 工作流节点 + SQLDTO 条件
	 */
	public String createAllWhere(int menuID, String where, List stepids, List sqlDTOs, String tableName)
			throws AppException {
		// SQLDTO conditions are merged last, onto the combined page, data-right and step
		// condition.
		return MergeWhere(createAllWhere(menuID, stepids, where, tableName), createSQLDTOWhere(sqlDTOs));
	}

	/**
	 * 同上，参数顺序为 条件、菜单
	 */
	public String createAllWhere(String where, int menuID, List stepids, List sqlDTOs, String tableName)
			throws AppException {
		return createAllWhere(menuID, where, stepids, sqlDTOs, tableName);
	}

	/**
	 * 多单据类型的查询条件（同一张单据表）
	 */
	public String createAllWhereForMutiVch(int menuID, List stepids, String where, String tableName)
			throws AppException {
		// Delegates directly to the same four-part merge as createAllWhere.
		return createAllWhere(menuID, stepids, where, tableName);
	}

	/**
	 * 用户在所给单据类型上的待办条件（节点 → 条件）
	 */
	public HashMap findWaitCondition(int userid, int accuserid, List vchtypeids, String tableName)
			throws AppException {
		// Passes "t" as the fourth argument, so the conditions wfBPO returns are built for that
		// alias on tableName.
		return wfBPO.findWaitCondition(userid, accuserid, vchtypeids, "t", tableName);
	}

	/**
	 * DTO 的可写属性名
	 */
	public List getDTOProperties(Object dto) {
		List result = new ArrayList();
		BeanWrapper bw = new BeanWrapperImpl(dto);
		PropertyDescriptor[] pds = bw.getPropertyDescriptors();
		for (int i = 0; i < pds.length; i++) {
			// Read-only properties are skipped. For example, getClass gives "class" but has no
			// setter.
			if (pds[i].getWriteMethod() != null) {
				result.add(pds[i].getName());
			}
		}
		return result;
	}

	/**
	 * 复制所给属性，只覆盖目标中为NULL、空串或"0"的属性
	 */
	public void safeCopyProperties(Object source, Object target, List copyProperties, String[] copyNullProperties) {
		// Turns the List into a String[] for the inherited copier, and a null List stays null.
		String[] props = copyProperties == null ? null : (String[]) copyProperties.toArray(new String[copyProperties.size()]);
		safeCopyProperties1(source, target, props, copyNullProperties);
	}

	/**
	 * 列表查询的列：查全部列，页面按界面配置显示
	 * 
	 * @param tabletype MainList 或 DetailList
	 */
	public static String getUIListColumns(String tabletype) {
		// tabletype is ignored and every caller gets "*".
		return "*";
	}

	public static String getUIMainListColumns() {
		return getUIListColumns("MainList");
	}

	public static String getUIDetailListColumns() {
		return getUIListColumns("DetailList");
	}

	public void setDataRightBPO(IDataRightBPO dataRightBPO) {
		this.dataRightBPO = dataRightBPO;
	}

	public void setWfBPO(IWfBPO wfBPO) {
		this.wfBPO = wfBPO;
	}
}
