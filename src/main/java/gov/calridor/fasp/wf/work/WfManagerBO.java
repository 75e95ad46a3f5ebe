/*
 * Lists workflow steps whose start date falls in a given window, as StepInfoDTO rows for workflow
 * management screens. Each method runs a query through wfDAO that joins steps to user names, then
 * loads the step's workflow and step description for each row. History queries, which cover
 * finished steps, also load the action description. The paged variants also count the matching
 * rows on page 1, and the "2" variants unwrap the row list into the PaginationDTO. Both wfDAO and
 * wfBO must be injected through the setters before any query runs.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class WfManagerBO {
	/**
	 * Used both for parameterised queries and for loading a WfDTO by its workflow id.
	 */
	private IWfDAO wfDAO;
	/**
	 * Supplies the step-description and action-description lookups used to name each row.
	 */
	private WfBO wfBO;

	/**
	 * 流程管理：当前任务查询
	 * 
	 * @param startdate
	 *            起始日期
	 * @param enddate
	 *            终止日期
	 * @return 返回满足条件的数据，包括当前步信息和工单信息
	 */
	public List findCurrentStepInfo(Date startdate, Date enddate) {
		List listadd=new ArrayList();
		StringBuffer query = new StringBuffer();
		query.append("select step,user.name from StepDTO step,");
		query.append(" UserDTO user where step.done = ? and ");
		query.append(" step.startdate >= ? and step.startdate <= ?");
		// This is an inner join on owner, so a step whose owner has no matching user row is not
		// returned.
		query.append(" and step.owner = user.userid ");
		// The values follow the placeholder order: done flag, then the inclusive lower and upper
		// bounds on startdate. false selects steps that are still open.
		Object[] values = { false, startdate, enddate };
		List steps = wfDAO.find(query.toString(), values);
		for (Iterator iter = steps.iterator(); iter.hasNext();) {
			// Each row is an Object[] in select order: the step entity first, then the owner's
			// name.
			Object[] rs = (Object[]) iter.next();
			StepDTO step = (StepDTO) rs[0];
			String ownername = (String) rs[1];
			// Every row costs two further lookups, so N matching steps cause 2N extra finds.
			WfDTO wf = this.wfDAO.find(step.getWfid());
			StepDescDTO stepdesc=wfBO.getStepDescBO().find(step.getStepdescid());
			StepInfoDTO stepinfo = new StepInfoDTO(step.getWfid(),wf.getWfdesc().getName(),0,
										step.getStepid(),stepdesc.getName(),step.getStartdate(),step.getOwner(),
										ownername,step.getStatus(),wf.getState());
			
			listadd.add(stepinfo);
		}
		return listadd;
	}

	/**
	 * 流程管理：历史任务查询
	 * 
	 * @param startdate
	 *            起始日期
	 * @param enddate
	 *            终止日期
	 * @return 返回满足条件的数据，包括当前步信息和工单信息
	 */
	public List findHistoryStepInfo(Date startdate, Date enddate) {
		List listadd=new ArrayList();
		StringBuffer query = new StringBuffer();
		query.append("select step,user1.name,user2.name from StepDTO step, ");
		query.append(" UserDTO user1,UserDTO user2 where step.done = ? and ");
		query.append(" step.startdate >= ? and step.startdate <= ?");
		query.append(" and step.caller = user1.userid "); 
		query.append(" and step.owner = user2.userid "); 
		// true selects finished steps. Caller and owner are joined as two separate user aliases so
		// that both names come back in one row.
		Object[] values = { true, startdate, enddate };
		List steps = wfDAO.find(query.toString(), values);
		for (Iterator iter = steps.iterator(); iter.hasNext();) {
			Object[] rs = (Object[]) iter.next();
			StepDTO step = (StepDTO) rs[0];
			// The row order is step, caller name, owner name, matching the select list.
			String callername=(String)rs[1];
			String ownername=(String)rs[2];
			WfDTO wf = this.wfDAO.find(step.getWfid());
			StepDescDTO stepdesc=wfBO.getStepDescBO().find(step.getStepdescid());
			StepInfoDTO stepinfo = new StepInfoDTO(step.getWfid(),wf.getWfdesc().getName(),0,
										step.getStepid(),stepdesc.getName(),step.getStartdate(),step.getEnddate(),
										0,null,step.getCaller(),callername,step.getOwner(),ownername,step.getStatus(),
										wf.getState());
			// A step with no recorded action keeps whatever action fields the constructor set.
			if(step.getActiondescid()!=null){
				ActionDescDTO action = wfBO.getActionDescBO().find(step.getActiondescid());
				stepinfo.setActiondescid(action.getActiondescid());
				stepinfo.setActiondescname(action.getName());
			} 		
			listadd.add(stepinfo);
		}
		return listadd;
	}
	
	/**
	 * 流程管理：当前任务查询(分页)
	 * 
	 * @param startdate
	 *            起始日期
	 * @param enddate
	 *            终止日期
	 * @param page
	 *            分页信息
	 * @return 返回满足条件的数据记录，包括当前步信息和工单信息
	 */
	public List findCurrentStepInfoByPage(Date startdate, Date enddate, PaginationDTO page) {
		List result=new ArrayList();
		List listadd=new ArrayList();
		// 获得页面中的分页基本信息
		int currpage=page.getCurrpage();
		int pageSize=page.getRows();
		
		// A non-positive page number returns a bare empty list, with neither the page object nor a
		// nested row list.
		if(currpage<=0){
			return listadd;
		}
		// A missing or non-positive row count falls back to 100 rows per page.
		if(pageSize<=0){
			pageSize=100;
		}
		int allflag=page.getAllflag();
		//组织查询语句，通过findbyPage函数实现分页查询，返回当前所需要的记录
		StringBuffer query = new StringBuffer();
		query.append("select step,user.name from StepDTO step,");
		query.append(" UserDTO user where step.done = ? and ");
		query.append(" step.startdate >= ? and step.startdate <= ?");
		// Ordering by stepid gives a fixed order, so consecutive page requests do not overlap or
		// skip rows.
		query.append(" and step.owner = user.userid order by step.stepid desc");
		Object[] values = { false, startdate, enddate };
		List steps = wfDAO.findbyPage(query.toString(), values, currpage, pageSize, allflag);
		
		//如果是第一次查询，则同时获取数据的总条数，总页数，每页记录数等信息
		if(page.getCurrpage()==1){
			// The buffer is reused. The count query keeps the same where clause and values, so the
			// total matches the rows the paged query can return.
			query.delete(0, query.length());
			query.append("select count(step.stepid) from StepDTO step,");
			query.append(" UserDTO user where step.done = ? and ");
			query.append(" step.startdate >= ? and step.startdate <= ?");
			query.append(" and step.owner = user.userid");
			// The count is the first element of the returned list, cast to Integer.
			int recordsize=(Integer)wfDAO.find(query.toString(), values).get(0);
			int totalpages=0;
			// This is ceiling division. For example, 250 records at 100 per page gives 250%100=50,
			// so 2+1=3 pages; 200 records gives exactly 2.
			if(recordsize%pageSize==0){
				totalpages=recordsize/pageSize;
			}else{
				totalpages=recordsize/pageSize+1;
			}
			page.setTotalpages(totalpages);
			result.add(page);
		}
	
		for (Iterator iter = steps.iterator(); iter.hasNext();) {
			Object[] rs = (Object[]) iter.next();
			StepDTO step = (StepDTO) rs[0];
			String ownername = (String) rs[1];
			
			WfDTO wf = this.wfDAO.find(step.getWfid());
			StepDescDTO stepdesc=wfBO.getStepDescBO().find(step.getStepdescid());
			StepInfoDTO stepinfo = new StepInfoDTO(wf.getWfid(),wf.getWfdesc().getName(),0,
											step.getStepid(),stepdesc.getName(),step.getStartdate(),
											step.getOwner(),ownername,step.getStatus(),wf.getState());
			
			listadd.add(stepinfo);
		}
		result.add(listadd);
		return result;
	}
	
	/**
	 * 流程管理：历史任务查询(分页)
	 * 
	 * @param startdate
	 *            起始日期
	 * @param enddate
	 *            终止日期
	 * @param page
	 *            分页信息
	 * @return 返回满足条件的数据记录，包括当前步信息和工单信息
	 */
	public List findHistoryStepInfoByPage(Date startdate, Date enddate, PaginationDTO page) {
		List result=new ArrayList();
		List listadd=new ArrayList();
		// 获得页面中的分页基本信息
		int currpage=page.getCurrpage();
		int pageSize=page.getRows();	
		if(currpage<=0){
			return listadd;
		}
		if(pageSize<=0){
			pageSize=100;
		}
		int allflag=page.getAllflag();
		
		//组织查询语句，通过findbyPage函数实现分页查询，返回当前所需要的记录
		StringBuffer query = new StringBuffer();
		query.append("select step,user1.name,user2.name from StepDTO step, ");
		query.append(" UserDTO user1,UserDTO user2 where step.done = ? and ");
		query.append(" step.startdate >= ? and step.startdate <= ?");
		query.append(" and step.caller = user1.userid "); 
		// History pages are ordered by workflow id, descending, so steps of the same workflow are
		// adjacent.
		query.append(" and step.owner = user2.userid order by step.wfid desc"); 
		Object[] values = { true, startdate, enddate };
		List steps = wfDAO.findbyPage(query.toString(), values, currpage, pageSize, allflag);
		
		//如果是第一次查询，则同时获取数据的总条数，总页数，每页记录数等信息
		if(page.getCurrpage()==1){
			query.delete(0, query.length());
			query.append("select count(step.stepid) from StepDTO step,");
			query.append(" UserDTO user1,UserDTO user2 where step.done = ? and ");
			query.append(" step.startdate >= ? and step.startdate <= ?");
			query.append(" and step.caller = user1.userid "); 
			query.append(" and step.owner = user2.userid"); 
			int recordsize=(Integer)wfDAO.find(query.toString(), values).get(0);
			int totalpages=0;
			if(recordsize%pageSize==0){
				totalpages=recordsize/pageSize;
			}else{
				totalpages=recordsize/pageSize+1;
			}
			page.setTotalpages(totalpages);
			result.add(page);
		}
		for (Iterator iter = steps.iterator(); iter.hasNext();) {
			Object[] rs = (Object[]) iter.next();
			StepDTO step = (StepDTO) rs[0];
			String callername=(String)rs[1];
			String ownername=(String)rs[2];
			WfDTO wf = this.wfDAO.find(step.getWfid());
			StepDescDTO stepdesc=wfBO.getStepDescBO().find(step.getStepdescid());
			StepInfoDTO stepinfo = new StepInfoDTO(wf.getWfid(),wf.getWfdesc().getName(),0,
										step.getStepid(),	stepdesc.getName(),	step.getStartdate(),
										step.getEnddate(),0,null,step.getCaller(),
										callername,step.getOwner(),ownername,step.getStatus(),
										wf.getState());
			if(step.getActiondescid()!=null){
				ActionDescDTO action = wfBO.getActionDescBO().find(step.getActiondescid());
				stepinfo.setActiondescid(action.getActiondescid());
				stepinfo.setActiondescname(action.getName());
			} 		
			listadd.add(stepinfo);
		}
		result.add(listadd);
		return result;
	}

	/**
	 * 流程管理：当前任务查询(分页)，结果放在分页对象中返回
	 */
	public PaginationDTO findCurrentStepInfoByPage2(Date startdate, Date enddate, PaginationDTO page) {
		List list = findCurrentStepInfoByPage(startdate, enddate, page);
		// The row list is always the last element, whether or not page 1 put the page object in
		// front of it.
		page.setResult(list.isEmpty() ? list : (List) list.get(list.size() - 1));
		return page;
	}

	/**
	 * 流程管理：历史任务查询(分页)，结果放在分页对象中返回
	 */
	public PaginationDTO findHistoryStepInfoByPage2(Date startdate, Date enddate, PaginationDTO page) {
		List list = findHistoryStepInfoByPage(startdate, enddate, page);
		page.setResult(list.isEmpty() ? list : (List) list.get(list.size() - 1));
		return page;
	}

	public void setWfDAO(IWfDAO wfDAO) {
		this.wfDAO = wfDAO;
	}	

	public WfBO getWfBO() {
		return wfBO;
	}

	public void setWfBO(WfBO wfBO) {
		this.wfBO = wfBO;
	}	
}
