/*
 * Reads and writes payment voucher headers in t_payvch together with their detail rows in t_paysub
 * and the linked payment application rows in t_payapp, using the inherited IPPDAO helpers for
 * sequences, inserts, updates, deletes and paged queries. Writers copy header identity and status
 * fields onto each detail through initSub before the detail is turned into a column map. Details
 * point back to their header through the payvchid column, which holds the header billid. Readers
 * that return headers with details run a header query first, then a second query keyed on the
 * headers' billid or billcode, and attach the grouped detail rows to each header. Workflow helpers
 * copy vouchers into log tables tagged with a logno taken from a step id and later match the log
 * rows back to workflow contexts by billid, while small helpers keep clerk contact rows per agency
 * and one default clerk per user.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.common.dao.IPPDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.common.AppUtil;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.pay.bank.face.refund.dto.RefundInformDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;

/**
 * The three name fields are read only by createVou, updateVou, updateVouRefund, createPaySub,
 * createSubRefund and initSub; the other methods take table names from literals, their arguments
 * or the DTOs, so changing the fields does not redirect them.
 */
public class PayVoucherDAO extends IPPDAO {
	
	/**
	 * Header table name, t_payvch by default. It is put on voucher DTOs before they are mapped
	 * because updateData receives no table argument, so the table travels inside the mapped DTO.
	 */
	private String mainTable;

	/**
	 * Detail table name, t_payapp by default. It is passed to getSequence for new detail billids
	 * and is the tableName initSub puts on each detail; createVou, createPaySub and createPayapp
	 * then overwrite that tableName with t_paysub, while createSubRefund keeps it.
	 */
	private String subTable;

	/**
	 * Name of the detail property that initSub fills with the header billid, payvchid by default;
	 * it is set by name through DTOUtil.setValue, so it has to name a settable property of the
	 * detail DTO.
	 */
	private String foreignid;
	
	/**
	 * Defaults bind this DAO to the voucher header table, the application detail sequence and the
	 * payvchid link; the public setters let another set of names be chosen before the writers run.
	 */
	public PayVoucherDAO() {
		super();
		setMainTable("t_payvch");
		setSubTable("t_payapp");
		setForeignid("payvchid");
	}

	public String getForeignid() {
		return foreignid;
	}

	public void setForeignid(String foreignid) {
		this.foreignid = foreignid;
	}

	public String getMainTable() {
		return mainTable;
	}

	public void setMainTable(String mainTable) {
		this.mainTable = mainTable;
	}

	public String getSubTable() {
		return subTable;
	}

	public void setSubTable(String subTable) {
		this.subTable = subTable;
	}

	/**
	 * Inserts all headers in one batch and then all details in a second batch, after numbering
	 * each detail and copying header fields onto it. Every header and detail starts with startamt
	 * and curbal equal to its amt, so a voucher with amt 100 is stored with startamt 100 and
	 * curbal 100. Headers must already carry their billid because initSub copies it into each
	 * detail's payvchid; the returned list is the same list, with the numbered details written
	 * back into each DTO.
	 */
	public List createVou(List vouList) throws AppException {

		List mainList = new ArrayList();
		List subaddList = new ArrayList();
		int loopi = vouList.size();
		for (int i = 0; i < loopi; i++) {
			PayVoucherDTO vouDTO = (PayVoucherDTO) vouList.get(i);
			vouDTO.setTableName(getMainTable());
			vouDTO.setStartamt(vouDTO.getAmt());
			vouDTO.setCurbal(vouDTO.getAmt());
			String inditext4 = vouDTO.getInditext4();
			// inditext4 is emptied only for the header map built next and restored on the DTO
			// after its details are processed, so the inserted header row gets an empty inditext4
			// while the returned DTO still carries the caller's value.
			vouDTO.setInditext4("");
			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			mainList.add(hmVou);
			List subList = vouDTO.getDetails();

			// A voucher whose details list is null stops here, since size is read without a check;
			// an empty list simply adds no detail maps.
			int loopK = subList.size();			
			for (int j = 0; j < loopK; j++) {
				PayApplyDTO subVou = (PayApplyDTO) subList.get(j);
				// Each detail gets a new billid from getSequence for the subTable name before
				// initSub runs, so initSub's billid-zero branch does not apply on this path.
				subVou.setBillid(getSequence(getSubTable()));
				subVou.setStartamt(subVou.getAmt());
				subVou.setCurbal(subVou.getAmt());
				this.initSub(vouDTO, subVou);
				// initSub has just set tableName to subTable, so this overwrite must come after it
				// for the detail map to name t_paysub.
				subVou.setTableName("t_paysub");
				HashMap hmsubVou = DTOUtil.Object2HashMap(subVou);
				subaddList.add(hmsubVou);
				subList.set(j, subVou);
			}
			vouDTO.setDetails(subList);
			vouDTO.setInditext4(inditext4);
			vouList.set(i, vouDTO);
		}
		// Headers are inserted before their details; the detail batch is skipped when no voucher
		// had details, so batchInsertData does not receive an empty detail list here.
		batchInsertData(mainList,getMainTable());
		if(subaddList.size()>0){
			batchInsertData(subaddList,"t_paysub");
		}
		return vouList;
	}

	/**
	 * Rewrites one voucher: its existing t_paysub rows are deleted, the current details are
	 * inserted again with new billids, and the header row is then updated by billid. curbal is
	 * reset to amt, replacing whatever value it held, while startamt is left as supplied.
	 */
	public PayVoucherDTO updateVou(PayVoucherDTO vouDTO) throws AppException {

		String[] pkcolumn = { "billid" };
		vouDTO.setTableName(getMainTable());
		vouDTO.setCurbal((vouDTO.getAmt()));
		// 先删除原有明细，再重新生成
		deletePaySub(vouDTO);
		// createPaySub returns the same DTO it was given, now holding details with fresh billids.
		vouDTO=this.createPaySub(vouDTO);
		HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
		updateData(hmVou, pkcolumn);

		return vouDTO;
	}
	/**
	 * 关联应用中的更新方法
	 */
	public List updateApply(List vouList) throws AppException {

		// Writes each DTO in the list to t_payapp keyed on billid; the DTOs are changed in place,
		// so the returned list holds the same objects with tableName set to t_payapp.
		String[] pkcolumn = { "billid" };
		for (int i = 0; i < vouList.size(); i++) {

			VouDTO vouDTO = (VouDTO) vouList.get(i);
			vouDTO.setTableName("t_payapp");
			
			vouDTO.setTableName("t_payapp");
			vouDTO.setBillstatus(vouDTO.getBillstatus());
			vouDTO.setWfstatus(vouDTO.getWfstatus());
			vouDTO.setPrinttag(vouDTO.getPrinttag());
			vouDTO.setPrinttime(vouDTO.getPrinttime());
			
			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			
			updateData(hmVou, pkcolumn);
			vouList.set(i, vouDTO);
		}
		return vouList;
	}
	/**
	 * 一次性退款本的修改
	 */
	public PayVoucherDTO updateVouRefund(PayVoucherDTO vouDTO) throws AppException {

		// Refund variant of updateVou: details are deleted from t_paysub and inserted again
		// through createSubRefund, and the header is updated by billid. Unlike updateVou, curbal
		// is not reset and detail amounts are kept as supplied.
		String[] pkcolumn = { "billid" };
		vouDTO.setTableName(getMainTable());
		deletePaySub(vouDTO);
		vouDTO=this.createSubRefund(vouDTO);
		HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
		updateData(hmVou, pkcolumn);

		return vouDTO;
	}


	/**
	 * Updates each header from its own DTO, using whatever tableName the DTO already carries, then
	 * updates each detail in t_payapp by billid and payvchid. Before a detail is written its
	 * billstatus, wfstatus, printtag and printtime are overwritten with the header's values, so
	 * header and details leave with the same status. A header whose details list is null stops at
	 * the size call.
	 */
	public List updateVou(List vouList) throws AppException {
		
		String[] pkcolumn = { "billid" };
		String[] pkSubcolumn = { "billid" ,"payvchid"};
		for (int i = 0; i < vouList.size(); i++) {
			VouDTO vouDTO = (VouDTO) vouList.get(i);
			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			updateData(hmVou, pkcolumn);
			
			List subList=vouDTO.getDetails();
			int loopK = subList.size();
			for(int j=0;j<loopK;j++){
				VouDTO subDTO=(VouDTO)subList.get(j);
				subDTO.setTableName("t_payapp");
				subDTO.setBillstatus(vouDTO.getBillstatus());
				subDTO.setWfstatus(vouDTO.getWfstatus());
				subDTO.setPrinttag(vouDTO.getPrinttag());
				subDTO.setPrinttime(vouDTO.getPrinttime());
				HashMap subHm=DTOUtil.Object2HashMap(subDTO);
				updateData(subHm, pkSubcolumn);				
			}

			
		}

		return vouList;
	}
	
	//为明细重新取号并逐条插入t_paysub
	protected PayVoucherDTO createPaySub(PayVoucherDTO vouDTO) throws AppException {
		// Detail rows are inserted one at a time with insertData rather than in a batch, and each
		// detail's billid is replaced by a fresh sequence value, so callers cannot rely on detail
		// billids surviving an update.
		List subList = vouDTO.getDetails();

		int loopK = subList.size();
		for (int j = 0; j < loopK; j++) {
			PayApplyDTO subVou = (PayApplyDTO) subList.get(j);
			subVou.setBillid(getSequence(getSubTable()));
			subVou.setStartamt(subVou.getAmt());
			subVou.setCurbal(subVou.getAmt());
			this.initSub(vouDTO, subVou);
			subVou.setTableName("t_paysub");
			HashMap hmVou = DTOUtil.Object2HashMap(subVou);
			insertData(hmVou);
			subList.set(j, subVou);

		}
		vouDTO.setDetails(subList);		
		return vouDTO;
	}

