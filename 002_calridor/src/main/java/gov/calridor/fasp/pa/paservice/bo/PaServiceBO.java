/*
 * Service facade for voucher handling; most methods forward to one injected collaborator, and a
 * few combine several. findElementByVchTypeId turns set-value rules into display DTOs and adds
 * each rule's scope elements and values, which it reads by raw SQL through paServiceDAO.
 * calcuateSetVal loads the rules for one element of a voucher type, and through setMap it runs the
 * scope decision on the voucher only when every rule has exactly one item. doUnite groups vouchers
 * by each combine rule's scope match and passes each group to the combine service. Collaborators
 * arrive through setters and must be set before use; no other state is kept between calls.
 */
package gov.calridor.fasp.pa.paservice.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.paservice.dao.IPaServiceDAO;
import gov.calridor.fasp.pa.paservice.dto.ElementAndValDTO;
import gov.calridor.fasp.pa.paservice.dto.SetValElementDTO;
import gov.calridor.fasp.pa.paservice.dto.VchComRuleCalDTO;
import gov.calridor.fasp.pa.setrule.bo.SetRuleBO;
import gov.calridor.fasp.pa.setrule.bpo.ISetRuleBPO;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.pa.setrule.dto.SetValItemDTO;
import gov.calridor.fasp.pa.vchcomrule.dto.VchComRuleDTO;
import gov.calridor.fasp.pa.vchfunction.bpo.IVchFunctionBPO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vchfunction.dto.VchFunctionDTO;
import gov.calridor.fasp.pa.vchserialrule.bpo.IVchSerialRuleBPO;
import gov.calridor.fasp.pa.vouchercolumn.bpo.IVchColumnBPO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/***
 * 类描述:①该类提供对凭证栏目、凭证类型、凭证序列号规则、凭证功能的操作 ②对设值规则的支持
 */
public class PaServiceBO {
	/**
	 * Collaborators are injected through the setters below and none is checked for null, so a call
	 * that reaches an unset one fails with a NullPointerException.
	 */
	IVchColumnBPO vchColumnBPO;

	IVchFunctionBPO vchFunctionBPO;
	
	IVchSerialRuleBPO vchSerialBPO;
	
	IVoucherTypeBPO vchTypeBPO;
	
	ISetRuleBPO setRuleBPO;

	/**
	 * Used to test a voucher against a scope rule in doUnite and to apply scope decisions in
	 * setMap.
	 */
	IScopeRuleService scopeCalcBPO;
	
	IPaServiceDAO paServiceDAO;
	
	IComRuleService comRuleBPO;
	
	IDictionaryService dictionaryBPO;
	
	IScopeRuleCfgService scopeRuleCfgBPO;
	
	/**
	 * Used here only to map a voucher type id to its table code, which the scope rule calls need.
	 */
	private SetRuleBO setRuleBO;
	
	public void setSetRuleBO(SetRuleBO setRuleBO2) {
		this.setRuleBO = setRuleBO2;
	}
	public void setDictionaryBPO(IDictionaryService dictionaryBPO) {
		this.dictionaryBPO = dictionaryBPO;
	}
	/**
	 * 查找凭证栏目列表（带参数）
	 * @param subHQL 查询语句
	 * @return List 返回查找到的凭证栏目列表
	 * @throws AppException
	 */
	public List findVchColumnList(String subHQL) throws AppException {
		return vchColumnBPO.findVchColumnList(subHQL);

	}
	
	/**
	 * 查找功能列表
	 * @return List 返回查找到的功能列表
	 * @throws AppException
	 */
	public List findFunctionList() throws AppException {
		return vchFunctionBPO.findFunctionList();
	}
	
	/**
	 * 查找功能列表
	 * @param vchtypeid
	 * @return List 返回查找到的功能列表
	 * @throws AppException
	 */
	public List findFunctionList(int vchtypeid) throws AppException {
		return vchFunctionBPO.findFunctionList(vchtypeid);
	}
	
	/**
	 * 查找某种凭证对应的功能
	 * @param funcid
	 */
	public VchFunctionDTO findVchFunction(int funcid) throws AppException{
		return vchFunctionBPO.findVchFunction(funcid);
	}
	
	/**
	 * 获取凭证所满足条件的序列号ID
	 * @param voucher
	 */
	public String getVchSerialRuleID(VoucherDTO voucher)
	throws AppException{
		return vchSerialBPO.getVchSerialRuleID(voucher);
	}
	
	//产生凭证号
	public Collection makeBillID(Collection vouchers)
	throws AppException{
		return vchSerialBPO.makeBillID(vouchers);
	}
	
