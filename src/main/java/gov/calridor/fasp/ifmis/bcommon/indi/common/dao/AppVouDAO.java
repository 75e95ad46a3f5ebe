/*
 * Reads and writes budget vouchers: a main row in t_bdgmain and detail rows in t_bdgsub linked by
 * mainid = billid, with their log copies, direct-distribution rows, matching-fund rows, document
 * numbers and attached files. Write methods turn each voucher DTO into a map for the inherited
 * insertData, updateData or deleteData, taking new ids from getSequence; details are handled next
 * to their main, and on delete before it. Read methods use the inherited findPageBySql or
 * executeQuery, then attach details to mains in memory by matching mainid to billid. Many methods
 * splice caller strings into SQL text unchanged.
 */
package gov.calridor.fasp.ifmis.bcommon.indi.common.dao;

import com.zenmelin.framework.util.RandomGUID;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.common.dao.IPPDAO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.MainVouDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.SubVouDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.direct.dao.DirectVouDAO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.OracleLobHandler;
import org.springframework.jdbc.support.nativejdbc.CommonsDbcpNativeJdbcExtractor;

public class AppVouDAO extends IPPDAO {
	/**
	 * Default ORDER BY for the main-voucher page queries: most recently audited first, then newest
	 * created, with billid as the last tie-breaker. setOrderSql replaces it for this instance
	 * only.
	 */
	private String orderSql = "lastauditdate desc, createtime desc, bdgmanagedivision desc, bdgagency asc, billid";

	/**
	 * Table names passed to the flag updates, to the paged finders and to getData.
	 */
	private String T_BDGMAIN = "T_BDGMAIN";

	private String T_BDGSUB = "T_BDGSUB";

	/**
	 * Classes are loaded lazily with the pattern field == null ? field = loadClass(name) : field,
	 * so the first finder call loads a class and later calls reuse it. The fields are static, so
	 * all instances share them.
	 */
	static Class mainVouDTOClass;

	static Class subVouDTOClass;

	static Class planDTOClass;

	static Class payApplyDTOClass;

	public AppVouDAO() {

	}

