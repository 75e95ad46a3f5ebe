/*
 * Stores flexible control groups (FlexCtrlDTO) and their detail rows through Hibernate, and caches
 * rule DTOs for each rule class. Rules for a class are loaded into two cache entries: a full list
 * ordered by flexruleid, and a map from account id string to that account's rules. The rule
 * create, update and delete methods rebuild both entries. createOrUpdateFlexCtrl adds a control
 * record to a locked matching group or creates a new group, then links the record through a detail
 * row keyed by ctrlid. decreaseFlexBal, changeBal, changeCurBal and changeEndBal use that detail
 * row to find the group and adjust its balances.
 */
package gov.calridor.fasp.gl.ctrlrule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDetailDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexRuleDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class FlexCtrlDAO
	extends CommonHibernateDAOSupport
	implements IFlexCtrlDAO {

	/**
	 * Each key is one of these prefixes plus the fully qualified rule class name, so every
	 * AbstractRuleDTO subclass gets its own pair of cache entries.
	 */
	private static final String CACHE_FLEX_ACCOUNT = "gl.FlexRuleDTO.Account";
	private static final String CACHE_FLEX_ALL = "gl.FlexRuleDTO.All";

	/**
	 * The flush writes the insert right away, so later SQL in the same session can see the new
	 * group, such as the JDBC query in findFlexCtrl.
	 */
	public void createFlexCtrl(FlexCtrlDTO flexCtrl) {
		super.save(flexCtrl);
		super.flush();
	}

	public void updateFlexCtrl(FlexCtrlDTO flexCtrl) {
		super.update(flexCtrl);
	}

	public void deleteFlexCtrl(FlexCtrlDTO flexCtrl) {
		super.delete(flexCtrl);
	}

	public FlexCtrlDTO findFlexCtrlByPK(int groupID) {
		FlexCtrlDTO flex = (FlexCtrlDTO) super.load(FlexCtrlDTO.class, new Integer(groupID));
		return flex;
	}

	/**
	 * The flush writes pending changes before the raw SQL runs, and the clear detaches the objects
	 * the session had loaded. sFilter is appended verbatim as the whole WHERE clause, so it must
	 * not be empty. When lock is true, FOR UPDATE keeps the matched rows locked for the rest of
	 * the transaction.
	 */
	public List findFlexCtrl(String sFilter, boolean lock) {
		super.flush();
		super.clear();

		String sql = new StringBuffer().append(" SELECT a.* FROM T_GLFlexCtrl a WHERE ").append(sFilter).append(
			lock ? " for update " : "").toString();
		return findByJDBC(sql);
	}
	
	public void createFlexCtrlDetail(FlexCtrlDetailDTO dto) {
		super.save(dto);
	}
	
	public void deleteFlexCtrlDetail(FlexCtrlDetailDTO dto) {
		super.delete(dto);
	}

	/**
	 * The query matches on ctrlid and returns the first hit, or null when there is none.
	 */
	public FlexCtrlDetailDTO findFlexCtrlDetailByPK(int ctrlID) {
		List list = super.findByNamedParam(
			"from FlexCtrlDetailDTO where ctrlid=:id",
			"id", 
			new Integer(ctrlID)
		);
		
		return CollectionUtils.isEmpty(list) ? null : (FlexCtrlDetailDTO) list.get(0);
	}

	public List findFlexCtrlDetailByGroupId(int groupid) {
		return super.findByNamedParam(
			"from FlexCtrlDetailDTO where groupid=:id",
			"id",
			new Integer(groupid)
		);
	}

	/**
	 * It reloads both entries whenever either one is missing. Because the method is synchronized,
	 * a second caller that misses at the same moment waits, then finds both entries and returns
	 * early.
	 */
	private synchronized void loadFlexRule(Class cls) {
		ICache oscache = getCache();
		
		HashMap flexRules = (HashMap) oscache.get(CACHE_FLEX_ACCOUNT + cls.getName());
		if(null != flexRules && null != oscache.get(CACHE_FLEX_ALL + cls.getName())) return;

		if (flexRules == null || null == oscache.get(CACHE_FLEX_ALL + cls.getName())) {
			List arrFlexRule = super.find("from " + cls.getName() + " a ORDER BY a.flexruleid");

			// group the rules by account id
			HashMap hmFlexRule = new HashMap();
			for (int i = 0; i < arrFlexRule.size(); i++) {
				AbstractRuleDTO rule = (AbstractRuleDTO) arrFlexRule.get(i);
				// Account ids become String keys by concatenation, so acctid 1001 becomes "1001",
				// and lookups must build the key the same way. Within each group, rules keep the
				// flexruleid order of the query.
				List group = (List) hmFlexRule.get(rule.getAcctid() + "");
				if (null == group) {
					group = new ArrayList();
					hmFlexRule.put(rule.getAcctid() + "", group);
				}
				group.add(rule);
			}

			oscache.put(CACHE_FLEX_ACCOUNT + cls.getName(), hmFlexRule);
			oscache.put(CACHE_FLEX_ALL + cls.getName(), arrFlexRule);
		}
	}

	/**
	 * Clearing only the account map is enough, because loadFlexRule sees it missing and rebuilds
	 * both entries.
	 */
	private synchronized void refreshCache(Class cls) {
		getCache().put(CACHE_FLEX_ACCOUNT + cls.getName(), null);
		
		loadFlexRule(cls);
	}

	/**
	 * The result is null when no rule exists for the account.
	 */
	public List findFlexRuleByAcctID(Class cls, int acctID) {
		HashMap hmFlexRule = (HashMap) getCache().get(CACHE_FLEX_ACCOUNT + cls.getName());
		if (null == hmFlexRule) {
			loadFlexRule(cls);
			hmFlexRule = (HashMap) getCache().get(CACHE_FLEX_ACCOUNT + cls.getName());
		}
		return (List) hmFlexRule.get(acctID + "");
	}

	public AbstractRuleDTO createFlexRule(AbstractRuleDTO flexRule) {
		super.save(flexRule);
		refreshCache(flexRule.getClass());
		return flexRule;
	}

	public AbstractRuleDTO deleteFlexRule(AbstractRuleDTO flexRule) {
		super.delete(flexRule);
		refreshCache(flexRule.getClass());
		return null;
	}

	public AbstractRuleDTO updateFlexRule(AbstractRuleDTO flexRule) {
		super.update(flexRule);
		refreshCache(flexRule.getClass());
		return flexRule;
	}

	public List findAllFlexRule(Class cls) {
		List arrFlexRule = (List) getCache().get(CACHE_FLEX_ALL + cls.getName());
		if (null == arrFlexRule) {
			loadFlexRule(cls);
			arrFlexRule = (List) getCache().get(CACHE_FLEX_ALL + cls.getName());
		}
		return arrFlexRule;
	}

	/**
	 * The method scans the cached list in full. If several rules share the id, the last one found
	 * is returned, and null is returned when none match.
	 */
	public AbstractRuleDTO findFlexRuleByID(Class cls, int flexruleid) {
		List rules = findAllFlexRule(cls);
		Iterator it = rules.iterator();
		AbstractRuleDTO rule = null;
		AbstractRuleDTO aRule;
		while (it.hasNext()) {
			aRule = (AbstractRuleDTO) it.next();
			if (aRule.getFlexruleid() == flexruleid) {
				rule = aRule;
			}
		}
		return rule;
	}
	
	/**
	 * When flexRule is null, a new group with flexruleid 0 is always created. Otherwise sFilter
	 * must select the group to join, which is read with a lock. For example, a group with curbal
	 * 100 that takes a record with curbal 30 ends up with curbal 130, and endbal is summed the
	 * same way.
	 */
	public synchronized void createOrUpdateFlexCtrl(
		CtrlRecordDTO ctrlRecord,
		FlexRuleDTO flexRule,
		FlexCtrlDTO flexCtrl,
		String sFilter
	) throws AppException {
		if (null != flexRule) {
			List arrFlexCtrl = findFlexCtrl(sFilter, true);
			
			// Two or more matching groups raise AppException "70033".
			rejectIfNotSingle(arrFlexCtrl);
			
			if (null != arrFlexCtrl && !arrFlexCtrl.isEmpty()) {
				flexCtrl = (FlexCtrlDTO)arrFlexCtrl.get(0);
				flexCtrl.setCurbal(flexCtrl.getCurbal().add(ctrlRecord.getCurbal()));
				flexCtrl.setEndbal(flexCtrl.getEndbal().add(ctrlRecord.getEndbal()));
				super.update(flexCtrl);
			} else {
				// The flexCtrl passed in is filled in and saved as the new group, so it must not
				// be null on this path.
				flexCtrl = saveNewFlexCtrl(ctrlRecord, flexRule, flexCtrl);
			}
		} else {
			flexCtrl = saveNewFlexCtrl(ctrlRecord, flexRule, flexCtrl);
		}
		
		// Every path ends by linking the record to the group through a new detail row. The later
		// balance methods find the group through this row by ctrlid.
		saveNewFlexCtrlDetail(ctrlRecord, flexCtrl);
	}
	
	private static void rejectIfNotSingle(List arrFlexCtrl) throws AppException {
		if(null != arrFlexCtrl && arrFlexCtrl.size() >= 2) {
			throw new AppException("70033");
		}
	}
	
	private FlexCtrlDTO saveNewFlexCtrl(
		CtrlRecordDTO ctrlRecord,
		FlexRuleDTO flexRule,
		FlexCtrlDTO flexCtrl
	) throws AppException {
		Integer flexRuleID = null;

		if (flexRule != null) {
			flexRuleID = new Integer(flexRule.getFlexruleid());
		} else {
			flexRuleID = new Integer(0);
		}
		flexCtrl.setFlexruleid(flexRuleID);

		flexCtrl.setCurbal(ctrlRecord.getCurbal());
		flexCtrl.setEndbal(ctrlRecord.getEndbal());
		flexCtrl.setAccount(ctrlRecord.getAccount());

		createFlexCtrl(flexCtrl);
		
		return flexCtrl;
	}
	
	private void saveNewFlexCtrlDetail(CtrlRecordDTO ctrlRecord, FlexCtrlDTO flexCtrl) 
		throws AppException {
		FlexCtrlDetailDTO detail = new FlexCtrlDetailDTO();
		detail.setCtrlid(ctrlRecord.getCtrlid());
		detail.setCtrltypeid(ctrlRecord.getCtrltypeid());
		detail.setFlexctrl(flexCtrl);
		createFlexCtrlDetail(detail);
	}

	/**
	 * Reverses a record's contribution by subtracting both of its balances and deleting its detail
	 * row. The group is deleted only when its end balance is exactly zero and no detail rows
	 * remain for it.
	 */
	public synchronized void decreaseFlexBal(CtrlRecordDTO ctrlRecord) throws AppException {
		FlexCtrlDetailDTO detail = findFlexCtrlDetailByPK(ctrlRecord.getCtrlid());
		
		rejectIfDetailIsNull(detail, ctrlRecord.getCtrlid());
		
		FlexCtrlDTO flexCtrl = detail.getFlexctrl();
		flexCtrl.setCurbal(flexCtrl.getCurbal().subtract(ctrlRecord.getCurbal()));
		flexCtrl.setEndbal(flexCtrl.getEndbal().subtract(ctrlRecord.getEndbal()));
		super.update(flexCtrl);
		
		deleteFlexCtrlDetail(detail);
		
		// compareTo ignores scale, so an end balance of 0.00 also counts as zero.
		if (flexCtrl.getEndbal().compareTo(new BigDecimal("0")) == 0) {
			List detailList = findFlexCtrlDetailByGroupId(flexCtrl.getGroupid());
			if (detailList == null || detailList.isEmpty()) {
				deleteFlexCtrl(flexCtrl);
			}
		}
	}

	/**
	 * actualAmt is added to both balances, so a negative amount lowers them.
	 */
	public synchronized void changeBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt) throws AppException {
		FlexCtrlDetailDTO detail = findFlexCtrlDetailByPK(ctrlRecord.getCtrlid());
		
		rejectIfDetailIsNull(detail, ctrlRecord.getCtrlid());
		 
		FlexCtrlDTO flexCtrl = detail.getFlexctrl();
		flexCtrl.setCurbal(flexCtrl.getCurbal().add(actualAmt));
		flexCtrl.setEndbal(flexCtrl.getEndbal().add(actualAmt));
		super.update(flexCtrl);
	}
	
	/**
	 * Runs one JDBC batch instead of going through Hibernate. The amount at index i of arrAmt is
	 * added to the curbal of the group that record i's detail row points to, so arrAmt must be at
	 * least as long as ctrlRecords. The flush writes earlier session changes before the raw update
	 * runs.
	 */
	public synchronized void changeCurBal(final List ctrlRecords, final List arrAmt) throws AppException {
		super.flush();
		execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
            	StringBuffer buffer = new StringBuffer();
            	buffer.append(" UPDATE t_glflexctrl a");
            	buffer.append(" SET Curbal = curbal + (?) ");
            	// The subquery is compared with =, so it must return at most one groupid for each
            	// ctrlid. A ctrlid with no detail row updates nothing.
            	buffer.append(" WHERE a.groupid = ( ");
            	buffer.append("     Select groupid from t_glflexctrldetail b ");
            	buffer.append("     where b.ctrlid  = ? )");
	        	Connection conn = session.connection();
                PreparedStatement ps = null;
                try {
                	ps = null;
                    ps = conn.prepareStatement(buffer.toString());
                    int size = ctrlRecords.size();
                    CtrlRecordDTO ctrlRecord = null;
                    for (int i = 0; i < size; i++) {
                    	ctrlRecord = (CtrlRecordDTO) ctrlRecords.get(i);
                        ps.setBigDecimal(1, (BigDecimal) arrAmt.get(i));
                        ps.setInt(2, ctrlRecord.getCtrlid());
                        ps.addBatch();
                    }
                    ps.executeBatch();
                } finally {
                    // The statement is closed even if the batch fails. The connection belongs to
                    // the session and is left open.
                    if (ps != null) ps.close();
                }

                return null;
            }
        });
	}

	/**
	 * Only the end balance changes here; curbal is left as it is.
	 */
	public synchronized void changeEndBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt) throws AppException {
		FlexCtrlDetailDTO detail = findFlexCtrlDetailByPK(ctrlRecord.getCtrlid());
		
		rejectIfDetailIsNull(detail, ctrlRecord.getCtrlid());
		
		FlexCtrlDTO flexCtrl = detail.getFlexctrl();
		flexCtrl.setEndbal(flexCtrl.getEndbal().add(actualAmt));
		super.update(flexCtrl);
	}

	/**
	 * Raises AppException with code "0" and a message that includes the ctrlid.
	 */
	private static void rejectIfDetailIsNull(FlexCtrlDetailDTO detail, int ctrlid) throws AppException {
		if(detail == null) {
			throw new AppException("0", "\u4e0d\u5b8c\u6574\u7684\u677e\u7d27\u5ea6\u63a7\u5236\u8bb0\u5f55\u6570\u636e\u3002[CTRLID:" +ctrlid+"]", "");
		}
	}
	
	public FlexCtrlDTO findFlexCtrlByCtrlID(int ctrlid) throws AppException {
		FlexCtrlDetailDTO detail = findFlexCtrlDetailByPK(ctrlid);
		
		rejectIfDetailIsNull(detail, ctrlid);
		
		return detail.getFlexctrl();
	}

	/**
	 * Reads a page from the V_GLFLEXCTRL view, and the results are written into page.
	 */
	public void findFlexCtrl(String sFilter, PaginationDTO page) {
		findPageBySql(null, sFilter, page,
            "V_GLFLEXCTRL t", null, FlexCtrlDTO.class);
	}

	public void findFlexCtrl(String sFilter, PaginationDTO page, String orderSQL) {
		findPageBySql(null, sFilter, page,
            "V_GLFLEXCTRL t", orderSQL, false, FlexCtrlDTO.class
		);
	}

	/**
	 * Each row map is converted to a FlexCtrlDTO. An empty or null result gives an empty list,
	 * never null.
	 */
	private List findByJDBC(String sql) {
		List arr = super.executeQuery(sql, null);
		List flexCtrls = new ArrayList();
		if(null != arr && !arr.isEmpty()) {
			for (Iterator it = arr.iterator(); it.hasNext();) {
				FlexCtrlDTO flexCtrl = (FlexCtrlDTO) DTOUtil.HashMap2Object((HashMap) it.next(), FlexCtrlDTO.class);
				flexCtrls.add(flexCtrl);
			}
		}
		
		return flexCtrls;
	}
}
