/*
 * Facade over the workflow-definition business object that mostly forwards lookups, saves and
 * deletes to wfDescBO, logging some queries through LogHelper. Its main logic is copyWfDesc, which
 * clones a workflow definition together with its steps, actions, permissions and, optionally,
 * condition rules into a voucher type. The copy runs in a fixed order: it saves the workflow row,
 * builds in-memory step and action clones keyed by their old IDs, inserts them, and finally
 * updates each old cross-reference ID to its new one. The four BO fields are injected through
 * setters and must be set before any method runs.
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WfDescBPO implements IWfDescBPO {
	private WfDescBO wfDescBO;
	
	private StepDescBO stepDescBO;
	
	private ActionDescBO actionDescBO;
	
	private ConditionRuleCfgBO conditionRuleCfgBO;
	
	
	
	
	public void setActionDescBO(ActionDescBO actionDescBO) {
		this.actionDescBO = actionDescBO;
	}
	public void setConditionRuleCfgBO(ConditionRuleCfgBO conditionRuleCfgBO) {
		this.conditionRuleCfgBO = conditionRuleCfgBO;
	}
	public void setStepDescBO(StepDescBO stepDescBO) {
		this.stepDescBO = stepDescBO;
	}
	public WfDescDTO findWfDescByID(int id) {
		return wfDescBO.findWfDescByID(id);
	}

	public WfDescBO getWfDescBO() {
		return wfDescBO;
	}

	public void setWfDescBO(WfDescBO wfDescBO) {
		this.wfDescBO = wfDescBO;
	}

	/**
	 * 查找某交易凭证ID的处于运行状态的工作流定义。
	 * @param type  int,交易凭证ID
	 * @return WfDescDTO。WfDescDTO对象。null。无相应的工作流定义。
	 */
	public WfDescDTO findRunWfDescByBilltype(int type) {
		LogHelper.log("wf","查找交易凭证ID="+type+"的处于运行状态的工作流定义");
		return wfDescBO.findRunWfDescByBilltype(type);
	}


	/**
	 * 根据编号删除WfDescDTO。
	 * @param id int，工作流定义对象编号。
	 * @return 无。
	 * @exception throws AppException 
	 */
	public void delete(int id) throws AppException {
		wfDescBO.deleteWfDesc(id);
	}
	
	
	/**
	 * 创建工作流定义。
	 * @param entity WfDescDTO，需要创建的工作流定义。
	 * @return WfDescDTO，新创建的工作流定义。
	 * @exception throws AppException 
	 */
	public WfDescDTO create(Object entity) throws AppException{
		return wfDescBO.createWfDesc((WfDescDTO)entity);
	}

    /**
     * 删除工作流定义。
     * @param entity WfDescDTO，需要删除的工作流定义。
     * @exception throws AppException
     */
	public void delete(Object entity) throws AppException{
		wfDescBO.deleteWfDesc((WfDescDTO)entity);
	}
	/**
	 * 更新工作流定义。
	 * @param entity WfDescDTO，需要更新的工作流定义。
	 * @return WfDescDTO，新更新的工作流定义。
	 * @exception throws AppException
	 */
	public WfDescDTO update(Object entity) throws AppException{
		return wfDescBO.updateWfDesc((WfDescDTO)entity);
	}
	
	/**
	 * 所有的工作流定义对象。
	 * @param 无 
	 * @return List,所有工作流定义对象的集合。
	 */
	public List findAll() {
		LogHelper.log("wf","查找所有工作流定义");
		return wfDescBO.findAllWfDesc();
	}
	
	
	/**
	 * 创建工作流定义。
	 * @param wf List
	 * @return List，新创建的工作流定义集合。
	 * @exception throws AppException 
	 */
	public List createWfDesc(List wf) throws AppException{
		// Creates each element in iteration order via create, so the returned list lines up index
		// by index with the input; an empty input yields an empty list, and a failure part way
		// stops the loop with the earlier items already passed to the BO.
		Iterator it=wf.iterator();
		List list=new ArrayList();
		while(it.hasNext()){
			list.add(create(it.next()));
		}
		return list;
	}
	
	/**
	 * 所有的交易凭证类型定义对象。
	 * @param 无 
	 * @return List,所有交易凭证类型对象的集合。
	 */
	public List findAllVoucherType() {
		LogHelper.log("wf","查找所有交易凭证类型");
		return wfDescBO.findAllVoucherType();
	}
	
	public void updateState(){
		wfDescBO.updateState();
	}
	/**
	 * 查找某交易凭证ID的工作流定义。
	 * @param type  int,交易凭证ID
	 * @return List,该交易凭证类型下所有的工作流定义集合。
	 */
	public List findWfDescByBilltype(int type) {
		LogHelper.log("wf","查找交易凭证ID="+type+"的工作流定义");
		return wfDescBO.findWfDescByBilltype(type);
	}
	/**
	 * 删除工作流定义ALL的集合。
	 * @param list List，需要删除的工作流定义集合。
	 * @return 无
	 */
	public void deleteAll(List list) throws AppException{
		wfDescBO.deleteWfDescAll(list);
	}
	/**
	 * 修改工作流定义ALL的集合。
	 * @param list List，需要修改的工作流定义集合。
	 * @return List，修改后的工作流定义集合。
	 */
	public List updateAll(List list) throws AppException{
		return wfDescBO.updateWfDescAll(list);
	}
	public void copyWfDescForVoucherType( int voucherTypeID,int wfdescid )throws AppException{
		 LogHelper.log("wf","复制工作流 wfdescid = "+wfdescid);
		 WfDescDTO wf=wfDescBO.findWfDescByID(wfdescid);
		 // Only a workflow already belonging to voucherTypeID may be copied here, so copyWfDesc
		 // sees the same voucher type, where isShowCopyRu returns false and isCopyRu must
		 // therefore be true.
		 if(wf.getVouchertype()!=voucherTypeID){
			 throw new AppException("0","同一交易凭证下的流程才可以复制！","");
		 }
		 //是否判断名称的长度(因为要增加-副本）
		 if((wf.getName().getBytes().length)>=45){
			 throw new AppException("0","工作流名称过长，不能复制","");
		 }
		 // Passes true because that is the only value copyWfDesc accepts when the voucher type is
		 // unchanged.
		 copyWfDesc(wfdescid,voucherTypeID, true);
		
	}
	
	
	/**
	 * 查找工作流定义。
	 * @param queryString String，查询语句。
	 * @return List 
	 * @exception throws AppException
	 */
	public List find(String queryString)  throws AppException{
		return wfDescBO.find(queryString);
	}
	
	/**
	 * 创建步骤定义和动作定义。
	 * @param stepdescs List
	 * @param actiondescs List 
	 * @return List 集合对象
	 * @exception throws AppException 
	 */
	public List createStepdescActiondesc(List stepdescs,List actiondescs) throws AppException{
		// Steps are created before actions; the result is a two-element list with the created
		// steps at index 0 and the created actions at index 1.
		List steps=stepDescBO.createStepDescAll(stepdescs);
		List actions=actionDescBO.createActionDescAll(actiondescs);
		ArrayList rs=new ArrayList();
		rs.add(steps);
		rs.add(actions);
		return rs;
	}

	/**
	 * 判断是否要显示复制规则的选择框。
	 * 无规则：不显示。
	 * 有规则：但在相同的凭证下创建工作流：不显示
	 * 有规则：但在新的凭证下创建工作流：显示
	 *
	 * @param oldWfDescId  int
	 * @param voucherTypeId int 
	 * @return 是否显示选择框:true:显示;false:不显示
	 */
	public boolean isShowCopyRu( int oldWfDescId, int voucherTypeId)throws AppException{
		  // Returns true only when the target voucher type differs from the source's and at least
		  // one source action has a condition; copying into the same voucher type returns false
		  // without querying any actions.
		  WfDescDTO wf=wfDescBO.findWfDescByID(oldWfDescId);
		  if(voucherTypeId==wf.getVouchertype()){
		      return false;
		  }
		  //同一流程下，动作的所有规则条件
		  List actionDescDTOs= actionDescBO.findAllByWf(oldWfDescId);
		  List ConditionDescDtos= new ArrayList();
		  for (Iterator it = actionDescDTOs.iterator(); it.hasNext();) {
              ActionDescDTO actionDescDTO= (ActionDescDTO) it.next();
              ConditionDescDtos.addAll(actionDescBO.findCondition(actionDescDTO.getActiondescid()));
		  }
		  // Conditions from all actions are gathered only to test emptiness; how many there are
		  // beyond zero does not matter.
		  if(ConditionDescDtos.size()<=0){
			  return false;
		  }
		  return true;
	}

	/**
	 * 复制工作流
	 *
	 * @param wfdescid      int 需要复制的工作流的ID。
	 * @param voucherTypeID int 凭证类型的ID。
	 * @param isCopyRu      boolean 是否复制规则
	 * @return WfDescDTO 最新的工作流DTO
	 * @throws gov.calridor.fasp.AppException
	 *          exception
	 */
	public WfDescDTO copyWfDesc(int wfdescid, int voucherTypeID, boolean isCopyRu) throws AppException {
		LogHelper.log("wf", "复制工作流 wfdescid = " + wfdescid + "， 交易凭证voucherTypeId = " + voucherTypeID + "，是否复制规则isCopyRu = " + isCopyRu);
		//判断输入参数是否合法
		boolean isRu = this.isShowCopyRu(wfdescid, voucherTypeID);
		// When no rule choice is offered (same voucher type, or no conditions at all), the caller
		// must pass isCopyRu=true or the copy is refused; when a choice is offered, either value
		// is accepted.
		if (!isRu) { //不用显示复制规则的选择框
			if (!isCopyRu) { //不复制规则
				throw new gov.calridor.fasp.AppException("输入的参数错误，此情况必须要复制规则！");
			}
		}
		// 复制工作流 。
		WfDescDTO oldWf = wfDescBO.findWfDescByID(wfdescid);
		//是否判断名称的长度(因为要增加-副本）
		if ((oldWf.getName().getBytes().length) >= 45) {
			throw new AppException("0", "工作流名称过长，不能复制", "");
		}
		// The copy's window is placed after every existing workflow of the target voucher type,
		// starting the day after the latest end date among them.
		List wflist = this.findWfDescByBilltype(voucherTypeID);
		//开始日期、结束日期
		java.util.Date start = null;
		java.util.Date end = null;
		if (wflist != null && wflist.size() > 0) {
			List datelist = new ArrayList();
			for (Iterator iter = wflist.iterator(); iter.hasNext();) {
				WfDescDTO element = (WfDescDTO) iter.next();
				datelist.add(element.getEnddate());
			}
			java.util.Date enddate = (java.util.Date) datelist.get(0);
			for (Iterator dateiter = datelist.iterator(); dateiter.hasNext();) {
				java.util.Date date = (java.util.Date) dateiter.next();
				if (enddate.before(date)) {
					enddate = date;
				}
			}
			// Cloned so that shifting the start does not change the end date held by the existing
			// workflow DTO.
			start = (java.util.Date) enddate.clone();
			// 1000*24*3600 is 86,400,000 ms (one day); the end adds three times that, 259,200,000
			// ms, which still fits in an int. Example: a latest end at day D 23:59:59 gives start
			// D+1 23:59:59 and end D+4 23:59:59 before the times of day are reset below.
			start.setTime(start.getTime() + 1000 * 24 * 3600);//加上一天
			end = (java.util.Date) start.clone();
			end.setTime(end.getTime() + 1000 * 24 * 3600 * 3);//加上三天

		} else { //执行初始化操作---
			// With no workflow for the voucher type yet, the window starts tomorrow and, once the
			// times below are applied, covers four whole days.
			start = new java.util.Date();
			start.setTime(start.getTime() + 1000 * 24 * 3600);//加上一天
			end = (java.util.Date) start.clone();
			end.setTime(end.getTime() + 1000 * 24 * 3600 * 3);//加上三天
		}
		WfDescDTO newWf = null;
		try {
			newWf = (WfDescDTO) BeanUtil.copy(oldWf);
		} catch (java.io.IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
		}
		// ID 0 marks the copy as new for insertion; the ID it carries after creation is the one
		// the steps and actions below are given.
		newWf.setWfdescid(0);
		newWf.setName(oldWf.getName() + "-副本");
		newWf.setCreater(SecureUtil.getCurrentUser().getUserid());
		newWf.setCreatedate(new java.util.Date());
		newWf.setStartdate(start);
		newWf.setEnddate(end);
		newWf.setState(Byte.parseByte("1"));
		//时分秒
		newWf.getStartdate().setHours(0);
		// With the hour already zeroed above, start is pinned to 00:00:00 and end to 23:59:59 of
		// their days, so the window covers whole days; for example, start D+1 23:59:59 becomes D+1
		// 00:00:00.
		newWf.getStartdate().setMinutes(0);
		newWf.getStartdate().setSeconds(0);
		newWf.getEnddate().setHours(23);
		newWf.getEnddate().setMinutes(59);
		newWf.getEnddate().setSeconds(59);
		//交易凭证
		newWf.setVouchertype(voucherTypeID);
		// The workflow is saved before any step or action because their wfdescid is read from the
		// saved copy.
		wfDescBO.getWfDescDAO().create(newWf);

		//步骤处理
		List steps = stepDescBO.findAllByWf(wfdescid);
		List stepTemps = new ArrayList();
		// Maps each old step ID, as a string, to its clone; the clones still hold their old IDs
		// here because the IDs are reset only just before insertion, which lets actions find their
		// new source and destination steps by old ID.
		HashMap stepdescmap = new HashMap();
		if (steps.size() > 0) {
			for (Iterator iter = steps.iterator(); iter.hasNext();) {
				StepDescDTO step = (StepDescDTO) iter.next();
				StepDescDTO tempstep = null;
				try {
					tempstep = (StepDescDTO) BeanUtil.copy(step);
				} catch (java.io.IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException ex) {
					ex.printStackTrace();
				}
				tempstep.setWfdescid(newWf.getWfdescid());
				//权限
				Set stp = tempstep.getPermissions();
				for (Iterator iterator = stp.iterator(); iterator.hasNext();) {
					PermissionDescDTO ptd = (PermissionDescDTO) iterator.next();
					// Clearing the ID and the owning step makes each permission a new row rather
					// than a reference to the source step's permission.
					ptd.setId(0);
					ptd.setStepdescid(null);
				}
				// The set is rebuilt after its elements are edited so that membership reflects the
				// changed fields, in case they take part in hashCode.
				HashSet perset = new HashSet(stp);
				tempstep.setPermissions(perset);
				stepTemps.add(tempstep);
				stepdescmap.put(String.valueOf(tempstep.getStepdescid()), tempstep);
			}//for

		}
		//生成规则，记录旧规则ID到新规则ID的对应
		Map oldNewRuleMap = new HashMap();
		if (isCopyRu) {
			//同一流程下的规则列表
			List actionDescDTOs = actionDescBO.findAllByWf(wfdescid);
			// A HashSet, so a condition shared by several actions, as judged by its equals, yields
			// only one new rule.
			Set ConditionDescDtos = new HashSet();
			for (Iterator it = actionDescDTOs.iterator(); it.hasNext();) {
				ActionDescDTO actionDescDTO = (ActionDescDTO) it.next();
				ConditionDescDtos.addAll(actionDescBO.findCondition(actionDescDTO.getActiondescid()));
			}
			for (Iterator conditionDescit = ConditionDescDtos.iterator(); conditionDescit.hasNext();) {
				ConditionDescDTO conditionDescDTO = (ConditionDescDTO) conditionDescit.next();
				// Each rule condition gets a fresh scope rule of type 2 built from copies of the
				// original's sub-rules; oldNewRuleMap records old rule ID to new ID so the cloned
				// conditions below can be repointed.
				if (conditionDescDTO.getRuleid() != null) {
					Collection subs = conditionRuleCfgBO.getScopeService().copyScopeRule(conditionDescDTO.getRuleid());
					//新规则
					RuScopeMainDTO rule = new RuScopeMainDTO();
					rule.setRuletypeid(2);
					HashSet sets = new HashSet();
					sets.addAll(subs);
					rule.setScopesubruleset(sets);
					Integer newId = new Integer(conditionRuleCfgBO.getScopeService().createScopeRule(rule));
					oldNewRuleMap.put(conditionDescDTO.getRuleid(), newId);
				}//if
			}//for
		}

		//查找原来的动作的列表
		List actions = actionDescBO.findAllByWf(wfdescid);
		List actionTemps = new ArrayList();
		//保存原来的action
		HashMap mainactionmap = new HashMap();

		if (actions != null && actions.size() != 0) {
			for (Iterator iter = actions.iterator(); iter.hasNext();) {
				ActionDescDTO action = (ActionDescDTO) iter.next();
				ActionDescDTO tempAction = null;
				try {
					tempAction = (ActionDescDTO) BeanUtil.copy(action);
				} catch (java.io.IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException ex) {
					ex.printStackTrace();
				}
				tempAction.setWfdescid(newWf.getWfdescid());

				//源步骤
				StepDescDTO srcstep = tempAction.getSrcstep();
				// Source and destination are swapped for the step clones by old ID, so the action
				// rows, inserted after the steps, reference the new steps; an ID absent from the
				// map leaves the reference null.
				if (srcstep != null) {
					StepDescDTO src = (StepDescDTO) stepdescmap.get(String.valueOf(srcstep.getStepdescid()));
					tempAction.setSrcstep(src);
				}
				//目标步骤
				StepDescDTO deststep = tempAction.getDeststep();
				if (deststep != null) {
					StepDescDTO dest = (StepDescDTO) stepdescmap.get(String.valueOf(deststep.getStepdescid()));
					tempAction.setDeststep(dest);
				}
				//权限
				Set permissions = tempAction.getPermissions();
				for (Iterator iterator = permissions.iterator(); iterator.hasNext();) {
					PermissionDescDTO perm = (PermissionDescDTO) iterator.next();
					perm.setId(0);
					perm.setActiondescid(null);
				}
				HashSet pset = new HashSet(permissions);
				tempAction.setPermissions(pset);
				//条件
				if (!isCopyRu) { //不复制规则，把条件清空
					// Without rule copying, the copied actions carry no conditions at all.
					tempAction.setConditions(new HashSet());
				} else {
					Set cn = tempAction.getConditions();
					for (Iterator iterator = cn.iterator(); iterator.hasNext();) {
						ConditionDescDTO cnd = (ConditionDescDTO) iterator.next();
						if (cnd != null) {
							cnd.setId(0);
							if (cnd.getRuleid() != null) {
								// A condition whose rule was copied is repointed to the new rule;
								// if no mapping exists, it keeps its old rule ID.
								Integer newRuldId = (Integer) oldNewRuleMap.get(cnd.getRuleid());
								if (newRuldId != null) {
									cnd.setRuleid(newRuldId.intValue());
								}
							}
							cnd.setActiondescid(null);
						}

					}//for
					HashSet conset = new HashSet(cn);
					tempAction.setConditions(conset);
				}

				//关联的主动作重新处理--保存进入hashMap
				mainactionmap.put(String.valueOf(tempAction.getActiondescid()), tempAction);

				// The preceding put keyed this clone by its old action ID before the ID is reset,
				// so later lookups by old ID return the clone, whose ID after insertion is the new
				// one.
				tempAction.setActiondescid(0);

				actionTemps.add(tempAction);
			}
		}
		stepdescmap.clear();
		//保存动作、步骤,保存已经修改了关联的主动作的信息
		if (stepTemps.size() > 0) {
			for (Iterator iter = stepTemps.iterator(); iter.hasNext();) {
				StepDescDTO step = (StepDescDTO) iter.next();
				// Steps are inserted before actions because the actions hold references to these
				// step objects; the old ID was needed only as a map key above.
				step.setStepdescid(0);
				stepDescBO.getStepDescDAO().create(step);

			}
		}//if

		if (actionTemps.size() > 0) {
			for (Iterator iter = actionTemps.iterator(); iter.hasNext();) {
				ActionDescDTO action = (ActionDescDTO) iter.next();
				actionDescBO.getActionDescDAO().create(action);
			}
		}//if
		//动作关联的主动作
		for (Iterator itersub = actionTemps.iterator(); itersub.hasNext();) {
			ActionDescDTO action = (ActionDescDTO) itersub.next();

			//设置主动作的编号
			if (action.getUntreadactionid() != null && action.getUntreadactionid().intValue() > 0) {
				// Runs after every action is inserted, because the untread reference may point to
				// an action inserted later in the loop; the new ID exists only after all inserts,
				// and each changed action is then updated again.
				ActionDescDTO mainAction = (ActionDescDTO) mainactionmap.get(action.getUntreadactionid().toString());
				if (mainAction != null) {
					action.setUntreadactionid(new Integer(mainAction.getActiondescid()));
					actionDescBO.getActionDescDAO().update(action);
				}
			}
		}


		//步骤关联的动作
		if (stepTemps.size() > 0) {
			for (Iterator iter = stepTemps.iterator(); iter.hasNext();) {
				StepDescDTO step = (StepDescDTO) iter.next();
				// The modify, delete and suspend action references are repointed the same way; an
				// ID with no matching action in the source workflow is left unchanged, and all
				// steps are saved in one updateAll call.
				if (step.getModifyactionid() != null && step.getModifyactionid().intValue() > 0) {
					ActionDescDTO mainAction = (ActionDescDTO) mainactionmap.get(step.getModifyactionid().toString());
					if (mainAction != null) {
						step.setModifyactionid(new Integer(mainAction.getActiondescid()));
					}
				}
				if (step.getDeleteactionid() != null && step.getDeleteactionid().intValue() > 0) {
					ActionDescDTO mainAction = (ActionDescDTO) mainactionmap.get(step.getDeleteactionid().toString());
					if (mainAction != null) {
						step.setDeleteactionid(new Integer(mainAction.getActiondescid()));
					}
				}
				if (step.getSuspendactionid() != null && step.getSuspendactionid().intValue() > 0) {
					ActionDescDTO mainAction = (ActionDescDTO) mainactionmap.get(step.getSuspendactionid().toString());
					if (mainAction != null) {
						step.setSuspendactionid(new Integer(mainAction.getActiondescid()));
					}
				}
			}
			stepDescBO.updateAll(stepTemps);
		}

		mainactionmap.clear();
		return newWf;
	}
}
