/*
 * Exposes the budget-control test operations as service calls that report their outcome as a
 * message string. Lists passed in are enriched by setParameters first, while lists loaded by
 * billid range arrive already enriched from the DAO. A list containing a record with a positive
 * groupid is handled as one voucher. Otherwise records are handled one by one, inline when the
 * configured thread count is 1 or split across BcTestThread workers. After record-by-record saves
 * and checks, each record's target control id and account-system type are written back. Each
 * message gives the count done and the elapsed milliseconds.
 */
package gov.calridor.fasp.bctest.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcTestService;
import gov.calridor.fasp.bc.bo.IBcTestServiceBO;
import gov.calridor.fasp.bc.dto.ParamDTO;
import gov.calridor.fasp.bc.dto.TestDataDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

public class BcTestBPO implements IBcTestService {
	private IBcTestServiceBO bcTestBO;
	/**
	 * This is read once at class load and shared by every instance.
	 */
	private static int threadNum = getThreadNumber();

	/**
	 * 获取线程数
	 */
	private static int getThreadNumber() {
		// Reads system.threadNum from the SysConfig resource bundle. A missing key or a
		// non-numeric value throws, which fails class initialisation, while 0 is replaced by 1.
		ResourceBundle messages= ResourceBundle.getBundle("SysConfig");
        int threadNum = 1;
        threadNum = Integer.parseInt(messages.getString("system.threadNum"));
        if (threadNum==0) {
        	try {
				throw new Exception("线程数量必须大于0！");
			} catch (Exception e) {
				e.printStackTrace();
				threadNum = 1;
			}
        }
        return threadNum;
	}
	
	public List getBcTypeList(String plusSQL) throws AppException {
		return bcTestBO.getBcTypeList(plusSQL);
	}

	/**
	 * Returns "新增0条" for a null or empty list. setParameters runs with the account-system lookup,
	 * so one rejected record stops the whole batch before anything is saved.
	 */
	public String saveGLVoucher(List testdatalist) throws AppException {
		long start = System.currentTimeMillis();
		if (testdatalist!=null && !testdatalist.isEmpty()) {
			bcTestBO.setParameters(testdatalist, true);
			TestDataDTO mainDTO = buildMainDTO(testdatalist);
			String result;
			if (mainDTO!=null) {
				// The grouped batch is saved as a single voucher, and no write-back follows on
				// this path.
				bcTestBO.saveGLVoucher(mainDTO);
				result = "新增凭证"+testdatalist.size()+"条，耗时:"+(System.currentTimeMillis()-start);
			} else {
				if (threadNum==1) {
					for (Iterator it=testdatalist.iterator();it.hasNext();) {
						bcTestBO.saveGLVoucher((TestDataDTO)it.next());
					}
					// The write-back runs only after every save has returned.
					bcTestBO.updateTestDataAuto(testdatalist);
					result = "新增凭证"+testdatalist.size()+"条，耗时:"+(System.currentTimeMillis()-start);
				} else {
					int actionType = 1;
					// With actionType 1 every worker calls saveGLVoucher. doThread replaces the
					// null error list with the merged worker errors.
					BcTestThread oBcTestThread = new BcTestThread(testdatalist,bcTestBO,threadNum,actionType,null);
					
					oBcTestThread.doThread();
					bcTestBO.updateTestDataAuto(testdatalist);

					List errList = oBcTestThread.getErrList();
					if (errList==null || errList.isEmpty()) {
						System.out.println("Add voucher "+testdatalist.size() +" records，use:"+(System.currentTimeMillis()-start)+"s");
						return "新增凭证"+testdatalist.size()+"条，耗时:"+(System.currentTimeMillis()-start);
					}
					StringBuffer sb = new StringBuffer();
					for (Iterator errit = errList.iterator(); errit.hasNext(); ) {
						sb.append(errit.next()+"\n");
					}
					// Failed records are subtracted from the count. Example: 10 records with 2
					// failures report 8, followed by one billid-and-message line per failure.
					result = "新增凭证"+(testdatalist.size()-errList.size())+"条，耗时:"+(System.currentTimeMillis()-start)+"\n"+"失败记录:\n"+sb.toString();
				}
			}

			System.out.println("Add voucher "+testdatalist.size() +" records，use:"+(System.currentTimeMillis()-start)+"s");
			return result;
		}
		return "新增0条";
	}

