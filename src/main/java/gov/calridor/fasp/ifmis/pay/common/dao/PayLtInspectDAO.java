/*
 * Reads, stores and removes signature image rows through the inherited JDBC template. Reading the
 * temporary signature table also removes the rows that were read. Inserts and deletes each run as
 * one JDBC batch whose size is the input list length, so every list element gives exactly one
 * parameter set.
 */
package gov.calridor.fasp.ifmis.pay.common.dao;

import gov.calridor.fasp.ifmis.bcommon.common.DataHelp;
import gov.calridor.fasp.ifmis.bcommon.common.dto.IndiPayVouDTO;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.wf.work.WfContextDTO;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;

public class PayLtInspectDAO extends VouDAO {
	/**
	 * 获取签名图片信息
	 * 
	 * @param billid
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map getImageInfo(String billid) {
		String sql = "select * from t_indisigndatatmp where itemid = ? order by itemid desc";
		String del = "delete from t_indisigndatatmp where itemid = ?";
		// The query runs before the delete, so the rows are already in memory when they are
		// removed; afterwards no row for this itemid is left in the temporary table.
		List list = this.getJdbcTemplate().queryForList(sql,new Object[]{billid});
		this.getJdbcTemplate().update(del,new Object[]{billid});
		// Only the first row is returned, and an empty result gives null.
		return list.size()>0?(Map)list.get(0):null;
	}

	/**
	 * 保存签名图片信息
	 * 
	 * @param list
	 * @param tableName
	 */
	public void insertSignImage(final List list,final String tableName) {
		// Read once before the batch starts, so every row inserted by one call gets the same
		// createtime.
		final String createtime = DataHelp.getCurrentDate();
		// The table name is joined into the SQL text, so the caller must pass a table that has
		// these seven columns.
		String sql=new StringBuffer().append("insert into ").append(tableName).append(" (itemid, billid, vchtypeid, signimg, explaininfo, userid, createtime) values (?,?,?,?,?,?,?)").toString();
		this.getJdbcTemplate().batchUpdate(sql,
				new BatchPreparedStatementSetter() {
					public void setValues(PreparedStatement ps, int i)
							throws SQLException {
						Map m = (Map) list.get(i);
						// itemid has no null default: a missing value turns into the text "null",
						// parseInt throws NumberFormatException and the batch stops. The other
						// integer columns fall back to 0, e.g. a null billid becomes "0" and then
						// 0.
						ps.setInt(1, Integer.parseInt(new StringBuffer().append(m.get("itemid")).append("").toString()));
						ps.setInt(2, Integer.parseInt(m.get("billid")==null?"0":new StringBuffer().append(m.get("billid")).append("").toString()));
						ps.setInt(3, Integer.parseInt(m.get("vchtypeid")==null?"0":new StringBuffer().append(m.get("vchtypeid")).append("").toString()));
						// The map value must already be a byte array or null; any other type fails
						// the cast.
						ps.setBytes(4, (byte[]) m.get("signimg"));
						ps.setString(5, m.get("explaininfo")==null?null:(new StringBuffer().append(m.get("explaininfo")).append("").toString()));
						ps.setInt(6, Integer.parseInt(m.get("userid")==null?"0":new StringBuffer().append(m.get("userid")).append("").toString()));
						ps.setString(7, createtime);
					}

					public int getBatchSize() {
						return list.size();
					}
				});
	}

	public void deleteSignImage(final List list,final String tableName) {
		String sql=new StringBuffer().append("delete from ").append(tableName).append(" where billid = ? and vchtypeid = ?").toString();
		this.getJdbcTemplate().batchUpdate(sql,
				new BatchPreparedStatementSetter() {
					public void setValues(PreparedStatement ps, int i)
							throws SQLException {

						// Each element must be a WfContextDTO whose voucher is an IndiPayVouDTO;
						// rows are deleted only where both billid and vchtypeid match.
						WfContextDTO wfContextDTO = (WfContextDTO) list.get(i);
						IndiPayVouDTO vouDTO = (IndiPayVouDTO) wfContextDTO
								.getVoucher();
						ps.setInt(1, vouDTO.getBillid());
						ps.setInt(2, vouDTO.getVchtypeid());
					}

					public int getBatchSize() {
						return list.size();
					}
				});
	}
}
