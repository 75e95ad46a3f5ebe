/*
 * Database steps for refund vouchers: writing current balances back, setting the generate flag on
 * refund notices, and reading vouchers with their detail rows. Each paged reader first fetches one
 * page of main rows from v_tpayvch. It then builds one OR-joined IN condition over those billids
 * and runs a single query on the caller's detail table. The rows are grouped into a map by the
 * maintype column, and each group is attached to the main DTO whose billid matches. IN lists hold
 * at most 500 ids plus a sentinel value.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.voucher.refundvou.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dao.PayVoucherDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.common.AppUtil;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.pay.bank.face.refund.dto.RefundInformDTO;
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

public class RefundVouDAO extends PayVoucherDAO {
	/**
	 * 更新payapp，paysub，payapplog表，维护curbal字段
	 * @param vouList
	 * @return
	 * @throws AppException
	 */
    public List updateCurbal(List vouList)throws AppException{
        // All three tables get the same new balance for the same billid, so one parameter list
        // serves the three statements.
        String updatet_payapp = "update t_payapp t set t.curbal = ? where t.billid = ? ";
        String updatet_paysub = "update t_paysub t set t.curbal = ? where t.billid = ? ";
        String updatet_payapplog = "update t_payapplog k set k.curbal = ? where k.billid = ? ";

        // Three updates run for every detail DTO of every voucher. Each voucher's details must be
        // a non-null list of PayApplyDTO. An empty voucher list does no work.
        int vouCount = vouList.size();
        for(int i = 0; i < vouCount; i ++){
            VouDTO vouDTO = (VouDTO)vouList.get(i);
            List details = vouDTO.getDetails();
            int detailCount = details.size();
            for(int k = 0 ; k < detailCount; k ++){
                List paramsList = new ArrayList();
                PayApplyDTO payRefundDetailDTO = (PayApplyDTO)details.get(k) ;
                paramsList.add(payRefundDetailDTO.getCurbal());
                // The rows are selected by the detail's fromappid, not its own billid, which is
                // turned into an Integer through its string form.
                paramsList.add(new Integer(payRefundDetailDTO.getFromappid()+""));
                executeUpdate(updatet_payapp,paramsList);
                executeUpdate(updatet_paysub,paramsList);
                executeUpdate(updatet_payapplog,paramsList);
            }
        }
        // The list is returned as given; only the database changes.
        return vouList;
    }

    /**
     * 凭证生成和凭证查询
     */
    public PaginationDTO findVchAppPage(String tableName, String query,
            PaginationDTO page) {
        // Reads one page of PayVoucherDTO rows from V_TPAYVCH, with query as the condition and
        // billid passed as the key column.
        page = super.findPageBySql(null, query, page, "(select a.* from V_TPAYVCH a) ","billid",
                PayVoucherDTO.class);
        return page;
    }
    /**
     * 更新退款通知的生成标志
     */
	public void updateRefundInformByBillid(int flag, List billid)
			throws AppException {
		// Both statements share one WHERE text built from the list, so every element must be a
		// RefundInformDTO.
		String billids = getVoucherId(billid);
		// flag is concatenated into the SQL text, so the notice table and its log table receive
		// the same value.
		String sql ="update T_REFUNDINFORM  t  set t.GENERATEFLAG  ="+ flag+" where ";
		String sqlSub ="update T_REFUNDINFORMLOG  t  set t.GENERATEFLAG  ="+ flag +" where ";
		sql = sql + billids;
		sqlSub = sqlSub + billids +"";
		executeUpdate(sql, null);
		executeUpdate(sqlSub, null);
	}

	/**
	 * Example: billids 7 and 9 give " t.billid =0 or t.billid in (0,7,9)". An empty list gives "
	 * t.billid =0 or t.billid in (0)", which is still valid SQL.
	 */
	private String getVoucherId(List list) {
	 int groupcount = 500;
	 StringBuffer mainidSQL =  new StringBuffer(" t.billid =0");
	 RefundInformDTO refundInformDTO;
	 int loop = list.size();
	 StringBuffer mainid = null;
	 // The loop runs loop/500+1 times. With 1200 ids the groups are 0-499, 500-999 and 1000-1199.
	 // With exactly 500 ids, a second group holds only the 0 seed.
	 for (int group = 1; group <= loop / groupcount + 1; group++) {
	  // The 0 seed keeps each IN list non-empty, even when its group has no ids.
	  mainid = new StringBuffer("0");
	  for (int i = (group - 1) * groupcount; i < group* groupcount && i < loop; i++) {
	   refundInformDTO = (RefundInformDTO) list.get(i);
		mainid.append(",").append(refundInformDTO.getBillid());
	  } // end of for 1
	  mainidSQL.append(" or t.billid in (");
	  mainidSQL.append(mainid);
	  mainidSQL.append(")");
	 }
	 return mainidSQL.toString();
	}
    /**
     * 凭证生成和凭证查询
     */
    public PaginationDTO findVouMainSubPageForRefund(final String subTabName,final String query,
                                                                   final String maintype, PaginationDTO page) {
        try {
            // Main rows come from the v_tpayvch view, paged by billid. An empty page is returned
            // at once, with no detail query.
            page = super.findPageBySql(null, query, page, "v_tpayvch","billid", PayVoucherDTO.class);
            List mainList = page.getResult();
            if(mainList == null || mainList.size() == 0){
                return page;
            }
            // Builds the OR-joined IN condition that matches the detail table's payvchid column
            // against the billids on this page.
            final String mainid = getMainIdList(mainList,"payvchid");
            List listSub = executeFind(new ConnectionCallback() {
                public Object doInConnection(Connection conn)throws SQLException, DataAccessException {
                    // The table name, condition and ordering column are concatenated into the SQL
                    // text; no bind parameters are used.
                    String querySql = new StringBuffer("select  t.* from  ").
                                append(subTabName).append(" t where ").
                                append(mainid).append(" order by t.")
                                .append(maintype).toString();
                    PreparedStatement queryPs = conn.prepareStatement(querySql);
                    ResultSet rs = null;
                    try {
                        rs = queryPs.executeQuery();
                        List result = new ArrayList();
                        // All detail rows become one map from the maintype column value to its
                        // list of PayApplyDTO. The map is wrapped as the only element of a list,
                        // which combMainSub reads at index 0.
                        HashMap hm = GetDataRsToSubDTO(rs,maintype);
                        result.add(0, hm);
                        return result;
                    } finally {
                        if (rs != null) {
                            rs.close();
                        }
                        // Closed in the finally block whether or not the query or the mapping
                        // fails.
                        queryPs.close();
                    }
                }
            });
            // The details are set on the page's own main DTOs in place, so the returned page
            // carries them.
            mainList = combMainSub(mainList,listSub);
            return page;
        } catch (Throwable e) {
            // Any Throwable, checked ones included, leaves this method unchanged through rethrow.
            throw rethrow(e);
        }
    }

    /**
     * 通过凭证id查询一个完整对象（包括主表和明细表）。要编辑凭证时可以直接通过该方法获得完整的凭证数据。
     * @param billid
     * @return PayVoucherDTO
     */
    public PayVoucherDTO findOriDTOBybillidForCreate(int billid) {
        PaginationDTO page = new PaginationDTO();
        page.setAllflag(1);
        page.setCurrpage(1);
        // The main row is looked up by billid. At least one row must match, otherwise get(0)
        // fails.
        page = this.findVouMain("billid = " + billid,page);
        PayVoucherDTO dto = (PayVoucherDTO)page.getResult().get(0);
        PaginationDTO subpage = new PaginationDTO();
        PaginationDTO vchpage = new PaginationDTO();
        subpage.setAllflag(1);
        subpage.setCurrpage(1);
        vchpage.setAllflag(1);
        vchpage.setCurrpage(1);
        // Voucher detail rows and payment-application rows are both fetched where payvchid equals
        // the voucher's billid.
        vchpage = this.findVouSub("payvchid = " + dto.getBillid(),vchpage);
        subpage = this.findPayapp("payvchid = " + dto.getBillid(),subpage);
        PayApplyDTO vchdto = new PayApplyDTO();
        HashMap vchMap = new HashMap();
        // vchMap maps each voucher detail's billid, as text, to its toctrlid, as text.
        if(vchpage.getResult().size()>0&&vchpage.getResult().size()>0){
        	for(int i = 0;i<vchpage.getResult().size();i++){
        		vchdto = (PayApplyDTO)vchpage.getResult().get(i);
        		vchMap.put(vchdto.getBillid()+"",vchdto.getToctrlid()+"");
        	}
        }
        // When there are no payment-application rows, the voucher detail rows are used as the
        // details instead.
        if (subpage.getResult() == null || subpage.getResult().isEmpty()){
        	subpage = vchpage;
        }else{
        	if (subpage.getResult() != null
        			&& subpage.getResult().size() > 0) {
        		if (vchpage.getResult() != null
        				&& vchpage.getResult().size() > 0) {
        			List detailList = subpage.getResult();
        			PayApplyDTO payapp = new PayApplyDTO();
        			for (int i = 0; i < detailList.size(); i++) {
        				payapp = (PayApplyDTO) detailList.get(i);
        				// Each application row takes its toctrlid from the voucher detail with the
        				// same billid. A billid missing from vchMap yields the text "null", which
        				// makes parseInt throw NumberFormatException.
        				payapp.setToctrlid(Integer.parseInt(vchMap.get(payapp.getBillid()+"")+""));
        			}
        		}
        	}
        }
        dto.setDetails(subpage.getResult());
        return dto;
    }

    /**
     * 凭证生成和凭证查询
     */
    public PaginationDTO findVouMainSubPageForRefundNew(final String subTabName,final String query,
                                                                   final String maintype, PaginationDTO page) {
        try {
            // This variant limits the main query to the column list from
            // AppUtil.getUIMainListColumns; the detail step is the same as in
            // findVouMainSubPageForRefund.
            String selectMainColumn = AppUtil.getUIMainListColumns();
            //查询凭证主表，带分页。
            page = super.findPageBySql(selectMainColumn,null, query, page, "v_tpayvch","billid", PayVoucherDTO.class);
            List mainList = page.getResult();
            if(mainList == null || mainList.size() == 0){
                return page;
            }
            //拼接查询凭证明细表的条件
            final String mainid = getMainIdList(mainList,"payvchid");
            //查询凭证明细表
            List listSub = executeFind(new ConnectionCallback() {
                public Object doInConnection(Connection conn)throws SQLException, DataAccessException {
                    String querySql = new StringBuffer("select  t.* from  ").
                                append(subTabName).append(" t where ").
                                append(mainid).append(" order by t.")
                                .append(maintype).toString();
                    PreparedStatement queryPs = conn.prepareStatement(querySql);
                    ResultSet rs = null;
                    try {
                        rs = queryPs.executeQuery();
                        List result = new ArrayList();
                        HashMap hm = GetDataRsToSubDTO(rs,maintype);
                        result.add(0, hm);
                        return result;
                    } finally {
                        if (rs != null) {
                            rs.close();
                        }
                        queryPs.close();
                    }
                }
            });
            //将凭证主、明细表数据拼装在一起。
            mainList = combMainSub(mainList,listSub);
            return page;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Groups ids into IN lists of 500, but the ids are quoted and the seed is '-1'. The column
     * name comes from maintype, while the values are always the main DTOs' billids. Example:
     * billids 12 and 15 with payvchid give " t.payvchid='-1' or t.payvchid in ('-1','12','15')".
     */
    private String getMainIdList(List mainList,String maintype) {
        int groupcount = 500;
        StringBuffer mainidSQL =  new StringBuffer(new StringBuffer(" t.").append(maintype).append("=").append("'-1'").toString());
        PayVoucherDTO mainVouDTO;
        int loop = mainList.size();
        StringBuffer mainid = null;
        for (int group = 1; group <= loop / groupcount + 1; group++) {
         mainid = new StringBuffer("'-1'");
         for (int i = (group - 1) * groupcount; i < group* groupcount && i < loop; i++) {
          mainVouDTO = (PayVoucherDTO) mainList.get(i);
          mainid.append(",'").append(mainVouDTO.getBillid()).append("'");
         } // end of for 1
         mainidSQL.append(new StringBuffer(" or t.").append(maintype).append(" in (").toString());
         mainidSQL.append(mainid);
         mainidSQL.append(")");
        }
        return mainidSQL.toString();
       }

       /**
        * Maps each row to a PayApplyDTO and groups it under the string value of the maintype
        * column. Within each list, rows keep their result-set order.
        */
       private HashMap GetDataRsToSubDTO(ResultSet rs,String maintype) {
        HashMap hm = new HashMap();
        String combi = "";
        try {
         while (rs.next()) {
          PayApplyDTO subVouDTO = new PayApplyDTO();
          subVouDTO = (PayApplyDTO)getObjByReS(rs,createInstance(PayApplyDTO.class));
          List temp = new ArrayList();
          combi = rs.getString(maintype);
          // A key that is present with a null value gets a fresh list; otherwise the row is
          // appended to the existing list.
          if (hm.containsKey(combi)) {
           if (hm.get(combi) == null) {
            temp.add(subVouDTO);
            hm.put(combi, temp);
            continue;
           }
           temp = (List) hm.get(combi);
           temp.add(subVouDTO);

           hm.put(combi, temp);
          } else {
           temp.add(subVouDTO);
           hm.put(combi, temp);
          }
         } // end of while( rs.next() )
        } catch (SQLException e) {
         throw DBUtil.convertException(e);
        }
        return hm;
       }

       /**
        * Looks up each main DTO's billid, as decimal text, in the map at index 0 of subList. A
        * main row with no matching group gets null details. Matching only works when the grouping
        * column holds the main billid.
        */
       private List combMainSub(List mainList, List subList) {
        if (subList == null || subList.size() == 0) {
         return mainList;
        } else {
         List tmpSubList = null;
         HashMap hm = (HashMap)subList.get(0);
         int mainCount = mainList.size();
         for (int i = 0; i < mainCount; i++) {
          PayVoucherDTO mainVouDTO = (PayVoucherDTO)mainList.get(i);
          tmpSubList = (List) hm.get((new Integer(mainVouDTO.getBillid())).toString());
          mainVouDTO.setDetails(tmpSubList);
          mainList.set(i, mainVouDTO);
         }
         return mainList;
        }
       }

       // 原样抛出异常，不做包装
       private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked Throwable be thrown without wrapping it or
        // declaring it. Callers write "throw rethrow(e)" so the compiler treats that path as
        // ending there.
        throw (T) thrown;
       }
}
