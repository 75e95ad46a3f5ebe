/*
 * Persists and looks up voucher templates, template relation rules, auto-voucher rules, bill
 * feedback records and bank data share rows. It mixes Hibernate queries with raw JDBC run on the
 * session connection inside HibernateCallback blocks. Templates, relation rules and auto-voucher
 * rules are cached through the inherited cache, per account set or app type: readers load on a
 * miss through a synchronized loader, and most write methods for those entities null the cache
 * keys and reload them after saving or deleting. Some feedback queries join on temporary tables
 * (t_tmpfmbsbillfeedback, TMP_FMDELETEROWS) whose rows must be in place before the join runs.
 * Dynamic table queries are built from table and column names, rule conditions and extra SQL text
 * passed in by callers.
 */
package gov.calridor.fasp.fm.vouchertemplate.dao;

import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateUniteRuleDTO;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.receiptimport.ReceiptColumnDTO;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.fasp.fm.util.DateUtil;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vouchertemplate.dto.BsBillFeedBackInfoDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmAutoVoucherRuleDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmBankDataShareDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDetailDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmvouchruleDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.fieldsourcecfg.dto.RuElementDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.SQLDTO;
import gov.calridor.framework.util.SQLUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.hibernate.HibernateCallback;

/**
 * DAO behind IFmVoucherTemplateDAO; getCache(), find, findByNamedParam, execute and the save,
 * update and delete helpers used throughout come from CommonHibernateDAOSupport.
 */
public class FmVoucherTemplateDAO extends CommonHibernateDAOSupport implements IFmVoucherTemplateDAO {

	/** 凭证模型缓存中的key(采用加载所有凭证模型):fm.cache.template.list */
	private String template_cache_list = "fm.cache.template.list.";// 采用链表存储，

	/** 凭证模型缓存中的key(采用加载所有凭证模型):fm.cache.template.map */
	private String template_cache_map = "fm.cache.template.map.";// 采用映射存储.

	/** 凭证模型关联规则(链表)*/
	private String tmp_cache_relation_list = "fm.template.relation.list";

	/**凭证模型关联规则（映射）*/
	private String tmp_cache_relation_map = "fm.template.relation.map";

	//缓存key
	private final static String FM_AUTOVOUCHERRULE_MAP = "fm_autovoucherrule_";

	/**
	 * 装入凭证模型缓存
	 * 
	 * @param acctsystypeid
	 *            帐套年度模型
	 */
	private synchronized void loadTemplateCache(int acctsystypeid) {
		// The list key works as the loaded flag: a non-empty cached list means the list and the
		// map for this set are already stored.
		String list_cache_key = template_cache_list + acctsystypeid;
		// 已经装入缓存
		if (!ValidateFmVoucherUtil.isNullOrEmpty((List) getCache().get(list_cache_key))) {
			return;
		}
		// 装入缓存 
		List listVCTemplate = findVoucherTemplateByInfo(acctsystypeid);
		// An empty result is not cached, so every later read for this set queries the database
		// again.
		if (ValidateFmVoucherUtil.isNullOrEmpty(listVCTemplate)) {
			return;
		} else {
			Map mapVCTemplate = new java.util.HashMap();
			for (Iterator it = listVCTemplate.iterator(); it.hasNext();) {
				FmVoucherTemplateDTO template = (FmVoucherTemplateDTO) it.next();
				// Keys are strings, so lookups must use String.valueOf(vchmouldid) rather than an
				// Integer.
				mapVCTemplate.put(String.valueOf(template.getVchmouldid()), template);
			}
			// Both entries hold the same template objects; the list keeps query order for the list
			// readers and the map serves lookup by id.
			getCache().put(list_cache_key, listVCTemplate);
			getCache().put(template_cache_map + acctsystypeid, mapVCTemplate);
		}
	}

	/**
	 * Returns every template of the account set regardless of mould type;
	 * findAllVoucherTemplateByInfo filters by type afterwards.
	 */
	private List findVoucherTemplateByInfo(int acctsystypeid) {
		StringBuffer hql = new StringBuffer(1000);
		hql.append("from FmVoucherTemplateDTO vt");
		hql.append(" where ");
		hql.append(" acctsystypeid = :acctsystype");
		return findByNamedParam(hql.toString(), "acctsystype", new Integer(acctsystypeid));
	}

	/**
	 * Nulling both keys first is what forces the reload, since loadTemplateCache returns early
	 * while a non-empty list is cached. It holds the same lock as the loader, so a concurrent
	 * loader waits until the reload has finished.
	 */
	private synchronized void updateTemplateCache(int acctsystypeid) {
		getCache().put(template_cache_map + acctsystypeid, null);
		getCache().put(template_cache_list + acctsystypeid, null);
		//装入凭证模型缓存
		loadTemplateCache(acctsystypeid);
	}

