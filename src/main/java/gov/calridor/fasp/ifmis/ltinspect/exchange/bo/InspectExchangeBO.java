/*
 * Each list method walks InspectFlowCacheDTOs in order, changes the cache table through the
 * inherited executeQuery and executeUpdate, sets each DTO's resultremark, and returns the same
 * list. A bill's current record is picked by currentWhere, which findCurrent, findStatus,
 * updateStatus and both deal methods share. Inserts are built by insertSql from bean properties,
 * so COLUMNS must name readable properties. A bill listed twice is handled twice, and the second
 * pass sees the effect of the first.
 */
package gov.calridor.fasp.ifmis.ltinspect.exchange.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.ltinspect.exchange.bpo.IInspectExchangeBPO;
import gov.calridor.fasp.ifmis.ltinspect.exchange.dto.InspectFlowCacheDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * <p>本地监控交换：保存业务系统送来的单据到缓存表 T_INSPECTFLOWCACHE（明细 T_INSPECTFLOWCACHEDETAIL），
 * 按接收、处理、作废、取消维护其状态，并将处理结果写回单据返回。<p>
 * 缓存状态 CACHESTATUS：0 已接收；1 已处理(通过)；2 已处理(不通过)；3 已作废；9 已取消。
 * 每张单据（BILLID + OBJECTCODECODE）只有一条状态不为 9 的当前记录。
 * 每张单据的处理结果放在 resultremark：SUCCESS、NOTEXISTS 或 ISDEALED。
 */
public class InspectExchangeBO extends CommonHibernateDAOSupport {

	/**
	 * Statuses are strings compared with equals to the cachestatus value read back, so they must
	 * match the stored text.
	 */
	public static final String STATUS_RECEIVED = "0";
	public static final String STATUS_PASS = "1";
	public static final String STATUS_NOTPASS = "2";
	public static final String STATUS_ABOLISHED = "3";
	public static final String STATUS_CANCELED = "9";

	/**
	 * 缓存表保存的单据属性（列名与属性名相同）
	 */
	private static final String[] COLUMNS = { "billid", "billno", "objectcodecode", "ruletypecode", "sysapp",
			"tableName", "tablecode", "vchtypeid", "year", "amt", "bdgagencycode", "bdgagencyname",
			"bdgmanagedivisioncode", "bdgmanagedivisionname", "paytypecode", "paytypename", "fundtypecode",
			"fundtypename", "expfunccode", "expfuncname", "expeconormiccode", "expeconormicname", "programcode",
			"programname", "suppliercode", "suppliername", "hasdetail", "controltypecode", "controltype",
			"inspectresult", "rulearray", "resultremark", "inspectrulecode", "inspectrulelevelcode",
			"deallevelcode", "linkname", "linktel", "dealuser", "subip", "wfstatus" };

	/**
	 * 明细表保存的属性，另有 MAINID 为主单 billid
	 */
	private static final String[] DETAIL_COLUMNS = { "billid", "objectcodecode", "amt", "bdgagencycode",
			"expfunccode", "expeconormiccode", "programcode", "suppliercode", "suppliername" };

	/**
	 * 接收业务数据保存中间表
	 */
	public List receiveBussinessData(List ltInspectData) throws AppException {
		// Unlike receiveBussinessDataFromSub, this inserts without cancelling an existing current
		// record.
		for (int i = 0; i < ltInspectData.size(); i++) {
			InspectFlowCacheDTO dto = (InspectFlowCacheDTO) ltInspectData.get(i);
			insertCache(dto);
			// The remark is set after the insert, so the stored RESULTREMARK keeps the incoming
			// value. A failing insert throws and leaves later DTOs unmarked.
			dto.setResultremark(IInspectExchangeBPO.SUCCESS);
		}
		return ltInspectData;
	}

	/**
	 * 接收子系统业务数据：已有当前记录的先取消，再连同子系统给出的检查结果一并保存
	 */
	public List receiveBussinessDataFromSub(List ltInspectData) throws AppException {
		for (int i = 0; i < ltInspectData.size(); i++) {
			InspectFlowCacheDTO dto = (InspectFlowCacheDTO) ltInspectData.get(i);
			// The old record is cancelled before the insert so that the new row becomes the only
			// one not at status 9.
			if (findStatus(dto) != null)
				updateStatus(dto, STATUS_CANCELED);
			insertCache(dto);
			dto.setResultremark(IInspectExchangeBPO.SUCCESS);
		}
		return ltInspectData;
	}

