/*
 * Manages electronic form definitions and their calculation rules, mostly by passing calls through
 * to FormDefineDAO and FormRuleDAO, which must be injected through the setters before any method
 * runs. Creating a form writes default columns, heads, the base record and a menu entry, then
 * builds the physical table. Deleting a form removes the same metadata plus audit, backup and
 * attribute rows, then drops backup tables and the table itself. Saving a rule first rewrites the
 * user expression into column references and builds its SQL, then marks the matching head row.
 */
package gov.calridor.fasp.ifmis.datacommon.formmodel.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.common.TableUtil;
import gov.calridor.fasp.ifmis.datacommon.common.ref.RefDefinition;
import gov.calridor.fasp.ifmis.datacommon.common.util.DataUtil;
import gov.calridor.fasp.ifmis.datacommon.common.util.Tools;
import gov.calridor.fasp.ifmis.datacommon.fillform.util.TableRuleUtil;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dao.FormDefineDAO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dao.FormRuleDAO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormColumnDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormInfoDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormRuleDTO;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * 表定义管理BO
 */
public class FormDefineBO {
// -------------------------------------------------------------------------
// Data Memebers
// -------------------------------------------------------------------------
	/** 电子表单定义DAO */
	private FormDefineDAO formDefineDAO;
	/** 电子表单规则DAO */
	private FormRuleDAO formRuleDAO;
// -------------------------------------------------------------------------
// Methods
// -------------------------------------------------------------------------
	/**
	 * 返回DataUtil实例
	 * @return DataUtil对象
	 */
	private DataUtil getDataUtil() {
		// A fresh lookup through the framework factory on each call; nothing is cached in this
		// class.
		return (DataUtil) FramestrutsFactory.getBean("dc.DataUtil");
	}

