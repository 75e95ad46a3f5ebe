/*
 * Gives test scripts one facade over web-side functions: looking up transaction types, enumeration
 * items and voucher types by code, code/ID conversion through the dictionary service, raw SQL
 * execution and single-row queries, login, and a yearly wipe of general-ledger data. Every
 * collaborator arrives through a setter, so the object must be wired before use. The four code
 * lookups fail with Spring's IllegalArgumentException when nothing matches. Conversion, login and
 * uniqueness failures surface as AppException with code "0".
 */
package gov.calridor.fasp.bctest.script.faspfacade;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dao.BctypeDAO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dao.ElementDAO;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.gl.service.dto.AccountNode;
import gov.calridor.fasp.pa.vouchertype.dao.VoucherTypeDAO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.user.bpo.IUserIdentityService;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.SQLParser;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * 
 * 封装Web端功能的BO
 * 
 */
public class FaspServiceBO {
	private BctypeDAO bctypeDAO;
	private ElementDAO elementDAO;
	private VoucherTypeDAO voucherTypeDAO;
	private IDictionaryService dictionaryService;
	private DataSource dataSource;
	private IUserIdentityService userIdentityService;

	/**
	 * 获取交易令（BcType)
	 * 
	 * @param code
	 * @return
	 * @throws AppException
	 */
	public BctypeDTO getBctype(String code) throws AppException {
		// The code goes through escapeLiteral, so O'Neil becomes O''Neil and stays one literal;
		// when several rows match, the first one returned is used.
		List list = bctypeDAO
				.find("from BctypeDTO where code='" + escapeLiteral(code) + "'");
		Assert.notEmpty(list, "找不到交易令 CODE=" + code);

		return (BctypeDTO) list.get(0);
	}

	public AccountNode getAccountNode(String code) throws AppException {
		// Finds the ACCOUNTNODE enumeration item with this code and wraps it in an AccountNode; an
		// empty result makes Assert throw IllegalArgumentException naming the code.
		List list = elementDAO.find("from EnumItemDTO where elementcode='"
				+ "ACCOUNTNODE" + "' and code='" + escapeLiteral(code)
				+ "'");
		Assert.notEmpty(list, "找不到节点 CODE=" + code);

		EnumItemDTO item = (EnumItemDTO) list.get(0);
		return new AccountNode(item);
	}

	/**
	 * 获取控制类型
	 * 
	 * @param code
	 * @return
	 * @throws AppException
	 */
	public EnumItemDTO getCtrllevel(String code) throws AppException {
		// Same lookup as getAccountNode but for the CTRLLEVEL element, returning the raw
		// enumeration item.
		List list = elementDAO.find("from EnumItemDTO where elementcode='"
				+ "CTRLLEVEL" + "' and code='" + escapeLiteral(code) + "'");
		Assert.notEmpty(list, "找不到控制类型 CODE=" + code);

		return (EnumItemDTO) list.get(0);
	}

	/**
	 * 获取凭证类型ID
	 */
	public int getVchtypeid(String vchCode) throws AppException {
		VoucherTypeDTO vchType = voucherTypeDAO.findVchTypeByVchCode(vchCode);
		// A missing voucher type becomes an IllegalArgumentException here, before getVchtypeid is
		// called on it.
		Assert.notNull(vchType, "找不到凭证类型 CODE=" + vchCode);
		return vchType.getVchtypeid();
	}

	// 代码变ID
	public List convertCodeToID(String tableCode, List list)
			throws AppException {
		// Returns the list argument itself, not the conversion map; any AppException from the
		// conversion or from checkConvertResult is printed and rethrown as a new AppException with
		// code "0" and the same message.
		try {
			Map convertResults = dictionaryService.convertCodeToID(
					tableCode, list);
			dictionaryService.checkConvertResult(convertResults);
		} catch (AppException e) {
			e.printStackTrace();
			throw new AppException("0", e.getMessage());
		}
		return list;
	}

	/**
	 * ID变代码
	 * 
	 * @throws AppException
	 */
	public List convertIdToCode(String tableCode, List list)
			throws AppException {
		// Same handling as convertCodeToID, in the ID-to-code direction.
		try {
			Map convertResults = dictionaryService.convertIDToCode(
					tableCode, list);
			dictionaryService.checkConvertResult(convertResults);
		} catch (AppException e) {
			e.printStackTrace();
			throw new AppException("0", e.getMessage());
		}
		return list;
	}

	/**
	 * 执行SQL
	 * 
	 * @param sql
	 * @throws AppException
	 */
	public void executeSQL(String sql) throws AppException {
		// Runs the statement through a new JdbcTemplate on the injected DataSource, whereas
		// queryForList goes through bctypeDAO.
		JdbcTemplate jt = new JdbcTemplate(dataSource);
		jt.execute(sql);
	}

	/**
	 * 执行查询SQL
	 * 
	 * @param sql
	 * @throws AppException
	 */
	public List queryForList(String sql) throws AppException {
		return bctypeDAO.executeQuery2(sql, null);
	}

