/*
 * Service facade that runs test posting batches and reports each one as a Chinese summary with
 * elapsed milliseconds. Batch add and audit first prepare rows through the business object. They
 * then post one merged voucher when a row has a positive groupid, or post rows individually:
 * sequentially when the configured thread count is 1, through BcTestThread otherwise, followed by
 * a test-data table update. The ParamDTO variants load rows from the DAO and skip preparation and
 * grouping. Worker-thread failures are collected as text and subtracted from the reported count,
 * while an AppException on a sequential path stops the batch.
 */
package gov.calridor.fasp.bc.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcTestService;
import gov.calridor.fasp.bc.bo.IBcTestServiceBO;
import gov.calridor.fasp.bc.dto.ParamDTO;
import gov.calridor.fasp.bc.dto.TestDataDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

/**
 *
 * 业财总线测试代码实现发帖记录
 * 
 */
public class BcTestBPO implements IBcTestService {
	/**
	 * Must be injected through setBcTestBO before any call.
	 */
	private IBcTestServiceBO bcTestBO;

	/**
	 * Read once when the class loads and shared by every instance, so changes to SysConfig take
	 * effect only on a new class load.
	 */
	private static int threadNum=getThreadNumber();

    /**
     * Reads system.threadNum from the SysConfig bundle. A missing bundle or key, or a non-numeric
     * value, throws during class initialisation. A value of 0 is logged with a stack trace and
     * replaced by 1.
     */
    private static int getThreadNumber(){
        ResourceBundle messages=ResourceBundle.getBundle("SysConfig");
        int threadNumber=1;
        threadNumber=Integer.parseInt(messages.getString("system.threadNum"));
        if(threadNumber==0){
            try {
                throw new Exception("线程数量必须大于0！");
            } catch (Exception e) {
                e.printStackTrace();
                threadNumber=1;
            }
        }
        System.out.println("System Threads="+threadNumber);
        return threadNumber;
    }


	/**
	 * 获取业财类型
	 */
	public List getBcTypeList(String plusSQL) throws AppException {
		return bcTestBO.getBcTypeList(plusSQL);
	}

	/**
	 * 增加凭证
	 */
	public String saveGLVoucher(List testdatalist) throws AppException {
		long start=System.currentTimeMillis();
		// A null or empty list returns at once, without touching the dictionaries.
		if (testdatalist==null||testdatalist.isEmpty()){
			return "新增0条";
		}
		
        // true makes the business object resolve and check each row's account-system type. Errors
        // 30003, 30022 or 30028 end the batch before any row is saved.
        bcTestBO.setParameters(testdatalist,true);
        
        TestDataDTO mainDTO=null;
        // The first row with a positive groupid becomes the header source, and later rows are not
        // inspected.
        for(Iterator it =testdatalist.iterator();it.hasNext();){
        	TestDataDTO tDto=(TestDataDTO)it.next();
        	tDto.setBillid(tDto.getBillid());

        	if(tDto.getGroupid()>0)
        	{
                mainDTO=tDto;
                break;
        	}
        }
        String result="";
        if(mainDTO==null)
        {
	        // Each row is saved through the single-row method, and then all rows are written back.
	        // A failing row throws out of the loop, so later rows are not saved and the table is
	        // not updated.
	        if(threadNum==1) {
	            for (Iterator it = testdatalist.iterator(); it.hasNext(); ) {
	                TestDataDTO dto = (TestDataDTO) it.next();
	                bcTestBO.saveGLVoucher(dto);
	            }
	            bcTestBO.updateTestDataAuto(testdatalist);
	            result="新增凭证" + testdatalist.size() + "条，耗时:" + (System.currentTimeMillis() - start);
	        }else{
	            // Action 1 makes the workers call saveGLVoucher per row.
	            int actionType=1;
	            BcTestThread oBcTestThread=new BcTestThread(testdatalist,bcTestBO,threadNum,actionType,null);
	            oBcTestThread.doThread();
	            // The table update runs for the whole list, including rows that failed inside
	            // workers.
	            bcTestBO.updateTestDataAuto(testdatalist);
	            List errList=oBcTestThread.getErrList();
	            // A null list, left when the wait in doThread is interrupted, counts as no
	            // failures.
	            if(errList==null||errList.isEmpty()){
	                System.out.println("Add voucher " + testdatalist.size() + " records，use:" + (System.currentTimeMillis() - start)+"s");
	                return "新增凭证" + testdatalist.size() + "条，耗时:" + (System.currentTimeMillis() - start);
	            }else{
	                StringBuffer sb=new StringBuffer();
	                for(Iterator errit=errList.iterator();errit.hasNext();)
	                    sb.append(errit.next()).append("\n");
	                // Example: 100 rows with 3 failures reports 97, then each failure (billid
	                // followed by message) on its own line.
	                result="新增凭证" + (testdatalist.size()-errList.size()) + "条，耗时:" + (System.currentTimeMillis() - start)+"\n"+"失败记录:\n"+sb.toString();
	            }
	        }
        }
        else
        {
        	// The header is a copy of the first grouped row with flags cleared and both control
        	// ids 0. Its details are the whole list, including rows with groupid 0 or less. It is
        	// saved in one call, and updateTestDataAuto is not called on this path.
        	TestDataDTO voucherDTO=new TestDataDTO();
        	DTOUtil.copyObject(mainDTO,voucherDTO);
        	voucherDTO.setFrom(false);
        	voucherDTO.setTo(false);
        	voucherDTO.setFromctrlid(0);
        	voucherDTO.setToctrlid(0);
        	voucherDTO.setDetails(testdatalist);
        	bcTestBO.saveGLVoucher(voucherDTO);
            result="新增凭证" + testdatalist.size() + "条，耗时:" + (System.currentTimeMillis() - start);
        }
		System.out.println("Add voucher " + testdatalist.size() + " records，use:" + (System.currentTimeMillis() - start)+"s");
		return result;
	}

