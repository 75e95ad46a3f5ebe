/*
 * Hibernate persistence for FmVchUniteRuleDTO rules, built on the find, save, update and delete
 * methods inherited from CommonHibernateDAOSupport. The create and update methods return the same
 * list or object they were given. checkVchUniteRuleUsed checks that no voucher class has more than
 * one rule in use. findCurrentVchUniteRule returns the in-use rule for one voucher class, or null
 * if it has none.
 */
package gov.calridor.fasp.fm.vchuniterule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.vchuniterule.dto.FmVchUniteRuleDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.Iterator;
import java.util.List;

public class FmVchUniteRuleDAO extends CommonHibernateDAOSupport implements IFmVchUniteRuleDAO {

	public List findAllVchUniteRule() {
		return super.find("from FmVchUniteRuleDTO");
	}

	public List createVchUniteRule(List list) throws AppException {
		super.saveAll(list);
		return list;	
	}
	public FmVchUniteRuleDTO updateVchUniteRule(FmVchUniteRuleDTO rule) {
		super.update(rule);
		return rule;
	}

	public List updateVchUniteRule(List list) {
		// saveOrUpdateAll lets one list mix new rules, which are inserted, with existing rules,
		// which are updated.
		super.saveOrUpdateAll(list);
		return list;
	}

	public FmVchUniteRuleDTO deleteVchUniteRule(FmVchUniteRuleDTO rule) {
		super.delete(rule);
		return rule;
	}

	public boolean checkVchUniteRuleUsed() {
		List list = null;
		// Each row is Object[]{count, vouchercls} for rules with isused = 1; for example, two
		// in-use rules for one class yield a count of 2, so the method returns false.
		list = super.find("select count(t.isused), t.vouchercls  from FmVchUniteRuleDTO t where t.isused = 1 group by t.vouchercls");
		if(list!=null){

			// 同一凭证类别下启用的规则多于一条时返回false
			Iterator iter = list.iterator();
			while(iter.hasNext())
			{
				Object[] element = (Object[])iter.next();
				// The count is parsed from its string form, so the check works whichever numeric
				// type the query returns.
				if(Integer.parseInt(element[0].toString()) > 1) return false;
			}
		}
		return true;
	}

	public FmVchUniteRuleDTO findVchUniteRuleByID(int vchuniteruleid) throws AppException {
		// The id is concatenated into the HQL; when no row matches, AppException with code "60502"
		// is thrown instead of returning null.
		List list = super.find("from FmVchUniteRuleDTO where UNITERULEID = " + vchuniteruleid);
		if( list.size() == 0 ) throw new AppException("60502");
		else return (FmVchUniteRuleDTO) list.get(0);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.fm.vchuniterule.dao.IFmVchUniteRuleDAO#findCurrentVchUniteRule(int)
	 */
	public FmVchUniteRuleDTO findCurrentVchUniteRule(int voucherclsid)
			throws AppException {
		String[] strParam = new String[] { "vouchercls", "isused" };
		Object[] objParam = new Object[] {
				new Integer(voucherclsid),
				new Integer(1)
				};

		// Names in strParam bind to values in objParam by position, so both arrays must stay the
		// same length and order.
		List list = super.findByNamedParam(
				"from FmVchUniteRuleDTO where VCHCLSID = :vouchercls " +
				" and ISUSED = :isused ",
				strParam, objParam);
		strParam = null;
		objParam = null;
		FmVchUniteRuleDTO vchUnite = null;
		// If several rules are in use for the class, only the first row returned is used; with
		// none, null is returned.
		if (list.size() > 0) {
			vchUnite = (FmVchUniteRuleDTO) list.get(0);
		}
		return vchUnite;
	}
	/**
	 * 新增账务凭证合并规则记录
	 *@param unitrule
	 *@return FmVchUniteRuleDTO
	 */
    public FmVchUniteRuleDTO createFmVchUnitRule(FmVchUniteRuleDTO unitrule)
                    throws AppException {
            save(unitrule);
            return unitrule;
        
    }
}
