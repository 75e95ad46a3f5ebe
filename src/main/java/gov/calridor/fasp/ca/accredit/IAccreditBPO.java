/*
 * Declares the service contract for accredit records: single and batch create, update and delete,
 * lookups by id, user or manager, rights queries keyed by user, menu and accuser, and two update
 * calls that take no arguments. Every method can throw AppException.
 */
package gov.calridor.fasp.ca.accredit;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IAccreditBPO {
	
	public AccreditDTO find(int accreditId) throws AppException;
	
	public AccreditDTO create(AccreditDTO accredit) throws AppException;
	
	public void delete(AccreditDTO accredit) throws AppException;
	
	public AccreditDTO update(AccreditDTO accredit) throws AppException;
	
	public List findAll() throws AppException;
	
	public List fineAllByUser(int userId) throws AppException;
	
	/**
	 * The three rights queries share the parameter order userid, menuid, accuserid, so
	 * implementations and callers must keep to it.
	 */
	public List findAllRight(int userid,int menuid,int accuserid) throws AppException; 
	
	public List findAllDataRight(int userid,int menuid,int accuserid) throws AppException; 
	
	public List findAllFuncRight(int userid,int menuid,int accuserid) throws AppException;
	
	public void updateforReclaim() throws AppException;
	    
	public void updateStateByDate() throws AppException;
	
	/**
	 * The batch calls mirror the single-record ones; createAll, updateAll and reclaimAccreditAll
	 * return a List, while deleteAll returns nothing.
	 */
	public List createAll(List listaccredit) throws AppException;
	
	public List updateAll(List listaccredit) throws AppException;
	
	public void deleteAll(List listaccredit) throws AppException;
	
	public List reclaimAccreditAll(List listaccredit) throws AppException;
	
    /**
     * 查询赋予指定用户委托权的所有委托信息
     * @param userid：委托人id
     * @return List：委托信息的列表
     * @throws AppException
     */
	public List findAllByManager(int userid) throws AppException;
	
    /**
     * 查询分配此用户的委托人列表
     * @param userid：用户id
     * @return List：委托人id的列表
     * @throws AppException
     */
	public List findAccManagerByUser(int userid) throws AppException;
	
    /**
     * 查询赋予指定用户委托权且仍在委托期内的所有委托信息
     * @param managerid：委托人id
     * @return List：委托信息的列表
     * @throws AppException
     */
	public List findAwareAccreditByManager(int managerid) throws AppException;
	
    /**
     * 被授权委托人的信息
     * @param userid：委托人id
     * @return 被授权委托人List，包括委托id、委托人信息、被授权角色信息
     * @throws AppException
     */
	public List findUserBeAccreditedInfo(int userid) throws AppException;
	
	/**
	 * Filters by both a user id and a role id, unlike the single-id user lookups above it.
	 */
	public List findUserBeAccreditedRoleId(int userid,int roleid) throws AppException;
	
}
