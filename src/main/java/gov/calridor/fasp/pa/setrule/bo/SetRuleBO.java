/*
 * Manages per-voucher-type "set value" records, each of which may be bound to one scope rule kept
 * by scopeRuleCfg. Create and update first derive the value type and control level from
 * suggestvalue and setvaltype. They then build a rule-type-6 RuScopeMainDTO with an
 * "(element,value)" set element and test it for conflicts with the records that share the voucher
 * type and element. After that they create, update or delete the scope rule, persist the record,
 * recompute salience over the voucher type's rules and flush the "setval_" cache key.
 * Collaborators arrive through setters and must be set before these methods run.
 */
package gov.calridor.fasp.pa.setrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.pa.setrule.dao.ISetRuleDAO;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleConflictTest;
import gov.calridor.fasp.rule.fieldsourcecfg.dao.IRuFieldDAO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SetRuleBO {

	private ISetRuleDAO setRuleDAO = null;
	IScopeRuleConflictTest scopeRuleConflictTestBPO = null;
	IScopeRuleCfgService scopeRuleCfg = null;
	IElementService elementBPO;
    private IRuFieldDAO ruFieldDAO;
    private IVoucherTypeBPO vchTypeBPO;


	public void setRuFieldDAO(IRuFieldDAO ruFieldDAO){
		this.ruFieldDAO=ruFieldDAO;
	}

	
	/**
	 * @param elementBPO the elementBPO to set
	 */
	public void setElementBPO(IElementService elementBPO) {
		this.elementBPO = elementBPO;
	}

	public void setScopeRuleCfg(IScopeRuleCfgService scopeRuleCfg) {
		this.scopeRuleCfg = scopeRuleCfg;
	}

	public void setSetRuleDAO(ISetRuleDAO setRuleDAO) {
		this.setRuleDAO = setRuleDAO;
	}

	public SetRuleBO() {

	}

	public List findAllSetVal() {
		return setRuleDAO.findAllSetVal();
	}
	public List findSetValByVchTypeID(int vchTypeId) {
		return setRuleDAO.findSetValByVchTypeID(vchTypeId);
	}

	public SetValDTO createSetVal(SetValDTO setVal, Set scopesubruleset)
	throws AppException {

		// A null record returns null with nothing looked up or written.
		if (setVal == null)
			return null;
		//自动获得表名，用于在规则范围中自动获得字段
		String tableCode = findTableCodeByVchTypeId(setVal.getVchtypeid());
		//多值或者单值控制的特殊处理
        if ( setVal.getSuggestvalue() == 0 ) {
        	// suggestvalue 0 makes the record multi-valued and leaves ctrllevel as the caller set
        	// it. For example, suggestvalue 5 with setvaltype 0 takes the else branch as
        	// single-valued with CTRLLEVEL_CTRL, and setvaltype 1 gives CTRLLEVEL_SUGGEST.
        	setVal.setValuetype( SetValDTO.VALUE_MULTI ); //多值状态
        }else{
        	setVal.setValuetype( SetValDTO.VALUE_SINGLE ); //单值状态
        	if ( setVal.getSetvaltype()==0 )
        		setVal.setCtrllevel( SetValDTO.CTRLLEVEL_CTRL ); //显式带值控制
        	else
        		setVal.setCtrllevel( SetValDTO.CTRLLEVEL_SUGGEST ); //显式带值提示它或者隐式带值
        }
        // Stays null when no scope subrules are given, and then the record is saved without a
        // scope rule id.
        RuScopeMainDTO mainRule = null;
        //----------------------------------------
		//生成规则范围信息（如果作用范围有效）：范围1个
		if( scopesubruleset!=null && scopesubruleset.size()>0 ){
			mainRule = new RuScopeMainDTO();
			mainRule.setScopesubruleset(scopesubruleset); //添加规则范围集合
			mainRule.setRuletypeid(6);//规则业务类型编码为置值
			// tableCode is null when the voucher type is not found.
			mainRule.setTablecode(tableCode);
			//生成置值范围子规则的置值元素
			StringBuffer setElement = new StringBuffer();
			// For element code EN, a single value of 12 gives "(EN,12)", and a multi-valued record
			// gives "(EN,0)".
			setElement.append( "(" ); //左括号
			setElement.append( setVal.getElementcode() ); //元素
			setElement.append( "," );
			if ( setVal.getValuetype() == SetValDTO.VALUE_SINGLE )
				setElement.append( setVal.getSuggestvalue() ); //描述
			else
				setElement.append( 0 ); //多值（描述===0）
			setElement.append( ")" ); //右括号
			// The conflict check below throws before any scope rule is created, so a clashing
			// scope leaves nothing written.
			mainRule.setSetelement( setElement.toString() ); //保存
			//此时验证主规则记录是否冲突
			isConflict(mainRule,setVal);
			//创建置值规则
			int ruleid = scopeRuleCfg.createContextScopeRule(setVal.getElementcode(), 
					setVal.getSuggestvalue(), mainRule, setVal.getValuetype(), setVal.getCtrllevel() );
			setVal.setScoperuleid( new Integer(ruleid) ); //绑上规则范围ID
		}
		//-------------------------------------
		setRuleDAO.createSetVal(setVal);
		// Salience is recomputed over every set value of this voucher type, including the one just
		// saved. Records without a scope rule take no part.
		List setVals = findSetValByVchTypeID(setVal.getVchtypeid());
		List scopeIds = new ArrayList();
		 for(Iterator iterator = setVals.iterator();iterator.hasNext();){
			 SetValDTO setValDTO = (SetValDTO) iterator.next();
			 if (setValDTO.getScoperuleid() != null)
				 scopeIds.add(setValDTO.getScoperuleid());
		 }
		 // 如果这里抛错就要回滚记录，这里强制抛出错误，让容器校验
		try {
			// On failure the record just saved is removed together with its new scope rule by
			// deleteSetVal, and the original exception is replaced by the logical-loop
			// AppException.
			scopeRuleCfg.updateScopeRuleSalience(scopeIds);
		} catch (AppException e) {
			deleteSetVal(setVal);
			throw new AppException("0", "该规则将造成逻辑环路，无法保存！", "");
		}
		
		// Flushed after the salience update succeeds, so readers of this voucher type's cached
		// rules see the new record.
		scopeRuleCfg.flushCacheByKey( generateCacheKey( setVal.getVchtypeid() ) ); 
		return setVal;


	}
	
	/**
	 * 生成缓存键
	 * @param vchtypeid
	 * @return
	 */
	public String generateCacheKey(int vchtypeid){
		
		// vchtypeid 12 gives "setval_12", the same key that create, update and delete flush.
		return new StringBuffer().append( "setval_" )
				.append( vchtypeid ).toString();
		
	}

	public SetValDTO updateSetVal(SetValDTO newSetVal, Set scopesubruleset)
	throws AppException{

		// Same null rule as createSetVal: null input returns null with no writes.
		if (newSetVal == null)
			return null;
		//自动获得表名，用于在规则范围中自动获得字段
		String tableCode = findTableCodeByVchTypeId(newSetVal.getVchtypeid());
		
		// A value of 0 is read as "no rule bound yet", and a positive value is the rule to update
		// or delete in the branches below.
		int oldscoperuleid = setRuleDAO.findSetValRuleScopeId( newSetVal.getSetvalid() );
		//多值或者单值控制的特殊处理
        if ( newSetVal.getSuggestvalue() == 0 ) {
        	newSetVal.setValuetype( SetValDTO.VALUE_MULTI ); //多值状态
        }else{
        	newSetVal.setValuetype( SetValDTO.VALUE_SINGLE ); //单值状态
        	if ( newSetVal.getSetvaltype()==0 )
        		newSetVal.setCtrllevel( SetValDTO.CTRLLEVEL_CTRL ); //显式带值控制
        	else
        		newSetVal.setCtrllevel( SetValDTO.CTRLLEVEL_SUGGEST ); //显式带值提示它或者隐式带值
        }
		//----------------------------------------
		//生成规则范围信息（如果作用范围有效）：范围1个，只用一个
		if( scopesubruleset!=null && scopesubruleset.size()>0 ){
			RuScopeMainDTO ruscopemain = new RuScopeMainDTO();
			ruscopemain.setRuletypeid(6); //规则业务类型编码为置值
			ruscopemain.setScopesubruleset( scopesubruleset ); //添加规则范围集合
			ruscopemain.setTablecode(tableCode);
			//生成置值范围子规则的置值元素
			StringBuffer setElement = new StringBuffer();
			setElement.append( "(" ); //左括号
			setElement.append( newSetVal.getElementcode() ); //元素
			setElement.append( "," );
			if ( newSetVal.getValuetype() == SetValDTO.VALUE_SINGLE )
				setElement.append( newSetVal.getSuggestvalue() ); //描述
			else
				setElement.append( 0 ); //多值（描述===0）
			setElement.append( ")" ); //右括号
			ruscopemain.setSetelement( setElement.toString() ); //保存
			// Without an old rule the scope rule is created as in createSetVal. Otherwise the
			// existing id goes onto ruscopemain so that both the conflict test and
			// updateContextScopeRule receive it.
			if ( oldscoperuleid==0 ){
				//创建置值规则
				isConflict(ruscopemain,newSetVal);
				int _ruleid = scopeRuleCfg.createContextScopeRule(newSetVal.getElementcode(), 
						newSetVal.getSuggestvalue(), ruscopemain, newSetVal.getValuetype(), newSetVal.getCtrllevel() );
				newSetVal.setScoperuleid( new Integer(_ruleid) ); //绑上规则范围ID
			}else{
				//更新置值规则 ,即主规则记录存在，执行更新
				ruscopemain.setScoperuleid(oldscoperuleid);
				// The record being edited is itself among the same voucher type and element
				// records that isConflict gathers.
				isConflict(ruscopemain,newSetVal);
				scopeRuleCfg.updateContextScopeRule(newSetVal.getElementcode(), 
						newSetVal.getSuggestvalue(), ruscopemain, newSetVal.getValuetype(), newSetVal.getCtrllevel() );		
			}
		}else{
			//更新的时候用户没有设置规则范围了
			if ( oldscoperuleid>0 ){ //删除置值规则，因为当初有置值规则，现在没有了
				// With the scope now empty, the old rule is deleted and the id cleared, so the
				// record saved next carries no rule link.
				scopeRuleCfg.deleteScopeRule(oldscoperuleid);
				newSetVal.setScoperuleid(null);
			}
		}
		//-------------------------------------
		setRuleDAO.updateSetVal(newSetVal);
		// Salience is recomputed over every record of the voucher type that has a scope rule, the
		// updated one included.
		List setVals = findSetValByVchTypeID(newSetVal.getVchtypeid());
		List scopeIds = new ArrayList();
		 for(Iterator iterator = setVals.iterator();iterator.hasNext();){
			 SetValDTO setValDTO = (SetValDTO) iterator.next();
			 if (setValDTO.getScoperuleid() != null)
				 scopeIds.add(setValDTO.getScoperuleid());
		 }
		 // 如果这里抛错就要回滚记录，这里强制抛出错误，让容器校验
		try {
			scopeRuleCfg.updateScopeRuleSalience(scopeIds);
		} catch (AppException e) {
			// On failure the edited record itself is deleted along with its scope rule, rather
			// than restored to its previous values, and then the loop error is thrown.
			deleteSetVal(newSetVal);
			throw new AppException("0", "该规则将造成逻辑环路，无法保存！", "");
		}
		scopeRuleCfg.flushCacheByKey( generateCacheKey( newSetVal.getVchtypeid() ) ); 
		return newSetVal;

	}

	public void deleteSetVal(SetValDTO val) throws AppException{

		if (val == null)
			return;
		//删除置值规则(如果有的话)
		Integer scoperuleid = val.getScoperuleid();
		// A null or 0 id means no rule is bound, so only the record is deleted and the cache
		// flushed.
		if ( scoperuleid!=null && scoperuleid.intValue()!=0 ){
			scopeRuleCfg.deleteScopeRule(scoperuleid); 
		}
		setRuleDAO.deleteSetVal(val);
		scopeRuleCfg.flushCacheByKey( generateCacheKey( val.getVchtypeid() ) ); 
	}
	
	//对置值规则做校验测试
	//如果有冲突，抛出错误
	private void isConflict(RuScopeMainDTO mainRule,SetValDTO newVal) throws AppException{
		// Gathers the scope rule ids of records with the same voucher type and upper-cased element
		// code, with single quotes doubled for the query literal. It passes them with mainRule to
		// the conflict tester and throws AppException 80011 when a positive rule id comes back.
		if( newVal==null )
			return;								
		int conflictRuleid = 0;
		int[] oldruleidset = null;
		Map messages = new HashMap();
		//针对这个凭证类型、元素编码构造过滤条件
		List valList = findSetVal(" val.vchtypeid="+newVal.getVchtypeid()
		          +" and val.elementcode='"+newVal.getElementcode().toUpperCase().replace("'", "''")+"'");//当前凭证、当前元素
		if(valList == null || valList.isEmpty() ) //没有同类置值记录，与谁比都不冲突
			return;
		else
		    oldruleidset = new int[valList.size()];   //与新增的范围比较是否冲突

		// Records without a positive rule id leave their slot at 0, so three records whose middle
		// one has no rule give {r1, 0, r3}.
		for(int len=0;len<valList.size();len++)	{
			SetValDTO setval= (SetValDTO)valList.get(len);
			if( setval.getScoperuleid()!=null && setval.getScoperuleid().intValue()>0 ){
				oldruleidset[len]=setval.getScoperuleid();
				messages.put( new Integer(oldruleidset[len]), setval);   //便于按规则ID找到对应的置值记录
			}
		}
		//进行冲突测试，返回冲突的置值记录ID
		conflictRuleid = scopeRuleConflictTestBPO
		.doValidationForUIAndBusiness(mainRule, oldruleidset);
		
        if(conflictRuleid>0){
        	// The returned id is mapped back to its record through messages, and the error text
        	// becomes "<description>-<element name>".
        	SetValDTO name = (SetValDTO)messages.get(new Integer(conflictRuleid));
        	ElementDTO element=elementBPO.findElementByCode(name.getElementcode());
        	messages.clear();
        	messages = null;
        	HashMap hmError = new HashMap();
	        hmError.put("<name>", name.getDescription() + "-" +element.getName() );//[xxxx]-xxxx
	    	throw new AppException("80011", hmError, ""); //抛错误 
	    	//仅仅提示这里有规则，具体在哪里就不提示了
        }    	
	}
	/**
	 * 查找表名
	 * @param vchTypeId
	 * @return
	 * @throws AppException
	 */
	public String findTableCodeByVchTypeId(int vchTypeId) throws AppException{
		String tableCode = null;
		// vchcode "9999" short-circuits to T_GLRECORD without reading the voucher type's table,
		// and an unknown voucher type yields null.
		VoucherTypeDTO vchType = vchTypeBPO.findById(String.valueOf(vchTypeId));
		//vchcode为9999的凭证类型直接返回T_GLRECORD
		if(vchType != null && vchType.getVchcode().equals("9999"))
			return "T_GLRECORD";
		if(vchType != null)
			tableCode = vchType.getTable().getTablecode();
		return tableCode;
	}
	
	/**
	 * 按照给定的语句查询置值记录  
	 * @param sql 已经拼好的语句 
	 * @return
	 */
	public List findSetVal(String sql){
		// sql is a where fragment on alias val, for example val.vchtypeid=12, passed as-is to the
		// DAO.
		return setRuleDAO.findSetValBySQL(sql);
	}
	
	public List findReliantRelationForSetValRule(int vchTypeId) throws AppException {
		// The list comes from the DAO's cache, keyed by voucher type id.
		return setRuleDAO.getSetRuleFromCache(vchTypeId);
	}

	public void translatScopeRuleMain( String sTableCode, RuScopeMainDTO mainRule ) throws AppException{
		// Each subrule is translated by scopeRuleCfg first. Each of its items then has its element
		// code replaced in place by the lower-cased column code for sTableCode.
		Collection subs = mainRule.getScopesubruleset();
		for (Iterator iterator = subs.iterator(); iterator.hasNext();) {
			RuScopeSubDTO sub = (RuScopeSubDTO) iterator.next();
			scopeRuleCfg.translateScopeRuleItem(sub);
			
			Set items = sub.getScopeitemset();
			Iterator itera = items.iterator();
			while ( itera.hasNext() ){				
				RuScopeItemDTO item = (RuScopeItemDTO)itera.next();
				String elementCode = item.getElementcode();  
				String columnCode = ruFieldDAO.elementToColumnForTable(elementCode, sTableCode);
				item.setElementcode(columnCode.toLowerCase());
			}
		}
	}
	
	

	public void translatScopeRuleMain2( String sTableCode, RuScopeMainDTO mainRule ) throws AppException{
		// Unlike translatScopeRuleMain, this skips translateScopeRuleItem. Multi-level items map
		// only their first element to a column and then append the original code from its first
		// comma on, so "A,B" with A mapped to COL_A becomes "col_a,b".
		Collection subs = mainRule.getScopesubruleset();
		for (Iterator iterator = subs.iterator(); iterator.hasNext();) {
			RuScopeSubDTO scopeSub = (RuScopeSubDTO) iterator.next();
			Set items = scopeSub.getScopeitemset();
			Iterator itera = items.iterator();
			while ( itera.hasNext() ){				
				RuScopeItemDTO item = (RuScopeItemDTO)itera.next();
				
				String itemElementCode = item.getElementcode();
				String firstElementCode = itemElementCode;
				String columnCode = null;
				if ( item.isMultiLevel() ){
					firstElementCode = item.getFirstElementCode();
					columnCode = ruFieldDAO.elementToColumnForTable( firstElementCode, sTableCode );
					columnCode = new StringBuffer().append( columnCode ).append( itemElementCode.substring( itemElementCode.indexOf(",") ) ).toString();
				}
				else			
					columnCode = ruFieldDAO.elementToColumnForTable(firstElementCode, sTableCode);
				item.setElementcode(columnCode.toLowerCase());
			}
		}
	}

	
	
	public void setVchTypeBPO(IVoucherTypeBPO vchTypeBPO) {
		this.vchTypeBPO = vchTypeBPO;
	}
	
	public void setScopeRuleConflictTestBPO(
			IScopeRuleConflictTest scopeRuleConflictTestBPO) {
		this.scopeRuleConflictTestBPO = scopeRuleConflictTestBPO;
	}
	
	/**
	 * Exposes the injected field DAO so callers can reuse the same element-to-column lookup.
	 */
	public IRuFieldDAO getRuFieldDAO() {
		return ruFieldDAO;
	}

}
