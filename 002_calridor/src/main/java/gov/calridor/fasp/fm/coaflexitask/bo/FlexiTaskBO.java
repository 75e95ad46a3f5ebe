/*
 * Serves the flexi task screens. It lists the jobs the DAO finds by the CoaFlexiJob class name,
 * the account system types within a user's data purview, and the COA flex infos for an account
 * system type. It also saves, updates and deletes job relations one FlexiTaskDTO at a time. Its
 * three collaborators come in through setters and must all be set before use, because each method
 * uses its field without a null check.
 */
package gov.calridor.fasp.fm.coaflexitask.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.coaflexibility.bpo.IFlexInfoService;
import gov.calridor.fasp.fm.coaflexitask.dao.IFlexiTaskDAO;
import gov.calridor.fasp.fm.coaflexitask.dto.FlexiTaskDTO;

import java.util.Iterator;
import java.util.List;

public class FlexiTaskBO {

	private IFlexiTaskDAO flexiTaskDAO;
	private IFmAccountSystemTypeService theAccountSystemTypeBPO;
	private IFlexInfoService flexInfoBPO;
	public void setFlexiTaskDAO(IFlexiTaskDAO flexiTaskDAO) {
		this.flexiTaskDAO = flexiTaskDAO;
	}

	public void setFlexInfoBPO(IFlexInfoService flexInfoBPO) {
		this.flexInfoBPO = flexInfoBPO;
	}

	public void setTheAccountSystemTypeBPO(IFmAccountSystemTypeService theAccountSystemTypeBPO) {
		this.theAccountSystemTypeBPO = theAccountSystemTypeBPO;
	}
	

	public FlexiTaskBO () {
		super();
	}

	/**
	 * The job class is found by name at run time, so if it is missing, this method throws
	 * NoClassDefFoundError instead of AppException.
	 */
	public List findCOAJobs() throws AppException {
		return flexiTaskDAO.findCOAJobsByClassName(getCoaFlexiJobClass().getName());
	}

	public List findAcctSysTypeByUserID(Integer iUserID)
		throws AppException {
		List list = theAccountSystemTypeBPO.findAccSysTypeByDataPurview(iUserID);
		return list;
	}

	public List findCoaFlexInfoByAcctSysID(Integer iAcctSysID)
		throws AppException {
		return flexInfoBPO.findCoaFlexInfoByAcctSysID(iAcctSysID);
	}

	public List findAllFlexiTaskRel() throws AppException {
		return flexiTaskDAO.findAllFlexiTaskRel();
	}

	public FlexiTaskDTO findFlexiTaskRelByID(int id) throws AppException {
		return flexiTaskDAO.findFlexiTaskRelByID(id);
	}
	public List findFlexiTaskRelByJob(String jobName) throws AppException {
		return flexiTaskDAO.findFlexiTaskRelByJob(jobName);
	}

	/**
	 * Saves the items in list order and returns the same list object it was given. An empty list
	 * makes no DAO call. If one save throws, every item before it has already been passed to the
	 * DAO. The update and delete methods below follow the same pattern.
	 */
	public List createFlexiTaskRel(List flexiTaskRels) throws AppException {
		Iterator ii = flexiTaskRels.iterator();
		while (ii.hasNext()) {
			FlexiTaskDTO flexiTaskRel = (FlexiTaskDTO) ii.next();
			flexiTaskDAO.saveFlexiTaskRel(flexiTaskRel);
		}
		return flexiTaskRels;
	}

	public List updateFlexiTaskRel(List flexiTaskRels) throws AppException {
		Iterator ii = flexiTaskRels.iterator();
		while (ii.hasNext()) {
			FlexiTaskDTO flexiTaskRel = (FlexiTaskDTO) ii.next();
			flexiTaskDAO.updateFlexiTaskRel(flexiTaskRel);
		}
		return flexiTaskRels;
	}

	public void deleteFlexiTaskRel(List flexiTaskRels) throws AppException {
		Iterator ii = flexiTaskRels.iterator();
		while (ii.hasNext()) {
			FlexiTaskDTO flexiTaskRel = (FlexiTaskDTO) ii.next();
			flexiTaskDAO.deleteFlexiTaskRel(flexiTaskRel);
		}
	}
	/**
	 * Shared by all instances of the class. It stays null until the first getCoaFlexiJobClass call
	 * and is reused after that.
	 */
	static Class coaFlexiJobClass;
	// Loads the CoaFlexiJob class once and caches it
	private static Class getCoaFlexiJobClass() {
		Class c=coaFlexiJobClass;
		if (c==null) {
			try {
				c=Class.forName("gov.calridor.fasp.fm.coaflexitask.job.CoaFlexiJob");
			} catch (ClassNotFoundException e) {
				// Rethrown as an Error so the failure stays unchecked and can leave methods that
				// declare only AppException.
				throw new NoClassDefFoundError(e.getMessage());
			}
			coaFlexiJobClass=c;
		}
		return c;
	}
}
