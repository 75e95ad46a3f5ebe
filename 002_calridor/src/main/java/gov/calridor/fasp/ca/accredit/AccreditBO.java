/*
 * Validates, stores, deletes and queries authorization records (AccreditDTO) together with the
 * data-right entries (DataRightDTO) in each record's dataset, all through IAccreditDAO and HQL
 * strings. create and update run the same checks in the same order: dates and parent
 * authorization, then state from the system date, then overlap with the same manager's other
 * records, and only then the DAO write. The state values the code sets and tests are 3 when the
 * start lies after the system date, 1 once started, and 2 when expired or reclaimed. The two
 * scheduled methods move records between these states in bulk. The setters must supply the DAO,
 * user BO, rule config BO and system-set service before any method that uses them is called.
 */
package gov.calridor.fasp.ca.accredit;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.data.DataRightDTO;
import gov.calridor.fasp.ca.data.DataRightRuleCfgBO;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.framework.log.LogHelper;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 主要功能：完成授权历史信息的新增、修改、删除及查询等操作
 * 
 */

public class AccreditBO {

	/**
	 * Runs every lookup and write in this class, including the HQL built by hand below.
	 */
	private IAccreditDAO accreditDAO;

	private UserBO userBO;

	/**
	 * Deletes the scope rule named by a data right's ruleid; delete and delDataRightDTO call it
	 * before the data right itself goes away.
	 */
	private DataRightRuleCfgBO dataRightRuleCfgBO;

	/**
	 * Supplies the "acctdate" parameter, which is parsed as yyyy-MM-dd and used as the system date
	 * for every state decision.
	 */
	private ISystemSetService sysSetService;

	LogHelper logger = new LogHelper(this.getClass().getName());

	public void setUserBO(UserBO userBO) {
		this.userBO = userBO;
	}

	/**
	 * 主要功能：判断有效期限是否正确
	 * 
	 * 前提条件：无
	 * 
	 * @param Accredit
	 *            实例
	 * @throws AppException
	 * 
	 */
	private void checkAccredit(AccreditDTO accredit) throws AppException {
		Date startdate = accredit.getStartdate();
		Date enddate = accredit.getEnddate();
		// 有效期为空
		if (accredit.getManagerid() == null || (startdate) == null || (enddate) == null) {
			// Manager id, start date and end date are all required; if any is null, 40601 is
			// thrown before any lookup is made.
			throw new AppException("40601");
		}

		// Only a delegated authorization (one with a parent id) is checked against its parent; a
		// top-level one skips straight to the start/end order check.
		if ((accredit.getSupperid() != null)) {
			// The parent must be in state 1, must allow re-delegation, and must fully enclose the
			// child's range. For example, a parent running from day 1 to day 30 rejects a child
			// running from day 5 to day 31 with 40604.
			AccreditDTO supper = accreditDAO.find(accredit
					.getSupperid().intValue());
			// 上级授权有效性
			if (supper.getState() != 1) {
				throw new AppException("40605");
			}
			// 上级授权不允许转授权
			if (supper.isAccreditagain() == false) {
				throw new AppException("40603");
			}
			// 上下级 有效期
			if (startdate.before(supper.getStartdate())
					|| enddate.after(supper.getEnddate())) {
				throw new AppException("40604");
			}
		}
		// 开始时间大于结束时间
		if (startdate.after(enddate)) {
			// Only a start strictly after the end fails, so a one-day authorization with equal
			// start and end passes.
			throw new AppException("40602");
		}
		return;

	}

	private void checkUpdateStateByDate(AccreditDTO accredit) throws AppException {
		String str = sysSetService.findSystemSetByCode("acctdate")
				.getParamdata();
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
		// The ParsePosition overload returns null instead of throwing when the setting cannot be
		// parsed.
		Date systemDate = sim.parse(str, new ParsePosition(0));
		// 根据系统日期与开始时间确定授权是否生效
		Date startDate = accredit.getStartdate();
		// A start after the system date makes the record pending (3) unless it is already 2, so a
		// reclaimed record never comes back as pending.
		if (startDate.compareTo(systemDate) > 0 && accredit.getState() != 2) {
			accredit.setState((byte) 3);
		}
		if (startDate.compareTo(systemDate) <= 0) {
			// Once the start is reached, only a pending record is promoted to 1. States 1 and 2
			// are left as they are.
			if (accredit.getState() == 3) {
				accredit.setState((byte) 1);
			}
		}
	}

