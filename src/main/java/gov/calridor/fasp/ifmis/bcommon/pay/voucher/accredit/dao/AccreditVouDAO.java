/*
 * Reads budget control rows for vouchers and keeps t_printinfo in step with the workflow.
 * doPrintInfo inserts a print record with a sequence-drawn billid. The two mergePrintInfo
 * overloads then rewrite wfstatus, plus index fields in the list form, for rows matched by
 * unitcode. Both feed updateData, which binds each row map to one prepared statement and sends the
 * updates in batches. The list overload falls back to the single-argument form when no new
 * vouchers are given.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.voucher.accredit.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dao.PayVoucherDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.DTOUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;

public class AccreditVouDAO extends PayVoucherDAO {

	public AccreditVouDAO() {
	}

	/**
 	 * <p>按传入的sql查询
 	 * @param sql
 	 * @return List
 	 */
	public List findCtrl(String sql) {
		// The statement runs with no bound parameters, so the caller must put every value into the
		// text itself.
		return super.executeQuery(sql, null);
	}

    /**
     * 指标控制信息查询(根据传入的查询条件)
     * @param sqlWhere 查询条件
     * @param vchtypeid 凭证类型
     * @return List
     */

    public List findCtrlBySqlwhere(String sqlWhere, int vchtypeid) throws AppException {

        StringBuffer sqlString = new StringBuffer("");
        
        // The join is wrapped in subquery t so the caller's condition can name the computed
        // vchtypeid and amt10 columns as well as the joined columns.
        sqlString.append("select * from ( ");
        // The voucher type is written into the select list as a literal, so every row carries the
        // requested vchtypeid.
        sqlString.append("SELECT a.ctrltypeid, " + vchtypeid + " as vchtypeid  ," );
	    // With the left join, a control row that has no statistics row gets a null amt10, which
	    // nvl turns into 0.
	    sqlString.append("nvl(a.amt10, 0) amt10,");
        //与两张表关联
        sqlString.append("b.* FROM T_GLBdgCtrl b ");
        sqlString.append("LEFT JOIN t_glstatdata a ON a.ctrlid = b.ctrlid) t");
  
        // A null or empty condition leaves the query unfiltered and returns every control row.
        if(sqlWhere != null && !"".equalsIgnoreCase(sqlWhere)) {
            sqlString.append(" where ").append(sqlWhere);
        }
        
        String sqlQuery = sqlString.toString();
        sqlString = null; 
        
        // Each row is mapped onto a PayVoucherDTO.
        return super.executeQuery(sqlQuery, null, PayVoucherDTO.class);
    }

 
    /**
	 * 保存打印信息
	 * @param unitcode
	 * @param vouDto
	 * @throws AppException
	 */
	public void doPrintInfo(String unitcode, PayVoucherDTO vouDto) throws AppException {
	    // Table name and new billid are set on the passed DTO before conversion so insertData sees
	    // them; the caller's object is changed.
	    vouDto.setTableName("t_printinfo");
	    vouDto.setBillid(super.getSequence("t_printinfo"));
	    HashMap hmVou = DTOUtil.Object2HashMap(vouDto);
	    // Putting unitcode after conversion replaces any unitcode entry the conversion produced.
	    hmVou.put("unitcode", unitcode);
	    super.insertData(hmVou);
	}
	
	/**
	 * 按工作流返回的凭证更新打印信息状态
	 * @param RtMap 合并WF返回值
	 * @throws AppException
	 */
	public void mergePrintInfo(HashMap RtMap) throws AppException {
	    List list = new ArrayList();
	    String sql = " update t_printinfo set ";
	    sql += " wfstatus=?" +
	             " where unitcode = ?";
	    // Column names must follow the placeholder order in sql, because they decide which map
	    // value binds to each parameter.
	    String[] subColumn = { "wfstatus", "unitcode" };

	    List resultList = (List)RtMap.get("wfcontext");
	    //判断是否为同一个数据
	    Map checkMap = new HashMap();
	    // Only the first voucher seen for each inditext15 contributes its wfstatus. For inditext15
	    // values A, A, B, two updates are issued.
	    for (int i = 0; i < resultList.size(); i++) {
	        WfContextDTO wfContextDTO = (WfContextDTO) resultList.get(i);
	    	PayVoucherDTO voucher = (PayVoucherDTO) wfContextDTO.getVoucher();
	    	if(!checkMap.containsKey(voucher.getInditext15())){
	            Map map = new HashMap();                
	            map.put("wfstatus", voucher.getWfstatus());
	            // Concatenating with an empty string gives the text null when inditext15 is null.
	            map.put("unitcode", voucher.getInditext15() + "");
	            list.add(map);
	            checkMap.put(voucher.getInditext15(),voucher.getInditext15());
	    	}
	    }
	    this.updateData(list, sql, subColumn);

	}
	
	/**
	 * 按新凭证列表更新打印信息
	 * @param resultMap 合并WF返回值
	 * @param newVouList 新凭证列表
	 * @throws AppException
	 */	
	public void mergePrintInfo(HashMap resultMap, List newVouList) throws AppException {
		// With no new vouchers, only wfstatus is updated, through the single-argument form.
		if(null == newVouList || newVouList.size() <= 0) {
			this.mergePrintInfo(resultMap);
			return;
		}
		
		String sql = "update t_printinfo set wfstatus=?,indinumber7=?,inditext13=?,inditext16=? where unitcode = ?";
		String[] subColumn = { "wfstatus", "indinumber7", "inditext13", "inditext16", "unitcode" };
		List vouMapList = new ArrayList();
		// Each main voucher takes the billid of its first detail so it can match workflow vouchers
		// by billid; mains without details keep their own billid.
		for (int i = newVouList.size()-1; i >= 0; i--) {
			PayVoucherDTO mainDto = (PayVoucherDTO) newVouList.get(i);
			List detailList = mainDto.getDetails();
			if(null != detailList && detailList.size() > 0) {
				PayVoucherDTO detailDto = (PayVoucherDTO) detailList.get(0);
				mainDto.setBillid(detailDto.getBillid());
			}
		}
		
		List resultList = (List) resultMap.get("wfcontext");
		//判断是否为同一个数据
		Map wfIndi15Map = new HashMap();
		// Builds a map from billid to a pair of wfstatus and inditext15. Walking backwards with
		// containsKey keeps the entry nearest the end of the list. A voucher with an empty
		// inditext15 stores nothing, so an earlier voucher with the same billid can still fill the
		// slot.
		for (int j = resultList.size()-1; j >= 0; j--) {
			WfContextDTO wfContextDTO = (WfContextDTO) resultList.get(j);
			PayVoucherDTO subDto = (PayVoucherDTO) wfContextDTO.getVoucher();
			Integer billid = new Integer(subDto.getBillid());
			if (!wfIndi15Map.containsKey(billid)) {
				String inditext15 = subDto.getInditext15();
				if(null != inditext15 && !"".equals(inditext15)) {
					String[] wfIndi15Array = new String[2];
					wfIndi15Array[0] = subDto.getWfstatus();
					wfIndi15Array[1] = inditext15;
					wfIndi15Map.put(billid, wfIndi15Array);					
				}
			}
		}
		
		// Only mains whose billid has a workflow entry produce an update, and their unitcode key
		// comes from the workflow voucher's inditext15.
		for (int i = newVouList.size()-1; i >= 0; i--) {
			PayVoucherDTO mainDto = (PayVoucherDTO) newVouList.get(i);
			String[] wfIndi15Array = (String[]) wfIndi15Map.get(new Integer(mainDto.getBillid()));
			if(null != wfIndi15Array) {
				Map updateValues = new HashMap();	
				updateValues.put("wfstatus", wfIndi15Array[0]);
				String inditext13 = mainDto.getInditext13();
				if(null != inditext13 && !"".equals(inditext13)) {
					updateValues.put("inditext13", inditext13);
					updateValues.put("inditext16", mainDto.getInditext16());
					updateValues.put("indinumber7", new Integer(mainDto.getIndinumber7()));					
				} else {
					updateValues.put("inditext13", "");
					updateValues.put("inditext16", "");
					updateValues.put("indinumber7", new Integer(0));					
				}

				updateValues.put("unitcode", wfIndi15Array[1]);								
				vouMapList.add(updateValues);
			}
			
		}
		this.updateData(vouMapList, sql, subColumn);
		
	}	
	
    /**
     * 用传入的sql批量更新数据
     * @param vouList List 每条记录的字段值(Map)
     * @param sql String 更新语句
     * @param column String[] 按参数顺序排列的字段名
     * @throws AppException
     */
    public void updateData(final List vouList, String sql, String[] column)
            throws AppException {
		getJdbcTemplate().execute(new ConnectionCallback() {
			public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
				PreparedStatement ps = conn.prepareStatement(sql); 
				try {
				// The counter i starts at 1 and is raised before the check, so the first flush
				// comes after 999 rows (k=998 makes i=1000) and later flushes come every 1000.
				for(int k = 0, loopJ = vouList.size(), i = 1; k < loopJ; k++) {
					i++;
					// putValue receives each row map together with the column order, so every
					// entry must be a HashMap holding all the listed columns.
					putValue(ps, (HashMap)vouList.get(k), column, 0);
					ps.addBatch();
					if (i % 1000 == 0) { // 1000条提交一次
						ps.executeBatch();
						ps.clearBatch();
					}					
				}
				// Sends whatever is left after the last full block; an empty list runs an empty
				// batch.
				ps.executeBatch();
				ps.clearBatch();
				} finally {
					// The statement is closed even when a batch throws.
					ps.close();
				}
				return null;								
			}   		
        });
    }




}
