/*
 * Declares the contract for control-record business logic: reading control records singly, with an
 * optional lock flag, or in pages; finding source and target control and GL records; auditing GL
 * records and undoing audits; adjusting current balances; and creating and finding control
 * relations. Every implementation must also offer setters for its dictionary, finance-manager,
 * rule, flexible-control and voucher DAO collaborators, plus getters for the control account and
 * control type BOs, so it is wired through setters. Several queries take extra SQL text or
 * collections of match and SQL objects along with ids.
 */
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
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.GlComRuleDTO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import java.util.Map;

public interface IGLControlBO {

	/**
	 * Returns nothing, so a caller that needs the stored state must read it back, for example with
	 * getCtrlRecord; updateCtrlRecordElement further down does return a record.
	 */
	void updateCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException;

	/**
	 * audit and undoAudit work as a pair on the same GLRecordDTO type.
	 */
	void audit(GLRecordDTO gl) throws AppException;

	void undoAudit(GLRecordDTO gl) throws AppException;

	/**
	 * The increase works on one GL record, while decreaseCurBal further down takes a List of GL
	 * vouchers.
	 */
	void increaseCurBal(GLRecordDTO glRecordDTO) throws AppException;

	/**
	 * The isLock flag lets a caller ask for the record to be read with a lock.
	 */
	CtrlRecordDTO getCtrlRecord(int acctid, int ctrlTypeID, boolean isLock) throws AppException;

	/**
	 * This paging form has no ordering; a later overload adds an orderSQL string.
	 */
	PaginationDTO getCtrlRecords(int ctrlTypeID, String sFilter, PaginationDTO page, Collection c) throws AppException;

	List findTargetCtrlRecordsByAccount(int ctrltypeid,int account,String plusSql) throws AppException;

	List findSourceCtrlRecordsByAccount(int ctrltypeid,int account,String plusSql) throws AppException;

	List findSourceCtrlRecordsBySourceCtrl(int ctrltypeid,String plusSql) throws AppException;

	
	/**
	 * The source and target variants share one parameter shape: control type id, voucher type id
	 * and extra SQL.
	 */
	List findTargetGlRecordsByVchType(int ctrltypeid,int vchtypeid,String plusSql) throws AppException; 
	List findSourceGlRecordsByVchType(int ctrltypeid,int vchtypeid,String plusSql) throws AppException;

	List findSubRecords(int ctrlTypeID, int parent) throws AppException;

	/**
	 * @param fmService the fmService to set
	 */
	public void setFmService(IFinanceManagerService fmService);
	
	void setCtrlAccountBO(CtrlAccountBO ctrlAccountBO);

	/**
	 * These getters let callers reach the account and type BOs through this object.
	 */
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

	public List createCtrlRelation(GLRecordDTO glRecord, CtrlTypeDTO ctrlType, GLVoucherDTO glVoucher, CtrlRecordDTO ctrlRecord) throws AppException;

	public void decreaseCurBal(List glVouchers) throws AppException;

	public GlComRuleDTO findComRule(BaseDTO glRecord) throws AppException;

	/**
	 * Takes a match collection, an SQL collection and orderSQL; findCtrlRecordIDs below takes the
	 * same kind of filters without a page or ordering and returns a List.
	 */
	public PaginationDTO findCtrlRecords(int ctrlTypeID, String plusSQL, PaginationDTO page, Collection matchColl, Collection sqlColl, String orderSQL) throws AppException;

	public List findCtrlRecordIDs(int ctrlTypeID, String plusSQL, Collection matchColl) throws AppException;

	public PaginationDTO findCtrlRecordsByBctype(BctypeDTO bcTypeDTO, String plusSQL, PaginationDTO page, Collection matchColl, Collection sqlColl) throws AppException;

	/**
	 * The one-argument form returns a List, while the form with ctrlTypeId returns a Map.
	 */
	public List findSourceAndTargetCtrlRecord(int ctrlId) throws AppException;

	public Map findSourceAndTargetCtrlRecord(int ctrlId,int ctrlTypeId) throws AppException;

	public PaginationDTO getCtrlRecords(int ctrlTypeID, String sFilter, PaginationDTO page, Collection sqlColl, String orderSQL) throws AppException;

	/**
	 * This form takes a PaginationDTO and returns nothing; the next form returns a List for one
	 * ctrlId and takes no extra SQL or page.
	 */
	public void findStatDataOfCurMonth(String tableName, String hisVchTable, String hisRecTable, int currentMonth, int toMonth, String plusSQL, PaginationDTO page) throws AppException;

	public List findStatDataOfCurMonth(int ctrlId, String tableName, String hisVchTable, String hisRecTable, int currentMonth, int toMonth) throws AppException;

	public CtrlRecordDTO updateCtrlRecordElement(CtrlRecordDTO ctrlRecord) throws AppException;

	public CtrlRecordDTO findMatchCtrlRecord(int acctid, BaseDTO baseObj) throws AppException;

	public List findSubCtrlRecordBySuperId(int iSuperId) throws AppException;

	/**
	 * Unlike most queries here, this method and findCtrlRecordMap declare no AppException.
	 */
	public List findCtrlRelationBySuperId(int superid, CtrlTypeDTO ctrlType);

	/**
	 * Takes a collection of control ids and one control type id, and returns a Map.
	 */
	public Map findCtrlRecordMap(Collection ctrlIds , int ctrlTypeId);
}
