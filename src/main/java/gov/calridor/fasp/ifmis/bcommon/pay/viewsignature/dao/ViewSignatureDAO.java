/*
 * Reads the seal name and status rows in t_auditsignature for one voucher type and bill, passing
 * both ids as bound parameters.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.viewsignature.dao;

import gov.calridor.fasp.ifmis.common.dao.VouDAO;

import java.util.ArrayList;
import java.util.List;

public class ViewSignatureDAO extends VouDAO{
	
	public List viewSignature(int vchtypeid,int billid){
		   String sql="select sealname,status from t_auditsignature where vchtypeid=? and billid=?";
		   List paramsList = new ArrayList();
		   paramsList.add(new Integer(vchtypeid));
		   paramsList.add(new Integer(billid));
		   // Yields one column-name-to-value map per matching row, or an empty list when nothing
		   // matches.
		   return getJdbcTemplate().queryForList(sql,paramsList.toArray());
	}
	

}