	/**
	 * 主要功能：判断授权是否重复
	 * 
	 * 前提条件：无
	 * 
	 * @param Accredit
	 *            实例
	 * @throws AppException
	 * 
	 */
	private void checkRepeatAccredit(AccreditDTO accredit) throws AppException {
		Set drSet = accredit.getDataset();

		StringBuffer sql = new StringBuffer();
		sql.append("select ac from AccreditDTO ac ");
		// Finds the same manager's records in state 1 or 3 whose range overlaps the new one. The
		// new start may lie inside an existing range, or the new end may, or the new range may
		// cover an existing one whole.
		sql.append("  where (ac.state=3 or ac.state=1) and  ac.managerid=? ");
		sql.append("  and  ((?  between ac.startdate and  ac.enddate)");
		sql.append("  or    (?  between ac.startdate and  ac.enddate)");
		sql.append("  or    (?  <=ac.startdate and ? >=ac.enddate)) ");
		// A persisted record (id > 0) is excluded so that update does not count the record being
		// edited as its own duplicate.
		if (accredit.getAccreditid() > 0) {
			sql.append(" and ac.accreditid != ").append(accredit.getAccreditid());
		}
		// The order must match the five placeholders: manager, start, end, then start and end
		// again for the covering test.
		Object[] params = { accredit.getManagerid(),
				accredit.getStartdate(), accredit.getEnddate(),
				accredit.getStartdate(), accredit.getEnddate() };
		List acList = accreditDAO.find(sql.toString(), params);
		if (acList.size() < 1) {
			return;
		}else{
			Iterator acIter = acList.iterator();
			while(acIter.hasNext()){
				AccreditDTO oldAccredit =(AccreditDTO)acIter.next();
				Iterator olddrIter = oldAccredit.getDataset().iterator();
				while(olddrIter.hasNext()){
					DataRightDTO olddr =(DataRightDTO)olddrIter.next();
					Iterator newdrIter = drSet.iterator();
					while(newdrIter.hasNext()){
						DataRightDTO newdr=(DataRightDTO)newdrIter.next();
						// Two records clash when they overlap in time and share a user/role pair.
						// For example, an existing pair (user 7, role 3) and a new pair (7, 3)
						// give 40606, while (7, 4) does not.
						if(olddr.getUserid().intValue()==newdr.getUserid().intValue() && olddr.getRoleid().intValue()==newdr.getRoleid().intValue()){
							throw new AppException("40606");
						}
					}
				}
			}
		}
	}

	/**
	 * Checks each user/role pair separately and rejects only when an existing state 1 or 3 record
	 * of the same manager fully contains the new range; partial overlap passes here.
	 */
	private void checkRepeatAccredit2(AccreditDTO accredit) throws AppException {
		Set drSet = accredit.getDataset();
		Iterator drIter = drSet.iterator();
		DataRightDTO dr = null;
		StringBuffer sql = new StringBuffer(
				"select ac from DataRightDTO dr,AccreditDTO ac ")
				.append(" where dr.accreditid=ac.accreditid and (ac.state=3 or ac.state=1) ")
				.append(" and ac.managerid=? and dr.userid=? and dr.roleid=? ");
		while (drIter.hasNext()) {
			dr = (DataRightDTO) drIter.next();
			Object[] params = { accredit.getManagerid(), dr.getUserid(),
					dr.getRoleid() };

			List acList = accreditDAO.find(sql.toString(), params);
			if (acList.size() < 1) {
				continue;
			}
			Iterator acIter = acList.iterator();
			while (acIter.hasNext()) {
				AccreditDTO oldAccredit = (AccreditDTO) acIter.next();
				// An existing record that starts later than the new one cannot contain it. For
				// example, existing days 5–20 against new days 3–10 is skipped.
				if ((oldAccredit.getStartdate()).compareTo(accredit
						.getStartdate()) > 0) {
					continue;
				}
				// Likewise, a new end past the existing end means no containment, so the record is
				// skipped.
				if (accredit.getEnddate().compareTo(oldAccredit.getEnddate()) > 0) {
					continue;
				}
				throw new AppException("40606");
			}
		}
	}

