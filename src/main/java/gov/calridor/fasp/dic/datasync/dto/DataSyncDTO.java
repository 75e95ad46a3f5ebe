/*
 * Holds one table's sync state: its version numbers, table code, key column and mapped element
 * code. getListByRs turns a JDBC result set into a list of these objects, and the copy constructor
 * and cloneDataSyncDTO produce copies for callers that must not share an instance.
 */
package gov.calridor.fasp.dic.datasync.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title: DIC (数据字典)
 * </p>
 * <p>
 * Description: 数据同步DTO
 * </p>
 * 
 */
public class DataSyncDTO extends CommonDTO {
	private static final long serialVersionUID = -7675719150258083420L;
	private int syncid;
	private String tablecode;
	private int latestversion;
	private int lastsyncversioin;
	private String elementCode;// 对照的数据字典项

	private String keycolumn;
	public DataSyncDTO cloneDataSyncDTO() {
		DataSyncDTO obj = null;

		try {
			// Uses the superclass clone. If that throws CloneNotSupportedException, the stack
			// trace is printed and null is returned, so callers may receive null.
			obj = (DataSyncDTO) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * Reads only syncid, tablecode, latestversion and keycolumn, so in each built object
	 * lastsyncversioin stays 0 and elementCode stays null. A null result set gives an empty list
	 * rather than an exception.
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
		List result = new ArrayList();
		if (null == rs) {
			return result;
		}
		while (rs.next()) {
			DataSyncDTO obj = new DataSyncDTO();
			obj.setSyncid(rs.getInt("syncid"));
			obj.setTablecode(rs.getString("tablecode"));
			obj.setLatestversion(rs.getInt("latestversion"));
			obj.setKeycolumn(rs.getString("keycolumn"));
			result.add(obj);
		}
		return result;
	}

	public String getElementCode() {

		return elementCode;
	}

	public void setElementCode(String elementCode) {

		this.elementCode = elementCode;
	}

	public String getKeycolumn() {
		return keycolumn;
	}

	public void setKeycolumn(String keycolumn) {
		this.keycolumn = keycolumn;
	}

	public int getLastsyncversioin() {
		return lastsyncversioin;
	}

	public void setLastsyncversioin(int lastsyncversioin) {
		this.lastsyncversioin = lastsyncversioin;
	}

	public int getLatestversion() {
		return latestversion;
	}

	public void setLatestversion(int latestversion) {
		this.latestversion = latestversion;
	}

	public int getSyncid() {
		return syncid;
	}

	public void setSyncid(int syncid) {
		this.syncid = syncid;
	}

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

	/**
	 * Copies every field except syncid, which stays 0 in the new object. A null argument throws
	 * NullPointerException on the first getter.
	 */
	public DataSyncDTO(DataSyncDTO dataSyncDTO) {
		setElementCode(dataSyncDTO.getElementCode());
		setKeycolumn(dataSyncDTO.getKeycolumn());
		setLastsyncversioin(dataSyncDTO.getLastsyncversioin());
		setLatestversion(dataSyncDTO.getLatestversion());
		setTablecode(dataSyncDTO.getTablecode());
	}
	
	public DataSyncDTO(){}
}
