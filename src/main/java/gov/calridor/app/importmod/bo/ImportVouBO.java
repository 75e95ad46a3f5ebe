/*
 * Turns imported budget rows into vouchers and passes them to workflow, persistence and ledger
 * services. importLoadBdgInWf and importLoadBdgInWfMainSub build voucher DTOs from row maps and
 * hand them to wfService.doAction. importVou and importVouForSingleTable take lists of workflow
 * contexts, stamp creator, code and table data on each voucher, save each through
 * bcService.saveGLVoucher, and write a log.
 */
package gov.calridor.app.importmod.bo;

import gov.calridor.app.bo.AppVouBO;
import gov.calridor.app.dto.AppVouDTO;
import gov.calridor.app.importmod.bpo.IImportBPO;
import gov.calridor.app.importmod.dao.IImportVouDAO;
import gov.calridor.app.importmod.format.dto.ImportFormatDTO;
import gov.calridor.app.vouframe.template.dto.MainVouDTO;
import gov.calridor.app.vouframe.template.dto.SingleTableVouDTO;
import gov.calridor.app.vouframe.template.dto.SubVouDTO;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.wf.IWfService;
import gov.calridor.fasp.wf.work.WfContextDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class ImportVouBO extends AppVouBO {

	/**
	 * Source of staged rows; importLoadBdgInWfMainSub reads one batch through it.
	 */
	IImportBPO importBPO;
	/**
	 * Supplies bill id sequences, inserts main and detail vouchers, and writes the log for
	 * importVou.
	 */
	IImportVouDAO importVouDAO;

	private static String vouMainTable = "t_bdgmain";
	private static String vouSubTable = "t_bdgsub";

	public List importVou(List vouList) throws AppException {
		// Each element after initWf is cast to WfContextDTO holding a MainVouDTO, so any other
		// voucher type fails the cast.
		vouList = initWf(vouList);
		int vouTypeId = 0;
		List list = new ArrayList();
		for (Iterator it = vouList.iterator(); it.hasNext();) {
			WfContextDTO wfContextDTO = (WfContextDTO) it.next();
			MainVouDTO vouDTO = (MainVouDTO) wfContextDTO.getVoucher();
			super.init(1, wfContextDTO, vouDTO);
			vouDTO.setStartamt(vouDTO.getAmt());
			vouDTO.setTableName(vouMainTable);
			// The billid and the billcode set next must exist before the detail loop, because
			// initSub copies both into every detail.
			vouDTO.setBillid(importVouDAO.getSequence("s_bdgmain"));
			vouTypeId = vouDTO.getVchtypeid();
			vouDTO.setBillcode(paService.getVchSerialRuleID(vouDTO));
			List listSub = vouDTO.getDetails();
			for (int j = 0, loopj = listSub.size(); j < loopj; j++) {
				SubVouDTO subVou = (SubVouDTO) listSub.get(j);
				initSub(1, vouDTO, subVou);
				listSub.set(j, subVou);
			}
			list.add(vouDTO);
		}
		// The DAO's returned list, not the input, gets the billids text and the ledger save below.
		list = importVouDAO.insertVou(list);
		
		for (Iterator it = list.iterator(); it.hasNext();) {
			AppVouDTO vouDTO = (AppVouDTO) it.next();
			vouDTO.setBillids(new StringBuffer(String.valueOf(vouDTO.getBillid())).toString());
			bcService.saveGLVoucher(vouDTO);
		}
		
		// The log and the return value use the context list from initWf, not the inserted list.
		importVouDAO.createLog(vouList);
		return vouList;
	}
	
	public List importVouForSingleTable(List vouList) throws AppException {
		vouList = initWf(vouList);
		int vouTypeId = 0;
		int creater = 0;
		String createTime = "";
		int realCreater = 0;
		EnumItemDTO ctrlLevelEnumDTO = null;
		int bctypeId = 0;
		EnumItemDTO accEnumDTO = null;
		String billcode = null;
		List list = new ArrayList();
		// Header values come from the first context only and are shared by the whole batch, so
		// every voucher gets one billcode and one creator. Creator is accuser, or owner when
		// accuser is 0. If initWf returns an empty list, this block is skipped and nothing is
		// saved.
		if (null != vouList && vouList.size() > 0) {
			WfContextDTO wfContextDTO = (WfContextDTO) vouList.get(0);
			AppVouDTO appVouDTO = (AppVouDTO) wfContextDTO.getVoucher();
			//设置制单人信息
			if(wfContextDTO.getAccuser()==0)
				creater=wfContextDTO.getOwner();
			else
				creater=wfContextDTO.getAccuser();
			// realCreater is always the owner, even when creater above comes from accuser.
			realCreater=wfContextDTO.getOwner();
			
			//设置创建时间信息
			createTime=sysSetService.findSystemSetByCode("acctdate").getParamdata();
			
			//账户节点信息
			accEnumDTO = findElementInfo("ACCOUNTNODE",wfContextDTO.getKeepacct());
			//控制级次信息
			ctrlLevelEnumDTO=super.findElementInfo("CTRLLEVEL",wfContextDTO.getCtrllevel());
			
			//凭证类型
			VoucherTypeDTO vouTypeDTO = paService.findVchTypeByID(new StringBuffer(String.valueOf(appVouDTO.getVchtypeid())).toString());
			bctypeId=vouTypeDTO.getBctype().getBctypeid();
			//单据编码
			billcode=paService.getVchSerialRuleID(appVouDTO);
		}
		for (Iterator it = vouList.iterator(); it.hasNext();) {
			WfContextDTO wfContextDTO = (WfContextDTO) it.next();
			AppVouDTO vouDTO = (AppVouDTO) wfContextDTO.getVoucher();
			super.init(1, wfContextDTO, vouDTO);
			vouDTO.setWfstatus(wfContextDTO.getStatus());
			// A null bill status is stored as 0.
			vouDTO.setBillstatus(wfContextDTO.getBillstatus()==null?0: wfContextDTO.getBillstatus().intValue());
			
			vouDTO.setCreater(creater);
			vouDTO.setRealcreater(realCreater);
			vouDTO.setCreatetime(createTime);
			
			
			vouDTO.setCreatetime(createTime);
			vouDTO.setBillcode(billcode);
			vouDTO.setAccountnode(accEnumDTO);
			vouDTO.setStartamt(vouDTO.getAmt());
			// Single-table vouchers are all stamped t_bdgload instead of the main and detail
			// tables.
			vouDTO.setTableName("t_bdgload");
			list.add(vouDTO);
		}

		for (Iterator it = list.iterator(); it.hasNext();) {
			AppVouDTO vouDTO = (AppVouDTO) it.next();
			vouDTO.setBillids(new StringBuffer(String.valueOf(vouDTO.getBillid())).toString());
			bcService.saveGLVoucher(vouDTO);
		}
		super.doCommLog(new ArrayList(vouList), new String[]{"t_bdgload"}, 1, false);
		return vouList;
	} 

	/**
	 * Only initType 1 and 2 copy creator and creation time, both in the same way; other values
	 * leave them as they are. The fields after the switch are copied for every type.
	 */
	public void initSub(int initType, MainVouDTO mainVou, SubVouDTO subVou)
			throws AppException {
		switch (initType) {
		case 1:
			subVou.setCreater(mainVou.getCreater());
			subVou.setRealcreater(mainVou.getRealcreater());
			subVou.setCreatetime(mainVou.getCreatetime());
			break;
		case 2:
			subVou.setCreater(mainVou.getCreater());
			subVou.setRealcreater(mainVou.getRealcreater());
			subVou.setCreatetime(mainVou.getCreatetime());
			break;
		}
		subVou.setWfstatus(mainVou.getWfstatus());
		subVou.setBillstatus(mainVou.getBillstatus());
		subVou.setTableName(vouSubTable);
		subVou.setBillcode(mainVou.getBillcode());
		subVou.setMainid(mainVou.getBillid());
	}

	protected void initBcInfo(AppVouDTO vouDTO) {
		// A voucher is marked as a source only when fromctrlid is nonzero.
		if (vouDTO.getFromctrlid() != 0) {
			vouDTO.setFrom(true);
		} else {
			vouDTO.setFrom(false);
		}

		List list = vouDTO.getDetails();
		if (null != list && list.size() > 0) {
			BigDecimal amt = new BigDecimal("0");
			for (int i = 0, loopj = list.size(); i < loopj; i++) {
				AppVouDTO appSub = (AppVouDTO) list.get(i);
				// Each detail is marked as a target, not a source, and starts with its own amount.
				appSub.setFrom(false);
				appSub.setTo(true);
				appSub.setStartamt(appSub.getAmt());
				amt = amt.add(appSub.getAmt());
				list.set(i, appSub);
			}
			// The main amount becomes the sum of its details: details of 100.00 and 50.50 give amt
			// and startamt 150.50. Null or empty details leave it unchanged.
			vouDTO.setAmt(amt);
			vouDTO.setStartamt(amt);
		}
		vouDTO.setDetails(list);
	}

	/**
	 * Each non-null map is copied onto a new SingleTableVouDTO by matching property names, then
	 * billid is forced to 0. A row that fails to copy is printed and skipped, and the remaining
	 * rows still go to wfService.doAction.
	 */
	public Collection importLoadBdgInWf(
			ImportFormatDTO importFormatDTO, int actionDescId, 
			int userId, List loadBdglist) 
			throws AppException {
		List wfList = new ArrayList();
		for (int i=0;i<loadBdglist.size();i++)
		{
			if (loadBdglist.get(i)!=null){
				try {
					SingleTableVouDTO loadBdgDTO = new SingleTableVouDTO();
					BeanUtils.populate(loadBdgDTO,(HashMap) loadBdglist.get(i));
					loadBdgDTO.setBillid(0);
					wfList.add(loadBdgDTO);
				}catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return wfService.doAction(10,false,userId,wfList);
	}

	public Collection importLoadBdgInWfMainSub(
			ImportFormatDTO importFormatDTO, 
			int userId, int batchNo) 
			throws AppException {
		List wfList = new ArrayList();
		try 
		{
			List importList=importBPO.findImportByBatch(importFormatDTO, batchNo);
			String agencyCode = "";
			List details = null;
			for (int i=0, loopS = importList.size(); i<loopS; i++) {
					HashMap hm = (HashMap) importList.get(i);
					// Rows are grouped by the first two characters of bdgagency, but only while
					// they are consecutive. For example, prefixes 11, 11, 12, 11 give three main
					// vouchers, so row order decides the grouping. agencyCode starts empty, so the
					// first row always opens a group.
					if (!agencyCode.equals(hm.get("bdgagency").toString().substring(0,2))){
						agencyCode = hm.get("bdgagency").toString().substring(0,2);
						MainVouDTO mainVouDTO = new MainVouDTO();
						details = new ArrayList();
						mainVouDTO.setDetails(details);
						wfList.add(mainVouDTO);
						BeanUtils.populate(mainVouDTO,(HashMap) importList.get(i));
				}
				SubVouDTO sub = new SubVouDTO();
				BeanUtils.populate(sub,(HashMap) importList.get(i));
				// Every row, including the first of its group, also becomes a detail with billid 0
				// in the current main voucher's list.
				sub.setBillid(0);
				details.add(sub);
			}
		}catch(AppException e){
			throw e;
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
			return wfService.doAction(10,false,userId,wfList);
	}
	
	public void setImportVouDAO(IImportVouDAO importVouDAO) {
		this.importVouDAO = importVouDAO;
	}

	/**
	 * wfService is not declared in this class; this setter fills the inherited field that both
	 * load methods call.
	 */
	public void setWfService(IWfService wfService) {
		this.wfService = wfService;
	}

	public void setImportBPO(IImportBPO importBPO) {
		this.importBPO = importBPO;
	}
}