	/**
	* 查找凭证类型列表
	* @param subHQL 查询字句
	* @return List 返回查找到的凭证类型列表
	* @throws AppException
	*/
	public List findVchTypeList(String subHQL)
	throws AppException{
		return vchTypeBPO.findVchTypeList(subHQL);
	}
	
	/**
	* 根据凭证代码查找
	* 凭证类型DTO
	* @throws AppException
	*/
	public VoucherTypeDTO findVchTypeByVchCode(String vchCode)
	throws AppException{
		return vchTypeBPO.findVchTypeByVchCode(vchCode);
	}
	
	/**
	* 根据凭证代ID查找
	* 凭证类型DTO
	* @throws AppException
	*/
	public VoucherTypeDTO findVchTypeByID(String vchTypeID)
	throws AppException{
		return vchTypeBPO.findVchTypeByID(vchTypeID);
	}
	
	/**
	 * 根据凭证类型ID查找设值规则设值选取范围包含的受控要素代码
	 * @param vchTypeId
	 */
	public List findElementCode(int vchTypeId){
		return setRuleBPO.findScopeElementCodeByVchTypeId(vchTypeId);
	}
	
	/**
	 * 进行设值规则计算
	 * @param voucher
	 */
	public Map setValRuleCalculate(VoucherDTO voucher) throws AppException{
		return setRuleBPO.calculateSetValRule(voucher);
	}

	/**
	 * 根据凭证类型ID查找设值规则
	 * @param vchtypeid
	 */
	public List findElementByVchTypeId(int vchtypeid) throws AppException{
		// Builds one SetValElementDTO per set-value rule of the type; when the type has no rules,
		// the result is an empty list rather than null.
		List arrSetValElement = new ArrayList();// 存放设值规则dto对象
		// 根据凭证类型ID查找相关设值规则
		List setVals = setRuleBPO.findSetValByVchTypeID(vchtypeid);
		//转换设值规则dto以便于前台的显示
		if (setVals != null && !setVals.isEmpty()) {
			Iterator it = setVals.iterator();
			while (it.hasNext()) {
				// 获取设值规则dto
				SetValDTO setval = (SetValDTO) it.next();
				// 获取范围规则设置的受控要素
				List arrScopeElementCode = findScopeRuleElementCode(
						setval.getScoperuleid());
				// scopeelements can end up null, because findScopeRuleElementCode returns null
				// when the rule has no scope items.
				SetValElementDTO setvalelement = new SetValElementDTO();
				setvalelement.setCtrllevel(setval.getCtrllevel());
				setvalelement.setValuetype(setval.getValuetype());
				setvalelement.setSetvalelement(setval.getElementcode());
				setvalelement.setScopeelements(arrScopeElementCode);
				//待选值
				List arrValID = new ArrayList();// 存放设值规则已选受控要素值ID集合
				// The item list must not be null; each item's value is turned into its string
				// form, so the list holds strings whatever the value type.
				Iterator ite = setval.getItemlist().iterator();
				while (ite.hasNext()) {
					SetValItemDTO setValItem = (SetValItemDTO) ite.next();
					arrValID.add(new StringBuffer().append(
							setValItem.getElementvalue()).toString());// 获取受控要素值ID
				}
				setvalelement.setElementidlist(arrValID);
				arrSetValElement.add(setvalelement);
			}
			return arrSetValElement;
		}
		return arrSetValElement;
	}	
	
