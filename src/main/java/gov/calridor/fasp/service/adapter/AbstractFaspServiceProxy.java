/*
 * Wraps service calls as a dynamic-proxy InvocationHandler. Subclasses do the real work in
 * invokeService, and invoke adds logging around it. invoke first appends the method to the
 * configured log file. Outside debug mode it calls invokeService and keeps the result's text. It
 * then records a timed AdapterLogDTO through AdapterServiceDelegate, on success and on failure
 * alike. In debug mode the service is never called, so every proxied call returns null.
 */
package gov.calridor.fasp.service.adapter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.Calendar;
import java.util.Date;

public abstract class AbstractFaspServiceProxy implements InvocationHandler {

	/**
	 * The finally block records the call before the "result :" lines are written. When
	 * invokeService throws, the exception is rethrown unchanged, so the result lines are skipped
	 * for failed calls.
	 */
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		Object result = null;
		String returnString = null;
		StringBuffer exceptionText = null;
		// Taken before any logging so that the recorded running time includes the log-file writes.
		long startTime = System.currentTimeMillis();

		try {
			writeLogger(new StringBuffer().append("call :").append(method)
					.toString());
			//只有在非调测模式下才执行代理
			if (AdapterContext.getRunModule() != AdapterConstant.DEBUG) {

				//执行代理方法
				result = this.invokeService(proxy, method, args);
				// A null result is logged as an empty string rather than "null".
				returnString = result==null?"":result.toString();
			}
		} catch (Throwable e) {

			// 调用方法发生异常
			exceptionText = new StringBuffer();
			// The message and the cause's message are joined with no separator. For example,
			// "timeout" with cause "refused" becomes "timeoutrefused". If both are null, the text
			// is empty but still non-null, so the call still counts as failed.
			exceptionText
					.append(e.getMessage() == null ? "" : e.getMessage());
			exceptionText.append(e.getCause() == null ? ""
					: e.getCause().getMessage());
			writeLogger(new StringBuffer().append("Exception :").append(
					exceptionText).toString());
			throw e;
		} finally {
			//记录日志
			try {
				// Any Exception from recording is swallowed so it cannot replace the call's result
				// or its thrown exception. A Throwable that is not an Exception still propagates.
				saveAdapterLog(method, args, returnString, exceptionText, startTime);
			} catch (Exception logException) {
				// 日志记录失败不影响调用结果
			}
		}
		writeLogger(new StringBuffer().append("result :").append(returnString)
				.toString());
		// Writes a blank separator line between calls in the log file.
		writeLogger("");
		return result;
	}

	/**
	 * Writes four lines (transaction id, method, arguments, time) to the transaction's own log
	 * file. Arguments are joined with ";", and an empty or missing list is written as a single
	 * space. Nothing is written when transactionManage is null.
	 */
	private void dealLogBeforeMentod(AdapterTransactionManage transactionManage,
			String method, Object[] args) throws IOException {

		if (transactionManage != null) {

			transactionManage
					.writeTransactionLog(new StringBuffer().append(
							"Transaction: ").append(
							transactionManage.getTransactionId()).toString());

			transactionManage.writeTransactionLog(new StringBuffer().append(
					"Method: ").append(method.toString()).toString());

			String argString = null;
			if (args != null) {
				for (int i = 0; i < args.length; i++) {
					if (argString == null) {
						argString = args[i].toString();
					} else {
						argString = new StringBuffer().append(argString)
								.append(";").append(args[i].toString())
								.toString();
					}
				}
			}
			if (argString == null || argString.length() < 1)
				argString = " ";
			transactionManage.writeTransactionLog(new StringBuffer().append(
					"Args: ").append(argString).toString());
			transactionManage.writeTransactionLog(new StringBuffer().append(
					"Time : ").append(Calendar.getInstance().getTime())
					.toString());
		}
	}

	/**
	 * Removes the transaction's log file once the call has finished.
	 */
	private void dealLogAfterMentod(AdapterTransactionManage transactionManage)
			throws IOException {
		if (transactionManage != null) {
			transactionManage.deleteTransactionLog();
		}
	}

	/**
	 * Appends only when a log file is configured and already exists; the file is never created
	 * here. Each line reopens the file in append mode and closes it again.
	 */
	private void writeLogger(String log) throws IOException {

		if ((AdapterContext.getLogFile()!= null && new File(AdapterContext.getLogFile()).exists())) {
			FileWriter w = new FileWriter(AdapterContext.getLogFile(), true);
			w.write(new StringBuffer().append(log).append("\n").toString());
			w.flush();
			w.close();
		}
	}

	/**
	 * 该方法由代理类实现，系统不再覆盖，此为设计模式中的模板方法。
	 */
	public abstract Object invokeService(Object proxy, Method method,
			Object[] args) throws Throwable;

	/**
	 * Called from invoke's finally block after every call. In debug mode it returns at once, so
	 * nothing is recorded.
	 */
	protected void saveAdapterLog(Method method, Object[] args,
			String returnString, StringBuffer exceptionText, long startTime)
			throws Throwable {
		if(AdapterContext.getRunModule()==AdapterConstant.DEBUG){
			return;
		}else{
			String appid = "adapterSelf";
			String request = "";

			AdapterLogDTO adapterLogDTO = new AdapterLogDTO();

			// 对适配器自身的方法进行特殊处理
			if (args != null && args[0] instanceof AdapterDTO) {
				appid = ((AdapterDTO) args[0]).getApplicationId();
				request = ((AdapterDTO) args[0]).toString();
			}

			adapterLogDTO.setApplicationId(appid);
			adapterLogDTO.setException(exceptionText == null ? ""
					: exceptionText.toString());
			adapterLogDTO.setLength(request.length());
			adapterLogDTO.setMethod(method.getName());
			adapterLogDTO.setProtocol("tcp");
			adapterLogDTO.setRequest(request);
			adapterLogDTO.setResponse(returnString);
			// Elapsed wall-clock milliseconds since invoke began. For example, start 1000 and now
			// 1250 gives 250.
			adapterLogDTO.setRunningTime(System.currentTimeMillis() - startTime);
			adapterLogDTO.setStartDate(new Date(startTime));
			// A call counts as successful exactly when no exception text was built.
			adapterLogDTO.setSuccflag((exceptionText == null));
			// Records this host's address, not the remote service's address.
			adapterLogDTO.setUrl(InetAddress.getLocalHost().getHostAddress());

			AdapterServiceDelegate adapterServiceDelegate = new AdapterServiceDelegate();

			adapterServiceDelegate.logAdapterAction(adapterLogDTO);
		}
	}
}
