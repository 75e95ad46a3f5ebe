/*
 * Stores voucher serial numbering rules and their items, caches them, and hands out the next
 * sequence numbers. Rules are written through Hibernate and plain JDBC. Two cache entries are
 * kept: a map from rule id to its ordered item list, rebuilt whenever updateCache receives the
 * item class, and a map from voucher type id to a SingleNoRuleDTO assembled from each rule's
 * items. Creating, updating or deleting a rule rebuilds the second map and then calls
 * notifyCacheRefresh with the item class. The counter methods lock a table row with FOR UPDATE,
 * compute the new value, write it back and return it, inside synchronized methods.
 */
package gov.calridor.fasp.pa.vchserialrule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.paservice.util.DateUtil;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SingleNoBaseDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SingleNoRuleDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.dao.ICacheListener;
import gov.calridor.framework.util.IDGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

@SuppressWarnings({ "unchecked", "serial" })
public class VchSerialRuleDAO extends CommonHibernateDAOSupport implements
		IVchSerialRuleDAO, ICacheListener {
	// Cache key for the map from serial rule id (Integer) to that rule's SerialRuleItemDTO list.
	private static final String PA_SERIAL_RULE_ITEM_DTO_CACHEKEY = "pa." + "SerialRuleItemDTO";

	// Cache listener hook: any action type on SerialRuleItemDTO rebuilds the whole item map, and
	// other classes are ignored.
	@Override
	public void updateCache(Class clazz, int actionType) {
		// Both class fields start null and are filled on first use, so this comparison also
		// initialises serialRuleItemDtoClass.
		if (clazz.equals(serialRuleItemDtoClass == null ? (serialRuleItemDtoClass = gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO.class) : serialRuleItemDtoClass)) {
			reloadSerialRuleItem2Cache();
		}
	}
	
    // Loads the item map on first access, so callers never see a missing entry, though the map
    // itself may be empty.
    private Map getSerialRuleItemFromCache() {
    	if (getCache().get(PA_SERIAL_RULE_ITEM_DTO_CACHEKEY) == null) {
    		reloadSerialRuleItem2Cache();
    	}
    	
    	return (Map) getCache().get(PA_SERIAL_RULE_ITEM_DTO_CACHEKEY);
    }
    
    // Runs one item query per rule id and fills a fresh map before swapping it into the cache, so
    // readers only ever get a complete map. Rules without items map to an empty list.
    private synchronized void reloadSerialRuleItem2Cache() {
    	Map cache = new HashMap();
    	List serialRules = find("select r.serialruleid from SerialRuleDTO r");
		for (Iterator iter = serialRules.iterator(); iter.hasNext();) {
			Integer serialRuleId = (Integer)iter.next();
			// Ordering by serialno keeps each cached list in the order the number parts are
			// assembled.
			String hql = "from SerialRuleItemDTO where serialruleid=:serialruleid order by serialno asc";
			List ruleItems = findByNamedParam(hql, "serialruleid", serialRuleId);
			cache.put(serialRuleId, ruleItems);
		}
		getCache().remove(PA_SERIAL_RULE_ITEM_DTO_CACHEKEY);
		getCache().put(PA_SERIAL_RULE_ITEM_DTO_CACHEKEY, cache);
    }
    
    // Matches on both voucher type and rule type, so it can return several rules or an empty list.
    public List findSerialRule(int vchtypeid, int type) {
		String[] params = new String[] { "vchtypeid", "type" };
		Object[] paramValues = new Object[] { new Integer(vchtypeid),
				new Integer(type) };

		String hql = "from SerialRuleDTO where vchtypeid=:vchtypeid "
				+ "and type=:type";

		return super.findByNamedParam(hql, params, paramValues);
	}

	// Inserts the rule row and its item rows with raw SQL on the session's connection, then
	// reloads the rule through Hibernate so the returned object carries the generated id.
	public SerialRuleDTO createSerialRule(SerialRuleDTO serialrule)
			throws AppException {
		final SerialRuleDTO serial = serialrule;
		serialrule = (SerialRuleDTO) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						Connection conn = session.connection();
						PreparedStatement pstmt = null;
						ResultSet rs = null;

						int id = 0;
						// The id comes from the named sequence before the insert because the item
						// rows need it as their SERIALRULEID.
						id = IDGenerator.generate(conn, "S_PASERIALRULE");
						StringBuffer sql = new StringBuffer(100);
						sql.append("INSERT INTO t_paserialrule");
						sql.append(" (serialruleid,vchtypeid,status,type"
								+ ",hisvalue,createdate)");
						sql.append(" VALUES(?,?,?,?,?,?)");
						pstmt = conn.prepareStatement(sql.toString());
						pstmt.setInt(1, id);
						pstmt.setInt(2, serial.getVchtypeid());
						pstmt.setInt(3, serial.getStatus());
						pstmt.setInt(4, serial.getType());
						// A new rule starts with history value "0", which
						// updateSingleNoHistoryValue treats as never used and starts from initseq
						// or 1.
						pstmt.setString(5, "0");
						// Creation date is today as yyyy-MM-dd text, the base date that
						// updateSingleNoHistoryValue steps forward from.
						pstmt.setString(6, getCurrDate());
						pstmt.executeUpdate();

						Set items = serial.getSerialitemlist();
						if (null != items && !items.isEmpty()) {
							Iterator ite = items.iterator();
							while (ite.hasNext()) {
								int itemid = 0;
								itemid = IDGenerator.generate(conn,
										"S_PASERIALRULEITEM");

								// Each item gets its own sequence id. The numeric columns are
								// appended as literals, while serialvalue is always bound as
								// parameter 1.
								SerialRuleItemDTO item = (SerialRuleItemDTO) ite
										.next();
								StringBuffer itemSQL = new StringBuffer(150);
								itemSQL
										.append("insert into t_paserialruleitem (");
								itemSQL
										.append("SERIALRULEITEMID,SERIALRULEID,SERIALNO,");
								itemSQL
										.append("SERIALTYPE,SERIALVALUE,FORCALCSERIAL");
								StringBuffer valSQL = new StringBuffer(50);
								valSQL.append(new StringBuffer(") values (")
										.append(itemid).append(",").toString());
								valSQL.append(new StringBuffer(String
										.valueOf(id)).append(",").toString());
								valSQL.append(new StringBuffer(String
										.valueOf(item.getSerialno())).append(
										",").toString());
								valSQL.append(new StringBuffer(String
										.valueOf(item.getSerialtype())).append(
										",").toString());
								// serial value and init value are bound as parameters
								valSQL.append("?,");
								valSQL.append(item.getForcalcserial());
								// INITVALUE is added only for non-empty values, which keeps the
								// placeholder count in step with the setString calls below.
								boolean hasInitValue = null != item.getInitvalue()
										&& !item.getInitvalue().equals("");
								if (hasInitValue) {
									itemSQL.append(",INITVALUE");
									valSQL.append(",?");
								}
								// Serial type 6 is the counter part, and its MAXVALUE column
								// starts at 0.
								if (item.getSerialtype() == 6) {
									itemSQL.append(",MAXVALUE");
									valSQL.append(",0");
								}

								itemSQL
										.append(new StringBuffer().append(
												valSQL).append(")").toString());

								// Each item insert has different columns, so the previous
								// statement is closed and a new one is prepared per item.
								pstmt.close();
								pstmt = conn.prepareStatement(itemSQL
										.toString());
								pstmt.setString(1, item.getSerialvalue());
								// Parameter 2 exists only when the INITVALUE placeholder was
								// appended above.
								if (hasInitValue) {
									pstmt.setString(2, item.getInitvalue());
								}
								pstmt.execute();
							}
						}
						pstmt.close();
						if (rs != null) {
							rs.close();
						}

						return (SerialRuleDTO) get(serialRuleDtoClass == null ? (serialRuleDtoClass = gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO.class) : serialRuleDtoClass, new Integer(id), null); 
					}
				});

		// Runs after the callback so the rebuilt single-number map includes the new rule and its
		// items.
		this.refreshSingleNoRule();
		notifyCacheRefresh(serialRuleItemDtoClass == null ? (serialRuleItemDtoClass = gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO.class) : serialRuleItemDtoClass, 1);

		return serialrule;

	}
	
	// Saves the item and signals action type 2, so the item map is rebuilt. The single-number map
	// is left as is.
	public void updateSerialItem(SerialRuleItemDTO serialItem) {
		super.update(serialItem);
		
		super.notifyCacheRefresh(serialRuleItemDtoClass == null ? (serialRuleItemDtoClass = gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO.class) : serialRuleItemDtoClass, 2);
	}

	// After the rule is deleted, item rows whose serialruleid is now null are removed, then both
	// caches are refreshed; the code passes action type 3 here.
	public void deleteSerialRule(SerialRuleDTO serialrule) throws AppException {
		delete(serialrule);
		delete("from SerialRuleItemDTO t where t.serialruleid is null");
		this.refreshSingleNoRule();
		super
				.notifyCacheRefresh(serialRuleItemDtoClass == null ? (serialRuleItemDtoClass = gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO.class) : serialRuleItemDtoClass, 3);
	}

	// Returns null when the id is not in the cached map, for example a rule added outside this
	// class since the last reload.
	public List findSerialRuleItem(int serialruleid) {
		Map cache = this.getSerialRuleItemFromCache();
		return (List)cache.get(new Integer(serialruleid));
	}

	// The flush comes before the HQL delete so pending changes to the rule's item links reach the
	// database and detached items already have a null serialruleid when the delete runs.
	public SerialRuleDTO updateSerialRule(SerialRuleDTO serialrule)
			throws AppException {

		super.saveOrUpdate(serialrule);
		super.flush();
		delete("from SerialRuleItemDTO s where s.serialruleid is null");
		refreshSingleNoRule();
		notifyCacheRefresh(serialRuleItemDtoClass == null ? (serialRuleItemDtoClass = gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO.class) : serialRuleItemDtoClass, 2);
		return serialrule;
	}
	
	// Same steps as updateSerialItem: update the entity, then rebuild the item map through action
	// type 2.
	public void updateSerialRuleItem(SerialRuleItemDTO serialitem){
		super.update(serialitem);
		super.notifyCacheRefresh(serialRuleItemDtoClass == null ? (serialRuleItemDtoClass = gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO.class) : serialRuleItemDtoClass, 2);
		
	}
	
	// When several rules share the voucher type, only the first row the query returns is used. No
	// match gives null.
	public SerialRuleDTO findSerialRuleByVchTypeID(int vchtypeid) {
		List rules = findByNamedParam("from SerialRuleDTO s where s.vchtypeid=:vchtypeid", "vchtypeid", new Integer(vchtypeid));
		return (rules == null || rules.isEmpty()) ? null : (SerialRuleDTO) rules.get(0);
	}

	public void deleteAll(Collection entities) {
		super.deleteAll(entities);
		super.flush();
	}

	public void delete(Object obj) {
		super.delete(obj);
	}

	// Returns an empty list instead of null so callers can iterate the result directly.
	public List findSerialByQuery(String query) {
		List serialrules = super.executeQuery(query, null);

		if (null == serialrules)
			return new ArrayList();

		return serialrules;
	}

	public void updateByQuery(String query) {
		super.executeUpdate(query, null);

	}

	public List findSerialRuleByType(int type) throws AppException {
		String hql = "from SerialRuleDTO s where s.type=:type";
		return super.findByNamedParam(hql, "type", new Integer(type));
	}

	// Returns whatever the three-argument get yields for an unknown id. The shared class field is
	// initialised on first call.
	public SerialRuleDTO getSerialRule(int serialruleid) throws AppException {
		return (SerialRuleDTO) super.get(serialRuleDtoClass == null ? (serialRuleDtoClass = gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO.class) : serialRuleDtoClass, new Integer(serialruleid), null);
	}

	// Cache key for the map from voucher type id (as a String) to its SingleNoRuleDTO.
	private final String SINGLENORULE = "pa.SingleNoRuleCache.SingleNoRuleDTO";

	// Rebuilds the single-number map from every rule of type TYPE_PA_SERIALRULE. With no such
	// rules an empty map is still stored. If two rules share a voucher type, the later one in the
	// result list replaces the earlier.
	private synchronized void refreshSingleNoRule() throws AppException {
		List arrSerialRule;
		Map hmSingleNoRule = new HashMap();

		String[] params = new String[] { "type" };
		Object[] paramValues = new Object[] { new Integer(
				SerialRuleDTO.TYPE_PA_SERIALRULE) };

		String querystr = "FROM SerialRuleDTO WHERE type=:type";
		arrSerialRule = findByNamedParam(querystr, params, paramValues);
		if (arrSerialRule == null || arrSerialRule.isEmpty()) {
			getCache().put(SINGLENORULE, hmSingleNoRule);
			return;
		}
		for (Iterator it = arrSerialRule.iterator(); it.hasNext();) {
			SerialRuleDTO serial = (SerialRuleDTO) it.next();
			SingleNoRuleDTO singleNo = this.setSingleNoRule(serial);

			hmSingleNoRule.put(String.valueOf(serial.getVchtypeid()), singleNo);
		}
		getCache().put(SINGLENORULE, hmSingleNoRule);

	}

	// Keys are String.valueOf(vchtypeid), so type 12 is looked up as "12". An empty or absent map
	// triggers a rebuild first, and a type with no rule gives null.
	public synchronized SingleNoRuleDTO findSingleNo(int vchtypeid)
			throws AppException {
		SingleNoRuleDTO singleNo = null;
		Map hmSingleNoRule = (Map) getCache().get(SINGLENORULE);
		if (hmSingleNoRule == null || hmSingleNoRule.isEmpty()) {
			this.refreshSingleNoRule();
			hmSingleNoRule = (Map) getCache().get(SINGLENORULE);
		}
		Collections.synchronizedMap(hmSingleNoRule);
		singleNo = (SingleNoRuleDTO) hmSingleNoRule.get(String
				.valueOf(vchtypeid));
		return singleNo;
	}

	// Copies voucher type and status and turns each item into a SingleNoBaseDTO in the Set's
	// iteration order. The sequence field on each part keeps the serialno for ordering.
	private SingleNoRuleDTO setSingleNoRule(SerialRuleDTO serial)
			throws AppException {
		List singleNoRules = new ArrayList();
		SingleNoRuleDTO singleNo = new SingleNoRuleDTO();
		singleNo.setVchtypeid(serial.getVchtypeid());
		singleNo.setStatus(serial.getStatus());
		Set hsSerialItem = serial.getSerialitemlist();
		Iterator it = hsSerialItem.iterator();
		while (it.hasNext()) {
			SerialRuleItemDTO item = (SerialRuleItemDTO) it.next();
			SingleNoBaseDTO singleNoBase = this.setSingleNoBase(item, singleNo);
			singleNoRules.add(singleNoBase);
		}
		singleNo.setSinglenorules(singleNoRules);
		return singleNo;
	}

	// Besides building the part, items of type 6 and 5 also set rule-level fields. If a rule has
	// several such items, the last one iterated wins.
	private SingleNoBaseDTO setSingleNoBase(SerialRuleItemDTO item,
			SingleNoRuleDTO singleNo) throws AppException {

		int type = item.getSerialtype();
		String serialval = item.getSerialvalue();
		SingleNoBaseDTO singleNoBase = new SingleNoBaseDTO();
		// Type 6 holds the digit count in serialvalue, and the maximum is that many nines, e.g.
		// "4" gives 9999. Counts outside 1..9 make parseInt throw. A missing initvalue counts as 0;
		// otherwise it must also parse as an int here.
		if (type == 6) {
			int length = Integer.parseInt(serialval);

			StringBuffer sb = new StringBuffer(100);
			for (int i = 0; i < length; i++) {
				sb.append("9");
			}
			singleNo.setMaxvalue(Integer.parseInt(sb.toString()));
			String initval = item.getInitvalue();
			singleNo.setInitseq(initval == null || initval.equals("") ? 0 : Integer.parseInt(initval));

		} else if (type == 5) {
			// Type 5 is the date part: its serialvalue is the date pattern
			// updateSingleNoHistoryValue uses to pick how far to step the stored date.
			singleNo.setDateval(serialval);
		}

		singleNoBase.setSequence(item.getSerialno());
		singleNoBase.setType(type);
		singleNoBase.setSinglenoelement(serialval);
		// Element and value both start as the configured serialvalue.
		singleNoBase.setSinglenovalue(serialval);
		singleNoBase.setForcalcserial(item.getForcalcserial());
		return singleNoBase;

	}

	// Replaces one voucher type's entry in the cached map. The map must already be in the cache,
	// so findSingleNo or a rule change has to run first.
	public synchronized void updateSingleNoRuleCache(SingleNoRuleDTO singleNoRule) {
		Map hmSingleNoRule = (Map) getCache().get(SINGLENORULE);
		hmSingleNoRule.put(String.valueOf(singleNoRule.getVchtypeid()),
				singleNoRule);

		getCache().put(SINGLENORULE, hmSingleNoRule);
	}

	// Reads the stored creation date text for one rule and returns an empty string when no row
	// matches.
	public String getCreateDate(final int serialruleid) throws AppException {
		String createDate = (String) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				
				String createDate = "";
				
				Connection conn = session.connection();
				String sql = "SELECT createdate FROM t_paserialrule WHERE serialruleid=?";
				PreparedStatement pstmt = conn.prepareStatement(sql);
				
				pstmt.close();
				pstmt = conn.prepareStatement(sql);
				pstmt.setInt(1, serialruleid);
				ResultSet rs = pstmt.executeQuery();
				if(rs.next()){
					createDate = rs.getString("createdate");
				}
				rs.close();
				pstmt.close();
				
				return createDate;
			}
		});
		
		return createDate;
	}
	
	// Computes and stores the next single number for a voucher type. FOR UPDATE holds the rule row
	// until the transaction ends, and synchronized serialises calls in this instance. Status 0
	// just counts on: stored 41 gives 42, and stored 0 gives initseq, or 1 when initseq is 0.
	// Status 1 also steps the stored date forward and restarts the count when compareSepDate gives
	// -1.
	public synchronized int updateSingleNoHistoryValue(
			final SingleNoRuleDTO singleNoRule, final String sysParamDate)
			throws AppException {
		
		Integer hisval = (Integer)execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				int status = singleNoRule.getStatus();
				int vchtypeid = singleNoRule.getVchtypeid();
				int tmp = 0;
				
				String sql = "SELECT hisvalue,createdate FROM t_paserialrule WHERE type=0 AND vchtypeid=? FOR UPDATE";
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql);
				pstmt.setInt(1, vchtypeid);
				ResultSet rs = pstmt.executeQuery();
				String createDate = "";
				String refreshDate = "";
				int hisval = 0;
				if(rs.next()){
					hisval = rs.getInt("hisvalue");
					createDate = rs.getString("createdate");
				}
				
				DateUtil dateUtil = DateUtil.getInstance();
				
				try {
					// Compares the stored date with the caller's date before stepping. Only a
					// result of -1 restarts the count under status 1.
					int compareVal = dateUtil.compareSepDate(createDate, sysParamDate);
					
					int initSeq = singleNoRule.getInitseq();
					if(status == 1){
						String dateVal = singleNoRule.getDateval();
						String tmpDate = "";
						// Starting from the stored date, steps at most 12 times by the unit the
						// date pattern selects: three patterns call getDateNextDay, two
						// getDateNextMonth and one getDateNextYear. It stops at the first date for
						// which compareSepDate against sysParamDate returns 0 or more.
						for(int i = 0; i < 12; i++){
							if(i == 0){
								tmpDate = createDate;
							}
							if(dateUtil.compareSepDate(tmpDate, sysParamDate) >= 0){
								refreshDate = tmpDate;
								break;
							}else{
								if(dateVal.equals("年月日")){
									refreshDate = dateUtil.getDateNextDay(tmpDate);
								}else if(dateVal.equals("年月")){
									refreshDate = dateUtil.getDateNextMonth(tmpDate);
								}else if(dateVal.equals("月日")){
									refreshDate = dateUtil.getDateNextDay(tmpDate);
								}else if(dateVal.equals("年")){
									refreshDate = dateUtil.getDateNextYear(tmpDate);
								}else if(dateVal.equals("月")){
									refreshDate = dateUtil.getDateNextMonth(tmpDate);
								}else if(dateVal.equals("日")){
									refreshDate = dateUtil.getDateNextDay(tmpDate);
								}
							}
							tmpDate = refreshDate;
						}
						// Under status 1 a stored value of 0 starts at initseq or 1, a -1
						// comparison restarts the same way, and any other result adds one, e.g. 17
						// becomes 18.
						if (hisval == 0) {
							if (initSeq == 0) {
								tmp = 1;
							} else {
								tmp = initSeq;
							}
						} else {
							if(compareVal == -1){
								if (initSeq == 0) {
									tmp = 1;
								} else {
									tmp = initSeq;
								}
							}else{
								tmp = hisval + 1;
							}
						}
					}else if(status == 0){
						if (hisval == 0) {
							if (initSeq == 0) {
								tmp = 1;
							} else {
								tmp = initSeq;
							}
						} else {
							tmp = hisval + 1;
						}
						// Status 0 keeps the stored date unchanged. With any other status, tmp
						// stays 0 and refreshDate stays empty, and both are written.
						refreshDate = createDate;
					}
				} catch (Exception e) {
					e.printStackTrace();
					rs.close();
					pstmt.close();
					throw new HibernateException(e);
				}
				// Writes back the new counter together with the chosen date, which becomes the
				// base for the next call.
				sql = "UPDATE t_paserialrule SET hisvalue=?, createdate=? WHERE vchtypeid=? AND TYPE=0";
				pstmt.close();
				pstmt = conn.prepareStatement(sql);
				pstmt.setInt(1, tmp);
				pstmt.setString(2, refreshDate);
				pstmt.setInt(3, vchtypeid);
				pstmt.executeUpdate();
				rs.close();
				pstmt.close();
				return new Integer(tmp);
			}
		});
				
		return hisval;
	}

	// Formats today as yyyy-MM-dd, e.g. the fourth of March in year 2024 gives "2024-03-04".
	private String getCurrDate() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String createDate = format.format(cal.getTime());
		return createDate;
	}

	// Keeps one counter per rule and prefix pair. An existing row is incremented under a FOR
	// UPDATE lock, e.g. stored 7 becomes 8 and 8 is returned. A missing pair gets a new row
	// holding 1.
	public synchronized int updateSerialHistoryValue(final int serialRuleID,
			final String elementInCalculate) throws AppException {
		
		Integer hisval = (Integer)execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				
				String sql = "SELECT maxserialno FROM t_paserialnumber WHERE serialruleid=? AND serialprefix=? FOR UPDATE";
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql);
				pstmt.setInt(1, serialRuleID);
				pstmt.setString(2, elementInCalculate);
				ResultSet rs = pstmt.executeQuery();
				int maxserialno = 0;
				if(rs.next()){
					maxserialno = rs.getInt("maxserialno");
					
					sql = "UPDATE t_paserialnumber SET maxserialno=? WHERE serialruleid=? AND serialprefix=?";
					pstmt.close();
					pstmt = conn.prepareStatement(sql);
					pstmt.setInt(1, ++maxserialno);
					pstmt.setInt(2, serialRuleID);
					pstmt.setString(3, elementInCalculate);
					pstmt.executeUpdate();
					rs.close();
					pstmt.close();
					return new Integer(maxserialno);
				}else{
					sql = "INSERT INTO t_paserialnumber (serialruleid,serialprefix,maxserialno) VALUES(?,?,?)";
					pstmt.close();
					pstmt = conn.prepareStatement(sql);
					pstmt.setInt(1, serialRuleID);
					pstmt.setString(2, elementInCalculate);
					pstmt.setInt(3, ++maxserialno);
					pstmt.executeUpdate();
					rs.close();
					pstmt.close();
					return new Integer(maxserialno);
				}
			}
		});
		
		return hisval;
		
	}

	// The string argument is parsed into an Integer, so non-numeric text throws
	// NumberFormatException. It returns true when any SerialNumberDTO row has that value as its
	// serialruleid.
	public boolean checkSerialNo(String vchtypeid) {
		String hql = "from SerialNumberDTO where serialruleid=:serialruleid";
		List list = super.findByNamedParam(hql, "serialruleid", new Integer(
				vchtypeid));
		if (list.size() > 0) {
			return true;
		}
		return false;

	}
	
	// Static and shared by every instance; filled lazily by the null checks in the methods above.
	static Class serialRuleItemDtoClass;
	static Class serialRuleDtoClass;
}
