/*
 * Runs the voucher life cycle for a main table and its detail table, t_bdgmain and t_bdgsub:
 * query, create, audit, convey, update and delete, plus counts of pending vouchers per voucher
 * type. Each life-cycle method first passes the workflow contexts through initWf and inherited
 * init helpers, then writes through the injected IMainSubVouDAO. Methods without the NoGl suffix
 * also call IBcService to save, change or delete the matching ledger and control entries; the NoGl
 * variants skip that service. The DAO and the service are set through setters, and the public
 * methods use them without a null check, so both must be injected first.
 */
package gov.calridor.app.vouframe.template.bo;

import gov.calridor.app.bo.AppVouBO;
import gov.calridor.app.conveyxml.IConveyXmlBPO;
import gov.calridor.app.dto.AppVouDTO;
import gov.calridor.app.util.AppUtil;
import gov.calridor.app.vouframe.template.dao.IMainSubVouDAO;
import gov.calridor.app.vouframe.template.dao.MainSubVouDAO;
import gov.calridor.app.vouframe.template.dto.MainVouDTO;
import gov.calridor.app.vouframe.template.dto.SubVouDTO;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.sub.GLBdgCtrlDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class MainSubVouBO extends AppVouBO {
	/**
	 * Bo使用的Dao
	 */
	IMainSubVouDAO mainSubVouDAO;

	/**
	 * XML创建
	 */
	IConveyXmlBPO conveyXmlBPO;

	/**
	 * Ledger and budget-control service; injected by setBcService and used by every non-NoGl path,
	 * the lock methods and the control lookups.
	 */
	private IBcService bcService;

	public void setBcService(IBcService bcService) {
		this.bcService = bcService;
	}

	/**
	 * 主表名
	 */
	private static String vouMainTable = "t_bdgmain";

	/**
	 * 子表名
	 */
	private static String vouSubTable = "t_bdgsub";
	
	/**
	 * 支付令BPO
	 */
	private IVoucherTypeBPO voucherTypeBPO = (IVoucherTypeBPO) DBUtil.getApplicationContext().getBean("fasp.pa.vouchertype.VoucherTypeBPOTx");
	
	/**
	 * 查询凭证
	 */
	public PaginationDTO findVou(int menuid, List querylist, String querywf, PaginationDTO page) throws AppException {
		// The query list is copied before it is handed to createAllWhere, so the caller's list is
		// not passed in directly; the data-right filter comes from the inherited dataRightBPO.
		String query = AppUtil.createAllWhere(querywf, menuid, dataRightBPO, null, new ArrayList(querylist), vouMainTable);
		page = mainSubVouDAO.findVouPage(vouMainTable, query, page);

		return page;
	}
	
	/**
	 * 查询凭证总代办数
	 */
	public HashMap findVouCount() {
		// Result maps voucher type id to a map holding five status counts under "00", "01", "02",
		// "10" and "12", plus "datas", a map from status to its MainVouDTO list. Null is returned
		// when the type lookup yields no types or throws, because the exception is only printed.
		HashMap ret = new HashMap();
		// The cast needs the concrete MainSubVouDAO for executeQuery; any other IMainSubVouDAO
		// implementation ends in a ClassCastException here.
		MainSubVouDAO vouDAO = (MainSubVouDAO) mainSubVouDAO;
		//从支付令BPO中获取支付令业务列表信息
		List voucherTypeList = new ArrayList();
		try {
			voucherTypeList = voucherTypeBPO.findVchTypeList(null);
		} catch (AppException e) {
			e.printStackTrace();
		}
		//如果支付令为空，返回空对象
		if(voucherTypeList == null || voucherTypeList.size() == 0){
			return null;
		}
		//根据vchtypeid获取相关联条件的数据,计算数量，存入map中
		for(int i=0;i<voucherTypeList.size();i++){
			List paramList = new ArrayList();
			// The type id becomes the single positional value bound to :voucherTypeId; e.g. type 5
			// loads every t_bdgmain row with vchtypeid 5.
			int voucherTypeId = ((VoucherTypeDTO)voucherTypeList.get(i)).getVchtypeid();
			paramList.add(new Integer(voucherTypeId));
			//根据voucherTypeId获取主表数据
			List mainSubVouList = vouDAO.executeQuery("select * from t_bdgmain t where t.vchtypeid =:voucherTypeId",paramList);
			
			//设置map
			if(mainSubVouList.size()>0) {
				HashMap map = new HashMap();
				int todoSend = 0;
				int todoAudit = 0;
				int noPassAudit = 0;
				int endAudit = 0;
				int auditSuccess = 0;
				MainVouDTO maindto = null;
				//设置主表数据和子表数据的集合
				HashMap statusMap = new HashMap();
				//按流程状态分组统计主表数据
				for(int j = 0; j < mainSubVouList.size(); j ++) {
					// Each row is a column-name keyed HashMap, which BeanUtils.populate copies
					// onto the DTO's matching properties.
					HashMap mainvoumap = (HashMap)mainSubVouList.get(j); 
					String wfStatus = (String)mainvoumap.get("wfstatus"); //流程状态
					maindto = new MainVouDTO();
					//处理主表数据
					try {
						//拷贝数据到主表
						BeanUtils.populate(maindto, mainvoumap);
						// billid is read only after populate, so it is the row's own id; it then
						// drives one t_bdgsub query per main row.
						int billid = maindto.getBillid();
						//process sub data
						List submainidList = new ArrayList();
						submainidList.add(new Integer(billid));
						//查询子表数据
						List subList = vouDAO.executeQuery("select * from t_bdgsub t where t.mainid =:mainid", submainidList);
						List subDTO = new ArrayList();
						//拷贝数据到子表
						for (int subVou = 0; subVou < subList.size(); subVou++) {
							HashMap subMap = (HashMap)subList.get(subVou); 
							SubVouDTO sub = new SubVouDTO();
							BeanUtils.populate(sub, subMap);
							subDTO.add(sub);
						}
						//设置子表数据
						maindto.setDetails(subDTO);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
					
					//设置List到Map中
					if ("00".equalsIgnoreCase(wfStatus)) {
						//判断计数是否位0，如果为0，则创建新的list加进Map，反之在list中添加
						if(todoSend == 0) {
							// A zero counter means this status has no list in statusMap yet, so
							// the list is created here and later rows append to it; a row whose
							// status is none of the five codes is built but neither counted nor
							// stored.
							List statusList = new ArrayList();
							statusList.add(maindto);
							statusMap.put("00",statusList);
						}else {
							((ArrayList) statusMap.get("00")).add(maindto);
						}
						//待发送状态
						todoSend ++;
					} else if ("01".equalsIgnoreCase(wfStatus)) {
						//判断计数是否位0，如果为0，则创建新的list加进Map，反之在list中添加
						if(todoAudit == 0) {
							List statusList= new ArrayList();
							statusList.add(maindto);
							statusMap.put("01",statusList);
						}else {
							((ArrayList) statusMap.get("01")).add(maindto);
						}
						//待初审状态
						todoAudit ++;
					} else if ("02".equalsIgnoreCase(wfStatus)) {
						//判断计数是否位0，如果为0，则创建新的list加进Map，反之在list中添加
						if(noPassAudit == 0) {
							List statusList = new ArrayList();
							statusList.add(maindto);
							statusMap.put("02",statusList);
						}else {
							((ArrayList) statusMap.get("02")).add(maindto);
						}
						noPassAudit ++;
					} else if ("10".equalsIgnoreCase(wfStatus)) {
						//判断计数是否位0，如果为0，则创建新的list加进Map，反之在list中添加
						if(endAudit == 0) {
							List statusList = new ArrayList();
							statusList.add(maindto);
							statusMap.put("10",statusList);
						}else {
							((ArrayList) statusMap.get("10")).add(maindto);
						}
						endAudit ++;
					} else if ("12".equalsIgnoreCase(wfStatus)) {
						//判断计数是否位0，如果为0，则创建新的list加进Map，反之在list中添加
						if(auditSuccess == 0) {
							List statusList = new ArrayList();
							statusList.add(maindto);
							statusMap.put("12",statusList);
						}else {
							((ArrayList) statusMap.get("12")).add(maindto);
						}
						auditSuccess ++;
					}
				}
				//设置Map
				map.put("00", new Integer(todoSend));
				// All five counts are put even when zero, e.g. 3 rows in "01" and 1 in "12" give
				// 0, 3, 0, 0, 1.
				map.put("01", new Integer(todoAudit));
				map.put("02", new Integer(noPassAudit));
				map.put("10", new Integer(endAudit));
				map.put("12", new Integer(auditSuccess));
				//设置数据集合到map中
				map.put("datas", statusMap);	
				if (map != null) {
					// Only types with at least one main row get an entry, so a type without
					// vouchers is absent rather than mapped to zeros.
					ret.put(new Integer(voucherTypeId), map);
				}
			}
		}
		return ret;
	}

	/**
	 * 凭证查询反查控制数据
	 */
	public PaginationDTO findCtrl(int menuId, List queryList, int vchTypeId,
			PaginationDTO page) throws AppException {
		// A throwaway voucher with only the type id is run through initNoWF with type 10, and its
		// bctypeid then selects which control records bcService searches.
		MainVouDTO voucherDTO = new MainVouDTO();
		voucherDTO.setVchtypeid(vchTypeId);
		super.initNoWF(10, voucherDTO);

		ArrayList voucherList = new ArrayList();
		voucherList.add(voucherDTO);

		// The where clause is built for t_glbdgctrl with an empty workflow part, so only menu,
		// data-right and query-list conditions apply.
		String query = AppUtil.createAllWhere("", menuId, dataRightBPO, null, queryList, "t_glbdgctrl");
		
		List ctrlList = new ArrayList();
		page = bcService.findCtrlRecords(voucherDTO.getBctypeid(), new StringBuffer(String.valueOf(query)).toString(), page, null);
		ctrlList = page.getResult();

		ArrayList rtnlist = new ArrayList();
		for (int i = 0; i < ctrlList.size(); i++) {
			GLBdgCtrlDTO gLBdgCtrlDTO = (GLBdgCtrlDTO) ctrlList.get(i);
			MainVouDTO mainDTO = new MainVouDTO();

			try {
				// Each control record is turned into a property map and remapped so ctrlid fills
				// both fromctrlid and billid and ctrltypeid fills fromctrltype; a record with
				// ctrlid 42 thus shows up as voucher 42 sourced from control 42.
				HashMap hm = (HashMap) BeanUtils.describe(gLBdgCtrlDTO);
				hm.put("fromctrlid", hm.get("ctrlid"));
				hm.put("billid", hm.get("ctrlid"));
				hm.put("fromctrltype", hm.get("ctrltypeid"));
				BeanUtils.populate(mainDTO, hm);
			} catch (Exception e) {
				throw new AppException();
			}

			rtnlist.add(mainDTO);
		}

		page.setResult(rtnlist);

		return page;
	}

	/**
	 * Single-record variant: looks up one control record by id and type, maps it as above, and
	 * wraps it in a fresh PaginationDTO whose only set field is the one-element result.
	 */
	public PaginationDTO findCtrl(int ctrlId, int ctrlType)
			throws AppException {
		CtrlRecordDTO ctrlRecordDTO = bcService.findCtrlRecord(ctrlId, ctrlType);
		MainVouDTO mainDTO = new MainVouDTO();

		try {
			HashMap hm = (HashMap) BeanUtils.describe(ctrlRecordDTO);
			hm.put("fromctrlid", hm.get("ctrlid"));
			hm.put("billid", hm.get("ctrlid"));
			hm.put("fromctrltype", hm.get("ctrltypeid"));
			BeanUtils.populate(mainDTO, hm);
		} catch (Exception e) {
			throw new AppException();
		}

		List rtnlist = new ArrayList();
		rtnlist.add(mainDTO);

		PaginationDTO page = new PaginationDTO();
		page.setResult(rtnlist);

		return page;
	}

	/**
	 * 创建凭证
	 */
	public List createVou(List vouList) throws AppException {
		// Create runs in four stages: per-voucher setup, rule values on all details at once, one
		// batch insert, then per-voucher ledger writes and a log of the workflow contexts.
		vouList = initWf(vouList);
		int vouTypeId = 0;
		List list = new ArrayList();

		// 初始化
		Iterator it = vouList.iterator();

		while (it.hasNext()) {
			WfContextDTO wfContextDTO = (WfContextDTO) it.next();
			MainVouDTO vouDTO = (MainVouDTO) wfContextDTO.getVoucher();
			super.init(1, wfContextDTO, vouDTO);
			vouDTO.setStartamt(vouDTO.getAmt());
			vouDTO.setTableName(vouMainTable);
			// billid and billcode must be set before the detail loop, because initSub copies both
			// onto every detail as mainid and billcode.
			vouDTO.setBillid(mainSubVouDAO.getSequence(vouDTO.getTableName()));
			// Overwritten on each pass, so calRuleVal below uses the last voucher's type for the
			// details of every voucher in the batch.
			vouTypeId = vouDTO.getVchtypeid();
			vouDTO.setBillcode(paService.getVchSerialRuleID(vouDTO));
			// Copies the first detail's control point onto the main voucher before insert and
			// before the ledger save reads it.
			setCtrlId(vouDTO);

			// sub process
			List listSub = vouDTO.getDetails();

			for (int j = 0, loopJ = listSub.size(); j < loopJ; j++) {
				SubVouDTO subVou = (SubVouDTO) listSub.get(j);
				this.initSub(1, vouDTO, subVou);
				listSub.set(j, subVou);
			}

			list.add(vouDTO);
		}

		List subList = new ArrayList();

		// Details of all vouchers are flattened into one list so calRuleVal runs once; combList
		// receives both lists before the insert.
		for (int i = 0, loopJ = list.size(); i < loopJ; i++) {
			subList.addAll(((MainVouDTO) list.get(i)).getDetails());
		}

		subList = calRuleVal(subList, vouTypeId);
		list = mainSubVouDAO.combList(list, subList);

		list = mainSubVouDAO.insertVou(list);

		// 写总账
		Iterator it1 = list.iterator();

		while (it1.hasNext()) {
			AppVouDTO vouDTO = (AppVouDTO) it1.next();
			// billids carries the single id as text, e.g. billid 1024 becomes "1024", before the
			// ledger save.
			vouDTO.setBillids(new StringBuffer(String.valueOf(vouDTO.getBillid())).toString());
			bcService.saveGLVoucher(vouDTO);
		}

		mainSubVouDAO.createLog(vouList);

		// Returns the initialised workflow contexts, not the DAO's result list.
		return vouList;
	}

	/**
	 * 创建凭证(不调用总账)
	 */
	public List createVouNoGl(List vouList) throws AppException {
		// Same setup as createVou, but uses initNoGl and skips setCtrlId, calRuleVal, combList and
		// the ledger save.
		vouList = initWf(vouList);

		List list = new ArrayList();

		// 初始化
		Iterator it = vouList.iterator();

		while (it.hasNext()) {
			WfContextDTO wfContextDTO = (WfContextDTO) it.next();
			MainVouDTO vouDTO = (MainVouDTO) wfContextDTO.getVoucher();
			this.initNoGl(1, wfContextDTO, vouDTO);
			vouDTO.setStartamt(vouDTO.getAmt());
			vouDTO.setTableName(vouMainTable);
			vouDTO.setBillid(mainSubVouDAO.getSequence(vouDTO.getTableName()));
			vouDTO.setBillcode(paService.getVchSerialRuleID(vouDTO));

			// sub process
			List listSub = vouDTO.getDetails();

			for (int j = 0, loopJ = listSub.size(); j < loopJ; j++) {
				SubVouDTO subVou = (SubVouDTO) listSub.get(j);
				this.initSub(1, vouDTO, subVou);
				listSub.set(j, subVou);
			}

			list.add(vouDTO);
		}

		// 插入凭证及明细
		list = mainSubVouDAO.insertVou(list);
		mainSubVouDAO.createLog(vouList);

		return vouList;
	}

	/**
	 * 审核凭证
	 */
	public List auditVou(List vouList) throws AppException {
		vouList = initWf(vouList);

		if (vouList == null || vouList.size() == 0) {
			return vouList;
		}

		// 或取流程（包含取消）
		if (super.checkCancel(new ArrayList(vouList))) {
			// When checkCancel reports a cancel, the contexts are replaced by what findLog returns
			// before any voucher is initialised.
			vouList = mainSubVouDAO.findLog(vouList);
		}

		List list = new ArrayList();

		Iterator it = vouList.iterator();

		while (it.hasNext()) {
			WfContextDTO wfContextDTO = (WfContextDTO) it.next();
			MainVouDTO vouDTO = (MainVouDTO) wfContextDTO.getVoucher();

			// Type 4 is the init mode shared by audit and convey.
			super.init(4, wfContextDTO, vouDTO);

			vouDTO.setTableName(vouMainTable);

			// The stored voucher is loaded before updateVou writes, so doAction receives both the
			// old and the new state.
			MainVouDTO oriVouDTO = mainSubVouDAO.findOriDTO(vouDTO);
			bcService.doAction(oriVouDTO, vouDTO);

			this.setCtrlId(vouDTO);

			list.add(vouDTO);
		}

		// All vouchers are updated in one DAO call only after every doAction has returned; an
		// exception in the loop leaves the table unchanged by this method.
		list = mainSubVouDAO.updateVou(list);
		mainSubVouDAO.createLog(vouList);

		return vouList;
	}

	/**
	 * 审核凭证(不需要调用总账)
	 */
	public List auditVouNoGl(List vouList) throws AppException {
		vouList = initWf(vouList);

		if (vouList == null || vouList.size() == 0) {
			return vouList;
		}

		// 或取流程（包含取消）
		if (super.checkCancel(new ArrayList(vouList))) {
			vouList = mainSubVouDAO.findLog(vouList);
		}

		List list = new ArrayList();

		Iterator it = vouList.iterator();

		while (it.hasNext()) {
			WfContextDTO wfContextDTO = (WfContextDTO) it.next();
			MainVouDTO vouDTO = (MainVouDTO) wfContextDTO.getVoucher();

			this.initNoGl(4, wfContextDTO, vouDTO);

			vouDTO.setTableName(vouMainTable);

			list.add(vouDTO);
		}

		list = mainSubVouDAO.updateVou(list);
		mainSubVouDAO.createLog(vouList);

		return vouList;
	}

	/**
	 * 锁定额度
	 */
	public void lockBdg(List vouList) throws AppException {
		// Null or empty input is a no-op; otherwise each voucher's source control point
		// (fromctrlid, fromctrltype) is locked in list order.
		if (vouList == null || vouList.size() == 0) {
			return;
		}

		Iterator it = vouList.iterator();

		while (it.hasNext()) {
			AppVouDTO vouDTO = (AppVouDTO) it.next();

			this.bcService.lock(vouDTO.getFromctrlid(), vouDTO
					.getFromctrltype());
		}
	}

	/**
	 * 解锁额度
	 */
	public void unLockBdg(List vouList) throws AppException {
		// Mirror of lockBdg: releases the same source control point of each voucher.
		if (vouList == null || vouList.size() == 0) {
			return;
		}

		Iterator it = vouList.iterator();

		while (it.hasNext()) {
			AppVouDTO vouDTO = (AppVouDTO) it.next();
			this.bcService.unlock(vouDTO.getFromctrlid(), vouDTO
					.getFromctrltype());
		}
	}

	/**
	 * 下达凭证
	 */
	public List conveyVou(List vouList) throws AppException {
		// Same steps as auditVou, plus an XML export of the updated vouchers between the DAO
		// update and the log.
		vouList = initWf(vouList);

		if (vouList == null || vouList.size() == 0) {
			return vouList;
		}

		// 取得流程（包含取消）
		if (super.checkCancel(new ArrayList(vouList))) {
			vouList = mainSubVouDAO.findLog(vouList);
		}

		List list = new ArrayList();

		Iterator it = vouList.iterator();
		while (it.hasNext()) {
			WfContextDTO wfContextDTO = (WfContextDTO) it.next();
			MainVouDTO vouDTO = (MainVouDTO) wfContextDTO.getVoucher();

			super.init(4, wfContextDTO, vouDTO);

			vouDTO.setTableName(MainSubVouBO.vouMainTable);

			MainVouDTO oriVouDTO = mainSubVouDAO.findOriDTO(vouDTO);
			bcService.doAction(oriVouDTO, vouDTO);

			this.setCtrlId(vouDTO);

			list.add(vouDTO);
		}

		list = mainSubVouDAO.updateVou(list);

		// Exports the list returned by updateVou, so the file reflects what was written.
		conveyXmlBPO.exportXml(list);

		mainSubVouDAO.createLog(vouList);

		return vouList;
	}

	/**
	 * 下达凭证(不需要调用总账)
	 */
	public List conveyVouNoGl(List vouList) throws AppException {
		vouList = initWf(vouList);

		if (vouList == null || vouList.size() == 0) {
			return vouList;
		}

		// 或取流程（包含取消）
		boolean flag = false;
		if (super.checkCancel(new ArrayList(vouList))) {
			vouList = mainSubVouDAO.findLog(vouList);
			flag = true;
		}

		List list = new ArrayList();

		Iterator it = vouList.iterator();

		while (it.hasNext()) {
			WfContextDTO wfContextDTO = (WfContextDTO) it.next();
			MainVouDTO vouDTO = (MainVouDTO) wfContextDTO.getVoucher();

			initNoGl(4, wfContextDTO, vouDTO);

			vouDTO.setTableName(vouMainTable);

			list.add(vouDTO);
		}

		list = mainSubVouDAO.updateVou(list);

		mainSubVouDAO.createLog(vouList);

		return vouList;
	}

	/**
	 * 删除凭证
	 */
	public List deleteVou(List vouList) throws AppException {
		// The workflow log entries are removed before the vouchers are initialised and deleted.
		vouList = initWf(vouList);
		mainSubVouDAO.deleteLog(vouList);

		List list = new ArrayList();

		Iterator it = vouList.iterator();

		while (it.hasNext()) {
			WfContextDTO wfContextDTO = (WfContextDTO) it.next();
			AppVouDTO vouDTO = (AppVouDTO) wfContextDTO.getVoucher();

			super.init(3, wfContextDTO, vouDTO);

			vouDTO.setTableName(vouMainTable);

			// Ledger entries are deleted one voucher at a time inside the loop, before the single
			// batch delete of the vouchers.
			bcService.deleteGLVoucher(vouDTO);

			list.add(vouDTO);
		}

		mainSubVouDAO.deleteVou(list);

		return vouList;
	}

	/**
	 * 删除凭证（不需要调用总账）
	 */
	public List deleteVouNoGl(List vouList) throws AppException {
		vouList = initWf(vouList);
		mainSubVouDAO.deleteLog(vouList);

		List list = new ArrayList();

		Iterator it = vouList.iterator();

		while (it.hasNext()) {
			WfContextDTO wfContextDTO = (WfContextDTO) it.next();
			AppVouDTO vouDTO = (AppVouDTO) wfContextDTO.getVoucher();

			this.initNoGl(3, wfContextDTO, vouDTO);

			vouDTO.setTableName(vouMainTable);

			list.add(vouDTO);
		}

		mainSubVouDAO.deleteVou(list);

		return vouList;
	}

	/**
	 * 更新凭证
	 */
	public List updateVou(List vouList) throws AppException {
		// Runs in two passes: the first stores each voucher's original and replaces its detail
		// rows, the second applies init, control actions and the main-row update.
		vouList = initWf(vouList);

		if (vouList == null || vouList.size() == 0) {
			return vouList;
		}

		ArrayList oriList = new ArrayList();

		for (int i = 0, loopJ = vouList.size(); i < loopJ; i++) {
			WfContextDTO wfContextDTO = (WfContextDTO) vouList.get(i);
			MainVouDTO vouDTO = (MainVouDTO) wfContextDTO.getVoucher();

			vouDTO.setTableName(vouMainTable);
			// oriList is filled at index i so the second pass can pair each voucher with its own
			// stored original.
			oriList.add(i, mainSubVouDAO.findOriDTO(vouDTO));

			// Old detail rows are deleted before the new ones are inserted, so a detail the caller
			// dropped disappears; the voucher returned by insertSub replaces the one in the
			// context.
			mainSubVouDAO.deleteSub(vouDTO);

			vouDTO = mainSubVouDAO.insertSub(vouDTO);

			wfContextDTO.setVoucher(vouDTO);
			vouList.set(i, wfContextDTO);
		}

		List list = new ArrayList();

		for (int i = 0, loopJ = vouList.size(); i < loopJ; i++) {
			WfContextDTO wfContextDTO = (WfContextDTO) vouList.get(i);
			MainVouDTO vouDTO = (MainVouDTO) wfContextDTO.getVoucher();

			super.init(2, wfContextDTO, vouDTO);
			vouDTO.setStartamt(vouDTO.getAmt());
			vouDTO.setTableName(vouMainTable);
			// The modify flag is set before doAction, which receives the stored original and this
			// edited voucher.
			vouDTO.setModify(true);

			bcService.doAction((MainVouDTO) oriList.get(i), vouDTO);
			this.setCtrlId(vouDTO);

			list.add(vouDTO);
		}

		list = mainSubVouDAO.updateVou(list);

		mainSubVouDAO.createLog(vouList);

		return vouList;
	}

	/**
	 * 更新凭证（不调用总账）
	 */
	public List updateVouNoGl(List vouList) throws AppException {
		// Skips the originals, the detail replacement, doAction and setCtrlId; only main rows are
		// updated.
		vouList = initWf(vouList);

		if (vouList == null || vouList.size() == 0) {
			return vouList;
		}

		List list = new ArrayList();

		for (int i = 0, loopJ = vouList.size(); i < loopJ; i++) {
			WfContextDTO wfContextDTO = (WfContextDTO) vouList.get(i);
			MainVouDTO vouDTO = (MainVouDTO) wfContextDTO.getVoucher();

			this.initNoGl(2, wfContextDTO, vouDTO);
			vouDTO.setStartamt(vouDTO.getAmt());
			vouDTO.setTableName(vouMainTable);
			list.add(vouDTO);
		}

		list = mainSubVouDAO.updateVou(list);

		mainSubVouDAO.createLog(vouList);

		return vouList;
	}

	/**
	 * 初始化控制数据
	 */
	protected void initBcInfo(AppVouDTO vouDTO) {
		// Clears the voucher's source control point, marks each detail with setTo(true) and sums
		// detail amounts into amt and startamt, a null amount counting as zero: 100 + null + 50.5
		// gives 150.5.
		vouDTO.setFromctrlid(0);
		vouDTO.setFromctrltype(0);

		List list = vouDTO.getDetails();

		if ((list != null) && (list.size() > 0)) {
			BigDecimal amt = new BigDecimal(0.0D);
			BigDecimal tempAmt = new BigDecimal(0.0D);

			for (int i = 0, loopJ = list.size(); i < loopJ; i++) {
				AppVouDTO appSub = (AppVouDTO) list.get(i);

				appSub.setTo(true);

				if (appSub.getAmt() != null) {
					tempAmt = appSub.getAmt();
				} else {
					tempAmt = new BigDecimal(0.0D);
				}

				appSub.setStartamt(tempAmt);
				amt = amt.add(tempAmt);
				list.set(i, appSub);
			}

			vouDTO.setAmt(amt);
			vouDTO.setStartamt(amt);
		}

		// With no details the amount fields are left unchanged; only the source control point is
		// cleared.
		vouDTO.setDetails(list);
	}

	/**
	 * 获取控制点
	 */
	private void setCtrlId(AppVouDTO vouDTO) {
		// The first detail that has a control id decides: its from point if set, else its to
		// point. Details (from 0, to 0) then (from 0, to 7, type 3) give the voucher from 7, type
		// 3; if no detail qualifies, the voucher's from fields stay as they were.
		List list = vouDTO.getDetails();

		if ((list != null) && (list.size() > 0)) {
			for (int i = 0, loopJ = list.size(); i < loopJ; i++) {
				AppVouDTO appSub = (AppVouDTO) list.get(i);

				if ((appSub.getFromctrlid() == 0)
						&& (appSub.getToctrlid() != 0)) {
					vouDTO.setFromctrlid(appSub.getToctrlid());
					vouDTO.setFromctrltype(appSub.getToctrltype());

					break;
				} else if (appSub.getFromctrlid() != 0) {
					vouDTO.setFromctrlid(appSub.getFromctrlid());
					vouDTO.setFromctrltype(appSub.getFromctrltype());

					break;
				}
			}
		}

		vouDTO.setDetails(list);
	}

	/**
	 * Dao set方法
	 */
	public void setMainSubVouDAO(IMainSubVouDAO mainSubVouDAO) {
		this.mainSubVouDAO = mainSubVouDAO;
	}

	/**
	 * 根据主表数据初始化子表数据
	 * 
	 * @param initType
	 * @param mainVou
	 * @param subVou
	 * @throws AppException
	 */
	public void initSub(int initType, MainVouDTO mainVou, SubVouDTO subVou)
			throws AppException {
		// Creator fields are copied only for types 1 and 2; status, bill status, billcode, mainid
		// and the t_bdgsub table name are copied for every type, so the main voucher must already
		// have its billid and billcode.
		switch (initType) {
			case 1 :
				subVou.setCreater(mainVou.getCreater());
				subVou.setRealcreater(mainVou.getRealcreater());
				subVou.setCreatetime(mainVou.getCreatetime());
				break;
			case 2 :
				subVou.setCreater(mainVou.getCreater());
				subVou.setRealcreater(mainVou.getRealcreater());
				subVou.setCreatetime(mainVou.getCreatetime());
				break;
			default :
				break;
		}
		subVou.setWfstatus(mainVou.getWfstatus());
		subVou.setBillstatus(mainVou.getBillstatus());
		subVou.setTableName(vouSubTable);
		subVou.setBillcode(mainVou.getBillcode());
		subVou.setMainid(mainVou.getBillid());
	}

	/**
	 * 不包含总账信息
	 * 
	 * @param initType
	 * @param wfContextDTO
	 * @param appVouDTO
	 * @throws AppException
	 */
	private void initNoGl(int initType, WfContextDTO wfContextDTO,
			AppVouDTO appVouDTO) throws AppException {
		// A null voucher is passed to initNoWF as is and nothing else is set.
		if (appVouDTO == null) {
			this.initNoWF(initType, appVouDTO);

			return;
		}

		switch (initType) {
			case 1 :
				// An accuser of 0 means no proxy, so the owner is recorded as creator; otherwise
				// the accuser is, while realcreater always holds the owner.
				if (wfContextDTO.getAccuser() == 0) {
					appVouDTO.setCreater(wfContextDTO.getOwner());
				} else {
					appVouDTO.setCreater(wfContextDTO.getAccuser());
				}

				appVouDTO.setRealcreater(wfContextDTO.getOwner());
				// Create time is the "acctdate" system setting, not the clock.
				appVouDTO.setCreatetime(this.sysSetService.findSystemSetByCode(
						"acctdate").getParamdata());

				break;
			case 2 :
				if (wfContextDTO.getAccuser() == 0) {
					appVouDTO.setCreater(wfContextDTO.getOwner());
				} else {
					appVouDTO.setCreater(wfContextDTO.getAccuser());
				}

				appVouDTO.setRealcreater(wfContextDTO.getOwner());
				appVouDTO.setCreatetime(this.sysSetService.findSystemSetByCode(
						"acctdate").getParamdata());

				break;
			default :
				break;
		}

		// Workflow status comes from the context for every init type; a null bill status becomes
		// 0.
		appVouDTO.setWfstatus(wfContextDTO.getStatus());
		appVouDTO.setBillstatus(wfContextDTO.getBillstatus() == null
				? 0
				: wfContextDTO.getBillstatus().intValue());
	}

	/**
	 * 查询发生方和接收方额度
	 * 
	 * @param vouDTO
	 * @throws AppException
	 */
	public HashMap findFromAndTobdgList(SubVouDTO vouDTO) throws AppException {
		// Returns the source and target control records under "FormDTOList" and "toDTOList";
		// either value stays null when its lookup is not made.
		HashMap fromAndTobdg = new HashMap();
		int ctrlid = vouDTO.getFromctrlid();
		int toctrlid = vouDTO.getToctrlid();
		int account = 0;
		List FormDTOList = null;
		List toDTOList = null;
//		有发生方,随货选择了科目，那么查出这个科目，以这个科目做条件根据这个科目查出发生方主表项ID，这个ID作条件，在查出所有额度
		List tempList = mainSubVouDAO.getOneFromBdg(vouDTO);
		// Only the first row's account is used, and it filters both the source and the target
		// record searches.
		if (tempList != null && tempList.size() > 0) {
			HashMap hm = (HashMap) tempList.get(0);
			account = Integer.parseInt(hm.get("account").toString());
			if(ctrlid>0) {
				FormDTOList = bcService.findSourceCtrlRecordsByAccount(ctrlid,account,"");
			}	
			if(toctrlid>0) {
				toDTOList = bcService.findTargetCtrlRecordsByAccount(toctrlid,account,"");
			}			
		}
		// When the voucher has no source control id, the account for the target search comes from
		// getOnetoBdg's first row instead.
		if (ctrlid<1 || tempList.size() < 1) {
			if(toctrlid>0) {
				List list = mainSubVouDAO.getOnetoBdg(vouDTO);
				HashMap hm = (HashMap) list.get(0);
				account = Integer.parseInt(hm.get("account").toString());
				toDTOList = bcService.findTargetCtrlRecordsByAccount(toctrlid,account,"");
			}			
		}	
		fromAndTobdg.put("FormDTOList", FormDTOList);
		fromAndTobdg.put("toDTOList", toDTOList);
		return fromAndTobdg;
	}

	/**
	 * 暂停额度操作
	 * 
	 * @param wfContextDTO
	 * @throws AppException
	 */
	public void suspendVoucher(WfContextDTO wfContextDTO) throws AppException {
		// Writes the context's status onto the voucher's main row by billid, then logs the single
		// context against t_bdgmain through doCommLog.
		AppVouDTO appdto = (AppVouDTO) wfContextDTO.getVoucher();
		mainSubVouDAO.updateData(appdto.getBillid(), wfContextDTO.getStatus());
		List list = new ArrayList();
		list.add(wfContextDTO);
		super.doCommLog(list, new String[] { vouMainTable }, 1, false);
	}

	/**
	 * 激活额度操作
	 * 
	 * @param wfContextDTO
	 * @throws AppException
	 */
	public void activateVoucher(WfContextDTO wfContextDTO) throws AppException {
		// Same steps as suspendVoucher; the status value in the context decides whether it
		// suspends or activates.
		AppVouDTO appdto = (AppVouDTO) wfContextDTO.getVoucher();
		mainSubVouDAO.updateData(appdto.getBillid(), wfContextDTO.getStatus());
		List list = new ArrayList();
		list.add(wfContextDTO);
		super.doCommLog(list, new String[] { vouMainTable }, 1, false);
	}

	public IConveyXmlBPO getConveyXmlBPO() {
		return conveyXmlBPO;
	}

	public void setConveyXmlBPO(IConveyXmlBPO conveyXmlBPO) {
		this.conveyXmlBPO = conveyXmlBPO;
	}
}
