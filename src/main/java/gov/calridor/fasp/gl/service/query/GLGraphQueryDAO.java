/*
 * Builds the flow graph around one control record. A single stored-procedure call returns two
 * cursors, one of control records and one of route items, and each row is mapped by reflection
 * into a GLStatDataDTO or a RouteItem. buildRoutes pairs route items by group key and turns each
 * pair into a directed Route. It keeps only routes that enter or leave the requested id, and
 * writes every endpoint it keeps into a shared map. groupCtrlRecordsByAccount reads that map to
 * keep only records that lie on a kept route, and groups them under their account.
 */
package gov.calridor.fasp.gl.service.query;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import oracle.jdbc.OracleTypes;

import org.springframework.orm.hibernate.HibernateCallback;
import org.springframework.util.CollectionUtils;

/**
 * 凭证图形化查询实现类
 */
public class GLGraphQueryDAO extends CommonHibernateDAOSupport implements IGLGraphQueryDAO{

	private static final long serialVersionUID = -4385516825128766318L;

	public Map findCtrlGraph(final int ctrlId) throws AppException {
    	/**
		 * 存储控制要素
		 */
		List ctrlRecords = new ArrayList();
		/**
		 * 存储关联要素
		 */
		List routeItems = new ArrayList();
        /**
		 *  一次数据库访问将源头要素，用过的要素和路由条信息读出
		 */
		executeFind(new HibernateCallback(){
			// The callback returns null. Its real output is the two lists, which it fills as a
			// side effect.
			public Object doInHibernate(Session session) throws
			HibernateException, SQLException {
				Connection con = session.connection();
				ResultSet rs_ctrlRecord = null;
				ResultSet rs_routeItems = null;
				String s = "{call PKG_GL_CTRLQUERY.P_FindCtrlGraph(?,?,?)}";
				CallableStatement cs = con.prepareCall(s);
				try {
				cs.setInt(1, ctrlId);
				// -10: Oracle 游标类型
				cs.registerOutParameter(2, OracleTypes.CURSOR);
				cs.registerOutParameter(3, OracleTypes.CURSOR);
				cs.execute();
				rs_ctrlRecord = (ResultSet) cs.getObject(2);
				rs_routeItems = (ResultSet) cs.getObject(3);
				
				while(rs_ctrlRecord.next()) {
					// Each Class object is loaded on first use and cached in a static field, so
					// later rows skip Class.forName.
					ctrlRecords.add(getByRs(rs_ctrlRecord, statDataDTOClass==null?(statDataDTOClass=loadClass("gov.calridor.fasp.gl.stat.dto.GLStatDataDTO")):statDataDTOClass));
				}
				
				while(rs_routeItems.next()) {
					routeItems.add(getByRs(rs_routeItems, routeItemClass==null?(routeItemClass=loadClass("gov.calridor.fasp.gl.service.query.RouteItem")):routeItemClass));
				}
				
				return null;
				} finally {
					// The nested finally blocks let each close run even if an earlier close
					// throws. The statement is closed last.
					try {
						if (rs_ctrlRecord != null) rs_ctrlRecord.close();
					} finally {
						try {
							if (rs_routeItems != null) rs_routeItems.close();
						} finally {
							cs.close();
						}
					}
				}
			}
		});
		
		Map result = new HashMap();
		/*
		 * 将临时存储的路由信息用字符串拼接
		 */
		Map tempFromAndToCtrlid = new HashMap();
		// buildRoutes must run first because it fills tempFromAndToCtrlid. With that map empty,
		// the grouping would skip every record and return an empty list.
		result.put("route", buildRoutes(routeItems, ctrlId, tempFromAndToCtrlid));
		result.put("ctrlrecord", groupCtrlRecordsByAccount(ctrlRecords, tempFromAndToCtrlid));
		return result;
    }
    
    private List groupCtrlRecordsByAccount(List ctrlRecords, Map tempFromAndToCtrlid) {
		// Returns null rather than an empty list when the procedure gave no control records.
		if (CollectionUtils.isEmpty(ctrlRecords)) return null;
		List result = new ArrayList();
		PairMap groupMap = new PairMap();
		
		for (
			Iterator iter = ctrlRecords.iterator();
			iter.hasNext();
		)
		{ //过滤源头流出
			GLStatDataDTO dto = (GLStatDataDTO) iter.next();
			String ctrlid = String.valueOf(dto.getCtrlid());
			// Ids are compared as strings, so a record with ctrlid 42 is kept only if buildRoutes
			// stored "42". Records are grouped with FmAccountDTO as a HashMap key, so two records
			// land in one group only when their accounts are equal under its equals and hashCode.
			if (null == tempFromAndToCtrlid || null == tempFromAndToCtrlid.get(ctrlid)) continue;
			else groupMap.addToPair(getAcct(dto.getAccount()), dto);
		}
		
		FmAccountDTO acct; 
		// This is HashMap iteration, so the order of accounts in the result is unspecified.
		for (
			Iterator iter = groupMap.keySet().iterator();
			iter.hasNext();
		)
		{ //构造树第一级--科目
			acct = (FmAccountDTO) iter.next();
			Map m = new HashMap();
			m.put("acctcode", acct.getAcctcode());
			m.put("acctname", acct.getAcctname());
			m.put("ctrlrecorddto", groupMap.get(acct));
			result.add(m);
		}
		return result;
	}