	/**
	 * Rows come from loadTestData and are saved as the DAO filled them, without setParameters or
	 * grouping.
	 */
	public String saveGLVouchers(ParamDTO paramDto) throws AppException {
		long start = System.currentTimeMillis();
		List testdatalist=bcTestBO.loadTestData(paramDto);
        if (testdatalist==null||testdatalist.isEmpty()){
            return "新增0条";
        }
		if(threadNum==1) {
			for (Iterator it = testdatalist.iterator(); it.hasNext(); ) {
				TestDataDTO dto = (TestDataDTO) it.next();
				bcTestBO.saveGLVoucher(dto);
			}
			bcTestBO.updateTestDataAuto(testdatalist);
			System.out.println("Add voucher " + testdatalist.size() + " records，use:" + (System.currentTimeMillis() - start)+"s");
			return "新增凭证" + testdatalist.size() + "条，耗时:" + (System.currentTimeMillis() - start);
		}else{
			int actionType = 1;
			BcTestThread oBcTestThread = new BcTestThread(testdatalist, bcTestBO, threadNum, actionType, null);
			oBcTestThread.doThread();
			bcTestBO.updateTestDataAuto(testdatalist);
			List errList = oBcTestThread.getErrList();
			if (errList == null || errList.isEmpty()) {
				System.out.println("Add voucher " + testdatalist.size() + " records，use:" + (System.currentTimeMillis() - start)+"s");
				return "新增凭证" + testdatalist.size() + "条，耗时:" + (System.currentTimeMillis() - start);
			} else {
				StringBuffer sb = new StringBuffer();
				for (Iterator errit = errList.iterator(); errit.hasNext(); )
					sb.append(errit.next()).append("\n");
				System.out.println("Add voucher " + testdatalist.size() + " records，use:" + (System.currentTimeMillis() - start)+"s");
				return "新增凭证" + (testdatalist.size() - errList.size()) + "条，耗时:" + (System.currentTimeMillis() - start) + "\n" + "失败记录:\n" + sb.toString();
			}
		}
	}