	/**
	 * Same preparation as createPaySub but keeping the billids the details already carry, with all
	 * details written to t_paysub in one batch. Details whose billid is still 0 reach initSub
	 * unnumbered, where startamt is set to amt again.
	 */
	protected PayVoucherDTO createPayapp(PayVoucherDTO vouDTO) throws AppException {
		List subList = vouDTO.getDetails();

		int loopK = subList.size();
		List vouSubList=new ArrayList();
		for (int j = 0; j < loopK; j++) {
			PayApplyDTO subVou = (PayApplyDTO) subList.get(j);
			subVou.setStartamt(subVou.getAmt());
			subVou.setCurbal(subVou.getAmt());
			this.initSub(vouDTO, subVou);
			subVou.setTableName("t_paysub");
			HashMap hmVou = DTOUtil.Object2HashMap(subVou);
			vouSubList.add(hmVou);
			subList.set(j, subVou);
			
		}
		batchInsertData(vouSubList,"t_paysub");
		vouDTO.setDetails(subList);		
		return vouDTO;
	}

	
	/**
	 * 一次性退款处理
	 */
	protected PayVoucherDTO createSubRefund(PayVoucherDTO vouDTO) throws AppException {
		// Details keep their startamt and curbal; only billid, the header fields from initSub and
		// tableName change. Since initSub sets tableName to subTable and nothing overrides it
		// here, insertData writes these rows to the subTable table.
		List subList = vouDTO.getDetails();

		int loopK = subList.size();
		for (int j = 0; j < loopK; j++) {
			PayApplyDTO subVou = (PayApplyDTO) subList.get(j);
			subVou.setBillid(getSequence(getSubTable()));
			this.initSub(vouDTO, subVou);
			HashMap hmVou = DTOUtil.Object2HashMap(subVou);
			insertData(hmVou);
			subList.set(j, subVou);

		}
		vouDTO.setDetails(subList);
		
		return vouDTO;
	}

	
	/**
	 * Copies the header's creator, creation time, billcode, text5, text14, workflow and bill
	 * status, print and post fields onto a detail, and sets the link property named by foreignid
	 * to the header billid. A detail with billid 0 also gets startamt equal to amt. The detail's
	 * tableName ends as subTable, so callers writing t_paysub must set tableName after this call.
	 */
	protected void initSub(PayVoucherDTO mainVou, PayApplyDTO subVou)
			throws AppException {
		if (subVou.getBillid() == 0) {

			subVou.setStartamt(subVou.getAmt());

		}
		subVou.setCreater(mainVou.getCreater());
		subVou.setRealcreater(mainVou.getRealcreater());
		subVou.setCreatetime(mainVou.getCreatetime());
		// The header billid is boxed to Integer because the property is set by name through
		// DTOUtil rather than through a typed setter.
		DTOUtil.setValue(subVou, this.foreignid,new Integer(mainVou.getBillid()));
		subVou.setBillcode(mainVou.getBillcode());
		subVou.setText5(mainVou.getText5());
		subVou.setText14(mainVou.getText14());
		subVou.setTableName(getSubTable());
		subVou.setWfstatus(mainVou.getWfstatus());
		subVou.setBillstatus(mainVou.getBillstatus());
		subVou.setPrinttag(mainVou.getPrinttag());
		subVou.setPrinttime(mainVou.getPrinttime());
		subVou.setPoster(mainVou.getPoster());
		subVou.setPosttime(mainVou.getPosttime());
	}


	//删除通知单及其明细
	public List deleteVou(List vouList) throws AppException {

		// Deletes each voucher's t_paysub details before its t_payvch header, one statement per
		// table per voucher, with the int billid appended directly into the SQL text. The header
		// table here is t_payvch whatever mainTable holds.
		String strSql;

		int loopi = vouList.size();
		for (int i = 0; i < loopi; i++) {
			PayVoucherDTO vouDTO = (PayVoucherDTO) vouList.get(i);
		
			deletePaySub(vouDTO);
		
			strSql = new StringBuffer().append("delete from t_payvch where billid=").append(
					vouDTO.getBillid()).toString();
			executeUpdate(strSql, null);

		}

		return vouList;
	}
	
	/**
	 * billidsWhere is turned into a billid IN condition by CommonTools.buildDataForIN, and the
	 * page gets allflag 1, as in the other whole-list lookups here, before headers are read from
	 * t_payvch with billid as the ordering column.
	 */
	public List getPayVchMianByBillids(String billidsWhere) throws AppException {
	
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		String condition = CommonTools.buildDataForIN(billidsWhere,"billid");
		page = super.findPageBySql(null,condition,page,
					"t_payvch","billid",PayVoucherDTO.class);
		return page.getResult();
	
	}
	/**
	 * Same lookup for details: the ids are matched against payvchid in t_paysub, so all details of
	 * the given headers come back ordered by their own billid.
	 */
	public List getPayVchDetailsByBillids(String billidsWhere) throws AppException {
	
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		String condition = CommonTools.buildDataForIN(billidsWhere,"payvchid");
		page = super.findPageBySql(null,condition,page,
					"t_paysub","billid",PayApplyDTO.class);
		return page.getResult();
	
	}

	/**
	 * The argument's billid is used as a payvchid, so this removes every t_payapp row linked to
	 * the voucher with that billid rather than the application row itself.
	 */
	public void deleteApp(PayApplyDTO vouDTO) {


		String strSql = new StringBuffer().append("delete from t_payapp where payvchid=").append(
				vouDTO.getBillid()).toString();
		executeUpdate(strSql, null);
	}
	
	/**
	 * Deletes one t_payapp row by its own billid through the inherited deleteData.
	 */
	public void deletePayapp(PayApplyDTO vouDTO) throws AppException {


		String[] pkcolumn = { "billid" };
		vouDTO.setTableName("t_payapp");		
		HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
		deleteData(hmVou, pkcolumn);
		
	}
	
	/**
	 * Removes all t_paysub details of a voucher; updateVou, updateVouRefund and deleteVou call it
	 * before re-creating or deleting the header.
	 */
	public void deletePaySub(PayVoucherDTO vouDTO) throws AppException {


		String strSql = new StringBuffer().append("delete from t_paysub where payvchid=").append(
				vouDTO.getBillid()).toString();
		executeUpdate(strSql, null);

	}

	

	/**
	 * The condition is raw SQL placed after where inside a subquery aliased t over t_payvch, so it
	 * may refer to columns as t.x; results are ordered by billcode and mapped to PayVoucherDTO.
	 */
	public PaginationDTO findVouMain(String condition, PaginationDTO page) {
		
		page = super.findPageBySql(null,null,page,
				new StringBuffer().append("(select t.* from t_payvch t where  ")
				.append(condition).append(") t ").toString()," billcode ",PayVoucherDTO.class);
		return page;
	}

	/**
	 * Selects page.getQuerySQL as the column list when it is non-empty, otherwise t.*. For
	 * querySQL "t.billid,t.amt" and condition "t.billstatus=1" the source becomes "(select
	 * t.billid,t.amt from t_payvch t where  t.billstatus=1) "; unlike the two-argument form no
	 * alias follows the closing bracket, and the sort expression comes from the caller.
	 */
	public PaginationDTO findVouMain(String condition, PaginationDTO page,String sortCondition) {
		StringBuffer queryCondition = new StringBuffer();
		if (page.getQuerySQL() != null && !("".equals(page.getQuerySQL()))) {
			queryCondition.append(new StringBuffer().append("(select ").append(page.getQuerySQL()).append(" from t_payvch t where  ").toString());
		}
		else {
			queryCondition.append("(select t.* from t_payvch t where  ");
		}
		queryCondition.append(condition);
		queryCondition.append(") ");
		String queryStrCondition = queryCondition.toString();
		queryCondition = null;
		page = super.findPageBySql(null,null,page,queryStrCondition,sortCondition,PayVoucherDTO.class);
		return page;
	}

	/**
	 * Details from t_paysub ordered by payvchid, so the rows of one voucher come back together.
	 */
	public PaginationDTO findVouSub(String condition, PaginationDTO page) {
		
		page = super.findPageBySql(null,condition,page,
								"t_paysub","payvchid",PayApplyDTO.class);
		return page;
	}
	
	/**
	 * Same detail query with the ordering column supplied by the caller.
	 */
	public PaginationDTO findVouSub(String condition, PaginationDTO page,String orderColumn) {
	
		page = super.findPageBySql(null,condition,page,
				"t_paysub",orderColumn,PayApplyDTO.class);
		return page;
	}
	
	/**
	 * 根据标记字段过滤数据字段
	 * @param condition
	 * @param page
	 * @param orderColumn
	 * @return
	 */
	public PaginationDTO findTagVouMain(String condition, PaginationDTO page,String orderColumn) {

		// Headers from t_payvch filtered by the caller's condition and ordered by the given
		// column.
		page = super.findPageBySql(null,condition,page,
									"t_payvch",orderColumn,PayVoucherDTO.class);
		return page;
	}
	
	
	/**
	 * Application rows from t_payapp ordered by billcode.
	 */
	public PaginationDTO findPayapp(String condition, PaginationDTO page) {

		page = super.findPageBySql(null,condition,page,
									"t_payapp","billcode ",PayApplyDTO.class);
		return page;
	}	
	/**
	 * 根据VIEW查询
	 * @param condition
	 * @param page
	 * @return
	 */
	public PaginationDTO findVouSubByView(String condition, PaginationDTO page) {
		// Details through the v_tpaysub view with no ordering column.
		page = super.findPageBySql(null,condition,page,
								"v_tpaysub",null,PayApplyDTO.class);
		return page;
	}
	
	
	/**
	 * Application rows through the v_tpayapp view ordered by billcode.
	 */
	public PaginationDTO findPayappByView(String condition, PaginationDTO page) {
		page = super.findPageBySql(null,condition,page,
									"v_tpayapp","billcode ",PayApplyDTO.class);
		return page;
	}

	/**
	 * 按条件查找关联应用
	 * @param condition, like this:{ fromdivcode='1301' and todivcode='1011' }
	 * @param page
	 * @return
	 */
	public PaginationDTO findPayappFromctrlidBytoctrlid(String condition, PaginationDTO page) {

		// Plain t_payapp lookup with no ordering column; the condition is passed through as given.
		page = super.findPageBySql(null,condition,page,
									"t_payapp",null,PayApplyDTO.class);
		return page;
	}
	
	
	
	
	/**
	 * Loads one header by billid together with all its t_paysub details. The billid is written
	 * quoted, as billid = '12', and the first header result is taken without a check, so the
	 * billid has to exist.
	 */
	public PayVoucherDTO findOriDTO(PayVoucherDTO mainVouDTO) {

		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page.setCurrpage(1);
		
		page=this.findVouMain(
				new StringBuffer().append("billid = '").append(
				mainVouDTO.getBillid()).append("'")
				.toString(), page);
		PaginationDTO subpage = new PaginationDTO();
		subpage.setAllflag(1);
		subpage.setCurrpage(1);
		
		subpage=this.findVouSub(new StringBuffer().append("payvchid ='").append(
				mainVouDTO.getBillid()).append("'")
				.toString(), subpage);
		
		PayVoucherDTO dto =(PayVoucherDTO)page.getResult().get(0);
		
		dto.setDetails(subpage.getResult());
		
		return dto;
	}
	
	
	/**
	 * String-id form: the id goes through toSqlLiteral, so a quote inside it is doubled rather
	 * than ending the literal. The header is again taken as the first result without a check.
	 */
	public PayVoucherDTO findOriDTO(String id) {

		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page.setCurrpage(1);
		
		page=this.findVouMain(
				new StringBuffer().append("billid = ").append(
				toSqlLiteral(id))
				.toString(), page);
		PaginationDTO subpage = new PaginationDTO();
		subpage.setAllflag(1);
		subpage.setCurrpage(1);
		
		PayVoucherDTO dto =(PayVoucherDTO)page.getResult().get(0);
		// The detail query runs only when the newly built subpage holds no result, and then reads
		// the t_paysub rows whose payvchid is this id.
		if (subpage.getResult()==null || subpage.getResult().isEmpty()) {
			subpage=this.findVouSub( 
					new StringBuffer().append("payvchid = ").append(
							toSqlLiteral(id))
							.toString(), subpage);
		}
		dto.setDetails(subpage.getResult());
		
		return dto;
	}
	
	
	/**
	 * 通过打印表t_printinfo获取关联信息
	 * @param id
	 * @return
	 */
	public List findOriDTOByPrintInfo(String id) {

		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page.setCurrpage(1);
		
		// Headers are selected when a t_printinfo row has the given billid and a unitcode equal to
		// the header's inditext15, so one print id can return several vouchers; each then gets its
		// t_paysub details by payvchid.
		page=this.findVouMain(
				new StringBuffer().append("exists (select 1 from t_printinfo a where a.billid = ").append(
				toSqlLiteral(id)).append(" and a.unitcode = t.inditext15)")
				.toString(), page);
		
		List list = page.getResult();
		for (int i=0;i<list.size();i++) {
			PayVoucherDTO dto =(PayVoucherDTO)list.get(i);
			PaginationDTO subpage = new PaginationDTO();
			subpage.setAllflag(1);
			subpage.setCurrpage(1);

			if (subpage.getResult()==null || subpage.getResult().isEmpty()) {
				subpage=this.findVouSub(
						new StringBuffer().append("payvchid = '").append(
								dto.getBillid()).append("'")
								.toString(), subpage);
			}

			dto.setDetails(subpage.getResult());
		}
		
		
		return list;
	}
	
	
	
