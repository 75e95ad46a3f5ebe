/*
 * Reads payment-related rows through the inherited DTO manager, which runs plain SQL and returns
 * each row as a HashMap. findSettlemodeId resolves one settlement-mode id by a fixed name.
 * findMatchRuleData merges each match-rule main row with its sub-table values. findVou turns rows
 * of t_payapp into PayApplyDTO objects by way of findAllVou, and findBillCode looks up voucher
 * bill codes. Every query passes null as its argument list, so callers put their values into the
 * SQL text themselves.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.trustcollection.directapply.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO;
import gov.calridor.fasp.ifmis.struts.dao.BaseBusinessDAO;
import gov.calridor.framework.util.DTOUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TrustCollPayApplyDAO extends BaseBusinessDAO {
	
	private static final Log log;
	public static String table = "tableName";
	static {
		// Fills the cached Class field through classForName before handing it to the log factory;
		// the field's later declaration has no initializer, so the value stored here is kept.
		log = LogFactory.getLog(TrustCollPayApplyDAO.trustCollPayApplyDAOClass == null ? (trustCollPayApplyDAOClass = classForName("gov.calridor.fasp.ifmis.bcommon.pay.trustcollection.directapply.dao.TrustCollPayApplyDAO")): TrustCollPayApplyDAO.trustCollPayApplyDAOClass);
	}
	
	public String findSettlemodeId() throws AppException{
		String mainSql = "select itemid from t_pubsettlemode where name='转账'";
		String settlemodeId = null;
		List resultList = new ArrayList();
		try {
			// Any failure of the query is rethrown as an AppException with code "0", keeping only
			// the message.
			resultList = this.getDtoManager().executeQuery(mainSql,null);
		} catch (Exception e) {
			throw new AppException("0", e.getMessage());
		}
		// Each row overwrites settlemodeId, so with several matching rows the last one returned
		// wins, and with none the method returns null.
		for(int i=0; i<resultList.size();i++){
			HashMap hMap = (HashMap) resultList.get(i);
			settlemodeId = (String)hMap.get("itemid");
		}
		return settlemodeId;
	}
	
	/**
	 * 查询穿透规则主表数据
	 * @return List 穿透规则主附表信息
	 */
	public List findMatchRuleData(String condition){
		StringBuffer sql = new StringBuffer("");
		List result = new ArrayList();
		//穿透回单主表信息
		sql.append("select * from t_payentrustmatchrulemain  ");
		if(condition != null){
			sql.append(" where "+condition);
		}
		result = this.getDtoManager().executeQuery(sql.toString(),null);
		
		//穿透回单附表信息
		StringBuffer subsql = new StringBuffer();
		// The (+) marks an Oracle outer join on t_diccolumn, so a sub row with no matching column
		// still comes back, with a null columncode.
		subsql.append("select a.valset,b.columncode from t_payentrustmatchrulesub a,t_diccolumn b where a.elementid= ");
		subsql.append("b.columnid(+) and a.mainid = ");
		for(int i = 0 ; i < result.size(); i++){
			HashMap map = (HashMap)result.get(i);
			Object mainid  = map.get("itemid");
			// The main row's itemid is quoted and appended to the query text, e.g. itemid 12 ends
			// the query with a.mainid = '12'.
			String subExcsql = subsql.toString()+"\'"+mainid.toString()+"\'";
			List subresult = this.getDtoManager().executeQuery(subExcsql,null);
			for(int j =0 ; j <subresult.size();j++){
				HashMap submap = (HashMap)subresult.get(j);
				Object columncode = submap.get("columncode");
				// A sub row whose outer join found no column has no key to store its value under,
				// so it is skipped.
				if(columncode == null){
					continue;
				}
				// The value goes into the main row's own map under the lowercased column code,
				// e.g. columncode AGENCY with valset 5 adds agency = 5; a code equal to an
				// existing main-table column name replaces that column's value.
				map.put(columncode.toString().toLowerCase(), submap.get("valset"));
			}
			
		}
		return result;
	}
     public List findVou(String query) throws AppException{
        List vousList = new ArrayList();
        List vousHm = findAllVou("t_payapp",query); 
        for(int i = 0; i < vousHm.size(); i++){
            HashMap payDocHM = (HashMap)vousHm.get(i);
            // Each row map is copied into a new PayApplyDTO; the Class is looked up once and then
            // cached in payApplyDTOClass.
            PayApplyDTO payDoc = (PayApplyDTO)DTOUtil.HashMap2Object(payDocHM,payApplyDTOClass == null ? (payApplyDTOClass = classForName("gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO")): payApplyDTOClass);
             vousList.add(payDoc);
        }
        return vousList;
     }

     public List findAllVou(String tableName,String query){
         StringBuffer sql = new StringBuffer();
         sql.append(" select t.* from ").append(tableName).append(" t ");
         // query is appended after WHERE as given, so it must be a non-empty condition.
         sql.append(" where " ).append(query);
    
         return this.getDtoManager().executeQuery(sql.toString(),null);

     }


    public List findBillCode(int billId){
        StringBuffer sql = new StringBuffer();
        sql.append(" select billcode from t_payvch " );
        // billId is appended as a number, matching rows whose inditext9 equals it.
        sql.append(" where inditext9 = " ).append(billId);
        
        return this.getDtoManager().executeQuery(sql.toString(),null);

    }
	/**
	 * Turns a missing class into NoClassDefFoundError, which is unchecked, so the static
	 * initializer and findVou need no checked-exception handling.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class trustCollPayApplyDAOClass;
	static Class payApplyDTOClass;
}
