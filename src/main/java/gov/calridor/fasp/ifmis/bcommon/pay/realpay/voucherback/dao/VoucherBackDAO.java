/*
 * Reads and writes payment vouchers for the voucher-back flow: main rows in t_payvch, detail rows
 * in t_paysub and t_payapp, and log copies in t_payvchlog and t_payapplog. Each method builds SQL
 * text or a column map and hands it to the inherited VouDAO helpers (insertData, updateData,
 * executeQuery, executeUpdate, findPageBySql). New vouchers get their billid before their details
 * are written, because initSub copies that id into each detail's payvchid. createLog stores
 * snapshots keyed by workflow step id, and findLog later loads them back by each context's
 * previous step id. Several methods write detail balances (curbal) back onto source rows.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.realpay.voucherback.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoucherBackDAO extends VouDAO{

	/**
	 * tableName and tableNameLog are the two table names that createLog switches a voucher DTO
	 * between, and findLog reads tableNameLog back.
	 */
	private static String tableName = "t_payvch";
	private static String tableNameLog = "t_payvchlog";

	/**
	 * mainTable names the table and the sequence for new voucher billids in createVou. subTable
	 * names the sequence for detail billids and the table that findSourceVouSub reads. Detail rows
	 * themselves are written to tabVchSub, which initSub sets.
	 */
	public String mainTable="t_payvch";
	public String subTable="t_payapp";
	private String tabVchSub = "t_paysub"; //凭证子表


	public Map findFromCtrlIdForSa(int toCtrlid) throws AppException {
		// Groups the t_payapp rows pointing at toCtrlid by fromctrlid, so exactly one distinct
		// source must exist. Three rows all with fromctrlid 12 give one group, and its map is
		// returned. Rows with fromctrlid 12 and 15 give two groups and an AppException. No rows
		// also throws.
		String querySql =new StringBuffer().append("select t.fromctrlid,max(t.fromctrltype) as fromctrltype from t_payapp t where t.toctrlid=").append(toCtrlid).append(" group by fromctrlid").toString();
		List result = executeQuery(querySql,null);
		int size = result.size();
		if (size>1) 
			throw new AppException("0","该凭证某个子单的来源，对应多个额度申请记录，控制表科目设置出错！");
		if (size==0)
			throw new AppException("0","该凭证某个子单的来源，未找到对应的额度申请记录！");
		return (Map) result.get(0);
	}
	/**
	 * 新生成凭证入库
	 * @param saveList
	 * @return
	 */
	public List insertVou(List saveList)
			throws Exception {
		VouDTO vouDTO = null;
		HashMap hmVou = null;
		int loopi = saveList.size();
		for(int i=0; i < loopi ; i++){
			vouDTO = (VouDTO)saveList.get(i);
			// Each VouDTO is flattened into a column map for insertData, and the same objects stay
			// in the returned list.
			hmVou = DTOUtil.Object2HashMap(vouDTO);
			insertData(hmVou);
			saveList.set(i, vouDTO);
		}
		return saveList;
	}
	
	public void createLog(List mainList)throws AppException{
		PayVoucherDTO vouDTO = null;
		HashMap hmVou = null;
		int loopi = mainList.size();
		WfContextDTO wfDTO = null;
		for (int i = 0; i < loopi; i++) {
			wfDTO =(WfContextDTO)mainList.get(i);
			vouDTO = (PayVoucherDTO)wfDTO.getVoucher();
			// The DTO's table name is switched to the log table only for this insert and is
			// restored after it, because the same DTO stays inside the workflow context and later
			// writes through it should target t_payvch.
			vouDTO.setTableName(tableNameLog);
			hmVou = DTOUtil.Object2HashMap(vouDTO);
			// logno holds the current workflow step id, which findLog later matches against each
			// context's previous step id.
			hmVou.put("logno", wfDTO.getStep().getStepid()+"");
			insertData(hmVou);
			vouDTO.setTableName(tableName);
		}
	}
	
	public List findLog(List mainList)throws AppException{
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		String strLogNo = "";
		WfContextDTO wfDTO = null;
		StringBuffer queryCondition = new StringBuffer(" ");
		for (int i = 0; i < mainList.size(); i++) {
			wfDTO = (WfContextDTO)mainList.get(i);
			queryCondition.append("logno =").append(wfDTO.getPrestepid()).append(" or ");
		}
		strLogNo = queryCondition.toString();
		// Each context adds "logno =N or ", and removing the last three characters drops the
		// trailing "or ". Prestepids 5 and 7 give "(  logno =5 or logno =7  ) ". mainList must be
		// non-empty, otherwise the substring end goes negative and throws.
		strLogNo = "( "+strLogNo.substring(0, (strLogNo.length() - 3))+" ) ";
		page = super.findPageBySql(null, strLogNo, page, tableNameLog, "", payVoucherDTOClass==null?(payVoucherDTOClass=loadClass("gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO")):payVoucherDTOClass);
		List vouList = page.getResult();
		// When no log voucher exists for those steps, the page's null or empty result is returned
		// instead of the contexts.
		if(vouList == null||vouList.size()==0){
			return page.getResult();
		}
		/**查询对应的从申请表*/
		PaginationDTO pageSub = new PaginationDTO();
		pageSub.setAllflag(1);
		// Detail log rows use the same logno filter, then combList attaches them to their vouchers
		// by payvchid.
		pageSub = super.findPageBySql(null, strLogNo, pageSub, "t_payapplog", "", payApplyDTOClass==null?(payApplyDTOClass=loadClass("gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO")):payApplyDTOClass);
		vouList = combList(vouList, pageSub.getResult());
		List tempList = page.getResult();
		List rtnList = new ArrayList();
		PayVoucherDTO main = null;
		long lastUpdateTime = 0;
		// Each context takes the logged voucher with its billid, stamped with the context's
		// current lastupdatetime. A matched log voucher is removed from tempList so it cannot
		// serve two contexts. Contexts without a match keep their own voucher and are still
		// returned in input order.
		for(int i = 0 ; i < mainList.size(); ++i){
			wfDTO = (WfContextDTO)mainList.get(i);
			lastUpdateTime =  ((VouDTO)wfDTO.getVoucher()).getLastupdatetime();
			for (int j = 0; j < tempList.size(); j++) {
				main = (PayVoucherDTO)tempList.get(j);
				if(wfDTO.getVoucher().getBillid() == main.getBillid()){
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
	 * Cached Class objects for the two DTO types, filled through loadClass on first use by the
	 * inline expressions passed to findPageBySql.
	 */
	static Class payVoucherDTOClass;
	static Class payApplyDTOClass;
	
	public List combList(List mainList, List subList){
		// Scans subList backwards, so remove(j) never shifts unvisited entries. Each detail whose
		// payvchid equals the voucher's billid moves into a new details list and leaves the
		// caller's subList. The reverse scan reverses order: [a, b, c] with a and c for voucher 1
		// gives it [c, a]. Unmatched vouchers get an empty list, and an empty or null subList
		// returns mainList untouched.
		if(subList == null||subList.size()==0)
			return mainList;
		List tempList = null;
		PayVoucherDTO mainVouDTO = null;
		PayApplyDTO subVouDTO = null;
		int loopJ = mainList.size();
		for(int i = 0 ; i < loopJ ;++i){
			mainVouDTO = (PayVoucherDTO)mainList.get(i);
			tempList = new ArrayList();
			for(int j = (subList.size()-1) ; j > -1 ;--j){
				subVouDTO = (PayApplyDTO)subList.get(j);
				if(mainVouDTO.getBillid() == subVouDTO.getPayvchid()){
					tempList.add(subVouDTO);  
					subList.remove(j);
				}
			}
			mainVouDTO.setDetails(tempList);
			mainList.set(i,mainVouDTO);
		}
		return mainList;
	}
	
	/**
	 * 修改凭证内容
	 * @param vouList
	 * @return
	 */
	public List modifyVou(List vouList) throws AppException{
		// Rows are located by billid, so every DTO must carry its existing id.
		String[] pkcolumn = { "billid" };
		PayVoucherDTO vouDTO = null;
		HashMap hmVou = null;
		int loopi = vouList.size();
		for(int i=0; i < loopi ; i++){
			vouDTO = (PayVoucherDTO)vouList.get(i);
			hmVou = DTOUtil.Object2HashMap(vouDTO);
			updateData(hmVou, pkcolumn);
			vouList.set(i, vouDTO);
		}
		return vouList;

	}

	public PayVoucherDTO findOriDTO(PayVoucherDTO mainVouDTO) {
		// Never returns null: with no t_payvch row for the billid, a fresh empty PayVoucherDTO
		// comes back.
		PayVoucherDTO mainVou = new PayVoucherDTO();
		// 主表
		String mainSql = "select * from t_payvch where billid=:billid";
		List mainParams = new ArrayList();
		mainParams.add(new Integer(mainVouDTO.getBillid()));
		List mainList = executeQuery(mainSql, mainParams, new PayVoucherDTO());
		if (mainList != null && mainList.size() > 0) {
			mainVou = (PayVoucherDTO) mainList.get(0);
		}

		return mainVou;
	}

	public PaginationDTO findVoucher(String tableName, String condition,
			PaginationDTO page) {
		// Results are ordered by billcode.
		page = super.findPageBySql(null, condition, page, " t_payvch ", " billcode ", payVoucherDTOClass==null?(payVoucherDTOClass=loadClass("gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO")):payVoucherDTOClass);
		return page;
	}
	
	public List getApplyBank(int ctrlid){
		String sql = new StringBuffer().append(" select * from t_payvch where toctrlid = ").append(ctrlid).toString();
		// Rows come back as executeQuery builds them without a DTO type, the form that
		// findFromCtrlIdForSa casts to Map.
		return executeQuery(sql, null);
	}

	public List findVch(String tableName, String[] columns,
			String[] values) {
		// Builds "select * from T where c1=v1 and c2=v2 " by adding "and " after each pair and
		// cutting the last four characters. Values go in unquoted, so text values must carry their
		// own quotes. columns must be non-empty, and values must be at least as long.
		StringBuffer bfSql = new StringBuffer("select * from ");
		bfSql.append(tableName).append(" where ");
		for (int i=0;i<columns.length;i++) {
			bfSql.append(columns[i]).append("=").append(values[i]).append(" and ");
		}
		String sql = bfSql.toString();
		sql = sql.substring(0,sql.length()-4);
		return executeQuery(sql,null);
	}
	

	
	public PaginationDTO findVouchers(String tableName, String condition,PaginationDTO page) throws AppException{
		// Queries the table the caller names, sorted by billcode.
		page = super.findPageBySql(null, condition, page, tableName, " billcode ",payVoucherDTOClass==null?(payVoucherDTOClass=loadClass("gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO")):payVoucherDTOClass);
		return page;

	}

	/**
	 * 主表分页查询的公共方法
	 * 
	 * @param condition
	 * @param page
	 * @param sortCondition
	 * @return
	 */
	public PaginationDTO findVouMain(String condition, PaginationDTO page, String sortCondition) {
		// Sort order is supplied by the caller.
		page = super.findPageBySql(null, condition, page, "t_payvch ", sortCondition,payVoucherDTOClass==null?(payVoucherDTOClass=loadClass("gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO")):payVoucherDTOClass);
		return page;

	}
	
	/**
	 * 主表分页查询的公共方法
	 * 
	 * @param condition
	 * @param page
	 * @return
	 */
	public PaginationDTO findVouMain(String condition, PaginationDTO page) {
		page = super.findPageBySql(null, condition, page, "t_payvch ", null,payVoucherDTOClass==null?(payVoucherDTOClass=loadClass("gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO")):payVoucherDTOClass);
		return page;

	}
	
	/**
	 * 主表分页查询的公共方法
	 * 
	 * @param sTableName
	 * @param condition
	 * @param page
	 * @return
	 */
	public PaginationDTO findVouMain(String sTableName, String condition, PaginationDTO page) {
		// Table is chosen by the caller, with no sort order.
		page = super.findPageBySql(null, condition, page, sTableName, null,payVoucherDTOClass==null?(payVoucherDTOClass=loadClass("gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO")):payVoucherDTOClass);
		return page;

	}

	/**
	 * 从表分页查询
	 * 
	 * @param condition
	 * @param page
	 * @return 返回PaginationDTO
	 */
	public PaginationDTO findVouSub(String condition, PaginationDTO page) {
		// Reads detail rows from t_paysub, the table createSub writes, while findSourceVouSub
		// below reads t_payapp rows instead.
		page = super.findPageBySql(null, condition, page, tabVchSub , "billcode ",payApplyDTOClass==null?(payApplyDTOClass=loadClass("gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO")):payApplyDTOClass);
		return page;
	}
	
	public PaginationDTO findSourceVouSub(String condition, PaginationDTO page) {
		page = super.findPageBySql(null, condition, page, subTable , "billcode ",payApplyDTOClass==null?(payApplyDTOClass=loadClass("gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO")):payApplyDTOClass);
		return page;
	}
	
	/**
	 * 回写源子单的curbal值
	 * @param vouList
	 */
	public List updateCurbalForSa(List vouList) throws AppException{
		// Each detail's curbal is written onto the t_paysub row whose billid equals the detail's
		// fromappid, the source detail, not the detail itself. Every voucher needs a non-null
		// details list of PayApplyDTO.
		String updatet_payapp = "update t_paysub t set t.curbal = ? where t.billid = ?  ";
		int loopi = vouList.size();
		for(int i=0; i<loopi;i++){
			VouDTO vouDTO = (VouDTO) vouList.get(i);
			List details = vouDTO.getDetails();
			List paramsList = null;
			int loopk = details.size();
			for(int k=0; k<loopk;k++){
				paramsList =new ArrayList();
				PayApplyDTO payRefundDetailDTO = (PayApplyDTO)details.get(k);
				paramsList.add(payRefundDetailDTO.getCurbal()); 
				paramsList.add(new Integer(payRefundDetailDTO.getFromappid()+"")); //源子单据ID
				executeUpdate(updatet_payapp, paramsList);
			}
		}
		return vouList;
	}
	
	public List updateCurbal(List vouList) throws AppException{
		// Same write-back as updateCurbalForSa, but aimed at t_payapp, and both statements reuse
		// one parameter list.
		String updatet_payapp = "update t_payapp t set t.curbal = ? where t.billid = ?  ";
		String updatet_payapplog = "update t_payapplog k set k.curbal = ? where k.billid = ?  ";
		int loopi = vouList.size();
		for(int i=0; i<loopi;i++){
			VouDTO vouDTO = (VouDTO) vouList.get(i);
			List details = vouDTO.getDetails();
			List paramsList = null;
			int loopk = details.size();
			for(int k=0; k<loopk;k++){
				paramsList =new ArrayList();
				PayApplyDTO payRefundDetailDTO = (PayApplyDTO)details.get(k);
				paramsList.add(payRefundDetailDTO.getCurbal()); 
				paramsList.add(new Integer(payRefundDetailDTO.getFromappid()+"")); //源子单据ID
				//历史表和有效表同步更新子单curbal值
				executeUpdate(updatet_payapp, paramsList);
				executeUpdate(updatet_payapplog, paramsList);
			}
		}
		return vouList;
	}
	 

	/**
	 * 新生成凭证入库
	 * @param vouList
	 * @return
	 */
	public List createVou(List vouList) throws AppException{
		int loopi = vouList.size();
		for(int i=0; i<loopi; i++){
			PayVoucherDTO vouDTO = (PayVoucherDTO)vouList.get(i);
			vouDTO.setTableName(mainTable);
			// billid must be set before createSub, because initSub copies it into each detail's
			// payvchid. startamt and curbal both begin at amt.
			vouDTO.setBillid(getSequence(mainTable));
			vouDTO.setStartamt(vouDTO.getAmt());
			vouDTO.setCurbal(vouDTO.getAmt());
			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			insertData(hmVou);
			vouDTO = createSub(vouDTO);
			vouList.set(i, vouDTO);
		}
		return vouList;
	}
	
	public PayVoucherDTO createSub(PayVoucherDTO vouDTO) throws AppException{
		List subList = vouDTO.getDetails();
		PayApplyDTO subVou = null;
		int loopK = subList.size();
		for (int j = 0; j < loopK; j++) {
			subVou = (PayApplyDTO)subList.get(j);
			// Detail ids come from the subTable sequence, while initSub sets the DTO table name to
			// t_paysub before the insert.
			subVou.setBillid(getSequence(subTable));
			subVou.setStartamt(subVou.getAmt());
			subVou.setCurbal(subVou.getAmt());
			initSub(vouDTO, subVou);
			HashMap hmVou = DTOUtil.Object2HashMap(subVou);
			insertData(hmVou);
			subList.set(j, subVou);
		}
		vouDTO.setDetails(subList);
		return vouDTO;
	}
	/**
	 * 表头表体字段的传递.
	 * @param mainVou
	 * @param subVou
	 */
	protected void initSub(PayVoucherDTO mainVou, PayApplyDTO subVou) throws AppException {
		// Only a detail without a billid yet has startamt reset here. Details from createSub
		// already hold a sequence id, so createSub sets startamt itself.
		if (subVou.getBillid()==0) {
			subVou.setStartamt(subVou.getAmt());
		}
		subVou.setCreater(mainVou.getCreater());
		subVou.setRealcreater(mainVou.getRealcreater());
		subVou.setCreatetime(mainVou.getCreatetime());
		// payvchid links the detail to its voucher. findVouSub callers, deleteSub and combList all
		// match on this column.
		DTOUtil.setValue(subVou, "payvchid", new Integer(mainVou.getBillid()));
		subVou.setBillcode(mainVou.getBillcode());

		subVou.setText5(mainVou.getText5());
		subVou.setText14(mainVou.getText14());
		subVou.setTableName(tabVchSub);
		subVou.setDigest(mainVou.getDigest());
		subVou.setWfstatus(mainVou.getWfstatus());
		subVou.setBillstatus(mainVou.getBillstatus());
		subVou.setPrinttag(mainVou.getPrinttag());
		subVou.setPrinttime(mainVou.getPrinttime());

		subVou.setPoster(mainVou.getPoster());
		subVou.setPosttime(mainVou.getPosttime());

		subVou.setAgentbank(mainVou.getAgentbank());
	}
	
	public PayVoucherDTO findOriDTOById(String id){
		// The id is reduced to a plain number before being put into SQL. The first main row is
		// used, get(0) throws when none match, and details are limited to that voucher's
		// vchtypeid.
		id = toIdLiteral(id);
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page.setCurrpage(1);
		page = findVouMain("billid in (" + id + ")", page);
		PaginationDTO subpage = new PaginationDTO();
		subpage.setAllflag(1);
		subpage.setCurrpage(1);
		PayVoucherDTO dto = (PayVoucherDTO) page.getResult().get(0);
		subpage = findVouSub("payvchid ="+id+" and vchtypeid="+dto.getVchtypeid(), subpage);
		dto.setDetails(subpage.getResult());
		return dto;
	}
	/**
	 * 返回原始从表单据
	 * @param billid
	 * @return
	 */
	public VouDTO findOriPayDTO(String billid) {
		PaginationDTO subpage = new PaginationDTO();
		subpage.setAllflag(1);
		subpage.setCurrpage(1);
		// Reads t_payapp by billid, and get(0) throws when nothing matches.
		subpage = findSourceVouSub(" billid=" + toIdLiteral(billid), subpage);
		List list = subpage.getResult();
		return (VouDTO) list.get(0);
	}
	
	/**
	 * 返回原始从表单据
	 * @param billid
	 * @return
	 */
	public VouDTO findOriPayDTOForSa(String billid) {
		PaginationDTO subpage = new PaginationDTO();
		subpage.setAllflag(1);
		subpage.setCurrpage(1);
		// Same lookup as findOriPayDTO, but against t_paysub.
		subpage = findVouSub(" billid=" + toIdLiteral(billid), subpage);
		List list = subpage.getResult();
		return (VouDTO) list.get(0);
	}
	
	public VouDTO findSourceOriPayDTO(String billid) {
		PaginationDTO subpage = new PaginationDTO();
		subpage.setAllflag(1);
		subpage.setCurrpage(1);
		// Same t_payapp lookup as findOriPayDTO.
		subpage = findSourceVouSub(" billid=" + toIdLiteral(billid), subpage);
		List list = subpage.getResult();
		return (VouDTO) list.get(0);
	}
	
	public PayVoucherDTO findOriDTO2(PayVoucherDTO mainVouDTO){
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page.setCurrpage(1);
		page = findVouMain("billid in (" + mainVouDTO.getBillid() + ")", page);
		PaginationDTO subpage = new PaginationDTO();
		subpage.setAllflag(1);
		subpage.setCurrpage(1);
		// Unlike findOriDTOById, details are matched by payvchid alone, with no vchtypeid filter.
		subpage = findVouSub("payvchid ="+mainVouDTO.getBillid(), subpage);
		PayVoucherDTO dto = (PayVoucherDTO) page.getResult().get(0);
		dto.setDetails(subpage.getResult());
		return dto;
	}
	
	
	/**
	 * 修改凭证逻辑流程：
	 * 1）调用deleteSub方法删除原有表体数据；
	 * 2）重新生成表体数据；
	 * 3）修改主表数据
	 * @param vouDTO
	 * @param oldVouDTO
	 * @return
	 * @throws AppException
	 */
	public PayVoucherDTO updateVou(PayVoucherDTO vouDTO, PayVoucherDTO oldVouDTO) throws AppException{
		String[] pkcolumn = { "billid" };
		vouDTO.setTableName(mainTable);
		vouDTO.setStartamt(vouDTO.getAmt());
		vouDTO.setCurbal(vouDTO.getAmt());
		//表体中一个关键字段的传递.即text14--共享页面 主表里
		vouDTO.setText14(oldVouDTO.getText14());

		deleteSub(vouDTO);
		vouDTO = createSub(vouDTO);
		HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
		updateData(hmVou, pkcolumn);
		return vouDTO;
	}
	
	/**
	 * 删除对应的表体记录(主表存在表体不存在)
	 * @param vouDTO
	 * @throws AppException
	 */
	public void deleteSub(PayVoucherDTO vouDTO)throws AppException{
		// Only details of this voucher's vchtypeid are removed, whereas deletePaySub removes every
		// t_paysub row of the voucher.
		String strSql = new StringBuffer().append("delete from ").append(tabVchSub).append(" where payvchid=").append(vouDTO.getBillid()).append(" and vchtypeid=").append(vouDTO.getVchtypeid()).toString();
		executeUpdate(strSql, null);
	}
	
	/**
	 * 删除凭证（需要将子单清空）
	 * @param vouList
	 * @return
	 */
	public List deleteVou(List vouList) throws AppException {
		int loopi = vouList.size();
		for (int i = 0; i < loopi; i++) {
			PayVoucherDTO vouDTO = (PayVoucherDTO) vouList.get(i);
			// Details are deleted before their main row.
			deleteSub(vouDTO);
			String strSql = new StringBuffer().append("delete from t_payvch where billid=").append(vouDTO.getBillid()).toString();
			executeUpdate(strSql, null);
		}
		return vouList;
	}
	
	/**
	 * 更新凭证主表及其子单中的状态信息
	 * 
	 * @param vouList
	 * @throws AppException
	 */
	public List updateVouPart(List vouList) throws AppException {
		// Every path ends by returning null, so callers get no list back.
		for (int i = 0; i < vouList.size(); i++) {
			// 获得每一条凭证，更新其状态
			PayVoucherDTO voucher = (PayVoucherDTO) vouList.get(i);
			HashMap updateValues = new HashMap();
			updateValues.put("billstatus", new Integer(voucher.getBillstatus()));
			updateValues.put("wfstatus", voucher.getWfstatus());
			updateValues.put("userid", new Integer(voucher.getUserid()));
			
			updateValues.put("posttime", voucher.getPosttime());
			updateValues.put("poster", new Integer(voucher.getPoster()));
			
			updateValues.put("agenceposttime", voucher.getAgenceposttime());
			updateValues.put("agenceposter", new Integer(voucher.getAgenceposter()));
			updateValues.put("lastupdatetime", "" + voucher.getLastupdatetime());
			
			updateValues.put("sendtime", voucher.getSendtime()); //清算信息
			updateValues.put("sender", new Integer(voucher.getSender()));//清算信息
			
			//送达的支行机构信息
			String inditext13 = voucher.getInditext13();
			// A null or blank branch code clears all three delivery fields to empty text and level
			// 0, so values from an earlier delivery do not remain.
			if(null != inditext13 && !"".equals(inditext13)){
				updateValues.put("inditext13", inditext13);//送达支行机构编码
				updateValues.put("inditext16", voucher.getInditext16());//送达支行机构名称
				updateValues.put("indinumber7", new Integer(voucher.getIndinumber7()));//送达支行机构层级
			}else{
				updateValues.put("inditext13", "");
				updateValues.put("inditext16", "");
				updateValues.put("indinumber7", new Integer(0));
			}
			
			updateData(new String[] { "billstatus", "wfstatus", "userid","posttime", "poster","agenceposttime", "agenceposter","lastupdatetime",
					"sendtime", "sender","inditext13","inditext16","indinumber7" }, 
					updateValues, "billid = " + voucher.getBillid(), "t_payvch");
			
			// 获得子表信息
			List subList = voucher.getDetails();
			int loopK = subList.size();
			for (int j = 0; j < loopK; j++) {
				// The map filled for the main row is reused for every detail, gaining that
				// detail's toctrlid and toctrltype as text. Each detail row is picked by payvchid,
				// vchtypeid and its own billid.
				updateValues.put("toctrlid", new StringBuffer().append(((PayApplyDTO) subList.get(j)).getToctrlid()).append("").toString());
				updateValues.put("toctrltype", new StringBuffer().append(((PayApplyDTO) subList.get(j)).getToctrltype()).append("").toString());

				updateData(new String[] { "billstatus", "wfstatus", "userid","posttime", "poster",  "lastupdatetime","toctrlid","toctrltype" },
						updateValues, "payvchid = " + voucher.getBillid() + " and vchtypeid = "	+ voucher.getVchtypeid() + " and billid = " + ((PayApplyDTO) subList.get(j)).getBillid(), tabVchSub);
			}
		}
		return null;
	}
	
	public List getVoucherDetailInfor(int fromAppid , int vchtypeid){
		// Finds t_paysub rows created from the source detail fromAppid with the given voucher
		// type.
		String querySql =new StringBuffer().append("select * from t_paysub t where t.fromappid=").append(fromAppid).append(" and t.vchtypeid=").append(vchtypeid).toString();
		return executeQuery(querySql,null);
	}
	
	public PayApplyDTO getPayAppVoucher(int billid){
		String querySql = new StringBuffer().append(" billid = ").append(billid).toString();
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page = super.findPageBySql(null, querySql, page, "t_payapp", "billcode ", payApplyDTOClass==null?(payApplyDTOClass=loadClass("gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO")):payApplyDTOClass);
		List result = page.getResult();
		// Returns the first t_payapp row with that billid, and throws when none exists.
		return (PayApplyDTO) result.get(0);
	}
	
	public PaginationDTO findPayapp(String condition, PaginationDTO page) {
		page = super.findPageBySql(null, condition, page, "t_payapp", "billcode ", payApplyDTOClass==null?(payApplyDTOClass=loadClass("gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO")):payApplyDTOClass);
		return page;
	}
	
	public PayVoucherDTO findOriDTOBybillcode(String billcode) throws AppException{
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page.setCurrpage(1);
		// 转义单引号，防止SQL注入
		String safeBillcode = billcode == null ? null : billcode.replace("'", "''");
		page = findVouMain("billcode = "+"'"+safeBillcode+"'",page);
		PaginationDTO subpage = new PaginationDTO();
		subpage.setAllflag(1);
		subpage.setCurrpage(1);
		// Stops with an AppException when the billcode matches no voucher.
		int size = page.getResult().size();
		if(0==size)
			throw  new AppException("0","凭证编码错误，系统无法找到与其对应的凭证！");
		PayVoucherDTO dto = (PayVoucherDTO) page.getResult().get(0);
		subpage = findVouSub("payvchid ="+dto.getBillid(), subpage);
		List detailList=subpage.getResult();
		BigDecimal sumDetail=new BigDecimal("0.00");
		BigDecimal zero=new BigDecimal("0.00");
		for(int i=0;i<detailList.size();i++){
			PayApplyDTO applyDTO=(PayApplyDTO)detailList.get(i);
			// Curbals are summed with rounding to two places, half up, after each addition. For
			// 10.005 then -10.00, the running sum is 10.01, then 0.01, which passes. A zero total,
			// including a voucher with no details, is refused.
			sumDetail=sumDetail.add(applyDTO.getCurbal()).setScale(2, BigDecimal.ROUND_HALF_UP);
		}
		if(sumDetail.compareTo(zero)==0){
			throw  new AppException("0","凭证的可退款金额为零，不予退款！");
		}
		dto.setDetails(detailList);
		return dto;
	}
	
	/**
	 * 删除对应的表体记录(主表存在表体不存在)
	 * @param vouDTO
	 * @throws AppException
	 */
	public void deletePaySub(PayVoucherDTO vouDTO)
			throws AppException {
		String strSql = new StringBuffer().append("delete from t_paysub where payvchid=").append(
				vouDTO.getBillid()).toString();
		executeUpdate(strSql, null);
	}
	
	/**
	 * 清空原退票根下的子单
	 * @param vouList
	 * @throws AppException 
	 */
	public void clearSub(List vouList) throws AppException{
		StringBuffer sb = new StringBuffer();
		// Starting the list with -1 keeps the IN clause valid for an empty vouList. Billids 8 and
		// 9 give " payvchid  in (-1,8,9)". Matching T_PAYAPP rows are detached by setting payvchid
		// to 0 and payvchcode to null.
		sb.append(" payvchid  in (-1");
		for(int i=0;i<vouList.size();i++){
			PayVoucherDTO vouDTO = (PayVoucherDTO)vouList.get(i);
			sb.append(",");
			sb.append(vouDTO.getBillid());
		}
		sb.append(")");
		HashMap updateValues = new HashMap();
		updateValues.put("payvchid", new Integer(0));
		updateValues.put("payvchcode", null);
		updateData(new String[] { "payvchid", "payvchcode"}, updateValues, sb.toString(), "T_PAYAPP");
	}
	/**
	 * 将单据ID转换为数字形式
	 * @param id
	 * @return
	 */
	private static String toIdLiteral(String id) {
		// Trims and parses as a long, so " 0042 " becomes "42", and non-numeric text throws
		// NumberFormatException before any query runs.
		return String.valueOf(Long.parseLong(id.trim()));
	}
	/**
	 * 类加载
	 * @param className
	 * @return
	 */
    static Class loadClass(String className) {
        try {
            // Turns the checked ClassNotFoundException into NoClassDefFoundError, so the inline
            // class expressions need no try blocks.
            return Class.forName(className);
        } catch(ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