	/**
	 * Returns null when no header has the billcode; otherwise the first matching header, with
	 * details from t_paysub looked up by that header's billid.
	 */
	public PayVoucherDTO findOriDTOBybillcode(String billcode) {

		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page.setCurrpage(1);
		
		page=this.findVouMain(
				new StringBuffer().append("billcode = ").append(
						toSqlLiteral(billcode))
				.toString(), page);
		PaginationDTO subpage = new PaginationDTO();
		subpage.setAllflag(1);
		subpage.setCurrpage(1);
		if (page.getResult()==null || page.getResult().isEmpty()) {
			return null;
		}
		PayVoucherDTO dto =(PayVoucherDTO)page.getResult().get(0);
		
		if (subpage.getResult()==null || subpage.getResult().isEmpty()) {
			subpage=this.findVouSub(
					new StringBuffer().append("payvchid =").append(
							dto.getBillid()).toString(), subpage);
		}
		
		
		dto.setDetails(subpage.getResult());
		return dto;
	}
	
	
	/**
	 * Details are read from t_payapp first, and only when none are linked to the header are its
	 * t_paysub rows used instead; the same subpage object is passed to both queries.
	 */
	public PayVoucherDTO findOriDTOBybillidForCreate(int billid) {
		
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page.setCurrpage(1);
		
		page=this.findVouMain(
				new StringBuffer().append("billid = '").append(
						billid).append("'")
				.toString(), page);
		PayVoucherDTO dto =(PayVoucherDTO)page.getResult().get(0);
		PaginationDTO subpage = new PaginationDTO();
		subpage.setAllflag(1);
		subpage.setCurrpage(1);
		
		subpage=this.findPayapp(				
				new StringBuffer().append("payvchid =").append(
						dto.getBillid()).toString(), subpage);
		
		if (subpage.getResult()==null || subpage.getResult().isEmpty()) {
			subpage=this.findVouSub(
					new StringBuffer().append("payvchid =").append(
							dto.getBillid()).toString(), subpage);
		}
		
		
		dto.setDetails(subpage.getResult());
		return dto;
	}
	
	
	
	/**
	 * For each workflow context, copies the voucher to t_payvchlog and each detail to t_payapplog,
	 * tagging every row with a logno equal to the step id as text, so step 12 gives "12". The DTOs
	 * are changed in place: each detail's billid is replaced by the header billid and its
	 * tableName is left as t_payapplog, while the header's tableName is set back to t_payvch at
	 * the end.
	 */
	public void createLog(List mainList) throws AppException {

		for (int i = 0; i < mainList.size(); i++) {
			WfContextDTO wfDTO = (WfContextDTO) mainList.get(i);
			PayVoucherDTO vouDTO = (PayVoucherDTO) wfDTO.getVoucher();
			
			vouDTO.setTableName("t_payvchlog");
			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			hmVou.put("logno",new StringBuffer().append(wfDTO.getStep().getStepid()).append("").toString());
			insertData(hmVou);

			List subList = vouDTO.getDetails();
			int loopK = subList.size();
			for (int j = 0; j < loopK; j++) {
				PayApplyDTO subDTO = (PayApplyDTO) subList.get(j);
				// Detail log rows therefore share the header billid; findLog later attaches them
				// to headers through payvchid, which initSub set to the same value.
				subDTO.setBillid(vouDTO.getBillid());
				subDTO.setTableName("t_payapplog");
				HashMap subHm = DTOUtil.Object2HashMap(subDTO);
				subHm.put("logno",new StringBuffer().append(wfDTO.getStep().getStepid()).append("").toString());
				insertData(subHm);

			}
			vouDTO.setTableName("t_payvch");
		}
	}
	
	/**
	 * Inserts each DTO with insertData; no table is set here, so each row goes to the tableName
	 * the caller left on its DTO.
	 */
	public List createPayVchNotice(List vouList) throws AppException {

		int loopi = vouList.size();
		for (int i = 0; i < loopi; i++) {
			PayVoucherDTO vouDTO = (PayVoucherDTO) vouList.get(i);
			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			insertData(hmVou);
			vouList.set(i, vouDTO);
		}

		return vouList;
	}
	
	/**
	 * Updates each DTO by billid in the table its own tableName names; the list is returned as
	 * given.
	 */
	public List modifyPayVchNotice(List vouList) throws AppException {
		
		String[] pkcolumn = { "billid" };	
		for (int i = 0; i < vouList.size(); i++) {
			VouDTO vouDTO = (VouDTO) vouList.get(i);
			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			updateData(hmVou, pkcolumn);
			vouList.set(i, vouDTO);
		}

		return vouList;
	}
	
	/**
	 * Touches only exporttag and exporttime on t_payvch, with the billid appended into the where
	 * text, so other header columns keep their stored values.
	 */
	public List modifyPayVchExporttag(List vouList) throws AppException {

		for (int i = 0; i < vouList.size(); i++) {
			PayVoucherDTO voucher = (PayVoucherDTO) vouList.get(i);

			HashMap updateValues = new HashMap();

			updateValues.put("exporttag",new Integer(voucher.getExporttag()));
			updateValues.put("exporttime",voucher.getExporttime());
			
			this.updateData(new String[] { "exporttag","exporttime" },
					updateValues, new StringBuffer().append("billid = ").append(
							voucher.getBillid()).toString(), "t_payvch");

		}
		return vouList;
	}
	
	
	/**
	 * Deletes each DTO's row by billid from the table named on the DTO.
	 */
	public void deletePayVchNotice(List vouList) throws AppException {

		String[] pkcolumn = { "billid" };
		for (int i = 0; i < vouList.size(); i++) {
			VouDTO vouDTO = (VouDTO) vouList.get(i);
			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			deleteData(hmVou, pkcolumn);
		}
	}
	
	
	/**
	 * The log table name is the DTO's tableName with "log" appended, so a t_payvch voucher is
	 * written to t_payvchlog; the suffix stays on the DTO after the call.
	 */
	public void createPayVchNoticeLog(List mainList) throws AppException {

		for (int i = 0; i < mainList.size(); i++) {
			WfContextDTO wfDTO = (WfContextDTO) mainList.get(i);
			PayVoucherDTO vouDTO = (PayVoucherDTO) wfDTO.getVoucher();
			
			vouDTO.setTableName(new StringBuffer().append(vouDTO.getTableName()).append("log").toString());
			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			hmVou.put("logno",new StringBuffer().append(wfDTO.getStep().getStepid()).append("").toString());
			insertData(hmVou);
		}
	}
	
	/**
	 * 查找一次性通知单Log
	 */
	public List findPayVchNoticeLog(List mainList) throws AppException {
		
		// Log rows are read from the first voucher's tableName plus "log", so the list must be
		// non-empty and all contexts are treated as sharing that table.
		PaginationDTO page =new PaginationDTO();
		page.setAllflag(1);
		String strLogNo ="";
		
		PayVoucherDTO payVoucherDTO = (PayVoucherDTO) ((WfContextDTO) mainList.get(0)).getVoucher();
		for (int i=0; i< mainList.size();i++){
			WfContextDTO wfDTO =(WfContextDTO) mainList.get(i);
			
			// Each context adds "logno =<prestepid> or "; cutting the last three characters
			// removes the trailing "or ". For prestepids 5 and 7 the text "logno =5 or logno =7 or
			// " becomes "( logno =5 or logno =7  ) ".
			strLogNo = new StringBuffer().append(strLogNo).append("logno =").append(wfDTO.getPrestepid()).append(" or ").toString();
		}
		strLogNo =new StringBuffer().append("( ").append(strLogNo.substring(0,strLogNo.length()-3)).append(" ) ").toString();
		page = super.findPageBySql(null,strLogNo,page,
				new StringBuffer().append(payVoucherDTO.getTableName()).append("log").toString(),
				"",PayVoucherDTO.class);
		
		
		// An empty or null log result is returned as is, without the contexts.
		List vouList = page.getResult();
		if (vouList == null || vouList.size() == 0) {
			return page.getResult();
		}
		
		
		// tempList is the page's own result list. Each context takes the first log row with its
		// billid, which receives the context's lastupdatetime and is removed so a second context
		// with the same billid takes the next one. Contexts with no log row keep their original
		// voucher, and every context is returned in input order.
		List tempList = page.getResult();
		List rtnList = new ArrayList();
		for(int i=0;i<mainList.size();i++){
			WfContextDTO wfDTO =(WfContextDTO) mainList.get(i);
			long lastUpdateTime=((VouDTO) wfDTO.getVoucher()).getLastupdatetime(); 
			for(int j=0;j<tempList.size();j++){
				PayVoucherDTO main =(PayVoucherDTO)tempList.get(j);
				if(wfDTO.getVoucher().getBillid()==main.getBillid()){
					main.setLastupdatetime(lastUpdateTime);
					wfDTO.setVoucher(main);
					tempList.remove(j);
					break;
				}					
			}
			rtnList.add(wfDTO);
		}
		return rtnList;
	}
	
	
	
	
	
	/**
	 * Looks up one voucher by billid in the table named by the given DTO, attaching grouped rows
	 * by printclearid through findVouMainSubPage. Only a single match is returned; none or several
	 * matches give a new empty PayVoucherDTO, never null.
	 */
	public PayVoucherDTO findOriPayVchNotice(PayVoucherDTO mainVouDTO) {

		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page.setCurrpage(1);
		PayVoucherDTO dto = new PayVoucherDTO();
		
		String sql = new String(
				new StringBuffer().append( "billid in (").append(
						mainVouDTO.getBillid()).append(")").toString());
		
		page = this.findVouMainSubPage(mainVouDTO.getTableName(), sql,"printclearid", page);

		List list = page.getResult();
		if (list != null && list.size() == 1) {
			dto = (PayVoucherDTO) list.get(0);
		}

		return dto;
	}
	
	/**
	 * Reads a page of headers from tableName in a fixed order, then reads from t_payvch every row
	 * whose maintype column equals one of those headers' billcodes, and attaches each group as the
	 * details of the header with that billcode. With maintype printclearid, a header with billcode
	 * A1 receives all t_payvch rows whose printclearid is A1. An empty page returns at once with
	 * no second query.
	 */
	public PaginationDTO findVouMainSubPage(String tableName, String query,
			final String maintype, PaginationDTO page) {
		// 主表
		page = super.findPageBySql(null, query, page, tableName,
				"t.posttime desc,t.createtime desc,t.bdgmanagedivision desc,t.bdgagency asc,t.billid",
				PayVoucherDTO.class);
		List mainList = page.getResult();
		if (mainList == null || mainList.size() == 0) {
			return page;
		}

		// Declared final so the anonymous callback can read it.
		final String mainid = getMainIdList(mainList, maintype);

		// 子表
		List listSub = this.executeFind(new ConnectionCallback() {

			public Object doInConnection(Connection conn) throws SQLException,
					DataAccessException {

				String querySql = new StringBuffer().append("select  t.* from ")
						.append(" t_payvch t").append(" where ").append(
								mainid).append(" order by t.").append(maintype)
						.toString();

				// The statement has no parameters since all values are already in the SQL text;
				// the result set is closed before the statement in the finally block.
				PreparedStatement queryPs = conn.prepareStatement(querySql);
				ResultSet rs = null;
				try {
					rs = queryPs.executeQuery();
					List result = new ArrayList();

					HashMap hm = null;

					hm = GetDataRsToSubDTO(rs, maintype);
					// The callback returns a one-element list holding the grouping map, which is
					// the shape combMainSub reads.
					result.add(0, hm);

					return result;
				} finally {
					if (rs != null) {
						rs.close();
					}
					queryPs.close();
				}
			}
		});

		// 合并主子表数据
		mainList = combMainSub(mainList, listSub);
		// combMainSub sets details on the same DTO objects the page holds, so the page returned
		// here carries the merged data.
		return page;

	}
	
