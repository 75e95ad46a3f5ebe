/*
 * Reads and writes refund-notice records in T_REFUNDINFORM and its log table, and pages payment
 * vouchers from t_payvch or the V_PAYREFUNDVOUCHER view, all through VouDAO's query, insert,
 * update and paging helpers. Two static Class fields, filled lazily by loadClass, give the paging
 * and query calls the DTO type each row is mapped to. findLog joins log rows back onto workflow
 * contexts by billid, and updateRefundInformByBillid builds its WHERE clause through getVoucherId.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.bank.face.refund.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.common.AppUtil;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.pay.bank.face.refund.dto.RefundInformDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class RefundInformDAO extends VouDAO {

	private static String REFUNDINFORMTABLENAME = "T_REFUNDINFORM";

	public static final String vch_refundVIEW = "V_PAYREFUNDVOUCHER";

	//根据凭证ID查询支付凭证，并拷贝为退款通知书对象
	public RefundInformDTO findRefundInformByBillcode(String billid)
		throws AppException {
		PayVoucherDTO voucherDTO = new PayVoucherDTO();
		RefundInformDTO refundDTO = new RefundInformDTO();

		String mainSql =
			"select * from t_payvch where billid=:billid";
		List mainParams = new ArrayList();



		mainParams.add(billid);
		List voucherList =
			executeQuery(mainSql,mainParams,new PayVoucherDTO());
		if (voucherList != null && voucherList.size() > 0) {
			voucherDTO = (PayVoucherDTO) voucherList.get(0);
			try {
				BeanUtils.copyProperties(refundDTO, voucherDTO);
			} catch (Exception e) {
				e.printStackTrace();
				throw new AppException("0","RefundInformDTO与PayVoucherDTO之间的对象拷贝发送错误！");
			}
			return refundDTO;
		} else {
			throw new AppException(
					"0",
					"此凭证编码：" + billid + "不存在，请核对！");

		}

	}


	/**
	 * Each DTO is flattened to a column map and inserted one by one; the same objects are put
	 * back, so the list comes back in the same order.
	 */
	public List insertRefundVou(List saveList) throws Exception{

		for(int i = 0; i < saveList.size(); i++){
			 VouDTO vouDTO = ( VouDTO) saveList.get(i);
			 HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			 insertData(hmVou);
			 saveList.set(i, vouDTO);
		}
		return saveList;

	}

	/**
	 * mainList must be non-empty: with no entries the substring call gets a negative end index and
	 * throws.
	 */
	public List findLog(List mainList) throws AppException{
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		String strLogNo = "";
		for(int i = 0; i < mainList.size(); i++){
			WfContextDTO wfDTO = (WfContextDTO) mainList.get(i);
			strLogNo += "logno =" + wfDTO.getPrestepid() + " or ";
		}
		// Cutting the last three characters drops the trailing "or ", e.g. prestep ids 5 and 7
		// give "( logno =5 or logno =7  ) ".
		strLogNo = "( " + strLogNo.substring(0, strLogNo.length() - 3) + " ) ";
		page = super.findPageBySql(
				null,
				strLogNo,
				page,
				"T_REFUNDINFORMLOG",
				"",
				refundInformDTOClass == null
						? (refundInformDTOClass = loadClass("gov.calridor.fasp.ifmis.pay.bank.face.refund.dto.RefundInformDTO"))
						: refundInformDTOClass);
		List vouList = page.getResult();
		// Returns the empty or null page result as is, leaving the contexts untouched.
		if(vouList == null || vouList.size() == 0){//没有数据时返回查询结果
			return page.getResult();
		}
		List tempList = page.getResult();
		List rtnList = new ArrayList();
		for(int i = 0; i < mainList.size(); i++){
			WfContextDTO wfDTO = (WfContextDTO) mainList.get(i);
			// The context's voucher timestamp is carried onto the matching log row, so the
			// replacement voucher keeps the time the context held.
			long lastUpdateTime = ((VouDTO) wfDTO.getVoucher()).getLastupdatetime();
			for(int j = 0; j < tempList.size(); j ++){
				RefundInformDTO main = (RefundInformDTO) tempList.get(j);
				if(wfDTO.getVoucher().getBillid() == main.getBillid()){//找到对应记录
					main.setLastupdatetime(lastUpdateTime);
					wfDTO.setVoucher(main);
					// Removing the matched row means each log row is paired with at most one
					// context; contexts with no match keep their original voucher.
					tempList.remove(j);
					break;
				}
			}
			rtnList.add(wfDTO);
		}

		return rtnList;
	}


	/**
	 * Each record is updated by its billid, taken as the primary-key column.
	 */
	public List modifyVou(List vouList) throws AppException{
		String[] pkcolumn = {"billid"};
		for(int i = 0; i < vouList.size(); i++){
			 RefundInformDTO vouDTO = ( RefundInformDTO) vouList.get(i);
			 HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			 updateData(hmVou, pkcolumn);
			 vouList.set(i, vouDTO);
		}
		return vouList;
	}

	public PaginationDTO findRefundInform(
			String condition,
			PaginationDTO page,
			String sortCondition) {

			page =
				super.findPageBySql(
					null,
					condition,
					page,
					REFUNDINFORMTABLENAME,
					sortCondition,
					refundInformDTOClass == null
						? (refundInformDTOClass = loadClass("gov.calridor.fasp.ifmis.pay.bank.face.refund.dto.RefundInformDTO"))
						: refundInformDTOClass);
			return page;
	}

    /**
     * Unlike findRefundInform, this passes the shared main-list column set from AppUtil so only
     * those columns are selected.
     */
    public PaginationDTO findRefundInformNew(
            String condition,
            PaginationDTO page,
            String sortCondition) {

        String selectColumn = gov.calridor.fasp.ifmis.common.AppUtil.getUIMainListColumns();

        page =
            super.findPageBySql(
                selectColumn,
                null,
                condition,
                page,
                REFUNDINFORMTABLENAME,
                sortCondition,
                refundInformDTOClass == null
                    ? (refundInformDTOClass = loadClass("gov.calridor.fasp.ifmis.pay.bank.face.refund.dto.RefundInformDTO"))
                    : refundInformDTOClass);
        return page;
    }


	/**
	 * Maps T_REFUNDINFORM rows directly to RefundInformDTO and throws the same not-found
	 * AppException when no row matches.
	 */
	public RefundInformDTO findRefundInformByBillid(String billid)
	throws AppException {
	RefundInformDTO refundDTO = null;

	String mainSql =
		"select * from T_REFUNDINFORM where billid=:billid";
	List mainParams = new ArrayList();



	mainParams.add(billid);
	List voucherList =
		executeQuery(mainSql,mainParams, refundInformDTOClass == null
				? (refundInformDTOClass = loadClass("gov.calridor.fasp.ifmis.pay.bank.face.refund.dto.RefundInformDTO"))
				: refundInformDTOClass);
	if (voucherList != null && voucherList.size() > 0) {
		refundDTO = (RefundInformDTO) voucherList.get(0);

		return refundDTO;
	} else {
		throw new AppException(
				"0",
				"此凭证编码：" + billid + "不存在，请核对！");

	}

}


	/**
	 * Both statements alias their table as t because getVoucherId writes conditions on t.billid;
	 * the same flag is written to the main and log tables.
	 */
	public void updateRefundInformByBillid(int flag,List billid)throws AppException{
		String billids = getVoucherId(billid);
		String sql = "update T_REFUNDINFORM  t  set t.GENERATEFLAG  =" + flag +" where " + billids;
		String sqlSub = "update T_REFUNDINFORMLOG  t  set t.GENERATEFLAG  ="+ flag +" where " + billids+"";
		super.executeUpdate(sql, null);
		super.executeUpdate(sqlSub, null);

	}
	/**
	 * Splits the ids into IN lists of at most 500 each, joined by OR; a leading 0 keeps every list
	 * non-empty. With 1200 ids, groups 1 to 3 cover indexes 0-499, 500-999 and 1000-1199; with
	 * exactly 500 ids the second group holds only 0.
	 */
	private String getVoucherId(List list){
		int groupcount=500;
		StringBuffer mainidSQL =new StringBuffer(" t.billid =0");
		int loop = list.size();
		for(int group=1;group<=loop/groupcount+1;group++){
			StringBuffer mainid =new StringBuffer("0");
			for(int i=(group-1)*groupcount;i<group*groupcount&&i<loop;i++){
				mainid.append(",").append(list.get(i).toString());
			}
			mainidSQL.append(" or t.billid in (");
			mainidSQL.append(mainid);
			mainidSQL.append(")");
		}
		return mainidSQL.toString();
	}

	public PaginationDTO findVouMain(String condition, PaginationDTO page){
		// The condition is wrapped in a subquery over t_payvch aliased t, so it may use t. column
		// prefixes; rows sort by billcode.
		page = super.findPageBySql(null, null, page, "(select t.* from t_payvch t where  " + condition + ") t ", " billcode ",	payVoucherDTOClass == null
		        ? (payVoucherDTOClass = loadClass("gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO"))
		        : payVoucherDTOClass);
		return page;
	}

	public PaginationDTO findVouMainRef(String condition, PaginationDTO page){
		// Here the condition goes straight to the paging helper against the refund view, sorted by
		// billid.
		page = super.findPageBySql(null, condition, page, vch_refundVIEW, " billid ",	payVoucherDTOClass == null
		        ? (payVoucherDTOClass = loadClass("gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO"))
		        : payVoucherDTOClass);
		return page;
	}

	public PaginationDTO findVouMainRefNew(String condition, PaginationDTO page){

	     String selectColumn = AppUtil.getUIMainListColumns();

		page = super.findPageBySql(selectColumn, null, condition, page, vch_refundVIEW, " billid ",	payVoucherDTOClass == null
		        ? (payVoucherDTOClass = loadClass("gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO"))
		        : payVoucherDTOClass);
		return page;
	}

	/**
	 * Same subquery form as findVouMain but over the refund view, so conditions written for the
	 * view's columns can use the t alias.
	 */
	public PaginationDTO findVouMainView(String condition, PaginationDTO page){
		page = super.findPageBySql(null, null, page, "(select t.* from "+vch_refundVIEW+" t where  " + condition + ") t ", " billcode ",	payVoucherDTOClass == null
		        ? (payVoucherDTOClass = loadClass("gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO"))
		        : payVoucherDTOClass);
		return page;
	}

	/**
	 * 功能:根据退款记录,删除退款信息表的数据.(目前只删除退款通知书主表)
	 *
	 * @param refundInformList 退款记录集合
	 * @return 退款记录集合
	 * @throws AppException
	 */
	public List deleteRefundInformVouu(List refundInformList) throws AppException {
		// Issues one delete per record, binding billid as an Integer; the input list is returned
		// unchanged.
		String strSql = "delete from T_REFUNDINFORM where billid=?";//退款通知书主表
		int loopi = refundInformList.size();//退款记录集合大小
		for (int i = 0; i < loopi; i++) {
			RefundInformDTO refundInformDTO = (RefundInformDTO) refundInformList.get(i);
			List paramsList = new ArrayList();
			paramsList.add(Integer.valueOf(refundInformDTO.getBillid()));
			//依次删除退款通知书主表记录
			executeUpdate(strSql, paramsList);
		}
		return refundInformList;
	}

	/**
	 * Shared by every instance and filled on first use by the ternaries above, so the class lookup
	 * runs once per field.
	 */
	static Class refundInformDTOClass;

	static Class payVoucherDTOClass;

	/**
	 * A missing class is rethrown as NoClassDefFoundError, an Error that the callers' AppException
	 * declarations do not cover.
	 */
	static Class loadClass(String className) {

		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
