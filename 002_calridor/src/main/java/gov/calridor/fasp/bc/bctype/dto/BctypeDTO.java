package gov.calridor.fasp.bc.bctype.dto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.framework.dto.CommonDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 预算类型类
 * 
 */

public class BctypeDTO extends CommonDTO {

	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 8207955512529820525L;

	/**
	 * 非绝对型
	 */
	public static final int ABSOLUTE_FALSE = 0;

	/**
	 * 绝对型
	 */
	public static final int ABSOLUTE_TRUE = 1;

	/**
	 * 预算类型id
	 */
	private int bctypeid;

	/**
	 * 编码
	 */
	private String code;

	/**
	 * 名称
	 */
	private String name;

	/**
	 * 说明
	 */
	private String remark;

	/**
	 * 绝对型
	 */
	private int absolute;

	/**
	 * 控制强度
	 */
	private int controltag;

	/**
	 * 预算SQL
	 */
	private String sql;

	/**
	 * 预算控制规则
	 */
	private Collection controlrulelist;

	/**
	 * 控制类型
	 */
	private CtrlTypeDTO ctrl;

	/**
	 * 是否被占用
	 */
	private int isused;

	/**
	 * 应用类型
	 */
	private int apptypeid;

	/**
	 * 所属预算流程
	 */
	private BcProcessDTO bcprocess;

	/**
	 * 预算数据源
	 */
	private Collection datasourcelist;

	/**
	 * sql生成说明
	 */
	private String sqlremark;

	/**
	 * 删除标志
	 */
	private int deletetag;

	/**
	 * 标准信息项
	 */
	private Collection standardlist = new HashSet();

	/**
	 * 记录标志
	 */
	private String recordtag;

	/**
	 * 增加预算控制规则
	 */
	public void addControlrulelist(BcControlRuleDTO bcControlRuleDTO) {
		// Creates a HashSet on first use, so equal rules are stored once. Unlike
		// setControlrulelist, this does not set the rule's back-reference to this type.
		if (this.controlrulelist == null) {
			this.controlrulelist = new HashSet();
		}
		this.controlrulelist.add(bcControlRuleDTO);
	}

	/**
	 * 获取预算数据源相关的会计科目
	 * 
	 * @return 预算数据源相关的会计科目
	 */
	public List getSrcAccountList() {
		return this.getSrcAccount(1);
	}

	/**
	 * 获取预算数据源相关的会计科目ID
	 * 
	 * @return 预算数据源相关的会计科目ID
	 */

	public List getSrcAccountIDList() {
		return this.getSrcAccount(0);
	}

	/**
	 * 获取账户的ID List
	 * 
	 * @param dataFlag
	 *            为1返回DTO，否则返回ID.
	 * @return 账户 List
	 */

	private List getSrcAccount(int dataFlag) {
		// dataFlag 1 returns CtrlAccountDTO objects; any other value returns Integer account IDs.
		// The list is never null and holds one entry per data source, repeated accounts included.
		List srcAccts = new ArrayList();
		if (!CollectionUtils.isNotEmpty(this.datasourcelist)) {
			return srcAccts;
		}
		for (Iterator itSrcAcct = this.datasourcelist.iterator(); itSrcAcct
				.hasNext();) {
			// For the ID list, a data source without a ctrlaccount or account throws
			// NullPointerException; the DTO list just adds null.
			BcDatasourceDTO bcDS = (BcDatasourceDTO) itSrcAcct.next();
			if (dataFlag == 1) {
				srcAccts.add(bcDS.getCtrlaccount());
			} else {
				srcAccts.add(new Integer(bcDS.getCtrlaccount().getAccount()
						.getAcctid()));
			}
		}
		return srcAccts;
	}

	/**
	 * 增加预算数据源
	 * 
	 * @param bcDatasourceDTO
	 *            预算数据源
	 */
	public void addDatasourcelist(BcDatasourceDTO bcDatasourceDTO) {
		// Creates a HashSet on first use and does not call setBctype on the added data source.
		if (this.datasourcelist == null) {
			this.datasourcelist = new HashSet();
		}
		this.datasourcelist.add(bcDatasourceDTO);
	}