	private FmAccountDTO getAcct(int acctid) {
		// Loads the account by its primary key, once for each kept record.
		return (FmAccountDTO) get(fmAccountDTOClass==null?(fmAccountDTOClass=loadClass("gov.calridor.fasp.fm.account.dto.FmAccountDTO")):fmAccountDTOClass, new Integer(acctid));
	}

	private List buildRoutes(List routeItems, int ctrlId, Map fromAndtOId) {
    	// Returns null, not an empty list, when there are no route items.
    	if (CollectionUtils.isEmpty(routeItems)) return null;
		
    	PairMap pairMap = new PairMap();
    	RouteItem item;
    	for (
    		Iterator iter = routeItems.iterator();
    		iter.hasNext();
    	)
    	{
    		item = (RouteItem) iter.next();
    		// Items that share a group key form one debit/credit pair.
    		pairMap.addToPair(item.getGroupKey(), item);//借贷匹配
    	}
    	
    	List arrRoutes = new ArrayList();
		if (CollectionUtils.isEmpty(pairMap)) return arrRoutes;
		
		Route route;
		String key;
		List pairDC; //借贷一对
		for (
			Iterator iter = pairMap.keySet().iterator();
			iter.hasNext();
		)
		{
			key = (String) iter.next();
			pairDC = pairMap.getPair(key);
			// buildOneRoute reads only the first two items. A group with one item throws
			// IndexOutOfBoundsException, and any items past the second are ignored.
			route = buildOneRoute(pairDC);
			if(route.isValidate()){
				// Example with ctrlId 5: a route from 3 to 5 stores "5" and "3", and a route from
				// 5 to 7 stores "5" and "7". A route from 5 to 5 passes both checks and is added
				// twice.
				if (route.getTo() == ctrlId) {//源头到使用场进行拼接
					fromAndtOId.put(ctrlId+"",ctrlId+"");
					fromAndtOId.put(route.getFrom()+"",route.getFrom()+"");
					arrRoutes.add(route);
				}
				if (route.getFrom() == ctrlId){//源头到影响场进行拼接
					fromAndtOId.put(ctrlId+"",ctrlId+"");
					fromAndtOId.put(route.getTo()+"",route.getTo()+"");
					arrRoutes.add(route);
				}
			}
		}
		return arrRoutes;
	}
	
	/**
	 * item1 supplies the voucher fields and the amount text. If item1 has direction -1 it is the
	 * source and item2 the target; any other direction reverses them.
	 */
	private Route buildOneRoute(List pairDC){
		Route route = new Route();
		
		RouteItem item1 = (RouteItem) pairDC.get(0);
		RouteItem item2 = (RouteItem) pairDC.get(1);
		
		route.setObjectids(item1.getObjectids());
		route.setRecid(item1.getRecid());
		route.setVchtypeid(item1.getVchtypeid());
		route.setVchid(item1.getVchid());
		route.setText(item1.getAmt().toString());
		
		boolean item1IsFrom = (item1.getDirection() == -1);
		if (item1IsFrom) {//说明item1向item2方向走
			route.setFrom(item1.getCtrlid());
			route.setTo(item2.getCtrlid());
		}else {//说明item2向item1走
			route.setFrom(item2.getCtrlid());
			route.setTo(item1.getCtrlid());
		}
		return route;
	}
    
    /**
     * Creates an instance through the no-argument constructor, then lets the parent map the
     * current row into it. If creation fails, the stack trace is printed and null is passed on.
     */
    private Object getByRs(ResultSet rs, Class clz) {
    	Object dto = null;
		try {
			dto = clz.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return super.getObjByReS(rs, dto);
	}
    
    /**
     * Maps each key to a list of values kept in insertion order. The list is created the first
     * time a key is used.
     */
    private class PairMap extends HashMap {
		private static final long serialVersionUID = 110790639344683311L;

		public Object addToPair(Object key, Object value) {
			List pair = null;
			if (containsKey(key))
				pair = (List) get(key);
			else {
				pair = new ArrayList();
				super.put(key, pair);
			}

			pair.add(value);
			return this;
		}

		public List getPair(Object key) {
			return (List) get(key);
		}

	}

	static Class statDataDTOClass;
	static Class routeItemClass;
	static Class fmAccountDTOClass;
	/**
	 * Rethrows a missing class as a NoClassDefFoundError, with the original exception as its
	 * cause.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
