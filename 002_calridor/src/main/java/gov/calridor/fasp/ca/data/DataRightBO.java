/*
 * Keeps the records that grant a user a role's data rights, each either direct or tied to an
 * accredit record, and builds the scope rules that limit the data they cover. Create and update
 * both run the same validation first: non-null ids, the grantee not being the role's manager, that
 * user and role exist (create only), and no duplicate user, role and accredit entry. On create, a
 * user with an organization gets a new scope rule covering that organization and its children
 * before the row is saved; function rights for the pair are then removed and the action is logged.
 * Reads join rights to user and role, with accredited and direct rights fetched by separate
 * queries. Other methods pass organization changes on to existing scope rules, going up through
 * role managers. Every collaborator arrives through a setter and must be set before use.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.func.FuncRightBO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 类实现描述：数据权限业务类
 */
public class DataRightBO {

	/**
	 * 数据权限数据访问对象
	 */
	private IDataRightDAO dataDAO;
	/**
	 * 范围规则服务对象
	 */
	private IScopeRuleService ruleService;

	/**
	 * 数据权限关联规则业务对象
	 */
	private DataRightRuleCfgBO dataRightRuleCfgBO;

	/**
	 * 用户业务对象
	 */
	private UserBO userBO;

	/**
	 * 功能权限业务对象
	 */
	private FuncRightBO funcRightBO;

	/**
	 * 数据字典服务接口
	 */
	private IDictionaryService dictionaryService;
	
	/**
	 * 逻辑规则服务接口
	 */
	private IScopeRuleCfgService iscopeRuleCfgService;

	/**
	 * 日志对象
	 */
	LogHelper logger = new LogHelper(this.getClass().getName());

	/**
	 * 检查数据是否符合要求
	 *
	 * @param data
	 * @param flag
	 * @throws AppException
	 */
	private void checkDataRight(DataRightDTO data, int flag) throws AppException {

		// flag selects the mode: 0 for create, where user and role existence are checked, and 1
		// for update, where the row's own id is left out of the duplicate count.
		Integer user = data.getUserid();
		Integer role = data.getRoleid();
		Integer accredit = data.getAccreditid();

		/** 权限主体、被授予者和/或权限对象不能为空 */
		if (user == null || role == null) {
			throw new AppException("40401");
		}
		// The owner check comes after the null check because it unboxes the user id.
		checkDataRightByOwner(data);

		/** 创建时,授权主体(用户)的存在性检查 */
		if (flag == 0) {
			// Each count query is read as the first element of the result and cast to Integer, so
			// the DAO must return the count in that form.
			String queryu = "select count(*) from UserDTO u where u.userid = ?";
			if (((Integer) dataDAO.find(queryu.toString(), user).iterator()
					.next()).intValue() == 0) {
				throw new AppException("40404");
			}
			/** 授权主体(权限对象)的存在性检查 */
			String queryr = "select count(*) from RoleDTO r where r.roleid = ?";
			if (((Integer) dataDAO.find(queryr.toString(), role).iterator()
					.next()).intValue() == 0) {
				throw new AppException("40405");
			}

		}

		/** 相同条目的唯一性检查。条目为被授予者+主体信息+权限信息+授权信息 */
		StringBuffer query = new StringBuffer();
		// The duplicate key is user plus role plus accredit id, and a null accredit id is its own
		// group. For example, if user 5 already has role 3 with no accredit, another direct grant
		// fails with 40402, while a grant through accredit 7 passes unless a row with accredit 7
		// already exists.
		query.append("select count(*) from DataRightDTO as dr ");
		query.append(" where dr.userid = ? and dr.roleid = ?");

		/** 更新时不应包含自身 */
		if (flag == 1) {
			// The id is added as a literal, not a placeholder. Updating right 12 adds "and
			// dr.datarightid != 12", so the values arrays below still line up with the ? marks.
			query.append(" and dr.datarightid != ").append(
					data.getDatarightid());
		}

		/** 非授权时 */
		if (accredit == null) {
			// A null accredit id must be tested with "is null", because "= ?" bound to null
			// matches no rows in SQL. Only the two placeholders for user and role stay.
			query.append(" and dr.accreditid is null ");
			Object[] values = { user, role };
			if (((Integer) dataDAO.find(query.toString(), values).iterator()
					.next()).intValue() > 0) {
				throw new AppException("40402");
			}
		}
		/** 授权时 */
		else {
			// The accredit placeholder is added last, so it binds to the third value.
			Object[] values = { user, role, accredit };
			query.append(" and dr.accreditid = ?");
			if (((Integer) dataDAO.find(query.toString(), values).iterator()
					.next()).intValue() > 0) {
				throw new AppException("40403");
			}
		}
	}