	/**
	 * Two-step lookup: the first query lists the element codes of the scope rule's items, then one
	 * query per returned row fetches that element's base values within the same rule. Example:
	 * element A with values 1 and 2 and element B with none give a single ElementAndValDTO for A
	 * holding 1 and 2.
	 */
	private List findScopeRuleElementCode(Integer scopeRuleId) 
	throws AppException{
		List arrScopeElements = 
			new ArrayList();// 存放范围规则对象：要素、要素值多个值的列表的组合

		// 查找范围规则设置的受控要素
		StringBuffer sql = new StringBuffer(1000);// 创建查询语句对象
		// Joins the main, sub and item tables on scoperuleid and scopesubid; the rule id is
		// appended as text, not bound as a parameter.
		sql.append("SELECT elementcode FROM t_ruscopeitem r1 WHERE EXISTS (");
		sql.append(" SELECT c.elementcode from t_ruscopemain a,t_ruscopesub b,");
		sql.append(" t_ruscopeitem c");
		sql.append(" WHERE b.scoperuleid=a.scoperuleid AND");
		sql.append(" c.scopesubid = b.scopesubid AND");
		sql.append(" r1.scopeitemid=c.scopeitemid AND");
		sql.append(" a.scoperuleid=");
		sql.append(new StringBuffer().append(scopeRuleId).append(")").toString());

		// 执行查询语句，获取受控要素
		List arrElementAndVal = paServiceDAO.executeQuery(sql.toString(),
				null);
		if (arrElementAndVal != null && !arrElementAndVal.isEmpty()) {
			Iterator it = arrElementAndVal.iterator();
			while (it.hasNext()) {
				// 受控要素
				HashMap hmElementAndVal = (HashMap) it.next();
				ElementAndValDTO eleAndVal = new ElementAndValDTO();
				eleAndVal.setElement((String) hmElementAndVal.get("elementcode"));

				//查询范围规则设置的要素值
				sql = new StringBuffer(1000);// 创建查询语句对象
				sql.append("SELECT r1.basevalue FROM t_rubasevalue r1 WHERE EXISTS (");
				sql.append(" SELECT d.basevalue from t_ruscopemain a,t_ruscopesub b,");
				sql.append(" t_ruscopeitem c,t_rubasevalue d");
				sql
						.append(" where b.scoperuleid=a.scoperuleid AND");
				sql
						.append(" c.scopesubid = b.scopesubid AND");
				sql
						.append(" d.scopeitemid = c.scopeitemid AND");
				sql.append(new StringBuffer(" c.elementcode='").append(
						escapeLiteral(eleAndVal.getElement())).append("'").toString());
				sql.append(" AND a.scoperuleid=");
				sql.append(new StringBuffer().append(scopeRuleId).append(
						" AND r1.basevalueid=d.basevalueid)").toString());
				List arrVal = paServiceDAO.executeQuery(sql
						.toString(), null);
				// Elements with no base values are left out of the result.
				if (arrVal != null && !arrVal.isEmpty()) {
					List arrEleVal = new ArrayList();// 存放要素值列表
					Iterator ite = arrVal.iterator();
					while (ite.hasNext()) {
						HashMap hmVal = (HashMap) ite.next();
						arrEleVal.add((String) hmVal.get("basevalue"));
					}
					eleAndVal.setVals(arrEleVal);
					// 加入组合对象为list中
					arrScopeElements.add(eleAndVal);
				}
			}
			// Returns an empty list when elements exist but none has values, and null when the
			// rule has no elements at all.
			return arrScopeElements;
		}
		return null;
	}
	
	/**
	 * 设值
	 * @param voucher
	 * @param setValElement
	 */
	public Map calcuateSetVal(VoucherDTO voucher,SetValElementDTO setValElement)
			throws AppException {
		// A null voucher returns null before any rule lookup.
		if (voucher == null)
			return null;

		Map hmReturn = new HashMap();// 创建MAP对象:用以调用凭证控制范围规则判断(当设值项唯一)
		List arrSetVal = new ArrayList();// 定义存放设值对象集合
		// The voucher is stored under its class name, and setMap reads it back with this exact
		// key, so the two strings must stay equal.
		hmReturn.put("gov.calridor.fasp.gl.service.dto.VoucherDTO", voucher);
		
		// findSetVal throws instead of returning an empty list, so setMap always gets at least one
		// rule; the returned map still holds only the voucher.
		arrSetVal = findSetVal(voucher.getVchtypeid(), setValElement
				.getSetvalelement());

		setMap(arrSetVal, hmReturn);

		return hmReturn;
	}
	
	/**
	 * 获取凭证所满足条件的序列号规则设置的摘要
	 * @param voucher
	 * @param serialRuleId
	 */
	public String getVocherRemarkBySerialRuleID(VoucherDTO voucher,int serialRuleId)
	throws AppException{
		return vchSerialBPO.getVocherRemarkBySerialRuleID(voucher,serialRuleId);
	}
	
