/*
 * Maps sub-voucher rows as SubVouDTO does and adds one integer flag, iscreatebdg, which is read
 * last and treated as optional.
 */
package gov.calridor.fasp.ifmis.bcommon.indi.common.dto;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DirectDistributionDTO extends SubVouDTO {
	private static final long serialVersionUID = 4008084203557071415L;
	
	//是否建立预算
	private int iscreatebdg;

	/**
	 * 按照resultSet获得页面信息
	 * @param rs
	 * @return 页面信息列表
	 * @throws SQLException
	 */
	public List getListByRs(ResultSet rs) throws SQLException{
		// Reads from the cursor's current row to the end and maps each row into a new instance, so
		// an empty result gives an empty list.
		List<DirectDistributionDTO> list=new ArrayList<DirectDistributionDTO>();
		while (rs.next()){
			DirectDistributionDTO appVouDTO=new DirectDistributionDTO();
			this.getDtoByRs(appVouDTO,rs);
			list.add(appVouDTO);
		}
		return list;
	}
	
	/**
	 * 按照resultSet获得页面信息
	 * @param appVouDTO
	 * @param rs
	 * @throws SQLException
	 */
	public void getDtoByRs(DirectDistributionDTO appVouDTO,ResultSet rs) throws SQLException{
		super.getDtoByRs(appVouDTO, rs);
		// 结果集中缺少该列时忽略
		try {
			// Any exception here leaves the flag at 0, not only a missing column.
			appVouDTO.setIscreatebdg(rs.getInt("iscreatebdg"));
		} catch (Exception e) {
		}
	}

	public int getIscreatebdg() {
		return iscreatebdg;
	}

	public void setIscreatebdg(int iscreatebdg) {
		this.iscreatebdg = iscreatebdg;
	}
}