	/**
	 * 本方法是findVouMainSubPage带有返回字段字符串的方法
	 * @param tableName
	 * @param query
	 * @param maintype
	 * @param page
	 * @return
	 */
	public PaginationDTO findVouMainSubPageNew(String tableName, String query,
			final String maintype, PaginationDTO page) {
		// Same flow as findVouMainSubPage, but the header and detail column lists come from
		// AppUtil. The detail list must include the maintype column, which the grouping reads by
		// name, and the header list must include billcode, which the merge matches on.
		String selectMainColumn = AppUtil.getUIMainListColumns();
		String orderString = "t.posttime desc,t.createtime desc,t.bdgmanagedivision desc,t.bdgagency asc,t.billid";
		// 主表
		page = super.findPageBySql(selectMainColumn, null, query, page, tableName,
				orderString, PayVoucherDTO.class);
		List mainList = page.getResult();
		if (mainList == null || mainList.size() == 0) {
			return page;
		}

		final String mainid = getMainIdList(mainList, maintype);
		final String selectDetailColumn = AppUtil.getUIDetailListColumns();
		// 子表
		List listSub = this.executeFind(new ConnectionCallback() {

			public Object doInConnection(Connection conn) throws SQLException,
					DataAccessException {

				String querySql = new StringBuffer().append("select  ")
				.append(selectDetailColumn).append(" from ")
						.append(" t_payvch t").append(" where ").append(
								mainid).append(" order by t.").append(maintype)
						.toString();

				PreparedStatement queryPs = conn.prepareStatement(querySql);
				ResultSet rs = null;
				try {
					rs = queryPs.executeQuery();
					List result = new ArrayList();

					HashMap hm = null;

					hm = GetDataRsToSubDTO(rs, maintype);
					result.add(0, hm);

					return result;
				} finally {
					if (rs != null) {
						rs.close();
					}
					queryPs.close();
				}
			}
		});

		// 合并主子表数据
		mainList = combMainSub(mainList, listSub);
		return page;

	}
	
	/**
	 * Builds a where clause matching maintype against the headers' billcodes in quoted IN lists of
	 * at most 500 codes each, joined by or, keeping every list under Oracle's 1000-item IN limit.
	 * For headers with billcodes A, B, C and maintype printclearid it gives " t.printclearid='0'
	 * or t.printclearid in ('0','A','B','C')".
	 */
	private String getMainIdList(List mainList,String maintype){
		
		int groupcount = 500;			//每组数
		StringBuffer mainidSQL=new StringBuffer(new StringBuffer().append(" t.").append(maintype).append("='0'").toString());
		int loop = mainList.size();
		// Runs size/500 + 1 times, so for exactly 500 headers a second group holds only the '0'
		// placeholder; the placeholder keeps such a list from being empty.
		for (int group = 1; group <= loop/groupcount + 1; group++) {
			StringBuffer mainid=new StringBuffer("'0'");
			for (int i = (group-1)*groupcount; i < group*groupcount && i < loop; i++) {
				PayVoucherDTO mainVouDTO =(PayVoucherDTO) mainList.get(i);
				mainid.append(",").append("'").append(mainVouDTO.getBillcode()).append("'");								
			}
			mainidSQL.append(new StringBuffer().append(" or t.").append(maintype).append(" in (").toString());
			mainidSQL.append(mainid);
			mainidSQL.append(")");				
		}
		
		return mainidSQL.toString();
	}
	
	/**
	 * Maps each row to a PayVoucherDTO and groups the DTOs in a map keyed by the row's maintype
	 * value as a string, keeping query order inside each group. SQL errors are rethrown through
	 * DBUtil.convertException.
	 */
	private HashMap GetDataRsToSubDTO(ResultSet rs,String maintype) {

		HashMap hm = new HashMap();
		String combi = "";

		try {
			while (rs.next()) {
				PayVoucherDTO subVouDTO = new PayVoucherDTO();
				subVouDTO = (PayVoucherDTO) getObjByReS(rs, createInstance(PayVoucherDTO.class));

				List temp = new ArrayList();

				// 按maintype列的值分组
				combi = rs.getString(maintype);

				// A known key gets the row appended to its existing list; an unknown key starts a
				// new one-element list.
				if (hm.containsKey(combi)) {
					if (hm.get(combi) == null) {
						temp.add(subVouDTO);
						hm.put(combi, temp);
						
					} else {
						temp = (List) hm.get(combi);

						temp.add(subVouDTO);
						hm.put(combi, temp); // 找到后追加到原分组
						
					}
					
				} else {
					
					temp.add(subVouDTO);
					hm.put(combi, temp); // 如果没找到，在hm加入
				}
				
			}
			return hm;


		}  catch (SQLException e) {
			throw DBUtil.convertException(e);
		}

	}
	

	/**
	 * Takes the grouping map from element 0 of subList and sets each header's details to the group
	 * stored under its billcode; a header with no group gets null details. An empty or null
	 * subList leaves the headers as they are.
	 */
	private List combMainSub(List mainList, List subList) {

		if (subList == null || subList.size() == 0) {
			return mainList;
		}

		List tmpSubList = null;
		HashMap hm = (HashMap) subList.get(0);
		int loopJ = mainList.size();
		for (int i = 0; i < loopJ; i++) {
			PayVoucherDTO mainVouDTO = (PayVoucherDTO) mainList.get(i);
			tmpSubList=(List) hm.get(mainVouDTO.getBillcode());
			mainVouDTO.setDetails(tmpSubList);
			mainList.set(i, mainVouDTO);
		}

		return mainList;
	}
	
	
	
	/**
	 * Each element is a column map that must hold billid and tableName; every other key becomes an
	 * update column, with billid = value as the condition and the tableName entry naming the
	 * table. For keys billid, tableName, printtag and printtime the columns are printtag and
	 * printtime. The array is sized two below the key count, so a map missing either excluded key
	 * overruns it.
	 */
	public List modifyPayvch(List mainList)
			throws AppException {

		for (int i = 0; i < mainList.size(); i++) {
			HashMap hmVou = (HashMap) mainList.get(i);
			
			String[] elementKeys = new String[hmVou.keySet().size()-2];
			int p = 0;
			String condition = new StringBuffer().append(" billid = ").append(
					hmVou.get("billid")).toString();
			Iterator j =hmVou.keySet().iterator();
			while(j.hasNext()){
				String keyname =(String)j.next();				
				// Both names are compared ignoring case, so a key spelled TABLENAME or BILLID is
				// also left out of the column list.
				if(!keyname.equalsIgnoreCase("tablename") && !keyname.equalsIgnoreCase("billid")){
					elementKeys[p++] = keyname;
				}
			}
			this.updateData(elementKeys, hmVou, condition,
					(String)hmVou.get("tableName"));
			mainList.set(i, hmVou);
		}
		
		return mainList;
	}
	
	
	/**
	 * Sets printcleartag and printclearid only on rows whose printclearid is still null, so a row
	 * already claimed is not overwritten. When a row is not updated an AppException stops the
	 * loop; rows updated earlier in the loop are not undone here. Map values are cast to String,
	 * so they must be strings.
	 */
	public List modifyPayvchNew(List mainList)
			throws AppException {
		
		for (int i = 0; i < mainList.size(); i++) {
			HashMap hmVou = (HashMap) mainList.get(i);
			StringBuffer sb=new StringBuffer();

			sb.append(new StringBuffer().append(" update ").append(hmVou.get("tableName")).append(" set printcleartag = ?,printclearid = ? ").toString()) ;
			sb.append(" where billid = ? and printclearid is null");

			int num = this.getJdbcTemplate().update(sb.toString(),
					new Object[] {  (String)hmVou.get("printcleartag"),(String)hmVou.get("printclearid"),(String)hmVou.get("billid") });
			if (num == 0) {
				throw new AppException("0", "所选数据已被操作，请检查。");
			}
			mainList.set(i, hmVou);
		}
		
		return mainList;
	}
	
	
	
	
	
	/**
	 * Forces each DTO to t_payvch before updating it by billid.
	 */
	public List modifyVou(List vouList)
			throws AppException {

		String[] pkcolumn = { "billid" };
		for (int i = 0; i < vouList.size(); i++) {
			VouDTO vouDTO = (VouDTO) vouList.get(i);
			vouDTO.setTableName("t_payvch");
			
			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			updateData(hmVou, pkcolumn);
			vouList.set(i, vouDTO);
		}

		return vouList;
	}
	
	/**
	 * 查找通知单Log及其明细Log
	 */
	public List findLog(List mainList) throws AppException {
		// Builds the same logno filter as findPayVchNoticeLog, starting with a space, so prestepid
		// 3 gives "(  logno=3  ) ". The filter is used for both t_payvchlog and t_payapplog,
		// details are attached by payvchid, and contexts are matched to headers by billid as
		// there. mainList must be non-empty, since an empty list leaves a one-character string
		// that cannot lose three characters.
		PaginationDTO page =new PaginationDTO();
		page.setAllflag(1);
		String strLogNo ="";
		
		StringBuffer queryCondition = new StringBuffer();
		queryCondition.append(" ");
		for (int i=0; i< mainList.size();i++){
			WfContextDTO wfDTO =(WfContextDTO) mainList.get(i);
			queryCondition.append("logno=").append(wfDTO.getPrestepid()).append(" or ");
		}
		strLogNo = queryCondition.toString();
		strLogNo =new StringBuffer().append("( ").append(strLogNo.substring(0,strLogNo.length()-3)).append(" ) ").toString();
		
		
		page = super.findPageBySql(null,strLogNo,page,
									"t_payvchlog","",
									PayVoucherDTO.class);
		List vouList = page.getResult();
		if (vouList == null || vouList.size() == 0) {
			return page.getResult();
		}
		PaginationDTO pageSub =new PaginationDTO();
		pageSub.setAllflag(1);
		pageSub = super.findPageBySql(null,strLogNo,pageSub,"t_payapplog","",
									PayApplyDTO.class);
		vouList = combList(vouList, pageSub.getResult());
		
		
		List tempList = page.getResult();
		List rtnList = new ArrayList();
		for(int i=0;i<mainList.size();i++){
			WfContextDTO wfDTO =(WfContextDTO) mainList.get(i);
			long lastUpdateTime=((VouDTO) wfDTO.getVoucher()).getLastupdatetime(); 
			for(int j=0;j<tempList.size();j++){
				PayVoucherDTO main =(PayVoucherDTO)tempList.get(j);
				if(wfDTO.getVoucher().getBillid()==main.getBillid()){
					main.setLastupdatetime(lastUpdateTime);
					wfDTO.setVoucher(main);
					tempList.remove(j);
					break;
				}					
			}
			rtnList.add(wfDTO);
		}
		return rtnList;
		
	}
	
