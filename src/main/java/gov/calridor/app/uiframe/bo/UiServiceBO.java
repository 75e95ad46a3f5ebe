/*
 * Business layer over IUiDefineDAO for reading UI definitions, their modules and controls, menu
 * links and allowed operations. Nearly every method forwards to the DAO unchanged. The one with
 * logic, findVoucherList, turns raw voucher-type rows into a list of Integer IDs.
 */
package gov.calridor.app.uiframe.bo;

import gov.calridor.app.uiframe.dao.IUiDefineDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UiServiceBO{
	IUiDefineDAO uiDefineDAO;
	public void setUiDefineDAO(IUiDefineDAO uiDefineDAO ){
		this.uiDefineDAO = uiDefineDAO;
	}

	public List findUiDefines(){
		List uidefines = uiDefineDAO.findUiDefines();
		return uidefines;
	}
	public HashMap findUiDefineById(int uiId){
		return uiDefineDAO.findUiDefineByID(uiId);
	}
	public List findUiModuleDefines(){
		return uiDefineDAO.findUiModuleDefines();
	}
	public List findUiModuleByUiDefine(int uiId){
		return uiDefineDAO.findUiModuleDefine(uiId);
	}
	public List findUiControlDefines(){
		return uiDefineDAO.findUiControlDefines();
	}
	public List findUiControlByUiModule(int moduleId){
		return uiDefineDAO.findUiControlDefine(moduleId);
	}
	public List findMenuInfo(){
		return uiDefineDAO.findMenuInfo();
	}

    public List findOperates(List currentOperates, List nextOperates) {
        return uiDefineDAO.findOperates(currentOperates, nextOperates);
    }
    public List findVoucherList(){
        // Always returns a list, which is empty when the DAO gives null or no rows.
        List vchTypeIds= new ArrayList();
        List list=uiDefineDAO.findVoucherList();
        HashMap hm=null;
        if(list!=null && list.size()>0){
            for(int i=0;i<list.size();i++){
                hm=(HashMap)list.get(i);
                // Rows whose vchtypeid is null or equals the string "0" are skipped. Others go
                // through toString, so "12" becomes Integer 12, while non-integer text makes
                // parseInt throw NumberFormatException.
                if(hm.get("vchtypeid")!=null&&!hm.get("vchtypeid").equals("0")){
                  vchTypeIds.add(new Integer(Integer.parseInt(hm.get("vchtypeid").toString())));
                }
                
            }

        }
        return vchTypeIds;
    }

	public UiServiceBO() {
		super();
	}


}
