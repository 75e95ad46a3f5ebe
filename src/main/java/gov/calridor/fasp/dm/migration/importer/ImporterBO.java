/*
 * Imports exported configuration trees into the target database: voucher types, single workflows,
 * budget types and physical tables, chosen in doImportEx from the class of the root node's target.
 * Each TreeNode carries a target DTO, child nodes grouped by DTO class, and a column mapping that
 * holds exported reference objects. The import methods walk these nodes recursively and locate
 * existing rows by code or name, reusing their ids or resetting ids to 0 to insert. Dictionary
 * values are translated through importElement. Most child collections are replaced by deleting the
 * stored rows and inserting the exported ones, with explicit flush and clear calls ordering the
 * Hibernate session work.
 */
package gov.calridor.fasp.dm.migration.importer;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDetailDTO;
import gov.calridor.fasp.bc.bctype.bpo.BctypeBPO;
import gov.calridor.fasp.bc.bctype.dto.BcControlRuleDTO;
import gov.calridor.fasp.bc.bctype.dto.BcDatasourceDTO;
import gov.calridor.fasp.bc.bctype.dto.BcProcessDTO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.ca.cls.UserClsDTO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.column.dao.ColumnDAO;
import gov.calridor.fasp.dic.column.dao.IColumnDAO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.dao.ITableDAO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dic.uischeme.dao.IUischemeDAO;
import gov.calridor.fasp.dm.migration.engine.ModuleFactory;
import gov.calridor.fasp.dm.migration.engine.TreeNode;
import gov.calridor.fasp.dm.migration.model.RUScropeItemMapping;
import gov.calridor.fasp.fm.account.dto.FmAccountClsDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.CtrlRuleDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.pa.setrule.dao.ISetRuleDAO;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.pa.setrule.dto.SetValItemDTO;
import gov.calridor.fasp.pa.vchfunction.dao.IVchFunctionDAO;
import gov.calridor.fasp.pa.vchfunction.dto.VchFunctionDTO;
import gov.calridor.fasp.pa.vchserialrule.dao.IVchSerialRuleDAO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO;
import gov.calridor.fasp.pa.vouchertype.dao.VoucherTypeDAO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuSortDTO;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.action.ConditionDescDTO;
import gov.calridor.fasp.wf.action.PermissionDescDTO;
import gov.calridor.fasp.wf.desc.IWfDescDAO;
import gov.calridor.fasp.wf.desc.WfDescDAO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.cache.CacheManagerDAO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DTOUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 导入业务处理类,继承CommonHibernateDAOSupport.
 * 
 */
public class ImporterBO extends CommonHibernateDAOSupport {

	/**
	 * Saves and flushes the accounting sequence templates built in importAcctSeqTPLDTO.
	 */
	private ImporterDAO importerDAO;

	/**
	 * Creates or updates the budget type in importBctype once its dependants have been resolved.
	 */
	private BctypeBPO bctypeBPO;

	/**
	 * Locates target entities by a property value or by a local-entity rule, and supplies the
	 * dictionary service used for element codes, tables and value-set ids.
	 */
	private ModuleFactory moduleFactory;

	private VoucherTypeDAO voucherTypeDAO;

	private IVchFunctionDAO vchFunctionDAO;

	private IColumnDAO columnDAO;

	private IVchSerialRuleDAO vchSerialRuleDAO;

	private ISetRuleDAO setRuleDAO;

	private IWfDescDAO wfDescDAO;

	/**
	 * Persists the scope rules built by importRuScopeMainDTO.
	 */
	private IScopeRuleCfgService theScopeRuleService;

	private ITableDAO tableDAO;

	private IUischemeDAO uischemeDAO;

	private CacheManagerDAO cacheManagerDAO;

	/**
	 * This and the following Class fields start null and are filled on first use by the inline
	 * "null == x ? (x = classForName(...)) : x" pattern, so each DTO class is loaded once and then
	 * reused.
	 */
	private static Class tableDTOClass;

	private static Class bctypeDTOClass;

	private static Class vchFunctionDTOClass;

	private static Class columnDTOClass;

	private static Class uischemeDTOClass;

	private static Class serialRuleDTOClass;

	private static Class setValDTOClass;

	private static Class ruScopeMainDTOClass;

	private static Class wfDescDTOClass;

	private static Class stepDescDTOClass;

	private static Class actionDescDTOClass;

	private static Class permissionDescDTOClass;

	private static Class roleDTOClass;

	private static Class userClsDTOClass;

	private static Class userDTOClass;

	private static Class conditionDescDTOClass;

	private static Class acctSeqTPLDTOClass;

	private static Class ctrlTypeDTOClass;

	private static Class bcProcessDTOClass;

	private static Class ruSortDTOClass;

	private static Class bcDatasourceDTOClass;

	private static Class fmAccountSystemTypeDTOClass;

	private static Class fmAccountDTOClass;

	private static Class fmAccountClsDTOClass;

	private static Class ctrlAccountDTOClass;

	private static Class bcControlRuleDTOClass;

	private static Class ctrlRuleDTOClass;

	private static Class fmVoucherClsDTOClass;

	private static Class voucherTypeDTOClass;

	public ITableDAO getTableDAO() {
		return tableDAO;
	}

	public void setTableDAO(ITableDAO tableDAO) {
		this.tableDAO = tableDAO;
	}

	public IScopeRuleCfgService getTheScopeRuleService() {
		return theScopeRuleService;
	}

	public void setTheScopeRuleService(
			IScopeRuleCfgService theScopeRuleService) {
		this.theScopeRuleService = theScopeRuleService;
	}

	public void setImporterDAO(ImporterDAO importerDAO) {
		this.importerDAO = importerDAO;
	}

	/**
	 * Imports a single workflow whose node target is the workflow itself. The exported voucher
	 * type is read from the column mapping under "vouchertype" and must exist in the target by
	 * vchcode, or an AppException is thrown. Its first match becomes the owner passed to
	 * importWfdescs with false, so the node itself is the only workflow imported. The result is
	 * always null.
	 */
	public WfDescDTO importWfdesc(TreeNode node) throws AppException {

		VoucherTypeDTO vchtypedto = (VoucherTypeDTO) node.getColumnMapping()
				.get("vouchertype");
		if (null == vchtypedto) {
			throw new AppException("0", "导出数据中，找不"
					+ "到交易凭证类型信息，不能导入！");
		}
		StringBuffer query = new StringBuffer();
		query.append("from VoucherTypeDTO where vchcode = ?");
		// find binds the vchcode to the single placeholder; when several rows share the code, the
		// first row returned is used.
		List oldvchtype = find(query.toString(), vchtypedto.getVchcode());
		if (CollectionUtils.isEmpty(oldvchtype)) {
			throw new AppException("0", new StringBuffer().append("找"
					+ "不到交易凭证类型编码为【").append(vchtypedto.getVchcode()).append("】的数据")
					.toString());
		}
		importWfdescs(node, (VoucherTypeDTO) oldvchtype.get(0), false);
		return null;
	}

	/**
	 * Imports or updates a voucher type and everything under it. The match in the target decides
	 * the id: the existing id means update, 0 means insert. The application type, physical table
	 * and budget type are resolved before saving. Functions, serial rules, assignment rules and
	 * workflows are imported only afterwards, because each of them is keyed by the saved
	 * vchtypeid.
	 */
	public VoucherTypeDTO importVoucherType(TreeNode node) throws AppException {
		VoucherTypeDTO voucherType = (VoucherTypeDTO) node.getTarget();

		VoucherTypeDTO locateobj = null;
		boolean isNew = true;
		// Any lookup failure is rethrown as an AppException with an empty code and the original
		// message.
		try {
			locateobj = (VoucherTypeDTO) moduleFactory.getLocalEntity(
					voucherType, node.getModeule());
		} catch (Exception e) {
			throw new AppException("", e.getMessage());
		}

		if (null != locateobj) {
			voucherType.setVchtypeid(locateobj.getVchtypeid());
			isNew = false;
		} else {
			isNew = true;
			voucherType.setVchtypeid(0);// 插入一个新的交易凭证类别
		}

		// The mapping holds the exported dictionary entry for apptypeid, which importElement turns
		// into a target id; null, "" and "0" are all stored as 0.
		Map appmap = (HashMap) node.getColumnMapping().get("apptypeid");
		if (appmap == null) {
			voucherType.setApptypeid(0);
		} else {
			// 处理数据项取值
			String valkey = importElement(appmap);
			if (null == valkey || valkey.equalsIgnoreCase("0")
					|| valkey.equalsIgnoreCase("")) {
				voucherType.setApptypeid(0);
			} else {
				voucherType.setApptypeid(Integer.valueOf(valkey));
			}
		}

		// 处理物理表设置，交易凭证类型如果关联物理表，同时导入表
		List tableRelat = node.childrenForClass(null == tableDTOClass ? (tableDTOClass = classForName("gov.calridor.fasp.dic.table.dto.TableDTO"))
				: tableDTOClass);
		// Only the first TableDTO child is imported. The voucher type then points at the returned
		// table, which is the stored one when that table code already exists.
		if (CollectionUtils.isNotEmpty(tableRelat)) {
			TableDTO table = importTable((TreeNode) tableRelat.get(0));
			voucherType.setTable(table);
		} else {
			voucherType.setTable(null);
		}
		// 处理预算类型设置，交易凭证类型如果关联预算类型，同时导入关联对象
		List bctypeRelat = node.childrenForClass(null == bctypeDTOClass ? (bctypeDTOClass = classForName("gov.calridor.fasp.bc.bctype.dto.BctypeDTO"))
				: bctypeDTOClass);
		// When a BctypeDTO child was exported, the first one is fully imported through
		// importBctype. Otherwise an existing reference is replaced by whatever getEntity returns
		// for a budget type with the same code in the target.
		if (CollectionUtils.isNotEmpty(bctypeRelat)) {
			BctypeDTO bctype = importBctype((TreeNode) bctypeRelat.get(0),
					false);
			voucherType.setBctype(bctype);
		} else {
			// 如果没有导出预算类型，按编码在目标中查找
			if (voucherType.getBctype() != null) {
				BctypeDTO tempbcdto = (BctypeDTO) moduleFactory
						.getEntity((null == bctypeDTOClass ? (bctypeDTOClass = classForName("gov.calridor.fasp.bc.bctype.dto.BctypeDTO"))
								: bctypeDTOClass).getName(), "code",
								voucherType.getBctype().getCode());
				voucherType.setBctype(tempbcdto);
			} else {
				voucherType.setBctype(null);
			}

		}
		if (isNew) {
			voucherType = voucherTypeDAO.create(voucherType);
		} else {
			// 首先清理对象
			voucherTypeDAO.getHibernateTemplate().clear();
			voucherType = voucherTypeDAO.update(voucherType);
		}
		// These child imports run after the create or update so they all use the final vchtypeid.
		// Serial rules are checked against serial numbers already in use for that id, and
		// workflows are matched against those already stored for it.
		importVchFunction(node, voucherType);
		importSerialRule(node, voucherType);
		importSetValRule(node, voucherType);
		importWfdescs(node, voucherType, true);
		return voucherType;
	}