	/**
	 * 凭证审核
	 */
	public String doAction(List testdatalist)throws AppException {
		long start = System.currentTimeMillis();
		if (testdatalist == null || testdatalist.isEmpty()){
			return "审核0条";
		}

		// Ungrouped rows are audited with isModified true, so each row's old state is reloaded by
		// billid; thread action 2 does the same.
		bcTestBO.setParameters(testdatalist, true);

		TestDataDTO mainDTO = null;
		for (Iterator it = testdatalist.iterator(); it.hasNext(); ) {
			TestDataDTO tDto = (TestDataDTO) it.next();
			tDto.setBillid(tDto.getBillid());

			if (tDto.getGroupid() > 0) {
				mainDTO = tDto;
				break;
			}
		}
		String result="";
		if (mainDTO == null) {
			if(threadNum==1) {
				for (Iterator it = testdatalist.iterator(); it.hasNext(); ) {
					TestDataDTO dto = (TestDataDTO) it.next();
					bcTestBO.doAction(dto, true);
				}
				bcTestBO.updateTestDataAuto(testdatalist);
				result="审核凭证" + testdatalist.size() + "条，耗时:" + (System.currentTimeMillis() - start);
			}else{
				int actionType=2;
				BcTestThread oBcTestThread=new BcTestThread(testdatalist,bcTestBO,threadNum,actionType,null);
				oBcTestThread.doThread();
				bcTestBO.updateTestDataAuto(testdatalist);
				List errList=oBcTestThread.getErrList();
				if(errList==null||errList.isEmpty()){
					System.out.println("Check Voucher " + testdatalist.size() + " records，use:" + (System.currentTimeMillis() - start)+"s");
					return "审核凭证" + testdatalist.size() + "条，耗时:" + (System.currentTimeMillis() - start);
				}else{
					StringBuffer sb=new StringBuffer();
	                for(Iterator errit=errList.iterator();errit.hasNext();)
	                    sb.append(errit.next()).append("\n");
	                result="审核凭证" + (testdatalist.size()-errList.size()) + "条，耗时:" + (System.currentTimeMillis() - start)+"\n"+"失败记录:\n"+sb.toString();
				}
			}
		} else {
			TestDataDTO voucherDTO = new TestDataDTO();
			DTOUtil.copyObject(mainDTO, voucherDTO);
			voucherDTO.setFrom(false);
			voucherDTO.setTo(false);
			voucherDTO.setFromctrlid(0);
			voucherDTO.setToctrlid(0);
			voucherDTO.setDetails(testdatalist);
			// false makes the merged voucher serve as both old and new.
			bcTestBO.doAction(voucherDTO, false);
			result="审核凭证" + testdatalist.size() + "条，耗时:" + (System.currentTimeMillis() - start);
		}
		System.out.println("Check Voucher " + testdatalist.size() + " records，use:" + (System.currentTimeMillis() - start)+"s");
		return result;
	}

	/**
	 * Loaded rows are audited with isModified false, so each row is its own old state; thread
	 * action 4 mirrors this.
	 */
	public String doActions(ParamDTO paramDto) throws AppException {
		long start = System.currentTimeMillis();
		List testdatalist=bcTestBO.loadTestData(paramDto);
		if (testdatalist == null || testdatalist.isEmpty()){
			return "审核0条";
		}
		if(threadNum==1) {
			for (Iterator it = testdatalist.iterator(); it.hasNext(); ) {
				TestDataDTO dto = (TestDataDTO) it.next();
				bcTestBO.doAction(dto, false);
			}
			bcTestBO.updateTestDataAuto(testdatalist);
			return "审核凭证" + testdatalist.size() + "条，耗时:" + (System.currentTimeMillis() - start);
		}else{
			int actionType=4;
			BcTestThread oBcTestThread=new BcTestThread(testdatalist,bcTestBO,threadNum,actionType,null);
			oBcTestThread.doThread();
			bcTestBO.updateTestDataAuto(testdatalist);
			List errList=oBcTestThread.getErrList();
			if(errList==null||errList.isEmpty()){
				System.out.println("Check Voucher " + testdatalist.size() + " records，use:" + (System.currentTimeMillis() - start)+"s");
				return "审核凭证" + testdatalist.size() + "条，耗时:" + (System.currentTimeMillis() - start);
			}else{
				StringBuffer sb=new StringBuffer();
				for(Iterator errit=errList.iterator();errit.hasNext();)
					sb.append(errit.next()).append("\n");
				System.out.println("Check voucher " + testdatalist.size() + " records，use:" + (System.currentTimeMillis() - start)+"s");
				return "审核凭证" + (testdatalist.size()-errList.size()) + "条，耗时:" + (System.currentTimeMillis() - start)+"\n"+"失败记录:\n"+sb.toString();
			}
		}
	}




	/**
	 * 删除凭证
	 */
	public String deleteGLVoucher(List testdatalist)throws AppException {
		long start=System.currentTimeMillis();
        // false limits preparation to dictionary items and flags. A null list fails inside
        // setParameters, and an empty one reports zero deletions.
        bcTestBO.setParameters(testdatalist,false);

		TestDataDTO mainDTO=null;
        for(Iterator it =testdatalist.iterator();it.hasNext();){
            TestDataDTO tDto=(TestDataDTO)it.next();

            if(tDto.getGroupid()>0)
            {
                mainDTO=tDto;
                break;
            }
        }

        // Deletion always runs on the calling thread, whatever threadNum is.
        if(mainDTO==null)
        {
            for (Iterator it = testdatalist.iterator(); it.hasNext(); ) {
                TestDataDTO dto = (TestDataDTO) it.next();
                bcTestBO.deleteGLVoucher(dto);
            }
        }
        else
        {
        	// The merged delete header is built the same way as the merged add header.
        	TestDataDTO voucherDTO=new TestDataDTO();
        	DTOUtil.copyObject(mainDTO,voucherDTO);
        	voucherDTO.setFrom(false);
        	voucherDTO.setTo(false);
        	voucherDTO.setFromctrlid(0);
        	voucherDTO.setToctrlid(0);
        	voucherDTO.setDetails(testdatalist);
        	bcTestBO.deleteGLVoucher(voucherDTO);
        }
		return "删除凭证" + testdatalist.size() + "条，耗时:" + (System.currentTimeMillis() - start);
	}

