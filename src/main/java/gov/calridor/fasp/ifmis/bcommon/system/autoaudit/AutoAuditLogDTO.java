package gov.calridor.fasp.ifmis.bcommon.system.autoaudit;

/**
 * <p>
 * Title:Auto_WF_Log
 * </p>
 * <p>
 * Description: 自动任务日志表
 * </p>
 * 
 */
public class AutoAuditLogDTO {

	private int logno;

	private int itemid;

	private String operatetime;

	/**
	 * The job writes 1 after a successful or empty run and 0 after a failure.
	 */
	private int operatetag;

	private String logcontent;

	/**
	 * Stamped with System.currentTimeMillis() as a decimal string when the object is built. Each
	 * batch's log row therefore carries the time before its workflow call, not the time it was
	 * written.
	 */
	public AutoAuditLogDTO() {
		setOperatetime(String.valueOf(System.currentTimeMillis()));
	}

	/**
	 * 
	 * @return itemid
	 */
	public int getItemid() {
		return itemid;
	}

	/**
	 * @param itemid
	 *            要设置的 itemid
	 */
	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	/**
	 * 
	 * @return logcontent
	 */
	public String getLogcontent() {
		return logcontent;
	}

	/**
	 * @param logcontent
	 *            要设置的 logcontent
	 */
	public void setLogcontent(String logcontent) {
		this.logcontent = logcontent;
	}

	/**
	 * 
	 * @return logno
	 */
	public int getLogno() {
		return logno;
	}

	/**
	 * @param logno
	 *            要设置的 logno
	 */
	public void setLogno(int logno) {
		this.logno = logno;
	}

	/**
	 * 
	 * @return operatetag
	 */
	public int getOperatetag() {
		return operatetag;
	}

	/**
	 * @param operatetag
	 *            要设置的 operatetag
	 */
	public void setOperatetag(int operatetag) {
		this.operatetag = operatetag;
	}

	/**
	 * 
	 * @return operatetime
	 */
	public String getOperatetime() {
		return operatetime;
	}

	/**
	 * @param operatetime
	 *            要设置的 operatetime
	 */
	public void setOperatetime(String operatetime) {
		this.operatetime = operatetime;
	}

}