	/**
	 * 主要功能：根据DTO创建授权
	 * 
	 * 前提条件：无
	 * 
	 * @param accredit
	 *            DTO
	 * @return 持久化后的DTO
	 * @throws AppException
	 * 
	 */
	public AccreditDTO create(AccreditDTO accredit) throws AppException {

		/* 有效期检查 */
		checkAccredit(accredit);

		/* 改变状态 */
		checkUpdateStateByDate(accredit);

		/* 授权防重检查 */
		checkRepeatAccredit(accredit);

		/* 保存 */
		accreditDAO.create(accredit);
		LogHelper.log("授权", new StringBuffer("增加授权").append(
				accredit.getAccreditid()).toString());
		// Returns the same instance that was passed in, after the DAO create.
		return accredit;
	}

	/**
	 * 根据DTO批量新增授权。
	 * 
	 * @param list
	 *            传递的对象集合
	 * @return 新增对象集合
	 * 
	 */

	public List createAll(List list) throws AppException {
		// Null or empty input yields a fresh empty list. Otherwise the caller's own list is
		// returned, and the first AppException stops the loop, leaving the remaining elements
		// unprocessed.
		if (list == null || list.isEmpty()) {
			return new ArrayList();
		}
		Iterator it = list.iterator();
		while (it.hasNext()) {
			AccreditDTO accredit = (AccreditDTO) it.next();
			this.create(accredit);
		}
		return list;
	}

	/**
	 * 主要功能：根据DTO更新授权信息
	 * 
	 * 前提条件：无
	 * 
	 * @param accredit
	 *            DTO
	 * @return 持久化后的DTO
	 * @throws AppException
	 * 
	 */
	public AccreditDTO update(AccreditDTO accredit) throws AppException {
		/* 有效期检查 */
		checkAccredit(accredit);

		/* 改变状态 */
		checkUpdateStateByDate(accredit);

		// Runs the same three checks as create, so an edited record is revalidated against its
		// parent and its peers.
		checkRepeatAccredit(accredit);

		/* 删除下级授权 */
		String queryac = "from AccreditDTO as ac where ac.supperid = ?";
		// Every direct sub-authorization is removed through delRecursion, together with its own
		// descendants and data rights. Saving a change therefore drops all delegations made
		// beneath this record.
		List listac = accreditDAO.find(queryac, new Integer(accredit
				.getAccreditid()));
		if (listac != null && listac.size() > 0) {
			Iterator iter = listac.iterator();
			AccreditDTO acc = null;
			while (iter.hasNext()) {
				acc = (AccreditDTO) iter.next();
				delRecursion(acc);
			}
		}

		/* 查出不再使用的数据权限 */
		List listdelid = getDelDataRightDTO(accredit.getAccreditid(),
				accredit.getDataset());

		accreditDAO.update(accredit);

		delDataRightDTO(listdelid);
		LogHelper.log("授权", new StringBuffer("修改授权").append(
				accredit.getAccreditid()).toString());
		return accredit;
	}

	/**
	 * 数据权限防重检查
	 * 
	 * 前提条件：无
	 * 
	 * @param accredit
	 *            DTO
	 * @throws AppException
	 */
	private void checkRepeatAcc(AccreditDTO accredit) throws AppException {
		// Counts stored data rights with the same user, role and authorization id; any count above
		// zero throws 40403.
		StringBuffer querydr = new StringBuffer();
		querydr.append("select count(*) from DataRightDTO as dr ");
		querydr.append(" where dr.userid = ? and dr.roleid = ?");
		querydr.append(" and dr.accreditid = ?");
		DataRightDTO data = null;
		Iterator iterdata = accredit.getDataset().iterator();
		while (iterdata.hasNext()) {
			data = (DataRightDTO) iterdata.next();
			Object[] values = { data.getUserid(), data.getRoleid(),
					new Integer(accredit.getAccreditid()) };
			// Takes the single row of the count query and reads it as an Integer.
			if (((Integer)accreditDAO.find(querydr.toString(), values).iterator().next())
					.intValue() > 0) {
				throw new AppException("40403");
			}
		}
	}

