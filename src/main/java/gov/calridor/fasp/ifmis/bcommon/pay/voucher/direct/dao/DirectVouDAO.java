/*
 * Data access for direct-payment vouchers, which builds SQL text and hands paging, mapping and
 * plain updates to methods inherited from PayVoucherDAO. Creation runs in a fixed order: create
 * gives each voucher a sequence id, maps the voucher and its PayApplyDTO details, refuses
 * applications already linked in t_payapp, writes the link back, and inserts t_paysub rows and
 * then main rows. createSum turns each detail of a summary into its own voucher, sends them
 * through create, and then stores the summaries in t_printinfo. Audit, print and delete methods
 * write the voucher row together with its detail and application rows. Three static Class fields
 * are shared by every instance and filled on first use to type the paged results.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.voucher.direct.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dao.PayVoucherDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.common.AppUtil;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SpComparator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtilsBean;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.ConnectionCallback;

/**
 * Paging, mapping, sequences, batch inserts, the four-argument updateData and the JDBC template
 * come from the parent class. This class adds only the SQL and the order in which the tables are
 * written.
 */
public class DirectVouDAO extends PayVoucherDAO {
	
	/**
	 * 根据条件查询直接支付凭证信息
	 * @param tableName 直接支付凭证信息表
	 * @param query 查询条件
	 * @param dtoClass 对应的大对象
	 * @return 直接支付凭证主信息数据集
	 */
	public PaginationDTO findVouPage(String tableName, String query, Class dtoClass, PaginationDTO page) {	
		// Uses the six-argument paging overload, which gets no column list. billcode is passed as
		// its column argument, and rows are mapped to dtoClass.
		page=findPageBySql(null,query, page,tableName," billcode ",dtoClass);
		return page;
	}
	
	/**
	 * 查询已为用款额度凭证分配过编号的支付凭证信息
	 * @param tableName
	 * @param query
	 * @param dtoClass
	 * @param page
	 * @return
	 */
	public PaginationDTO findVouPageByunitVoucher(String tableName,String query, Class dtoClass, PaginationDTO page){
		//查询支付凭证中显示给支付机关的列
		String queryColumnsql = "select columncode  from t_diccolumn t where t.tablecode = 'T_PAYVCH'   and t.dboprflag = 1  " +
				" and t.sourceelement in (  select fromelementcode from  t_rucomitem" +
				" where COMRULEID in(  select a.comruleid from t_pacomrule a where a.comruletypeid in (  select t.comruletypeid from  t_pacomruletype t " +
				" where t.srcobj=2433 and t.targetobj=2433)))";
		// Selects the T_PAYVCH column codes with dboprflag 1 whose source element appears as a
		// rule item of a rule whose type has srcobj and targetobj both 2433. The map keys are read
		// as upper-case COLUMNCODE.
		List columns = this.getJdbcTemplate().queryForList(queryColumnsql);
		// The capacity of about ten characters per column is only a starting size, and the buffer
		// grows as needed.
		StringBuffer sb = new StringBuffer(10*columns.size());
		// At least one row is required, because with no rows get(0) throws
		// IndexOutOfBoundsException.
		sb.append(((Map)columns.get(0)).get("COLUMNCODE"));
		for(int i=1;i<columns.size();i++){
			sb.append(',').append(((Map)columns.get(i)).get("COLUMNCODE"));
		}
		// billid is always added so every paged row keeps its key. Example: codes A and B give the
		// list "A,B,billid".
		sb.append(",billid");
		// The seven-argument overload receives the explicit column list, so only these columns are
		// selected.
		page = findPageBySql(sb.toString(), null, query, page, tableName,"billcode",dtoClass);
		
		return page;
	}
	
	/**
	 * Same as the four-argument findVouPage, except that the columns come from
	 * AppUtil.getUIListColumns for the given tabletype.
	 */
	@SuppressWarnings("unchecked")
	public PaginationDTO findVouPage(String tableName, String query, Class dtoClass, PaginationDTO page,String tabletype) {
		page=super.findPageBySql(AppUtil.getUIListColumns(tabletype), null , query, page,tableName," billcode ",dtoClass);
		return page;
	}
	
