/*
 * Reads and writes RptAuthorDTO rows through helpers inherited from CommonHibernateDAOSupport.
 * Lookups build HQL text by appending id values and sort by authorid. Single-row writes return the
 * object they were given. The delete by id and type passes delete an HQL string rather than an
 * entity.
 */
package gov.calridor.fasp.fm.rpt.author.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.author.dto.RptAuthorDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.List;

public class RptAuthorDAO extends CommonHibernateDAOSupport implements
		IRptAuthorDAO {
	/**
	 * 查询所有报表权限
	 */
	public List findAllRptAuthor() throws AppException {
		List rptAuthors = new ArrayList();
		rptAuthors = find("from RptAuthorDTO au order by au.authorid");
		return rptAuthors;
	}

	/**
	 * 根据authorid查询某条记录
	 */
	public RptAuthorDTO getRptAuthor(Integer authorid) throws AppException {
		return (RptAuthorDTO) get(RptAuthorDTO.class, authorid, null);
	}

	/**
	 * 创建报表权限
	 */
	public RptAuthorDTO createRptAuthor(RptAuthorDTO rptAuthor)
			throws AppException {
		save(rptAuthor);
		// Returns the instance passed in, so the caller's object and the return value are the same
		// object.
		return rptAuthor;
	}
	
	/**
	 * 更新报表权限
	 */
	public RptAuthorDTO updateRptAuthor(RptAuthorDTO rptAuthor)throws AppException{
		saveOrUpdate(rptAuthor);
		return rptAuthor;
	}

	/**
	 * 删除某条报表权限
	 */
	public void deleteRptAuthor(RptAuthorDTO rptAuthor) throws AppException {
		delete(rptAuthor);
	}

	public List findRptAuthor(Integer roleOrUserid) throws AppException {
		StringBuffer sb = new StringBuffer();
		// With roleOrUserid 7 this yields "from RptAuthorDTO au where au.roleoruserid=7 order by
		// au.authorid"; a null id is appended as the text null.
		sb.append("from RptAuthorDTO au where au.roleoruserid=").append(
				roleOrUserid).append(" order by au.authorid");
		return find(sb.toString());
	}

	public List findRptAuthorByRptID(Integer rptid) throws AppException {
		StringBuffer sb = new StringBuffer();
		sb.append("from RptAuthorDTO au where au.reportid=")
				.append(rptid).append(" order by au.authorid");
		return find(sb.toString());
	}

	/**
	 * Runs whatever HQL text it is given, unchanged; the caller owns the whole query.
	 */
	public List findRptAuthor(String hsql) throws AppException {
		return find(hsql);
	}

	public void deleteRptAuthorByIdAndType(Integer roleOrUserid, int type)
			throws AppException {
		// Removes the rows matched by both values; for example, id 7 and type 1 produce
		// "a.roleoruserid = 7 and a.usertype = 1".
		delete(new StringBuffer(
				"from RptAuthorDTO a where a.roleoruserid = ")
				.append(roleOrUserid).append(" and a.usertype = ").append(type)
				.toString());
	}

	public List findRptAuthorByIdAndType(Integer roleOrUserid, int type)
			throws AppException {
		return find(new StringBuffer(
				"from RptAuthorDTO a where a.roleoruserid = ")
				.append(roleOrUserid).append(" and a.usertype = ").append(type)
				.toString());
	}
}
