/*
 * Counts pending documents for three menu entries, all in the same way. Each reads one
 * ifmis_t_uiconfig row by link name, joins its defquery and defvalueset, turns that into a
 * condition for the menu id through AppUtil, and runs a count query through IPPDAO. cfaccredit
 * counts t_planmain rows. cfcenterspecial counts t_glbdgctrl rows, further narrowed by the voucher
 * type's filter. cfdirectpay counts t_payapp rows not yet linked to a payment voucher. ippDAO,
 * appUtil and paService come in through setters and must be set before the counts run. An
 * AppException while building the condition is printed and gives a count of 0.
 */
package gov.calridor.fasp.ifmis.bcommon.common.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.common.dao.IPPDAO;
import gov.calridor.fasp.ifmis.common.AppUtil;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.portal2.component.login.kgzl.ICrossFlowPending;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CrossflowPendingBO implements ICrossFlowPending{
	
	//单据表
	private static String mainTabName = "t_planmain";
	/**
	 * These names are handed to AppUtil: mainTabName for cfaccredit, this one for cfcenterspecial
	 * and appTabName for cfdirectpay. The count SQL names each table literally, so a change here
	 * must be mirrored there.
	 */
	private static String ctrlTabName = "t_glbdgctrl";
	
	private static String appTabName = "t_payapp";
	
	private gov.calridor.fasp.ifmis.common.AppUtil appUtil ;
	
	private IPPDAO ippDAO;
	
	/**
	 * This has no default, and cfcenterspecial calls it, so setPaService must run first.
	 */
	protected IPaService paService = null;
	
	public gov.calridor.fasp.ifmis.common.AppUtil getAppUtil() {
		return appUtil;
	}

	public void setAppUtil(gov.calridor.fasp.ifmis.common.AppUtil appUtil) {
		this.appUtil = appUtil;
	}

	public IPPDAO getIppDAO() {
		return ippDAO;
	}

	public void setIppDAO(IPPDAO ippDAO) {
		this.ippDAO = ippDAO;
	}


	
	public int cfaccredit(String menuid) {
		String sqlWhere = "";
		String sql = "select t.defquery,t.defvalueset from ifmis_t_uiconfig t where linkname = '/plan/notice/accredi/manage/add/*'";
		// The config row must exist, because get(0) on an empty result throws
		// IndexOutOfBoundsException.
		List resultList = ippDAO.executeQuery(sql,null);
		Map linkMap = (Map)resultList.get(0);
		String defquery = (String)linkMap.get("defquery");
		String defvalueset = (String)linkMap.get("defvalueset");
		// Either part may be null. With both, "a=1" and "b=2" give "a=1 and b=2"; with neither,
		// the condition stays empty.
		if(defquery !=null && defvalueset != null){
			sqlWhere = defquery + " and " + defvalueset;
		}else if(defquery !=null){
			sqlWhere = defquery;
		}else if(defvalueset != null){
			sqlWhere = defvalueset;
		}
	
		// stepidList is passed in empty, and nothing reads it after createAllWhere returns.
		List stepidList = new ArrayList();
		// If menuid is not numeric or createAllWhere fails, the error is printed and the count is 0.
		String query = "1=1";
		try {
			query = appUtil.createAllWhere(Integer.parseInt(menuid), stepidList, sqlWhere, mainTabName);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return 0;
		} catch (AppException e) {
			e.printStackTrace();
			return 0;
		}
		StringBuffer countSql = new StringBuffer("");
		countSql.append("select count(9) as sum from t_planmain t ");
		// createAllWhere's result is the whole WHERE clause, so a null or empty result counts
		// every t_planmain row.
		if(query != null && !"".equals(query)){
			countSql.append(" where " + query);
		}
		List countList = ippDAO.executeQuery(countSql.toString(),null);
		// The sum column is read through toString, so whatever numeric type the driver returns
		// parses the same way.
		return Integer.parseInt(((Map)countList.get(0)).get("sum").toString());
	}

	
	public int cfcenterspecial(String menuid) {
		String linkname = null;
		// Only the exact string 23490 selects the first link name; every other menu id reads the
		// second.
		if(menuid.equals("23490")){
			//交易计划
			linkname = "select t.defquery,t.defvalueset,t.vouchtypecode from ifmis_t_uiconfig t where linkname ='/plan/transplan/manage/batch/*'";
		}else{
			//中央计划
			linkname = "select t.defquery,t.defvalueset,t.vouchtypecode from ifmis_t_uiconfig t where linkname ='/plan/centerplan/manage/batch/*'";
		}
		
		List resultList = ippDAO.executeQuery(linkname,null);
		Map linkMap = (Map)resultList.get(0);
		String defquery = (String)linkMap.get("defquery");
		String defvalueset = (String)linkMap.get("defvalueset");
		// vouchtypecode is read only here, and it feeds the voucher-type lookup below.
		String voucherTypeCode = (String)linkMap.get("vouchtypecode");
		String sqlWhere = "";
		if(defquery !=null && defvalueset != null){
			sqlWhere = defquery+ " and " + defvalueset;
		}else if(defquery !=null){
			sqlWhere = defquery;
		}else if(defvalueset != null){
			sqlWhere = defvalueset;
		}
		VoucherTypeDTO vouchertype = null;
		String sFilter = "";
		// This starts empty; if the lookup or createAllWhere fails, the count is 0.
		String query = "";
		List stepidList = new ArrayList();
		try {
			vouchertype = paService.findVchTypeByVchCode(voucherTypeCode);
			// A missing voucher type leaves sFilter empty. The count is then limited only by the
			// fixed account condition and the AppUtil condition.
			if(vouchertype != null){
				sFilter = vouchertype.getBctype().generateSQL();
			}
			
			query = appUtil.createAllWhere(Integer.parseInt(menuid), stepidList, sqlWhere, ctrlTabName);
		} catch (AppException e1) {
			e1.printStackTrace();
			return 0;
		}
		// The base query already has a WHERE clause, so the voucher-type filter and the AppUtil
		// condition are each appended with " and ".
		StringBuffer countSql = new StringBuffer("select count(9) as sum from t_glbdgctrl t where account=1861 ");
		if(sFilter != null && !"".equals(sFilter)){
			countSql.append(" and " + sFilter);
		}
		if(query != null && !"".equals(query)){
			countSql.append(" and " + query);
		}
		List countList = ippDAO.executeQuery(countSql.toString(),null);
		return Integer.parseInt(((Map)countList.get(0)).get("sum").toString());
	}

	
	public int cfdirectpay(String menuid) {
		String linkname = "select t.defquery,t.defvalueset from ifmis_t_uiconfig t where linkname = '/voucher/directvoucher/manage/add.do'";
		List resultList = ippDAO.executeQuery(linkname,null);
		Map linkMap = (Map)resultList.get(0);
		String defquery = (String)linkMap.get("defquery");
		String defvalueset = (String)linkMap.get("defvalueset");
		String sqlWhere = "";
		if(defquery !=null && defvalueset != null){
			sqlWhere = defquery + " and " + defvalueset;
		}else if(defquery !=null){
			sqlWhere = defquery;
		}else if(defvalueset != null){
			sqlWhere = defvalueset;
		}
		String	query = "1=1";
		try {
			// Unlike the other two counts, this starts from the data-right condition for t_payapp
			// and appends the configured condition after it.
			query = appUtil.createDataRightHQLWhere(Integer.parseInt(menuid), appTabName);
			if(sqlWhere != null &&  !"".equals(sqlWhere)){
				query = query + " and " +sqlWhere;
			}
			// Rows are further limited to those with payvchid 0 or null, and a paytype among the
			// child items the UI config cache returns for the given parent id.
			query =  query +" and (payvchid = 0 or payvchid is null)  "
					 + "and paytype in ("
					 + ServiceFactory.getUIConfigCacheDAO().getChildItemIdByParentidForPaytype("1075")
					 + ")"; 
		} catch (Exception e) {
			// A failure in the data-right step or the paytype lookup gives a count of 0.
			e.printStackTrace();
			return 0;
		}
		StringBuffer countSql = new StringBuffer("");
		countSql.append("select count(1) as sum from t_payapp t ");
		if(query != null && !"".equals(query)){
			countSql.append(" where " + query);
		}
		List countList = ippDAO.executeQuery(countSql.toString(),null);
		return Integer.parseInt(((Map)countList.get(0)).get("sum").toString());
	}

	public IPaService getPaService() {
		return paService;
	}

	public void setPaService(IPaService paService) {
		this.paService = paService;
	}

}