	/**
	 * Maps TreeNodes to their target DTOs in the same order; the callers then reset ids and links
	 * on these same objects before saving them.
	 */
	private List getTreetargets(List nodes) throws AppException {
		List list = new ArrayList();
		Iterator it = nodes.iterator();
		while (it.hasNext()) {
			list.add(((TreeNode) it.next()).getTarget());
		}
		return list;
	}

	/**
	 * 导入功能选择
	 * 
	 * @param node
	 *            当前节点
	 * @param voucherType
	 *            交易凭证类型
	 * @throws AppException
	 */
	private List importVchFunction(TreeNode node, VoucherTypeDTO voucherType)
			throws AppException {
		// Replaces the voucher type's functions only when the export has VchFunctionDTO children.
		// All stored functions for the id are deleted; each imported function is then linked to
		// the voucher type with id 0, and all are created in one call. Without children nothing is
		// touched and null is returned.
		List functionlist = node.childrenForClass(null == vchFunctionDTOClass ? (vchFunctionDTOClass = classForName("gov.calridor.fasp.pa.vchfunction.dto.VchFunctionDTO"))
				: vchFunctionDTOClass);
		List newList = null;
		if (CollectionUtils.isNotEmpty(functionlist)) {
			newList = getTreetargets(functionlist);
			vchFunctionDAO.deleteFuntionsByVid(voucherType.getVchtypeid());
			Iterator it = newList.iterator();
			while (it.hasNext()) {
				VchFunctionDTO vchFunctionDTO = (VchFunctionDTO) it.next();
				vchFunctionDTO.setVouchertype(voucherType);
				vchFunctionDTO.setFunctionid(0);
			}
			vchFunctionDAO.createFunctions(newList);
		}
		return newList;
	}

	/**
	 * 导入物理表字段
	 * 
	 * @param node
	 *            当前节点
	 * @param table
	 *            物理表对象
	 * @throws AppException
	 */
	private List importColumn(TreeNode node, TableDTO table)
			throws AppException {
		// 传入的物理表如果不存在，直接返回
		if (null == table || "".equalsIgnoreCase(table.getTablecode())) {
			return null;
		}
		List columnlist = node.childrenForClass(null == columnDTOClass ? (columnDTOClass = classForName("gov.calridor.fasp.dic.column.dto.ColumnDTO"))
				: columnDTOClass);
		List newList = null;
		if (CollectionUtils.isNotEmpty(columnlist)) {
			newList = getTreetargets(columnlist);

			// 直接清除物理表字段
			List oldcolumns = columnDAO.findColumnByTableCode(table
					.getTablecode());
			// Old columns are deleted and flushed before the new ones are created, because
			// Hibernate runs queued inserts before deletes within one flush, so the deletes must
			// reach the database first.
			columnDAO.deleteColumn(oldcolumns);
			((ColumnDAO) columnDAO).flush();
			Iterator it = newList.iterator();
			while (it.hasNext()) {
				ColumnDTO coumndto = (ColumnDTO) it.next();
				coumndto.setTable(table);
				// Id 0 makes createColumn insert each column as a new row under the target table
				// rather than reuse the exported key.
				coumndto.setColumnid(0);
			}
			// The second flush writes the inserts before importuischeme runs its own delete and
			// insert.
			columnDAO.createColumn(newList);
			((ColumnDAO) columnDAO).flush();
		}
		return newList;
	}

	/**
	 * 导入界面方案
	 * 
	 * @param node
	 *            当前节点
	 * @param table
	 *            物理表对象
	 * @throws AppException
	 */
	private List importuischeme(TreeNode node, TableDTO table)
			throws AppException {

		// UI schemes are replaced only when they were exported: those found by the table code are
		// deleted and flushed, then the exported ones are created as given, since nothing is reset
		// on them here. The method always returns null.
		List uilist = node.childrenForClass(null == uischemeDTOClass ? (uischemeDTOClass = classForName("gov.calridor.fasp.dic.uischeme.dto.UischemeDTO"))
				: uischemeDTOClass);
		List newList = null;
		if (CollectionUtils.isNotEmpty(uilist)) {
			newList = getTreetargets(uilist);

			uischemeDAO.deleteUischeme(uischemeDAO.findUischemeByTableCode(table
					.getTablecode()));
			this.flush();
			uischemeDAO.createUischeme(newList);
		}
		return null;
	}

	/**
	 * 导入物理表
	 * 
	 * @param node
	 *            当前节点
	 * @throws AppException
	 */
	private TableDTO importTable(TreeNode node) throws AppException {
		// Creates the table only when its code is not yet in the target. An existing definition is
		// kept and the exported table object is dropped. Columns and UI schemes are still replaced
		// under whichever table results.
		TableDTO table = (TableDTO) node.getTarget();
		// Refreshes the table cache first, so findTableByCode does not answer from stale cached
		// definitions.
		this.tableDAO.refreshCache();
		TableDTO oldtable = this.tableDAO.findTableByCode(table.getTablecode());
		if (oldtable == null) {
			// tableclass is a dictionary value translated through importElement; null, "" and "0"
			// all become 0.
			Map appmap = (HashMap) node.getColumnMapping().get("tableclass");
			if (appmap == null) {
				table.setTableclass(0);
			} else {
				// 处理数据项取值
				String valkey = importElement(appmap);
				if (null == valkey || valkey.equalsIgnoreCase("0")
						|| valkey.equalsIgnoreCase("")) {
					table.setTableclass(0);
				} else {
					table.setTableclass(Integer.valueOf(valkey));
				}
			}
			List list = new ArrayList();
			list.add(table);
			tableDAO.createTable(list);
		} else {
			// 将物理表定义修改成原始的
			table = oldtable;
		}
		importColumn(node, table);
		importuischeme(node, table);
		return table;

	}

	/**
	 * 导入凭证流水规则
	 * 
	 * @param node
	 *            当前节点
	 * @param voucherType
	 *            交易凭证类型
	 * @throws AppException
	 */
	private List importSerialRule(TreeNode node, VoucherTypeDTO voucherType)
			throws AppException {

		// Serial rules are skipped, and null returned, for a nonzero voucher type id for which
		// checkSerialNo reports true; an id of 0 always proceeds to the import.
		if (voucherType.getVchtypeid() != 0) { // 数据已存在,则本次导入不作处理
			boolean hisval = vchSerialRuleDAO.checkSerialNo(String
					.valueOf(voucherType.getVchtypeid()));
			if (hisval) {
				return null;
			}
		}
		List serialRuleList = node.childrenForClass(null == serialRuleDTOClass ? (serialRuleDTOClass = classForName("gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO"))
				: serialRuleDTOClass);
		List newList = null;
		if (CollectionUtils.isNotEmpty(serialRuleList)) {
			newList = getTreetargets(serialRuleList);

			// Existing rules that findSerialRule returns for this id are deleted before the
			// imported ones are created.
			List oldlist = vchSerialRuleDAO.findSerialRule(voucherType
					.getVchtypeid(), 0);
			if (CollectionUtils.isNotEmpty(oldlist)) {
				vchSerialRuleDAO.deleteAll(oldlist);
			}

			Iterator it = newList.iterator();
			while (it.hasNext()) {
				SerialRuleDTO sdto = (SerialRuleDTO) it.next();
				// The header id and each item's own id and parent id are reset to 0, so
				// createSerialRule inserts the rule and its items as new rows.
				sdto.setSerialruleid(0);

				if (CollectionUtils.isNotEmpty(sdto.getSerialitemlist())) { // 重置明细主键
					Iterator itsub = sdto.getSerialitemlist().iterator();
					while (itsub.hasNext()) {
						SerialRuleItemDTO itemdto = (SerialRuleItemDTO) itsub
								.next();
						itemdto.setSerialruleitemid(0);
						itemdto.setSerialruleid(new Integer(0));
					}
				}
				// Each rule is linked by vchtypeid and created on its own.
				sdto.setVchtypeid(voucherType.getVchtypeid());
				vchSerialRuleDAO.createSerialRule(sdto);
			}
		}
		return newList;
	}

	/**
	 * 导入凭证赋值规则
	 * 
	 * @param node
	 *            当前节点
	 * @param voucherType
	 *            交易凭证类型
	 * @throws AppException
	 */
	private List importSetValRule(TreeNode node, VoucherTypeDTO voucherType)
			throws AppException {

		// Assignment rules are replaced only when they were exported. Every stored SetValDTO for
		// the voucher type is deleted one by one. Each exported rule is then reset to id 0 along
		// with its items, has its suggested value translated through importElement, and gets a
		// scope rule imported from its own RuScopeMainDTO child.
		List setValRuleList = node.childrenForClass(null == setValDTOClass ? (setValDTOClass = classForName("gov.calridor.fasp.pa.setrule.dto.SetValDTO"))
				: setValDTOClass);
		if (CollectionUtils.isNotEmpty(setValRuleList)) {
			// 如果赋值规则以前存在则删除
			List oldlist = setRuleDAO.findSetValByVchTypeID(voucherType
					.getVchtypeid());
			if (CollectionUtils.isNotEmpty(oldlist)) {
				Iterator it = oldlist.iterator();
				while (it.hasNext()) {
					setRuleDAO.deleteSetVal((SetValDTO) it.next());
				}
			}
			Iterator it = setValRuleList.iterator();
			while (it.hasNext()) {
				TreeNode setNode = (TreeNode) it.next();
				SetValDTO setValDTO = (SetValDTO) setNode.getTarget();
				setValDTO.setVchtypeid(voucherType.getVchtypeid());
				setValDTO.setSetvalid(0);
				if (CollectionUtils.isNotEmpty(setValDTO.getItemlist())) {
					Iterator itItem = setValDTO.getItemlist().iterator();
					while (itItem.hasNext()) {
						SetValItemDTO setValItemDTO = (SetValItemDTO) itItem
								.next();
						setValItemDTO.setItemid(0);
						setValItemDTO.setSetvalid(new Integer(0));
					}
				}
				// 处理字典映射
				Map appmap = (HashMap) setNode.getColumnMapping().get(
						"suggestvalue");
				if (appmap == null) {
					setValDTO.setSuggestvalue(0);
				} else {
					// 处理数据项取值
					String valkey = importElement(appmap);
					if (null == valkey || valkey.equalsIgnoreCase("0")
							|| valkey.equalsIgnoreCase("")) {
						setValDTO.setSuggestvalue(0);
					} else {
						setValDTO.setSuggestvalue(Integer.valueOf(valkey));
					}
				}
				// Passing true takes the first RuScopeMainDTO child of this rule's node, and the
				// new scope rule gets a null rule sort; without such a child the rule's
				// scoperuleid is cleared.
				RuScopeMainDTO rmdto = this.importRuScopeMainDTO(setNode, true,
						null);
				if (rmdto != null) {
					setValDTO
							.setScoperuleid(new Integer(rmdto.getScoperuleid()));
				} else {
					setValDTO.setScoperuleid(null);
				}

				// Flushing after each create writes the rule and its scope rule before the next
				// rule is built.
				setRuleDAO.createSetVal(setValDTO);
				this.flush();
			}
		}
		return null;
	}

