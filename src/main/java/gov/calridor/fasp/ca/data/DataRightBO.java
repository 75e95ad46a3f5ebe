/*
 * Keeps data-right records that tie a user to a role, with an optional accredit id, and links
 * roles and functions to scope rules. create and update first run checkDataRight, which throws
 * AppException codes for missing ids, unknown users or roles, a user who manages the role, or a
 * duplicate pair; the record is then stored through dataDAO and logged. The finders build HQL that
 * joins data rights to users, roles and active accredits and returns DataRightDTO rows. The rule
 * methods build a RuScopeMainDTO, create or update it through iscopeRuleCfgService, log it, and
 * write ruleclsid, ruleid and minor into t_caFuncRight. Each collaborator is set by a setter and
 * is null until then.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.func.FuncRightBO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.fasp.rule.scoperulecfg.bpo.IScopeRuleLogBPO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.log.systemlog.SystemLog;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataRightBO {
	/**
	 * Runs every persistence call and HQL or SQL statement in this class.
	 */
	private IDataRightDAO dataDAO;

	private IScopeRuleService ruleService;

	private UserBO userBO;

	private FuncRightBO funcRightBO;

	private IDictionaryService dictionaryService;

	private IScopeRuleCfgService iscopeRuleCfgService;

	/**
	 * Used only by executeElementCodeRule, when no positive rule id is given.
	 */
	private DataRightCalculateBO calculateBO;

	/**
	 * Needed by the second saveDataRightRule overload and by deleteScopeRule, which write rule log
	 * rows through it.
	 */
	private IScopeRuleLogBPO scopeRuleLogBPO;
	
	LogHelper logger = new LogHelper(this.getClass().getName());

	/**
	 * 检查用户角色及授权配置
	 * 
	 * @param data
	 * @param flag
	 *            ：0：增加 1：修改
	 * @throws AppException
	 */
	private void checkDataRight(DataRightDTO data, int flag) throws AppException {
		// flag 0 (add) also checks that the user and role exist; flag 1 (update) skips that but
		// still runs the owner and duplicate checks.
		Integer user = data.getUserid();
		Integer role = data.getRoleid();
		Integer accredit = data.getAccreditid();
		// Both ids are required; if either is null the else branch throws 40401 before any query
		// runs.
		if (user != null && role != null) {
			// The owner check runs for both add and update, after user and role are tested for null.
			checkDataRightByOwner(data);
			// 2.检查用户ID是否存在
			if (flag == 0) {
				String queryu = "select count(*) from UserDTO u where u.userid = ?";
				// count(*) returns a one-element list; its first value is cast to Integer, and
				// zero means the id is not found.
				if (((Integer) dataDAO.find(queryu.toString(), user).iterator()
						.next()).intValue() == 0) {
					throw new AppException("40404");
				}
				// 3.检查角色ID是否存在
				String queryr = "select count(*) from RoleDTO r where r.roleid = ?";
				if (((Integer) dataDAO.find(queryr.toString(), role).iterator()
						.next()).intValue() == 0) {
					throw new AppException("40405");
				}
			}

			StringBuffer query = new StringBuffer();

			query.append("select count(*) from DataRightDTO as dr ");
			query.append(" where dr.userid = ? and dr.roleid = ?");

			// 4.检测用户角色是否已经存在
			if (flag == 1) {
				// On update the record's own id is excluded, so a row is not counted as a
				// duplicate of itself.
				query.append(" and dr.datarightid != ").append(
						data.getDatarightid());
			}
			// A null accredit must be matched with "is null", because "= ?" bound to null matches
			// no rows in SQL; a duplicate throws 40402 here and 40403 in the else branch.
			if (accredit == null) {
				query.append(" and dr.accreditid is null ");
				Object[] values = { user, role };

				if (((Integer) dataDAO.find(query.toString(), values).iterator()
						.next()).intValue() > 0) {
					throw new AppException("40402");
				}
			} else {
				Object[] values = { user, role, accredit };
				query.append(" and dr.accreditid = ?");
				if (((Integer) dataDAO.find(query.toString(), values).iterator()
						.next()).intValue() > 0) {
					throw new AppException("40403");
				}
			}
		} else {
			throw new AppException("40401");
		}
	}

	/**
	 * 检查数据权限的拥有者是否为配置数据权限用户
	 * 
	 * @param data
	 * @throws AppException
	 */
	private void checkDataRightByOwner(DataRightDTO data) throws AppException {
		// Throws 40309 when the role's manager is the same user the right is for; a role that is
		// not found, or has a null manager, passes.
		String sql = "select r.managerid from RoleDTO r where r.roleid=?  ";
		List rlist = dataDAO.find(sql, data.getRoleid());

		if (!rlist.isEmpty() && rlist.get(0) != null
				&& ((Integer) rlist.get(0)).intValue() == data.getUserid().intValue()) {
			throw new AppException("40309");
		}

	}

	public DataRightDTO create(DataRightDTO data) throws AppException {
		checkDataRight(data, 0);
		// The date is set only when the caller left it empty.
		if (data.getCreatedate() == null) {
			data.setCreatedate(new Date());
		}
		dataDAO.create(data);
		// Runs after the DAO call and logs whatever id the record holds at that point.
		LogHelper.log("数据权限", (new StringBuffer()).append("增加数据权限")
				.append(data.getDatarightid()).toString());
		return data;
	}

	public List createList(List list) throws AppException {
		// A null or empty list is returned unchanged. Items are created one at a time, so an
		// exception stops the loop after the earlier items have already gone to create.
		if (list != null && list.size() > 0) {
			for (Iterator iter = list.iterator(); iter.hasNext();) {
				DataRightDTO data = (DataRightDTO) iter.next();
				this.create(data);
			}
		}
		return list;
	}

	public void delete(DataRightDTO data) throws AppException {
		StringBuffer querysb = new StringBuffer();
		// Sub rows for the same role and user pair are removed before the main record, whatever
		// its accredit id; the ids are written into the SQL text.
		querysb.append("delete t_caDataRightSub d where d.roleid = ").append(
				data.getRoleid()).append(" and d.userid=").append(
				data.getUserid());
		dataDAO.execute(querysb.toString(), null);
		dataDAO.delete(data);
		LogHelper.log("数据权限", (new StringBuffer()).append("删除数据权限")
				.append(data.getDatarightid()).toString());
	}

	public void deleteList(List list) throws AppException {
		// Unlike createList, the list is not tested for null, so a null list throws
		// NullPointerException.
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			DataRightDTO data = (DataRightDTO) iterator.next();
			this.delete(data);
		}

	}

	public DataRightDTO update(DataRightDTO data) throws AppException {
		checkDataRight(data, 1);
		dataDAO.update(data);
		LogHelper.log("数据权限", (new StringBuffer()).append("修改数据权限")
				.append(data.getDatarightid()).toString());
		return data;
	}

	public List updateList(List list) throws AppException {
		if (list != null && list.size() > 0) {
			for (Iterator iter = list.iterator(); iter.hasNext();) {
				DataRightDTO data = (DataRightDTO) iter.next();
				this.update(data);
			}
		}
		return list;
	}

	public DataRightDTO find(int id) {
		return dataDAO.find(id);
	}

	public List findAll() {
		return dataDAO.findAll();
	}

	public List findAll(int userid, int roleid) {
		String query = "from DataRightDTO as dr where dr.userid = ? and dr.roleid = ?";
		Object[] values = { new Integer(userid), new Integer(roleid) };

		return dataDAO.find(query, values);
	}

	public List findAll(int userid, int roleid, int accreditid) {
		String query = "from DataRightDTO as dr where dr.userid = ? and dr.roleid = ? and dr.accreditid = ?";
		Object[] values = { new Integer(userid), new Integer(roleid),
				new Integer(accreditid), };
		return dataDAO.find(query, values);
	}

	/**
	 * flag 0 selects rights with no accredit, joined to user and role. Any other flag selects
	 * accredited rights whose AccreditDTO has state 1 and adds the accredit manager's name as a
	 * last constructor argument. For example, (0, 5, 0, 0) ends with "and dr.accreditid is null
	 * and dr.roleid = 5".
	 */
	private String getQueryString(int flag, int roleid, int userid, int accreditid) {
		StringBuffer query = new StringBuffer();
		if (flag == 0) {
			query.append(" select new DataRightDTO( ");
			query.append("dr.accreditid, dr.createdate,dr.datarightid,");
			query.append("dr.remark, dr.roleid,  dr.userid,");
			query.append("user.name,user.code,role.name, role.code,");
			query.append("role.userclsid, user.userclsid, role.datasourcetypeid,");
			query.append("role.state, user.state");
			query.append(")");
			query.append(" from DataRightDTO dr,UserDTO user,");
			query.append("RoleDTO role ");
			query.append(" where dr.userid = user.userid");
			query.append(" and dr.roleid = role.roleid");
			query.append(" and dr.accreditid is null");
		} else {
			query.append(" select new DataRightDTO( ");
			query.append("dr.accreditid, dr.createdate,dr.datarightid,");
			query.append("dr.remark, dr.roleid,  dr.userid,");
			query.append("user.name,user.code,role.name, role.code,");
			query.append("role.userclsid, user.userclsid, role.datasourcetypeid,");
			query.append("role.state, user.state,user2.name");
			query.append(")");
			query.append(" from DataRightDTO dr,UserDTO user,");
			query.append("RoleDTO role,AccreditDTO acc,UserDTO user2");
			query.append(" where dr.userid = user.userid");
			query.append(" and dr.roleid = role.roleid");
			query.append(" and dr.accreditid = acc.accreditid");
	        query.append(" and acc.managerid = user2.userid"); 
			query.append(" and acc.state = 1");
		}

		// Zero means "no filter" for each id, so an id of 0 cannot be searched for.
		if (roleid != 0) {
			query.append(" and dr.roleid = ").append(roleid);

		}
		if (userid != 0) {
			query.append(" and dr.userid = ").append(userid);
		}
		if (accreditid != 0) {
			query.append(" and dr.accreditid = ").append(accreditid);
		}
		return query.toString();
	}

	/**
	 * Joins three lists without removing duplicates: the role's rights with no accredit, its
	 * active accredited rights, and the rights held on type-1 roles that list this role as a
	 * sub-role.
	 */
	public List findAllByRole(int roleid) {
		ArrayList listadd = new ArrayList();
		listadd.addAll(dataDAO.find(getQueryString(0, roleid, 0, 0)));
		listadd.addAll(dataDAO.find(getQueryString(1, roleid, 0, 0)));
		listadd.addAll(getSubRole(roleid));

		return listadd;
	}

	/**
	 * Finds type-1 roles whose comma-separated subroleid contains roleid, then returns the
	 * unaccredited rights on those roles.
	 */
	private List getSubRole(final int roleid) {
		StringBuffer query = new StringBuffer();
		query.append(" select new DataRightDTO( ");
		query.append("dr.accreditid, dr.createdate,dr.datarightid,");
		query.append("dr.remark, dr.roleid,  dr.userid,");
		query.append("user.name,user.code,role.name, role.code,");
		query.append("role.userclsid, user.userclsid, role.datasourcetypeid,");
		query.append("role.state, user.state");
		query.append(")");
		query.append(" from DataRightDTO dr,UserDTO user,");
		query.append("RoleDTO role ");
		query.append(" where dr.userid = user.userid");
		query.append(" and dr.roleid = role.roleid");
		query.append(" and dr.accreditid is null");
		query.append(" and (");
		// LIKE only narrows the candidates, because it matches substrings: roleid 3 also matches
		// "12,31". The exact split check below decides, so for "12,3" only the entry "3" counts.
		String querywfp = "from RoleDTO where type = 1 and subroleid like ('%"
				+ roleid + "%')";
		List roles = dataDAO.find(querywfp);
		boolean ok = false;
		for (Iterator iterator = roles.iterator(); iterator.hasNext();) {
			RoleDTO rol = (RoleDTO) iterator.next();
			String[] rols = rol.getSubroleid().split(",");
			for (int i = 0; i < rols.length; i++) {
				// parseInt throws NumberFormatException for any entry that is not a plain integer,
				// for example one with a space.
				if (Integer.parseInt(rols[i]) == roleid) {
					// The ok flag puts " or " between terms, giving for example "(  dr.roleid = 7
					// or   dr.roleid = 9)".
					if (ok) {
						query.append(" or ");
					}
					query.append("  dr.roleid = ").append(rol.getRoleid());
					ok = true;
				}
			}
		}
		// With no matching role the "(" is still open, so an empty list is returned instead of
		// running the query.
		if (!ok) {
			return new ArrayList();
		}
		query.append(")");
		return dataDAO.find(query.toString());
	}

	public List findAllByUser(int userid) {
		ArrayList listadd = new ArrayList();
		listadd.addAll(dataDAO.find(getQueryString(0, 0, userid, 0)));
		listadd.addAll(dataDAO.find(getQueryString(1, 0, userid, 0)));
		return listadd;

	}

	/**
	 * Returns null for roleid 0, because 0 would drop the role filter and return every
	 * unaccredited right.
	 */
	public List findnonAccDataRightByRole(int roleid) {
		if (roleid == 0) {
			return null;
		}
		return dataDAO.find(getQueryString(0, roleid, 0, 0));
	}

	public List findnonAccDataRightByUser(int userid) {
		// There is no zero guard here, so userid 0 returns every unaccredited right.
		return dataDAO.find(getQueryString(0, 0, userid, 0));
	}

	public List findAllByManager(int managerid) {
		// Returns the rights held on any role that the given user manages.
		String query = "select dr from DataRightDTO dr,RoleDTO r where dr.roleid = r.roleid and r.managerid = ?";
		return dataDAO.find(query, new Integer(managerid));
	}

	public List findAllByAccredit(int accreditid) {
		String query = "from DataRightDTO as dr where dr.accreditid = ?";
		return dataDAO.find(query, new Integer(accreditid));
	}

	protected String executeRule(int ruleid, String tablecode, String tablename,
			int iUserid) throws AppException {
		String ret = null;
		// A rule id of zero or less gives null; a blank SQL result is also turned into null, so
		// callers only need to test for null.
		if (ruleid > 0) {
			ret = ruleService.getDynamicSQL(ruleid, tablename, tablecode,
					iUserid);
			if (ret != null && ret.trim().length() == 0) {
				ret = null;
			}
		}
		return ret;
	}

	/**
	 * 判断范围规则id为ruleID的实体voucher是否满足此范围规则：
	 * <p>
	 * 
	 * 如果是凭证且凭证分录不为空，基于凭证分录对象调用规则判断方法
	 * <p>
	 * 否则，对voucher对象调用范围规则判断方法
	 * <p>
	 * 
	 * 如果规则id为0，则直接返回true
	 * 
	 * @param ruleID
	 *            范围规则 id，如果为0，则直接返回true
	 * @param voucher
	 * @param tablecode
	 * @param context
	 * @return 判断规则是否符合
	 * @throws AppException
	 */
	protected boolean isMatchingEx(int ruleID, Object voucher,
			String tablecode, Map context) throws AppException {
		// A zero rule id and a null object both count as a match.
		if (ruleID == 0) {
			return true;
		}
		if(null == voucher) {
			return true;
		}
		boolean ret;
		if (voucher instanceof VoucherDTO) {
			VoucherDTO voucherDTO = (VoucherDTO) voucher;
			List details = voucherDTO.getDetails();
			// A voucher with no details is checked as a whole. Otherwise it matches only if every
			// detail passes the filter: 3 details with 2 kept gives false.
			if (CollectionUtils.isEmpty(details)) {
				ret = ruleService.isMatching(ruleID, voucherDTO, tablecode, context);
			}
			else {
				List arrMatch = ruleService.doFilterByScopeRule(ruleID,
						details, tablecode, context);
				ret = (arrMatch.size() == details.size());
			}
		}
		else {
			ret = ruleService.isMatching(ruleID, voucher, tablecode, context);
		}
		return ret;
	}

	/**
	 * 调用解析某字段的范围规则。
	 * 
	 * @param ruleid
	 *            ruleid大于0时，调用范围规则;否则调用数据权限范围规则。
	 * @param elementCode
	 *            字段编码
	 * @param iUserid
	 *            用户主键
	 * @return 解析后的范围规则
	 */
	protected String executeElementCodeRule(int ruleid, String elementCode,
			int iUserid) throws AppException {
		String ret = null;
		// A positive id uses that field rule; otherwise the user's organisation rule from
		// calculateBO is used.
		if (ruleid > 0) {// field的范围规则
			ret = ruleService.getElementSQLExpression2(elementCode, ruleid, iUserid);
		} else {// 没有设置范围规则
			ret = calculateBO.getElementOganRule(elementCode, iUserid);
		}
		return ret;
	}

	protected List filterRole(int menuid, List list) {

		// Removes in place through the iterator, so there is no ConcurrentModificationException.
		// The list must hold Integer role ids and allow removal, and the same list is returned.
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Integer role = (Integer) iter.next();
			boolean exsit = funcRightBO.checkFuncInRole(role, menuid);
			if (!exsit) {
				iter.remove();
			}
		}
		return list;

	}

	/**
	 * 根据用户id,以及字段，返回范围规则标识ruleID解析得到的字段数据范围表达式
	 * 
	 * @param ruleid
	 * @param elements
	 * @param iUserid
	 * @return
	 * @throws AppException
	 */
	protected HashMap findRuleIdElementRight(int ruleid, List elements, int iUserid)
			throws AppException {
		// Keys are ElementDTO objects. Conditions that are null, empty or RULE_NULL are left out.
		HashMap ruleRight = new HashMap();
		for (Iterator eit = elements.iterator(); eit.hasNext();) {
			ElementDTO element = (ElementDTO) eit.next();
			String elementcode = element.getElementcode();
			if (element.getTablecode() == null) {// 字段未关联表
				String condition = executeElementCodeRule(ruleid, elementcode,
						iUserid);
				if (condition != null && (!condition.equalsIgnoreCase(""))
						&& (!condition.equalsIgnoreCase(DataRightCalculateBO.RULE_NULL))) {
					ruleRight.put(element, condition);
				}
			} else { // 字段关联物理表
				// An element tied to a table is included only if its physical table code resolves
				// and that table is found; otherwise it is skipped without error.
				String physicalcode = dictionaryService
						.findPhysicalTable(elementcode);
				if (physicalcode != null) {
					TableDTO table = dictionaryService
							.findTableByCode(physicalcode);
					if (table != null) {
						String condition = executeElementCodeRule(ruleid,
								elementcode, iUserid);
						if (condition != null && (!condition.equalsIgnoreCase(""))
								&& (!condition.equalsIgnoreCase(DataRightCalculateBO.RULE_NULL))) {
							ruleRight.put(element, condition);
						}
					}
				}

			}
		}
		return ruleRight;
	}

	public boolean isInThese(int roleid, List roleList) {
		// Linear scan; returns on the first RoleDTO with the same id.
		for (Iterator iter = roleList.iterator(); iter.hasNext();) {
			RoleDTO element = (RoleDTO) iter.next();
			if (element.getRoleid() == roleid) {
				return true;
			}
		}
		return false;
	}

	public boolean isInTheseUser(int userid, List userList) {
		// Linear scan; returns on the first UserDTO with the same id.
		for (Iterator iter = userList.iterator(); iter.hasNext();) {
			UserDTO element = (UserDTO) iter.next();
			if (element.getUserid() == userid) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 空实现，不做任何处理
	 * 
	 * @param userid
	 * @param menuid
	 * @throws AppException
	 */
	public void addDataRightRule(int userid, int menuid, String elementName,
			List elementIds) throws AppException {
	}

	/**
	 * 根据动态表的字段名、字段列表，删除自动生成的权限规则。
	 * 
	 * @param elementName
	 *            动态表的字段名
	 * @param elementIds
	 *            完善后的动态表的字段列表
	 */
	public void delDataRightRule(String elementName, List elementIds)
			throws AppException {
		// Removes the rules that were generated for this dynamic field, leaving those for the
		// listed element ids.
		iscopeRuleCfgService.deleteDynaSyncScopeRule(elementName, elementIds);
	}

	/**
	 * 为角色Id为roleid的功能菜单funcid配置数据权限
	 * 
	 * @param roleid
	 * @param funcid
	 * @param scopesubruleset
	 * @param datasourcetypeid
	 * @param rulename 
	 * @return
	 * @throws AppException
	 */
	public int saveDataRightRule(int roleid, int funcid, Set scopesubruleset, int datasourcetypeid, String rulename)
			throws AppException {
		int ruleid = 0;
		// Always creates a new type-1 rule, then writes its id into t_caFuncRight with minor 0 and
		// ruleclsid set to datasourcetypeid.
		RuScopeMainDTO scopeRule = buildScopeRule(scopesubruleset, rulename);
		ruleid = iscopeRuleCfgService.createScopeRule(scopeRule);

		this.saveRule(roleid, funcid, ruleid, datasourcetypeid, false);
		return ruleid;
	}

	public int saveDataRightRule(int ruleid, Set scopesubruleset,
			int clsid, String rulename, String tablecode) throws AppException {
		// 更新字段的权限控制规则
		RuScopeMainDTO scopeRule = buildScopeRule(scopesubruleset, rulename);
		scopeRule.setRusortid(new Integer(clsid));
		scopeRule.setTablecode(tablecode);
		// A ruleid of 0 means a new rule is created. Any other value updates that rule: its
		// current state is logged through createInitScopeRuleLog before the update, and the new
		// content after it.
		if (ruleid == 0) {
			ruleid = iscopeRuleCfgService.createScopeRule(scopeRule);
			FaspSystemLogHelper.log(SystemLog.LOGTYPE_DATARIGHT_SCOPE,
					SystemLog.OPERATETYPE_INSERT, "CA", "新增数据权限规则",
					"T_RUSCOPEMAIN");
			// 存入日志表中
			this.scopeRuleLogBPO.createScopeRuleLog(scopeRule);
		} else {
			FaspSystemLogHelper.log(SystemLog.LOGTYPE_DATARIGHT_SCOPE,
					SystemLog.OPERATETYPE_INIT, "CA", "初始数据权限规则信息",
					"T_RUSCOPEMAIN");
			this.scopeRuleLogBPO.createInitScopeRuleLog(ruleid);
			// Without the id, updateScopeRule would not know which existing rule to change.
			scopeRule.setScoperuleid(ruleid);
			iscopeRuleCfgService.updateScopeRule(scopeRule);
			FaspSystemLogHelper.log(SystemLog.LOGTYPE_DATARIGHT_SCOPE,
					SystemLog.OPERATETYPE_UPDATE, "CA", "修改数据权限规则",
					"T_RUSCOPEMAIN");
			// 存入日志表中
			this.scopeRuleLogBPO.createScopeRuleLog(scopeRule);
		}

		return ruleid;
	}

	public void saveMinorDataRightRule(int roleid, int funcid, int ruleid)
			throws AppException {
		// Minor rights store ruleclsid 0 and minor 1.
		this.saveRule(roleid, funcid, ruleid, 0, true);
	}

	/**
	 * 为角色id为roleid的功能菜单id为funcid的菜单配置数据权限
	 * 
	 * @param roleid
	 * @param funcid
	 * @param datasourcetypeid
	 * @throws AppException
	 */
	public void saveDataRightRuleCls(int roleid, int funcid, int datasourcetypeid)
			throws AppException {
		// Passing -1 makes saveRule change only ruleclsid, leaving ruleid and minor as they were.
		this.saveRule(roleid, funcid, -1, datasourcetypeid, false);
	}

	/**
	 * @param roleid
	 * @param funcid
	 * @param ruleid
	 * @param ruleclsid
	 */
	private void saveRule(int roleid, int funcid, int ruleid, int ruleclsid,
			boolean minor) {
		// 修改权限控制规则
		StringBuffer querysb = new StringBuffer();
		querysb.append("update t_caFuncRight set ").append("ruleclsid=")
				.append(ruleclsid);
		// ruleid 0 is still written. For example, saveRule(4, 10, 25, 2, true) gives "update
		// t_caFuncRight set ruleclsid=2,ruleid=25,minor=1  where roleid = ? and funcid = ? ".
		if (ruleid >= 0)
			querysb.append(",ruleid=").append(ruleid).append(",minor=").append(
					minor ? 1 : 0);
		querysb.append("  where roleid = ? and funcid = ? ");

		// Only roleid and funcid are bound as parameters; the other values are written into the
		// SQL text.
		List paramsList = new ArrayList();
		paramsList.add(new Integer(roleid));
		paramsList.add(new Integer(funcid));
		dataDAO.execute(querysb.toString(), paramsList);
	}

	/**
	 * 创建一个数据权限的范围规则对象
	 * 
	 * @param scopesubruleset
	 * @param rulename
	 * @return
	 */
	private RuScopeMainDTO buildScopeRule(Set scopesubruleset, String rulename) {
		RuScopeMainDTO scopeRule = new RuScopeMainDTO();
		// Every rule built here gets rule type 1.
		scopeRule.setRuletypeid(1);
		scopeRule.setScoperulename(rulename);
		scopeRule.setScopesubruleset(scopesubruleset);
		return scopeRule;
	}

	public void setDataDAO(IDataRightDAO dataDAO) {
		this.dataDAO = dataDAO;
	}

	public void setRuleService(IScopeRuleService ruleService) {
		this.ruleService = ruleService;
	}

	/**
	 * @param userBO
	 *            The userBO to set.
	 */
	public void setUserBO(UserBO userBO) {
		this.userBO = userBO;
	}

	/**
	 * @param funcRightBO
	 *            The funcRightBO to set.
	 */
	public void setFuncRightBO(FuncRightBO funcRightBO) {
		this.funcRightBO = funcRightBO;
	}

	/**
	 * @param dictionaryService
	 *            The dictionaryService to set.
	 */
	public void setDictionaryService(IDictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}

	/**
	 * @return Returns the ruleService.
	 */
	public IScopeRuleService getRuleService() {
		return ruleService;
	}

	/**
	 * @return Returns the iscopeRuleCfgService.
	 */
	public IScopeRuleCfgService getIscopeRuleCfgService() {
		return iscopeRuleCfgService;
	}

	/**
	 * @param iscopeRuleCfgService
	 *            The iscopeRuleCfgService to set.
	 */
	public void setIscopeRuleCfgService(IScopeRuleCfgService iscopeRuleCfgService) {
		this.iscopeRuleCfgService = iscopeRuleCfgService;
	}

	public void deleteScopeRule(int ruleid) throws AppException {
		// The log rows are written while the rule still exists; the sub rows that point to it are
		// deleted before the rule itself.
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_DATARIGHT_SCOPE,
				SystemLog.OPERATETYPE_DELETE, "CA", "删除数据权限规则",
				"T_RUSCOPEMAIN");
		this.scopeRuleLogBPO.createScopeRuleLog(ruleid);
		StringBuffer querysb = new StringBuffer();
		querysb.append("delete t_caDataRightSub where ruleid = ")
				.append(ruleid);
		dataDAO.execute(querysb.toString(), null);

		this.iscopeRuleCfgService.deleteScopeRule(ruleid);

	}

	public DataRightSubDTO createSub(DataRightSubDTO entity) throws AppException {
		// Sub rows are stored directly, with none of the checks or logging that create applies.
		dataDAO.create(entity);
		return entity;
	}

	public void deleteSub(DataRightSubDTO entity) throws AppException {
		dataDAO.delete(entity);
	}

	public List findAllSub() throws AppException {
		String query = "from DataRightSubDTO ";
		return dataDAO.find(query);
	}

	public DataRightSubDTO findSub(int id) throws AppException {
		return dataDAO.findSub(id);
	}

	public List findSubByRole(int roleid) throws AppException {
		String query = "from DataRightSubDTO as dr where dr.roleid = ?";
		Object[] values = { new Integer(roleid) };

		return dataDAO.find(query, values);
	}

	public DataRightSubDTO updateSub(DataRightSubDTO entity) throws AppException {
		dataDAO.update(entity);
		return entity;
	}

	public void deleteSubList(List list) {
		// Deletes the whole list in one DAO call, without removing anything else or logging.
		dataDAO.deleteAll(list);
	}

	public List updateSubList(List list) throws AppException {
		dataDAO.updateAll(list);
		return list;
	}

	public List createSubList(List list) throws AppException {
		dataDAO.createAll(list);
		return list;
	}

	/**
	 * @param calculateBO
	 *            The calculateBO to set.
	 */
	public void setCalculateBO(DataRightCalculateBO calculateBO) {
		this.calculateBO = calculateBO;
	}

	public List findDataRightDTOByUserList(List userList) {
		// Passes straight to the DAO, which builds the query for the given user list.
		return dataDAO.findDataRightDTOByUserList(userList);
	}

	public List findDataRightSubDTOByUserList(List userList) {
		return dataDAO.findDataRightSubDTOByUserList(userList);
	}

	public List findAssignedRoleIdByUser(int userid) {
		return dataDAO.findAssignedRoleIdByUser(userid);
	}

	public void setScopeRuleLogBPO(IScopeRuleLogBPO scopeRuleLogBPO) {
		// Must be set before the second saveDataRightRule overload or deleteScopeRule is called.
		this.scopeRuleLogBPO = scopeRuleLogBPO;
	}

}
