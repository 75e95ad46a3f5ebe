/*
 * Reads and writes combine-rule records (VchComRuleDTO) through Hibernate. It offers a query for
 * the whole table, a query with a caller-supplied where clause, batch save-or-update and delete,
 * per-entity updates, and load by id. Both id lookups share one DTO Class that is resolved on
 * first use and then cached statically.
 */
package gov.calridor.fasp.pa.vchcomrule.dao;

import gov.calridor.fasp.pa.vchcomrule.dto.VchComRuleDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.Collection;
import java.util.Iterator;

import org.springframework.orm.hibernate.HibernateTemplate;

public class VchComRuleDAO extends CommonHibernateDAOSupport implements
		IVchComRuleDAO {
	/**
	 * Resolved by whichever id lookup runs first, then shared by every instance of this DAO.
	 */
	static Class  dtoClass ;
	public Collection findComRuleList() {
		 HibernateTemplate template = getHibernateTemplate();
		 return template.find("from VchComRuleDTO");
	}

	/**
	 * condition is appended verbatim after the alias cr, so it must be a valid HQL predicate; e.g.
	 * " comruletypeid=5" yields "from VchComRuleDTO cr where  comruletypeid=5".
	 */
	public Collection findComRuleByCond(String condition) {
		 HibernateTemplate template = getHibernateTemplate();
		 return template.find(new StringBuffer("from VchComRuleDTO cr where ").append(condition).toString());
	}

	public Collection saveAll(Collection rulelist, int type) {
		HibernateTemplate template = getHibernateTemplate();
		template.saveOrUpdateAll(rulelist);
		return rulelist;
	}

	public Collection createComRules(Collection rulelist) {
		HibernateTemplate template = getHibernateTemplate();
		template.saveOrUpdateAll(rulelist);
		return rulelist;
	}

	/**
	 * Every element must be a VchComRuleDTO or the cast throws; each is updated on its own through
	 * the inherited update, and the same collection is returned.
	 */
	public Collection updateComRules(Collection rulelist) {
		Iterator ite=rulelist.iterator();
		while(ite.hasNext()){
			VchComRuleDTO comrule=(VchComRuleDTO)ite.next();
			update(comrule);		
		}
		return rulelist;
	}

	public void updateComRules(int comid, int scoperuleid, int type) {
		HibernateTemplate template = getHibernateTemplate();
		if (dtoClass == null) {
			try {
				dtoClass = Class.forName("gov.calridor.fasp.pa.vchcomrule.dto.VchComRuleDTO");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		// Hibernate get returns null for an unknown id, so comid is expected to name an existing
		// rule.
		VchComRuleDTO comrule = (VchComRuleDTO)template.get(dtoClass, new Integer(comid));

		if(type == 1) { //修改主控规则
			comrule.setScoperuleid(new Integer(scoperuleid));
		}
		// Saved whatever the type, so with a type other than 1 the loaded rule is written back
		// unchanged.
		getHibernateTemplate().saveOrUpdate(comrule);
	}

	public void deleteComRules(Collection rulelist) {
		HibernateTemplate template = getHibernateTemplate();
		template.deleteAll(rulelist);
	}
	
	
	public Collection findSrcObjects() {
		return null;
	}

	public Collection findTargetObjects() {
		return null;
	}
	
	public VchComRuleDTO findVchComruleByID(int comid)
	{
		if (dtoClass == null) {
			try {
				dtoClass = Class.forName("gov.calridor.fasp.pa.vchcomrule.dto.VchComRuleDTO");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		return (VchComRuleDTO)super.get(dtoClass, new Integer(comid),null);
	}

}
