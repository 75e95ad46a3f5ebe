/*
 * Asynchronous message handler that passes each AsynchMessage directly to GLPlanBO, which must be
 * set through setPlanBO before messages arrive.
 */
package gov.calridor.fasp.gl.service.bpo;

import gov.calridor.fasp.gl.service.bo.GLPlanBO;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.message.AsynchProcess;

public class GLPlanBPO extends AsynchProcess {

	GLPlanBO planBO;

	public void asynchProcess(AsynchMessage msg) {
		planBO.asynchProcess(msg);
	}

	/**
	 * @param planBO the planBO to set
	 */
	public void setPlanBO(GLPlanBO planBO) {
		this.planBO = planBO;
	}
}
