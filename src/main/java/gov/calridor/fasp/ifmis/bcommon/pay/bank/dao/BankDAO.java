/*
 * Reads and writes clearing vouchers in t_payclear and the payment vouchers in t_payvch that they
 * group, along with the linked rows in T_PAYAPP and T_PAYSUB. Most lookups go through the
 * inherited findPageBySql, which is given a table or a parenthesised subquery, a filter, a sort
 * and a DTO class. create inserts the clearing headers first and then stamps their ids onto each
 * linked payment voucher and its application and sub rows. deleteVou and abolishVou call clearSub
 * first to reset those links. The export and print methods update the flag columns on T_PAYVCH and
 * then insert one log row.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.bank.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.common.dao.IPPDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.bank.dto.PayVouDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.pay.bank.Dto.PayClearDTO;
import gov.calridor.framework.dto.CommonDTO;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BankDAO extends IPPDAO{
	/**
	 * Table names and the link column used by updateMainSub, abolishVou and initSub; initSub
	 * stamps subTableName and foreignid onto each detail DTO.
	 */
	private String tableName ="t_payclear";//主表表名
	private String subTableName ="t_payvch";//子表表名
	private String foreignid="payclearid";	//////////关联字段
	/**
	 * View read by queryClearVoucherByView in place of the T_PAYVCH table.
	 */
	private String  sumpayview="V_SUMPAYVCH_COMFIRM";
