/*
 * Manages value-setting rules (SetValDTO) for each voucher type and keeps each rule's optional
 * scope rule in step with the rule service. Create and update first derive the value type and
 * control level, then, when sub-rules are given, build a main scope rule for the voucher type's
 * table, test it for conflicts against the element's existing scope rules, and create or update it
 * before saving the record. Afterwards every scope id of the voucher type goes to the salience
 * update, and a failure there deletes the record and its scope rule. Every collaborator arrives
 * through a setter and must be set before use.
 */
package gov.calridor.fasp.pa.setrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.pa.setrule.dao.ISetRuleDAO;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.pa.setrule.dto.SetValItemDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleConflictTest;
import gov.calridor.fasp.rule.fieldsourcecfg.dao.IRuFieldDAO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.BeanUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SetRuleBO {
	
	private ISetRuleDAO setRuleDAO = null;
	/**
	 * Used only by isConflict to test a new scope rule against the existing ones.
	 */
	IScopeRuleConflictTest scopeRuleConflictTestBPO = null;
	IScopeRuleCfgService scopeRuleCfg = null;
	/**
	 * Used only to look up the element name for the conflict error.
	 */
	IElementService elementBPO;
	private IRuFieldDAO ruFieldDAO;
	private IVoucherTypeBPO vchTypeBPO;//凭证类型
	public void setRuFieldDAO(IRuFieldDAO ruFieldDAO) {
        this.ruFieldDAO = ruFieldDAO;
    }
	public void setElementBPO(IElementService elementBPO) {
		this.elementBPO = elementBPO;
	}
	public void setScopeRuleCfg(IScopeRuleCfgService scopeRuleCfg) {
		this.scopeRuleCfg = scopeRuleCfg;
	}

	public void setSetRuleDAO( ISetRuleDAO setRuleDAO ) {
		this.setRuleDAO = setRuleDAO ;
	}

	public List findAllSetVal() {
		return setRuleDAO.findAllSetVal();
	}

	public List findSetValByVchTypeID(int vchtypeid) {
		return setRuleDAO.findSetValByVchTypeID( vchtypeid );
	}

	public SetValDTO createSetVal(SetValDTO setVal, Set scopesubruleset)
			throws AppException {
		if( setVal == null ) {
			return null;
		}
    	String tableCode = findTableCodeByVchTypeId(setVal.getVchtypeid());
		Set itemlist = setVal.getItemlist();
		// A suggested value of 0 means no constraint: the value type becomes multi and ctrllevel
		// keeps whatever it was given. Any other value makes the type single; setvaltype 0 then
		// gives the control level and any other setvaltype gives the suggest level.
		if(setVal.getSuggestvalue() == 0){
			///不约束,数据值显示为范围值
			setVal.setValuetype(SetValDTO.VALUE_MULTI);
		}else{
			///约束,数据值显示为单值
			setVal.setValuetype(SetValDTO.VALUE_SINGLE);
			///取值类型为固定值对应约束,取值类型为表字段对应建议
			if(setVal.getSetvaltype() == 0){
				setVal.setCtrllevel(SetValDTO.CTRLLEVEL_CTRL);
			}else{
				setVal.setCtrllevel(SetValDTO.CTRLLEVEL_SUGGEST);
			}
		}
		//有范围子规则时创建取值规则
		if(scopesubruleset != null && scopesubruleset.size() > 0){
			RuScopeMainDTO mainRule = new RuScopeMainDTO();
			mainRule.setScopesubruleset(scopesubruleset);
			mainRule.setRuletypeid(6);
			mainRule.setTablecode(tableCode);
			// The remark has the form (elementcode,value). For example, element AB with suggested
			// value 5 gives (AB,5), while a multi value type always writes (AB,0).
			StringBuffer temp = new StringBuffer();
			temp.append("(");
			temp.append(setVal.getElementcode());
			temp.append(",");
			if(setVal.getValuetype() == SetValDTO.VALUE_SINGLE){
				temp.append(setVal.getSuggestvalue());
			}else{
				temp.append(0);
			}
			temp.append(")");
			mainRule.setRemark(temp.toString());
			// Throws AppException 80011 before anything is created if the new rule conflicts with
			// an existing scope rule of the same voucher type and element.
			this.isConflict(mainRule, setVal);
			// When sub-rules are given, itemlist must be non-null and hold at least one item, or
			// this throws.
			Iterator ite = itemlist.iterator();
			SetValItemDTO valitem = (SetValItemDTO)ite.next();
			int ruleid = this.scopeRuleCfg.createContextScopeRule(setVal.getElementcode(), setVal.getSuggestvalue(), mainRule, setVal.getValuetype(),setVal.getCtrllevel());
			setVal.setScoperuleid(new Integer(ruleid));
		}
		// The record is saved before the salience pass, so the query that follows includes it
		// along with its new scope rule id.
		this.setRuleDAO.createSetVal(setVal);
		List setVals = findSetValByVchTypeID(setVal.getVchtypeid());
		List scopeIds = new ArrayList();
		for(Iterator iterator = setVals.iterator();iterator.hasNext();){
			SetValDTO setValDTO = (SetValDTO)iterator.next(); 
			// Records without a scope rule add null to the list.
			scopeIds.add(setValDTO.getScoperuleid());
		}
		// If reordering salience fails, the rule is treated as causing a logic loop. The record
		// just saved and its scope rule are deleted, and an error with a fixed message is thrown.
		try{
			this.scopeRuleCfg.updateScopeRuleSalience(scopeIds);	
		}catch(AppException e){
			deleteSetVal(setVal);
			throw new AppException("0","该规则将造成逻辑环路，无法保存！","");
		}
		return setVal;
	}

	public SetValDTO updateSetVal(SetValDTO newSetVal,Set scopesubruleset) throws AppException{
		if(newSetVal == null) return null;
    	String tableCode = findTableCodeByVchTypeId(newSetVal.getVchtypeid());
		// The stored scope rule id decides the path below: 0 leads to creating a scope rule, a
		// positive id to updating it, or to deleting it when no sub-rules are given.
		int oldscoperuleid = setRuleDAO.findSetValRuleScopeId(newSetVal.getSetvalid());
		if(newSetVal.getSuggestvalue() == 0){
			///不约束,数据值显示为范围值
			newSetVal.setValuetype(SetValDTO.VALUE_MULTI);
		}else{
			///约束,数据值显示为单值
			newSetVal.setValuetype(SetValDTO.VALUE_SINGLE);
			///取值类型为固定值对应约束,取值类型为表字段对应建议
			if(newSetVal.getSetvaltype() == 0){
				newSetVal.setCtrllevel(SetValDTO.CTRLLEVEL_CTRL);
			}else{
				newSetVal.setCtrllevel(SetValDTO.CTRLLEVEL_SUGGEST);
			}
		}
		if( scopesubruleset != null && scopesubruleset.size() > 0) {
			Set setValItems = newSetVal.getItemlist() ;
			RuScopeMainDTO ruscopemain = new RuScopeMainDTO();			
			ruscopemain.setRuletypeid(6);
			ruscopemain.setScopesubruleset(scopesubruleset);
			ruscopemain.setTablecode(tableCode);
			StringBuffer temp = new StringBuffer();
			temp.append("(");
			temp.append(newSetVal.getElementcode());
			temp.append(",");
			if(newSetVal.getValuetype() == SetValDTO.VALUE_SINGLE){
				temp.append(newSetVal.getSuggestvalue());
			}else{
				temp.append(0);
			}
			temp.append(")");
			ruscopemain.setRemark(temp.toString());

			// With no earlier scope rule, one is created and its id is stored on the record.
			if( oldscoperuleid == 0){
				this.isConflict(ruscopemain,newSetVal);
				Iterator ite = setValItems.iterator();
				SetValItemDTO valitem = (SetValItemDTO)ite.next();
				int _ruleid = this.scopeRuleCfg.createContextScopeRule(newSetVal.getElementcode(), newSetVal.getSuggestvalue(), ruscopemain,newSetVal.getValuetype(),newSetVal.getCtrllevel());
				newSetVal.setScoperuleid(new Integer(_ruleid));

			} else {
				// The existing id is set on the main rule before both the conflict check and the
				// update call, so they receive the stored rule's id.
				ruscopemain.setScoperuleid(oldscoperuleid);
				this.isConflict(ruscopemain,newSetVal);
				Iterator ite = setValItems.iterator();
				SetValItemDTO valitem = (SetValItemDTO)ite.next();
				this.scopeRuleCfg.updateContextScopeRule(newSetVal.getElementcode(),newSetVal.getSuggestvalue(), ruscopemain,newSetVal.getValuetype(),newSetVal.getCtrllevel());
			}
		} else if ( oldscoperuleid > 0){
			this.scopeRuleCfg.deleteScopeRule( new Integer(oldscoperuleid) );
			newSetVal.setScoperuleid(null);
		}
		this.setRuleDAO.updateSetVal( newSetVal );
		List setVals = findSetValByVchTypeID(newSetVal.getVchtypeid());
		List scopeIds = new ArrayList();
		for(Iterator iterator = setVals.iterator();iterator.hasNext();){
			SetValDTO setValDTO = (SetValDTO)iterator.next(); 
			scopeIds.add(setValDTO.getScoperuleid());
		}
		try{
			this.scopeRuleCfg.updateScopeRuleSalience(scopeIds);	
		}catch(AppException e){
			// On a salience failure during update the whole record is deleted; it is not restored
			// to its earlier values.
			deleteSetVal(newSetVal);
			throw new AppException("0","该规则将造成逻辑环路，无法保存！","");
		}
		return newSetVal;
	}

	/**
	 * The scope rule is removed first, when its id is non-null and non-zero, then the record
	 * itself; a null argument does nothing.
	 */
	public void deleteSetVal(SetValDTO val ) throws AppException{
		if( val == null ) 
			return;
		Integer scoperuleid = val.getScoperuleid();
		if(scoperuleid != null && scoperuleid.intValue() != 0)
			this.scopeRuleCfg.deleteScopeRule( scoperuleid );
		this.setRuleDAO.deleteSetVal( val );
	}
	

	 /**
	 * Scope规则冲突检测，存在冲突时抛出异常
	 * @param mainRule
	 * @param newVal
	 */
	 private void isConflict(RuScopeMainDTO mainRule,SetValDTO newVal) throws AppException{
		if(newVal == null) return ;
		int conflictRuleid = 0;
		Map messages = new HashMap();
		// Existing rules are selected by voucher type and upper-cased element code, with single
		// quotes doubled inside the HQL literal.
		List valList = findSetVal(new StringBuffer(" val.vchtypeid=")
			.append(newVal.getVchtypeid())
			.append(" and val.elementcode='")
			.append(newVal.getElementcode().toUpperCase().replace("'", "''"))
			.append("'").toString());
		if(valList == null || valList.isEmpty()) return;
		SetValDTO setval = null;
		// The array is sized to all matches. Entries for rules without a scope id stay 0 and are
		// still passed to the conflict test.
		int[] oldruleidset = new int[valList.size()]; // 取出已有的所有Scope的Id列表
		for (int len = 0; len < valList.size(); len ++) {
			setval = (SetValDTO) valList.get(len);
			if(setval.getScoperuleid()==null ||setval.getScoperuleid().intValue()<= 0) continue;
			oldruleidset[len] = setval.getScoperuleid() ;
			messages.put(new Integer(oldruleidset[len]),setval);
		}
		conflictRuleid = this.scopeRuleConflictTestBPO.doValidationForUIAndBusiness(mainRule, oldruleidset);
		// The returned id is looked up in messages, which maps each positive scope id collected
		// above to its record. The error maps <name> to description-elementname; description X and
		// element name Y give X-Y.
		if (conflictRuleid > 0) {
			//这里要查询出凭证元素的名称和元素值设置说明(description)等相关元素
			SetValDTO name = (SetValDTO) messages.get(new Integer(conflictRuleid));
			ElementDTO element = this.elementBPO.findElementByCode(name.getElementcode());
			messages.clear(); messages = null;
			HashMap hmError = new HashMap();
			hmError.put("<name>", new StringBuffer(String.valueOf(name.getDescription())).append("-").append(element.getName()).toString());
			throw new AppException("80011", hmError, "");
		}
	}

	public List findSetVal(String filter) {
		return this.setRuleDAO.findSetValBySQL(filter);
	}
    /**
     * 根据凭证类型获取所属的表编码
     * @param vchTypeId
     * @return
     * @throws AppException
     */
    public String findTableCodeByVchTypeId(int vchTypeId) throws AppException{
    	String tableCode = null;
    	VoucherTypeDTO vchType = this.vchTypeBPO.findById(String.valueOf(vchTypeId));
    	// Voucher code 9999 maps to T_GLRECORD instead of the type's own table, and an unknown
    	// type id yields null.
    	if(vchType != null && vchType.getVchcode().equals("9999")){
    		return "T_GLRECORD";
    	}
    	if(vchType != null){
    		tableCode = vchType.getTable().getTablecode();
    	}  	
    	return tableCode;
    }
	/**
     * 与凭证类型取值相关的联动关系
     * @param vchTypeId
     * @return
     * @throws AppException
     */
	public List findReliantRelationForSetValRule(int vchTypeId) throws AppException {
		//根据凭证类型ID获取所有的凭证要素取值规则
		List arrSetValRule = this.setRuleDAO.findSetValByVchTypeID(vchTypeId);
		// Returns a new empty list rather than null when the voucher type has no rules.
		if(arrSetValRule == null || arrSetValRule.isEmpty()) return new ArrayList();
		List outer = new ArrayList();
		for (Iterator iter = arrSetValRule.iterator(); iter.hasNext();) {
			SetValDTO element = (SetValDTO) iter.next();
			Map inside = new HashMap();
			Integer ruleId = null;

			Integer ruleid = element.getScoperuleid();
			// Rules without a scope rule are skipped and produce no map.
			if(ruleid == null) continue;
			ruleId = ruleid ; 
			RuScopeMainDTO main = this.scopeRuleCfg.findOneScopeRule(ruleid);
			RuScopeMainDTO mainRule = null;
			try {
				// The scope rule is copied with BeanUtil.copy, and the item codes of this copy are
				// the ones rewritten below.
				mainRule = (RuScopeMainDTO)BeanUtil.copy(main);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e2) {
				e2.printStackTrace();
			}


			// 下游规则
			String downContext = element.getElementcode();
			// The SetValDTO returned by the query is changed in place: its element code becomes
			// the lower-cased column name in the voucher type's table.
			downContext = ruFieldDAO.elementToColumnForTable(downContext, this.findTableCodeByVchTypeId(vchTypeId)); // 转换规则引擎字段
			downContext = downContext.toLowerCase();
			element.setElementcode(downContext) ; // 需要转换成表字段

			// 上游规则
			Collection subs = mainRule.getScopesubruleset();
			for (Iterator iterator = subs.iterator(); iterator.hasNext();) {
				RuScopeSubDTO sub = (RuScopeSubDTO) iterator.next();
				Set items = sub.getScopeitemset();
				for (Iterator itera = items.iterator(); itera.hasNext();) {
					RuScopeItemDTO item = (RuScopeItemDTO) itera.next();
					String up = item.getElementcode();
					// Each upstream item's element code is mapped to its lower-case column name in
					// the same way, and the table code is looked up again for every item.
					up = ruFieldDAO.elementToColumnForTable(up, this.findTableCodeByVchTypeId(vchTypeId)) ; // 转换规则引擎字段
					up = up.toLowerCase();
					item.setElementcode(up);
				}

			}
			
			// Each map has two keys, upContext for the rewritten main rule and downContext for the
			// rewritten record, and one map is added per rule that has a scope id.
			inside.put("upContext", mainRule); // 上游-检索字段也有解析出来
			 
			
			inside.put("downContext", element);
			outer.add(inside);
		}
		return outer;
	}
	public void setVchTypeBPO(IVoucherTypeBPO vchTypeBPO) {
		this.vchTypeBPO = vchTypeBPO;
	}
	public void setScopeRuleConflictTestBPO(IScopeRuleConflictTest scopeRuleConflictTestBPO)
	{
		this.scopeRuleConflictTestBPO = scopeRuleConflictTestBPO;
	}
	public IRuFieldDAO getRuFieldDAO() {
		return ruFieldDAO;
	}
}