	/**
	 * 增加标准信息项
	 * 
	 * @param bcStandardInfoItemDTO
	 *            标准信息项
	 */
	public void addStandardlist(BcStandardInfoItemDTO bcStandardInfoItemDTO) {
		// standardlist starts as a HashSet, but setStandardlist can make it null, hence the check.
		if (this.standardlist == null) {
			this.standardlist = new HashSet();
		}

		this.standardlist.add(bcStandardInfoItemDTO);
	}

	/**
	 * 根据数据源自动生成预算类型的SQL
	 * 
	 * @return SQL
	 * @exception AppException
	 */
	public String generateSQL() throws AppException {
		// A zero control strength or no data sources yields null rather than an empty string, so
		// callers must handle null. Past this check the list is non-empty, so the empty-list
		// exception of the next call cannot occur here.
		if (this.controltag == 0 || CollectionUtils.isEmpty(this.datasourcelist)) {
			return null;
		}
		String sqlBuf = this.generateSQLByDataSrcList();
		// The type's own SQL is ANDed after the data-source branches; blank or whitespace-only SQL
		// is ignored.
		if (StringUtils.isNotEmptyTrim(this.sql)) {
			if (StringUtils.isNotEmptyTrim(sqlBuf)) {
				sqlBuf = StringUtils.format(" {0} AND ( {1} )", sqlBuf,
						this.sql);
			} else {
				sqlBuf = StringUtils.format("( {1} )", this.sql);
			}
		}
		return sqlBuf;
	}

	/**
	 * 根据数据源List自动生成预算类型的SQL
	 * 
	 * @return SQL
	 * @exception AppException
	 */

	public String generateSQLByDataSrcList() throws AppException {
		// An empty or null list is an error here, unlike generateSQL, which returns null for it.
		if (CollectionUtils.isEmpty(this.datasourcelist)) {
			throw new AppException("30023");
		}
		// Each data source fills exactly one slot, so the array is full after the loop.
		String[] arrSql = new String[this.datasourcelist.size()];
		int i = 0;
		for (Iterator it = this.datasourcelist.iterator(); it.hasNext();) {
			BcDatasourceDTO ds = (BcDatasourceDTO) it.next();
			// The account ID goes into the SQL as a bare number, without quotes.
			String acctId = new StringBuffer(String.valueOf(ds
					.getCtrlaccount().getAccount().getAcctid())).toString();
			String dsSql = ds.getSql();
			if (StringUtils.isNotEmpty(dsSql)) {
				arrSql[i++] = StringUtils
						.format(
								" ( ACCOUNT = {0} AND ( {1} ) ) ",
								acctId, dsSql);
			} else {
				arrSql[i++] = StringUtils.format(" ( ACCOUNT = {0} ) ",
						acctId);
			}
		}
		// For account 101 with condition X and account 102 without one, the result is " (  (
		// ACCOUNT = 101 AND ( X ) )  OR  ( ACCOUNT = 102 )  ) ". Branch order follows the
		// collection's iteration order, which a HashSet does not fix.
		String orSql = StringUtils.linkString(arrSql, " OR ");
		String rtSql = StringUtils.format(" ( {0} ) ", orSql);
		return rtSql;
	}

	/**
	 * 返回绝对型
	 * 
	 * @return int
	 */
	public int getAbsolute() {
		return this.absolute;
	}

	/**
	 * 获取应用类型ID
	 * 
	 * @return 应用类型ID
	 */
	public int getApptypeid() {
		return this.apptypeid;
	}

	/**
	 * 获取预算流程
	 * 
	 * @return 预算流程
	 * @see BcProcessDTO
	 */
	public BcProcessDTO getBcprocess() {

		return this.bcprocess;
	}

	/**
	 * 获取预算类型ID
	 * 
	 * @return 预算类型ID
	 */
	public int getBctypeid() {
		return this.bctypeid;
	}

	/**
	 * 获取预算类型编码
	 * 
	 * @return 预算类型编码
	 */
	public String getCode() {
		return this.code;
	}