//	下列变量是跟据字表生成规则选择初始化子表时的选择域
	private int associateTag=2;	//子表的数据来源：1：个表主表来 2：各表子表来
	
	/**
	 * DTO classes shared by all instances. Each is loaded by classForName the first time a query
	 * method needs it, and later calls reuse the cached Class.
	 */
	static Class payVoucherDTOClass;
	static Class payClearDTOClass;
	static Class payVouDTOClass;
	static Class payApplyDTOClass;
	
	/**
	 * Passes no parameter list and no sort, and maps T_PAYVCH rows into PayVoucherDTO.
	 */
	public PaginationDTO queryClearVoucherByFilter(String sFilter, PaginationDTO page) {
		//根据查询条件查询出满足条件的支付凭证
		return findPageBySql(null,sFilter, page, "T_PAYVCH", null,payVoucherDTOClass==null?(payVoucherDTOClass=classForName("gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO")):payVoucherDTOClass);
	}
	
	/**
	 * Same lookup as queryClearVoucherByFilter, but reads the summary view named by sumpayview.
	 */
	public PaginationDTO queryClearVoucherByView(String sFilter, PaginationDTO page) {
		//根据查询条件查询出满足条件的支付凭证
		return findPageBySql(null,sFilter, page,sumpayview, null,payVoucherDTOClass==null?(payVoucherDTOClass=classForName("gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO")):payVoucherDTOClass);
	}
	
	public PaginationDTO findView(String query, PaginationDTO page) throws AppException{return null;}
	/**
	 * 根据传入了billid的DTO查出完整的凭证（包含子表信息）
	 * @param appVouDTO
	 * @return
	 */
	public VouDTO findOriDTO(VouDTO appVouDTO){
		// The :billid placeholder is bound from mainParams, which holds the billid of the DTO
		// passed in.
		String mainSql = "select * from t_payclear where billid=:billid";
		List mainParams = new ArrayList();
		mainParams.add(new Integer(appVouDTO.getBillid()));
		List mainList = executeQuery(mainSql,mainParams,(CommonDTO) createInstance(payClearDTOClass==null?(payClearDTOClass=classForName("gov.calridor.fasp.ifmis.pay.bank.Dto.PayClearDTO")):payClearDTOClass));
		// If no t_payclear row has this billid, get(0) throws IndexOutOfBoundsException.
		VouDTO mainVou =(VouDTO)mainList.get(0);
		String subSql ="select /*+rule*/* from t_payvch where payclearid =:billid";
		List subList=executeQuery(subSql,mainParams,(CommonDTO) createInstance(payVouDTOClass==null?(payVouDTOClass=classForName("gov.calridor.fasp.ifmis.bcommon.pay.bank.dto.PayVouDTO")):payVouDTOClass));
		mainVou.setDetails(subList);
		return mainVou;
	}
	/**
	 * 生成凭证
	 * @param vouList
	 * @param auditFlag
	 * @return
	 * @throws AppException
	 */
	public List create(List vouList,boolean auditFlag) throws AppException{
		List maindata = new ArrayList();
//////////////////////////批量保存支付清算凭证
		for (int i = 0; i< vouList.size(); i++) {
			PayClearDTO payClear = (PayClearDTO)vouList.get(i);
			payClear.setTableName("T_PAYCLEAR");
			payClear.setVersion(1);
			// Each header gets a new sequence id before it is turned into a map, so both the
			// inserted row and the DTO in vouList carry it for the second pass.
			payClear.setBillid(getSequence("T_PAYCLEAR"));
			HashMap subHm= DTOUtil.Object2HashMap(payClear); //将DTO对象转化为Hash对象
			maindata.add(subHm);
		}
		// All headers are inserted first, so every voucher.getBillid() read in the loop below
		// already holds its new id.
		super.batchInsertData(maindata,"T_PAYCLEAR");
////////////////////逻辑与非业务判断	
		List subdata = new ArrayList();
		for (int i = 0; i< vouList.size(); i++) {
			PayClearDTO voucher = (PayClearDTO)vouList.get(i);
			for(int j=0;j<voucher.getDetails().size();j++){
				VouDTO detail = (VouDTO) voucher.getDetails().get(j);
				// Re-reads the stored payment voucher. A non-zero payclearid means an earlier
				// clearing voucher already claimed it, and the method throws after the headers
				// above were batch-inserted.
				PayVouDTO oldDetail=(PayVouDTO) findVch("billid ="+detail.getBillid()).get(0);
				if(oldDetail.getPayclearid()!=0){
					throw new AppException("0", "支付凭证已生成划款凭证，不能再次生成划款凭证");
				}
				HashMap hm=new HashMap();
				hm.put("payclearid",new Integer(voucher.getBillid()));
				hm.put("payclearcode",voucher.getBillcode());
				hm.put("paycleardate",voucher.getPaycleardate());
				// cleartag is written as "1" when auditFlag is true and as "0" otherwise.
				if(auditFlag){
					hm.put("cleartag","1");
				}else{
					hm.put("cleartag","0");
				}
				// The detail id goes under both billid and payvchid, so the same map list can
				// drive updates keyed on either column.
				hm.put("billid",new Integer(detail.getBillid()));
				hm.put("payvchid",new Integer(detail.getBillid()));
				subdata.add(hm);
			}
		}
		// Example: header 500 with details 11 and 12 builds two maps. T_PAYVCH rows 11 and 12 then
		// get payclearid 500, and the T_PAYAPP and T_PAYsub rows whose payvchid is 11 or 12 get it
		// as well.
		String[] updatecolumn = {"payclearid","payclearcode","paycleardate","cleartag"};
		super.batchUpdateData(subdata,"T_PAYVCH",updatecolumn,new String[] {"billid"});
		super.batchUpdateData(subdata,"T_PAYAPP",updatecolumn,new String[] {"payvchid"});
		super.batchUpdateData(subdata,"T_PAYsub",updatecolumn,new String[] {"payvchid"});
/////////////////		
		return vouList;
	}
	/**
	 * 跟据方法内部设置的子表字段值选择域，
	 * 保存或更新主子结构凭证数据
	 * @param vouList
	 * @return
	 * @throws AppException
	 */
	public List updateMainSub(List vouList) throws AppException {

		String[] pkcolumn = {"billid"};

		List subdata = new ArrayList();
		List maindata = new ArrayList();

		Iterator iter = vouList.iterator();
		while (iter.hasNext()) {
			VouDTO vouDTO = (VouDTO)iter.next();
			vouDTO.setTableName(tableName);
			HashMap hmVou= DTOUtil.Object2HashMap(vouDTO); //将DTO对象转化为Hash对象
			// associateTag is set to 2 at declaration and never reassigned here, so this branch is
			// skipped and subdata stays empty; only header rows reach the update below.
			if (associateTag==1&&vouDTO.getDetails()!=null){
			//		取出子表各条目进行处理
				Iterator iter1 = vouDTO.getDetails().iterator();
				while (iter1.hasNext()) {
					VouDTO detailDTO = (VouDTO)iter1.next();
					// Type 2 copies the creator fields and the shared header fields onto the
					// detail but keeps its own billid.
					initSub(2,vouDTO,detailDTO);
					HashMap hmDetail= DTOUtil.Object2HashMap(detailDTO); //将DTO对象转化为Hash对象
					subdata.add(hmDetail);
				}
			}
			maindata.add(hmVou);
		}
/////////////////
		super.batchUpdateData(subdata,"t_payvch",null,new String[] {"billid"});
		// Each header row is matched by billid and written from the map built out of its DTO.
		super.batchUpdateData(maindata,"t_payclear",null,new String[] {"billid"});
/////////////////
		return vouList;
	}
	
	/**
	 * 支付凭证查询
	 * @param sFilter
	 * @return
	 * @throws AppException
	 */
	public List findVch(String sFilter)  throws AppException{

		// Returns the page's result list rather than the page itself; findVch("billid =" + id) is
		// how create re-reads one payment voucher.
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);

		return findPageBySql(null,sFilter, page,"T_PAYVCH",null,payVouDTOClass==null?(payVouDTOClass=classForName("gov.calridor.fasp.ifmis.bcommon.pay.bank.dto.PayVouDTO")):payVouDTOClass).getResult();
	}
