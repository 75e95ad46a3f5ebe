/*
 * Declares the business operations on report permission records, which RptAuthorBPO implements by
 * handing each call to RptAuthorBO: list-based create, update and delete, lookups by report id or
 * by role-or-user id and type, and the current user's permission on a report.
 */
package gov.calridor.fasp.fm.rpt.author.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.author.dto.RptAuthorDTO;

import java.util.List;

public interface IRptAuthorBPO {
	public List createRptAuthor(List authorDtos) throws AppException;

	public void deleteRptAuthor(List authorDtos) throws AppException;

	public void deleteRptAuthorByIdAndType(Integer rptAuthorId,int type) throws AppException;
	
	public List findAllRole() throws AppException;
	
	public List findAllRptAuthor() throws AppException;
	
	public List findAllUser() throws AppException;
    
	public List findAllUserAndRole() throws AppException;
	
	public List findRptAuthor(Integer Roleoruserid) throws AppException;

	public List findRptAuthorByIdAndType(Integer rptAuthorId,int type) throws AppException;
	public List findRptAuthorByRptID(Integer Roleoruserid) throws AppException;
	
	public RptAuthorDTO getCurrUserPurview(Integer rptid) throws AppException;
	/**
	 * Returns the permission as a plain int, where getCurrUserPurview returns a RptAuthorDTO.
	 */
	public int getCurrUserPurviewVal(Integer rptid) throws AppException;
	public RptAuthorDTO getRptAuthor(Integer authorId) throws AppException;
	
	public List updateRptAuthor(List rptAuthors) throws AppException;
}
