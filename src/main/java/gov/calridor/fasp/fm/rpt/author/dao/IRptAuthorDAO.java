/*
 * Defines persistence operations on single RptAuthorDTO records, together with queries that return
 * lists of them. The lists are selected by report id, by role-or-user id, by role-or-user id plus
 * type, or by a caller-supplied HQL string.
 */
package gov.calridor.fasp.fm.rpt.author.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.author.dto.RptAuthorDTO;

import java.util.List;

public interface IRptAuthorDAO {
	public RptAuthorDTO createRptAuthor(RptAuthorDTO rptAuthor)
			throws AppException;

	public void deleteRptAuthor(RptAuthorDTO rptAuthor) throws AppException;

	/**
	 * type is matched against the usertype column, where RptAuthorDTO defines TYPE_USER as 0 and
	 * TYPE_ROLE as 1.
	 */
	public void deleteRptAuthorByIdAndType(Integer rptAuthorId, int type)
			throws AppException;

	public List executeQuery(String hql, List c);

	public List findAllRptAuthor() throws AppException;

	public List findRptAuthor(Integer roleoruserid) throws AppException;

	/**
	 * 通过hql语句查找报表权限
	 */
	public List findRptAuthor(String hQL) throws AppException;

	public List findRptAuthorByIdAndType(Integer rptAuthorId, int type)
			throws AppException;
	public List findRptAuthorByRptID(Integer reportid) throws AppException;
	public RptAuthorDTO getRptAuthor(Integer authorId) throws AppException;

	public RptAuthorDTO updateRptAuthor(RptAuthorDTO rptAuthor)
			throws AppException;
}