/**
 * 支付申请查询
 * @param sFilter
 * @return
 * @throws AppException
 */
	public List findApp(String sFilter)  throws AppException{

		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);

		// Reads T_PAYSUB rows into PayApplyDTO objects.
		return findPageBySql(null,sFilter, page,"T_PAYSUB",null,payApplyDTOClass==null?(payApplyDTOClass=classForName("gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO")):payApplyDTOClass).getResult();
	}
	/**
	 * findPayapp(用户查找支付申请单)
	 *
	 * @param sFilter String
	 * @return List
	 * @throws AppException
	 */
	public List findPayApp(String sFilter) throws AppException{

		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);

		// Same as findApp, but reads T_PAYapp.
		return findPageBySql(null,sFilter, page,"T_PAYapp",null,payApplyDTOClass==null?(payApplyDTOClass=classForName("gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO")):payApplyDTOClass).getResult();
	}
	
	/**
	 * 删除凭证
	 * @param vouList
	 * @return
	 * @throws AppException
	 */
	public List deleteVou(List vouList)
			throws AppException {

		// Links are reset before the headers are deleted, so no payment, application or sub row is
		// left pointing at a removed billid.
		clearSub(vouList);
	
		String strSql="delete from t_payclear where billid=?";
		int loopi = vouList.size();
			for (int i = 0; i < loopi; i++) {
			
				// The cast requires every list element to be a PayClearDTO; any other VouDTO
				// throws ClassCastException.
				PayClearDTO vouDTO = (PayClearDTO)vouList.get(i);
				List paramsList = new ArrayList();

				paramsList.add(new Integer(vouDTO.getBillid()));

				// Runs one positional-parameter delete per voucher.
				executeUpdate(strSql,paramsList);
			}
/////////////////

		return vouList;
	}
	/**
	 * 废除凭证
	 * @param vouList
	 * @return
	 * @throws AppException
	 */
	public List abolishVou(List vouList)
			throws AppException {
	
		// Unlinks the child rows, then writes each header back keyed by billid, using whatever
		// field values the caller put on the DTO.
		clearSub(vouList);
		
		String[] pkcolumn = {"billid"};
/////////////////////////////////////////
		Iterator iter = vouList.iterator();
		while (iter.hasNext()) {
			VouDTO vouDTO = (VouDTO) iter.next();
			vouDTO.setTableName(tableName);
			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO); //将DTO对象转化为Hash对象
			updateData(hmVou, pkcolumn);
		}
		return vouList;
	}

	private  void clearSub(List vouList)
	throws AppException {
//////////////////////////////
//解除所有该凭证下的支付凭证的关系
        StringBuffer sb=new StringBuffer();
        // The leading -1 keeps the IN list valid when vouList is empty. Billids 7 and 9 give "
        // payclearid  in (-1,7,9)", and an empty list gives " payclearid  in (-1)".
        sb.append(" payclearid  in (-1");//以下数据为过滤条件
        for (int i = 0; i < vouList.size(); i++) {
            VouDTO appVou = (VouDTO) vouList.get(i);
            sb.append(",");
            sb.append(appVou.getBillid());
        }
        sb.append(")");
        HashMap hm=new HashMap();
        // Linked rows get payclearid "0", the value create treats as unclaimed, and an empty
        // paycleardate.
        hm.put("payclearid","0");
        hm.put("payclearid","0");
        hm.put("paycleardate","");
        // The same three tables that create stamped are reset, each by a single multi-row update.
        updateData(new String[] {"payclearid","payclearcode","paycleardate"},hm,sb.toString(),"T_PAYVCH");//更新多条记录
        updateData(new String[] {"payclearid","payclearcode","paycleardate"},hm,sb.toString(),"T_PAYAPP");//更新多条记录
        updateData(new String[] {"payclearid","payclearcode","paycleardate"},hm,sb.toString(),"T_PAYSUB");//更新多条记录		
///////////////////////////////////////////
		
	
	}