	/**
	 * 取消中间表记录：当前记录置为已取消；没有当前记录的为 NOTEXISTS
	 */
	public List cancelLTInspectData(List ltInspectData) throws AppException {
		for (int i = 0; i < ltInspectData.size(); i++) {
			InspectFlowCacheDTO dto = (InspectFlowCacheDTO) ltInspectData.get(i);
			if (findStatus(dto) == null) {
				dto.setResultremark(IInspectExchangeBPO.NOTEXISTS);
			} else {
				updateStatus(dto, STATUS_CANCELED);
				dto.setResultremark(IInspectExchangeBPO.SUCCESS);
			}
		}
		return ltInspectData;
	}

	/**
	 * 处理监控信息：已接收的单据记下控制类型和处理人，按 isPass 置为已处理(通过/不通过)，
	 * 并把缓存中的检查结果带回单据；已处理或已作废的为 ISDEALED
	 */
	public List dealInspectData(List ltInspectData, boolean isPass) throws AppException {
		for (int i = 0; i < ltInspectData.size(); i++) {
			InspectFlowCacheDTO dto = (InspectFlowCacheDTO) ltInspectData.get(i);
			// A single query supplies both the status and the stored check fields used below.
			HashMap row = findCurrent(dto);
			if (row == null) {
				dto.setResultremark(IInspectExchangeBPO.NOTEXISTS);
				continue;
			}
			// Records at 1, 2 or 3 are reported as ISDEALED.
			if (!STATUS_RECEIVED.equals(row.get("cachestatus"))) {
				dto.setResultremark(IInspectExchangeBPO.ISDEALED);
				continue;
			}
			List params = new ArrayList();
			params.add(isPass ? STATUS_PASS : STATUS_NOTPASS);
			params.add(dto.getControltypecode());
			params.add(dto.getDealuser());
			// currentWhere appends its bill parameters after the three SET values, matching the
			// placeholder order.
			executeUpdate(new StringBuffer("update ").append(InspectFlowCacheDTO.TABLENAME)
					.append(" set CACHESTATUS=?, CONTROLTYPECODE=?, DEALUSER=?").append(currentWhere(dto, params))
					.toString(), params);
			// Values already on the DTO win; cached ones only fill nulls, such as the results
			// stored by dealInspectDataFromSub.
			if (dto.getInspectresult() == null)
				dto.setInspectresult((String) row.get("inspectresult"));
			if (dto.getRulearray() == null)
				dto.setRulearray((String) row.get("rulearray"));
			if (dto.getLinkname() == null)
				dto.setLinkname((String) row.get("linkname"));
			if (dto.getLinktel() == null)
				dto.setLinktel((String) row.get("linktel"));
			dto.setResultremark(IInspectExchangeBPO.SUCCESS);
		}
		return ltInspectData;
	}

	/**
	 * 处理子系统监控信息：把子系统的检查结果记到已接收的单据上（仍待处理）
	 */
	public List dealInspectDataFromSub(List ltInspectData) throws AppException {
		for (int i = 0; i < ltInspectData.size(); i++) {
			InspectFlowCacheDTO dto = (InspectFlowCacheDTO) ltInspectData.get(i);
			String status = findStatus(dto);
			if (status == null) {
				dto.setResultremark(IInspectExchangeBPO.NOTEXISTS);
				continue;
			}
			// Only records at 0 take sub-system results, and the status stays 0 so dealInspectData
			// can still act on them.
			if (!STATUS_RECEIVED.equals(status)) {
				dto.setResultremark(IInspectExchangeBPO.ISDEALED);
				continue;
			}
			List params = new ArrayList();
			params.add(dto.getInspectresult());
			params.add(dto.getRulearray());
			params.add(dto.getControltypecode());
			params.add(dto.getInspectrulecode());
			params.add(dto.getDeallevelcode());
			params.add(dto.getLinkname());
			params.add(dto.getLinktel());
			// Every listed column is overwritten, so a null on the DTO clears the stored value.
			executeUpdate(new StringBuffer("update ").append(InspectFlowCacheDTO.TABLENAME).append(
					" set INSPECTRESULT=?, RULEARRAY=?, CONTROLTYPECODE=?, INSPECTRULECODE=?, DEALLEVELCODE=?,")
					.append(" LINKNAME=?, LINKTEL=?").append(currentWhere(dto, params)).toString(), params);
			dto.setResultremark(IInspectExchangeBPO.SUCCESS);
		}
		return ltInspectData;
	}

