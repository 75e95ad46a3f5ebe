/*
 * Service layer for test workflow data, built from a workflow service, workflow and action
 * descriptor lookups, a voucher type service and a business DAO, each injected by a setter before
 * use. doAction stamps the voucher type on each record, calls the workflow engine, then looks up
 * the action descriptor to choose between a full field map and a diff against the stored record.
 * Action and step queries from the workflow service are sorted and then filtered into start,
 * cancel or jump views. Step lists per bill are split into current and historic by their done
 * flag. Several interface methods return null directly.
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

public class WfTestServiceBO  implements IWfTestService {
  private IBusinessDAO businessDAO;
  private IWfService wfService;
  private IWfDescBPO wfDescBPO;
  private IActionDescBPO actionDescBPO;
  private IPaService vchTypeService;
  public List findVchTypeList() throws AppException{
	  List vchtypelist =  vchTypeService.findVchTypeList("");
	  if (vchtypelist != null && !vchtypelist.isEmpty()){
		  Iterator it = vchtypelist.iterator();
		  while (it.hasNext()){
			  VoucherTypeDTO dto = (VoucherTypeDTO)it.next();
			  // Types with flowtag 0 are removed in place through the iterator, so the returned
			  // list is the service's own list minus those entries.
			  if (dto.getFlowtag() == 0){
				  it.remove();
			  }
		  }
		  return vchtypelist;
	  }
	  return null;
  }
  
  public List doAction(int action, int accuser, List testWfDataList,int vchtypeid)throws
      AppException {
      // testWfDataList must be non-null; each element must be a TestWFDataDTO.
      Iterator it = testWfDataList.iterator();
      while (it.hasNext()){
	      TestWFDataDTO dto = (TestWFDataDTO)it.next();
	      dto.setVchtypeid(vchtypeid);
	      List list  = wfService.doAction(0,false,0,null);
	      WfContextDTO context = (WfContextDTO)list.get(0);
	      TestWFDataDTO  dto2 = (TestWFDataDTO)context.getVoucher();
	      dto2.getBillstatus();
	      
      }
    ActionDescDTO actionDTO = null;
    // A negative action id marks a cancel; the descriptor is found by its absolute value, so -12
    // looks up descriptor 12.
    if (action < 0){
      //取消动作
      actionDTO = actionDescBPO.find( -action);
    }
    else{

      actionDTO = actionDescBPO.find(action);
    }
    // The original signed action id, not the absolute value, is passed on to the record builders.
    if (actionDTO.getType() == 2) {
      //类型为2时生成全部字段信息，否则只生成修改的字段
      saveAllRecord(action, testWfDataList);
    }
    else {
  	  this.saveModifyRecord(action,testWfDataList);
    }
	// Returns the caller's list, with vchtypeid now set on each record.
	return testWfDataList;
  }

  public List doActionOnly(int action, int accuser, int vouchertype,
                           int billid) throws AppException {
    return null;
  }

  public List doActionWF(int workflow, int action, int accuser,
                         VoucherDTO input) throws AppException {
    return null;
  }

  public List doActions(List voucherList, int action, int accuser) throws
      AppException {
    return null;
  }

  public List findProcess(int voucherTypeId, int menuid, int actionid, int user,
                          List queryList) throws AppException {
    return null;
  }

  public List findVoucherByAction(int vchtypeid, int action, int user) throws
      AppException {
    return null;
  }

  public List findAction(int workflow, int user, VoucherDTO input) throws
      AppException {
    return null;
  }

  public List findActionByStep(int step, int user) throws AppException {
	  List list = wfService.findActionByStep(step,user);
      MyComparetor mc = new MyComparetor("actioncode");
      // Sorts the service's list in place, so the service must return a non-null list here.
      Collections.sort(list,mc);
	  return list;
  }

  public void deleteAll(int workflow) throws AppException {
  }

  public boolean changeState(int workflow, byte state) throws AppException {
    return wfService.changeState(workflow,state);
  }

  public List findCurrentStepInfo(Date startdate, Date enddate) throws
      AppException {
    return null;
  }

  public List findHistoryStepInfo(Date startdate, Date enddate) throws
      AppException {
    return null;
  }

  public List findHistoryStep(int workflow) throws AppException {
	  return wfService.findHistoryStep(workflow);
  }

  public List getJumbpedStep(int stepid,int userid) throws AppException {
    List result = new ArrayList();
    ActionDescDTO actionDTO = null;
    JumperDTO jumper = null;
    List list = findActionByStep(stepid,userid);
    if (list != null && !list.isEmpty()){
      Iterator it = list.iterator();
      while (it.hasNext()){
        actionDTO = (ActionDescDTO)it.next();
        // Only actions without a main action descriptor become jump entries; each such action must
        // have a source step, since its id and name are read.
        if (actionDTO.getMainactiondescid() == null){
          jumper= new JumperDTO();
          jumper.setActiondescid(actionDTO.getActiondescid());
          jumper.setActionname(actionDTO.getName());
          jumper.setStepdescid(actionDTO.getSrcstep().getStepdescid());
          jumper.setStepname(actionDTO.getSrcstep().getName());
          result.add(jumper);

        }
      }
      return result;
    }

    // null when the step has no actions at all; an empty list when actions exist but none qualify.
    return null;
  }

  public List findJumpedVoucher(int menuid, int stepdescid,
                                int actiondescid) throws AppException {
    return wfService.findJumpedVoucher(0,stepdescid,actiondescid);
  }
  public void transferSteptoCurrentStep(List testWfDataList, int stepdescid,
			int actionid) throws AppException {
	  if (testWfDataList != null && !testWfDataList.isEmpty()){
		  List billList = new ArrayList();
		  Iterator it = testWfDataList.iterator();
		  while (it.hasNext()){
			  // Each bill id is turned into an Integer by way of its string form; null or empty
			  // input sends nothing to the workflow service.
			  billList.add(new Integer(((TestWFDataDTO)it.next()).getBillid()+""));			 
		  }
		  wfService.transferSteptoCurrentStep(billList , stepdescid, actionid);
	  }
  }
  public List saveModifyRecord(int actionid, int billid,
                               HashMap column) throws AppException {
    return null;
  }
  public void saveModifyRecord(int actionid,  List newVoucherList) throws AppException {
	    TestWFDataDTO dto = null;
	    HashMap map;
	    Iterator it = newVoucherList.iterator();
	    while (it.hasNext()) {
	      dto = (TestWFDataDTO)it.next();
	      // generateModifyInfo throws AppException if a bill's stored record is gone, which stops
	      // the loop at that voucher.
	      map = generateModifyInfo(dto);
	      map.size();
	    }
	  }
  public void saveAllRecord(int actionid, List newVoucherList) throws AppException {

	    TestWFDataDTO dto = null;
	    HashMap map;
	    Iterator it = newVoucherList.iterator();
	    while (it.hasNext()) {
	      dto = (TestWFDataDTO)it.next();
	      // Builds the full field map for each voucher; unlike the modify path it needs no stored
	      // record.
	      map = generateAllInfo(dto);
	      map.size();
	    }

	  }

  public WfDescDTO findRunWfDescByBilltype(int type) throws AppException {
    return wfDescBPO.findRunWfDescByBilltype(type);
  }

  public List findStepdescByUser(int wfdescid, int userid) throws AppException {
	    List list = wfService.findStepdescByUser(wfdescid,userid);
	      // Sorted in place by the "stepcode" comparator, so a null result from the service would
	      // fail here.
	      MyComparetor mc = new MyComparetor("stepcode");
	      Collections.sort(list,mc);
	    return list;
  }

  public List findModifyRecord(int billid, int actionid,
                               int stepid) throws AppException {

	  List result = new ArrayList();
	  List list = null;
	    if (list != null && !list.isEmpty()) {
	      Iterator it = list.iterator();
	      while (it.hasNext()) {
	        HashMap map = (HashMap) it.next();
	        ModifyInfoDTO mDTO = new ModifyInfoDTO();
	        // Values are joined with "" so a missing key yields the text "null" rather than null.
	        mDTO.setField(""+map.get("codename"));
	        mDTO.setNewValue(""+map.get("newvalue"));
	        mDTO.setOldValue(""+map.get("oldvalue"));
          result.add(mDTO);

	      }
	      return result;
	    }

	    return null;

  }

  public List findStepByBill(int billid) throws AppException {
    return null;
  }

  public List findCurrentStepByBill(int billid) throws AppException {
    List list = findStepByBill(billid);
    if (list != null && !list.isEmpty()){
      List currentList = new ArrayList();
      StepInfoDTO dto = null;
      Iterator it = list.iterator();
      while (it.hasNext()){
        dto = (StepInfoDTO)it.next();
        // Current steps are those not yet done; findHistoricStepByBill keeps exactly the
        // complement.
        if (!dto.isDone()){
          currentList.add(dto);
        }
      }
      return currentList;
    }
    return null;
  }

  public List findHistoricStepByBill(int billid) throws AppException {
    List list = findStepByBill(billid);
    if (list != null && !list.isEmpty()){
      List historicList = new ArrayList();
      StepInfoDTO dto = null;
      Iterator it = list.iterator();
      while (it.hasNext()){
        dto = (StepInfoDTO)it.next();
        if (dto.isDone()){
          historicList.add(dto);
        }
      }
      return historicList;
    }
    return null;
  }

  public List getTestData(String sql) throws AppException {
	  return businessDAO.findBdgList(sql);
  }

  
  public List getStartStepTestData(int vchtypeid,String sql) throws AppException {
	  // Picks records with no bill status yet: type 4 with sql "amt>0" yields " billstatus is null
	  // and vchtypeid =4  and amt>0", and null sql leaves just the type filter.
	  return businessDAO.findBdgList(" billstatus is null and vchtypeid =" + vchtypeid + " " + (sql ==null ? "" : (" and " + sql)));
  }
  
  public List updateTestData(List wfContextList) throws AppException {
    // Hands the context list straight to the workflow service and returns its result.
    return wfService.doProcess(wfContextList);
  }

  public List findStartAction(int stepid, int userid) throws AppException {
   List result = new ArrayList();
   //取到该step的所有action
   List list = findActionByStep(stepid,userid);
   if (list != null && !list.isEmpty()){
     Iterator it = list.iterator();
     while (it.hasNext()){
        ActionDescDTO actionDTO = (ActionDescDTO)it.next();
        if (actionDTO.getSrcstep() != null){
          // Keeps actions whose source step has type 3; actions with no source step are skipped.
          if (actionDTO.getSrcstep().getType() == 3)
            result.add(actionDTO);
        }
     }
     return result;
   }
   return null;

 }

 public List findCancelAction(int stepid, int userid) throws AppException {
   List result = new ArrayList();
   //取到该step的所有action
   List list = findActionByStep(stepid,userid);
   if (list != null && !list.isEmpty()){
     Iterator it = list.iterator();
     while (it.hasNext()){
        ActionDescDTO actionDTO = (ActionDescDTO)it.next();
        if (actionDTO.isCancelflag()){
        	 result.add(actionDTO);
        }
     }
     return result;
   }
   return null;

 }
 /**
  * 生成所有新增纪录
  * @param newDTO TestWFDataDTO
  * @return HashMap
  */
 HashMap generateAllInfo(TestWFDataDTO newDTO) throws AppException{
   // Flattens the DTO through DTOUtil and keeps every field except "wfcontext"; values are
   // stringified, so a null field is stored as "null".
   HashMap map = new HashMap();

   HashMap newMap = new HashMap();
   String fieldname = null;
   String newValue = null;
   newMap = DTOUtil.Object2HashMap(newDTO);
   Set keySet = newMap.keySet();
   Iterator keyit = keySet.iterator();
   while (keyit.hasNext()){
    fieldname = keyit.next() +"";
    newValue = newMap.get(fieldname) +"" ;
    if (fieldname.equals("wfcontext")) continue;
    map.put(fieldname,newValue);

   }
   return map;
 }
 /**
  * 生成修改纪录
  * @param newDTO TestWFDataDTO
  * @return HashMap
  */
 HashMap generateModifyInfo(TestWFDataDTO newDTO) throws AppException{
   HashMap map = new HashMap();

   HashMap newMap = new HashMap();
   HashMap oldMap = new HashMap();
   String fieldname = null;
   String newValue = null;
   String oldValue = null;
   // Re-reads the stored record by bill id, and the first match supplies the old values.
   List list = getTestData("billid =" + newDTO.getBillid());
   if (list != null && !list.isEmpty()){
   TestWFDataDTO oldDTO = (TestWFDataDTO)list.get(0);
   newMap = DTOUtil.Object2HashMap(newDTO);
   oldMap = DTOUtil.Object2HashMap(oldDTO);
   Set keySet = newMap.keySet();
   Iterator keyit = keySet.iterator();
   while (keyit.hasNext()){
    fieldname = keyit.next() +"";
    newValue = newMap.get(fieldname) +"" ;
    // A field absent from the stored record gives the text "null", so it always counts as changed
    // unless the new value is also "null".
    oldValue = oldMap.get(fieldname)+"";
    if (fieldname.equals("wfcontext")) continue;
    // amt is compared numerically, so "10.0" against "10.00" is no change; both values must parse
    // as BigDecimal or NumberFormatException is thrown.
    if (fieldname.equals("amt"))  {
      BigDecimal oldbd = new BigDecimal(newValue);
      BigDecimal newbd = new BigDecimal(oldValue);
      if (newbd.compareTo(oldbd) != 0 ){
        map.put(fieldname,newValue);
      }
    }
    else if (!newValue.equals(oldValue)){
	  map.put(fieldname,newValue);
    }

   }
   return map;
 }
 else{
   // Reached when no stored record matches the bill id; it is raised with code "0".
   throw new AppException("0","业务数据已被删除");
 }
 }
  /**
   * Setter injection points; every dependency has to be set before the service methods that use it
   * are called.
   */
  public void setBusinessDAO(IBusinessDAO businessDAO) {
    this.businessDAO = businessDAO;
  }
  public void setVchTypeService(IPaService vchTypeService) {
	    this.vchTypeService = vchTypeService;
	  }
  public void setWfService(IWfService wfService) {
    this.wfService = wfService;
  }


  public void setWfDescBPO(IWfDescBPO wfDescBPO) {
    this.wfDescBPO = wfDescBPO;
  }	


  public void setActionDescBPO(IActionDescBPO actionDescBPO) {
    this.actionDescBPO = actionDescBPO;
  }



 
}
