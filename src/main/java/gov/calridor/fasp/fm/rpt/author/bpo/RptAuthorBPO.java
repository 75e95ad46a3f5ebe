/*
 * Implements IRptAuthorBPO as a thin pass-through. Each method first writes a log entry through
 * LogHelper.log with a fixed category label and action label. It then hands its arguments
 * unchanged to the injected RptAuthorBO and returns that result. The only state kept is the
 * RptAuthorBO reference, which setRptAuthorBO must supply before any operation runs.
 */
package gov.calridor.fasp.fm.rpt.author.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.author.bo.RptAuthorBO;
import gov.calridor.fasp.fm.rpt.author.dto.RptAuthorDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class RptAuthorBPO implements IRptAuthorBPO {
	/**
	 * Stays null until setRptAuthorBO is called; every operation dereferences it, so calling one
	 * first throws a NullPointerException.
	 */
	RptAuthorBO rptAuthorBO = null;

	public List createRptAuthor(List rptAuthors) throws AppException {
		LogHelper.log("账务报表权限", "新增报表权限");
		return rptAuthorBO.createRptAuthor(rptAuthors);
	}

	public void deleteRptAuthor(List rptAuthors) throws AppException {
		LogHelper.log("账务报表权限", "删除报表权限");
		rptAuthorBO.deleteRptAuthor(rptAuthors);
	}

	/**
	 * Logs with the same action label as deleteRptAuthor, so the two calls look alike in the log.
	 */
	public void deleteRptAuthorByIdAndType(Integer rptAuthorId, int type)
			throws AppException {
		LogHelper.log("账务报表权限", "删除报表权限");
		rptAuthorBO.deleteRptAuthorByIdAndType(rptAuthorId, type);
	}
	
	public List findAllRole() throws AppException {
		LogHelper.log("账务报表权限", "查询所有的角色");
		return rptAuthorBO.findAllRole();
	}
	
	public List findAllRptAuthor() throws AppException{
		LogHelper.log("账务报表权限权限", "报表权限权限查询");
		return rptAuthorBO.findAllRptAuthor();
	}
	
	public List findAllUser() throws AppException {
		LogHelper.log("账务报表权限", "查询所有的用户");
		return rptAuthorBO.findAllUser();
	}
    
	public List findAllUserAndRole() throws AppException {
		LogHelper.log("账务报表权限", "获取所有的拥护和角色");
		return rptAuthorBO.findAllUserAndRole();
	}
    
	/**
	 * Passes the role-or-user id to findAuthorByDataPurview, whose name differs from this
	 * method's.
	 */
	public List findRptAuthor(Integer Roleoruserid) throws AppException {
		LogHelper.log("账务报表权限", "根据角色或用户ID查询报表权限");
		return rptAuthorBO.findAuthorByDataPurview(Roleoruserid);
	}

	public List findRptAuthorByIdAndType(Integer rptAuthorId, int type)
			throws AppException {
		LogHelper.log("账务报表权限", "查询报表权限");
		return rptAuthorBO.findRptAuthorByIdAndType(rptAuthorId, type);
	}
	
	public List findRptAuthorByRptID(Integer rptid) throws AppException {
		LogHelper.log("账务报表权限", "查询报表权限");
		return rptAuthorBO.findRptAuthorByRptID(rptid);
	}

	public RptAuthorDTO getCurrUserPurview(Integer rptid) throws AppException{
		LogHelper.log("账务报表权限", "获取当前用户对该报表的权限");
		return rptAuthorBO.getCurrUserPurview(rptid);
	}
	
	public int getCurrUserPurviewVal(Integer rptid) throws AppException{
		LogHelper.log("账务报表权限", "获取当前用户对该报表的最大权限");
		return rptAuthorBO.getCurrUserPurviewVal(rptid);
	}
	
	public RptAuthorDTO getRptAuthor(Integer authorId) throws AppException{
		LogHelper.log("账务报表权限", "报表权限查询");
		return rptAuthorBO.getRptAuthor(authorId);
	}

	/**
	 * Injection point for the delegate; passing null leaves every operation unable to run.
	 */
	public void setRptAuthorBO(RptAuthorBO rptAuthorBO) {
		this.rptAuthorBO = rptAuthorBO;
	}

	public List updateRptAuthor(List rptAuthors) throws AppException {
		LogHelper.log("账务报表权限", "修改报表权限");
		return rptAuthorBO.updateRptAuthor(rptAuthors);
	}

}
