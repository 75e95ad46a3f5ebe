/*
 * Exposes the field-source rule operations as the IRuFieldService implementation by delegating
 * each call to the injected RuFieldBO, which must be set through setRuFieldBO before any call.
 * Only the two match-type queries write a log entry, under the rule-settings category, before
 * delegating. The others return the business object's result unchanged.
 */
package gov.calridor.fasp.rule.fieldsourcecfg.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.IRuFieldService;
import gov.calridor.fasp.rule.fieldsourcecfg.bo.RuFieldBO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class RuFieldBPO implements IRuFieldService {

	private RuFieldBO ruFieldBO = null;

	public void setRuFieldBO(RuFieldBO ruFieldBO) {
		this.ruFieldBO = ruFieldBO;
	}

	public List findRuMatchType() throws AppException{
		LogHelper.log("规则设置","查询匹配规则");
		return ruFieldBO.findRuMatchType();
	}
	
	/**
	 * Logs the same message as the no-argument form, so log entries do not distinguish the scoped
	 * query.
	 */
	public List findRuMatchType( int scopeid) {
		LogHelper.log("规则设置","查询匹配规则");
		return ruFieldBO.findRuMatchType( scopeid);
	}

	public List createDataRegistry(List ruelements) throws AppException {
		return this.ruFieldBO.createDataRegistry(ruelements);
	}

	public void deleteDataRegistry(List ruelements) throws AppException {
		this.ruFieldBO.deleteDataRegistry(ruelements);
	}
	
	public List findDataRegistrys() throws AppException{
		return this.ruFieldBO.findDataRegistrys();
	}
	public List findCADataRegistrys() throws AppException{
		return this.ruFieldBO.findCADataRegistrys();
	}
	
	public List findDataRegistryFields(String tablecode) throws AppException{
		return this.ruFieldBO.findDataRegistryFields(tablecode);
	}
	
	public List findAllApplyElements() throws AppException{
		return this.ruFieldBO.findAllApplyElements();
	}

 }
