/*
 * Keeps reconciliation business types (bctype rows) in a shared cache. Each type is joined with
 * its process, its control-rule set, its datasource set and its control type. Types are also
 * grouped under the main type named by their link id. loadBcType builds both cache entries
 * together, and any reader that finds an entry missing calls it first; clearCache empties both and
 * rebuilds them. findBcTypeMap builds the same joined view straight from the database for chosen
 * ids without touching the cache. Writes go through Hibernate and then call notifyCacheRefresh
 * with code 1, 2 or 3 for create, update and delete.
 */
package gov.calridor.fasp.bc.bctype.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcControlRuleDTO;
import gov.calridor.fasp.bc.bctype.dto.BcDatasourceDTO;
import gov.calridor.fasp.bc.bctype.dto.BcProcessDTO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.dao.ICacheListener;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BctypeDAO extends CommonHibernateDAOSupport implements IBctypeDAO,ICacheListener {
	//链接业务对账，子业务与主业务对账, BC.LINK_BCTYPE   T_BCTYPE.LINKBCTYPE
	private static final String CACHE_KEY_LINK_BCTYPE = "bc.LINK_BCTYPE";
	/**
	 * Cache entry holding a HashMap from the bctype id as a String to its fully joined BctypeDTO.
	 */
	private static final String CACHE_KEY = "bc.BctypeDTO";	
	/**
	 * Resolves each bctype's control type and each datasource's control account during loads, so
	 * it must be set before initCache or any find runs.
	 */
	private IControlTypeDAO controlTypeDAO;
	
	public void initCache() throws AppException{		
		loadBcType();
	}	
	public void updateCache(Class clazz, int actionType){
		// Only action code 4 for BctypeDTO triggers a clear and reload; other classes and codes
		// leave the cached maps as they are.
		if(clazz.equals(BctypeDTO.class) && actionType==4){	
			clearCache();
		}
	}
	
	private void clearCache() {
		// Both entries are set to null first because loadBcType returns early while both are
		// present.
		getCache().put(CACHE_KEY, null);
		getCache().put(CACHE_KEY_LINK_BCTYPE, null);
		loadBcType();
	}
	public BctypeDTO createBcType(BctypeDTO bctypeDTO ) {
		getHibernateTemplate().save(bctypeDTO);
		super.notifyCacheRefresh(BctypeDTO.class, 1);	
		return bctypeDTO;
	}
	
	private synchronized void loadBcType(){
		HashMap bctypes = (HashMap)getCache().get(CACHE_KEY);
		HashMap linkBcTypes = (HashMap)getCache().get(CACHE_KEY_LINK_BCTYPE);
		
		// If either entry is missing, both are rebuilt, so the id map and the link map always come
		// from the same query.
		if(null!=bctypes&& null!=linkBcTypes){	
			return;
		}
		
			super.flush();
			super.clear();
			// The sub-finders get null, so every process, rule and datasource is loaded and then
			// matched to its bctype in memory by key.
			List arrBcTypes = executeQuery("select * from t_bctype", null,new BctypeDTO());	
			Map hmProcess = findBcProcessMap(null);
			Map hmControlRule = findBcControlRuleMap(null);
			Map hmDatasource = findBcDatasourceMap(null);
			
			HashMap hmBcType = new HashMap();			
			HashMap hmLink = new HashMap();
			Iterator it = arrBcTypes.iterator();
			BctypeDTO dto;
			Integer linkBcTypeId ;
			while(it.hasNext()){
				dto = (BctypeDTO)it.next();		
				dto.setCtrl(controlTypeDAO.findCtrlTypeByPK(dto.getCtrltypeid()));
				
				// Process ids are keyed as Strings in hmProcess, so the id is converted; an
				// unknown id leaves bcprocess null.
				dto.setBcprocess((BcProcessDTO)hmProcess.get(String.valueOf(dto.getBcprocessid())));
				
				dto.setControlrulelist((Set)hmControlRule.get(String.valueOf(dto.getBctypeid())));
				// An empty set replaces a missing one so callers can iterate without null checks;
				// the same is done for datasources below.
				if(dto.getControlrulelist()==null) dto.setControlrulelist(new HashSet());	
				
				dto.setDatasourcelist((Set)hmDatasource.get(String.valueOf(dto.getBctypeid())));
				if(dto.getDatasourcelist()==null) dto.setDatasourcelist(new HashSet());
				
				hmBcType.put(String.valueOf(dto.getBctypeid()),dto);

				//链接业务对账，子业务按主业务编号归组
				linkBcTypeId = dto.getLinkbctype();
				// Only positive link ids group a type: with linkbctype 5, types 12 and 14 end up
				// in the list under Integer 5, which is the key findLinkBcType looks up.
				if(linkBcTypeId!=null && linkBcTypeId.intValue() > 0){
					List arr = (List)hmLink.get(linkBcTypeId);
					if(null==arr){
						arr = new ArrayList();
						hmLink.put(linkBcTypeId, arr);
					}
					
					arr.add(dto);
				}
			}
			// The maps are put into the cache only after the loop has finished filling them.
			getCache().put(CACHE_KEY, hmBcType);
			getCache().put(CACHE_KEY_LINK_BCTYPE, hmLink);
	}	
	
	/**
	 * 根据业务类型编号集合查询对应的业务类型实体Map集合
	 */
	public Map findBcTypeMap(Set bctypeids){
		StringBuffer sql = new StringBuffer("select * from t_bctype ");
		StringBuffer condition = new StringBuffer("");
		
		//按BCTYPEIDS批量查询业务类型
		if(bctypeids!=null&&bctypeids.size()>0){
			// The clause is "where" plus the condition, which starts with a space; the leading 0
			// keeps the IN list valid when every id is skipped. For ids "3", " 7 " and "x" the
			// condition is " bctypeid in(0,3,7)".
			sql.append("where");
			condition.append(" bctypeid in(0");
			for(Iterator iter=bctypeids.iterator();iter.hasNext();){
				String bctypeid = (String)iter.next();
				//只拼接数字编号，防止SQL注入
				if(bctypeid==null || !bctypeid.trim().matches("-?\\d+")) continue;
				condition.append(",");
				condition.append(bctypeid.trim());				
			}
			condition.append(")");
		}
		
		// With a null or empty id set the condition stays empty, so all bctypes load and the
		// sub-finders apply no filter either. The same condition filters the rule and datasource
		// tables by their own bctypeid column, while processes are always loaded in full. The
		// result is a fresh map; the cache is neither read nor written.
		List arrBcTypes = executeQuery(sql.append(condition).toString(), null,new BctypeDTO());				
		Map hmProcess = findBcProcessMap(null);				
		Map hmControlRule = findBcControlRuleMap(condition.toString());
		Map hmDatasource = findBcDatasourceMap(condition.toString());
		
		HashMap hmBcType = new HashMap();
		Iterator it = arrBcTypes.iterator();
		BctypeDTO dto;
		while(it.hasNext()){
			dto = (BctypeDTO)it.next();
			
			dto.setCtrl(controlTypeDAO.findCtrlTypeByPK(dto.getCtrltypeid()));			
			dto.setBcprocess((BcProcessDTO)hmProcess.get(String.valueOf(dto.getBcprocessid())));
			
			dto.setControlrulelist((Set)hmControlRule.get(String.valueOf(dto.getBctypeid())));
			if(dto.getControlrulelist()==null) dto.setControlrulelist(new HashSet());												
			dto.setDatasourcelist((Set)hmDatasource.get(String.valueOf(dto.getBctypeid())));
			if(dto.getDatasourcelist()==null) dto.setDatasourcelist(new HashSet());
			
			hmBcType.put(String.valueOf(dto.getBctypeid()),dto);
		}
		
		return hmBcType;
	}
	
	/**
	 * 加载所有对账流程的Map集合
	 */
	private Map findBcProcessMap(String condition){
		StringBuffer sql = new StringBuffer("select * from t_bcprocess ");		
		if(condition!=null&&!condition.equals("")){
			sql.append(" where ");
			sql.append(condition);
		}
		List arrProcess = executeQuery(sql.toString(), null,new BcProcessDTO());
		
		Map hmProcess = new HashMap();
		BcProcessDTO bcProcess = null;
		Iterator iter = arrProcess.iterator();	
		while(iter.hasNext()){
			bcProcess = (BcProcessDTO)iter.next();
			hmProcess.put(String.valueOf(bcProcess.getId()), bcProcess);
		}
		
		return hmProcess;
	}
	
	/**
	 * 加载控制规则的Map集合
	 */
	private Map findBcControlRuleMap(String condition){
		StringBuffer sql = new StringBuffer("select * from t_bccontrolrule ");
		if(condition!=null&&!condition.equals("")){
			sql.append(" where ");
			sql.append(condition);
		}
		List arrControlRule = executeQuery(sql.toString(), null, new BcControlRuleDTO());
		
		Map hmControlRule = new HashMap();//key=bctypeid,value=set	
		BcControlRuleDTO controlRule = null;
		Iterator iter = arrControlRule.iterator();
		while(iter.hasNext()){
			controlRule = (BcControlRuleDTO)iter.next();
			
			// Rules are grouped into one HashSet per bctypeid String; the set is created on the
			// first rule seen for that id.
			if(hmControlRule.get(String.valueOf(controlRule.getBctypeid()))==null)
				hmControlRule.put(String.valueOf(controlRule.getBctypeid()),new HashSet());
			
			((Set)hmControlRule.get(String.valueOf(controlRule.getBctypeid()))).add(controlRule);
		}
		
		return hmControlRule;
	}
	
	/**
	 * 加载数据源的Map集合
	 */
	private Map findBcDatasourceMap(String condition){
		StringBuffer sql = new StringBuffer("select * from t_bcdatasource ");
		if(condition!=null&&!condition.equals("")){
			sql.append(" where ");
			sql.append(condition);
		}
		
		List arrDatasource = executeQuery(sql.toString(), null, new BcDatasourceDTO());
		
		Map hmDatasource = new HashMap();
		BcDatasourceDTO dataSource = null;
		Iterator iter = arrDatasource.iterator();
		while(iter.hasNext()){
			dataSource = (BcDatasourceDTO)iter.next();
			
			//设置BC_DATASOURCE的CTRLACCOUNT数据
			dataSource.setCtrlaccount(controlTypeDAO.findCtrlAccountById(dataSource.getCtrlaccountid()));
			
			if(hmDatasource.get(String.valueOf(dataSource.getBctypeid()))==null)
				hmDatasource.put(String.valueOf(dataSource.getBctypeid()), new HashSet());
			
			((Set)hmDatasource.get(String.valueOf(dataSource.getBctypeid()))).add(dataSource);
		}
		
		return hmDatasource;
	}
	
	/**
	 * 加载所有对账类型List集合，包括级联的大项集合
	 */
	public List findBctypes() {
		HashMap hmBcTypes = (HashMap)getCache().get(CACHE_KEY);
			if(null == hmBcTypes){
				loadBcType();
				hmBcTypes = (HashMap)getCache().get(CACHE_KEY);
			}
		// A new list of the cached DTO references is returned in HashMap order. The list can be
		// changed without touching the cache, but the DTOs themselves are shared.
		return new ArrayList(hmBcTypes.values());
	}
	
	/**
	 * 加载所有对账流程List集合
	 */
	public List findBcProcess(){
		List arrBcProcessDTO = super.find("From BcProcessDTO");
		return arrBcProcessDTO;
	}
	
	/**
	 * 根据业务类型的主键编号查询对应的业务类型实体
	 * @param id 业务类型的主键编号
	 */
	public BctypeDTO findBcTypeDTO(int id){
		HashMap hmBcTypes = (HashMap)getCache().get(CACHE_KEY);
		if(null == hmBcTypes){
			loadBcType();
			hmBcTypes = (HashMap)getCache().get(CACHE_KEY);
		}
		
		// Returns null when no cached bctype has this id.
		return (BctypeDTO)hmBcTypes.get(String.valueOf(id));
	}

	public void deleteBctypeCascade(List bctypeDTOs) {
		getHibernateTemplate().deleteAll(bctypeDTOs);
		super.notifyCacheRefresh(BctypeDTO.class, 3);
	}
	
	public BctypeDTO updateBcType(BctypeDTO bctypeDTO){
		// The control rules, datasources and interface items stored for this bctypeid are deleted
		// before the Hibernate update of the type row itself.
		executeUpdate(new StringBuffer().append("delete from T_BcControlRule where bctypeid=")
				.append(bctypeDTO.getBctypeid()).toString(), null);
		
		executeUpdate(new StringBuffer().append("delete from T_BcDatasource where bctypeid=")
				.append(bctypeDTO.getBctypeid()).toString(), null);
		
		//同时删除对账接口项
		executeUpdate(new StringBuffer().append("delete from T_BCSTANDARDINFOITEM where bctypeid=")
				.append(bctypeDTO.getBctypeid()).toString(), null);
				
		getHibernateTemplate().update(bctypeDTO);
		super.notifyCacheRefresh(BctypeDTO.class, 2);
		
		return bctypeDTO;
	}
	
	public List getBcTypeList(String subHQL) {
		// subHQL is appended after "where 1=1", so a non-empty value must begin with a connective
		// such as "and"; an empty one returns every BctypeDTO.
		return getHibernateTemplate().find(
				new StringBuffer()
				.append(" from BctypeDTO c where 1=1 ")				
				.append(subHQL).toString());
	}
	/**
	 * Checks a where clause and an order clause by running them against T_GLBdgCtrl. The where
	 * clause runs as a one-row page mapped to CtrlRecordDTO; the order clause runs in a plain
	 * ordered select and may use the alias t. Any failure becomes AppException "30046" carrying
	 * the message under "<ex>" and the failing text under "<sql>"; a blank orderSQL skips the
	 * second check.
	 */
	public void checkSql(String sWhere, String orderSQL) throws AppException {
		PaginationDTO page = new PaginationDTO();
		page.setCurrpage(1);
		page.setRows(1);
		try {
			super.findPageBySql(null, sWhere, page, "T_GLBdgCtrl",
					null, CtrlRecordDTO.class);
		} catch (Exception e) {
			HashMap errMap = new HashMap();
			errMap.put("<ex>", e.getMessage());
			errMap.put("<sql>", sWhere);
			throw new AppException("30046", errMap);
		}

		if (orderSQL != null && orderSQL.trim().length() > 0) {
			try {
				super.executeQuery(new StringBuffer()
						.append("select * from T_GLBdgCtrl t order by ")
						.append(orderSQL).toString(), null);
			} catch (Exception e) {
				HashMap errMap = new HashMap();
				errMap.put("<ex>", e.getMessage());
				errMap.put("<sql>", orderSQL);
				throw new AppException("30046", errMap);
			}
		}
	}
	
	//链接业务对账，查询主业务下的子业务类型
	public List findLinkBcType(int mainBcTypeId) throws AppException{
		HashMap hmBcTypes = (HashMap)getCache().get(CACHE_KEY_LINK_BCTYPE);
		if(null == hmBcTypes){
			loadBcType();
			hmBcTypes = (HashMap)getCache().get(CACHE_KEY_LINK_BCTYPE);
		}
		
		// Keys are Integer link ids, matching the keys set in loadBcType; a main type with no
		// linked types gives null.
		return (List)hmBcTypes.get(new Integer(mainBcTypeId));
	}
	public IControlTypeDAO getControlTypeDAO() {
		return controlTypeDAO;
	}
	public void setControlTypeDAO(IControlTypeDAO controlTypeDAO) {
		this.controlTypeDAO = controlTypeDAO;
	}		
}
