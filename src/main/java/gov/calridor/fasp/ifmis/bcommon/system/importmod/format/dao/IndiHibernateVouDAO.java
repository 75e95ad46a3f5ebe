/*
 * Loads one page of voucher main records together with their detail rows. It runs the paged main
 * query first. It collects the page's bill ids into the temporary table T_TMPBDGMAINID. It then
 * runs a single join query for all matching details. The detail rows are grouped into a map keyed
 * by main id as a string. Finally each group is attached to its main DTO, so the returned page
 * carries mains with their details.
 */
package gov.calridor.fasp.ifmis.bcommon.system.importmod.format.dao;

import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.MainVouDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.SubVouDTO;
import gov.calridor.fasp.ifmis.system.importmod.format.dao.HibernateVouDAO;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class IndiHibernateVouDAO extends HibernateVouDAO {

    public PaginationDTO findVouPage(String tableName, String query, PaginationDTO page) {
        // The subquery outer-joins t_bdgmain to t_glbdgctrl on fromctrlid, so a main with no
        // control row still appears, with null balance and account columns. Rows map onto
        // MainVouDTO and are sorted by billcode.
        page = findPageBySql(null, query, page, "(select t.*,g.curbal,g.originalbal,g.endbal,g.account from t_bdgmain t ," +
                "t_glbdgctrl g where t.fromctrlid=g.ctrlid(+)) t ", " billcode ", MainVouDTO.class);
        List mainList = page.getResult();
        // An empty page skips the temporary table and the detail query entirely.
        if (mainList == null || mainList.size() == 0) {
            return page;
        }
        // Array position i holds the billid of mainList element i. These ids later key the detail
        // groups.
        int[] mainidList = getMainIdList(mainList);
        //调executeFind，查询从表
        List listSub = executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                // The temporary table is emptied first, so the join below sees only this page's
                // ids and not rows left by an earlier call.
                Connection conn = session.connection();
                //先清空T_TMPBDGMAINID表中的数据
                executeUpdate("delete T_TMPBDGMAINID", null);
                //给临时表赋值
                String sql = "insert into T_TMPBDGMAINID (MAINID) VALUES (?)";
                String querySql = "select  t.* from (select t.*,g.curbal,g.originalbal,g.endbal,g.account from t_bdgsub t ,t_glbdgctrl g where t.toctrlid=g.ctrlid(+)) t,T_TMPBDGMAINID h where t.mainid=h.mainid order by t.mainid ";
                PreparedStatement ps = conn.prepareStatement(sql);
                PreparedStatement queryPs = null;
                ResultSet rs = null;
                try {
                    int countI = 1000;//每批提交1000条数据
                    int loopI = mainidList.length;
                    for (int i = 0; i < loopI; i++) {
                        ps.setInt(1, mainidList[i]);
                        ps.addBatch();
                        // The batch flushes at index 0 and at every multiple of 1000. With 2500
                        // ids it runs at 0, 1000 and 2000, and the call after the loop sends the
                        // remaining rows 2001 to 2499.
                        if (i % countI == 0) {
                            ps.executeBatch();
                        }
                    }
                    ps.executeBatch();
                    //然后在查询
                    queryPs = conn.prepareStatement(querySql);
                    putParams(queryPs, null);
                    rs = queryPs.executeQuery();
                    List result = new ArrayList();
                    // The whole grouped map is returned as element 0 of a list, which is the shape
                    // combList1 reads back with subList.get(0).
                    HashMap hm = GetDataRsToSubDTO(rs);
                    result.add(0, hm);
                    return result;
                } finally {
                    try {
                        if (rs != null) {
                            rs.close();
                        }
                        if (queryPs != null) {
                            queryPs.close();
                        }
                        ps.close();
                    } catch (RuntimeException e) {
                        throw new RuntimeException(e.toString());
                    }
                }
            }
        });
        //处理从表问题
        mainList = combList1(mainList, listSub);
        return page;
    }

    /**
     * Reads each main's billid in list order into an array of equal length.
     */
    private int[] getMainIdList(List mainList) {
        //for循环MainVouDTO   组装    int[] billid=new int[size]
        int[] mainidList = new int[mainList.size()];
        int loopi = mainList.size();
        for (int i = 0; i < loopi; i++) {
            MainVouDTO mainVouDTO = (MainVouDTO) mainList.get(i);
            mainidList[i] = mainVouDTO.getBillid();
        }
        return mainidList;
    }

    /*把结果集转为DTO，并按单据id分组放到HashMap里面去*/
    private HashMap GetDataRsToSubDTO(ResultSet rs) {
        List arr = new ArrayList();
        HashMap hm = new HashMap();
        int combi = 0;//用于触发选择对单据id进行赋值，此处赋不同值，然后对arr进行读写操作
        try {
            // Rows must arrive sorted by mainid, as querySql orders them, because a group is
            // closed whenever mainid changes. For rows with mainid 5, 5, 7 the map ends as {"5":
            // [r1, r2], "7": [r3]}. A combi of 0 means no group has started yet.
            while (rs.next()) {
                SubVouDTO subVouDTO = new SubVouDTO();
                subVouDTO = (SubVouDTO) getObjByReS(rs, createInstance(SubVouDTO.class));
                List temp = new ArrayList();
                if (combi == 0 || combi != subVouDTO.getMainid()) {//第一张单据，第一次，读表头值
                    if (combi == 0) {
                        arr.add(subVouDTO);
                    } else {
                        // The finished group is copied before arr is cleared for the next main, so
                        // the stored list keeps its rows.
                        temp = new ArrayList(arr);
                        hm.put(combi + "", temp);
                        arr.clear();
                        arr.add(subVouDTO);
                    }
                    combi = subVouDTO.getMainid();
                } else if (combi == subVouDTO.getMainid()) {//读入从表，
                    combi = subVouDTO.getMainid();
                    arr.add(subVouDTO);
                }
            }
            // The last group is stored after the loop. An empty result set stores key "0" with an
            // empty list.
            hm.put(combi + "", arr);
        } catch (SQLException e) {
            throw DBUtil.convertException(e);
        }
        return hm;
    }

    /**
     * Matches each main to its detail group by billid and writes the group into the main in place.
     * Mains without details get null details.
     */
    private List combList1(List mainList, List subList) {
        //增加强壮性：单据没有从表的话，会出异常或者从表为空
        if (subList == null || subList.size() == 0) {
            return mainList;
        }
        MainVouDTO mainVouDTO = null;//从mainList中取值
        SubVouDTO subVouDTO = null;

        List tmpSubList = null;
        HashMap hm = (HashMap) subList.get(0);
        int loopJ = mainList.size();
        for (int i = 0; i < loopJ; i++) {
            mainVouDTO = (MainVouDTO) mainList.get(i);
            tmpSubList = (List) hm.get(mainVouDTO.getBillid() + "");
            for (int j = 0; tmpSubList != null && j < tmpSubList.size(); j++) { //每个单据的从表问题
                subVouDTO = (SubVouDTO) tmpSubList.get(j);
                // Each detail row takes the lastupdatetime of its main record.
                subVouDTO.setLastupdatetime(mainVouDTO.getLastupdatetime());
            }
            mainVouDTO.setDetails(tmpSubList);
            mainList.set(i, mainVouDTO);
        }
        return mainList;
    }


}