	/**
	 * 根据名称找范畴规则
	 * 
	 * @param rusortid
	 * @param scoperulename
	 * @throws AppException
	 */
	private Integer findScoperuleidbyName(Integer rusortid, String scoperulename)
			throws AppException {

		// Looks up an existing scope rule by sort id and rule name in t_ruscopemain. It returns
		// the first id, parsed from the text value of the id column, or null when nothing matches.
		// Callers use it to reuse a rule instead of creating another with the same name.
		StringBuffer sql = new StringBuffer();
		sql
				.append("select a.scoperuleid as id from t_ruscopemain a where a.rusortid = ? and a.scoperulename =?");
		List params = new ArrayList();
		params.add(rusortid);
		params.add(scoperulename);
		List data = this.executeQuery(sql.toString(), params);
		if (CollectionUtils.isNotEmpty(data)) {
			Map map = (Map) data.get(0);
			return Integer.valueOf(((String) map.get("id")));
		} else {
			return null;
		}
	}

	/**
	 * 导入范畴规则
	 * 
	 * @param node
	 *            当前节点
	 * @param isinChild
	 *            范畴规则是否在子节点中
	 * @param rusortid
	 *            范围类型
	 * @throws AppException
	 */
	private RuScopeMainDTO importRuScopeMainDTO(TreeNode node,
			boolean isinChild, Integer rusortid) throws AppException {
		// Creates a new scope rule from an exported one and returns it. The source is either the
		// first RuScopeMainDTO child (isinChild true) or the node itself (false); null is returned
		// when there is no such child. It works on the object returned by cloneRuScopeMainDTO and
		// resets ids on its subrules, items and base values. Each base value is translated: the
		// item's RUScropeItemMapping matches the old key to a code, and the code is then mapped to
		// a target id, creating the value when it is absent.
		List rulist = new ArrayList();
		if (isinChild) {
			rulist = node
					.childrenForClass(null == ruScopeMainDTOClass ? (ruScopeMainDTOClass = classForName("gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO"))
							: ruScopeMainDTOClass);
		} else {
			rulist.add(node);
		}
		if (CollectionUtils.isNotEmpty(rulist)) {
			TreeNode ruNode = (TreeNode) rulist.get(0);
			Map map = ruNode.getColumnMapping();
			RuScopeMainDTO ruScopeMainDTO = (RuScopeMainDTO) ruNode.getTarget();

			ruScopeMainDTO = ruScopeMainDTO.cloneRuScopeMainDTO();
			// 将原有的数据项值进行转换
			if (null != ruScopeMainDTO) {
				ruScopeMainDTO.setScoperuleid(0);
				if (!CollectionUtils.isEmpty(ruScopeMainDTO
						.getScopesubruleset())) {
					Iterator itsub = ruScopeMainDTO.getScopesubruleset()
							.iterator();
					while (itsub.hasNext()) {
						RuScopeSubDTO subdto = (RuScopeSubDTO) itsub.next();
						subdto.setScoperuleid(0);
						subdto.setScopesubid(0);

						if (null != subdto
								&& !CollectionUtils
										.isEmpty(subdto.getScopeitemset())) {
							Iterator ititem = subdto.getScopeitemset()
									.iterator();
							while (ititem.hasNext()) {
								RuScopeItemDTO ruScopeItemDTO = (RuScopeItemDTO) ititem
										.next();

								ruScopeItemDTO.setScopesubid(0);
								// The original item id is kept before being reset to 0, because it
								// is the key into the node's column mapping for this item's
								// RUScropeItemMapping.
								Integer scopeitemid = new Integer(
										ruScopeItemDTO.getScopeitemid());

								ruScopeItemDTO.setScopeitemid(0);
								if (null != ruScopeItemDTO
										&& !CollectionUtils
												.isEmpty(ruScopeItemDTO
														.getBasevalueset())) {
									// 根据原始的范畴码找到字典映射信息
									RUScropeItemMapping rumapping = (RUScropeItemMapping) map
											.get(scopeitemid);
									// 获得相应的物理表配置信息

									String codecolumn = null;
									String keycolumn = null;
									// Without a mapping, keycolumn and codecolumn stay null, and
									// the base value loop below stops at its first value.
									if (null != rumapping) {
										// The mapping's table supplies the lower-cased key and
										// code column names used to read the exported value rows.
										TableDTO tabledto = this.moduleFactory
												.getDicservice()
												.findTableByCode(
														rumapping.getTableCode());
										codecolumn = tabledto.getCodecolumn()
												.toLowerCase();
										keycolumn = tabledto.getKeycolumn()
												.toLowerCase();
									}

									Iterator itbasevalue = ruScopeItemDTO
											.getBasevalueset().iterator();
									while (itbasevalue.hasNext()) {
										RuBaseValueDTO ruBaseValueDTO = (RuBaseValueDTO) itbasevalue
												.next();
										ruBaseValueDTO.setBasevalueid(0);
										int itemid = ruBaseValueDTO
												.getBasevalue();
										String oldCodeValue = "";
										Map objmap = null;
										if (null != rumapping
												&& CollectionUtils
														.isNotEmpty(rumapping
																.getBasevaluelist())) {
											// Searches the exported value rows for the one whose
											// key column text equals the stored base value. For
											// example, basevalue 17 with keycolumn "id" matches a
											// row whose "id" is "17", and that row's code column
											// gives oldCodeValue. A miss leaves oldCodeValue empty
											// and objmap null.
											for (int i = 0; i < rumapping
													.getBasevaluelist().size(); i++) {
												Map vmap = (HashMap) rumapping
														.getBasevaluelist()
														.get(i);
												if (vmap
														.get(
																keycolumn
																		.toLowerCase())
														.equals(
																String
																		.valueOf(itemid))) {
													oldCodeValue = (String) vmap
															.get(codecolumn);
													objmap = vmap;
													break;
												}
												objmap = null;
												oldCodeValue = "";
											}
										} else {
											// 没有映射值集时不再处理其余取值
											break;
										}
										// The element must exist in the target dictionary before
										// any value can be resolved; otherwise the import stops
										// with an AppException naming the element code.
										int id = 0;
										// 根据数据项编码映射值获取相应的ID
										ElementDTO el = this.moduleFactory
												.getDicservice()
												.findElementByCode(
														rumapping
																.getElementcode());
										if (el == null) {
											throw new AppException(
													"0",
													new StringBuffer()
															.append(
																	"数据项【")
															.append(
																	rumapping
																			.getElementcode())
															.append(
																	"】不存在，请先配置！")
															.toString());
										}

										// An empty code maps to id 0. Otherwise getIDByCode gives
										// the target id for the code, and an AppException from it
										// means the value is absent there.
										try {
											if (oldCodeValue
													.equalsIgnoreCase("")) {
												id = 0;
											} else {
												id = this.moduleFactory
														.getDicservice()
														.getIDByCode(
																rumapping
																		.getElementcode(),
																oldCodeValue);
											}
										} catch (AppException e) {
											// 清空主键后新增该记录；用副本，映射值集仍按原主键匹配其余取值
											objmap = new HashMap(objmap);
											objmap.put(keycolumn, null);
											List elementlist = new ArrayList();
											elementlist.add(objmap);
											// The new id is read back from the key column of the
											// first row that createElementCode returns. If
											// creation fails as well, the import stops with a
											// message naming the element and the code.
											try {
												elementlist = this.moduleFactory
														.getDicservice()
														.createElementCode(
																rumapping
																		.getElementcode(),
																elementlist);
												id = ((Integer) ((Map) elementlist
														.get(0))
														.get(keycolumn))
														.intValue();
											} catch (AppException e1) {
												String strerr = new StringBuffer()
														.append(
																"导入规则失败，由于数据项【")
														.append(
																rumapping
																		.getElementcode())
														.append(
																"】的值集中，不存在")
														.append("编码为【")
														.append(oldCodeValue)
														.append(
																"】的记录，请先增加该记录，再导入！")
														.toString();
												throw new AppException("0",
														strerr);
											}

										}
										// Each handled base value now holds the target id, or 0
										// when its code was empty.
										ruBaseValueDTO.setBasevalue(id);
									}
								}
							}
						}
					}
				}
			}
			// The rule id is reset again and the sort is set to the caller's rusortid, which is
			// null for rules under assignment rules and conditions.
			ruScopeMainDTO.setScoperuleid(0);
			ruScopeMainDTO.setRusortid(rusortid);

			// Callers read scoperuleid from the returned object after this create and flush, and
			// store it in their own rows.
			theScopeRuleService.createScopeRule(ruScopeMainDTO);
			this.flush();
			return ruScopeMainDTO;
		} else {
			return null;
		}
	}