	/**
	 * For each header, scans the details from the end, moving every detail whose payvchid equals
	 * the header billid into a new list and removing it from subList. Scanning backwards keeps
	 * indices valid after each removal, gives each detail to one header at most and puts a
	 * header's details in reverse order. Matched rows are removed from the caller's subList, and
	 * headers without details get an empty list.
	 */
	public List combList(List mainList, List subList) {
		
		if (subList == null || subList.size() == 0) {
			return mainList;
		}
		int loopJ = mainList.size();
		for (int i = 0; i < loopJ; i++) {
			PayVoucherDTO mainVouDTO = (PayVoucherDTO) mainList.get(i);
			List tempList=new ArrayList();
			for (int j = subList.size()-1; j >=0 ; j--) {
				PayApplyDTO subVouDTO = (PayApplyDTO) subList.get(j);
				if(mainVouDTO.getBillid()==subVouDTO.getPayvchid())
				{
					tempList.add(subVouDTO);
					subList.remove(j);
				}
			}
			mainVouDTO.setDetails(tempList);
			mainList.set(i, mainVouDTO);
		}

		return mainList;
	}
	
	/**
	 * Reads the PAY_V_VOUCHER_ALL view ordered by billcode.
	 */
	public PaginationDTO findAllVoucher(String query, PaginationDTO page) throws AppException {
		page = super.findPageBySql(null,query,page,
				"PAY_V_VOUCHER_ALL","billcode ",PayVoucherDTO.class);
		return page;
	}

	/**
	 * Same view with the caller's sort rule.
	 */
	public PaginationDTO findAllVoucher(String query, PaginationDTO page,String sortRule) throws AppException {
		page = super.findPageBySql(null,query,page,
				"PAY_V_VOUCHER_ALL",sortRule,PayVoucherDTO.class);
		return page;
	}
	
	/**
	 * Reads the PAY_V_VOUCHER view with the caller's sort condition.
	 */
	public PaginationDTO findView(String query, PaginationDTO page,String sortCondition) throws AppException {
		page = super.findPageBySql(null,query,page,
				"PAY_V_VOUCHER",sortCondition,PayVoucherDTO.class);
		return page;
	}

    /**
     * Collects one map per header and one per detail, then runs two batch updates: t_payvch by
     * billid and t_paysub by payvchid, vchtypeid and billid. Details get the header's status,
     * user, post and inditext1 values plus their own toctrlid and toctrltype as text. Each voucher
     * must have a non-null details list.
     */
    public List updatePrintVou(List vouList)
        throws AppException
    {
        List mainlist = new ArrayList();
        List sublist = new ArrayList();
        for(int i = 0; i < vouList.size(); i++)
        {
            PayVoucherDTO voucher = (PayVoucherDTO)vouList.get(i);
            HashMap updateValues = new HashMap();
            updateValues.put("billstatus", new Integer(voucher.getBillstatus()));
            updateValues.put("wfstatus", voucher.getWfstatus());
            updateValues.put("userid", new Integer(voucher.getUserid()));
            updateValues.put("posttime", voucher.getPosttime());
            updateValues.put("poster", new Integer(voucher.getPoster()));
            updateValues.put("sendtime", voucher.getSendtime());
            updateValues.put("sender", new Integer(voucher.getSender()));
            // lastupdatetime and inditext1 are written as text through StringBuffer.append, which
            // turns a null inditext1 into the text "null".
            updateValues.put("lastupdatetime", (new StringBuffer()).append("").append(voucher.getLastupdatetime()).toString());
            updateValues.put("inditext1", (new StringBuffer()).append("").append(voucher.getInditext1()).toString());
            updateValues.put("billid", new Integer(voucher.getBillid()));
            String inditext13 = voucher.getInditext13();
            // inditext13, inditext16 and indinumber7 are written together: with a non-empty
            // inditext13 all three come from the voucher, otherwise they are cleared to "", "" and
            // 0.
            if(null != inditext13 && !"".equals(inditext13))
            {
                updateValues.put("inditext13", inditext13);
                updateValues.put("inditext16", voucher.getInditext16());
                updateValues.put("indinumber7", new Integer(voucher.getIndinumber7()));
            } else
            {
                updateValues.put("inditext13", "");
                updateValues.put("inditext16", "");
                updateValues.put("indinumber7", new Integer(0));
            }
            mainlist.add(updateValues);
            List subList = voucher.getDetails();
            int loopK = subList.size();
            for(int j = 0; j < loopK; j++)
            {
                HashMap subupdateValues = new HashMap();
                subupdateValues.put("billstatus", new Integer(voucher.getBillstatus()));
                subupdateValues.put("wfstatus", voucher.getWfstatus());
                subupdateValues.put("userid", new Integer(voucher.getUserid()));
                subupdateValues.put("posttime", voucher.getPosttime());
                subupdateValues.put("poster", new Integer(voucher.getPoster()));
                subupdateValues.put("inditext1", (new StringBuffer()).append("").append(voucher.getInditext1()).toString());
                subupdateValues.put("toctrlid", (new StringBuffer()).append(((PayApplyDTO)subList.get(j)).getToctrlid()).append("").toString());
                subupdateValues.put("toctrltype", (new StringBuffer()).append(((PayApplyDTO)subList.get(j)).getToctrltype()).append("").toString());
                subupdateValues.put("billid", new Integer(((PayApplyDTO)subList.get(j)).getBillid()));
                subupdateValues.put("payvchid", new Integer(voucher.getBillid()));
                subupdateValues.put("vchtypeid", new Integer(voucher.getVchtypeid()));
                sublist.add(subupdateValues);
            }

        }

        batchUpdateData(mainlist, "t_payvch", new String[] {
            "billstatus", "wfstatus", "userid", "posttime", "poster", "sendtime", "sender", "lastupdatetime", "inditext1", "inditext13", 
            "inditext16", "indinumber7"
        }, new String[] {
            "billid"
        });
        batchUpdateData(sublist, "t_paysub", new String[] {
            "billstatus", "wfstatus", "userid", "posttime", "poster", "inditext1", "toctrlid", "toctrltype"
        }, new String[] {
            "payvchid", "vchtypeid", "billid"
        });
        return vouList;
    }




    /**
     * Batch form of updateVouPart: one t_payvch update keyed by billid and detail updates keyed by
     * payvchid, vchtypeid and billid, run against T_PAYAPP only when isupdateapp is true and
     * always against T_PAYsub. Both detail updates use the same map list.
     */
    public List batchUpdateVouPart(List vouList, boolean isupdateapp)
        throws AppException
    {
        List mainlist = new ArrayList();
        List sublist = new ArrayList();
        for(int i = 0; i < vouList.size(); i++)
        {
            PayVoucherDTO voucher = (PayVoucherDTO)vouList.get(i);
            HashMap updateValues = new HashMap();
            updateValues.put("billstatus", new Integer(voucher.getBillstatus()));
            updateValues.put("wfstatus", voucher.getWfstatus());
            updateValues.put("userid", new Integer(voucher.getUserid()));
            updateValues.put("posttime", voucher.getPosttime());
            updateValues.put("poster", new Integer(voucher.getPoster()));
            updateValues.put("agenceposttime", voucher.getAgenceposttime());
            updateValues.put("agenceposter", new Integer(voucher.getAgenceposter()));
            updateValues.put("lastupdatetime", (new StringBuffer()).append("").append(voucher.getLastupdatetime()).toString());
            updateValues.put("sendtime", voucher.getSendtime());
            updateValues.put("sender", new Integer(voucher.getSender()));
            // Null dates and null text fields are written as empty strings; non-null ones go
            // through string conversion.
            if(voucher.getPaysuredate() == null)
                updateValues.put("paysuredate", "");
            else
                updateValues.put("paysuredate", (new StringBuffer()).append("").append(voucher.getPaysuredate()).toString());
            updateValues.put("backbillappdate", voucher.getBackbillappdate());
            updateValues.put("backbillappuser", new Integer(voucher.getBackbillappuser()));
            updateValues.put("inditext10", (new StringBuffer()).append("").append(voucher.getInditext10()).toString());
            if(voucher.getBackbillalreadypaiddate() == null)
                updateValues.put("backbillalreadypaiddate", "");
            else
                updateValues.put("backbillalreadypaiddate", (new StringBuffer()).append("").append(voucher.getBackbillalreadypaiddate()).toString());
            if(voucher.getBackbillreveicedate() == null)
                updateValues.put("backbillreveicedate", "");
            else
                updateValues.put("backbillreveicedate", (new StringBuffer()).append("").append(voucher.getBackbillreveicedate()).toString());
            if(voucher.getInspectresult() != null)
                updateValues.put("inspectresult", (new StringBuffer()).append("").append(voucher.getInspectresult()).toString());
            else
                updateValues.put("inspectresult", "");
            if(voucher.getControltypecode() != null)
                updateValues.put("controltypecode", (new StringBuffer()).append("").append(voucher.getControltypecode()).toString());
            else
                updateValues.put("controltypecode", "");
            if(voucher.getRulearray() != null)
                updateValues.put("rulearray", (new StringBuffer()).append("").append(voucher.getRulearray()).toString());
            else
                updateValues.put("rulearray", "");
            if(voucher.getLinkname() != null)
                updateValues.put("linkname", (new StringBuffer()).append("").append(voucher.getLinkname()).toString());
            else
                updateValues.put("linkname", "");
            if(voucher.getLinktel() != null)
                updateValues.put("linktel", (new StringBuffer()).append("").append(voucher.getLinktel()).toString());
            else
                updateValues.put("linktel", "");
            String inditext13 = voucher.getInditext13();
            if(null != inditext13 && !"".equals(inditext13))
            {
                updateValues.put("inditext13", inditext13);
                updateValues.put("inditext16", voucher.getInditext16());
                updateValues.put("indinumber7", new Integer(voucher.getIndinumber7()));
            } else
            {
                updateValues.put("inditext13", "");
                updateValues.put("inditext16", "");
                updateValues.put("indinumber7", new Integer(0));
            }
            updateValues.put("billid", new Integer(voucher.getBillid()));
            List subList = voucher.getDetails();
            mainlist.add(updateValues);
            int loopK = subList.size();
            for(int j = 0; j < loopK; j++)
            {
                // Each detail map starts as a copy of the header map so that overwriting billid
                // and adding toctrlid, toctrltype, payvchid and vchtypeid leaves the header's map
                // and billid untouched.
                HashMap subupdateValues = (HashMap)updateValues.clone();
                subupdateValues.put("toctrlid", new Integer(((PayApplyDTO)subList.get(j)).getToctrlid()));
                subupdateValues.put("toctrltype", new Integer(((PayApplyDTO)subList.get(j)).getToctrltype()));
                subupdateValues.put("billid", new Integer(((PayApplyDTO)subList.get(j)).getBillid()));
                subupdateValues.put("payvchid", new Integer(voucher.getBillid()));
                subupdateValues.put("vchtypeid", new Integer(voucher.getVchtypeid()));
                sublist.add(subupdateValues);
            }

        }

        String mainupdatecolumns[] = {
            "billstatus", "wfstatus", "userid", "posttime", "poster", "agenceposttime", "agenceposter", "lastupdatetime", "sendtime", "sender", 
            "paysuredate", "backbillappdate", "backbillappuser", "backbillalreadypaiddate", "backbillreveicedate", "inditext10", "inspectresult", "controltypecode", "rulearray", "linkname", 
            "linktel", "inditext13", "inditext16", "indinumber7"
        };
        String subupdatecolumns[] = {
            "billstatus", "wfstatus", "userid", "posttime", "poster", "backbillappdate", "backbillappuser", "backbillalreadypaiddate", "backbillreveicedate", "lastupdatetime", 
            "toctrlid", "toctrltype"
        };
        String subcondition[] = {
            "payvchid", "vchtypeid", "billid"
        };
        batchUpdateData(mainlist, "t_payvch", mainupdatecolumns, new String[] {
            "billid"
        });
        if(isupdateapp)
            batchUpdateData(sublist, "T_PAYAPP", subupdatecolumns, subcondition);
        //付款通知单子表也需要修改
        batchUpdateData(sublist, "T_PAYsub", subupdatecolumns,  subcondition);
        return vouList;
    }

