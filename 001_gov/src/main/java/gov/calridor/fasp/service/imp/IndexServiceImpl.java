package gov.calridor.fasp.service.imp;

import gov.calridor.fasp.service.IndexService;
import gov.calridor.fasp.service.dto.UserDTO;
import gov.calridor.fasp.service.util.FaspRemotingFactory;
import gov.calridor.framework.exceptions.AppRuntimeException;

import java.util.List;
import java.util.Map;

/**
 * 指标服务（RPC：/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.IndexServiceImpl）。
 * 按年月取工资汇总由平台的交换服务 IExService（ExServiceBPO.getWageCollect，t_exwage）完成；
 * 其余与 IndexServiceImplForIfmis 相同（指标的新增、修改、删除由平台的指标业务对象 IndiBO 完成），
 * 按类名取得该服务对象（与 RPC 取服务对象的方式相同）后转交。
 */
public class IndexServiceImpl implements IndexService {

	public static final String IFMIS_INDEXSERVICE = "gov.calridor.fasp.service.imp.IndexServiceImplForIfmis";

	private IndexService ifmisIndexService = null;

	public IndexServiceImpl() {
	}

	private IndexService getIfmisIndexService() {
		if (ifmisIndexService == null) {
			try {
				ifmisIndexService = (IndexService) Class.forName(IFMIS_INDEXSERVICE, true,
						Thread.currentThread().getContextClassLoader()).newInstance();
			} catch (Exception e) {
				throw new AppRuntimeException("取得指标服务" + IFMIS_INDEXSERVICE + "失败：" + e.toString(), e);
			}
		}
		return ifmisIndexService;
	}

	public List getWageList(String userCode, int year, int month) {
		try {
			return FaspRemotingFactory.getExService(year).getWageCollect(
					new UserDTO(userCode == null ? "" : userCode, "", String.valueOf(year)), String.valueOf(year),
					String.valueOf(month));
		} catch (Exception e) {
			throw new AppRuntimeException("查询工资汇总数据失败：" + e.getMessage(), e);
		}
	}

	public List addIndexList(String userCode, List indexes) throws Exception {
		return getIfmisIndexService().addIndexList(userCode, indexes);
	}

	public List updateIndexList(String userCode, List indexes) throws Exception {
		return getIfmisIndexService().updateIndexList(userCode, indexes);
	}

	public List deleteIndexList(String userCode, List indexes) throws Exception {
		return getIfmisIndexService().deleteIndexList(userCode, indexes);
	}

	public List freezeIndexList(String userCode, List indexes) throws Exception {
		return getIfmisIndexService().freezeIndexList(userCode, indexes);
	}

	public List unfreezeIndexList(String userCode, List indexes) throws Exception {
		return getIfmisIndexService().unfreezeIndexList(userCode, indexes);
	}

	public List getPlanList(String userCode) {
		return getIfmisIndexService().getPlanList(userCode);
	}

	public List getPayList(String userCode) {
		return getIfmisIndexService().getPayList(userCode);
	}

	public List adjustIndexSource(String userCode, List indexes) throws Exception {
		return getIfmisIndexService().adjustIndexSource(userCode, indexes);
	}

	public void inceptPlanList(List plans) throws Exception {
		getIfmisIndexService().inceptPlanList(plans);
	}

	public void inceptPayList(List pays) throws Exception {
		getIfmisIndexService().inceptPayList(pays);
	}

	public Map queryNextIndexVoucher(String userCode, long lastId) throws Exception {
		return getIfmisIndexService().queryNextIndexVoucher(userCode, lastId);
	}

	public List queryIndexVoucher(String userCode, long lastId, int count) throws Exception {
		return getIfmisIndexService().queryIndexVoucher(userCode, lastId, count);
	}

	public List queryIndexVoucher(String userCode, long lastId) throws Exception {
		return getIfmisIndexService().queryIndexVoucher(userCode, lastId);
	}

	public List getWageList(String userCode) {
		return getIfmisIndexService().getWageList(userCode);
	}

	public void inceptWageList(List wages) throws Exception {
		getIfmisIndexService().inceptWageList(wages);
	}

	public void redoSplit() throws Exception {
		getIfmisIndexService().redoSplit();
	}

	public List syncFaspIndex(String userCode, List indexes) throws Exception {
		return getIfmisIndexService().syncFaspIndex(userCode, indexes);
	}
}
