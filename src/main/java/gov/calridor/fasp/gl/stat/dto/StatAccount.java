/*
 * Holds one main and sub account pair for statistics, together with a record list and a required
 * flag that callers read and replace through plain accessors.
 */
package gov.calridor.fasp.gl.stat.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类用于统计时传递科目信息
 */
public class StatAccount {
	private int mainAccount;
	private int subAccount;
	/**
	 * Starts as an empty list, so the getter returns a list rather than null unless a caller sets
	 * null.
	 */
	private List statGLRecord = new ArrayList();
	/**
	 * Defaults to true until a caller clears it.
	 */
	private boolean required = true;

	public int getMainAccount() {
		return mainAccount;
	}

	public void setMainAccount(int mainAccount) {
		this.mainAccount = mainAccount;
	}

	public int getSubAccount() {
		return subAccount;
	}

	public void setSubAccount(int subAccount) {
		this.subAccount = subAccount;
	}

	public List getStatGLRecord() {
		return statGLRecord;
	}

	public void setStatGLRecord(List statGLRecord) {
		this.statGLRecord = statGLRecord;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}
	
	// 判斷是否為控制科目: 主目與子目皆大於0時為控制科目.
	public boolean isCtrlAccount(){
		// A zero in either id, e.g. main 5 with sub 0, makes this false.
		return mainAccount > 0 && subAccount > 0;
	}
	
	public boolean isNotCtrlAccount(){
		return !isCtrlAccount();
	}
	
}
