/*
 * Hibernate-backed storage for VchComRuleDTO rows, used by the business object for HQL lookups by
 * condition, batch save-or-update, per-row updates, lookups by id and deletes.
 */
package gov.calridor.fasp.pa.vchcomrule.dao;

import gov.calridor.fasp.pa.vchcomrule.dto.VchComRuleDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.Collection;
import java.util.Iterator;

public class VchComRuleDAO extends CommonHibernateDAOSupport implements  IVchComRuleDAO{


    public Collection findComRuleList() {
 
    return getHibernateTemplate().find("from VchComRuleDTO");

    }


    public Collection findComRuleByCond(String condition) {
        // The condition is appended after "where" with alias cr, so callers pass fragments such as
        // "cr.comruletypeid=3".
        return getHibernateTemplate().find(
    	    "from VchComRuleDTO cr where " + condition);
    }

    public Collection saveAll(Collection rulelist, int type) {
        // type is not used; each row is inserted or updated according to its identifier.
        getHibernateTemplate().saveOrUpdateAll(rulelist);
        return rulelist;
    }

    public Collection createComRules(Collection rulelist) {
    	getHibernateTemplate().saveOrUpdateAll(rulelist);
    	return rulelist;
    }    

    public Collection updateComRules(Collection rulelist) {
        Iterator ite = rulelist.iterator();
        while (ite.hasNext()) {
    	    VchComRuleDTO comrule = (VchComRuleDTO) ite.next();
    	    // Each row is updated one at a time through the inherited update.
    	    update(comrule);
        }
        return rulelist;
    }
    

    public void updateComRules(int comid, int scoperuleid, int type) {
	VchComRuleDTO comrule = (VchComRuleDTO) getHibernateTemplate()
		.get(VchComRuleDTO.class, new Integer(comid));
	// With any type other than 1, the loaded row is saved unchanged.
	if (type == 1)
	    comrule.setScoperuleid(new Integer(scoperuleid));
	getHibernateTemplate().saveOrUpdate(comrule);
    }
    
    public void deleteComRules(Collection rulelist) {
        getHibernateTemplate().deleteAll(rulelist);
    }

    public Collection findSrcObjects() {

	return null;
    }

    public Collection findTargetObjects() {
	return null;
    }

    public VchComRuleDTO findVchComruleByID(int comid) {
        // Loads the row by its primary key comid through the inherited get helper.
        return (VchComRuleDTO) get(VchComRuleDTO.class,
		new Integer(comid), null);
    }
   
}