/**
 * Unlike the two-argument overload, this reads the T_PAYCLEAR headers, binds filterArr as
 * parameters and sorts by billcode.
 */
public PaginationDTO queryClearVoucherByFilter(String sFilter,List filterArr, PaginationDTO page) {

	return findPageBySql(filterArr,sFilter, page, "T_PAYCLEAR", "billcode",payClearDTOClass==null?(payClearDTOClass=classForName("gov.calridor.fasp.ifmis.pay.bank.Dto.PayClearDTO")):payClearDTOClass);
}



/**
 * Same as the previous overload, but the sort clause comes from the caller.
 */
public PaginationDTO queryClearVoucherByFilter(String sFilter, List filterArr, PaginationDTO page, String sortRule) {
	//根据查询条件查询出满足条件的支付凭证
	return findPageBySql(filterArr,sFilter, page, "T_PAYCLEAR", sortRule,payClearDTOClass==null?(payClearDTOClass=classForName("gov.calridor.fasp.ifmis.pay.bank.Dto.PayClearDTO")):payClearDTOClass);
}

    /**
     * 根据支付清算凭证ID号查询所包含的支付凭证
     * @param iClearVoucherId int
     * @return List
     */
    public List queryPayVchByClearVoucherId(int iClearVoucherId) throws AppException {
        // The id is an int, so the filter text can only hold a number.
        String sFilter = " PAYCLEARID = " + iClearVoucherId;
        PaginationDTO page = new PaginationDTO();
        page.setAllflag(1);
        // The returned page is ignored; the result is read from the page object passed in.
        findPageBySql(null,sFilter, page, "T_PAYVCH", "billcode",payVouDTOClass==null?(payVouDTOClass=classForName("gov.calridor.fasp.ifmis.bcommon.pay.bank.dto.PayVouDTO")):payVouDTOClass);
        return page.getResult();
    }

    /**
     * 根据支付清算凭证ID号查询所包含的支付凭证
     * @param iClearVoucherId int
     * @return List
     */
    public List queryPayVchByClearVoucherId(int iClearVoucherId, String sortRule) throws AppException {
        String sFilter = " PAYCLEARID = " + iClearVoucherId;
        PaginationDTO page = new PaginationDTO();
        page.setAllflag(1);
        // Same as the one-argument version, but with a caller-supplied sort clause.
        findPageBySql(null,sFilter, page, "T_PAYVCH", sortRule,payVouDTOClass==null?(payVouDTOClass=classForName("gov.calridor.fasp.ifmis.bcommon.pay.bank.dto.PayVouDTO")):payVouDTOClass);
        return page.getResult();
    }
		
