/*
 * Scheduled task that, on each timer run, reclaims users, roles and authorizations through three
 * injected services, then logs the run with the current time.
 */
package gov.calridor.fasp.ca;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.accredit.IAccreditBPO;
import gov.calridor.fasp.ca.role.IRoleBPO;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.Date;
import java.util.TimerTask;

/**
 * 定时回收用户、角色及授权
 * */
public class CaTask extends TimerTask {
	private IUserBPO userBPO;
	private IAccreditBPO accreditBPO;
	private IRoleBPO roleBPO;

	public void run() {
		// Steps run in a fixed order: users, then roles, then authorizations. An AppException from
		// any step skips the later steps and the log entry, and it is only printed, not rethrown.
		try {
			userBPO.updateforReclaimUser();
			roleBPO.updateforReclaimRole();
			accreditBPO.updateforReclaim();
			LogHelper.log("自动运行权限组件任务", new Date().toString());
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	public IAccreditBPO getAccreditBPO() {
		return accreditBPO;
	}

	public void setAccreditBPO(IAccreditBPO accreditBPO) {
		this.accreditBPO = accreditBPO;
	}

	public IUserBPO getUserBPO() {
		return userBPO;
	}

	public void setUserBPO(IUserBPO userBPO) {
		this.userBPO = userBPO;
	}

	public IRoleBPO getRoleBPO() {
		return roleBPO;
	}

	public void setRoleBPO(IRoleBPO roleBPO) {
		this.roleBPO = roleBPO;
	}
}
