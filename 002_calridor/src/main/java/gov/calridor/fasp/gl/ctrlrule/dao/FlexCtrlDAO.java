/*
 * Hibernate data access for flexible control master rows (T_GLFlexCtrl), their detail rows
 * (T_GLFlexCtrlDetail) and rule DTOs of a class the caller passes in. Rules of each class are read
 * once into the shared cache under two keys: a map from account id string to rule list, and the
 * full list ordered by flexruleid. Rule create, update and delete reload both keys. Balance
 * methods go from a control record's ctrlid to its detail and then to the master row, lock that
 * row with UPGRADE, and change curbal and/or endbal on the loaded object with no update call, so
 * the change reaches the database when the session flushes. createOrUpdateFlexCtrl either adds to
 * the one master row its SQL filter matches or saves a new one, and in both cases writes a detail
 * row.
 */
package gov.calridor.fasp.gl.ctrlrule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDetailDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexRuleDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.LockMode;
import net.sf.hibernate.Query;

public class FlexCtrlDAO extends CommonHibernateDAOSupport implements IFlexCtrlDAO {	
	/**
	 * 灵活使用缓存的主键:“模块名.类名”
	 */	
	private static final String CACHE_FLEX_ACCOUNT = "gl.FlexRuleDTO.Account";
	private static final String CACHE_FLEX_ALL = "gl.FlexRuleDTO.All";
	
	//********************************
	// 对T_GLFlexCtrl表的操作
	//********************************
	
	public void createFlexCtrl(FlexCtrlDTO flexCtrl) {
		// The flush sends the insert to the database at once, unlike createFlexCtrlDetail, which
		// only saves.
		super.save(flexCtrl);
		super.flush();
	}
	
	public void updateFlexCtrl(FlexCtrlDTO flexCtrl) {
		super.update(flexCtrl);
	}
	
	public void deleteFlexCtrl(FlexCtrlDTO flexCtrl) {
		super.delete(flexCtrl);
	}
	
	/**
	 * Class object for FlexCtrlDTO, shared by all instances and filled on first use by either
	 * overload of findFlexCtrl or by findFlexCtrlByPK.
	 */
	static Class flexCtrlDTOClass;
	
