/*
 * Keeps accounting sequence templates in the shared cache and writes changes to them through
 * Hibernate. loadAcctSeq reads every row of t_bcacctseqtpl and fills in each row's account node,
 * account system type, voucher class, detail set and business type from lookup maps. It then
 * stores two maps, one keyed by template id and one keyed by business type id, that the finder
 * methods read and rebuild when they are empty. The write methods persist the entity and then call
 * notifyCacheRefresh, and updateCache rebuilds both maps for some class and action pairs.
 * findMultiStep parses the bc_multi_step system setting into step DTOs, resolving each template
 * through the id map.
 */
package gov.calridor.fasp.bc.acctseqtpl.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDetailDTO;
import gov.calridor.fasp.bc.acctseqtpl.dto.BCMultiStepDTO;
import gov.calridor.fasp.bc.bctype.dao.IBctypeDAO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.dao.ICacheListener;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class AcctSeqTPLDAO extends CommonHibernateDAOSupport implements
		IAcctSeqTPLDAO,ICacheListener {
	/**
	 * Cache key for a HashMap from the business type id as a String to the List of templates of
	 * that type.
	 */
	private static final String CACHE_KEY_BCTYPE="bc.AcctSeqTPLDTO.BcType";

    /**
     * Cache key for a HashMap from the template id as a String to the fully populated
     * AcctSeqTPLDTO.
     */
    private static final String CACHE_KEY_PK = "bc.AcctSeqTPLDTO.PK";
    
    /*多步成功
     * bc_multi_step format:0-1;1-0;0-2;0-3;
     * 0-1 means if templateid=0 is success, then next bctype id=1 
     * */
    private static final String CACHE_KEY_MULTI_STEP="bc_multi_step"; 
    
    
    /**
     * Supplies the bc_multi_step SystemSetDTO that loadMultiStep parses.
     */
    private ISystemSetService systemSetService;
	/**注入typeDAO*/
	private IBctypeDAO bcTypeDAO;
    /**
     * Supplies the account map, keyed by account id String, that detail rows are linked to.
     */
    private IControlTypeDAO controlTypeDAO;
    private IDictionaryService dicService;
    

	public AcctSeqTPLDAO() {
    }
    
    /**
     * Does nothing if both template maps are already cached, because loadAcctSeq returns early in
     * that case.
     */
    public void initCache() throws AppException {  
    	loadAcctSeq();
    }
    
    /**
     * Rebuilds only for these three pairs: FmAccountDTO with 2, BctypeDTO with 2, or AcctSeqTPLDTO
     * with 4. Every other class or action is ignored.
     */
    public void updateCache(Class clazz,int actionType) {
        boolean isUpdate = false;
        
        if (clazz.equals(FmAccountDTO.class) && actionType==2) {
            isUpdate = true;
        }
        if (clazz.equals(BctypeDTO.class) && actionType==2) {
            isUpdate = true;
        }
        if (clazz.equals(AcctSeqTPLDTO.class) && actionType==4) {
            isUpdate = true;
        }

        if (isUpdate) {
            clearCache();
        } 
    }
    
    /**
     * Both keys are nulled first so that loadAcctSeq's early-return check fails and a full rebuild
     * happens. The bc_multi_step entry is left in place.
     */
    private void clearCache(){
        getCache().put(CACHE_KEY_BCTYPE,null);
        getCache().put(CACHE_KEY_PK,null);
        try {
            loadAcctSeq(); 
        } catch (Exception e) {
            e.printStackTrace();
            // A load failure is rethrown unchecked, because updateCache declares no checked
            // exceptions.
            throw new RuntimeException("加载AcctSeq缓存出错！" + e.getMessage());
        }
    }    
    
    /**
     * 预加载需要的的数据
     * @throws AppException
     */
    private synchronized void loadAcctSeq() throws AppException {
    	// The method is synchronized, so two threads that both find an empty cache build the maps
    	// one after the other. The second thread returns here once the first has filled both keys.
    	ICache oscache = getCache();
        if (null!=oscache.get(CACHE_KEY_BCTYPE) && null != oscache.get(CACHE_KEY_PK)) return;
        HashMap hmAcctSeqs = new HashMap();
        //account node name/vouchercls name are needed for display.
        Map acctNodeMap=loadAccountNode();
        Map acctSysTypeMap=loadAcctSysType();
        Map voucherClsMap=loadVoucherCls();
        Map acctSeqTPLDetailMap = LoadAcctSeqTPLDetail();
        
        List arrAcctSeqTPL=executeQuery("select * from t_bcacctseqtpl",null,new AcctSeqTPLDTO());
        HashMap hmacctSeq=new HashMap();
        Iterator it=arrAcctSeqTPL.iterator();
        while (it.hasNext()) {
        	AcctSeqTPLDTO dto=(AcctSeqTPLDTO)it.next();
        	// A foreign key with no match leaves that field null rather than failing.
        	dto.setAccountnode((EnumItemDTO)acctNodeMap.get(String.valueOf(dto.getAccountnodeid())));
        	dto.setAccountsystemtype((FmAccountSystemTypeDTO)acctSysTypeMap.get(String.valueOf(dto.getAcctsystypeid())));
        	dto.setVouchercls((FmVoucherClsDTO)voucherClsMap.get(String.valueOf(dto.getVchclsid())));
        	// A template with no detail rows gets a null detailcoll, not an empty set.
        	dto.setDetailcoll((Set)acctSeqTPLDetailMap.get(String.valueOf(dto.getAcctseqtplid())));
        	// The business type is fetched through bcTypeDAO once per template. It is not taken
        	// from a lookup map.
        	dto.setBctype(bcTypeDAO.findBcTypeDTO(dto.getBctypeid()));
        	// The expression id+"" gives the same key as String.valueOf(id), for example 7 gives
        	// "7".
        	hmacctSeq.put(dto.getAcctseqtplid()+"",dto);
        }
        
        getCache().put(CACHE_KEY_PK,hmacctSeq);
        // For each distinct type, every template is scanned and matched by bctypeid. For example,
        // templates 1 and 2 of type 5 and template 3 of type 6 give {"5":[1,2],"6":[3]}. A
        // template whose type matches no row would make getBctype() null and fail here. If two
        // type objects share an id, the second put replaces the key with an equal list.
        Iterator itBcType=getBcTypes(arrAcctSeqTPL).iterator();
        while (itBcType.hasNext()) {
        	BctypeDTO bcType=(BctypeDTO)itBcType.next();
        	List group=new ArrayList();
        	for(int i=0;i<arrAcctSeqTPL.size();i++)
            {
                AcctSeqTPLDTO pdto = (AcctSeqTPLDTO)arrAcctSeqTPL.get(i);
                if (pdto.getBctype().getBctypeid() == bcType.getBctypeid())
                    group.add(pdto);
            }
        	hmAcctSeqs.put(bcType.getBctypeid()+"",group);
        }
        // This key is written last, and findAcctSeqTPLs checks only this key before it reloads.
        oscache.put(CACHE_KEY_BCTYPE,hmAcctSeqs);
    }
    /**
     * Groups detail rows into one HashSet per template id String, creating the set on the first
     * row seen for that template. Each row's account comes from controlTypeDAO's map.
     */
    private Map LoadAcctSeqTPLDetail() throws AppException{
    	Map seqTPLDetailMap = new HashMap();
        Map fmAccountMap=controlTypeDAO.loadFmAccount();
        List arrAcctSeqTPLDetail = executeQuery("select * from t_bcacctseqtpldetail",null,new AcctSeqTPLDetailDTO());        
        Iterator iter = arrAcctSeqTPLDetail.iterator();
        while(iter.hasNext()){
        	AcctSeqTPLDetailDTO acctSeqTPLDetailDTO = (AcctSeqTPLDetailDTO)iter.next();
        	acctSeqTPLDetailDTO.setAccount((FmAccountDTO)fmAccountMap.get(String.valueOf(acctSeqTPLDetailDTO.getAcctid())));
        	if(seqTPLDetailMap.get(String.valueOf(acctSeqTPLDetailDTO.getAcctseqtplid()))==null){
        		seqTPLDetailMap.put(String.valueOf(acctSeqTPLDetailDTO.getAcctseqtplid()),new HashSet());
        	}
        	((Set)seqTPLDetailMap.get(String.valueOf(acctSeqTPLDetailDTO.getAcctseqtplid()))).add(acctSeqTPLDetailDTO);
        }
        return seqTPLDetailMap;
    }
    
    private Map loadAccountNode() throws AppException{
    	// Only dictionary items whose element code is ACCOUNTNODE are loaded, keyed by itemid.
    	List list=executeQuery("select * from T_DICENUMITEM where elementcode='ACCOUNTNODE'",null,new EnumItemDTO());
    	Map result=new HashMap();
    	Iterator iter=list.iterator();
    	while (iter.hasNext()) {
			EnumItemDTO enumItem=(EnumItemDTO)iter.next();
			result.put(String.valueOf(enumItem.getItemid()),enumItem);
		}
    	return result;
    }
    
    /**
     * 加载账户分类
     * @return 以acctsystypeid为key的map
     */
    private Map loadAcctSysType() {
        // Runs plain JDBC on the Hibernate session's connection and builds a map keyed by
        // acctsystypeid as a String.
        return (Map) execute(new HibernateCallback() {
	            public Object doInHibernate(Session session) throws HibernateException, SQLException {
	            	String sql = "SELECT * FROM t_fmaccountsystemtype";
	            	Connection conn = session.connection();
	            	PreparedStatement pstmt = conn.prepareStatement(sql);
	            	ResultSet rs = pstmt.executeQuery();
	            	Map result = new HashMap();
	            	while(rs.next()){
	            		FmAccountSystemTypeDTO fmAccountSysTypeDTO = newAcctsystype(rs);
	            		result.put(String.valueOf(fmAccountSysTypeDTO.getAcctsystypeid()),fmAccountSysTypeDTO);
	            	}
	            	rs.close();
	            	pstmt.close();
	            	return result;
	            }
	        }
	    );
    }
    
    /**
     * Reads columns by name. Per JDBC, getInt returns 0 for an SQL NULL, so null numeric columns
     * become 0.
     */
    private FmAccountSystemTypeDTO newAcctsystype(ResultSet rs) throws SQLException{
    	FmAccountSystemTypeDTO fmAccountSysTypeDTO = new FmAccountSystemTypeDTO();
    	fmAccountSysTypeDTO.setAcctsystypeid(rs.getInt("acctsystypeid"));
    	fmAccountSysTypeDTO.setAccsystypecode(rs.getString("accsystypecode"));
    	fmAccountSysTypeDTO.setAccsystypespec(rs.getString("accsystypespec"));
    	fmAccountSysTypeDTO.setIsbudget(rs.getInt("isbudget"));
    	fmAccountSysTypeDTO.setStarttermno(rs.getInt("starttermno"));
    	fmAccountSysTypeDTO.setEndtermno(rs.getInt("endtermno"));
    	fmAccountSysTypeDTO.setCurrenttermno(rs.getInt("currenttermno"));
    	
    	return fmAccountSysTypeDTO;
    }
    
    
    /**
     * 加载凭证种类
     * @return 以vchclsid为key的map
     */
    private Map loadVoucherCls() {
        // Works like loadAcctSysType but over t_fmvouchercls, keyed by vchclsid as a String.
        return (Map) execute(new HibernateCallback() {
	            public Object doInHibernate(Session session) throws HibernateException, SQLException {
	            	String sql = "SELECT * FROM t_fmvouchercls";
	            	Connection conn = session.connection();
	            	PreparedStatement pstmt = conn.prepareStatement(sql);
	            	ResultSet rs = pstmt.executeQuery();
	            	Map result = new HashMap();
	            	while(rs.next()){
	            		FmVoucherClsDTO fmVoucherClsDTO = newVoucherCls(rs);
	            		result.put(String.valueOf(fmVoucherClsDTO.getVchclsid()),fmVoucherClsDTO);
	            	}
	            	rs.close();
	            	pstmt.close();
	            	return result;
	            }
	        }
	    );
    }
    
    private FmVoucherClsDTO newVoucherCls(ResultSet rs) throws SQLException{
    	FmVoucherClsDTO fmVoucherClsDTO = new FmVoucherClsDTO();
    	fmVoucherClsDTO.setVchclsid(rs.getInt("vchclsid"));
    	fmVoucherClsDTO.setVchclscode(rs.getString("vchclscode"));
    	fmVoucherClsDTO.setVchclsname(rs.getString("vchclsname"));
    	// The value is wrapped in an Integer, but a NULL column still gives 0 rather than null.
    	fmVoucherClsDTO.setIsbudget(new Integer(rs.getInt("isbudget")));
    	
    	return fmVoucherClsDTO;
    }
    
    private Collection getBcTypes(List arrAcctSeqs){
    	//采用Set存放的原因是避免BcType重复
    	Set bcTypeSet=new HashSet();
    	for(int i=0;i<arrAcctSeqs.size();i++)
        {
            AcctSeqTPLDTO pdto = (AcctSeqTPLDTO)arrAcctSeqs.get(i);
            bcTypeSet.add(pdto.getBctype());
        }
    	return bcTypeSet;
    }

    /**
     * Returns the cached list object itself, so a caller that changes it changes the cache. A type
     * with no templates gets a fresh empty list.
     */
    public List findAcctSeqTPLs(int bctypeId) throws AppException {
       
        HashMap hmAcctSeq = (HashMap)getCache().get(CACHE_KEY_BCTYPE);
        if (null==hmAcctSeq) {
            loadAcctSeq();
            // The map is read again after the load, because loadAcctSeq stores it in the cache
            // rather than returning it.
            hmAcctSeq = (HashMap)getCache().get(CACHE_KEY_BCTYPE);
        }
        List result = (List)hmAcctSeq.get(""+bctypeId);
        if (null==result) return new ArrayList(1);
        return result;
    }

    public void deleteAcctSeqTPLsCascade(AcctSeqTPLDTO acctSeqTPLDTO) throws AppException {
        getHibernateTemplate().delete(acctSeqTPLDTO);        
        // The entity is deleted before the notification, so a refresh triggered by it would read
        // the table without the deleted row.
        super.notifyCacheRefresh(AcctSeqTPLDTO.class,3);
    }

    public AcctSeqTPLDTO createAcctSeqTPLCascade(AcctSeqTPLDTO acctSeqTPLDTO) throws
            AppException {
        // The same instance is returned, carrying whatever fields the save filled in.
        getHibernateTemplate().save(acctSeqTPLDTO);
        super.notifyCacheRefresh(AcctSeqTPLDTO.class,1);
        return acctSeqTPLDTO; 

    }

    public AcctSeqTPLDTO updateAcctSeqTPLCascade(AcctSeqTPLDTO acctSeqTPLDTO) throws
            AppException {
//      删除明细
        executeUpdate("delete from T_BcAcctSeqTPLDetail where ACCTSEQTPLID=" +acctSeqTPLDTO.getAcctseqtplid(),null);
        // The detail rows are removed by SQL first, and each detail id is then reset to 0 before
        // the cascade update. This order makes the update work on details whose old rows no longer
        // exist.
        Iterator it = acctSeqTPLDTO.getDetailcoll().iterator();
        while(it.hasNext()){
        	AcctSeqTPLDetailDTO detail = (AcctSeqTPLDetailDTO)it.next();
			detail.setId(0);
        }
		getHibernateTemplate().update(acctSeqTPLDTO);
	    super.notifyCacheRefresh(AcctSeqTPLDTO.class,2);

		return acctSeqTPLDTO;


    }


    /**
     * Returns null for an id that has no template row.
     */
    public AcctSeqTPLDTO findAcctSeqTPLDTO(int id) throws AppException{
        
        HashMap hmAcctSeq = (HashMap)getCache().get(CACHE_KEY_PK);
        if (null==hmAcctSeq) {
            loadAcctSeq();
            hmAcctSeq = (HashMap)getCache().get(CACHE_KEY_PK);
        }
        return (AcctSeqTPLDTO)hmAcctSeq.get(String.valueOf(id));
    }

    public AcctSeqTPLDTO updateAcctSeqTPL(AcctSeqTPLDTO acctSeqTPLDTO) throws AppException {
        // Updates only through the inherited update call. Unlike updateAcctSeqTPLCascade, it runs
        // no SQL delete and does not reset detail ids.
        update(acctSeqTPLDTO);
        super.notifyCacheRefresh(AcctSeqTPLDTO.class,2);
        return acctSeqTPLDTO;
    }

	/**
	 * Checks the cache without locking, then falls back to the synchronized loader. The loader
	 * checks again so the setting is parsed only once.
	 */
	public List findMultiStep() throws AppException {
		List result=(List)getCache().get(CACHE_KEY_MULTI_STEP);
		if(null==result){
			result=loadMultiStep();
		}
		return result;
	}
	
	/**
	 * Parses the setting. For example, "0-1;1-0;" splits into "0-1" and "1-0", and each gives
	 * templateid 0 or 1 and nextbctypeid 1 or 0. The bctypeid comes from the template found by id.
	 * A missing or empty setting returns an empty list that is not cached, so the setting is read
	 * again on the next call.
	 */
	private synchronized List loadMultiStep()throws AppException {
		List result=(List)getCache().get(CACHE_KEY_MULTI_STEP);
		if(null!=result){
			return result;
		}
		result=new ArrayList();
		SystemSetDTO sysSet=systemSetService.findSystemSetByCode(CACHE_KEY_MULTI_STEP);
		if(sysSet==null)return result;
		String sConfigData=sysSet.getParamdata();
		if(null==sConfigData||"".equals(sConfigData)){
			return result;
		}
		//解析
		String[] arrConfig=sConfigData.split(";");
		for(int i=0;i<arrConfig.length;i++){
			String sValue=arrConfig[i];
			// Empty entries, such as those from ";;", are skipped.
			if(null==sValue||"".equals(sValue))continue;
			if(sValue.indexOf("-")<0){
				String sErr=CACHE_KEY_MULTI_STEP+"系统参数格式必须使用符号'-'作为分隔符！";
				throw new AppException("0",sErr);
			}
			// The limit of -1 keeps empty trailing parts, so "3-" gives ["3",""] and fails in
			// parseInt with a format error rather than a missing index. In "3-4-5", parts after
			// the second are ignored.
			String[] values=sValue.split("-",-1);
			BCMultiStepDTO multiStep=new BCMultiStepDTO();
			try{
				multiStep.setTemplateid(Integer.parseInt(values[0]));
				multiStep.setNextbctypeid(Integer.parseInt(values[1]));
			}catch(NumberFormatException e){
				String sErr=CACHE_KEY_MULTI_STEP+"系统参数格式错误！";
				throw new AppException("0",sErr);
			}
			
			// This call can trigger loadAcctSeq, which means the template cache is built while
			// this lock is held. A template id that does not exist aborts the whole parse.
			AcctSeqTPLDTO tpl=findAcctSeqTPLDTO(multiStep.getTemplateid());
			if(null==tpl){
				String sErr=CACHE_KEY_MULTI_STEP+"系统参数错误，没有此会计分录模板ID："+multiStep.getTemplateid();
				throw new AppException("0",sErr);
			}
			multiStep.setBctypeid(tpl.getBctype().getBctypeid());
			result.add(multiStep);
		}
		// The list is cached only after every entry has parsed, so any exception leaves nothing
		// cached.
		getCache().put(CACHE_KEY_MULTI_STEP,result);
		return result;
	}

	public void setSystemSetService(ISystemSetService systemSetService) {
		this.systemSetService = systemSetService;
	}
	 /**
	 * Getter method for bcTypeDAO.
	 * @return the bcTypeDAO
	 */
	public IBctypeDAO getBcTypeDAO() {
		return bcTypeDAO;
	}
	
	/**
	 * Setter method for bcTypeDAO.
	 * @param bcTypeDAO the bcTypeDAO to set
	 */
	public void setBcTypeDAO(IBctypeDAO bcTypeDAO) {
		this.bcTypeDAO = bcTypeDAO;
	}
	
	/**
	 * Getter method for controlTypeDAO.
	 * @return the controlTypeDAO
	 */
	public IControlTypeDAO getControlTypeDAO() {
		return controlTypeDAO;
	}
	
	/**
	 * Setter method for controlTypeDAO.
	 * @param controlTypeDAO the controlTypeDAO to set
	 */
	public void setControlTypeDAO(IControlTypeDAO controlTypeDAO) {
		this.controlTypeDAO = controlTypeDAO;
	}
	/**
	 * @return Returns the dicService.
	 */
	public IDictionaryService getDicService() {
		return dicService;
	}
	/**
	 * @param dicService The dicService to set.
	 */
	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}


}