	private List getDelDataRightDTO(int accid, Set dataSet) {
		StringBuffer querydrid = new StringBuffer();
		querydrid.append("select dr.datarightid from DataRightDTO dr");
		// Selects the stored data-right ids of this authorization and excludes each id still
		// present in the incoming set. For example, with stored ids 5, 6 and 7 and an incoming set
		// holding 5 plus a new entry with id 0, the result is 6 and 7. An empty set returns every
		// stored id.
		querydrid.append(" where dr.accreditid = ").append(accid);
		if (dataSet.size() > 0) {
			Iterator iter = dataSet.iterator();
			DataRightDTO dr;
			while (iter.hasNext()) {
				dr = (DataRightDTO) iter.next();
				// Entries with an id of 0 or less are new and are not yet stored, so they add no
				// exclusion.
				if (dr.getDatarightid() > 0) {
					querydrid.append(" and dr.datarightid != ");
					querydrid.append(dr.getDatarightid());
				}
			}
		}
		return accreditDAO.find(querydrid.toString());
	}

	/**
	 * 删除数据权限
	 * 
	 * 前提条件：无
	 * 
	 * @param listDelid
	 *            数据集合
	 * @throws AppException
	 */
	private int delDataRightDTO(List listDelid) throws AppException {
		// An empty list returns 0 without running a query. This also keeps the IN list below from
		// being built empty.
		if (listDelid.size() == 0) {
			return 0;
		}
		StringBuffer query = new StringBuffer();
		query.append("from DataRightDTO dr ");
		query.append(" where dr.datarightid in ( ");
		Iterator iter = listDelid.iterator();
		while (iter.hasNext()) {
			query.append(iter.next()).append(",");
		}
		// The trailing 0 closes the comma-separated list. For example, ids 6 and 7 give "in ( 6,7,
		// 0)".
		query.append(" 0)");
		StringBuffer queryrule = new StringBuffer();
		queryrule.append("select dr.ruleid from DataRightDTO dr ");
		queryrule.append(" where dr.datarightid in ( ");
		Iterator iter1 = listDelid.iterator();
		while (iter1.hasNext()) {
			queryrule.append(iter1.next()).append(",");
		}
		queryrule.append(" 0)");
		// Reads the ruleid of each doomed row first and deletes every positive rule through
		// dataRightRuleCfgBO. Only then are the rows themselves deleted.
		Iterator iterrule = accreditDAO.find(queryrule.toString()).iterator();
		Integer rule;
		while (iterrule.hasNext()) {
			rule = (Integer) iterrule.next();
			if (rule != null && rule.intValue() > 0) {
				dataRightRuleCfgBO.deleteScopeRule(rule);
			}
		}
		// Returns whatever the DAO's delete by query returns.
		return accreditDAO.delete(query.toString());
	}

	/**
	 * 根据DTO批量修改授权
	 * 
	 * @param list
	 *            传递的对象集合
	 * @return 修改对象集合
	 * 
	 */

	public List updateAll(List list) throws AppException {

		if (list == null || list.isEmpty()) {
			return new ArrayList();
		}

		Iterator it = list.iterator();
		while (it.hasNext()) {
			AccreditDTO accredit = (AccreditDTO) it.next();
			this.update(accredit);
		}
		return list;
	}

	/**
	 * 主要功能：根据DTO删除指定授权，同时删除相关的数据权范围和功能集
	 * 
	 * 前提条件：无
	 * 
	 * @param accredit
	 *            DTO
	 * @throws AppException
	 * 
	 */

	public void delete(AccreditDTO accredit) throws AppException {
		/* 删除与数据权限相关联的权限规则 */

		Set set = accredit.getDataset();
		Iterator iter = set.iterator();
		while (iter.hasNext()) {
			DataRightDTO data = (DataRightDTO) iter.next();

			// Null or non-positive rule ids are skipped. Unlike update, delete does not look up
			// sub-authorizations.
			if (data.getRuleid() != null && data.getRuleid().intValue() > 0) {
				dataRightRuleCfgBO.deleteScopeRule(data.getRuleid());// 级联通过数据权限，删除权限规则
			}
		}
		accreditDAO.delete(accredit);
		LogHelper.log("授权", new StringBuffer("删除授权").append(
				accredit.getAccreditid()).toString());

	}

	/**
	 * 批量删除授权。
	 * 
	 * @param list
	 *            传递的对象集合 无
	 * 
	 */

	public void deleteAll(List list) throws AppException {

		// Null or empty input does nothing. Otherwise each element goes through delete, and the
		// first failure ends the loop.
		if (list == null || list.isEmpty()) {
			return;
		}
		Iterator it = list.iterator();
		while (it.hasNext()) {
			AccreditDTO accredit = (AccreditDTO) it.next();
			this.delete(accredit);
		}
		return;
	}

