/*
 * Builds SQL condition fragments, and in-memory yes/no checks, that limit which records a user may
 * reach through a function (menu) for a table or element code. The public find methods go through
 * calculateDataRight, which returns "(1=1)" for admin users, gathers rule ids with getRoleRuleid
 * and ORs together the fragments DataRightBO makes for each rule. When no rule applies, it falls
 * back to an organization-based fragment from getOganRule. isMatch applies the same selection to
 * one record, and roles of type 1 are expanded one level into their sub roles first; the injected
 * collaborators must all be set beforehand.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.ca.disable.DisableBO;
import gov.calridor.fasp.ca.func.FuncRightBO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;
import gov.calridor.fasp.rule.scoperuleparse.dao.MetaDataFactoryForDIC;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.DTOUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据权限计算
 */
public class DataRightCalculateBO {

	/**
	 * 永远为false的WHERE从句。
	 */
	public static final String RULE_NULL = "0=1";
	private IDataRightDAO dataDAO;
	private UserBO userBO;
	private FuncRightBO funcRightBO;

	private DataRightBO dataRightBO;
	private MetaDataFactoryForDIC metaData;//用ELEMENT_提取码表信息
	private DisableBO disableBO;
	
	private int circleFlag = 0;

	/**
	 * 根据角色，用户，功能获取数据权限
	 * @param menuid - 功能id
	 * @param userid - 用户id
	 * @param tablename - 表别名
	 * @param tablecode - 表名
	 * @return 数据权限SQL语句
	 * @throws AppException
	 */
	public String findDataRightByMenu(int menuid, int userid, String tablename,String tablecode) throws AppException {
		// Table path: elementcode is null, and accuserid 0 means the user acts for themselves.
		return calculateDataRight(menuid,userid,0,tablename,tablecode, null).toString();		
	}
	public String findDataRightByMenu(int menuid, int userid, String elementCode) throws AppException {
		// Element path: no table alias or table code is given, so rules are evaluated against the
		// element code alone.
		return calculateDataRight(menuid,userid,0,"",null, elementCode).toString();		
	}
	
	/**
	 * Proxy variant: accuserid is the user being acted for, and user-specific rules are matched
	 * against that id.
	 */
	public String findAccDataRightByMenu(int menuid, int userid, int accuserid , String tablename, String tablecode) throws AppException {
		return calculateDataRight(menuid,userid,accuserid,tablename,tablecode, null).toString();
	}
	public String findAccDataRightByMenu(int menuid, int userid, int accuserid,  String elementCode) throws AppException {
		return calculateDataRight(menuid,userid,accuserid,"",null, elementCode).toString();
	}

