/*
 * Reads and writes TestDataDTO rows through Hibernate and attaches two dictionary enums, account
 * node and control level, to each loaded row. loadAcctNodeAndCtrlLevel fetches both enum lists
 * from dicService and stores them in the shared cache as maps keyed by item id text. loadEnumItem
 * reads those maps back to decorate query results, so findBdgList and loadTestData each trigger it
 * after querying. A batch update goes straight through JDBC on the session connection. dicService
 * must be injected before any query that returns a non-null list.
 */
package gov.calridor.fasp.bc.dao;

import gov.calridor.fasp.AppException;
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

/**
 * 预算项目模块数据访问类。
 */
public class BusinessDAO extends CommonHibernateDAOSupport implements IBusinessDAO {
	/**
	 * Source of the FLOWACCTNODE and CTRLLEVEL enum lists; set through setDicService before the
	 * first enum load.
	 */
	private IDictionaryService dicService;	//数据字典服务
	private static final String CACHE_KEY_ACCTNODE = "bctest.bc.acctnode";//HashMap<ItemID,EnumItemDTO>账户节点
	private static final String CACHE_KEY_CTRLLEVEL = "bctest.bc.ctrllevel";//HashMap<ItemID,EnumItemDTO>是否是控制节点
	/**
	 * Static, so once it is resolved by name on the first load, every instance reuses it.
	 */
	static Class enumItemDtoClass = null;	

    /**
     * 载入预算域账户节点到缓存中。
     */
    synchronized void loadAcctNodeAndCtrlLevel() throws AppException
    {
        // The method is synchronized so two callers on this DAO cannot both see an empty cache and
        // load the same list; each map is built only while its cache key is absent.
        HashMap acctnode = (HashMap) getCache().get(CACHE_KEY_ACCTNODE);
        if (acctnode == null) {//读取预算域账户节点表并放缓存
        	if(enumItemDtoClass == null){
    			try {
    				enumItemDtoClass = Class.forName("gov.calridor.fasp.dic.element.dto.EnumItemDTO");
    			} catch (ClassNotFoundException ex) {
    				// A missing class is rethrown as an Error, so handlers for AppException do not
    				// catch it.
    				throw new NoClassDefFoundError(ex.getMessage());
    			}
    		}
            List list = dicService.findElementCodeByElement("FLOWACCTNODE",enumItemDtoClass, "");
            // A null list returns at once, so the control-level list below is then not loaded and
            // neither map is cached.
            if (list == null)
                return;
            else {
                acctnode = new HashMap();
				EnumItemDTO edto = null;
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    edto = ((EnumItemDTO) it.next());
                    // Keys are the item id as decimal text, e.g. id 12 is stored under "12";
                    // loadEnumItem builds lookup keys the same way, so both must stay in step. A
                    // repeated id keeps the last item.
                    acctnode.put(new StringBuffer(String.valueOf(edto.getItemid())).toString(),edto);
                }
                getCache().put(CACHE_KEY_ACCTNODE, acctnode);
            }
        }
        
