/*
 * Service facade that passes each system parameter call straight to SystemSetBO. The one exception
 * is the zip compression level, which it checks and sets itself on a shared static field.
 */
package gov.calridor.fasp.systemset.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.systemset.bo.SystemSetBO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.bpo.ZipOutput;

import java.util.Date;
import java.util.List;

public class SystemSetBPO implements ISystemSetService {
	private SystemSetBO systemSetBO;

	public void setSystemSetBO(SystemSetBO systemSetBO) {
		this.systemSetBO = systemSetBO;
	}

	public List findAllSystemSet() {
		return systemSetBO.findAllSystemSet();
	}

	public SystemSetDTO findSystemSetByCode(String code) {
		return systemSetBO.findSystemSetByCode(code);
	}

	public void updateSystemSet(List systemSetList) {
		systemSetBO.updateSystemSet(systemSetList);

	}

	public String findNextYear() throws AppException {
		return systemSetBO.findNextYear();
	}

	public String findLastYear() throws AppException {
		return systemSetBO.findLastYear();
	}

	public Date getAcctdate() {
		return systemSetBO.getAcctdate();
	}

	public void updateOganDataRight(List systemSetList) throws AppException {
		systemSetBO.updateOganDataRight(systemSetList);
	}

	public void changeZipLevel(int level) throws AppException {
		// Only levels 1 to 9 inclusive are accepted; the value goes into a static field, so it
		// applies to every user of ZipOutput in the process.
		if (level < 1 || level > 9) {
			throw new AppException("0", "压缩级别只能是1-9");
		} else {
			ZipOutput.level = level;
		}
	}
}