	/**
	 * 检查数据权限数据是否符合要求
	 * 
	 * @param data
	 * @throws AppException
	 */
	private void checkDataRightByOwner(DataRightDTO data) throws AppException {
		// A role with no row or no manager passes. The check fails only when the manager id equals
		// the grantee, so a role's manager cannot be granted that role's data right.
		String sql = "select r.managerid from RoleDTO r where r.roleid=?  ";
		List rlist = dataDAO.find(sql, data.getRoleid());
		if (!rlist.isEmpty() && rlist.get(0) != null
				&& ((Integer) rlist.get(0)).intValue() == data.getUserid().intValue()) {
			throw new AppException("40309");
		}
	}

	/**
	 * 创建数据权限
	 * 
	 * @param data
	 * @return
	 * @throws AppException
	 *             如果插入时验证失败,则抛出异常
	 */
	public DataRightDTO create(DataRightDTO data) throws AppException {
		/** 检查数据的合理性 */
		checkDataRight(data, 0);

		/** 设置创建日期 */
		if (data.getCreatedate() == null) {
			// A date set by the caller is kept, and only a missing one is filled in.
			data.setCreatedate(new Date());
		}

		/** 创建逻辑范围规则 */
		UserDTO user = userBO.find(data.getUserid());
		// find default data right rule
		if (user.getType() != 2 && user.getOrgantype() != null
				&& user.getOrganid() != null && user.getOrganid().intValue() != 0) {
			// A rule is made only when the user's type is not 2 and both organization type and a
			// non-zero organization id are set. Otherwise the right is saved with whatever rule id
			// it already holds. Ids gathers the organization's children and then the organization
			// itself: for organization 10 with children "11" and "12", ids becomes [11, 12, 10].
			List<Integer> ids = new ArrayList<Integer>();

			// get element info
			List elements = dictionaryService.findElementInfoChildren(user
					.getOrgantype(), user.getOrganid());

			Iterator iter = elements.iterator();
			while (iter.hasNext()) {
				CommonElementDTO element = (CommonElementDTO) iter.next();
				// Each child itemid is cast to String and parsed, so an item id that is not
				// numeric throws NumberFormatException and stops the create.
				ids.add(Integer.valueOf((String) element.getItemid()));
			}

			ids.add(user.getOrganid());

			// The new rule id is stored on the DTO before the row is saved, so the stored right
			// points to the rule.
			int ruleid = createDataRightRule(user.getOrgantype(), ids);
			data.setRuleid(new Integer(ruleid));

		}

		// The row is saved only after validation and rule creation have succeeded.
		dataDAO.create(data);

		/** 去除创建主体所有相关的逻辑功能权限 */
		funcRightBO.removeLogicFuncRight(data.getRoleid(), data.getUserid());

		/** 进行系统日志登记 */
		LogHelper.log("数据权限", new StringBuffer("增加数据权限").append(
				data.getDatarightid()).toString());

		// The same instance the caller passed is returned, with the created date and any rule id
		// filled in.
		return data;
	}

	/**
	 * 增加多条数据
	 * 
	 * @param list
	 * @return
	 * @throws AppException
	 *             如果插入时验证失败,则抛出异常
	 */
	public List createList(List list) throws AppException {
		// Each element goes through create, with its validation, rule building and logging, in
		// list order. The first exception stops the loop. A null or empty list is returned
		// unchanged.
		if (list != null && list.size() > 0) {
			Iterator iter = list.iterator();
			while (iter.hasNext()) {
				DataRightDTO data = (DataRightDTO) iter.next();
				create(data);
			}
			return list;
		}
		return list;
	}

	/**
	 * 删除数据权限
	 * 
	 * @param data
	 */
	public void delete(DataRightDTO data) throws AppException {

		// The row is deleted first. Its scope rule is removed only when the rule id is positive.
		dataDAO.delete(data);

		/** 删除逻辑范围规则 */
		if (data.getRuleid() != null && data.getRuleid().intValue() > 0) {
			dataRightRuleCfgBO.deleteScopeRule(data.getRuleid());
		}

		/** 进行系统日志登记 */
		LogHelper.log("数据权限", new StringBuffer("删除数据权限").append(
				data.getDatarightid()).toString());

	}

