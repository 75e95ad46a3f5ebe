package gov.calridor.fasp.service.imp;

import gov.calridor.fasp.ifmis.bcommon.indi.common.bo.IndiBO;
import gov.calridor.fasp.service.IndexService;

import java.util.List;
import java.util.Map;

/**
 * 指标服务（RPC：/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.IndexServiceImplForIfmis）。
 * 指标的新增、修改、删除由平台的指标业务对象 IndiBO（bean ifmis.indi.common.bo.indiBO）完成，
 * indexes 为指标单据（MainVouDTO）列表。
 */
public class IndexServiceImplForIfmis implements IndexService {

	public static final String INDIBO = "ifmis.indi.common.bo.indiBO";

	public IndexServiceImplForIfmis() {
	}

	private IndiBO getIndiBO() {
		return (IndiBO) ServiceBeans.getBean(INDIBO);
	}

	public List addIndexList(String userCode, List indexes) throws Exception {
		return getIndiBO().createVou(indexes);
	}

	public List updateIndexList(String userCode, List indexes) throws Exception {
		return getIndiBO().updateVou(indexes);
	}

	public List deleteIndexList(String userCode, List indexes) throws Exception {
		return getIndiBO().deleteVou(indexes);
	}

	/**
	 * 以下操作平台的指标业务对象没有对应的服务
	 */
	public List freezeIndexList(String userCode, List indexes) throws Exception {
		throw new UnsupportedOperationException("freezeIndexList：平台没有对应的服务");
	}

	public List unfreezeIndexList(String userCode, List indexes) throws Exception {
		throw new UnsupportedOperationException("unfreezeIndexList：平台没有对应的服务");
	}

	public List getPlanList(String userCode) {
		throw new UnsupportedOperationException("getPlanList：平台没有对应的服务");
	}

	public List getPayList(String userCode) {
		throw new UnsupportedOperationException("getPayList：平台没有对应的服务");
	}

	public List adjustIndexSource(String userCode, List indexes) throws Exception {
		throw new UnsupportedOperationException("adjustIndexSource：平台没有对应的服务");
	}

	public void inceptPlanList(List plans) throws Exception {
		throw new UnsupportedOperationException("inceptPlanList：平台没有对应的服务");
	}

	public void inceptPayList(List pays) throws Exception {
		throw new UnsupportedOperationException("inceptPayList：平台没有对应的服务");
	}

	public Map queryNextIndexVoucher(String userCode, long lastId) throws Exception {
		throw new UnsupportedOperationException("queryNextIndexVoucher：平台没有对应的服务");
	}

	public List queryIndexVoucher(String userCode, long lastId, int count) throws Exception {
		throw new UnsupportedOperationException("queryIndexVoucher：平台没有对应的服务");
	}

	public List queryIndexVoucher(String userCode, long lastId) throws Exception {
		throw new UnsupportedOperationException("queryIndexVoucher：平台没有对应的服务");
	}

	public List getWageList(String userCode, int year, int month) {
		throw new UnsupportedOperationException("getWageList：平台没有对应的服务");
	}

	public List getWageList(String userCode) {
		throw new UnsupportedOperationException("getWageList：平台没有对应的服务");
	}

	public void inceptWageList(List wages) throws Exception {
		throw new UnsupportedOperationException("inceptWageList：平台没有对应的服务");
	}

	public void redoSplit() throws Exception {
		throw new UnsupportedOperationException("redoSplit：平台没有对应的服务");
	}

	public List syncFaspIndex(String userCode, List indexes) throws Exception {
		throw new UnsupportedOperationException("syncFaspIndex：平台没有对应的服务");
	}
}
