/*
 * Loads one page of main vouchers, then gets all their detail rows in a single query and attaches
 * each group of details to its main voucher. findBdgMainSubPage and findPayMainSubPage follow the
 * same path. They page the main table with the caller's where clause and rewrite billid to the
 * detail table's key column. They then read the details sorted by that key and group them into a
 * map keyed by the key's string form, which combMainSub uses to attach each group by billid. The
 * grouping helpers need the rows sorted by the key, and the order by in each detail query ensures
 * this.
 */
package gov.calridor.fasp.ifmis.bcommon.common.dao;

import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.MainVouDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.SubVouDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;

public class CommonWorkDAO extends VouDAO {

	public CommonWorkDAO() {
		super();
	}
	
	/**
	 * 条件查询指标主从单
	 * 
	 * @param query
	 * @param page
	 * @return PaginationDTO
	 */
	public PaginationDTO findBdgMainSubPage(final String query, PaginationDTO page){
		// 主单
		page = findPageBySql(null, query, page, "t_bdgmain", null, MainVouDTO.class);
		// 从单
		List listMain = page.getResult();
		// With no main rows on the page, the detail query is skipped and the page is returned
		// unchanged.
		if(null == listMain || listMain.size() == 0){
			return page;
		}
		
		// Every occurrence of billid in the main-table condition becomes mainid, so the same
		// condition selects detail rows by their mainid; for example, "billid in (3,4)" becomes
		// "mainid in (3,4)".
		final String mainid = query.replaceAll("billid", "mainid");
		// 凭证信息（根据whereSql条件语句查询关联下级信息）
		List listSub = executeFind(new ConnectionCallback() {
			public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
				// Ordering by mainid keeps each main voucher's details next to each other, which
				// GetDataRsToBDGSubDTO needs to group them in one pass.
				String querySql = "select  t.* from t_bdgsub t  where "+mainid + " order by t.mainid ";
		        PreparedStatement queryPs = conn.prepareStatement(querySql);
		        try {
		        ResultSet rs = queryPs.executeQuery();
		        try {
					List result = new ArrayList();
					//将从单按主单id分组存放到HashMap中
					HashMap hm = GetDataRsToBDGSubDTO(rs);
					// The grouped map is placed at index 0 because combMainSub reads it from
					// there.
					result.add(0,hm);
		        return result;
		        } finally {
		        rs.close();
		        }
		        } finally {
		        queryPs.close();
		        }
			}
        });
		
        // 合并主从单
		listMain = combMainSub(listMain, listSub);
		
