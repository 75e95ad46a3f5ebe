/*
 * Declares the field-source rule operations, implemented by RuFieldBPO: match-type lookups with or
 * without a scope id, queries for applicable elements, registries and one table's registered
 * fields, and bulk creation and deletion of registry entries.
 */
package gov.calridor.fasp.rule;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * 基础数据
 *  接口。<br>
 * 
 */
public interface IRuFieldService {

	public  List findRuMatchType() throws AppException;
	 
	public List findRuMatchType(int scopeid) throws AppException;
	 

	public List findAllApplyElements() throws AppException;
	public List findDataRegistrys() throws AppException;
	public List findCADataRegistrys() throws AppException;
	public List findDataRegistryFields(String tablecode) throws AppException;

	public List createDataRegistry(List ruelements) throws AppException;

	public void deleteDataRegistry(List ruelements) throws AppException;


}