/**
 * 跟据传入的初始化类型初始化子表
 * @param initType
 * @param mainVou
 * @param subVou
 * @throws AppException
 */
	protected void initSub(int initType,VouDTO mainVou,VouDTO subVou)throws AppException
{
		// Case 1 prepares a new detail: a fresh t_payvch sequence id, payclearid set to the
		// header's billid, the header's billcode, and startamt equal to its own amt. Case 2 copies
		// only the creator and create time, then falls through. Any other type runs only the
		// shared copying below.
		switch (initType){
			case 1:
				subVou.setCreater(mainVou.getCreater());
				subVou.setRealcreater(mainVou.getRealcreater());
				subVou.setCreatetime(mainVou.getCreatetime());
				subVou.setBillid(getSequence(subTableName));
			        DTOUtil.setValue(foreignid,new Integer(mainVou.getBillid()) ,subVou);
				subVou.setBillcode(mainVou.getBillcode());
				subVou.setStartamt(subVou.getAmt());
				break;
			case 2:
				subVou.setCreater(mainVou.getCreater());
				subVou.setRealcreater(mainVou.getRealcreater());
				subVou.setCreatetime(mainVou.getCreatetime());
			default:
		}
		// Runs for every initType, so detail rows always take the header's status, print and post
		// data, bank and treasury accounts, and element07, element18 and element16.
		subVou.setDigest(mainVou.getDigest());
		subVou.setWfstatus(mainVou.getWfstatus());
		subVou.setBillstatus(mainVou.getBillstatus());
		// Marks the detail for t_payvch.
		subVou.setTableName(subTableName);
		subVou.setPrinttag(mainVou.getPrinttag());
		subVou.setPrinttime(mainVou.getPrinttime());
		subVou.setPoster(mainVou.getPoster());
		subVou.setPosttime(mainVou.getPosttime());
		
//增加的字段
		subVou.setAgentbank(mainVou.getAgentbank());//代理银行编码
		subVou.setPaymentbankaccount(mainVou.getPaymentbankaccount());//支付账号
		subVou.setPaymentbankacctcode(mainVou.getPaymentbankacctcode());//支付账户代码
		subVou.setPaymentbankacctname(mainVou.getPaymentbankacctname());//支付账户名称
		subVou.setPaymentbankname(mainVou.getPaymentbankname());//支付银行名称
		subVou.setPaymentbankprovince(mainVou.getPaymentbankprovince());//支付银行所在省
		subVou.setPaymentbankcity(mainVou.getPaymentbankcity());//支付银行所在城市
		subVou.setGatheringbankaccount(mainVou.getGatheringbankaccount());//收款银行账号
		subVou.setGatheringbankacctcode(mainVou.getGatheringbankacctcode());//收款账户代码
		subVou.setGatheringbankacctname(mainVou.getGatheringbankacctname());//收款账户名称
		subVou.setGatheringbankname(mainVou.getGatheringbankname());					//收款银行名称
		subVou.setGatheringbankprovince(mainVou.getGatheringbankprovince());		//收款银行账户所在省
		subVou.setGatheringbankcity(mainVou.getGatheringbankcity());				//收款银行所在城市
		subVou.setClearbank(mainVou.getClearbank());					//清算国库
		subVou.setClearbankaccount(mainVou.getClearbankaccount());			//清算国库账号
		subVou.setClearbankacctcode(mainVou.getClearbankacctcode());		//清算国库账户代码
		subVou.setClearbankacctname(mainVou.getClearbankacctname());		//清算国库账户名称
		subVou.setClearbankname(mainVou.getClearbankname());					//清算国库名称。
		subVou.setElement07(mainVou.getElement07());               //国库期间
		subVou.setElement18(mainVou.getElement18());               //凭证类型
		subVou.setElement16(mainVou.getElement16());               //资金来源
}
	/**
	 * 按'资金性质''主单位代码''支出功能分类''支付方式'汇总统计金额和额度控制表中的余额
	 * @param payVouDTO
	 * @return
	 */
	public List findSumbal(PayVoucherDTO payVouDTO){
		StringBuffer tempTable=new StringBuffer();
		// sumEndbal is sumAmt minus sumcurbal; for example, 300 and 120 give 180. The whole select
		// is wrapped in parentheses so findPageBySql can use it as a table with a null filter.
		tempTable.append("(select sum(d.amt10) as sumAmt, sum(b.endbal) as sumcurbal, sum(d.amt10) - sum(b.endbal) as sumEndbal");
		tempTable.append(" from t_glstatdata d, t_glbdgctrl b where d.ctrlid = b.ctrlid ");
		tempTable.append(" and b.account = 1863 ");
		// The four DTO values are appended without quotes and, together with the fixed account,
		// narrow the t_glbdgctrl rows that are joined to t_glstatdata by ctrlid.
		tempTable.append(" and b.fundtype = "+payVouDTO.getFundtype());
		tempTable.append(" and b.bdgagency =  "+payVouDTO.getBdgagency());
		tempTable.append(" and b.expfunc = "+payVouDTO.getExpfunc());
		tempTable.append(" and b.paytype = "+payVouDTO.getPaytype()+" )");
		
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		findPageBySql(null,null, page,tempTable.toString(),null,payVoucherDTOClass==null?(payVoucherDTOClass=classForName("gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO")):payVoucherDTOClass);
		
		return page.getResult();
	}


    /*
     * 更新导出标志，并以userid,fileName记录导出执行时的相关信息
     */
	public void updateExpFlag(int billid,String nowData,int expFlag,String nowTime,
								int userid,String fileName)
			throws AppException {
        StringBuffer sb=new StringBuffer();
        // Builds the condition billid='<id>', so only that voucher's row is updated.
        sb.append("billid='");
        sb.append(billid);
        sb.append("'");
        HashMap hm=new HashMap();
        // The voucher row stores nowData as its export time, while the log row below stores
        // nowTime.
        hm.put("exppayfiletag",String.valueOf(expFlag));
        hm.put("exppayfiletime",nowData);
        hm.put("payexpfilename",fileName);
        updateData(new String[] {"exppayfiletag","exppayfiletime","payexpfilename"},hm,sb.toString(),"T_PAYVCH");//更新多条记录
        
        // A new map is used so that no voucher column leaks into the log insert. The tableName
        // entry tells insertData to write to t_payexpfilelog, and oprateflag "1" marks an export.
        hm=new HashMap();
        hm.put("billid",String.valueOf(billid));
        hm.put("exppayfiletime",nowTime);
        hm.put("exppayfileuserid",String.valueOf(userid));
        hm.put("payexpfilename",fileName);
        hm.put("oprateflag","1");
        hm.put("tableName", "t_payexpfilelog");
        insertData(hm);//插入单条记录
	}

	/*
	 * 更新打印标志，并记录打印操作
	 */
	public void updatePrintFlag(int billid,String optime,int printFlag,int userid,
								int optype,String enumid)
			throws AppException {
        StringBuffer sb=new StringBuffer();
        sb.append("billid='");
        sb.append(billid);
        sb.append("'");
        HashMap hm=new HashMap();
        // isprint is taken from enumid; printFlag is not read.
        hm.put("isprint",enumid);
        hm.put("opdate",optime);
        updateData(new String[] {"isprint","opdate"},hm,sb.toString(),"T_PAYVCH");//更新多条记录
        
        // Each print call adds one T_PAYPRINTRECORD row with the operation type, time and
        // operator.
        hm=new HashMap();
        hm.put("tableName", "T_PAYPRINTRECORD");
        hm.put("billid",String.valueOf(billid));
        hm.put("optype",String.valueOf(optype));
        hm.put("optime",optime);
        hm.put("operatorid",String.valueOf(userid));
        insertData(hm);//插入单条记录
	}

	
	/*
	 * 取消导出，还原导出相关数据并记录日志
	 */
	public void cancelExport(int billid, int expFlag, int userid, String fileName) 
							throws AppException {		
		Date now = new Date(); 		
		// The log time is formatted as four-digit year, month, day, a space, then hours, minutes
		// and seconds in 24-hour form.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		String nowTime= df.format(now);		
		StringBuffer sb=new StringBuffer();
        sb.append("billid='");
        sb.append(billid);
        sb.append("'");
        HashMap hm=new HashMap();
        hm.put("exppayfiletag",String.valueOf(expFlag));
        // The nulls clear the export time and file name on the voucher, while exppayfiletag takes
        // the caller's expFlag.
        hm.put("exppayfiletime",null);
        hm.put("payexpfilename",null);
        updateData(new String[] {"exppayfiletag","exppayfiletime","payexpfilename"},hm,sb.toString(),"T_PAYVCH");//更新多条记录
        
        hm=new HashMap();
        hm.put("billid",String.valueOf(billid));
        hm.put("exppayfiletime",nowTime);
        hm.put("exppayfileuserid",String.valueOf(userid));
        hm.put("payexpfilename",fileName);
        // oprateflag "-1" marks a cancel in t_payexpfilelog, against "1" written by updateExpFlag.
        hm.put("oprateflag","-1");
        hm.put("tableName", "t_payexpfilelog");
        insertData(hm);//插入单条记录		
	}
	/**
	 * 按凭证号和element07查凭证
	 * @param code
	 * @param ele07
	 * @return
	 * @throws AppException
	 */
	public PayVoucherDTO findOriDTOByCodeAndE07(String code,String ele07) throws AppException{
		
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page.setCurrpage(1);
		// An empty ele07 filters only on wfstatus '31' and billcode. Otherwise ele07 is trimmed
		// and parsed by BigDecimal, so non-numeric text throws NumberFormatException, and the
		// value is inserted unquoted in normal form; for example, " 07 " becomes 7.
		if("".equals(ele07)){
			page=findVouMain(" wfstatus ='31' and billcode = '"+quoteLiteral(code)+"' ",page);
		}else{
			page=findVouMain(" wfstatus ='31' and billcode = '"+quoteLiteral(code)+"' and element07 = "+new BigDecimal(ele07.trim()).toString(),page);
		}
		
		PaginationDTO subpage = new PaginationDTO();
		subpage.setAllflag(1);
		subpage.setCurrpage(1);
		// With no match, the AppException message carries the SQL that page.getQuerySQL() reports.
		if(page.getResult().size()<1){
			throw new AppException("0","执行语句"+page.getQuerySQL()+"未查询到数据，请核查后再试");
		}
		// Takes the first voucher in billcode order, the sort used by findVouMain.
		PayVoucherDTO dto =(PayVoucherDTO)page.getResult().get(0);

		// Loads the detail rows from t_paysub whose payvchid equals the voucher's billid and
		// attaches them as the voucher's details.
		if(subpage.getResult()==null||subpage.getResult().isEmpty())
			subpage=findVouSub("payvchid = '"+dto.getBillid()+"'",subpage);
		dto.setDetails(subpage.getResult());
		
		return dto;
	}
	
	/*
	 * 将字符串中的单引号转义，用于SQL字符串常量
	 */
	private static String quoteLiteral(String value){
		// Doubles each single quote so the value can sit inside a SQL string literal; a'b becomes
		// a''b, and null stays null.
		return value == null ? null : value.replaceAll("'", "''");
	}

	/*
	 * 取凭证主表信息
	 */
	public PaginationDTO findVouMain(String condition,PaginationDTO page){
		// The condition is placed inside a derived table aliased t, so it must be a complete WHERE
		// expression over t_payvch. Rows come back sorted by billcode.
		page=super.findPageBySql(null,null, page, "(select t.* from t_payvch t where  "+condition+") t "," billcode ", this.payVoucherDTOClass==null?(this.payVoucherDTOClass=this.classForName("gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO")):this.payVoucherDTOClass);
		return page;
		
	}
	
	
	/*
	 * 取支付申请单信息
	 * */
	public PaginationDTO findPayapp(String condition,PaginationDTO page){
		// Reads t_payapp into PayApplyDTO objects, sorted by curbal.
		page=super.findPageBySql(null,condition, page, "t_payapp","curbal ", this.payApplyDTOClass==null?(this.payApplyDTOClass=this.classForName("gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO")):this.payApplyDTOClass);
		return page;		
	}
	/*
	 * 取凭证子表信息
	 */
	public PaginationDTO findVouSub(String condition,PaginationDTO page){
		// Reads t_paysub into PayApplyDTO objects.
		page=super.findPageBySql(null,condition, page, "t_paysub",null, this.payApplyDTOClass==null?(this.payApplyDTOClass=this.classForName("gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO")):this.payApplyDTOClass);
		return page;
		
	}
	/**
	 * 取凭证主表信息(for ibank)
	 */
	public List findVchForIbank(String vchname, String whereSql){
		
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		
		// The caller supplies both the table name and the where text, and no DTO class is passed.
		page = findPageBySql(null,whereSql,page, vchname,null,null);
		
		return page.getResult();
	}

	/**
	 * 取凭证主表信息(for ibank)
	 */
	public List findVchForIbank(String vchname, String whereSql,Class dtoclass){
		
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		
		// Same as the two-argument version, but rows map into the class the caller supplies.
		page = findPageBySql(null,whereSql,page, vchname,null,dtoclass);
		
		return page.getResult();
	}

    /**
     * 汇总未关联支付凭证的支付申请中'资金性质''主单位代码''支出功能分类''支付方式''凭证类型'下的金额
     * @param payVouDTO PayVoucherDTO
     * @param vchtypeid int
     * @return List
     */
    public List findCardSumbal(PayVoucherDTO payVouDTO,int vchtypeid){
        StringBuffer tempTable=new StringBuffer();
        // Sums amt over t_payapp rows that match the voucher's four keys and the vchtypeid, have
        // payvchid 0 (not yet linked to a payment voucher) and have wfstatus other than '101'.
        tempTable.append("select sum(t.amt) as amt ");
        tempTable.append(" from t_payapp t where ");
        tempTable.append(" t.fundtype = " + payVouDTO.getFundtype());
        tempTable.append(" and t.bdgagency =  " + payVouDTO.getBdgagency());
        tempTable.append(" and t.expfunc = " + payVouDTO.getExpfunc());
        tempTable.append(" and t.paytype = " + payVouDTO.getPaytype());
        tempTable.append(" and t.vchtypeid = " + vchtypeid);
        tempTable.append(" and t.payvchid = 0 ");
        tempTable.append(" and t.wfstatus<>'101'");
        // Goes straight to the JdbcTemplate, so the result is a list of column maps with a single
        // "amt" entry rather than DTOs.
        return this.getJdbcTemplate().queryForList(tempTable.toString());
    }    

    /*
     * 按类名加载DTO类
     */
    static Class classForName(String className){
        try {
            // A missing class is rethrown as NoClassDefFoundError, an unchecked error, so the lazy
            // loaders in the query methods need no try block.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
   
}
