package gov.calridor.fasp.fm.fmtool.acctSysTable.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmtool.acctSysTable.dto.FmAcctSystemTypeTableDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

/**
 * createData inserts new rows (the id is the set's own acctsystypeid, so saveOrUpdate cannot tell
 * a new row from a stored one); updateData goes through saveOrUpdateAll.
 */
public class FmAcctSysTypeMaintenanceDAO extends CommonHibernateDAOSupport
		implements IFmAcctSysTypeMaintenanceDAO {

	public void createData(List data) throws AppException {
		super.saveAll(data);
	}

	public void updateData(List data) throws AppException {
		super.saveOrUpdateAll(data);
	}

	/**
	 * Issues one delete per element, by acctsystypeid. Every element must be a
	 * FmAcctSystemTypeTableDTO, and an empty list deletes nothing.
	 */
	public void deleteData(List data) throws AppException {
		
		for (FmAcctSystemTypeTableDTO dto: (List<FmAcctSystemTypeTableDTO>) data) {
			super.delete("from FmAcctSystemTypeTableDTO t where t.acctsystypeid = " + dto.getAcctsystypeid());
		}
	}

	public List findAll() throws AppException {
		return super.find("from FmAcctSystemTypeTableDTO");
	}

	public List findByAcctSysType(int AcctSysType) throws AppException {
		return super.find("from FmAcctSystemTypeTableDTO t where t.acctsystypeid = " + AcctSysType);
	}

}
