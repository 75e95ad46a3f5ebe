/*
 * Declares the column service: listing tables, creating, updating and deleting columns in batches,
 * finding columns by table or source table, checking columns, and checking references. Each
 * reference check comes in two forms, one returning a List and one returning a String tips
 * message, with overloads for a String, int or List key.
 */
package gov.calridor.fasp.dic.column.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IColumnService 
{
	public List findAllTable() throws AppException;
	
	public List createColumn(List columns) throws AppException;
	
	public List updateColumn(List columns) throws AppException;
	
	public List deleteColumn(List columns) throws AppException;
	
	public List findColumnByTableCode(String tableCode) throws AppException;
	
	public List findColumnBySourceTable(String tableCode) throws AppException;
	
	public List existRefData(String table, String key)throws AppException;	
	
	public List existRefData(String table, int key)throws AppException;	
	
	public List existRefData(String table, List key)throws AppException;	
	
	public String existRefDataTips(String table, String key)throws AppException;	
	
	public String existRefDataTips(String table, int key)throws AppException;	
	
	public String existRefDataTips(String table, List keyList)throws AppException;	
		
	/**
	 * Custom reference checks take a refCode with either a single object or a List of objects, so
	 * one call covers one record and the other covers a batch.
	 */
	public List checkCustomDataRef(Object pojo, String refCode)throws AppException;
	
	public List checkCustomDataRef(List pojo, String refCode)throws AppException;
	
	public String checkCustomDataRefInTips(Object pojo, String refCode)throws AppException;
	
	public String checkCustomDataRefInTips(List pojo, String refCode)throws AppException;
    
    /**
     * 表字段校验。
     *
     * @return  校验结果。
     * @throws AppException AppException
     */
    String validateColumns() throws AppException;
}