	/**
	 * Picks the first record with a positive groupid as the main voucher and gives it every other
	 * record as details, in order. The details are a copy, so the caller's list stays intact.
	 * Example: A(0), B(3), C(0) yields B with details [A, C]. Returns null when no record is
	 * grouped.
	 */
	private TestDataDTO buildMainDTO(List testdatalist) {
		for (Iterator it = testdatalist.iterator(); it.hasNext(); ) {
			TestDataDTO aTestData = (TestDataDTO)it.next();
			aTestData.setBillid(aTestData.getBillid());
			if (aTestData.getGroupid()>0) {
				List details = new ArrayList(testdatalist);
				details.remove(aTestData);
				aTestData.setDetails(details);
				return aTestData;
			}
		}
		return null;
	}

	/**
	 * Loads the records whose billid lies between startnum and endnum. They are saved one voucher
	 * each, with no setParameters or grouping, because the DAO has already filled their dictionary
	 * entries and flags.
	 */
	public String saveGLVouchers(ParamDTO paramDto) throws AppException {
		long start = System.currentTimeMillis();
		List testdatalist = bcTestBO.loadTestData(paramDto);
		if (testdatalist!=null && !testdatalist.isEmpty()) {
			if (threadNum==1) {
				for (Iterator it=testdatalist.iterator();it.hasNext();) {
					bcTestBO.saveGLVoucher((TestDataDTO)it.next());
				}
				bcTestBO.updateTestDataAuto(testdatalist);
				System.out.println("Add voucher "+testdatalist.size() +" records，use:"+(System.currentTimeMillis()-start)+"s");
				return "新增凭证"+testdatalist.size()+"条，耗时:"+(System.currentTimeMillis()-start);
			}
			int actionType = 1;
			BcTestThread oBcTestThread = new BcTestThread(testdatalist,bcTestBO,threadNum,actionType,null);

			oBcTestThread.doThread();
			bcTestBO.updateTestDataAuto(testdatalist);

			List errList = oBcTestThread.getErrList();
			if (errList!=null && !errList.isEmpty()) {
				StringBuffer sb = new StringBuffer();
				for (Iterator errit = errList.iterator(); errit.hasNext(); ) {
					sb.append(errit.next()+"\n");
				}
				System.out.println("Add voucher "+testdatalist.size() +" records，use:"+(System.currentTimeMillis()-start)+"s");
				return "新增凭证"+(testdatalist.size()-errList.size())+"条，耗时:"+(System.currentTimeMillis()-start)+"\n"+"失败记录:\n"+sb.toString();
			}
			System.out.println("Add voucher "+testdatalist.size() +" records，use:"+(System.currentTimeMillis()-start)+"s");
			return "新增凭证"+testdatalist.size()+"条，耗时:"+(System.currentTimeMillis()-start);
		}
		return "新增0条";
	}
	/**
	 * A grouped batch is checked with old and new state equal. Single-record checks, whether
	 * inline or threaded with actionType 2, compare each record with its stored row.
	 */
	public String doAction(List testdatalist) throws AppException {
		long start = System.currentTimeMillis();
		if (testdatalist!=null && !testdatalist.isEmpty()) {
			bcTestBO.setParameters(testdatalist, true);
			TestDataDTO mainDTO = buildMainDTO(testdatalist);
			String result;
			if (mainDTO!=null) {
				bcTestBO.doAction(mainDTO, false);
				result = "审核凭证"+testdatalist.size()+"条，耗时:"+(System.currentTimeMillis()-start);
			} else {
				if (threadNum==1) {
					for (Iterator it=testdatalist.iterator();it.hasNext();) {
						bcTestBO.doAction((TestDataDTO)it.next(), true);
					}
					bcTestBO.updateTestDataAuto(testdatalist);
					result = "审核凭证"+testdatalist.size()+"条，耗时:"+(System.currentTimeMillis()-start);
				} else {
					int actionType = 2;
					BcTestThread oBcTestThread = new BcTestThread(testdatalist,bcTestBO,threadNum, actionType,null);

					oBcTestThread.doThread();
					bcTestBO.updateTestDataAuto(testdatalist);

					List errList = oBcTestThread.getErrList();
					if (errList==null || errList.isEmpty()) {
						System.out.println("Check Voucher "+testdatalist.size() +" records，use:"+(System.currentTimeMillis()-start)+"s");
						return "审核凭证"+testdatalist.size()+"条，耗时:"+(System.currentTimeMillis()-start);
					}
					StringBuffer sb = new StringBuffer();
					for (Iterator errit = errList.iterator(); errit.hasNext(); ) {
						sb.append(errit.next()+"\n");
					}
					result = "审核凭证"+(testdatalist.size()-errList.size())+"条，耗时:"+(System.currentTimeMillis()-start)+"\n"+"失败记录:\n"+sb.toString();
				}
			}

			System.out.println("Check Voucher "+testdatalist.size() +" records，use:"+(System.currentTimeMillis()-start)+"s");
			return result;
		}
		return "审核0条";
	}
	