	/**
	 * 数据权限分析
	 * @param menuid
	 * @param userid
	 * @param accuserid
	 * @param tablename
	 * @param tablecode
	 * @param elementcode
	 * @return
	 * @throws AppException
	 */
	protected StringBuffer calculateDataRight(int menuid, int userid, int accuserid , String tablename, String tablecode, String elementcode) throws AppException {

		if(Globals.DEBUG) {
			LogHelper.log("ca","查询数据权限" + menuid + "," + userid + "," + tablename + "," + tablecode + "," + elementcode);
		}

		// Admin users get an always-true condition before any rule lookup.
		UserDTO user =userBO.find(userid);
		if(user!=null && user.getType()==UserDTO.ADMIN){//如果是超级管理员，就无数据限制条件
			return new StringBuffer("(1=1)");
		}

		// Rule ids are looked up before userid is replaced, because getRoleRuleid needs both ids
		// to choose the proxy role path.
		List list = getRoleRuleid(menuid,userid,accuserid);
		StringBuffer sb = new StringBuffer();
		String rule;
		// From here on, rules and organization checks are evaluated as the proxied user.
		if(accuserid >0){
			userid = accuserid;
		}
		// With no rule, the table path matches only the parameter entry for the user's own organ
		// type, and a null or blank result becomes "0=1", so every row is excluded. On the element
		// path a null result is skipped by andString and an empty condition is returned.
		if(list.size()==0) {//单位模版，规则
			if (elementcode==null){
				elementcode = user.getOrgantype();
				rule = getOganRule(tablecode,elementcode,tablename,user);
				if (rule==null || rule.trim().length()==0){
					rule = RULE_NULL;
				}
			}else{
				rule = getElementOganRule(elementcode,userid);
			}
			// sb is still empty, so the rule is only wrapped, e.g. " (0=1) ".
			andString(sb,rule);
			return sb;
		}
		
		Iterator it = list.iterator();
		while(it.hasNext()) {
			int ruleid = ((Integer)it.next()).intValue();
			
			if (elementcode==null){
				rule = dataRightBO.executeRule(ruleid,tablecode,tablename,userid);
			}else{
				
				// On the element path one null rule returns the always-true condition at once and
				// drops fragments already gathered.
				rule= dataRightBO.executeElementCodeRule(ruleid,elementcode,userid);
				if (rule == null) return new StringBuffer("(1=1)");
			}
			andString(sb,rule);			
		}
		
		// If every rule produced an empty fragment, sb stays empty and an empty string is
		// returned.
		if(sb.length()>0) sb.insert(0," ( ").append(" ) ");

		LogHelper.log("ca","数据权限:"+sb);

		return sb;
	}
	
	
	/**
	 * Each parameter map carries an elementcode and an organtype: "0" adds nothing, "1" compares
	 * with the user's org id, "2" keeps rows whose code starts with the user's code, and "3" keeps
	 * rows whose code is a prefix of the user's code. Returns the fragment, or null when an
	 * enabled entry exists but yields nothing, or "0=1" when the user's organ type has no enabled
	 * entry.
	 */
	private String getOganRule(String tableCode,String elementCode,String tablename,UserDTO user) throws AppException{				
		
		List organlist =  userBO.getOrganTypeParam();
		// Without organ type parameters or a non-zero org id for the user, nothing can match.
		if(organlist.isEmpty() ||user.getOrgantype()==null||user.getOrganid()== null||user.getOrganid().intValue() == 0){
			return RULE_NULL ;//通过Organtype得不到有效的单位信息
		}		
				
		StringBuffer SQLCell = new StringBuffer();		
		String elementViewSql =null;
		String elementTableName = null;
		ElementColumnInfoDTO tableInfo = null;
		String elementTablePKName= null;
		String elementTableCodeName = null;
		String columnCode =null;
		
		// Set when the user's own organ type has a non-"0" entry anywhere in the list, whatever
		// element was requested; it separates the null result from "0=1" at the end.
		boolean enable = false;
		Iterator iterator = organlist.iterator();
		while(iterator.hasNext()){
			HashMap organ = ((HashMap)iterator.next());
			String elementcode = (String)organ.get("elementcode");
			if (elementcode==null) continue;
			
			String type  = (String)organ.get("organtype");
			if (!enable && elementcode.equalsIgnoreCase(user.getOrgantype()) && !type.equals("0")){
						enable = true;
			}
			
			// An entry contributes only when its element equals both the requested element and the
			// user's organ type (case-insensitive) and its type is not "0".
			if(!elementCode.equalsIgnoreCase(elementcode) || type.equals("0") || !elementcode.equalsIgnoreCase(user.getOrgantype())){
				continue;
			}
						
			elementViewSql = metaData.getElementViewSubSetSQL(elementcode);	
			elementTableName = metaData.getElementTableName(elementcode);
			tableInfo= metaData.getElementTableInfo(elementcode);
			elementTablePKName = tableInfo.getKeycolumn();
			elementTableCodeName = tableInfo.getCodecolumn();
			
			//tableCode即码表本身时直接使用主键列，否则查找引用该要素的列
			if(elementTableName.equalsIgnoreCase(tableCode) ){
				columnCode = elementTablePKName;
			}else{
				// If the table has no column referencing this element, the entry is skipped
				// instead of failing the whole call.
				try{
					columnCode = metaData.findColumnBySourceElement(tableCode,elementcode);
				}catch(Exception ce){
					continue;
				}
			}
			
			// Type 1 returns at once, so the " and " joiner only links type 2 and 3 fragments.
			if(SQLCell.length() > 0 ){
				SQLCell.append(" and ");
			}
			//如果只要求本单位，返回条件				
			if(type.equals("1")){
				// Example: alias t, column org_id, org id 11 gives "(t.org_id=11)".
				SQLCell.append("(").append(tablename).append(".").append(columnCode);
				SQLCell.append("=").append(user.getOrganid()).append(")");
				return SQLCell.toString();
			}			
			// Type 2 and 3 test through an EXISTS over the element view, joining the row's column
			// to the element key, e.g. " (EXISTS(Select 1 from  (view) where t.org_id=pk and  code
			// Like '0101%'))".
			SQLCell.append(" (EXISTS(Select 1 from ");			
			SQLCell.append(" (");
			SQLCell.append(elementViewSql);
			SQLCell.append(") ");
			SQLCell.append("where ");
			SQLCell.append(tablename);
			SQLCell.append(".");
			SQLCell.append(columnCode);
			SQLCell.append("=");
			SQLCell.append(elementTablePKName);
			SQLCell.append(" and  ");
			//添加空判断
			List list = metaData.findElementCodeByElement(elementcode,elementTablePKName+"="+user.getOrganid());
			String elementValue = "" ;
			if(list != null && list.size() > 0){
				Map map = (Map)list.get(0);
				elementValue = (String)map.get(elementTableCodeName.toLowerCase());
			}else{
				// A missing org record yields null, and the caller decides what null means.
				return null ;
			}

				if (type.equals("2")){//编码以本单位编码开头
					SQLCell.append(elementTableCodeName);
					SQLCell.append(" Like '");
					// Quotes are doubled so a code like O'B stays inside the literal as O''B.
					SQLCell.append(quoteLiteral(elementValue));
					SQLCell.append("%'");
				}
				//本单位编码以该编码开头
				if(type.equals("3")){					
					// Type 3 reverses the LIKE: the user's code literal is matched against the
					// column followed by '%' via the || concatenation operator.
					SQLCell.append("'").append(quoteLiteral(elementValue));
					SQLCell.append("' Like ");
					SQLCell.append(elementTableCodeName);
					SQLCell.append("||'%'");
				}
				SQLCell.append("))");	
		}
		
		if (SQLCell.length()>0) return SQLCell.toString();
		else if(enable) return null;
		else return RULE_NULL ;
	}
	
