/*
 * Quartz job that, on each run, reads every configured receipt table and asks the import service
 * to load files for each table whose import type is the exchange-API type, passing that table's
 * data table code. Both services are fetched by bean name from the Spring application context when
 * the job object is built. Quartz never runs two executions of a StatefulJob at once. If reading
 * the tables fails, the error is logged and the list stays null, so nothing is imported; a failure
 * on one table is logged and the loop goes on to the next.
 */
package gov.calridor.fasp.fm.receiptimport.job;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.receiptimport.IReceiptBaseSetBPO;
import gov.calridor.fasp.fm.receiptimport.IReceiptImportBPO;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.framework.util.DBUtil;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * 自动从交换组件API读取数据
 */
public class LoadReceiptDataFromExchangeAPIJob implements StatefulJob{

	private static Log log = LogFactory.getLog(LoadReceiptDataFromExchangeAPIJob.class);
	IReceiptImportBPO receiptImportBPO = (IReceiptImportBPO) DBUtil
			.getApplicationContext().getBean("fm.ReceiptImportBPOTx");
	IReceiptBaseSetBPO receiptBaseSetBPO = (IReceiptBaseSetBPO) DBUtil
			.getApplicationContext().getBean("fm.ReceiptBaseSetBPOTx");
	/**
	 * Job 线程运行体
	 */
	public void execute(JobExecutionContext context) throws JobExecutionException 
    {
		List list = null;
		try {
			list = receiptBaseSetBPO.findAllReceiptTables();
		} catch (AppException e) {
			log.error("自动从交换组件API读取文件出错："+e);
        }

        if(null!=list && !list.isEmpty())
        for (Iterator it = list.iterator(); it.hasNext();) 
        {
        	ReceiptTableDTO tableDTO = (ReceiptTableDTO) it.next();
        	// Tables of any other import type are skipped here; the shared-directory job handles
        	// the net-path type.
        	if(ReceiptTableDTO.IMPORTTYPE_FROM_EXCHANGE_API== tableDTO.getImporttype())
        	{
        		try {
        			receiptImportBPO.loadReceiptImportFiles(tableDTO.getDatatablecode());
	        	} catch (AppException e) {
	    			log.error("自动从交换组件API读取文件出错："+e);
	            }
	        }
	    }        
    }
}