	/**
	 * 分类处理相关的工作流程
	 * 
	 * @param node
	 * @param voucherType
	 * @param isfromOtherImp
	 * @return
	 * @throws AppException
	 */
	private List importWfdescs(TreeNode node, VoucherTypeDTO voucherType,
			boolean isfromOtherImp) throws AppException {

		// Imports workflows for a voucher type, taking them from the node's WfDescDTO children
		// (isfromOtherImp true) or treating the node itself as the workflow. The import is refused
		// with an AppException if any valid workflow of the type has state 2, which the message
		// reports as running. Each workflow is matched to a stored one by name and dates: a match
		// is updated under its id, otherwise the workflow is inserted. Steps and actions are
		// replaced only when no run history exists. The result is always null.
		List wfdesclist = new ArrayList();
		if (isfromOtherImp) {

			wfdesclist = node.childrenForClass(null == wfDescDTOClass ? (wfDescDTOClass = classForName("gov.calridor.fasp.wf.desc.WfDescDTO"))
					: wfDescDTOClass);
		} else {
			wfdesclist.add(node);
		}
		if (CollectionUtils.isNotEmpty(wfdesclist)) {
			List runwflist = wfDescDAO.findValidDesc(voucherType
					.getVchtypeid(), new WfDescDTO());
			if (CollectionUtils.isNotEmpty(runwflist)) {
				// 判断状态是否存在运行的工作流信息
				Iterator it = runwflist.iterator();
				while (it.hasNext()) {
					WfDescDTO wfdescdto = (WfDescDTO) it.next();
					if (wfdescdto.getState() == 2) {
						throw new AppException("0",
								new StringBuffer().append("")
										.append("工作流导入出错，原因")
										.append("-交易凭证编码为【").append(
												voucherType.getVchcode())
										.append("】已经存在运行的工作流，不能再导入工作流！")
										.toString());
					}
				}
			}

			StringBuffer query = new StringBuffer();
			query.append("from WfDescDTO wf where wf.vouchertype = ?");

			// All workflows stored for the voucher type are loaded once, then matched against each
			// imported workflow through findwfdescbyName.
			List oldlist = wfDescDAO.find(query.toString(), new Integer(
					voucherType.getVchtypeid()));
			if (CollectionUtils.isNotEmpty(wfdesclist)) {
				Iterator it = wfdesclist.iterator();
				while (it.hasNext()) {

					TreeNode wfnode = (TreeNode) it.next();
					WfDescDTO newwfdescdto = (WfDescDTO) wfnode.getTarget();

					WfDescDTO oldwfdescdto = findwfdescbyName(oldlist,
							newwfdescdto);
					((WfDescDAO) wfDescDAO).clear();
					// With the session just cleared, updating the imported object under a stored
					// id does not meet the instance loaded in oldlist.
					if (oldwfdescdto == null) {
						newwfdescdto.setWfdescid(0);
						newwfdescdto.setVouchertype(voucherType.getVchtypeid());
						wfDescDAO.create(newwfdescdto);

					} else {
						newwfdescdto.setWfdescid(oldwfdescdto.getWfdescid());
						newwfdescdto.setVouchertype(voucherType.getVchtypeid());
						wfDescDAO.update(newwfdescdto);
					}
					((WfDescDAO) wfDescDAO).flush();

					// 判断原有的工作流是否已有运行记录

					boolean isExistolddata = false;
					// Only a workflow with a positive id is checked. The query binds the workflow
					// id twice and counts t_wfstep rows tied to any of its step or action
					// descriptions. A count above 0 means run history exists, so its steps and
					// actions are left as stored.
					if (newwfdescdto.getWfdescid() > 0) {
						StringBuffer sql = new StringBuffer();
						sql
								.append("select count(*) as icount ")
								.append("")
								.append("  from t_wfstep a")
								.append(" where exists (select *")
								.append(
										" from t_wfstepdesc b   where b.stepdescid = a.stepdescid")
								.append(" and b.wfdescid =?)").append(
										" or exists (select * from t_wfactiondesc c ")
								.append(
										"  where c.actiondescid = a.actiondescid and c.wfdescid =?)");

						List params = new ArrayList();
						params.add(new Integer(newwfdescdto.getWfdescid()));
						params.add(new Integer(newwfdescdto.getWfdescid()));
						List list = this
								.executeQuery(sql.toString(), params);
						if ((null != list) && (!list.isEmpty())) {
							Map map = (Map) list.get(0);
							int icount = Integer.valueOf(map.get("icount")
									.toString());
							if (icount > 0) {
								isExistolddata = true;
							}
						}
					}

					if (!isExistolddata) { // 没有运行日志，直接插入覆盖

						// Steps are imported and flushed before actions, because refreshStep
						// resolves each action's source and destination steps against the step
						// list returned here.
						List steplist = this
								.importStepDescs(wfnode, newwfdescdto);
						this.flush();
						this.importActionDescs(wfnode, newwfdescdto, steplist);
						this.flush();
					}
				}
			}

		}
		return null;
	}

	/**
	 * 导入步骤信息
	 * 
	 * @param node
	 * @param wfDescDTO
	 * @return
	 * @throws AppException
	 */
	private List importStepDescs(TreeNode node, WfDescDTO wfDescDTO)
			throws AppException {
		// Runs only when the workflow has StepDescDTO children. It then deletes the workflow's
		// permissions, conditions, actions and steps with native SQL, and saves the new steps with
		// id 0. The permission and condition deletes find their rows through t_wfactiondesc, so
		// they must run before the action rows are removed.
		List stepDesclist = node.childrenForClass(null == stepDescDTOClass ? (stepDescDTOClass = classForName("gov.calridor.fasp.wf.step.StepDescDTO"))
				: stepDescDTOClass);
		List newList = null;
		if (CollectionUtils.isNotEmpty(stepDesclist)) {

			// 首先清除原有的记录
			newList = getTreetargets(stepDesclist);

			String sql = new StringBuffer()
					.append(
							"delete from t_wfpermissiondesc a  where exists (select *")
					.append(
							"  from t_wfdesc b, t_wfactiondesc c where a.actiondescid = c.actiondescid and b.wfdescid=c.wfdescid and b.wfdescid =")
					.append(String.valueOf(wfDescDTO.getWfdescid())).append(")")
					.toString();
			this.executeUpdate(sql, null);

			// 清除条件信息
			sql = new StringBuffer()
					.append(
							"delete from t_wfconditiondesc a  where exists (select *")
					.append(
							"  from t_wfdesc b, t_wfactiondesc c where a.actiondescid = c.actiondescid and b.wfdescid=c.wfdescid and b.wfdescid =")
					.append(String.valueOf(wfDescDTO.getWfdescid())).append(")")
					.toString();

			this.executeUpdate(sql, null);

			// 清除原有的动作及步骤定义

			this.executeUpdate(new StringBuffer()
					.append("delete from t_wfactiondesc where wfdescid=")
					.append(String.valueOf(wfDescDTO.getWfdescid())).toString(), null);
			this.executeUpdate(new StringBuffer()
					.append("delete from t_wfstepdesc where wfdescid=")
					.append(String.valueOf(wfDescDTO.getWfdescid())).toString(), null);

			Iterator it = newList.iterator();
			while (it.hasNext()) {
				StepDescDTO stepdescdto = (StepDescDTO) it.next();
				stepdescdto.setWfdescid(wfDescDTO.getWfdescid());
				stepdescdto.setStepdescid(0);
			}

			// The saved step list is returned so that importActionDescs can match actions to these
			// steps by code.
			this.saveAll(newList);
			this.flush();
		}
		return newList;
	}

	/**
	 * 导入动作信息
	 * 
	 * @param node
	 * @param wfDescDTO
	 * @param stepdesclist
	 * @return
	 * @throws AppException
	 */

	private List importActionDescs(TreeNode node, WfDescDTO wfDescDTO,
			List stepdesclist) throws AppException {

		// Runs only when actions were exported. It deletes the workflow's actions, then builds
		// each action with id 0, with its steps re-pointed by code to the new steps and with fresh
		// permission and condition sets. Each action is saved, flushed and then cleared from the
		// session before the next one is built. The result is always null.
		List actionDesclist = node.childrenForClass(null == actionDescDTOClass ? (actionDescDTOClass = classForName("gov.calridor.fasp.wf.action.ActionDescDTO"))
				: actionDescDTOClass);
		List newList = null;
		if (CollectionUtils.isNotEmpty(actionDesclist)) {
			// 首先直接清除原有的数据wfdescid
			this.executeUpdate(new StringBuffer().append(
							"delete from t_wfactiondesc where wfdescid=")
					.append(String.valueOf(wfDescDTO.getWfdescid())).toString(), null);
			this.flush();

			Iterator it = actionDesclist.iterator();

			while (it.hasNext()) {
				TreeNode actionNode = (TreeNode) it.next();
				ActionDescDTO actionDescdto = (ActionDescDTO) actionNode
						.getTarget();

				actionDescdto.setWfdescid(wfDescDTO.getWfdescid());
				actionDescdto.setActiondescid(0);

				this.refreshStep(actionDescdto, stepdesclist);
				actionDescdto.setPermissions(this.importPermissdesc(actionNode,
						actionDescdto));
				actionDescdto.setConditions(this.importConditionDesc(
						actionNode, actionDescdto));
				this.save(actionDescdto);
				this.flush();
				this.clear();
			}
		}
		return newList;
	}

	/**
	 * 导入动作许可信息
	 * 
	 * @param node
	 * @param actionDescdto
	 * @return
	 * @throws AppException
	 */
	private Set importPermissdesc(TreeNode node, ActionDescDTO actionDescdto)
			throws AppException {
		// Builds the permission set for one action from its PermissionDescDTO children, clearing
		// each id and action link. When a permission node has a column mapping, its role comes
		// from importRole, and roleid is null when that node has no RoleDTO child. An empty set is
		// returned when nothing was exported.
		List permisslist = node.childrenForClass(null == permissionDescDTOClass ? (permissionDescDTOClass = classForName("gov.calridor.fasp.wf.action.PermissionDescDTO"))
				: permissionDescDTOClass);
		Set plist = new HashSet();
		if (CollectionUtils.isNotEmpty(permisslist)) {
			// 清除原有的许可信息
			this.executeUpdate(new StringBuffer().append(
							"delete from t_wfpermissiondesc where actiondescid =")
					.append(String.valueOf(actionDescdto.getActiondescid())).toString(), null);
			this.flush();
			Iterator it = permisslist.iterator();
			while (it.hasNext()) {
				TreeNode permissNode = (TreeNode) it.next();
				PermissionDescDTO permissdto = (PermissionDescDTO) permissNode
						.getTarget();
				permissdto.setActiondescid(null);
				permissdto.setId(0);
				if (null != permissNode.getColumnMapping()) {
					RoleDTO roledto = this.importRole(permissNode);
					if (roledto == null) {
						permissdto.setRoleid(null);
					} else {
						permissdto.setRoleid(roledto.getRoleid());
					}
				}
				plist.add(permissdto);
			}
		}
		return plist;
	}

	/**
	 * 导入角色 by dto
	 * 
	 * @param roledto
	 * @return
	 * @throws AppException
	 */

	private RoleDTO importRole(RoleDTO roledto) throws AppException {
		// Returns the target role with the same code when one exists; otherwise saves the given
		// role with a null ruleid and returns it.
		RoleDTO tempdto = (RoleDTO) moduleFactory.getEntity((null == roleDTOClass ? (roleDTOClass = classForName("gov.calridor.fasp.ca.role.RoleDTO"))
				: roleDTOClass).getName(), "code", roledto.getCode());
		if (null != tempdto) {
			return tempdto;
		} else {
			roledto.setRuleid(null);

			this.save(roledto);
			this.flush();
			return roledto;
		}
	}

