/*
 * Read-only service contract for UI definitions: full UI, module and control lists, lookups by UI
 * or module id, menu links, permitted operations, and voucher-type IDs.
 */
package gov.calridor.app.uiframe.bpo;

import java.util.HashMap;
import java.util.List;

public interface IUiServiceBPO{
	public List findUiDefines();
	public HashMap findUiDefineById(int uiId);
	public List findUiModuleByUiDefine(int uiId);
	public List findUiControlByUiModule(int moduleId);
	public List findMenuInfo();
    public List findOperates(List currentOperates, List nextOperates);

	public List findUiModuleDefines();
	public List findUiControlDefines();
    public List findVouchers();
}
