/*
 * Keeps the set-value rules (SetValDTO) in a shared cache and rebuilds, per voucher type, the
 * pairs of scope rule and set-value rule that rule execution reads. Rules are cached under two
 * keys: a map from rule id to rule, and a map from voucher type id to prepared pairs. Each create,
 * update or delete writes through Hibernate and then drops both entries, so the next read rebuilds
 * them from the database. Preparing a voucher type clones each rule and its scope rule, then
 * rewrites their element codes into lower-case column codes of that voucher type's table.
 */
package gov.calridor.fasp.pa.setrule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.pa.setrule.dto.SetValItemDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.fieldsourcecfg.dao.IRuFieldDAO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.framework.cache.ProxyMap;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DTOUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class SetRuleDAO extends CommonHibernateDAOSupport implements ISetRuleDAO {

	/**
	 * Cache key of the map from setvalid, as a string such as "12", to its SetValDTO.
	 */
	private static final String SETRULE = "fasp.pa.setval";
	/**
	 * Cache key of the map from voucher type id, as a string, to the list of prepared
	 * upContext/downContext pairs built by loadRulesByVchType.
	 */
	private static final String CACHE_KEY_RULES = "pa.CACHE_KEY_RULES";
	private IVoucherTypeBPO vchTypeBPO;
	private IScopeRuleCfgService scopeRuleCfg;
	private IRuFieldDAO ruFieldDAO;
	
	
	/**
	 * 加载所有前端定义的设值规则数据，并放在缓冲中
	 */
	private synchronized void loadAllSetRule() {
		
		// An existing entry, even an empty map, means the rules are already loaded; the entry
		// stays until refreshCache removes it.
		Map hmSetRule = (Map)getCache().get(SETRULE);
		if(hmSetRule!=null) return;
		List arrSetRule = super.find("from SetValDTO");
		hmSetRule  = new HashMap();
		if( arrSetRule != null && !arrSetRule.isEmpty() ){
			//将各条设值规则主表缓冲
			SetValDTO setval;
			for(Iterator it=arrSetRule.iterator();it.hasNext();){
				setval = (SetValDTO)it.next();
				// Keys are the id turned into a string, so lookups must use the same form, e.g.
				// setvalid 12 becomes "12".
				hmSetRule.put(setval.getSetvalid()+"", setval);
			}
		}
		getCache().put(SETRULE, hmSetRule);
	}
	
	/**
	 * 刷新缓冲中的设值规则数据，以保证在定义设值规则后，法定值规则执行时，立即可用
	 */
	private synchronized void refreshCache() {
		// 刷新设值规则主表
		getCache().remove(SETRULE);
		// 刷新设值规则在各个凭证类型下的缓存数据
		getCache().remove(CACHE_KEY_RULES);
	};

	/**
	 * Loads the rules if the entry is absent and returns the cached map, which holds no rules, not
	 * null, when the table is empty.
	 */
	private synchronized Map getSetRuleMap() {
		loadAllSetRule();
		return (Map)getCache().get(SETRULE);
	}

	/**
	 * 创建设值规则，同时创建其相应的明细设值规则。
	 * 
	 * @param val
	 *            设值规则DTO
	 * @return 创建后的设值规则DTO
	 */	
	public SetValDTO createSetVal(SetValDTO val) throws AppException {
		
		// The rule is saved first so that it has a setvalid to copy into its items below.
		super.saveOrUpdate(val);
		
		Set hsItemVal = val.getItemlist();
		
		for(Iterator it=hsItemVal.iterator();it.hasNext();){
			SetValItemDTO itemVal = (SetValItemDTO)it.next();
			// Items that already carry a non-zero parent id keep it; only a null or 0 id is
			// replaced with the saved rule's id.
			if(itemVal.getSetvalid()!=null && !itemVal.getSetvalid().equals(0))
				continue;
			itemVal.setSetvalid(new Integer(val.getSetvalid()));
		}
		
		// Both cache entries are dropped so the new rule is seen on the next read instead of the
		// stale map.
		refreshCache();
		
		return val;
	}

	/**
	 * 
	 * 删除设值规则，同时删除其相应的明细设值规则。
	 * 
	 * @param val
	 *            设值规则DTO
	 */
	public void deleteSetVal(SetValDTO val) throws AppException {
		
		super.delete(val);		
		// After the main row goes, every item row whose setvalid is null is removed, whichever
		// rule it belonged to.
		super.delete("from SetValItemDTO where setvalid is null");
		
		refreshCache();
	}

	/**
	 * 通过凭证类型ID获得相应的设值规则
	 * 
	 * @param vchtypeid
	 *            凭证类型ID
	 * @return 设值规则DTO列表
	 */
	public List findSetValByVchTypeID(int vchtypeid) {
						
		Map hmSetVal = (Map)getCache().get(SETRULE);
		if(hmSetVal==null || hmSetVal.isEmpty()){
			hmSetVal = getSetRuleMap();
		}
		
		// Returns null when no rules exist for any voucher type, but an empty list when rules
		// exist and none belongs to this voucher type; callers must handle both.
		List arrTmp = new ArrayList(hmSetVal.values());
		
		if( arrTmp==null || arrTmp.isEmpty() ){
			return null;
		}
		else{
			List arrSetRule = new ArrayList();
			SetValDTO setval;
			for(Iterator it=arrTmp.iterator();it.hasNext();){
				setval = (SetValDTO)it.next();
				if(setval.getVchtypeid()==vchtypeid)
					arrSetRule.add(setval);
			}
			return arrSetRule;
		}
		
	}

	/**
	 * 根据设值规则ID从缓冲中获取设值规则
	 * 
	 * @param val
	 *            设值规则DTO，此DTO应包含setvalid
	 * 
	 * @return 设值规则DTO
	 */
	public SetValDTO findSetVal(SetValDTO val) throws AppException {
		
		Map hmSetVal = (Map)getCache().get(SETRULE);
		if(hmSetVal==null || hmSetVal.isEmpty()){
			hmSetVal = getSetRuleMap();
		}
		
		// Lookup uses only setvalid from the argument, as a string key; an unknown id gives null.
		return (SetValDTO)hmSetVal.get(val.getSetvalid()+"");
		
	}

	/**
	 * 
	 * 根据设值规则ID获取设值规则
	 * 
	 * @param setvalid
	 *            设值规则ID
	 * @return 设值规则DTO
	 */
	public SetValDTO findSetValById(int setvalid) throws AppException {
		
		// Reads through Hibernate and not the cache, so it sees rows that are not yet cached.
		return (SetValDTO)super.get(SetValDTO.class, new Integer(setvalid), null);
	}

	/**
	 * 更新设值规则，同时更新其相应的明细设值规则
	 * 
	 * @param val
	 *            设值规则DTO
	 * @return 更新后的设值规则DTO	 
	 */
	public SetValDTO updateSetVal(SetValDTO val) throws AppException {
		
		super.update(val);
		
		// Same orphan cleanup as deleteSetVal: every item row with a null setvalid is deleted
		// after the update.
		super.delete("from SetValItemDTO where setvalid is null");
		
		refreshCache();
		
		return val;
	}

	/**
	 * 获取全部设值规则，执行后，将所有的设值规则主表加到缓冲中
	 * @return 设值规则DTO列表
	 */
	public List findAllSetVal() {
	
		Map hmSetVal = (Map)getCache().get(SETRULE);
		if(hmSetVal==null || hmSetVal.isEmpty()){
			hmSetVal = getSetRuleMap();
		}
		
		// Returns a new list, so callers may change it without touching the cached map.
		return new ArrayList(hmSetVal.values());		
	}

	/**
	 * 根据SQL语句，获取满足条件的设值规则
	 * 
	 * @param filter
	 *            SQL输入条件
	 * @return 设值规则DTO列表
	 */
	public List findSetValBySQL(String filter) {
		
		StringBuffer sql = new StringBuffer("SELECT * FROM t_pasetval val");
		
		// The filter is SQL text appended as is after WHERE; a null or empty filter returns every
		// row of t_pasetval.
		if (filter != null && !"".equals(filter)) {
			sql.append(" WHERE ");
			sql.append(filter);
		}				
		
		List arrSetVal = super.executeQuery(sql.toString(), null);
		
		if( arrSetVal==null || arrSetVal.isEmpty() ){
			return null;
		}
		else{
			List rSetVal = new ArrayList();
			SetValDTO setval;
			HashMap hmSetVal;
			for(Iterator it=arrSetVal.iterator();it.hasNext();){
				hmSetVal = (HashMap)it.next();
				// Each row arrives as a column-to-value HashMap and is turned into a SetValDTO by
				// DTOUtil.
				setval = (SetValDTO)DTOUtil.HashMap2Object(hmSetVal, SetValDTO.class);
				rSetVal.add(setval);
			}
			
			return rSetVal;
		}
	}

	/**
	 * 查找设值规则主表中使用的范围规则
	 * @param setvalId 设值规则ID
	 * @return 范围规则ID，未找到时为0
	 */
	public int findSetValRuleScopeId(int setvalId){
		final int setvalidLast = setvalId;
		// Reads the column straight over the session's JDBC connection instead of loading the
		// whole rule.
		Integer scopeid = (Integer)super.execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Integer tmpScopeID = new Integer(0);
				String sql = "SELECT a.scoperuleid FROM t_pasetval a WHERE a.setvalid=?";
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql);
				pstmt.setInt(1, setvalidLast);
				ResultSet rs = null;
				try {
				rs = pstmt.executeQuery();
				if(rs.next()){
					// A missing row leaves 0, and a SQL NULL in scoperuleid also reads as 0
					// through getInt.
					tmpScopeID = new Integer(rs.getInt("scoperuleid"));
				}
				} finally {
				if(rs != null) {
					rs.close();
				}
				pstmt.close();
				}
				return tmpScopeID;
			}
		});
		return scopeid.intValue();
	}
	
	/*
	 * 查找范围规则下各明细项使用的要素编码
	 */
	public List findScopeElementCode(int scopeRuleId){
		final int scopeidLast = scopeRuleId;
		// Returns one element code per scope item in any sub-rule of the given scope rule, so the
		// same code can appear more than once.
		return (List)super.execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				List arrScopeElementCode = new ArrayList();
				StringBuffer sql = new StringBuffer(1000);
				sql.append(
				   "SELECT elementcode FROM t_ruscopeitem r1 WHERE EXISTS ("); 
				sql.append(" SELECT c.elementcode from t_ruscopemain a,t_ruscopesub b,");
				sql.append(" t_ruscopeitem c");
				sql.append(" WHERE b.scoperuleid=a.scoperuleid AND");
				sql.append(" c.scopesubid = b.scopesubid AND");
				sql.append(" r1.scopeitemid=c.scopeitemid AND");
				sql.append(" a.scoperuleid=?)");
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql.toString());
				pstmt.setInt(1, scopeidLast);
				ResultSet rs = null;
				try {
				rs = pstmt.executeQuery();
				while(rs.next()){
					String elementCode = rs.getString(1);
					arrScopeElementCode.add(elementCode);
				}
				} finally {
				if(rs != null) {
					rs.close();
				}
				pstmt.close();
				}
				return arrScopeElementCode;
			}
		});
	}
	
	/*
	 * 按要素编码分组范围规则中的基础值
	 */
	public Map findScopeElement(int scopeRuleId){
		Map hmScopeElementCode = new HashMap();
		// Keys of this map are already distinct element codes, so the loop below gives each code
		// one new list holding a copy of its base values.
		Map hmScopeElementAndId =findScopeElementCodeAndId(scopeRuleId);
		Set hsScopeElement = hmScopeElementAndId.keySet();
		String tmpElementCode = "";
		List arrElementId = null;
		
		for(Iterator it=hsScopeElement.iterator();it.hasNext();){
			String elementCode = (String)it.next();
			// The first key starts the first group, e.g. with {"A":[1,2],"B":[3]} the first pass
			// sets tmp to "A" and adds [1,2].
			if(tmpElementCode.equals("")){
				tmpElementCode = elementCode;
				arrElementId = new ArrayList();
			}
			// A new key closes the current group, e.g. reaching "B" stores "A"->[1,2] and starts a
			// list for "B" that gets [3].
			if(!tmpElementCode.equals(elementCode)){
				hmScopeElementCode.put(tmpElementCode, arrElementId);
				tmpElementCode = elementCode;
				arrElementId = new ArrayList();	
			}
			arrElementId.addAll((List)hmScopeElementAndId.get(tmpElementCode));
		}
		// Stores the last open group; with no rows arrElementId stays null and the result is an
		// empty map.
		if(arrElementId != null){
			hmScopeElementCode.put(tmpElementCode, arrElementId);
		}
		return hmScopeElementCode;
	}
	
	/**
	 * Builds a map from element code to the list of base values, as Integers, linked to scope
	 * items of the given scope rule.
	 */
	private Map findScopeElementCodeAndId(int scopeRuleId){
		final int scopeidLast = scopeRuleId;
		return (Map)super.execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Map hmElement = new HashMap();
				StringBuffer sql = new StringBuffer(1000);
				sql.append(" SELECT c.elementcode,d.basevalue FROM" );
				sql.append(" t_ruscopemain a,t_ruscopesub b,");
				sql.append(" t_ruscopeitem c,t_rubasevalue d");
				sql.append(" where b.scoperuleid=a.scoperuleid AND");
				sql.append(" c.scopesubid = b.scopesubid AND");
				sql.append(" d.scopeitemid = c.scopeitemid AND");
				sql.append(" a.scoperuleid=? ORDER BY c.elementcode");
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql.toString());
				pstmt.setInt(1, scopeidLast);
				ResultSet rs = null;
				try {
				rs = pstmt.executeQuery();
				while(rs.next()){
					String elementCode = rs.getString(1);
					int itemId = rs.getInt(2);
					// Rows of one element code gather into one list, in the order the query
					// returns them.
					List arrItemId = (List)hmElement.get(elementCode);
					if(arrItemId == null) {
						arrItemId = new ArrayList();
						hmElement.put(elementCode, arrItemId);
					}
					arrItemId.add(new Integer(itemId));
				}
				} finally {
				if(rs != null) {
					rs.close();
				}
				pstmt.close();
				}
				return hmElement;
			}
		});
	}
	
	/*
	 * 获得上下文情景相关的设值规则。
	 */
	public List getSetRuleFromCache(int vchtypeid) throws AppException {
		// Returns the prepared list for this voucher type, building and caching it on first
		// request.
		List rules = (List) this.getRulesCache().get(String.valueOf(vchtypeid));
		if (null == rules) {
			rules = this.loadRulesByVchType(vchtypeid);
		}
		return rules;
	}
	/*
	 * Map<String(vchtypeid),List(Map)>
	 */
	private Map getRulesCache() {
		Map cache = (Map) this.getCache().get(CACHE_KEY_RULES);
		if (null == cache) {
			// Created on first use and stored so that later calls and loadRulesByVchType share the
			// same map.
			cache = ProxyMap.instance();
			
			this.getCache().put(CACHE_KEY_RULES,cache);
		}
		return cache;
	}

	/**
	 * Builds the prepared rule list for every voucher type ahead of time, so later
	 * getSetRuleFromCache calls find them cached.
	 */
	public void initCache() throws AppException {
		List vchTypes = vchTypeBPO.findAllVchType();
		for (int i = 0; i < vchTypes.size(); i++) {
			VoucherTypeDTO vchType = (VoucherTypeDTO) vchTypes.get(i);
			this.loadRulesByVchType(vchType.getVchtypeid());
		}

	}
	private synchronized List loadRulesByVchType(int vchTypeId)  throws AppException{
		List rules = (List) this.getRulesCache().get(String.valueOf(vchTypeId));
		// Checked again inside the synchronized method because another thread may have built the
		// list after the caller's unsynchronized lookup.
		if (null != rules) {//double check
			return rules;
		}
		rules = new ArrayList();
		List arrSetValRule = this.findSetValByVchTypeID(vchTypeId);
		if (arrSetValRule == null) {
			arrSetValRule = new ArrayList(1);
		}
		for (Iterator iter = arrSetValRule.iterator(); iter.hasNext();) {
			SetValDTO  setValDTO = (SetValDTO) iter.next();
			
			// Later steps rewrite the element code, so they work on the clone returned here and
			// not on the DTO held in the rule map.
			setValDTO = setValDTO.cloneSetValDTO();
			
			Map inside = new HashMap();
			
			Integer ruleid = setValDTO.getScoperuleid();
			// Rules without a scope rule are left out of the prepared list.
			if (ruleid == null) continue;
			RuScopeMainDTO main  = scopeRuleCfg.findOneScopeRule(ruleid);
			// The scope rule is cloned too, so its item codes can be rewritten below without
			// changing the object returned by findOneScopeRule.
			RuScopeMainDTO mainRule = main.cloneRuScopeMainDTO();
			
			/**
			 * 将下游的elementcode转换为columncode
			 */
			String downContext = setValDTO.getElementcode();
			// The rule's target element code becomes the matching column code of the voucher
			// type's table, in lower case.
			downContext=ruFieldDAO.elementToColumnForTable(downContext,this.findTableCodeByVchTypeId(vchTypeId));
			downContext=downContext.toLowerCase();
			setValDTO.setElementcode(downContext);
			
			Collection subs= mainRule.getScopesubruleset();
			for(Iterator iterator=subs.iterator();iterator.hasNext();){
				RuScopeSubDTO sub = (RuScopeSubDTO) iterator.next();
				// Each sub-rule is translated first, and then each item's element code is
				// rewritten to a lower-case column code of the same table.
				scopeRuleCfg.translateScopeRuleItem(sub);
				Set items = sub.getScopeitemset();
				for(Iterator itera = items.iterator();itera.hasNext();){
					RuScopeItemDTO item = (RuScopeItemDTO) itera.next();
					String elementCode = item.getElementcode();
					String columnCode = ruFieldDAO.elementToColumnForTable(elementCode,this.findTableCodeByVchTypeId(vchTypeId));
					item.setElementcode(columnCode.toLowerCase());
				}
			}
			
			// Each entry pairs the scope rule as "upContext" with the set-value rule as
			// "downContext".
			inside.put("upContext", mainRule);
			inside.put("downContext", setValDTO);
			rules.add(inside);
		}
		// An empty list is cached as well, so a voucher type without rules is not built again
		// until refreshCache.
		this.getRulesCache().put(String.valueOf(vchTypeId), rules);
		return rules;
	}
	
	public String findTableCodeByVchTypeId(int vchTypeId) throws AppException{
		String tableCode = null;
		VoucherTypeDTO vchType = vchTypeBPO.findById(String.valueOf(vchTypeId));
		// Voucher code "9999" maps to table T_GLRECORD instead of the voucher type's own table; an
		// unknown id returns null.
		if (vchType != null && vchType.getVchcode().equals("9999")) {
			return "T_GLRECORD";
		}
		if (vchType!=null) {
			tableCode = vchType.getTable().getTablecode();
		}
		return tableCode;
	}
	/**
	 * Setter used to inject the field DAO that maps element codes to column codes.
	 */
	public void setRuFieldDAO(IRuFieldDAO ruFieldDAO) {
		this.ruFieldDAO = ruFieldDAO;
	}

	public void setScopeRuleCfg(IScopeRuleCfgService scopeRuleCfg) {
		this.scopeRuleCfg = scopeRuleCfg;
	}

	public void setVchTypeBPO(IVoucherTypeBPO vchTypeBPO) {
		this.vchTypeBPO = vchTypeBPO;
	}
}