	public FlexCtrlDTO findFlexCtrlByPK(int groupID) {	
		Class flexCtrlClass;
		if (null == flexCtrlDTOClass) {
			try {
				// A missing DTO class is turned into NoClassDefFoundError, an Error rather than a
				// checked exception.
				flexCtrlClass = Class.forName("gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDTO");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			flexCtrlDTOClass = flexCtrlClass;
		} else {
			flexCtrlClass = flexCtrlDTOClass;
		}
		return (FlexCtrlDTO) super.load(flexCtrlClass, new Integer(groupID));
	}
	
	/**
	 * Native SQL query; sFilter is appended verbatim after WHERE, so it must be a complete SQL
	 * condition that can name the table through the {a} alias.
	 */
	public List findFlexCtrl(String sFilter, boolean lock) {
		// 拼resultset的sql语句
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT {a.*} FROM T_GLFlexCtrl {a}");
		buffer.append(" WHERE ");
		buffer.append(sFilter);
		// With lock set, FOR UPDATE keeps the matched rows locked until the transaction ends;
		// createOrUpdateFlexCtrl relies on this.
		if(lock) 
			buffer.append(" for update ");

		Class flexCtrlClass;
		if (null == flexCtrlDTOClass) {
			try {
				flexCtrlClass = Class.forName("gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDTO");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			flexCtrlDTOClass = flexCtrlClass;
		} else {
			flexCtrlClass = flexCtrlDTOClass;
		}
		Class entityClass=flexCtrlClass;
        Query query =
            getSession().createSQLQuery(buffer.toString(), "a",entityClass);
        List arr = null;
		try {
			arr = query.list();
		} catch (HibernateException e) {
			// The Hibernate error is printed and then rethrown in the form DBUtil.convertException
			// returns, so callers never see HibernateException.
			e.printStackTrace();
			throw DBUtil.convertException(e);
		}
		return arr;
	}
	
	//********************************
	// 对T_GLFlexCtrlDetail表的操作
	//********************************
	
	public void createFlexCtrlDetail(FlexCtrlDetailDTO dto) {
		super.save(dto);
	}


	
	public void deleteFlexCtrlDetail(FlexCtrlDetailDTO dto) {
		super.delete(dto);
	}
	
	public FlexCtrlDetailDTO findFlexCtrlDetailByPK(int ctrlID) {
		List list = super.findByNamedParam("from FlexCtrlDetailDTO where ctrlid=:id",
		               							"id", new Integer(ctrlID));
		// ctrlid is matched with an HQL query rather than a load, so an unknown id gives null
		// instead of an error.
		return CollectionUtils.isEmpty(list)?null:(FlexCtrlDetailDTO)list.get(0);
	}
	public List findFlexCtrlDetailByGroupId(int groupid) {
		return super.findByNamedParam("from FlexCtrlDetailDTO where groupid=:id",
		               							"id", new Integer(groupid));
	}
	//********************************
    // 对AbstractRuleDTO表的操作
    //********************************

	/**
	 * 加载灵活规则
	 **/
	private synchronized void loadFlexRule(Class cls){
		// Loads only when the account-map entry is missing. Rules are grouped by
		// String.valueOf(acctid), and each group keeps flexruleid order; for example ids 1 (acct
		// 5), 2 (acct 7), 3 (acct 5) give {"5":[1,3], "7":[2]}. The ungrouped list goes into the
		// All key.
		HashMap flexRules = (HashMap)getCache().get(new StringBuffer(CACHE_FLEX_ACCOUNT).append(cls.getName()).toString());
		if(flexRules == null){
					List arrFlexRule = super.find(
							new StringBuffer("from ").append(cls.getName()).append(" a ORDER BY a.flexruleid").toString());
					HashMap hmFlexRule = new HashMap();
					for (int i = 0; i < arrFlexRule.size(); ++i) {
						AbstractRuleDTO rule = (AbstractRuleDTO) arrFlexRule.get(i);
						
						List group = (List) hmFlexRule.get(new StringBuffer(String.valueOf(rule.getAcctid())).toString());
						if (group == null) {
							group = new ArrayList();
							hmFlexRule.put(new StringBuffer(String.valueOf(rule.getAcctid())).toString(), group);
						}
						group.add(rule);
					}
					getCache().put(
							new StringBuffer(CACHE_FLEX_ACCOUNT).append(cls.getName()).toString(), hmFlexRule);	
					
					getCache().put(new StringBuffer(CACHE_FLEX_ALL).append(cls.getName()).toString(), arrFlexRule);
		}
	}
	
	/**
	 * 刷新灵活规则
	 **/
	private synchronized void refreshCache(Class cls){
		// Clearing only the account-map entry is enough, because loadFlexRule then re-queries and
		// overwrites both keys; both methods lock this instance.
		getCache().put(
				new StringBuffer(CACHE_FLEX_ACCOUNT).append(cls.getName()).toString(), null);
		loadFlexRule(cls);
	}
	
	public List findFlexRuleByAcctID(Class cls,int acctID) {
		HashMap hmFlexRule = (HashMap)getCache().get(new StringBuffer(CACHE_FLEX_ACCOUNT).append(cls.getName()).toString());
		if(hmFlexRule == null){
			loadFlexRule(cls);
			hmFlexRule = (HashMap)getCache().get(new StringBuffer(CACHE_FLEX_ACCOUNT).append(cls.getName()).toString());
		}
		// Gives null for an account that has no rules, not an empty list.
		return (List) hmFlexRule.get(new StringBuffer(String.valueOf(acctID)).toString());
	}
	
	public AbstractRuleDTO createFlexRule(AbstractRuleDTO flexRule) {
		super.save(flexRule);
		// The cache is refreshed under the rule's runtime class name, so a reader that passes a
		// different Class, such as a superclass, uses other keys and is not refreshed.
		refreshCache(flexRule.getClass());
		return flexRule;
	}

	public AbstractRuleDTO deleteFlexRule(AbstractRuleDTO flexRule) {
		super.delete(flexRule);
		refreshCache(flexRule.getClass());
		// Always returns null, whatever was deleted.
		return null;
	}

	public AbstractRuleDTO updateFlexRule(AbstractRuleDTO flexRule) {
		super.update(flexRule);
		refreshCache(flexRule.getClass());
		return flexRule;
	}

	public List findAllFlexRule(Class cls) {
		List arrFlexRule = (List) getCache().get(new StringBuffer(CACHE_FLEX_ALL).append(cls.getName()).toString());
		if(arrFlexRule == null){
			loadFlexRule(cls);
			arrFlexRule = (List) getCache().get(new StringBuffer(CACHE_FLEX_ALL).append(cls.getName()).toString());
		}
		return arrFlexRule;
	}
	
	/**
	 * Scans the cached list in full, with no break; if flexruleids repeat, the last match wins,
	 * and null means no match.
	 */
	public AbstractRuleDTO findFlexRuleByID(Class cls,int flexruleid) {
		List rules = findAllFlexRule(cls);
		Iterator it = rules.iterator();
		AbstractRuleDTO rule = null;
		while (it.hasNext()) {
			AbstractRuleDTO aRule = (AbstractRuleDTO) it.next();
			if(aRule.getFlexruleid()==flexruleid){
				rule = aRule;
			}
		}
		return rule;
	}
	
	//********************************
	// 对T_GLFlexCtrl/T_GLFlexCtrlDetail表的操作
	//********************************	
	/**
	 * 如果存在则更新现有主记录，否则新建一条主记录
	 * @param ctrlRecord
	 * @param flexRule
	 */
	public synchronized void createOrUpdateFlexCtrl(CtrlRecordDTO ctrlRecord, FlexRuleDTO flexRule, 
													FlexCtrlDTO flexCtrl, String sFilter) throws AppException {
		// With a rule, the filter query locks any matching master rows; two or more raise
		// AppException "70033", none saves a new master, and one has the record's balances added.
		// For example, curbal 100 plus a record curbal of 30 gives 130. Without a rule, a new
		// master with flexruleid 0 is always saved and sFilter is not used.
		if (flexRule != null) {
			// 查询满足此规则的现有主记录，如果存在就更新余额，否则新建一条	
			List arrFlexCtrl = findFlexCtrl(sFilter, true);
			rejectIfNotSingle(arrFlexCtrl);
			if (arrFlexCtrl == null || arrFlexCtrl.isEmpty()) {
				flexCtrl = saveNewFlexCtrl(ctrlRecord, flexRule, flexCtrl);
			} else {
				// The flexCtrl argument is replaced by the row that was found, so the caller's
				// object is filled and saved only when a new master is made.
				flexCtrl = (FlexCtrlDTO) arrFlexCtrl.get(0);
				flexCtrl.setCurbal(flexCtrl.getCurbal().add(ctrlRecord.getCurbal()));
				flexCtrl.setEndbal(flexCtrl.getEndbal().add(ctrlRecord.getEndbal()));
			}
		} else {
			flexCtrl = saveNewFlexCtrl(ctrlRecord, flexRule, flexCtrl);
		}
		
		saveNewFlexCtrlDetail(ctrlRecord,flexCtrl);		
	}

	private static void rejectIfNotSingle(List arrFlexCtrl) throws AppException {
		// Null, empty and single-row results all pass.
		if (arrFlexCtrl != null && arrFlexCtrl.size() >= 2) {
			throw new AppException("70033");
		}
	}
	
	private FlexCtrlDTO saveNewFlexCtrl(CtrlRecordDTO ctrlRecord,
			FlexRuleDTO flexRule, FlexCtrlDTO flexCtrl) throws AppException {
		
			//create new FlexCtrlDTO
			Integer flexRuleID = null;
			// 0 stands for "no rule" in flexruleid.
			if (flexRule != null){
				flexRuleID = new Integer(flexRule.getFlexruleid());
			} else {
				flexRuleID = new Integer(0);
			}
			flexCtrl.setFlexruleid(flexRuleID);
			flexCtrl.setCurbal(ctrlRecord.getCurbal());
			flexCtrl.setEndbal(ctrlRecord.getEndbal());
			flexCtrl.setAccount(ctrlRecord.getAccount());
			//保存FlexCtrlDTO表信息
			createFlexCtrl(flexCtrl);
		return flexCtrl;
	}

	private void saveNewFlexCtrlDetail(CtrlRecordDTO ctrlRecord,FlexCtrlDTO flexCtrl) throws AppException  {
		FlexCtrlDetailDTO detail = new FlexCtrlDetailDTO();
		// The detail links the record's ctrlid to the master row; decreaseFlexBal and the change
		// methods later find the master again through this ctrlid.
		detail.setCtrlid(ctrlRecord.getCtrlid());
		detail.setCtrltypeid(ctrlRecord.getCtrltypeid());
		detail.setFlexctrl(flexCtrl);
		//保存FlexCtrlDetailDTO表信息
		createFlexCtrlDetail(detail);
	}
	
	/**
	 * 减少灵活管控主记录里面余额，如果结余为零且没有明细记录，删除主表记录
	 * @param ctrlRecord
	 * @throws AppException 
	 */
	public synchronized void decreaseFlexBal(CtrlRecordDTO ctrlRecord) throws AppException {
		// A missing detail raises AppException before anything is changed.
		FlexCtrlDetailDTO detail = findFlexCtrlDetailByPK(ctrlRecord.getCtrlid());
		rejectIfDetailIsNull(detail);
		
		FlexCtrlDTO flexCtrl = detail.getFlexctrl();
	    // The UPGRADE lock on the master row is taken before the subtraction, so concurrent
	    // balance changes in other transactions wait rather than overwrite each other.
	    super.lock(flexCtrl,LockMode.UPGRADE);
		
		flexCtrl.setCurbal(flexCtrl.getCurbal()
							.subtract(ctrlRecord.getCurbal()));
		flexCtrl.setEndbal(flexCtrl.getEndbal()
				.subtract(ctrlRecord.getEndbal()));
		
		deleteFlexCtrlDetail(detail);
		// compareTo ignores scale, so 0.00 counts as zero. For example, endbal 50 minus a record
		// endbal of 50 gives 0, and the master is deleted only if the lookup finds no detail left
		// in its group after this record's detail was deleted.
		if (flexCtrl.getEndbal().compareTo(new BigDecimal("0")) == 0) {
			List detailList = findFlexCtrlDetailByGroupId(flexCtrl.getGroupid());
			if(detailList==null||detailList.isEmpty()){
				deleteFlexCtrl(flexCtrl);
			}
		}
	}
	
	/**
	 * 前提条件不能新增或删除或余额为零
	 * @param ctrlRecord
	 * @param actualAmt
	 * @throws AppException 
	 */
	public synchronized void changeBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt) throws AppException {
		// Adds actualAmt to both balances, and a negative amount lowers them. For example, curbal
		// 100 and endbal 80 with -20 give 80 and 60. Unlike decreaseFlexBal, nothing is deleted
		// when the balance reaches zero.
		FlexCtrlDetailDTO detail = findFlexCtrlDetailByPK(ctrlRecord.getCtrlid());
		rejectIfDetailIsNull(detail);
		
		FlexCtrlDTO flexCtrl = detail.getFlexctrl();
	    super.lock(flexCtrl,LockMode.UPGRADE);
	    
		flexCtrl.setCurbal(flexCtrl.getCurbal().add(actualAmt));
		flexCtrl.setEndbal(flexCtrl.getEndbal().add(actualAmt));
	}
	
	/**
	 * 前提条件不能新增或删除或调整余额
	 * @param ctrlRecord
	 * @param actualAmt
	 * @throws AppException 
	 */
	public synchronized void changeCurBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt) throws AppException {
		// Same lookup and lock as changeBal, but only curbal changes.
		FlexCtrlDetailDTO detail = findFlexCtrlDetailByPK(ctrlRecord.getCtrlid());
		rejectIfDetailIsNull(detail);
		
		FlexCtrlDTO flexCtrl = detail.getFlexctrl();
	    super.lock(flexCtrl,LockMode.UPGRADE);
	    flexCtrl.setCurbal(flexCtrl.getCurbal().add(actualAmt));
	}
	