	/**
	 * 删除多条记录
	 * 
	 * @param list
	 */
	public void deleteList(List list) {
		// The whole list goes to the DAO in one call, without the per-item rule removal and
		// logging that delete performs.
		dataDAO.deleteAll(list);
	}

	/**
	 * 更新数据权限
	 * 
	 * @param data
	 * @return
	 * @throws AppException
	 *             如果更新时验证失败,则抛出异常
	 */
	public DataRightDTO update(DataRightDTO data) throws AppException {

		/** 检查数据权限数据的合理性 */
		checkDataRight(data, 1);

		// Validation uses flag 1, so user and role existence are not checked again, and the row
		// does not count against itself.
		dataDAO.update(data);

		/** 进行系统日志登记 */
		LogHelper.log("数据权限", new StringBuffer("修改数据权限").append(
				data.getDatarightid()).toString());

		return data;
	}

	/**
	 * 更新多条数据
	 * 
	 * @param list
	 * @return
	 * @throws AppException
	 *             如果更新时验证失败,则抛出异常
	 */
	public List updateList(List list) throws AppException {
		// Same pattern as createList, applied through update.
		if (list != null && list.size() > 0) {
			Iterator iter = list.iterator();
			while (iter.hasNext()) {
				DataRightDTO data = (DataRightDTO) iter.next();
				update(data);
			}
			return list;
		}
		return list;
	}

	/**
	 * 根据ID查找
	 * 
	 * @param id
	 * @return
	 */
	public DataRightDTO find(int id) {
		return (DataRightDTO) dataDAO.find(id);
	}

	/**
	 * 查找所有
	 */
	public List findAll() {
		return dataDAO.findAll();
	}

	/**
	 * 查找所有
	 */
	public List findAll(int userid, int roleid) {
		// Returns every right for the user and role pair, whether direct or accredited.
		String query = "from DataRightDTO as dr where dr.userid = ? and dr.roleid = ?";
		Object[] values = { new Integer(userid), new Integer(roleid) };
		return dataDAO.find(query, values);
	}

	/**
	 * 查找所有
	 */
	public List findAll(int userid, int roleid, int accreditid) {
		// Because of the exact match on accredit id, direct rights, whose accredit id is null, are
		// never returned here.
		String query = "from DataRightDTO as dr where dr.userid = ? and dr.roleid = ? and dr.accreditid = ?";
		Object[] values = { new Integer(userid), new Integer(roleid),
				new Integer(accreditid) };
		return dataDAO.find(query, values);
	}