	/**
	 * Reads one row by billid with every key lower-cased. The row is copied into a HashMap so the
	 * declared return type holds. If no row matches, get(0) throws, and if several match only the
	 * first is returned.
	 */
	public HashMap findVouById(int id,String tableName) {
		String sql=(new StringBuffer().append("select * from ").append(tableName).append(" where billid = ").append(id)).toString();
		List list=this.getJdbcTemplate().query(sql,new ColumnMapRowMapper(){
			// 列名统一转为小写
			protected String getColumnKey(String columnName) {
				return columnName.toLowerCase();
			}});
		HashMap result=new HashMap();
		result.putAll((Map)list.get(0));
		return result;
	}
	/**
	 * 根据条件查询直接支付凭证信息
	 * @param tableName 直接支付凭证信息表
	 * @param where 查询条件
	 * @return HashMap
	 */
	public HashMap findVouById(int id,String tableName,String where) {
		// A blank or null where adds nothing, and any other value is joined with " and ". Example:
		// id 12 and "vchtypeid=3" give "select * from T where billid = 12 and vchtypeid=3".
		if(where!=null && !where.trim().equals(""))
		{
			where=new StringBuffer().append(" and ").append(where).toString();
		}
		else
		{
			where="";
		}
		String sql=(new StringBuffer().append("select * from ").append(tableName).append(" where billid = ").append(id).append(where)).toString();
		List list=super.executeQuery(sql,null);
		// The cast relies on the inherited executeQuery returning HashMap rows. An empty result
		// throws on get(0).
		return (HashMap)list.get(0);
	}
    /**
     * Reloads a voucher from the database rather than trusting the DTO passed in. Only the input
     * billid is used, and the returned object is the freshly loaded one, not mainVouDTO.
     */
    public PayVoucherDTO findOriDTO(PayVoucherDTO mainVouDTO){
		
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page.setCurrpage(1);
		page = findVouMain(new StringBuffer().append("billid = '").append(mainVouDTO.getBillid()).append("'").toString(),page);
		PaginationDTO subpage = new PaginationDTO();
		subpage.setAllflag(1);
		subpage.setCurrpage(1);
		// Throws if the billid matches no main row. The vchtypeid used for the detail filter comes
		// from this loaded row.
		PayVoucherDTO dto = (PayVoucherDTO)page.getResult().get(0);
		// Details are matched by both payvchid and vchtypeid, so detail rows of another voucher
		// type that share the id are excluded.
		subpage = findVouSub(new StringBuffer().append("payvchid =").append(mainVouDTO.getBillid()).append(" and vchtypeid = ")
				.append(dto.getVchtypeid()).toString(), subpage);

		dto.setDetails(subpage.getResult());
		return dto;
	}
	/**
	 * 凭证生成
	 * @param vouList 已填制支付信息主信息集合
	 */
	public List create(List vouList) throws AppException {
		// Main and detail maps are gathered first and written only after the duplicate check below
		// passes, so a rejected batch leaves the tables untouched.
		List vouMainList = new ArrayList();
		List vouSubList = new ArrayList();
		// Starting the buffer with "0" means the id list is never empty and every real id follows
		// a comma. Example: detail ids 101 and 102 give "0,101,102".
		StringBuffer strBuff = new StringBuffer("0");
		String maintable =  this.getMainTable();
		int loopi=vouList.size();
		for(int i=0;i<loopi;i++){
			PayVoucherDTO vouDTO = (PayVoucherDTO)vouList.get(i);
			vouDTO.setTableName(maintable);
			// Each voucher gets a new billid from the main table's sequence before mapping, so the
			// map and the caller's DTO carry the same id.
			vouDTO.setBillid(this.getSequence(maintable));
			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			vouMainList.add(hmVou);
			List subList = vouDTO.getDetails();
			int loopK=subList.size();
			for(int j=0;j<loopK;j++){
				// Each detail must be a PayApplyDTO. Its own billid is the application id, later
				// used as the key for updating t_payapp.
				PayApplyDTO subVou = (PayApplyDTO)subList.get(j);
				strBuff.append(",").append(subVou.getBillid());
				// The starting amount and the current balance both begin equal to amt.
				subVou.setStartamt(subVou.getAmt());
				subVou.setCurbal(subVou.getAmt());
				//设置指标相关内容
				this.initSub(vouDTO, subVou);

				// The table name is set before Object2HashMap so the detail map is tagged for
				// t_paysub.
				subVou.setTableName("t_paysub");
				HashMap hmSubVou = DTOUtil.Object2HashMap(subVou);
				vouSubList.add(hmSubVou);
				subList.set(j,subVou);
			}
			vouDTO.setDetails(subList);
		}
		
		String sql = CommonTools.buildDataForIN(strBuff.toString(),"billid");
		// Rejects the whole batch with an AppException if any listed application already has a
		// payvchid greater than zero. This stops an application from being placed on two vouchers.
		List isRightlist = this.getJdbcTemplate().queryForList(new StringBuffer().append("select 1 from t_payapp where ").append(sql).append(" and payvchid>0").toString());
		if(isRightlist.size()>0){
			throw new AppException("0","支付申请已生成支付凭证，不能再次生成支付凭证");
		}
		// Must run before the t_paysub insert. updatePayappBatch adds payvchcode and inditext10 to
		// these same maps, so the inserted detail rows carry those values too.
		this.updatePayappBatch(vouSubList);
		this.batchInsertData(vouSubList, "t_paysub");
		// Main rows are inserted after their details. The returned list holds the caller's DTOs,
		// now with billids.
		this.batchInsertData(vouMainList, maintable);
		return vouList;
	}
	/**
	 * 汇总凭证生成
	 * @param vouList 汇总后的支付信息主信息集合
	 */
	public List createSum(List vouList) throws AppException {
		// Each summary is stored in t_printinfo, and each of its details becomes a separate
		// voucher through create. So n details across the summaries produce n vouchers and n
		// application links.
		List vouMainList = new ArrayList();
		List list = new ArrayList();
		PropertyUtilsBean beanUtils = new PropertyUtilsBean();
		int loopi=vouList.size();
		for(int i=0;i<loopi;i++){
			PayVoucherDTO vouDTO = (PayVoucherDTO)vouList.get(i);
			vouDTO.setTableName("t_printinfo");
			// The summary id comes from the t_printinfo sequence and is written into every detail
			// below as indinumber10. getPaySumVchDetailsByBillids later finds the details through
			// that link.
			vouDTO.setBillid(this.getSequence("t_printinfo"));
			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			// The summary's billcode is also stored as its unitcode.
			hmVou.put("unitcode", hmVou.get("billcode"));
			vouMainList.add(hmVou);
			List subList = vouDTO.getDetails();
			int loopK=subList.size();
			for(int j=0;j<loopK;j++){
				PayApplyDTO subVou = (PayApplyDTO)subList.get(j);
				// The detail carries the summary id before it is copied, so both the new voucher
				// and its single detail row hold it.
				subVou.setIndinumber10(vouDTO.getBillid());
				PayVoucherDTO mainDTO = new PayVoucherDTO();
				try{
					// copyProperties(dest, orig) fills the new voucher from the detail's matching
					// properties. Any reflection failure is turned into an AppException, which
					// stops the whole batch before anything is written.
					beanUtils.copyProperties(mainDTO, subVou);
				}catch(Exception ex){
					throw new AppException("0","生成凭证失败");
				}
				mainDTO.setStartamt(mainDTO.getAmt());
				mainDTO.setCurbal(mainDTO.getAmt());
				// Print, export and status flags are inherited from the summary, and text14 takes
				// the summary's createtime.
				mainDTO.setExppayfiletag(vouDTO.getExppayfiletag());
				mainDTO.setPrinttag(vouDTO.getPrinttag());
				mainDTO.setPrintenteraccttag(vouDTO.getPrintenteraccttag());
				mainDTO.setPrintcleartag(vouDTO.getPrintcleartag());
				mainDTO.setExporttag(vouDTO.getExporttag());
				mainDTO.setText14(vouDTO.getCreatetime());
				mainDTO.setGeneralprintstatus(vouDTO.getGeneralprintstatus());
				List vouSubList = new ArrayList();
				// The same PayApplyDTO object is both the summary's detail and the new voucher's
				// only detail.
				vouSubList.add(subVou);
				mainDTO.setDetails(vouSubList);
				list.add(mainDTO);
			}
		}
		beanUtils = null;
		// If create throws, for example because an application is already linked, the t_printinfo
		// insert below is never reached.
		this.create(list);
		this.batchInsertData(vouMainList, "t_printinfo");
		return vouList;
	}
	//批量更新中间表
	public void updatePayappBatch(List vouList)throws AppException{
		// The SQL and the bound values both follow this array's order. The resulting statement is
		// " update t_payapp set payvchid=?,payvchcode=?,inditext10=? where billid=?".
		String[] column = {"payvchid","payvchcode","inditext10"};
		final String sql = new StringBuffer().append(getUpdateColumnSqlApp(column,"t_payapp"))
		.append(" where billid=?").toString();
		// putValue receives column.length as its offset, so billid is bound after the three SET
		// values.
		final String[] pkColumn = {"billid"};
		IDictionaryService dicService = BcommonServiceFactory.getDicService();
		// Looked up once per call, so every updated application gets the same status item id in
		// inditext10.
		final CommonElementDTO commonElementDTO = dicService.findElementInfoByCode("VOUCHSTATUS","0");
		this.getJdbcTemplate().execute(
	    		new ConnectionCallback(){
	    			public Object doInConnection(Connection conn) 
					throws SQLException, DataAccessException {
					PreparedStatement ps = conn.prepareStatement(sql);
					try {
			    		for(int i=0;i<vouList.size();i++){
			    			Map hmVoucher = (HashMap)vouList.get(i);
			    			// Changes the caller's maps. payvchcode is copied from each map's
			    			// billcode, which must not be null, or toString throws.
			    			hmVoucher.put("payvchcode",hmVoucher.get("billcode").toString());
			    			hmVoucher.put("inditext10", commonElementDTO.getItemid().toString());
			    			putValue(ps, hmVoucher, column, 0);
			    			putValue(ps, hmVoucher, pkColumn, column.length);
			    			ps.addBatch();
			    		}
					// The whole list goes out in one batch, without the 1000-row flushing that
					// updateData uses.
					ps.executeBatch();
					} finally {
					// The statement is closed in finally even if binding or the batch fails. The
					// connection itself is left to the template.
					ps.close();
					}
					return null;
	    			}
	    		}
		);

	}

	//得到更新字段过程（中间表更新）
	private String getUpdateColumnSqlApp(String[] column,String tableName){
		// Produces "update T set c1=?,c2=?" by appending "c=?," for each column and then dropping
		// the final comma. A null or empty array returns null instead.
		String strRtn = new StringBuffer().append(" update ")
						.append(tableName).append(" set ").toString();
		if(column==null||column.length==0){
			return null;
		}
		int loopJ=column.length;
		for(int i=0;i<loopJ;i++){
			strRtn = new StringBuffer().append(strRtn).append(column[i]).append("=?,").toString();
		}
		// Removes the comma left after the last column. Example: {"a","b"} gives " update T set
		// a=?,b=?".
		strRtn = strRtn.substring(0,strRtn.length()-1);
		return strRtn;
	}
	/**
	 * 凭证审核
	 * @param vouList 已填制支付信息主信息集合
	 * @return null
	 * @throws AppException
	 */
	public List auditVou(List vouList) throws AppException {

		// For each voucher, writes status, workflow and date fields to its t_payvch row, then the
		// status fields and control ids to each of its t_paysub rows. It always returns null.
		for(int i=0;i<vouList.size();i++){
			PayVoucherDTO voucher = (PayVoucherDTO)vouList.get(i);
			HashMap updateValues = new HashMap();
			// Integer fields are boxed, and null date fields become empty strings instead of being
			// left out.
			updateValues.put("billstatus", new Integer(voucher.getBillstatus()));
			updateValues.put("wfstatus", voucher.getWfstatus());
			updateValues.put("userid", new Integer(voucher.getUserid()));
			updateValues.put("posttime",voucher.getPosttime());
			updateValues.put("poster", new Integer(voucher.getPoster()));
			// lastupdatetime is stored as its decimal text. For example, the long 1700 becomes
			// "1700".
			updateValues.put("lastupdatetime",new StringBuffer().append("").append(voucher.getLastupdatetime()).toString());
			updateValues.put("sendtime",voucher.getSendtime());
			updateValues.put("sender",new Integer(voucher.getSender()));
			if(voucher.getPaysuredate()==null){
				updateValues.put("paysuredate","");
			}else{
				updateValues.put("paysuredate",new StringBuffer().append("").append(voucher.getPaysuredate()).toString());
			}
			
			updateValues.put("backbillappdate",voucher.getBackbillappdate());
			updateValues.put("backbillappuser",new Integer(voucher.getBackbillappuser()));

			updateValues.put("inditext10",voucher.getInditext10());
			if(voucher.getBackbillalreadypaiddate()==null){
				updateValues.put("backbillalreadypaiddate","");
			}else{
				updateValues.put("backbillalreadypaiddate",new StringBuffer().append("").append(voucher.getBackbillalreadypaiddate()).toString());
			}
			if(voucher.getBackbillreveicedate()==null){
				updateValues.put("backbillreveicedate","");
			}else{
				updateValues.put("backbillreveicedate",new StringBuffer().append("").append(voucher.getBackbillreveicedate()).toString());
			}
			
			String inditext13 = voucher.getInditext13();
			// With inditext13 set, the three linked fields are written from the DTO. Otherwise all
			// three are cleared to "", "" and 0.
			if (null != inditext13 && !"".equals(inditext13)) {
				updateValues.put("inditext13",inditext13);
				updateValues.put("inditext16",voucher.getInditext16());
				updateValues.put("indinumber7",new Integer(voucher.getIndinumber7()));
			}else{
				updateValues.put("inditext13","");
				updateValues.put("inditext16","");
				updateValues.put("indinumber7",new Integer(0));
			}

			
			// Only the named keys are written. The condition quotes billid, matching the string
			// form used in the other voucher lookups.
			this.updateData(new String[]{"billstatus","wfstatus","userid", "posttime", "poster","lastupdatetime","sendtime","sender","paysuredate","backbillappdate","backbillappuser",
					"backbillalreadypaiddate","backbillreveicedate","inditext10","inditext13","inditext16","indinumber7"},
					updateValues, 
					new StringBuffer().append("billid = '").append(voucher.getBillid()).append("'").toString(), "t_payvch");

			
			List subList =voucher.getDetails();
			int loopK=subList.size();
			for(int j=0;j<loopK;j++){
				// The map built for the main row is reused. Each detail adds its own toctrlid and
				// toctrltype, which overwrite those of the previous detail.
				updateValues.put("toctrlid",new StringBuffer().append("").append(((PayApplyDTO)subList.get(j)).getToctrlid()).toString());
				updateValues.put("toctrltype",new StringBuffer().append("").append(((PayApplyDTO)subList.get(j)).getToctrltype()).toString());
				// Only this shorter key list reaches T_PAYsub, so values such as inditext10 and
				// paysuredate are not written there.
				this.updateData(new String[] { "billstatus","wfstatus","userid", "posttime", "poster","backbillappdate","backbillappuser",
						"backbillalreadypaiddate","backbillreveicedate","lastupdatetime","toctrlid","toctrltype"},
						// 需要更新到数据库的内容
						updateValues,
						// SQL条件
						new StringBuffer().append("payvchid = ").append(voucher.getBillid()).append(" and vchtypeid = ")
								.append(voucher.getVchtypeid()).append(" and billid = '")
								.append(((PayApplyDTO)subList.get(j)).getBillid()).append("'").toString(),
						"T_PAYsub");
			}
			
		}
		
		return null;
		
	}
	