	/**
	 * 前提条件不能新增或删除或调整余额
	 * @param ctrlRecord
	 * @param actualAmt
	 * @throws AppException 
	 */
	public synchronized void changeEndBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt) throws AppException {
		// Same lookup and lock as changeBal, but only endbal changes.
		FlexCtrlDetailDTO detail = findFlexCtrlDetailByPK(ctrlRecord.getCtrlid());
		rejectIfDetailIsNull(detail);
		
		FlexCtrlDTO flexCtrl = detail.getFlexctrl();
	    super.lock(flexCtrl,LockMode.UPGRADE);
	    flexCtrl.setEndbal(flexCtrl.getEndbal().add(actualAmt));
	}

	private static void rejectIfDetailIsNull(FlexCtrlDetailDTO detail) throws AppException {
		if (detail == null) {
			throw new AppException("0", "不完整的松紧度控制记录数据。", ""); 
		}
	}
	
	/**
	 * Raises AppException rather than returning null when ctrlid has no detail.
	 */
	public FlexCtrlDTO findFlexCtrlByCtrlID(int ctrlid) throws AppException {
		FlexCtrlDetailDTO detail = findFlexCtrlDetailByPK(ctrlid);
		rejectIfDetailIsNull(detail);
		
		return detail.getFlexctrl();
	}
	
	/**
	 * 分页查询灵活控制表
	 */
	public void findFlexCtrl(String sFilter, PaginationDTO page) {
		// Fills the given PaginationDTO through the framework's findPageBySql instead of returning
		// a list; sFilter and the table text "t_glflexctrl t" are passed through unchanged.
		Class flexCtrlClass;
		if (null == flexCtrlDTOClass) {
			try {
				flexCtrlClass = Class.forName("gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDTO");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			flexCtrlDTOClass = flexCtrlClass;
		} else {
			flexCtrlClass = flexCtrlDTOClass;
		}
		findPageBySql(null, sFilter, page,"t_glflexctrl t", null,flexCtrlClass);
	}
}
