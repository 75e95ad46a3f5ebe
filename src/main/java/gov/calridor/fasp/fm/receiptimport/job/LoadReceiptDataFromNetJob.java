/*
 * Quartz job that, on each run, reads every configured receipt table and asks the import service
 * to load files for each table whose import type is the net-path (shared directory) type, keyed by
 * the table's data table code. Both services come from the Spring application context by bean name
 * when the job object is built, and as a StatefulJob it never runs concurrently with itself. If
 * the table lookup fails, the error is logged and the list stays null, so the run ends without
 * importing. A failure on one table is only logged, so later tables are still attempted.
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
 * 自动读取共享目录
 */
public class LoadReceiptDataFromNetJob implements StatefulJob{

	private static Log log = LogFactory.getLog(LoadReceiptDataFromNetJob.class);
	IReceiptImportBPO receiptImportBPO = (IReceiptImportBPO) DBUtil
			.getApplicationContext().getBean("fm.ReceiptImportBPOTx");
	IReceiptBaseSetBPO receiptBaseSetBPO = (IReceiptBaseSetBPO) DBUtil
			.getApplicationContext().getBean("fm.ReceiptBaseSetBPOTx");
	/**
	 * Job 线程运行体
	 */
	public void execute(JobExecutionContext context) throws JobExecutionException 
    {
		List receiptLists = null;
		try {
			receiptLists = receiptBaseSetBPO.findAllReceiptTables();
        } catch (AppException e) {
        	log.error("自动从交换组件API读取文件出错："+e);
        }

        // A null list here means the lookup threw above; an empty one means no tables are
        // configured, and both cases end the run silently.
        if(null!=receiptLists && !receiptLists.isEmpty())
        for (Iterator it = receiptLists.iterator(); it.hasNext();) 
        {
        	ReceiptTableDTO tableDTO = (ReceiptTableDTO) it.next();
        	
        	// Exchange-API tables are left to the other job, so each table is loaded by just one
        	// of the two jobs according to its import type.
        	if(ReceiptTableDTO.IMPORTTYPE_FROM_NET_PATH== tableDTO.getImporttype())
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
