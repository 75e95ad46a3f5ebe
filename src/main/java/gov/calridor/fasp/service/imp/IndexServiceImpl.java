/*
 * Extends the indicator service and overrides getWageList(userCode, year, month). The override
 * asks the year's exchange service for the wage summary of that year and month, where the parent
 * class only throws. Every other method is inherited unchanged.
 */
package gov.calridor.fasp.service.imp;

import gov.calridor.fasp.service.dto.UserDTO;
import gov.calridor.fasp.service.util.FaspRemotingFactory;
import gov.calridor.framework.exceptions.AppRuntimeException;

import java.util.List;

/**
 * 指标服务（RPC：/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.IndexServiceImpl）。
 * 指标的新增、修改、删除与 IndexServiceImplForIfmis 相同，由平台的指标业务对象 IndiBO 完成；
 * 按年月取工资汇总由平台的交换服务 IExService（ExServiceBPO.getWageCollect，t_exwage）完成。
 */
public class IndexServiceImpl extends IndexServiceImplForIfmis {

	public IndexServiceImpl() {
	}

	public List getWageList(String userCode, int year, int month) {
		try {
			// A null user code becomes empty, and year and month are sent as strings, so month 3
			// is sent as "3". Any failure is rethrown as AppRuntimeException with its cause kept.
			return FaspRemotingFactory.getExService(year).getWageCollect(
					new UserDTO(userCode == null ? "" : userCode, "", String.valueOf(year)), String.valueOf(year),
					String.valueOf(month));
		} catch (Exception e) {
			throw new AppRuntimeException("查询工资汇总数据失败：" + e.getMessage(), e);
		}
	}
}
