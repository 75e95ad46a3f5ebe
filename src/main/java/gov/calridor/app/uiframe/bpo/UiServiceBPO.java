/*
 * Implements the UI definition service by delegating each call to a UiServiceBO set through its
 * setter. The getter gives access to that same instance.
 */
package gov.calridor.app.uiframe.bpo;

import gov.calridor.app.uiframe.bo.UiServiceBO;

import java.util.HashMap;
import java.util.List;

public class UiServiceBPO implements IUiServiceBPO {
    UiServiceBO uiServiceBO;

    public void setUiServiceBO(UiServiceBO uiServiceBO) {
        this.uiServiceBO = uiServiceBO;
    }

    public List findUiDefines() {
        return uiServiceBO.findUiDefines();
    }

    public UiServiceBO getUiServiceBO() {
        return uiServiceBO;
    }

    public List findUiControlDefines() {
        return uiServiceBO.findUiControlDefines();
    }

    public List findUiControlByUiModule(int moduleId) {
        return uiServiceBO.findUiControlByUiModule(moduleId);
    }
    /**
     * Returns the single definition row as a map, or null when no row has that id.
     */
    public HashMap findUiDefineById(int uiId) {
        return uiServiceBO.findUiDefineById(uiId) ;
    }
    public List findUiModuleDefines(){
        return uiServiceBO.findUiModuleDefines();
    }

    public List findUiModuleByUiDefine(int uiId) {
        return uiServiceBO.findUiModuleByUiDefine(uiId) ;
    }

    public List findMenuInfo() {
        return uiServiceBO.findMenuInfo() ;
    }

    public List findOperates(List currentOperates, List nextOperates) {
        return uiServiceBO.findOperates(currentOperates, nextOperates);
    }

    /**
     * Exposes the BO's findVoucherList under the interface name findVouchers. Callers therefore
     * get Integer voucher-type IDs with null and "0" entries already removed.
     */
    public List findVouchers(){
        return uiServiceBO.findVoucherList();
    }
}