	/**
	 * Reads the per-set list, loading it on a miss, then keeps only templates whose mouldtype
	 * equals the argument; e.g. mouldtype 2 over templates typed 1, 2, 2 yields the last two. When
	 * the set has no templates, the cached value (null or empty) is returned as it is rather than
	 * a new list.
	 */
	public List findAllVoucherTemplateByInfo(int acctsystypeid, int mouldtype) {
		List list = (List) getCache().get(template_cache_list + acctsystypeid);
		if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
			loadTemplateCache(acctsystypeid);
			list = (List) getCache().get(template_cache_list + acctsystypeid);
		}
		if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
			return list;
		} else {
			List listTreasury = new ArrayList();
			for (Iterator it = list.iterator(); it.hasNext();) {
				FmVoucherTemplateDTO template = (FmVoucherTemplateDTO) it.next();
				if (template.getMouldtype() == mouldtype)
					listTreasury.add(template);
			}
			return listTreasury;
		}
	}

	/**
	 * Empty input returns a new empty list without touching the database. The account-set id is
	 * taken from the first template only, so only that set's cache entry is refreshed after
	 * saveAll.
	 */
	public List createVoucherTemplate(List newList) throws AppException {
		if (ValidateFmVoucherUtil.isNullOrEmpty(newList)) {
			return new ArrayList();
		}
		int newAcctsystypeid = this.getAcctsystypeid(newList);
		// Saving comes before the refresh so the reload reads the newly inserted rows.
		super.saveAll(newList);
		//更新凭证模型在缓存情况
		updateTemplateCache(newAcctsystypeid);
		return newList;
	}

	/**
	 * Steps run in this order: clear, save or update every template, delete orphaned child rows,
	 * then reload the cache of the first template's account set. Empty input does nothing.
	 */
	public void updateVoucherTemplate(List newList) throws AppException {
		if (ValidateFmVoucherUtil.isNullOrEmpty(newList)) {
			return;
		}
		int newAcctsystypeid = this.getAcctsystypeid(newList);
		super.clear();
		super.saveOrUpdateAll(newList);
		//更新凭证模型缓存中的情况
		this.clearNullRef();
		updateTemplateCache(newAcctsystypeid);
	}

	/**
	 * Deletes the given templates and reloads the cache of the first template's account set; an
	 * empty list does nothing.
	 */
	public void deleteVoucherTemplate(List oldList) {
		if (ValidateFmVoucherUtil.isNullOrEmpty(oldList)) {
			return;
		}
		int oldAcctsystypeid = this.getAcctsystypeid(oldList);
		super.deleteAll(oldList);
		updateTemplateCache(oldAcctsystypeid);
	}

	/**
	 * Returns the account-set id of the first template, or 0 for an empty list; later elements are
	 * never read.
	 */
	private int getAcctsystypeid(List vctList) {
		Iterator it = vctList.iterator();
		int acctsystypeid = 0;
		if (it.hasNext()) {
			FmVoucherTemplateDTO vct = (FmVoucherTemplateDTO) it.next();
			if (acctsystypeid == 0) {
				acctsystypeid = vct.getAcctsystypeid();
				return acctsystypeid;
			}
		}
		return acctsystypeid;
	}

	/**
	 * Unlike updateVoucherTemplate, this reloads the cache before clearNullRef runs.
	 */
	public void saveFmVchTemplate(FmVoucherTemplateDTO fmVchTemplate) {
		saveOrUpdate(fmVchTemplate);
		this.updateTemplateCache(fmVchTemplate.getAcctsystypeid());
		this.clearNullRef();
	}

	/**
	 * Deletes one template, then reloads the cache of its own account set.
	 */
	public void deleteFmVchTemplate(FmVoucherTemplateDTO fmVchTemplate) {
		delete(fmVchTemplate);
		this.updateTemplateCache(fmVchTemplate.getAcctsystypeid());
	}

	/**
	 * Looks the template up by id in the per-set map, loading on a miss; returns null when the set
	 * has no templates or none has that id.
	 */
	public FmVoucherTemplateDTO findVoucherTemplate(int acctsystypeid, int vchmouldid) {
		Map fmTemplates = (Map) getCache().get(template_cache_map + acctsystypeid);
		if (fmTemplates == null || fmTemplates.isEmpty()) {
			loadTemplateCache(acctsystypeid);
			fmTemplates = (Map) getCache().get(template_cache_map + acctsystypeid);
		}
		if (fmTemplates == null || fmTemplates.isEmpty()) {
			return null;
		} else {
			return (FmVoucherTemplateDTO) fmTemplates.get(String.valueOf(vchmouldid));
		}
	}

	/**
	 * Reads by primary key through the inherited get, bypassing the template cache.
	 */
	public FmVoucherTemplateDTO findVoucherTemplateByVchTmpId(Integer vchTmpId) {
		return (FmVoucherTemplateDTO) get(FmVoucherTemplateDTO.class, vchTmpId, null);
	}

	/**
	 * A null set id or one below 1 yields a new empty list. Otherwise the cached list is returned,
	 * which is null when the set has no templates, because empty results are not cached.
	 */
	public List findVchTemplate(Integer acctsystypeid) {
		if (acctsystypeid == null || acctsystypeid.intValue() < 1) {
			return new ArrayList();
		}
		List list = (List) getCache().get(template_cache_list + acctsystypeid);
		if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
			loadTemplateCache(acctsystypeid);
			list = (List) getCache().get(template_cache_list + acctsystypeid);
		}
		return list;
	}

	/**
	 * Queried straight from the database, not from the cache, and not limited to one account set.
	 */
	public List findVchTemplateByAppType(Integer apptype) {
		return findByNamedParam("from FmVoucherTemplateDTO WHERE apptype = :apptype", "apptype", apptype);
	}

	/**
	 * Mirrors loadTemplateCache for relation rules, except that an empty query result is still
	 * stored under both keys.
	 */
	private synchronized void loadTemplationRelation(int acctsystypeid) {
		String tmp_cache_relation_list_key = this.tmp_cache_relation_list + acctsystypeid;
		if (!ValidateFmVoucherUtil.isNullOrEmpty((List) this.getCache().get(tmp_cache_relation_list_key))) {
			return;
		}
		List listTempRelation = this.findFmVchtmpRelation(acctsystypeid);
		Map mapTempRelation = new java.util.HashMap();
		for (Iterator it = listTempRelation.iterator(); it.hasNext();) {
			FmVchTemplateRelationDTO template = (FmVchTemplateRelationDTO) it.next();
			mapTempRelation.put(template.getRelationid(), template);
		}
		this.getCache().put(this.tmp_cache_relation_list + acctsystypeid, listTempRelation);
		this.getCache().put(this.tmp_cache_relation_map + acctsystypeid, mapTempRelation);
	}

	/**
	 * Nulls both relation keys so loadTemplationRelation does not return early, then reloads from
	 * the database under the same lock.
	 */
	private synchronized void updateTemplationRelation(int acctsystypeid) {
		this.getCache().put(this.tmp_cache_relation_list + acctsystypeid, null);
		this.getCache().put(this.tmp_cache_relation_map + acctsystypeid, null);
		this.loadTemplationRelation(acctsystypeid);
	}

	/**
	 * Returns all relation rules of the account set in database order.
	 */
	private List findFmVchtmpRelation(int acctsystypeid) {
		return find("from FmVchTemplateRelationDTO where acctsystypeid=" + acctsystypeid);
	}

	/**
	 * Saves, then reloads the relation cache of the rule's own account set.
	 */
	public void saveOrUpdateFmVchTempRelation(FmVchTemplateRelationDTO fmRelation) {
		this.saveOrUpdate(fmRelation);
		this.updateTemplationRelation(fmRelation.getAcctsystypeid());
	}

	/**
	 * Deletes, then reloads the relation cache of the rule's own account set.
	 */
	public void deleteFmVchTempRelation(FmVchTemplateRelationDTO fmRelation) {
		this.delete(fmRelation);
		this.updateTemplationRelation(fmRelation.getAcctsystypeid());
	}

	/**
	 * 根据系统主键值及table查询对应要查找的数据
	 * 
	 * @param tableCode数据库表名
	 * @param columnName表的主键
	 * @return List
	 */
	public List findDataByTableAndPK(String tableCode, String columnName, int rid, List conditions,
			String extraCondition) {
		// Builds SELECT * over the given table: table "t_x", column "rid" and rid 5 give "SELECT *
		// FROM t_x  WHERE 1=1 AND rid=5", after which the rule conditions and the extra condition
		// are appended, each after AND. "WHERE 1=1" lets every later clause begin with AND.
		StringBuffer sbSql = new StringBuffer(100);

		sbSql.append("SELECT * FROM ");
		sbSql.append(tableCode);
		sbSql.append("  WHERE 1=1 ");
		// With no key column, the rid filter is added only for rid above 0, so rid 0 returns every
		// row that passes the other conditions. A named column is always compared, even with rid
		// 0.
		if (StringUtils.isEmpty(columnName)) {
			if (rid > 0) {
				sbSql.append("AND rid=" + rid);
			}
		} else {
			sbSql.append("AND ");
			sbSql.append(columnName + "=" + rid);
		}

		// buildQuery changes the SQLDTO objects in the caller's list as it goes.
		String sCon = buildQuery(conditions);
		if (StringUtils.isNotEmpty(sCon)) {
			sbSql.append(" AND ");
			sbSql.append(sCon);
		}
		if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(extraCondition)) {
			sbSql.append(" AND ");
			sbSql.append(extraCondition);
		}
		return executeQuery(sbSql.toString(), null);
	}

	/**
	 * 拼装查询条件
	 */
	private String buildQuery(List conditions) {
		// A null or empty condition list gives "", which findDataByTableAndPK treats as no extra
		// clause.
		if (conditions == null || conditions.isEmpty()) {
			return "";
		}
		Iterator it = conditions.iterator();
		SQLDTO sDTO;
		while (it.hasNext()) {
			sDTO = (SQLDTO) it.next();
			String operator = sDTO.getOperator();
			// An operator equal to this fixed string is rewritten to "=" on the DTO itself before
			// SQL generation.
			if (StringUtils.isNotBlank(operator) && operator.equals("\u951f\u65a4\u62f7")) {
				sDTO.setOperator("=");
			}
			// For a date condition only minvalue is parsed through DateUtil, after which the type
			// is set to "S". A parse failure is rethrown unchecked as AppRuntimeException.
			if (sDTO.getDatatype().equalsIgnoreCase("d")) {
				try {
					sDTO.setMinvalue(DateUtil.parseDate(sDTO.getMinvalue().toString()));
				} catch (AppException e) {
					throw new AppRuntimeException("\u951f\u8857\u51e4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u8bd4\u951f\u65a4\u62f7");
				}
				//如果是时间就类型转换成字符串
				sDTO.setDatatype("S");
			}
		}

		// All conditions are joined into one fragment by SQLUtil.Collction2SQL.
		return SQLUtil.Collction2SQL(conditions);
	}

	/**
	 * 根据帐户体系找数据表和主键存放查找序列(该方法只应用与规则范围组件，只返回主键字段)
	 */
	public List findAcctElement4ScopeRule(final int acctId) {
		// Joins the account's element rows to t_glcolumn and t_dicelement by column code and
		// source element. acctid and columncode are selected, but only elementcode is copied into
		// each RuElementDTO.
		return (List) execute(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sbSql = new StringBuffer(150);
				sbSql.append("SELECT a.acctid,b.columncode,c.elementcode FROM ");
				sbSql.append(" t_fmacctelement a,t_glcolumn b,t_dicelement c");
				sbSql.append(" WHERE a.elementcode =b.columncode");
				sbSql.append(" AND b.sourceelement =c.elementcode AND a.acctid=?");

				PreparedStatement ps = session.connection().prepareStatement(sbSql.toString());
				ps.setInt(1, acctId);

				ResultSet rs = ps.executeQuery();
				List rList = new ArrayList();

				while (rs.next()) {
					RuElementDTO o = new RuElementDTO();
					o.setElementcode(rs.getString("elementcode"));
					rList.add(o);
				}
				ps.close();
				rs.close();
				return rList;
			}
		});
	}

	/**
	 * 根据帐户体系找数据表和主键存放查找序列(该方法只应用与规则范围组件，只返回主键字段)
	 */
	public List findAcctSysTypeElement4ScopeRule(final int acctSysTypeId) {
		// Same join as findAcctElement4ScopeRule, but starts from t_fmmanageelement and is keyed
		// by the account-set type id.
		return (List) execute(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sbSql = new StringBuffer(150);
				sbSql.append("SELECT a.acctsystypeid,b.columncode,c.elementcode FROM ");
				sbSql.append(" t_fmmanageelement a,t_glcolumn b,t_dicelement c");
				sbSql.append(" WHERE a.elementcode =b.columncode");
				sbSql.append(" AND b.sourceelement =c.elementcode AND a.acctsystypeid=?");

				PreparedStatement ps = session.connection().prepareStatement(sbSql.toString());
				ps.setInt(1, acctSysTypeId);

				ResultSet rs = ps.executeQuery();
				List rList = new ArrayList();

				while (rs.next()) {
					RuElementDTO o = new RuElementDTO();
					o.setElementcode(rs.getString("elementcode"));
					rList.add(o);
				}
				ps.close();
				rs.close();
				return rList;
			}
		});
	}

	/**
	 * When FmUtil.checkInteger returns -1, a new empty list comes back. Otherwise the relation
	 * list is read or loaded, and it may be empty.
	 */
	public List findVchTemplationRelations(Integer acctsystypeid) {
		if (FmUtil.checkInteger(acctsystypeid) == -1) {
			return new ArrayList();
		}
		List list = (List) this.getCache().get(this.tmp_cache_relation_list + acctsystypeid.intValue());
		if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
			this.loadTemplationRelation(acctsystypeid);
			list = (List) this.getCache().get(this.tmp_cache_relation_list + acctsystypeid.intValue());
		}
		return list;
	}

	/**
	 * Narrows the set's relation rules in three passes: app type, then data type, then account. A
	 * pass is skipped when FmUtil.checkInteger returns -1 for its argument. In a pass that runs, a
	 * rule whose own field is null or not positive is dropped; e.g. rules with app types 2, 3 and
	 * null, filtered by app type 2, leave only the first.
	 */
	public List findVchTemplationRelations(Integer acctsystypeid, Integer apptype, Integer datatype, Integer acctid) {
		List listTmpRelation = this.findVchTemplationRelations(acctsystypeid);
		if (ValidateFmVoucherUtil.isNullOrEmpty(listTmpRelation)) {
			return new ArrayList();
		}
		//根据应用类型筛选凭证模入关联规则
		List listAfterAppTypeSifted = siftTmpRelationByAppType(listTmpRelation, apptype);
		//根据数据类型筛选凭证模型关联规
		List listAfterDataTypeSifted = siftTmpRelationByDataType(listAfterAppTypeSifted, datatype);
		//根据帐户筛选凭证型关联规则
		List listAfterAcctTypeSifted = siftTmpRelationByAccount(listAfterDataTypeSifted, acctid);
		return listAfterAcctTypeSifted;
	}

	/**
	 * Builds a new list, so filtering leaves the cached relation list unchanged.
	 */
	private List siftTmpRelationByAppType(List listTmpRelation, Integer apptype) {
		if (ValidateFmVoucherUtil.isNullOrEmpty(listTmpRelation)) {
			return listTmpRelation;
		}
		if (FmUtil.checkInteger(apptype) == -1) {
			return listTmpRelation;
		}
		List listTmpReleationSifted = new ArrayList();
		for (Iterator it = listTmpRelation.iterator(); it.hasNext();) {
			FmVchTemplateRelationDTO tmpRelation = (FmVchTemplateRelationDTO) it.next();
			Integer tmpApptype = tmpRelation.getApptype();
			if ((tmpApptype != null && tmpApptype.intValue() > 0)) {
				if (apptype.intValue() == tmpApptype.intValue()) {
					listTmpReleationSifted.add(tmpRelation);
					continue;
				}
			}
			continue;
		}

		return listTmpReleationSifted;
	}

	/**
	 * Same rules as siftTmpRelationByAppType, applied to each rule's getDatatype().
	 */
	private List siftTmpRelationByDataType(List listTmpRelation, Integer datatype) {
		if (ValidateFmVoucherUtil.isNullOrEmpty(listTmpRelation)) {
			return listTmpRelation;
		}
		if (FmUtil.checkInteger(datatype) == -1) {
			return listTmpRelation;
		}
		List listTmpReleationSifted = new ArrayList();
		for (Iterator it = listTmpRelation.iterator(); it.hasNext();) {
			FmVchTemplateRelationDTO tmpRelation = (FmVchTemplateRelationDTO) it.next();
			Integer tmpDataType = tmpRelation.getDatatype();
			if ((tmpDataType != null && tmpDataType.intValue() > 0)) {
				if (datatype.intValue() == tmpDataType.intValue()) {
					listTmpReleationSifted.add(tmpRelation);
					continue;
				}
			}
			continue;
		}

		return listTmpReleationSifted;
	}

	/**
	 * Same rules as siftTmpRelationByAppType, applied to each rule's getAcctid().
	 */
	private List siftTmpRelationByAccount(List listTmpRelation, Integer acctid) {
		if (ValidateFmVoucherUtil.isNullOrEmpty(listTmpRelation)) {
			return listTmpRelation;
		}
		if (FmUtil.checkInteger(acctid) == -1) {
			return listTmpRelation;
		}
		List listTmpReleationSifted = new ArrayList();
		for (Iterator it = listTmpRelation.iterator(); it.hasNext();) {
			FmVchTemplateRelationDTO tmpRelation = (FmVchTemplateRelationDTO) it.next();
			Integer tmpAcctId = tmpRelation.getAcctid();
			if ((tmpAcctId != null && tmpAcctId.intValue() > 0)) {
				if (acctid.intValue() == tmpAcctId.intValue()) {
					listTmpReleationSifted.add(tmpRelation);
					continue;
				}
			}
			continue;
		}
		return listTmpReleationSifted;
	}

	/**
	 * Looks the rule up in the per-set map by the Integer passed in; returns null when the set has
	 * no rules or the id is absent.
	 */
	public FmVchTemplateRelationDTO findTmpRelation(int acctsystypeid, Integer relationid) {
		Map fmTemplatesRelations = (Map) this.getCache().get(this.tmp_cache_relation_map + acctsystypeid);
		if (fmTemplatesRelations == null || fmTemplatesRelations.isEmpty()) {
			this.loadTemplationRelation(acctsystypeid);
			fmTemplatesRelations = (Map) getCache().get(this.tmp_cache_relation_map + acctsystypeid);
		}
		if (fmTemplatesRelations == null || fmTemplatesRelations.isEmpty()) {
			return null;
		} else {
			return (FmVchTemplateRelationDTO) fmTemplatesRelations.get(relationid);
		}

	}

	/**
	 * Same load-on-miss read as findVchTemplationRelations, but a missing or empty list becomes a
	 * new empty list, so this method never returns null.
	 */
	public List findFmTmpRelations(int acctsystypeid) {
		List list = (List) this.getCache().get(this.tmp_cache_relation_list + acctsystypeid);
		if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
			this.loadTemplationRelation(acctsystypeid);
			list = (List) getCache().get(this.tmp_cache_relation_list + acctsystypeid);
		}
		if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
			return new ArrayList();
		}
		return list;
	}

	/**
	 * Reads by primary key, bypassing the relation cache.
	 */
	public FmVchTemplateRelationDTO findTmpRelation(Integer relationid) {
		return (FmVchTemplateRelationDTO) this.get(FmVchTemplateRelationDTO.class, relationid, null);
	}

	/**
	 * Inserts or updates, then hands back the same object.
	 */
	public BsBillFeedBackInfoDTO saveOrUpdateBsBillFeedBack(BsBillFeedBackInfoDTO billFeedBackInfo) {
		this.saveOrUpdate(billFeedBackInfo);
		return billFeedBackInfo;
	}

	public void deleteBsBillFeedBack(BsBillFeedBackInfoDTO billFeedBackInfo) {
		this.delete(billFeedBackInfo);
	}

	/**
	 * Returns every feedback record of the business type, across all account sets.
	 */
	public List findBsBillFeedBackInfo(Integer bstypeid) {
		return this.findByNamedParam("from BsBillFeedBackInfoDTO where BSTYPEID =:BSTYPEID", "BSTYPEID", bstypeid);
	}

	/**
	 * The second argument is bound to acctsystypeid. When several rows match, the first one
	 * returned is used; null means no match.
	 */
	public BsBillFeedBackInfoDTO findBsBillFeedBack(Integer bstypeid, Integer acctype, Integer bsbillid) {
		StringBuffer hql = new StringBuffer(1000);
		hql.append("from BsBillFeedBackInfoDTO where");
		hql.append(" bstypeid =:bstypeid");
		hql.append(" and  bsbillid =:bsbillid");
		hql.append(" and acctsystypeid =:acctsystypeid");
		List list = this.findByNamedParam(hql.toString(), new String[] { "bstypeid", "bsbillid", "acctsystypeid" },
				new Object[] { bstypeid, bsbillid, acctype });
		if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
			return null;
		}
		return (BsBillFeedBackInfoDTO) list.get(0);
	}

	/**
	 * A null or zero vchid skips the delete. Otherwise every feedback record pointing at that
	 * voucher is removed through an HQL delete.
	 */
	public void deleteBSBillFeedBackByVchId(Integer vchid) {
		if (vchid == null || vchid.intValue() == 0) {
			return;
		}
		this.delete("from BsBillFeedBackInfoDTO where vchid=" + vchid);
	}

	/**
	 * True when any template detail uses the id as its single rule, scope rule or unite rule. A
	 * null id or one below 1 gives false without a query.
	 */
	public boolean checkIsRef(final Integer ruleid) {
		if (ruleid == null || ruleid.intValue() < 1)
			return false;
		return ((String) execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				int relationId = ruleid.intValue();
				StringBuffer sbSql = new StringBuffer(500);
				sbSql.append(" SELECT detailid FROM t_fmvouchertemplatedetail");
				sbSql.append(" WHERE singleruleid =? OR scoperuleid =? ");
				sbSql.append(" OR templateuniteruleid =?");

				PreparedStatement ps = session.connection().prepareStatement(sbSql.toString());
				ps.setInt(1, relationId);
				ps.setInt(2, relationId);
				ps.setInt(3, relationId);

				ResultSet rs = ps.executeQuery();
				// The callback must return an Object, so a found row is signalled as "true" and no
				// row as the empty string, which the caller compares case-insensitively.
				String flag = "";

				if (rs.next()) {
					flag = "true";
				}
				ps.close();
				rs.close();
				return flag;
			}
		})).equalsIgnoreCase("true");
	}

	/**
	 * True when any template record uses the id as its digest rule; the same string flag carries
	 * the answer out of the callback.
	 */
	public boolean checkDegestRule(final Integer relationid) {
		if (relationid == null || relationid.intValue() < 1)
			return false;
		return ((String) execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {

				StringBuffer sbSql = new StringBuffer(200);
				sbSql.append("SELECT vchtmprecordid FROM t_fmvchtmprecord ");
				sbSql.append(" WHERE digestrule=?");

				PreparedStatement ps = session.connection().prepareStatement(sbSql.toString());
				ps.setInt(1, relationid);
				ResultSet rs = ps.executeQuery();
				String flag = "";
				if (rs.next()) {
					flag = "true";
				}
				ps.close();
				rs.close();
				return flag;
			}
		})).equalsIgnoreCase("true");
	}

	/**
	 * Returns the first voucher type with the code and throws AppException with code "0" when none
	 * exists.
	 */
	public VoucherTypeDTO findVoucherType(String vchcode) throws AppException {
		List list = this.findByNamedParam("from VoucherTypeDTO where vchcode =:vchcode", "vchcode", vchcode);
		if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
			throw new AppException("0", "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u51ed\u8bc1\u951f\u65a4\u62f7\u951f\u9175\u618b\u62f7\u951f\u65a4\u62f7\u4e3a" + vchcode + "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u8282\uff4f\u62f7\u951f\u65a4\u62f7\u5237\u951f\u94f0\u4f19\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5458j\u7cfb\u951f\u65a4\u62f7", "");
		}
		return (VoucherTypeDTO) list.get(0);
	}

	/**
	 * A null or zero business type drops that filter. So (null, 77) deletes every feedback of bill
	 * 77, while (3, 77) builds "from BsBillFeedBackInfoDTO where  bstypeid = 3 and   bsbillid=77".
	 */
	public void deleteBsBillFeedBack(Integer bstypeid, Integer billid) {
		StringBuffer hql = new StringBuffer(2000);
		hql.append("from BsBillFeedBackInfoDTO where ");
		if (!ValidateFmVoucherUtil.isNullOrZero(bstypeid)) {
			hql.append(" bstypeid = " + bstypeid);
			hql.append(" and ");
		}
		hql.append("  bsbillid=" + billid);
		this.delete(hql.toString());
	}

	/**
	 * Removes rows whose parent key is null, in order: sub-templates, details, account links,
	 * steps and template records. Template writes call it after saving.
	 */
	private void clearNullRef() {
		// 删除空的子凭证模型
		this.delete("from FmVoucherTemplateSubDTO t where t.vouchertempid is null");
		// 删除空的凭证模型明细
		this.delete("from FmVoucherTemplateDetailDTO t where t.vchmouldsubid is null");
		// 删除空的凭证模型帐户关联
		this.delete("from FmMouldsubacctDTO t where t.vchmouldid is null");
		// 删除空的凭证模型步骤
		this.delete("from FmMouldsubdetailDTO t where t.vchmouldsubid is null");
		// 删除关联关系错误的凭证模型记录
		this.delete("from FmVchtmpRecordDTO t where t.vchmouldsubid is null");
	}

	public FmvouchruleDTO saveOrUpdateFmVoucherRules(FmvouchruleDTO fmVoucherRule) throws AppException {
		this.saveOrUpdate(fmVoucherRule);
		return fmVoucherRule;
	}

	public void deleteFmVoucherRules(FmvouchruleDTO fmVoucherRule) throws AppException {
		this.delete(fmVoucherRule);
	}

	/**
	 * Deletes every voucher rule of the template id through an HQL delete.
	 */
	public void deleteFmVoucherRulesByvchmouldid(int vouchmouldid) {
		this.delete("from FmvouchruleDTO where vchmouldid=" + vouchmouldid);
	}

	/**
	 * A null or empty result is replaced by a new empty list, so the method never returns null.
	 */
	public List findAllFmVoucherRule() {
		List list = this.find("from FmvouchruleDTO");
		if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
			list = new ArrayList();
		}
		return list;
	}

	/**
	 * Same null-to-empty rule as findAllFmVoucherRule, limited to one template id.
	 */
	public List findFmVoucherRule(int vouchmouldid) {
		List list = this.find("from FmvouchruleDTO where vchmouldid=" + vouchmouldid);
		if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
			list = new ArrayList();
		}
		return list;
	}

	/**
	 * 依据单据类型取直接支付对应记账单据。
	 * @param bstype
	 * @return
	 */
	public List findFmBsFeedBack(final int bstype, final List bsbillids) throws AppException {
		// Runs on one connection in this order: empty the temp table, batch-insert the requested
		// bill ids, then join the temp table to t_fmbsbillfeedback for the business type. Emptying
		// comes first because ids left from an earlier call would otherwise join too.
		return executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection connect = session.connection();

				//删除临时表T_TMPFMBSBILLFEEDBACK 记录
				Statement statement = connect.createStatement();
				statement.execute("DELETE FROM t_tmpfmbsbillfeedback");
				statement.close();

				// 创建SQL语句,写入要查找的记账单据bsbillid
				PreparedStatement psmt = connect
						.prepareStatement("INSERT INTO t_tmpfmbsbillfeedback (bsbillid) VALUES (?)");
				for (int i = 0; i < bsbillids.size(); i++) {
					// Each id is cast to Integer and unboxed, so the list must hold Integers. An
					// empty list inserts nothing, and the join then returns no rows.
					psmt.setInt(1, (Integer) bsbillids.get(i));
					psmt.addBatch();
				}
				psmt.executeBatch();
				psmt.close();

				// 创建SQL语句,读出相关记录
				StringBuffer SQL = new StringBuffer(200);
				SQL.append(" SELECT * FROM t_fmbsbillfeedback a, t_tmpfmbsbillfeedback b");
				SQL.append(" WHERE a.bsbillid = b.bsbillid");
				SQL.append(" AND bstypeid=?");
				PreparedStatement handle = connect.prepareStatement(SQL.toString());
				handle.setInt(1, bstype);

				ResultSet rs = handle.executeQuery();
				List result = new ArrayList();
				BsBillFeedBackInfoDTO FeedBackInfo = null;
				while (rs.next()) {
					FeedBackInfo = FmVoucherTemplateDAO.this.newBsFeedBack(rs);
					result.add(FeedBackInfo);
				}
				rs.close();
				handle.close();
				return result;
			}
		});
	}

	/**
	 * getInt turns SQL NULL into 0, so a missing vchid or recid reads as 0; bsbillid is kept as a
	 * string.
	 */
	private BsBillFeedBackInfoDTO newBsFeedBack(ResultSet rs) throws SQLException {
		BsBillFeedBackInfoDTO entity = new BsBillFeedBackInfoDTO();
		entity.setFeedbackid(new Integer(rs.getInt("feedbackid")));
		entity.setBstypeid(new Integer(rs.getInt("bstypeid")));
		entity.setBsbillid(rs.getString("bsbillid"));
		entity.setVchid(new Integer(rs.getInt("vchid")));
		entity.setRecid(new Integer(rs.getInt("recid")));
		entity.setAcctsystypeid(new Integer(rs.getInt("acctsystypeid")));
		return entity;
	}

	/**
	 * Returns the first row matching both type code and rid, or null when there is none.
	 */
	public FmBankDataShareDTO findFmBankDataShare(final String bstypecode, final int rid) {
		return (FmBankDataShareDTO) execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {

				StringBuffer sbSql = new StringBuffer(200);
				sbSql.append(" SELECT * FROM t_fmbankdatashare ");
				sbSql.append(" WHERE bstypecode =? AND rid=?");

				PreparedStatement ps = session.connection().prepareStatement(sbSql.toString());
				ps.setString(1, bstypecode);
				ps.setInt(2, rid);
				ResultSet rs = ps.executeQuery();

				FmBankDataShareDTO entity = null;
				if (rs.next()) {
					entity = newFmBankDataShare(rs);
				}
				rs.close();
				ps.close();
				return entity;
			}
		});
	}

	public List findFmBankDataByType(final String bstypecode) {
		return (List) execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {

				StringBuffer sbSql = new StringBuffer(200);
				sbSql.append(" SELECT * FROM t_fmbankdatashare ");
				sbSql.append(" WHERE bstypecode =? ");

				PreparedStatement ps = session.connection().prepareStatement(sbSql.toString());
				ps.setString(1, bstypecode);
				ResultSet rs = ps.executeQuery();

				List list = new ArrayList();
				FmBankDataShareDTO entity = null;
				while (rs.next()) {
					entity = newFmBankDataShare(rs);
					list.add(entity);
				}
				rs.close();
				ps.close();
				return list;
			}
		});
	}

	/**
	 * Runs one insert per item, each in its own execute callback. CREATEDATE is filled by the
	 * database's Sysdate and donedate is not written.
	 */
	public void createFmBankDataShare(List data) {
		if (ValidateFmVoucherUtil.isNullOrEmpty(data)) {
			return;
		}
		// 创建SQL语句,写入信息
		final StringBuffer sql = new StringBuffer(100);
		sql.append("INSERT INTO t_fmbankdatashare( ");
		sql.append(" RID,BSTYPECODE,BILLTYPE,STATUS,");
		sql.append(" CREATEDATE,VIEWNAME)");
		sql.append(" VALUES(?,?,?,?,Sysdate,?)");

		for (Iterator iterator = data.iterator(); iterator.hasNext();) {
			final FmBankDataShareDTO nData = (FmBankDataShareDTO) iterator.next();
			execute(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					PreparedStatement psmt = session.connection().prepareStatement(sql.toString());
					psmt.setInt(1, nData.getRid());
					psmt.setString(2, nData.getBstypecode());
					psmt.setString(3, nData.getBilltype());
					psmt.setInt(4, nData.getStatus());
					psmt.setString(5, nData.getViewname());

					psmt.executeUpdate();
					psmt.close();
					return null;
				}
			});
		}
	}

	/**
	 * A blank code or a rid below 1 does nothing. Otherwise STATUS is set on the rows matching
	 * both code and rid.
	 */
	public void updateFmBankDataShare(final String bstypecode, final int rid, final int status) {

		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(bstypecode)) {
			return;
		}
		if (rid < 1) {
			return;
		}

		execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sbSql = new StringBuffer(100);
				sbSql.append("UPDATE t_fmbankdatashare");
				sbSql.append(" SET STATUS =?");
				sbSql.append(" WHERE bstypecode =? AND rid=?");

				PreparedStatement ps = session.connection().prepareStatement(sbSql.toString());

				ps.setInt(1, status);
				ps.setString(2, bstypecode);
				ps.setInt(3, rid);

				ps.executeUpdate();
				ps.close();
				return null;
			}
		});
	}

	/**
	 * Deletes by code and rid, one statement and callback per item; an empty list does nothing.
	 */
	public void deleteFmBankDataShare(List data) {
		if (ValidateFmVoucherUtil.isNullOrEmpty(data)) {
			return;
		}
		// 创建SQL语句,删除信息
		final StringBuffer sql = new StringBuffer(100);
		sql.append("DELETE FROM t_fmbankdatashare ");
		sql.append(" WHERE bstypecode =? AND rid=?");

		for (Iterator iterator = data.iterator(); iterator.hasNext();) {
			final FmBankDataShareDTO data2 = (FmBankDataShareDTO) iterator.next();

			execute(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					PreparedStatement psmt = session.connection().prepareStatement(sql.toString());
					psmt.setString(1, data2.getBstypecode());
					psmt.setInt(2, data2.getRid());
					psmt.executeUpdate();
					psmt.close();
					return null;
				}
			});
		}
	}

	/**
	 * Maps one t_fmbankdatashare row, including donedate, which createFmBankDataShare never
	 * writes.
	 */
	private FmBankDataShareDTO newFmBankDataShare(ResultSet rs) throws SQLException {
		FmBankDataShareDTO entity = new FmBankDataShareDTO();
		entity.setRid(rs.getInt("rid"));
		entity.setBstypecode(rs.getString("bstypecode"));
		entity.setBilltype(rs.getString("billtype"));
		entity.setStatus(rs.getInt("status"));
		entity.setCreatedate(rs.getDate("createdate"));
		entity.setDonedate(rs.getDate("donedate"));
		entity.setViewname(rs.getString("viewname"));
		return entity;
	}

	/**
	 * 获取直接支付的已对账账务信息
	 */
	public List findFmBsFeedbackBySQLs(final List sqls) throws AppException {
		// Turns the condition list into the WHERE clause with SQLUtil.Collction2SQL. A null or
		// empty list becomes "1=1", which returns every feedback row.
		return (List) execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {

				StringBuffer sbSql = new StringBuffer(200);
				sbSql.append("SELECT * FROM t_fmbsbillfeedback");
				sbSql.append(" WHERE ");
				String tmpSQL;
				if (ValidateFmVoucherUtil.isNullOrEmpty(sqls)) {
					tmpSQL = " 1=1 ";
				} else {
					tmpSQL = SQLUtil.Collction2SQL(sqls);
				}
				sbSql.append(tmpSQL);

				PreparedStatement ps = session.connection().prepareStatement(sbSql.toString());
				ResultSet rs = ps.executeQuery();
				List list = new ArrayList();

				while (rs.next()) {
					BsBillFeedBackInfoDTO o = FmVoucherTemplateDAO.this.newBsFeedBack(rs);
					list.add(o);
				}
				rs.close();
				ps.close();
				return list;
			}
		});
	}

	/**
	 * A positive app type loads only that type's rules and stores them under "fm_autovoucherrule_"
	 * plus the id. Zero or below loads all rules under the bare prefix. Rules are keyed by
	 * String.valueOf(vchruleid), and an empty result is not cached.
	 */
	private synchronized void loadFmAutoVoucherRule(int apptypeid) {

		if (apptypeid > 0) {
			Map mapFmAutoVoucherRule = (Map) getCache().get(String.valueOf(apptypeid));
			if (mapFmAutoVoucherRule != null) {
				return;
			}
			StringBuffer hql = new StringBuffer(200);
			hql.append("from FmAutoVoucherRuleDTO");
			hql.append(" where apptypeid=:apptypeid");
			List listFmAutoVoucherRules = this.findByNamedParam(hql.toString(), "apptypeid", new Integer(apptypeid));
			if (ValidateFmVoucherUtil.isNullOrEmpty(listFmAutoVoucherRules)) {
				return;
			}
			mapFmAutoVoucherRule = new java.util.HashMap();
			for (Iterator it = listFmAutoVoucherRules.iterator(); it.hasNext();) {
				FmAutoVoucherRuleDTO rule = (FmAutoVoucherRuleDTO) it.next();
				mapFmAutoVoucherRule.put(String.valueOf(rule.getVchruleid()), rule);
			}
			getCache().put(FM_AUTOVOUCHERRULE_MAP + apptypeid, mapFmAutoVoucherRule);

		} else {
			Map mapFmAutoVoucherRule = (Map) getCache().get(FM_AUTOVOUCHERRULE_MAP);
			if (mapFmAutoVoucherRule != null) {
				return;
			}
			StringBuffer hql = new StringBuffer(200);
			hql.append("from FmAutoVoucherRuleDTO");
			List listFmAutoVoucherRules = this.find(hql.toString());
			if (ValidateFmVoucherUtil.isNullOrEmpty(listFmAutoVoucherRules)) {
				return;
			}
			mapFmAutoVoucherRule = new java.util.HashMap();
			for (Iterator it = listFmAutoVoucherRules.iterator(); it.hasNext();) {
				FmAutoVoucherRuleDTO rule = (FmAutoVoucherRuleDTO) it.next();
				mapFmAutoVoucherRule.put(String.valueOf(rule.getVchruleid()), rule);
			}
			getCache().put(FM_AUTOVOUCHERRULE_MAP, mapFmAutoVoucherRule);
		}

	}

	/**
	 * Nulls the key the loader writes for this app type, then reloads it so the next read sees the
	 * latest rows.
	 */
	private synchronized void refreshFmAutoVoucherRule(int apptypeid) {
		if (apptypeid > 0) {
			getCache().put(FM_AUTOVOUCHERRULE_MAP + apptypeid, null);
		} else {
			getCache().put(FM_AUTOVOUCHERRULE_MAP, null);
		}
		this.loadFmAutoVoucherRule(apptypeid);
	}

	/**
	 * Picks the same key as the loader: apptypeid 3 reads "fm_autovoucherrule_3", and 0 reads
	 * "fm_autovoucherrule_". It then returns the map's values in a new list, whose order comes
	 * from the HashMap, not from the query.
	 */
	public List findFmAutoVoucherRules(int apptypeid) throws AppException {
		String ruleKey = apptypeid > 0 ? FM_AUTOVOUCHERRULE_MAP + apptypeid : FM_AUTOVOUCHERRULE_MAP;
		this.loadFmAutoVoucherRule(apptypeid);
		Map mapRules = (Map) getCache().get(ruleKey);
		if (ValidateFmVoucherUtil.isNullOrEmpty(mapRules)) {
			this.loadFmAutoVoucherRule(apptypeid);
			mapRules = (Map) getCache().get(ruleKey);
		}
		List listAutoVoucherRules = new ArrayList();
		if (ValidateFmVoucherUtil.isNullOrEmpty(mapRules)) {
			return listAutoVoucherRules;
		} else {
			listAutoVoucherRules = new ArrayList(mapRules.values());
			return listAutoVoucherRules;
		}
	}

	//更新缓存情况
	public void createFmAutoVoucherRules(int apptypeid, List listcreate) throws AppException {
		this.saveAll(listcreate);
		this.refreshFmAutoVoucherRule(apptypeid);
	}

	/**
	 * Saves without refreshing any rule cache, so cached rule maps keep their old contents until a
	 * refresh.
	 */
	public void saveFmAutoVoucherRules(List listSave) {
		this.saveAll(listSave);
	}

	//更新缓存
	public void updateFmAutoVoucherRules(int apptypeid, List listUpdate) throws AppException {
		// Empty input does nothing. Otherwise each rule is updated one by one, then the given app
		// type's cache entry is refreshed.
		if (ValidateFmVoucherUtil.isNullOrEmpty(listUpdate)) {
			return;
		}
		for (Iterator it = listUpdate.iterator(); it.hasNext();) {
			FmAutoVoucherRuleDTO rule = (FmAutoVoucherRuleDTO) it.next();
			this.update(rule);
		}
		this.refreshFmAutoVoucherRule(apptypeid);
	}

	//删除后刷新缓存
	public void deleteFmAutoVoucherRules(int apptypeid, List listdelete) throws AppException {
		// Deletes, then refreshes only the given app type's cache entry.
		this.deleteAll(listdelete);
		this.refreshFmAutoVoucherRule(apptypeid);
	}

	/**
	 * Deletes every rule row of the app type with raw SQL, then refreshes its cache entry; for
	 * zero or below, the bare all-rules key is refreshed instead.
	 */
	public void deleteAllFmAutoVoucherRules(final int apptypeid) throws AppException {
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sbSql = new StringBuffer();
				sbSql.append("delete from t_fmautovouchrule t where t.apptypeid = ");
				sbSql.append(apptypeid);
				PreparedStatement ps = session.connection().prepareStatement(sbSql.toString());
				ps.execute();
				ps.close();
				return null;
			}
		});
		this.refreshFmAutoVoucherRule(apptypeid);
	}

	/**
	 * Returns the bill ids of feedback rows whose import table is mapped to the voucher type.
	 */
	public List findVchBillidByVchtype(final int vchtypeid) {
		return (List) execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sbSql = new StringBuffer();
				sbSql.append("SELECT a1.bsbillid FROM");
				sbSql.append("  t_fmbsbillfeedback a1,t_fmrceiptimporttable a2");
				sbSql.append(" WHERE a1.bstypeid =a2.ID AND a2.vchtypeid IN (");
				sbSql.append(vchtypeid);
				sbSql.append(")");
				PreparedStatement ps = session.connection().prepareStatement(sbSql.toString());
				ResultSet rs = ps.executeQuery();
				List list = new ArrayList();
				while (rs.next()) {
					list.add(rs.getString("bsbillid"));
				}
				rs.close();
				ps.close();
				return list;
			}
		});
	}

	/**
	 * Counts feedback rows for the voucher type and bill id, then reduces the count to 1 when any
	 * exist and 0 otherwise.
	 */
	public int checkFmVchRefByVchtypeAndBillid(final int vchtypeid, final int billid) {
		int flag = ((Integer) execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sbSql = new StringBuffer();
				sbSql.append("SELECT COUNT(a1.bsbillid) cnt FROM");
				sbSql.append("  t_fmbsbillfeedback a1,t_fmrceiptimporttable a2");
				sbSql.append(" WHERE a1.bstypeid =a2.ID AND a2.vchtypeid IN (");
				sbSql.append(vchtypeid);
				sbSql.append(")");
				sbSql.append(" AND a1.bsbillid IN (");
				sbSql.append(billid);
				sbSql.append(")");
				PreparedStatement ps = session.connection().prepareStatement(sbSql.toString());
				ResultSet rs = ps.executeQuery();
				int i = 0;
				if (rs.next()) {
					i = rs.getInt("cnt");
				}
				rs.close();
				ps.close();
				return new Integer(i);
			}
		})).intValue();
		return flag > 0 ? 1 : 0;
	}

	/**
	 * A null list does nothing. Otherwise duplicates are dropped in first-seen order, e.g. [5,7,5]
	 * becomes "5,7", and STATUS on those pay bill details is set to 0 for optType 0 and to 2 for
	 * optType 1.
	 */
	public void UpdateAccountStatus(final List payID, final int optType) throws AppException {
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				if (payID == null) {
					return null;
				}
				List noRepeat = new ArrayList();
				for (Iterator iterator = payID.iterator(); iterator.hasNext();) {
					Integer item = (Integer) iterator.next();
					if (noRepeat.contains(item)) {
						continue;
					}
					noRepeat.add(item);
				}
				StringBuffer rids = new StringBuffer();
				int i = 0;
				for (Iterator iterator = noRepeat.iterator(); iterator.hasNext();) {
					if (i == 0) {
						rids.append(iterator.next());
					} else {
						rids.append(",");
						rids.append(iterator.next());
					}
					i++;
				}
				// The status is a bound parameter, while the ids are written into the IN list as
				// text.
				StringBuffer sbsql = new StringBuffer("update t_fmpaybilldetail t set t.status = ? where t.rid in (");
				sbsql.append(rids.toString()).append(")");
				PreparedStatement ps = session.connection().prepareStatement(sbsql.toString());
				if (optType == 0) {
					ps.setInt(1, 0);
				} else if (optType == 1) {
					ps.setInt(1, 2);
				}
				ps.executeUpdate();
				ps.close();
				return null;
			}
		});
	}

	/**
	 * Maps voucher ids to voucher numbers, first from t_glvoucher and then, for ids not found
	 * there, from the account set's history table. An empty result becomes null.
	 */
	public List findVchnoFromVchid(final List vchID) {
		List list = (List) execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {

				int x = 0;
				StringBuffer sb = new StringBuffer();
				StringBuffer sql = new StringBuffer();
				for (Iterator iterator = vchID.iterator(); iterator.hasNext();) {
					if (x == 0) {
						sb.append(iterator.next());
					} else {
						sb.append(",");
						sb.append(iterator.next());
					}
					x++;
				}
				sql.append(new StringBuffer("select gv.vchid from t_glvoucher gv where gv.vchid in (").append(
						sb.toString()).append(")"));
				PreparedStatement ps = session.connection().prepareStatement(sql.toString());

				//主键--总账凭证表
				List list = new ArrayList();
				int vchid = 0;
				int count = 0;
				StringBuffer rids = new StringBuffer();
				ResultSet rs = ps.executeQuery();
				// Each found id is kept twice: as an Integer for the later contains check and in
				// the comma list for the vchno lookup.
				while (rs.next()) {
					vchid = rs.getInt("vchid");
					list.add(new Integer(vchid));
					if (count == 0) {
						rids.append(vchid);
					} else {
						rids.append(",");
						rids.append(vchid);
					}
					count++;
				}
				List listVchno = rids.length() > 0 ? findVchnoFromGlvch(rids) : new ArrayList();
				rs.close();
				ps.close();
				// The history lookup is skipped only when at least one voucher was found and the
				// vchno count equals the found count. E.g. ids [10,11,12], with 10 and 11 in
				// t_glvoucher and two numbers returned, end here.
				if (list.size() > 0 && listVchno.size() == list.size()) {
					return listVchno;
				} else {//若总账凭证表没有数据，则查历史表中的数据
					// The comma list is rebuilt from the requested ids missing from t_glvoucher;
					// contains compares with equals, so the requested ids must be Integers to
					// match.
					rids.delete(0, rids.length());
					int x2 = 0;
					for (int i = 0; i < vchID.size(); i++) {
						if (!list.contains(vchID.get(i))) {
							if (x2 == 0) {
								rids.append(vchID.get(i));
							} else {
								rids.append(",");
								rids.append(vchID.get(i));
							}
							x2++;
						}
					}
					// The account set comes from the last voucher read from t_glvoucher, since
					// vchid holds the last row, or 0 when none was read. When that gives 0, it
					// comes from the feedback row of the first requested id.
					List gl = find("from GLVoucherDTO where vchid=" + vchid);
					int acctId = 0;
					for (Iterator iterator = gl.iterator(); iterator.hasNext();) {
						GLVoucherDTO g = (GLVoucherDTO) iterator.next();
						acctId = g.getAcctsystype();
					}
					gl.clear();
					if (acctId == 0) {//总账凭证表中都没有时，按单据反馈取账套类型
						gl = find("from BsBillFeedBackInfoDTO where vchid=?", vchID.get(0));
						if (gl.size() > 0 && ((BsBillFeedBackInfoDTO) gl.get(0)).getAcctsystypeid() != null)
							acctId = ((BsBillFeedBackInfoDTO) gl.get(0)).getAcctsystypeid().intValue();
					}
					//结转成功的模型-历史表中的数据
					listVchno.addAll(findVchnoFromGlvouHistory(rids, acctId));
					return listVchno;
				}
			}
		});
		if (list.size() == 0) {
			return null;
		} else {
			return list;
		}
	}

	/**
	 * Runs the HQL over the comma list and returns each voucher's vchno in query order, not in the
	 * order of the ids.
	 */
	private List findVchnoFromGlvch(StringBuffer columns) {
		List list = find("from GLVoucherDTO where vchid in (" + columns + ")");
		List lsit = new ArrayList();
		int x = 0;
		if (list.size() > 0) {
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				GLVoucherDTO g = (GLVoucherDTO) iterator.next();
				lsit.add(x, new Integer(g.getVchno()));
				x++;
			}
		}
		return lsit;
	}

	/**
	 * Reads the account set's history table name from t_fmacctsystemtypetable, then selects vchno
	 * from that table for the ids. When no table is configured, the list comes back empty.
	 */
	private List findVchnoFromGlvouHistory(final StringBuffer columns, final int acctId) {
		List list = (List) execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String vch = "";
				List list = new ArrayList();
				//查询账套类型表名
				StringBuffer findColumns = new StringBuffer(
						"select historyvchtable from t_fmacctsystemtypetable where acctsystypeid=?");
				Connection conn = session.connection();
				PreparedStatement ps = conn.prepareStatement(findColumns.toString());
				ps.setInt(1, acctId);
				ResultSet rs = ps.executeQuery();
				if (rs.next()) {
					vch = rs.getString("historyvchtable");
					rs.close();
					ps.close();
					findColumns.delete(0, findColumns.length());
					findColumns.append("select vchno from " + vch + " where vchid in (").append(columns)
							.append(")");
					ps = conn.prepareStatement(findColumns.toString());
					rs = ps.executeQuery();
					while (rs.next())
						list.add(new Integer(rs.getInt("vchno")));
					rs.close();
					ps.close();
					return list;
				}
				return list;
			}
		});
		return list;
	}

	/**
	 * 根据直接支付记账单据ID，查询是否记账单据中时间存在过单据，并是记账状态
	 *
	 */
	public List ifIsRef(final int acctSysId, final StringBuffer bsBillId) {
		// Returns the voucher ids of feedback rows for the given bills whose import table has
		// attribute1 '03' and belongs to the account set. E.g. "5,8" makes "in (?,?)": the set id
		// binds to parameter 1 and the bills to parameters 2 and 3.
		List vchIdlist = (List) execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer selectColumn = new StringBuffer(
						"SELECT fb.bsbillid,fb.vchid FROM t_fmbsbillfeedback fb,T_FMRCEIPTIMPORTTABLE t  where fb.bstypeid=t.id and t.attribute1='03' and t.acctsystypeid=? and fb.bsbillid in (");
				// 单据号逐个绑定：以逗号连接的整串作一个值时匹配不到任何单据
				String[] ids = bsBillId.toString().split(",");
				for (int i = 0; i < ids.length; i++) {
					selectColumn.append(i == 0 ? "?" : ",?");
				}
				selectColumn.append(")");
				PreparedStatement ps = session.connection().prepareStatement(selectColumn.toString());

				ps.setInt(1, acctSysId);
				for (int i = 0; i < ids.length; i++) {
					ps.setString(i + 2, ids[i]);
				}

				ResultSet rs = ps.executeQuery();
				List vchIdlist = new ArrayList();
				while (rs.next()) {
					vchIdlist.add(new Integer(rs.getInt("vchid")));
				}
				rs.close();
				ps.close();
				return vchIdlist;
			}
		});
		return vchIdlist;
	}

	/**
	 * 查出单据删除前需要更新是否在使用的rid
	 *
	 */
	public List findPayid() {
		// Reads pay bill detail rids linked through feedback to the voucher ids in
		// TMP_FMDELETEROWS. It must run after that table is filled and before
		// deleteFeedBackByTempTable removes the feedback rows the join needs.
		List payidlist = (List) execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				List payidlist = new ArrayList();

				StringBuffer selectColumn = new StringBuffer(
						"select p.rid from t_fmpaybilldetail p,t_fmbsbillfeedback b,t_fmrceiptimporttable r,TMP_FMDELETEROWS t  where b.vchid =t.id and p.rid=b.bsbillid and b.bstypeid=r.id and r.attribute1='03' and r.acctsystypeid= b.acctsystypeid");
				PreparedStatement ps = session.connection().prepareStatement(selectColumn.toString());
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					payidlist.add(new Integer(rs.getInt("rid")));
				}
				rs.close();
				ps.close();
				return payidlist;
			}
		});
		return payidlist;
	}

	/**
	 * Collects each feedback's bsbillid in order, keeping duplicates; the values are bill id
	 * strings.
	 */
	public List findPayidFromFeedBacks(List feedbacks) {
		List fmpaybills = new ArrayList();
		for (Iterator iterator = feedbacks.iterator(); iterator.hasNext();) {
			BsBillFeedBackInfoDTO feedback = (BsBillFeedBackInfoDTO) iterator.next();
			fmpaybills.add(feedback.getBsbillid());
		}
		return fmpaybills;
	}

	/**
	 * True when an import table with the id has attribute1 '03' and belongs to the account set.
	 */
	public boolean ifIsPayBill(final int rid, final int acctsystypeid) {
		List ifIsPayBill = find("from ReceiptTableDTO tg where tg.id = " + rid
				+ " AND tg.attribute1='03' AND tg.fmaccountsystemtype.acctsystypeid = " + acctsystypeid);
		if (ValidateFmVoucherUtil.isNullOrEmpty(ifIsPayBill)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns the vchtypeid of the last matching import table, or null when there is none.
	 */
	public String ifVchTypeIdExist(Integer rid) {
		String vctypeid = null;
		List ifIsExist = find("from ReceiptTableDTO rt where rt.id = " + rid);
		if (ifIsExist != null) {
			for (Iterator it = ifIsExist.iterator(); it.hasNext();) {
				ReceiptTableDTO rd = (ReceiptTableDTO) it.next();
				vctypeid = rd.getVchtypeid();
			}
		}
		return vctypeid;
	}

	/**
	 * 根据临时表删除对账表中的记录
	 *
	 */
	public void deleteFeedBackByTempTable() {
		// Deletes every feedback row whose vchid appears in TMP_FMDELETEROWS; findPayid and
		// findFeedBackByVchid join on these rows, so they have to run first.
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection conn = session.connection();
				String sql = "delete from t_fmbsbillfeedback bs where exists(select t.id from TMP_FMDELETEROWS t where t.id= bs.vchid)";
				PreparedStatement ps = conn.prepareStatement(sql.toString());
				ps.execute();
				ps.close();
				return null;
			}
		});
	}

	/**
	 * 查询要删除的对账数据
	 *
	 */
	public List findFeedBackByVchid() {
		// Reads the feedback rows whose vchid is listed in TMP_FMDELETEROWS; unlike newBsFeedBack,
		// it does not copy vchid onto the DTO.
		List list = (List) execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				PreparedStatement ps = session
						.connection()
						.prepareStatement(
								"select bs.* from t_fmbsbillfeedback bs,TMP_FMDELETEROWS t where bs.vchid = t.id"
										.toString());
				ResultSet rs = ps.executeQuery();
				BsBillFeedBackInfoDTO dto = null;
				List list = new ArrayList();
				while (rs.next()) {
					dto = new BsBillFeedBackInfoDTO();
					dto.setAcctsystypeid(new Integer(rs.getInt("acctsystypeid")));
					dto.setBsbillid(rs.getString("bsbillid"));
					dto.setFeedbackid(new Integer(rs.getInt("feedbackid")));
					dto.setBstypeid(new Integer(rs.getInt("bstypeid")));
					dto.setRecid(new Integer(rs.getInt("recid")));
					list.add(dto);
				}
				ps.close();
				rs.close();

				return list;

			}
		});

		return list;
	}

	/**
	 * 根据数据类型和数据结构，获取对应的值
	 * @param map
	 * @param fieldType
	 * @return
	 */
	public String getFieldNameByType(Map map, int fieldType) {
		// Returns the column code that findFieldtype stored under the Integer field type, or null
		// when that type is absent.
		String fieldName = "";
		return (String) map.get(new Integer(fieldType));
	}

	/**
	 * Maps each non-zero fieldtype of the table's receipt columns to its column code; a later
	 * column with the same fieldtype replaces an earlier one.
	 */
	public HashMap findFieldtype(String tablecode) {
		HashMap map = new HashMap();
		List list = findByNamedParam("from ReceiptColumnDTO where fieldtype !=0 and tablecode = :tablecode", "tablecode",
				tablecode);
		if (list.isEmpty()) {
			return map;
		}
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			ReceiptColumnDTO rc = (ReceiptColumnDTO) iterator.next();
			map.put(new Integer(rc.getFieldtype()), rc.getColumncode());
		}
		return map;
	}

	/**
	 * Saves or updates one detail without touching the template cache.
	 */
	public void updateFmVoucherTemplateDetail(FmVoucherTemplateDetailDTO detail) {
		super.saveOrUpdate(detail);
		return;
	}

	public void deleteMoreRelation() {
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				return null;
			}
		});
	}

	/**
	 * Keeps only rows that already have a feedback record of the business type. With bstypeid 4
	 * and columName "rid", " EXISTS ( SELECT tb.bsbillid FROM t_fmbsbillfeedback tb WHERE
	 * tb.bstypeid=4 AND t.rid= tb.bsbillid )" is joined to any extra condition with AND. The
	 * subquery refers to alias t, so tableCode has to supply it.
	 */
	public List findDataByTableAndPKAcct(String tableCode, String columnName, int rid, List conditions,
			String extraCondition, String columName, int bstypeid) {
		String con = new StringBuffer(" EXISTS ( SELECT tb.bsbillid FROM t_fmbsbillfeedback tb")
				.append(" WHERE tb.bstypeid=").append(bstypeid).append(" AND t.").append(columName.trim())
				.append("= tb.bsbillid )").toString();

		if (null != extraCondition && extraCondition.trim().length() > 0) {
			StringBuffer sb = new StringBuffer(extraCondition);
			sb.append(" AND ").append(con);
			extraCondition = sb.toString();
		} else {
			extraCondition = con;
		}
		return this.findDataByTableAndPK(tableCode, columnName, rid, conditions, extraCondition);
	}

	public List findDataByTableAndPKAcctAll(String tableCode, String columnName, int rid, List conditions,
			String extraCondition) {
		// Passes straight through to findDataByTableAndPK with no feedback filter.
		return this.findDataByTableAndPK(tableCode, columnName, rid, conditions, extraCondition);
	}

	/**
	 * Same as findDataByTableAndPKAcct, but with NOT EXISTS, keeping rows that have no feedback of
	 * the business type.
	 */
	public List findDataByTableAndPKUnAcct(String tableCode, String columnName, int rid, List conditions,
			String extraCondition, String columName, int bstypeid) {
		String con = new StringBuffer(" NOT EXISTS ( SELECT tb.bsbillid FROM t_fmbsbillfeedback tb")
				.append(" WHERE tb.bstypeid=").append(bstypeid).append(" AND t.").append(columName.trim())
				.append("= tb.bsbillid )").toString();

		if (null != extraCondition && extraCondition.trim().length() > 0) {
			StringBuffer sb = new StringBuffer(extraCondition);
			sb.append(" AND ").append(con);
			extraCondition = sb.toString();
		} else {
			extraCondition = con;
		}
		return this.findDataByTableAndPK(tableCode, columnName, rid, conditions, extraCondition);
	}

	/**
	 * 新增模板分录
	 */
	public List saveFmMouldsubacct(List fmMouldsubacctList) {
		this.saveAll(fmMouldsubacctList);
		return fmMouldsubacctList;
	}

	/**
	 * 修改模板分录
	 */
	public List updateFmMouldsubacct(List fmMouldsubacctList) {
		this.updateAll(fmMouldsubacctList);
		return fmMouldsubacctList;
	}

	/**
	 * 删除模板分录
	 */
	public void deleteFmMouldsubacct(List fmMouldsubacctList) {
		this.deleteAll(fmMouldsubacctList);
	}

	/**
	 * 按模板ID查询模板分录
	 */
	public List findFmMouldsubacctByVchMouldID(Integer iVchMouldID) {
		// The template id is bound as the single positional parameter.
		return this.find("from FmMouldsubacctDTO t where t.vchmouldid = ?", iVchMouldID);
	}

	/**
	 * 新增模板分录要素
	 */
	public List saveFmMouldsubdetails(List fmMouldsubdetailList) {
		this.saveAll(fmMouldsubdetailList);
		return fmMouldsubdetailList;
	}

	/**
	 * 修改模板分录要素
	 */
	public List updateFmMouldsubdetails(List fmMouldsubdetailList) {
		this.updateAll(fmMouldsubdetailList);
		return fmMouldsubdetailList;
	}

	/**
	 * 删除模板分录要素
	 */
	public void deleteFmMouldsubdetails(List fmMouldsubdetailList) {
		this.deleteAll(fmMouldsubdetailList);
	}

	/**
	 * 按模板分录ID查询分录要素
	 */
	public List findFmMouldsubdetailByVchMouldsubID(Integer iVchMouldsubID) {
		// The sub-template id is bound as the single positional parameter.
		return this.find("from FmMouldsubdetailDTO t where t.vchmouldsubid = ?", iVchMouldsubID);
	}

	/**
	 * 保存模板联立规则
	 */
	public FmVoucherTemplateUniteRuleDTO saveOrUpdateFmVchTempUniteRule(FmVoucherTemplateUniteRuleDTO uniRule) {
		this.saveOrUpdate(uniRule);
		return uniRule;
	}

	/**
	 * 删除模板联立规则
	 */
	public void deleteFmVchTempUniteRule(FmVoucherTemplateUniteRuleDTO uniRule) {
		this.delete(uniRule);
	}

	/**
	 * 按账套和模板查询联立规则
	 */
	public List findAllVchTempUniteRule(Integer acctSysTypeId, Integer recordsId) {
		// Both ids are bound positionally in order: account set first, records id second.
		return this.find("from FmVoucherTemplateUniteRuleDTO t where t.acctsystypeid = ? and t.recordsid = ?",
				new Object[] { acctSysTypeId, recordsId });
	}
}
