/*
 * Stores and loads budget vouchers, each made of a main row and a list of detail rows. Generic row
 * insert, update, delete and sequence allocation go to the injected VouFrameDAO, and paged SQL
 * reads go to the inherited support class. Writes handle each main and then its details, except
 * deletes, which remove the details first. Reads fetch the main rows, build one OR filter from
 * their billids to load the matching details in a single query, and attach them by mainid through
 * combList. Log methods copy the same pairing into log tables keyed by workflow step.
 */
package gov.calridor.app.vouframe.template.dao;

import gov.calridor.app.dto.AppVouDTO;
import gov.calridor.app.vouframe.dao.VouFrameDAO;
import gov.calridor.app.vouframe.template.dto.MainVouDTO;
import gov.calridor.app.vouframe.template.dto.SubVouDTO;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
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

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class MainSubVouDAO extends CommonHibernateDAOSupport implements
		IMainSubVouDAO {
	/**
	 * Set through setVouFrameDao; until then every method that calls it throws
	 * NullPointerException.
	 */
	VouFrameDAO vouFrameDao = null;

	/**
	 * Loaded by name the first time a paged read needs it, then reused; static, so every instance
	 * shares the cached value.
	 */
	static Class mainVouDtoClass;

	static Class subVouDtoClass;

	/**
	 * The main row is inserted with whatever billid and table name its DTO already holds; only
	 * detail rows get a fresh id here. The DTOs are changed in place, and the same list is
	 * returned.
	 */
	public List insertVou(List vouList) throws AppException {
		for (int i = 0; i < vouList.size(); i++) {

			AppVouDTO vouDTO = (AppVouDTO) vouList.get(i);
			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			vouFrameDao.insertData(hmVou);
			List subList = vouDTO.getDetails();
			// The details list must be non-null; an empty list inserts only the main row.
			int loopK = subList.size();
			for (int j = 0; j < loopK; j++) {
				AppVouDTO subDTO = (AppVouDTO) subList.get(j);
				// The id is set before the map conversion so the inserted row carries it.
				subDTO.setBillid(getSequence("t_bdgsub"));
				HashMap subHm = DTOUtil.Object2HashMap(subDTO);
				vouFrameDao.insertData(subHm);
				subList.set(j, subDTO);
			}

			vouDTO.setDetails(subList);

			vouList.set(i, vouDTO);

		}

		return vouList;
	}

	/**
	 * Main rows are matched on billid alone. Detail rows are matched on billid plus mainid, and
	 * their table name is forced to t_bdgsub so the map targets the detail table. The main's table
	 * name comes from its DTO unchanged.
	 */
	public List updateVou(List vouList) throws AppException {
		String pkcolumn[] = { "billid" };
		String pkSubcolumn[] = { "billid", "mainid" };
		for (int i = 0; i < vouList.size(); i++) {

			AppVouDTO vouDTO = (AppVouDTO) vouList.get(i);

			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);

			vouFrameDao.updateData(hmVou, pkcolumn);

			List subList = vouDTO.getDetails();

			int loopK = subList.size();
			for (int j = 0; j < loopK; j++) {
				AppVouDTO subDTO = (AppVouDTO) subList.get(j);
				subDTO.setTableName("t_bdgsub");
				HashMap subHm = DTOUtil.Object2HashMap(subDTO);
				vouFrameDao.updateData(subHm, pkSubcolumn);
			}
		}

		return vouList;
	}

	/**
	 * Details are deleted before their main row, so a partial failure never leaves detail rows
	 * whose main is already gone.
	 */
	public void deleteVou(List vouList) throws AppException {
		String pkcolumn[] = { "billid" };
		String pkSubcolumn[] = { "billid", "mainid" };
		for (int i = 0; i < vouList.size(); i++) {
			AppVouDTO vouDTO = (AppVouDTO) vouList.get(i);

			List subList = vouDTO.getDetails();

			int loopK = subList.size();
			for (int j = 0; j < loopK; j++) {
				AppVouDTO subDTO = (AppVouDTO) subList.get(j);
				subDTO.setTableName("t_bdgsub");
				HashMap subHm = DTOUtil.Object2HashMap(subDTO);
				vouFrameDao.deleteData(subHm, pkSubcolumn);
			}

			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			vouFrameDao.deleteData(hmVou, pkcolumn);

		}
	}

	public List findAllVou(String tableName) {
		return null;
	}

	/**
	 * The table name reaches VouFrameDAO as a map entry under its table key; wherestr is passed on
	 * untouched.
	 */
	public List findVou(String tableName, String wherestr) {
		HashMap hm = new HashMap();
		hm.put(VouFrameDAO.table, tableName);
		return vouFrameDao.findAllVou(hm, wherestr);
	}

	/**
	 * Pages main rows from an inline view that outer-joins each main to its source control row for
	 * the balance columns, newest billcode first, with query as the filter. One extra query then
	 * fills in the details for every main on the page.
	 */
	public PaginationDTO findVouPage(String tableName, final String query,
			PaginationDTO page) {
		final PaginationDTO inputPage = page;
		Class voucherClass = mainVouDtoClass;
		if (voucherClass == null) {
			try {
				voucherClass = Class.forName("gov.calridor.app.vouframe.template.dto.MainVouDTO");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			mainVouDtoClass = voucherClass;
		}
		// The page's result list is later changed in place by combList, so the returned page
		// already carries the details.
		page = super.findPageBySql(null, query, inputPage,
				"(select t.*,g.curbal,g.originalbal,g.endbal from t_bdgmain t ,t_glbdgctrl g where t.fromctrlid=g.ctrlid(+) order by t.billcode desc) t ",
				"",voucherClass);

		List mainList = page.getResult();

		// This early return is required: getListWhereById on an empty list would cut 13 characters
		// from the 9-character "(mainid =" and throw StringIndexOutOfBoundsException.
		if ((mainList == null) || (mainList.size() == 0)) {
			return page;
		}

		String strSqlWhere = getListWhereById(mainList);

		// For detail rows, the decode joins on toctrlid when it is nonzero and on fromctrlid
		// otherwise, so the balances come from the target control if one is set.
		List listSub = executeSubQuery("select  t.* from (select t.*,g.curbal,g.originalbal,g.endbal from t_bdgsub t ,t_glbdgctrl g where decode(t.toctrlid,0,t.fromctrlid,t.toctrlid)=g.ctrlid(+)) t where "
				+ strSqlWhere, null);

		// The reassignment only changes the local variable; page.getResult() is already the list
		// that combList filled.
		mainList = combList(mainList, listSub);

		return page;
	}

	/**
	 * For each main, this scans the sub list backwards, collects the rows whose mainid matches,
	 * and removes them, so each detail attaches to at most one main. Scanning backwards keeps the
	 * remaining indexes valid after a removal. It also reverses the order: subs [a(m1), b(m2),
	 * c(m1)] give m1 the details [c, a]. The caller's sub list is consumed. A null or empty sub
	 * list returns the mains with their details left unchanged.
	 */
	public List combList(List mainList, List subList) {

		if ((subList == null) || (subList.size() == 0)) {
			return mainList;
		}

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
	 * Runs raw SQL on the JDBC connection of the Hibernate session, binds params positionally
	 * through putParams, and maps every row to a SubVouDTO.
	 */
	public List executeSubQuery(final String sql, final List params) {
		return executeFind(new HibernateCallback() {

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				PreparedStatement ps = conn.prepareStatement(sql);
				// 设置参数值
				putParams(ps, params);
				ResultSet rs = ps.executeQuery();
				rs.getMetaData();

				List result = new ArrayList();

				result = GetDataRsToSubDTO(rs);

				rs.close();
				ps.close();
				return result;
			}

		});
	}

	/**
	 * An SQLException is turned into DBUtil's unchecked exception, so callers declare nothing.
	 */
	public List GetDataRsToSubDTO(ResultSet rs) {
		List arr = new ArrayList();
		try {
			while (rs.next()) {
				SubVouDTO subVouDTO = new SubVouDTO();
				subVouDTO = this.setSubValue(subVouDTO, rs);
				arr.add(subVouDTO);
			}
			return arr;
		} catch (SQLException e) {
			throw DBUtil.convertException(e);
		}

	}

	/**
	 * Columns are read by name, so the query must return every column listed here, including
	 * curbal, originalbal and endbal, which only the join with t_glbdgctrl supplies. A missing
	 * column raises SQLException. By JDBC rules, getInt returns 0 for SQL NULL, while
	 * getBigDecimal and getString return null.
	 */
	private SubVouDTO setSubValue(SubVouDTO subVouDTO, ResultSet rs) {
		try {
			subVouDTO.setAmt(rs.getBigDecimal("amt"));
			subVouDTO.setBctypeid(rs.getInt("bctypeid"));
			subVouDTO.setBdgagency(rs.getInt("bdgagency"));
			subVouDTO.setBdgallow(rs.getInt("bdgallow"));
			subVouDTO.setBdgdocno(rs.getInt("bdgdocno"));
			subVouDTO.setBdglevel(rs.getInt("bdglevel"));
			subVouDTO.setBdgmanagedivision(rs.getInt("bdgmanagedivision"));
			subVouDTO.setBdgrem(rs.getString("bdgrem"));
			subVouDTO.setBdgversion(rs.getInt("bdgversion"));
			subVouDTO.setBdgyear(rs.getInt("bdgyear"));
			subVouDTO.setBillcode(rs.getString("billcode"));
			subVouDTO.setBillid(rs.getInt("billid"));
			subVouDTO.setBillstatus(rs.getInt("billstatus"));
			subVouDTO.setCreater(rs.getInt("creater"));
			subVouDTO.setCreatetime(rs.getString("createtime"));
			// When the outer join finds no control row, the three balance fields are null.
			subVouDTO.setCurbal(rs.getBigDecimal("curbal"));
			subVouDTO.setCurrency(rs.getInt("currency"));
			subVouDTO.setDepartmentdivision(rs.getInt("departmentdivision"));
			subVouDTO.setElement01(rs.getInt("element01"));
			subVouDTO.setElement02(rs.getInt("element02"));
			subVouDTO.setElement03(rs.getInt("element03"));
			subVouDTO.setElement04(rs.getInt("element04"));
			subVouDTO.setElement05(rs.getInt("element05"));
			subVouDTO.setElement06(rs.getInt("element06"));
			subVouDTO.setElement07(rs.getInt("element07"));
			subVouDTO.setElement08(rs.getInt("element08"));
			subVouDTO.setElement09(rs.getInt("element09"));
			subVouDTO.setElement10(rs.getInt("element10"));
			subVouDTO.setElement11(rs.getInt("element11"));
			subVouDTO.setElement12(rs.getInt("element12"));
			subVouDTO.setElement13(rs.getInt("element13"));
			subVouDTO.setElement14(rs.getInt("element14"));
			subVouDTO.setElement15(rs.getInt("element15"));
			subVouDTO.setElement16(rs.getInt("element16"));
			subVouDTO.setElement17(rs.getInt("element17"));
			subVouDTO.setElement18(rs.getInt("element18"));
			subVouDTO.setElement19(rs.getInt("element19"));
			subVouDTO.setElement20(rs.getInt("element20"));
			subVouDTO.setEndbal(rs.getBigDecimal("endbal"));
			subVouDTO.setExecutemethod(rs.getInt("executemethod"));
			subVouDTO.setExpeconormic(rs.getInt("expeconormic"));
			subVouDTO.setExpfunc(rs.getInt("expfunc"));
			subVouDTO.setFromctrlid(rs.getInt("fromctrlid"));
			subVouDTO.setFromctrltype(rs.getInt("fromctrltype"));
			subVouDTO.setFundsource(rs.getInt("fundsource"));
			subVouDTO.setFundtype(rs.getInt("fundtype"));
			subVouDTO.setIncome(rs.getInt("income"));
			subVouDTO.setIncomeexpmanage(rs.getInt("incomeexpmanage"));
			subVouDTO.setIndexlevel(rs.getInt("indexlevel"));
			subVouDTO.setMainid(rs.getInt("mainid"));
			subVouDTO.setOriginalbal(rs.getBigDecimal("originalbal"));
			subVouDTO.setPaytype(rs.getInt("paytype"));
			subVouDTO.setProgram(rs.getInt("program"));
			subVouDTO.setProgramtype(rs.getInt("programtype"));
			subVouDTO.setRealcreater(rs.getInt("realcreater"));
			subVouDTO.setRemark(rs.getString("remark"));
			subVouDTO.setSenddoctime(rs.getString("senddoctime"));
			subVouDTO.setStartamt(rs.getBigDecimal("startamt"));
			subVouDTO.setWfstatus(rs.getString("wfstatus"));
			subVouDTO.setWfid(rs.getInt("wfid"));
			subVouDTO.setVersion(rs.getInt("version"));
			subVouDTO.setVchtypeid(rs.getInt("vchtypeid"));
			subVouDTO.setToctrltype(rs.getInt("toctrltype"));
			subVouDTO.setToctrlid(rs.getInt("toctrlid"));
			subVouDTO.setText1(rs.getString("text1"));
			subVouDTO.setText2(rs.getString("text2"));
			subVouDTO.setText3(rs.getString("text3"));
			subVouDTO.setText4(rs.getString("text4"));
			subVouDTO.setText5(rs.getString("text5"));
			subVouDTO.setText6(rs.getString("text6"));
			subVouDTO.setText7(rs.getString("text7"));
			subVouDTO.setText8(rs.getString("text8"));
			subVouDTO.setText9(rs.getString("text9"));
			subVouDTO.setText10(rs.getString("text10"));

		} catch (SQLException sqlE) {
			sqlE.printStackTrace();
			throw DBUtil.convertException(sqlE);
		}

		return subVouDTO;
	}

	/***************************************************************************
	 * 这个功能是获得附加在主表List中的子表的sql语句
	 * 
	 * @param mainList
	 *            主表List 片段
	 */
	private String getListWhereById(List mainList) {

		// Builds "(mainid =5 or mainid = 7 or mainid = " for billids 5 and 7, then trims it below.
		StringBuffer billNos = new StringBuffer("");
		billNos.append("(mainid =");
		Iterator ite = mainList.iterator();
		while (ite.hasNext()) {

			MainVouDTO mainVouDTO = (MainVouDTO) ite.next();

			billNos.append(mainVouDTO.getBillid());

			billNos.append(" or mainid = ");

		}

		// " or mainid = " is exactly 13 characters, so this leaves "(mainid =5 or mainid = 7"
		// before the closing parenthesis is added.
		billNos = new StringBuffer(billNos.substring(0, billNos.length() - 13));
		billNos.append(")");

		return billNos.toString();

	}

	/**
	 * Each element is a WfContextDTO whose voucher is copied into the log tables, with logno set
	 * to the current step id. Details keep their own billid, and their mainid is forced to the
	 * voucher's billid. The caller's DTOs are left pointing at the log tables, so their table
	 * names must be reset before the DTOs are used against the main tables again.
	 */
	public void createLog(List mainList) throws AppException {
		for (int i = 0; i < mainList.size(); i++) {
			WfContextDTO wfDTO = (WfContextDTO) mainList.get(i);
			MainVouDTO vouDTO = (MainVouDTO) wfDTO.getVoucher();
			vouDTO.setTableName("t_bdgmainlog");

			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			// logno is stored as the string form of the step id.
			hmVou.put("logno", new StringBuffer(String.valueOf(wfDTO.getStep().getStepid())).toString());// 步骤号
			vouFrameDao.insertData(hmVou);
			List subList = vouDTO.getDetails();

			int loopK = subList.size();
			for (int j = 0; j < loopK; j++) {
				SubVouDTO subDTO = (SubVouDTO) subList.get(j);
				subDTO.setMainid(vouDTO.getBillid());
				subDTO.setTableName("t_bdgsublog");
				HashMap subHm = DTOUtil.Object2HashMap(subDTO);
				subHm.put("logno", new StringBuffer(String.valueOf(wfDTO.getStep().getStepid()))
						.toString());
				vouFrameDao.insertData(subHm);
			}

		}
	}

	/**
	 * Removes and then rewrites the log rows for each voucher; both steps read the same DTOs.
	 */
	public void updateLog(List mainList) throws AppException {
		deleteLog(mainList);
		createLog(mainList);
	}

	/**
	 * The detail deletes pass mainid as their only key column, so every iteration after the first
	 * targets the same rows. The main log row is then deleted by billid.
	 */
	public void deleteLog(List mainList) throws AppException {
		for (int i = 0; i < mainList.size(); i++) {
			WfContextDTO wfDTO = (WfContextDTO) mainList.get(i);
			MainVouDTO vouDTO = (MainVouDTO) wfDTO.getVoucher();
			vouDTO.setTableName("t_bdgmainlog");

			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);

			String pkcolumn[] = { "billid" };

			List subList = vouDTO.getDetails();

			int loopK = subList.size();
			for (int j = 0; j < loopK; j++) {
				SubVouDTO subDTO = (SubVouDTO) subList.get(j);

				subDTO.setTableName("t_bdgsublog");

				HashMap subHm = DTOUtil.Object2HashMap(subDTO);

				String subpkcolumn[] = { "mainid" };
				vouFrameDao.deleteData(subHm, subpkcolumn);
			}

			vouFrameDao.deleteData(hmVou, pkcolumn);

		}
	}

	/**
	 * The same one-element parameter list, the main's billid, feeds both deletes; detail log rows
	 * are removed before the detail rows.
	 */
	public void deleteSub(MainVouDTO vouDTO) throws AppException {
		String strSqlLog = " delete t_bdgsublog where mainid=? ";
		String strSql = "delete t_bdgsub where mainid=?";
		List paramsList = new ArrayList();
		paramsList.add(new Integer(vouDTO.getBillid()));
		executeUpdate(strSqlLog, paramsList);
		executeUpdate(strSql, paramsList);
	}

	/**
	 * The main's billid must already be assigned, because it becomes each detail's mainid. Each
	 * detail also gets a new sequence id, takes startamt from its own amt, and copies the main's
	 * wfstatus and billcode.
	 */
	public MainVouDTO insertSub(MainVouDTO vouDTO) throws AppException {
		List subList = vouDTO.getDetails();
		int loopK = subList.size();
		for (int j = 0; j < loopK; j++) {
			SubVouDTO subDTO = (SubVouDTO) subList.get(j);
			subDTO.setBillid(getSequence("t_bdgsub"));
			subDTO.setStartamt(subDTO.getAmt());
			subDTO.setWfstatus(vouDTO.getWfstatus());
			subDTO.setBillcode(vouDTO.getBillcode());
			subDTO.setMainid(vouDTO.getBillid());
			subDTO.setTableName("t_bdgsub");
			HashMap subHm = DTOUtil.Object2HashMap(subDTO);
			vouFrameDao.insertData(subHm);
			subList.set(j, subDTO);
		}

		vouDTO.setDetails(subList);
		return vouDTO;
	}

	/**
	 * Reloads the main row by billid and then its details, with allflag set to 1 as in every full
	 * reload in this class.
	 */
	public MainVouDTO findOriDTO(MainVouDTO mainVouDTO) {
		MainVouDTO mainVou = new MainVouDTO();
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		String whereSql = new StringBuffer(" billid= ").append(
				mainVouDTO.getBillid()).toString();
		final PaginationDTO inputPage = page;
		Class voucherClass = mainVouDtoClass;
		if (voucherClass == null) {
			try {
				voucherClass = Class.forName("gov.calridor.app.vouframe.template.dto.MainVouDTO");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			mainVouDtoClass = voucherClass;
		}
		page = super.findPageBySql(null, whereSql, inputPage,
				"t_bdgmain", "",voucherClass);
		List mainList = page.getResult();
		// Throws IndexOutOfBoundsException when no row has that billid.
		mainVou = (MainVouDTO) mainList.get(0);

		PaginationDTO pageSub = new PaginationDTO();
		pageSub.setAllflag(1);

		// With the single main, this yields "(mainid =N)".
		String strSqlWhere = getListWhereById(mainList);

		final PaginationDTO subInputPage = pageSub;
		Class subClass = subVouDtoClass;
		if (subClass == null) {
			try {
				subClass = Class.forName("gov.calridor.app.vouframe.template.dto.SubVouDTO");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			subVouDtoClass = subClass;
		}
		pageSub = super.findPageBySql(null, strSqlWhere, subInputPage,
				"t_bdgsub", "", subClass);

		mainVou.setDetails(pageSub.getResult());
		return mainVou;
	}

	/**
	 * Builds the filter "( logno =3 or logno =4  ) " from each context's previous step id and
	 * applies it to both log tables. It then gives each context the logged main with the same
	 * billid. Each logged row is handed out at most once, and a context with no match keeps its
	 * current voucher. An empty mainList makes the substring call throw.
	 */
	public List findLog(List mainList) throws AppException {
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		String strLogNo = "";
		for (int i = 0; i < mainList.size(); i++) {
			WfContextDTO wfDTO = (WfContextDTO) mainList.get(i);
			strLogNo = new StringBuffer(strLogNo).append("logno =").append(wfDTO.getPrestepid())
					.append(" or ").toString();

		}

		// Dropping 3 characters removes "or " and leaves one trailing space, which is harmless in
		// the SQL.
		strLogNo = new StringBuffer("( ").append(
				strLogNo.substring(0, strLogNo.length() - 3))
				.append(" ) ").toString();

		String whereSql = strLogNo;
		final PaginationDTO inputPage = page;
		Class voucherClass = mainVouDtoClass;
		if (voucherClass == null) {
			try {
				voucherClass = Class.forName("gov.calridor.app.vouframe.template.dto.MainVouDTO");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			mainVouDtoClass = voucherClass;
		}
		page = super.findPageBySql(null, whereSql, inputPage,
				"t_bdgmainlog", "",voucherClass);

		List vouList = page.getResult();
		if ((vouList == null) || (vouList.size() == 0)) {
			// When no logged mains match, the contexts are not touched and the empty or null
			// result is returned.
			return page.getResult();
		}

		PaginationDTO pageSub = new PaginationDTO();
		pageSub.setAllflag(1);
		final String subWhereSql = strLogNo;
		final PaginationDTO subInputPage = pageSub;
		Class subClass = subVouDtoClass;
		if (subClass == null) {
			try {
				subClass = Class.forName("gov.calridor.app.vouframe.template.dto.SubVouDTO");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			subVouDtoClass = subClass;
		}
		pageSub = super.findPageBySql(null, subWhereSql, subInputPage,
				"t_bdgsublog", "",subClass);
		

		vouList = combList(vouList, pageSub.getResult());

		List tempList = page.getResult();
		List rtnList = new ArrayList();
		for (int i = 0; i < mainList.size(); i++) {
			WfContextDTO wfDTO = (WfContextDTO) mainList.get(i);
			for (int j = 0; j < tempList.size(); j++) {
				MainVouDTO main = (MainVouDTO) tempList.get(j);
				if (wfDTO.getVoucher().getBillid() == main.getBillid()) {
					wfDTO.setVoucher(main);
					// Removing and then breaking at once keeps the inner loop's index from
					// skipping elements.
					tempList.remove(j);
					break;
				}

			}
			rtnList.add(wfDTO);

		}

		return rtnList;
	}


	/**
	 * 按子表的来源指标ID查询指标
	 */
	public List getOneFromBdg(SubVouDTO vouDTO) throws AppException {
		// Returns null, not an empty list, when fromctrlid is zero or negative; otherwise it
		// returns the matching control rows.
		List paramsList = new ArrayList();
		List fromVouList = null;
		int fromid = vouDTO.getFromctrlid();
		paramsList.add(0, new Integer(fromid));
		if (fromid > 0) {
			fromVouList = executeQuery("select * from t_glbdgctrl where ctrlid=:fromid",paramsList);
		}
		return fromVouList;
	}

	/**
	 * Same as getOneFromBdg, but for the target control id; a value of zero or less gives null.
	 */
	public List getOnetoBdg(SubVouDTO vouDTO) throws AppException {
		List paramsList = new ArrayList();
		List fromVouList = null;
		int toctrlid = vouDTO.getToctrlid();
		paramsList.add(0, new Integer(toctrlid));

		if (toctrlid > 0) {
			fromVouList = executeQuery("select * from t_glbdgctrl where ctrlid=:toctrlid",paramsList);
		}
		return fromVouList;

	}
	
	/**
	 * Follows the controls targeted by this voucher's details to the mains funded from those
	 * controls, and returns all of their detail rows. Repeated toctrlid values are not
	 * deduplicated, so the same mains and details can appear more than once. The result is null
	 * when no such main exists.
	 */
	public List toList(MainVouDTO vouDTO) throws AppException{
		List paramsList = new ArrayList();
		List subToctrlidParams = new ArrayList();
		List tomainvoulist = null;
		List subList  = null;
		List list = getCtrlidBySubbill(vouDTO);
		if(list.size()>0){
			tomainvoulist = new ArrayList();
			for(Iterator iter = list.iterator();iter.hasNext();){
				Integer ctrlid = (Integer)iter.next(); 
				subToctrlidParams = new ArrayList();
				subToctrlidParams.add(ctrlid);//使用tomainvoulist该主表来查
				tomainvoulist.addAll(executeQuery("select t.* from t_bdgmain t where fromctrlid=:ctrlid",subToctrlidParams,MainVouDTO.class));
			}
		}
		if(tomainvoulist != null && tomainvoulist.size()>0){
			subList = new ArrayList();
			for(Iterator iter = tomainvoulist.iterator();iter.hasNext();){
				MainVouDTO maindto = (MainVouDTO)iter.next(); 
				int mainbillid = maindto.getBillid();
				paramsList = new ArrayList();
				paramsList.add(new Integer(mainbillid));
				subList.addAll(executeQuery("select * from t_bdgsub where mainid=:mainbillid",paramsList));
			}
			return subList ;
		}
		return subList; 
	}
	
	/**
	 * Returns each detail's toctrlid in query order, including zeros and duplicates; an empty
	 * result gives an empty list.
	 */
	private  List getCtrlidBySubbill(MainVouDTO vouDTO){
		List ctrlidList = new ArrayList();
		SubVouDTO subdto = null;
		int Mainbillid = vouDTO.getBillid();
		List mainidParams = new ArrayList();
		mainidParams.add(new Integer(Mainbillid));
		List sublist = this.executeSubQuery(
				"select t.* from (select t.*,g.curbal,g.originalbal,g.endbal from t_bdgsub t ,t_glbdgctrl g where decode(t.toctrlid,0,t.fromctrlid,t.toctrlid)=g.ctrlid(+)) t where mainid=?", mainidParams); 
				if(sublist.size()>0){
					for(Iterator iter = sublist.iterator();iter.hasNext();){
						subdto =(SubVouDTO) iter.next();
						int toctrlid = subdto.getToctrlid();
						ctrlidList.add(new Integer(toctrlid));
					}
					return ctrlidList;
				}
				return ctrlidList;
	}


	/**
	 * Sets the workflow status of one main row directly through JDBC; the finally block closes the
	 * statement even if execute throws.
	 */
	public void updateData(final int billid,final String wfstatus) throws AppException {
		super.execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = MainSubVouDAO.this.getSession().connection();
				PreparedStatement ps = conn.prepareStatement("UPDATE T_BDGMAIN T SET T.WFSTATUS=? WHERE T.BILLID=?");
				try {
					ps.setString(1, wfstatus);
					ps.setInt(2, billid);
					ps.execute();
				} finally {
					ps.close();
				}
				return null;
			}
		});
	}

	public MainVouDTO findByPK(int id) {
		return null;
	}

	/**
	 * The table name passed in chooses which sequence VouFrameDAO draws the next id from.
	 */
	public int getSequence(String tableName) {
		return vouFrameDao.getSequence(tableName);
	}

	public VouFrameDAO getVouFrameDao() {
		return vouFrameDao;
	}

	public void setVouFrameDao(VouFrameDAO vouFrameDao) {
		this.vouFrameDao = vouFrameDao;
	}

}
