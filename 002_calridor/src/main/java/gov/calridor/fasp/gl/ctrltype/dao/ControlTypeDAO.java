/*
 * Hibernate-backed store for control types, control accounts and general-ledger columns that
 * serves reads from a shared cache and loads each group lazily from the database. Each reader
 * fetches its cache entry and, when it is null, calls a synchronized load method that re-checks
 * the cache, runs an HQL query, builds keyed maps or filtered lists and stores them; the reader
 * then fetches the entry again. Writes to control types and GL columns clear and reload their own
 * entries directly, while account writes go through notifyCacheRefresh, and updateCache reloads
 * the account map for certain events. The GL column loader fills four entries in one pass and
 * needs elementDAO set to copy element names.
 */
package gov.calridor.fasp.gl.ctrltype.dao;

import gov.calridor.fasp.dic.element.dao.ElementDAO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.dao.ICacheListener;
import gov.calridor.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>Description: IControlTypeDAO的实现类 </p>
 *
 */
public class ControlTypeDAO extends CommonHibernateDAOSupport implements
		IControlTypeDAO ,ICacheListener{
	/**
	 * 缓存常量
	 */
	private static final String CACHE_KEY_CTRLTYPEDTO = "gl.CtrlTypeDTO";
	/**
	 * Cache key for a HashMap from the account's acctid, as a String, to its CtrlAccountDTO.
	 */
	private static final String CACHE_KEY_CTRLACCOUNTDTO = "gl.CtrlAccountDTO";
	/**
	 * Cache key for a HashMap from sourceelement to the GLColumnDTO whose iscoa is 1.
	 */
	private static final String CACHE_KEY_GLCOLUMNDTO_COA = "gl.GLColumnDTO.Coa";
	/**
	 * Key for the list of GL columns that have a non-null sourceelement.
	 */
	private static final String CACHE_KEY_GLCOLUMNDTO_ELEMENT = "gl.GLColumnDTO.Element";
	/**
	 * Key for the full list of GL columns as returned by the query.
	 */
	private static final String CACHE_KEY_GLCOLUMNDTO_ALL = "gl.GLColumnDTO.All";
	/**
	 * Key for the list of GL columns whose isdescription is 1.
	 */
	private static final String CACHE_KEY_GLCOLUMNDTTO_DESC = "gl.GlColumnDTO.Desc";
    /**
     * Used only by resetElementName to read element names; it must be injected before the first GL
     * column load.
     */
    private ElementDAO elementDAO;
	/**
	 * @see gov.calridor.framework.dao.ICacheListener#updateCache(java.lang.Class, int)
	 */
	public void updateCache(Class clazz, int actionType) {
		// Only two combinations reload the account map: an FmAccountDTO event with actionType 2
		// and a CtrlAccountDTO event with actionType 4. Every other class or action code is
		// ignored.
		if (clazz.equals(FmAccountDTO.class)&& actionType==2){
			this.refreshCtrlAccountCache();
		}
		if (clazz.equals(CtrlAccountDTO.class)&& actionType==4){
			this.refreshCtrlAccountCache();
		}
	}

	/**
	 * load控制表类型到缓存中
	 * 注意：多线程情况下注意同步。
	 */
	private synchronized void loadCtrlType(){
		// Re-checks under the lock so that when several threads all saw a null entry the query
		// runs once: the first thread to enter builds the map and the rest return here.
		HashMap ctrlTypes = (HashMap)getCache().get(CACHE_KEY_CTRLTYPEDTO);
		if (ctrlTypes!=null)
			return;
		List arrCtrlType = super.find("From CtrlTypeDTO");
		HashMap hmCtrlType = new HashMap();
		for (int i = 0 ; i<arrCtrlType.size();i++){
			CtrlTypeDTO dto = (CtrlTypeDTO)arrCtrlType.get(i);
			// Ids become String keys, for example ctrltypeid 7 is stored under "7", which matches
			// the String.valueOf lookup in findCtrlTypeByPK.
			hmCtrlType.put(dto.getCtrltypeid()+"",dto);
		}
		getCache().put(CACHE_KEY_CTRLTYPEDTO,hmCtrlType);
	}
	/**
	 * load控制税目数据到缓存中
	 * 注意：多线程情况下注意同步。
	 */
	private synchronized void loadCtrlAccount(){
		HashMap ctrlAccounts = (HashMap)getCache().get(CACHE_KEY_CTRLACCOUNTDTO);
		if (ctrlAccounts!=null)return;
		List arrCtrlAccount = super.find("From CtrlAccountDTO");
		HashMap hmCtrlAccount = new HashMap();
		for (int i = 0 ; i<arrCtrlAccount.size();i++){
			CtrlAccountDTO dto = (CtrlAccountDTO)arrCtrlAccount.get(i);
			// The map is keyed by acctid, so if two control accounts share an acctid, the later
			// one in the query result replaces the earlier and only one stays in the cache.
			hmCtrlAccount.put(dto.getAccount().getAcctid()+"",dto);
		}
        getCache().put(CACHE_KEY_CTRLACCOUNTDTO,hmCtrlAccount);
	}
	/**
	 * load总账辅助字段要素列表到缓存中
	 * 注意：多线程情况下注意同步。
	 */
	private synchronized void loadGLColumn(){
		HashMap hmCOA =(HashMap)getCache().get(CACHE_KEY_GLCOLUMNDTO_COA);
        if (hmCOA!=null)return;
        // Either entry being present counts as loaded; refreshGLColumnCache clears both before
        // calling here, so a refresh always rebuilds.
        List descList = (List)getCache().get(CACHE_KEY_GLCOLUMNDTTO_DESC);
        if(descList!=null)
        	return;
        descList = new ArrayList();
		List arrGlColumn = super.find("from GLColumnDTO");
        // Names are reset before any list is built, so every cached entry carries the element name
        // current at load time.
        this.resetElementName(arrGlColumn);
		hmCOA = new HashMap();
		for(int i = 0 ;i < arrGlColumn.size();i++){
			GLColumnDTO dto = (GLColumnDTO)arrGlColumn.get(i);
			// A column enters the COA map only when it has both a non-null sourceelement and iscoa
			// 1; if two such columns share a sourceelement, the later one wins.
			if(dto.getSourceelement()!=null && dto.getIscoa()==1){
				hmCOA.put(dto.getSourceelement(),dto);
			}
			if(dto.getIsdescription()==1){
                descList.add(dto);
			}
		}
		getCache().put(CACHE_KEY_GLCOLUMNDTO_COA,hmCOA);
        //element 类型辅助字段list
        List arrGLElement = new ArrayList();
        // A second pass over the same list builds the element list that findEnabledGLColumns
        // returns.
        Iterator it = arrGlColumn.iterator();
        while(it.hasNext()){
        	GLColumnDTO dto = (GLColumnDTO)it.next();
        	if(dto.getSourceelement()!=null){
        		arrGLElement.add(dto);
        	}
        }
        getCache().put(CACHE_KEY_GLCOLUMNDTO_ELEMENT,arrGLElement);

		// The all-columns and description lists are stored last; findAllGLColumns and
		// findDescriptionColumns probe these keys and reload when theirs is null.
		getCache().put(CACHE_KEY_GLCOLUMNDTO_ALL,arrGlColumn);
        getCache().put(CACHE_KEY_GLCOLUMNDTTO_DESC,descList);
	}

    /**
     * 将GLColumn中元素对应的elementname和数据库同步
     * @param arrGlColumn
     */
    private void resetElementName(List arrGlColumn){
    	// Stopped elements are included so a column that points at a stopped element still gets
    	// its name.
    	List arrDicElement = elementDAO.findAllElementIncludeStoped();
    	Map elementMap = new HashMap();
    	Iterator it = arrDicElement.iterator();
    	while(it.hasNext()){
    		ElementDTO element = (ElementDTO)it.next();
    		elementMap.put(element.getElementcode(),element.getName());
    	}

    	it = arrGlColumn.iterator();
    	while(it.hasNext()){
    		GLColumnDTO dto = (GLColumnDTO)it.next();
    		if(StringUtils.isNotEmpty(dto.getSourceelement())){
    			Object object = elementMap.get(dto.getSourceelement());
    			// A sourceelement with no matching elementcode gets an empty name instead of
    			// keeping an old one; columns whose sourceelement StringUtils.isNotEmpty rejects
    			// are left unchanged.
    			dto.setElementname(object !=null?object.toString():"");
    		}
    	}
    }

	/**
	 * 控制表类型的更改触发控制表缓存的刷新
	 */
	private synchronized void refreshCtrlTypeCache(){
		// Setting the entry to null makes loadCtrlType skip its early return and run a fresh
		// query; the lock is reentrant, so the nested synchronized call does not block.
		getCache().put(CACHE_KEY_CTRLTYPEDTO,null);
		this.loadCtrlType();
	}
	/**
	 * 控制表税目更新时，触发控制表缓存的刷新
	 */
	public synchronized void refreshCtrlAccountCache(){
		getCache().put(CACHE_KEY_CTRLACCOUNTDTO,null);
		this.loadCtrlAccount();
	}
	/**
	 * 总账控制字段更新时，触发控制字段缓存的刷新
	 *
	 */
	private synchronized void refreshGLColumnCache(){
		getCache().put(CACHE_KEY_GLCOLUMNDTO_ELEMENT,null);
		getCache().put(CACHE_KEY_GLCOLUMNDTO_COA,null);
		getCache().put(CACHE_KEY_GLCOLUMNDTO_ALL,null);
        getCache().put(CACHE_KEY_GLCOLUMNDTTO_DESC,null);
		this.loadGLColumn();
	}
	/**
	 * 控制表类型的缓存数据的查询
	 */
	public CtrlTypeDTO findCtrlTypeByAcctID(int acctId) {
		HashMap hmCtrlAccount = (HashMap)getCache().get(CACHE_KEY_CTRLACCOUNTDTO);
		if(hmCtrlAccount==null){
			this.loadCtrlAccount();
			hmCtrlAccount = (HashMap)getCache().get(CACHE_KEY_CTRLACCOUNTDTO);
		}
		// The lookup key mirrors loadCtrlAccount, for example acctId 1001 becomes "1001"; the
		// method returns null when the account has no control-account row.
		CtrlAccountDTO ctrlAcct = (CtrlAccountDTO)hmCtrlAccount.get(String.valueOf(acctId));
		return ctrlAcct==null?null:ctrlAcct.getCtrltype();
	}

	/**
	 * @see IControlTypeDAO#findCtrlTypeByPK(int)
	 */
	public CtrlTypeDTO findCtrlTypeByPK(int ctrlTypeId){
		HashMap hmCtrlType = (HashMap)getCache().get(CACHE_KEY_CTRLTYPEDTO);
		if(hmCtrlType==null){
			this.loadCtrlType();
			hmCtrlType = (HashMap)getCache().get(CACHE_KEY_CTRLTYPEDTO);
		}
		CtrlTypeDTO ctrlType = (CtrlTypeDTO)hmCtrlType.get(String.valueOf(ctrlTypeId));
		return ctrlType;
	}

	/**
	 *@see IControlTypeDAO#findAllCtrlType()
	 */
	public List findAllCtrlType() {
		HashMap hmCtrlType = (HashMap)getCache().get(CACHE_KEY_CTRLTYPEDTO);
		if(hmCtrlType==null){
			this.loadCtrlType();
			hmCtrlType = (HashMap)getCache().get(CACHE_KEY_CTRLTYPEDTO);
		}
		// The map values are copied into a new list, so the order follows HashMap iteration, not
		// ctrltypeid.
		return new ArrayList(hmCtrlType.values());
	}
	/**
	 * @see IControlTypeDAO#updateCtrlType(CtrlTypeDTO)
	 */
	public CtrlTypeDTO updateCtrlType(CtrlTypeDTO ctrlTypeDTO) {
		super.update(ctrlTypeDTO);
		// The whole type map is reloaded after a single update, so readers see the new row on
		// their next lookup.
		this.refreshCtrlTypeCache();
		return ctrlTypeDTO;
	}
	/**
	 * @see IControlTypeDAO#createCtrlAccount(CtrlAccountDTO)
	 */
	public CtrlAccountDTO createCtrlAccount(CtrlAccountDTO ctrlAccountDTO) {
		this.getHibernateTemplate().save(ctrlAccountDTO);
		// Cache handling is left to notifyCacheRefresh with actionType 1, unlike updateCtrlType,
		// which reloads its cache directly.
		super.notifyCacheRefresh(CtrlAccountDTO.class, 1);
		return ctrlAccountDTO;
	}
	/**
	 * 查询所有的控制税目。
	 */
	public List findAllCtrlAccount() {
		HashMap hmCtrlAccount = (HashMap)getCache().get(CACHE_KEY_CTRLACCOUNTDTO);
		if(hmCtrlAccount==null){
			this.loadCtrlAccount();
			hmCtrlAccount = (HashMap)getCache().get(CACHE_KEY_CTRLACCOUNTDTO);
		}
		return new ArrayList(hmCtrlAccount.values());
	}
	/**
	 * @see IControlTypeDAO#deleteCtrlAccount(CtrlAccountDTO)
	 */
	public void deleteCtrlAccount(CtrlAccountDTO ctrlAccountDTO) {
		this.getHibernateTemplate().delete(ctrlAccountDTO);
		super.notifyCacheRefresh(CtrlAccountDTO.class, 3);
	}
	/**
	 * 查询所有的可用的控制表类型。
	 */
	public List findEnabledCtrlTypes() {
		List ctrlTypes = this.findAllCtrlType();
		List enabledCtrlTypes = new ArrayList();
		for (int i=0 ; i<ctrlTypes.size();i++){
			CtrlTypeDTO ctrlType = (CtrlTypeDTO)ctrlTypes.get(i);
			// Only isused equal to 1 counts as enabled; any other value is filtered out.
			if (ctrlType.getIsused()==1){
				enabledCtrlTypes.add(ctrlType);
			}
		}
		return enabledCtrlTypes;
	}
	/**
	 *  @see IControlTypeDAO#updateCtrlAccount(CtrlAccountDTO)
	 */
	public CtrlAccountDTO updateCtrlAccount(CtrlAccountDTO ctrlAccountDTO) {
		super.update(ctrlAccountDTO);
		super.notifyCacheRefresh(CtrlAccountDTO.class, 2);
		return ctrlAccountDTO;
	}
	/**
	 *  @see IControlTypeDAO#findCtrlAccountByCtrlType(int)
	 */
	public List findCtrlAccountByCtrlType(int ctrlTypeId) {
		List ctrlAccs = this.findAllCtrlAccount();
		List ctrlAccounts = new ArrayList();
		for(int i = 0 ; i <ctrlAccs.size();i++){
			CtrlAccountDTO ctrlAccount = (CtrlAccountDTO)ctrlAccs.get(i);
			// Compares the id of the nested control type, so each cached account must carry a
			// control type.
			if(ctrlAccount.getCtrltype().getCtrltypeid()==ctrlTypeId){
				ctrlAccounts.add(ctrlAccount);
			}
		}
		return ctrlAccounts;
	}
	/**
	 * @see IControlTypeDAO#findCtrlAccountById(int)
	 */
	public CtrlAccountDTO findCtrlAccountById(int id){
		List ctrlAccs = this.findAllCtrlAccount();
		// The cached map is keyed by acctid, not ctrlaccountid, so this scans the list and returns
		// the first match, or null if none matches.
		for(int i = 0 ;i<ctrlAccs.size();i++){
			CtrlAccountDTO ctrlAccount = (CtrlAccountDTO)ctrlAccs.get(i);
			if(ctrlAccount.getCtrlaccountid()==id){
				return ctrlAccount;
			}
		}
		return null;
	}

	/**
	 *  @see IControlTypeDAO#updateGLColumn(List)
	 */
	public void updateGLColumn(List glColumns) {
		for(int i = 0 ;i < glColumns.size();i++){
			super.update(glColumns.get(i));
		}
		// The cache is rebuilt once after all rows are updated, not after each row.
		this.refreshGLColumnCache();
	}

	/**
	 * @see IControlTypeDAO#findAllGLColumns()
	 */
	public List findAllGLColumns()  {
		List arrGlColumn = (List)getCache().get(CACHE_KEY_GLCOLUMNDTO_ALL);
		if (arrGlColumn == null){
			this.loadGLColumn();
			arrGlColumn = (List)getCache().get(CACHE_KEY_GLCOLUMNDTO_ALL);
		}
		// Returns the list object as fetched from the cache, without wrapping it in a new list as
		// findAllCtrlType does.
		return arrGlColumn;
	}

	/**
	 * @see IControlTypeDAO#findCOA()
	 */
	public Map findCOA(){
		HashMap hmGlColumn =(HashMap)getCache().get(CACHE_KEY_GLCOLUMNDTO_COA);
		if(hmGlColumn == null){
			this.loadGLColumn();
			hmGlColumn =(HashMap)getCache().get(CACHE_KEY_GLCOLUMNDTO_COA);
		}
		return hmGlColumn;
	}

	/**
	 * @see IControlTypeDAO#findGLColumnByPK(String)
	 */
	public GLColumnDTO findGLColumnByPK(String columnCode){
		List arr =(List)getCache().get(CACHE_KEY_GLCOLUMNDTO_ALL);
		if(arr == null){
			this.loadGLColumn();
			arr =(List)getCache().get(CACHE_KEY_GLCOLUMNDTO_ALL);
		}
		Iterator it = arr.iterator();
		while(it.hasNext()){
			GLColumnDTO glColumn = (GLColumnDTO)it.next();
			// Matches columncode with equals, which is case-sensitive; the method returns null
			// when no column matches.
			if(glColumn.getColumncode().equals(columnCode)){
				return glColumn;
			}
		}
		return null;
	}
	/**
	 * @see IControlTypeDAO#findEnabledGLColumns()
	 */
	public List findEnabledGLColumns(){
		// Reads the element list, so the result is the columns that have a non-null sourceelement.
		List arrGLColumns = (List)getCache().get(CACHE_KEY_GLCOLUMNDTO_ELEMENT);
		if(arrGLColumns == null){
			this.loadGLColumn();
			arrGLColumns = (List)getCache().get(CACHE_KEY_GLCOLUMNDTO_ELEMENT);
		}
		return arrGLColumns;
	}
	/**
	 * @see IControlTypeDAO#findCtrlAccountByAcctid(int)
	 */
	public CtrlAccountDTO findCtrlAccountByAcctid(int acctId){
		List ctrlAccs = this.findAllCtrlAccount();
		CtrlAccountDTO ctrlAccount = null;
		for(int i = 0 ; i <ctrlAccs.size();i++){
			CtrlAccountDTO ctrlAcct = (CtrlAccountDTO)ctrlAccs.get(i);
			// There is no early break, but because the map holds at most one account per acctid,
			// at most one entry can match.
			if(ctrlAcct.getAccount().getAcctid()==acctId){
				ctrlAccount = ctrlAcct;
			}
		}
		return ctrlAccount;
	}
    /**
     * @param elementDAO the elementDAO to set
     */
    public void setElementDAO(ElementDAO elementDAO) {
		this.elementDAO = elementDAO;
	}

	/**
     * 获取所有描述列
     */
    public List findDescriptionColumns(){
    	List arrGlColumn = (List)getCache().get(CACHE_KEY_GLCOLUMNDTTO_DESC);
        if(arrGlColumn==null){
        	this.loadGLColumn();
        	arrGlColumn = (List)getCache().get(CACHE_KEY_GLCOLUMNDTTO_DESC);
        }
        return arrGlColumn;
    }
}