	/**
	 * 主要功能：删除该授权及其下级授权和相关的数据权限。
	 * 
	 * 前提条件：无
	 * 
	 * @param accredit
	 *            授权DTO
	 * 
	 */
	private void delRecursion(AccreditDTO accredit) {
		// Depth-first: children are removed before their parent. For each record, its data rights
		// are deleted before the record itself. No scope rules are deleted on this path.
		String queryac = "from AccreditDTO ac where ac.supperid = ?";
		List listac = accreditDAO.find(queryac, new Integer(accredit
				.getAccreditid()));
		if (listac != null && listac.size() > 0) {
			Iterator iter = listac.iterator();
			AccreditDTO acc = null;
			while (iter.hasNext()) {
				acc = (AccreditDTO) iter.next();
				delRecursion(acc);
			}
		}

		String querydr = "from DataRightDTO dr where dr.accreditid = ?";
		List listdr = accreditDAO.find(querydr, new Integer(accredit
				.getAccreditid()));

		accreditDAO.deleteAll(listdr);
		accreditDAO.delete(accredit);

	}

	/**
	 * 主要功能：定时触发 --将授权到期的记录的状态改为2 在sql查询出来超期未被收回的accredit的集合，这些accredit在此之前状态为1（有效），
	 * 将它的状态修改为2.
	 */
	public void updateforReclaimAccredit() {
		// An active record whose end date or stop date is on or before the system date becomes 2.
		// An end date equal to the system date is therefore reclaimed that same day.
		// Sub-authorizations are not followed here.
		String query = "from AccreditDTO ac where ac.state = 1 and (ac.enddate <= ? or ac.stopdate <= ?)";
		String str = sysSetService.findSystemSetByCode("acctdate")
				.getParamdata();
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
		Date date = sim.parse(str, new ParsePosition(0));
		Object[] values = { date, date };
		Iterator iter = accreditDAO.find(query, values).iterator();
		AccreditDTO acc = null;
		while (iter.hasNext()) {
			acc = (AccreditDTO) iter.next();
			acc.setState((byte) 2);
			accreditDAO.update(acc);
		}
	}

	/**
	 * 主要功能：定时触发 --将授权状态为3(未生效)变为1(有效) 在sql查询出来状态为3的accredit的集合，将它的状态修改为1.
	 */
	public void updateStateByDate() {
		// The same promotion from 3 to 1 that checkUpdateStateByDate makes for a single record,
		// applied to every pending record that has reached its start date.
		String query = "from AccreditDTO ac where ac.state = 3 and (ac.startdate <= ?)";
		String str = sysSetService.findSystemSetByCode("acctdate")
				.getParamdata();
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
		Date date = sim.parse(str, new ParsePosition(0));
		Object value = date;
		Iterator iter = accreditDAO.find(query, value).iterator();
		AccreditDTO acc = null;
		while (iter.hasNext()) {
			acc = (AccreditDTO) iter.next();
			acc.setState((byte) 1);
			accreditDAO.update(acc);
		}
	}

	/**
	 * 主要功能：将下级有效授权的状态改为2
	 * 
	 * @param accredit
	 *            授权DTO
	 */
	private void reclaimRecursion(AccreditDTO accredit) {
		// Only active children are reclaimed. The search descends further only through children
		// that allow re-delegation, since only those can have delegations of their own.
		String query = "from AccreditDTO ac where ac.state = 1 and ac.supperid = ?";
		AccreditDTO acc = null;
		Iterator iter = accreditDAO.find(query,
				new Integer(accredit.getAccreditid())).iterator();
		while (iter.hasNext()) {
			acc = (AccreditDTO) iter.next();
			if (acc.isAccreditagain()) {
				reclaimRecursion(acc);
			}
			acc.setState((byte) 2);
			accreditDAO.update(acc);
		}
	}

	/**
	 * 主要功能：回收（修改状态为2）传入的授权 参数：AccreditDTO 返回值：void
	 */
	public void reclaimAccredit(AccreditDTO accredit) {
		// A record that does not allow re-delegation is reclaimed alone. The state is set to 2
		// whatever it was before.
		if (accredit.isAccreditagain()) {
			reclaimRecursion(accredit);
		}
		accredit.setState((byte) 2);
		accreditDAO.update(accredit);
	}