	/**
	 * Doubles each single quote, e.g. a'b becomes a''b; null is returned as null.
	 */
	private static String quoteLiteral(String value) {
		if (value == null) return null;
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\'') buf.append('\'');
			buf.append(c);
		}
		return buf.toString();
	}
	
	/**
	 * Builds an org condition for an element's own table: getOganRule gets the element table as
	 * table code and "e" as alias, so the column it uses is the key column. Example: table T, key
	 * ID, org 11 gives "(EXISTS(Select 1 from T e  where T.ID =e.ID and (e.ID=11)))".
	 */
	public String getElementOganRule(String elementCode,int iUserid)  throws AppException{

		String start1 = "(EXISTS(Select 1 from ";
		StringBuffer SQLCell = new StringBuffer();
		
		String elementTableName = metaData.getElementTableName(elementCode);
		ElementColumnInfoDTO tableInfo = metaData.getElementTableInfo(elementCode);
		String elementTablePKName = tableInfo.getKeycolumn();
		
		//取得用户信息
		UserDTO user =userBO.find(iUserid);
		
		String rule =  getOganRule(elementTableName,elementCode,"e",user);
		// null or empty means no org restriction could be built; calculateDataRight then adds
		// nothing.
		if(rule == null || rule.length() == 0){
			return null;
		}
		// "0=1" is returned unwrapped, since wrapping an always-false test changes nothing.
		if(rule.equals(RULE_NULL)){
			return rule;
		}
		
		SQLCell.append(start1);		
		SQLCell.append(elementTableName);
		SQLCell.append(" e ");
		
		SQLCell.append(" where ");
		SQLCell.append(elementTableName).append(".").append(elementTablePKName);
		SQLCell.append(" =e.").append(elementTablePKName).append(" and ");
		SQLCell.append(rule);
		SQLCell.append("))");
		return SQLCell.toString();
	}


	/**
	 * 判定数据是否符合本人数据权限
	 * @param menuid - 功能id
	 * @param userid - 用户id
	 * @param accuserid - 被代理用户id
	 * @param voucher - 本笔表数据
	 * @param tablecode - 数据权限配置表中此数据别名
	 * @return true/false
	 * @throws AppException
	 */
	public boolean isMatch(int menuid, int userid,int accuserid , Object voucher, String tablecode) throws AppException {
		//如果是管理员，就通过
		UserDTO user =userBO.find(userid);
		// Admins pass before any rule or org lookup.
		if(user!=null &&user.getType()==UserDTO.ADMIN){//如果是超级管理员，就通过
			return true;
		}	
					
		List list = getRoleRuleid(menuid,userid,accuserid);
			
	// Org fallback, in memory: the first entry whose element equals the user's organ type
	// (case-sensitive here) decides. A missing record or value breaks out to the final false.
	if(list.size()==0) {//单位模版，规则
			List organlist =  userBO.getOrganTypeParam();
			if(organlist.isEmpty() ||user.getOrgantype()==null||user.getOrganid()== null||user.getOrganid().intValue() == 0){
				return false ;//通过Organtype得不到有效的单位信息
			}
	
			Iterator it = organlist.iterator();
			while(it.hasNext()){
				//查询结果组装
				HashMap map = ((HashMap)it.next());
			 	String elementcode = (String)map.get("elementcode");
				String organtype = (String) map.get("organtype");
				if (elementcode == null || !elementcode.equals(user.getOrgantype())){
					continue;
				}

				// Name of the record's column that refers to the organ element.
				String columnCode = metaData.findColumnBySourceElement(tablecode,elementcode) ;// 分类的主ID字段名

				Map voucherMap;

				//voucher本身是Map时直接使用
				if(!(voucher instanceof Map)){
					// Other objects are converted to a map so the column can be read by name.
					voucherMap = DTOUtil.Object2HashMap(voucher);
				}else{
					voucherMap = (Map)voucher;
				}

				CommonElementDTO userCommonElementDTO = metaData.getElementTableRecord(elementcode,user.getOrganid());
				if ( null == userCommonElementDTO){
					break;
				}
				// 业务数据的对应主单位ID,如0,11/然后根据这个编号找到的分类表数据编号
				Object voucherValue = voucherMap.get(columnCode.toLowerCase());//可能是小写
				String voucherOrgantype = voucherValue == null ? null : voucherValue.toString();
	
				if ( null == voucherOrgantype || "".equals(voucherOrgantype.trim() ) ){
					break;
				}
				// The value must be a whole number; other text raises NumberFormatException.
				int itemid = Integer.parseInt(voucherOrgantype) ;
				CommonElementDTO voucherCommonElementDTO = metaData.getElementTableRecord(elementcode,itemid);
				if ( null == voucherCommonElementDTO){
					break;
				}

				// Type "0" denies outright.
				if(organtype.equals("0")){//无条件检查
					return false;
				}
				else if(organtype.equals("1")){
					String userOrgan= userCommonElementDTO.getItemid().toString();
					String voucherOrgan = voucherCommonElementDTO.getItemid().toString();
					if(userOrgan.equals(voucherOrgan)){
						return true;
					}else{
						return false;
					}
				}else if(organtype.equals("2")) {//数据单位编码以本单位编码开头
					String userOrgan= userCommonElementDTO.getCode().toString();
					String voucherOrgan = voucherCommonElementDTO.getCode().toString();
					// indexOf == 0 is a prefix test: user "01" and record "0102" pass.
					if(voucherOrgan.indexOf(userOrgan) == 0 ){
						return true;
					}else{
						return false;
					}
				}else if(organtype.equals("3")){//本单位编码以数据单位编码开头
					String userOrgan= userCommonElementDTO.getCode().toString();
					String voucherOrgan = voucherCommonElementDTO.getCode().toString();
					// Reversed prefix test: user "0102" and record "01" pass.
					if(userOrgan.indexOf(voucherOrgan) == 0){
						return true;
					}else{
						return false;
					}

				}
		}
		return false;
	}
	
	// Rule evaluation receives the user's organ type and org id under these fixed keys.
	Map context = new HashMap();
	context.put("rule_user_organtype",user.getOrgantype());
	context.put("rule_user_organid",user.getOrganid());
	Iterator it = list.iterator();
	// The first rule that accepts the record returns true; later rules are not tried.
	while(it.hasNext()) {
		int ruleid = ((Integer)it.next()).intValue();
		boolean rule = dataRightBO.isMatchingEx(ruleid,voucher,tablecode,context);
		
		if(rule) {
			LogHelper.log("ca","数据权限匹配:" + menuid + "," + userid + "," + tablecode + "," + ruleid);
			return true;
		}
	}
	
	LogHelper.log("ca","数据权限不匹配:" + menuid + "," + userid + "," + tablecode);
	
	return false;
}
	
	/**
	 * 根据功能，用户获取用户所拥有的所有角色，如果有重属角色，则转变为子角色
	 * @param menuid - 功能id
	 * @param userid - id
	 * @param accuserid - 被代理户id
	 * @return List 数据权限规则主键id
	 * @throws AppException
	 */
	protected List getRoleRuleid(int menuid,int userid,int accuserid) throws AppException {	
		// id is the proxied user when one is given, and user-specific rule rows are matched
		// against it.
		int id = accuserid;
		if(id == 0) {
			id = userid;
		}
		
		StringBuffer query = new StringBuffer();
		query.append("select d.ruleid from DataRightSubDTO d, FuncRightDTO f where  (");
		// Rows valid for every function, for all users or for this id.
		query.append(" (d.allfunc=1 and (d.alluser=1 or  (d.alluser=0 and d.userid=").append(id).append(" ))) ");
		// With a menu, rows bound to that function; without one, every function-specific row for
		// this user.
		if (menuid>0) {
			query.append(" or ( (d.alluser=1 or (d.alluser=0 and d.userid=").append(id);
			query.append(" )) and d.allfunc=0 and d.funcid=").append(menuid).append(" ) ");	
		}
		else{
				query.append(" or ( (d.alluser=1 or (d.alluser=0 and d.userid=").append(id);
				query.append(" )) and d.allfunc=0 )");
		}
		// The role list ends with " 0) ", so it is never empty and the trailing comma is closed:
		// roles 5 and 7 give "in (5,7, 0) ".
		query.append(" )  and  d.ruleid>0 and d.roleid in (");
		
		List  roles = null;
		// Own assigned roles, or the roles granted to the user when acting for accuserid.
		if(accuserid == 0) {
			roles = userBO.findAssignedRoleByUser(userid);
		}
		else {
			roles = userBO.findAccRoleByUser(userid,accuserid);
		}
		Iterator iterator = roles.iterator();
		while(iterator.hasNext()) {
			RoleDTO role = (RoleDTO)iterator.next();
			
			// Type 1 roles contribute their sub role ids instead of their own.
			if(role.getType().intValue()==1) {
				query.append(calcSubrole(role.getSubroleid()));
			}
			else {
				query.append(role.getRoleid()).append(",");
			}
		}
		query.append(" 0) ");		
		
		if ( menuid > 0 ) {
			query.append(" and f.roleid=d.roleid ");
			query.append(" and f.funcid=" + menuid);
		}

		//有功能时按角色逐个匹配数据权限规则
		List arr =  new ArrayList();
		// With a menu, roles that hold the function (checked with funcRightBO) are filtered in
		// memory, applying the same all-function, function and user conditions as the query.
		if(menuid >0){
		List menuRoles = new ArrayList();
		for(int k = 0; k < roles.size(); k++){
			RoleDTO r = (RoleDTO)roles.get(k);
			if(r.getType().intValue()==1) {
				menuRoles.addAll(findSubroles(r.getSubroleid()));
			}else{
				menuRoles.add(r);
			}
		}
		int roleSize = menuRoles.size();
		for(int i= 0;i <roleSize ;i++){
			RoleDTO role = (RoleDTO)menuRoles.get(i);
			boolean hasFuncRight = funcRightBO.checkFuncInRole(role.getRoleid(),menuid);
			if ( false != hasFuncRight){
					List arrSub =  dataDAO.findDataRightSubByRole(role.getRoleid());
					int subsize = arrSub.size();
					for(int j = 0; j<subsize;j++){
						DataRightSubDTO sub = (DataRightSubDTO)arrSub.get(j);
						Integer subRuleid = sub.getRuleid();
						// Rows without a positive rule id carry no rule.
						if(subRuleid == null || subRuleid.intValue() <= 0) continue;
						if(sub.isAllfunc()==true){
							if(sub.isAlluser()==true){
								arr.add(sub.getRuleid());
							}else{
								if(sub.getUserid().intValue() == id){
									arr.add(sub.getRuleid());
								}
							}
						}else{
							if(sub.getFuncid().intValue() == menuid){
								if(sub.isAlluser()==true){
									arr.add(sub.getRuleid());
								}else{
									if(sub.getUserid().intValue() == id){
										arr.add(sub.getRuleid());
									}
								}
							}
						}
					}
				}
			}
		}else{
			//全查询
			arr = dataDAO.find(query.toString());
		}
		// Rule ids that several roles share are kept once.
		arr = removeDuplicate(arr);
		
		//禁用的人无权限.
		UserDTO user =userBO.find(userid);
		// A disabled user gets an empty list for a disabled function, and calculateDataRight
		// treats an empty list as the org fallback case.
		if(disableBO.isDisable(user)) {
			Set disaFunc = disableBO.findDisableFunc();
			Integer funcid = new Integer(menuid);
			if(disaFunc.contains(funcid)){
				return new ArrayList(1);
			}							
		}
		
		return arr;
	}
	
	/**
	 * 去除list中重复对象：
	 * @param list
	 * @return List
	 */
	private static List removeDuplicate(List list) {
		Set s = new HashSet(list);
    	list.clear();
		list.addAll(s);
		return list;
	}
	
	
	
	/**
	 * 根据用户获取用户所拥有的所有角色的数据权限规则，如果有重属角色，则转变为子角色
	 * @param userid - id
	 * @return List(Object[]) { 0=数据权限规则主键id;1=角色id;2=角色名称;功能专属规则另有 3=功能id;4=功能名称 } 
	 * @throws AppException
	 */
	protected List getRoleRuleid(int userid) throws AppException {	
		StringBuffer query = new StringBuffer();
		// The role id list is shared by both queries, and its " 0) " closes the in clause before
		// ordering.
		StringBuffer rolequery = new StringBuffer();
		
		
		List  roles = userBO.findAssignedRoleByUser(userid);
		Iterator iterator = roles.iterator();
		while(iterator.hasNext()) {
			RoleDTO role = (RoleDTO)iterator.next();
			
			if(role.getType().intValue()==1) {
				rolequery.append(calcSubrole(role.getSubroleid()));
			}
			else {
				rolequery.append(role.getRoleid()).append(",");
			}
		}
		rolequery.append(" 0) ");		
		
		
		// First query: all-function rules, rows of rule id, role id and role name.
		query.append("select distinct fr.ruleid,fr.roleid,r.name from DataRightSubDTO fr,RoleDTO r where  fr.roleid=r.roleid   ");
		query.append(" and  (fr.allfunc=1 and (fr.alluser=1 or  (fr.alluser=0 and fr.userid=").append(userid).append(" ))) ");
		query.append("  and fr.ruleid>0 and fr.roleid in (");
		query.append(rolequery);
		query.append( " order by fr.roleid ");
		
		List list = dataDAO.find(query.toString());
			
		//各功能专属的数据权限规则

		query = new StringBuffer();
		// Second query: function-specific rules, with function id and menu name added.
		query.append("select distinct fr.ruleid,fr.roleid,r.name,fr.funcid,s.name from DataRightSubDTO fr,RoleDTO r,MenuDTO s where  fr.roleid=r.roleid and fr.funcid=s.menuid  ");
		query.append(" and  ( (fr.alluser=1 or (fr.alluser=0 and fr.userid=").append(userid).append(" )) and fr.allfunc=0 )  ");
		query.append("  and fr.ruleid>0 and fr.roleid in (");
		query.append(rolequery);
		query.append( " order by fr.roleid,fr.funcid ");

		List arr = dataDAO.find(query.toString());
		
		//禁用的人无权限.
		UserDTO user =userBO.find(userid);
		// For a disabled user, function-specific rows for disabled functions are dropped;
		// all-function rows are kept.
		if(disableBO.isDisable(user)) {
			Set disaFunc = disableBO.findDisableFunc();			
			for(int i=0;i<arr.size();i++){
				Object[] row = (Object[])arr.get(i);
				Integer funcid = (Integer)row[3];
				if(!disaFunc.contains(funcid)){
					list.add(row);
				}
			}			
		}else{
			list.addAll(arr);
		}		
		
		return list;
	}

	
	/**
	 * Returns comma-terminated ids such as "3,4,", ready to sit before the closing " 0)" of an in
	 * clause.
	 */
	public StringBuffer calcSubrole(String subroleid) {
		StringBuffer ret = new StringBuffer();
		Iterator iterator = findSubroles(subroleid).iterator();
		while(iterator.hasNext()) {
			RoleDTO role = (RoleDTO)iterator.next();
			ret.append(role.getRoleid()).append(",");
		}
		
		return ret;
	}
	
	/**
	 * 重属角色所含的角色（只展开一层）
	 */
	private List findSubroles(String subroleid) {
		List subroles = new ArrayList();
		if(subroleid==null || subroleid.length()==0) return subroles;
		
		StringBuffer query = new StringBuffer();
		query.append("select distinct role from RoleDTO role where role.roleid in (");
		// Ids are parsed with Long.parseLong, so non-numeric entries raise NumberFormatException;
		// blank entries are skipped.
		String[] ids = subroleid.split(",");
		boolean first = true;
		for (int i = 0; i < ids.length; i++) {
			String id = ids[i].trim();
			if (id.length() == 0) continue;
			if (!first) query.append(",");
			query.append(Long.parseLong(id));
			first = false;
		}
		// No usable id means no query is run.
		if (first) return subroles;
		query.append(")");
		
		List roles = dataDAO.find(query.toString());
		
		Iterator iterator = roles.iterator();
		while(iterator.hasNext()) {
			RoleDTO role = (RoleDTO)iterator.next();
			// Members that are themselves type 1 are not added, so expansion stops at one level.
			if(role.getType().intValue()==1) {
				//不可能(有循环的重属角色)。
			}
			else {
				subroles.add(role);
			}
		}
		
		return subroles;
	}
	
	/**
	 * ORs a non-empty fragment onto sb: "" then "A" gives " (A) ", and adding "B" gives " (A)  or
	 * (B) ".
	 */
	private void andString(StringBuffer sb,String sb1) {
		if(sb1==null || sb1.length()==0) return;
		if(sb.length()>0) sb.append(" or ");
		sb.append(" (").append(sb1).append(") ");
	}

	/**
	 * 返回用户对功能所含角色的情况。
	 * @param menuid - 功能id
	 * @param userid - 用户id
	 * @return 0-没有，1-一个，2-大于1，3-超级管理员
	 * @throws AppException
	 */
	protected int findMenuRole(int menuid,int userid) throws AppException {
		
		// Admins return 3 before any query.
		UserDTO user =userBO.find(userid);
		if(user!=null &&user.getType()==UserDTO.ADMIN){//如果是超级管理员，就通过
			return 3;
		}
		
		StringBuffer query = new StringBuffer();
		query.append("select distinct role.roleid from DataRightDTO dr,");
		query.append(" RoleDTO role where dr.roleid = role.roleid ");
		// Counts active roles (state 1) that the user holds directly, not through accreditation.
		query.append(" and dr.accreditid is null and role.state = 1  ");
		query.append(" and dr.userid = ?");
		
		List list = dataDAO.find(query.toString(),new Integer(userid));
		
		/**
		 * 过滤掉那些没有功能的角色.
		 */
		if(menuid >0){
		// With a menu, only roles that carry the function are counted.
		list = dataRightBO.filterRole(menuid,list);

		}
		if(list.size()==1) return 1;
		if(list.size()>1) return 2;
		
		return 0;
	}
	
	
	/**
	 * 返回用户对功能所含角色的情况(代理用户)。
	 * @param menuid
	 * @param userid
	 * @param accuserid
	 * @return 0-没有，1-一个，2-大于1
	 * @throws AppException
	 */
	public int findAccMenuRole(int menuid,int userid,int accuserid) throws AppException {
		List list;
		StringBuffer query = new StringBuffer();
		query.append("select distinct role.roleid from ");
		query.append(" DataRightDTO dr,AccreditDTO acc,RoleDTO role");
		query.append(" where dr.accreditid = acc.accreditid");
		query.append(" and dr.roleid = role.roleid ");
		query.append(" and dr.userid = ?");
		query.append(" and acc.managerid = ?");
		query.append(" and acc.state = 1");
		
		Object[] param = new Object[]{new Integer(userid),new Integer(accuserid)};
		list = dataDAO.find(query.toString(),param);
		
		/**
		 * 过滤掉那些没有功能的角色
		 */
		if(menuid >0){
			list = dataRightBO.filterRole(menuid,list);
		}
		if(list.size()==1) return 1;
		if(list.size()>1) return 2;
		
		return 0;
	}

	/**
	 * Collaborators are injected through these accessors and must be set before use; metaData has
	 * only a setter.
	 */
	public IDataRightDAO getDataDAO() {
		return dataDAO;
	}
	public void setDataDAO(IDataRightDAO dataDAO) {
		this.dataDAO = dataDAO;
	}

	public DataRightBO getDataRightBO() {
		return dataRightBO;
	}
	public void setDataRightBO(DataRightBO dataRightBO) {
		this.dataRightBO = dataRightBO;
	}
	public UserBO getUserBO() {
		return userBO;
	}
	public void setUserBO(UserBO userBO) {
		this.userBO = userBO;
	}
	
	public void setMetaData(MetaDataFactoryForDIC metaData){
		this.metaData = metaData;
	}
	public DisableBO getDisableBO() {
		return disableBO;
	}
	public void setDisableBO(DisableBO disableBO) {
		this.disableBO = disableBO;
	}
	public FuncRightBO getFuncRightBO() {
		return funcRightBO;
	}
	public void setFuncRightBO(FuncRightBO funcRightBO) {
		this.funcRightBO = funcRightBO;
	}
}
