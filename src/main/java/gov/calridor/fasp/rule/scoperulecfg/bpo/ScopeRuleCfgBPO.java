/*
 * Scope rule writes and lookups are coordinated here, in front of ScopeRuleCfgBO. Most create and
 * update paths first run UIInputValidate and the internal conflict test on the DTO, then persist
 * through the BO, then refresh the rule base pool chosen by the rule's type id. Several paths also
 * attach a set element string built as "(elementName,businessValue)". A lookup that finds no rule
 * raises AppException "90011" with the rule id under key "m". Some methods skip the pool refresh:
 * createTempScopeRule does none, and deleteDynaSyncScopeRule only clears the DAO cache.
 */
package gov.calridor.fasp.rule.scoperulecfg.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.scoperulecfg.bo.RuleBasePoolManager;
import gov.calridor.fasp.rule.scoperulecfg.bo.ScopeRuleCfgBO;
import gov.calridor.fasp.rule.scoperulecfg.bo.ScopeRuleInsideConflictTestBO;
import gov.calridor.fasp.rule.scoperulecfg.bo.UIInputValidate;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.BeanUtil;
import gov.calridor.fasp.rule.scoperuleparse.bpo.ScopeRuleParseBPO;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ScopeRuleCfgBPO implements IScopeRuleCfgService {

	/*
	 * 范围规则界面校验BO
	 */
	private UIInputValidate uitest;

	/*
	 * 范围规则内部冲突验证BO
	 */
	private ScopeRuleInsideConflictTestBO scopeRuleInsideConflictTestBO;

	/*
	 * 范围规则配置业务处理BO
	 */
	private ScopeRuleCfgBO scopeRuleCfgBO;

	/*
	 * 范围规则解析BPO
	 */
	private ScopeRuleParseBPO scopeRuleParseBPO;

	/*
	 * 规则集合池管理器，负责规则集合池的刷新
	 */
	private RuleBasePoolManager ruleBasePoolManager;

	/**
	 * Every collaborator arrives through these setters. The methods use the fields directly with
	 * no null check, so any one left unset fails with a NullPointerException on its first use.
	 */
	public void setScopeRuleInsideConflictTestBO(
			ScopeRuleInsideConflictTestBO scopeRuleInsideConflictTestBO) {
		this.scopeRuleInsideConflictTestBO = scopeRuleInsideConflictTestBO;
	}

	public void setUitest(UIInputValidate uitest) {
		this.uitest = uitest;
	}

	public void setRuleBasePoolManager(RuleBasePoolManager ruleBasePoolManager) {
		this.ruleBasePoolManager = ruleBasePoolManager;
	}

	public void setScopeRuleParseBPO(ScopeRuleParseBPO scopeRuleParseBPO) {
		this.scopeRuleParseBPO = scopeRuleParseBPO;
	}

	public void setScopeRuleCfgBO(ScopeRuleCfgBO scopeRuleCfgBO) {
		this.scopeRuleCfgBO = scopeRuleCfgBO;
	}
	
	/**
	 * 查询范围规则信息.
	 * <li>调用scopeRuleCfgBO提供的方法findOneScopeRule()查询范围规则,再取其范围子规则集返回.
	 * @see ScopeRuleCfgBO#findOneScopeRule(int)
	 * @see RuScopeMainDTO#getScopesubruleset
	 * @param scopeRuleId 范围规则id.
	 * @return 该范围规则子规则集合,范围规则不存在时返回null
	 * @throws AppException 查询失败
	 */
	public Collection findScopeRule(int scopeRuleId) throws AppException {
		// A missing rule yields null here rather than the 90011 exception that findOneScopeRule
		// throws, and an id of 0 is passed to the BO unchanged.
		RuScopeMainDTO main = scopeRuleCfgBO.findOneScopeRule(scopeRuleId);
		if(main == null){ 
			return null;
		} else {
			return main.getScopesubruleset();
		}
	}

	/**
	 * 新建范围规则.
	 * <li>调用UIInputValidate测试非空验证.
	 * <li>调用方法scopeRuleInsideConflictTestBO.testErrorCondition(scopeMain)测试内部冲突.
	 * <li>由elementName和businessValue组装要素集设置到scopeMain中.
	 * <li>调用方法scopeRuleCfgBO.createScopeRule(scopeMain)创建范围规则信息.
	 * <li>调用方法refreshRuleBase(scopeMain)刷新规则池.
	 * @param elementName 要素名称
	 * @param businessValue 业务范围值
	 * @param scopeMain 范围规则内容部分.
	 * @return 新范围规则的主键值.
	 * @throws AppException 可能原因:输入验证失败、规则内部冲突验证失败、持久化失败.
	 * @see ScopeRuleInsideConflictTestBO#testErrorCondition(RuScopeMainDTO)
	 * @see ScopeRuleCfgBO#createScopeRule(RuScopeMainDTO)
	 *
	 */
	public int createScopeRule(String elementName,int businessValue, RuScopeMainDTO scopeMain) throws AppException {
		// Validation and the conflict test both run before the set element is assigned, so neither
		// sees the string built below.
		this.uitest.doValidate(scopeMain);
		this.scopeRuleInsideConflictTestBO.testErrorCondition(scopeMain);
		// Builds the set element; for example, elementName "AGENCY" with businessValue 12 gives
		// "(AGENCY,12)". A null elementName is appended by StringBuffer as the text "null".
		StringBuffer setElement = new StringBuffer();
		setElement.append("(");
		setElement.append(elementName);
		setElement.append(",");
		setElement.append(businessValue);
		setElement.append(")");
		scopeMain.setSetelement(setElement.toString());
		// The DTO the BO returns replaces the argument, and its scoperuleid drives both the pool
		// refresh and the return value.
		scopeMain = this.scopeRuleCfgBO.createScopeRule(scopeMain);

		// The refresh runs only after the create returns, so the pool is rebuilt with the stored
		// rule in place.
		this.refreshRuleBase(scopeMain);

		return scopeMain.getScoperuleid();
	}


	/**
	 * 新建范围规则.
	 * <li>此方法根据传入的RuScopeMainDTO实体对象创建范围规则.
	 * <li>如果RuScopeMainDTO的TABLECODE为空,设置默认值"T_GLRECORD"
	 * <li>调用UIInputValidate测试非空验证.
	 * <li>调用scopeRuleInsideConflictTestBO.testErrorCondition方法测试内部冲突.
	 * <li>调用scopeRuleCfgBO.createScopeRule方法创建范围规则.
	 * <li>调用refreshRuleBase(scopeMain)刷新规则池.
	 * @param scopeMain 范围规则内容部分.
	 * @return 该范围规则信息主键ScopeRuleId
	 * @throws AppException
	 * @see UIInputValidate#doValidate(RuScopeMainDTO)
	 * @see ScopeRuleInsideConflictTestBO#testErrorCondition(RuScopeMainDTO)
	 * @see ScopeRuleCfgBO#createScopeRule(RuScopeMainDTO)
	 * @see RuleBasePoolManager#refreshRuleBasePool(int, int)
	 */
	public int createScopeRule(RuScopeMainDTO scopeMain) throws AppException {
		// Only null gets the default table code; an empty string is kept. The default is applied
		// before validation, so validation sees it.
		if(scopeMain.getTablecode()==null){
			scopeMain.setTablecode("T_GLRECORD");
		}
		this.uitest.doValidate(scopeMain);
	    this.scopeRuleInsideConflictTestBO.testErrorCondition(scopeMain);
		// Unlike the overload above, this one leaves the DTO's existing set element as it is.
		scopeMain = this.scopeRuleCfgBO.createScopeRule(scopeMain);
		this.refreshRuleBase(scopeMain);
		return scopeMain.getScoperuleid();
	}

	/**
	 * 删除范围规则信息.
	 * <li>该方法根据参数传入的范围规则的主键scopeRuleId,删除范围规则信息.
	 * <li>调用scopeRuleCfgBO.findOneScopeRule(scopeRuleId)方法,查出范围规则的信息.判断如果该范围规则信息不存在直接返回.
	 * <li>调用scopeRuleCfgBO.deleteScopeRule(scopeRuleId)删除范围规则信息.
	 * <li>调用refreshRuleBase(scopeMain)方法刷新规则池.
	 * @param scopeRuleId 传入的范围规则信息主键
	 * @throws AppException 操作失败
	 * @see ScopeRuleCfgBO#findOneScopeRule(int)
	 * @see ScopeRuleCfgBO#deleteScopeRule(int)
	 * @see #refreshRuleBase(RuScopeMainDTO)
	 */
	public void deleteScopeRule(int scopeRuleId) throws AppException {

		// The rule is read before deletion for two reasons: an unknown id returns quietly, and the
		// loaded DTO still carries the rule type id that the refresh needs once the row is gone.
		RuScopeMainDTO mainRule = this.scopeRuleCfgBO.findOneScopeRule(scopeRuleId);
		if(mainRule==null){
			return;
		} 
		this.scopeRuleCfgBO.deleteScopeRule(scopeRuleId);
		this.refreshRuleBase(mainRule);
	}

	/**
	 * 更新范围规则信息.
	 * <li>调用UIInputValidate测试非空验证.
	 * <li>调用scopeRuleInsideConflictTestBO.testErrorCondition内部冲突测试.
	 * <li>范围规则不存在时抛出异常.
	 * <li>调用scopeRuleCfgBO.updateScopeRule()更新范围规则.
	 * <li>调用refreshRuleBase()刷新规则池.
	 * @param elementName  要素名称
	 * @param businessValue 业务范围值
	 * @param scopeMain 主单元实体信息
	 * @throws AppException 可能原因:输入验证失败.内部冲突测试失败.范围规则不存在.更新范围规则数据失败.
	 * @see ScopeRuleInsideConflictTestBO#testErrorCondition
	 * @see ScopeRuleCfgBO#updateScopeRule
	 * @see #refreshRuleBase
	 */
	public void updateScopeRule(String elementName,int businessValue, RuScopeMainDTO scopeMain)throws AppException {
		//界面信息校验
		this.uitest.doValidate(scopeMain);
		//内部冲突测试
		this.scopeRuleInsideConflictTestBO.testErrorCondition(scopeMain);
		//更新范围规则
		if( scopeMain.getScoperuleid() == 0)
			return ;
		// Validation and the conflict test have already run. An id of 0 returns above with nothing
		// written, and any other unknown id raises 90011.
		RuScopeMainDTO maintest = this.scopeRuleCfgBO.findOneScopeRule(scopeMain.getScoperuleid());
		if(maintest==null){
			HashMap map = new HashMap();
			map.put("m", String.valueOf(scopeMain.getScoperuleid()));
			throw new AppException("90011", map, "");
		}
		StringBuffer setElement = new StringBuffer();
		setElement.append("(");
		setElement.append(elementName);
		setElement.append(",");
		setElement.append(businessValue);
		setElement.append(")");
		scopeMain.setSetelement(setElement.toString());
	    // The BO update receives only the id, sort id, sub rule set and name. The DTO it returns
	    // then selects the pool to refresh.
	    scopeMain = this.scopeRuleCfgBO.updateScopeRule(scopeMain.getScoperuleid(), 
				scopeMain.getRusortid(), scopeMain.getScopesubruleset(), scopeMain.getScoperulename());
	    this.refreshRuleBase(scopeMain);
	}

	/**
	 * 修改范围规则.
	 * <li>方法根据传入的范围规则的主键id,信息修改范围规则信息.
	 * <li>调用UIInputValidate测试非空验证.
	 * <li>调用scopeRuleInsideConflictTestBO.testErrorCondition方法测试内部冲突.
	 * <li>调用scopeRuleCfgBO.findOneScopeRule(scopeMain.getScoperuleid())判断是否已存在同id范围规则,不存在则抛出异常.
	 * <li>调用scopeRuleCfgBO.updateScopeRule方法更改范围规则.
	 * <li>调用refreshRuleBase(scopeMain)刷新规则池.
	 * @param scopeMain
	 * @throws AppException
	 * @see UIInputValidate#doValidate(RuScopeMainDTO)
	 * @see ScopeRuleInsideConflictTestBO#testErrorCondition(RuScopeMainDTO)
	 * @see ScopeRuleCfgBO#updateScopeRule
	 * @see RuleBasePoolManager#refreshRuleBasePool(int, int)
	 */
	public void updateScopeRule(RuScopeMainDTO scopeMain)throws AppException {
		//界面信息校验
		this.uitest.doValidate(scopeMain);
		//内部冲突测试
		this.scopeRuleInsideConflictTestBO.testErrorCondition(scopeMain);
		//更新范围规则
		if( scopeMain.getScoperuleid() == 0)
			return ;
		// Same existence check as the overload above: an id of 0 returns silently, and an unknown
		// nonzero id throws 90011.
		RuScopeMainDTO maintest = this.scopeRuleCfgBO.findOneScopeRule(scopeMain.getScoperuleid());
		if(maintest==null){
			HashMap map = new HashMap();
			map.put("m", String.valueOf(scopeMain.getScoperuleid()));
			throw new AppException("90011", map, "");
		}
	    scopeMain = this.scopeRuleCfgBO.updateScopeRule(scopeMain.getScoperuleid(), 
				scopeMain.getRusortid(), scopeMain.getScopesubruleset(), scopeMain.getScoperulename());
	    this.refreshRuleBase(scopeMain);
	}

	/**
	 * 查询指定范围规则的主单元数据.
	 * <li>sid为0时返回null,否则调用scopeRuleCfgBO.findOneScopeRule(sid)查询,不存在则抛出异常.
	 * @param sid 范围规则主单元主键
	 * @return 范围规则信息对象:RuScopeMainDTO
	 * @see ScopeRuleCfgBO#findOneScopeRule(int)
	 * @throws AppException
	 */
	public RuScopeMainDTO findOneScopeRule(int sid) throws AppException {
		// Only sid 0 produces null; every other id either returns the stored rule or throws 90011.
		if( sid == 0)
			return null;
		RuScopeMainDTO main = this.scopeRuleCfgBO.findOneScopeRule(sid);
		if(main == null){
			HashMap map = new HashMap();
			map.put("m", String.valueOf(sid));
			throw new AppException("90011", map, "");
		}
		return main;
	}

	/**
	 * 对范围规则进行copy,只复制一份子规则集信息主键值除外.
	 * <li>调用findOneScopeRule()方法查询范围规则信息.
	 * <li>调用BeanUtil.copy()工具方法复制范围规则信息.
	 * <li>调用Iterator遍历copy出来的范围子规则集信息,设置主键为0.
	 * <li>返回copy出来的范围子规则集。
	 * @param mainRuleId 范围规则信息主键
	 * @return 范围规则子规则集
	 * @throws AppException
	 */
	public Collection copyScopeRule(int mainRuleId) throws AppException {
		// findOneScopeRule already throws for an unknown nonzero id. Null comes back only for id
		// 0, which the check below turns into 90011.
		RuScopeMainDTO mainRuleDTO = findOneScopeRule(mainRuleId);
		if(mainRuleDTO==null){
			HashMap map = new HashMap();
			map.put("m", String.valueOf(mainRuleId));
			throw new AppException("90011", map, "");
		}
		RuScopeMainDTO mainRule = null;
		try {
			// If the copy throws IOException or ClassNotFoundException, the stack trace is printed
			// and mainRule stays null.
			mainRule = (RuScopeMainDTO)BeanUtil.copy(mainRuleDTO);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// Each sub rule, item and base value is rebuilt as a fresh DTO with its primary key set to
		// 0. Only the fields set below are carried over. The results go into HashSets, so
		// iteration order is not kept; sequenceno travels as a field.
		Collection subruleset = mainRule.getScopesubruleset();
		Set tempsubruleset = new HashSet();
		Iterator iter = subruleset.iterator();
		while(iter.hasNext()){
			RuScopeSubDTO sub = (RuScopeSubDTO)iter.next();
			RuScopeSubDTO tempSub = new RuScopeSubDTO();
			tempSub.setRemark(sub.getRemark());
			tempSub.setScopesubid(0);
			tempSub.setScopesubname(sub.getScopesubname());
			tempSub.setSequenceno(sub.getSequenceno());
			Collection itemset = sub.getScopeitemset();
			Set tempitemset = new HashSet();
			Iterator iterator = itemset.iterator();
			while(iterator.hasNext()){
				RuScopeItemDTO item = (RuScopeItemDTO)iterator.next();
				RuScopeItemDTO tempitem = new RuScopeItemDTO();
				tempitem.setBasevalue(item.getBasevalue());
				tempitem.setCondition(item.getCondition());
				tempitem.setElementcode(item.getElementcode());
				tempitem.setIsinclude(item.getIsinclude());
				tempitem.setMatchtypeid(item.getMatchtypeid());
				tempitem.setScopeitemid(0);
				tempitem.setSequenceno(item.getSequenceno());
				Collection valueset = item.getBasevalueset();
				Set tempvalueset = new HashSet();
				// A null base value set leaves tempitem's set unassigned rather than empty.
				if(valueset!=null){
					Iterator iterator1 = valueset.iterator();
					while(iterator1.hasNext()){
						RuBaseValueDTO value = (RuBaseValueDTO)iterator1.next();
						RuBaseValueDTO tempvalue = new RuBaseValueDTO();
						tempvalue.setBasevalue(value.getBasevalue());
						tempvalue.setBasevalueid(0);
						tempvalueset.add(tempvalue);
					}
		   		    tempitem.setBasevalueset(tempvalueset);
				}
				tempitemset.add(tempitem);
			}
			tempSub.setScopeitemset(tempitemset);
			tempsubruleset.add(tempSub);
		}
		// Only the rebuilt sub rule set is returned. The copied main rule serves just as the
		// source of that set.
		return tempsubruleset;
	}

	/**
	 * 创建上下文范围规则
	 * @param elementName 要素集
	 * @param businessValue 范围值
	 * @param scopeMain 范围规则中的主单元
	 * @param valuetype 值类型
	 * @param ctrllevel 控制级别
	 * @return int 新范围规则的主键值
	 * @throws AppException
	 */
	public int createContextScopeRule(String elementName, int businessValue,
			RuScopeMainDTO scopeMain, int valuetype, int ctrllevel) throws AppException {
		this.uitest.doValidate(scopeMain);
		this.scopeRuleInsideConflictTestBO.testErrorCondition(scopeMain);
		// The single-value path works like createScopeRule(elementName, businessValue, scopeMain).
		// The other path sets rule type 3 and calls createScopeRule(scopeMain), which applies the
		// table code default and repeats validation and the conflict test. No set element is built
		// on that path.
		if(valuetype==SetValDTO.VALUE_SINGLE){
			StringBuffer setElement = new StringBuffer();
			setElement.append("(");
			setElement.append(elementName);
			setElement.append(",");
			setElement.append(businessValue);
			setElement.append(")");
			scopeMain.setSetelement(setElement.toString());
			
			// This path applies no table code default before the create.
			scopeMain = this.scopeRuleCfgBO.createScopeRule(scopeMain);
			this.refreshRuleBase(scopeMain);

			return scopeMain.getScoperuleid();
		} else{
			//设置上下文类型规则
			scopeMain.setRuletypeid(3);
			
			return createScopeRule(scopeMain);
		}
	}

	/**
	 * 更新上下文范围规则
	 * @param elementName 要素集
	 * @param businessValue 范围值
	 * @param scopeMain 主单元
	 * @param valuetype 类型
	 * @param ctrllevel 控制级别
	 * @throws AppException 范围规则不存在或更新失败时抛出
	 */
	public void updateContextScopeRule(String elementName, int businessValue,
			RuScopeMainDTO scopeMain, int valuetype, int ctrllevel) throws AppException {
		this.uitest.doValidate(scopeMain);
		this.scopeRuleInsideConflictTestBO.testErrorCondition(scopeMain);
		if( scopeMain.getScoperuleid() == 0)
			return ;
		// As in updateScopeRule, an id of 0 returns silently after the checks, and an unknown id
		// throws 90011.
		RuScopeMainDTO maintest = this.scopeRuleCfgBO.findOneScopeRule(scopeMain.getScoperuleid());
		if(maintest==null){
			HashMap map = new HashMap();
			map.put("m", String.valueOf(scopeMain.getScoperuleid()));
			throw new AppException("90011", map, "");
		}
		// The single-value path copies the whole DTO onto the rule read above (the instance the
		// session may already hold) and writes that through updateRuScopeMain. The other path
		// sets type 3 and calls updateScopeRule, which repeats validation, the conflict test and
		// the existence check.
		if(valuetype==SetValDTO.VALUE_SINGLE){
			StringBuffer setElement = new StringBuffer();
			setElement.append("(");
			setElement.append(elementName);
			setElement.append(",");
			setElement.append(businessValue);
			setElement.append(")");
			scopeMain.setSetelement(setElement.toString());
			BeanUtil.copyObject(scopeMain, maintest);
		    scopeMain = this.scopeRuleCfgBO.updateRuScopeMain(maintest);
		    // The refresh uses the DTO returned by updateRuScopeMain.
		    this.refreshRuleBase(scopeMain);
		} else {
			//设置上下文类型规则
			scopeMain.setRuletypeid(3);
			
			updateScopeRule(scopeMain);
		}
	}

	/**
	 * 更新数据同步规则
	 * @param sid 范围规则主键
	 * @param elementName 要素集
	 * @param bussienssScopeList 要素值id列表
	 * @throws AppException 范围规则不存在时抛出
	 */
	public void updateDynaSyncScopeRule(int sid, String elementName, List bussienssScopeList) 
		throws AppException {
		// Unlike the other updates, this method has no shortcut for id 0; any id without a stored
		// rule throws 90011.
		RuScopeMainDTO maintest = this.scopeRuleCfgBO.findOneScopeRule(sid);
		if(maintest==null){
			HashMap map = new HashMap();
			map.put("m", String.valueOf(sid));
			throw new AppException("90011", map, "");
		}

	    // The order is update, clear the DAO cache, then refresh. The refresh uses maintest as
	    // read before the update, so its rule type id chooses the pool.
	    this.scopeRuleCfgBO.updateDynaSyncScopeRule(sid, elementName, bussienssScopeList);
	    this.scopeRuleCfgBO.getScopeRuleCfgDAO().clearCache();
	    this.refreshRuleBase(maintest); // 清除缓存后刷新规则池
	}

	
	/**
	 * 更换优先级
	 */
	public void updateScopeRuleSalience(List ruleList) throws AppException{
		// After reordering, the cache is cleared and a single pool refresh follows. It passes type
		// 6 and rule id 0, not a refresh per rule.
		this.scopeRuleCfgBO.updateScopeRuleSalience(ruleList);
		this.scopeRuleCfgBO.getScopeRuleCfgDAO().clearCache();//清除缓内存中存的规则信息，下次用才会从新读
		
		//刷新优先规则级别规则池
		ruleBasePoolManager.refreshRuleBasePool(6,0);
	}
	
	/** 删除数据同步规则
	 * @throws AppException 
	 */
	public void deleteDynaSyncScopeRule(String elementName, List bussienssScopeList) 
		throws AppException {
		
	    // No existence check and no pool refresh here; the only follow-up is clearing the DAO
	    // cache.
	    this.scopeRuleCfgBO.deleteDynaSyncScopeRule(elementName, bussienssScopeList);
	    this.scopeRuleCfgBO.getScopeRuleCfgDAO().clearCache();

	}

	/** 刷新所有要素集到业务范围转义关系
	 * @param sub
	 */
	public void translateScopeRuleItem(RuScopeSubDTO sub) throws AppException {
		// Straight delegation to the BO; nothing is validated, cached or refreshed here.
		this.scopeRuleCfgBO.translateScopeRuleItem(sub);
	}
	
	/**
	 * 新建范围规则.不刷新规则池.
	 * <li>此方法根据传入的RuScopeMainDTO仅创建范围规则信息.
	 * <li>调用UIInputValidate测试非空验证.
	 * <li>调用scopeRuleInsideConflictTestBO.testErrorCondition方法测试内部冲突.
	 * <li>调用scopeRuleCfgBO.createScopeRule方法创建范围规则.
	 * <li>不刷新规则池
	 * @param scopeMain 范围规则内容部分.
	 * @return 该范围规则信息主键ScopeRuleId
	 * @throws AppException
	 */
	public int createTempScopeRule(RuScopeMainDTO scopeMain) throws AppException {
		// Same steps as createScopeRule(scopeMain), but with no table code default and no pool
		// refresh. The rule pool stays as it was until some later refresh.
		this.uitest.doValidate(scopeMain);
	    this.scopeRuleInsideConflictTestBO.testErrorCondition(scopeMain);
		scopeMain = this.scopeRuleCfgBO.createScopeRule(scopeMain);
		return scopeMain.getScoperuleid();
	}
	/** 清空指定key的缓存
	 * @param beanName
	 * @throws AppException 
	 */
	public void flushCacheByKey(String beanName) throws AppException{
		// The key is passed straight to the pool manager.
		ruleBasePoolManager.flushCacheByKey(beanName);
	}
	
	/**
	 * 刷新指定规则池.
	 * <li>调用规则池管理器的方法refreshRuleBasePool()刷新指定规则池,供本类各方法调用
	 * @param scopeMain 需要刷新的范围规则
	 * @throws AppException 操作失败
	 * @see RuleBasePoolManager#refreshRuleBasePool
	 */
	private void refreshRuleBase(RuScopeMainDTO scopeMain) throws AppException{
		//刷新规则池
		int ruletypeid = scopeMain.getRuletypeid();
		// The pool is chosen by the DTO's rule type id, and the rule id names the rule. Callers
		// pass either the BO's returned DTO or one read before a delete.
		ruleBasePoolManager.refreshRuleBasePool(ruletypeid, scopeMain.getScoperuleid());
	}

	/** 范围规则使用到的数据权限要素集
	 * @return
	 */
	public List findDataRightElementCodes() {
		// Straight delegation to the BO.
		return this.scopeRuleCfgBO.findDataRightElementCodes();
	}
}