	/**
	 * 删除支付凭证
	 * @param vouList 支付凭证主集合
	 * @return 支付凭证主集合
	 */
	public List deleteVou(List vouList) throws AppException {
		// Deletes each voucher's detail rows before its main row. After the loop, the t_payapp
		// links of all the vouchers are reset together.
		String strSql = "delete from t_payvch where billid=?";
		int loopi=vouList.size();
		for(int i=0;i<loopi;i++){
			PayVoucherDTO vouDTO = (PayVoucherDTO)vouList.get(i);
			List paramsList = new ArrayList();
			this.deleteSub( vouDTO);
			paramsList.add(new Integer(vouDTO.getBillid()));
			// The voucher id is bound as a parameter, while deleteSub puts its ids into the SQL
			// text.
			this.executeUpdate(strSql, paramsList);
		}
		// Runs once after all the deletes, using the billids of the same list.
		this.clearSub(vouList);
		return vouList;
	}
	private void deleteSub(PayVoucherDTO vouDTO)
	throws AppException {
		// Deletes detail rows by payvchid and vchtypeid, the same key findOriDTO uses to load
		// them.
		String strSql = new StringBuffer().append("delete from t_paysub where")
		.append(" payvchid=").append(vouDTO.getBillid())
		.append(" and vchtypeid=").append(vouDTO.getVchtypeid()).toString();
		this.executeUpdate(strSql, null);
		
	}

	/**
	 * 清除中间关系表内容
	 * @param vouList 支付凭证主信息集合
	 */
	public void clearSub(List vouList) throws AppException {
		// Joins the voucher billids with commas and no trailing comma. Example: ids 5 and 9 give
		// "5,9".
		StringBuffer sb = new StringBuffer();   
		for(int i=0;i<vouList.size();i++){
			PayVoucherDTO vouDTO = (PayVoucherDTO)vouList.get(i);
			sb.append(vouDTO.getBillid());
			if(i<vouList.size()-1){sb.append(",");}
		}   
		HashMap updateValues = new HashMap();
		// Frees the applications for reuse. A payvchid of 0 passes the "payvchid>0" check in
		// create.
		updateValues.put("payvchid", new Integer(0));
		updateValues.put("payvchcode", null);
		this.updateData(new String[] { "payvchid","payvchcode" }, updateValues, 
				buildDataForIN(sb.toString(), "payvchid"), "T_PAYAPP");	
	}
	
	/**
	 * Splits a comma list into IN lists of up to 500 ids, each padded with -1, after a leading "
	 * param = -1". Example: "7,8" with billid gives " billid = -1   or billid  in (-1,7,8)".
	 */
	public static String buildDataForIN(String str ,String param) {
	     int groupcount = 500;//每组个数
	     String[] tmp = str.split(",");
	     StringBuffer mainidSQL = new StringBuffer(new StringBuffer().append(" ").append(param).append(" = -1  ").toString());
	     int loop = tmp.length;
	    // Runs count/500+1 groups. For exactly 500 ids the second group is just "(-1)", which the
	    // padding keeps valid.
	    for (int group = 1; group <= (loop / groupcount + 1); group++) {
    	StringBuffer mainid = new StringBuffer("-1");
    	for (int i = (group - 1) * groupcount; i < group * groupcount && i < loop; i++) {
    		mainid.append(",").append(tmp[i]);
    	}
    	mainidSQL.append(new StringBuffer().append(" or ").append(param).append("  in (").toString());
    	mainidSQL.append(mainid);
    	mainidSQL.append(")");
    	}
    	return mainidSQL.toString();
	}
	
	/**
	 * Writes one t_payvchlog row per workflow context, keyed in logno by the step id.
	 */
	public void createLog(List mainList)throws AppException{
		for(int i=0;i<mainList.size();i++){
			WfContextDTO wfDTO= (WfContextDTO)mainList.get(i);
			PayVoucherDTO vouDTO = (PayVoucherDTO)wfDTO.getVoucher();
			// The table name is switched only for the map snapshot, then set back to t_payvch
			// afterwards, whatever it was before.
			vouDTO.setTableName("t_payvchlog");
			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			// The step id is stored as text, for example step 37 becomes "37".
			hmVou.put("logno", new StringBuffer().append(wfDTO.getStep().getStepid()).append("").toString());
			this.insertData(hmVou);
			vouDTO.setTableName("t_payvch");
		}
	}
	
	/**
	 * Wraps a grouped subquery as the "table" passed to the paging helper. The query must begin
	 * with " and ...", because it is appended right after "where 1=1".
	 */
	public PaginationDTO findAuthPrintPage(String query,String tableName,PaginationDTO page){
		String sqlString =new StringBuffer().append(" (select t.bdgagency,t.fundtype, t.agentbank,sum(amt) amt ,t.printtag,t.createtime from ")
		.append(tableName).append(" t where 1=1 ").toString();
		if(query!=null&&query.trim().length()>0){
			sqlString = new StringBuffer().append(sqlString).append(query).toString();
		}
		sqlString = new StringBuffer().append(sqlString).append(" group by t.bdgagency,t.fundtype, t.agentbank ,t.printtag,t.createtime) t ").toString();
		// The PayBaseDTO class is loaded on first use and cached in the static field for later
		// calls.
		page = super.findPageBySql(null, null, page, sqlString,"bdgagency",payBaseDTOClass==null?(payBaseDTOClass=classForName("gov.calridor.fasp.ifmis.bcommon.pay.bank.dto.PayBaseDTO")):payBaseDTOClass);

		List mainList = page.getResult();
		if (mainList != null && mainList.size() != 0) {
			
		}
		return page;
	}
	
