/*
 * Hibernate DAO for UI settings. Each batch method applies its operation to every DTO in list
 * order and returns the same list; a null list fails with NullPointerException, and an empty one
 * does nothing. New IDs are read from a database sequence with plain SQL.
 */
package gov.calridor.app.uiframe.dao;

import gov.calridor.app.uiframe.dto.IDDTO;
import gov.calridor.app.uiframe.dto.UiDefineDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class UISettingDAO extends CommonHibernateDAOSupport implements IUISettingDAO {

    /**
     * 根据HQL语句返回数据库中的数据
     * @param hql
     * @return List
     */
    public List find(final String hql) {
        return super.find(hql);
    }

    /**
     * 保存修改数据
     * @param dtos
     * @return List
     */
    public List save(List dtos) {
        for (int i = 0; i < dtos.size(); i++) {
            // saveOrUpdate lets one list mix new and existing objects, unlike add, which only
            // saves, and update, which only updates.
            super.saveOrUpdate(dtos.get(i));
        }
        return dtos;
    }

    /**
     * 删除对象
     * @param dtos
     * @return
     */
    public List delete(List dtos) {
        for (int i = 0; i < dtos.size(); i++) {
            Object dto = dtos.get(i);
            // The match is on the exact class, so subclasses of UiDefineDTO skip this step.
            // Clearing openuiid first leaves no control definition referring to the uiid being
            // deleted.
            if (dto.getClass().equals(UiDefineDTO.class)){
                List paramsList = new ArrayList();
                paramsList.add(((UiDefineDTO) dto).getUiid());
                super.executeUpdate("update t_uicontroldefine set openuiid=null" +
                                    " where openuiid=:uiid", paramsList);
            }
            super.delete(dto);
        }
        return dtos;
    }

    /**
     * 添加对象
     * @param dtos
     * @return
     */
    public List add(List dtos) {
        for (int i = 0; i < dtos.size(); i++) {
            super.save(dtos.get(i));
        }
        return dtos;
    }

    /**
     * 修改对象
     * @param dtos
     * @return
     */
    public List update(List dtos) {
        for (int i = 0; i < dtos.size(); i++) {
            super.update(dtos.get(i));
        }
        return dtos;
    }

    /**
     * 获取ID
     * @param sequence
     * @return
     */
    public List getID(String sequence) {
        if (sequence == null || !sequence.trim().matches("[A-Za-z][A-Za-z0-9_$#]*(\\.[A-Za-z][A-Za-z0-9_$#]*)?")) {
            throw new IllegalArgumentException("Invalid sequence name: " + sequence);
        }
        // For "SEQ_UI" the SQL becomes "select SEQ_UI.Nextval id from dual", which advances the
        // sequence on every call.
        List r = super.executeQuery(new StringBuffer("select ").append(sequence.trim()).
                                    append(".Nextval id from dual").toString(), null);
        IDDTO id = new IDDTO();
        try {
            // Copies the first row's map into an IDDTO by property name. Any failure is rethrown
            // as IllegalStateException with the cause attached.
            BeanUtils.populate(id, (HashMap) r.get(0));
        } catch (Exception e) {
            throw new IllegalStateException("Failed to read id from sequence: " + sequence, e);
        }
        // The raw rows are replaced by a one-element list holding the IDDTO.
        r = new ArrayList();
        r.add(id);
        return r;
    }
}
