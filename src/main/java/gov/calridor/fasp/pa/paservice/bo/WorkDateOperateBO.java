/*
 * Reads and changes the work date kept as system parameter acctdate through ISystemSetService.
 * Both update paths write paramdata and paramoption with the same value and save the record
 * through a one-element list; systemSetBPO must be injected first.
 */
package gov.calridor.fasp.pa.paservice.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.paservice.util.DateUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.util.ArrayList;
import java.util.List;

/***
 * 类描述:工作日期操作
 */

public class WorkDateOperateBO {

	// 系统参数操作接口
	ISystemSetService systemSetBPO;

	/**
	 * 获得当前登陆日期
	 */
	public SystemSetDTO findWorkDate() throws AppException {
		return systemSetBPO.findSystemSetByCode("acctdate");
	}

	/**
	 * Returns the same object it was given, after the service update.
	 */
	public SystemSetDTO updateWorkDate(SystemSetDTO systemset)
			throws AppException {
		List arrSystemSet = new ArrayList();
		arrSystemSet.add(systemset);

		systemSetBPO.updateSystemSet(arrSystemSet);
		return systemset;
	}

	/**
	 * 自动向后（下一天）登陆
	 * 
	 * @return
	 * @throws AppException
	 */
	/** 把工作日设置为指定日期 */
	public SystemSetDTO updateWorkDate(String workDate) throws AppException {
		SystemSetDTO sysSet = this.findWorkDate();
		// A missing acctdate parameter raises AppException 80010 instead of creating one.
		if (sysSet == null) {
			throw new AppException("80010");
		}
		// The text is stored as given, with no format check here.
		sysSet.setParamdata(workDate);
		sysSet.setParamoption(workDate);
		return this.updateWorkDate(sysSet);
	}

	public SystemSetDTO autoUpdateWorkDate() throws AppException {

		SystemSetDTO sysSet = this.findWorkDate();
		if (sysSet == null) {
			throw new AppException("80010");
		}
		String currDate = sysSet.getParamdata();
		DateUtil dateUtil = DateUtil.getInstance();
		// DateUtil computes the next day from the stored text, so that text must be in a form
		// DateUtil can parse.
		String tmpDate = dateUtil.getDateNextDay(currDate);
		sysSet.setParamdata(tmpDate);
		sysSet.setParamoption(tmpDate);
		return this.updateWorkDate(sysSet);
	}

	public void setSystemSetBPO(ISystemSetService systemSetBPO) {
		this.systemSetBPO = systemSetBPO;
	}
}