	/**
	 * 拼装主单/明细单
	 * 
	 * @param mainList
	 * @param subList
	 * @return
	 */
	public List combList(List mainList, List subList) {
		// With no details, mainList comes back unchanged. Otherwise each main collects every
		// detail whose mainid equals its billid. Matched details are removed from the caller's
		// subList, so a detail is attached to at most one main. A main with no match gets an empty
		// list. The inner loop runs backward so a removal does not shift entries still to be
		// visited, which leaves each main's details in reverse input order.
		if (subList == null || subList.size() == 0)
			return mainList;
		int loopJ = mainList.size();
		for (int i = 0; i < loopJ; i++) {
			MainVouDTO mainVouDTO = (MainVouDTO) mainList.get(i);
			List tempList = new ArrayList();
			for (int j = subList.size() - 1; j >= 0; j--) {
				SubVouDTO subVouDTO = (SubVouDTO) subList.get(j);
				if (mainVouDTO.getBillid() == subVouDTO.getMainid()) {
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
	 * 凭证保存
	 * 
	 * @param saveList 保存数据List
	 * @return saveList
	 */
	public List insertVou(List saveList) throws AppException {

		// Mains are inserted with the billid they already carry; only details receive fresh ids
		// here.
		for (int i = 0; i < saveList.size(); i++) {
			VouDTO vouDTO = (VouDTO) saveList.get(i);
			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			insertData(hmVou);
			List subList = vouDTO.getDetails();
			int loopK = subList.size();
			for (int j = 0; j < loopK; j++) {
				VouDTO subDTO = (VouDTO) subList.get(j);
				// The new id is set before the map is built, so it goes into the insert and is
				// also visible in the returned DTO.
				subDTO.setBillid(getSequence("t_bdgsub"));
				HashMap subHm = DTOUtil.Object2HashMap(subDTO);
				insertData(subHm);
				subList.set(j, subDTO);
			}
			vouDTO.setDetails(subList);
			saveList.set(i, vouDTO);
		}
		return saveList;
	}

	public List insertImportData(String tableName, List saveList) throws Exception {
		// Every row goes into the given table under a billid from that table's own sequence. The
		// table name is set on the DTO first so it travels in the map given to insertData.
		for (int i = 0; i < saveList.size(); i++) {
			VouDTO vouDTO = (VouDTO) saveList.get(i);
			vouDTO.setTableName(tableName);
			vouDTO.setBillid(getSequence(tableName));
			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			insertData(hmVou);
			saveList.set(i, vouDTO);
		}
		return saveList;
	}

	public List findImportTemp(int bachNumber, String tableName) {
		// The table name is spliced into the SQL, while the batch number is bound as the named
		// parameter. Rows from any table are mapped onto SubVouDTO.
		String mainSql = new StringBuffer().append("select * from ").append(tableName).append(" where batchno=:bachnumber").toString();

		List paramsList = new ArrayList();
		paramsList.add(new Integer(bachNumber));
		List mainList = executeQuery(mainSql, paramsList, new SubVouDTO());
		return mainList;
	}

	/**
	 * 凭证修改
	 * 
	 * @param vouList 保存数据List
	 * @return vouList
	 */
	public List updateVou(List vouList) throws AppException {

		// Mains are updated by billid. Details are updated in t_bdgsub by the pair billid and
		// mainid, so a detail whose mainid has changed matches no row.
		String[] pkcolumn = { "billid" };

		String[] pkSubcolumn = { "billid", "mainid" };
		for (int i = 0; i < vouList.size(); i++) {
			VouDTO vouDTO = (VouDTO) vouList.get(i);
			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			updateData(hmVou, pkcolumn);

			List subList = vouDTO.getDetails();
			int loopK = subList.size();
			for (int j = 0; j < loopK; j++) {
				VouDTO subDTO = (VouDTO) subList.get(j);
				subDTO.setTableName("t_bdgsub");
				// Details take billstatus and wfstatus from their main, which keeps main and
				// detail status in step.
				subDTO.setBillstatus(vouDTO.getBillstatus());
				subDTO.setWfstatus(vouDTO.getWfstatus());
				HashMap subHm = DTOUtil.Object2HashMap(subDTO);
				updateData(subHm, pkSubcolumn);
			}

		}
		return vouList;
	}

	/**
	 * 凭证删除
	 * 
	 * @param vouList 要删除的数据List
	 */
	public void deleteVou(List vouList) throws AppException {

		String[] pkcolumn = { "billid" };
		String[] pkSubcolumn = { "billid", "mainid" };
		StringBuffer subVouBillids = new StringBuffer();
		for (int i = 0; i < vouList.size(); i++) {
			VouDTO vouDTO = (VouDTO) vouList.get(i);
			// The id buffer is reused for each voucher, so it is cleared first to keep one
			// voucher's detail ids out of the next voucher's distribution delete.
			subVouBillids.setLength(0);

			List subList = vouDTO.getDetails();
			int loopK = subList.size();
			for (int j = 0; j < loopK; j++) {
				VouDTO subDTO = (VouDTO) subList.get(j);
				subVouBillids.append(subDTO.getBillid()).append(",");
				subDTO.setTableName("t_bdgsub");
				HashMap subHm = DTOUtil.Object2HashMap(subDTO);
				deleteData(subHm, pkSubcolumn);
			}
			// The trailing -1 closes the list after the last comma and keeps it non-empty when
			// there are no details. For details 51 and 52 the list becomes "51,52,-1".
			subVouBillids.append(-1);
			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			// The main row is deleted only after its details, and its distribution rows are
			// deleted last.
			deleteData(hmVou, pkcolumn);
			deleteDistribution(subVouBillids.toString(), vouDTO.getBillcode());
		}
	}

	private void deleteDistribution(String subVouBillids, String billcode) {
		// Removes distribution rows whose indinumber1 is one of the given detail ids, limited to
		// the voucher's billcode. The id condition comes from DirectVouDAO.buildDataForIN.
		String sql = DirectVouDAO.buildDataForIN(subVouBillids.toString(), "indinumber1");
		String strSql = new StringBuffer().append("delete from t_bdgdirectdistribution t where ").append(sql).append(" and t.billcode = ?").toString();
		List paramsList = new ArrayList();
		paramsList.add(billcode);

		executeUpdate(strSql, paramsList);
	}

	/**
	 * 审批步骤建立详细日志
	 * 
	 * @param mainList 凭证列表
	 */
	public void createLog(List mainList) throws AppException {
		// Copies each workflow voucher and its details into t_bdgmainlog and t_bdgsublog, tagging
		// every copy with the current step id as logno.
		for (int i = 0; i < mainList.size(); i++) {
			WfContextDTO wfDTO = (WfContextDTO) mainList.get(i);
			MainVouDTO vouDTO = (MainVouDTO) wfDTO.getVoucher();

			vouDTO.setTableName("t_bdgmainlog");
			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			hmVou.put("logno", wfDTO.getStep().getStepid() + "");
			insertData(hmVou);

			List subList = vouDTO.getDetails();
			int loopK = subList.size();
			for (int j = 0; j < loopK; j++) {
				SubVouDTO subDTO = (SubVouDTO) subList.get(j);
				// The detail is pointed at the main's billid so the log detail links to the log
				// main.
				subDTO.setMainid(vouDTO.getBillid());
				subDTO.setTableName("t_bdgsublog");

				HashMap subHm = DTOUtil.Object2HashMap(subDTO);
				subHm.put("logno", wfDTO.getStep().getStepid() + "");
				insertData(subHm);
			}
			// The main DTO gets back its t_bdgmain table name, so callers that keep using the
			// voucher write to the live table again.
			vouDTO.setTableName("t_bdgmain");
		}
	}

	public void createLogWithGivenTable(List mainList) throws AppException {
		for (int i = 0; i < mainList.size(); i++) {
			SubVouDTO vouDTO = (SubVouDTO) mainList.get(i);
			// Appends "log" to each DTO's own table name, so a main read from t_x is written to
			// t_xlog. The DTOs keep the suffix after the call.
			vouDTO.setTableName(vouDTO.getTableName() + "log");
			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			// Each log row's logno is a new value from the sequence of the log table, not a
			// workflow step id.
			hmVou.put("logno", getSequence(vouDTO.getTableName()) + "");
			insertData(hmVou);

			List subList = vouDTO.getDetails();
			int loopK = subList.size();
			for (int j = 0; j < loopK; j++) {
				SubVouDTO subDTO = (SubVouDTO) subList.get(j);
				subDTO.setMainid(vouDTO.getBillid());
				subDTO.setTableName(subDTO.getTableName() + "log");

				HashMap subHm = DTOUtil.Object2HashMap(subDTO);
				subHm.put("logno", getSequence(subDTO.getTableName()) + "");
				insertData(subHm);
			}
		}
	}

	/**
	 * 修改审批步骤后，删除当前步骤详细日志
	 * 
	 * @param mainList 凭证列表
	 */
	public void deleteLog(List mainList) throws AppException {
		// Reverses createLog for each voucher: it deletes log details keyed on mainid, then the
		// log main keyed on billid, and sets the main DTO back to t_bdgmain.
		for (int i = 0; i < mainList.size(); i++) {
			WfContextDTO wfDTO = (WfContextDTO) mainList.get(i);
			MainVouDTO vouDTO = (MainVouDTO) wfDTO.getVoucher();
			vouDTO.setTableName("t_bdgmainlog");
			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			String[] pkcolumn = { "billid" };

			List subList = vouDTO.getDetails();
			int loopK = subList.size();
			for (int j = 0; j < loopK; j++) {
				SubVouDTO subDTO = (SubVouDTO) subList.get(j);
				subDTO.setTableName("t_bdgsublog");
				HashMap subHm = DTOUtil.Object2HashMap(subDTO);
				// Log details are keyed only on mainid, so every detail in the loop targets the
				// same set of log rows for this main.
				String[] subpkcolumn = { "mainid" };
				deleteData(subHm, subpkcolumn);
			}
			deleteData(hmVou, pkcolumn);
			vouDTO.setTableName("t_bdgmain");
		}

	}

	/**
	 * 查找原凭证
	 * 
	 * @param mainVouDTO 页面的保存数据
	 * @return MainVouDTO 原凭证信息
	 */
	public MainVouDTO findOriDTO(MainVouDTO mainVouDTO) {
		// The one billid parameter list serves both queries: the main by billid and its details by
		// mainid.
		MainVouDTO mainVou = new MainVouDTO();
		String mainSql = "select * from t_bdgmain where billid=:billid";

		List mainParams = new ArrayList();
		mainParams.add(new Integer(mainVouDTO.getBillid()));
		List mainList = executeQuery(mainSql, mainParams, new MainVouDTO());

		// The comment in the SQL is an Oracle optimizer hint asking for the rule-based optimizer
		// on this detail query.
		String subSql = "select /*+rule*/* from t_bdgsub where mainid=:billid";
		List subList = executeQuery(subSql, mainParams, new SubVouDTO());

		// If no main row exists, get(0) throws IndexOutOfBoundsException.
		mainVou = (MainVouDTO) mainList.get(0);
		mainVou.setDetails(subList);
		return mainVou;
	}

	/**
	 * 修改时，删除原明细表数据
	 * 
	 * @param vouDTO 主单数据
	 */
	public void deleteSub(MainVouDTO vouDTO) throws AppException {
		// Log details are removed first and then live details, both for the same main id.
		String strSqlLog = " delete t_bdgsublog where mainid=? ";
		String strSql = "delete t_bdgsub where mainid=?";
		List paramsList = new ArrayList();
		paramsList.add(new Integer(vouDTO.getBillid()));
		executeUpdate(strSqlLog, paramsList);
		executeUpdate(strSql, paramsList);
	}

	/**
	 * Re-inserts every detail under a new id from the t_bdgsub sequence. Each detail copies
	 * wfstatus, billcode and mainid from the main and sets startamt to its amt. Distribution rows
	 * are repointed from each old detail id to its new id. After the loop, distribution rows for
	 * this billcode that now point at none of the new ids are deleted.
	 */
	public MainVouDTO insertSub(MainVouDTO vouDTO) throws AppException {
		List subList = vouDTO.getDetails();
		List newList = new ArrayList();
		int loopK = subList.size();
		for (int j = 0; j < loopK; j++) {
			SubVouDTO subDTO = (SubVouDTO) subList.get(j);
			int oldBillid = subDTO.getBillid();
			subDTO.setBillid(getSequence("t_bdgsub"));
			int newBillid = subDTO.getBillid();
			newList.add((newBillid + ""));
			subDTO.setStartamt(subDTO.getAmt());
			subDTO.setWfstatus(vouDTO.getWfstatus());
			subDTO.setBillcode(vouDTO.getBillcode());
			subDTO.setMainid(vouDTO.getBillid());
			subDTO.setTableName("t_bdgsub");
			HashMap subHm = DTOUtil.Object2HashMap(subDTO);
			insertData(subHm);
			// Repointing has to happen before the cleanup at the end; otherwise rows for kept
			// details would still carry old ids and be deleted. Example: old ids 10 and 11 become
			// 50 and 51, so rows move from 10 to 50 and from 11 to 51.
			updateDirectDistribution(oldBillid, newBillid);
			subList.set(j, subDTO);
		}
		//最后，需要删除，界面可能已经删除，直接分配表的脏数据
		deleteDirtytDirectDistribution(newList, vouDTO.getBillcode());

		vouDTO.setDetails(subList);
		return vouDTO;
	}

	/**
	 * Builds a list of the kept detail ids ending in 0, e.g. "50,51,0", and deletes the billcode's
	 * distribution rows whose indinumber1 is not in it. With no kept details the list is "0"
	 * alone.
	 */
	private void deleteDirtytDirectDistribution(List oldList, String billcode) {
		StringBuffer billids = new StringBuffer();
		int length = oldList.size();
		for (int i = 0; i < length; i++) {
			billids.append(oldList.get(i)).append(",");
		}
		billids.append("0");
		String strSql = new StringBuffer().append("delete from t_bdgdirectdistribution t where t.indinumber1 not in (").append(billids.toString()).append(
				")").append(" and t.billcode = ?").toString();
		List paramsList = new ArrayList();
		paramsList.add(billcode);
		executeUpdate(strSql, paramsList);
	}

	/**
	 * 将直接分配表中的原明细单id更新为新明细单id
	 * 
	 * @param oldBillid 原明细单id
	 * @param newBillid 新明细单id
	 */
	public void updateDirectDistribution(int oldBillid, int newBillid) throws AppException {
		// Updates every distribution row whose indinumber1 equals oldBillid, across all bill
		// codes.
		String strSql = " update t_bdgdirectdistribution t set t.indinumber1 = ? where indinumber1=? ";
		List paramsList = new ArrayList();
		paramsList.add(new Integer(newBillid));
		paramsList.add(new Integer(oldBillid));
		executeUpdate(strSql, paramsList);
	}

	/**
	 * 查询步骤详细日志
	 * 
	 * @param mainList 查询条件
	 */
	public List findLog(List mainList) throws AppException {
		// Loads log mains and details for the previous workflow step of each context. It returns
		// the contexts in input order, each with its voucher swapped for the matching log copy
		// when one exists.
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		String strLogNo = "";
		for (int i = 0; i < mainList.size(); i++) {
			WfContextDTO wfDTO = (WfContextDTO) mainList.get(i);
			// The condition is built by concatenation, so mainList must not be empty: on an empty
			// list the substring below gets a negative end and throws.
			strLogNo = strLogNo + "logno =" + wfDTO.getPrestepid() + " or ";

		}
		// Dropping the last three characters removes the final "or ". For prestep ids 5 and 7 the
		// text "logno =5 or logno =7 or " becomes "( logno =5 or logno =7  ) ".
		strLogNo = "( " + strLogNo.substring(0, strLogNo.length() - 3) + " ) ";

		page = super.findPageBySql(null, strLogNo, page, "t_bdgmainlog", "", (mainVouDTOClass == null ? mainVouDTOClass = loadClass("gov.calridor.fasp.ifmis.bcommon.indi.common.dto.MainVouDTO") : mainVouDTOClass));

		List vouList = page.getResult();
		if (vouList == null || vouList.size() == 0)
			return page.getResult();
		else {
			PaginationDTO pageSub = new PaginationDTO();
			pageSub.setAllflag(1);

			// Log details are selected with the same logno condition as their mains.
			pageSub = super.findPageBySql(null, strLogNo, pageSub, "t_bdgsublog", "", (subVouDTOClass == null ? subVouDTOClass = loadClass("gov.calridor.fasp.ifmis.bcommon.indi.common.dto.SubVouDTO") : subVouDTOClass));

			// combList fills in the mains in place, so page.getResult() below already holds mains
			// with their details.
			vouList = combList(vouList, pageSub.getResult());

			List tempList = page.getResult();
			List rtnList = new ArrayList();
			for (int i = 0; i < mainList.size(); i++) {
				WfContextDTO wfDTO = (WfContextDTO) mainList.get(i);
				// The live voucher's lastupdatetime is carried onto the log copy that replaces it.
				long lastUpdateTime = ((VouDTO) wfDTO.getVoucher()).getLastupdatetime();
				for (int j = 0; j < tempList.size(); j++) {
					MainVouDTO main = (MainVouDTO) tempList.get(j);
					if (wfDTO.getVoucher().getBillid() == main.getBillid()) {
						main.setLastupdatetime(lastUpdateTime);
						wfDTO.setVoucher(main);
						// Each matched log main is removed and the search stops, so no log copy
						// can serve two contexts. A context with no match keeps its original
						// voucher.
						tempList.remove(j);
						break;
					}
				}
				rtnList.add(wfDTO);
			}

			return rtnList;
		}
	}

	/**
	 * 主单分页查询
	 * 
	 * @param query 查询条件
	 * @return PaginationDTO 单据信息
	 */
	public PaginationDTO findVouMainPage(String tableName, String query, PaginationDTO page) {
		// query is the WHERE condition applied to all of t_bdgmain, with the instance's orderSql
		// as the sort order. The tableName argument does not appear in the SQL.
		page = super.findPageBySql(null, query, page, "(select t.* from t_bdgmain t ) ", orderSql, (mainVouDTOClass == null ? mainVouDTOClass = loadClass("gov.calridor.fasp.ifmis.bcommon.indi.common.dto.MainVouDTO") : mainVouDTOClass));
		return page;
	}

	/**
	 * 明细单查询
	 * 
	 * @param query 查询条件
	 * @return PaginationDTO 单据信息
	 */
	public PaginationDTO findVouSubPage(String tableName, String query, PaginationDTO page) {
		// The Oracle (+) outer join keeps details that have no t_glbdgctrl row, with their balance
		// columns left null. Rows are ordered by mainid.
		page = super.findPageBySql(null, query, page, "(select t.*,g.curbal,g.originalbal,g.endbal,g.account from t_bdgsub t ,t_glbdgctrl g where t.toctrlid=g.ctrlid(+)) t ", "mainid",
				(subVouDTOClass == null ? subVouDTOClass = loadClass("gov.calridor.fasp.ifmis.bcommon.indi.common.dto.SubVouDTO") : subVouDTOClass));
		return page;
	}

	/**
	 * 主、明细单联查
	 * 
	 * @param query 查询条件
	 * @return PaginationDTO 单据信息
	 */
	public PaginationDTO findVouMainSubPage(String tableName, final String query, PaginationDTO page) {
		// Pages the mains first, then loads the details of all mains on that page in one query and
		// attaches them to the page's own result list.
		page = super.findPageBySql(null, query, page, "(select t.* from t_bdgmain t  ) ", orderSql, (mainVouDTOClass == null ? mainVouDTOClass = loadClass("gov.calridor.fasp.ifmis.bcommon.indi.common.dto.MainVouDTO") : mainVouDTOClass));

		List mainList = page.getResult();
		if (mainList == null || mainList.size() == 0)
			return page;

		String mainid = getMainIdList(mainList);
		List listSub = executeFind(new ConnectionCallback() {
			public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
				// Sorting by mainid is required, because GetDataRsToSubDTO groups only runs of
				// consecutive rows that share a mainid.
				String querySql = new StringBuffer().append(
						"select  t.* from (select t.*,g.curbal,g.originalbal,g.endbal,g.account from t_bdgsub t ,t_glbdgctrl g where t.toctrlid=g.ctrlid(+) )" +
								" t where ").append(mainid).append(" order by t.mainid ").toString();

				PreparedStatement queryPs = conn.prepareStatement(querySql);
				ResultSet rs = queryPs.executeQuery();
				List result = new ArrayList();
				HashMap hm = GetDataRsToSubDTO(rs);
				// The grouped map is wrapped as the single element of the list, which combMainSub
				// reads back from index 0.
				result.add(0, hm);

				rs.close();
				queryPs.close();
				return result;
			}
		});

		// The mains are changed inside the page's own result list, so returning page carries the
		// details.
		mainList = combMainSub(mainList, listSub);
		return page;
	}

	private String getMainIdList(List mainList) {
		// Splits the main ids into IN lists of at most 500 each, joined by or. Three mains with
		// ids 11, 12 and 13 give " t.mainid =0 or t.mainid in (0,11,12,13)". The leading 0 in each
		// list keeps it valid even if no id is added to it.
		int groupcount = 500;
		// 每组最多500个id
		StringBuffer mainidSQL = new StringBuffer();
		mainidSQL.append(" t.mainid ");
		mainidSQL.append("=0");
		int loop = mainList.size();
		// The loop runs loop/500+1 times. With exactly 1000 mains that is three groups, and the
		// third holds only "in (0)".
		for (int group = 1; (group <= loop / groupcount + 1); group++) {
			StringBuffer mainid = new StringBuffer();
			mainid.append("0");
			for (int i = (group - 1) * groupcount; i < group * groupcount && i < loop; i++) {
				MainVouDTO mainVouDTO = (MainVouDTO) mainList.get(i);
				mainid.append(",");
				mainid.append(mainVouDTO.getBillid());
			}
			mainidSQL.append(" or ");
			mainidSQL.append("t.mainid");
			mainidSQL.append(" in (");
			mainidSQL.append(mainid);
			mainidSQL.append(")");
		}
		return mainidSQL.toString();
	}

	/**
	 * Reads the rows, already sorted by mainid, into a map from the mainid as a string to the list
	 * of that main's details. A new list starts each time mainid changes. combi holds the previous
	 * mainid, and 0 means no row has been read yet.
	 */
	private HashMap GetDataRsToSubDTO(ResultSet rs) {
		List arr = new ArrayList();
		HashMap hm = new HashMap();
		int combi = 0;
		try {
			while (rs.next()) {
				SubVouDTO subVouDTO = new SubVouDTO();
				subVouDTO = (SubVouDTO) getObjByReS(rs, createInstance(subVouDTOClass == null ? subVouDTOClass = loadClass("gov.calridor.fasp.ifmis.bcommon.indi.common.dto.SubVouDTO")
						: subVouDTOClass));
				List temp = new ArrayList();
				// A row with the same mainid as the previous row stays in the current group.
				if (combi != 0 && combi == subVouDTO.getMainid()) {
					combi = subVouDTO.getMainid();
					arr.add(subVouDTO);
					continue;
				}
				if (combi == 0) {
					arr.add(subVouDTO);
				} else {
					// The finished group is copied before arr is cleared, because the map must
					// keep its own list.
					temp = new ArrayList(arr);
					hm.put(combi + "", temp);
					arr.clear();
					arr.add(subVouDTO);
				}
				combi = subVouDTO.getMainid();
			}
			// Stores the last group. An empty result set stores an empty list under the key "0".
			hm.put(combi + "", arr);

		} catch (SQLException e) {
			throw DBUtil.convertException(e);
		}
		return hm;
	}

	/**
	 * 合并主明细单
	 * 
	 * @param mainList
	 * @param subList
	 * @return List
	 */
	private List combMainSub(List mainList, List subList) {
		// Sets each main's details to the list stored under its billid. A main with no entry in
		// the map gets null details, not an empty list.
		if (subList == null || subList.size() == 0)
			return mainList;
		List tmpSubList = null;
		HashMap hm = (HashMap) subList.get(0);
		int loopJ = mainList.size();
		for (int i = 0; i < loopJ; i++) {
			MainVouDTO mainVouDTO = (MainVouDTO) mainList.get(i);
			tmpSubList = (List) hm.get(mainVouDTO.getBillid() + "");
			mainVouDTO.setDetails(tmpSubList);
			mainList.set(i, mainVouDTO);
		}
		return mainList;
	}

	/**
	 * 调用存储过程 pkg_ifmis_replace.replaceBDGandPay
	 */
	public void callStoredProcedure(final String selectedBillids, final String replace) {

		// Runs the stored procedure on a connection from executeFind, passing both strings
		// unchanged.
		executeFind(new ConnectionCallback() {
			public Object doInConnection(Connection con) throws SQLException, DataAccessException {

				String s = "{call pkg_ifmis_replace.replaceBDGandPay(?,?)}";
				CallableStatement cs = con.prepareCall(s);
				cs.setString(1, selectedBillids);
				cs.setString(2, replace);
				cs.execute();
				cs.close();
				return null;
			}

		});

	}

	/**
	 * 删除配比资金表数据
	 * 
	 * @param billids 主单id
	 */
	public void deleteMatchingFunds(String[] billids) throws AppException {

		// Each id is parsed with new Integer, so a non-numeric entry throws NumberFormatException,
		// and deletes already run stay done.
		String strSql = "delete from t_bdgmatchingfund where bdgmainid = ?";
		int loopi = billids.length;
		for (int i = 0; i < loopi; i++) {
			List paramsList = new ArrayList();
			paramsList.add(new Integer(billids[i]));

			executeUpdate(strSql, paramsList);
		}

	}

	/**
	 * 更新配比资金表的receiveid
	 * 
	 * @param receiveid
	 * @param bdgmainid 主单id
	 */
	public void updateMatchingFunds(int receiveid, int bdgmainid) throws AppException {

		HashMap updateValues = new HashMap();

		updateValues.put("receiveid", new Integer(receiveid));

		// bdgmainid is spliced into the WHERE text, and only receiveid is changed.
		updateData(new String[] { "receiveid" }, updateValues, new StringBuffer().append("bdgmainid = ").append(bdgmainid).toString(), "t_bdgmatchingfund");

	}

	/**
	 * 更新单据标识位和回写金额
	 * 
	 * @param subVouDTO 明细单
	 * @param amt 回写金额
	 */
	public void updateDirectDistributionFlag(SubVouDTO subVouDTO, BigDecimal amt) throws Exception {
		// Adds amt to the amount already held in the detail's and the main's inditext2, rounding
		// half up to 2 places. A null or empty value counts as 0. Example: detail "100.5" plus amt
		// 20.255 gives 120.755, stored as "120.76".
		String oldAmt = subVouDTO.getInditext2();
		if (null == oldAmt || "".equals(oldAmt))
			oldAmt = "0";
		BigDecimal tempAmt = new BigDecimal(oldAmt);
		subVouDTO.setInditext2(amt.add(tempAmt).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
		IDictionary dicService = (IDictionary) BcommonServiceFactory.getBean("fasp.dic.dictionaryService");
		int itemid = dicService.getIDByCode("INDINUMBER2", "1");//项目对应中图标已下发标识   1：已下发
		subVouDTO.setIndinumber2(itemid);
		HashMap updateValues = new HashMap();
		updateValues.put("inditext2", subVouDTO.getInditext2());
		updateValues.put("indinumber2", new Integer(subVouDTO.getIndinumber2()));
		updateData(new String[] { "inditext2", "indinumber2" }, updateValues, new StringBuffer().append("billid = ").append(subVouDTO.getBillid()).toString(), T_BDGSUB);
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page = findVouMainPage(T_BDGMAIN, new StringBuffer().append(" billid=").append(subVouDTO.getMainid()).toString(), page);
		// The main is found by the detail's mainid; if it is missing, get(0) throws.
		MainVouDTO mainVouDTO = (MainVouDTO) page.getResult().get(0);
		oldAmt = mainVouDTO.getInditext2();
		if (null == oldAmt || "".equals(oldAmt))
			oldAmt = "0";
		tempAmt = new BigDecimal(oldAmt);
		// amt now becomes the main's new total, so it must not be reused later as the detail's
		// amount. An empty main value plus 20.255 is stored as "20.26".
		amt = amt.add(tempAmt);
		mainVouDTO.setInditext2(amt.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
		mainVouDTO.setIndinumber2(itemid);
		updateValues = new HashMap();
		updateValues.put("inditext2", mainVouDTO.getInditext2());
		updateValues.put("indinumber2", new Integer(mainVouDTO.getIndinumber2()));
		updateData(new String[] { "inditext2", "indinumber2" }, updateValues, new StringBuffer().append("billid = ").append(mainVouDTO.getBillid()).toString(), T_BDGMAIN);
	}

	/**
	 * 更新单据标识位和回写金额，主单金额取所有明细单金额之和
	 * 
	 * @param subVouDTO 明细单
	 * @param amt 明细单回写金额
	 */
	public void updateDirectDistributionFlag2(SubVouDTO subVouDTO, BigDecimal amt) throws Exception {
		// Unlike updateDirectDistributionFlag, the detail's value is replaced by amt, not added to
		// it. The main's value is then recomputed as the sum over all of its details.
		subVouDTO.setInditext2(amt.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
		IDictionary dicService = (IDictionary) BcommonServiceFactory.getBean("fasp.dic.dictionaryService");
		int itemid = dicService.getIDByCode("INDINUMBER2", "1");//项目对应中图标已下发标识   1：已下发
		subVouDTO.setIndinumber2(itemid);
		HashMap updateValues = new HashMap();
		updateValues.put("inditext2", subVouDTO.getInditext2());
		updateValues.put("indinumber2", new Integer(subVouDTO.getIndinumber2()));
		updateData(new String[] { "inditext2", "indinumber2" }, updateValues, new StringBuffer().append("billid = ").append(subVouDTO.getBillid()).toString(), T_BDGSUB);
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page = findVouMainPage(T_BDGMAIN, new StringBuffer().append(" billid=").append(subVouDTO.getMainid()).toString(), page);
		MainVouDTO mainVouDTO = (MainVouDTO) page.getResult().get(0);
		// The details are read back after the detail row above was updated, so the new value is
		// part of the sum. The page object is reused, and its allflag of 1 still applies.
		page = findVouSubPage(T_BDGSUB, new StringBuffer().append(" mainid=").append(subVouDTO.getMainid()).toString(), page);
		List detailList = page.getResult();
		// Null or empty detail values count as 0. Details holding "10.10", "" and "5.255" sum to
		// 15.355, stored as "15.36".
		amt = new BigDecimal(0.0);
		for (int i = 0; i < detailList.size(); i++) {
			subVouDTO = (SubVouDTO) detailList.get(i);
			String tmpAmt = subVouDTO.getInditext2();
			if (null == tmpAmt || "".equals(tmpAmt))
				tmpAmt = "0";
			amt = amt.add(new BigDecimal(tmpAmt));
		}
		mainVouDTO.setInditext2(amt.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
		mainVouDTO.setIndinumber2(itemid);
		updateValues = new HashMap();
		updateValues.put("inditext2", mainVouDTO.getInditext2());
		updateValues.put("indinumber2", new Integer(mainVouDTO.getIndinumber2()));
		updateData(new String[] { "inditext2", "indinumber2" }, updateValues, new StringBuffer().append("billid = ").append(mainVouDTO.getBillid()).toString(), T_BDGMAIN);
	}

	/**
	 * 根据指令单编码得到对应的打印样式模板代码
	 * 
	 * @param vouchTypeCode 指令单编码
	 * @return List 打印样式模板代码
	 */
	public List findTempCode(String vouchTypeCode) {
		// Returns only the docnovchcode values for the given voucher type code, in query order.
		String mainSql = "select docnovchcode from T_BDGDOCNOTEMPL where vchcode=:vouchTypeCode";
		List paramsList = new ArrayList();
		paramsList.add(vouchTypeCode);
		List codeList = new ArrayList();
		List resultList = executeQuery(mainSql, paramsList);
		for (int i = 0; i < resultList.size(); i++) {
			String docnovchcode = (String) ((HashMap) resultList.get(i)).get("docnovchcode");
			codeList.add(docnovchcode);
		}
		return codeList;

	}

	/**
	 * 根据条件查询打印样式模板
	 * 
	 * @param condition 查询条件
	 * @return List 打印样式模板
	 */
	public List findTempls(String condition) {
		// condition is used as the whole WHERE clause text, so it must be a valid SQL predicate
		// over alias t.
		String mainSql = new StringBuffer().append("select * from T_BDGDOCNOTEMPL t where ").append(condition).append(" order by billid ").toString();
		return executeQuery(mainSql, null);

	}

	/**
	 * 根据条件查询第二打印样式模板
	 * 
	 * @param condition 查询条件
	 * @return List 打印样式模板
	 */
	public List findText2Templs(String condition) {
		String mainSql = new StringBuffer().append("select * from T_BDGDOCSECONDTEMPL t where ").append(condition).append(" order by billid ").toString();
		return executeQuery(mainSql, null);

	}

	/**
	 * 根据其他系统的条件，查询计划单据
	 * 
	 * @param tableName 表名
	 * @param query 查询条件
	 * @param page 分页信息
	 * @param orderstring 排序
	 * @return PaginationDTO 分页
	 */
	public PaginationDTO findPlanVouPage(String tableName, String query, PaginationDTO page, String orderstring) {

		page = super.findPageBySql(null, query, page, tableName, orderstring, (planDTOClass == null ? planDTOClass = loadClass("gov.calridor.fasp.ifmis.bcommon.plan.common.dto.PlanDTO")
				: planDTOClass));
		return page;
	}

	/**
	 * 根据其他系统的条件，查询申请单据
	 * 
	 * @param tableName 表名
	 * @param query 查询条件
	 * @param page 分页信息
	 * @param orderstring 排序
	 * @return PaginationDTO 分页
	 */
	public PaginationDTO findApplyVouPage(String tableName, String query, PaginationDTO page, String orderstring) {
		page = super.findPageBySql(null, query, page, tableName, orderstring, (payApplyDTOClass == null ? payApplyDTOClass = loadClass("gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO")
				: payApplyDTOClass));
		return page;
	}

	/**
	 * 根据条件分页查询文号信息
	 * 
	 * @param condition 查询条件
	 * @param page 分页信息
	 * @return PaginationDTO 分页
	 */
	public PaginationDTO findIndiDocumentinfo(String condition, PaginationDTO page) {
		page = super.findPageBySql(null, condition, page, "t_bdgdocment", "billid asc,indexfileno", null);

		return page;
	}

	/**
	 * 根据查询条件和单据表名，查询各种单据
	 * 
	 * @param tableName
	 * @param query
	 * @return List
	 */
	public List findAllVou(String tableName, String query) {
		// Both the table name and the condition are spliced in, and rows come back as column maps
		// because no DTO class is given.
		return executeQuery(new StringBuffer().append(" select t.* from ").append(tableName).append(" t  where ").append(query).toString(), null);

	}

	/**
	 * 撤销生成文号，文号状态改为未用
	 */
	public void updateDocment(List vouList) throws AppException {

		// Resets the document whose billid equals each voucher's indinumber4, setting indstatus to
		// "1".
		String strSql = " update t_bdgdocment t set t.indstatus = ? where billid=? ";
		for (int i = 0; i < vouList.size(); i++) {
			MainVouDTO vouDTO = (MainVouDTO) vouList.get(i);
			List paramsList = new ArrayList();
			paramsList.add("1");
			paramsList.add(Integer.toString(vouDTO.getIndinumber4()));

			executeUpdate(strSql, paramsList);
		}

	}

	/**
	 * 根据凭证记录更新主表和明细归属年度字段（取消预算）
	 */
	public void modifyPrepayIndi(List vouList, boolean isCancel) throws AppException {

		// Sets bdgversion on the details, and on the mains that own them, for a given toctrlid,
		// but only for vouchers whose type has vchcode '1008'.
		String strSubSql = " update t_bdgsub t set t.bdgversion = ? where toctrlid=? and exists (select 1 from t_pavouchertype p where p.vchcode = '1008' and p.vchtypeid = t.vchtypeid)";
		String strMainSql = "update t_bdgmain t set t.bdgversion = ? where exists (select 1 from t_bdgsub a where a.mainid=t.billid and a.toctrlid=? and exists"
				+ " (select 1 from t_pavouchertype p where p.vchcode = '1008' and p.vchtypeid = a.vchtypeid))";

		for (int i = 0; i < vouList.size(); i++) {
			MainVouDTO vouDTO = (MainVouDTO) vouList.get(i);
			List paramsList = new ArrayList();
			// isCancel picks one of the two literal version values, and the same parameter pair
			// then feeds both statements.
			if (isCancel) {
				paramsList.add("47");
			} else {
				paramsList.add("9999");
			}
			paramsList.add(Integer.toString(vouDTO.getToctrlid()));

			// The main update finds its rows through the details' toctrlid, not bdgversion, so it
			// still matches whether it runs before or after the detail update.
			executeUpdate(strMainSql, paramsList);
			executeUpdate(strSubSql, paramsList);
		}
	}

	/**
	 * 查询文号是否已经存在
	 */
	public List queryDocument(String document, String indflag) {
		String sql = "select * from t_bdgdocment t where indexfileno=? and indflag=?";
		// JdbcTemplate.queryForList returns one column map per matching document; an empty list
		// means the number is not yet used.
		return this.getJdbcTemplate().queryForList(sql, new Object[] { document, indflag });
	}

	/**
	 * 查询OA文号是否已经存在
	 */
	public List queryDocument_OA(String document, String indflag) {
		String sql = "select * from t_bdgdocment t where oadbifileno=? and indflag=?";
		return this.getJdbcTemplate().queryForList(sql, new Object[] { document, indflag });
	}

	/**
	 * 保存文号
	 * 
	 */
	public List saveDocument(List saveList) throws AppException {

		// Each map gets the target table under "tableName" and a fresh billid as a string before
		// insertData. The maps are changed in place and returned.
		for (int i = 0; i < saveList.size(); i++) {
			HashMap hmVou = (HashMap) saveList.get(i);
			hmVou.put("tableName", "t_bdgdocment");
			hmVou.put("billid", Integer.toString(getSequence("t_bdgdocment")));
			insertData(hmVou);
			saveList.set(i, hmVou);
		}
		return saveList;
	}

	/**
	 * 更新文号信息
	 */
	public void updateDocument(String strSql, List paramsList) throws AppException {
		// Runs caller-built SQL with positional parameters and no changes.
		executeUpdate(strSql, paramsList);
	}

	/**
	 * @return Returns the orderSql.
	 */
	public String getOrderSql() {
		return orderSql;
	}

	/**
	 * @param orderSql The orderSql to set.
	 */
	public void setOrderSql(String orderSql) {
		this.orderSql = orderSql;
	}

	/**
	 * 批量执行更新语句
	 * 
	 * @param vouList 保存数据List
	 * @param sql 更新语句
	 * @param column 保存数据字段
	 */
	public void updateData(final List vouList, final String sql, final String[] column) throws AppException {
		// Binds each map's column values in order into the caller's statement and runs it in JDBC
		// batches on one connection.
		getJdbcTemplate().execute(new ConnectionCallback() {
			public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
				PreparedStatement ps = conn.prepareStatement(sql);
				int loopJ = vouList.size();
				int i = 1;
				for (int k = 0; k < loopJ; k++) {
					// i starts at 1 and is incremented before the check, so the first flush comes
					// at the 999th row and then every 1000 rows.
					i++;
					putValue(ps, (Map) vouList.get(k), column, 0);
					ps.addBatch(); //启动批量修改操作
					//每1000条记录处理一次
					if (i % 1000 == 0) {
						ps.executeBatch();
						ps.clearBatch();
					}
				}
				// This final flush sends the rows left over after the last full batch; with an
				// empty list it sends nothing.
				ps.executeBatch();
				ps.clearBatch();
				ps.close();
				return null;
			}
		});

	}

	/**
	 * 批量修改凭证和明细凭证时，保存更新后的数据
	 * 
	 * @param vouList 凭证数据List
	 * @return 凭证数据List
	 */
	public List updateVouTemp(List vouList) throws AppException {
		// Collects the details of every voucher with the main's status copied onto them. It then
		// batch-updates the mains on seven columns and the details on five, each keyed on billid.
		List detailList = new ArrayList();
		for (int i = 0; i < vouList.size(); i++) {
			VouDTO vouDTO = (VouDTO) vouList.get(i);
			List subList = vouDTO.getDetails();
			int loopK = subList.size();
			for (int j = 0; j < loopK; j++) {
				VouDTO subDTO = (VouDTO) subList.get(j);
				subDTO.setTableName("t_bdgsub");
				subDTO.setBillstatus(vouDTO.getBillstatus());
				subDTO.setWfstatus(vouDTO.getWfstatus());
				detailList.add(subDTO);
			}
		}
		String[] column = new String[] { "toctrlid", "toctrltype", "wfstatus", "billstatus", "lastauditdate", "lastupdatetime", "userid" };
		String[] detailcolumn = new String[] { "toctrlid", "toctrltype", "wfstatus", "billstatus", "userid" };
		// modifyVouBatch reads the first element of each list, so both vouList and the combined
		// detail list must be non-empty.
		modifyVouBatch(vouList, column);
		modifyVouBatch(detailList, detailcolumn);
		return vouList;

	}

	/**
	 * 查询额度对应单据的文件
	 */
	public List getfiles(String query) throws AppException {
		// query is a comma list of control ids, spliced in twice. The file type is taken from one
		// t_bdgsub row (Oracle rownum = 1), and files are limited to the mains that own matching
		// details.
		String strSql = new StringBuffer().append("select fileid,filename,filecontent,keywords,sendtime,flag,oaflag,showflag,vchtypeid,indibillid,creater from t_indidocfiles t where t.vchtypeid = ").append(
				"(select a.vchtypeid from t_bdgsub a where a.toctrlid in (").append(query).append(") and rownum =1)").append(" and t.indibillid in (").append(
				"select distinct b.mainid from t_bdgsub b where b.toctrlid in (").append(query).append("))").toString();

		List fileList = new ArrayList();
		Connection conn = null;
		Statement stat = null;
		ResultSet res = null;
		try {
			// Takes its own connection from the DataSource, outside the JdbcTemplate, so it must
			// close it itself in finally.
			conn = getDataSource().getConnection();
			conn.setAutoCommit(false);
			stat = conn.createStatement();
			res = stat.executeQuery(strSql);
			while (res.next()) {
				Map bdgFile = new HashMap();
				bdgFile.put("fileid", res.getString("fileid"));
				bdgFile.put("filename", res.getString("filename"));
				bdgFile.put("keywords", res.getString("keywords"));
				bdgFile.put("sendtime", res.getString("sendtime"));
				bdgFile.put("flag", res.getString("flag"));
				bdgFile.put("oaflag", res.getString("oaflag"));
				bdgFile.put("showflag", res.getString("showflag"));
				bdgFile.put("vchtypeid", res.getString("vchtypeid"));
				bdgFile.put("indibillid", res.getString("indibillid"));
				bdgFile.put("creater", res.getString("creater"));
				byte[] data = null;
				Blob blob = res.getBlob("filecontent");
				// 附件内容为空时不读取，照样返回该附件
				if (blob == null) {
					bdgFile.put("filecontent", data);
					fileList.add(bdgFile);
					continue;
				}
				// The whole blob is read into memory. Its length is cast to int, so the content
				// must fit in a single array.
				InputStream inStream = blob.getBinaryStream();
				try {
					long nLen = blob.length();
					int nSize = (int) nLen;
					data = new byte[nSize];
					IOUtils.read(inStream, data);
					inStream.close();
				} catch (IOException e) {
					throw new AppException("0", "文件读取异常：" + e.toString());
				}

				bdgFile.put("filecontent", data);
				fileList.add(bdgFile);
			}
		} catch (SQLException e) {
			throw DBUtil.convertException(e);
		} catch (Exception e) {
			throw new AppException("0", "文件读取异常：" + e.toString());
		} finally {
			// Closes in reverse order of opening. A close failure is only printed, so it does not
			// replace the result or the original exception.
			try {
				if (res != null)
					res.close();
				if (stat != null)
					stat.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return fileList;
	}

	/**
	 * 根据主单id查询明细单
	 */
	public List getData(String query) throws AppException {
		// query is a comma list of main ids; every matching detail is returned, ordered by billid.
		String strSql = new StringBuffer().append("mainid in (").append(query).append(")").toString();
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page = super.findPageBySql(null, strSql, page, T_BDGSUB, "billid", (subVouDTOClass == null ? subVouDTOClass = loadClass("gov.calridor.fasp.ifmis.bcommon.indi.common.dto.SubVouDTO")
				: subVouDTOClass));

		return page.getResult();
	}

	public void copyToSave(final Map files) throws AppException {
		// Sets a DBCP native extractor on the shared JdbcTemplate, and the setting stays for later
		// calls made through it. The Oracle LOB handler needs the native connection to write the
		// blob.
		getJdbcTemplate().setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
		OracleLobHandler lobHandler = new OracleLobHandler();
		lobHandler.setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
		String strSql = " insert into t_indidocfiles (fileid,filename,filecontent,keywords,sendtime,flag,oaflag,showflag,vchtypeid,indibillid,creater) " +
				" values(?,?,?,?,?,?,?,?,?,?,?) ";
		getJdbcTemplate().execute(strSql, new AbstractLobCreatingPreparedStatementCallback(lobHandler) {

			protected void setValues(PreparedStatement ps, LobCreator lobCreator) throws SQLException {
				// Every copy gets a new random GUID as fileid, so copying the same map twice
				// creates two rows.
				ps.setString(1, RandomGUID.geneGuid());

				if (files.get("filename") != null) {
					ps.setString(2, files.get("filename").toString());
				} else {
					ps.setString(2, "");
				}
				// filecontent must be a byte array or null; any other type fails the cast with
				// ClassCastException.
				lobCreator.setBlobAsBytes(ps, 3, (byte[]) files.get("filecontent"));
				if (files.get("keywords") != null) {
					ps.setString(4, files.get("keywords").toString());
				} else {
					ps.setString(4, "");
				}
				if (files.get("sendtime") != null) {
					ps.setString(5, files.get("sendtime").toString());
				} else {
					ps.setString(5, "");
				}
				if (files.get("flag") != null) {
					ps.setString(6, files.get("flag").toString());
				} else {
					ps.setString(6, "");
				}
				if (files.get("oaflag") != null) {
					ps.setString(7, files.get("oaflag").toString());
				} else {
					ps.setString(7, "");
				}
				if (files.get("showflag") != null) {
					ps.setString(8, files.get("showflag").toString());
				} else {
					ps.setString(8, "");
				}
				if (files.get("vchtypeid") != null) {
					// vchtypeid must parse as an int; when it is absent, 1 is used.
					ps.setInt(9, Integer.parseInt(files.get("vchtypeid").toString()));
				} else {
					ps.setInt(9, 1);
				}
				if (files.get("indibillid") != null) {
					ps.setString(10, files.get("indibillid").toString());
				} else {
					ps.setString(10, "");
				}
				if (files.get("creater") != null) {
					ps.setString(11, files.get("creater").toString());
				} else {
					ps.setString(11, "");
				}
			}
		});
	}

	public void deleteDocFile(List vouList) throws AppException {
		// The seed '0' keeps the IN list valid and also shows afterwards whether any id was added.
		StringBuffer queryConR = new StringBuffer("'0'");

		// The file type of the first voucher is used for all of them, so the list must be
		// non-empty and hold vouchers of one type.
		int vchid = ((MainVouDTO) vouList.get(0)).getVchtypeid();
		for (int i = 0; i < vouList.size(); i++) {
			MainVouDTO vouDTO = (MainVouDTO) vouList.get(i);
			// Only vouchers with indinumber4 above 0 have their files deleted.
			if (vouDTO.getIndinumber4() > 0) {
				queryConR.append(",'").append(vouDTO.getBillid()).append("'");
			}
		}
		if (!"'0'".equals(queryConR.toString())) {
			String sql = new StringBuffer().append("delete from t_indidocfiles t where t.vchtypeid =").append(vchid).append(" and t.indibillid in (").append(
					queryConR.toString()).append(")").toString();

			this.getJdbcTemplate().execute(sql);
		}
	}

	/**
	 * 凭证批量修改<br>
	 * 
	 * @param vouList 凭证列表
	 * @param column 需要修改的字段列表
	 * @return 传入的凭证列表
	 */
	public List modifyVouBatch(final List vouList, final String[] column) throws AppException {
		// Builds one UPDATE from the first voucher's table, read from its map under the key in the
		// inherited table field. So every voucher in the list must belong to that table, and an
		// empty list throws.
		VouDTO vouDTO = (VouDTO) vouList.get(0);
		HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
		// Columns {"wfstatus","userid"} on t_bdgsub give " update t_bdgsub set wfstatus=?,userid=?
		// where billid=?".
		final String sql = getUpdateColumnSql(column, hmVou.get(table) + "") + " where billid=?";
		final String[] pkColumn = new String[] { "billid" };
		getJdbcTemplate().execute(new ConnectionCallback() {

			public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
				PreparedStatement ps = conn.prepareStatement(sql);
				for (int i = 0; i < vouList.size(); i++) {
					Map hmVoucher = DTOUtil.Object2HashMap(vouList.get(i));
					putValue(ps, hmVoucher, column, 0);
					// billid is bound after the set values, starting at offset column.length.
					putValue(ps, hmVoucher, pkColumn, column.length);
					ps.addBatch();
				}
				ps.executeBatch();
				ps.close();
				return null;
			}
		});
		return vouList;
	}

	/**
	 * 获取update语句
	 * 
	 * @param column
	 * @param tableName
	 * @return 返回请求的SQL
	 */
	public String getUpdateColumnSql(String[] column, String tableName) {
		// Columns {"a","b"} and table t_x give " update t_x set a=?,b=?", with the final comma
		// trimmed. A null or empty column array returns null.
		String strRtn = " update " + tableName + " set ";
		if (column == null || column.length == 0)
			return null;
		int loopJ = column.length;
		for (int i = 0; i < loopJ; i++) {
			strRtn = strRtn + column[i] + "=?,";
		}
		strRtn = strRtn.substring(0, strRtn.length() - 1);
		return strRtn;
	}

	/**
	 * 批量修改额度时，保存更新后的额度数据
	 * 
	 * @param vouList 请求的List
	 * @param tableName 保存数据表名
	 * @return 已处理完成的receiveid列表
	 */

	public List updateUpLowVou(List vouList, String tableName) throws AppException {
		// Adds each voucher's amt to curbal of the row whose receiveid is its indinumber12. Rows
		// among those receiveids whose curbal now equals amt are marked complete, and their
		// receiveids are returned.
		String[] sql = new String[vouList.size()];
		StringBuffer receives = new StringBuffer("");
		//addbatch
		for (int i = 0; i < vouList.size(); i++) {
			MainVouDTO mainVouDTO = (MainVouDTO) vouList.get(i);
			// Amount and receiveid are concatenated into the SQL. amt 50 and indinumber12 7 give "
			// update T t set t.curbal=t.curbal +50 where t.receiveid=7".
			String batchUpdateString = new StringBuffer().append(" update ").append(tableName).append(" t set t.curbal=").append("t.curbal +").append(
					mainVouDTO.getAmt()).append(" where t.receiveid=").append(mainVouDTO.getIndinumber12()).toString();
			receives.append(mainVouDTO.getIndinumber12()).append(",");
			sql[i] = batchUpdateString;
		}
		// All statements are sent as one JDBC batch before the settled rows are read.
		this.getJdbcTemplate().batchUpdate(sql);

		// The receiveid list still ends in a comma and is turned into an IN condition by
		// CommonTools.buildDataForIN.
		String selectSql = new StringBuffer().append("select * from ").append(tableName).append(" t where t.curbal = t.amt ").append("and ").append(
				CommonTools.buildDataForIN(receives.toString(), "receiveid")).toString();

		List handleReceives = this.getJdbcTemplate().queryForList(selectSql);
		if (handleReceives != null && handleReceives.size() > 0) {

			IDictionaryService dicService = BcommonServiceFactory.getDicService();
			// The completion marker is the dictionary item id found for that element code, written
			// into element29, while bdgmainid is reset to 0.
			CommonElementDTO commonElementDTO = dicService.findElementInfoByCode("BDGTRANSMITTAG", "2");

			//标记“处理完成”
			String updateString = new StringBuffer().append("update ").append(tableName).append(" t set t.element29 = ").append(commonElementDTO.getItemid())
					.append(",t.bdgmainid=0 where t.curbal = t.amt and ").append(CommonTools.buildDataForIN(receives.toString(), "receiveid")).toString();

			this.getJdbcTemplate().update(updateString);
		}
		List returnList = new ArrayList();
		for (int i = 0; i < handleReceives.size(); i++) {
			Map returnMap = new HashMap();
			// Column keys from queryForList come back in upper case here, so RECEIVEID is read;
			// each returned map holds it under the lower-case key "receiveid".
			returnMap.put("receiveid", ((Map) handleReceives.get(i)).get("RECEIVEID") + "");
			returnList.add(returnMap);
		}
		return returnList;
	}

	/**
	 * 检查后更新主表保存数据
	 * 
	 * @param vouList 保存数据List
	 * @return null
	 */
	public List updateInspectVou(List vouList) throws AppException {

		// Copies five inspection fields from each main, with null stored as "", into maps keyed by
		// billid, and updates t_bdgmain for all of them in one batchUpdateData call. It always
		// returns null.
		List datalist = new ArrayList();
		for (int i = 0; i < vouList.size(); i++) {
			MainVouDTO voucher = (MainVouDTO) vouList.get(i);
			HashMap updateValues = new HashMap();
			if (voucher.getInspectresult() != null) {
				updateValues.put("inspectresult", "" + voucher.getInspectresult());
			} else {
				updateValues.put("inspectresult", "");
			}
			if (voucher.getControltypecode() != null) {
				updateValues.put("controltypecode", "" + voucher.getControltypecode());
			} else {
				updateValues.put("controltypecode", "");
			}
			if (voucher.getRulearray() != null) {
				updateValues.put("rulearray", "" + voucher.getRulearray());
			} else {
				updateValues.put("rulearray", "");
			}
			if (voucher.getLinkname() != null) {
				updateValues.put("linkname", "" + voucher.getLinkname());
			} else {
				updateValues.put("linkname", "");
			}
			if (voucher.getLinktel() != null) {
				updateValues.put("linktel", "" + voucher.getLinktel());
			} else {
				updateValues.put("linktel", "");
			}

			updateValues.put("billid", "" + voucher.getBillid());

			datalist.add(updateValues);
		}
		batchUpdateData(datalist, "t_bdgmain", new String[] { "inspectresult", "controltypecode", "rulearray", "linkname", "linktel" }, new String[] { "billid" });
		return null;
	}

	public void deleteReceiveIndi(String tablename, String condition) {

		// Deletes with caller-supplied table and condition text; with an empty condition the
		// statement ends in " where " and does not run.
		String sql = new StringBuffer().append("delete from ").append(tablename).append(" where ").append(condition).toString();
		this.getJdbcTemplate().update(sql);
	}

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, which is not a checked exception, so
	 * the lazy lookups in the finders need no try block.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