	public String deleteGLVouchers(ParamDTO paramDto) throws AppException {
		long start = System.currentTimeMillis();
		List testdatalist=bcTestBO.loadTestData(paramDto);
        if (testdatalist==null||testdatalist.isEmpty()){
            return "删除0条";
        }
		// Loaded rows are deleted one by one on the calling thread; BcTestThread action 3 is not
		// used here.
		for(Iterator it=testdatalist.iterator();it.hasNext();){
			TestDataDTO dto=(TestDataDTO)it.next();
			bcTestBO.deleteGLVoucher(dto);
		}
		return "删除凭证"+testdatalist.size()+"条，耗时:"+(System.currentTimeMillis()-start);
	}


	/**
	 * 获取指定总控制id、业财系统类型的控制信息
	 */
	public CtrlRecordDTO getCtrlRecord(int ctrlId,int ctrlTypeId)throws AppException {
		return bcTestBO.getCtrlRecord(ctrlId,ctrlTypeId);
	}

	/**
	 * 获取业财信息
	 */
	public List getCtrlRecords(int bcTypeId, String plusSQL, PaginationDTO page, Collection sqlColl) throws AppException {
		long start=System.currentTimeMillis();
		// Unwraps the result list from the returned page and logs its size and elapsed
		// milliseconds.
		List ctrlRecords= bcTestBO.getCtrlRecords(bcTypeId, plusSQL, page, sqlColl).getResult();
		System.out.println("获取"+ctrlRecords.size()+"条控制记录，耗时:"+(System.currentTimeMillis()-start)+"毫秒");
		return ctrlRecords;		
	}

	/**
	 * 业财总线信息查询
	 */
	public int findCtrlPage(int bcTypeId, String plusSQL, PaginationDTO page, Collection sqlColl)throws AppException {
		// The returned page is discarded, and the total page count is read back from the page
		// argument after the query.
		bcTestBO.getCtrlRecords(bcTypeId, plusSQL, page, sqlColl);
        return page.getTotalpages();
    }

	/**
	 * 获取指定控制id的总账记录信息
	 */
	public List findVoucherAndVchSub(int billid, String sFilter)throws AppException {
		long start=System.currentTimeMillis();
		List glRecords= bcTestBO.findVoucherAndVchSub(billid, sFilter);
		System.out.println("获取"+glRecords.size()+"条总帐记录，耗时:"+(System.currentTimeMillis()-start)+"毫秒");
		return glRecords;
	}

	/**
	 * 获取业财总账信息
	 */
	public List findAccountnode()throws AppException {
		// Returns the account-node dictionary items loaded by the business object.
		return bcTestBO.findAccountnode();
	}

	/**
	 * 获取业财控制信息
	 */
	public List findCtrllevel()throws AppException {
		return bcTestBO.findCtrllevel();
	}

	/**
	 * 锁定指定id和类型的控制
	 */
	public void lock(int ctrlId, int bcTypeId)throws AppException {
		  bcTestBO.lock(ctrlId, bcTypeId);
	}

	/**
	 * 解锁指定id和类型的控制
	 */
	public void unlock(int ctrlId, int bcTypeId)throws AppException {
		bcTestBO.unlock(ctrlId, bcTypeId);
	}

	public List getTestData(String sql) throws AppException {
		long start=System.currentTimeMillis();
		// sql is forwarded as a DAO filter; the count and elapsed milliseconds are logged either
		// way.
		List testdatalist= bcTestBO.findTestData(sql);
		if (testdatalist==null||testdatalist.isEmpty()){
			System.out.println("查询凭证0条，耗时:"+(System.currentTimeMillis()-start)+"毫秒");
		} else {
			System.out.println("查询凭证" + testdatalist.size() + "条，耗时:" + (System.currentTimeMillis() - start) + "毫秒");
		}
		return testdatalist;
	}

	public List updateTestData(List bdgList)throws AppException {
		return bcTestBO.updateTestData(bdgList);
	}

	public void setBcTestBO(IBcTestServiceBO bcTestBO) {
		this.bcTestBO = bcTestBO;
	}

	/**
	 * 获取测试数据表数据
	 */
	public List findTableData(String tableName) throws AppException {
		return bcTestBO.findTableData(tableName);
	}
}
