/*
 * Entry point for control-record audit: runs the open-plan and connect-plan audits in that order,
 * either directly or through an asynchronous message whose string1 and string2 carry the control
 * id and type id.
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

	/**
	 * Parses both ids and runs the audit without checking the message name; failures are printed
	 * or logged and not rethrown, so no exception leaves this method.
	 */
	public void asynchProcess(AsynchMessage msg) {
		try {
			int ctrlid = Integer.parseInt(msg.getString1());
			int ctrltypeid = Integer.parseInt(msg.getString2());
			this.doOnAudit(ctrlid, ctrltypeid);
		} catch (AppException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// 日志错误
			LogHelper.log("GL", "挂接异步处理出错。原因：" + e + "。");
		}

	}

	public void onAudit(int ctrlid, int ctrltypeid) throws AppException {
		// 未开启异步时同步处理
		if (!Globals.ASYNCPROCESS_ON && !Globals.ASYNCPROCESS_CONN) {
			this.doOnAudit(ctrlid, ctrltypeid);
		} else {
			// 异步提交，附带发送时间
			AsynchMessage msg = new AsynchMessage();
			msg.setString1(ctrlid + "");
			msg.setString2(ctrltypeid + "");
			msg.setBeanid("gl.GLPlanBPO");
			msg.setMessage("PlanConnect.doOnAudit");
			// string5 carries the send time; nothing in this class reads it back.
			msg.setString5(StringUtils.getTime() + "");
			MessageUtil.asyschMessage(msg);
		}

	}

	private void doOnAudit(int ctrlid, int ctrltypeid) throws AppException {
		LogHelper.log("GL", "GLPlanBO.doOnAudit() is call.[ctrlid=" + ctrlid + ",ctrltype=" + ctrltypeid + "]");
		this.openPlanBO.onAudit(ctrlid, ctrltypeid);
		this.connectPlanBO.onAudit(ctrlid, ctrltypeid);
	}

	public void setConnectPlanBO(GLPlanConnectBO connectPlanBO) {
		this.connectPlanBO = connectPlanBO;
	}

	public void setOpenPlanBO(GLOpenPlanBO openPlanBO) {
		this.openPlanBO = openPlanBO;
	}

}
