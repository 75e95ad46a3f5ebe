/*
 * Service facade for rule-field operations: every IRuFieldService method is passed to the injected
 * RuFieldBO unchanged. Only the two findRuMatchType overloads write a log entry before delegating.
 * setRuFieldBO must be called before any service method. The dicService field here is only read
 * and written through its own accessors; the BO holds a separate reference.
 */
package gov.calridor.fasp.rule.fieldsourcecfg.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.rule.IRuFieldService;
import gov.calridor.fasp.rule.fieldsourcecfg.bo.RuFieldBO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class RuFieldBPO implements IRuFieldService {
	private RuFieldBO ruFieldBO=null;
	private IDictionary dicService;

	public void setRuFieldBO(RuFieldBO ruFieldBO) {
		this.ruFieldBO = ruFieldBO;
	}
	
	public List findRuMatchType() throws AppException{
		 // Logs the action under the rule-settings category, then returns the BO's result
		 // unchanged.
		 LogHelper.log("规则设置", "查询匹配规则");
		return ruFieldBO.findRuMatchType();
	}
	 
	/**
	 * Unlike the no-argument overload, this one declares no AppException and passes the scope id
	 * through as is.
	 */
	public List findRuMatchType(int scopeid){
		 LogHelper.log("规则设置", "查询匹配规则");
		return ruFieldBO.findRuMatchType(scopeid);
	} 
	
	/**
     * 建立规则元素集
     * @param ruelements 元素表
     * @return 元素表
     * @throws AppException
     */
    public List createDataRegistry(List ruelements)throws AppException{
    	// The result is the list the DAO received, returned after it has been saved.
    	return ruFieldBO.createDataRegistry(ruelements);    	
    }
    
    /**
     * 删除规则元素集
     * @param ruelements 元素表
     * @throws AppException
     */
    public void deleteDataRegistry(List ruelements)throws AppException{
    	   // The DAO throws AppException as soon as it finds an element still referenced by rules,
    	   // and then deletes nothing.
    	   ruFieldBO.deleteDataRegistry(ruelements);    	
    	
    }
    
    /**
     * 规则元素集查询
     * @return 元素表
     * @throws AppException
     */
    public List findDataRegistrys()throws AppException{
    	return ruFieldBO.findDataRegistrys();   
    }
    
    /**
     * 规则元素集显示可查询的
     * @return 元素表
     * @throws AppException
     */
    public List findCADataRegistrys()throws AppException{
    	return ruFieldBO.findCADataRegistrys();
    }

    /**
     * 通过表查询元素注册表中的字段
     * @param tablecode 表编码
     * @return 字段列表
     * @throws AppException
     */
    public List findDataRegistryFields(String tablecode) throws AppException{
    	return ruFieldBO.findDataRegistryFields(tablecode);
    }
    
	/* (non-Javadoc)
	 * @see gov.calridor.fasp.rule.IRuFieldService#findAllApplyElements()
	 */
	public List findAllApplyElements() throws AppException {
		return ruFieldBO.findAllApplyElements();
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.rule.IRuFieldService#findElementsByTableCode(java.lang.String)
	 */
	public List findElementsByTableCode(String tableCode) throws AppException {
		return ruFieldBO.findElementsByTableCode(tableCode);
	}

	public IDictionary getDicService() {
		return dicService;
	}

	public void setDicService(IDictionary dicService) {
		this.dicService = dicService;
	}

}
