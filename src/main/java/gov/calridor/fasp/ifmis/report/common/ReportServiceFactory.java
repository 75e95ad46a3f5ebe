/*
 * Static accessors fetch report-related services by passing a fixed bean name to the inherited
 * getBean and casting the result to the expected type. Each call does its own lookup, and the
 * class keeps no state of its own.
 */
package gov.calridor.fasp.ifmis.report.common;

import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.rpt.rptmanager.bpo.IRptManagerBPO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.report.common.bo.ReportFormsBO;
import gov.calridor.fasp.ifmis.system.report.ReportBO;

public class ReportServiceFactory extends ServiceFactory{

    /**
     * Every accessor is static, so callers never need an instance.
     */
    public ReportServiceFactory() {
    }
    
    /**
	 * 获取dicService的bean.
	 * 
	 * @return IDictionaryService
	 */
	public static IDictionaryService getDicService(){
	    // If the bean registered under this name has another type, the cast throws
	    // ClassCastException when this method runs.
	    return (IDictionaryService) getBean("fasp.dic.dictionaryService");
	}

	/**
	 * 报表查询（报表目录、方案、树和参数默认值）
	 */
	public static ReportFormsBO getReportFormsBO() {
		return (ReportFormsBO) getBean("ifmis.report.ReportFormsBO");
	}

	/**
	 * 报表模板（IFMIS_T_REPORT）与单据打印
	 */
	public static ReportBO getReportBO() {
		return (ReportBO) getBean("ifmis.system.report.ReportBO");
	}

	/**
	 * 账务报表设置
	 */
	public static IRptManagerBPO getRptManagerBPO() {
		return (IRptManagerBPO) getBean("fm.RptManagerBPOTx");
	}
}
