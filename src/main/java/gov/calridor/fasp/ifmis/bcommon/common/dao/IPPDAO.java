/*
 * Data access for payment-entry helpers, built on the JDBC template and helpers inherited from
 * VouDAO. It keeps per-user phrase lists in t_payuse, t_paysummary and t_plansummary, and a payee
 * template table T_PAYTEMPLATE whose rows are found by agency (bdgagency), creator (creater) or a
 * caller-named column, together with account name, account code and bank name. Payee saves either
 * check first and then insert, or use a single insert-select-where-not-exists, so a repeated save
 * does not add a second matching row; updatePayeeCount and updateGatherCount then raise CHECKNUM.
 * The batch methods build SQL from column metadata and run one PreparedStatement per call, binding
 * each row map in column order. doPrint compares a voucher's print count with the stored one,
 * writes the new count and time, and adds a row to T_PAYPRINTLOGINFO.
 */
package gov.calridor.fasp.ifmis.bcommon.common.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.ifmis.bcommon.common.DataHelp;
import gov.calridor.fasp.ifmis.bcommon.common.dto.IndiPayVouDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.SummaryDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.bank.dto.PayPrintLogInfoDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.banktrees.dto.BankaddressDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.baser.dto.BankAccountDTO;
import gov.calridor.fasp.ifmis.common.StringUtil;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLParser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.map.ListOrderedMap;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;

/**
 * Methods called through this or super without being declared here (getJdbcTemplate,
 * getSequenceByName, putValue, putParams, findPageBySql, executeQuery, updateData, insertData,
 * getInsertColumn, getInsertSql) come from VouDAO or its ancestors.
 */
public class IPPDAO extends VouDAO {

	/**
	 * The int userid is bound as a string. Each row comes back as a column-to-value map, in ITEMID
	 * order.
	 */
	public List getUses(int userid) {
		String sql = "select * from t_payuse t where userid=? order by t.ITEMID";
		return this.getJdbcTemplate().queryForList(sql,
				new Object[] { userid + "" });
	}

	/**
	 * A null or blank id, or the literal text "undefined", is treated as no id, and nothing is
	 * deleted.
	 */
	public void deleteUse(String itemid) {
		if (itemid == null || itemid.trim().length() == 0
				|| itemid.equals("undefined")) {
			return;
		}
		// Oracle accepts DELETE without FROM, with an alias.
		String deleteSql = "delete t_payuse t where t.ITEMID=?";
		this.getJdbcTemplate().update(deleteSql, new Object[] { itemid });

	}

	/**
	 * A null or blank use is ignored. Otherwise the row is inserted only when this userid has no
	 * row with exactly the same use text.
	 */
	public void saveUses(String userid, String use, int status) {
		if (use == null || use.trim().length() == 0) {
			return;
		}
		StringBuffer sfsql = new StringBuffer();
		sfsql
				.append("insert into T_PAYUSE( ITEMID  , userid  , use ,usestatus)");
		// Selecting the bound values from dual under a NOT EXISTS filter makes the insert
		// conditional within one statement. When a match exists, the select yields no row and
		// nothing is inserted.
		sfsql.append("select ?,?,?,? from dual");
		sfsql.append("   where not exists (");
		sfsql.append("select 1 from T_PAYUSE t where userid=?  and use=? )");
		// The first four values fill the new row and the last two repeat userid and use for the
		// existence check. A value from S_PAYUSE is requested before the statement runs, even when
		// the row turns out to exist already.
		this.getJdbcTemplate().update(
				sfsql.toString(),
				new Object[] {
						new Integer(this.getSequenceByName("S_PAYUSE")),
						userid, use, String.valueOf(status), userid, use, });

	}

	/**
	 * Same pattern as getUses, against t_paysummary.
	 */
	public List getSummarys(int userid) {
		String sql = "select * from t_paysummary t where userid=? order by t.ITEMID";
		return this.getJdbcTemplate().queryForList(sql,
				new Object[] { userid + "" });
	}

	/**
	 * Same guard as deleteUse: null, blank or "undefined" ids are ignored.
	 */
	public void deleteSummary(String itemid) {
		if (itemid == null || itemid.trim().length() == 0
				|| itemid.equals("undefined")) {
			return;
		}
		String deleteSql = "delete t_paysummary t where t.ITEMID=?";
		this.getJdbcTemplate().update(deleteSql, new Object[] { itemid });

	}

	/**
	 * Conditional insert as in saveUses, against t_paysummary, with ids from s_paysummary.
	 * saveSummary uses the same sequence.
	 */
	public void saveSummarys(String userid, String use, int status) {
		if (use == null || use.trim().length() == 0) {
			return;
		}
		StringBuffer sfsql = new StringBuffer();
		sfsql
				.append("insert into t_paysummary( ITEMID  , userid  , use ,usestatus)");
		sfsql.append("select ?,?,?,? from dual");
		sfsql.append("   where not exists (");
		sfsql.append("select 1 from t_paysummary t where userid=?  and use=? )");
		this.getJdbcTemplate().update(
				sfsql.toString(),
				new Object[] {
						new Integer(this.getSequenceByName("s_paysummary")),
						userid, use, String.valueOf(status), userid, use, });

	}

