/*
 * Saves, updates, deletes and finds RptRelationDTO rows through the CommonHibernateDAOSupport
 * helpers, using HQL for deletes and lookups.
 */
package gov.calridor.fasp.fm.fmtool.rptMenuRelat.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.RptRelationDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class FmRptMenuRelatDAO extends CommonHibernateDAOSupport implements
		IFmRptMenuRelatDAO {

	public List createData(List data) throws AppException {
		super.saveAll(data);
		return data;
	}

	public List updateData(List data) throws AppException {
		super.saveOrUpdateAll(data);
		return data;
	}

	public void deleteData(List data) throws AppException {
		// One HQL delete is issued per element, keyed only by itemid, so an empty list deletes
		// nothing.
		for (RptRelationDTO dto : (List<RptRelationDTO>) data) {
			super
					.delete("from RptRelationDTO t where t.itemid = "
							+ dto.getItemid());
		}
	}

	public List findAll() throws AppException {
		return super.find("from RptRelationDTO");
	}
	
	public List findByAcctSysType(int AcctSysType) throws AppException {
		// The int is bound as a string, so 12 binds "12", and rows with a null code match every
		// type.
		return super.findByNamedParam("from RptRelationDTO t where t.sysaccttypecode is null or t.sysaccttypecode = :code", "code", String.valueOf(AcctSysType));
	}

}
