/*
 * Serves the add and edit screen for audit definitions. loadComponent fills the config map the
 * page renders from: a new definition gets one empty DCAuditDefDTO, and an existing one is loaded
 * with its stored left and right field, where and grouping values turned into display strings. The
 * other public methods answer asynchronous calls. Each wraps the request with paramsMap through
 * ParameterRequestWrapper, reads it with DefaultRequestReader, and returns a map that holds either
 * data or an "error" message. saveAudit validates the form only when no custom SQL is given, then
 * inserts or updates according to billid.
 */
package gov.calridor.fasp.ifmis.datacommon.auditdef.service;

import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.portal.component.AbstractComponentService;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.auditdef.bo.DCAuditDefAddBO;
import gov.calridor.fasp.ifmis.datacommon.auditdef.dto.DCAuditDefDTO;
import gov.calridor.fasp.ifmis.datacommon.auditdef.dto.DCAuditDefUtil;
import gov.calridor.fasp.ifmis.datacommon.common.dto.DCFormStructure;
import gov.calridor.fasp.ifmis.datacommon.common.util.DataUtil;
import gov.calridor.fasp.ifmis.datacommon.common.util.DefaultRequestReader;
import gov.calridor.fasp.ifmis.datacommon.common.util.ParameterRequestWrapper;
import gov.calridor.fasp.ifmis.datacommon.common.util.Tools;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DCAuditDefAddService extends AbstractComponentService {
	private static final Log logger = LogFactory.getLog(DCAuditDefService.class);
	/**
	 * 0 新增 1修改
	 */
	private static final String AUDIT_ADD = "0";
	/**
	 * The request's type parameter is compared against this value, so any other value, including a
	 * missing one, takes the add path in loadComponent.
	 */
	private static final String AUDIT_MODIFY = "1";

	/**
	 * Resolved from the bean factory on every call, so this service keeps no instance between
	 * calls.
	 */
	private DCAuditDefAddBO getAuditDefAddBO() {
		return (DCAuditDefAddBO) FramestrutsFactory
				.getBean("datacommon.DCAuditDefAddBOTx");
	}

	protected DataUtil getDataUtil() {
		return (DataUtil) FramestrutsFactory
				.getBean("dc.DataUtil");
	}

	/**
	 * 系统初始加载
	 */
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// The before and after handlers only write a debug log line with the action name.
		beforeActionHandler("loadComponent", request, response, config);

		// 处理调用相关上下文数据
		// 菜单ID
		DefaultRequestReader reqReader = new DefaultRequestReader(request);
		int menuId = reqReader.readInt("submenu");
		config.put("menuId", String.valueOf(menuId));

		int mainmenu = reqReader.readInt("mainmenu"); // 处理调用相关上下文数据
		config.put("mainmenu", String.valueOf(mainmenu));

		String type = reqReader.readString("type");
		String billid = reqReader.readString("billid");
		config.put("billid", billid);

		String levelno = reqReader.readString("levelno");
		String product = reqReader.readString("product", "");
		boolean productTypeMark = reqReader.readBoolean("productTypeMark");
		// productType is put into config only when the caller sets the flag, so the key is
		// otherwise absent rather than empty.
		if (productTypeMark) {
			config.put("productType", product);
		}
		// 审核定义类型
		List formTypeList = getDataUtil().findElementCodeByElement(
				"DCAUDITTYPE", "");
		// 表域
		List tableList = getAuditDefAddBO().loadTable(product);

		// 审核定义信息
		if (AUDIT_MODIFY.equals(type)) {
			List auditDef = new ArrayList();
			List auditList = getAuditDefAddBO().loadAuditDef(billid);
			// Only the first row is used. If no definition matches billid, get(0) throws and the
			// exception leaves loadComponent uncaught.
			DCAuditDefDTO auditDefDTO = (DCAuditDefDTO) auditList.get(0);

			DCFormStructure lFormStructure = null;
			DCFormStructure rFormStructure = null;
			// 自定义SQL不需要展现左右关联
			if (auditDefDTO.getCustomsql() != null
					&& !auditDefDTO.getCustomsql().equals("")) {
				// With custom SQL, every display string is blanked and both form structures stay
				// null, so no left or right relation is shown.
				auditDefDTO.setLfieldStr("");
				auditDefDTO.setLwhereStr("");
				auditDefDTO.setRfieldStr("");
				auditDefDTO.setRwhereStr("");
				auditDefDTO.setGroupingStr("");
			}

			else {
				lFormStructure = new DCFormStructure(auditDefDTO.getLform());
				String lfieldStr = DCAuditDefUtil.getDisplayFields(auditDefDTO
						.getLfield(), lFormStructure);
				String lwhereStr = DCAuditDefUtil.getDisplayWhere(auditDefDTO
						.getLwhere(), lFormStructure);

				rFormStructure = new DCFormStructure(auditDefDTO.getRform());
				String rfieldStr = DCAuditDefUtil.getDisplayFields(auditDefDTO
						.getRfield(), rFormStructure);
				String rwhereStr = DCAuditDefUtil.getDisplayWhere(auditDefDTO
						.getRwhere(), rFormStructure);
				// Grouping pairs left fields with right fields, so it needs both form structures
				// while the other display strings each need one.
				String groupingStr = DCAuditDefUtil.getDisplayGrouping(
						auditDefDTO.getGrouping(), lFormStructure,
						rFormStructure);

				// 经字符串转换写前台
				auditDefDTO.setLfieldStr(lfieldStr);
				auditDefDTO.setLwhereStr(lwhereStr);
				auditDefDTO.setRfieldStr(rfieldStr);
				auditDefDTO.setRwhereStr(rwhereStr);
				auditDefDTO.setGroupingStr(groupingStr);
			}

			// 查询审核类型名称
			List auditType = getDataUtil().findElementCodeByElement(
					"DCAUDITTYPE",
					new StringBuffer().append(" itemid = '").append(
							auditDefDTO.getAudittype()).append("'").toString());
			// Assumes the type code exists. The "name" entry of the first matching row becomes the
			// displayed type label.
			String auditStr = (String) ((HashMap) auditType.get(0))
					.get("name");

			auditDefDTO.setAudittypeStr(auditStr);// 将名字写到界面
			auditDef.add(auditDefDTO);
			config.put("auditList", auditDef);
		} else {
			// 新增：放入空的审核定义
			List addList = new ArrayList();
			// An empty DTO gives the page one entry to bind its blank form to.
			addList.add(new DCAuditDefDTO());
			config.put("auditList", addList);
		}

		config.put("auditTypeList", formTypeList);
		config.put("tableList", tableList);
		config.put("type", type);
		config.put("levelno", levelno);
		config.put("product", product);
		// Two separate RecordSets are built over the same table list, with the same five lowercase
		// column names, for the two table pickers on the page.
		RecordSet rsTable = new RecordSet(tableList, false);
		rsTable.setLowerColumnName(true);
		rsTable.setColNames(new String[] { "itemid", "code", "name", "isleaf",
				"superitemid" });
		config.put("tagTables", rsTable);

		RecordSet setTable = new RecordSet(tableList, false);
		setTable.setLowerColumnName(true);
		setTable.setColNames(new String[] { "itemid", "code", "name", "isleaf",
				"superitemid" });
		config.put("setTables", setTable);

		// 读取用户表
		String[] userTables = getAuditDefAddBO().findUserTableByBillid(billid);
		config.put("userTables", userTables);

		afterActionHandler("loadComponent", request, response, config);
		return config;
	}

	protected void beforeActionHandler(String actionMethodName,
			HttpServletRequest request, HttpServletResponse response, Map config)
			throws Exception {
		logger.debug(new StringBuffer().append("actionMethodName=").append(
				actionMethodName).toString());
	}

	protected void afterActionHandler(String actionMethodName,
			HttpServletRequest request, HttpServletResponse response, Map config)
			throws Exception {
		logger.debug(new StringBuffer().append("actionMethodName=").append(
				actionMethodName).toString());
	}

	/**
	 * 根据关联表表名获取字段值
	 */
	public Map loadFields(HashMap paramsMap) throws Exception {
		Map result = new HashMap();
		try {
			// Sets the encoding before any parameter is read, so that non-ASCII values decode as
			// UTF-8.
			request.setCharacterEncoding("UTF-8");
			// 封装request
			DefaultRequestReader params = new DefaultRequestReader(
					new ParameterRequestWrapper(request, paramsMap));
			String modelId = params.readString("modelId");

			// 查询表字段
			List fieldList = getAuditDefAddBO().loadFields(modelId);

			params.readString("filter");

			result.put("fieldList", fieldList);
		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", e.getMessage());
		}

		return result;
	}

	/**
	 * 根据左右关联表表名获取字段值
	 */
	public Map loadGroupingFields(HashMap paramsMap) throws Exception {
		Map result = new HashMap();
		try {
			request.setCharacterEncoding("UTF-8");
			// 封装request
			DefaultRequestReader params = new DefaultRequestReader(
					new ParameterRequestWrapper(request, paramsMap));
			// Loads the left and right tables' fields in one call, so the page can offer grouping
			// pairs from both.
			String lmodelId = params.readString("lModelId");
			String rmodelId = params.readString("rModelId");
			// 查询表字段
			List lfieldList = getAuditDefAddBO().loadFields(lmodelId);
			List rfieldList = getAuditDefAddBO().loadFields(rmodelId);

			params.readString("filter");

			result.put("lFieldList", lfieldList);
			result.put("rFieldList", rfieldList);
		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", e.getMessage());
		}

		return result;
	}

	/**
	 * 新增修改保存
	 */
	public Map saveAudit(HashMap paramsMap) throws Exception {
		Map result = new HashMap();
		try {
			// 封装request
			DefaultRequestReader params = new DefaultRequestReader(
					new ParameterRequestWrapper(request, paramsMap));
			// Builds the definition from the request parameters. An empty billid here later
			// selects insert.
			DCAuditDefDTO auditDef = (DCAuditDefDTO) params.readObject(
					"", DCAuditDefDTO.class);

			//替换限制条件 单引号问题
			auditDef.setLfield(DCAuditDefUtil.html(auditDef.getLfield()));
			// Only the two field values are converted. Where clauses and grouping are saved as
			// received.
			auditDef.setRfield(DCAuditDefUtil.html(auditDef.getRfield()));
			
			// 没有自定义sql时才需要校验表单
			if(auditDef.getCustomsql()==null ||auditDef.getCustomsql().equals("")){
			// 输入条件非空检查
				if ("".equals(auditDef.getLform())
						|| auditDef.getLform() == null
						|| "".equals(auditDef.getRform())
						|| auditDef.getRform() == null
						|| auditDef.getLfield() == null
						|| auditDef.getRfield() == null
						|| auditDef.getLfield().equals("")
						|| auditDef.getRfield().equals("")
						|| auditDef.getGrouping() == null
						|| auditDef.getGrouping().equals("")
						|| auditDef.getOperator() == 0
						|| auditDef.getName() == null
						|| auditDef.getName().equals("")
						|| auditDef.getExplain() == null
						|| auditDef.getExplain().equals("")) {
					throw new AppException("PFM2053", "表单填写错误");
				}
				
				//显示顺序控制：必须是数字，且不重复
				if(!Tools.isNumber(auditDef.getSortIndex()+"")){
					throw new AppException("PFM2062", "显示顺序不是数字!");
				}
				int count =  getAuditDefAddBO().countSortIndex(auditDef.getSortIndex());
				if(count>0){		
					 // A clash is raised only when the first definition with this index under the
					 // same product has another billid. For example, re-saving definition A with
					 // its own index 5 passes, while a new definition with index 5 (null billid)
					 // fails with PFM2061.
					 List auditDefSorts = getAuditDefAddBO().getAuditDefBySortIndex(auditDef.getSortIndex(),auditDef.getProduct());
					 if(!auditDefSorts.isEmpty()){
						 DCAuditDefDTO audtiDefDTO = (DCAuditDefDTO)auditDefSorts.get(0);
						 if(!Objects.equals(audtiDefDTO.getBillid(), auditDef.getBillid())){
							 throw new AppException("PFM2061", "显示顺序已经使用，请重新填写!");
						 }
					 }
				}
							
			}

			// 没有billid时新增，否则修改
			String tableCodes = params.readString("tableCodes", "");
			String billid = auditDef.getBillid();
			// A null or empty billid means a new definition, and anything else updates the
			// existing one.
			if (null == billid || "".equals(billid)) {
				getAuditDefAddBO().insertAuditDef(auditDef, tableCodes);
			} else {
				getAuditDefAddBO().updateAuditDef(auditDef, tableCodes);
			}

		} catch (Exception e) {
			// Every failure, including the specific validation AppExceptions above, is reported
			// with the same generic save message.
			e.printStackTrace();
			result.put("error", "审核定义保存失败!请检查!");
		}
		return result;
	}

	/**
	 * 自定义SQL验证
	 */
	public Map vaildAudit(HashMap paramsMap) throws Exception {
		Map result = new HashMap();
		try {
			// 封装request
			DefaultRequestReader params = new DefaultRequestReader(
					new ParameterRequestWrapper(request, paramsMap));
			String customsql = params.readString("customsql");

			// A false result is turned into an exception, so both a false return and a thrown
			// error reach the caller as the same "error" entry. On success the map is empty.
			boolean res = getAuditDefAddBO().excCustomSql(customsql);
			if (!res) {
				throw new AppException("0", "自定义SQL执行错误,请检查sql配置！");
			}
		}

		catch (Exception e) {
			e.printStackTrace();
			result.put("error", "自定义SQL执行错误,请检查sql配置!");
		}
		return result;
	}
}
