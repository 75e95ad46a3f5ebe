/*
 * Copies, creates, updates, deletes and looks up workflow definitions, mostly by handing the call
 * to the injected WfDescBO; the setters must run before any call, since every method reads those
 * BOs. copyWfDescForVoucherType does the real work: it clones a workflow header, its steps and its
 * actions, and stores them. The clones go in this order: the header first, then the steps, then
 * the actions, then the action ids held inside actions and steps are rewritten. Each rewrite maps
 * a source action id to the new id of its copy. createStepdescActiondesc likewise creates steps
 * before actions.
 */
package gov.calridor.fasp.wf.desc;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.BeanUtil;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.wf.action.ActionDescBO;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.action.ConditionDescDTO;
import gov.calridor.fasp.wf.action.ConditionRuleCfgBO;
import gov.calridor.fasp.wf.action.PermissionDescDTO;
import gov.calridor.fasp.wf.step.StepDescBO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.log.LogHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class WfDescBPO implements IWfDescBPO
{
	private WfDescBO wfDescBO;
	private StepDescBO stepDescBO;
	private ActionDescBO actionDescBO;
	private ConditionRuleCfgBO conditionRuleCfgBO;
	public WfDescBPO(){}
	public void setActionDescBO(ActionDescBO actionDescBO) {
		this.actionDescBO = actionDescBO;
	}
	
	public void setConditionRuleCfgBO(ConditionRuleCfgBO conditionRuleCfgBO) {
		this.conditionRuleCfgBO = conditionRuleCfgBO;
	}
	
	public void setStepDescBO(StepDescBO stepDescBO) {
		this.stepDescBO = stepDescBO;
	}

	public WfDescDTO findWfDescByID(int id){
		return wfDescBO.findWfDescByID(id);
	}
	public WfDescBO getWfDescBO()
	{
		return wfDescBO;
	}

	public void setWfDescBO(WfDescBO wfDescBO)
	{
		this.wfDescBO = wfDescBO;
	}

	public WfDescDTO findRunWfDescByBilltype(int billtype) {
		LogHelper.log("wf", new StringBuffer("查找交易凭证ID=").append(billtype).append("的处于运行状态的工作流定义").toString());
		return wfDescBO.findRunWfDescByBilltype(billtype);
	}
	
	public void delete(int id) throws AppException{
		wfDescBO.deleteWfDesc(id);
	}
	public WfDescDTO create(Object dto) throws AppException{
		return wfDescBO.createWfDesc((WfDescDTO)dto);		
	}
	public void delete(Object dto) throws AppException{
		wfDescBO.deleteWfDesc((WfDescDTO)dto);				
	}	
	public WfDescDTO update(Object dto) throws AppException{
		return wfDescBO.updateWfDesc((WfDescDTO)dto);				
	}	
	public List findAll(){
		LogHelper.log("wf", "查找所有工作流定义");
		return wfDescBO.findAllWfDesc();
	}	 
	/**
	 * Passes each element to create in turn and returns the created definitions in the same order
	 * as the input; an empty list gives an empty result.
	 */
	public List createWfDesc(List wfs)throws AppException{
        Iterator it=wfs.iterator();
        List list = new ArrayList();
        while(it.hasNext()){
            list.add(this.create(it.next()));
        }
        return list;
	}
	public List findAllVoucherType() {
		LogHelper.log("wf", "查找所有交易凭证类型");
		return wfDescBO.findAllVoucherType();
	}
	public void updateState() {
		wfDescBO.updateState();
	}
	
	public List findWfDescByBilltype(int billtype) {
		LogHelper.log("wf", new StringBuffer("查找交易凭证ID=").append(billtype).append("的工作流定义").toString());
		return wfDescBO.findWfDescByBilltype(billtype);
	}

	public void deleteAll(List alldels) throws AppException {
		wfDescBO.deleteWfDescAll(alldels);
	}
	public List updateAll(List allupdates) throws AppException {
		return wfDescBO.updateWfDescAll(allupdates);
	}

	/**
	 * Only a workflow whose voucher type equals voucherTypeID can be copied, and the copy is
	 * scheduled after the latest end date of all workflows of that voucher type.
	 */
	public void copyWfDescForVoucherType(int voucherTypeID, int wfdescid) throws AppException {
		LogHelper.log("wf", new StringBuffer("复制工作流 wfdescid = ").append(wfdescid).toString());
		WfDescDTO wf = wfDescBO.findWfDescByID(wfdescid);
		if(wf.getVouchertype()!=voucherTypeID){
			throw new AppException("0","同一交易凭证下的流程才可以复制！","");
		}
		// Measures the name in bytes of the platform default charset, not in characters, so a name
		// of multibyte characters hits the limit of 45 sooner.
		if(wf.getName().getBytes().length >= 45){
			throw new AppException("0", "工作流名称过长，不能复制", "");
		}
		WfDescDTO temp = null;
		try {
			temp = (WfDescDTO)BeanUtil.copy(wf);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e2) {
			e2.printStackTrace();
		}
		//复制流程头信息
		List datelist = new ArrayList();
		// Gathers the end dates of every workflow of this voucher type and keeps the latest one,
		// starting from the first entry and replacing it whenever a later date is found.
		List wflist = findWfDescByBilltype(voucherTypeID);
		Iterator iter = wflist.iterator();
		while(iter.hasNext()){
			WfDescDTO element = (WfDescDTO)iter.next();
			datelist.add(element.getEnddate());
		}
		Date enddate = (Date)datelist.get(0);
		Iterator dateiter = datelist.iterator();
		while(dateiter.hasNext()){
			Date date = (Date)dateiter.next();
			if(enddate.before(date)){
				enddate = date;
			}
		}
		// One day in milliseconds, 86,400,000. If the latest end date is day D, the copy starts on
		// day D+1 and ends on day D+4.
		final long DAY = 60*60*24*1000;
		Date start = (Date)enddate.clone();
		start.setTime(start.getTime()+DAY);
		Date end = (Date)start.clone();
		end.setTime(end.getTime()+DAY*3);
		// Id 0 marks the header as new; the copy gets a new name, the current user as creator, the
		// creation time and state 1.
		temp.setWfdescid(0);
		temp.setName(wf.getName()+"-副本");
		temp.setCreater(SecureUtil.getCurrentUser().getUserid());
		temp.setCreatedate(new Date());
		temp.setStartdate(start);
		temp.setEnddate(end);
		temp.setState((byte)1);
		// Times of day are set on the stored Date objects themselves. For day D above, the copy
		// runs from D+1 00:00:00 to D+4 23:59:59.
		temp.getStartdate().setHours(0);
		temp.getStartdate().setMinutes(0);
		temp.getStartdate().setSeconds(0);
		temp.getEnddate().setHours(23);
		temp.getEnddate().setMinutes(59);
		temp.getEnddate().setSeconds(59);
		// The header is saved before any step or action, because each step and action copy takes
		// its wfdescid from temp after this call.
		wfDescBO.getWfDescDAO().create(temp);
		//复制步骤信息
		List steps = stepDescBO.findAllByWf(wfdescid);
		List stepTemps = new ArrayList();
		HashMap stepdescmap = new HashMap();
		if(steps.size()>0){
			for(Iterator iter1 = steps.iterator();iter1.hasNext();){
				StepDescDTO step = (StepDescDTO)iter1.next();
				StepDescDTO tempstep = null;
				try {
					tempstep = (StepDescDTO)BeanUtil.copy(step);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e2) {
					e2.printStackTrace();
				}
				// Each step copy still carries the source step id, which is used as the map key
				// below so actions can find the copy of their steps.
				tempstep.setWfdescid(temp.getWfdescid());
				Set stp = tempstep.getPermissions(); 
				for(Iterator iterator = stp.iterator();iterator.hasNext();){
					PermissionDescDTO ptd = (PermissionDescDTO)iterator.next();
					// Permission ids go to 0 and their step link is cleared, detaching them from
					// the source step's rows; the set is then rebuilt as a fresh HashSet.
					ptd.setId(0);
					ptd.setStepdescid(null);
				}
				HashSet perset = new HashSet(stp);
				tempstep.setPermissions(perset);
				stepTemps.add(tempstep);
				stepdescmap.put(String.valueOf(tempstep.getStepdescid()),tempstep);
			}
		}
		//复制动作信息
		List actions = actionDescBO.findAllByWf(wfdescid);
		List actionTemps = new ArrayList();
		HashMap mainactionmap = new HashMap();
		if(actions!=null && actions.size()!=0){
			for(Iterator iter1 = actions.iterator();iter1.hasNext();){
				ActionDescDTO action = (ActionDescDTO)iter1.next();
				ActionDescDTO tempAction = null;
				try {
					tempAction = (ActionDescDTO)BeanUtil.copy(action);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e2) {
					e2.printStackTrace();
				}
				// Source and destination steps are replaced by the copied step objects found
				// through the source step id; a step not in the map becomes null.
				tempAction.setWfdescid(temp.getWfdescid());
				StepDescDTO srcstep = tempAction.getSrcstep();
				if(srcstep!=null){
					StepDescDTO src = (StepDescDTO)stepdescmap.get(String.valueOf(srcstep.getStepdescid()));
					tempAction.setSrcstep(src);
				}
				StepDescDTO deststep = tempAction.getDeststep();
				if(deststep!=null){
					StepDescDTO dest = (StepDescDTO)stepdescmap.get(String.valueOf(deststep.getStepdescid()));
					tempAction.setDeststep(dest);
				}
				Set permissions = tempAction.getPermissions();
				for(Iterator iterator = permissions.iterator();iterator.hasNext();){
					PermissionDescDTO perm = (PermissionDescDTO)iterator.next();
					// As with steps, action permissions lose their id and their action link before
					// the set is rebuilt.
					perm.setId(0);
					perm.setActiondescid(null);
				}
				HashSet pset = new HashSet(permissions);
				tempAction.setPermissions(pset);
				Set cn = tempAction.getConditions();
				Iterator iterator=cn.iterator();
				while(iterator.hasNext()){
					ConditionDescDTO cnd = (ConditionDescDTO)iterator.next();
					if(cnd!=null){
						cnd.setId(0);
						Collection subs = null;
						// A condition with a rule gets its own copy of that rule. The copied
						// sub-rules go into a new main rule of type 2, and the id of the newly
						// created rule replaces the old one.
						if(cnd.getRuleid()!=null){
							subs = conditionRuleCfgBO.getScopeService().copyScopeRule(cnd.getRuleid());
							RuScopeMainDTO rule = new RuScopeMainDTO();
							rule.setRuletypeid(2);
							HashSet sets = new HashSet();
							sets.addAll(subs);
							rule.setScopesubruleset(sets);
							cnd.setRuleid(conditionRuleCfgBO.getScopeService().createScopeRule(rule));	
						}
						cnd.setActiondescid(null);
					}
				}
				HashSet conset = new HashSet(cn);
				tempAction.setConditions(conset);
				// The map is keyed by the source action id before the id is reset to 0, so source
				// ids can later be turned into the ids of the copies.
				mainactionmap.put(String.valueOf(tempAction.getActiondescid()),tempAction);
				tempAction.setActiondescid(0);
				actionTemps.add(tempAction);
			}
		}
		//保存步骤信息
		stepdescmap.clear();
		if(stepTemps.size()>0){
			for(Iterator iter1 = stepTemps.iterator();iter1.hasNext();){
				StepDescDTO step = (StepDescDTO)iter1.next();
				// Steps are stored before actions, so the step objects the action copies point at
				// are saved first.
				step.setStepdescid(0);
				stepDescBO.getStepDescDAO().create(step);
				System.out.println(step.getStepdescid());
			}
		}
		if(actionTemps.size()>0){
			for(Iterator iter1 = actionTemps.iterator();iter1.hasNext();){
				ActionDescDTO action = (ActionDescDTO)iter1.next();
				actionDescBO.getActionDescDAO().create(action);
			}
		}
		// An untread action id that points at a copied action is rewritten to that copy's id, read
		// from the same object after it was created; ids not in the map stay as they are.
		for(Iterator itersub = actionTemps.iterator();itersub.hasNext();){
			ActionDescDTO action = (ActionDescDTO)itersub.next();
			if(action.getUntreadactionid()!=null && action.getUntreadactionid().intValue()>0){
				ActionDescDTO mainAction = (ActionDescDTO)mainactionmap.get(action.getUntreadactionid().toString());
				if(mainAction != null){
					action.setUntreadactionid(new Integer(mainAction.getActiondescid()));
					actionDescBO.getActionDescDAO().update(action);
				}
			}
				
		}		
		// The modify, delete and suspend action ids of each step copy are remapped in the same
		// way, then all step copies are updated in one call.
		if(stepTemps.size()>0){
			Iterator iter1 = stepTemps.iterator();
			while(iter1.hasNext()){
				StepDescDTO step = (StepDescDTO)iter1.next();
				if(step.getModifyactionid()!=null && step.getModifyactionid().intValue()>0){
					ActionDescDTO mainAction = (ActionDescDTO)mainactionmap.get(step.getModifyactionid().toString());
					if(mainAction != null)
						step.setModifyactionid(new Integer(mainAction.getActiondescid()));
				}
				if(step.getDeleteactionid()!=null && step.getDeleteactionid().intValue()>0){
					ActionDescDTO mainAction = (ActionDescDTO)mainactionmap.get(step.getDeleteactionid().toString());
					if(mainAction != null)
						step.setDeleteactionid(new Integer(mainAction.getActiondescid()));
				}
				if(step.getSuspendactionid()!=null && step.getSuspendactionid().intValue()>0){
					ActionDescDTO mainAction = (ActionDescDTO)mainactionmap.get(step.getSuspendactionid().toString());
					if(mainAction != null)
						step.setSuspendactionid(new Integer(mainAction.getActiondescid()));
				}
			}
			stepDescBO.updateAll(stepTemps);
		}
		mainactionmap.clear();
	}
	public List find(String sql) throws AppException
	{
		return wfDescBO.find(sql);
	}
	/**
	 * Steps are created before actions; the result is a two-element list holding the created steps
	 * first and the created actions second.
	 */
	public List createStepdescActiondesc(List stepdescs, List actiondescs) throws AppException
	{
		List steps = stepDescBO.createStepDescAll(stepdescs);
		List actions = actionDescBO.createActionDescAll(actiondescs);
		ArrayList rs= new ArrayList();
		rs.add(steps);
		rs.add(actions);
		return rs;
	}

}