	/**
	 * 获取预算控制规则ID的SET集合
	 * 
	 * @return 控制规则集合set
	 */
	public Set getControlRule() {
		// Returns rule IDs as Integers and never null; null entries are skipped and repeated IDs
		// collapse.
		Set ruleSet = new HashSet();
		if (!CollectionUtils.isNotEmpty(this.controlrulelist)) {
			return ruleSet;
		}
		for (Iterator ruleIt = this.controlrulelist.iterator(); ruleIt.hasNext();) {
			BcControlRuleDTO controlRule = (BcControlRuleDTO) ruleIt.next();
			if (controlRule != null) {
				ruleSet.add(new Integer(controlRule.getRuleid()));
			}
		}
		return ruleSet;
	}

	/**
	 * 获取预算控制规则列表
	 * 
	 * @return 预算控制规则列表
	 * @see BcControlRuleDTO
	 */
	public Collection getControlrulelist() {
		return this.controlrulelist;
	}

	/**
	 * 获取控制强度
	 * 
	 * @return 控制强度
	 */
	public int getControltag() {
		return this.controltag;
	}

	/**
	 * 获取控制类型
	 * 
	 * @return 控制类型
	 * @see CtrlTypeDTO
	 */
	public CtrlTypeDTO getCtrl() {
		return this.ctrl;
	}

	/**
	 * 获取控制类型ID
	 * 
	 * @return 控制类型ID
	 */
	public int getCtrlTypeId() {
		// Returns 0 when no control type is set.
		if (ctrl == null) {
			return 0;
		}
		return this.ctrl.getCtrltypeid();
	}

	/**
	 * 获取预算数据源列表
	 * 
	 * @return 预算数据源列表
	 * @see BcDatasourceDTO
	 */
	public Collection getDatasourcelist() {
		return this.datasourcelist;
	}

	/**
	 * 获取删除标志
	 * 
	 * @return 删除标志
	 */
	public int getDeletetag() {
		return this.deletetag;
	}

	/**
	 * 获取是否被占用(引用)
	 * 
	 * @return 是否被占用
	 */
	public int getIsused() {
		return this.isused;
	}

	/**
	 * 获取名称
	 * 
	 * @return 名称
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * 获取记录标志
	 * 
	 * @return 记录标志
	 */
	public String getRecordtag() {
		return this.recordtag;
	}

	/**
	 * 获取预算类型说明
	 * 
	 * @return 预算类型说明
	 */
	public String getRemark() {
		return this.remark;
	}

	/**
	 * 获取控制SQL
	 * 
	 * @return 控制SQL
	 */
	public String getSql() {
		return this.sql;
	}

	/**
	 * 获取控制SQL说明
	 * 
	 * @return String 控制SQL说明
	 */
	public String getSqlremark() {
		return this.sqlremark;
	}

	/**
	 * 获取标准信息项列表
	 * 
	 * @return 标准信息项列表
	 * @see BcStandardInfoItemDTO
	 */
	public Collection getStandardlist() {
		return this.standardlist;
	}

