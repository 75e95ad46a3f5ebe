/*
 * Hibernate data access for the budget-control test table. Loaded records have their account node
 * and control level replaced by data dictionary entries. Those entries come from two item-id-keyed
 * maps that are built once and kept in the inherited cache. Records load by a free HQL condition
 * or by a billid range. They are saved either through Hibernate saveOrUpdate or by a JDBC batch
 * update of two columns.
 */
package gov.calridor.fasp.bctest.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.dao.IBusinessDAO;
import gov.calridor.fasp.bc.dto.ParamDTO;
import gov.calridor.fasp.bc.dto.TestDataDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class BusinessDAO extends CommonHibernateDAOSupport implements IBusinessDAO {

    private IDictionaryService dicService;

    //缓存信息:账户性质和控制级别
    private static final String CACHE_KEY_ACCTNODE = "bctest.bc.acctnode";
    private static final String CACHE_KEY_CTRLLEVEL = "bctest.bc.ctrllevel";

    public BusinessDAO() {
        super();
    }

    /**
     * 加载数据字典缓存数据
     */
    synchronized void loadAcctNodeAndCtrlLevel() throws AppException {

        //加载并缓存账户性质
        HashMap acctNodeCache = (HashMap) this.getCache().get(CACHE_KEY_ACCTNODE);
        // A map is built only when the cache lacks it, and synchronizing on this DAO keeps two
        // threads from building it at once.
        if (acctNodeCache == null) {
            final List acctNode = this.dicService.findElementCodeByElement("ACCOUNTNODE", EnumItemDTO.class, "");
            // A null ACCOUNTNODE list returns before the control levels are loaded too, so
            // loadEnumItem then falls back to empty maps and sets nulls.
            if (acctNode == null)
                return;
            acctNodeCache = new HashMap();
            EnumItemDTO edto = null;
            for (Iterator it = acctNode.iterator(); it.hasNext();) {
                edto = (EnumItemDTO) it.next();
                acctNodeCache.put(edto.getItemid() + "", edto);
            }
            this.getCache().put(CACHE_KEY_ACCTNODE, acctNodeCache);
        }

        //加载并缓存控制级别
        HashMap ctrlLevelCache = (HashMap) this.getCache().get(CACHE_KEY_CTRLLEVEL);
        if (ctrlLevelCache == null) {
            final List ctrlLevel = this.dicService.findElementCodeByElement("CTRLLEVEL", EnumItemDTO.class, "");
            if (ctrlLevel == null)
                return;
            ctrlLevelCache = new HashMap();
            EnumItemDTO cdto = null;
            for (Iterator it = ctrlLevel.iterator(); it.hasNext();) {
                cdto = (EnumItemDTO) it.next();
                ctrlLevelCache.put(cdto.getItemid() + "", cdto);
            }
            this.getCache().put(CACHE_KEY_CTRLLEVEL, ctrlLevelCache);
        }

    }

    public List findBdgList(String sql) throws AppException {
        if (sql == null)
            return null;
        // sql is inserted verbatim as the condition, so "billid=12" gives "from TestDataDTO where
        // billid=12 order by billid".
        String hql = "from TestDataDTO where " + sql + " order by billid";
        List blist = this.find(hql);
        this.loadEnumItem(blist, false, null);

        return blist;
    }

    // With copyParamX, the node and level ids and the bctype come from param, which must then be
    // non-null, and the to/from flags are set. Otherwise each record's own acctnodeid and
    // ctrllevelid are used. An id missing from a map gives null.
    @SuppressWarnings({ "deprecation", "unchecked" })
    void loadEnumItem(List bL, boolean copyParamX, ParamDTO param) throws AppException {
        if (bL == null) {
            return;
        }

        loadAcctNodeAndCtrlLevel();
        HashMap acctNodeCache = (HashMap) this.getCache().get(CACHE_KEY_ACCTNODE);
        if (acctNodeCache == null)
            acctNodeCache = new HashMap();
        HashMap ctrlLevelCache = (HashMap) this.getCache().get(CACHE_KEY_CTRLLEVEL);
        if (ctrlLevelCache == null)
            ctrlLevelCache = new HashMap();
        TestDataDTO bdg = null;
        if (copyParamX) {
            for (Iterator it = bL.iterator(); it.hasNext();) {
                bdg = (TestDataDTO) it.next();
                bdg.setAccountnode((EnumItemDTO) acctNodeCache.get(param.getAccountnode() + ""));
                bdg.setCtrlLevel((EnumItemDTO) ctrlLevelCache.get(param.getCtrllevelid() + ""));
                bdg.setBctypeid(param.getBctypeid());
                bdg.setTo(bdg.getIsto() != 0);
                bdg.setFrom(bdg.getIsfrom() != 0);
                bdg.setFromctrlid(bdg.getFromctrlid());
            }
        } else {
            for (Iterator it = bL.iterator(); it.hasNext();) {
                bdg = (TestDataDTO) it.next();
                bdg.setAccountnode((EnumItemDTO) acctNodeCache.get(bdg.getAcctnodeid() + ""));
                bdg.setCtrlLevel((EnumItemDTO) ctrlLevelCache.get(bdg.getCtrllevelid() + ""));
            }
        }
    }

    @SuppressWarnings({ "deprecation", "unchecked" })
    public List loadTestData(ParamDTO param) throws AppException {
        if (param == null) {
            return null;
        }

        // between includes both bounds, so startnum 100 and endnum 105 cover billids 100 through
        // 105.
        String[] args_name = new String[] { "pBillId", "fBillId" };
        String[] args_value = new String[] { param.getStartnum() + "", param.getEndnum() + "" };

        String sql = "from TestDataDTO a where a.billid between  :pBillId and :fBillId order by a.billid";
        List bL = this.findByNamedParam(sql, args_name, args_value);
        this.loadEnumItem(bL, true, param);

        return bL;
    }

    public List saveOrUpdateBdgList(List bdgList) throws AppException {
        super.saveOrUpdateAll(bdgList);
        return bdgList;
    }

    public List updateTestDataAuto(List bdgList) throws AppException {

        // Uses the JDBC connection of the current Hibernate session and queues one UPDATE per
        // record keyed by BILLID. Any failure is printed and rethrown unchecked.
        Session session = this.getSession();
        PreparedStatement pt = null;
        try {
            Connection con = session.connection();
            pt = con
                    .prepareStatement("update t_testtable set TOCTRLID=?,ACCTSYSTYPE=? where  BILLID=? ");
            TestDataDTO bdg = null;
            Iterator ite = bdgList.iterator();
            while (ite.hasNext()) {
                bdg = (TestDataDTO) ite.next();
                pt.setInt(1, bdg.getToctrlid());
                pt.setInt(2, bdg.getAcctsystype());
                pt.setInt(3, bdg.getBillid());
                pt.addBatch();
            }
            pt.executeBatch();
            pt.close();
        } catch (HibernateException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            // This second close covers the path where an exception skipped the close inside the
            // try.
            if (pt != null) {
                try {
                    pt.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return bdgList;
    }

    // The row loaded here serves as the old state when a modified record is checked.
    public List findOldTestData(int bdgid) {

        return this.findByNamedParam("From TestDataDTO where billid=:id", "id", new Integer(bdgid));
    }

    /**
     * @param dicService The dicService to set.
     */
    public void setDicService(IDictionaryService dicService) {
        this.dicService = dicService;
    }

    @SuppressWarnings({ "deprecation", "unchecked" })
    public List findTableData(String tableName) throws AppException {
        // The table name follows "select * from" verbatim and no parameters are bound.
        StringBuffer sql = new StringBuffer(" select * from ");
        sql.append(tableName);
        return this.executeQuery(sql.toString(), null);
    }
}