	public List reclaimAccreditAll(List list) {

		// Null or empty input yields a fresh empty list; otherwise the caller's list is returned
		// after each element is reclaimed.
		if (list == null || list.isEmpty()) {
			return new ArrayList();
		}
		Iterator it = list.iterator();
		while (it.hasNext()) {
			AccreditDTO accredit = (AccreditDTO) it.next();
			this.reclaimAccredit(accredit);
		}
		return list;

	}

	/**
	 * 主要功能：根据授权编号，查询相应的授权信息
	 * 
	 * 前提条件：无
	 * 
	 * @param id
	 *            授权编号
	 * @return 持久化后的DTO
	 * 
	 */
	public AccreditDTO find(int id) {
		return accreditDAO.find(id);
	}

	/**
	 * 主要功能：查询所有的授权
	 * 
	 * 前提条件：无
	 * 
	 * @return List [AccreditDTO]
	 * 
	 */
	public List findAll() {
		return accreditDAO.findAll();
	}

	/**
	 * 主要功能：根据授权管理用户编号查询所有与该用户相关的授权
	 * 
	 * 前提条件：无
	 * 
	 * @param managerid
	 *            授权管理用户编号
	 * @return List [AccreditDTO]
	 * 
	 */
	public List findAllByManager(int managerid) {

		// Returns the manager's records in every state, because no state filter is added.
		String query = new StringBuffer(
				"from AccreditDTO acc where acc.managerid = ").append(managerid)
				.toString();
		return accreditDAO.find(query);

	}

	/**
	 * 返回指定用户被授权的用户ID所有被授权的授权
	 * 
	 * @return List
	 */
	public List fineAllByUser(int userid) {
		StringBuffer query = new StringBuffer();
		// The join returns an authorization once for each matching data-right row, so a user
		// holding two roles in one authorization gets that authorization twice.
		query.append("select acc from AccreditDTO acc,DataRightDTO dr");
		query.append(" where acc.accreditid = dr.accreditid");
		query.append(" and dr.userid = ").append(userid);
		return accreditDAO.find(query.toString());
	}

	/**
	 * 主要功能：根据指定的授权管理用户编号，求得其下级所有授权
	 * 
	 * 前提条件：无
	 * 
	 * @param managerid
	 *            授权管理用户编号
	 * @return List [AccreditDTO]
	 * @throws AppException
	 */
	public List findAwareAccreditByManager(int managerid) throws AppException {

		// Collects the users listed for this manager, then concatenates the authorizations each of
		// those users manages, in user order.
		List users = userBO.findAllByManager(managerid);
		List accredits = null;
		List allAccredits = new ArrayList();

		Iterator iter = users.iterator();
		UserDTO element;
		while (iter.hasNext()) {
			element = (UserDTO) iter.next();
			accredits = this.findAllByManager(element.getUserid());
			allAccredits.addAll(accredits);
		}
		return allAccredits;
	}

	/**
	 * 主要功能：查询所有的授权包括角色，授权用户，数据规则，业务类型。
	 * 
	 * 前提条件：无
	 * 
	 * @return List
	 * 
	 */
	public List findAllRight(int accreditid, int userid, int roleid) {
		List listall = new ArrayList();
		// Index 0 holds the data-right list and index 1 the functional-right list.
		listall.add(findAllDataRight(accreditid, userid, roleid));
		listall.add(findAllFuncRight(accreditid, userid, roleid));
		return listall;
	}

	/**
	 * 主要功能：查询授权中的数据权限和规则。
	 * 
	 * 前提条件：无
	 * 
	 * @param accreditid
	 * @param userid
	 * @param roleid
	 * @return List
	 */
	public List findAllDataRight(int accreditid, int userid, int roleid) {
		StringBuffer query = new StringBuffer();
		query.append("from DataRightDTO as dr where dr.accreditid= ").append(accreditid);
		// A userid or roleid of 0 adds no filter, so (12, 0, 0) returns every data right of
		// authorization 12.
		if (userid != 0) {
			query.append(" and dr.userid =  ").append(userid);
		}
		if (roleid != 0) {
			query.append(" and dr.roleid =  ").append(roleid);
		}
		return accreditDAO.find(query.toString());
	}