	/**
	 * 返回是否绝对型
	 * 
	 * @return boolean true、false
	 */
	public boolean isAbSolute() {
		// Only ABSOLUTE_TRUE counts; any other stored value, not just ABSOLUTE_FALSE, gives false.
		if (this.absolute == ABSOLUTE_TRUE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 设置是否绝对型
	 * 
	 * @param absolute
	 *            绝对型
	 */
	public void setAbsolute(int absolute) {
		this.absolute = absolute;
	}

	/**
	 * 设置应用类型ID
	 * 
	 * @param apptypeid
	 *            应用类型ID
	 */
	public void setApptypeid(int apptypeid) {
		this.apptypeid = apptypeid;
	}

	/**
	 * 设置预算流程
	 * 
	 * @param bcprocess
	 *            预算流程
	 * @see BcProcessDTO
	 */
	public void setBcprocess(BcProcessDTO bcprocess) {
		this.bcprocess = bcprocess;
	}

	/**
	 * 设置预算类型ID
	 * 
	 * @param bctypeid
	 *            预算类型ID
	 */
	public void setBctypeid(int bctypeid) {
		this.bctypeid = bctypeid;
	}

	/**
	 * 设置预算类型编码
	 * 
	 * @param code
	 *            预算类型编码
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * 设置预算控制规则列表
	 * 
	 * @param ctrlRuleList
	 *            控制规则列表
	 * @see BcControlRuleDTO
	 */
	public void setControlrulelist(Collection ctrlRuleList) {
		// Keeps the caller's collection itself rather than a copy, and points every non-null rule
		// back at this type.
		this.controlrulelist = ctrlRuleList;
		if (!CollectionUtils.isNotEmpty(this.controlrulelist)) {
			return;
		}
		for (Iterator it = this.controlrulelist.iterator(); it.hasNext();) {
			BcControlRuleDTO bcControlRuleDTO = (BcControlRuleDTO) it.next();
			if (bcControlRuleDTO != null) {
				bcControlRuleDTO.setBctype(this);
			}
		}
	}

	/**
	 * 设置控制强度
	 * 
	 * @param controltag
	 *            控制强度
	 */
	public void setControltag(int controltag) {
		this.controltag = controltag;
	}

	/**
	 * 设置控制类型
	 * 
	 * @param ctrl
	 *            控制类型
	 * @see CtrlTypeDTO
	 */
	public void setCtrl(CtrlTypeDTO ctrl) {
		this.ctrl = ctrl;
	}

	/**
	 * 设置预算数据源列表
	 * 
	 * @param dataSrcList
	 *            数据源列表
	 * @see BcDatasourceDTO
	 */
	public void setDatasourcelist(Collection dataSrcList) {
		// Like setControlrulelist, stores the given collection and links each non-null data source
		// back to this type.
		this.datasourcelist = dataSrcList;
		if (!CollectionUtils.isNotEmpty(this.datasourcelist)) {
			return;
		}
		for (Iterator it = this.datasourcelist.iterator(); it.hasNext();) {
			BcDatasourceDTO bcDatasourceDTO = (BcDatasourceDTO) it.next();
			if (bcDatasourceDTO != null) {
				bcDatasourceDTO.setBctype(this);
			}
		}
	}

	/**
	 * 设置删除标志
	 * 
	 * @param deletetag
	 *            删除标志
	 */
	public void setDeletetag(int deletetag) {
		this.deletetag = deletetag;
	}

	/**
	 * 设置是否被占用(引用)
	 * 
	 * @param isactive
	 *            是否被占用
	 */
	public void setIsused(int isactive) {
		this.isused = isactive;
	}

	/**
	 * 设置名称
	 * 
	 * @param name
	 *            名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 设置记录标志
	 * 
	 * @param recordtag
	 *            记录标志
	 */
	public void setRecordtag(String recordtag) {
		this.recordtag = recordtag;
	}

	/**
	 * 设置预算类型说明
	 * 
	 * @param remark
	 *            预算类型说明
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 设置控制SQL
	 * 
	 * @param sql
	 *            控制SQL
	 */
	public void setSql(String sql) {
		this.sql = sql;
	}

	/**
	 * 设置控制SQL说明
	 * 
	 * @param sqlremark
	 *            SQL说明
	 */
	public void setSqlremark(String sqlremark) {
		this.sqlremark = sqlremark;
	}

	/**
	 * 设置标准项列表
	 * 
	 * @param stdList
	 *            标准项列表
	 * @see BcStandardInfoItemDTO
	 */
	public void setStandardlist(Collection stdList) {
		// May replace the initial HashSet with null or any collection; non-null items are linked
		// back to this type.
		this.standardlist = stdList;
		if (!CollectionUtils.isNotEmpty(this.standardlist)) {
			return;
		}
		for (Iterator it = this.standardlist.iterator(); it.hasNext();) {
			BcStandardInfoItemDTO bcStandardInfoItemDTO = (BcStandardInfoItemDTO) it
					.next();
			if (bcStandardInfoItemDTO != null) {
				bcStandardInfoItemDTO.setBctype(this);
			}
		}
	}
}