        //载入是否是控制节点到缓存中。
        HashMap ctrllevel = (HashMap) getCache().get(CACHE_KEY_CTRLLEVEL);
        if (ctrllevel == null) {//读取是否控制节点枚举并放缓存
        	if(enumItemDtoClass == null){
    			try {
    				enumItemDtoClass = Class.forName("gov.calridor.fasp.dic.element.dto.EnumItemDTO");
    			} catch (ClassNotFoundException ex) {
    				throw new NoClassDefFoundError(ex.getMessage());
    			}
    		}
            List list = dicService.findElementCodeByElement("CTRLLEVEL", enumItemDtoClass, "");
            // Here a null list leaves the account-node map cached but the control-level map
            // absent.
            if (list == null)
                return;
            else {
            	ctrllevel = new HashMap();
				EnumItemDTO cdto = null;
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    cdto = ((EnumItemDTO) it.next());
                    ctrllevel.put(new StringBuffer(String.valueOf(cdto.getItemid())).toString(),cdto);
                }
                getCache().put(CACHE_KEY_CTRLLEVEL, ctrllevel);
            }
        }
    }

	/** 
	 * 根据HQL查询TestTable表中的纪录
	 * @param cond 查询条件，用法示例："money > 2343"
	 * @return TestDataDTO类型的List，条件为null时返回null
	 */
	public List findBdgList(String cond) throws AppException
	{
		if (cond == null)
            return null;
        // The condition is inserted verbatim; for "money > 2343" the query is "from TestDataDTO
        // where money > 2343 order by billid".
        StringBuffer hql = new StringBuffer("from TestDataDTO where ").append(cond).append(" order by billid");
        List list = find(hql.toString());
        // Rows from this query are decorated from their own acctnodeid and ctrllevelid.
        this.loadEnumItem(list, false, null);
		return list;
	}
	/**
     * 生成经费域及其账户节点枚举域和是否是控制节点枚举
     * @param   list  List(DTO)返回的查询结果
     * @param   isPlanTable 是否是计划批量生成的表，为true时按paramDto设置枚举
     * @param   paramDto 生成条件参数
     */
	void loadEnumItem(List list, boolean isPlanTable, ParamDTO paramDto) throws AppException
    {
        // A null list returns before either cache is touched.
        if (list == null)
                return;
        
        this.loadAcctNodeAndCtrlLevel();//载入账户节点和是否控制节点枚举到缓存
        HashMap allAcctNodes = ((HashMap) getCache().get(CACHE_KEY_ACCTNODE));
        // An id with no entry in these maps leaves a null enum on the DTO.
        HashMap allCtrlLevel = ((HashMap) getCache().get(CACHE_KEY_CTRLLEVEL));
        TestDataDTO tdto = null;
        // Plan-table mode gives every row the same enums and bctypeid taken from paramDto, so
        // paramDto must be non-null here.
        if (isPlanTable) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                tdto = (TestDataDTO)it.next();
                tdto.setAccountnode((EnumItemDTO) allAcctNodes.get(new StringBuffer(String.valueOf(paramDto.getAccountnode())).toString()));
                tdto.setCtrlLevel((EnumItemDTO) allCtrlLevel.get(new StringBuffer(String.valueOf(paramDto.getCtrllevelid())).toString()));
                tdto.setBctypeid(paramDto.getBctypeid());
                // Zero maps to false and any other value to true, e.g. isto 1 gives to = true.
                tdto.setTo(tdto.getIsto()==0?false:true);
                tdto.setFrom(tdto.getIsfrom()==0?false:true);
                tdto.setFromctrlid(tdto.getFromctrlid());
            }
            return;
        } 
        else {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                tdto = (TestDataDTO)it.next();
                // Here each row looks up its own ids instead of the paramDto ones.
                tdto.setAccountnode((EnumItemDTO) allAcctNodes.get(new StringBuffer(String.valueOf(tdto.getAcctnodeid())).toString()));
                tdto.setCtrlLevel((EnumItemDTO) allCtrlLevel.get(new StringBuffer(String.valueOf(tdto.getCtrllevelid())).toString()));
            }
            return;
        }
        
    }

	/**
     * 按单据号范围载入业务表数据（TestTable表）
     * @param paramDto 生成条件参数，取其中的起止单据号
     * @return TestDataDTO类型的List，参数为null时返回null
     */
	public List loadTestData(ParamDTO paramDto) throws AppException
    {
        if (paramDto == null)
            return null;
        String[] paraNames = {"pBillId","fBillId"};
        // Start and end numbers are bound as text; between is inclusive, so 100 and 105 load bills
        // 100 through 105, ordered by billid.
        String[] paraValues = {new StringBuffer().append(paramDto.getStartnum()).toString(),new StringBuffer().append(paramDto.getEndnum()).toString()};
        String hql = "from TestDataDTO a where a.billid between  :pBillId and :fBillId order by a.billid";
        List list = findByNamedParam(hql, paraNames, paraValues);
        // Rows loaded by bill range are decorated in plan-table mode.
        this.loadEnumItem(list, true, paramDto);
        return list;
    }

	/** 
	 * 保存凭证表中记录
	 * @param bdgList TestDataDTO类型的List
	 */
	public List saveOrUpdateBdgList(List bdgList) throws AppException {
		// Returns the same list instance that was passed in.
		super.saveOrUpdateAll(bdgList);
		return bdgList;
	}
	
	/** 
	 * 批量自动更新凭证表中记录
	 * @param bdgList TestDataDTO类型的List
	 */
	public List updateTestDataAuto(List bdgList) throws AppException {
		Session session = this.getSession();
		PreparedStatement ps = null;
		try {
			// The updates run on the JDBC connection of the current Hibernate session, not on a
			// new connection.
			Connection conn = session.connection();
			ps = conn.prepareStatement("update t_testtable set TOCTRLID=?,ACCTSYSTYPE=? where  BILLID=? ");
			TestDataDTO tdto = null;
			Iterator ite = bdgList.iterator();
			while(ite.hasNext()) {
				tdto = (TestDataDTO)ite.next();
				ps.setInt(1, tdto.getToctrlid());
				ps.setInt(2, tdto.getAcctsystype());
				ps.setInt(3, tdto.getBillid());
				// Each DTO adds one UPDATE keyed by BILLID, and all of them run in the single
				// executeBatch call below.
				ps.addBatch();
			}
			ps.executeBatch();
			ps.close();
		} catch (HibernateException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		return bdgList;
	}

	/** 
	 * 根据单据号查询TestTable表中的记录
	 * @param billid 单据号
	 */
	public List findOldTestData(int billid) {
		// Returns a list, empty when no row has this billid.
		return findByNamedParam("From TestDataDTO where billid=:id", "id", new Integer(billid));
	}
	
    /**
     * 设置dicService。
     * @param dicService The dicService to set.
     */
    public void setDicService(IDictionaryService dicService) {
        this.dicService = dicService;
    }
	
    public List findTableData(String tableName) throws AppException
    {
    	// The table name is concatenated into the SQL as given, and the query runs with no
    	// parameters.
    	String sql=" select * from "+tableName;
       	return executeQuery(sql, null);
    }
}
