/*
 * Serializable server-side record of one application system. It holds the account year,
 * administrative division code, system code, id and name, department code and type, an enabled
 * flag, and two sets of data types that the system may upload and download. Both sets start out
 * null. When the add methods create them they are HashSets, so a DataType already present by
 * equality is not added twice.
 */
package gov.calridor.fasp.xch.server.dto;

import java.util.HashSet;
import java.util.Set;
import java.io.Serializable;

/**
 * 交换服务实体 AppSystem
 */
public class AppSystem implements Serializable {

	private static final long serialVersionUID = 46066488564293949L;

	private int accountYear;
	private String admDivCode;
	private String appSystemCode;
	/**
	 * The id is an Integer and can be null before it is assigned, unlike the int account year,
	 * which defaults to 0.
	 */
	private Integer appSystemId;
	private String appSystemName;
	private String deptCode;
	private Set downloadDataTypes;
	private Set uploadDataTypes;
	private boolean enabled;

	public int getAccountYear() {
		return accountYear;
	}

	public void setAccountYear(int accountYear) {
		this.accountYear = accountYear;
	}

	public String getAdmDivCode() {
		return admDivCode;
	}

	public void setAdmDivCode(String admDivCode) {
		this.admDivCode = admDivCode;
	}

	public String getAppSystemCode() {
		return appSystemCode;
	}

	public void setAppSystemCode(String appSystemCode) {
		this.appSystemCode = appSystemCode;
	}

	public Integer getAppSystemId() {
		return appSystemId;
	}

	public void setAppSystemId(Integer appSystemId) {
		this.appSystemId = appSystemId;
	}

	public String getAppSystemName() {
		return appSystemName;
	}

	public void setAppSystemName(String appSystemName) {
		this.appSystemName = appSystemName;
	}

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	/**
	 * Returns null until a set is assigned or addToDownloadDataType has run.
	 */
	public Set getDownloadDataTypes() {
		return downloadDataTypes;
	}

	public void setDownloadDataTypes(Set downloadDataTypes) {
		this.downloadDataTypes = downloadDataTypes;
	}

	public Set getUploadDataTypes() {
		return uploadDataTypes;
	}

	public void setUploadDataTypes(Set uploadDataTypes) {
		this.uploadDataTypes = uploadDataTypes;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * 加入一个可上传的数据类型
	 */
	public void addToUploadDataType(DataType dataType) {
		// Creates the set on first use. A set supplied through setUploadDataTypes is added to
		// directly rather than copied.
		if (uploadDataTypes == null) {
			uploadDataTypes = new HashSet();
		}
		uploadDataTypes.add(dataType);
	}

	/**
	 * 加入一个可下载的数据类型
	 */
	public void addToDownloadDataType(DataType dataType) {
		if (downloadDataTypes == null) {
			downloadDataTypes = new HashSet();
		}
		downloadDataTypes.add(dataType);
	}

	/**
	 * An ordinary field like the others despite its position after the methods, defaulting to 0.
	 */
	private int deptType;

	public int getDeptType() {
		return deptType;
	}

	public void setDeptType(int deptType) {
		this.deptType = deptType;
	}
}
