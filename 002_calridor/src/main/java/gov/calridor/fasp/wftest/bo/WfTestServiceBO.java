/*
 * Implements the workflow test service on top of the injected workflow service, workflow and
 * action description lookups, voucher-type service and business DAO, all set through setters
 * before use. Action and step lookups are sorted by a named code field with MyComparetor. Their
 * results are then filtered in memory into jump targets, start actions, cancel actions, or current
 * and historic steps. doAction stamps each voucher with its voucher type and looks up the action's
 * description. Depending on the action's type, it builds either a full field map or a map of
 * fields that differ from the stored row. Business rows are read and written through the DAO using
 * where-clause strings built here.
 */
package gov.calridor.fasp.wftest.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.wf.IWfService;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.action.IActionDescBPO;
import gov.calridor.fasp.wf.desc.IWfDescBPO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.work.StepInfoDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.fasp.wftest.IWfTestService;
import gov.calridor.fasp.wftest.dao.IBusinessDAO;
import gov.calridor.fasp.wftest.dto.JumperDTO;
import gov.calridor.fasp.wftest.dto.ModifyInfoDTO;
import gov.calridor.fasp.wftest.dto.TestWFDataDTO;
import gov.calridor.framework.util.DTOUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class WfTestServiceBO implements IWfTestService {
	private IBusinessDAO businessDAO;
	private IWfService wfService;
	private IWfDescBPO wfDescBPO;
	private IActionDescBPO actionDescBPO;
	/**
	 * Only findVchTypeList reads this field.
	 */
	private IPaService vchTypeService;

	public List findVchTypeList() throws AppException {
		List vchtypelist = vchTypeService.findVchTypeList("");
		// A null or empty result from the voucher-type service becomes null, so callers must check
		// for null rather than for an empty list.
		if( vchtypelist==null || vchtypelist.isEmpty())
			return null;
		VoucherTypeDTO dto = null;
		
		// keep only voucher types that take part in a workflow
		for( Iterator it = vchtypelist.iterator();it.hasNext();){
			dto = (VoucherTypeDTO)it.next();
			// Types with flowtag 0 are dropped through the iterator, and any nonzero flowtag is
			// kept. The list the service returned is pruned in place and then returned.
			if( dto.getFlowtag() == 0 )
				it.remove();
		}
		return vchtypelist;
	}

	/* 
	 * @see gov.calridor.fasp.wftest.IWfTestService#doAction(int, int, java.util.List, int)
	 */
	public List doAction(int action, int accuser, List testWfDataList,int vchtypeid)
		throws AppException {
		TestWFDataDTO dto;
		for(Iterator it = testWfDataList.iterator();it.hasNext();){
			dto = (TestWFDataDTO)it.next();
			// Every voucher gets the caller's voucher type before the workflow call, so the saved
			// maps built below carry that type.
			dto.setVchtypeid(vchtypeid);
			List list = wfService.doAction(0,false,0,null);
			
			WfContextDTO context = (WfContextDTO)list.get(0);
			TestWFDataDTO dto2 = (TestWFDataDTO)context.getVoucher();
			dto2.getBillstatus();			
		}
		ActionDescDTO actionDTO = null;
		// The description is looked up by absolute value, so -12 and 12 both find action
		// description 12. The save methods still receive the original signed action id.
		if(action < 0){
			actionDTO = actionDescBPO.find(-action);
		}
		else{
			actionDTO = actionDescBPO.find(action);
		}
		// Type 2 records the full field set of each voucher. Any other type records only the
		// fields that differ from the stored row, and that path throws AppException if a voucher's
		// row can no longer be found.
		if(actionDTO.getType() == 2){
			saveAllRecord(action,testWfDataList);
		}
		else{
			saveModifyRecord(action,testWfDataList);	
		}
		return testWfDataList;
	}

	
	/* 
	 * @see gov.calridor.fasp.wftest.IWfTestService#doActionOnly(int, int, int, int)
	 */
	public List doActionOnly(int action, int accuser, int vouchertype, int billid)
		throws AppException {
		return null;
	}


	/* 
	 * @see gov.calridor.fasp.wftest.IWfTestService#doActionWF(int, int, int, gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List doActionWF(int workflow, int action, int accuser, VoucherDTO input)
		throws AppException {
		return null;
	}

	/*
	 * @see gov.calridor.fasp.wftest.IWfTestService#doActions(java.util.List, int, int)
	 */
	public List doActions(List voucherList, int action, int accuser) throws AppException {
		return null;
	}

	/* 
	 * @see gov.calridor.fasp.wftest.IWfTestService#findProcess(int, int, int, int, java.util.List)
	 */
	public List findProcess(int voucherTypeId,int menuid, int actionid, int user, List queryList)
		throws AppException {
		return null;
	}

	/* 
	 * @see gov.calridor.fasp.wftest.IWfTestService#findVoucherByAction(int, int, int)
	 */
	public List findVoucherByAction(int vchtypeid, int action, int user) throws AppException {
		return null;
	}

	/* 
	 * @see gov.calridor.fasp.wftest.IWfTestService#findAction(int, int, gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List findAction(int workflow, int user, VoucherDTO input)
		throws AppException {
		return null;
	}

	/* 
	 * @see gov.calridor.fasp.wftest.IWfTestService#findActionByStep(int, int)
	 */
	public List findActionByStep(int step, int user) throws AppException {
		// Collections.sort reorders the list the workflow service returned, using the actioncode
		// property. Callers such as getJumbpedStep, findStartAction and findCancelAction therefore
		// see actions in that order.
		List list = wfService.findActionByStep(step,user);
		MyComparetor mc = new MyComparetor("actioncode");
		Collections.sort(list,mc);
		return list;
	}

	/* 
	 * @see gov.calridor.fasp.wftest.IWfTestService#deleteAll(int)
	 */
	public void deleteAll(int workflow) throws AppException {
	}
	/* 
	 * @see gov.calridor.fasp.wftest.IWfTestService#changeState(int, byte)
	 */
	public boolean changeState(int workflow, byte state) throws AppException {
		return wfService.changeState(workflow,state);
	}

	/* 
	 * @see gov.calridor.fasp.wftest.IWfTestService#findCurrentStepInfo(java.util.Date, java.util.Date)
	 */
	public List findCurrentStepInfo(Date startdate, Date enddate) throws AppException {
		return null;
	}

	/* 
	 * @see gov.calridor.fasp.wftest.IWfTestService#findHistoryStepInfo(java.util.Date, java.util.Date)
	 */
	public List findHistoryStepInfo(Date startdate, Date enddate) throws AppException {
		return null;
	}

	/* 
	 * @see gov.calridor.fasp.wftest.IWfTestService#findHistoryStep(int)
	 */
	public List findHistoryStep(int workflow) throws AppException {
		return wfService.findHistoryStep(workflow);
	}

	/* 
	 * @see gov.calridor.fasp.wftest.IWfTestService#getJumbpedStep(int, int)
	 */
	public List getJumbpedStep(int stepid,int userid) throws AppException {
		List result = new ArrayList();
		ActionDescDTO actionDTO = null;
		JumperDTO jumper = null;
		// Actions come back already sorted by actioncode, so the jump targets keep that order.
		List list = findActionByStep(stepid,userid);
		if(list == null || list.isEmpty())
			return null;
		for(Iterator it = list.iterator();it.hasNext();){
			actionDTO = (ActionDescDTO)it.next();
			// Only actions with no main action id become jump targets. Each target pairs the
			// action's id and name with its source step's id and name, so every such action must
			// have a source step.
			if(actionDTO.getMainactiondescid() == null){
				jumper = new JumperDTO();
				jumper.setActiondescid(actionDTO.getActiondescid());
				jumper.setActionname(actionDTO.getName());
				jumper.setStepdescid(actionDTO.getSrcstep().getStepdescid());
				jumper.setStepname(actionDTO.getSrcstep().getName());
				result.add(jumper);
			}
		}
		return result;
	}

	/* 
	 * @see gov.calridor.fasp.wftest.IWfTestService#findJumpedVoucher(int, int, int)
	 */
	public List findJumpedVoucher(int menuid, int stepdescid,int actiondescid) throws AppException {
		return wfService.findJumpedVoucher(0, stepdescid, actiondescid);
	}

	/* 
	 * @see gov.calridor.fasp.wftest.IWfTestService#transferSteptoCurrentStep(java.util.List, int, int)
	 */
	public void transferSteptoCurrentStep(List testWfDataList,int stepdescid,int actionid) throws AppException {
		TestWFDataDTO dto = null;
		if( testWfDataList==null || testWfDataList.isEmpty() )
			return;
		List billList = new ArrayList();
		for(Iterator it = testWfDataList.iterator();it.hasNext();){
			dto = (TestWFDataDTO)it.next();
			// The bill id goes through its string form into an Integer; for example, bill id 42
			// becomes "42" and then Integer 42. Its text must therefore be a whole number within
			// int range, or Integer's constructor throws NumberFormatException.
			billList.add(new Integer(new StringBuffer(String.valueOf(dto.getBillid())).toString()));
		}
		
		// The workflow service is reached only when at least one bill id was collected, because a
		// null or empty list returns early.
		wfService.transferSteptoCurrentStep(billList,stepdescid,actionid);
		return ;
	}

	/* 
	 * @see gov.calridor.fasp.wftest.IWfTestService#saveModifyRecord(int, int, java.util.HashMap)
	 */
	public List saveModifyRecord(int actionid, int billid, HashMap column) throws AppException {
		return null;
	}
	
	/* 
	 * @see gov.calridor.fasp.wftest.IWfTestService#saveModifyRecord(int, java.util.List)
	 */
	public void saveModifyRecord(int actionid,List newVoucherList) throws AppException {
		TestWFDataDTO dto = null;
		for(Iterator it = newVoucherList.iterator();it.hasNext();){
			dto = (TestWFDataDTO)it.next();
			// Each call reloads the voucher's stored row. If any voucher's row is missing, the
			// loop stops at that voucher with an AppException.
			HashMap map = generateModifyInfo(dto);
			map.size();
		}
		return;
	}
	
	public void saveAllRecord(int actionid,List newVoucherList) throws AppException {
			TestWFDataDTO dto = null;
			for(Iterator it = newVoucherList.iterator();it.hasNext();){
				dto = (TestWFDataDTO)it.next();
				// The full map is built from the voucher alone, so no stored row is read here and
				// no deletion check takes place.
				HashMap map = generateAllInfo(dto);
				map.size();
			}
			return;
	}

	/* 
	 * @see gov.calridor.fasp.wftest.IWfTestService#findRunWfDescByBilltype(int)
	 */
	public WfDescDTO findRunWfDescByBilltype(int type) throws AppException {
		return wfDescBPO.findRunWfDescByBilltype(type);
	}

	/* 
	 * @see gov.calridor.fasp.wftest.IWfTestService#findStepdescByUser(int, int)
	 */
	public List findStepdescByUser(int wfdescid, int userid) throws AppException {
		List list = wfService.findStepdescByUser(wfdescid,userid);
		MyComparetor mc = new MyComparetor("stepcode");
		// Sorting by stepcode reorders the service's list in place before it is returned.
		Collections.sort(list,mc);
		return list;
	}

	/* 
	 * @see gov.calridor.fasp.wftest.IWfTestService#findModifyRecord(int, int, int)
	 */
	public List findModifyRecord(int billid, int actionid,int stepid) throws AppException {
		List result = new ArrayList();
		List list = null;
		HashMap map = null;
		if(list == null || list.isEmpty())
			return null;
		for(Iterator it = list.iterator();it.hasNext();){
			map = (HashMap)it.next();
			ModifyInfoDTO mDTO = new ModifyInfoDTO();
			// Each value goes through StringBuffer.append, so a missing key or a null value
			// becomes the text "null" rather than a null field.
			mDTO.setField(new StringBuffer().append(map.get("codename")).toString());
			mDTO.setNewValue(new StringBuffer().append(map.get("newvalue")).toString());
			mDTO.setOldValue(new StringBuffer().append(map.get("oldvalue")).toString());
			result.add(mDTO);
		}
		return result;
	}

	/* 
	 * @see gov.calridor.fasp.wftest.IWfTestService#findStepByBill(int)
	 */
	public List findStepByBill(int billid) throws AppException {
		return null;
	}

	/* 
	 * @see gov.calridor.fasp.wftest.IWfTestService#findCurrentStepByBill(int)
	 */
	public List findCurrentStepByBill(int billid) throws AppException {
		List list = findStepByBill(billid);
		if(list == null || list.isEmpty())
			return null;
		List currentList = new ArrayList();
		StepInfoDTO dto = null;
		for(Iterator it = list.iterator();it.hasNext();){
			dto = (StepInfoDTO)it.next();
			// Steps not yet done count as current. The list keeps the service's order, and
			// findHistoricStepByBill takes exactly the remaining done steps.
			if(dto.isDone())
				continue;
			currentList.add(dto);
		}
		return currentList;
	}
	/* 
	 * @see gov.calridor.fasp.wftest.IWfTestService#findHistoricStepByBill(int)
	 */
	public List findHistoricStepByBill(int billid) throws AppException{
		List list = findStepByBill(billid);
		if(list == null || list.isEmpty())
			return null;
		List historicList = new ArrayList();
		StepInfoDTO dto = null;
		for(Iterator it = list.iterator();it.hasNext();){
			dto = (StepInfoDTO)it.next();
			if(!dto.isDone())
				continue;
			historicList.add(dto);
		}
		return historicList;
	}
	
	/* 
	 * @see gov.calridor.fasp.wftest.IWfTestService#getTestData(java.lang.String)
	 */
	public List getTestData(String sql) throws AppException {
		return businessDAO.findBdgList(sql);
	}

		/* 
	 * @see gov.calridor.fasp.wftest.IWfTestService#getStartStepTestData(int, java.lang.String)
	 */
	public List getStartStepTestData(int vchtypeid, String sql)
		throws AppException {
		// This builds a condition for rows with no bill status yet and the given voucher type,
		// plus an optional extra condition. For example, vchtypeid 7 with sql "amt > 0" gives "
		// billstatus is null and vchtypeid =7  and amt > 0". A null sql gives " billstatus is null
		// and vchtypeid =7 ".
		return businessDAO.findBdgList(new StringBuffer(" billstatus is null and vchtypeid =").append(vchtypeid).append(" ").append(sql == null ? "" : new StringBuffer(" and ").append(sql).toString()).toString());
	}

	/* 
	 * @see gov.calridor.fasp.wftest.IWfTestService#updateTestData(java.util.List)
	 */
	public List updateTestData(List bdgList) throws AppException {
		return businessDAO.saveOrUpdateBdgList(bdgList);
	}

	
	/* 
	 * @see gov.calridor.fasp.wftest.IWfTestService#findStartAction(int, int)
	 */
	public List findStartAction(int stepid, int userid) throws AppException {
		List result = new ArrayList();
		List list = findActionByStep(stepid,userid);
		if(list == null || list.isEmpty())
			return null;
		for(Iterator it = list.iterator();it.hasNext();){
			ActionDescDTO actionDTO = (ActionDescDTO)it.next();
			// Actions whose source step is null are skipped rather than failing. Only a source
			// step of type 3 qualifies.
			if(actionDTO.getSrcstep() != null && actionDTO.getSrcstep().getType() == 3)
				result.add(actionDTO);
		}
		return result;
	}


	/* 
	 * @see gov.calridor.fasp.wftest.IWfTestService#findCancelAction(int, int)
	 */
	public List findCancelAction(int stepid, int userid) throws AppException {
		List result = new ArrayList();
		List list = findActionByStep(stepid,userid);
		if(list == null || list.isEmpty())
			return null;
		for(Iterator it = list.iterator();it.hasNext();){
			ActionDescDTO actionDTO = (ActionDescDTO)it.next();
			// This keeps only actions whose cancel flag is set, in actioncode order.
			if(actionDTO.isCancelflag())
				result.add(actionDTO);
		}
		return result;
	}
	
	HashMap generateAllInfo(TestWFDataDTO newDTO) throws AppException {
		HashMap map = new HashMap();
		HashMap newMap = new HashMap();
		String fieldname = null;
		String newValue = null;
		// The voucher is flattened by DTOUtil into a map keyed by field name, and each value is
		// then stored as its string form. A null field is therefore recorded as the text "null".
		newMap = DTOUtil.Object2HashMap(newDTO);
		Set keySet = newMap.keySet();
		for( Iterator keyit = keySet.iterator(); keyit.hasNext(); ) {
			fieldname = new StringBuffer().append(keyit.next()).toString();
			newValue = new StringBuffer().append(newMap.get(fieldname)).toString();
			// The wfcontext entry is skipped, so the workflow context is never part of the
			// recorded map.
			if( fieldname.equals("wfcontext") )
				continue;
			map.put(fieldname,newValue);
		}
		return map;	
	}
	
	HashMap generateModifyInfo(TestWFDataDTO newDTO) throws AppException {
		HashMap map = new HashMap();
		HashMap newMap = new HashMap();
		HashMap oldMap = new HashMap();
		String fieldname = null;
		String newValue = null;
		String oldValue = null;
		
		// The stored row is found by bill id alone; for example, bill 42 queries "billid =42". The
		// first row returned is taken as the old state.
		List list = getTestData(new StringBuffer("billid =").append(newDTO.getBillid()).toString());
		if(list == null || list.isEmpty())
			throw new AppException("业务数据已被删除");

		TestWFDataDTO oldDTO = (TestWFDataDTO)list.get(0);
		newMap = DTOUtil.Object2HashMap(newDTO);
		oldMap = DTOUtil.Object2HashMap(oldDTO);
		Set keySet = newMap.keySet();
		// Only keys present in the new voucher's map are compared. A field that exists only in the
		// stored row's map is never reported.
		for( Iterator keyit = keySet.iterator(); keyit.hasNext(); ) {
			fieldname = new StringBuffer().append(keyit.next()).toString();
			newValue = new StringBuffer().append(newMap.get(fieldname)).toString();
			oldValue = new StringBuffer().append(oldMap.get(fieldname)).toString();
			if( fieldname.equals("wfcontext") )
				continue;
			// Amounts are compared numerically with compareTo, which ignores scale, so "10.5" and
			// "10.50" count as unchanged. Both values must parse as decimal numbers.
			if( fieldname.equals("amt") ) {
				BigDecimal oldbd = new BigDecimal(newValue);
				BigDecimal newbd = new BigDecimal(oldValue);
				if( newbd.compareTo(oldbd) != 0 )
					map.put(fieldname,newValue);
				continue;
			}
			// All other fields are compared as text, so an empty string against a stored null (""
			// versus "null") is reported as a change.
			if ( !newValue.equals(oldValue) )
				map.put(fieldname,newValue);
		}
		return map;	
	}

	/**
	 * @param businessDAO The businessDAO to set.
	 */
	public void setBusinessDAO(IBusinessDAO businessDAO) {
		this.businessDAO = businessDAO;
	}

	/**
	 * @param vchTypeService The vchTypeService to set.
	 */
	public void setVchTypeService(IPaService vchTypeService) {
		this.vchTypeService = vchTypeService;
	}
	
	/**
	 * @param wfService The wfService to set.
	 */
	public void setWfService(IWfService wfService) {
		this.wfService = wfService;
	}
	
	public void setWfDescBPO(IWfDescBPO wfDescBPO) {
		this.wfDescBPO = wfDescBPO;
	}
	
	public void setActionDescBPO(IActionDescBPO actionDescBPO){
		this.actionDescBPO = actionDescBPO;
	}
}
