/*
 * Manages report permission records and works out a user's permission level on a report. The CRUD
 * methods pass records or lists through to the report-permission DAO, while the user, role and
 * data-right services supply users and roles. calcUserPurview finds the effective level. It uses
 * the first user-specific record for the report, and without one it takes the highest value among
 * the records of the user's roles. checkAuthor decides edit rights from the highest value among
 * one id's records for a report. The DTO class for mapping query rows is resolved once and cached
 * in a static field.
 */
package gov.calridor.fasp.fm.rpt.author.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.data.DataRightDTO;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.ca.role.IRoleBPO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.fm.rpt.author.dao.IRptAuthorDAO;
import gov.calridor.fasp.fm.rpt.author.dto.RptAuthorDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.util.DTOUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * Title: RptAuthorBO Description: 报表权限对象
 * 
 */

public class RptAuthorBO {

	/**
	 * All record reads, writes and raw SQL queries go through this DAO.
	 */
	IRptAuthorDAO rptAuthorDAO = null;

	/**
	 * Supplies all users and, for calcUserPurview, the roles of one user.
	 */
	IUserBPO userBPO = null;

	IRoleBPO roleBPO = null;

	/**
	 * When no user id is given, findRoleByUserId draws its entries from this service.
	 */
	IDataRightBPO dataBPO = null;

	public void setRptAuthorDAO(IRptAuthorDAO rptAuthorDAO) {
		this.rptAuthorDAO = rptAuthorDAO;
	}

	public void setUserBPO(IUserBPO userBPO) {
		this.userBPO = userBPO;
	}

	public void setDataBPO(IDataRightBPO dataBPO) {
		this.dataBPO = dataBPO;
	}

	public void setRoleBPO(IRoleBPO roleBPO) {
		this.roleBPO = roleBPO;
	}

	Logger log = Logger.getLogger(this.getClass().getName());

	/**
	 * 查找所有的数据权限
	 * @throws AppException 
	 * 
	 */
	public List findAllRptAuthor() throws AppException {
		return rptAuthorDAO.findAllRptAuthor();
	}

	/**
	 * 获取一个数据权限
	 * @throws AppException 
	 * 
	 */
	public RptAuthorDTO getRptAuthor(Integer authorid) throws AppException {
		return rptAuthorDAO.getRptAuthor(authorid);
	}

	/**
	 * 创建一组数据权限
	 * @throws AppException 
	 * 
	 */
	public List createRptAuthor(List rptAuthors) throws AppException {
		// Null or empty input returns null, not an empty list; otherwise the same list is returned
		// after each record has been saved.
		if (rptAuthors != null && !rptAuthors.isEmpty()) {
			for (Iterator it = rptAuthors.iterator(); it.hasNext();) {
				RptAuthorDTO rptAuthor = (RptAuthorDTO) it.next();
				// An AppException from one record stops the loop, so later records in the list are
				// not created by this call.
				rptAuthorDAO.createRptAuthor(rptAuthor);
			}
			return rptAuthors;
		} else {
			return null;
		}
	}

	/**
	 * 更新一组数据权限
	 * @throws AppException 
	 * 
	 */
	public List updateRptAuthor(List rptAuthors) throws AppException {
		if (rptAuthors != null && !rptAuthors.isEmpty()) {
			for (Iterator it = rptAuthors.iterator(); it.hasNext();) {
				RptAuthorDTO rptAuthor = (RptAuthorDTO) it.next();
				rptAuthorDAO.updateRptAuthor(rptAuthor);
			}
			return rptAuthors;
		} else {
			return null;
		}

	}

	/**
	 * 删除一组数据权限
	 * @throws AppException 
	 * 
	 */
	public void deleteRptAuthor(List rptAuthors) throws AppException {
		// Null or empty input is ignored without error.
		if (rptAuthors != null && !rptAuthors.isEmpty()) {
			for (Iterator it = rptAuthors.iterator(); it.hasNext();) {
				RptAuthorDTO rptAuthor = (RptAuthorDTO) it.next();
				rptAuthorDAO.deleteRptAuthor(rptAuthor);
			}
		}
	}

	/**
	 * 根据用户或角色权限名称查询数据权限
	 * @return 返回对应角色或用户的所有数据权限
	 * @throws AppException 
	 * 
	 */
	public List findAuthorByDataPurview(Integer roleOrUserid) throws AppException {
		return rptAuthorDAO.findRptAuthor(roleOrUserid);
	}

