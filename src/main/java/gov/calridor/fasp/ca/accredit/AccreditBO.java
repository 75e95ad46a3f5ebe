/*
 * Validates, stores, reclaims and queries accredits, in which a manager grants a set of data
 * rights (user and role pairs) for a date window, optionally under a parent accredit given by
 * supperid. Create and update run the same three checks in the same order before calling
 * IAccreditDAO: required fields and parent window, then state from the system accounting date,
 * then overlap with the manager's other live accredits. Reclaiming sets state 2 and can cascade to
 * child accredits. Two batch methods move state-3 accredits to 1 and expired state-1 accredits to
 * 2, both judged by the accounting date. The query methods build object query strings and return
 * the DAO's lists unchanged.
 */
package gov.calridor.fasp.ca.accredit;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.data.DataRightDTO;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.framework.log.LogHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AccreditBO {
	private IAccreditDAO accreditDAO;
	private UserBO userBO;
	private ISystemSetService sysSetService;
	LogHelper logger = new LogHelper(this.getClass().getName());
	
	public void setUserBO(UserBO userBO){
		this.userBO = userBO;
	}
	
	/**
	 * Rejects an accredit with no manager or missing dates. When it has a parent, the parent must
	 * be in state 1, must allow re-granting and must enclose the new window. The reversed-window
	 * test runs last, so a parent-window failure is reported first. Example: with a parent of 1–31
	 * Mar, a child of 5 Mar–2 Apr fails the enddate.after test.
	 */
	private void checkAccredit(AccreditDTO accredit) throws AppException{
		Date startdate = accredit.getStartdate();
		Date enddate = accredit.getEnddate();
		if(accredit.getManagerid() == null || startdate == null || enddate == null){
			throw new AppException("40601");
		}
		if(accredit.getSupperid() != null){
			AccreditDTO supper = accreditDAO.find(accredit.getSupperid().intValue());
			if(supper.getState()!=1){
				throw new AppException("40605");
			}
			if(!supper.isAccreditagain()){
				throw new AppException("40603");
			}
			if(startdate.before(supper.getStartdate()) || enddate.after(supper.getEnddate())){
				throw new AppException("40604");
			}
		}
		if(startdate.after(enddate)){
			throw new AppException("40602");
		}
		
	}
	//状态:1 有效,2 已回收,3 未生效
	private void checkUpdateStateByDate(AccreditDTO accredit) throws AppException{
		// A start after the accounting date forces state 3 unless the accredit is already
		// reclaimed (2). A start on or before that date turns state 3 into 1, and leaves states 1
		// and 2 as they are. Example: with an accounting date of 10 May and a start of 12 May,
		// state 1 becomes 3.
		Date systemDate = sysSetService.getAcctdate();
		Date startDate = accredit.getStartdate();
		if(startDate.compareTo(systemDate)>0 && accredit.getState()!=2){
			accredit.setState((byte) 3);
		}
		if(startDate.compareTo(systemDate)<=0
				&&accredit.getState()==3){
			accredit.setState((byte) 1);
		}
		
	}
	
	/**
	 * Finds the same manager's accredits in state 1 or 3 whose window overlaps the new one: the
	 * new start lies inside, the new end lies inside, or the new window covers the old. A positive
	 * id means an update, so that accredit excludes itself. Example: old 1–10 Jun and new 8–20 Jun
	 * overlap because 8 lies between. Any user and role pair shared with an overlapping accredit
	 * raises 40606.
	 */
	private void checkRepeatAccredit(AccreditDTO accredit)throws AppException {
		Set drSet = accredit.getDataset();
		Set set = null;
		StringBuffer sql = new StringBuffer();
		sql.append("select ac from AccreditDTO ac ");
		sql.append("  where (ac.state=3 or ac.state=1) and  ac.managerid=? ");
		sql.append("  and  ((?  between ac.startdate and  ac.enddate)");
		sql.append("  or    (?  between ac.startdate and  ac.enddate)");
		sql.append("  or    (?  <=ac.startdate and ? >=ac.enddate)) ");
		if(accredit.getAccreditid()>0)
			sql.append(" and ac.accreditid != ").append(accredit.getAccreditid());
		// The parameter order matches the five placeholders: manager, start, end, then start and
		// end again for the covering test.
		Object[] params = new Object[]{accredit.getManagerid(),accredit.getStartdate(),
				accredit.getEnddate(),accredit.getStartdate(),accredit.getEnddate()};
		List acList = accreditDAO.find(sql.toString(),params);
		if(acList.size()<1)return;
		for(Iterator acIter =acList.iterator();acIter.hasNext();){
			AccreditDTO oldAccredit = (AccreditDTO)acIter.next();
			set = oldAccredit.getDataset();
			for(Iterator olddrIter = set.iterator();olddrIter.hasNext();){
				DataRightDTO olddr = (DataRightDTO)olddrIter.next();
				Iterator newdrIter = drSet.iterator();
				while(newdrIter.hasNext()){
					DataRightDTO newdr = (DataRightDTO)newdrIter.next();
					if(olddr.getUserid().intValue()==newdr.getUserid().intValue()
							&& olddr.getRoleid().intValue()==newdr.getRoleid().intValue()){
						throw new AppException("40606");
					}
				}
			}
		}
	}
	/**
	 * For each user and role pair, finds the manager's live accredits that already hold it. It
	 * raises 40606 only when an old window fully encloses the new one.
	 */
	private void checkRepeatAccredit2(AccreditDTO accredit)throws AppException {
		Set drSet = accredit.getDataset();
		Iterator drIter = drSet.iterator();
		StringBuffer sql = new StringBuffer("select ac from DataRightDTO dr,AccreditDTO ac ");
		sql.append(" where dr.accreditid=ac.accreditid and (ac.state=3 or ac.state=1) ");
		sql.append(" and ac.managerid=? and dr.userid=? and dr.roleid=? ");
		while(drIter.hasNext()){
			DataRightDTO dr = (DataRightDTO)drIter.next();
			Object[] params = new Object[]{accredit.getManagerid(),
					dr.getUserid(),dr.getRoleid()};
			List acList = accreditDAO.find(sql.toString(),params);
			if(acList.size()<1)continue;
			for(Iterator acIter =acList.iterator();acIter.hasNext();){
				AccreditDTO oldAccredit = (AccreditDTO)acIter.next();
				if(oldAccredit.getStartdate().compareTo(accredit.getStartdate())<=0
					&&accredit.getEnddate().compareTo(oldAccredit.getEnddate())<=0)
					throw new AppException("40606");
			}
		}
	}
	/**
	 * checkUpdateStateByDate changes the DTO's state, so it must run before the insert to store
	 * the derived state.
	 */
	public AccreditDTO create(AccreditDTO accredit) throws AppException {
		checkAccredit(accredit);
		checkUpdateStateByDate(accredit);
		checkRepeatAccredit(accredit);
		accreditDAO.createAccredit(accredit);
		LogHelper.log("授权","增加授权"+accredit.getAccreditid());
		return accredit;
	}

	/**
	 * Creates items in list order. The first failing check throws and ends the loop, after earlier
	 * items have already gone to the DAO. Null or empty input gives a new empty list; otherwise
	 * the same list is returned.
	 */
	public List createAll(List list) throws AppException {
		if(list==null || list.isEmpty())
			return new ArrayList();
		for(Iterator it = list.iterator();it.hasNext();){
			AccreditDTO accredit = (AccreditDTO)it.next();
			create(accredit);
		}
		return list;
	}
	/**
	 * After the same checks as create, deletes every child accredit with its descendants and their
	 * data rights, so no re-granted accredit stays under the edited one. Stale data-right ids are
	 * collected before updateAccredit and deleted after it.
	 */
	public AccreditDTO update(AccreditDTO accredit) throws AppException{
		checkAccredit(accredit);
		checkUpdateStateByDate(accredit);
		checkRepeatAccredit(accredit);
		String queryac = "from AccreditDTO as ac where ac.supperid = ?";
		List listac = accreditDAO.find(queryac,new Integer(accredit.getAccreditid()));
		if(listac!=null && listac.size()>0){
			for(Iterator iter = listac.iterator();iter.hasNext();){
				AccreditDTO acc = (AccreditDTO)iter.next();
				delRecursion(acc);
			}
		}
		// Must be read before the update. The query keeps out ids still in the incoming set, so
		// any other right stored under this accredit is deleted.
		List listdelid = getDelDataRightDTO(accredit.getAccreditid(),accredit.getDataset());
		accreditDAO.updateAccredit(accredit);//update accredit
		delDataRightDTO(listdelid);
		LogHelper.log("授权","修改授权"+accredit.getAccreditid());
		return accredit;
	}
	
	/**
	 * Raises 40403 when any user and role pair in the data set is already stored under this same
	 * accredit id. The count query returns a single Integer row.
	 */
	private void checkRepeatAcc(AccreditDTO accredit) throws AppException{
		StringBuffer querydr = new StringBuffer();
		querydr.append("select count(*) from DataRightDTO as dr ");
		querydr.append(" where dr.userid = ? and dr.roleid = ?");
		querydr.append(" and dr.accreditid = ?");
		for(Iterator iterdata = accredit.getDataset().iterator();iterdata.hasNext();){
			DataRightDTO data = (DataRightDTO)iterdata.next();
			Object[] values = new Object[]{data.getUserid(),
					data.getRoleid(),new Integer(accredit.getAccreditid())};
			int count = ((Integer)accreditDAO.find(querydr.toString(),values).iterator().next()).intValue();
			if(count>0) throw new AppException("40403");
		}
	}
	
	/**
	 * Adds one "!=" filter for each kept right with a positive id. Example: accid 7 with kept ids
	 * 3 and 5 returns the ids of every right of 7 except 3 and 5. An empty set returns all rights
	 * of accid.
	 */
	private List getDelDataRightDTO(int accid ,Set dataSet){
		StringBuffer querydrid = new StringBuffer();
		querydrid.append("select dr.datarightid from DataRightDTO dr");
		querydrid.append(" where dr.accreditid = ").append(accid);
		if(dataSet.size()>0){
			for(Iterator iter = dataSet.iterator();iter.hasNext();){
				DataRightDTO dr = (DataRightDTO)iter.next();
				if(dr.getDatarightid()>0){
					querydrid.append(" and dr.datarightid != ") 
							 .append(dr.getDatarightid());
				}
			}
		}
		return accreditDAO.find(querydrid.toString());
	}
	
	/**
	 * Each id gets a trailing comma, so a closing 0 ends the IN list: [4, 9] becomes "in ( 4,9,
	 * 0)". An empty list returns 0 without querying.
	 */
	private int delDataRightDTO(List listDelid) throws AppException{
		if(listDelid.size()==0) return 0;
		StringBuffer query = new StringBuffer();
		query.append("from DataRightDTO dr ");
		query.append(" where dr.datarightid in ( ");
		for(Iterator iter = listDelid.iterator();iter.hasNext();){
			query.append(iter.next()).append(",");
		}
		query.append(" 0)");
		return accreditDAO.delete(query.toString());
	}

	/**
	 * Updates items in order and stops at the first exception, in the same way as createAll.
	 */
	public List updateAll(List list) throws AppException {
		if(list==null || list.isEmpty())
			return new ArrayList();
		for(Iterator it = list.iterator();it.hasNext();){
			AccreditDTO accredit = (AccreditDTO)it.next();
			update(accredit);
		}
		return list;
	}

	/**
	 * Passes only this accredit to the DAO. Unlike update, it does not remove child accredits or
	 * data rights here.
	 */
	public void delete(AccreditDTO accredit) throws AppException {
		accreditDAO.delete(accredit);
		LogHelper.log("授权","删除授权"+accredit.getAccreditid());
	}

	public void deleteAll(List list) throws AppException {
		if(list==null || list.isEmpty()) return;		
		for(Iterator it = list.iterator();it.hasNext();){
			AccreditDTO accredit = (AccreditDTO)it.next();
			delete(accredit);
		}
	}
	/**
	 * Depth-first: removes descendants first, then this accredit's data rights, and finally the
	 * accredit itself.
	 */
	private void delRecursion(AccreditDTO accredit){
		String queryac = "from AccreditDTO ac where ac.supperid = ?";
		List listac = accreditDAO.find(queryac,new Integer(accredit.getAccreditid()));
		if(listac!=null && listac.size()>0){
			for(Iterator iter = listac.iterator();iter.hasNext();){
				AccreditDTO acc = (AccreditDTO)iter.next();
				delRecursion(acc);
			}
		}
		String querydr = "from DataRightDTO dr where dr.accreditid = ?";
		List listdr = accreditDAO.find(querydr,new Integer(accredit.getAccreditid()));
		accreditDAO.deleteAll(listdr);
		accreditDAO.delete(accredit);
	}
	/**
	 * Sets state 2 on every state-1 accredit whose end date or stop date is on or before the
	 * accounting date. Example: an accounting date of 30 Jun and an end of 30 Jun is reclaimed.
	 * Children are not cascaded here.
	 */
	public void updateforReclaimAccredit(){
		String query = "from AccreditDTO ac where ac.state = 1 and (ac.enddate <= ? or ac.stopdate <= ?)";
		Date date = sysSetService.getAcctdate();
		Object[] values = new Object[]{date,date};
		List list = accreditDAO.find(query,values);
		for(Iterator iter = list.iterator();iter.hasNext();){
			AccreditDTO acc = (AccreditDTO)iter.next();
			acc.setState((byte) 2);
			accreditDAO.update(acc);
		}	
	}
	
	/**
	 * Activates state-3 accredits whose start has been reached, as checkUpdateStateByDate does for
	 * a single DTO.
	 */
	public void updateStateByDate(){
		String query = "from AccreditDTO ac where ac.state = 3 and (ac.startdate <= ?)";
		Date date = sysSetService.getAcctdate();
		Object value = date;
		List list = accreditDAO.find(query,value);
		for(Iterator iter = list.iterator();iter.hasNext();){
			AccreditDTO acc = (AccreditDTO)iter.next();
			acc.setState((byte) 1);
			accreditDAO.update(acc);
		}	
	}
	/**
	 * Only state-1 children are visited. A child's own children are reclaimed first, and only when
	 * that child allows re-granting.
	 */
	private void reclaimRecursion(AccreditDTO accredit) {
		String query = "from AccreditDTO ac where ac.state = 1 and ac.supperid = ?";
		List list = accreditDAO.find(query,new Integer(accredit.getAccreditid()));
		for(Iterator iter = list.iterator();iter.hasNext();){
			AccreditDTO acc = (AccreditDTO)iter.next();
			if(acc.isAccreditagain())
				reclaimRecursion(acc);
			acc.setState((byte) 2);
			accreditDAO.update(acc);
		}
	}
	
	/**
	 * Cascades only when this accredit allows re-granting. The given accredit is then saved as
	 * state 2, whatever its previous state.
	 */
	public void reclaimAccredit(AccreditDTO accredit) {
		if(accredit.isAccreditagain())
			reclaimRecursion(accredit);
		accredit.setState((byte) 2);
		accreditDAO.update(accredit);
	}

	/**
	 * Reclaims each item in order. Null or empty input gives a new empty list; otherwise the same
	 * list is returned.
	 */
	public List reclaimAccreditAll(List list) {
		if(list==null || list.isEmpty())
			return new ArrayList();
		for(Iterator it = list.iterator();it.hasNext();){
			AccreditDTO accredit = (AccreditDTO)it.next();
			reclaimAccredit(accredit);
		}
		return list;
	}

	public AccreditDTO find(int id) {
		return accreditDAO.find(id);
	}

	public List findAll() {
		return accreditDAO.findAll();
	}
	/**
	 * Returns the manager's accredits in every state.
	 */
	public List findAllByManager(int managerid){
		String query = new StringBuffer().append("from AccreditDTO acc where acc.managerid = ")
										 .append(managerid).toString();
		return accreditDAO.find(query);
	}
	/**
	 * The join returns one row per matching data right, so an accredit that grants this user
	 * several roles appears more than once.
	 */
	public List fineAllByUser(int userid){
		StringBuffer query = new StringBuffer();
		query.append("select acc from AccreditDTO acc,DataRightDTO dr");
		query.append(" where acc.accreditid = dr.accreditid");
		query.append(" and dr.userid = ").append(userid);
		return accreditDAO.find(query.toString());
	}
	/**
	 * Concatenates the accredits granted by each user that userBO lists under this manager, in the
	 * order of that list.
	 */
	public List findAwareAccreditByManager(int managerid)throws AppException {
		List users = userBO.findAllByManager(managerid);
		List accredits = null;
		List allAccredits = new ArrayList(); 
		for(Iterator iter = users.iterator();iter.hasNext();){
			UserDTO element = (UserDTO)iter.next();
			accredits = findAllByManager(element.getUserid());
			allAccredits.addAll(accredits);		
		}
		return allAccredits;
	}
	/**
	 * Index 0 holds the data rights and index 1 the function rights, both filtered the same way.
	 */
	public List findAllRight(int accreditid,int userid,int roleid){
		List listall = new ArrayList();
		listall.add(findAllDataRight(accreditid,userid,roleid));
		listall.add(findAllFuncRight(accreditid,userid,roleid));
		return listall;
	}
	/**
	 * A userid or roleid of 0 applies no filter on that field.
	 */
	public List findAllDataRight(int accreditid,int userid,int roleid){
		StringBuffer query = new StringBuffer();
		query.append("from DataRightDTO as dr where dr.accreditid= ");
		query.append(accreditid);
		if(userid != 0){
			query.append(" and dr.userid =  ");
			query.append(userid);
		}
		if(roleid != 0){
			query.append(" and dr.roleid =  ");
			query.append(roleid);
		}
		return accreditDAO.find(query.toString());
	}
	/**
	 * Joins function rights by the roles of this accredit's data rights, so a role repeated across
	 * users repeats its function rights.
	 */
	public List findAllFuncRight(int accreditid,int userid,int roleid){
		StringBuffer query = new StringBuffer();
		query.append("select func ");
		query.append(" from FuncRightDTO as func ,DataRightDTO as data");
		query.append(" where func.roleid = data.roleid");
		query.append(" and data.accreditid = ").append(accreditid);
		if(userid != 0){
			query.append(" and data.userid =  ");
			query.append(userid);
		}
		if(roleid != 0){
			query.append(" and data.roleid =  ");
			query.append(roleid);
		}
		return accreditDAO.find(query.toString());
	}
	
	/**
	 * Returns the managers of state-1 accredits whose data set includes a right for this user.
	 */
	public List findAccManagerByUser(int userid){
		StringBuffer query = new StringBuffer();
		query.append("select user from AccreditDTO acc,");
		query.append("DataRightDTO data,UserDTO user where ");
		query.append(" acc.state = 1");	//被授权后的有效的授权
		query.append(" and acc.managerid = user.userid");
		query.append(" and data.userid = ").append(userid);
		query.append(" and data in elements(acc.dataset)");
		return accreditDAO.find(query.toString());
	}
	/**
	 * A user missing from findAccreditUserids gets an empty list without running the join. Each
	 * result row is a nine-column array, mapped in select order to the keys below.
	 */
	public List findUserBeAccreditedInfo(int userid){
		Set userids = accreditDAO.findAccreditUserids();
		if(!userids.contains(new Integer(userid))) return new ArrayList(1);
		List list = new ArrayList();
		StringBuffer query = new StringBuffer();
		query.append("select role.roleid,role.name,role.code,manager.userid,manager.name,manager.code,acc.startdate,acc.enddate,acc.remark from AccreditDTO acc,");
		query.append("DataRightDTO data,UserDTO manager, RoleDTO role where ");
		query.append(" acc.state = 1");	//被授权后的有效的授权
		query.append(" and acc.managerid = manager.userid");
		query.append(" and data.userid = ?");
		query.append(" and data.roleid = role.roleid");
		query.append(" and data in elements(acc.dataset)");
		for(Iterator iter = accreditDAO.find(query.toString(),new Integer(userid)).iterator();iter.hasNext();){
			Object[] obj = (Object[])iter.next();
			HashMap map = new HashMap();
			map.put("roleid",obj[0]);
			map.put("rolename",obj[1]);
			map.put("rolecode",obj[2]);
			map.put("managerid",obj[3]);
			map.put("managername",obj[4]);
			map.put("managercode",obj[5]);
			map.put("startdate",obj[6]);
			map.put("enddate",obj[7]);
			map.put("remark",obj[8]);
			list.add(map);
		}
		return list;
	}
	/**
	 * Returns the role ids this user holds in the manager's state-1 accredits.
	 */
	public List findUserBeAccreditedRoleId(int accmanager,int userid){
		StringBuffer query = new StringBuffer();
		query.append("select data.roleid from AccreditDTO acc,DataRightDTO data");
		query.append(" where acc.state = 1");	//被授权后的有效的授权
		query.append(" and acc.managerid = ?");
		query.append(" and data.userid = ?");
		query.append(" and data in elements(acc.dataset)");
		Object[] params = new Object[]{new Integer(accmanager),new Integer(userid)};
		return accreditDAO.find(query.toString(),params);
	}

	public List findManagerIdByUser(List userList) throws AppException {
		return accreditDAO.findManagerIdByUser(userList);
	}
	
	public List findAccreditDTOByUserList(List userList) throws AppException {
		return accreditDAO.findAccreditDTOByUserList(userList);
	}
	
    public void setAccreditDAO(IAccreditDAO accreditDAO) {
        this.accreditDAO = accreditDAO;
    }

	public ISystemSetService getSysSetService() {
		return sysSetService;
	}
	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}
}
