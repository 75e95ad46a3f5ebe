/*
 * Holds one item of a serial-number rule, keyed by serialruleitemid and tied to its rule through
 * serialruleid, with a type code and value strings. getListByRs walks a JDBC result set and has
 * the private getValueByRs fill one new item per row. copyTo moves an item's content onto another
 * item but leaves that item's own id in place.
 */
package gov.calridor.fasp.pa.vchserialrule.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SerialRuleItemDTO extends CommonDTO implements Serializable {

	private static final long serialVersionUID=3806746619996909415L;

	/** 定义种子编号类型* */

	// 固定值
	public static final int SERIALRULEITEM_TYPE_IDENTIFIER = 1;

	// 配置表代码
	public static final int SERIALRULEITEM_TYPE_ELEMENTCODE = 2;

	// 债务/指标编码/项目编码(0-9,A-Z)
	public static final int SERIALRULEITEM_TYPE_PROMISE = 3;

	// 债务/指标简称
	public static final int SERIALRULEITEM_TYPE_SHORTNAME = 4;

	// 年份
	public static final int SERIALRULEITEM_TYPE_DATE = 5;

	// 流水号
	public static final int SERIALRULEITEM_TYPE_SEQUENCE = 6;

	// 债务/指标名称,项目会计年度由于值相同未做区分
	public static final int SERIALRULEITEM_TYPE_ACCTYEAR = 7;

	// 债务/指标名称,项目会计年度由于值相同未做区分
	public static final int SERIALRULEITEM_TYPE_NAME = 7;


	/** 数据库字段* */
	private int serialruleitemid;

	/**
	 * Kept as an Integer, so it can be null on items built in code; items read by getValueByRs
	 * always have it set, with SQL NULL read as 0.
	 */
	private Integer serialruleid;

	private int serialno;

	private int serialtype;

	private String initvalue = null;

	private String serialvalue = null;

	/**
	 * For type 6 items, VchSerialRuleBO.updateSerialRule replaces this before saving, with the
	 * stored value or "0".
	 */
	private String maxvalue = null;

	private int forcalcserial;

	public String getInitvalue() {
		return initvalue;
	}

	public String getMaxvalue() {
		return maxvalue;
	}

	public int getSerialno() {
		return serialno;
	}

	public Integer getSerialruleid() {
		return serialruleid;
	}

	public int getSerialruleitemid() {
		return serialruleitemid;
	}

	public int getSerialtype() {
		return serialtype;
	}

	public String getSerialvalue() {
		return serialvalue;
	}

	public void setInitvalue(String string) {
		initvalue = string;
	}

	public void setMaxvalue(String string) {
		maxvalue = string;
	}

	public void setSerialno(int i) {
		serialno = i;
	}

	public void setSerialruleid(Integer i) {
		serialruleid = i;
	}

	public void setSerialruleitemid(int i) {
		serialruleitemid = i;
	}

	public void setSerialtype(int i) {
		serialtype = i;
	}

	public void setSerialvalue(String string) {
		serialvalue = string;
	}

	public int getForcalcserial() {
		return forcalcserial;
	}

	public void setForcalcserial(int forcalcserial) {
		this.forcalcserial = forcalcserial;
	}

	/**
	 * Copies the content fields but not serialruleitemid or forcalcserial, so the target keeps its
	 * own id and forcalcserial value.
	 */
	public void copyTo(SerialRuleItemDTO oldSerialItem) {
		oldSerialItem.serialruleid = this.serialruleid;
		oldSerialItem.serialno = this.serialno;
		oldSerialItem.serialtype = this.serialtype;
		oldSerialItem.initvalue = this.initvalue;
		oldSerialItem.serialvalue = this.serialvalue;
		oldSerialItem.maxvalue = this.maxvalue;
	}

	/**
	 * 将结果集转为SerialRuleItem.
	 * 
	 * @param rs
	 *            结果集.
	 * @return 返回SerialRuleItem列表.
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		// Reads until the cursor is exhausted, so an empty result gives an empty list and the
		// ResultSet is left after its last row; it is not closed here.
		while (rs.next()) {
			SerialRuleItemDTO dto = new SerialRuleItemDTO();
			dto.getValueByRs(rs);
			list.add(dto);
		}
		return list;
	}

	/**
	 * 从结果集当前行读取字段值
	 */
	private void getValueByRs(ResultSet rs) throws SQLException {
		this.serialruleitemid = rs.getInt("serialruleitemid");
		// getInt returns 0 for SQL NULL, so a missing rule id becomes Integer 0 rather than null,
		// while the string columns below stay null.
		this.serialruleid = new Integer(rs.getInt("serialruleid"));
		this.serialno = rs.getInt("serialno");
		this.serialtype = rs.getInt("serialtype");
		this.initvalue = rs.getString("initvalue");
		this.serialvalue = rs.getString("serialvalue");
		this.maxvalue = rs.getString("maxvalue");
		this.forcalcserial = rs.getInt("forcalcserial");
	}
}
