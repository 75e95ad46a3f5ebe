/*
 * Caches control types, control accounts and general-ledger columns in a shared cache under fixed
 * string keys, and serves lookups and updates from those cached copies. Each reader checks its key
 * and, when the entry is null, calls a synchronized loader that queries the database, builds the
 * maps or lists and puts them back. Refresh methods first set the keys to null and then reload,
 * because the loaders only rebuild missing entries. Control-account writes go through
 * notifyCacheRefresh, and updateCache reloads the control-account cache for the class and action
 * pairs it checks. Control accounts hold control types taken from the control-type map, and are
 * also joined to accounts read by a direct JDBC query.
 */
package gov.calridor.fasp.gl.ctrltype.dao;

import gov.calridor.fasp.dic.element.dao.ElementDAO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountClsDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmCurrencyDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.dao.ICacheListener;
import gov.calridor.framework.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * <p>
 * Title:控制类型DAO
 * </p>
 * 
 * <p>
 * Description:完成对控制类型以及对映科目——实体的查询与维护
 * </p>
 * 
 * @see ElementDAO
 */

public class ControlTypeDAO extends CommonHibernateDAOSupport implements
		IControlTypeDAO, ICacheListener {
    
    /**
	 * gl.CtrlTypeDTO
	 */
    private static final String CACHE_KEY_CTRLTYPEDTO = "gl.CtrlTypeDTO";
    /**
	 * gl.CtrlAccountDTO
	 */
    private static final String CACHE_KEY_CTRLACCOUNTDTO = "gl.CtrlAccountDTO";
    /**
	 * gl.GLColumnDTO.Coa
	 */
    private static final String CACHE_KEY_GLCOLUMNDTO_COA = "gl.GLColumnDTO.Coa";
    /**
	 * gl.GLColumnDTO.Element
	 */
    private static final String CACHE_KEY_GLCOLUMNDTO_ELEMENT = "gl.GLColumnDTO.Element";
    /**
	 * gl.GLColumnDTO.All
	 */
    private static final String CACHE_KEY_GLCOLUMNDTO_ALL = "gl.GLColumnDTO.All";
    /**
	 * gl.GlColumnDTO.Desc
	 */
    private static final String CACHE_KEY_GLCOLUMNDTTO_DESC = "gl.GlColumnDTO.Desc";
    
    /**
     * Injected through setElementDAO and used only by resetElementName to turn source element
     * codes into display names.
     */
    private ElementDAO elementDAO;

    /**
     * Only two pairs trigger a reload: FmAccountDTO with action 2, and CtrlAccountDTO with action
     * 4. Any other class or action leaves the caches as they are.
     */
    public void updateCache(Class clazz, int actionType) {
        /**
		 * 科目操作类型为2、控制科目操作类型为4时，刷新 t_glctrlaccount DTO
		 */
        if (clazz.equals(FmAccountDTO.class)
				&& actionType == 2) {
            refreshCtrlAccountCache();
        }
        if (clazz.equals(CtrlAccountDTO.class)
				&& actionType == 4) {
            /**
			 * 刷新t_glctrlaccount DTO
			 */
            refreshCtrlAccountCache();
        }
    }

    /**
	 * 加载控制类型DTO（返回加载的表：另一线程随后清空缓存时也不为空）
	 */
    private synchronized HashMap loadCtrlType() {
        // Because the method is synchronized, a second caller waits and then finds the map the
        // first caller stored, so it skips a second query.
        HashMap ctrlTypes = (HashMap) getCache().get(CACHE_KEY_CTRLTYPEDTO);
        if (null != ctrlTypes)
            return ctrlTypes;
        List arrCtrlType = super.executeQuery(
				"select * from t_glctrltype",
				(Object[]) null, new CtrlTypeDTO());
        HashMap hmCtrlType = new HashMap();
        for (int i = 0; i < arrCtrlType.size(); i++) {
            CtrlTypeDTO dto = (CtrlTypeDTO) (arrCtrlType.get(i));
            // Keys are the id as text, so id 7 is stored under "7". Readers must look it up with
            // String.valueOf to match.
            hmCtrlType.put("" + dto.getCtrltypeid(), dto);
        }
        getCache().put(CACHE_KEY_CTRLTYPEDTO, hmCtrlType);
        return hmCtrlType;
    }
    
    /**
	 * 加载控制科目
	 */
    private synchronized void loadCtrlAccount() {
        // Returns nothing, so callers read the cache again after calling it.
        HashMap ctrlAccounts = (HashMap) getCache().get(
				CACHE_KEY_CTRLACCOUNTDTO);
        if (null != ctrlAccounts)
            return;
        List arrCtrlAccount = super.executeQuery(
				"select * from t_glctrlaccount", (Object[]) null,
				new CtrlAccountDTO());
        // All accounts are fetched in one query and joined in memory by acctid, rather than
        // fetched one per control-account row.
        Map hmFmAccount = loadFmAccount();
        HashMap hmCtrlAccount = new HashMap();
        for (int i = 0; i < arrCtrlAccount.size(); i++) {
            CtrlAccountDTO dto = (CtrlAccountDTO) (arrCtrlAccount.get(i));
            // May trigger loadCtrlType. Both methods lock the same instance, and Java locks are
            // reentrant, so this nested call does not block.
            dto.setCtrltype(findCtrlTypeByPK(dto.getCtrltypeid()));
            dto.setAccount((FmAccountDTO) hmFmAccount.get(String.valueOf(dto.getAcctid())));
            // Keyed by account id, not by control-account id. If two rows share one account, the
            // later row replaces the earlier one.
            hmCtrlAccount.put("" + dto.getAccount().getAcctid(), dto);
        }
        getCache().put(CACHE_KEY_CTRLACCOUNTDTO, hmCtrlAccount);
    }

    /**
     * Runs plain SQL on the Hibernate session's own connection and returns every account keyed by
     * acctid as text.
     */
    public Map loadFmAccount() {
		return (Map) execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// 简单查询,直接用jdbc操作
				String sql = "SELECT * FROM t_fmaccount";
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql);
				ResultSet rs = pstmt.executeQuery();
				Map result = new HashMap();
				while(rs.next()) {
					FmAccountDTO fmAccountDTO = newFmAccountDTO(rs);
					result.put(String.valueOf(fmAccountDTO.getAcctid()), fmAccountDTO);
				}
				// Only the result set and statement are closed here; the connection belongs to the
				// session and is left open.
				rs.close();
				pstmt.close();
				return result;
			}
		});
    }

	/**
	 * Maps one row. The class, currency and system-type objects are stubs that carry only their
	 * ids.
	 */
	private FmAccountDTO newFmAccountDTO(ResultSet rs) throws SQLException {
		FmAccountDTO fmAccountDTO = new FmAccountDTO();
		fmAccountDTO.setAcctid(rs.getInt("acctid"));
		fmAccountDTO.setAcctcode(rs.getString("acctcode"));
		fmAccountDTO.setAcctname(rs.getString("acctname"));
		fmAccountDTO.setWholename(rs.getString("wholename"));
		fmAccountDTO.setTypeitemno(rs.getInt("typeitemno"));
		fmAccountDTO.setDc(rs.getInt("dc"));
		fmAccountDTO.setConbal(rs.getInt("conbal"));
		fmAccountDTO.setIsnegative(rs.getInt("isnegative"));
		fmAccountDTO.setStartdate(rs.getDate("startdate"));
		fmAccountDTO.setLevelno(rs.getInt("levelno"));
		fmAccountDTO.setIsleaf(rs.getInt("isleaf"));
		fmAccountDTO.setEnddate(rs.getDate("enddate"));
		fmAccountDTO.setSuperid(rs.getInt("superid"));
		fmAccountDTO.setStatus(rs.getInt("status"));
		fmAccountDTO.setGuid(rs.getString("guid"));
		// getInt returns 0 for SQL NULL, so a missing builddatamodel becomes 0, not null.
		fmAccountDTO.setBuilddatamodel(Integer.valueOf(rs.getInt("builddatamodel")));
		
		FmAccountClsDTO fmAccountClsDTO = new FmAccountClsDTO();
		fmAccountClsDTO.setAcctclsid(rs.getInt("acctclsid"));
		fmAccountDTO.setFmaccountcls(fmAccountClsDTO);
		
		// A NULL cyid reads as 0, so a zero, NULL or negative value leaves the currency unset.
		int cyid = rs.getInt("cyid");
		if (cyid > 0) {
			FmCurrencyDTO fmCurrencyDTO = new FmCurrencyDTO();
			fmCurrencyDTO.setCyid(cyid);
			fmAccountDTO.setFmcurrency(fmCurrencyDTO);
		}
		
		FmAccountSystemTypeDTO fmAccountSysTypeDTO = new FmAccountSystemTypeDTO();
		fmAccountSysTypeDTO.setAcctsystypeid(rs.getInt("acctsystypeid"));
		
		fmAccountDTO.setFmacctsystype(fmAccountSysTypeDTO);
		
		return fmAccountDTO;
	}
    
    /**
     * 装载gl_column数据
     */
    private synchronized void loadGLColumn() {
        // Builds four cache entries from one HQL query: the COA map, the columns with a source
        // element, every column, and the description columns.
        ICache oscache = getCache();
        HashMap hmCOA = (HashMap) oscache.get(
				CACHE_KEY_GLCOLUMNDTO_COA);
        List descList = (List) oscache.get(
				CACHE_KEY_GLCOLUMNDTTO_DESC);
        // Returns early only when all four entries are present. If any one is missing, all four
        // are rebuilt together.
        if (null != hmCOA && null != descList) {
            if (null != oscache.get(CACHE_KEY_GLCOLUMNDTO_ELEMENT)
					&& null != oscache.get(
							CACHE_KEY_GLCOLUMNDTO_ALL))
                return;
        }
        descList = new ArrayList();
        List arrGlColumn = super.find("from GLColumnDTO");
        // Names are filled in before the list is split, so every derived entry shares the same
        // named objects.
        resetElementName(arrGlColumn);
        hmCOA = new HashMap();
        GLColumnDTO dto = null;
        for (int i = 0; i < arrGlColumn.size(); i++) {
            dto = (GLColumnDTO) arrGlColumn.get(i);
            // Keyed by source element code. If two COA columns share a code, the later column
            // wins.
            if (null != dto.getSourceelement() && dto.getIscoa() == 1)
                hmCOA.put(dto.getSourceelement(), dto);
            if(dto.getIsdescription()==1){
            	descList.add(dto);
            }
        }
        oscache.put(CACHE_KEY_GLCOLUMNDTO_COA, hmCOA);
        // Takes every column with a source element, whether or not iscoa is 1.
        List arrGLElement = new ArrayList();
        Iterator it = arrGlColumn.iterator();
        while (it.hasNext()) {
            dto = (GLColumnDTO) it.next();
            if (null != dto.getSourceelement())
                arrGLElement.add(dto);
        }
        oscache.put(CACHE_KEY_GLCOLUMNDTO_ELEMENT, arrGLElement);
        // Stores the query result list itself, not a copy, under the key for all columns.
        oscache.put(CACHE_KEY_GLCOLUMNDTO_ALL, arrGlColumn);
        oscache.put(CACHE_KEY_GLCOLUMNDTTO_DESC,descList);
    }

	/**
	 * Uses findAllElementIncludeStoped, so columns that point at stopped elements still get their
	 * name. A code with no match gets an empty string, and a column with an empty source element
	 * keeps its current name.
	 */
	private void resetElementName(List arrGlColumn) {
		List arrDicElement = elementDAO.findAllElementIncludeStoped();
        HashMap elementMap = new HashMap();
        for (Iterator it = arrDicElement.iterator(); it.hasNext();) {
			ElementDTO element = (ElementDTO) it.next();
			elementMap.put(element.getElementcode(), element.getName());
		}
        
        for (Iterator it = arrGlColumn.iterator(); it.hasNext();) {
			GLColumnDTO dto = (GLColumnDTO) it.next();
			if (StringUtils.isNotEmpty(dto.getSourceelement())) {
				Object object = elementMap.get(dto.getSourceelement());
				dto.setElementname(object != null ? object.toString() : "");
			}
		}
	}

    /**
	 * 刷新控制类型LOAD
	 */
    private synchronized void refreshCtrlTypeCache() {
        // Setting the key to null is what makes loadCtrlType query again, instead of returning the
        // old map.
        getCache().put(CACHE_KEY_CTRLTYPEDTO, null);
        loadCtrlType();
    }
    
    /**
	 * 刷新控制科目
	 */
    public synchronized void refreshCtrlAccountCache() {
        getCache().put(CACHE_KEY_CTRLACCOUNTDTO, null);
        loadCtrlAccount();
    }
    
    /**
     * 刷新gl_column缓存
     */
    private synchronized void refreshGLColumnCache() {
        // All four keys must be cleared. Otherwise the early-return check in loadGLColumn could
        // find an old entry and skip the rebuild.
        getCache().put(CACHE_KEY_GLCOLUMNDTO_ELEMENT, null);
        getCache().put(CACHE_KEY_GLCOLUMNDTO_COA, null);
        getCache().put(CACHE_KEY_GLCOLUMNDTO_ALL, null);
        getCache().put(CACHE_KEY_GLCOLUMNDTTO_DESC, null);
        loadGLColumn();
    }

    /**
     * Returns null when the account has no control-account row.
     */
    public CtrlTypeDTO findCtrlTypeByAcctID(int acctID) {
        HashMap hmCtrlAccount = (HashMap) getCache().get(
				CACHE_KEY_CTRLACCOUNTDTO);
        if (null == hmCtrlAccount) {
            this.loadCtrlAccount();
            hmCtrlAccount = (HashMap) getCache().get(CACHE_KEY_CTRLACCOUNTDTO);
        }
        CtrlAccountDTO ctrlAcct = (CtrlAccountDTO) hmCtrlAccount.get(String
				.valueOf(acctID));
        return ctrlAcct == null ? null : ctrlAcct.getCtrltype();
    }

    public CtrlTypeDTO findCtrlTypeByPK(int ctrlTypeID) {
        HashMap hmCtrlType = (HashMap) getCache().get(CACHE_KEY_CTRLTYPEDTO);
        if (null == hmCtrlType) {
            hmCtrlType = loadCtrlType();
        }
        return (CtrlTypeDTO) hmCtrlType.get(String.valueOf(ctrlTypeID));
    }

    public List findAllCtrlType() {
        HashMap hmCtrlType = (HashMap) getCache().get(CACHE_KEY_CTRLTYPEDTO);
        if (null == hmCtrlType) {
            hmCtrlType = loadCtrlType();
        }
        // Copies the values into a new list, so its order follows HashMap iteration, not the id
        // order.
        return new ArrayList(hmCtrlType.values());
    }

    /**
     * Control accounts hold CtrlTypeDTO objects from the old map. The control-account reload
     * attaches them to the new objects, after the control-type reload has built the new map.
     */
    public CtrlTypeDTO updateCtrlType(CtrlTypeDTO ctrlTypeDTO) {
        super.update(ctrlTypeDTO);
        refreshCtrlTypeCache();
        refreshCtrlAccountCache();
        return ctrlTypeDTO;
    }
    
    /**
     * The cache is not changed here directly. The notification with action 1 is the only refresh
     * step taken.
     */
    public CtrlAccountDTO createCtrlAccount(CtrlAccountDTO ctrlAccountDTO) {
		getHibernateTemplate().save(ctrlAccountDTO);
        super.notifyCacheRefresh(CtrlAccountDTO.class, 1);
        return ctrlAccountDTO;
    }

    public List findAllCtrlAccount() {
        return new ArrayList(findAllCtrlAccountMap().values());
    }

    /**
     * Returns the cached map itself, not a copy, keyed by account id as text.
     */
    public HashMap findAllCtrlAccountMap() {
        HashMap hmCtrlAccount = (HashMap) getCache().get(
				CACHE_KEY_CTRLACCOUNTDTO);
        if (null == hmCtrlAccount) {
            loadCtrlAccount();
            hmCtrlAccount = (HashMap) getCache().get(CACHE_KEY_CTRLACCOUNTDTO);
        }
        return hmCtrlAccount;
    }

    public void deleteCtrlAccount(CtrlAccountDTO ctrlAccountDTO) {
        getHibernateTemplate().delete(
				ctrlAccountDTO);
        super.notifyCacheRefresh(CtrlAccountDTO.class, 3);
    }
    
    public List findEnabledCtrlTypes() {
        List ctrlTypes = this.findAllCtrlType();
        CtrlTypeDTO ctrlType;
        List enabledCtrlTypes = new ArrayList();
        for (int i = 0; i < ctrlTypes.size(); i++) {
            ctrlType = (CtrlTypeDTO) ctrlTypes.get(i);
            // Only a control type whose isused equals 1 counts as enabled.
            if (ctrlType.getIsused() == 1) 
                enabledCtrlTypes.add(ctrlType);
        }
        return enabledCtrlTypes;
    }


    public CtrlAccountDTO updateCtrlAccount(CtrlAccountDTO ctrlAccountDTO) {
        super.update(ctrlAccountDTO);
        super.notifyCacheRefresh(CtrlAccountDTO.class, 2);
        return ctrlAccountDTO;
    }

	/**
	 * Filters every cached control account by the id of its attached control type.
	 */
	public List findCtrlAccountByCtrlType(int ctrlTypeID) {
        List ctrlAccs = new ArrayList(findAllCtrlAccountMap().values());
        CtrlAccountDTO ctrlAccount;
        List ctrlAccounts = new ArrayList();
        for (int i = 0; i < ctrlAccs.size(); i++) {
            ctrlAccount = (CtrlAccountDTO) ctrlAccs.get(i);
            if (ctrlAccount.getCtrltype().getCtrltypeid() == ctrlTypeID) 
                ctrlAccounts.add(ctrlAccount);
        }
        return ctrlAccounts;
	}
	
    /**
     * A linear scan is needed because the cache is keyed by account id, not by this id. Returns
     * null when nothing matches.
     */
    public CtrlAccountDTO findCtrlAccountById(int id) {
        List ctrlAccs = this.findAllCtrlAccount();
        CtrlAccountDTO ctrlAccount;
        for (int i = 0; i < ctrlAccs.size(); i++) {
            ctrlAccount = (CtrlAccountDTO) ctrlAccs.get(i);
            if (ctrlAccount.getCtrlaccountid() == id) 
                return ctrlAccount;
        }
        return null;
	}

    /**
     * Each column is updated first, and the cache is rebuilt once after the loop rather than once
     * per column.
     */
    public void updateGLColumn(List glColumns) {
        for (int i=0; i<glColumns.size(); i++){
        	super.update(glColumns.get(i));
        }
        this.refreshGLColumnCache();
    }

    public List findAllGLColumns() {
        List arrGlColumn = (List) getCache().get(
				CACHE_KEY_GLCOLUMNDTO_ALL);
        if (null == arrGlColumn) {
            loadGLColumn();
            arrGlColumn = (List) getCache().get(
					CACHE_KEY_GLCOLUMNDTO_ALL);
        }
        return arrGlColumn;
    }

    public Map findCOA() {
        HashMap hmGlColumn = (HashMap) getCache().get(
				CACHE_KEY_GLCOLUMNDTO_COA);
        if (null == hmGlColumn) {
            loadGLColumn();
            hmGlColumn = (HashMap) getCache().get(CACHE_KEY_GLCOLUMNDTO_COA);
        }
        return hmGlColumn;
    }

    /**
     * A linear scan over all columns. equals is called on each cached column's code, and null is
     * returned when no column matches.
     */
    public GLColumnDTO findGLColumnByPK(String columncode) {
        List arr = (List) getCache().get(CACHE_KEY_GLCOLUMNDTO_ALL);
        if (null == arr) {
            loadGLColumn();
            arr = (List) getCache().get(CACHE_KEY_GLCOLUMNDTO_ALL);
        }
        GLColumnDTO glColumn;
        for (Iterator it = arr.iterator(); it.hasNext();) {
            glColumn = (GLColumnDTO) it.next();
            if (glColumn.getColumncode().equals(columncode))
                return glColumn;
        }
        return null;
    }

    /**
     * Despite the name, this returns the list of columns with a source element, which loadGLColumn
     * builds without checking any enabled flag.
     */
    public List findEnabledGLColumns() {
        List arrGLColumns = (List) getCache().get(
				CACHE_KEY_GLCOLUMNDTO_ELEMENT);
        if (null == arrGLColumns) {
            loadGLColumn();
            arrGLColumns = (List) getCache().get(
					CACHE_KEY_GLCOLUMNDTO_ELEMENT);
        }
        return arrGLColumns;
    }

    /**
     * 按科目ID从控制科目缓存中查找控制科目
     */
	public CtrlAccountDTO findCtrlAccountByAcctid(int acctid) {
		// acctid + "" gives the same text key that loadCtrlAccount uses, so 12 is looked up as
		// "12".
		return (CtrlAccountDTO) this.findAllCtrlAccountMap().get(acctid + "");
	}

    public void setElementDAO(ElementDAO elementDAO) {
        this.elementDAO = elementDAO;
    }
    /**
     * 查找被标记为说明列的总账列
     * @return list&lt;GLColumnDTO>
     */
    public List findDescriptionColumns() {
        // The description list holds the columns whose isdescription equals 1, in query order.
        List arrGlColumn = (List) getCache().get(
				CACHE_KEY_GLCOLUMNDTTO_DESC);
        if (null == arrGlColumn) {
            loadGLColumn();
            arrGlColumn = (List) getCache().get(
					CACHE_KEY_GLCOLUMNDTTO_DESC);
        }
        return arrGlColumn;
    }
}