	/**
	 * Collects scope rule ids only from rules with exactly one set-value item and counts them in
	 * target; the decision runs only when that count equals the number of rules. Example: item
	 * counts 1, 1, 2 give target 2 of 3, so nothing runs; counts 1, 1, 1 fill ruleid with three
	 * ids and call makeDecisionEx.
	 */
	private void setMap(List arrSetVal,Map hmReturn)
	throws AppException{
		VoucherDTO voucher = (VoucherDTO)hmReturn.get("gov.calridor.fasp.gl.service.dto.VoucherDTO");
		int sizeSetVal = arrSetVal.size();
		int[] ruleid = new int[sizeSetVal];// 存放范围规则ID
		int target = 0;// 如果对象集合中的设值规则都唯一【每预算单位选择的设值范围都只有一个】， 通过该项的大小来确定是否调用凭证控制范围规则

		// 当设值项唯一时，利用MAP对象超控当前凭证的控制科目判断的范围规则集(为达到自动设值)
		for (int i = 0; i < sizeSetVal; i++) {
			SetValDTO setValDTO = (SetValDTO) arrSetVal.get(i);// 获取设值规则DTO对象
			Set valitems = setValDTO.getItemlist();// 获取设值规则设值项
			int itemsize = valitems.size();
			if (itemsize == 1) {
				ruleid[i] = setValDTO.getScoperuleid();
				target++;
			}

		}
		// The list is never empty here, so a match means every slot of ruleid holds an id taken
		// from a rule.
		if (target == sizeSetVal) {
			//初始化范围规则参数，以便凭证控制范围规则判断
			List arrVouc = new ArrayList(1);
			// The scope service takes a list, so the single voucher is wrapped; the table code
			// comes from the voucher's type.
			arrVouc.add(voucher);
			scopeCalcBPO.makeDecisionEx(ruleid, arrVouc, setRuleBO
					.findTableCodeByVchTypeId(voucher.getVchtypeid()));
		}

	}
	
	/**
	 * Builds a condition on alias val without the where keyword and hands it to setRuleBPO; a null
	 * or empty result raises AppException 80012. Example: type 5 and element agency give "
	 * val.vchtypeid=5 AND val.elementcode='AGENCY'".
	 */
	private List findSetVal(int vchtypeid,String setValElement)
	throws AppException{
		// 查找设值规则定义语句
		StringBuffer sql = new StringBuffer(50);
		sql.append(new StringBuffer(" val.vchtypeid=").append(vchtypeid)
				.toString());
		sql.append(" AND val.elementcode='");
		// The element code is upper-cased before escaping, so a null code fails here with a
		// NullPointerException.
		sql.append(new StringBuffer(escapeLiteral(String.valueOf(setValElement
				.toUpperCase()))).append("'").toString());
		List arrSetVal = setRuleBPO.findSetVal(sql.toString());
		if (arrSetVal == null || arrSetVal.isEmpty())
			throw new AppException("80012");
		return arrSetVal;
	}

	/**
	 * Doubles each single quote so the value can sit inside a SQL string literal; for example, a'b
	 * becomes a''b, and null stays null.
	 */
	private static String escapeLiteral(String value) {
		if (value == null)
			return null;
		return value.replaceAll("'", "''");
	}
	/**
	 * 单据合并或合成
	 * @param srcType
	 * @param targetType
	 * @param vouchers
	 * @param targetClass
	 * @return
	 * @throws AppException
	 */
	public List doUnite(int srcType,int targetType,List vouchers,Class targetClass) throws AppException{
		// With no combine rules the input list itself is returned; otherwise the result holds one
		// VchComRuleCalDTO per rule that matched at least one voucher, so callers get different
		// element types in the two cases.
		List arrResult = new ArrayList();// 存放合成合并结果
		// 获取凭证合并或合成规则
		List arrVchComRule = findVchComRule(srcType,targetType);
		if (arrVchComRule == null || arrVchComRule.isEmpty())
			return vouchers;
		Iterator ite = arrVchComRule.iterator();
		while(ite.hasNext()){
			VchComRuleDTO comrule = (VchComRuleDTO)ite.next();
			
			//凭证合并或合成规则
			Integer scoperuleid = comrule.getScoperuleid();
			// Rules without a scope rule are skipped, and a voucher that matches several rules is
			// placed in each of their groups.
			if(scoperuleid != null){
				//存放对象范围规则相应的ID、表标识、对象
				List arrVoucher = new ArrayList();
				Iterator it = vouchers.iterator();
				//获取每个凭证满足范围规则的凭证
				while(it.hasNext()){
					VoucherDTO voucher = (VoucherDTO)it.next();
					//匹配每个凭证
					if(scopeCalcBPO.isMatchingEx(scoperuleid,voucher,
							setRuleBO
									.findTableCodeByVchTypeId(voucher
											.getVchtypeid())))
						arrVoucher.add(voucher);
				}
				//对每个规则唯一合并或合成
				if(!arrVoucher.isEmpty()){
					//调用合并合成函数
					comRuleBPO.doUnite(comrule.getComid(),arrVoucher,targetClass,"t_glrecord");
					//存放合成、合并结果
					VchComRuleCalDTO vchComCal = new VchComRuleCalDTO();
					vchComCal.setUnitTargetObj(targetClass);
					vchComCal.getArrUnitSrcObj().addAll(arrVoucher); 
					arrResult.add(vchComCal);
				}
			}
		}
		return arrResult;
	}
	