	/**
	 * 返回RefDefinition实例
	 * @return RefDefinition对象
	 */
	private RefDefinition getRefDefinition() {
		return RefDefinition.getInstance("");
	}
	/**
	 * 查询指定产品下的全部电子表单
	 * @param  product 所在产品
	 * @return 电子表单列表
	 * @throws AppException
	 */
	public List findFormAll(String product) throws AppException{
		return this.formDefineDAO.findFormAll(product);
	}
	/**
	 * @功能描述: [根据name和formtype和product模糊查询]
	 * @进行操作: [查询]
	 * @param name  名称
	 * @param formtype  类型
	 * @param product  产品
	 * @返回值:  List
	 * @异常: AppException
	 */
	public List findFormAll(String name,int formtype,String product) throws AppException{
		return this.formDefineDAO.findFormAll(name,formtype,product);
	}
	/**
	 * @功能描述: [根据tablecode取一条数据]
	 * @进行操作: [取一条数据]
	 * @param tablecode 物理表名
	 * @返回值:  Map
	 * @异常: AppException
	 */
	public Map getFormByTablecode(String tablecode) throws AppException{
		return this.formDefineDAO.getFormByTablecode(tablecode);
	}
	/**
	 * 满足combobox显示的需要，加载常用的电子表单数据
	 * @param  product 所在产品
	 * @return List 返回一个返回值
	 */
	public List loadFormDefineData(String product){
		return formDefineDAO.loadFormDefineData(product);
	}
	/**自动创建电子表单名称
	 * @return
	 */
	public String createFormName() {
		return formDefineDAO.createFormName();
	}
	/**添加电子表单
	 * @param form 电子表单定义信息
	 */
	public void insertForm(FormDTO form) throws AppException{
		// The existence check runs before any insert, so a duplicate table code fails without
		// writing metadata.
		if (getDataUtil().hasTable(form.getTablecode())) {
			throw new AppException("0", "已有相同的表存在不能添加！");
		}

		// 获取默认列
		List columns = formDefineDAO.findDefaultColumn(form.getFormtype());
		// The same column list feeds both the column insert and the head list derived from it.
		FormInfoDTO formInfo = new FormInfoDTO(form, columns, null);
		// 添加默认列
		this.formDefineDAO.insertFormColumn(columns, true);
		// 添加表头
		List headList = formInfo.column2HeadList();
		String modelId;
		this.formDefineDAO.insertFormHead(headList, true);
		// The guid is fetched after the heads are stored and becomes both the form billid and the
		// menu modelId.
		modelId = this.formDefineDAO.getGuid();
		form.setBillid(modelId);
		
		// The DAO only takes a batch, so the single form goes in a one-element list; the physical
		// table is created only after every metadata row and the menu entry are written.
		List formList = new ArrayList();
		formList.add(form);
		// 添加纪录到基本信息表中
		this.formDefineDAO.batchInsertForm(formList, false);
		// 添加菜单
		this.saveMenu(modelId, form.getProduct(), form.getName());
		// 最后执行SQL创建表格
		getDataUtil().createTable(formInfo);
	}
	/**修改电子表单定义信息
	 * @param form 电子表单定义信息
	 */
	public void updateForm(FormDTO form) throws AppException{
		this.formDefineDAO.updateForm(form);
	}
	/**删除电子表单定义
	 * @param billid - 唯一标识
	 * @param tablecode - 物理表名
	 */
	public void deleteForm(String billid,String tablecode) throws AppException{
		// Only a collection table with no data rows may be deleted.
		if (!getDataUtil().isEmptyTable(tablecode)) {
			throw new AppException("0", "采集表已经有数据不可以删除！");
		}
		
		// Read before the base record is deleted, because its product value is needed for the menu
		// delete below.
		Map tableMap = formDefineDAO.getFormByTablecode(tablecode);
		// 删除计算规则和表列和表头
		formRuleDAO.deleteRule(tablecode);
		formDefineDAO.deleteHead(tablecode);
		formDefineDAO.deleteColumn(tablecode);
		// 删除基本信息
		formDefineDAO.deleteForm(billid);
		// 删除菜单
		formDefineDAO.deleteMenuByModelId(billid, tableMap.get("product").toString().toLowerCase());

		// Backup table names are read before t_dctablebackup rows are removed by deleteSqls[3];
		// read afterwards they would be gone.
		List backupTables = formDefineDAO.findBackups(tablecode);
		// The code is embedded in SQL string literals, so single quotes are doubled first.
		String tablecodeLiteral = quoteLiteral(tablecode);
		// All four statements are handed to execSql together, covering attribute definitions,
		// audit definitions, audit-table links and backup records.
		String[] deleteSqls = new String[4];
		deleteSqls[0] = "delete from t_dctablesdefine where tagtable='"+tablecodeLiteral+"'";
		deleteSqls[1] = "delete from t_dcauditdef where billid in (select auditid from t_dcauditdeftable where tablecode='"+tablecodeLiteral+"')";
		deleteSqls[2] = "delete from t_dcauditdeftable where tablecode = '"+tablecodeLiteral+"'";
		deleteSqls[3] = "delete from t_dctablebackup where formmodel='"+tablecodeLiteral+"'";
		// 删除表对应审核定义
		// 删除表相关联的备份信息
		// 删除表对应属性定义
		formDefineDAO.execSql(deleteSqls);
		
		//实际上删除表备份表
		Iterator iterator = backupTables.iterator();
		// Each backup is dropped only if it exists, and any failure is swallowed so one broken
		// backup does not stop the rest or the main drop.
		while(iterator.hasNext()){
			Map backupMap = (Map)iterator.next();
			String t = backupMap.get("backuptable").toString();
			try{
				if (getDataUtil().hasTable(t)) {
					getDataUtil().dropTable(t);
				}				
			}catch(Exception e){
//				不作处理
			}
		}
		//实际上删除表
		if (getDataUtil().hasTable(tablecode)) {
			getDataUtil().dropTable(tablecode);
		}
	}
	/**
	 * 将值中的单引号转义，用于SQL字符串常量
	 * @param value 原始值
	 * @return 转义后的值
	 */
	private String quoteLiteral(String value) {
		// For example a'b becomes a''b; null passes through unchanged.
		return value == null ? null : value.replaceAll("'", "''");
	}
	/**返回表字段定义
	 * @param tablecode - 物理表名
	 * @param where - sql语句where子句待定
	 * @return
	 */
	public List getFormColumns(String tablecode,String where) throws AppException{
		List columnList = formDefineDAO.getFormColumns(tablecode, where);
		//获取实际表的字段类型
		FormColumnDTO column;
		for(Iterator iterator = columnList.iterator();iterator.hasNext();){
			column = (FormColumnDTO) iterator.next();
			// Overwrites the stored datatype with the type TableUtil derives from the column
			// definition, so callers see the actual table type.
			column.setDatatype(TableUtil.getColumn2TableType(column));
		}
		return columnList;
	}
	/**返回表对应计算规则
	 * @param tableCode - 物理表名
	 * @return
	 */
	public List findRuleAll(String tableCode) throws AppException{
		return this.formRuleDAO.findRuleAll(tableCode);
	}
	/**删除指定计算规则
	 * @param ruleIds - 计算规则ID
	 */
	public void deleteRuleById(String ruleIds) throws AppException{
		// Rules are loaded before deletion so their table and column can update the heads with
		// flag 1; after the delete the lookup would find nothing.
		List ruleList = formRuleDAO.findRuleByIds(ruleIds);
		this.formDefineDAO.batchUpdateFormHead(ruleList, 1);
		this.formRuleDAO.deleteRuleById(ruleIds);
		
	}
	/**保存计算规则信息
	 * @param rule
	 */
	public void saveRule(FormRuleDTO rule) throws AppException{
		// Fills innerexpression and innersql on the DTO before it is stored.
		this.parseInnerExp(rule);
		String billid = rule.getBillid();
		// A billid that is null, empty or "0" means a new rule; anything else updates the existing
		// one.
		if (billid == null || "0".equals(billid) || "".equals(billid)) {
			this.formRuleDAO.insertRule(rule);
		} else {
			this.formRuleDAO.updateRule(rule);
		}
		List ruleList = new ArrayList();
		Map ruleMap = new HashMap();
		ruleMap.put("tablecode", rule.getTablecode());
		ruleMap.put("columncode", rule.getColumncode());
		ruleList.add(ruleMap);
		// Flag 0 here mirrors the flag 1 used when rules are deleted.
		this.formDefineDAO.batchUpdateFormHead(ruleList, 0);
	}
	
