/*
 * Forwards each report-permission request to the injected RptAuthorBO and logs one entry before
 * each call. The entry is a module label plus a short action text. No method here adds logic of
 * its own: results and AppExceptions from the BO pass through unchanged. setRptAuthorBO must
 * therefore run before any other method.
 */
package gov.calridor.fasp.fm.rpt.author.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.author.bo.RptAuthorBO;
import gov.calridor.fasp.fm.rpt.author.dto.RptAuthorDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class RptAuthorBPO implements IRptAuthorBPO {
	/**
	 * Set only by setRptAuthorBO; while it is null, every other method logs and then fails with a
	 * NullPointerException.
	 */
	RptAuthorBO rptAuthorBO = null;

	public void setRptAuthorBO(RptAuthorBO rptAuthorBO) {
		this.rptAuthorBO = rptAuthorBO;
	}

	/**
	 * 查询所有报表权限
	 */
	public List findAllRptAuthor() throws AppException {
		// Logging comes before delegation, so an entry is written even when the BO call then
		// throws.
		LogHelper.log("账务报表权限权限", "报表权限权限查询");
		return rptAuthorBO.findAllRptAuthor();
	}

	/**
	 * 根据authorid获取某条报表权限
	 */
	public RptAuthorDTO getRptAuthor(Integer authorid) throws AppException {
		LogHelper.log("账务报表权限", "报表权限查询");
		return rptAuthorBO.getRptAuthor(authorid);
	}

	/**
	 * 创建报表权限
	 */
	public List createRptAuthor(List rptAuthors) throws AppException {
		LogHelper.log("账务报表权限", "新增报表权限");
		// The whole list goes to the BO in one call and the BO's list is returned as is; nothing
		// here loops over the list or checks it for null or emptiness.
		return rptAuthorBO.createRptAuthor(rptAuthors);
	}
	
	public List updateRptAuthor(List rptAuthors)throws AppException{
		LogHelper.log("账务报表权限", "修改报表权限");
		return rptAuthorBO.updateRptAuthor(rptAuthors);
	}

	/**
	 * 删除报表权限
	 */
	public void deleteRptAuthor(List rptAuthors) throws AppException {
		LogHelper.log("账务报表权限", "删除报表权限");
		rptAuthorBO.deleteRptAuthor(rptAuthors);
	}

	public List findAllUser() throws AppException {
		LogHelper.log("账务报表权限", "查询所有的用户");
		return this.rptAuthorBO.findAllUser();
	}

	public List findAllRole() throws AppException {
		LogHelper.log("账务报表权限", "查询所有的角色");
		return this.rptAuthorBO.findAllRole();
	}

	public List findRptAuthorByRptID(Integer rptid) throws AppException {
		LogHelper.log("账务报表权限", "查询报表权限");
		return this.rptAuthorBO.findRptAuthorByRptID(rptid);
	}

	public List findAllUserAndRole() throws AppException {
		LogHelper.log("账务报表权限", "获取所有的拥护和角色");
		return this.rptAuthorBO.findAllUserAndRole();
	}

	/**
	 * 获取当前登录用户对该报表所赋的权限
	 */
	public RptAuthorDTO getCurrUserPurview(Integer rptid) throws AppException {
		LogHelper.log("账务报表权限", "获取当前用户对该报表的权限");
		return this.rptAuthorBO.getCurrUserPurview(rptid);
	}

	/**
	 * 返回当前登陆用户的最大报表权限
	 */
	public int getCurrUserPurviewVal(Integer rptid) throws AppException {
		LogHelper.log("账务报表权限", "获取当前用户对该报表的最大权限");
		// Returns the BO's int directly, with no default added here when the user holds no
		// permission on rptid.
		return this.rptAuthorBO.getCurrUserPurviewVal(rptid);
	}

	public List findRptAuthor(Integer roleOrUserid) throws AppException {
		LogHelper.log("账务报表权限", "根据角色或用户ID查询报表权限");
		// Delegates to findAuthorByDataPurview, not to a BO method of the same name, so lookup
		// changes by role or user id belong there.
		return this.rptAuthorBO.findAuthorByDataPurview(roleOrUserid);
	}

	public void deleteRptAuthorByIdAndType(Integer roleOrUserid, int type)
			throws AppException {
		LogHelper.log("账务报表权限", "删除报表权限");
		this.rptAuthorBO.deleteRptAuthorByIdAndType(roleOrUserid, type);
	}

	/**
	 * 通过角色或者用户ID与用户类型获取权限
	 */
	public List findRptAuthorByIdAndType(Integer roleOrUserid, int type)
			throws AppException {
		LogHelper.log("账务报表权限", "查询报表权限");
		return this.rptAuthorBO.findRptAuthorByIdAndType(roleOrUserid, type);
	}
}