	/**
	 * Row-by-row form of batchUpdateVouPart: each header is updated by billid, then each detail is
	 * updated in T_PAYAPP and again in T_PAYsub with the same columns and condition. One map is
	 * reused for the header and all its details, with toctrlid and toctrltype replaced per detail.
	 * It returns null, not the list.
	 */
	public List updateVouPart(List vouList)
			throws AppException {

		for (int i = 0; i < vouList.size(); i++) {
			PayVoucherDTO voucher = (PayVoucherDTO) vouList.get(i);

			HashMap updateValues = new HashMap();
			
			updateValues.put("billstatus",new Integer(voucher.getBillstatus()));
			updateValues.put("wfstatus",voucher.getWfstatus());
			updateValues.put("userid",new Integer(voucher.getUserid()));
			updateValues.put("posttime",voucher.getPosttime());
			updateValues.put("poster", new Integer(voucher.getPoster()));
			updateValues.put("agenceposttime",voucher.getAgenceposttime());
			updateValues.put("agenceposter", new Integer(voucher.getAgenceposter()));			
			updateValues.put("lastupdatetime",(new StringBuffer().append("").append(voucher.getLastupdatetime())).toString());
			
			updateValues.put("sendtime", voucher.getSendtime());
			updateValues.put("sender", new Integer(voucher.getSender()));
			if(voucher.getPaysuredate() == null)
			updateValues.put("paysuredate", "");
			else
			updateValues.put("paysuredate",new StringBuffer().append("").append(voucher.getPaysuredate()).toString());
			updateValues.put("backbillappdate", voucher.getBackbillappdate());
			updateValues.put("backbillappuser", new Integer(voucher.getBackbillappuser()));
			updateValues.put("inditext10", new StringBuffer().append("").append(voucher.getInditext10()).toString());
			if(voucher.getBackbillalreadypaiddate() == null)
			updateValues.put("backbillalreadypaiddate","");
			else
			updateValues.put("backbillalreadypaiddate",new StringBuffer().append("").append(voucher.getBackbillalreadypaiddate()).toString());
			if(voucher.getBackbillreveicedate() == null)
			updateValues.put("backbillreveicedate","");
			else
			updateValues.put("backbillreveicedate",new StringBuffer().append("").append(voucher.getBackbillreveicedate()).toString());
			if(voucher.getInspectresult()!=null) {
				updateValues.put("inspectresult",new StringBuffer().append("").append(voucher.getInspectresult()).toString());
			} else {
				updateValues.put("inspectresult", "");
			}
			if(voucher.getControltypecode()!=null) {
				updateValues.put("controltypecode",new StringBuffer().append("").append(voucher.getControltypecode()).toString());
			} else {
				updateValues.put("controltypecode", "");
			}
			if(voucher.getRulearray()!=null) {
				updateValues.put("rulearray",new StringBuffer().append("").append(voucher.getRulearray()).toString());
			} else {
				updateValues.put("rulearray", "");
			}
			if(voucher.getLinkname()!=null) {
				updateValues.put("linkname",new StringBuffer().append("").append(voucher.getLinkname()).toString());
			} else {
				updateValues.put("linkname", "");
			}
			if(voucher.getLinktel()!=null) {
				updateValues.put("linktel",new StringBuffer().append("").append(voucher.getLinktel()).toString());
			} else {
				updateValues.put("linktel", "");
			}
			String inditext13 = voucher.getInditext13(); 
			if(null != inditext13 && !"".equals(inditext13)) {
				updateValues.put("inditext13", inditext13);
				updateValues.put("inditext16", voucher.getInditext16());
				updateValues.put("indinumber7", new Integer(voucher.getIndinumber7()));
			} else {
				updateValues.put("inditext13", ""); 
				updateValues.put("inditext16", ""); 
				updateValues.put("indinumber7", new Integer(0));
			}
			this.updateData(
					new String[] { "billstatus", "wfstatus", "userid",
							"posttime", "poster","agenceposttime","agenceposter", "lastupdatetime","sendtime", "sender",
							"paysuredate", "backbillappdate", "backbillappuser",
							"backbillalreadypaiddate", "backbillreveicedate","inditext10","inspectresult","controltypecode","rulearray","linkname","linktel",
							"inditext13", "inditext16", "indinumber7"},
					updateValues, new StringBuffer().append("billid = '").append(
							voucher.getBillid()).append("'").toString(), "t_payvch");

			List subList=voucher.getDetails();
			int loopK = subList.size();
			for(int j=0;j<loopK;j++){

				updateValues.put("toctrlid",(new StringBuffer().append(((PayApplyDTO) subList.get(j)).getToctrlid()).append("")).toString());
				updateValues.put("toctrltype",(new StringBuffer().append(((PayApplyDTO) subList.get(j)).getToctrltype()).append("")).toString());
				// For voucher billid 10, vchtypeid 2 and detail billid 55 the condition is
				// "payvchid = 10 and vchtypeid =2 and billid = '55'".
				this.updateData(
						new String[] { "billstatus", "wfstatus", "userid",
								"posttime", "poster", "backbillappdate",
								"backbillappuser", "backbillalreadypaiddate",
								"backbillreveicedate","lastupdatetime","toctrlid","toctrltype"},
						updateValues, new StringBuffer().append(
								"payvchid = ").append(voucher.getBillid()).append(" and vchtypeid =").append(
										voucher.getVchtypeid()).append(" and billid = '").append(
												((PayApplyDTO) subList.get(j)).getBillid()).append("'").toString(), "T_PAYAPP");
				
				// 同时更新付款通知单子表
				this.updateData(
						new String[] { "billstatus", "wfstatus", "userid",
								"posttime", "poster", "backbillappdate",
								"backbillappuser", "backbillalreadypaiddate",
								"backbillreveicedate","lastupdatetime","toctrlid","toctrltype"},
						updateValues, new StringBuffer().append(
								"payvchid = ").append(voucher.getBillid()).append(" and vchtypeid =").append(
										voucher.getVchtypeid()).append(" and billid = '").append(
												((PayApplyDTO) subList.get(j)).getBillid()).append("'").toString(), "T_PAYsub");
			}

		}

		return null;
	}
	
	
	/**
	 * Batch update of only the inspection and contact columns on t_payvch by billid, with nulls
	 * stored as empty strings; it returns null.
	 */
	public List updateInspectVou(List vouList)
	throws AppException {
		List datalist = new ArrayList();
		for (int i = 0; i < vouList.size(); i++) {
			PayVoucherDTO voucher = (PayVoucherDTO) vouList.get(i);

			HashMap updateValues = new HashMap();
			if(voucher.getInspectresult()!=null) {
				updateValues.put("inspectresult",new StringBuffer().append("").append(voucher.getInspectresult()).toString());
			} else {
				updateValues.put("inspectresult", "");
			}
			if(voucher.getControltypecode()!=null) {
				updateValues.put("controltypecode",new StringBuffer().append("").append(voucher.getControltypecode()).toString());
			} else {
				updateValues.put("controltypecode", "");
			}
			if(voucher.getRulearray()!=null) {
				updateValues.put("rulearray",new StringBuffer().append("").append(voucher.getRulearray()).toString());
			} else {
				updateValues.put("rulearray", "");
			}
			if(voucher.getLinkname()!=null) {
				updateValues.put("linkname",new StringBuffer().append("").append(voucher.getLinkname()).toString());
			} else {
				updateValues.put("linkname", "");
			}
			if(voucher.getLinktel()!=null) {
				updateValues.put("linktel",new StringBuffer().append("").append(voucher.getLinktel()).toString());
			} else {
				updateValues.put("linktel", "");
			}
			updateValues.put("billid",new StringBuffer().append("").append(voucher.getBillid()).toString());
			datalist.add(updateValues);
		}
		this.batchUpdateData(datalist, "t_payvch", 
				new String[] { "inspectresult","controltypecode","rulearray","linkname","linktel"}, 
				new String[] { "billid"});
		return null;
	}

/**
 * 按退款通知中的inditext8更新总账记录和总账凭证的记账日期
 * 
 * @param vouList
 * @throws AppException
 */
	public void updateGLAcctDateForLastAuditForFcs(List vouList, int fcsvchtypeid)
			 throws AppException {
		// Quotes each voucher billid and joins them with commas, as '10','11', to fetch the refund
		// notices whose tovchid points at these vouchers.
		StringBuffer contion = new StringBuffer();
		List refundList=new ArrayList();
		for(Iterator it=vouList.iterator();it.hasNext();){
			PayVoucherDTO vouDTO=(PayVoucherDTO)it.next();
			contion.append(new StringBuffer().append("'").append(vouDTO.getBillid()).append("'").toString());
			if(it.hasNext()){
				contion.append(",");
			}
		}
		refundList=getInditext8ForFcs(contion.toString());
		
		List mainlist = new ArrayList();
		List sublist = new ArrayList();
		// Builds one map per voucher keyed by billcode and vchtypeid and one per detail keyed by
		// billid and vchtypeid. acctdate is set only from a refund whose tovchid equals the
		// voucher billid and whose inditext8 has exactly eight characters; when several refunds
		// qualify the last one wins. Maps of vouchers with no such refund carry no acctdate and no
		// detail billid.
		for (int i = 0; i < vouList.size(); i++) {			
			PayVoucherDTO voucher = (PayVoucherDTO) vouList.get(i);
			List details = voucher.getDetails();
			HashMap mainupdateValues = new HashMap();
			mainupdateValues.put("vchtypeid", new Integer(voucher.getVchtypeid()));
			mainupdateValues.put("billcode", voucher.getBillcode());		
			for (int z = 0; z < details.size(); z++) {
				PayApplyDTO payApplyDTO = (PayApplyDTO) details.get(z);
				
				HashMap subupdateValues = new HashMap();
				subupdateValues.put("vchtypeid",new Integer(voucher.getVchtypeid()));				
				for (int j=0;j<refundList.size();j++) {
					RefundInformDTO refundInformDTO=(RefundInformDTO)refundList.get(j);
					if (voucher.getBillid()==refundInformDTO.getTovchid() && null !=refundInformDTO.getInditext8() && refundInformDTO.getInditext8().length()==8) {
						subupdateValues.put("acctdate",refundInformDTO.getInditext8());
						mainupdateValues.put("acctdate",refundInformDTO.getInditext8());
						subupdateValues.put("billid", new Integer(payApplyDTO.getBillid()));
					} 
				}				
				sublist.add(subupdateValues);				
			}			
			mainlist.add(mainupdateValues);		
		}
	
		// Header maps update the two GL record tables by billcode and vchtypeid; detail maps
		// update the two GL voucher tables by billid and vchtypeid.
		this.batchUpdateData(mainlist,"t_glrecordbdg",new String[]{"acctdate"},new String[]{"billcode","vchtypeid"});				
		this.batchUpdateData(mainlist,"t_glrecord",new String[]{"acctdate"},new String[]{"billcode","vchtypeid"});
		this.batchUpdateData(sublist,"t_glvoucher",new String[]{"acctdate"},new String[]{"billid","vchtypeid"});
		this.batchUpdateData(sublist,"t_glvoucherbdg",new String[]{"acctdate"},new String[]{"billid","vchtypeid"});
		
	}
	
	
	
	
	/**
	 * 根据billid获取退款表DTO
	 * @param billidsWhere
	 * @return
	 * @throws AppException
	 */
	public List getInditext8ForFcs(String billidsWhere) throws AppException {
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		String condition = CommonTools.buildDataForIN(
				billidsWhere,"tovchid");		
		// The tovchid > 0 term leaves out refund notices whose tovchid is zero or below.
		condition=new StringBuffer().append(condition).append(" and  tovchid >0").toString();
		page = super.findPageBySql(null,condition,page,
				"t_refundinform","billid",RefundInformDTO.class);
		return page.getResult();
	}

