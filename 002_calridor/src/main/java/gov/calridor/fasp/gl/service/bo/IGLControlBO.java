package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.gl.ctrlrule.bo.RuleEngineBO;
import gov.calridor.fasp.gl.ctrlrule.dao.IFlexCtrlDAO;
import gov.calridor.fasp.gl.ctrlrule.dto.CtrlContext;
import gov.calridor.fasp.gl.ctrltype.bo.ControlTypeBO;
import gov.calridor.fasp.gl.ctrltype.bo.CtrlAccountBO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Collection;
import java.util.List;

public interface IGLControlBO {

	CtrlRecordDTO updateCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException;

	void audit(GLRecordDTO gl) throws AppException;

	void undoAudit(GLRecordDTO gl) throws AppException;

	void decreaseCurBal(GLRecordDTO glRecordDTO,CtrlContext ctrlContext) throws AppException;

	void increaseCurBal(GLRecordDTO glRecordDTO) throws AppException;

	CtrlRecordDTO getCtrlRecord(int acctid, int ctrlTypeID, boolean isLock) throws AppException;

	PaginationDTO getCtrlRecords(int ctrlTypeID, String sFilter, PaginationDTO page, Collection c) throws AppException;

	List findTargetCtrlRecordsByAccount(int ctrltypeid,int account,String plusSql) throws AppException;

	List findSourceCtrlRecordsByAccount(int ctrltypeid,int account,String plusSql) throws AppException;

	List findSourceCtrlRecordsBySourceCtrl(int ctrltypeid,String plusSql) throws AppException;

	
	List findTargetGlRecordsByVchType(int ctrltypeid,int vchtypeid,String plusSql) throws AppException; 
	List findSourceGlRecordsByVchType(int ctrltypeid,int vchtypeid,String plusSql) throws AppException;

	List findSubRecords(int ctrlTypeID, int parent) throws AppException;

	/**
	 * @param fmService the fmService to set
	 */
	public void setFmService(IFinanceManagerService fmService);
	
	void setCtrlAccountBO(CtrlAccountBO ctrlAccountBO);

	CtrlAccountBO getCtrlAccountBO();

	ControlTypeBO getCtrlTypeBO();

	void setCtrlTypeBO(ControlTypeBO ctrlTypeBO);

	/**
	 * @param ruleEngineBO
	 */
	public void setRuleEngineBO(RuleEngineBO ruleEngineBO);

	/**
	 * @param scopeService
	 */
	public void setScopeService(IScopeRuleService scopeService);

	/**
	 * @param comService
	 */
	public void setComService(IComRuleService comService);

	/**
	 * @param flexDAO the flexDAO to set
	 */
	public void setFlexDAO(IFlexCtrlDAO flexDAO);
	
	/**
	 * @param voucherDAO the voucherDAO to set
	 */
	public void setVoucherDAO(IGLVoucherDAO voucherDAO);

	/**
	 * @return theDictionaryService
	 */
	public IDictionaryService getTheDictionaryService();

	/**
	 * @param theDictionaryService the theDictionaryService to set
	 */
	public void setTheDictionaryService(IDictionaryService theDictionaryService);
	/**
	 * @param ctrlRecord  控制记录
	 * @param ctrlType    控制记录所对应的控制类型
	 */
	void  findCtrlRelationRecord(CtrlRecordDTO ctrlRecord,CtrlTypeDTO ctrlType);

}