	/**
	 * 处理子系统作废监控信息：当前记录置为已作废；已作废的为 ISDEALED
	 */
	public List abolishedInspectData(List ltInspectData) throws AppException {
		for (int i = 0; i < ltInspectData.size(); i++) {
			InspectFlowCacheDTO dto = (InspectFlowCacheDTO) ltInspectData.get(i);
			String status = findStatus(dto);
			if (status == null) {
				dto.setResultremark(IInspectExchangeBPO.NOTEXISTS);
			} else if (STATUS_ABOLISHED.equals(status)) {
				dto.setResultremark(IInspectExchangeBPO.ISDEALED);
			} else {
				updateStatus(dto, STATUS_ABOLISHED);
				dto.setResultremark(IInspectExchangeBPO.SUCCESS);
			}
		}
		return ltInspectData;
	}

	/**
	 * 获取监控要素字典：外联对照表中对应了要素的配置（ExInspectCompareDTO）
	 */
	public List findProvicialRules() throws AppException {
		return find("from ExInspectCompareDTO compare where compare.elementfield is not null order by compare.itemid");
	}

	/**
	 * 单据的当前记录（键为小写列名），没有时为 null
	 */
	private HashMap findCurrent(InspectFlowCacheDTO dto) {
		List params = new ArrayList();
		String sql = new StringBuffer("select CACHESTATUS, INSPECTRESULT, RULEARRAY, LINKNAME, LINKTEL from ").append(
				InspectFlowCacheDTO.TABLENAME).append(currentWhere(dto, params)).toString();
		List list = executeQuery(sql, params);
		// Only the first matching row is used.
		return list.size() == 0 ? null : (HashMap) list.get(0);
	}

	private String findStatus(InspectFlowCacheDTO dto) {
		HashMap row = findCurrent(dto);
		return row == null ? null : (String) row.get("cachestatus");
	}

	private void updateStatus(InspectFlowCacheDTO dto, String status) {
		List params = new ArrayList();
		params.add(status);
		executeUpdate(new StringBuffer("update ").append(InspectFlowCacheDTO.TABLENAME).append(" set CACHESTATUS=?")
				.append(currentWhere(dto, params)).toString(), params);
	}

	/**
	 * 当前记录的条件，参数追加到 params
	 */
	private String currentWhere(InspectFlowCacheDTO dto, List params) {
		// Cancelled rows are excluded, and billid is bound as an Integer. Without an
		// objectcodecode, the clause matches every non-cancelled record of the bill, so updates
		// touch all of them.
		StringBuffer where = new StringBuffer(" where CACHESTATUS<>'").append(STATUS_CANCELED).append(
				"' and BILLID=?");
		params.add(new Integer(dto.getBillid()));
		if (dto.getObjectcodecode() != null) {
			where.append(" and OBJECTCODECODE=?");
			params.add(dto.getObjectcodecode());
		}
		return where.toString();
	}

	/**
	 * 新增缓存记录（状态为已接收）及其明细
	 */
	private void insertCache(InspectFlowCacheDTO dto) throws AppException {
		List params = new ArrayList();
		params.add(STATUS_RECEIVED);
		// CACHESTATUS comes first because params already holds its value before insertSql appends
		// the property values. This builds 41 placeholders: the status plus the 40 COLUMNS.
		executeUpdate(insertSql(InspectFlowCacheDTO.TABLENAME, "CACHESTATUS", COLUMNS, dto, params), params);
		List details = dto.getDetails();
		// With no details, only the main row is written.
		if (details == null)
			return;
		for (int i = 0; i < details.size(); i++) {
			Object detail = details.get(i);
			List detailParams = new ArrayList();
			// MAINID holds the main bill's id and takes the first of the 10 detail placeholders.
			detailParams.add(new Integer(dto.getBillid()));
			executeUpdate(insertSql(InspectFlowCacheDTO.SUBTABLENAME, "MAINID", DETAIL_COLUMNS, detail,
					detailParams), detailParams);
		}
	}

	private String insertSql(String table, String firstColumn, String[] columns, Object bean, List params)
			throws AppException {
		StringBuffer sql = new StringBuffer("insert into ").append(table).append(" (").append(firstColumn);
		StringBuffer values = new StringBuffer("?");
		for (int i = 0; i < columns.length; i++) {
			// Columns are property names upper-cased, so tableName becomes TABLENAME.
			sql.append(",").append(columns[i].toUpperCase());
			values.append(",?");
			try {
				// A property that cannot be read stops the build before any SQL for this bean
				// runs.
				params.add(PropertyUtils.getProperty(bean, columns[i]));
			} catch (Exception e) {
				throw new AppException("0", new StringBuffer("读取单据属性").append(columns[i]).append("出错：")
						.append(e.getMessage()).toString(), "", e);
			}
		}
		return sql.append(") values (").append(values).append(")").toString();
	}
}