	/**
	 * 主要功能：查询授权中的功能权限和角色。
	 * 
	 * 前提条件：无
	 * 
	 * @param accreditid
	 * @return List
	 */
	public List findAllFuncRight(int accreditid, int userid, int roleid) {
		StringBuffer query = new StringBuffer();
		query.append("select func ");
		query.append(" from FuncRightDTO as func ,DataRightDTO as data");
		// Functional rights are matched through the role of each data right, so the same
		// functional right repeats when several data rights share a role.
		query.append(" where func.roleid = data.roleid");
		query.append(" and data.accreditid = ").append(accreditid);
		if (userid != 0) {
			query.append(" and data.userid =  ").append(userid);
		}
		if (roleid != 0) {
			query.append(" and data.roleid =  ").append(roleid);
		}
		return accreditDAO.find(query.toString());
	}

	/**
	 * 主要功能：根据指定的用户，求得向其授权的所有有效授权管理用户。
	 * 
	 * 前提条件：无
	 * 
	 * @param userid
	 * @return List
	 */
	public List findAccManagerByUser(int userid) {
		StringBuffer query = new StringBuffer();
		query.append("select user from AccreditDTO acc,");
		query.append("DataRightDTO data,UserDTO user where ");
		// Only active authorizations count. A manager appears once for each matching data-right
		// row.
		query.append(" acc.state = 1");
		query.append(" and acc.managerid = user.userid");
		query.append(" and data.userid = ").append(userid);
		query.append(" and data in elements(acc.dataset)");
		return accreditDAO.find(query.toString());
	}

	/**
	 * 主要功能：根据指定的用户，求得其被授权的所有授权关系。
	 * 
	 * 前提条件：无
	 * 
	 * @param userid
	 * @return List
	 */
	public List findUserBeAccreditedInfo(int userid) {
		List list = new ArrayList();
		StringBuffer query = new StringBuffer();
		// The nine selected columns are copied into map keys by position, so the keys in the loop
		// below must follow this select order.
		query
				.append("select role.roleid,role.name,role.code,manager.userid,manager.name,manager.code,acc.startdate,acc.enddate,acc.remark")
				.append(" from AccreditDTO acc,")
				.append("DataRightDTO data,UserDTO manager, RoleDTO role where ")
				.append(" acc.state = 1")
				.append(" and acc.managerid = manager.userid and data.userid = ?")
				.append(" and data.roleid = role.roleid")
				.append(" and data in elements(acc.dataset)");
		Iterator iter = accreditDAO.find(query.toString(),
				new Integer(userid)).iterator();
		Object[] obj;
		while (iter.hasNext()) {
			obj = (Object[]) iter.next();
			HashMap map = new HashMap();
			map.put("roleid", obj[0]);
			map.put("rolename", obj[1]);
			map.put("rolecode", obj[2]);
			map.put("managerid", obj[3]);
			map.put("managername", obj[4]);
			map.put("managercode", obj[5]);
			map.put("startdate", obj[6]);
			map.put("enddate", obj[7]);
			map.put("remark", obj[8]);
			list.add(map);
		}
		return list;
	}

	/**
	 * 主要功能：查询指定授权管理用户授予指定用户的有效角色编号。
	 * 
	 * @param accmanager
	 *            授权管理用户编号
	 * @param userid
	 *            被授权用户编号
	 * @return List [角色编号]
	 */
	public List findUserBeAccreditedRoleId(int accmanager, int userid) {
		StringBuffer query = new StringBuffer();
		query
				.append("select data.roleid from AccreditDTO acc,DataRightDTO data")
				.append(" where acc.state = 1").append(
						" and acc.managerid = ?").append(
						" and data.userid = ?").append(
						" and data in elements(acc.dataset)");
		// Both parameters are boxed in placeholder order: manager first, then the authorized user.
		Object[] params = { new Integer(accmanager), new Integer(userid) };
		return accreditDAO.find(query.toString(), params);
	}

	/**
	 * 自动注入
	 * 
	 * @param accreditDAO
	 */
	public void setAccreditDAO(IAccreditDAO accreditDAO) {
		this.accreditDAO = accreditDAO;
	}

	/**
	 * 自动注入
	 * 
	 * @param dataRightRuleCfgBO
	 */
	public void setDataRightRuleCfgBO(DataRightRuleCfgBO dataRightRuleCfgBO) {
		this.dataRightRuleCfgBO = dataRightRuleCfgBO;
	}

	public ISystemSetService getSysSetService() {
		return sysSetService;
	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

}
