/*
 * Contract for flexible-control persistence: master rows, detail rows, cached rule lookups by
 * account or id, and balance updates made from a control record. Callers reach a master row either
 * by its group id or through a detail's ctrlid.
 */
package gov.calridor.fasp.gl.ctrlrule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDetailDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexRuleDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.List;

public interface IFlexCtrlDAO {
	
	//********************************
	// 对T_GLFlexCtrl表的操作
	//********************************
	public void createFlexCtrl(FlexCtrlDTO flexCtrl);
	
	public void updateFlexCtrl(FlexCtrlDTO flexCtrl);

	public void deleteFlexCtrl(FlexCtrlDTO flexCtrl);

	public FlexCtrlDTO findFlexCtrlByPK(int groupID);
	
	/**
	 * When bLock is true, the matched rows are selected for update.
	 */
	public List findFlexCtrl(String sFilter, boolean bLock);
	
	//********************************
	// 对T_GLFlexCtrlDetail表的操作
	//********************************
	public void createFlexCtrlDetail(FlexCtrlDetailDTO dto);

	public void deleteFlexCtrlDetail(FlexCtrlDetailDTO dto);
	
	/**
	 * Returns null when no detail has that ctrlid.
	 */
	public FlexCtrlDetailDTO findFlexCtrlDetailByPK(int ctrlID);
	
	/**
	 * Raises AppException when ctrlid has no detail.
	 */
	public FlexCtrlDTO findFlexCtrlByCtrlID(int ctrlid) throws AppException;
	
	public List findFlexCtrlDetailByGroupId(int groupid);
	
	//********************************
	// 对FlexRuleDTO表的操作
	//********************************
	public List findFlexRuleByAcctID(Class cls,int acctID);

	public AbstractRuleDTO createFlexRule(AbstractRuleDTO flexRule);

	/**
	 * FlexCtrlDAO returns null here.
	 */
	public AbstractRuleDTO deleteFlexRule(AbstractRuleDTO flexRule);

	public AbstractRuleDTO updateFlexRule(AbstractRuleDTO flexRule);

	public List findAllFlexRule(Class cls);
	
	public AbstractRuleDTO findFlexRuleByID(Class cls,int flexruleid);

	//********************************
	// 对T_GLFlexCtrl/T_GLFlexCtrlDetail的操作
	//********************************	
	public void createOrUpdateFlexCtrl(CtrlRecordDTO ctrlRecord, FlexRuleDTO flexRule, 
			FlexCtrlDTO flexCtrl, String sFilter) throws AppException;
	
	/**
	 * Subtracts the record's balances from its master row, deletes the detail, and may delete the
	 * master once endbal is zero and no detail remains.
	 */
	public void decreaseFlexBal(CtrlRecordDTO ctrlRecord) throws AppException;
	
	/**
	 * Adds actualAmt to both curbal and endbal of the record's master row.
	 */
	public void changeBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt) throws AppException;

	
	/**
	 * Adds actualAmt to endbal only.
	 */
	public void changeEndBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt) throws AppException;
	
	/**
	 * 分页查询灵活控制表
	 **/
	void findFlexCtrl(String sFilter, PaginationDTO page);

	public void changeCurBal(List ctrlRecords, List arrAmt) throws AppException;

	public void findFlexCtrl(String sFilter, PaginationDTO page, String orderSQL);
}