	/**
	 * Accounts are joined to their bank by an inner join and to their agency by an Oracle (+)
	 * outer join, so accounts without an agency row still appear; the bank wholename is exposed as
	 * both bankname and agentbank_name.
	 */
	public PaginationDTO findbankaccountinfo(String condition, PaginationDTO page)
	{
		page = super.findPageBySql(null,condition,page,"(select t2.wholename as bankname,t2.wholename as agentbank_name,t2.code  as agentbank_code,t3.name as bdgagency_name,t3.code as bdgagency_code,t1.*  from t_pubbankaccount t1, t_pubbank t2, t_pubagency t3 where t1.agentbank = t2.itemid and t1.bdgagency=t3.itemid(+) ) t","",null);
		return page;
	}

	/**
	 * The condition is appended right after the join inside the subquery, so it must start with
	 * and.
	 */
	public PaginationDTO findBankAccountInfoByBdgagency(String condition ,
			PaginationDTO page) {
		page = super.findPageBySql(null, null, page,
				new StringBuffer()
						.append(" (SELECT t.itemid,t.code,t.name,a.name AS agentbankname FROM t_pubbankaccount t,t_pubbank a  WHERE t.agentbank = a.itemid(+) ").append(condition).append(")").toString(), "", null);
		return page;
	
	}
	/**
	 *通过节点单位的上一级单位获取账户信息
	 *
	 *@return  返回节点单位的上一级单位的账户信息
	 */
	public PaginationDTO queryBankAccountInfoByBdgagencys(String condition,
			PaginationDTO page) {
		// Matches accounts whose bdgagency equals an agency's MOFDEPMANAGER5 and exposes that
		// agency's itemid as BDGAGENCY, so a filter on BDGAGENCY selects accounts linked through
		// that agency's MOFDEPMANAGER5 value; the condition must start with and.
		page = super.findPageBySql(null, null,page,
				new StringBuffer()
				.append(" (SELECT C.ITEMID AS BDGAGENCY,  T.ITEMID,   T.CODE,   T.NAME,  A.NAME   AS AGENTBANKNAME  FROM T_PUBBANKACCOUNT T, T_PUBBANK A, T_PUBAGENCY C  WHERE T.AGENTBANK = A.ITEMID(+) AND T.BDGAGENCY = C.MOFDEPMANAGER5 ").append(condition).append(")").toString(), "", null);
	return page;
	}
	
	/**
	 * Groups consecutive PayApplyDTO rows by payvchid into a map keyed by the payvchid as text, so
	 * rows must come sorted by payvchid; a payvchid that appears again later replaces its earlier
	 * group. Rows with payvchid 4, 4, 9 give {"4": [first, second], "9": [third]}. With no rows
	 * the map holds key "0" with an empty list.
	 */
	private HashMap  GetDataRsToSubDTO(ResultSet rs) {
		List arr = new ArrayList();
		HashMap hm = new HashMap();
		int combi = 0;

		try {
			while (rs.next()) {
				PayApplyDTO payApplyDTO = new PayApplyDTO();

				payApplyDTO = (PayApplyDTO) getObjByReS(rs, createInstance(PayApplyDTO.class));

				List temp = new ArrayList();
				if (combi == 0 || combi != payApplyDTO.getPayvchid()) {
					if (combi == 0) {
						arr.add(payApplyDTO);
					} else {
						// The finished group is copied before arr is cleared for reuse; storing
						// arr itself would empty the saved group.
						temp = new ArrayList(arr);
						hm.put(new StringBuffer().append(combi).append("").toString(), temp); // payvchid变化时保存上一组
						arr.clear();
						arr.add(payApplyDTO);
					}
					combi = payApplyDTO.getPayvchid();

				} else {
					combi = payApplyDTO.getPayvchid();
					arr.add(payApplyDTO);
				}

			}


			// The last group is stored after the loop, since inside it a group is saved only when
			// the next payvchid differs.
			hm.put(new StringBuffer().append(combi).append("").toString(), arr); // 保存最后一组

			return hm;


		} catch (SQLException e) {
			throw DBUtil.convertException(e);
		}

	}
	
	
	/**
	 * Reads a page of t_payvch headers filtered by query and ordered by billid, then loads their
	 * t_paysub details in one statement, keeping details without a t_glbdgctrl row through the (+)
	 * outer join. Details are ordered by payvchid, which the grouping in GetDataRsToSubDTO relies
	 * on, and attached with combListbyL.
	 */
	public PaginationDTO findVchSubPage(String tableName, String query, PaginationDTO page) {
		
		page = super.findPageBySql(null, query, page,
				 "(select t.* from t_payvch t  ) ","billid",PayVoucherDTO.class);
		List mainList = page.getResult();
		
		if (mainList == null || mainList.size() == 0) {
			return page;
		}

		final String payvchid = getVchIdList(mainList);
		List subList = this.executeFind(new ConnectionCallback() {
			
			public Object doInConnection(Connection conn) throws SQLException,
					DataAccessException {

				String querySql = new StringBuffer().append(
				"select  t.* from (select t.* from t_paysub t ,t_glbdgctrl g where t.toctrlid=g.ctrlid(+) ) t where ")
				.append(payvchid).append(" order by t.payvchid ")
				.toString();
				
				PreparedStatement queryPs = conn.prepareStatement(querySql);
				ResultSet rs = null;
				try {
					rs = queryPs.executeQuery();
					List result = new ArrayList();
					
					HashMap hm = null;
					
					hm = GetDataRsToSubDTO(rs);
					result.add(0, hm);			
					
					return result;
				} finally {
					if (rs != null) {
						rs.close();
					}
					queryPs.close();
				}
			}
		});
		
		// 合并主子表数据
		mainList = combListbyL(mainList, subList);
		return page;
		

	}
	
	/**
	 * 分页查询通知单，在分页中分割合并子表
	 * @param tableName
	 * @param query
	 * @param page
	 * @return
	 */
	public PaginationDTO findVchSubPage(String tableName, String query, PaginationDTO page,String sortRule) {
		
		// Same as the other overload with the header ordering supplied by sortRule.
		page = super.findPageBySql(null, query, page,
				 "(select t.* from t_payvch t  ) ",sortRule,PayVoucherDTO.class);
		List mainList = page.getResult();
		
		if (mainList == null || mainList.size() == 0) {
			return page;
		}

		final String payvchid = getVchIdList(mainList);
		List subList = this.executeFind(new ConnectionCallback() {
			
			public Object doInConnection(Connection conn) throws SQLException,
					DataAccessException {

				String querySql = new StringBuffer().append(
				"select  t.* from (select t.* from t_paysub t ,t_glbdgctrl g where t.toctrlid=g.ctrlid(+) ) t where ")
				.append(payvchid).append(" order by t.payvchid ")
				.toString();
				
				PreparedStatement queryPs = conn.prepareStatement(querySql);
				ResultSet rs = null;
				try {
					rs = queryPs.executeQuery();
					List result = new ArrayList();
					
					HashMap hm = null;
					
					hm = GetDataRsToSubDTO(rs);
					result.add(0, hm);			
					
					return result;
				} finally {
					if (rs != null) {
						rs.close();
					}
					queryPs.close();
				}
			}
		});
		
		// 合并主子表数据
		mainList = combListbyL(mainList, subList);
		return page;
	}
	
	/**
	 * Numeric counterpart of getMainIdList: billids go into unquoted IN lists of at most 500 plus
	 * a 0 placeholder. For billids 11 and 12 it gives " t.payvchid =0 or t.payvchid in (0,11,12)".
	 */
	private String getVchIdList(List mainList){
		
		int groupcount = 500;			//每组数
		StringBuffer mainidSQL=new StringBuffer(" t.payvchid =0");
		int loop = mainList.size();
		for (int group = 1; group <= loop/groupcount + 1; group++) {
			StringBuffer mainid=new StringBuffer("0");
			for (int i = (group-1)*groupcount; i < group*groupcount && i < loop; i++) {
				PayVoucherDTO payVoucherDTO =(PayVoucherDTO) mainList.get(i);
				mainid.append(",").append(payVoucherDTO.getBillid());								
			}
			mainidSQL.append(" or t.payvchid in (");
			mainidSQL.append(mainid);
			mainidSQL.append(")");				
		}
		
		return mainidSQL.toString();
	}
	
	
	/**
	 * Looks up each header's group under its billid as text and sets it as details; headers with
	 * no group get null.
	 */
	public List combListbyL(List mainList, List subList) {
		
		if (subList == null || subList.size() == 0) {
			return mainList;
		}

		List tmpSubList = null;
		HashMap hm = (HashMap) subList.get(0);
		int loopJ = mainList.size();
		for (int i = 0; i < loopJ; i++) {
			PayVoucherDTO mainVouDTO = (PayVoucherDTO) mainList.get(i);
			tmpSubList=(List) hm.get(new StringBuffer().append(mainVouDTO.getBillid()).append("").toString());
		
			mainVouDTO.setDetails(tmpSubList);
			mainList.set(i, mainVouDTO);
		}

		return mainList;
	}
	
	/**
	 * 修改主表和子表的批量标识
	 * @param flag
	 * @param vouBillid
	 * @throws AppException
	 */
	public void updateVoucher(int flag,List vouBillid) throws AppException {
		// vouBillid must hold PayVoucherDTOs; the same billids select headers by t.billid and
		// details by t.payvchid, and both get checedkflag set to flag.
		String billids=getVoucherId(vouBillid);
		String billids2=getVchIdList(vouBillid);
		String sql=new StringBuffer().append("update t_payvch  t  set t.checedkflag =").append(flag).append(" where ").append(billids).toString();
		String sqlSub=new StringBuffer().append("update t_paysub  t  set t.checedkflag =").append(flag).append(" where ").append(billids2).append("").toString();
		super.executeUpdate(sql, null);
		super.executeUpdate(sqlSub, null);

	}

	/**
	 * Same chunked list as getVchIdList but on t.billid.
	 */
	private String getVoucherId(List mainList){
		
		int groupcount = 500;			//每组数
		StringBuffer mainidSQL=new StringBuffer(" t.billid =0");
		int loop = mainList.size();
		for (int group = 1; group <= loop/groupcount + 1; group++) {
			StringBuffer mainid=new StringBuffer("0");
			for (int i = (group-1)*groupcount; i < group*groupcount && i < loop; i++) {
				PayVoucherDTO payVoucherDTO =(PayVoucherDTO) mainList.get(i);
				mainid.append(",").append(payVoucherDTO.getBillid());								
			}
			mainidSQL.append(" or t.billid in (");
			mainidSQL.append(mainid);
			mainidSQL.append(")");				
		}
		
		return mainidSQL.toString();
	}
	
