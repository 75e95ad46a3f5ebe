/*
 * Manages voucher serial-number rules: their header rows in t_paserialrule, their items in
 * t_paserialruleitem, and the counters used to build numbers from them. Rules are read through
 * Hibernate and written with JDBC inside HibernateCallback blocks. Two maps live in the shared
 * ICache: rule items grouped by rule id, and SingleNoRuleDTO entries keyed by voucher type id.
 * Each map is rebuilt whole and put back after every create, update or delete, and listeners are
 * told through notifyCacheRefresh. Counter methods lock rows (FOR UPDATE, a no-op UPDATE) or call
 * a sequence or stored procedure, so concurrent callers get distinct values.
 */
package gov.calridor.fasp.pa.vchserialrule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.paservice.util.DateUtil;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SingleNoBaseDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SingleNoRuleDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.dao.ICacheListener;
import gov.calridor.framework.util.IDGenerator;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class VchSerialRuleDAO extends CommonHibernateDAOSupport
		implements IVchSerialRuleDAO,ICacheListener{
	/**
	 * Cache key for a Map from Integer rule id to a List of SerialRuleItemDTO, ordered by serialno
	 * as loaded.
	 */
	private static final String PA_SERIAL_RULE_ITEM_DTO_CACHEKEY = "pa.SerialRuleItemDTO";

	/**
	 * Cache key for a Map from the voucher type id as a String to its SingleNoRuleDTO, built by
	 * refreshSingleNoRule.
	 */
	private final String SINGLENORULE = "pa.SingleNoRuleCache.SingleNoRuleDTO";

	/**
	 * A sequence name is a letter followed by letters, digits, _, $ or #, with an optional prefix
	 * of the same form and a dot. For example "PA.S_NO1" matches and "S NO" does not. getSequence
	 * needs this because the name is pasted into SQL, where an identifier cannot be a bound
	 * parameter.
	 */
	private static final Pattern SEQUENCE_NAME_PATTERN = Pattern
			.compile("[A-Za-z][A-Za-z0-9_$#]*(\\.[A-Za-z][A-Za-z0-9_$#]*)?");

	/**
	 * Loaded by name on first use through classForName and reused afterwards; it identifies item
	 * changes in updateCache and notifyCacheRefresh.
	 */
	static Class serialRuleItemDTOClass;

	/**
	 * Loaded by name on first use; passed to get() when a rule header is read by id.
	 */
	static Class serialRuleDTOClass;

	public VchSerialRuleDAO() {
		super();
	}

	/**
	 * Filling the item map here means the first findSerialRuleItem call does not pay for the table
	 * scan.
	 */
	public void initCache() throws AppException{
		getSerialRuleItemFromCache();
	}

	/**
	 * Cache listener callback: only a SerialRuleItemDTO change reloads the item map, and
	 * actionType plays no part.
	 */
	public void updateCache(Class clazz, int actionType) {
		if (clazz.equals((serialRuleItemDTOClass == null ? (serialRuleItemDTOClass = classForName("gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO"))
					: serialRuleItemDTOClass))) {
			reloadSerialRuleItem2Cache();
		}
	}

	/**
	 * collect all serial rule items from cache
	 *
	 * @return Return a Map keyed by serial rule id; the values in the Map are Lists of SerialRuleItemDTO.
	 */
	private Map getSerialRuleItemFromCache() {
		// Lazily loads the item map: a missing entry triggers one full reload before the read.
		ICache cache = getCache();
		if (cache.get(PA_SERIAL_RULE_ITEM_DTO_CACHEKEY) == null) {
			reloadSerialRuleItem2Cache();
		}
		return (Map)cache.get(PA_SERIAL_RULE_ITEM_DTO_CACHEKEY);
	}

	/**
	 * load all serial rule items from table, group them by serial rule id and put them into cache
	 */
	private synchronized void reloadSerialRuleItem2Cache(){
		// Builds a new map and only then swaps it into the cache, so readers see either the old
		// grouping or the complete new one. Because the query orders by serialno, each per-rule
		// list keeps that order.
		Map cache = new HashMap();
		List arr = executeQuery(
				"SELECT * FROM t_paserialruleitem order by serialno asc",null,
				new SerialRuleItemDTO());
		for (int i=0;i< arr.size();i++){
			SerialRuleItemDTO item = (SerialRuleItemDTO) arr.get(i);
			Integer ruleid = item.getSerialruleid();
			List items = (List) cache.get(ruleid);
			if (null == items) {
				items = new ArrayList();
				cache.put(ruleid, items);
			}
			items.add(item);
		}
		ICache cache2 = getCache();
		cache2.put(PA_SERIAL_RULE_ITEM_DTO_CACHEKEY, cache);
	}

	/**
	 * Matches on both voucher type and rule type; an empty list comes back when nothing matches.
	 */
	public List findSerialRule(int vchtypeid, int type){
		String[] params = { "vchtypeid", "type" };
		Object[] paramValues = { new Integer(vchtypeid), new Integer(type) };
		String hql = "from SerialRuleDTO where vchtypeid=:vchtypeid and type=:type";
		return super.findByNamedParam(hql, params, paramValues);
	}

	/**
	 * Inserts the header and its items on one connection, reloads the header by its new id, then
	 * rebuilds the single-number map and notifies listeners with action code 1. Any failure is
	 * rethrown unchanged through rethrow.
	 */
	public SerialRuleDTO createSerialRule(SerialRuleDTO serialrule) throws AppException{
		try {
		final SerialRuleDTO serial = serialrule;
		serialrule = (SerialRuleDTO) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						Connection conn = session.connection();
						PreparedStatement pstmt = null;
						// The new header id comes from the S_PASERIALRULE sequence; each item
						// later gets its own id from S_PASERIALRULEITEM.
						int id = IDGenerator.generate(conn, "S_PASERIALRULE");
						//插入主表信息
						StringBuffer sql = new StringBuffer(100);
						sql.append("INSERT INTO t_paserialrule");
						sql.append(" (serialruleid,vchtypeid,status,type,hisvalue,createdate,savenumber,seqname)");

						sql
								.append(" VALUES(?,?,?,?,?,?,?,?)");
						pstmt = conn
								.prepareStatement(sql.toString());
						pstmt.setInt(1, id);
						pstmt.setInt(2, serial.getVchtypeid());
						pstmt.setInt(3, serial.getStatus());
						pstmt.setInt(4, serial.getType());
						// A new rule starts with hisvalue "0", which updateSingleNoHistoryValue
						// reads as "not yet used" and turns into the initial sequence.
						pstmt.setString(5, "0");
						pstmt.setString(6, getCurrDate());
						pstmt.setInt(7, serial.getSavenumber());
						pstmt.setString(8, serial.getSeqname());
						pstmt.executeUpdate();
						pstmt.close();

						//插入规则详情
						Set items = serial.getSerialitemlist();
						if (items != null && !items.isEmpty()) {
							Iterator ite = items.iterator();
							while (ite.hasNext()) {
								int itemid = IDGenerator.generate(conn, "S_PASERIALRULEITEM");
								SerialRuleItemDTO item = (SerialRuleItemDTO) ite
										.next();
								StringBuffer itemSQL = new StringBuffer(150);
								itemSQL.append("insert into t_paserialruleitem (");
								itemSQL
										.append("SERIALRULEITEMID,SERIALRULEID,SERIALNO,");
								itemSQL.append("SERIALTYPE,SERIALVALUE,FORCALCSERIAL");
								StringBuffer valSQL = new StringBuffer(50);
								// Item ids and numeric fields are written as SQL text; only
								// serialvalue (parameter 1) and, when present, initvalue
								// (parameter 2) are bound. The order of the appends must match
								// these parameter indexes.
								valSQL.append(") values (" + itemid + ",");
								valSQL.append(id + ",");
								valSQL.append(item.getSerialno() + ",");
								valSQL.append(item.getSerialtype() + ",");
								valSQL.append("?,");
								valSQL.append(item.getForcalcserial());
								// 如果初始值不为空
								boolean hasInitValue = item.getInitvalue() != null
										&& !item.getInitvalue().equals("");
								if (hasInitValue) {
									itemSQL.append(",INITVALUE");
									valSQL.append(",?");
								}
								// Sequence-type items also get MAXVALUE set to 0 in the row.
								if (item.getSerialtype()==SerialRuleItemDTO.SERIALRULEITEM_TYPE_SEQUENCE){
									itemSQL.append(",MAXVALUE");
									valSQL.append(",0");
								}
								itemSQL.append(valSQL + ")");
								pstmt = conn
										.prepareStatement(itemSQL.toString());
								try {
									pstmt.setString(1, String.valueOf(item.getSerialvalue()));
									if (hasInitValue) {
										pstmt.setString(2, item.getInitvalue());
									}
									pstmt.execute();
								} finally {
									pstmt.close();
								}
							}
						}
						// Re-reading through Hibernate returns the stored entity with its
						// generated id rather than the caller's object.
						return (SerialRuleDTO) get(
								(serialRuleDTOClass == null ? (serialRuleDTOClass = classForName("gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO"))
										: serialRuleDTOClass), new Integer(id),
								null);
					}
				});
		// The single-number map is rebuilt before listeners reload the item map, so both caches
		// reflect the new rule.
		refreshSingleNoRule();
		notifyCacheRefresh((serialRuleItemDTOClass == null ? (serialRuleItemDTOClass = classForName("gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO"))
				: serialRuleItemDTOClass), 1);
		return serialrule;
		} catch (Throwable tw) {
			throw rethrow(tw);
		}
	}

	/**
	 * Persists one item and signals listeners with action code 2 so the item map is reloaded.
	 */
	public void updateSerialItem(SerialRuleItemDTO serialItem){
		super.update(serialItem);
		super.notifyCacheRefresh((serialRuleItemDTOClass == null ? (serialRuleItemDTOClass = classForName("gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO"))
				: serialRuleItemDTOClass), 2);
	}

	/**
	 * After the header is removed, every item row whose serialruleid is null is deleted. The
	 * single-number map is then rebuilt and listeners get action code 3.
	 */
	public void deleteSerialRule(SerialRuleDTO serialrule) throws AppException{
		delete(serialrule);
						delete("from SerialRuleItemDTO t where t.serialruleid is null");
						refreshSingleNoRule();
						super.notifyCacheRefresh((serialRuleItemDTOClass == null ? (serialRuleItemDTOClass = classForName("gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO"))
										: serialRuleItemDTOClass), 3);
	}

	/**
	 * Served from the cached grouping; a rule with no items yields null, not an empty list.
	 */
	public List findSerialRuleItem(int serialruleid){
		Map cache = getSerialRuleItemFromCache();
		return (List) cache.get(new Integer(serialruleid));
	}

	/**
	 * Flush sends the pending writes to the database before the bulk delete of items with a null
	 * serialruleid runs, so that delete sees the current rows. Both caches are then refreshed with
	 * action code 2.
	 */
	public SerialRuleDTO updateSerialRule(SerialRuleDTO serialrule) throws AppException{
		super.saveOrUpdate(serialrule);
		super.flush();
		delete("from SerialRuleItemDTO s where s.serialruleid is null");
		refreshSingleNoRule();
		notifyCacheRefresh((serialRuleItemDTOClass == null ? (serialRuleItemDTOClass = classForName("gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO"))
				: serialRuleItemDTOClass), 2);
		return serialrule;
	}

	public void updateSerialRuleItem(SerialRuleItemDTO serialitem){
		super.update(serialitem);
		super.notifyCacheRefresh(
				(serialRuleItemDTOClass == null ? (serialRuleItemDTOClass = classForName("gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO"))
						: serialRuleItemDTOClass), 2);
	}

	/**
	 * Any rule type matches; when several rules share the voucher type, the first row returned
	 * wins, and null means none.
	 */
	public SerialRuleDTO findSerialRuleByVchTypeID(int vchtypeid){
		List rules = super.findByNamedParam("from SerialRuleDTO s where s.vchtypeid=:vchtypeid",
				"vchtypeid", new Integer(vchtypeid));
		return (rules == null || rules.isEmpty()) ? null : (SerialRuleDTO) rules.get(0);
	}

	/**
	 * Flushing right away makes the deletions reach the database before any later statement in the
	 * same session.
	 */
	public void deleteAll(Collection entities){
		super.deleteAll(entities);
		super.flush();
	}

	public void delete(Object obj){
		super.delete(obj);
	}

	/**
	 * Runs the caller's query without parameters and never returns null: no result becomes an
	 * empty list.
	 */
	public List findSerialByQuery(String query){
		List serialrules = super.executeQuery(query, null);
		return (serialrules == null) ? new ArrayList() : serialrules;
	}
	

	/**
	 * Runs the caller's statement as given, with no parameters.
	 */
	public void updateByQuery(String query){
		super.executeUpdate(query, null);
	}

	public List findSerialRuleByType(int type) throws AppException{
		String hql = "from SerialRuleDTO s where s.type=:type";
		return super.findByNamedParam(hql,"type", new Integer(type));

	}

	/**
	 * 根据序时簿单号规则ID获得对应序时簿单号的规则
	 */
	public SerialRuleDTO getSerialRule(int serialruleid) throws AppException{
		// get() by primary key; the third argument is passed as null.
		return (SerialRuleDTO) super.get(serialRuleDTOClass==null?(serialRuleDTOClass=classForName("gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO")):serialRuleDTOClass,new Integer(serialruleid),null);
	}

	/**
	 * 刷新单号规则Map
	 * @throws AppException
	 *
	 */
	private synchronized void refreshSingleNoRule() throws AppException {
		// Only rules of type TYPE_PA_SERIALRULE go into this map. When two rules share a voucher
		// type id, the later one in the result replaces the earlier.
		Map hmSingleNoRule = new HashMap();	//用来重置单号规则Map
		String[] params={"type"};
		Object[] paramValues={new Integer(SerialRuleDTO.TYPE_PA_SERIALRULE)};
		//collect all single type rule item
		List arrSerialRule=findByNamedParam("FROM SerialRuleDTO WHERE type=:type",params,paramValues);

		// With no such rules an empty map is still stored, so findSingleNo sees a present but
		// empty map.
		if(arrSerialRule==null || arrSerialRule.isEmpty())
		{
			//reset single No map
			getCache().put(SINGLENORULE,hmSingleNoRule);
			return;
		}

		for(Iterator it=arrSerialRule.iterator();it.hasNext();)
		{
			SerialRuleDTO serial=(SerialRuleDTO)it.next();
			SingleNoRuleDTO singleNo=setSingleNoRule(serial);
			hmSingleNoRule.put(String.valueOf(serial.getVchtypeid()),singleNo);
		}
		//reset single No map
		getCache().put(SINGLENORULE,hmSingleNoRule);
	}

	/**
	 * 根据凭证类型ID查询对应的单号规则
	 */
	public synchronized SingleNoRuleDTO findSingleNo(int vchtypeid) throws AppException {
		// Lazily builds the map when it is missing or empty. A voucher type without a rule returns
		// null. When no rules exist at all, the map stays empty, so each call rebuilds it again.
		SingleNoRuleDTO singleNo = null;
		//获得单号规则Map
		Map hmSingleNoRule=(Map)getCache().get(SINGLENORULE);
		if (hmSingleNoRule==null || hmSingleNoRule.isEmpty()){
			refreshSingleNoRule();
			hmSingleNoRule=(Map)getCache().get(SINGLENORULE);
		}
		Collections.synchronizedMap(hmSingleNoRule);
		singleNo = (SingleNoRuleDTO)hmSingleNoRule.get(String.valueOf(vchtypeid));
		return singleNo;
	}

	/**
	 * 设置单号规则信息
	 * @param serial  单号规则主表信息
	 * @throws AppException
	 */
	private SingleNoRuleDTO setSingleNoRule(SerialRuleDTO serial) throws AppException {
		// Copies header fields, then converts every item in Set iteration order. Sequence and date
		// items also write maxvalue, initseq or dateval onto the rule, so with several such items
		// the last one visited decides the value.
		List singleNoRuleItems = new ArrayList();
		SingleNoRuleDTO singleNo = new SingleNoRuleDTO();
		singleNo.setSerialruleid(serial.getSerialruleid());
		singleNo.setVchtypeid(serial.getVchtypeid());
		singleNo.setStatus(serial.getStatus());
		Set hsSerialItem = serial.getSerialitemlist();
		for (Iterator it = hsSerialItem.iterator(); it.hasNext();) {
			SerialRuleItemDTO item = (SerialRuleItemDTO) it.next();
			SingleNoBaseDTO singleNoBase = setSingleNoBase(item,singleNo);
			singleNoRuleItems.add(singleNoBase);
		}
		singleNo.setSinglenorules(singleNoRuleItems);
		// The sequence name is carried only when savenumber is 0.
		if (serial.getSavenumber()==0)
			singleNo.setSeqname(serial.getSeqname());
		return singleNo;
	}

	/**
	 * 设置单据规则详细信息
	 * @param item
	 * @param singleNo
	 * @throws AppException
	 */
	private SingleNoBaseDTO setSingleNoBase(SerialRuleItemDTO item,
			SingleNoRuleDTO singleNo) throws AppException {
		// Both singlenoelement and singlenovalue start as the raw serial value; the item's
		// serialno becomes the position in the number.
		int type = item.getSerialtype();
		String serialval = item.getSerialvalue();
		SingleNoBaseDTO singleNoBase = new SingleNoBaseDTO();
		if (type == SerialRuleItemDTO.SERIALRULEITEM_TYPE_SEQUENCE) {
			// For type 6 the serial value is a digit count, and the maximum is that many 9s: "4"
			// gives 9999. A count of 10 or more does not fit an int, so parseInt throws. A missing
			// initvalue counts as 0; otherwise it must also be numeric.
			int length = Integer.parseInt(serialval);
			StringBuffer sb=new StringBuffer(100);
			for (int i=0;i<length;i++)
				sb.append("9");
			singleNo.setMaxvalue(Integer.parseInt(sb.toString()));
			String initval = item.getInitvalue();
			singleNo.setInitseq(initval == null || initval.equals("") ? 0 : Integer.parseInt(initval));
		 } else if (type == SerialRuleItemDTO.SERIALRULEITEM_TYPE_DATE) {
			 singleNo.setDateval(serialval);
		 }
		singleNoBase.setSequence(item.getSerialno());
		singleNoBase.setType(type);
		singleNoBase.setSinglenoelement(serialval);
		singleNoBase.setSinglenovalue(serialval);
		singleNoBase.setForcalcserial(item.getForcalcserial());
		return singleNoBase;
	}

	/**
	 * 根据单号规则修改Cache中对应字段
	 */
	public synchronized void updateSingleNoRuleCache(SingleNoRuleDTO singleNoRule){
		Map hmSingleNoRule = (Map)getCache().get(SINGLENORULE);
		hmSingleNoRule.put(String.valueOf(singleNoRule.getVchtypeid()),
				singleNoRule);
		getCache().put(SINGLENORULE,hmSingleNoRule);
	}

	/**
	 * 根据单号规则ID获得该规则的建立日期
	 */
	public String getCreateDate(final int serialruleid) throws AppException{
		try {
			// Returns the stored createdate as a string, or "" when no row has this id.
			String createDate = (String) execute(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					String createDate = "";
					Connection conn = session.connection();
					String sql = "SELECT createdate FROM t_paserialrule WHERE serialruleid=?";
					PreparedStatement pstmt = conn.prepareStatement(sql);
					pstmt.setInt(1, serialruleid);
					ResultSet rs = pstmt.executeQuery();
					if (rs.next())
						createDate = rs.getString("createdate");
					rs.close();
					pstmt.close();
					return createDate;
				}
			});
			return createDate;
		} catch (Throwable tw) {
			throw rethrow(tw);
		}

	}

	/**
	 * 根据单号规则更新t_paserialrule表的历史值和建立日期
	 */
	public synchronized int updateSingleNoHistoryValue(final SingleNoRuleDTO singleNoRule,
										  final String sysParamDate) throws AppException{
		try {
			Integer hisval = (Integer) execute(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					int status = singleNoRule.getStatus();
					int vchtypeid = singleNoRule.getVchtypeid();
					int newHisval = 0;
					String sql = "SELECT hisvalue,createdate FROM t_paserialrule "
							+ "WHERE type=0 AND vchtypeid=? FOR UPDATE";
					Connection conn = session.connection();
					PreparedStatement pstmt = conn.prepareStatement(sql);
					pstmt.setInt(1, vchtypeid);
					ResultSet rs = pstmt.executeQuery();
					String createDate = "";
					String refreshDate="";
					int hisval=0;
					// With no matching row, hisval stays 0 and createDate stays "", so the rule is
					// treated as unused.
					if (rs.next()) {
						hisval = rs.getInt("hisvalue");
						createDate = rs.getString("createdate");
					}
					DateUtil dateUtil = DateUtil.getInstance();
					try {
						// compareVal compares the stored date with sysParamDate; its -1 result is
						// what resets a started rule further below.
						int compareVal = dateUtil.compareSepDate(createDate,
								sysParamDate);
						int initSeq=singleNoRule.getInitseq();
						if (status == SerialRuleDTO.STATUS_START) {
							String dateVal = singleNoRule.getDateval();
							String tmpDate="";
							// For a started rule, steps forward from createDate by the period
							// named in dateVal until a date compares >= sysParamDate, with at most
							// 12 steps. "年月日", "月日" and "日" step by a day, "年月" and "月" by a
							// month, "年" by a year. Example: with "年月", the first step moves
							// createDate one month ahead, and a date already >= sysParamDate is
							// kept as is.
							for (int i=0;i<12;i++)
							{
								if (i==0)
									tmpDate = createDate;
								if (dateUtil.compareSepDate(tmpDate, sysParamDate)>=0)
								{
									refreshDate=tmpDate;
									break;
								}
								if (dateVal.equals("年月日")) {
									refreshDate = dateUtil.getDateNextDay(tmpDate);
								} else if (dateVal.equals("年月")) {
									refreshDate = dateUtil.getDateNextMonth(tmpDate);
								} else if (dateVal.equals("月日")) {
									refreshDate = dateUtil.getDateNextDay(tmpDate);
								} else if (dateVal.equals("年")) {
									refreshDate = dateUtil.getDateNextYear(tmpDate);
								} else if (dateVal.equals("月")) {
									refreshDate = dateUtil.getDateNextMonth(tmpDate);
								} else if (dateVal.equals("日")) {
									refreshDate = dateUtil.getDateNextDay(tmpDate);
								}
								tmpDate=refreshDate;
							}
							//更新HISVALUE值

							if (hisval==0)
							{

								if (initSeq==0)
									newHisval=1;
								else
									newHisval=initSeq;
							}
							else if (compareVal == -1) {
								if (initSeq==0)
									newHisval=1;
								else
									newHisval=initSeq;
							} else {
								//hisval+1
								newHisval= hisval + 1;
							}
						} else if (status == SerialRuleDTO.STATUS_STOP) {
							// A stopped rule never restarts: it only begins at initSeq (or 1) or
							// increments, and its date is left as stored.
							if (hisval==0)
							{

								if (initSeq==0)
									newHisval=1;
								else
									newHisval=initSeq;
							}
							else{
								//hisval+1
								newHisval= hisval + 1;
							}
							refreshDate = createDate;
						}

					} catch (Exception e) {
						throw rethrow(e);
					} finally {
						rs.close();
						pstmt.close();
					}

					// Writes the new value and the date back under the lock taken by the SELECT.
					// Unlike that SELECT, this update is not restricted to one row per type.
					sql = "UPDATE t_paserialrule SET hisvalue=?, createdate=?"
							+ " WHERE vchtypeid=? AND TYPE=0";
					pstmt = conn.prepareStatement(sql);
					pstmt.setInt(1, newHisval);
					pstmt.setString(2, refreshDate);
					pstmt.setInt(3, vchtypeid);
					pstmt.executeUpdate();
					pstmt.close();
					return new Integer(newHisval);
				}
			});
			return hisval;
		} catch (Throwable tw) {
			throw rethrow(tw);
		}
	}

	/**
	 * 获得当前日期
	 */
	private String getCurrDate() {
		// Formats today's date as yyyy-MM-dd, the format in which createdate is stored.
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String createDate = format.format(cal.getTime());
		return createDate;
	}

	/**
	 * Delegates to the stored procedure PKG_PA.getSerialSeq with the rule id and the element being
	 * calculated, and reads the third, numeric OUT parameter as the next sequence value.
	 */
	public int getNextSequence(final int serialRuleID,final String elementInCalculate) throws AppException {
		try {
			Integer hisval = (Integer) execute(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					String sql = "{call PKG_PA.getSerialSeq(?,?,?)}";
					Connection con = session.connection();
					CallableStatement cs = con.prepareCall(sql);
					cs.setInt(1, serialRuleID);
					cs.setString(2, elementInCalculate);
					cs.registerOutParameter(3, 	Types.NUMERIC);
					cs.execute();
					int nextval=cs.getInt(3);
					cs.close();
					return new Integer(nextval);
				}
			});
			return hisval;
		} catch (Throwable tw) {
			throw rethrow(tw);
		}
	}


	/**
	 * 获得下一个顺序号
	 * @param seqname sequence名称
	 */
	public int getSequence(final String seqname)
	{
		try {
			// Invalid or null names throw IllegalArgumentException before any SQL is built; the
			// catch rethrows it unchanged.
			if (seqname == null || !SEQUENCE_NAME_PATTERN.matcher(seqname.trim()).matches()) {
				throw new IllegalArgumentException("Invalid sequence name: " + seqname);
			}
			Integer seq = (Integer) execute(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					// The trimmed name is concatenated into the statement; nextval from dual
					// advances the database sequence once per call.
					String sql = "select " + seqname.trim() + ".nextval from dual";
					Connection con = session.connection();
					PreparedStatement ps = con.prepareStatement(sql);
					ResultSet rs = ps.executeQuery();
					rs.next();
					int nextval = rs.getInt(1);
					rs.close();
					ps.close();
					return new Integer(nextval);
				}
			});
			return seq;
		} catch (Throwable tw) {
			throw rethrow(tw);
		}
	}

	/**
	 * True when t_paserialnumber holds at least one row for any rule of this voucher type, i.e.
	 * numbers have already been issued. The id is bound as a string.
	 */
	public boolean checkSerialNo(String vchtypeid)
	{
	   StringBuffer sql = new StringBuffer();
       sql.append("select * from t_paserialnumber t ")
          .append("where exists (select * ")
          .append("from t_paserialrule t1 ")
          .append("where t.serialruleid = t1.serialruleid ")
          .append(" and t1.vchtypeid = ?)");
	   List params = new ArrayList();
	   params.add(vchtypeid);
	   List list = this.executeQuery(sql.toString(), params);
	   if(list != null && list.size()>0)
	      return true;
	   return false;
	}

	/**
	 * 在生成序时簿单号前对于序时簿单号规则表上锁
	 * @param serialruleid：序时簿单号规则id
	 * @throws AppException
	 */
	public void lockSerialRule(int serialruleid) throws AppException{
	   // Setting status to itself changes nothing but takes a row lock on the rule, which holds
	   // until the transaction ends, so concurrent number generation for the same rule waits.
	   String sql = "UPDATE t_paserialrule a SET a.status = a.status "+
	                "WHERE a.serialruleid = ?";
	   List params = new ArrayList(1);
	   params.add(new Integer(serialruleid));
	   super.executeUpdate(sql, params);
	}

	/**
	 * 更新最大流水号
	 * @param serialruleid：序时簿单号规则ID
	 * @param maxId：最大序号
	 * @param prefix：单号前缀
	 * @throws AppException
	 */
	public void updateSerialNumber(int serialruleid, int maxId, String prefix) throws AppException{
		// Without a prefix every row of the rule is updated. With a prefix, only the row whose
		// serialprefix matches is updated, and the prefix is appended as a third bound parameter.
		String sql = "UPDATE t_paserialnumber a SET a.maxserialno = ? "+
			        "WHERE a.serialruleid = ?";
		List params = new ArrayList();
		params.add(new Integer(maxId));
		params.add(new Integer(serialruleid));
		if (prefix!=null)
		{
			sql = sql+" AND a.serialprefix = ?";
			params.add(prefix);
		}
		super.executeUpdate(sql, params);
	}

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError with the original as its cause, and
	 * rethrows it unchanged through rethrow.
	 */
	static Class classForName(String className) {
		try {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException notFound) {
				throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(notFound);
			}
		} catch (Throwable tw) {
			throw rethrow(tw);
		}
	}

	/**
	 * Because of erasure, the cast to T is unchecked, so any Throwable, checked ones included,
	 * propagates as is without wrapping. The RuntimeException return type lets callers write
	 * "throw rethrow(e)", and the method itself never returns normally.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