	/**
	 * Builds HQL that projects rows into DataRightDTO along with user and role fields. Flag 0
	 * selects direct rights, and any other flag selects accredited rights whose accredit state is
	 * 1, adding the accrediting manager's name. A zero id means no filter on that column, so
	 * getQueryString(0, 4, 0, 0) adds only " and dr.roleid = 4".
	 */
	private String getQueryString(int flag, int roleid, int userid,
			int accreditid) {
		StringBuffer query = new StringBuffer();
		if (flag == 0) {
			// The constructor expression needs a DataRightDTO constructor that takes these sixteen
			// values in exactly this order.
			query.append(" select new DataRightDTO( ");
			query.append("dr.accreditid, dr.createdate,dr.datarightid,");
			query.append("dr.remark, dr.roleid, dr.ruleid, dr.userid,");
			query
					.append("user.name,user.code,role.name, role.code,");
			query.append("role.userclsid, user.userclsid, role.datasourcetypeid,");
			query.append("role.state, user.state");
			query.append(")");

			query.append(" from DataRightDTO dr,UserDTO user,");
			query.append("RoleDTO role ");

			query.append(" where dr.userid = user.userid");
			query.append(" and dr.roleid = role.roleid");

			// exclude accredited rights
			query.append(" and dr.accreditid is null");
		}else{
			/* accredited rights, with the name of the accrediting manager */
			query.append(" select new DataRightDTO( ");
			query.append("dr.accreditid, dr.createdate,dr.datarightid,");
			query.append("dr.remark, dr.roleid, dr.ruleid, dr.userid,");
			query.append("user.name,user.code,role.name, role.code,");
			query.append("role.userclsid, user.userclsid, role.datasourcetypeid,");
			// The accredited form passes a seventeenth value, the manager name, so it needs a
			// second constructor.
			query.append("role.state, user.state,user2.name");
			query.append(")");

			query.append(" from DataRightDTO dr,UserDTO user,");
			query.append("RoleDTO role,AccreditDTO acc,UserDTO user2");

			query.append(" where dr.userid = user.userid");
			query.append(" and dr.roleid = role.roleid");

			// The accredit record links to its manager through user2, and only accredit records
			// with state 1 are joined.
			query.append(" and dr.accreditid = acc.accreditid and acc.managerid = user2.userid and acc.state = 1");

		}

		// Ids are added as literals, and the values are ints, so only digits enter the query text.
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
	 * Direct rights come first and accredited rights after them, in one list. A roleid of 0
	 * applies no role filter.
	 */
	public List findAllByRole(int roleid) {
		ArrayList listadd = new ArrayList();
		List list1 = dataDAO.find(getQueryString(0, roleid, 0, 0));
		listadd.addAll(list1);
		List list2 = dataDAO.find(getQueryString(1, roleid, 0, 0));
		listadd.addAll(list2);
		return listadd;
	}

	/**
	 * 查找所有
	 */
	public List findAllByUser(int userid) {
		ArrayList listadd = new ArrayList();
		List list1 = dataDAO.find(getQueryString(0, 0, userid, 0));
		listadd.addAll(list1);
		List list2 = dataDAO.find(getQueryString(1, 0, userid, 0));
		listadd.addAll(list2);
		return listadd;
	}

	/**
	 * find non-accredited data rights by role
	 * 
	 * @param roleid
	 * @return
	 */
	public List findnonAccDataRightByRole(int roleid) {
		// Returns null rather than an empty list when roleid is 0, so callers must check for null.
		if (roleid == 0)
			return null;

		return dataDAO.find(getQueryString(0, roleid, 0, 0));
	}

	/**
	 * find non-accredited data rights by user
	 * 
	 * @param userid
	 * @return
	 */
	public List findnonAccDataRightByUser(int userid) {
		// Unlike the role version, a userid of 0 is not guarded and returns every direct right.
		return dataDAO.find(getQueryString(0, 0, userid, 0));
	}

	/**
	 * 查找某管理员分管的所有的数据权限信息
	 */
	public List findAllByManager(int managerid) {
		// Joins through the role, so a right is included when its role's managerid matches.
		String query = "select dr from DataRightDTO dr,RoleDTO r where dr.roleid = r.roleid and r.managerid = ?";
		return dataDAO.find(query, new Integer(managerid));
	}

	/**
	 * 查找某授权信息下所有的数据权限
	 * 
	 * @return
	 */
	public List findAllByAccredit(int accreditid) {
		String query = "from DataRightDTO as dr where dr.accreditid = ?";
		return dataDAO.find(query, new Integer(accreditid));
	}

	/**
	 * 执行范围规则,返回对应SQL
	 * 
	 * @param ruleid
	 *            规则ID
	 * @param tablecode
	 *            表代码
	 * @param tablename
	 *            表名
	 * @return
	 * @throws AppException
	 */
	protected String executeRule(int ruleid, String tablecode, char tablename)
			throws AppException {
		// Returns null when ruleid is not positive or the rule service gives an empty or blank
		// expression, so callers need to test only for null. The service takes the table name
		// before the table code.
		String ret = null;
		if (ruleid > 0) {
			ret = ruleService.getDynamicSQLExpression(ruleid, tablename,
					tablecode);
			if (ret != null && ret.trim().length() == 0)
				ret = null;
		}
		return ret;
	}

	/**
	 * 执行范围规则,返回对应SQL
	 * 
	 * @param ruleid
	 *            规则ID
	 * @param elementCode
	 *            科目代码
	 * @return
	 * @throws AppException
	 */
	protected String executeElementCodeRule(int ruleid, String elementCode)
			throws AppException {
		// Unlike executeRule, a blank expression from the service is returned as it is.
		String ret = null;
		if (ruleid > 0) {
			ret = ruleService.getElementSQLExpression(elementCode, ruleid);
		}
		return ret;
	}

	/**
	 * 检查角色在某功能权限下是否有对应关联菜单具有功能权限
	 * 
	 * @param menuid
	 * @param list
	 * @return
	 */
	protected List filterRole(int menuid, List list) {
		// Each element must be an Object[] holding a RoleDTO at index 1. Rows whose role lacks the
		// function for menuid are removed in place through the iterator, and the same list is
		// returned.
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			Object[] obj = (Object[]) iter.next();
			RoleDTO role = (RoleDTO) obj[1];
			boolean exsit = funcRightBO.checkFuncInRole(role, menuid);
			if (!exsit) {
				iter.remove();
			}
		}
		return list;
	}

