/*
 * Runs the plan audit follow-up either at once or through an asynchronous message, depending on
 * two global switches. onAudit puts the control id and control type into the message as strings.
 * asynchProcess parses them back and calls the same doOnAudit. doOnAudit runs the open-plan step
 * before the connect step, both through collaborators injected by the setters.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.message.MessageUtil;
import gov.calridor.framework.util.StringUtils;

public class GLPlanBO {

	GLOpenPlanBO openPlanBO;
	GLPlanConnectBO connectPlanBO;

	public void asynchProcess(AsynchMessage msg) {
		
		try {
			// Non-numeric strings throw NumberFormatException, which falls to the generic catch
			// and is only logged; nothing is rethrown to the message layer.
			int ctrlid = Integer.parseInt(msg.getString1());
			int ctrltypeid = Integer.parseInt(msg.getString2());
			
			doOnAudit(ctrlid,ctrltypeid);
		} catch (AppException ae){
			ae.printStackTrace();
		} catch (Exception e){
			LogHelper.log("GL","挂接异步处理出错。原因："+e+"。");
		}
		
	}
	
	public void onAudit(int ctrlid, int ctrltypeid)
			throws AppException {
		
		if ((Globals.ASYNCPROCESS_ON || Globals.ASYNCPROCESS_CONN)) {
			AsynchMessage msg = new AsynchMessage();
			// Ids travel as decimal strings (for example, 17 becomes "17") and asynchProcess
			// parses them back.
			msg.setString1(new StringBuffer().append(ctrlid).toString());
			msg.setString2(new StringBuffer().append(ctrltypeid).toString());
			msg.setBeanid("gl.GLPlanBPO");
			msg.setMessage("PlanConnect.doOnAudit");
			msg.setBillid(StringUtils.getTime());

			MessageUtil.asyschMessage(msg);
		} else {
			doOnAudit(ctrlid, ctrltypeid);
		}		

	}
	
	private void doOnAudit(int ctrlid, int ctrltypeid)
		throws AppException {
		LogHelper.log("GL","GLPlanBO.doOnAudit() is call.[ctrlid="+ctrlid+",ctrltype="+ctrltypeid+"]");
		// Both setters must have run before this point. An exception from the open-plan step stops
		// the connect step, because the connect step is called second.
		openPlanBO.onAudit(ctrlid, ctrltypeid);
		connectPlanBO.onAudit(ctrlid, ctrltypeid);

	}

	/**
	 * @param connectPlanBO The connectPlanBO to set.
	 */
	public void setConnectPlanBO(GLPlanConnectBO connectPlanBO) {
		this.connectPlanBO = connectPlanBO;
	}

	/**
	 * @param openPlanBO The openPlanBO to set.
	 */
	public void setOpenPlanBO(GLOpenPlanBO openPlanBO) {
		this.openPlanBO = openPlanBO;
	}

}