	public PaginationDTO findAuthPrintDriectPage(String query,String tableName,PaginationDTO page){
		
		// Sums amt per fund type, bank, pay type, clearing and payment accounts, print fields and
		// createtime.
		String sqlString =new StringBuffer().append(" (select t.fundtype, t.agentbank,paytype,sum(amt) amt,t.printcleartag,printclearid,t.element07,t.clearbankaccount,t.paymentbankaccount,t.clearbankname,t.paymentbankname,t.printtime,createtime from ")
		.append(tableName).append(" t where 1=1 ").toString();
		if(query!=null&&query.trim().length()>0){
			sqlString= new StringBuffer().append(sqlString).append(query).toString();
		}
		// Grouping on sign(t.amt) keeps positive and negative amounts in separate rows. Example:
		// amounts 100, 50 and -30 in one group give the rows 150 and -30.
		sqlString= new StringBuffer().append(sqlString).append(" group by t.fundtype, t.agentbank,paytype,t.printcleartag,printclearid,t.element07,t.clearbankaccount,t.paymentbankaccount,t.clearbankname,t.paymentbankname ,t.printtime,sign(t.amt),createtime) t ").toString();
		page = super.findPageBySql(null, null, page, sqlString,"printtime",payVoucherDTOClass==null?(payVoucherDTOClass=classForName("gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO")):payVoucherDTOClass);

    

		List mainList = page.getResult();
		if (mainList != null && mainList.size() != 0) {
			
		}
		return page;
	}
	
	/**
	 * Sums amt per clearing account, bank, fund type, printtag and createtime, again split by the
	 * sign of amt.
	 */
	public PaginationDTO findAuthExportDriectPage(String query,String tableName,PaginationDTO page){
		String sqlString = new StringBuffer().append(" (select t.clearbankaccount,t.agentbank,t.fundtype ,sum(amt) amt,t.printtag ,t.createtime from ")
		.append(tableName).append(" t where 1=1 ").toString();
		if(query!=null&&query.trim().length()>0){
			sqlString = new StringBuffer().append(sqlString).append(query).toString();
		}
		sqlString = new StringBuffer().append(sqlString).append(" group by t.clearbankaccount,t.fundtype, t.agentbank ,t.printtag,t.createtime,sign(t.amt)) t ").toString();
		page = super.findPageBySql(null, null, page, sqlString,"createtime",payVoucherDTOClass==null?(payVoucherDTOClass=classForName("gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO")):payVoucherDTOClass);

		List mainList = page.getResult();
		if (mainList != null && mainList.size() != 0) {
			
		}
		return page;
	}

	public PaginationDTO findDirectPrint(String query, String tableName, PaginationDTO page) {
		// Plain paging over tableName with printtime as the column argument.
		page = super.findPageBySql(null, query, page, tableName, "printtime",payVoucherDTOClass==null?(payVoucherDTOClass=classForName("gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO")):payVoucherDTOClass);
		return page;
	}
	
	public List updatePrintVou(List vouList) throws AppException  {
		// Updates the voucher rows in one batch, then their detail rows in a second batch. Every
		// value is bound as text.
		String sql=" update t_payvch set ";
		sql= new StringBuffer().append(sql).append(" billstatus=?, wfstatus=?, userid=?,posttime=?,poster=?,sendtime=?,sender=?,lastupdatetime=?,inditext1=?,indinumber7=?,inditext13=?,inditext16=? ").toString();
		sql=new StringBuffer().append(sql).append(" where billid = ?").toString();
		// The order must match the placeholders in the SQL, with billid last because it fills the
		// WHERE clause.
		String[] column = {"billstatus", "wfstatus", "userid", "posttime", 
				"poster","sendtime","sender","lastupdatetime","inditext1","indinumber7","inditext13","inditext16","billid"};
		List mainList = new ArrayList();
		for(int i=0;i<vouList.size();i++){
			PayVoucherDTO voucher = (PayVoucherDTO)vouList.get(i);
			Map map = new HashMap();
			map.put("billstatus",  new StringBuffer().append(voucher.getBillstatus()).append("").toString());
			map.put("wfstatus",    voucher.getWfstatus());
			map.put("userid",      new StringBuffer().append(voucher.getUserid()).append("").toString());
			map.put("posttime",     voucher.getPosttime());
			map.put("poster",      new StringBuffer().append(voucher.getPoster()).append("").toString());
			map.put("sendtime",     voucher.getSendtime());
			map.put("sender",      new StringBuffer().append(voucher.getSender()).append("").toString());
			map.put("lastupdatetime",      new StringBuffer().append(voucher.getLastupdatetime()).append("").toString());
			map.put("inditext1",voucher.getInditext1());
			map.put("billid", new StringBuffer().append(voucher.getBillid()).append("").toString());
			map.put("indinumber7", new StringBuffer().append(voucher.getIndinumber7()).append("").toString());
			map.put("inditext13", voucher.getInditext13());
			map.put("inditext16", voucher.getInditext16());
			mainList.add(map);
		}
		this.updateData(mainList, sql, column);
		
		List sList = new ArrayList();
		sql = " update t_paysub set ";
		sql=new StringBuffer().append(sql).append(" billstatus=?, wfstatus=?, userid=?,posttime=?,poster=?,inditext1=? ").toString();
		sql= new StringBuffer().append(sql).append(" where payvchid = ? and vchtypeid = ?").toString();

		String[] subColumn = {"billstatus", "wfstatus", "userid", "posttime", 
				"poster","inditext1","payvchid","vchtypeid"};
		
		
		// One parameter row is added per detail, but its values come only from the voucher. Each
		// row's WHERE covers all the detail rows of that voucher and type.
		for(int i=0;i<vouList.size();i++){
			PayVoucherDTO voucher = (PayVoucherDTO)vouList.get(i);
			List subList =voucher.getDetails();
			for(int j=0;j<subList.size();j++){
			Map map = new HashMap();
			map.put("billstatus",  new StringBuffer().append(voucher.getBillstatus()).append("").toString());
			map.put("wfstatus",    voucher.getWfstatus());
			map.put("userid",      new StringBuffer().append(voucher.getUserid()).append("").toString());
			map.put("posttime",     voucher.getPosttime());
			map.put("poster",      new StringBuffer().append(voucher.getPoster()).append("").toString());
			map.put("inditext1",voucher.getInditext1());
			map.put("payvchid",  new StringBuffer().append(voucher.getBillid()).append("").toString());
			map.put("vchtypeid", new StringBuffer().append(voucher.getVchtypeid()).append("").toString());
			sList.add(map);
			}
			
		}
		this.updateData(sList, sql, subColumn);
		
		return vouList;
	}
	
	/**
	 * 查询已经打印没有勾对过的所有单据信息
	 * @param sqlWhere 查询条件
	 * @return Map 已经打印没有勾对过的所有单据信息 
	 */
	public Map findPrintInfo(String sqlWhere) {
		// Returns a map from each printed unit's comma-joined bill ids (with a trailing comma) to
		// that unitcode. Only units whose t_printinfo rows point at a t_payvch row matching
		// sqlWhere are included.
		Map m=new HashMap();
		String strSQL = new StringBuffer().append("select distinct unitcode from t_printinfo t ").append("where exists (select 1 from t_payvch b where t.billcodes = b.billid and (")
		.append(sqlWhere).append("))").toString();
		List result = this.executeQuery(strSQL,null);
		String querysql ="select billcodes from t_printinfo where unitcode =? ";
		for(int i=0;i<result.size();i++) {
			
			// Each unit's t_printinfo rows are read back and sorted with SpComparator, so a given
			// set of ids always produces the same key.
			String unitcode=((Map)result.get(i)).get("unitcode").toString();
			List list=new ArrayList();
			list.add(unitcode);
			List billcodes = this.executeQuery(querysql,list);
			SpComparator comparator = new SpComparator("billcodes", 2);
			Collections.sort(billcodes, comparator);  // 确认顺序
			StringBuffer stringBuffer = new StringBuffer();
	    	for(int j=0;j<billcodes.size();j++) {
	    		stringBuffer.append(((Map)billcodes.get(j)).get("billcodes")).append(",");
	    	}
	    	// The trailing comma is kept. mergePrintInfo expects it and strips exactly one
	    	// character. Two units with identical id lists collapse into one entry.
	    	m.put(stringBuffer.toString(),unitcode);
		
		}
		return m;
    }
	
	/**
	 * 凭证单据批量打印,将打印的单据置入打印表
	 * @param unitcode 
	 * @param billcodes 逗号分隔 
	 */ 
	public void doPrintInfo(String unitcode,String billcodes) {
		// Splits the ids and inserts one t_printinfo row per id under the same unitcode. Row ids
		// come from s_printinfo.nextval, and each insert is a separate statement.
		String[] billcode = billcodes.split(",");
		String strSql = "insert into t_printinfo(billid,unitcode,billcodes) values(s_printinfo.nextval,?,?)";
		for(int i=0;i<billcode.length;i++){
			List paramsList = new ArrayList();
			paramsList.add(unitcode);
			paramsList.add(billcode[i]);
		    this.executeUpdate(strSql, paramsList);
		}
	}
	
	public void doPrintInfo(String unitcode,PayVoucherDTO vouDto)throws AppException{
		// Mutates the DTO. Its table name and a new sequence billid are set before mapping, and
		// unitcode is added to the map.
		vouDto.setTableName("t_printinfo");
		vouDto.setBillid(this.getSequence("t_printinfo"));
		HashMap hmVou = DTOUtil.Object2HashMap(vouDto);
		hmVou.put("unitcode", unitcode);
		this.insertData(hmVou);
	}
	
