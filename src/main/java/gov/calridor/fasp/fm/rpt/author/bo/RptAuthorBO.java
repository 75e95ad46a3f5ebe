/*
 * Decides and manages report access rights stored in t_rptauthor. Storage goes to an
 * IRptAuthorDAO, and user, role and data-right lookups go to three platform services. All four
 * collaborators are injected through setters and must be set before the methods that use them run.
 * A user's effective right for a report comes from calcUserPurview: a user-level row wins
 * outright, and otherwise the highest value among the user's role rows is used. The create, update
 * and delete methods hand each list item to the DAO in turn and do no checking of their own.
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

public class RptAuthorBO  {
	IRptAuthorDAO rptAuthorDAO = null;
	IUserBPO userBPO = null;

	IRoleBPO roleBPO = null;
	
	IDataRightBPO dataBPO = null;
	
	Logger log = Logger.getLogger(this.getClass().getName());
	
	/**
	 * Returns null when the user has no user-level row and either has no roles or none of those
	 * roles has a row for the report. Ids are concatenated into the SQL as text, so a null id
	 * becomes "=null", which matches no row.
	 */
	private RptAuthorDTO calcUserPurview(Integer rptid, Integer userid) throws AppException{
		StringBuffer sql = new StringBuffer(100);
		sql.append("select * from t_rptauthor a where ");
		sql.append(" a.usertype=" +RptAuthorDTO.TYPE_USER);
		sql.append(      " and a.roleoruserid=" + userid);
		sql.append(      " and a.reportid=" + rptid);
		
		List arrUserPurview = this.rptAuthorDAO.executeQuery(sql.toString(),null);
		Iterator ite = arrUserPurview.iterator();
		RptAuthorDTO maxAuthor=null;
		// Only the first user-level row is used, without comparing several. Any user row overrides
		// the role rows, even when a role grants a higher value.
		if (ite.hasNext()){
			HashMap hmMaxAuthorVal = (HashMap)ite.next();
			maxAuthor =( RptAuthorDTO)  DTOUtil.HashMap2Object(hmMaxAuthorVal, RptAuthorDTO.class);
		}else{
			sql=new StringBuffer(50);
			sql.append("select * from t_rptauthor a where ");
			sql.append(" a.usertype=" +RptAuthorDTO.TYPE_ROLE);
			sql.append(       " and a.reportid=" + rptid);
			List roles = findRoleByUserId(userid);
			for (int i=0;i<roles.size();i++){
				RoleDTO role = ( RoleDTO) roles.get(i);
				int roleid = role.getRoleid();
				// Builds one parenthesised OR group so the report filter applies to every role.
				// For example, roles 3 and 7 give " and (a.roleoruserid=3 or a.roleoruserid=7)".
				if (i==0){
					sql.append(" and (a.roleoruserid="+ roleid);
				}else{
					sql.append(" or a.roleoruserid="+ roleid);
				}
			}
			// With no roles the clause would be left incomplete, so the method returns null before
			// running the query.
			if (!roles.isEmpty()){
				sql.append(")");
			}else{
				return null;
			}
			List arrRolePurview = this.rptAuthorDAO.executeQuery(sql.toString(),null);
			if (arrRolePurview == null || arrRolePurview.isEmpty()){
				return null;
			}
			Iterator it = arrRolePurview.iterator();
			while (it.hasNext()){
				HashMap hmRoleAuthor = (HashMap)it.next();
				RptAuthorDTO authorDTO = (RptAuthorDTO) DTOUtil.HashMap2Object(hmRoleAuthor, RptAuthorDTO.class);
				// Keeps only a strictly greater value, so on a tie the first row returned wins.
				// For example, values 1, 2, 2 keep the first row with 2.
				if (maxAuthor == null || authorDTO.getAuthorvalue() > maxAuthor.getAuthorvalue()){
					maxAuthor = authorDTO;
				}}
		}
		return maxAuthor;
	}
	
	/**
	 * Grants access when the id has no rows at all. Otherwise it takes the highest authorvalue
	 * among the rows for this report and returns true only if that value equals AUTHORVAL_WRITE
	 * exactly, so a higher value also gives false.
	 */
	public boolean checkAuthor(Integer roleOrUserid,Integer reprotid) throws AppException{
		int dataVal=0;
		List rptAuts = this.rptAuthorDAO.findRptAuthor(roleOrUserid);
		if (rptAuts == null || rptAuts.isEmpty()){
			return true;
		}
		Iterator it = rptAuts.iterator();
		while (it.hasNext()){
			RptAuthorDTO author=(RptAuthorDTO)it.next();
			// Integer.equals compares values, so distinct Integer objects holding the same number
			// still match. Rows with a null report id are skipped.
			if (author.getReportid() == null || !author.getReportid().equals(reprotid)){
				continue;
			}
			int authorValue =author.getAuthorvalue();
			if (authorValue>dataVal){
				dataVal=authorValue;
			}
		}
		// If rows exist but none is for this report, dataVal stays 0, and the result is true only
		// when AUTHORVAL_WRITE is 0.
		if (dataVal==RptAuthorDTO.AUTHORVAL_WRITE ){
			return true;
		} else{
			return false;
		}
	}
	
	/**
	 * Returns the same list it was given, or null for null or empty input.
	 */
	public List createRptAuthor(List rptAuthors) throws AppException{
		if (rptAuthors == null ||rptAuthors.isEmpty()){
			return null;
		}
		Iterator it = rptAuthors.iterator();
		while (it.hasNext()){
			RptAuthorDTO rptAuthor=(RptAuthorDTO)it.next();
	    	this.rptAuthorDAO.createRptAuthor(rptAuthor);
		}
		
		return rptAuthors;
	}
	
	public void deleteRptAuthor(List rptAuthors) throws AppException{
		if (rptAuthors == null ||rptAuthors.isEmpty()){
			return;
		}
		Iterator it = rptAuthors.iterator();
		while (it.hasNext()){
			RptAuthorDTO rptAuthor = (RptAuthorDTO)it.next();
			this.rptAuthorDAO.deleteRptAuthor(rptAuthor);
		}
	}
	
	public void deleteRptAuthorByIdAndType(Integer roleOrUserid,int type)throws AppException{
		this.rptAuthorDAO.deleteRptAuthorByIdAndType(roleOrUserid,type);
	}
	
	public List findAllRole()throws AppException{
		
		return this.roleBPO.findAll();
	}
	
	public List findAllRptAuthor() throws AppException{
		return this.rptAuthorDAO.findAllRptAuthor();
	}
	
	public List findAllUser() throws AppException{
		return this.userBPO.findAll();
	}
	
	/**
	 * Returns the data-right entries whose accreditid is null, by calling findRoleByUserId(null).
	 * Returns null when there are no data rights at all.
	 */
	public List findAllUserAndRole() throws AppException{
		return this.findRoleByUserId(null);
	}
	
	public List findAuthorByDataPurview(Integer roleOrUserid) throws AppException{
		return this.rptAuthorDAO.findRptAuthor(roleOrUserid);
	}
	
	
	/**
	 * With a null userid, it keeps only the data rights that have no accreditid, and returns null
	 * when there are none at all. With a userid, it returns that user's roles, which
	 * calcUserPurview casts to RoleDTO.
	 */
	private List findRoleByUserId(Integer userid) throws AppException{
		List arrRole =new ArrayList();
		if (userid==null){
			List arrDataRight = this.dataBPO.findAll();
			if (arrDataRight == null || arrDataRight.isEmpty()){
				return null;
			}
			for (int i=0;i<arrDataRight.size();i++){
				DataRightDTO data = (DataRightDTO)arrDataRight.get(i);
				if (data.getAccreditid() == null){
					arrRole.add(data);
				}
			}
		}else{
			arrRole = this.userBPO.findRolesInUser(userid);
		}
		return arrRole;
	}
	
	public List findRptAuthorByIdAndType(Integer roleOrUserid,int type) throws AppException{
		return this.rptAuthorDAO.findRptAuthorByIdAndType(roleOrUserid,type);
	}
	
	public List findRptAuthorByRptID(Integer rptid) throws AppException{
		return this.rptAuthorDAO.findRptAuthorByRptID(rptid);
	}
	
	/**
	 * Reads the current user from SecureUtil, so a logged-in user must be present. Returns null
	 * when no right applies.
	 */
	public RptAuthorDTO getCurrUserPurview(Integer rptid)throws AppException{
		
		UserDTO user = SecureUtil.getCurrentUser();
		Integer userid = new Integer(user.getUserid());
		
		RptAuthorDTO maxAuthor =this.calcUserPurview(rptid,userid);
		
		return maxAuthor;
	}
	
	public int getCurrUserPurviewVal(Integer rptid)throws AppException{
		int maxpurview = 0;
		UserDTO user = SecureUtil.getCurrentUser();
		Integer userid = new Integer(user.getUserid());
		
		RptAuthorDTO maxAuthor =this.calcUserPurview(rptid,userid);
		// When no user or role row applies, the result is 0.
		if (maxAuthor==null) return maxpurview;
		maxpurview = maxAuthor.getAuthorvalue();
		
		return maxpurview;
	}
	
	public RptAuthorDTO getRptAuthor(Integer authorid) throws AppException{
		return this.rptAuthorDAO.getRptAuthor(authorid);
	}
	
	public void setDataBPO(IDataRightBPO dataBPO) {
		this.dataBPO = dataBPO;
	}
	
	public void setRoleBPO(IRoleBPO roleBPO){
		this.roleBPO = roleBPO;
	}

	public void setRptAuthorDAO(IRptAuthorDAO rptAuthorDAO){
		this.rptAuthorDAO = rptAuthorDAO;
	}
	
	public void setUserBPO(IUserBPO userBPO){
		this.userBPO = userBPO;
	}
	
	/**
	 * Like createRptAuthor, it returns the same list it was given, or null for null or empty
	 * input.
	 */
	public List updateRptAuthor(List rptAuthors) throws AppException{
		if (rptAuthors == null ||rptAuthors.isEmpty()){
			return null;
		}
		Iterator it = rptAuthors.iterator();
		while (it.hasNext()){
			RptAuthorDTO rptAuthor = (RptAuthorDTO)it.next();
			this.rptAuthorDAO.updateRptAuthor(rptAuthor);
		}
		return rptAuthors;
	}
}