	public List findVchComRule(int srcType, int targetType)
			throws AppException {

		// 存放查找语句
		StringBuffer sql = new StringBuffer(50);
		// Native SQL using Hibernate's {a.*} and {a} alias placeholders, with alias a and
		// VchComRuleDTO passed along for mapping the rows. Example: types 1 and 2 add " and
		// b.srcobj =1 and b.targetobj=2".
		sql.append("select {a.*} from t_pacomrule {a},t_pacomruletype b");
		sql.append(" where");
		sql.append(" a.comruletypeid =b.comruletypeid");
		sql.append(new StringBuffer(" and b.srcobj =").append(srcType)
				.toString());
		sql.append(new StringBuffer(" and b.targetobj=").append(targetType)
				.toString());

		// 执行操作
		List arrVchComRule = paServiceDAO.findByHsql(
				sql.toString(), "a",
				VchComRuleDTO.class);

		return arrVchComRule;
	}
	
	/**
	 * Finds the voucher type by its id as text, reads the columns of that type's table from the
	 * dictionary and collects each non-empty source element. Returns null when the table has no
	 * columns; otherwise the list may be empty, and an element shared by several columns appears
	 * once per column.
	 */
	public List findElementCodeByVchTypeId(int vchtypeid)
	throws AppException{
		//加载凭证类型DTO，获取DTO对应的表
		VoucherTypeDTO vchType = vchTypeBPO.
			findById(new StringBuffer().append(vchtypeid).toString());
		String tableCode = vchType.getTable().getTablecode();

		//获取凭证DTO的表栏目
		List arrColumn = dictionaryBPO.findColumnByTableCode(tableCode);
		if(arrColumn == null || arrColumn.isEmpty())
			return null;
		
		//要素
		List arrElementCode = new ArrayList();// 存放要素代码集合
		
		Iterator ite = arrColumn.iterator();
		while(ite.hasNext()){
			ColumnDTO column = (ColumnDTO)ite.next();
			String sourceElement = column.getSourceelement();// 获取列所属要素
			if(sourceElement != null && !sourceElement.equals(""))
				arrElementCode.add(sourceElement);//获取要素
		}
		return arrElementCode;
	}
	
	public List findAllOperattype()
	throws AppException{
		return vchFunctionBPO.findAllOperattype();
	}
	
	public OperatTypeDTO findOperattype(int type)
	throws AppException{
		return vchFunctionBPO.findOperattype(type);
	}
	
	public VchFunctionDTO findFunctionByOperattype(int vchtypeid,int operattype)
	throws AppException{
		return vchFunctionBPO.findFunctionByOperattype(vchtypeid,operattype);
	}
	
	/**
	 * Makes the same call as setValRuleCalculate.
	 */
	public Map calculateSetValRule(VoucherDTO voucher)throws AppException{
		return setRuleBPO.calculateSetValRule(voucher);
	}
	
	/**
	 * 计算上下文规则
	 * @param voucher
	 * @return
	 * @throws AppException
	 */
	public Map calculateContextRule(VoucherDTO voucher)throws AppException{
		return setRuleBPO.calculateContextRule(voucher);
	}
	
	public List findReliantRelationForSetValRule(int vchTypeId)throws AppException{
		return setRuleBPO.findReliantRelationForSetValRule(vchTypeId);
	}
	
	public void setVchColumnBPO(IVchColumnBPO vchColumnBPO) {
		this.vchColumnBPO = vchColumnBPO;
	}
	
	public void setVchFunctionBPO(IVchFunctionBPO vchFunctionBPO) {
		this.vchFunctionBPO = vchFunctionBPO;
	}
	
	public void setVchSerialBPO(IVchSerialRuleBPO vchSerialBPO) {
		this.vchSerialBPO = vchSerialBPO;
	}
	
	public void setVchTypeBPO(IVoucherTypeBPO vchTypeBPO) {
		this.vchTypeBPO = vchTypeBPO;
	}
	
	public void setSetRuleBPO(ISetRuleBPO setRuleBPO) {
		this.setRuleBPO = setRuleBPO;
	}
	
	public void setScopeCalcBPO(IScopeRuleService scopeCalcBPO) {
		this.scopeCalcBPO = scopeCalcBPO;
	}

	public void setPaServiceDAO(IPaServiceDAO paServiceDAO) {
		this.paServiceDAO = paServiceDAO;
	}

	public void setComRuleBPO(IComRuleService comRuleBPO) {
		this.comRuleBPO = comRuleBPO;
	}
	

	public void setScopeRuleCfgBPO(IScopeRuleCfgService scopeRuleCfgBPO) {
		this.scopeRuleCfgBPO = scopeRuleCfgBPO;
	}

}