	/**
	 * 凭证单据勾对打印,更新和合并打印批号
	 * @param unitcode
	 * @param tableName
	 * @param billcodes
	 */
	public void mergePrintInfo(final String unitcode,final String tableName,String billcodes) {
		// Drops the last character, the trailing comma that findPrintInfo produces, then writes
		// unitcode into inditext15 for each listed billid. An empty string throws
		// StringIndexOutOfBoundsException, and a non-numeric id throws NumberFormatException.
		final String[] billcode = billcodes.substring(0,billcodes.length()-1).split(",");
		this.getJdbcTemplate().execute(
	              new ConnectionCallback(){
	                      public Object doInConnection(Connection conn)
	                                                   throws SQLException, DataAccessException {
	                              PreparedStatement ps = conn.prepareStatement(new StringBuffer().append("update ").append(tableName)
	                            		  .append(" set inditext15 = ? where billid = ?").toString());
	                              try {
	                              // i starts at 1 and is increased before each add, so the first
	                              // flush happens after 999 statements and later ones every 1000.
	                              // Example: 2500 ids flush 999, then 1000, then the final 501.
	                              int i=1, loop=billcode.length;
	                              for(int k=0 ; k<loop ; k++){
	                            	  i++;
	                                      ps.setString(1, unitcode);
	                                      ps.setInt(2, Integer.parseInt(billcode[k]));
	                                      ps.addBatch();
	                                      if(i%1000==0){
	                                              ps.executeBatch();
	                                              ps.clearBatch();
	                                      }
	                              }
	                              ps.executeBatch();
	                              ps.clearBatch();
	                              } finally {
	                              ps.close();
	                              }
	                              return null;
	                      }
	              }
	      );
	}

	/*
	 * 功能: 根据 unitcode 删除 t_printinfo 表数据
	 */
	public void toprint(String unitcode){
		
		// Removes every t_printinfo row of the unit, including rows written by either doPrintInfo.
		String strSQL = " delete t_printinfo where unitcode = ?";
		List paramsList = new ArrayList();
		paramsList.add(unitcode);
		this.executeUpdate(strSQL,paramsList);
		return;
		
	}
	/**
	 * 查询末级本单位帐号
	 * @return list
	 */
	public List getSalaryAcct(){
		// Returns every row of the table, with no filter or paging.
		String sql="SELECT * FROM T_PAYSALARYACCT";
		return this.executeQuery(sql,null);
	}

	/* 功能：加载已录入受益单位信息可供选择
	 */
	public PaginationDTO queryPayBankForDircetVou(String condition,PaginationDTO page){
		// Joins each bank account to its bank on agentbank = itemid and exposes the bank's
		// wholename as bankname. No DTO class is passed, so the helper decides the row type.
		page = super.findPageBySql(null, condition, page, "(select t2.wholename as bankname," +
				"t2.clearflag,t2.agentflag,t1.* from t_pubbankaccount t1, t_pubbank t2 where t1.agentbank = t2.itemid) t", "code", null);
		
		return page;
	}
	
	/**
	 * 按sql批量更新数据，column为参数对应的字段
	 * @param vouList 更新信息
	 * @param sql 更新语句
	 * @param column 参数字段
	 */
	public void updateData(List vouList,final String sql, final String[] column) throws AppException {
		// Generic batch update. Each map in the list must hold a value for every name in column,
		// bound in that order from the first placeholder.
		this.getJdbcTemplate().execute(
                new ConnectionCallback(){
                        public Object doInConnection(Connection conn)
                                                     throws SQLException, DataAccessException {
                                PreparedStatement ps = conn.prepareStatement(sql);
                                try {
                                int i=1, loopJ=vouList.size();;
                                for (int k=0; k<loopJ;k++) {
                                        // Flushes on the same schedule as mergePrintInfo: first
                                        // after 999 rows, then every 1000, with the rest sent
                                        // after the loop.
                                        i++;
                                        putValue(ps, (HashMap)vouList.get(k), column, 0);
                                        ps.addBatch();
                                        if(i%1000==0){
                                                ps.executeBatch();
                                                ps.clearBatch();
                                        }
                                }
                                ps.executeBatch();
                                ps.clearBatch();
                                } finally {
                                ps.close();
                                }
                                return null;
                        }
                }
		);
	}
	/**
	 * Builds a quoted, grouped filter on t.<maintype> from the billcodes of the main DTOs, padded
	 * with '0'. Example: billcode with A1 and B2 gives " t.billcode='0' or t.billcode in
	 * ('0','A1','B2')".
	 */
	private String getMainIdList(List mainList,String maintype){
		int groupcount = 500;//每组个数
		StringBuffer mainidSQL = new StringBuffer(new StringBuffer().append(" t.").append(maintype).append("='0'").toString());
		int loop = mainList.size();
		for (int group = 1; group <= (loop / groupcount + 1); group++) {
			StringBuffer mainid = new StringBuffer("'0'");
			// Groups hold up to 500 codes. The column compared is maintype, but the values are
			// always billcodes.
			for (int i = (group - 1) * groupcount; i < group * groupcount && i < loop; i++) {
				PayVoucherDTO mainVouDTO = (PayVoucherDTO)mainList.get(i);
				mainid.append(",'").append(mainVouDTO.getBillcode()).append("'");
			}
			mainidSQL.append(new StringBuffer().append(" or t.").append(maintype).append(" in (").toString());
			mainidSQL.append(mainid);
			mainidSQL.append(")");
		}			
		
		return mainidSQL.toString();
		
	}

	
	/**
	 * Groups every result-set row, mapped to a PayVoucherDTO, into lists keyed by the row's
	 * maintype column as a string. Rows keep their result order within each list.
	 */
	private HashMap GetDataRsToSubDTO(ResultSet rs,String maintype){
		HashMap hm = new HashMap();
		List temp;	
		String combi = "";
		try {
		while(rs.next()){
			PayVoucherDTO subVouDTO = new PayVoucherDTO();
			subVouDTO = (PayVoucherDTO)getObjByReS(rs, createInstance(payVoucherDTOClass==null?(payVoucherDTOClass=classForName("gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO")):payVoucherDTOClass));
			temp = new ArrayList();
			combi = rs.getString(maintype);
			// The null-value branch covers a key that is present but mapped to null. In both
			// branches the row is appended to that key's list.
			if(hm.containsKey(combi)){
				if(hm.get(combi)==null){					
					temp.add(subVouDTO);
					hm.put(combi, temp);
				}else{
					temp = (List)hm.get(combi);
					temp.add(subVouDTO);
					hm.put(combi, temp);
				}
			}else{
				temp.add(subVouDTO);
				hm.put(combi, temp);
			}
		}
		} catch (SQLException e) {
			// A SQLException is converted through DBUtil, so callers see the unchecked form.
			throw DBUtil.convertException(e);
		}
		return hm;
		
	}

	
	public PaginationDTO findVouSumMainPage(String tableName, String query, PaginationDTO page) {
		// Pages whole rows of tableName as PayVoucherDTO with billid as the column argument.
		page = super.findPageBySql(null, query, page,tableName,"billid",payVoucherDTOClass==null?(payVoucherDTOClass=classForName("gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO")):payVoucherDTOClass);
		return page;
	}
	
	/**
	 * 按列分页查询支付申请信息并将支付申请信息保存到PaginationDTO里（汇总处理）
	 * @param tableName 对应表名
	 * @param query 查询条件
	 * @param page 分页信息
	 * @return PaginationDTO
	 */
	public PaginationDTO findVouSumMainPageNew(String tableName, String query, PaginationDTO page) {
		String selectColumn =AppUtil.getUIMainListColumns();
		// Same paging, but only the main-list columns from AppUtil are selected.
		page = super.findPageBySql(selectColumn, null,query, page,tableName,"billid",payVoucherDTOClass==null?(payVoucherDTOClass=classForName("gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO")):payVoucherDTOClass);
		return page;
	}

	/**
	 * 按列分页查询支付申请详细信息并将支付申请详细信息保存到PaginationDTO里（汇总处理）
	 * @param tableName 对应表名
	 * @param query 查询条件
	 * @param page 分页信息
	 * @return PaginationDTO
	 */
	public PaginationDTO findVouSumDetailPageNew(String tableName, String query, PaginationDTO page) {
		String selectColumn =AppUtil.getUIDetailListColumns();
		// Same paging with the detail-list columns from AppUtil.
		page = super.findPageBySql(selectColumn, null,query, page,tableName,"billid",payVoucherDTOClass==null?(payVoucherDTOClass=classForName("gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO")):payVoucherDTOClass);
		return page;
	}
	