	/**
	 * 导入角色 by tree
	 * 
	 * @param node
	 * @return
	 * @throws AppException
	 */

	private RoleDTO importRole(TreeNode node) throws AppException {
		// Resolves the role from the first RoleDTO child, and an existing role with the same code
		// is returned unchanged. Otherwise the user class is matched by name or saved as new with
		// id 0 and no parent. The manager is matched by user code, falling back to id 0. The role
		// is then saved with a null ruleid. Null is returned when no role was exported.
		List rolenodes = node.childrenForClass(null == roleDTOClass ? (roleDTOClass = classForName("gov.calridor.fasp.ca.role.RoleDTO"))
				: roleDTOClass);
		if (CollectionUtils.isNotEmpty(rolenodes)) {
			TreeNode rnode = (TreeNode) rolenodes.get(0);
			RoleDTO roledto = (RoleDTO) rnode.getTarget();

			RoleDTO tempdto = (RoleDTO) moduleFactory.getEntity((null == roleDTOClass ? (roleDTOClass = classForName("gov.calridor.fasp.ca.role.RoleDTO"))
					: roleDTOClass).getName(), "code", roledto.getCode());
			if (null != tempdto) {
				return tempdto;
			}

			UserClsDTO userclsdto = (UserClsDTO) rnode.getColumnMapping().get(
					"userclsid");
			UserClsDTO tempusercls = (UserClsDTO) moduleFactory
					.getEntity((null == userClsDTOClass ? (userClsDTOClass = classForName("gov.calridor.fasp.ca.cls.UserClsDTO"))
							: userClsDTOClass).getName(), "name", userclsdto
							.getName());

			if (tempusercls == null) {
				userclsdto.setUserclsid(0);
				userclsdto.setSupperid(null);
				this.save(userclsdto);
				this.flush();
				tempusercls = userclsdto;
			}
			roledto.setUserclsid(new Integer(tempusercls.getUserclsid()));
			UserDTO user = (UserDTO) rnode.getColumnMapping().get("managerid");
			UserDTO tempuser = (UserDTO) moduleFactory.getEntity((null == userDTOClass ? (userDTOClass = classForName("gov.calridor.fasp.ca.user.UserDTO"))
					: userDTOClass).getName(), "code", user.getCode());
			if (null == tempuser) {
				roledto.setManagerid(new Integer(0));
			} else {
				roledto.setManagerid(new Integer(tempuser.getUserid()));
			}
			roledto.setRuleid(null);
			this.save(roledto);
			this.flush();
			return roledto;
		} else {
			return null;
		}
	}

	/**
	 * 导入执行条件
	 * 
	 * @param node
	 * @param actionDescdto
	 * @return
	 * @throws AppException
	 */
	private Set importConditionDesc(TreeNode node, ActionDescDTO actionDescdto)
			throws AppException {
		// Builds the condition set for one action. Each ConditionDescDTO child gets id 0 and no
		// action link, and its ruleid points to a new scope rule imported from the condition
		// node's own RuScopeMainDTO child, or is null without one. Stored conditions for the
		// action id are deleted first, but only when any conditions were exported.
		List conditionlist = node.childrenForClass(null == conditionDescDTOClass ? (conditionDescDTOClass = classForName("gov.calridor.fasp.wf.action.ConditionDescDTO"))
				: conditionDescDTOClass);
		Set cset = new HashSet();
		if (CollectionUtils.isNotEmpty(conditionlist)) {

			this.executeUpdate(new StringBuffer().append(
							"delete from t_wfconditiondesc where actiondescid =")
					.append(String.valueOf(actionDescdto.getActiondescid())).toString(), null);
			Iterator it = conditionlist.iterator();
			while (it.hasNext()) {
				TreeNode conditionNode = (TreeNode) it.next();
				ConditionDescDTO conditiondto = (ConditionDescDTO) conditionNode
						.getTarget();
				conditiondto.setActiondescid(null);
				conditiondto.setId(0);
				cset.add(conditiondto);

				// 处理范畴规则导入
				RuScopeMainDTO rmdto = this.importRuScopeMainDTO(
						conditionNode, true, null);
				if (rmdto != null) {
					conditiondto
							.setRuleid(new Integer(rmdto.getScoperuleid()));
				} else {
					conditiondto.setRuleid(null);
				}
			}
		}
		return cset;
	}

	/**
	 * 刷新步骤，仅按步骤编码在新导入的步骤中查找
	 * 
	 * @param actionDescdto
	 * @param stepdesclist
	 */
	private void refreshStep(ActionDescDTO actionDescdto, List stepdesclist) {

		// Replaces the action's source and destination steps with the newly imported steps that
		// carry the same step code, compared ignoring case. A code with no match sets the step to
		// null, while an empty step list leaves both references as exported.
		if ((actionDescdto != null) && (actionDescdto.getSrcstep() != null)) {
			if (CollectionUtils.isNotEmpty(stepdesclist)) {
				actionDescdto.setSrcstep(findStepbyCode(stepdesclist,
						actionDescdto.getSrcstep().getStepcode()));
			}
		}

		if ((actionDescdto != null) && (actionDescdto.getDeststep() != null)) {
			if (CollectionUtils.isNotEmpty(stepdesclist)) {
				actionDescdto.setDeststep(findStepbyCode(stepdesclist,
						actionDescdto.getDeststep().getStepcode()));
			}

		}
	}

	private StepDescDTO findStepbyCode(List stepdesclist, String stepCode) {

		// Returns the first step whose non-null code equals stepCode ignoring case, or null.
		if (CollectionUtils.isNotEmpty(stepdesclist)) {
			Iterator it = stepdesclist.iterator();
			while (it.hasNext()) {
				StepDescDTO tempstepdto = (StepDescDTO) it.next();
				if ((null != tempstepdto.getStepcode())
						&& (tempstepdto.getStepcode().equalsIgnoreCase(stepCode))) {
					return tempstepdto;
				}
			}
		}
		return null;

	}

	private WfDescDTO findwfdescbyName(List sourcelist, WfDescDTO newwfdto) {
		// A stored workflow matches when its name equals the new one ignoring case and both its
		// start and end dates are equal; the first match is returned, otherwise null.
		if (CollectionUtils.isNotEmpty(sourcelist)) {
			Iterator it = sourcelist.iterator();
			while (it.hasNext()) {
				WfDescDTO tempwfdescdto = (WfDescDTO) it.next();

				if ((tempwfdescdto.getName().equalsIgnoreCase(newwfdto
						.getName()))
						&& (tempwfdescdto.getStartdate().equals(newwfdto
								.getStartdate()))
						&& (tempwfdescdto.getEnddate().equals(newwfdto
								.getEnddate()))) {
					return tempwfdescdto;
				}
			}

		}
		return null;
	}

	/**
	 * 导入数据项取值：按编码在目标环境的值集中查找对应的ID，
	 * 如果值集中不存在该编码，则新增该记录。
	 * 
	 * @param elementcodeMap
	 * @return
	 * @throws AppException
	 */
	private String importElement(Map elementcodeMap) throws AppException {
		// Returns the target id as text, or null when the element is missing, has no table code,
		// or its table is not found. The map carries the element code and the exported row. The
		// code is read from the row under the table's code column in lower case; for example, code
		// column "CODE" is read from the entry "code". An empty code gives "0".
		String elementcode = (String) elementcodeMap.get("elementcode");
		// 根据已获得的代码信息获得ID,注意对应的表可能不存在的情况
		ElementDTO elementdto = this.moduleFactory.getDicservice()
				.findElementByCode(elementcode);
		if ((null == elementdto) || (null == elementdto.getTablecode())
				|| (elementdto.getTablecode().equals(""))) {// 没有表格，则直接返回NULL
			return null;
		}
		TableDTO tabledto = this.moduleFactory.getDicservice()
				.findTableByCode(elementdto.getTablecode());
		if (null == tabledto) {// 没有表格，则直接返回NULL
			return null;
		}
		String keycolumn = tabledto.getKeycolumn().toLowerCase();
		// 数据项原始对应数据字典表的编码
		String oldCodeValue = (String) elementcodeMap.get(tabledto
				.getCodecolumn().toLowerCase());
		int id = 0;
		try {
			if (oldCodeValue.equalsIgnoreCase("")) {
				id = 0;
			} else {
				id = this.moduleFactory.getDicservice().getIDByCode(
						elementdto.getElementcode(), oldCodeValue);
			}
		} catch (AppException e) {
			// 表示当前的值集不存在，清空主键后新增该记录
			elementcodeMap.put(keycolumn, null);
			// The caller's map itself, with its key column now null, is sent to createElementCode,
			// and the new id is read from the key column of the first returned row.
			List elementlist = new ArrayList();
			elementlist.add(elementcodeMap);
			elementlist = this.moduleFactory.getDicservice()
					.createElementCode(elementdto.getElementcode(),
							elementlist);
			id = ((Integer) ((Map) elementlist.get(0)).get(keycolumn))
					.intValue();

		}
		// Callers treat null, "" and "0" alike as no value and store 0.
		return String.valueOf(id);
	}