	/**
	 * 计算数据权限规则中每一个科目所对应的具体范围
	 * 
	 * @param ruleid
	 * @param elements
	 * @return
	 * @throws AppException
	 */
	protected HashMap findRuleIdElementRight(int ruleid, List elements) throws AppException {
		// Maps each ElementDTO to its SQL condition under ruleid. An element without a table code
		// is evaluated directly. One with a table code is evaluated only when the dictionary
		// resolves both its physical table code and the table. Null or empty conditions are left
		// out of the map.
		HashMap ruleRight = new HashMap();
		Iterator eit = elements.iterator();
		while (eit.hasNext()) {
			ElementDTO element = (ElementDTO) eit.next();
			String elementcode = element.getElementcode();
			if (element.getTablecode() == null) {
				String condition = executeElementCodeRule(ruleid, elementcode);

				if (condition != null && !condition.equalsIgnoreCase(""))
					ruleRight.put(element, condition);
			}
			else {
				String physicalcode = dictionaryService.findPhysicalTable(elementcode);
				if (physicalcode != null) {
					TableDTO table = dictionaryService.findTableByCode(physicalcode);
					if (table != null) {
						String condition = executeElementCodeRule(ruleid,elementcode);
						if (condition != null && !condition.equalsIgnoreCase(""))
							ruleRight.put(element, condition);
					}
				}
			}
		}
		return ruleRight;
	}

	/**
	 * 判断角色是否在列表中
	 * 
	 * @param roleid
	 * @param roleList
	 * @return
	 */
	public boolean isInThese(int roleid, List roleList) {
		// Linear scan that stops at the first RoleDTO whose id matches.
		Iterator iter = roleList.iterator();
		while (iter.hasNext()) {
			RoleDTO element = (RoleDTO) iter.next();
			if (element.getRoleid() == roleid)
				return true;
		}
		return false;
	}

	/**
	 * 判断用户是否在列表中
	 * 
	 * @param userid
	 * @param userList
	 * @return
	 */
	public boolean isInTheseUser(int userid, List userList) {
		// Same scan for UserDTO ids.
		Iterator iter = userList.iterator();
		while (iter.hasNext()) {
			UserDTO element = (UserDTO) iter.next();
			if (element.getUserid() == userid)
				return true;
		}
		return false;
	}

	/**
	 * <p>
	 * 方法描述：新增组织机构 同步更新所有拥有该机构用户的数据权限
	 * </p>
	 * @param userid
	 * @param menuid
	 * @param elementName
	 * @param elementIds
	 * @throws AppException
	 */
	public void addDataRightRule(int userid, int menuid, String elementName,
			List elementIds) throws AppException {
		// Finds every direct right the user holds on a role with state 1, together with its role.
		StringBuffer query = new StringBuffer();
		query.append("select role,dr from RoleDTO role,DataRightDTO dr");
		query.append(" where dr.userid = ?");
		query.append(" and dr.roleid = role.roleid ");
		query.append(" and role.state = 1");
		query.append(" and dr.accreditid is null");
		List list = dataDAO.find(query.toString(), new Integer(userid));
		List roles = new ArrayList();
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			Object[] obj = (Object[]) iter.next();
			RoleDTO role = (RoleDTO) obj[0];
			// The role is collected before the menu check, so the manager pass below visits
			// managers of every matched role, including roles the menu filter skips.
			roles.add(role);
			DataRightDTO dr = (DataRightDTO) obj[1];
			// A menuid of 0 or less turns off the menu filter.
			if (menuid > 0) {
				if (funcRightBO.checkFuncInRole(role, menuid))
					;
				else {
					continue;
				}
			}

			// A rule is updated only when it already yields an expression for this element, which
			// means it already filters on it. The right's own rule and the role's rule are checked
			// separately.
			if (dr.getRuleid() != null)
				if (ruleService.getElementSQLExpression(elementName, dr.getRuleid()) != null) {
					iscopeRuleCfgService.updateDynaSyncScopeRule(dr.getRuleid(), elementName, elementIds);
				}

			if (role.getRuleid() != null)
				if (ruleService.getElementSQLExpression(elementName, role.getRuleid()) != null) {
					iscopeRuleCfgService.updateDynaSyncScopeRule(role.getRuleid(), elementName, elementIds);
				}
		}

