/*
 * Prepares budget-control test records and passes them to the budget-control service, which saves,
 * checks or deletes them as general-ledger vouchers. Each batch first builds two maps from the
 * data dictionary, one for account nodes and one for control levels, keyed by item id as a string.
 * Each record's enum references are then swapped for those dictionary entries, and its isto/isfrom
 * ints become booleans. Records with a positive groupid are gathered as details under one voucher;
 * otherwise each record is processed alone. Query, lock and load calls go straight to the injected
 * services and DAO.
 */
package gov.calridor.fasp.bctest.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.bc.bo.IBcTestServiceBO;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.bctype.dto.BcDatasourceDTO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.bc.dao.IBusinessDAO;
import gov.calridor.fasp.bc.dto.ParamDTO;
import gov.calridor.fasp.bc.dto.TestDataDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.IGLService4FM;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dao.GLControlDAO;
import gov.calridor.fasp.gl.service.dao.GLVchNoDAO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVchNoDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BcTestServiceBO implements IBcTestServiceBO
{
	/**
	 * These collaborators are injected through the setters below and none is created here, so each
	 * must be set before a method that uses it is called.
	 */
	IBcService bcService;
	IGLService4FM glService4FM;
	IDictionaryService dicService;
	IBusinessDAO businessDAO;
	BctypeBO bcTypeBO;

	public List getBcTypeList(String plusSQL) throws AppException
	{
		return bcTypeBO.getBcTypeList(plusSQL);
	}

	/**
	 * Enriches every record, then saves. A record with fromctrlid > 0 takes its account-system
	 * type from that control record under the bctype's control type; the others get it from
	 * bcService.getAcctsystype. The list must be non-empty, since get(0) is read unconditionally.
	 * The same list, now modified, is returned.
	 */
	public List saveGLVoucher(List testdatalist) throws AppException
	{
		long start = System.currentTimeMillis();
		List biglist = new ArrayList();
		TestDataDTO tempDTO = new TestDataDTO();
		// 获取所有记账节点代码、所有预算分级次代码
		Map acctNodeMap = getAcctNode();
		Map ctrlLevelMap = getCtrlLevel();
		for (Iterator it = testdatalist.iterator(); it.hasNext();)
		{
			TestDataDTO testdataDTO = (TestDataDTO) it.next();
			setAcctNode(testdataDTO, acctNodeMap);
			setCtrlLevel(testdataDTO, ctrlLevelMap);
			testdataDTO.setTo(testdataDTO.getIsto() == 0 ? false : true);
			testdataDTO.setFrom(testdataDTO.getIsfrom() == 0 ? false : true);
			testdataDTO.setFromctrlid(testdataDTO.getFromctrlid());
			if (testdataDTO.getFromctrlid() > 0)
			{
				BctypeDTO bctypeDTO = bcTypeBO.findBcTypeDTO(testdataDTO.getBctypeid());
				// A bctype with no control type cannot locate the source control record, so the
				// batch stops with 30022 before any voucher is saved.
				if (bctypeDTO.getCtrl() == null)
				{
					throw new AppException("30022");
				}
				CtrlRecordDTO ctrlRecord = bcService.findCtrlRecord(testdataDTO.getFromctrlid(),
						bctypeDTO.getCtrl().getCtrltypeid());
				if (ctrlRecord == null)
				{
					throw new AppException("30003");
				}
				testdataDTO.setAcctsystype(ctrlRecord.getAcctsystype());
			} else
			{
				// getAcctsystype takes a list, so the single record is wrapped. Its return value
				// is not used, so any type it computes has to be written onto the record itself.
				List temp = new ArrayList();
				temp.add(testdataDTO);
				bcService.getAcctsystype(temp, -1);
			}
		}
		for (Iterator it = testdatalist.iterator(); it.hasNext();)
		{
			TestDataDTO testdataDTO = (TestDataDTO) it.next();
			if (testdataDTO.getGroupid() > 0)
			{
				biglist.add(testdataDTO);
			}
		}
		// The first record's fields seed the grouped voucher header, and TestDataDTO is assignable
		// to VoucherDTO, so the copy serves as the voucher. Example: records with groupid 0, 2 and
		// 2 give one voucher copied from the first record, with the last two as details.
		DTOUtil.copyObject((TestDataDTO) testdatalist.get(0), tempDTO);

		if (biglist.size() > 0)
		{
			VoucherDTO voucherDTO = tempDTO;
			// The header is copied from a detail record, so the from/to flags it inherits are
			// cleared.
			voucherDTO.setFrom(false);
			voucherDTO.setTo(false);
			// 转换成VoucherDTO
			voucherDTO.setDetails(biglist);
			bcService.saveGLVoucher(voucherDTO);
		} else
		{
			for (Iterator it = testdatalist.iterator(); it.hasNext();)
			{
				VoucherDTO voucherDTO = (VoucherDTO) it.next();
				bcService.saveGLVoucher(voucherDTO);
			}
		}
		System.out.println(System.currentTimeMillis() - start);
		return testdatalist;
	}

	public void saveGLVoucher(TestDataDTO testdataDTO) throws AppException
	{
		bcService.saveGLVoucher(testdataDTO);
	}

	/**
	 * Runs the same per-record enrichment as saveGLVoucher, and with calAcctSysType false it stops
	 * there. With it true, a record with fromctrlid > 0 needs an existing control record (else
	 * 30003) whose account is one of the bctype's data-source control accounts (else 30028).
	 * Records without a source control id get account-system type 3.
	 */
	public void setParameters(List testDataList, boolean calAcctSysType) throws AppException
	{
		TestDataDTO testdataDTO = null;
		// 获取所有记账节点代码、所有预算分级次代码
		Map acctNodeMap = getAcctNode();
		Map ctrlLevelMap = getCtrlLevel();
		List temp = new ArrayList();
		Iterator it = testDataList.iterator();
		while (it.hasNext())
		{
			testdataDTO = (TestDataDTO) it.next();
			setAcctNode(testdataDTO, acctNodeMap);
			setCtrlLevel(testdataDTO, ctrlLevelMap);
			testdataDTO.setTo(testdataDTO.getIsto() == 0 ? false : true);
			testdataDTO.setFrom(testdataDTO.getIsfrom() == 0 ? false : true);
			testdataDTO.setFromctrlid(testdataDTO.getFromctrlid());
			if (!calAcctSysType)
			{
				continue;
			}
			if (testdataDTO.getFromctrlid() > 0)
			{
				BctypeDTO bctypeDTO = bcTypeBO.findBcTypeDTO(testdataDTO.getBctypeid());
				if (bctypeDTO.getCtrl() == null)
				{
					throw new AppException("30022");
				}
				CtrlRecordDTO ctrlRecord = bcService.findCtrlRecord(testdataDTO.getFromctrlid(), bctypeDTO.getCtrl()
						.getCtrltypeid());
				if (ctrlRecord == null)
				{
					throw new AppException("30003");
				}
				boolean acctFlag = false;
				Iterator dit = bctypeDTO.getDatasourcelist().iterator();
				while (dit.hasNext())
				{
					BcDatasourceDTO dsDTO = (BcDatasourceDTO) dit.next();
					// A match on any one data source is enough, and the loop still visits them
					// all.
					if (dsDTO.getCtrlaccount().getAccount().getAcctid() == ctrlRecord.getAccount())
					{
						acctFlag = true;
					}
				}
				if (!acctFlag)
				{
					// These are the message parameters for 30028: m is the bctype name and n the
					// source control id as text, for example "125" for fromctrlid 125.
					HashMap map = new HashMap();
					map.put("m", bctypeDTO.getName());
					map.put("n", testdataDTO.getFromctrlid() + "");
					throw new AppException("30028", map, "");
				}
				testdataDTO.setAcctsystype(ctrlRecord.getAcctsystype());
			} else
			{
				temp.add(testdataDTO);
				testdataDTO.setAcctsystype(3);
			}
		}
	}

	/**
	 * An id that is not in the dictionary leaves the record with a null control level.
	 */
	private void setCtrlLevel(TestDataDTO testdataDTO, Map ctrlLevelMap) throws AppException
	{
		EnumItemDTO ctrlElementDTO = (EnumItemDTO) ctrlLevelMap.get(testdataDTO.getCtrllevelid() + "");
		testdataDTO.setCtrlLevel(ctrlElementDTO);
	}

	/**
	 * A null list aborts with an AppException, while an empty one gives an empty map. If two
	 * entries share an item id, the later one wins.
	 */
	private Map getCtrlLevel() throws AppException
	{
		// 获取预算分级次代码
		List ctrlLevelList = findCtrllevel();
		if (ctrlLevelList == null)
		{
			throw new AppException("0", "数据字典控制级次未设置", "");
		}
		EnumItemDTO edto = null;
		Map ctrlLevelMap = new HashMap();
		for (Iterator it = ctrlLevelList.iterator(); it.hasNext();)
		{
			edto = (EnumItemDTO) it.next();
			ctrlLevelMap.put(edto.getItemid() + "", edto);
		}
		return ctrlLevelMap;
	}

	/**
	 * Reads the item id from the record's current account node, so that node must already be set.
	 * For example, a node with item id 7 becomes the entry stored under "7", or null if that key
	 * is absent.
	 */
	private void setAcctNode(TestDataDTO testdataDTO, Map acctNodeMap) throws AppException
	{
		EnumItemDTO enumDTO = (EnumItemDTO) acctNodeMap.get(testdataDTO.getAccountnode().getItemid() + "");
		testdataDTO.setAccountnode(enumDTO);
	}

	/**
	 * Builds the map the same way as getCtrlLevel, but from the FLOWACCTNODE element.
	 */
	private Map getAcctNode() throws AppException
	{
		// 获取记账节点代码
		List acctNodeList = findAccountnode();
		if (acctNodeList == null)
		{
			throw new AppException("0", "数据字典记账节点未设置", "");
		}
		EnumItemDTO edto = null;
		Map acctNodeMap = new HashMap();
		for (Iterator it = acctNodeList.iterator(); it.hasNext();)
		{
			edto = (EnumItemDTO) it.next();
			acctNodeMap.put(edto.getItemid() + "", edto);
		}
		return acctNodeMap;
	}

	/**
	 * Checks vouchers after enrichment, without an account-system lookup. A grouped batch is
	 * checked as one voucher whose old and new states are the same object. Otherwise each record
	 * is checked against its stored row, found by billid. The result holds fresh TestDataDTO
	 * copies, and a non-empty list is required.
	 */
	public List doAction(List testdatalist) throws AppException
	{
		List resultlist = new ArrayList();
		List biglist = new ArrayList();
		TestDataDTO tempDTO = new TestDataDTO();
		// 获取所有记账节点代码、所有预算分级次代码
		Map acctNodeMap = getAcctNode();
		Map ctrlLevelMap = getCtrlLevel();
		for (Iterator it = testdatalist.iterator(); it.hasNext();)
		{
			TestDataDTO testdataDTO = (TestDataDTO) it.next();
			setAcctNode(testdataDTO, acctNodeMap);
			setCtrlLevel(testdataDTO, ctrlLevelMap);
			testdataDTO.setTo(testdataDTO.getIsto() == 0 ? false : true);
			testdataDTO.setFrom(testdataDTO.getIsfrom() == 0 ? false : true);
			testdataDTO.setFromctrlid(testdataDTO.getFromctrlid());
		}
		for (Iterator it = testdatalist.iterator(); it.hasNext();)
		{
			TestDataDTO testdataDTO = (TestDataDTO) it.next();
			if (testdataDTO.getGroupid() > 0)
			{
				biglist.add(testdataDTO);
			}
		}
		DTOUtil.copyObject((TestDataDTO) testdatalist.get(0), tempDTO);

		if (biglist.size() > 0)
		{
			VoucherDTO voucherDTO = tempDTO;
			voucherDTO.setFrom(false);
			voucherDTO.setTo(false);
			// 转换成VoucherDTO
			voucherDTO.setDetails(biglist);
			bcService.doAction(voucherDTO, voucherDTO);
			TestDataDTO testdataDTO;
			// The results are copied from the voucher's details as they stand after the service
			// call.
			for (Iterator it = voucherDTO.getDetails().iterator(); it.hasNext();)
			{
				VoucherDTO vdto = (VoucherDTO) it.next();
				testdataDTO = new TestDataDTO();
				DTOUtil.copyObject(vdto, testdataDTO);
				resultlist.add(testdataDTO);
			}
			return resultlist;
		} else
		{
			for (Iterator it = testdatalist.iterator(); it.hasNext();)
			{
				VoucherDTO newVoucherDTO = (VoucherDTO) it.next();
				// Fetches the stored row through the HQL condition billid=N. A billid with no
				// stored row makes get(0) throw.
				VoucherDTO oldVoucherDTO = (VoucherDTO) findTestData("billid=" + newVoucherDTO.getBillid()).get(0);
				newVoucherDTO.setModify(true);
				bcService.doAction(oldVoucherDTO, newVoucherDTO);
				TestDataDTO testdataDTO = new TestDataDTO();
				DTOUtil.copyObject(newVoucherDTO, testdataDTO);
				resultlist.add(testdataDTO);
			}
			return resultlist;
		}
	}

	/**
	 * With isModified, the stored row for the same billid becomes the old state and the record is
	 * flagged as modified. Otherwise the record is passed as both old and new.
	 */
	public void doAction(TestDataDTO testdataDTO, boolean isModified) throws AppException
	{
		TestDataDTO oldVoucherDTO = null;
		if (isModified)
		{
			testdataDTO.setModify(true);
			oldVoucherDTO = (TestDataDTO) businessDAO.findOldTestData(testdataDTO.getBillid()).get(0);
		} else
		{
			oldVoucherDTO = testdataDTO;
		}
		bcService.doAction(oldVoucherDTO, testdataDTO);
	}

	/**
	 * Deletes each record separately after enrichment, with no grouping.
	 */
	public void deleteGLVoucher(List testdatalist) throws AppException
	{
		// 获取记账节点代码
		Map acctNodeMap = getAcctNode();
		Map ctrlLevelMap = getCtrlLevel();
		for (Iterator it = testdatalist.iterator(); it.hasNext();)
		{
			TestDataDTO testdataDTO = (TestDataDTO) it.next();
			testdataDTO.setTo(testdataDTO.getIsto() == 0 ? false : true);
			testdataDTO.setFrom(testdataDTO.getIsfrom() == 0 ? false : true);
			setAcctNode(testdataDTO, acctNodeMap);
			setCtrlLevel(testdataDTO, ctrlLevelMap);
			bcService.deleteGLVoucher(testdataDTO);
		}
	}

	public void deleteGLVoucher(TestDataDTO testdataDTO) throws AppException
	{
		bcService.deleteGLVoucher(testdataDTO);
	}

	public CtrlRecordDTO getCtrlRecord(int ctrlId, int ctrlTypeId) throws AppException
	{
		return bcService.findCtrlRecord(ctrlId, ctrlTypeId);
	}

	public PaginationDTO getCtrlRecords(int bcTypeId, String plusSQL, PaginationDTO page, Collection sqlColl)
			throws AppException
	{
		return bcService.findCtrlRecords(bcTypeId, plusSQL, page, sqlColl);
	}

	/**
	 * sFilter is appended verbatim, so it must bring its own connector. Example: billid 12 with "
	 * and b.x=1" gives "b.billid =12 and b.x=1". The records are read from the "recordlist" entry
	 * of the result map.
	 */
	public List findVoucherAndVchSub(int billid, String sFilter) throws AppException
	{
		String s = "b.billid =" + billid;
		if (sFilter != null && !sFilter.equals(""))
		{
			s += sFilter;
		}
		Map map = glService4FM.findVoucherAndVchSub(0, s);
		return (List) map.get("recordlist");
	}

	public List findAccountnode() throws AppException
	{
		return dicService.findElementCodeByElement("FLOWACCTNODE", EnumItemDTO.class, "");
	}

	public List findCtrllevel() throws AppException
	{
		return dicService.findElementCodeByElement("CTRLLEVEL", EnumItemDTO.class, "");
	}

	/**
	 * Locking works on the bctype's control type, so the bctype must have a control configured.
	 */
	public void lock(int ctrlId, int bcTypeId) throws AppException
	{
		
		BctypeDTO bctypeDTO = bcTypeBO.findBcTypeDTO(bcTypeId);
		bcService.lock(ctrlId, bctypeDTO.getCtrl().getCtrltypeid());
	}

	public void unlock(int ctrlId, int bcTypeId) throws AppException
	{
		BctypeDTO bctypeDTO = bcTypeBO.findBcTypeDTO(bcTypeId);
		bcService.unlock(ctrlId, bctypeDTO.getCtrl().getCtrltypeid());
	}

	/**
	 * The word "test", in any case, runs the lookup below and returns an empty list. Any other
	 * string becomes an HQL where clause in the DAO.
	 */
	public java.util.List findTestData(String sql) throws AppException
	{
		if ("test".equalsIgnoreCase(sql))
		{
			testFindSuperElementCode();
			return new ArrayList();
		} else
		{
			return businessDAO.findBdgList(sql);
		}
	}
	
	//临时测试代码-----------------------------------------------
	private void testFindSuperElementCode() throws AppException
	{
		// Prints the code and name of the AGENCY element found above a fixed item at a fixed
		// level.
		int itemid = 61007;
		int level = 1;
		CommonElementDTO dto = this.dicService.findSuperElementCode("AGENCY",itemid,level);
		System.out.println("部门信息："+dto.getCode()+dto.getName());
	}
	
	private void testFindLastYearCtrl() throws AppException
	{
	}

	private void testStatDataDAO() throws AppException
	{
	}

	/**
	 * Reads the current voucher number under the default data source and again under a switched
	 * year. resetYear must follow changeYear so that later calls return to the default source.
	 */
	private void testGLVchNoDAO() throws AppException
	{
		GLVchNoDAO vchNoDAO = (GLVchNoDAO) DBUtil.getBeanByName("gl.GLVchNoDAO");
		GLVchNoDTO glVchNoDTO = new GLVchNoDTO();
		glVchNoDTO.setAcctsystypeid(3);
		glVchNoDTO.setAcctyear(2006);
		glVchNoDTO.setTerm(2);
		glVchNoDTO.setVchclsid(2);
		glVchNoDTO = vchNoDAO.findCurVchNo(glVchNoDTO);
		System.out.println(glVchNoDTO);
		MultiDataSource.changeYear(2008);
		glVchNoDTO = vchNoDAO.findCurrVchNo(glVchNoDTO, 0);
		MultiDataSource.resetYear();
	}

	/**
	 * Under a switched year, loads a fixed control type and record and prints the record's balance
	 * and its number of relations.
	 */
	private void testCtrlDAO()
	{
		MultiDataSource.changeYear(2008);
		GLControlDAO ctrlDao = (GLControlDAO) DBUtil.getBeanByName("gl.ControlDAO");
		CtrlTypeDTO ctrlType = (CtrlTypeDTO) ctrlDao.get(CtrlTypeDTO.class, new Integer(1));
		CtrlRecordDTO rec = ctrlDao.findCtrlRecord(21920, ctrlType, false);
		System.out.println("当前余额:" + rec.getCurbal());
		System.out.println("test2 ==============");
		ctrlDao.findCtrlRelationRecord(rec, ctrlType);
		System.out.println("rec.getRelations():" + rec.getRelations().size());
		MultiDataSource.resetYear();
	}

	private void testCheck() throws AppException
	{
	}

	private void testfindFlexCtrlDetailByYear() throws AppException
	{
	}

	private void testFindMatchedCtrlRecordByYear() throws AppException
	{
	}

	public List findTableData(String tableName) throws AppException
	{
		return businessDAO.findTableData(tableName);
	}

	public List loadTestData(ParamDTO paramDto) throws AppException
	{
		return businessDAO.loadTestData(paramDto);
	}

	public List updateTestData(List bdgList) throws AppException
	{
		return businessDAO.saveOrUpdateBdgList(bdgList);
	}

	public List updateTestDataAuto(List bdgList) throws AppException
	{
		// Only the target control id and the account-system type are written back, matched by
		// billid.
		return businessDAO.updateTestDataAuto(bdgList);
	}

	public void setBcService(IBcService bcService)
	{
		this.bcService = bcService;
	}

	public void setBusinessDAO(IBusinessDAO businessDAO)
	{
		this.businessDAO = businessDAO;
	}

	public void setGlService4FM(IGLService4FM glService4FM)
	{
		this.glService4FM = glService4FM;
	}

	public void setDicService(IDictionaryService dicService)
	{
		this.dicService = dicService;
	}

	public BctypeBO getBcTypeBO()
	{
		return bcTypeBO;
	}

	public void setBcTypeBO(BctypeBO bcTypeBO)
	{
		this.bcTypeBO = bcTypeBO;
	}

}