	/**
	 * 导入预算类型
	 * 
	 * @param node
	 *            当前节点
	 * @param isLinkbctype
	 *            是否为关联预算类型
	 * @throws AppException
	 */
	public BctypeDTO importBctype(TreeNode node, boolean isLinkbctype)
			throws AppException {
		// Imports a budget type and its dependants, updating the row with the same code or
		// inserting with id 0. A positive linkbctype is re-pointed to the id of its first exported
		// BctypeDTO child, which is imported recursively. The application type, control type, rule
		// sort and scope rule are then resolved to target ids. Control rules, data sources and the
		// process are rebuilt before the create or update through bctypeBPO. Accounting sequence
		// templates are replaced afterwards.
		BctypeDTO bctype = (BctypeDTO) node.getTarget();

		// 判断该编码的数据是否存在，如果存在则更新
		StringBuffer query = new StringBuffer();
		query.append("from BctypeDTO where code = ?");
		List oldlist = find(query.toString(), bctype.getCode());
		BctypeDTO oldbctype = null;
		if (CollectionUtils.isNotEmpty(oldlist)) {
			oldbctype = (BctypeDTO) oldlist.get(0);
			bctype.setBctypeid(oldbctype.getBctypeid());
		} else {
			bctype.setBctypeid(0);// 插入一个新的预算类型
		}

		// 处理关联预算类型
		if ((bctype.getLinkbctype() != null) && (bctype.getLinkbctype() > 0)) {

			List bclist = node.childrenForClass(null == bctypeDTOClass ? (bctypeDTOClass = classForName("gov.calridor.fasp.bc.bctype.dto.BctypeDTO"))
					: bctypeDTOClass);
			// Without an exported child, the exported linkbctype value stays as it is.
			if (CollectionUtils.isNotEmpty(bclist)) {
				TreeNode bcnode = (TreeNode) bclist.get(0);
				BctypeDTO bctypetemp = this.importBctype(bcnode, true);
				if (null != bctypetemp) {
					bctype.setLinkbctype(new Integer(bctypetemp.getBctypeid()));
				}
			}
		}
		// 处理数据项取值
		Map appmap = (HashMap) node.getColumnMapping().get("apptypeid");
		if (appmap == null) {
			bctype.setApptypeid(0);
		} else {
			String valkey = importElement(appmap);
			if (null == valkey || valkey.equalsIgnoreCase("0")
					|| valkey.equalsIgnoreCase("")) {
				bctype.setApptypeid(0);
			} else {
				bctype.setApptypeid(Integer.valueOf(valkey));
			}
		}
		// 处理指标类型
		if (null != bctype.getCtrl()) {
			bctype.setCtrl(this.importCtrlTypeDTO(bctype.getCtrl()));
		} else {
			bctype.setCtrl(null);
		}
		// 处理主调范围类型
		RuSortDTO rutypetemp = this.importRuSort(node, "toruletype");
		// The rule sort matched or saved by name becomes toruletype. Without one it is null, which
		// also skips the name lookup for toruleid below.
		if (null != rutypetemp) {
			bctype.setToruletype(new Integer(rutypetemp.getRusortid()));
		} else {
			bctype.setToruletype(null);
		}

		// toruleid first reuses an existing rule with the same name under toruletype. Only if none
		// is found, or its id is 0, is a new scope rule created from the mapped node with that
		// sort. For example, sort 5 with a rule of the exported name already stored under sort 5
		// reuses that rule's id.
		TreeNode ruNode = (TreeNode) node.getColumnMapping().get("toruleid");
		bctype.setToruleid(null);
		if (ruNode != null) {
			if (bctype.getToruletype() != null && ruNode.getTarget() != null) {
				Integer ruleid = this.findScoperuleidbyName(bctype
						.getToruletype(), ((RuScopeMainDTO) ruNode.getTarget())
						.getScoperulename());
				if (ruleid != null && ruleid != 0) {
					bctype.setToruleid(ruleid);
				}
			}
			if (bctype.getToruleid() == null) {
				RuScopeMainDTO ruScopeMainDTO = importRuScopeMainDTO(ruNode,
						false, bctype.getToruletype());
				if (null != ruScopeMainDTO) {
					bctype.setToruleid(new Integer(ruScopeMainDTO
							.getScoperuleid()));
				} else {
					bctype.setToruleid(null);
				}
			}
		} else {
			bctype.setToruleid(null);
		}
		this.clear();
		// 处理控制规则
		importBcControlRule(node, bctype);
		importbcdatasourcelist(node, bctype);
		bctype.setBcprocess(importBcProcessDTO(bctype
				.getBcprocess()));
		// oldbctype, found by code at the start, decides between create and update, and the
		// returned object supplies the id used below.
		if (null == oldbctype) {
			bctype = bctypeBPO.creatBcType(bctype);
		} else {
			bctype = bctypeBPO.updateBcType(bctype);

		}
		this.flush();

		// Templates are deleted by the id from the create or update just above. Each AcctSeqTPLDTO
		// child is then imported against the saved budget type.
		this.executeUpdate(new StringBuffer().append(
						"delete from T_BcAcctSeqTPL where bctypeid =").append(
						String.valueOf(bctype.getBctypeid())).toString(), null);
		this.flush();

		List acctSeq = node.childrenForClass(null == acctSeqTPLDTOClass ? (acctSeqTPLDTOClass = classForName("gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO"))
				: acctSeqTPLDTOClass);

		Iterator iter = acctSeq.iterator();
		while (iter.hasNext()) {
			TreeNode acctSeqlTPLNode = (TreeNode) iter.next();
			this.importAcctSeqTPLDTO(acctSeqlTPLNode, bctype);

		}
		return bctype;
	}

	private CtrlTypeDTO importCtrlTypeDTO(CtrlTypeDTO oldCtrlTypeDTO)
			throws AppException {
		// Returns the target control type with the same code, or saves the exported one with id 0
		// and returns it.
		CtrlTypeDTO ctrlRuleDTO = (CtrlTypeDTO) moduleFactory.getEntity((null == ctrlTypeDTOClass ? (ctrlTypeDTOClass = classForName("gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO"))
				: ctrlTypeDTOClass).getName(), "code", oldCtrlTypeDTO.getCode());
		if (null == ctrlRuleDTO) {
			// 直接插入
			oldCtrlTypeDTO.setCtrltypeid(0);
			this.save(oldCtrlTypeDTO);
			this.flush();
			ctrlRuleDTO = oldCtrlTypeDTO;
		}
		return ctrlRuleDTO;

	}

	private BcProcessDTO importBcProcessDTO(BcProcessDTO oldBcProcessDTO)
			throws AppException {
		// A null process stays null. Otherwise the process is matched by beanid in the target, or
		// saved with id 0 when absent.
		if (oldBcProcessDTO == null) {
			return null;

		}
		BcProcessDTO newdto = (BcProcessDTO) moduleFactory.getEntity((null == bcProcessDTOClass ? (bcProcessDTOClass = classForName("gov.calridor.fasp.bc.bctype.dto.BcProcessDTO"))
				: bcProcessDTOClass).getName(), "beanid", oldBcProcessDTO
				.getBeanid());
		if (newdto != null) {
			return newdto;
		}
		oldBcProcessDTO.setId(0);
		this.save(oldBcProcessDTO);
		this.flush();
		return oldBcProcessDTO;

	}

	private RuSortDTO importRuSort(TreeNode node, String column)
			throws AppException {
		// Reads the exported rule sort stored under the given column of the node's mapping and
		// returns the target sort with the same rusortname. When none exists, the exported sort is
		// saved with its rusort reference set to null. Null is returned when there is no mapping
		// or no sort under that column.
		if (null != node.getColumnMapping()) {
			RuSortDTO ruSortDTO = (RuSortDTO) node.getColumnMapping().get(
					column);
			if (null != ruSortDTO) {
				RuSortDTO tempruSortdto = (RuSortDTO) moduleFactory.getEntity((null == ruSortDTOClass ? (ruSortDTOClass = classForName("gov.calridor.fasp.rule.scoperulecfg.dto.RuSortDTO"))
						: ruSortDTOClass).getName(), "rusortname", ruSortDTO
						.getRusortname());
				if (tempruSortdto != null) {
					return tempruSortdto;
				}
				ruSortDTO.setRusort(null);

				this.save(ruSortDTO);
				this.flush();
				return ruSortDTO;
			}
		}
		return null;
	}

	private List importbcdatasourcelist(TreeNode node, BctypeDTO bctype)
			throws AppException {
		// Rebuilds the budget type's data source set from its BcDatasourceDTO children, keeping
		// only sources whose control account names an account. Each account is matched by code and
		// account system type, or created with its class. A control account for it is found or
		// created. A new data source is copied from the exported one and linked to it and to the
		// budget type with id 0. The set replaces the budget type's list, and null is returned.
		List datasourcelist = node.childrenForClass(null == bcDatasourceDTOClass ? (bcDatasourceDTOClass = classForName("gov.calridor.fasp.bc.bctype.dto.BcDatasourceDTO"))
				: bcDatasourceDTOClass);
		Set datasourcelistset = new HashSet();
		if (CollectionUtils.isNotEmpty(datasourcelist)) {
			Iterator it = datasourcelist.iterator();
			while (it.hasNext()) {
				TreeNode datanode = (TreeNode) it.next();
				BcDatasourceDTO bcDatasourceDTO = (BcDatasourceDTO) datanode
						.getTarget();
				if (null != bcDatasourceDTO) {
					CtrlAccountDTO ctrlAccountDTO = bcDatasourceDTO
							.getCtrlaccount();// 获得指标科目关联
					if (null != ctrlAccountDTO) {
						FmAccountDTO fmAccountDTO = ctrlAccountDTO
								.getAccount();
						if (null != fmAccountDTO) {
							// 查看科目是否存在，存在则取原科目信息，否则新建
							FmAccountDTO locateAcctdto = this
									.findfmAccountDTOByfmAccountDTO(fmAccountDTO);
							if (null == locateAcctdto) {
								fmAccountDTO.setAcctid(0);// 重置科目主键
								// 查找科目分类是否存在
								FmAccountClsDTO fmAccountClsDTO = this
										.importFmAccountClsDTO(
												fmAccountDTO.getFmaccountcls(),
												fmAccountDTO);
								fmAccountDTO.setFmaccountcls(fmAccountClsDTO);
								// 存入数据库
								this.save(fmAccountDTO);
								this.flush();
								locateAcctdto = fmAccountDTO;
							}
							// 新导入的数据关联指标科目的问题
							CtrlAccountDTO locateCtrlAcctdto = this
									.findCtrlAccountDTObyfm(locateAcctdto,
											ctrlAccountDTO);
							if (null == locateCtrlAcctdto) {
								CtrlAccountDTO tempdto = new CtrlAccountDTO();
								tempdto.setCtrlaccountid(0);
								tempdto.setAccount(fmAccountDTO);
								this.save(tempdto);
								locateCtrlAcctdto = tempdto;
							}
							BcDatasourceDTO newbcDatasourceDTO = new BcDatasourceDTO();
							// Clearing ctrlaccount before copyObject keeps the exported control
							// account off the new data source, which then gets the located one.
							bcDatasourceDTO.setCtrlaccount(null);
							DTOUtil.copyObject(bcDatasourceDTO,
									newbcDatasourceDTO);
							newbcDatasourceDTO.setCtrlaccount(locateCtrlAcctdto);
							newbcDatasourceDTO.setBctype(bctype);
							newbcDatasourceDTO.setId(0);
							datasourcelistset.add(newbcDatasourceDTO);
						}
					}
				}
			}
		}
		bctype.setDatasourcelist(null);
		bctype.setDatasourcelist(datasourcelistset);
		return null;
	}