		Iterator iter1 = roles.iterator();
		while (iter1.hasNext()) {
			RoleDTO role = (RoleDTO) iter1.next();
			// Each collected role's manager is looked up. Only a manager of type 1 is processed,
			// by the same method, so the update runs up the manager chain as long as managers are
			// of type 1.
			UserDTO manager = userBO.find(role.getManagerid());
			if (manager.getType() == 1)
				addDataRightRule(manager.getUserid(), menuid, elementName,
						elementIds);
		}
	}

	/**
	 * <p>
	 * 方法描述：删除组织机构 同步更新所有拥有该机构用户的数据权限
	 * </p>
	 * @param elementName 科目名称
	 * @param elementIds  科目代码
	 * @throws AppException
	 */
	public void delDataRightRule(String elementName, List elementIds)
			throws AppException {
		// Applies to every scope rule the service associates with the element, not to one user.
		iscopeRuleCfgService.deleteDynaSyncScopeRule(elementName, elementIds);

	}
	
	/**
	 * 创建数据权限规则
	 * @param elementcode
	 * @param ids
	 * @return
	 * @throws AppException
	 */
	private int createDataRightRule(String elementcode, List ids) throws AppException{
		
		// Builds a rule tree with one main entry holding one sub-rule, which holds one item on
		// elementcode, which holds one base value per id. With ids [11, 12, 10] the item gets
		// three base values.
		RuScopeMainDTO ruscopemain = new RuScopeMainDTO();
		
		ruscopemain.setRuletypeid(1);
		
		HashSet ruscopesubSet = new HashSet();
		// Each set is attached to its parent before it is filled. The parent keeps that same
		// HashSet, so the entries added later appear in it.
		ruscopemain.setScopesubruleset(ruscopesubSet);
		
		ruscopemain.setAction("数据权限的SQL过滤条件");
		ruscopemain.setTablecode("T_GLRECORD");
		
		RuScopeSubDTO ruscopesub = new RuScopeSubDTO();
		ruscopesubSet.add(ruscopesub);
		
		ruscopesub.setScopesubname("规则");
		
		HashSet ruscopeitemSet = new HashSet();
		ruscopesub.setScopeitemset(ruscopeitemSet);
		
		RuScopeItemDTO ruscopeitem = new RuScopeItemDTO();
		ruscopeitemSet.add(ruscopeitem);
		
		ruscopeitem.setElementcode(elementcode);
		ruscopeitem.setMatchtypeid(3);
		ruscopeitem.setIsinclude(1);
		
		HashSet rubasevalueSet = new HashSet();
		ruscopeitem.setBasevalueset(rubasevalueSet);
		Iterator iter = ids.iterator();
		while(iter.hasNext()){
			Integer id = (Integer) iter.next();
			
			RuBaseValueDTO rubasevalue = new RuBaseValueDTO();
			rubasevalue.setBasevalue(id);
			rubasevalueSet.add(rubasevalue);
		}
		// Returns the id the rule service gives the new rule, which create stores as the right's
		// rule id.
		return iscopeRuleCfgService.createScopeRule(ruscopemain);
	}

	//**************************IOC and get/set method**************************/
	/**
	 * @param dataDAO
	 *            The dataDAO to set.
	 */
	public void setDataDAO(IDataRightDAO dataDAO) {
		// The setters below wire in the collaborators. Nothing sets default values, so a method
		// that reaches an unset collaborator throws NullPointerException.
		this.dataDAO = dataDAO;
	}

	/**
	 * @param ruleService
	 *            The ruleService to set.
	 */
	public void setRuleService(IScopeRuleService ruleService) {
		this.ruleService = ruleService;
	}

	/**
	 * @param dataRightRuleCfgBO
	 *            The dataRightRuleCfgBO to set.
	 */
	public void setDataRightRuleCfgBO(DataRightRuleCfgBO dataRightRuleCfgBO) {
		this.dataRightRuleCfgBO = dataRightRuleCfgBO;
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
	 * @return Returns the dataRightRuleCfgBO.
	 */
	public DataRightRuleCfgBO getDataRightRuleCfgBO() {
		return dataRightRuleCfgBO;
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
}