	/**
	 * 分析规则中的表达式。
	 * 本方法构造insert/update语句，并拼接表达式到规则中。
	 * @param rule
	 */
	private void parseInnerExp(FormRuleDTO rule) throws AppException{
		if(rule == null){
			return;
		}
		
		StringBuffer innerSQL = new StringBuffer();
		// Only exptype 0 builds anything; for any other type innersql ends up as an empty string.
		if(rule.getExptype() == 0){ //构造insert或者update语句
			if(rule.getUserinner() != null && !"".equals(rule.getUserinner())){
				// Bare names are wrapped as column references, e.g. "a+1" becomes
				// "${column('a')}+1"; the update SQL below still gets the raw userinner text.
				rule.setInnerexpression(parseExpression(rule.getUserinner(), "${column(",")}"));
				
				TableRuleUtil ruleUtil = new TableRuleUtil();
				innerSQL.append(ruleUtil.createUpdateSQL(rule.getTablecode(), rule.getColumncode(), rule.getUserinner(), false));												
			}
					
			// 拼接表达式到规则中			
			String innerCondition = rule.getInnercondition();
			// The condition is applied only when both the condition and an expression are present;
			// the expression may be one already on the rule if userinner was empty.
			if(innerCondition != null && !"".equals(innerCondition)
					&& rule.getInnerexpression() != null && !"".equals(rule.getInnerexpression())){
				
				// 分解条件表达式，获取sql查询语句
				String[] conditions = innerCondition.split("&");
				String[] exp;
				StringBuffer sb = new StringBuffer();
				String lbracket;
				String colName;
				String operator;
				String value;
				String rbracket;
				String logic;
				sb.append("${ifelse(");
				for(int i = 0, j = conditions.length; i < j; i++){
					exp = conditions[i].split("\\|");
					lbracket = exp[0];
					colName = exp[1];
					operator = TableRuleUtil.operatorMap2.get(exp[2]).toString();
					value = exp[3];
					rbracket = exp[4];
					logic = ""; //连接符
					if(exp.length >= 6){
						logic = TableRuleUtil.logicMap.get(exp[5]).toString();
					}
					
					// For "in", a condition "(|a|k|1,2|)" produces "([1,2].indexOf(${column('a')})
					// != -1)".
					if("in".equals(operator)){
						// 拼接规则范围
						sb.append(lbracket).append("[").append(value).append("]");			
						// 拼接节点的查询语句
						sb.append(".indexOf(").append("${column('"+colName+"')}");
						sb.append(") != -1").append(rbracket).append(logic);	
					}else{
						// 拼接规则范围
						sb.append(lbracket).append("${column('"+colName+"')}");			
						// 拼接节点的查询语句
						sb.append(operator).append(value).append(rbracket).append(logic);
					}
				}
				// 拼接逻辑语句，如ifelse
				if(sb.length() > 0){
					// The buffer already starts with "${ifelse(", so it is non-empty here and the
					// result is ${ifelse(conditions,expression,0)}.
					sb.append(",");
					sb.append(rule.getInnerexpression());
					sb.append(",0)}");
				
					// 将拼接后的表达式更新到innerexpression中
					rule.setInnerexpression(sb.toString());
				}
				
				TableRuleUtil ruleUtil = new TableRuleUtil();
				List colRefList = ruleUtil.getColRefList(rule.getTablecode());
				int colSize = colRefList.size();
				// The raw condition string, the column list and the innerSQL buffer are handed to
				// TableRuleUtil together.
				ruleUtil.setConditionByRuleStr(rule.getTablecode(), innerCondition, innerSQL, colRefList, colSize);	
			}
		}
			
		rule.setInnersql(innerSQL.toString());
		
	}	
	
