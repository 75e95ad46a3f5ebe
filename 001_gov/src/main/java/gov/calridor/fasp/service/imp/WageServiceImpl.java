package gov.calridor.fasp.service.imp;

import gov.calridor.fasp.ex.remote.ExServiceDAO;
import gov.calridor.fasp.service.WageService;
import gov.calridor.framework.util.RandomGUID;

import java.util.List;

/**
 * 工资服务（RPC：/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.WageServiceImpl）。
 * 平台的交换服务 IExService 的工资方法（ExServiceBPO.getCollectFromWageDetail、deleteFromWageDatailByAgency、
 * deleteWage、deleteWageComfirm、getWageCollect）按预算单位编码或年月汇总、删除 t_exwage* 中已有的数据，
 * 没有写入工资明细、预审数据与工资人员的服务；按年月取工资汇总见 IndexServiceImpl.getWageList。
 * 按批次号删除工资明细由交换服务的 ExServiceDAO（deleteWageDetailByBatchCode、validateGenVoucher）完成。
 * 批次号由平台的 RandomGUID 生成。
 */
public class WageServiceImpl implements WageService {

	public WageServiceImpl() {
	}

	private ExServiceDAO getExServiceDAO() {
		return (ExServiceDAO) ServiceBeans.getBean("ex.remote.ExServiceDAO");
	}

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
		ExServiceDAO dao = getExServiceDAO();
		dao.validateGenVoucher(year, month);
		dao.deleteWageDetailByBatchCode(batchCode);
	}

	public void setWageComfirmData(String userCode, int year, int month, List wages) {
		throw new UnsupportedOperationException("setWageComfirmData：平台没有写入工资预审数据的服务");
	}

	public boolean addWagePlan(String userCode, String batchCode) throws Exception {
		throw new UnsupportedOperationException("addWagePlan：平台没有按工资批次生成计划的服务");
	}

	public boolean addWagePay(String userCode, String batchCode, String agencyCode) throws Exception {
		throw new UnsupportedOperationException("addWagePay：平台没有按工资批次生成支付的服务");
	}
}
