/*
 * Extends the system log record with the columns of an element code change log: which element and
 * row changed, the code and name involved, the business table and the link to the previous log
 * entry. Rows are read from a JDBC result set into instances of this class, and the parent class
 * maps its own columns first.
 */
package gov.calridor.fasp.dic.elementcode.dto;

import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.framework.log.systemlog.SystemLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ElementCodeLogDTO extends SystemLog {

	private static final long serialVersionUID = -6391463776477070168L;
	
	// 对应log_子系统主键  
	private int logsubid;

	//当前操作针对字段变更历史前一ID  
	private int prevlogid;

	//元素编码  
	private String elementcode;

	//元素来源表的键值  
	private int keyvalue;

	//代码  
	private String code;
	//代码名称  
	private String name;

	//业务系统表名
	private String tablecode;
	//业务系统表定义DTO
	private TableDTO tableDTO;
	//用于详细记录历史日志时对于附属表结构
	private Object data;

	/**
	 * 将rs转化为ElementCodeLogDTO的集合
	 * @param rs 数据结果集
	 * @return 集合
	 * @throws SQLException
	 */
	public List getListByRs(ResultSet rs)
			throws SQLException {
		// Reads rows until the cursor is exhausted and builds a fresh DTO for each row, so the
		// caller's result set is left past its last row and an empty result gives an empty list;
		// the instance this is called on is not filled.
		List list = new ArrayList();
		while (rs.next()) {
			ElementCodeLogDTO log = new ElementCodeLogDTO();
			getDtoByRs(log, rs);
			list.add(log);
		}
		return list;
	}

	/**
	 * 将rs转化为ElementCodeLogDTO
	 * @param dto
	 * @param rs
	 * @throws SQLException
	 */
	public void getDtoByRs(ElementCodeLogDTO dto, ResultSet rs) throws SQLException {
		// Parent columns are mapped first; every column read below must exist in the result set,
		// and getInt yields 0 for a SQL NULL, so a missing previous log id reads as 0.
		super.getDtoByRs(dto, rs);
		dto.setLogsubid(rs.getInt("logsubid"));
		dto.setPrevlogid(rs.getInt("prevlogid"));
		dto.setElementcode(rs.getString("elementcode"));
		dto.setKeyvalue(rs.getInt("keyvalue"));
		dto.setCode(rs.getString("code"));
		dto.setName(rs.getString("name"));
		// tableDTO and data are not read from the result set; they stay null unless they are set
		// separately.
		dto.setTablecode(rs.getString("tablecode"));
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public int getKeyvalue() {
		return keyvalue;
	}

	public void setKeyvalue(int keyvalue) {
		this.keyvalue = keyvalue;
	}

	public int getLogsubid() {
		return logsubid;
	}

	public void setLogsubid(int logsubid) {
		this.logsubid = logsubid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPrevlogid() {
		return prevlogid;
	}

	public void setPrevlogid(int prevlogid) {
		this.prevlogid = prevlogid;
	}

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public TableDTO getTableDTO() {
		return tableDTO;
	}

	public void setTableDTO(TableDTO tableDTO) {
		this.tableDTO = tableDTO;
	}
	
}