		return page;
	}
	
	/**
	 * Groups consecutive rows by mainid in one pass; combi holds the key of the group being built,
	 * and 0 means no row has been read yet. For example, mainids 5,5,7 give "5" with two rows and
	 * "7" with one; an empty result set gives only "0" mapped to an empty list.
	 */
	private HashMap GetDataRsToBDGSubDTO(ResultSet rs) {
		List arr = new ArrayList(); 
		HashMap hm = new HashMap();
		SubVouDTO subVouDTO;
		int combi=0;
		try {
			while (rs.next()) {
		      subVouDTO = new SubVouDTO();
		      subVouDTO = (SubVouDTO)getObjByReS(rs,createInstance(SubVouDTO.class));
		      List temp = new ArrayList();
		        if (combi != 0 && combi==subVouDTO.getMainid()) { 
		           	combi = subVouDTO.getMainid();
		           	arr.add(subVouDTO);
		        }else{
		        	if(combi==0){
		        		arr.add(subVouDTO);//第一次取数
		        	} else{
		                // The group is copied before arr is cleared and reused; storing arr itself
		                // would leave this map entry empty once the next group starts.
		                temp = new ArrayList(arr);  
		                hm.put(combi+"", temp);  
		                arr.clear();   
		                arr.add(subVouDTO); 
		        	}
		        	 combi=subVouDTO.getMainid();
		        }
			}
		  // The loop only stores a group when the key changes, so the last group is stored here.
		  hm.put(combi+"", arr);  
		  return hm;
		} catch (SQLException e) {
			// SQLException is turned into the framework's exception through DBUtil, so callers do
			// not handle checked SQL errors.
			throw DBUtil.convertException(e);
		}
	}
	
	/**
	 * 条件查询支付（指令）主从单
	 * 
	 * @param query
	 * @param page
	 * @return PaginationDTO
	 */
	public PaginationDTO findPayMainSubPage(final String query, PaginationDTO page){
		// 主单
		page = findPageBySql(null, query, page, "t_payvch", null, PayVoucherDTO.class);
		// 从单
		List listMain = page.getResult();
		if(null == listMain || listMain.size() == 0){
			return page;
		}
		// 凭证信息（根据whereSql条件语句查询关联下级信息）
        
        final String payvchid = query.replaceAll("billid", "payvchid");

		List listSub = executeFind(new ConnectionCallback() {
			public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
				// Ordering by payvchid keeps each voucher's detail rows adjacent, which
				// GetDataRsToPaySubDTO needs.
				String querySql = "select  t.* from t_paysub t  where "+payvchid + " order by t.payvchid ";
		        PreparedStatement queryPs = conn.prepareStatement(querySql);
		        try {
		        ResultSet rs = queryPs.executeQuery();
		        try {
					List result = new ArrayList();
					//将从单按支付凭证id分组存放到HashMap中
					HashMap hm = GetDataRsToPaySubDTO(rs);
					result.add(0,hm);
		        return result;
		        } finally {
		        rs.close();
		        }
		        } finally {
		        queryPs.close();
		        }
			}
        });
		
        // 合并主从单
		listMain = combMainSub(listMain, listSub);
		
		return page;
	}

	/**
	 * Same single-pass grouping as GetDataRsToBDGSubDTO, but keyed by payvchid and building
	 * PayApplyDTO rows.
	 */
	private HashMap GetDataRsToPaySubDTO(ResultSet rs) {
		List arr = new ArrayList(); 
		HashMap hm = new HashMap();
		PayApplyDTO subVouDTO;
		int combi=0;
		try {
			while (rs.next()) {
		      subVouDTO = new PayApplyDTO();
		      subVouDTO = (PayApplyDTO)getObjByReS(rs,createInstance(PayApplyDTO.class));
		      List temp = new ArrayList();
		        if (combi != 0 && combi==subVouDTO.getPayvchid()) { 
		           	combi = subVouDTO.getPayvchid();
		           	arr.add(subVouDTO);
		        }else{
		        	if(combi==0){
		        		arr.add(subVouDTO);//第一次取数
		        	} else{
		                temp = new ArrayList(arr);  
		                hm.put(combi+"", temp);  
		                arr.clear();   
		                arr.add(subVouDTO); 
		        	}
		        	combi=subVouDTO.getPayvchid();
		        }
			}
		  hm.put(combi+"", arr);  
		  return hm;
		} catch (SQLException e) {
			throw DBUtil.convertException(e);
		}
	}

	/**
	 * 合并主从单
	 * 
	 * @param mainList
	 * @param subList
	 * @return List
	 */
	private List combMainSub(List mainList, List subList) {
		if (null == subList || subList.size() == 0){
			return mainList;
		}
		List tmpSubList = null;
		//从单已按主单id分组存放在HashMap中
		HashMap hm = (HashMap) subList.get(0);
		// Size is read once; the loop replaces items in place and never adds or removes any.
		int loopJ = mainList.size();
		for(int i = 0;i < loopJ; i++){
			VouDTO mainVouDTO = (VouDTO) mainList.get(i);
			// The lookup uses billid's string form, matching the keys written by the grouping
			// helpers; a main voucher with no detail rows gets null as its details.
			tmpSubList = (List)hm.get(mainVouDTO.getBillid()+"");
			mainVouDTO.setDetails(tmpSubList);	
			mainList.set(i,mainVouDTO);
		}
		return mainList;
	}
}
