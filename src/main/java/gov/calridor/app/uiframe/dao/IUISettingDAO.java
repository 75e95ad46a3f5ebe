/*
 * Persistence contract for UI settings: HQL queries, batch writes over DTO lists, and
 * sequence-based ID generation.
 */
package gov.calridor.app.uiframe.dao;

import java.util.List;

public interface IUISettingDAO {
    public List find(String hql);
    public List save(List dtos);
    public List delete(List dtos);
    public List add(List dtos);
    public List update(List dtos);
    public List getID(String sequence);
}
