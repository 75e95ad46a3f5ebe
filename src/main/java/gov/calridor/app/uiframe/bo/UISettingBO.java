/*
 * Business layer for UI settings that passes every call unchanged to an injected IUISettingDAO and
 * returns the DAO's result. find takes an HQL string as is, and getID takes a database sequence
 * name.
 */
package gov.calridor.app.uiframe.bo;

import gov.calridor.app.uiframe.dao.IUISettingDAO;

import java.util.List;

public class UISettingBO {
    private IUISettingDAO dao;

    public List find(final String hql){
        return dao.find(hql);
    }

    public List save(List dtos){
        return dao.save(dtos);
    }

    public List delete(List dtos){
        return dao.delete(dtos);
    }

    public List add(List dtos){
        return dao.add(dtos);
    }

    public List update(List dtos){
        return dao.update(dtos);
    }

    public List getID(String sequence){
        return dao.getID(sequence);
    }

    public void setDao(IUISettingDAO dao) {
        this.dao = dao;
    }
}