    public PaginationDTO findVouMainSubPage(String tableName,String query,final String maintype, PaginationDTO page){
		// Pages main rows, then loads every t_payvch row whose maintype value is one of the page's
		// billcodes, and attaches each group as that main row's details.
		page = super.findPageBySql(null, query, page,tableName,"billid",payVoucherDTOClass==null?(payVoucherDTOClass=classForName("gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO")):payVoucherDTOClass);
		List mainList = page.getResult();
		if (mainList != null && mainList.size() != 0) {			
				final String mainid = this.getMainIdList(mainList, maintype);
				List listSub = this.executeFind(new ConnectionCallback() { 
					public Object doInConnection(Connection conn) 
					throws SQLException, DataAccessException { 							
						String querySql = new StringBuffer().append("select  t.* from  t_payvch t where ")
						.append(mainid).append(" order by t.").append(maintype).toString();
						PreparedStatement queryPs = conn.prepareStatement(querySql); 
					    List result = new ArrayList();
					    try {
						ResultSet rs = queryPs.executeQuery();
					    HashMap hm = GetDataRsToSubDTO(rs,maintype);
					    // The grouping map is wrapped as the only element of a list, which is the
					    // shape combMainSub reads.
					    result.add(0, hm);					
					    rs.close();
					    } finally {
					    queryPs.close(); 
					    }
					    return result; 
					} 
				});		
				// combMainSub changes the page's DTOs in place, so the returned page already
				// carries the details.
				mainList = combMainSub(mainList, listSub);
		}
		return page;
    }
    
	/**
	 * 将汇总后的支付申请主信息和中间表 的信息融合
	 * @param mainList 汇总后的支付申请主信息集合
	 * @param subList 支付申请与主表的中间关系表信息集合
	 * @return mainlist 汇总后的支付申请主信息集合
	 */
	private List combMainSub(List mainList,List subList){
		// Reads only the first element of subList, expected to be the grouping map. A main row
		// whose billcode has no group gets null details.
		if(subList==null||subList.size()==0){
			return mainList;
		};
		List tmpSubList = null;
		HashMap hm = (HashMap)subList.get(0);
		int loopJ =mainList.size();
		for(int i=0;i<loopJ;i++){
			PayVoucherDTO mainVouDTO  = (PayVoucherDTO)mainList.get(i);
		
			tmpSubList = (List)hm.get(mainVouDTO.getBillcode());
			
			mainVouDTO.setDetails(tmpSubList);
			mainList.set(i, mainVouDTO);
		}
		return mainList;
	}
	
	/**
	 * Each map must hold exactly one key equal, ignoring case, to "tablename" and one to "billid".
	 * The array is sized for two skipped keys, so a missing key overflows it.
	 */
	public List modifyNotices(List mainList) throws AppException{
		for(int i=0;i<mainList.size();i++){
			HashMap hmVou = (HashMap)mainList.get(i);
			String[] elementKeys =new String[hmVou.keySet().size()-2];
			int p =0;
			// The billid is not quoted here, unlike the string conditions in auditVou.
			String condition = new StringBuffer().append(" ( billid =").append(hmVou.get("billid")).append(" )").toString();
			for(Iterator j = hmVou.keySet().iterator();j.hasNext();){
				String keyname = (String)j.next();
				if(keyname.equalsIgnoreCase("tablename")){
					continue;
				}
				if(keyname.equalsIgnoreCase("billid")){
					continue;
				}
				elementKeys[p++]= keyname;
			}
			// The table is read with the exact key "tableName", while the skip test above ignores
			// case.
			this.updateData(elementKeys, hmVou, condition, (String)hmVou.get("tableName"));
			
			mainList.set(i,hmVou);
		}
		return mainList;
	}
	/**
	 * 根据Id查询原始单据DTO列表信息
	 * @param ids
	 * @return
	 */
	public List findOriListDTOByIds(StringBuffer ids){
		
		// Loads the listed vouchers and all their detail rows in two queries, then attaches the
		// details by payvchid. Unlike findOriDTO, details are not filtered by vchtypeid.
		List oldMainList = new ArrayList();
		List oldDetailsList = new ArrayList();
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page.setCurrpage(1);
		page = findVouMain(CommonTools.buildDataForIN(ids.toString(),"billid"),page);
		oldMainList = page.getResult();
		PaginationDTO subpage = new PaginationDTO();
		subpage.setAllflag(1);
		subpage.setCurrpage(1);
		subpage = this.findVouSub(CommonTools.buildDataForIN(ids.toString(),"payvchid"), subpage);
		oldDetailsList = subpage.getResult();
		Map m = new HashMap();
		// The loop always removes the element it just read and steps back, so it walks the list
		// from the front while emptying it. A voucher with no details gets null.
		for(int i=0;i<oldDetailsList.size();i++){
			PayApplyDTO appdto = (PayApplyDTO)oldDetailsList.get(i);
			if(m.containsKey(new StringBuffer().append(appdto.getPayvchid()).append("").toString())){
				List l = (ArrayList)m.get(new StringBuffer().append(appdto.getPayvchid()).append("").toString());
				l.add(appdto);
			}else{
				List l = new ArrayList();
				l.add(appdto);
				m.put(new StringBuffer().append(appdto.getPayvchid()).append("").toString(),l);
			}
			//用完就清掉
			oldDetailsList.remove(i);
			i--;
		}
		//设置
		for(int i=0;i<oldMainList.size();i++){
			PayVoucherDTO maindto = (PayVoucherDTO)oldMainList.get(i);
			List l = (ArrayList)m.get(new StringBuffer().append(maindto.getBillid()).append("").toString());
			maindto.setDetails(l);
		}
		return oldMainList;
	}
	
	public void modifyPrintStatus(String billids, int PrintedTag,String Column) {
		// Both filters come from this class's static buildDataForIN, grouped in sets of 500.
		String sql = this.buildDataForIN(billids, "billid");
		String subsql = this.buildDataForIN(billids, "payvchid");
		// Detail rows are updated first, then vouchers. Column is placed into the SQL text, so it
		// must name a real column of both tables.
		this.executeUpdate(new StringBuffer().append("update t_paysub t set t.").append(Column).append(" = ").append(PrintedTag)
				.append(" where ").append(subsql).toString(), null);
		this.executeUpdate(new StringBuffer().append("update t_payvch t set t.").append(Column).append(" = ")
				.append(PrintedTag).append(" where ").append(sql).toString(), null);
	}
	