	/**
	 * Loaded records are checked with old and new state equal, using actionType 4 when threaded.
	 * The single-thread path returns without printing the timing line.
	 */
	public String doActions(ParamDTO paramDto) throws AppException {
		long start = System.currentTimeMillis();
		List testdatalist = bcTestBO.loadTestData(paramDto);
		if (testdatalist!=null && !testdatalist.isEmpty()) {
			if (threadNum==1) {
				for (Iterator it=testdatalist.iterator();it.hasNext();) {
					bcTestBO.doAction((TestDataDTO)it.next(), false);
				}
				bcTestBO.updateTestDataAuto(testdatalist);
				return "审核凭证"+testdatalist.size()+"条，耗时:"+(System.currentTimeMillis()-start);
			}
			int actionType = 4;
			BcTestThread oBcTestThread = new BcTestThread(testdatalist,bcTestBO,threadNum,actionType,null);
			oBcTestThread.doThread();
			bcTestBO.updateTestDataAuto(testdatalist);
			List errList = oBcTestThread.getErrList();
			if (errList!=null && !errList.isEmpty()) {
				StringBuffer sb = new StringBuffer();
				for (Iterator errit = errList.iterator(); errit.hasNext(); ) {
					sb.append(errit.next()+"\n");
				}
				System.out.println("Check voucher "+testdatalist.size() +" records，use:"+(System.currentTimeMillis()-start)+"s");
				return "审核凭证"+(testdatalist.size()-errList.size())+"条，耗时:"+(System.currentTimeMillis()-start)+"\n"+"失败记录:\n"+sb.toString();
			}
			System.out.println("Check Voucher "+testdatalist.size() +" records，use:"+(System.currentTimeMillis()-start)+"s");
			return "审核凭证"+testdatalist.size()+"条，耗时:"+(System.currentTimeMillis()-start);
		}
		return "审核0条";
	}
	
	/**
	 * Deletes with no account-system lookup, no threads and no write-back. The list must not be
	 * null, while an empty one still loads both dictionary maps and reports 0.
	 */
	public String deleteGLVoucher(List testdatalist) throws AppException {
		long start = System.currentTimeMillis();
		bcTestBO.setParameters(testdatalist, false);
		TestDataDTO mainDTO = buildMainDTO(testdatalist);
		if (mainDTO!=null) {
			bcTestBO.deleteGLVoucher(mainDTO);
		} else {
			for (Iterator it=testdatalist.iterator();it.hasNext();) {
				bcTestBO.deleteGLVoucher((TestDataDTO)it.next());
			}
		}
		return "删除凭证"+testdatalist.size()+"条，耗时:"+(System.currentTimeMillis()-start);
	}
	
