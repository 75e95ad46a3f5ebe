/*
 * Service contract for UI settings: HQL lookups, batch writes of DTO lists, and new IDs from a
 * named sequence.
 */
package gov.calridor.app.uiframe.bpo;

import java.util.List;

public interface IUISettingBPO {

    public List find(final String hql);

    public List add(List dtos);

    public List save(List dtos);

    public List delete(List dtos);

    public List update(List dtos);

    public List getID(String sequence);

}