	/**
	 * Updates the summary row in t_printinfo, then for each detail its T_PAYAPP row, its T_PAYsub
	 * row and the T_PAYVCH row it belongs to. It always returns null.
	 */
	public List updateSumVouPart(List vouList) throws AppException {
		for(int i=0;i<vouList.size();i++){
			PayVoucherDTO voucher = (PayVoucherDTO)vouList.get(i);
			HashMap updateValues = new HashMap();
			updateValues.put("billstatus", new Integer(voucher.getBillstatus()));
			updateValues.put("wfstatus", voucher.getWfstatus());
			updateValues.put("userid", new Integer(voucher.getUserid()));
			updateValues.put("posttime",voucher.getPosttime());
			updateValues.put("poster", new Integer(voucher.getPoster()));
			updateValues.put("agenceposttime",voucher.getAgenceposttime());
			updateValues.put("agenceposter", new Integer(voucher.getAgenceposter()));				
			updateValues.put("lastupdatetime",new StringBuffer().append("").append(voucher.getLastupdatetime()).toString());
			updateValues.put("sendtime",voucher.getSendtime());
			updateValues.put("sender",new Integer(voucher.getSender()));
			updateValues.put("indinumber7", new Integer(voucher.getIndinumber7()));
			updateValues.put("inditext13",voucher.getInditext13());
			updateValues.put("inditext16",voucher.getInditext16());
			if(voucher.getPaysuredate()==null){
				updateValues.put("paysuredate","");
			}else{
				updateValues.put("paysuredate",new StringBuffer().append("").append(voucher.getPaysuredate()).toString());
			}
			
			updateValues.put("backbillappdate",voucher.getBackbillappdate());
			updateValues.put("backbillappuser",new Integer(voucher.getBackbillappuser()));

			updateValues.put("inditext10",new StringBuffer().append("").append(voucher.getInditext10()).toString());
			if(voucher.getBackbillalreadypaiddate()==null){
				updateValues.put("backbillalreadypaiddate","");
			}else{
				updateValues.put("backbillalreadypaiddate",new StringBuffer().append("").append(voucher.getBackbillalreadypaiddate()).toString());
			}
			if(voucher.getBackbillreveicedate()==null){
				updateValues.put("backbillreveicedate","");
			}else{
				updateValues.put("backbillreveicedate",new StringBuffer().append("").append(voucher.getBackbillreveicedate()).toString());
			}
			this.updateData(new String[]{"billstatus","wfstatus","userid", "posttime", "poster","agenceposttime","agenceposter","lastupdatetime","sendtime","sender","paysuredate","backbillappdate","backbillappuser",
					"backbillalreadypaiddate","backbillreveicedate","inditext10","indinumber7","inditext13","inditext16"},
					updateValues, 
					new StringBuffer().append("billid = '").append(voucher.getBillid()).append("'").toString(), "t_printinfo");
			List subList =voucher.getDetails();
			int loopK=subList.size();
			for(int j=0;j<loopK;j++){
				// The map is reused across details. The control ids of each detail replace those
				// of the previous one before its three updates.
				updateValues.put("toctrlid",new StringBuffer().append(((PayApplyDTO)subList.get(j)).getToctrlid()).append("").toString());
				updateValues.put("toctrltype",new StringBuffer().append(((PayApplyDTO)subList.get(j)).getToctrltype()).append("").toString());
				this.updateData(new String[] { "billstatus","wfstatus","userid", "posttime", "poster","backbillappdate","backbillappuser",
						"backbillalreadypaiddate","backbillreveicedate","lastupdatetime","toctrlid","toctrltype"},
						// 需要更新到数据库的内容
						updateValues,
						// SQL条件
						new StringBuffer().append("vchtypeid =").append(voucher.getVchtypeid()).append(" and billid = '")
								.append(((PayApplyDTO)subList.get(j)).getBillid()).append("'").toString(),
						"T_PAYAPP");
				this.updateData(new String[] { "billstatus","wfstatus","userid", "posttime", "poster","backbillappdate","backbillappuser",
						"backbillalreadypaiddate","backbillreveicedate","lastupdatetime","toctrlid","toctrltype"},
						// 需要更新到数据库的内容
						updateValues,
						// SQL条件
						new StringBuffer().append("vchtypeid =").append(voucher.getVchtypeid()).append(" and billid = '")
								.append(((PayApplyDTO)subList.get(j)).getBillid()).append("'").toString(),
						"T_PAYsub");
				// The voucher row is chosen by the detail's payvchid, and the application and
				// detail rows by the detail's own billid.
				this.updateData(new String[] { "billstatus","wfstatus","userid", "posttime", "poster","backbillappdate","backbillappuser",
						"backbillalreadypaiddate","backbillreveicedate","lastupdatetime","toctrlid","toctrltype"},
						// 需要更新到数据库的内容
						updateValues,
						// SQL条件
						new StringBuffer().append("vchtypeid =").append(voucher.getVchtypeid()).append(" and billid = '")
								.append(((PayApplyDTO)subList.get(j)).getPayvchid()).append("'").toString(),
						"T_PAYVCH");
			}
			
		}
		
		return null;
		
	}
	/**
	 * 清除汇总的中间关系表内容
	 * @param vouList 支付凭证主信息集合
	 */
	public void clearSumSub(List vouList) throws AppException {
		// Gathers each detail's payvchid followed by a comma. At least one detail is required,
		// because an empty buffer makes substring(0,-1) throw.
		StringBuffer sb = new StringBuffer();   
		for(int i=0;i<vouList.size();i++){
			PayVoucherDTO vouDTO = (PayVoucherDTO)vouList.get(i);
			List sublist = vouDTO.getDetails();
			for(int j=0;j<sublist.size();j++){
				PayApplyDTO payApplyDTO = (PayApplyDTO)sublist.get(j);
				sb.append(payApplyDTO.getPayvchid()).append(",");	
			}
		}
		String billids = sb.toString();   
		HashMap updateValues = new HashMap();
		updateValues.put("payvchid", new Integer(0));
		updateValues.put("payvchcode", null);
		// Drops the trailing comma, then resets payvchid and payvchcode on the matching
		// applications.
		this.updateData(new String[] { "payvchid","payvchcode"  }, updateValues, 
				this.buildDataForIN(billids.substring(0,billids.length()-1), "payvchid"),"T_PAYAPP");	
	}
	
	/**
	 * 删除汇总后的详细支付信息
	 * @param vouDTO
	 * @throws AppException
	 */
    public void deleteSumPaySub(PayVoucherDTO vouDTO)throws AppException{
    	
    	// Summary detail rows are found through inditext15, which holds the summary's billcode.
    	String strSql = "delete from t_paysub where inditext15=?";
    	List paramsList = new ArrayList();
    	paramsList.add(new StringBuffer().append(vouDTO.getBillcode()).toString());
    	this.executeUpdate(strSql,paramsList);
       
    	
    }

	/**
	 * 获取支付凭证汇总表主信息
	 * @param billidsWhere 支付凭证汇总表条件
	 * @return mainList 支付凭证汇总表主信息
	 */
	public List getPaySumVchMianByBillids(String billidsWhere) throws AppException{
		
		// Loads the summary rows by billid, then issues one detail query per summary.
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		String condition = new StringBuffer().append("(").append(CommonTools.buildDataForIN(billidsWhere, "billid")).append(") ").toString();
		page = super.findPageBySql(null, condition, page,"t_printinfo","billid",payVoucherDTOClass==null?(payVoucherDTOClass=classForName("gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO")):payVoucherDTOClass);

		List mainlist = page.getResult();
		for(int i=0 ; i<mainlist.size() ; i++) {
		// 取得支付凭证汇总明细
			PayVoucherDTO mainvch = (PayVoucherDTO)mainlist.get(i);
			// indinumber10 is the link that createSum writes into each detail.
			List detailsList = this.getPaySumVchDetailsByBillids("indinumber10 = " + mainvch.getBillid());	
			mainvch.setDetails(detailsList);
		}
		return mainlist;
		
	}
	/**
	 * 获取支付凭证汇总明细信息
	 * @param billidsWhere 支付凭证汇总明细条件
	 * @return 支付凭证汇总明细信息
	 */
	public List getPaySumVchDetailsByBillids(String billidsWhere) throws AppException{
		
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		// Every match is returned as a PayApplyDTO, with paging turned off through allflag.
		page = super.findPageBySql(null, billidsWhere, page,"t_paysub","indinumber10",payApplyDTOClass==null?(payApplyDTOClass=classForName("gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO")):payApplyDTOClass);
		return page.getResult();
		
	}
	
