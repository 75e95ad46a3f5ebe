/*
 * Wage operations exposed over remoting. Batch codes come from RandomGUID, batch deletions go
 * through the ExServiceDAO bean, and addWagePlan and addWagePay turn a batch's uninvoiced wage
 * summaries into payment applications through the WageBO bean. Every other method throws
 * UnsupportedOperationException. Beans are looked up from ServiceBeans on each call and no field
 * holds state, so calls do not depend on one another.
 */
package gov.calridor.fasp.service.imp;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ex.remote.ExServiceDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.wage.bo.WageBO;
import gov.calridor.fasp.service.WageService;
import gov.calridor.framework.util.RandomGUID;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 工资服务（RPC：/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.WageServiceImpl）。
 * 平台的交换服务 IExService 的工资方法（ExServiceBPO.getCollectFromWageDetail、deleteFromWageDatailByAgency、
 * deleteWage、deleteWageComfirm、getWageCollect）按预算单位编码或年月汇总、删除 t_exwage* 中已有的数据，
 * 没有写入工资明细、预审数据与工资人员的服务；按年月取工资汇总见 IndexServiceImpl.getWageList。
 * 按批次号删除工资明细由交换服务的 ExServiceDAO（deleteWageDetailByBatchCode、validateGenVoucher）完成。
 * 批次号由平台的 RandomGUID 生成。按批次生成用款申请由预算执行的工资业务 WageBO 完成。
 */
public class WageServiceImpl implements WageService {

	/** 工资生成的用款申请的凭证类型：直接支付申请（3001） */
	private static final String WAGE_APPLY_VCHTYPEID = "110002";

	public WageServiceImpl() {
	}

	/**
	 * The bean is looked up on every call rather than cached.
	 */
	private ExServiceDAO getExServiceDAO() {
		return (ExServiceDAO) ServiceBeans.getBean("ex.remote.ExServiceDAO");
	}

	/**
	 * Each call yields a new GUID, and nothing here records it, so the caller must keep it to
	 * address the batch later.
	 */
	public String createBatchCode() {
		return RandomGUID.geneGuid();
	}

	/**
	 * 以下平台没有对应的服务
	 */
	public void importWage(String userCode, int year, int month, List wages) {
		throw new UnsupportedOperationException("importWage：平台没有写入工资数据的服务");
	}

	public void importWage(String userCode, String agencyCode, int year, int month, List wages) {
		throw new UnsupportedOperationException("importWage：平台没有写入工资数据的服务");
	}

	public void setWageData(String userCode, int year, int month, List wages) {
		throw new UnsupportedOperationException("setWageData：平台没有写入工资数据的服务");
	}

	/**
	 * 删除该批次的工资明细（t_exwagedetail）
	 */
	public void deleteWageDetailData(String userCode, int year, int month, List wages, String batchCode) {
		// Only batchCode is read; userCode, year, month and wages have no effect on which rows are
		// deleted.
		getExServiceDAO().deleteWageDetailByBatchCode(batchCode);
	}

	public void setWageDetailData(String userCode, int year, int month, List wages, String batchCode) {
		throw new UnsupportedOperationException("setWageDetailData：平台没有写入工资明细的服务");
	}

	public void setcollectwage(String userCode, int year, int month, String batchCode) {
		throw new UnsupportedOperationException("setcollectwage：平台只有按预算单位编码汇总工资明细的服务，没有按批次号汇总的服务");
	}

	public List createWageCrewInfo(String userCode, int year, List crews) throws Exception {
		throw new UnsupportedOperationException("createWageCrewInfo：平台没有工资人员的服务");
	}

	public List updateWageCrewInfo(String userCode, int year, List crews) throws Exception {
		throw new UnsupportedOperationException("updateWageCrewInfo：平台没有工资人员的服务");
	}

	public List deleteWageCrewInfo(String userCode, int year, List crews) throws Exception {
		throw new UnsupportedOperationException("deleteWageCrewInfo：平台没有工资人员的服务");
	}

	/**
	 * 该年月的工资汇总已生成凭证时拒绝（凭证已生成，数据无法删除），否则删除该批次的工资明细
	 */
	public void validateAndDeleteWageDetail(String userCode, int year, int month, String batchCode) {
		// The delete runs only if validateGenVoucher returns normally, so a rejection leaves the
		// batch's detail rows untouched.
		ExServiceDAO dao = getExServiceDAO();
		dao.validateGenVoucher(year, month);
		dao.deleteWageDetailByBatchCode(batchCode);
	}

	public void setWageComfirmData(String userCode, int year, int month, List wages) {
		throw new UnsupportedOperationException("setWageComfirmData：平台没有写入工资预审数据的服务");
	}

	/**
	 * 该批次的工资汇总（t_exwage 中与该批次工资明细同单位、同年月且未生成凭证的行）逐条匹配指标，
	 * 生成直接支付申请并审核（011 WageBO.addWageApplyNew）
	 */
	public boolean addWagePlan(String userCode, String batchCode) throws Exception {
		return addWageApply(batchCode, null);
	}

	/**
	 * 同 addWagePlan，只取该预算单位（编码）的工资汇总
	 */
	public boolean addWagePay(String userCode, String batchCode, String agencyCode) throws Exception {
		return addWageApply(batchCode, agencyCode);
	}

	private boolean addWageApply(String batchCode, String agencyCode) throws Exception {
		// Selects summary itemids whose genvoucher is not '2' and whose agency, year and month
		// match some detail row of the batch; the batch code binds the first placeholder.
		String sql = "select t.itemid from t_exwage t where t.genvoucher <> '2' and exists (select 1 from t_exwagedetail d"
				+ " where d.batchcode = ? and d.bdgagency = t.bdgagency and d.month = t.month and d.year = t.year)";
		List params = new ArrayList();
		params.add(batchCode);
		// A null agencyCode keeps every agency in the batch; otherwise the code is resolved to an
		// agency itemid through t_pubagency and bound second, keeping params in placeholder order.
		if (agencyCode != null) {
			sql += " and t.bdgagency = (select itemid from t_pubagency where code = ?)";
			params.add(agencyCode);
		}
		List rows = getExServiceDAO().executeQuery(sql, params);
		// An empty result fails before WageBO is reached, so no application is attempted for a
		// batch with nothing left to invoice.
		if (rows.isEmpty()) {
			throw new AppException("0", "批次" + batchCode + "没有未生成凭证的工资汇总");
		}
		// Joins the itemids with commas and no spaces; rows with itemid 11 and 12 give "11,12".
		StringBuffer itemids = new StringBuffer();
		for (int i = 0; i < rows.size(); i++) {
			itemids.append(i == 0 ? "" : ",").append(((Map) rows.get(i)).get("itemid"));
		}
		WageBO wageBO = (WageBO) ServiceBeans.getBean("WageBO");
		// Success means addWageApplyNew returned an empty string; any other text yields false.
		return wageBO.addWageApplyNew(itemids.toString(), WAGE_APPLY_VCHTYPEID, "").length() == 0;
	}
}