	/**
	 * Deletes the loaded records inline whatever the thread count.
	 */
	public String deleteGLVouchers(ParamDTO paramDto) throws AppException {
		long start = System.currentTimeMillis();
		List testdatalist = bcTestBO.loadTestData(paramDto);
		if (testdatalist!=null && !testdatalist.isEmpty()) {
			for (Iterator it=testdatalist.iterator();it.hasNext();) {
				bcTestBO.deleteGLVoucher((TestDataDTO)it.next());
			}
			return "删除凭证"+testdatalist.size()+"条，耗时:"+(System.currentTimeMillis()-start);
		}
		return "删除0条";
	}
	
	public CtrlRecordDTO getCtrlRecord(int ctrlId, int ctrlTypeId)	throws AppException {
		return bcTestBO.getCtrlRecord(ctrlId,ctrlTypeId);
	}
	
	public List getCtrlRecords(int bcTypeId, String plusSQL, PaginationDTO page, Collection sqlColl) throws AppException {
		long start = System.currentTimeMillis();
		List ctrlRecords = bcTestBO.getCtrlRecords(bcTypeId, plusSQL,page,sqlColl).getResult();
		
		System.out.println("获取"+ctrlRecords.size()+"条控制记录，耗时:"+(System.currentTimeMillis()-start)+"毫秒");
		return ctrlRecords;
	}
	
	/**
	 * Runs the query, then returns the total page count read back from the same page object it was
	 * given.
	 */
	public int findCtrlPage(int bcTypeId, String plusSQL, PaginationDTO page, Collection sqlColl) throws AppException {
		bcTestBO.getCtrlRecords(bcTypeId, plusSQL,page,sqlColl);
		return page.getTotalpages();
	}

	public List findVoucherAndVchSub(int billid, String sFilter)	throws AppException {
		long start = System.currentTimeMillis();
		List glRecords = bcTestBO.findVoucherAndVchSub(billid, sFilter);	
		System.out.println("获取"+glRecords.size()+"条总帐记录，耗时:"+(System.currentTimeMillis()-start)+"毫秒");
		return glRecords;
	}

	public List findAccountnode()	throws AppException{
		return bcTestBO.findAccountnode();
	}
	
	public List findCtrllevel() throws AppException{
		return bcTestBO.findCtrllevel();
	}

	public void lock(int ctrlId, int bcTypeId)	throws AppException {
		bcTestBO.lock(ctrlId,bcTypeId);
	}
	
    public void unlock(int ctrlId, int bcTypeId)	throws AppException {
    	bcTestBO.unlock(ctrlId,bcTypeId);
    }

	public List getTestData(String sql) throws AppException {
		long start = System.currentTimeMillis();
		List testdatalist = bcTestBO.findTestData(sql);
		// A null result is logged as 0 records and is still returned as null.
		if (testdatalist==null || testdatalist.isEmpty()) {
			System.out.println("查询凭证0条，耗时:"+(System.currentTimeMillis()-start)+"毫秒");
		} else {
			System.out.println("查询凭证"+testdatalist.size()+"条，耗时:"+(System.currentTimeMillis()-start)+"毫秒");
		}
		return testdatalist;
	}

	public List updateTestData(List bdgList) throws AppException {
		return bcTestBO.updateTestData(bdgList);
	}

	public void setBcTestBO(IBcTestServiceBO bcTestBO) {
		this.bcTestBO = bcTestBO;
	}

	public List findTableData(String tableName) throws AppException {
		return bcTestBO.findTableData(tableName);
	}
}
