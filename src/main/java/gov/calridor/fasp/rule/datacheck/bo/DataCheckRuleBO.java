/*
 * Manages data-check rule categories, which are keyed by table code, and their sub-rules, and runs
 * those sub-rules against records. A sub-rule may link to a scope rule held by the scope-rule
 * config service. Create and update first sync that scope rule through saveRule, then persist the
 * sub-rule with the resulting scope rule id. checkData loads the category for a table code,
 * collects its sub-rules' scope rule ids, hands them with the records to IScopeRule, and gathers
 * every failing record into one AppException. The DAO and both services are injected through
 * setters.
 */
package gov.calridor.fasp.rule.datacheck.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IScopeRule;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.datacheck.dao.IDataCheckRuleDAO;
import gov.calridor.fasp.rule.datacheck.dto.DataCheckRuleDTO;
import gov.calridor.fasp.rule.datacheck.dto.DataCheckRuleSubDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataCheckRuleBO {

		private IDataCheckRuleDAO dataCheckRuleDAO;

		/**
		 * Config service used to create, update and delete the scope rules linked to sub-rules.
		 */
		private IScopeRuleCfgService theScopeRuleService;
		
		/**
		 * Evaluates scope rules against records in checkData.
		 */
		private IScopeRule theScopeRule;
	    public void setDataCheckRuleDAO(IDataCheckRuleDAO dataCheckRuleDAO){
	        this.dataCheckRuleDAO =dataCheckRuleDAO;
	    }
	    
	    /**
	     * 按ID查找数据校验规则类别
	     * @param datacheckruleid
	     * @return
	     * @throws AppException
	     */
	    public DataCheckRuleDTO findCls(int datacheckruleid) throws AppException{
	    	
	        return dataCheckRuleDAO.findCls(datacheckruleid);
	    }
	    /**
	     * 按编码查找类别信息
	     * @param code
	     * @return
	     * @throws AppException
	     */
	    public DataCheckRuleDTO findClsByCode(String code) throws AppException{
	    	return dataCheckRuleDAO.findClsByCode(code);
	    }
	    
	    /**
	     * 删除类别信息
	     * @param dataCheckRuleDTO
	     * @throws AppException
	     */
	    public void deleteCls(DataCheckRuleDTO dataCheckRuleDTO) throws AppException{
	    	
	    	// Reloads the category by id so the check sees its stored sub-rule set rather than the
	    	// one the caller passed. Deletion is refused while any sub-rule remains.
	    	DataCheckRuleDTO tempdataCheckRuleDTO = findCls(dataCheckRuleDTO.getDatacheckruleid());
	    	if(null!=tempdataCheckRuleDTO && tempdataCheckRuleDTO.getDatacheckrulesubset().size()>0) {
	    			throw new AppException("0","此类别下面已经存在数据校验规则不能删除。");
	    	}
	        // When no category with that id is found, the DAO delete is still called.
	        dataCheckRuleDAO.deleteCls(dataCheckRuleDTO);
	    
	    }
	    /**
	     * 创建类别信息
	     * @param dataCheckRuleDTO
	     * @return
	     * @throws AppException
	     */
	    public DataCheckRuleDTO createCls(DataCheckRuleDTO dataCheckRuleDTO) throws AppException{
	    	// Table codes must be unique: another category holding this table code under a
	    	// different id blocks creation, while one with the same id is let through.
	    	DataCheckRuleDTO olddataCheckRuleDTO = dataCheckRuleDAO.findClsByCode(dataCheckRuleDTO.getTablecode());
	        if (olddataCheckRuleDTO != null && olddataCheckRuleDTO.getDatacheckruleid()!=dataCheckRuleDTO.getDatacheckruleid()) {
	            throw new AppException("0", new StringBuffer().append("已存在表名=[").append(dataCheckRuleDTO.getTablecode()).append("]记录！").toString());
	        }
	        return dataCheckRuleDAO.createCls(dataCheckRuleDTO);
	    }
	    
	    /**
	     * 更新类别信息
	     * @param dataCheckRuleDTO
	     * @return
	     * @throws AppException
	     */
	    public DataCheckRuleDTO UpdateCls(DataCheckRuleDTO dataCheckRuleDTO) throws AppException{
	        // Unlike createCls, no table code uniqueness check is made here.
	        return dataCheckRuleDAO.UpdateCls(dataCheckRuleDTO);
	    }
	    /**
	     * 删除一个数据校验规则
	     * @param dataCheckRuleSubDTO
	     * @throws AppException
	     */
	    public void delete(DataCheckRuleSubDTO dataCheckRuleSubDTO) throws AppException{
	        // The sub-rule row is deleted first, and its linked scope rule, if any, is removed
	        // afterwards so it is not left behind.
	        dataCheckRuleDAO.delete(dataCheckRuleSubDTO);
	        if(null!=dataCheckRuleSubDTO.getScoperuleid()){
	        
	        	theScopeRuleService.deleteScopeRule(dataCheckRuleSubDTO.getScoperuleid());
	        }
	    }
	    /**
	     * 创建一个数据校验规则子项目
	     * @param dataCheckRuleSubDTO
	     * @param scopesubruleset
	     * @return
	     * @throws AppException
	     */
	    public DataCheckRuleSubDTO create(DataCheckRuleSubDTO dataCheckRuleSubDTO,Set scopesubruleset)  throws AppException{ 
	    	// saveRule must run before the DAO call because it may set or clear the scope rule id
	    	// that is persisted with the sub-rule.
	    	this.saveRule(dataCheckRuleSubDTO,scopesubruleset);
	        //创建规则后，更新规则号
	        return dataCheckRuleDAO.create(dataCheckRuleSubDTO);
	    }

	    /**
	     * 更新一个数据校验规则
	     * @param dataCheckRuleSubDTO
	     * @param scopesubruleset
	     * @return
	     * @throws AppException
	     */
	    public DataCheckRuleSubDTO update(DataCheckRuleSubDTO dataCheckRuleSubDTO,Set scopesubruleset) throws AppException{
	    	this.saveRule(dataCheckRuleSubDTO,scopesubruleset);
	        return dataCheckRuleDAO.update(dataCheckRuleSubDTO);
	    }
	    /**
	     * 对规则进行保存
	     * @param dataCheckRuleSubDTO
	     * @param scopesubruleset
	     * @throws AppException
	     */
		private void saveRule(DataCheckRuleSubDTO dataCheckRuleSubDTO,Set scopesubruleset) throws AppException
	    {
	    	// A scope rule id of 0 is treated the same as null, meaning no linked scope rule yet.
	    	if(null!=dataCheckRuleSubDTO.getScoperuleid() && dataCheckRuleSubDTO.getScoperuleid().intValue() == 0){
	    		dataCheckRuleSubDTO.setScoperuleid(null);
	        }
			if(null == dataCheckRuleSubDTO.getScoperuleid()){
				
	    	 // With no id and an empty or null set, nothing is created and the id stays null.
	    	 if(null != scopesubruleset && scopesubruleset.size()>0)
	    	 {
	    		
	    		RuScopeMainDTO scopeContextRule = new RuScopeMainDTO();
	    		// Rule type 11 is used for every scope rule created or updated here.
	    		scopeContextRule.setRuletypeid(11);
	    		scopeContextRule.setScopesubruleset(scopesubruleset);
	    		
	    		scopeContextRule.setRemark("数据校验规则");
	    		int defaultruid = theScopeRuleService.createScopeRule(scopeContextRule);
	    		// Only a positive returned id is stored; otherwise the sub-rule is saved with no
	    		// scope rule.
	    		if(defaultruid>0)
	    		{
	    			dataCheckRuleSubDTO.setScoperuleid(new Integer(defaultruid));
	       	   	}
	    	 }
	    	  
	    	
	    	}else{
	    		
		        // With an existing id and a non-empty set, the existing scope rule is updated
		        // under the same id with the new set, and the sub-rule keeps its id.
		        if (null != scopesubruleset && scopesubruleset.size()>0){
		        	
		    		RuScopeMainDTO scopeContextRule = new RuScopeMainDTO();
		    		scopeContextRule.setRuletypeid(11);
		    		scopeContextRule.setScopesubruleset(scopesubruleset);
		    		scopeContextRule.setScoperuleid(dataCheckRuleSubDTO.getScoperuleid());
		    		theScopeRuleService.updateScopeRule(scopeContextRule);
		    		
		        }else{
		        	//如果为空，则需要将原始数据删除，并且需要将其置为Null。
		        	theScopeRuleService.deleteScopeRule(dataCheckRuleSubDTO.getScoperuleid());
		        	dataCheckRuleSubDTO.setScoperuleid(null);
		        }
	    	}
	    }
	    /**
	     * 查找一个数据校验规则
	     * @param datacheckrulesubid
	     * @return
	     * @throws AppException
	     */
	    public DataCheckRuleSubDTO find(int datacheckrulesubid) throws AppException{
	        return dataCheckRuleDAO.find(datacheckrulesubid);
	    }

	    public DataCheckRuleSubDTO findByCode(String code) throws AppException{
	    	return dataCheckRuleDAO.findByCode(code);
	    }
       
	    public void checkData(String tablecode, Object data) throws AppException{
	    	
	    	// Wraps the single record in a one-element list, so any failure message reports it as
	    	// record 1.
	    	List datalist = new ArrayList();
	    	datalist.add(data);
	    	this.checkData(tablecode,datalist);
	    }
	    
    	public void checkData(String tablecode, List datas) throws AppException {
    	DataCheckRuleDTO dataCheckRuleDTO = dataCheckRuleDAO.findClsByCode(tablecode);    		
		// Nothing is checked and no error is raised when the table code has no category, or the
		// category has no sub-rules.
		if(null != dataCheckRuleDTO && null!=dataCheckRuleDTO.getDatacheckrulesubset() && (dataCheckRuleDTO.getDatacheckrulesubset().size() != 0)) {
        	
            List ruleidset = new ArrayList();
            Map ruleMap = new HashMap();

			Iterator it = dataCheckRuleDTO.getDatacheckrulesubset().iterator();
			while (it.hasNext()) {
				DataCheckRuleSubDTO dataCheckRuleSubDTO = (DataCheckRuleSubDTO) it.next();
				// ruleidset gets one entry per sub-rule in iteration order, null ids included.
				// ruleMap maps each scope rule id to a "code-name" label for the error text; a
				// later sub-rule with the same id overwrites the earlier label.
				ruleidset.add(dataCheckRuleSubDTO.getScoperuleid());
				ruleMap.put(dataCheckRuleSubDTO.getScoperuleid(),dataCheckRuleSubDTO.getCode() + "-"+dataCheckRuleSubDTO.getName());
			}
			// 每条记录对应一个结果，非0即为未通过的规则号
	    	int[] matchRule = theScopeRule.matchRuleIds(ruleidset, datas,tablecode, "DATACHECK_" + tablecode.toUpperCase());
            // The last argument given to matchRuleIds is the table code in upper case with a
            // "DATACHECK_" prefix.
            StringBuffer strMessage = new StringBuffer("有以下数据不匹配数据校验规则:\n");
            boolean hasError = false;
            for (int i = 0; i < matchRule.length; i++) {
                  if (matchRule[i] != 0) {
                        hasError = true;
                        // Positions are reported from 1. If matchRule is {0, 7}, only the second
                        // record is listed, as record 【2】, with the label stored under scope rule
                        // id 7. The label reads null if no sub-rule has that id.
                        strMessage.append("第【").append(i + 1).append("】记录，不符合规则:").append(tablecode).append(",").append(ruleMap.get(new Integer(matchRule[i]))).append(";\n");
                  }
            }
            // All failing records are collected before throwing, so one exception lists every
            // failure instead of stopping at the first.
            if (hasError) {
                throw new AppException("0", strMessage.toString());
            }
		}
		
	}    	
	    public List findAllMain() throws AppException {
	    	return dataCheckRuleDAO.findAllMain();
	    }
	    public List findAllSub() throws AppException {
	    	return dataCheckRuleDAO.findAllSub();
	    }
		public IScopeRuleCfgService getTheScopeRuleService() {
			return theScopeRuleService;
		}
		public void setTheScopeRuleService(IScopeRuleCfgService theScopeRuleService) {
			this.theScopeRuleService = theScopeRuleService;
		}
		public IDataCheckRuleDAO getDataCheckRuleDAO() {
			return dataCheckRuleDAO;
		}
		public IScopeRule getTheScopeRule() {
			return theScopeRule;
		}
		public void setTheScopeRule(IScopeRule theScopeRule) {
			this.theScopeRule = theScopeRule;
		}


}