	/**
	 * 分析表达式，将未加引号的变量加上引号用column()包起来
	 * @param userExpression
	 * @param before
	 * @param after
	 * @return
	 */
	private String parseExpression(String userExpression, String before, String after){
		StringBuffer sb = new StringBuffer();
		Map symbol = new HashMap(); 
		symbol.put("(", "1");
		symbol.put(")", "1");
		symbol.put("+", "1");
		symbol.put("-", "1");
		symbol.put("*", "1");
		symbol.put("/", "1");
		symbol.put("ifelse", "1");
		symbol.put("IFELSE", "1");
		symbol.put("{", "1");
		symbol.put("}", "1");
		symbol.put(",", "1");
		symbol.put(" ", "1");
		
		// Delimiters come back as tokens, so operators, brackets, commas and spaces are copied
		// unchanged.
		StringTokenizer token = new StringTokenizer(userExpression, "()+-*/{}, ", true);
		String ele;
		while(token.hasMoreElements()){
			ele = (String)token.nextElement();
			// A token that is neither a listed symbol nor a number is quoted and wrapped, so "a*2"
			// yields "${column('a')}*2"; ifelse in either listed case stays as is.
			if(!"1".equals(symbol.get(ele)) && !Tools.isNumber(ele)){
				sb.append(before);
				sb.append("'");
				sb.append(ele);
				sb.append("'");
				sb.append(after);
			}else{
				sb.append(ele);
			}
		}
		return sb.toString();
	}
	
	
	/**返回指定计算规则信息
	 * @param ruleId
	 * @return
	 */
	public Map getRuleById(String ruleId) throws AppException{
		return this.formRuleDAO.getRuleById(ruleId);
	}
	/**返回指定类型的扩展属性
	 * @param type - 属性类型
	 * @return
	 */
	public List findExtendAttr(int type) throws AppException{
		return this.formDefineDAO.findExtendAttr(type);
	}
	/**返回用户选中的属性
	 * @param tableCode - 物理表名
	 * @return
	 */
	public List getAttrTableMapper(String tableCode) throws AppException{
		return this.formDefineDAO.getAttrTableMapper(tableCode);
	}
	/**保存用户选中的属性
	 * @param tableCode - 物理表名
	 * @param list
	 */
	public void saveTableAttrMapper(String tableCode,List list) throws AppException{
		this.formDefineDAO.deleteTableAttrMapper(tableCode);
		this.formDefineDAO.batchInsertTableAttrMapper(list);
	}
	/**获取对电子表单表头元数据
	 * @return
	 */
	public Map getFormTiltle() throws AppException{
		// Builds grid metadata for four visible columns; only FORMTYPE has a code-name mapper and
		// format, ORDERNUM has no width, and TABLECODE has no mapper key.
		Map resultMap = new HashMap();

		List returnList = new ArrayList();
		
		Map rowMap = new HashMap();		
		rowMap.put("name", "NAME");
		rowMap.put("alias", "报表名称");
		rowMap.put("datatype", "S");
		rowMap.put("SelectDatavalues", new ArrayList());
		rowMap.put("filter", new Boolean(false));
		rowMap.put("width", "250");
		rowMap.put("edit", new Boolean(false));
		rowMap.put("mapper", new ArrayList());
		returnList.add(rowMap);
		
		rowMap = new HashMap();
		rowMap.put("name", "FORMTYPE");
		rowMap.put("alias", "报表类型");
		rowMap.put("datatype", "S");
		rowMap.put("SelectDatavalues", new ArrayList());
		rowMap.put("filter", new Boolean(false));
		rowMap.put("width", "200");
		rowMap.put("edit", new Boolean(false));
		rowMap.put("mapper", getRefDefinition().findMapperData("formtype"));
		rowMap.put("format", "#code-#name");
		returnList.add(rowMap);
		
		rowMap = new HashMap();
		rowMap.put("name", "ORDERNUM");
		rowMap.put("alias", "排序序号");
		rowMap.put("datatype", "S");
		rowMap.put("SelectDatavalues", new ArrayList());
		rowMap.put("filter", new Boolean(false));
		rowMap.put("edit", new Boolean(false));
		rowMap.put("mapper", new ArrayList());
		returnList.add(rowMap);
		
		rowMap = new HashMap();
		rowMap.put("name", "TABLECODE");
		rowMap.put("alias", "物理表名");
		rowMap.put("datatype", "S");
		rowMap.put("SelectDatavalues", new ArrayList());
		rowMap.put("filter", new Boolean(false));
		rowMap.put("width", "250");
		rowMap.put("edit", new Boolean(false));
		returnList.add(rowMap);
		
		//隐藏的列
		String[] mapperCol = {"BILLID","NAME","FORMTYPE","ORDERNUM","TABLECODE","ISINCREMENT","ISGATHER","GATHERSQL","ATTRIBUTE","CLASSIFY"};
		
		resultMap.put("returnList", returnList);
		resultMap.put("mappercol", mapperCol);
		return resultMap;
	}
	/**改变表头中的列数据排序
	 * @param tableCode
	 * @param ids
	 */
	public void saveOrderRow(String tableCode,String[] ids)throws AppException{
		// The overload taking only the table code runs before the one that applies the id order.
		this.formDefineDAO.updateHeadOrderNum(tableCode);
		this.formDefineDAO.updateHeadOrderNum(tableCode,ids);
	}
	/**修改动态表的菜单
	 * @param modelId 动态表唯一标识
	 * @param product 所属产品
	 * @param formName 表名
	 */
	public void saveMenu(String modelId,String product,String formName) throws AppException{
		Map pMap = this.formDefineDAO.getProductInfo(product);
		// No menu entry is written when the product has no clientmodule.
		if(pMap.get("clientmodule") != null){
			String link = pMap.get("clientmodule").toString();
			// The modelId parameter is appended directly to the clientmodule text.
			link = link + "modelId="+modelId;
			// The next id is the largest child id under the product's parent, or the product's own
			// menuid when none exists, plus one.
			String menuId = this.formDefineDAO.getMenuIdMaxByParentId(pMap.get("parentid").toString());
			if(menuId == null || "".equals(menuId)){
				menuId = pMap.get("menuid").toString();
			}
			// Ids must parse as an int, so a value above 2147483647 throws NumberFormatException.
			menuId = String.valueOf(Integer.parseInt(menuId) + 1);
			// Menu order is the last five digits, e.g. 1000100012 plus one gives 1000100013 and
			// order "00013"; ids shorter than five digits make substring throw.
			String menuorder = menuId.substring(menuId.length()-5,menuId.length());
			this.formDefineDAO.insertMenuId(menuId,
					pMap.get("parentid").toString(),
					pMap.get("products").toString().toLowerCase(),
					formName,
					link,
					menuorder
					);
				
		}
	}
// -------------------------------------------------------------------------
// Accessor Methods
// -------------------------------------------------------------------------
	public FormDefineDAO getFormDefineDAO() {
		return formDefineDAO;
	}
	/**
	 * Injection point for the form DAO; the other methods use the field without a null check.
	 */
	public void setFormDefineDAO(FormDefineDAO formDefineDAO) {
		this.formDefineDAO = formDefineDAO;
	}

	public FormRuleDAO getFormRuleDAO() {
		return formRuleDAO;
	}

	/**
	 * Injection point for the rule DAO, needed by the rule methods and deleteForm.
	 */
	public void setFormRuleDAO(FormRuleDAO formRuleDAO) {
		this.formRuleDAO = formRuleDAO;
	}

	public void upDcheadForm(String tablecode, String columncode) throws AppException{
		
		// Passes the table and column straight to the DAO overload of the same name.
		this.formDefineDAO.upDcheadForm(tablecode,columncode);
		
	}
	
	public void upDcheadForm(String tablecode)throws AppException{
	
	// The table-only overload; its effect is left entirely to the DAO.
	this.formDefineDAO.upDcheadForm(tablecode);
	
	
	}
	public void upDctableForm(String tablecode, int totalRow) throws AppException{
		
		// Forwards the table code and total row count unchanged.
		this.formDefineDAO.upDctableForm(tablecode,totalRow);
		
	}
	
}