	/**
	 *　校验该报表管理是否有修改或删除报表的权限
	 * @throws AppException 
	 */
	public boolean checkAuthor(Integer roleOrUserid, Integer reprotid) throws AppException {
		int dataVal = 0;
		boolean flag = false; // flag=true: 可修改 flag=false: 不可以修改
		// Loads the id's records for every report; the loop keeps only those whose report id
		// equals reprotid.
		List rptAuts = rptAuthorDAO.findRptAuthor(roleOrUserid);
		if (rptAuts != null && !rptAuts.isEmpty()) {
			for (Iterator it = rptAuts.iterator(); it.hasNext();) {
				RptAuthorDTO author = (RptAuthorDTO) it.next();
				if (author.getReportid() == null
						|| !author.getReportid().equals(reprotid))
					continue;
				int authorValue = author.getAuthorvalue();
				// Keeps the highest authority value for this report, starting from 0. For example,
				// values 1 and 3 give 3, which is then compared with AUTHORVAL_WRITE.
				if (authorValue > dataVal) {
					dataVal = authorValue;
				}
			}
			// Edit rights need an exact match with AUTHORVAL_WRITE; any other maximum, higher or
			// lower, gives false.
			if (dataVal == RptAuthorDTO.AUTHORVAL_WRITE) {
				flag = true;
			} else {
				flag = false;
			}
			return flag;
		} else {
			// Having no records at all means edit is allowed. Records that exist only for other
			// reports leave dataVal at 0 instead.
			return true;
		}

	}

	/**
	 * 根据报表的reportid查找报表权限记录信息
	 * @throws AppException 
	 * 
	 */
	public List findRptAuthorByRptID(Integer rptid) throws AppException {
		return rptAuthorDAO.findRptAuthorByRptID(rptid);
	}

	/**
	 * 取所有用户
	 * @return List
	 * @throws AppException 
	 * 
	 */
	public List findAllUser() throws AppException {
		return userBPO.findAll();
	}

	/**
	 * 取所有角色
	 * @return List
	 * @throws AppException 
	 * 
	 */
	public List findAllRole() throws AppException {
		return roleBPO.findAll();
	}

	/**
	 * 取所有用户和角色
	 * @return List
	 * @throws AppException 
	 * 
	 */
	public List findAllUserAndRole() throws AppException {
		// Passing null makes findRoleByUserId return data-right entries that have no accredit id,
		// rather than one user's roles.
		return findRoleByUserId(null);
	}

	/**
	 * 获取当前用户报表权限
	 * @throws AppException 
	 * 
	 */
	public RptAuthorDTO getCurrUserPurview(Integer rptid) throws AppException {
		// Takes the subject from SecureUtil's current user. The result is null when neither the
		// user nor any of the user's roles has a record for the report.
		UserDTO user = SecureUtil.getCurrentUser();
		Integer userid = new Integer(user.getUserid());
		RptAuthorDTO maxAuthor = calcUserPurview(rptid, userid);
		return maxAuthor;
	}

	public int getCurrUserPurviewVal(Integer rptid) throws AppException {
		int maxpurview = 0;
		UserDTO user = SecureUtil.getCurrentUser();
		Integer userid = new Integer(user.getUserid());
		RptAuthorDTO maxAuthor = calcUserPurview(rptid, userid);
		// No permission record maps to level 0.
		if (maxAuthor == null)
			return maxpurview;
		else
			maxpurview = maxAuthor.getAuthorvalue();
		return maxpurview;
	}