	/**
	 * Runs three batches: summaries in t_printinfo by billid, then t_payvch and t_paysub rows
	 * whose inditext15 equals the summary billcode and whose vchtypeid matches.
	 */
	public List updateSumPrintVou(List vouList) throws AppException  {
		String sql=" update t_printinfo set ";
		sql= new StringBuffer().append(sql).append(" billstatus=?, wfstatus=?, userid=?,posttime=?,poster=?,sendtime=?,sender=?,lastupdatetime=?,inditext1=?,").toString();
		sql=new StringBuffer().append(sql).append("indinumber7=?,inditext13=?,inditext16=? where billid = ?").toString();
		String[] column = {"billstatus", "wfstatus", "userid", "posttime", 
				"poster","sendtime","sender","lastupdatetime","inditext1","indinumber7","inditext13","inditext16","billid"};
		List mainList = new ArrayList();
		for(int i=0;i<vouList.size();i++){
			PayVoucherDTO voucher = (PayVoucherDTO)vouList.get(i);
			Map map = new HashMap();
			map.put("billstatus",  new StringBuffer().append(voucher.getBillstatus()).append("").toString());
			map.put("wfstatus",    voucher.getWfstatus());
			map.put("userid",      new StringBuffer().append(voucher.getUserid()).append("").toString());
			map.put("posttime",     voucher.getPosttime());
			map.put("poster",      new StringBuffer().append(voucher.getPoster()).append("").toString());
			map.put("sendtime",     voucher.getSendtime());
			map.put("sender",      new StringBuffer().append(voucher.getSender()).append("").toString());
			map.put("lastupdatetime",      new StringBuffer().append(voucher.getLastupdatetime()).append("").toString());
			map.put("indinumber7",String.valueOf(voucher.getIndinumber7()));
			map.put("inditext13", voucher.getInditext13());
			map.put("inditext16", voucher.getInditext16());
			map.put("inditext1",voucher.getInditext1());
			map.put("billid", new StringBuffer().append(voucher.getBillid()).append("").toString());
			mainList.add(map);
		}
		this.updateData(mainList, sql, column);
		List vList = new ArrayList();
		sql = " update t_payvch set ";
		sql=new StringBuffer().append(sql).append(" billstatus=?, wfstatus=?, userid=?,posttime=?,poster=?,inditext1=? ").toString();
		sql= new StringBuffer().append(sql).append(" where inditext15 = ? and vchtypeid = ?").toString();

		String[] vchColumn = {"billstatus", "wfstatus", "userid", "posttime", 
				"poster","inditext1","inditext15","vchtypeid"};
		
		
		for(int i=0;i<vouList.size();i++){
			PayVoucherDTO voucher = (PayVoucherDTO)vouList.get(i);
			Map map = new HashMap();
			map.put("billstatus",  new StringBuffer().append(voucher.getBillstatus()).append("").toString());
			map.put("wfstatus",    voucher.getWfstatus());
			map.put("userid",      new StringBuffer().append(voucher.getUserid()).append("").toString());
			map.put("posttime",     voucher.getPosttime());
			map.put("poster",      new StringBuffer().append(voucher.getPoster()).append("").toString());
			map.put("inditext1",voucher.getInditext1());
			// Matches the inditext15 link used by deleteSumPaySub and by the t_paysub batch below.
			map.put("inditext15",  new StringBuffer().append(voucher.getBillcode()).append("").toString());
			map.put("vchtypeid", new StringBuffer().append(voucher.getVchtypeid()).append("").toString());
			vList.add(map);
		}
		this.updateData(vList, sql, vchColumn);
		
		List sList = new ArrayList();
		sql = " update t_paysub set ";
		sql=new StringBuffer().append(sql).append(" billstatus=?, wfstatus=?, userid=?,posttime=?,poster=?,inditext1=? ").toString();
		sql= new StringBuffer().append(sql).append(" where inditext15 = ? and vchtypeid = ?").toString();

		String[] subColumn = {"billstatus", "wfstatus", "userid", "posttime", 
				"poster","inditext1","inditext15","vchtypeid"};
		
		for(int i=0;i<vouList.size();i++){
			PayVoucherDTO voucher = (PayVoucherDTO)vouList.get(i);
			Map map = new HashMap();
			map.put("billstatus",  new StringBuffer().append(voucher.getBillstatus()).append("").toString());
			map.put("wfstatus",    voucher.getWfstatus());
			map.put("userid",      new StringBuffer().append(voucher.getUserid()).append("").toString());
			map.put("posttime",     voucher.getPosttime());
			map.put("poster",      new StringBuffer().append(voucher.getPoster()).append("").toString());
			map.put("inditext1",voucher.getInditext1());
			map.put("inditext15",  new StringBuffer().append(voucher.getBillcode()).append("").toString());
			map.put("vchtypeid", new StringBuffer().append(voucher.getVchtypeid()).append("").toString());
			sList.add(map);
		}
		this.updateData(sList, sql, subColumn);
		
		return vouList;
	}
	/**
	 * 查询资金用款汇总凭证单据执行业务日志
	 * @param mainlist
	 * @return List
	 */
	public List findSumLog(List mainList) throws AppException {
		// Looks up log rows for each context's previous step and, when details exist, returns a
		// list of WfContextDTO whose vouchers are replaced by the log rows. With no log details it
		// returns the log rows themselves instead.
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		String strLogNo = "";
		// 按执行步骤查询
		StringBuffer queryCondition = new StringBuffer(" ");
		// 按执行步骤查询,取得单据ID
		for(int i=0; i<mainList.size(); i++){
			WfContextDTO wfDTO= (WfContextDTO)mainList.get(i);
			queryCondition.append("logno=").append(wfDTO.getPrestepid()).append(" or ");
		}
		strLogNo = queryCondition.toString();
		// Removes the last "or " and leaves one trailing space. Example: steps 11 and 12 give "(
		// logno=11 or logno=12  ) ". An empty mainList makes substring throw.
		strLogNo = new StringBuffer().append("( ").append(strLogNo.substring(0, strLogNo.length() - 3)).append(" ) ").toString();

		page = super.findPageBySql(null, strLogNo, page, "t_printinfolog","",payVoucherDTOClass==null?(payVoucherDTOClass=classForName("gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO")):payVoucherDTOClass);
		List vouList = page.getResult();
		if (vouList != null && vouList.size() != 0) {
			PaginationDTO pageSub = new PaginationDTO();
			pageSub.setAllflag(1);
			pageSub = super.findPageBySql(null, strLogNo, pageSub, "t_payapplog","",payApplyDTOClass==null?(payApplyDTOClass=classForName("gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO")):payApplyDTOClass);
			vouList = combList(vouList, pageSub.getResult());
			
			List subList = pageSub.getResult();
			if (subList != null && subList.size() != 0) {
				int loopJ = vouList.size();
				for (int i = 0; i < loopJ; i++) {
					PayVoucherDTO mainVouDTO = (PayVoucherDTO) vouList.get(i);
					List tempList = new ArrayList();
					// The loop walks backward so removing a matched detail does not skip the next
					// one. Each detail goes to the first summary whose billcode equals its
					// inditext15.
					for (int j = subList.size() - 1; j >= 0; j--) {
						PayApplyDTO subVouDTO = (PayApplyDTO) subList.get(j);
						if (mainVouDTO.getBillcode().equals(subVouDTO.getInditext15())) {
							tempList.add(subVouDTO);
							subList.remove(j);
						}
					}

					mainVouDTO.setDetails(tempList);
					vouList.set(i, mainVouDTO);
				}
				
				List tempList = page.getResult();
				List rtnList = new ArrayList();
				for(int i=0; i<mainList.size(); i++){
					WfContextDTO wfDTO= (WfContextDTO)mainList.get(i);
					long lastUpdateTime =((VouDTO)wfDTO.getVoucher()).getLastupdatetime();
					for(int j=0;j<tempList.size();j++){
						PayVoucherDTO main = (PayVoucherDTO)tempList.get(j);
						// Each log row is matched to a context by billid at most once and takes
						// that context's lastupdatetime. A context with no match keeps its
						// original voucher.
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
			return vouList;
		}else{
			return page.getResult();
		}

	}
	/**
	 * 按列分页查询支付申请详细信息并将支付申请详细信息保存到PaginationDTO里
	 * @param tableName 对应表名
	 * @param query 查询条件
	 * @param page 分页信息
	 * @return PaginationDTO
	 */
	@SuppressWarnings("unchecked")
	public PaginationDTO findAppDetailPage(String tableName,String query, PaginationDTO page){	
		// Pages tableName with the detail-list columns and maps rows to PayApplyDTO.
		String selectColumn =AppUtil.getUIDetailListColumns();
		page = super.findPageBySql(selectColumn, null,query, page,tableName,"billid",payApplyDTOClass==null?(payApplyDTOClass=classForName("gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO")):payApplyDTOClass);
		return page;
	}
	
	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the inline
	 * lazy-load expressions need no try block.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	

	/**
	 * These are static and shared by every instance. Concurrent first calls may both load the
	 * class and store the same Class object.
	 */
	static Class payBaseDTOClass;
	static Class payVoucherDTOClass;
	
	static Class payApplyDTOClass;
	
	/**
	 * 新增清算通知书信息
	 * @param clearNotice 录入的清算通知书记录
	 * @return 新增的清算通知书
	 * @throws AppException 异常
	 */
    public List  insertClearNotice(List clearNotice)throws AppException{
		// Mutates each DTO's table name and billid, then inserts all of them in one batch. The
		// returned list holds the same DTOs.
		List vouMainList = new ArrayList();
		int loopi=clearNotice.size();
		for(int i=0;i<loopi;i++){
			PayVoucherDTO vouDTO = (PayVoucherDTO)clearNotice.get(i);
			vouDTO.setTableName("t_payvchlearnotice");
			vouDTO.setBillid(this.getSequence("t_payvchlearnotice"));
			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			vouMainList.add(hmVou);
		}
		this.batchInsertData(vouMainList, "t_payvchlearnotice");
		return clearNotice;
	}
   
	public List updateVou_mainSub(List detailList) throws AppException{
		// Batch-updates the clearing print tag, print time and print clear id of each voucher by
		// billid. Values are bound as text in the array's order.
		String sql = " update t_payvch set ";
		sql= new StringBuffer().append(sql).append(" printcleartag=?, printtime=?, printclearid=? ").toString();
		sql=new StringBuffer().append(sql).append(" where billid = ?").toString();
		String[] column = {"printcleartag","printtime", "printclearid","billid"};
		List mainList = new ArrayList();
		for(int i=0;i<detailList.size();i++){
			PayVoucherDTO voucher = (PayVoucherDTO)detailList.get(i);
			Map map = new HashMap();
			map.put("printcleartag",new StringBuffer().append(voucher.getPrintcleartag()).append("").toString());
			map.put("printtime",     voucher.getPrinttime());
			map.put("printclearid",  new StringBuffer().append(voucher.getPrintclearid()).append("").toString());
			map.put("billid", new StringBuffer().append(voucher.getBillid()).append("").toString());
			mainList.add(map);
		}
		this.updateData(mainList, sql, column);
		return detailList;
		
	}


	
}
