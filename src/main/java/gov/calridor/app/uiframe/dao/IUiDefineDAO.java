/*
 * Read-only data-access contract for UI definitions. It covers lookups of a UI by voucher type,
 * function, step or id, module and control listings, menu links, operation rules and voucher
 * types. Single lookups return one row as a HashMap.
 */
package gov.calridor.app.uiframe.dao;

import java.util.HashMap;
import java.util.List;

public interface IUiDefineDAO{
	
	public List loadUiDefine();
	public HashMap findUiDefineByVch(int vchTypeId);
	public HashMap findUiDefineByFunc(int functionId);
	public HashMap findUiDefineByStep(int stepDescId);
	public HashMap findUiDefineByID(int uiId);
	public List findUiModuleDefines();
	public List findUiModuleDefine(int uiId);
	public List findUiControlDefines();
	public List findUiControlDefine(int moduleId);
	public List findUiDefines();
	public List findMenuInfo(); 
    public List findOperates(List currentOperates, List nextOperates);
    public List findVoucherList();
	
}