	//解除T_PAYAPP与通知单的关联
	public void clearSub(List vouList)
		throws AppException
	{
		// The list starts with -1 so the IN list stays valid when vouList is empty; matching
		// T_PAYAPP rows get payvchid 0 and payvchcode null.
		StringBuffer sb = new StringBuffer();
		sb.append(" payvchid  in (-1");
		for(int i = 0; i < vouList.size(); i++)
		{
			PayVoucherDTO vouDTO = (PayVoucherDTO)vouList.get(i);
			sb.append(",");
			sb.append(vouDTO.getBillid());
		}

		sb.append(")");
		
		HashMap updateValues = new HashMap();
		updateValues.put("payvchid", new Integer(0));
		updateValues.put("payvchcode", null);
		// 修改T_PAYAPP表的状态为“未通知发送”
		IDictionaryService dicService = BcommonServiceFactory.getDicService(); 
		// inditext10 receives the itemid of the VOUCHSTATUS dictionary element with code 1, looked
		// up on each call.
		CommonElementDTO commonElementDTO = dicService.findElementInfoByCode("VOUCHSTATUS","1");
		updateValues.put("inditext10", commonElementDTO.getItemid().toString());

		updateData(new String[]{"payvchid","payvchcode","inditext10"}, updateValues, sb.toString(), "T_PAYAPP");

	}

	/**
	 * Returns the agency's clerk rows as column maps ordered by ITEMID.
	 */
	public List getClerks(String agencyid) 
	{
		String sql="select * from T_PAYAGENCYCLERK t where BDGAGENCY=? order by t.ITEMID";
		return getJdbcTemplate().queryForList(sql,new Object[]{agencyid} );	
	}

	/**
	 * A blank name or telephone saves nothing. The insert selects from dual with a not-exists
	 * guard, so the check and the insert run as one statement; the bound values are id, name,
	 * telephone and agency, then name, telephone and agency again for the guard. A sequence value
	 * is taken even when the guard inserts nothing.
	 */
	public void saveClerks(String agencyid, String clerkname, String clerktel) 
	{
		if(clerkname==null||clerktel==null||
				clerkname.trim().length()==0||clerktel.trim().length()==0)
			return;
		StringBuffer sbf=new StringBuffer();
		sbf.append("insert into T_PAYAGENCYCLERK( ITEMID  , CLERKNAME ,CLERKTEL  ,BDGAGENCY )");
		sbf.append("select ?,?,?,? from dual");
		
		//已存在相同经办人时不插入
		sbf.append(" where not exists");
		sbf.append(" (select 1 from T_PAYAGENCYCLERK t where  CLERKNAME=?  and CLERKTEL=? and  BDGAGENCY=? )");
				
		
		getJdbcTemplate().update(sbf.toString(), 
				new Object[] { 
				new Integer(getSequenceByName("S_PAYAGENCYCLERK")),
				clerkname, clerktel,agencyid,clerkname,clerktel,agencyid });
		
	}

	/**
	 * Empty ids and the text "undefined" are treated as missing and delete nothing.
	 */
	public void deleteClerk(String itemid) 
	{
		if(itemid == null || itemid.trim().length()==0 || itemid.equals("undefined"))
			return;
		String deleteSql="delete T_PAYAGENCYCLERK t where t.ITEMID=?";
		getJdbcTemplate().update(deleteSql,new Object[]{itemid} );
		
	}

	/**
	 * Rows for one clerk itemid as column maps.
	 */
	public List getClerksByItemid(String itemid) 
	{
		String sql="select * from T_PAYAGENCYCLERK t where itemid=? order by t.ITEMID";
		return getJdbcTemplate().queryForList(sql,new Object[]{itemid} );	
	}

	/**
	 * A missing or "undefined" user id returns an empty list without a query.
	 */
	public List getDefClerkForCurrentUser(String userid) 
	{
		List resultList= new ArrayList();
		if(userid==null||userid.trim().length()==0||userid.equals("undefined"))
			return resultList;
		String sql="select * from t_payuserclerkdefvalue t where clerkuser=?";
		resultList=getJdbcTemplate().queryForList(sql,new Object[]{userid} );
		return resultList;
	}
	
	/**
	 * Removes every default clerk row of the user; missing or "undefined" ids are ignored.
	 */
	public void deleteDefClerkForCurrentUser(String userid)
	{
		if(userid == null || userid.trim().length()==0 || userid.equals("undefined"))
			return;
		String deleteSql="delete t_payuserclerkdefvalue t where clerkuser=?";
		getJdbcTemplate().update(deleteSql,new Object[]{userid} );
		
	}

	public void saveDefClerkForCurrentUser(String clerkuser, String clerkname, String clerktel)
	{
		if(clerkname==null||clerktel==null||
				clerkname.trim().length()==0||clerktel.trim().length()==0)
			return;
		
		//一个用户只能保存一个默认经办人
		deleteDefClerkForCurrentUser(clerkuser);
		//避免保存相同的经办人数据
		String sql="select * from t_payuserclerkdefvalue t where clerkuser=? and CLERKNAME=? and CLERKTEL=? ";
		// After the delete, this check can only find rows when clerkuser was blank or "undefined",
		// since the delete is skipped for those values; otherwise the insert always runs.
		List l=getJdbcTemplate().queryForList(sql, new Object[]{clerkuser ,clerkname,clerktel});
		if(l.size()<1){
			sql = "insert into t_payuserclerkdefvalue( ITEMID  , CLERKNAME ,CLERKTEL  ,clerkuser )  values(?,?,?,?)";
			getJdbcTemplate().update(sql, 
						new Object[] { 
						new Integer(getSequenceByName("S_PAYUSERCLERKDEFVALUE")),
						clerkname, clerktel,clerkuser });
		}
	}

	/**
	 * 查询退款本信息
	 *
	 *@return  返回退款本信息
	 */
	public PaginationDTO findRefundInforView(String condition, PaginationDTO page) {
		// The condition is raw SQL inside a subquery over v_pay_refundinform aliased t, and rows
		// are mapped to RefundInformDTO.
		page = super.findPageBySql(null, null, page,
			    new StringBuffer().append("(select t.* from v_pay_refundinform  t where  ").append(condition).append(") t ").toString(), null, RefundInformDTO.class);
	return page;
	}
	
	/**
	 * Accounts are joined to their bank by an inner join, with the bank wholename exposed as
	 * bankname.
	 */
	public PaginationDTO findPayBank(String condition, PaginationDTO page) {
		page = super.findPageBySql(null,condition,page,"(select t2.wholename as bankname,t1.* from t_pubbankaccount t1, t_pubbank t2 where t1.agentbank = t2.itemid) t", "",null);
		return page;
	}
	
	/**
	 * 按查询字段汇总查询t_payapp
	 * @param condition 
	 * @param query
	 * @return
	 */
	public List findPayAppBySql(String condition, String query)
	{
		// With a column list in query, those columns are selected with sum(amt) as amt, so the
		// condition must end in a group by on the same columns; without it all columns are
		// selected. The condition follows where 1=1, so it must start with and.
		StringBuffer orderbySql = new StringBuffer();
		orderbySql.append("select * from (");
		StringBuffer sql = new StringBuffer();
		sql.append("select ");
		if(query != null && !query.equals(""))
		{
			sql.append(query);
			sql.append(",sum(amt) as amt ");
		}
		else
		{
			sql.append(" * ");
		}
		sql.append(" from t_payapp where 1=1 ");
		if(condition != null && !condition.equals(""))
		{
			sql.append(condition);
		}
		orderbySql.append(sql.toString());
		// The outer ordering depends only on whether the condition text contains element07 and
		// fundtype: neither gives no order, one gives that column, both give element07 then
		// fundtype. A condition " and fundtype='1' group by fundtype" orders by v.fundtype.
		if( condition == null || ( condition.indexOf("element07")<0 && condition.indexOf("fundtype") <0 ) ){
			orderbySql.append(") v ");
		}
		else if( condition.indexOf("element07")>=0 && condition.indexOf("fundtype") <0 ){
			orderbySql.append(") v order by v.element07 ");
		}
		else if( condition.indexOf("element07")<0 && condition.indexOf("fundtype") >=0 ){
			orderbySql.append(") v order by v.fundtype ");
		}
		else{
			orderbySql.append(") v order by v.element07,v.fundtype ");
		}
		return this.executeQuery(orderbySql.toString(), null);
	}
	
	/**
	 * 拿到合并之后的直接支付明细数据 
	 *
	 *@param   condition 条件语句
	 *@return  所有的符合条件的数据
	 */
	public List findPayAppDetailBySql(String condition)
	{
		// The condition follows where 1=1 and must start with and; no ordering is added.
		StringBuffer sql = new StringBuffer();
		sql.append("select * from t_payapp where 1=1 ");
		if(condition != null && !condition.equals(""))
		{
			sql.append(condition);
		}
		return this.executeQuery(sql.toString(), null);
	}
	
	
	/**
	 * 删除历史收款单
	 */
	public void deleteGatherTrees(String userid,String vchtypeid,String bankname,String acctname,String acctcode){
		if(userid == null || userid.trim().length()==0 || userid.equals("undefined"))
			return;
		String deleteSql="delete T_PAYTEMPLATE t where t.creater=? and t.vchtypeid=?  and t.GATHERINGBANKACCTNAME=? and t.GATHERINGBANKACCTCODE=? and t.GATHERINGBANKNAME=?";
		// The values follow the placeholder order, creater, vchtypeid, account name, account code,
		// bank name, which differs from the parameter order.
		getJdbcTemplate().update(deleteSql,new Object[]{userid,vchtypeid,acctname,acctcode,bankname});
		
	}
	
	/**
	 * Reads t_printinfo rows with the given billid as headers, sets each DTO's tableName to
	 * t_printinfo and loads its t_paysub details by billcode rather than payvchid.
	 */
	public List findDirDTOByPrintInfo(String id) {

		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page.setCurrpage(1);
		
		page=this.findDirVouMain(
				new StringBuffer().append("billid = ").append(
				toSqlLiteral(id)).toString(), page);
		
		List list = page.getResult();
		for (int i=0;i<list.size();i++) {
			PayVoucherDTO dto =(PayVoucherDTO)list.get(i);
			
			dto.setTableName("t_printinfo");
			
			PaginationDTO subpage = new PaginationDTO();
			subpage.setAllflag(1);
			subpage.setCurrpage(1);

			if (subpage.getResult()==null || subpage.getResult().isEmpty()) {
				subpage=this.findVouSub(
						new StringBuffer().append("billcode = ").append(
								toSqlLiteral(dto.getBillcode()))
								.toString(), subpage);
			}

			dto.setDetails(subpage.getResult());
		}
		
		
		return list;
	}
	
	/**
	 * Wraps a value in single quotes and doubles any quote inside, so a'b becomes 'a''b';
	 * String.valueOf turns null into the text null.
	 */
	private static String toSqlLiteral(String value) {
		return new StringBuffer().append("'")
				.append(String.valueOf(value).replaceAll("'", "''"))
				.append("'").toString();
	}
	
	/**
	 * Same form as the two-argument findVouMain but over t_printinfo, ordered by billcode.
	 */
	public PaginationDTO findDirVouMain(String condition, PaginationDTO page) {
		
		page = super.findPageBySql(null,null,page,
				new StringBuffer().append("(select t.* from t_printinfo t where  ")
				.append(condition).append(") t ").toString()," billcode ",PayVoucherDTO.class);
		return page;
	}
}