	private FmAccountDTO findfmAccountDTOByfmAccountDTO(FmAccountDTO fmAccountDTO)
			throws AppException {
		// Finds the target account with the same acctcode whose system type is the target type
		// with the exported accsystypecode; returns the first match or null.
		FmAccountSystemTypeDTO fmAccountSystemTypeDTO = (FmAccountSystemTypeDTO) moduleFactory.getEntity((null == fmAccountSystemTypeDTOClass ? (fmAccountSystemTypeDTOClass = classForName("gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO"))
				: fmAccountSystemTypeDTOClass).getName(), "accsystypecode",
				fmAccountDTO.getFmacctsystype().getAccsystypecode());
		StringBuffer sqlbuf = new StringBuffer();
		sqlbuf.append("select a").append(" from ").append(new StringBuffer().append((null == fmAccountDTOClass ? (fmAccountDTOClass = classForName("gov.calridor.fasp.fm.account.dto.FmAccountDTO"))
				: fmAccountDTOClass).getName()).append(" a ").toString());
		sqlbuf.append(" where a.acctcode=? and a.fmacctsystype = ? ");
		String query = sqlbuf.toString();
		Object[] value = { fmAccountDTO.getAcctcode(), fmAccountSystemTypeDTO };
		List list = find(query, value);
		if (CollectionUtils.isNotEmpty(list)) {
			return (FmAccountDTO) list.get(0);
		}
		return null;
	}

	private FmAccountClsDTO importFmAccountClsDTO(
			FmAccountClsDTO oldFmAccountClsDTO, FmAccountDTO fmAccountDTO)
			throws AppException {

		// A null class stays null. Otherwise the class is matched by acctclscode and the target
		// system type id, found through the account's accsystypecode and falling back to 2 when
		// that type is absent. With no match, the exported class is saved under that system type
		// id with id 0.
		if (null == oldFmAccountClsDTO) {
			return null;
		}
		FmAccountSystemTypeDTO fmAccountSystemTypeDTO = (FmAccountSystemTypeDTO) moduleFactory.getEntity((null == fmAccountSystemTypeDTOClass ? (fmAccountSystemTypeDTOClass = classForName("gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO"))
				: fmAccountSystemTypeDTOClass).getName(), "accsystypecode",
				fmAccountDTO.getFmacctsystype().getAccsystypecode());

		StringBuffer sqlbuf = new StringBuffer();
		sqlbuf.append("select a").append(" from ").append(new StringBuffer().append((null == fmAccountClsDTOClass ? (fmAccountClsDTOClass = classForName("gov.calridor.fasp.fm.account.dto.FmAccountClsDTO"))
				: fmAccountClsDTOClass).getName()).append(" a ").toString());
		sqlbuf.append(" where a.acctclscode=? and a.acctsystypeid = ? ");
		String query = sqlbuf.toString();
		Integer accsystypeid = new Integer(2);
		if (fmAccountSystemTypeDTO != null) {
			accsystypeid = new Integer(fmAccountSystemTypeDTO.getAcctsystypeid());
		}

		Object[] value = { oldFmAccountClsDTO.getAcctclscode(), accsystypeid };
		List list = find(query, value);
		if (CollectionUtils.isNotEmpty(list)) {
			return (FmAccountClsDTO) list.get(0);
		}
		oldFmAccountClsDTO.setAcctclsid(0);
		oldFmAccountClsDTO.setAcctsystypeid(accsystypeid);
		this.save(oldFmAccountClsDTO);
		this.flush();
		return oldFmAccountClsDTO;
	}

	private CtrlAccountDTO findCtrlAccountDTObyfm(FmAccountDTO rmAccountDTO,
			CtrlAccountDTO oldctrlAccountDTO) throws AppException {
		// Returns the first control account whose account is the given target account. Otherwise
		// it creates and saves one for that account, with its control type resolved by code
		// through importCtrlTypeDTO, so the result is either a stored match or a newly saved one.
		StringBuffer sqlbuf = new StringBuffer();
		sqlbuf.append("select a").append(" from ").append(new StringBuffer().append((null == ctrlAccountDTOClass ? (ctrlAccountDTOClass = classForName("gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO"))
				: ctrlAccountDTOClass).getName()).append(" a ,").toString());
		sqlbuf.append(new StringBuffer().append((null == fmAccountDTOClass ? (fmAccountDTOClass = classForName("gov.calridor.fasp.fm.account.dto.FmAccountDTO"))
				: fmAccountDTOClass).getName()).append(" b ").toString());
		sqlbuf.append(" where a.account=b and b = ? ");
		String query = sqlbuf.toString();
		List list = this.find(query, rmAccountDTO);
		if (CollectionUtils.isNotEmpty(list)) {
			return (CtrlAccountDTO) list.get(0);
		}
		CtrlAccountDTO ctrlAccountDTO = new CtrlAccountDTO();
		ctrlAccountDTO.setAccount(rmAccountDTO);
		// 准备好指标类型信息
		ctrlAccountDTO.setCtrltype(this.importCtrlTypeDTO(oldctrlAccountDTO
				.getCtrltype()));
		this.save(ctrlAccountDTO);
		this.flush();
		return ctrlAccountDTO;
	}

