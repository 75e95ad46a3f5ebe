/*
 * Implements IFlexiTaskService as a thin facade. Every method passes its arguments unchanged to
 * the injected FlexiTaskBO and returns that object's result, with no checks or conversions of its
 * own. setFlexiTaskBO must be called before any service method, because with a null BO each call
 * fails with NullPointerException.
 */
package gov.calridor.fasp.fm.coaflexitask.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.coaflexitask.bo.FlexiTaskBO;
import gov.calridor.fasp.fm.coaflexitask.dto.FlexiTaskDTO;

import java.util.List;

public class FlexiTaskBPO implements IFlexiTaskService {

	private FlexiTaskBO flexiTaskBO;

	public void setFlexiTaskBO(FlexiTaskBO flexiTaskBO) {
		this.flexiTaskBO = flexiTaskBO;
	}

	public FlexiTaskBPO() {
		super();
	}

	public List findCOAJobs() throws AppException {
		return flexiTaskBO.findCOAJobs();
	}

	public List findAcctSysTypeByUserID(Integer iUserID)
		throws AppException {
		return flexiTaskBO.findAcctSysTypeByUserID(iUserID);
	}

	public List findCoaFlexInfoByAcctSysID(Integer iAcctSysTypeID)
		throws AppException {
		return flexiTaskBO.findCoaFlexInfoByAcctSysID(iAcctSysTypeID);
	}
	public List findAllFlexiTaskRel() throws AppException {
		return flexiTaskBO.findAllFlexiTaskRel();
	}

	public FlexiTaskDTO findFlexiTaskRelByID(int id) throws AppException {
		return flexiTaskBO.findFlexiTaskRelByID(id);
	}
	public List findFlexiTaskRelByJob(String jobName) throws AppException {
		return flexiTaskBO.findFlexiTaskRelByJob(jobName);
	}
	/**
	 * Returns whatever the BO returns. For the create and update calls, that is the same list the
	 * caller passed in.
	 */
	public List createFlexiTaskRel(List flexiTaskRels) throws AppException {
		return flexiTaskBO.createFlexiTaskRel(flexiTaskRels);
	}
	public List updateFlexiTaskRel(List flexiTaskRels) throws AppException {
		return flexiTaskBO.updateFlexiTaskRel(flexiTaskRels);
	}
	public void deleteFlexiTaskRel(List flexiTaskRels) throws AppException {
		flexiTaskBO.deleteFlexiTaskRel(flexiTaskRels);
	}
}