	private RptAuthorDTO calcUserPurview(Integer rptid, Integer userid) throws AppException {
		// 取出用户权限
		StringBuffer sql = new StringBuffer(100);
		// For userid 7 and rptid 12 this builds "select * from t_rptauthor a where
		// a.usertype=<TYPE_USER> and a.roleoruserid=7 and a.reportid=12".
		sql.append("select * from t_rptauthor a where ");
		sql.append(new StringBuffer(" a.usertype=").append(RptAuthorDTO.TYPE_USER)
				.toString());
		sql.append(new StringBuffer(" and a.roleoruserid=").append(userid)
				.toString());
		sql.append(new StringBuffer(" and a.reportid=").append(rptid)
				.toString());
		RptAuthorDTO maxAuthor = null;
		List arrUserPurview = rptAuthorDAO.executeQuery(sql.toString(), null);
		Iterator ite = arrUserPurview.iterator();
		// Role records are consulted only when the user has no record of its own for the report.
		if (!ite.hasNext()) {
			/** 如果用户没有设置权限,取其角色权限 * */
			sql = null;
			sql = new StringBuffer(50);
			sql.append("select * from t_rptauthor a where ");
			sql.append(new StringBuffer(" a.usertype=").append(RptAuthorDTO.TYPE_ROLE).toString());
			sql.append(new StringBuffer(" and a.reportid=").append(rptid).toString());
			List roles = findRoleByUserId(userid);
			for (int i = 0; i < roles.size(); i++) {
				RoleDTO role = (RoleDTO) roles.get(i);
				int roleid = role.getRoleid();
				// The first role opens the bracketed OR group and later roles extend it, so roles
				// 3 and 5 give " and (a.roleoruserid=3 or a.roleoruserid=5".
				if (i == 0)
					sql.append(new StringBuffer(" and (a.roleoruserid=").append(
							roleid).toString());
				else
					sql.append(new StringBuffer(" or a.roleoruserid=").append(
							roleid).toString());
			}
			// With no roles no group was opened, so the method returns null without querying.
			if (roles.size() > 0)
				sql.append(")");
			else
				return null;
			List arrRolePurview = rptAuthorDAO.executeQuery(sql.toString(),
					null);
			if (arrRolePurview != null && !arrRolePurview.isEmpty()) {
				for (Iterator it = arrRolePurview.iterator(); it.hasNext();) {
					HashMap hmRoleAuthor = (HashMap) it.next();
					Class dtoClass = rptAuthorDTOClass;
					if (dtoClass == null) {
						try {
							dtoClass = Class
									.forName("gov.calridor.fasp.fm.rpt.author.dto.RptAuthorDTO");
						} catch (ClassNotFoundException e) {
							throw new java.lang.NoClassDefFoundError(e
									.getMessage());
						}
						rptAuthorDTOClass = dtoClass;
					}
					RptAuthorDTO roleAuthor = (RptAuthorDTO) DTOUtil.HashMap2Object(
							hmRoleAuthor, dtoClass);
					// Keeps the role row with the highest authority value; on a tie the earlier
					// row stays, so values 2, 3, 3 keep the first 3.
					if (maxAuthor == null
							|| roleAuthor.getAuthorvalue() > maxAuthor.getAuthorvalue())
						maxAuthor = roleAuthor;
				}
			} else {
				// The user has roles, but none of them has a record for this report.
				return null;
			}
		} else {
			// Only the first user row is converted; further user rows for the same report are not
			// compared.
			HashMap hmMaxAuthorVal = (HashMap) ite.next();
			Class dtoClass = rptAuthorDTOClass;
			if (dtoClass == null) {
				try {
					dtoClass = Class
							.forName("gov.calridor.fasp.fm.rpt.author.dto.RptAuthorDTO");
				} catch (ClassNotFoundException e) {
					throw new java.lang.NoClassDefFoundError(e.getMessage());
				}
				rptAuthorDTOClass = dtoClass;
			}
			maxAuthor = (RptAuthorDTO) DTOUtil.HashMap2Object(hmMaxAuthorVal,
					dtoClass);
		}
		return maxAuthor;
	}

	/**
	 * 取用户所属的角色
	 * @return
	 * @throws AppException 
	 */
	private List findRoleByUserId(Integer userid) throws AppException {
		List arrRole = new ArrayList();
		// With a null id this collects data-right entries, not RoleDTOs, whose accreditid is null.
		// With a user id it asks the user service for that user's roles.
		if (userid == null) {
			// 取所有角色
			List arrDataRight = dataBPO.findAll();
			if (arrDataRight != null && !arrDataRight.isEmpty()) {
				for (int i = 0; i < arrDataRight.size(); i++) {
					DataRightDTO data = (DataRightDTO) arrDataRight.get(i);
					if (data.getAccreditid() == null) {
						arrRole.add(data);
					}
				}
			} else {
				// Returns null, not an empty list, when the data-right service returns nothing.
				return null;
			}
		} else {
			// 取用户的角色
			arrRole = userBPO.findRolesInUser(userid);
		}
		return arrRole;
	}

	/**
	 * 
	 * 根据指定的用户ID 或者角色ID 删除该ID 所对应的已定义的所有报表权限
	 * @throws AppException 
	 * 
	 */
	public void deleteRptAuthorByIdAndType(Integer roleOrUserid,int type) throws AppException{
		rptAuthorDAO.deleteRptAuthorByIdAndType(roleOrUserid,type);
	}

	/**
	 * 检索用户或者角色所有的报表权限 注意：返回是结果集
	 * @throws AppException 
	 */
	public List findRptAuthorByIdAndType(Integer roleOrUserid,int type) throws AppException{
		// Returns every record for the id and type, across all reports.
		return rptAuthorDAO.findRptAuthorByIdAndType(roleOrUserid,type);
	}	
	
	/**
	 * Cached on first use by calcUserPurview and shared by all instances. It is not synchronized,
	 * so concurrent first calls may each resolve the class.
	 */
	static Class rptAuthorDTOClass;
}
