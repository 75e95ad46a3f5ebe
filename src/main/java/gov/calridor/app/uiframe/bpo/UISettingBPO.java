/*
 * Implements the UI settings service by forwarding each call to an injected UISettingBO. find, add
 * and getID hand the BO result back to the caller.
 */
package gov.calridor.app.uiframe.bpo;

import gov.calridor.app.uiframe.bo.UISettingBO;

import java.util.List;

public class UISettingBPO implements IUISettingBPO {


    private UISettingBO bo;

    public UISettingBPO() {

    }

    public List find(final String hql) {
        return bo.find(hql);
    }

    public List add(List dtos) {
        return bo.add(dtos);
    }

    public List save(List dtos) {
        // save, delete and update run the BO call only for its effect and then return null, not
        // the list.
        bo.save(dtos);
        return null;
    }

    public List delete(List dtos) {
        bo.delete(dtos);
        return null;
    }

    public List update(List dtos) {
        bo.update(dtos);
        return null;
    }

    public List getID(String sequence) {
       return bo.getID(sequence);
    }

    public void setBo(UISettingBO bo) {
        this.bo = bo;
    }
}