	/**
	 * 导入控制规则
	 * 
	 * @param node
	 *            当前节点
	 * @param bctype
	 *            预算类型
	 * @throws AppException
	 */
	private List importBcControlRule(TreeNode node, BctypeDTO bctype)
			throws AppException {
		// Deletes the budget type's stored control rules, then builds one new rule per entry in
		// the budget type's control rule list. Each entry is copied into a fresh DTO and paired
		// with the exported BcControlRuleDTO node of the same id. That node supplies the control
		// rule (by code), the rule sort, and the scope rule, reused by name under that sort or
		// created. Entries without a node get a null rule type and scope rule. The new set
		// replaces the list, and null is returned.
		List controlRulelist = node.childrenForClass(null == bcControlRuleDTOClass ? (bcControlRuleDTOClass = classForName("gov.calridor.fasp.bc.bctype.dto.BcControlRuleDTO"))
				: bcControlRuleDTOClass);
		this.executeUpdate(new StringBuffer().append(
						"delete from t_bccontrolrule where bctypeid =").append(
						String.valueOf(bctype.getBctypeid())).toString(), null);
		this.flush();
		Collection list = bctype.getControlrulelist();
		Set newlist = new HashSet();
		if (CollectionUtils.isNotEmpty(list)) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				BcControlRuleDTO bcControlRuleDTO = new BcControlRuleDTO();
				BcControlRuleDTO olddto = (BcControlRuleDTO) it.next();
				CtrlRuleDTO ctrlruledto = null;
				TreeNode tempnode = null;
				if (CollectionUtils.isNotEmpty(controlRulelist)) {
					Iterator itnode = controlRulelist.iterator();
					while (itnode.hasNext()) {
						TreeNode ctrnode = (TreeNode) itnode.next();
						BcControlRuleDTO bcctrdto = (BcControlRuleDTO) ctrnode
								.getTarget();
						// An entry and its node are paired by their exported id; a miss leaves
						// tempnode and ctrlruledto null.
						if (bcctrdto.getId() == olddto.getId()) {
							tempnode = ctrnode;
							ctrlruledto = (CtrlRuleDTO) ctrnode
									.getColumnMapping().get("ruleid");
							break;
						}
						tempnode = null;
						ctrlruledto = null;
					}
				}
				DTOUtil.copyObject(olddto, bcControlRuleDTO);
				if (null != ctrlruledto) {
					bcControlRuleDTO.setRuleid(this.importCtrlRuleDTO(
							ctrlruledto).getCtrlruleid());
				}

				if (null != tempnode) {
					// 获取范围规则
					RuSortDTO rutypetemp = this.importRuSort(tempnode,
							"ruletype");
					// Without a resolved sort, the rule type copied from the exported entry stays.
					if (null != rutypetemp) {
						bcControlRuleDTO.setRuletype(new Integer(rutypetemp
								.getRusortid()));
					}
				} else {
					bcControlRuleDTO.setRuletype(null);
				}
				bcControlRuleDTO.setScoperuleid(null);
				if (null != tempnode) {
					TreeNode ruNode = (TreeNode) tempnode.getColumnMapping()
							.get("scoperuleid");
					if (ruNode != null) {
						// Uses the same order as toruleid in importBctype: reuse a stored rule by
						// name under the sort, and create one only when that finds nothing or id
						// 0.
						if (bcControlRuleDTO.getRuletype() != null
								&& ruNode.getTarget() != null) {
							Integer ruleid = this.findScoperuleidbyName(
									bcControlRuleDTO.getRuletype(),
									((RuScopeMainDTO) ruNode.getTarget())
											.getScoperulename());
							if (ruleid != null && ruleid != 0) {
								bcControlRuleDTO.setScoperuleid(ruleid);
							}
						}
						if (bcControlRuleDTO.getScoperuleid() == null) {

							RuScopeMainDTO ruScopeMainDTO = importRuScopeMainDTO(
									ruNode,
									false,
									bcControlRuleDTO.getRuletype());
							if (null != ruScopeMainDTO) {
								bcControlRuleDTO.setScoperuleid(new Integer(
										ruScopeMainDTO.getScoperuleid()));
							} else {
								bcControlRuleDTO.setScoperuleid(null);
							}
						}
					} else {
						bcControlRuleDTO.setScoperuleid(null);
					}
				}

				bcControlRuleDTO.setId(0);
				bcControlRuleDTO.setBctype(bctype);
				newlist.add(bcControlRuleDTO);
			}
		}
		bctype.setControlrulelist(null);
		bctype.setControlrulelist(newlist);
		return null;
	}

	/**
	 * 导入控制规则定义
	 * 
	 * @param oldctrlRuleDTO
	 * @return
	 * @throws AppException
	 */
	private CtrlRuleDTO importCtrlRuleDTO(CtrlRuleDTO oldctrlRuleDTO)
			throws AppException {
		// Returns the target control rule with the same code, or saves the exported one with id 0
		// and returns it.
		CtrlRuleDTO ctrlRuleDTO = (CtrlRuleDTO) moduleFactory.getEntity((null == ctrlRuleDTOClass ? (ctrlRuleDTOClass = classForName("gov.calridor.fasp.gl.ctrlrule.dto.CtrlRuleDTO"))
				: ctrlRuleDTOClass).getName(), "code", oldctrlRuleDTO.getCode());
		if (null == ctrlRuleDTO) {
			// 直接插入
			oldctrlRuleDTO.setCtrlruleid(0);
			this.save(oldctrlRuleDTO);
			this.flush();
			ctrlRuleDTO = oldctrlRuleDTO;
		}
		return ctrlRuleDTO;
	}

	/**
	 * 导入凭证分类
	 * 
	 * @param fmVoucherClsDTO
	 * @return
	 * @throws AppException
	 */
	private FmVoucherClsDTO importFmVoucherClsDTO(
			FmVoucherClsDTO fmVoucherClsDTO) throws AppException {
		// Matches the voucher class by vchclscode. Null is returned only when there is no match
		// and no voucher class is stored at all.
		FmVoucherClsDTO newdto = (FmVoucherClsDTO) moduleFactory
				.getEntity((null == fmVoucherClsDTOClass ? (fmVoucherClsDTOClass = classForName("gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO"))
						: fmVoucherClsDTOClass).getName(), "vchclscode",
						fmVoucherClsDTO.getVchclscode());
		if (null == newdto) {
			// 找不到时取第一个凭证分类
			List list = this.find("from FmVoucherClsDTO");
			if (CollectionUtils.isNotEmpty(list)) {
				return (FmVoucherClsDTO) list.get(0);
			}
		}
		return newdto;
	}

	/**
	 * 导入会计凭证分录模板
	 * 
	 * @param node
	 * @param bctype
	 * @return
	 * @throws AppException
	 */
	private AcctSeqTPLDTO importAcctSeqTPLDTO(TreeNode node, BctypeDTO bctype)
			throws AppException {

		// Inserts one accounting sequence template for the budget type with id 0. First it
		// resolves the voucher class, the from and to rule sorts (0 when absent), the scope rules,
		// and each detail's account. Scope rules are looked up by name under a positive sort and
		// are otherwise created from the mapped node; for example, fromruletype 0 skips the lookup
		// and a new rule with sort 0 is created.
		AcctSeqTPLDTO acctSeqTPL = (AcctSeqTPLDTO) node.getTarget();
		// 处理vouchercls
		// 通过编码找到对应的主键，如果不能找到，则取一个
		acctSeqTPL.setVouchercls(this
				.importFmVoucherClsDTO((acctSeqTPL.getVouchercls())));
		acctSeqTPL.setAcctseqtplid(0);
		acctSeqTPL.setBctype(bctype);

		// 处理fromruletype
		RuSortDTO rutypetemp = this.importRuSort(node, "fromruletype");
		if (null != rutypetemp) {
			acctSeqTPL.setFromruletype(rutypetemp.getRusortid());
		} else {
			acctSeqTPL.setFromruletype(0);
		}

		// 处理fromruleid
		acctSeqTPL.setFromruleid(0);
		TreeNode ruNode = (TreeNode) node.getColumnMapping().get("fromruleid");
		if (ruNode != null) {
			if (acctSeqTPL.getFromruletype() > 0 && ruNode.getTarget() != null) {
				Integer ruleid = this.findScoperuleidbyName(new Integer(
						acctSeqTPL.getFromruletype()),
						((RuScopeMainDTO) ruNode.getTarget()).getScoperulename());
				if (ruleid != null && ruleid != 0) {
					acctSeqTPL.setFromruleid(ruleid);
				}
			}
			// 0 here means no stored rule was reused, so a new scope rule is created from the
			// mapped node.
			if (acctSeqTPL.getFromruleid() == 0) {
				RuScopeMainDTO ruScopeMainDTO = importRuScopeMainDTO(ruNode,
						false, new Integer(acctSeqTPL.getFromruletype()));
				if (null != ruScopeMainDTO) {
					acctSeqTPL.setFromruleid(ruScopeMainDTO.getScoperuleid());
				} else {
					acctSeqTPL.setFromruleid(0);
				}
			}
		} else {
			acctSeqTPL.setFromruleid(0);
		}

		// 处理toruletype
		RuSortDTO torutypetemp = this.importRuSort(node, "toruletype");
		if (null != torutypetemp) {
			acctSeqTPL.setToruletype(torutypetemp.getRusortid());
		} else {
			acctSeqTPL.setToruletype(0);
		}

		// 处理toruleid
		TreeNode toruNode = (TreeNode) node.getColumnMapping().get("toruleid");
		acctSeqTPL.setToruleid(0);
		if (toruNode != null) {
			if (acctSeqTPL.getToruletype() > 0 && toruNode.getTarget() != null) {
				Integer ruleid = this.findScoperuleidbyName(new Integer(
						acctSeqTPL.getToruletype()),
						((RuScopeMainDTO) toruNode.getTarget())
								.getScoperulename());
				if (ruleid != null && ruleid != 0) {
					acctSeqTPL.setToruleid(ruleid);
				}
			}
			if (acctSeqTPL.getToruleid() == 0) {
				RuScopeMainDTO ruScopeMainDTO = importRuScopeMainDTO(toruNode,
						false, new Integer(acctSeqTPL.getToruletype()));
				if (null != ruScopeMainDTO) {
					acctSeqTPL.setToruleid(ruScopeMainDTO.getScoperuleid());
				} else {
					acctSeqTPL.setToruleid(0);
				}
			}
		} else {
			acctSeqTPL.setToruleid(0);
		}

		// 处理分录明细
		Set acctseqdetaillist = acctSeqTPL.getDetailcoll();
		if (CollectionUtils.isNotEmpty(acctseqdetaillist)) {
			Iterator it = acctseqdetaillist.iterator();
			while (it.hasNext()) {
				AcctSeqTPLDetailDTO detail = (AcctSeqTPLDetailDTO) it.next();
				// Each detail is reset to id 0 and pointed at this template. Its account is
				// matched by code and system type, or created with an imported account class.
				detail.setId(0);
				detail.setAcctseqtpl(acctSeqTPL);

				// 处理科目
				FmAccountDTO tempFmAccountDTO = null;
				if (null != detail.getAccount()) {
					tempFmAccountDTO = this
							.findfmAccountDTOByfmAccountDTO(detail
									.getAccount());
					if (tempFmAccountDTO == null) {
						FmAccountDTO fmAccountDTO = detail.getAccount();
						fmAccountDTO.setAcctid(0);// 重置科目主键
						FmAccountClsDTO fmAccountClsDTO = this
								.importFmAccountClsDTO(fmAccountDTO
										.getFmaccountcls(), fmAccountDTO);
						fmAccountDTO.setFmaccountcls(fmAccountClsDTO);
						this.save(fmAccountDTO);
						this.flush();
						tempFmAccountDTO = fmAccountDTO;
					}
					detail.setAccount(tempFmAccountDTO);
				}

			}
		}
		// Saved through importerDAO and flushed at once, so each template is written before the
		// next one is imported.
		importerDAO.save(acctSeqTPL);
		importerDAO.flush();
		return acctSeqTPL;
	}

	/**
	 * 导入会计凭证分录模板明细
	 * 
	 * @param node
	 * @param acctSeqTPL
	 * @return
	 */
	private AcctSeqTPLDetailDTO importAcctSeqTPLDTODetail(TreeNode node,
			AcctSeqTPLDTO acctSeqTPL) {

		// Resets the node's detail to id 0 and links it to the given template; nothing is saved
		// here.
		AcctSeqTPLDetailDTO detail = (AcctSeqTPLDetailDTO) node.getTarget();

		detail.setId(0);
		detail.setAcctseqtpl(acctSeqTPL);
		return detail;
	}

	public void setBctypeBPO(BctypeBPO bctypeBPO) {
		this.bctypeBPO = bctypeBPO;
	}

	public void doImportEx(TreeNode node) throws AppException {

		// Dispatches on the exact runtime class of the node's target: voucher types, single
		// workflows, budget types and tables each go to their own import. A target of any other
		// class is ignored without error. Budget types are imported at top level, with
		// isLinkbctype false.
		if (node.getTarget().getClass()
				.equals(null == voucherTypeDTOClass ? (voucherTypeDTOClass = classForName("gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO"))
						: voucherTypeDTOClass)) {
			this.importVoucherType(node);
		} else if (node.getTarget().getClass()
				.equals(null == wfDescDTOClass ? (wfDescDTOClass = classForName("gov.calridor.fasp.wf.desc.WfDescDTO"))
						: wfDescDTOClass)) {
			this.importWfdesc(node);
		} else if (node.getTarget().getClass()
				.equals(null == bctypeDTOClass ? (bctypeDTOClass = classForName("gov.calridor.fasp.bc.bctype.dto.BctypeDTO"))
						: bctypeDTOClass)) {
			this.importBctype(node, false);
		} else if (node.getTarget().getClass()
				.equals(null == tableDTOClass ? (tableDTOClass = classForName("gov.calridor.fasp.dic.table.dto.TableDTO"))
						: tableDTOClass)) {
			this.importTable(node);
		}

	}

	public IColumnDAO getColumnDAO() {
		return columnDAO;
	}

	public void setColumnDAO(IColumnDAO columnDAO) {
		this.columnDAO = columnDAO;
	}

	public ModuleFactory getModuleFactory() {
		return moduleFactory;
	}

	public void setModuleFactory(ModuleFactory moduleFactory) {
		this.moduleFactory = moduleFactory;
	}

	public ISetRuleDAO getSetRuleDAO() {
		return setRuleDAO;
	}

	public void setSetRuleDAO(ISetRuleDAO setRuleDAO) {
		this.setRuleDAO = setRuleDAO;
	}

	public IVchFunctionDAO getVchFunctionDAO() {
		return vchFunctionDAO;
	}

	public void setVchFunctionDAO(IVchFunctionDAO vchFunctionDAO) {
		this.vchFunctionDAO = vchFunctionDAO;
	}

	public IVchSerialRuleDAO getVchSerialRuleDAO() {
		return vchSerialRuleDAO;
	}

	public void setVchSerialRuleDAO(IVchSerialRuleDAO vchSerialRuleDAO) {
		this.vchSerialRuleDAO = vchSerialRuleDAO;
	}

	public VoucherTypeDAO getVoucherTypeDAO() {
		return voucherTypeDAO;
	}

	public void setVoucherTypeDAO(VoucherTypeDAO voucherTypeDAO) {
		this.voucherTypeDAO = voucherTypeDAO;
	}

	public BctypeBPO getBctypeBPO() {
		return bctypeBPO;
	}

	public ImporterDAO getImporterDAO() {
		return importerDAO;
	}

	public IWfDescDAO getWfDescDAO() {
		return wfDescDAO;
	}

	public void setWfDescDAO(IWfDescDAO wfDescDAO) {
		this.wfDescDAO = wfDescDAO;
	}

	public IUischemeDAO getUischemeDAO() {
		return uischemeDAO;
	}

	public void setUischemeDAO(IUischemeDAO uischemeDAO) {
		this.uischemeDAO = uischemeDAO;
	}

	public CacheManagerDAO getCacheManagerDAO() {
		return cacheManagerDAO;
	}

	public void setCacheManagerDAO(CacheManagerDAO cacheManagerDAO) {
		this.cacheManagerDAO = cacheManagerDAO;
	}

	/**
	 * Loads a class by name and turns a ClassNotFoundException into a NoClassDefFoundError
	 * carrying the original as its cause, so the inline lookups need no checked-exception
	 * handling.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw (NoClassDefFoundError)new NoClassDefFoundError()
					.initCause(cnfe);
		}
	}

}