	/**
	 * Saves a payee for an agency unless one with the same account name, account code and bank
	 * name is already stored. If any of those three is null or blank, the method returns without
	 * touching the table.
	 */
	public void savePayee(BankAccountDTO dto) {
		String gatheringbankacctname = dto.getGatheringbankacctname();
		String gatheringbankacctcode = dto.getGatheringbankacctcode();
		String gatheringbankname = dto.getGatheringbankname();
		int bdgagency = dto.getBdgagency();
		String bankcode = dto.getBankcode();
		int checknum = dto.getChecknum();
		String digest = dto.getDigest();
		String gatheringbankcity = dto.getGatheringbankcity();
		String gatheringbankprovince = dto.getGatheringbankprovince();
		int isbaser = dto.getIsbaser();
		int isfirst = dto.getIsfirst();
		int ishightlight = dto.getIshightlight();
		int isbase = dto.getIsbase();
		// All three account fields must be present and non-blank; the other DTO fields may be null
		// and are stored as given.
		if (gatheringbankacctname == null || gatheringbankname == null
				|| gatheringbankacctcode == null
				|| gatheringbankacctname.trim().length() == 0
				|| gatheringbankname.trim().length() == 0
				|| gatheringbankacctcode.trim().length() == 0) {
			return;
		}
		String sql = "select * from T_PAYTEMPLATE t where bdgagency=?"
				+ " and GATHERINGBANKACCTNAME=? and GATHERINGBANKACCTCODE=?"
				+ " and GATHERINGBANKNAME=?";
		// The lookup compares trimmed values, while the insert below stores the three fields
		// exactly as the DTO holds them. The int agency is bound as a string.
		List l = this.getJdbcTemplate().queryForList(sql,
				new Object[] {
						bdgagency + "",
						gatheringbankacctname.trim(),
						gatheringbankacctcode.trim(),
						gatheringbankname.trim() });
		// An empty result means no matching payee, so a new template row is inserted. Existing
		// rows are left unchanged, including their checknum.
		if (l.size() < 1) {
			try {
				sql = "insert into T_PAYTEMPLATE(bdgagency,gatheringbankacctname,gatheringbankacctcode,"
						+ "gatheringbankname,digest,gatheringbankprovince,gatheringbankcity,isbaser,"
						+ "isfirst,ishightlight,checknum,bankcode,isbase) "
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
				this.getJdbcTemplate().update(
						sql,
						new Object[] { bdgagency + "", gatheringbankacctname,
								gatheringbankacctcode, gatheringbankname,
								digest, gatheringbankprovince, gatheringbankcity,
								isbaser + "", isfirst + "", ishightlight + "",
								checknum + "", bankcode, isbase + "" });
			} catch (Exception e) {
				// Any insert failure is printed and rethrown unchecked, so callers need no checked
				// exception handling.
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Saves a payee under a voucher type, and for the paired voucher codes "3031" and "3032" also
	 * saves a mirror row under the other code of the pair. Blank account fields cause an early
	 * return, as in the other savePayee methods.
	 */
	public void savePayee(int vchtypeid,BankAccountDTO dto)
	{
		String gatheringbankacctname=dto.getGatheringbankacctname();
		String gatheringbankacctcode=dto.getGatheringbankacctcode();
		String	gatheringbankname=dto.getGatheringbankname();
		int bdgagency=dto.getBdgagency();
		String bankcode=dto.getBankcode();
		String gatheringbankcity=dto.getGatheringbankcity();
		String gatheringbankprovince=dto.getGatheringbankprovince();
		if(gatheringbankacctname==null||gatheringbankname==null
				||gatheringbankacctcode==null||gatheringbankacctname.trim().length()==0
				||gatheringbankname.trim().length()==0||gatheringbankacctcode.trim().length()==0){
			return;
		}
		// vchtypeid is an int, so it is concatenated into the SQL directly.
		String findvchcode="select t.vchcode from t_pavouchertype t where t.vchtypeid = "+ vchtypeid;
		List listcode=  getJdbcTemplate().queryForList(findvchcode);
		String vchtypecode="";
		// After the loop, vchtypecode holds VCHCODE from the last row returned. It stays the empty
		// string when no voucher type has this id, and then neither mirror branch runs.
		for(int i=0; i<listcode.size();i++)
		{
			Map map =  (Map)listcode.get(i);
			vchtypecode =  (String)map.get("VCHCODE");
		}
		try {
			// Example: if vchtypeid maps to code "3031", a copy of the payee is first saved under
			// the type whose code is "3032", then the row for vchtypeid itself is inserted below.
			if (vchtypecode.equals("3031")) {
				this.savePaytemplate("3032", dto);
			}
			if (vchtypecode.equals("3032")) {
				this.savePaytemplate("3031", dto);
			}
			StringBuffer sfsql=new StringBuffer();
			sfsql.append(" insert into T_PAYTEMPLATE (bdgagency,gatheringbankacctname,gatheringbankacctcode,");
			sfsql.append("gatheringbankname,digest,gatheringbankprovince,gatheringbankcity,isbaser,isfirst,");
			sfsql.append("ishightlight,checknum,bankcode,isbase,vchtypeid,creater)");
			// Fifteen placeholders fill the new row and three more follow in the NOT EXISTS
			// clause, eighteen values in all.
			sfsql.append(" select ?,?,?,?,?,?,?,?,?,?,?,?,?,?,? from dual");
			sfsql.append(" where not exists (");
			// Agency and voucher type are concatenated as ints, while the three account fields in
			// the existence check are bound.
			sfsql.append(" select 1 from T_PAYTEMPLATE t where t.bdgagency="+dto.getBdgagency());
			sfsql.append(" and t.vchtypeid="+vchtypeid);
			sfsql.append(" and t.gatheringbankacctname=?");
			sfsql.append(" and t.gatheringbankacctcode=?");
			sfsql.append(" and t.gatheringbankname=? )");
			// The last three values are trimmed for the existence check, but the stored row keeps
			// the untrimmed values. dto.getCreater() is converted to a string for the creater
			// column.
			this .getJdbcTemplate().update(sfsql.toString(),new Object[]{bdgagency + "",gatheringbankacctname,gatheringbankacctcode,gatheringbankname,dto.getDigest(),gatheringbankprovince,gatheringbankcity,dto.getIsbaser()+"",dto.getIsfirst()+"",dto.getIshightlight()+"",dto.getChecknum()+"",bankcode,dto.getIsbase()+"",vchtypeid+"",dto.getCreater()+"",dto.getGatheringbankacctname().trim(),dto.getGatheringbankacctcode().trim(),dto.getGatheringbankname().trim()});
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * 同类型的相反属性
	 * @param vchcode
	 * @param dto
	 * @throws Exception
	 */
	private void savePaytemplate(String vchcode,BankAccountDTO dto) throws Exception{
		// vchtypeid is not bound. A scalar subquery turns vchcode into the voucher type id, both
		// for the inserted row and for the NOT EXISTS check. In Oracle the scalar subquery gives
		// null when no voucher type has that code.
		StringBuffer sfsql=new StringBuffer();
		try{
			sfsql.append(" insert into T_PAYTEMPLATE (bdgagency,gatheringbankacctname,gatheringbankacctcode,");
			sfsql.append("gatheringbankname,digest,gatheringbankprovince,gatheringbankcity,isbaser,isfirst,");
			sfsql.append("ishightlight,checknum,bankcode,isbase,creater,vchtypeid)");
			sfsql.append(" select ?,?,?,?,?,?,?,?,?,?,?,?,?,?,");
			// vchcode is inlined as a quoted literal. In this class it is called only with "3031"
			// or "3032".
			sfsql.append("(select vchtypeid from t_pavouchertype where vchcode='"+vchcode+"' ) from dual");
			sfsql.append(" where not exists (");
			sfsql.append(" select 1 from T_PAYTEMPLATE t where t.bdgagency="+dto.getBdgagency());
			sfsql.append(" and t.vchtypeid=(select vchtypeid from t_pavouchertype where vchcode='"+vchcode+"')");
			sfsql.append(" and t.gatheringbankacctname=?");
			sfsql.append(" and t.gatheringbankacctcode=?");
			sfsql.append(" and t.gatheringbankname=?)");
			// Fourteen values fill the row, then three trimmed account fields feed the existence
			// check, seventeen values in all.
			this .getJdbcTemplate().update(sfsql.toString(),new Object[]{dto.getBdgagency()+ "",dto.getGatheringbankacctname(),dto.getGatheringbankacctcode(),dto.getGatheringbankname(),dto.getDigest(),dto.getGatheringbankprovince(),dto.getGatheringbankcity(),dto.getIsbaser()+"",dto.getIsfirst()+"",dto.getIshightlight()+"",dto.getChecknum()+"",dto.getBankcode(),dto.getIsbase()+"",dto.getCreater()+"",dto.getGatheringbankacctname().trim(),dto.getGatheringbankacctcode().trim(),dto.getGatheringbankname().trim()});
		}catch (Exception e) {
			e.printStackTrace();
			// The original exception is rethrown, and savePayee(int, BankAccountDTO) then wraps it
			// in a RuntimeException.
			throw e;
		}
	}
	
	/**
	 * Inserts a payee with one extra column, named by columnStr, set to columnVal. There is no
	 * duplicate check, so each call adds a row when the account fields are present.
	 */
	public void savePayee(String columnStr,String columnVal,BankAccountDTO dto)
	{
		String gatheringbankacctname=dto.getGatheringbankacctname();
		String gatheringbankacctcode=dto.getGatheringbankacctcode();
		String	gatheringbankname=dto.getGatheringbankname();
		int checknum=dto.getChecknum();
		int isbaser=dto.getIsbaser();
		int isfirst=dto.getIsfirst();
		int ishightlight=dto.getIshightlight();
		int isbase=dto.getIsbase();
		int bdgagency = dto.getBdgagency();
		int ispublic=dto.getIspublic();
		if(gatheringbankacctname==null||gatheringbankname==null
				||gatheringbankacctcode==null||gatheringbankacctname.trim().length()==0
				||gatheringbankname.trim().length()==0||gatheringbankacctcode.trim().length()==0){
			return;
		}
		try {
			// columnStr is appended to the column list as text and must be exactly one column
			// name, so that eleven fixed columns plus it match the twelve placeholders.
			String sql="insert into T_PAYTEMPLATE"
				+"(gatheringbankacctname, gatheringbankacctcode, gatheringbankname, isbaser, isfirst, ishightlight, checknum, isbase, vchtypeid, bdgagency, ispublic,"+columnStr+") values(?,?,?,?,?,?,?,?,?,?,?,?)";
			this.getJdbcTemplate().update(sql,new Object[]{gatheringbankacctname,gatheringbankacctcode,gatheringbankname,isbaser+"",isfirst+"",ishightlight+"",checknum+"",isbase+"",dto.getVchtypeid()+"",bdgagency+"",ispublic+"",columnVal});
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	/**
	 * Rewrites the payee row found by its old agency and old account triple, taking every editable
	 * field from dto. checknum is not changed.
	 */
	public void updatePayee(
			BankAccountDTO dto,
			String oldAgency,
			String oldGatheringbankacctname,
			String oldGatheringbankname,
			String oldGatheringbankacctcode)
	{
		String gatheringbankacctname=dto.getGatheringbankacctname();
		String gatheringbankacctcode=dto.getGatheringbankacctcode();
		String	gatheringbankname=dto.getGatheringbankname();
		int bdgagency=dto.getBdgagency();
		String bankcode=dto.getBankcode();
		String digest=dto.getDigest();
		String gatheringbankcity=dto.getGatheringbankcity();
		String gatheringbankprovince=dto.getGatheringbankprovince();
		int isbaser=dto.getIsbaser();
		int isfirst=dto.getIsfirst();
		int ishightlight=dto.getIshightlight();
		int isbase=dto.getIsbase();
		// The WHERE clause matches on account name, account code and then bank name, and the
		// values below follow that order even though the parameters list the bank name before the
		// code.
		String sql = "update T_PAYTEMPLATE set bdgagency=?,gatheringbankacctname=?,gatheringbankacctcode=?,"+
				"gatheringbankname=?,digest=?,gatheringbankprovince=?,gatheringbankcity=?,isbaser=?,"+
				"isfirst=?,ishightlight=?,bankcode=?,isbase=? where "+
				" bdgagency=?"+
				" and GATHERINGBANKACCTNAME=?"+
				" and GATHERINGBANKACCTCODE= ?"+
				" and GATHERINGBANKNAME =?";
		// Trailing values, in order: old agency, old account name, old account code, old bank
		// name. All rows matching the old key are updated.
		this .getJdbcTemplate()
		.update(sql, new Object[]{bdgagency+"",gatheringbankacctname,
				gatheringbankacctcode,gatheringbankname,digest,
				gatheringbankprovince,gatheringbankcity,isbaser+"",
				isfirst+"",ishightlight+"",bankcode,isbase+"",oldAgency+"",
				oldGatheringbankacctname,oldGatheringbankacctcode,oldGatheringbankname});
	}

	/**
	 * Like the update above, but the old voucher type is part of the match and vchtypeid is
	 * rewritten from dto.
	 */
	public void updatePayee(
			BankAccountDTO dto,
			String oldVchtypeid,
			String oldAgency,
			String oldGatheringbankacctname,
			String oldGatheringbankname,
			String oldGatheringbankacctcode)
	{
		String gatheringbankacctname=dto.getGatheringbankacctname();
		String gatheringbankacctcode=dto.getGatheringbankacctcode();
		String	gatheringbankname=dto.getGatheringbankname();
		int bdgagency=dto.getBdgagency();
		String bankcode=dto.getBankcode();
		String digest=dto.getDigest();
		String gatheringbankcity=dto.getGatheringbankcity();
		String gatheringbankprovince=dto.getGatheringbankprovince();
		int isbaser=dto.getIsbaser();
		int isfirst=dto.getIsfirst();
		int ishightlight=dto.getIshightlight();
		int isbase=dto.getIsbase();
		int vchtypeid=dto.getVchtypeid();
		String sql = "update T_PAYTEMPLATE set bdgagency=?,gatheringbankacctname=?,gatheringbankacctcode=?,"+
				"gatheringbankname=?,digest=?,gatheringbankprovince=?,gatheringbankcity=?,isbaser=?,"+
				"isfirst=?,ishightlight=?,bankcode=?,isbase=?,vchtypeid=? where "+
				" bdgagency=?"+
				" and vchtypeid=?" +
				" and GATHERINGBANKACCTNAME=?"+
				" and GATHERINGBANKACCTCODE= ?"+
				" and GATHERINGBANKNAME =?";
		// vchtypeid is bound right after isbase for the SET clause, and oldVchtypeid follows
		// oldAgency in the WHERE values.
		this .getJdbcTemplate()
		.update(sql, new Object[]{bdgagency+"",gatheringbankacctname,
				gatheringbankacctcode,gatheringbankname,digest,
				gatheringbankprovince,gatheringbankcity,isbaser+"",
				isfirst+"",ishightlight+"",bankcode,isbase+"",vchtypeid+"",oldAgency+"",oldVchtypeid,
				oldGatheringbankacctname,oldGatheringbankacctcode,oldGatheringbankname});
	}
	
	/**
	 * Locates the row through a caller-named column (columnStr = columnVal) instead of the agency,
	 * and also rewrites ispublic and bdgagency from dto.
	 */
	public void updatePayee(
			BankAccountDTO dto,
			String oldVchtypeid,String columnStr,String columnVal,
			String oldGatheringbankacctname,
			String oldGatheringbankname,
			String oldGatheringbankacctcode)
	{
		String gatheringbankacctname=dto.getGatheringbankacctname();
		String gatheringbankacctcode=dto.getGatheringbankacctcode();
		String	gatheringbankname=dto.getGatheringbankname();
		String bankcode=dto.getBankcode();
		String digest=dto.getDigest();
		String gatheringbankcity=dto.getGatheringbankcity();
		String gatheringbankprovince=dto.getGatheringbankprovince();
		int isbaser=dto.getIsbaser();
		int isfirst=dto.getIsfirst();
		int ishightlight=dto.getIshightlight();
		int isbase=dto.getIsbase();
		int vchtypeid=dto.getVchtypeid();
		int ispublic=dto.getIspublic();
		int bdgagency = dto.getBdgagency();
		// columnStr is inserted into the WHERE clause as text, and its value columnVal is bound
		// right after the fourteen SET values.
		String sql = "update T_PAYTEMPLATE set gatheringbankacctname=?,gatheringbankacctcode=?,"+
				"gatheringbankname=?,digest=?,gatheringbankprovince=?,gatheringbankcity=?,isbaser=?,"+
				"isfirst=?,ishightlight=?,bankcode=?,isbase=?,vchtypeid=?,ispublic=?,bdgagency=?  where "+
				columnStr+"=? "+
				"and vchtypeid=?" +
				" and GATHERINGBANKACCTNAME=?"+
				" and GATHERINGBANKACCTCODE= ?"+
				" and GATHERINGBANKNAME =?";
		this .getJdbcTemplate()
		.update(sql, new Object[]{gatheringbankacctname,
				gatheringbankacctcode,gatheringbankname,digest,
				gatheringbankprovince,gatheringbankcity,isbaser+"",
				isfirst+"",ishightlight+"",bankcode,isbase+"",vchtypeid+"",ispublic+"",bdgagency+"",
				columnVal+"",oldVchtypeid,
				oldGatheringbankacctname,oldGatheringbankacctcode,oldGatheringbankname});
	}
	
	/**
	 * Increments the usage counter of a payee selected by agency and account triple. A null or
	 * empty checknum is set to 1 instead, because CHECKNUM+1 on a null column stays null. When no
	 * payee matches, nothing happens.
	 */
	public void updatePayeeCount(String agency,String oldGatheringbankacctname
			,String oldGatheringbankname,String oldGatheringbankacctcode)
	{
	    // queryPayee takes the bank name second and the account name third, so the old values are
	    // passed in that order here.
	    List payee=this.queryPayee(agency, oldGatheringbankname, oldGatheringbankacctname,oldGatheringbankacctcode);
	      if(payee.size()>0){
			String sql = "";
			// Only the first matching row's checknum decides which statement runs, but that
			// statement updates every row matching the key.
			if (((Map)payee.get(0)).get("checknum") != null&&!((Map)payee.get(0)).get("checknum").toString().equals("") )  
			  sql =  "update T_PAYTEMPLATE set CHECKNUM=CHECKNUM+1 where bdgagency=? and " +
			  		"GATHERINGBANKACCTNAME=? and GATHERINGBANKACCTCODE= ? and GATHERINGBANKNAME =? ";
			else
			  sql =  "update T_PAYTEMPLATE set CHECKNUM=1 where bdgagency=? and " +
			  		"GATHERINGBANKACCTNAME=? and GATHERINGBANKACCTCODE= ? and GATHERINGBANKNAME =? ";
			this.getJdbcTemplate().update(sql,new Object[]{agency,oldGatheringbankacctname,oldGatheringbankacctcode,oldGatheringbankname});
		}
	}
	
	public void updatePayeeCount(String vchtypeid,String agency,String oldGatheringbankacctname
			,String oldGatheringbankname,String oldGatheringbankacctcode)
	{
		// The null check is done inside SQL with decode and needs no prior select. Example: null
		// becomes 1 and 4 becomes 5. Rows that do not match are unchanged.
		String sql="update T_PAYTEMPLATE  t set CHECKNUM=decode(t.checknum,null,1,t.checknum+1) "
			+"where t.bdgagency= ? and t.vchtypeid= ? and t.gatheringbankacctname= ? and t.gatheringbankacctcode= ? and t.gatheringbankname= ? ";
		getJdbcTemplate().update(sql,new Object[]{agency,vchtypeid,oldGatheringbankacctname,oldGatheringbankacctcode
				,oldGatheringbankname});
	}
	
	/**
	 * Sets the isfirst marker of one payee within an agency. When isTrue is "true", every row of
	 * the agency that currently has isfirst = isFristId is first set to noFristId, and then the
	 * chosen payee gets isFristId. Example with "1" and "0": previous holders of 1 drop to 0, then
	 * the target becomes 1. isTrue must not be null.
	 */
	public void modifyPayee(String agencyid,String isTrue,String bankname,String acctname,
			String acctcode,String isFristId,String noFristId)
	{
		if(agencyid==null||agencyid.trim().length()==0||agencyid.equals("undefined")){
			return;
		}
		if(isTrue.equals("true")){
			String updateSql="update T_PAYTEMPLATE t set t.isfirst = ?"+
			" where t.isfirst = ? and t.bdgagency=?";
			this.getJdbcTemplate().update(updateSql,new Object[]{noFristId,isFristId,agencyid});
		}
	    // This update runs whether or not isTrue was "true". Without the demotion step, earlier
	    // holders keep their marker.
	    String updateSql="update T_PAYTEMPLATE t set t.isfirst = ?"+
	            " where t.bdgagency=? and t.GATHERINGBANKACCTNAME=? and t.GATHERINGBANKACCTCODE=?"+
	            " and t.GATHERINGBANKNAME=?";
	    this.getJdbcTemplate().update(updateSql,new Object[]{isFristId,agencyid,acctname,acctcode,bankname});
	}
	
	/**
	 * Same two-step marker switch as modifyPayee above, limited to one voucher type within the
	 * agency.
	 */
	public void modifyPayee(String vchtypeid,String agencyid,String isTrue,
			String bankname,String acctname,String acctcode,String isFristId,String noFristId)
	{
		if(agencyid==null||agencyid.trim().length()==0||agencyid.equals("undefined")){
			return;
		}
		if(isTrue.equals("true")){
			String updateSql="update T_PAYTEMPLATE t set t.isfirst = ?"+
			" where t.isfirst = ? and t.bdgagency=? and t.vchtypeid=? ";
			this.getJdbcTemplate().update(updateSql,new Object[]{noFristId,isFristId,agencyid,vchtypeid});
		}
	    String updateSql="update T_PAYTEMPLATE t set t.isfirst = ?"+
	            " where t.bdgagency=? and t.vchtypeid=? and t.GATHERINGBANKACCTNAME=? and t.GATHERINGBANKACCTCODE=?"+
	            " and t.GATHERINGBANKNAME=?";
	    this.getJdbcTemplate().update(updateSql,new Object[]{isFristId,agencyid,vchtypeid,acctname,acctcode,bankname});
	}
	
	/**
	 * The bank name is the second parameter but is bound last, to match the column order in the
	 * WHERE clause.
	 */
	public List queryPayee(String agencyid,String bankname,String acctname,String acctcode)
	{
		String sql = "select * from T_PAYTEMPLATE t where bdgagency=? and GATHERINGBANKACCTNAME=? and GATHERINGBANKACCTCODE=? and GATHERINGBANKNAME=?";
		return this.getJdbcTemplate().queryForList(sql,new Object[]{agencyid,acctname,acctcode,bankname
			});
	}

	/**
	 * Adds vchtypeid to the match, bound second after the agency.
	 */
	public List queryPayee(String vchtypeid,String agencyid,String bankname,String acctname,String acctcode)
	{
		String sql = "select * from T_PAYTEMPLATE t where bdgagency=? and vchtypeid=? and GATHERINGBANKACCTNAME=? and GATHERINGBANKACCTCODE=? and GATHERINGBANKNAME=?";
		return this.getJdbcTemplate().queryForList(sql,new Object[]{agencyid,vchtypeid,acctname,acctcode,bankname
			});	
	}
	
	/**
	 * columnStr names the column compared with columnVal, in place of bdgagency. The rest of the
	 * match is the voucher type and the account triple.
	 */
	public List queryPayee(String vchtypeid,String columnStr,String columnVal,String bankname,String acctname,String acctcode)
	{
		String sql = "select * from T_PAYTEMPLATE t where "+columnStr+"=? and vchtypeid=? and " +
				"GATHERINGBANKACCTNAME=? and GATHERINGBANKACCTCODE=? and GATHERINGBANKNAME=?";
		return this.getJdbcTemplate().queryForList(sql,new Object[]{columnVal,vchtypeid,acctname,acctcode,bankname
			});	
	}
	
	/**
	 * Same as the previous query with an extra bdgagency match, whose value is bound last.
	 */
	public List queryPayee(String vchtypeid,String columnStr,String columnVal,String bankname,String acctname,String acctcode,String bdgagency)
	{
		String sql = "select * from T_PAYTEMPLATE t where "+columnStr+"=? and vchtypeid=? and " +
				"GATHERINGBANKACCTNAME=? and GATHERINGBANKACCTCODE=? and GATHERINGBANKNAME=? and bdgagency=?";
		return this.getJdbcTemplate().queryForList(sql,new Object[]{columnVal,vchtypeid,acctname,acctcode,bankname,bdgagency
			});	
	}
	
	
	/**
	 * Returns the distinct account names, other than acctname, that use the same account code
	 * within the voucher type. An empty list means no other name uses that code there.
	 */
	public List queryPayeeCheckUniqueness(String vchtypeid,String acctname,String acctcode)
	{
		String sql = "select distinct gatheringbankacctname from T_PAYTEMPLATE t where  vchtypeid=? and " 
			+" GATHERINGBANKACCTNAME<>? and GATHERINGBANKACCTCODE=? ";
		return this.getJdbcTemplate().queryForList(sql,new Object[]{vchtypeid,acctname,acctcode
			});	
	}
	
	/**
	 * Sets the column named by columnStr to columnVal on rows matched by voucher type, account
	 * triple and agency. Other columns are not changed.
	 */
	public void updateModPayee(String vchtypeid,String columnStr,String columnVal,String bankname,String acctname,String acctcode,String bdgagency)
	{
		String sql = "update T_PAYTEMPLATE t set "+columnStr+"=?  where  vchtypeid=? and " 
			+" GATHERINGBANKACCTNAME=? and GATHERINGBANKACCTCODE=? and GATHERINGBANKNAME =? and bdgagency=?";
		this.getJdbcTemplate().update(sql,new Object[]{
			columnVal,vchtypeid,acctname,acctcode,bankname,bdgagency
			});
	}
	/**
	 * Pages over all template rows, filtered by the caller's condition, mapped to BankAccountDTO,
	 * with "ishightlight,checknum" passed to findPageBySql.
	 */
	public PaginationDTO showPayTrees(String condition,PaginationDTO page){
		String sql="(select * from T_PAYTEMPLATE t  ) t" ;
		page=super.findPageBySql(null, condition, page, sql, "ishightlight,checknum",BankAccountDTO.class);
		return page;
	}

	/**
	 * 批量插入单据导入完成表
	 * @param vouchers 单据
	 * @param toTablename 导入表
	 * @param fromTableName 参照表
	 * @param onlyColumn 固定的列
	 * @throws AppException
	 */
	public void batchInsertDataFromTable(final List vouchers,String toTablename,String fromTableName,String[] onlyColumn) throws AppException{

		// Bind-name order is the fixed columns followed by "billid". Example: onlyColumn {"a","b"}
		// gives {"a","b","billid"}, which fills the leading ? placeholders and then the "billid=
		// ?" key of the generated SQL.
		String[] columninsrt = new String[onlyColumn.length+1];
		for (int i = 0; i < onlyColumn.length; i++) {
			columninsrt[i] = onlyColumn[i];
		}
		columninsrt[onlyColumn.length] = "billid";
		// Only columns present in both tables are copied. The fixed columns are removed from this
		// list when the SQL is built.
		final String[] column = this.getColumn(toTablename, fromTableName);
		final String sql = this.getInsertSqlForTable(column, toTablename, fromTableName,onlyColumn,"billid");
		final String[] columninsrt2=columninsrt;
		// One PreparedStatement runs inside a connection callback. Each voucher map adds one
		// insert-select to the batch, and the batch runs once at the end. The finally block closes
		// the statement even if binding or execution fails.
		getJdbcTemplate().execute(new ConnectionCallback() {
			public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
				PreparedStatement ps = conn.prepareStatement(sql);
				try {
				
				for (int i = 0; i < vouchers.size(); i++) {
					Map hmVoucher = (Map) vouchers.get(i);
					
					// The values are taken from the voucher map by the names in columninsrt2.
					putValue(ps, hmVoucher, columninsrt2,0);
					ps.addBatch();
				}
				ps.executeBatch();
				} finally {
					ps.close();
				}
				return null;
			}
		});
	}
	/**
	 * 得到插入语句
	 * @param column 列
	 * @param toTableName 导入表
	 * @param fromTableName 参照表
	 * @param onlycolumn 固定的列
	 * @param keycol 关键列
	 * @return sql
	 */
	public String getInsertSqlForTable(String[] column,String toTableName,String fromTableName,String[] onlycolumn,String keycol){
		// Builds "insert into to (fixed..., common...) select ?..., common... from from where key=
		// ?". Example: column {"A","B","C"}, onlycolumn {"b"}, tables T1/T2, key billid gives "
		// insert into T1 (b,a,c) select ?,a,c from T2 where billid= ?". Returns null when there
		// are no columns.
		String strCol = "";
		String strParams = "";
		String strCollog = "";
		if (null == column || 0 == column.length) {
			return null;
		}
		for (int i = 0, loopJ = column.length; i < loopJ; i++) {
			strCol += column[i] + ",";
		}
		for (int i = 0, loopJ = onlycolumn.length; i < loopJ; i++) {
			// A leading comma is added so that the first column can also match ",name,". Removing
			// it makes the fixed column appear only once, as a bound value. Example: ",a,b,c,"
			// minus ",b," gives ",a,c,", and then "a,c,".
			strCol = ("," + strCol.toLowerCase()).replaceAll(","+onlycolumn[i].toLowerCase()+",", ",").substring(1);
			strCollog += onlycolumn[i]+",";
			strParams += "?,";
		}
		String strRtn = "";
		// substring drops the trailing comma left by the loops.
		strRtn = " insert into " + toTableName + " (" + strCollog + strCol.substring(0, strCol.length() - 1) + ") select "
				+ strParams + strCol.substring(0, strCol.length() - 1) + " from " + fromTableName +" where "+keycol+"= ?";

		return strRtn;

	}
	/**
	 * 批量更新数据
	 * @param vouchers 数据列表
	 * @param tablename 表名
	 * @param updateColumns 更新的字段
	 * @param condition 条件字段
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public void batchUpdateData(final List vouchers,String tablename,String[] updateColumns,String[] condition) throws AppException {

		// Builds "update table set c1=?,... where 1=1 and k1= ? ..." and runs it as one batch,
		// with one entry per row map. Values are bound by name, update columns first and then
		// condition columns.
		StringBuffer updateSql = new StringBuffer("update ").append(tablename).append(" set ");
		if(updateColumns == null || updateColumns.length<1)
		{
			// An empty or null updateColumns means every insert column of the table except the
			// condition columns, computed by StringUtil.subtract.
			updateColumns = StringUtil.subtract(this.getInsertColumn(tablename), condition);
		}
		// Example: updateColumns {"amt"}, condition {"billid"} gives column {"amt","billid"} and
		// "update T set amt=? where 1=1  and billid= ? ".
		final String column[] = new String[updateColumns.length + condition.length];
		for (int i = 0; i < updateColumns.length; i++) {
			updateSql.append(updateColumns[i]).append("=?,");
			column[i] = updateColumns[i];
		}
		// Removes the comma after the last "=?".
		updateSql.deleteCharAt(updateSql.length() - 1);
		// "1=1" lets each condition start with " and ". With an empty condition array, every batch
		// entry updates every row of the table.
		updateSql.append(" where 1=1 ");
		
		for(int i=0;i<condition.length;i++)
		{
			 updateSql.append(" and ").append(condition[i]).append("= ? ");
			 column[i+updateColumns.length] = condition[i];
		}
		final String sql = updateSql.toString();
		getJdbcTemplate().execute(new ConnectionCallback() {
			public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
				PreparedStatement ps = conn.prepareStatement(sql);
				try {
				
				for (int i = 0; i < vouchers.size(); i++) {
					Map hmVoucher = (Map) vouchers.get(i);
					
					putValue(ps, hmVoucher, column,0);
					ps.addBatch();
				}
				ps.executeBatch();
				} finally {
					ps.close();
				}
				return null;
			}
		});
	}
	/**
	 * 批量更新数据
	 * @param sql 更新sql
	 * @param allparams 数据列表
	 */
	@SuppressWarnings("unchecked")
	public void batchUpdate(final String sql,final List allparams){
		// Runs caller-written SQL once per parameter list. Each element of allparams is a List
		// bound in order by putParams and added to one batch. The SQL first goes through
		// SQLParser.appendUserPrefix.
		getJdbcTemplate().execute(new ConnectionCallback() {
			public Object doInConnection(Connection con) throws SQLException, DataAccessException {
				PreparedStatement ps = con.prepareStatement(SQLParser.appendUserPrefix(sql));
				try {
				for (int i = 0; i < allparams.size(); i++) {
					List params = (List) allparams.get(i);
					putParams(ps, params);
					ps.addBatch();
				}
				ps.executeBatch();
				} finally {
					ps.close();
				}
				return null;
			}
		});
	}

	/**
	 * 通过表名取得column
	 * @param tableName 表名
	 * @param fromTableName 参照表
	 * @return column数组
	 * @throws AppException
	 */
	public String[] getColumn(String tableName,String fromTableName) throws AppException {
		// Lists the table's column names in lower case from Oracle's user_tab_columns. When
		// fromTableName is given, the list keeps only the columns that also exist in that table.
		// Returns null, not an empty array, when nothing matches.
		String[] arrRtn = null;
		// The names are upper-cased because user_tab_columns stores unquoted names in upper case.
		tableName = tableName.toUpperCase();
		StringBuffer sql = new StringBuffer();
		List params = new ArrayList();
		sql.append("select lower(column_name) column_name from user_tab_columns t where table_name =?");
		params.add(tableName);
		// A null or empty fromTableName skips the intersection, so all columns of tableName are
		// returned.
		if(null != fromTableName && !"".equals(fromTableName)){
			sql.append(" and exists (select 1 from user_tab_columns where table_name =?");
			sql.append("  and  column_name=t.COLUMN_NAME)");
			params.add(fromTableName.toUpperCase());
		}
		List colList = this.getJdbcTemplate().queryForList(sql.toString(), params.toArray());
		if (colList != null && colList.size() > 0) {
			arrRtn = new String[colList.size()];
			for (int i = 0, loopJ = colList.size(); i < loopJ; i++) {
				// Each row is cast to ListOrderedMap, which relies on the row map type that
				// queryForList returns.
				ListOrderedMap lm = (ListOrderedMap) colList.get(i);
				arrRtn[i] = (String) lm.get("column_name");
			}
		}

		return arrRtn;
	}

	/**
	 * The argument is the whole WHERE clause text and is appended unchanged after "where".
	 */
	public List validteBlackListAccount(String sql){
		sql = "select * from t_paygatherbankacctblacklist t where "+sql;
		return this.getJdbcTemplate().queryForList(sql);
	}
	/**
	 * 根据凭证类型取主表名
	 * @param vchtypeid
	 * @return String
	 */
	public String findTableNameByVchtypeid(String vchtypeid){
		// vchtypeid is trimmed and parsed as an int. A NumberFormatException propagates because
		// the catch handles only SecurityException. At least one voucher type row must exist, and
		// its tablecode is returned.
		StringBuffer sql = new StringBuffer();
		try {
			sql.append("select t.* from t_pavouchertype t where t.vchtypeid=").append(Integer.parseInt(vchtypeid.trim()));
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		List list = super.executeQuery(sql.toString(), null);
		// The first row is cast to HashMap, which relies on the row type returned by executeQuery.
		// An empty result fails here.
		HashMap result = (HashMap) list.get(0);
		String tableName = result.get("tablecode").toString();
		return tableName;
	}
	
	/**
	 * 查询某表记录
	 * @param menuid
	 * @param tableName
	 * @return IndiPayVouDTO
	 */
	public IndiPayVouDTO findMainList(int menuid,String tableName){
		// menuid is used as the billid of the table named by tableName. The first matching row is
		// copied into a new IndiPayVouDTO.
		StringBuffer sql = new StringBuffer();
		try {
			sql.append("select t.* from ").append(tableName).append(" t where t.billid = ").append(menuid);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		List list = super.executeQuery(sql.toString(), null);
		HashMap result = (HashMap) list.get(0);
		IndiPayVouDTO indiPayVouDTO = new IndiPayVouDTO();
		try {
			// BeanUtils.populate sets each DTO property whose name matches a key in the row map,
			// converting values where it can. A population failure is rethrown unchecked.
			BeanUtils.populate(indiPayVouDTO, result);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return indiPayVouDTO;
	}
	/**
	 * Records a print or a print cancel for each voucher DTO in list. A print first checks that
	 * the DTO's indinumber3 still equals the stored count. A changed count means the voucher was
	 * printed since the DTO was read, and an AppException is thrown. Items earlier in the list
	 * have already been written by this method when a later one throws. The DTOs in the list are
	 * modified in place.
	 */
	public void doPrint(List list,boolean isCancel,String tableName) throws AppException{
		String Indinumber3AndInditext8[] = new String[2];
		for (int i = 0; i < list.size(); i++) {
			IndiPayVouDTO indiPayVouDTO = (IndiPayVouDTO) list.get(i);
			PayPrintLogInfoDTO payPrintLogInfoDTO = new PayPrintLogInfoDTO();
			HashMap updateValues = new HashMap();
			// A single timestamp is used for the voucher's inditext8 column, for the DTO and for
			// the log entry's current print time.
			String inditext8=DataHelp.getCurrentTime();
			updateValues.put("inditext8",inditext8);
			indiPayVouDTO.setInditext8(inditext8);
			// Gets the stored count (or "0") and the stored last print time (or "") for this
			// billid, before anything is changed.
			Indinumber3AndInditext8=this.findIndinumber3Andinditext8FromLog(indiPayVouDTO,tableName);
			// The log row's itemid comes from the inherited getSequence.
			int itemid = this.getSequence("T_PAYPRINTLOGINFO");
			payPrintLogInfoDTO.setVchtypeid(indiPayVouDTO.getVchtypeid());
			payPrintLogInfoDTO.setBillcode(indiPayVouDTO.getBillcode());
			payPrintLogInfoDTO.setBillid(indiPayVouDTO.getBillid());
			payPrintLogInfoDTO.setLastprintnum(Integer.parseInt(Indinumber3AndInditext8[0]));
			payPrintLogInfoDTO.setLastprinttime(Indinumber3AndInditext8[1]);
			payPrintLogInfoDTO.setCurrentprinttime(inditext8);
			payPrintLogInfoDTO.setItemid(itemid);
			// The log records the current user from SecureUtil.
			payPrintLogInfoDTO.setUserid(SecureUtil.getCurrentUser().getUserid());
			if (!isCancel) {
				//并发验证
				if(indiPayVouDTO.getIndinumber3()!=Integer.parseInt(Indinumber3AndInditext8[0]))
				{
					throw new AppException("并发错误:请重新打印！");
				}
				payPrintLogInfoDTO.setIscancelmark(0);
				int newCount = Integer.parseInt(Indinumber3AndInditext8[0]) + 1;
				indiPayVouDTO.setIndinumber3(newCount);
				payPrintLogInfoDTO.setCurrentprinttimes(newCount);
				// 更新打印标识
				updateValues.put("indinumber3", new Integer(newCount));
				// The update is limited by the literal condition "billid = <id>". Only inditext8
				// and indinumber3 are written.
				this.updateData(new String[] { "inditext8", "indinumber3" },
						updateValues, "billid = "
								+ indiPayVouDTO.getBillid(), tableName);
			} else {
				// A cancel clears the stored print time but leaves the count unchanged, and the
				// log row is marked iscancelmark 1 with the current count.
				payPrintLogInfoDTO.setIscancelmark(1);
				payPrintLogInfoDTO.setCurrentprinttimes(Integer.parseInt(Indinumber3AndInditext8[0]));
				updateValues.put("inditext8", "");
				indiPayVouDTO.setInditext8("");
				this.updateData(new String[] { "inditext8" },
						updateValues, "billid = "
								+ indiPayVouDTO.getBillid(), tableName);
				updateValues.clear();
			}
			// The log DTO is turned into a map, and insertData is given the target table under the
			// "tableName" key.
			HashMap hmVou = DTOUtil.Object2HashMap(payPrintLogInfoDTO);
			hmVou.put("tableName", "T_PAYPRINTLOGINFO");
			this.insertData(hmVou);
		}
	}
	/**
	 * Returns {count, time} as strings for the voucher's billid: [0] is indinumber3, or "0" when
	 * null, and [1] is inditext8, or "" when null. At least one row must exist.
	 */
	public String[] findIndinumber3Andinditext8FromLog(IndiPayVouDTO indiPayVouDTO,String tableName){
		String indinumber3AndInditext8[] = new String[2]; 
		StringBuffer sql = new StringBuffer();
		try {
			sql.append("select t.* from ").append(tableName).append(" t where t.billid = ").append(indiPayVouDTO.getBillid());
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		List list = super.executeQuery(sql.toString(), null);
		HashMap result = (HashMap) list.get(0);
		if (result.get("indinumber3") == null) {
			indinumber3AndInditext8[0] = "0";
		} else {
			indinumber3AndInditext8[0] = result.get("indinumber3").toString();
		}
		if (result.get("inditext8") == null) {
			indinumber3AndInditext8[1] = "";
		} else {
			indinumber3AndInditext8[1] = result.get("inditext8").toString();
		}
		return indinumber3AndInditext8;
	}
	public PaginationDTO showBankTrees(String condition,PaginationDTO page){
		
		// Pages over T_PAYBANKADDRESS with the caller's condition, mapping rows to BankaddressDTO,
		// with "code" passed as the column argument.
		page=super.findPageBySql(null, condition, page, "T_PAYBANKADDRESS", "code",BankaddressDTO.class);
		return page;
	}
	
	
	public PaginationDTO showSummaryTrees(int userid,String condition,PaginationDTO page){
		// userid is an int, so it is concatenated into the subquery directly. The caller's
		// condition is applied by findPageBySql.
		String sql="(select * from t_paysummary t where userid="+userid+" order by t.ITEMID) t";
		page=super.findPageBySql(null, condition, page, sql, "itemid",
				SummaryDTO.class);
		
		
		return page;
	}
	
	/**
	 * Both itemid and userid must match, so a row with the same itemid but owned by another user
	 * is left untouched.
	 */
	public void delSummaryTrees(int userid,String itemid){
		String deleteSql = "delete t_paysummary t where t.itemid=? and t.userid=?";
		this.getJdbcTemplate().update(deleteSql, new Object[] { itemid,String.valueOf(userid) });
	}
	
	public void resetSummaryTrees(int userid,String itemid,int status){
		// Sets usestatus on the user's row with this itemid, with the status bound as a string.
		String deleteSql = "update t_paysummary set usestatus=?  where itemid=? and userid=?";
		this.getJdbcTemplate().update(deleteSql, new Object[] { String.valueOf(status),itemid,String.valueOf(userid) });
		
	}
	
	/**
	 * Exact match on use text for one user, which can be used to test for an existing entry before
	 * saving.
	 */
	public List queryForSummary(int userid,String use){
		String sql ="select * from t_paysummary t where userid=? and use=?";
		return this.getJdbcTemplate().queryForList(sql,
				new Object[] { String.valueOf(userid),use });
	}

	/**
	 * Inserts without any duplicate check, leaving vchtypeid and bdgagency null. The itemid comes
	 * from s_paysummary, the same sequence as saveSummarys.
	 */
	public void saveSummary(SummaryDTO dto) {
		
		try {
		String sql=
			"insert into t_paysummary(itemid,vchtypeid,userid,bdgagency,use,usestatus)  values(?,?,?,?,?,?)";
		this.getJdbcTemplate()
				.update(
						sql,
						new Object[] {
								new Integer(this.getSequenceByName("s_paysummary")),null,String.valueOf(dto.getUserid()),null,
								dto.getUse(), String.valueOf(dto.getUsestatus()) });
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}
	
	
	/**
	 * Like queryForSummary, but the status must also match.
	 */
	public List queryForSummary(int userid,String use,int usestatus){
		String sql = "select * from t_paysummary t where userid=? and use=? and usestatus=?";
		return this.getJdbcTemplate().queryForList(sql,
				new Object[] { String.valueOf(userid),use,String.valueOf(usestatus) });
	}

	/**
	 * Rows are found by userid together with the old use text and old status. Every row matching
	 * that triple receives the new values.
	 */
	public void updateSummary(SummaryDTO dto,int userid,String oldUse,String oldUsestatus){
		String use=dto.getUse();
		int usestatus = dto.getUsestatus();
		String sql = "update t_paysummary set use=?,usestatus=? where userid=? and use=? and usestatus= ?";
		this.getJdbcTemplate().update(sql,
				new Object[] { use, String.valueOf(usestatus),String.valueOf(userid),oldUse,oldUsestatus });
	}
	
	public PaginationDTO shoUseTrees(int userid,String condition,PaginationDTO page){
		
		// Same paging as showSummaryTrees, over t_payuse, with rows mapped to SummaryDTO.
		String sql="(select * from t_payuse t where userid="+userid+" order by t.ITEMID) t";
		page=super.findPageBySql(null, condition, page, sql, "itemid",
				SummaryDTO.class);
		return page;
	}
	
	/**
	 * Deletes only when both itemid and userid match.
	 */
	public void delUseTrees(int userid,String itemid){
		String deleteSql = "delete t_payuse t where t.itemid=? and t.userid=?";
		this.getJdbcTemplate().update(deleteSql, new Object[] { itemid,String.valueOf(userid) });
	}
	
	public void resetUseTrees(int userid,String itemid,int status){
		// Sets usestatus on one of the user's t_payuse rows.
		String deleteSql = "update t_payuse set usestatus=?  where itemid=? and userid=?";
		this.getJdbcTemplate().update(deleteSql, new Object[] { String.valueOf(status),itemid,String.valueOf(userid) });
		
	}
	
	public List queryForUse(int userid,String use){
		// Exact use-text match for one user.
		String sql ="select * from t_payuse t where userid=? and use=?";
		return this.getJdbcTemplate().queryForList(sql,
				new Object[] { String.valueOf(userid),use });
	}

	/**
	 * Unconditional insert into t_payuse with an itemid from s_payuse; vchtypeid and bdgagency are
	 * left null.
	 */
	public void saveUse(SummaryDTO dto) {
		
		try {
		String sql=
			"insert into t_payuse(itemid,vchtypeid,userid,bdgagency,use,usestatus)  values(?,?,?,?,?,?)";
		this.getJdbcTemplate()
				.update(
						sql,
						new Object[] {
								new Integer(this.getSequenceByName("s_payuse")),null,String.valueOf(dto.getUserid()),null,
								dto.getUse(), String.valueOf(dto.getUsestatus()) });
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}
	
	
	public List queryForUse(int userid,String use,int usestatus){
		// Adds the status to the match of queryForUse.
		String sql = "select * from t_payuse t where userid=? and use=? and usestatus=?";
		return this.getJdbcTemplate().queryForList(sql,
				new Object[] { String.valueOf(userid),use,String.valueOf(usestatus) });
	}

	/**
	 * Every t_payuse row matching userid, old use and old status gets the new use and status.
	 */
	public void updateUse(SummaryDTO dto,int userid,String oldUse,String oldUsestatus){
		String use=dto.getUse();
		int usestatus = dto.getUsestatus();
		String sql = "update t_payuse set use=?,usestatus=? where userid=? and use=? and usestatus= ?";
		this.getJdbcTemplate().update(sql,
				new Object[] { use, String.valueOf(usestatus),String.valueOf(userid),oldUse,oldUsestatus });
	}
	
	public PaginationDTO showPlanSummaryTrees(int userid,String condition,PaginationDTO page){
		
		// Paging over t_plansummary, in the same form as showSummaryTrees.
		String sql="(select * from t_plansummary t where userid="+userid+" order by t.ITEMID) t";
		page=super.findPageBySql(null, condition, page, sql, "itemid",
				SummaryDTO.class);
		return page;
	}
	
	public void delPlanSummaryTrees(int userid,String itemid){
		// Deletes only when both itemid and userid match.
		String deleteSql = "delete t_plansummary t where t.itemid=? and t.userid=?";
		this.getJdbcTemplate().update(deleteSql, new Object[] { itemid,String.valueOf(userid) });
	}
	
	public void resetPlanSummaryTrees(int userid,String itemid,int status){
		// Sets usestatus on one of the user's t_plansummary rows.
		String deleteSql = "update t_plansummary set usestatus=?  where itemid=? and userid=?";
		this.getJdbcTemplate().update(deleteSql, new Object[] { String.valueOf(status),itemid,String.valueOf(userid) });
		
	}
	
	public List queryForPlanSummary(int userid,String use){
		// Exact use-text match in t_plansummary for one user.
		String sql ="select * from t_plansummary t where userid=? and use=?";
		return this.getJdbcTemplate().queryForList(sql,
				new Object[] { String.valueOf(userid),use });
	}

	/**
	 * Unconditional insert into t_plansummary with an itemid from s_plansummary; vchtypeid and
	 * bdgagency are left null.
	 */
	public void savePlanSummary(SummaryDTO dto) {
		
		try {
		String sql=
			"insert into t_plansummary(itemid,vchtypeid,userid,bdgagency,use,usestatus)  values(?,?,?,?,?,?)";
		this.getJdbcTemplate()
				.update(
						sql,
						new Object[] {
								new Integer(this.getSequenceByName("s_plansummary")),null,String.valueOf(dto.getUserid()),null,
								dto.getUse(), String.valueOf(dto.getUsestatus()) });
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}
	
	
	public List queryForPlanSummary(int userid,String use,int usestatus){
		// Adds the status to the match of queryForPlanSummary.
		String sql = "select * from t_plansummary t where userid=? and use=? and usestatus=?";
		return this.getJdbcTemplate().queryForList(sql,
				new Object[] { String.valueOf(userid),use,String.valueOf(usestatus) });
	}

	public void updatePlanSummary(SummaryDTO dto,int userid,String oldUse,String oldUsestatus){
		String use=dto.getUse();
		int usestatus = dto.getUsestatus();
		// Every t_plansummary row matching userid, old use and old status gets the new values.
		String sql = "update t_plansummary set use=?,usestatus=? where userid=? and use=? and usestatus= ?";
		this.getJdbcTemplate().update(sql,
				new Object[] { use, String.valueOf(usestatus),String.valueOf(userid),oldUse,oldUsestatus });
	}
	/**
	 * Check-then-insert in two statements, unlike the single conditional statement in
	 * saveSummarys. The sequence value is requested only when no row exists for this userid and
	 * use.
	 */
	public void savePlanSummarys(String userid, String use, int status) {
		if (use == null || use.trim().length() == 0) {
			return;
		}
		 
		String sql=	"select * from t_plansummary t where userid=?  and use=? ";
		List l=this.getJdbcTemplate().queryForList(sql,new Object[]{userid, use});
		if(l.size()<1){
			sql="insert into t_plansummary( ITEMID  , userid  , use ,usestatus)  values(?,?,?,?)";
			this.getJdbcTemplate().update(sql, new Object[]{new Integer(this.getSequenceByName("s_plansummary")),
				userid, use,String.valueOf(status)});
		}

	}
	/**
	 * 一百条一次
	 * @param vouList 数据
	 * @param string 表名
	 */
	public void batchInsertData100(List vouList ,String string) throws AppException{
		// Splits the list into chunks of up to 100 rows, each inserted by one batchInsertData
		// call. One buffer list is cleared and refilled for each chunk.
		List vouListtmp = new ArrayList();
		
		// The chunk count is the ceiling of size/100. Example: 250 rows give 2 plus 1 for the
		// remainder, so 3 chunks of 100, 100 and 50. An empty list gives 0 and nothing is
		// inserted.
		int n = vouList.size()/100;
		if(vouList.size()%100>0)
			n++;
		for (int m=0;m<n;m++)
		{	
			vouListtmp.clear();
			for (int l=0;l<100;l++)
				{
					vouListtmp.add(vouList.get(m*100+l));
					// Stops the inner loop at the last element, so the final chunk holds only the
					// remaining rows.
					if (m*100+l == vouList.size()-1)
						break;
				}
			this.batchInsertData(vouListtmp, string);
		}
	}
	/**
	 * 批量插入支出处理的表
	 * @param vouchers 数据
	 * @param tablename 表名
	 * @throws AppException
	 */
	public void batchInsertData(final List vouchers,String tablename	) throws AppException {
		// The column list and insert SQL come from the inherited getInsertColumn and getInsertSql.
		// Each row map is bound by those column names.
		final String[] column = this.getInsertColumn(tablename);
		final String sql = this.getInsertSql(column, tablename);
		
		getJdbcTemplate().execute(new ConnectionCallback() {
			public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
				PreparedStatement ps = conn.prepareStatement(sql);
				try {
				for (int i = 0; i < vouchers.size(); i++) {
					Map hmVoucher = (Map) vouchers.get(i);
					// When the deployment is not in multi-data-source mode, govid and acctyear
					// from MultiDataSource are written into each row map, replacing any values the
					// caller supplied and changing the caller's maps.
					if(!Globals.isMultiDataSourceDeployMode()){
						int govid=MultiDataSource.getGovid();
						int acctyear=MultiDataSource.getAcctyear();
						hmVoucher.put("govid", govid+"");
						hmVoucher.put("acctyear", acctyear+"");
					}
					putValue(ps, hmVoucher, column,0);
					ps.addBatch();
				}
				ps.executeBatch();
				} finally {
					ps.close();
				}
				return null;
			}
		});
	}
	
	/**
	 * Like savePayee(BankAccountDTO), but the existing-row check is keyed by the creator
	 * (dto.getCreater()) instead of the agency, and the creator is stored in creater.
	 */
	public void saveGather(BankAccountDTO dto) {
		String gatheringbankacctname = dto.getGatheringbankacctname();
		String gatheringbankacctcode = dto.getGatheringbankacctcode();
		String gatheringbankname = dto.getGatheringbankname();
		int bdgagency = dto.getBdgagency();
		int userid = dto.getCreater();
		String bankcode = dto.getBankcode();
		int checknum = dto.getChecknum();
		String digest = dto.getDigest();
		String gatheringbankcity = dto.getGatheringbankcity();
		String gatheringbankprovince = dto.getGatheringbankprovince();
		int isbaser = dto.getIsbaser();
		int isfirst = dto.getIsfirst();
		int ishightlight = dto.getIshightlight();
		int isbase = dto.getIsbase();
		if (gatheringbankacctname == null || gatheringbankname == null
				|| gatheringbankacctcode == null
				|| gatheringbankacctname.trim().length() == 0
				|| gatheringbankname.trim().length() == 0
				|| gatheringbankacctcode.trim().length() == 0) {
			return;
		}
		// Matches the creator and the trimmed account triple. Any existing match prevents the
		// insert.
		String sql = "select * from T_PAYTEMPLATE t where creater=?"
				+ " and GATHERINGBANKACCTNAME=? and GATHERINGBANKACCTCODE=?"
				+ " and GATHERINGBANKNAME=?";
		List l = this.getJdbcTemplate().queryForList(sql,
				new Object[] {
						userid + "",
						gatheringbankacctname.trim(),
						gatheringbankacctcode.trim(),
						gatheringbankname.trim() });
		if (l.size() < 1) {
			try {
				sql = "insert into T_PAYTEMPLATE(bdgagency,gatheringbankacctname,gatheringbankacctcode,"
						+ "gatheringbankname,digest,gatheringbankprovince,gatheringbankcity,isbaser,"
						+ "isfirst,ishightlight,checknum,bankcode,isbase,creater) "
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				this.getJdbcTemplate().update(
						sql,
						new Object[] { bdgagency + "", gatheringbankacctname,
								gatheringbankacctcode, gatheringbankname,
								digest, gatheringbankprovince, gatheringbankcity,
								isbaser + "", isfirst + "", ishightlight + "",
								checknum + "", bankcode, isbase + "", userid + "" });
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
	}
	/**
	 * Like saveGather, but vchtypeid is also stored. The existence check is the same as in
	 * saveGather and does not include vchtypeid, so an account this creator already saved under
	 * any voucher type is not inserted again.
	 */
	public void saveGather(int vchtypeid,BankAccountDTO dto)
	{
		String gatheringbankacctname=dto.getGatheringbankacctname();
		String gatheringbankacctcode=dto.getGatheringbankacctcode();
		String	gatheringbankname=dto.getGatheringbankname();
		int bdgagency=dto.getBdgagency();
		int userid=dto.getCreater();
		String bankcode=dto.getBankcode();
		int checknum=dto.getChecknum();
		String digest=dto.getDigest();
		String gatheringbankcity=dto.getGatheringbankcity();
		String gatheringbankprovince=dto.getGatheringbankprovince();
		int isbaser=dto.getIsbaser();
		int isfirst=dto.getIsfirst();
		int ishightlight=dto.getIshightlight();
		int isbase=dto.getIsbase();
		if(gatheringbankacctname==null||gatheringbankname==null
				||gatheringbankacctcode==null||gatheringbankacctname.trim().length()==0
				||gatheringbankname.trim().length()==0||gatheringbankacctcode.trim().length()==0){
			return;
		}
		String sql = "select * from T_PAYTEMPLATE t where creater=?"
			+ " and GATHERINGBANKACCTNAME=? and GATHERINGBANKACCTCODE=?"
			+ " and GATHERINGBANKNAME=?";
		List l = this.getJdbcTemplate().queryForList(sql,new Object[] {userid + "", gatheringbankacctname.trim(),
						gatheringbankacctcode.trim(),
						gatheringbankname.trim() });
		if (l.size() < 1) {
			try {
				sql = "insert into T_PAYTEMPLATE(bdgagency,gatheringbankacctname,gatheringbankacctcode,"
					+ "gatheringbankname,digest,gatheringbankprovince,gatheringbankcity,isbaser,"
					+ "isfirst,ishightlight,checknum,bankcode,isbase,creater,vchtypeid) "
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				this.getJdbcTemplate().update(
					sql,
					new Object[] { bdgagency + "", gatheringbankacctname,gatheringbankacctcode, gatheringbankname,
							digest, gatheringbankprovince, gatheringbankcity,isbaser + "", isfirst + "", ishightlight + "",
							checknum + "", bankcode, isbase + "", userid + "" ,vchtypeid+""});
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
	}
	/**
	 * Creator-scoped counterpart of updatePayeeCount. The first match's checknum picks increment
	 * or reset to 1, and the chosen statement updates every row matching creator and account
	 * triple.
	 */
	public void updateGatherCount(String userid,String oldGatheringbankacctname
			,String oldGatheringbankname,String oldGatheringbankacctcode)
	{
	    // queryGather takes the bank name second, so the old values are passed in that order.
	    List payee=this.queryGather(userid, oldGatheringbankname, oldGatheringbankacctname,oldGatheringbankacctcode);
	      if(payee.size()>0){
			String sql = "";
			if (((Map)payee.get(0)).get("checknum") != null&&!((Map)payee.get(0)).get("checknum").toString().equals("") )  
			  sql =  "update T_PAYTEMPLATE set CHECKNUM=CHECKNUM+1 where creater=? and " +
			  		"GATHERINGBANKACCTNAME=? and GATHERINGBANKACCTCODE= ? and GATHERINGBANKNAME =? ";
			else
			  sql =  "update T_PAYTEMPLATE set CHECKNUM=1 where creater=? and " +
                     "GATHERINGBANKACCTNAME=? and GATHERINGBANKACCTCODE= ? and GATHERINGBANKNAME =? ";
			this.getJdbcTemplate().update(sql,new Object[]{userid,oldGatheringbankacctname,
					oldGatheringbankacctcode,oldGatheringbankname});
		}
	}
	/**
	 * Same as above, with the voucher type added to both the lookup and the update.
	 */
	public void updateGatherCount(String vchtypeid,String userid,String oldGatheringbankacctname
			,String oldGatheringbankname,String oldGatheringbankacctcode)
	{
	    List payee=this.queryGather(vchtypeid,userid, oldGatheringbankname, oldGatheringbankacctname,oldGatheringbankacctcode);
	      if(payee.size()>0){
			String sql = "";
			if (((Map)payee.get(0)).get("checknum") != null&&!((Map)payee.get(0)).get("checknum").toString().equals("") )  
  			  sql =  "update T_PAYTEMPLATE set CHECKNUM=CHECKNUM+1 where creater=? and vchtypeid=? and" +
  			  		" GATHERINGBANKACCTNAME=? and GATHERINGBANKACCTCODE= ? and GATHERINGBANKNAME =? ";
  			else
  			  sql =  "update T_PAYTEMPLATE set CHECKNUM=1 where creater=? and vchtypeid=? and" +
  			   " GATHERINGBANKACCTNAME=? and GATHERINGBANKACCTCODE= ? and GATHERINGBANKNAME =? ";
			this.getJdbcTemplate().update(sql,new Object[]{userid,vchtypeid,oldGatheringbankacctname
					,oldGatheringbankacctcode,oldGatheringbankname});
		}
	}
	/**
	 * The bank name is the second parameter but is bound last, to follow the column order in the
	 * WHERE clause.
	 */
	public List queryGather(String userid,String bankname,String acctname,String acctcode){
		String sql = "select * from T_PAYTEMPLATE t where creater=? and GATHERINGBANKACCTNAME=? and GATHERINGBANKACCTCODE=? and GATHERINGBANKNAME=?";
		return this.getJdbcTemplate().queryForList(sql,new Object[]{userid,acctname,acctcode,bankname});
	}
	/**
	 * Adds vchtypeid, bound right after the creator.
	 */
	public List queryGather(String vchtypeid,String userid,String bankname,String acctname,String acctcode){
		String sql = "select * from T_PAYTEMPLATE t where creater=? and vchtypeid=? and GATHERINGBANKACCTNAME=? and GATHERINGBANKACCTCODE=? and GATHERINGBANKNAME=?";
		return this.getJdbcTemplate().queryForList(sql,new Object[]{userid, vchtypeid,acctname,acctcode,bankname});
	}
	public PaginationDTO showAllGatherTrees(String condition,PaginationDTO page){
		// Pages over the vw_bankaccount view with the caller's condition, mapping rows to
		// BankAccountDTO, with "itemid" passed as the column argument.
		page=super.findPageBySql(null, condition, page, "(select * from vw_bankaccount t  ) t", "itemid",BankAccountDTO.class);
		return page;
	}
}