	/**
	 * 满足条件的表中记录必须唯一
	 * 
	 * @param tableName
	 * @param filters
	 * @return
	 * @throws AppException
	 */
	public Map findUniqueEntity(String tableName, String filters)
			throws AppException {
		// Both parts are inserted as given, e.g. table t_x and filters id=5 give select * from t_x
		// where id=5. Zero rows or more than one row raise AppException carrying this SQL.
		String sql = "select * from " + tableName + " where " + filters;
		List result = queryForList(sql);
		if (CollectionUtils.isEmpty(result)) {
			throw new AppException("0", "未发现纪录:" + sql);
		}
		if (result.size() > 1) {
			throw new AppException("0", "发现多条纪录:" + sql);
		}
		return (Map) result.get(0);
	}

	/**
	 * 账务数据年度初始化
	 * 
	 * @param year
	 * @throws AppException
	 */
	public void clearupGLByYear(String year) throws AppException {
		try {
			// Waits four seconds before the wipe; an interruption is only printed and the wipe
			// goes on.
			Thread.currentThread().sleep(4000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// 强制使用某个账套
		MultiDataSource.setCurrentDS(year);
		MultiDataSource.setLoginDS(year);
		JdbcTemplate jt = new JdbcTemplate(dataSource);
		// Writes isused back to its own value on the 'init' row, changing no data, before the
		// deletes run.
		String sLock = "update t_pubsystemset a set a.isused = isused where a.paramcode = 'init'";
		jt.execute(sLock);
		// readScheme builds a new array on each call, so rewriting its entries in place with
		// appendUserPrefix leaves later calls unaffected; the 33 DELETE statements then run as one
		// JDBC batch.
		String[] sqls = readScheme("clearup.txt");
		for (int i = 0; i < sqls.length; i++) {
			sqls[i] = SQLParser.appendUserPrefix(sqls[i]);
		}
		jt.batchUpdate(sqls);
	}

	/**
	 * 系统登陆
	 * 
	 * @throws AppException
	 */
	public void login(String username, String password, String year)
			throws AppException {
		try {
			// Any exception from the identity service, checked or unchecked, is rethrown as
			// AppException with code "0", keeping only the message.
			userIdentityService.login(username, password, year);
		} catch (Exception e) {
			throw new AppException("0", e.getMessage());
		}
	}

	/**
	 * 获取系统中的所有账套信息
	 * 
	 * @return
	 */
	public Map getDatasources() {
		// Reads from MultiDataSource, the same class whose current and login data source
		// clearupGLByYear sets by year.
		return MultiDataSource.getDatasources();
	}

	/** 将值转为查询语句中的字符串字面量内容（单引号成对书写） */
	private static String escapeLiteral(String value) {
		// Each single quote is doubled, e.g. a'b becomes a''b; other characters pass through
		// unchanged.
		return StringUtils.replace(value, "'", "''");
	}

	/** 返回清理账务数据的脚本 */
	private static String[] readScheme(String txtName) {
		String[] schemes = new String[] { "DELETE FROM t_glrecord",
				"DELETE FROM t_glrecordbdg", "DELETE FROM t_glrecord_01",
				"DELETE FROM t_glrecord_02", "DELETE FROM t_glrecord_03",
				"DELETE FROM t_glrecord_04", "DELETE FROM t_glrecord_05",
				"DELETE FROM t_glrecord_06", "DELETE FROM t_glrecord_07",
				"DELETE FROM t_glrecord_08", "DELETE FROM t_glrecord_09",
				"DELETE FROM t_glrecord_10", "DELETE FROM t_glvoucher",
				"DELETE FROM t_glvoucherbdg", "DELETE FROM t_glvoucher_01",
				"DELETE FROM t_glvoucher_02", "DELETE FROM t_glvoucher_03",
				"DELETE FROM t_glvoucher_04", "DELETE FROM t_glvoucher_05",
				"DELETE FROM t_glvoucher_06", "DELETE FROM t_glvoucher_07",
				"DELETE FROM t_glvoucher_08", "DELETE FROM t_glvoucher_09",
				"DELETE FROM t_glvoucher_10", "DELETE FROM t_glbdgctrl",
				"DELETE FROM t_glbdgrelation", "DELETE FROM t_glplanctrl",
				"DELETE FROM t_glplanrelation", "DELETE FROM t_glencctrl",
				"DELETE FROM t_glflexctrldetail", "DELETE FROM t_glflexctrl",
				"DELETE FROM t_glstatdata","DELETE FROM t_pubasynchmessage"};

		return schemes;
	}

	/**
	 * Injection setters; each one replaces its collaborator without any check.
	 */
	public void setBctypeDAO(BctypeDAO bctypeDAO) {
		this.bctypeDAO = bctypeDAO;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public void setDictionaryService(IDictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}

	public void setElementDAO(ElementDAO elementDAO) {
		this.elementDAO = elementDAO;
	}

	public void setVoucherTypeDAO(VoucherTypeDAO voucherTypeDAO) {
		this.voucherTypeDAO = voucherTypeDAO;
	}

	public void setUserIdentityService(IUserIdentityService userIdentityService) {
		this.userIdentityService = userIdentityService;
	}
}
