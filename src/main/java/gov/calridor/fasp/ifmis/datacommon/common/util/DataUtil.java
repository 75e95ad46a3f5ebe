/*
 * Runs the module's database work on the JdbcTemplate that FramestrutsFactory supplies, which is
 * fetched again on every call. It builds SQL by string concatenation for table reads, counts and
 * deletes, and hands DDL text from DDLUtil to execute for tables, columns, keys, views and
 * sequences. It loads budget agencies filtered by the user's data rights, and element value sets
 * through getElementSql, which asks the injected dictionary service for column names. It also
 * reads form metadata from t_dctable, t_dccolumn and t_dchead. Methods that use dicService need
 * setDicService to have been called first; failures are either wrapped in AppException or passed
 * through rethrow.
 */
package gov.calridor.fasp.ifmis.datacommon.common.util;

import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.data.ElementDataRightBO;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.ifmis.datacommon.common.dto.DCTableInfoDTO;
import gov.calridor.fasp.ifmis.datacommon.common.dto.EnumDTO;
import gov.calridor.fasp.ifmis.datacommon.common.dto.RefDTO;
import gov.calridor.fasp.ifmis.datacommon.common.dto.SQLFilter;
import gov.calridor.fasp.ifmis.datacommon.common.sql.DDLUtil;
import gov.calridor.fasp.ifmis.datacommon.common.sql.JdbcTemplateUtil;
import gov.calridor.fasp.ifmis.datacommon.common.sql.SQLUtil;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormColumnDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormInfoDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormSQL;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DBUtil;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public class DataUtil {
	/**
	 * Injected through setDicService and null until then, so every method that dereferences it
	 * fails with a NullPointerException if it is called before injection.
	 */
	private IDictionaryService dicService = null;

	/**
	 * Looked up on each call rather than cached, so every method works on whatever template the
	 * factory currently holds.
	 */
	public JdbcTemplate getJdbcTemplate() {
		return FramestrutsFactory.getDtoManager().getJdbcTemplate();
	}

	/**
	 * Checks only the dictionary metadata, not the physical database; hasTable and isHasTable
	 * query the database instead.
	 */
	public boolean hasTableInfo(String tableCode) throws AppException {
		return null != dicService.findTableByCode(tableCode);
	}

	/**
	 * 查询表中全部数据
	 * 
	 * @param tableCode 表名
	 * @param convert   是否转换结果
	 * @return 查询结果
	 */
	public List findAllFromTable(String tableCode, boolean convert) {

		// The table name goes into the SQL unchanged; the convert flag is passed to
		// JdbcTemplateUtil, which decides how rows are converted.
		String sql = new StringBuffer("select * from ").append(tableCode).toString();
		JdbcTemplate jdbcTemplate = FramestrutsFactory.getDtoManager().getJdbcTemplate();

		JdbcTemplateUtil ju = new JdbcTemplateUtil(jdbcTemplate);
		return ju.queryForList(sql, new Object[] {}, convert);
	}

	/**
	 * 按条件查询表中数据
	 * 
	 * @param tableCode 表名
	 * @param condition 查询条件,为空时查询全部
	 * @param convert   是否转换结果
	 * @return 查询结果
	 */
	public List findAllFromTable(String tableCode, String condition, boolean convert) {

		// A null or empty condition becomes "1=1", so ("t_a", "", x) yields "select * from t_a
		// where 1=1" and returns every row.
		String sql = new StringBuffer("select * from ").append(tableCode).append(" where ")
				.append((null != condition && !"".equals(condition)) ? condition : "1=1").toString();

		JdbcTemplate jdbcTemplate = FramestrutsFactory.getDtoManager().getJdbcTemplate();

		JdbcTemplateUtil ju = new JdbcTemplateUtil(jdbcTemplate);
		return ju.queryForList(sql, new Object[] {}, convert);
	}

	/**
	 * 分页查询
	 * 
	 * @param tableCode 表名
	 * @param condition 查询条件,为空时查询全部
	 * @param convert   是否转换结果
	 * @return 查询结果
	 */
	public List findPageFormTable(String tableCode, String condition, boolean convert, int start, int length) {
		String sql = new StringBuffer("select * from ").append(tableCode).append(" where ")
				.append((null != condition && !"".equals(condition)) ? condition : "1=1").toString();
		// The full filtered query is built first and then wrapped by SQLUtil, which applies start
		// and length.
		sql = SQLUtil.getPagedSQl(sql, start, length);

		JdbcTemplate jdbcTemplate = FramestrutsFactory.getDtoManager().getJdbcTemplate();

		JdbcTemplateUtil ju = new JdbcTemplateUtil(jdbcTemplate);
		return ju.queryForList(sql, new Object[] {}, convert);
	}

	/**
	 * 按条件统计表中记录数
	 * 
	 * @param tableCode 表名
	 * @param key       统计的列
	 * @param condition 查询条件,为空时统计全部；可带排序(取数页面传来的条件)，所以在子查询中统计
	 * @return 记录数
	 */
	public int findAllFormTableCount(String tableCode, String key, String condition) {

		// Counting over a subquery lets the condition end with an order by clause. For ("t_a",
		// "id", "") the SQL is "select count(id) from (select id from t_a where 1=1)"; count(key)
		// skips rows where key is null.
		String sql = new StringBuffer("select count(").append(key).append(") from (select ").append(key).append(" from ").append(tableCode)
				.append(" where ").append((null != condition && !"".equals(condition)) ? condition : "1=1").append(")").toString();
		JdbcTemplate jdbcTemplate = FramestrutsFactory.getDtoManager().getJdbcTemplate();
		Integer count = (Integer) jdbcTemplate.queryForObject(sql, Integer.class);
		// A null count from the driver is reported as 0.
		return count == null ? 0 : count.intValue();
	}

	/**
	 * Returns the row whose itemid equals id, mapped to RefDTO, or null when no row matches; only
	 * the first row is read.
	 */
	public RefDTO getRefDTOByTable(String tableCode, int id) {

		JdbcTemplate jdbcTemplate = FramestrutsFactory.getDtoManager().getJdbcTemplate();
		// The id is appended as a literal rather than bound, and the table must have itemid, code,
		// name and superitemid columns.
		String sql = new StringBuffer().append("select itemid,code,name,superitemid from ").append(tableCode)
				.append(" where itemid= ").append(id).toString();
		return (RefDTO) jdbcTemplate.query(sql, new ResultSetExtractor() {
			public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
				RefDTO ref = null;
				if (rs.next()) {
					ref = new RefDTO();
					ref.setId(rs.getString(1));
					ref.setCode(rs.getString(2));
					ref.setName(rs.getString(3));
					ref.setParentid(rs.getString(4));
				}
				return ref;
			}
		});

	}

	/**
	 * 完成创建表的DDL操作
	 * 
	 * @param tableInfo 表的模板信息
	 * @throws AppException
	 */
	public void createTable(FormInfoDTO tableInfo) throws AppException {
		// The DDL text comes entirely from DDLUtil and runs as one statement through execute.
		String ddl = DDLUtil.createTableDDL(tableInfo);
		JdbcTemplate jdbcTemplate = FramestrutsFactory.getDtoManager().getJdbcTemplate();
		jdbcTemplate.execute(ddl);
	}

	/**
	 * 完成创建表的DDL操作
	 * 
	 * @param tableCode  表名
	 * @param key        主键列
	 * @param columnList 列信息
	 * @throws AppException
	 */
	public void createTable(String tableCode, String key, List columnList) throws AppException {
		String ddl = DDLUtil.createTableDDL(tableCode, key, columnList);
		JdbcTemplate jdbcTemplate = FramestrutsFactory.getDtoManager().getJdbcTemplate();
		jdbcTemplate.execute(ddl);
	}

	/**
	 * 创建序列
	 * 
	 * @param seqName 序列名称
	 * @throws AppException
	 */
	public void createSequence(String seqName) throws AppException {
		String ddl = DDLUtil.createSequenceDDL(seqName);
		getJdbcTemplate().execute(ddl);
	}

	/**
	 * 创建视图
	 * 
	 * @param viewCode  视图名称
	 * @param selectSql select语句
	 * @throws AppException
	 */
	public void createView(String viewCode, String selectSql) throws AppException {
		String ddl = DDLUtil.createViewDDL(viewCode, selectSql);
		getJdbcTemplate().execute(ddl);
	}

	/**
	 * 删除视图
	 * 
	 * @param viewCode 视图名称
	 * @throws AppException
	 */
	public void dropView(String viewCode) throws AppException {
		String ddl = DDLUtil.dropViewDDL(viewCode);
		JdbcTemplate jdbcTemplate = FramestrutsFactory.getDtoManager().getJdbcTemplate();
		jdbcTemplate.execute(ddl);
	}

	/**
	 * 删除序列
	 * 
	 * @param seqName 序列名称
	 * @throws AppException
	 */
	public void dropSequence(String seqName) throws AppException {
		String ddl = DDLUtil.dropSequenceDDL(seqName);
		getJdbcTemplate().execute(ddl);
	}

	/**
	 * 完成删除表的DDL操作
	 * 
	 * @param tableCode 表的模板编码
	 * @throws AppException
	 */
	public void dropTable(String tableCode) throws AppException {
		String ddl = DDLUtil.dropTableDDL(tableCode);

		JdbcTemplate jdbcTemplate = FramestrutsFactory.getDtoManager().getJdbcTemplate();
		jdbcTemplate.execute(ddl);
	}

	/**
	 * 判断表是否存在
	 * 
	 * @param tableCode 表的模板编码
	 * @return true 则表存在，false则表不存在
	 * @throws AppException
	 */
	public boolean hasTable(String tableCode) throws AppException {
		String ddl = DDLUtil.hasTableDDL(tableCode);
		// Treats any count above zero from the DDLUtil query as existence.
		return getJdbcTemplate().queryForInt(ddl) > 0;
	}

	/**
	 * 判断表是否已存在,如表名不存在,则不返回KEY.
	 * 
	 * @param tableCodes 表编码数组
	 * @return Map对象,Key为表编码,Value为Boolean对象,true则数据库表存在.
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public Map hasTable(String[] tableCodes) throws AppException {
		// Only table names returned by the query get an entry, so callers must treat a missing key
		// as false.
		String ddl = DDLUtil.hasTableDDL(tableCodes);
		final Map map = new HashMap();
		// The mapper is used only for its side effect of filling map, one put per row; the list
		// that query returns is discarded, and map is final so the anonymous class can capture it.
		getJdbcTemplate().query(ddl, new RowMapper() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				map.put(rs.getString(1), Boolean.TRUE);
				return null;
			}
		});
		return map;
	}

	/**
	 * 删除表的一个字段
	 * 
	 * @param tableCode  表的模板编码
	 * @param columnCode 列的代码
	 * @throws AppException
	 */
	public void dropTableColumn(String tableCode, String columnCode) throws AppException {
		String ddl = DDLUtil.dropColumnDDL(tableCode, columnCode);
		JdbcTemplate jdbcTemplate = FramestrutsFactory.getDtoManager().getJdbcTemplate();
		jdbcTemplate.execute(ddl);
	}

	/**
	 * 增加表的一个字段
	 * 
	 * @param tableCode 表的模板编码
	 * @param column    列的模板信息
	 * @throws AppException
	 */
	public void addTableColumn(String tableCode, FormColumnDTO column) throws AppException {
		String ddl = DDLUtil.addColumnDDL(tableCode, column);
		JdbcTemplate jdbcTemplate = FramestrutsFactory.getDtoManager().getJdbcTemplate();
		jdbcTemplate.execute(ddl);
	}

	/**
	 * 判断表一个字段是否存在
	 * 
	 * @param tableCode  表的模板编码
	 * @param columnCode 列的代码
	 * @throws AppException
	 */
	public boolean hasTableColumn(String tableCode, String columnCode) throws AppException {
		String ddl = DDLUtil.hasColumnDDL(tableCode, columnCode);
		JdbcTemplate jdbcTemplate = FramestrutsFactory.getDtoManager().getJdbcTemplate();
		// Like hasTable, the column exists when the DDLUtil query counts more than zero.
		return jdbcTemplate.queryForInt(ddl) > 0;
	}

	/**
	 * 判断表是否为空表
	 * 
	 * @param tableCode 表名
	 * @return true 为空表，false:非空表
	 */
	public boolean isEmptyTable(String tableCode) {
		String sql = new StringBuffer().append("select count(*) from ").append(tableCode).toString();
		JdbcTemplate jdbcTemplate = FramestrutsFactory.getDtoManager().getJdbcTemplate();
		return 0 == jdbcTemplate.queryForInt(sql);
	}

	/**
	 * 判断表是否存在
	 * 
	 * @param tableCode 表名
	 * @return true 为存在，false:不存在
	 */
	public boolean isHasTable(String tableCode) {
		// Reads Oracle's user_tables with a bound name, so only tables in the current schema are
		// seen and the name must match as stored, which is upper case for unquoted identifiers.
		String sql = new String("select count(table_name) from user_tables where table_name=?");
		JdbcTemplate jdbcTemplate = FramestrutsFactory.getDtoManager().getJdbcTemplate();
		return 0 < jdbcTemplate.queryForInt(sql, new Object[] { tableCode });
	}

	/**
	 * 判断表是否为空表
	 * 
	 * @param tableCode 表名
	 * @return true 为空表，false:非空表
	 */
	public boolean isEmptyTable(String tableCode, String condition) {
		// Unlike findAllFromTable there is no "1=1" fallback here, so the caller must pass a
		// non-empty condition.
		String sql = new StringBuffer().append("select count(*) from ").append(tableCode).append(" where ")
				.append(condition).toString();
		JdbcTemplate jdbcTemplate = FramestrutsFactory.getDtoManager().getJdbcTemplate();
		return 0 == jdbcTemplate.queryForInt(sql);
	}

	/**
	 * 按条件删除表中数据
	 * 
	 * @param tableCode 表名
	 * @param condition 删除条件
	 * @return 删除的记录数
	 */
	public int deleteTable(String tableCode, String condition) {
		// The condition is appended verbatim with no default, and the method returns the number of
		// rows update reports as deleted.
		String sql = new StringBuffer().append("delete from ").append(tableCode).append(" where ").append(condition)
				.toString();

		JdbcTemplate jdbcTemplate = FramestrutsFactory.getDtoManager().getJdbcTemplate();
		return jdbcTemplate.update(sql);
	}

	public void unPrimaryKey(String tableCode) throws AppException {
		String ddl = DDLUtil.unPrimaryKey(tableCode);
		JdbcTemplate jdbcTemplate = FramestrutsFactory.getDtoManager().getJdbcTemplate();
		jdbcTemplate.execute(ddl);
	}

	public void setPrimaryKey(String tableCode, String columnCode) throws AppException {
		String ddl = DDLUtil.setPrimaryKey(tableCode, columnCode);
		JdbcTemplate jdbcTemplate = FramestrutsFactory.getDtoManager().getJdbcTemplate();
		jdbcTemplate.execute(ddl);
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	public IDictionaryService getDicService() {
		return dicService;
	}

	/**
	 * 获取list格式的预算单位数据
	 * 
	 * @return
	 * @throws AppException
	 */
	public List getBdgagencyList(int menuId) throws AppException {

		String dataRightSql = null;
		// A menuId of 0 skips the data-right lookup and uses "1=1", returning every agency; any
		// other id gets a where fragment for the current account user on T_BUDGETACCESSCTRL.
		if (menuId != 0) {
			dataRightSql = getDataRightBPO().findUserDataRightByMenu(menuId,
					SecureUtil.getAuthUser().getAccuserid(), 'T', "T_BUDGETACCESSCTRL");
		} else {
			dataRightSql = "1=1";
		}
		String sql = new StringBuffer().append("select itemid,code,name,isleaf,superitemid from t_pubagency where ")
				.append(dataRightSql).append(" order by code ").toString();

		return getJdbcTemplate().query(sql, new RowMapper() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				RefDTO ref = new RefDTO();
				ref.setId(rs.getString(1));
				ref.setCode(rs.getString(2));
				ref.setName(rs.getString(3));
				// getInt returns 0 for a null isleaf, so only an explicit 1 marks a leaf.
				int isleaf = rs.getInt(4);
				if (isleaf == 1) {
					ref.setLeaf(true);
				} else {
					ref.setLeaf(false);
				}
				ref.setParentid(rs.getString(5));
				return ref;
			}
		});

	}

	/**
	 * 获取Enum格式的预算单位数据
	 * 
	 * @return
	 * @throws AppException
	 */
	public EnumDTO getBdgagencyEnum(int menuId) throws AppException {
		// Same rows and data-right rule as getBdgagencyList, wrapped as an EnumDTO.
		return new EnumDTO(getBdgagencyList(menuId));
	}

	/**
	 * 获取预算单位数据
	 * 
	 * @return
	 * @throws AppException
	 * @throws IOException
	 */
	@SuppressWarnings("rawtypes")
	public RecordSet getBdgagencyQtree(int menuId) throws AppException, IOException {
		ElementDataRightBO elementDataRightBO = (ElementDataRightBO) FramestrutsFactory
				.getBean("fasp.ca.ElementDataRightBO");

		// Prefers the authenticated account user id; when that is 0 it falls back to the current
		// user's userid.
		int userId = 0;
		if (SecureUtil.getAuthUser().getAccuserid() != 0) {
			userId = SecureUtil.getAuthUser().getAccuserid();
		} else {
			userId = SecureUtil.getCurrentUser().getUserid();
		}
		// Data rights come from ElementDataRightBO for the BUDGETBDGAGENCY element under menuId;
		// the second argument is passed as 0.
		List list = elementDataRightBO.obtainUserElementDataRight(userId, 0, menuId, "BUDGETBDGAGENCY");

		List agencyList = new ArrayList();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			HashMap map = (HashMap) iter.next();
			// Copies only six keys from each row and renames levelno to level; other keys are
			// dropped.
			Map refmap = new HashMap();
			refmap.put("itemid", map.get("itemid"));
			refmap.put("code", map.get("code"));
			refmap.put("name", map.get("name"));
			refmap.put("isleaf", map.get("isleaf"));
			refmap.put("superitemid", map.get("superitemid"));
			refmap.put("level", map.get("levelno"));
			agencyList.add(refmap);
		}
		RecordSet rs = new RecordSet(agencyList);
		// Flags on the RecordSet set its output form: setPerjson(false) and lower-case column
		// names.
		rs.setPerjson(false);
		rs.setLowerColumnName(true);
		return rs;
	}

	public List findAllElementCode(String elementCode) throws AppException {

		// Pure delegation to the dictionary service, which needs dicService to be set.
		return dicService.findAllElementCode(elementCode);
	}

	public List findElementCodeByElement(String elementCode, String condition) throws AppException {

		return dicService.findElementCodeByElement(elementCode, condition);
	}

	public List findElementCodeByCondition(String condition) throws AppException {

		return dicService.findElementByCondition(condition);
	}

	/**
	 * Resolved by bean name on each call, not cached.
	 */
	private IDataRightBPO getDataRightBPO() {
		return (IDataRightBPO) FramestrutsFactory.getBean("fasp.ca.DataRightBPO");
	}

	/**
	 * 根据系统参数编码查询参数值
	 * 
	 * @param pramacode
	 * @return
	 * @throws AppException
	 */
	public String getSystemSet(String pramacode) throws AppException {
		String systemSet = null;
		SystemSetDTO systemSetDTO = null;
		// Any failure, including a NullPointerException when no setting exists for the code and
		// systemSetDTO is null, is reported as an AppException about the missing parameter.
		try {
			ISystemSetService systemSetService = (ISystemSetService) DBUtil
					.getBeanByName("fasp.systemset.systemSetBPO");
			systemSetDTO = systemSetService.findSystemSetByCode(pramacode);
			systemSet = systemSetDTO.getParamdata();
			return systemSet;
		} catch (Exception e) {
			throw new AppException("0", new StringBuffer().append("系统参数表缺少").append(pramacode).append("参数的配置!").toString());
		}
	}

	public List getElementList(String elementcode, String elementfilter) {

		List list = null;
		// An AppException from the dictionary is printed and swallowed, so the caller receives
		// null instead of an exception.
		try {
			list = dicService.findElementCodeByElement(elementcode, elementfilter);
		} catch (AppException e) {
			e.printStackTrace();
		}
		return list;
	}

	public List findElementData(String elementcode, String filter, String[] otherColumn) throws AppException {
		JdbcTemplate jdbcTemplate = FramestrutsFactory.getDtoManager().getJdbcTemplate();

		List result = null;
		// Any failure while building or running the element query is turned into an AppException
		// naming the element code; the underlying exception is not attached.
		try {
			String sql = getElementSql(elementcode, null, filter, otherColumn);

			JdbcTemplateUtil jdbc = new JdbcTemplateUtil(jdbcTemplate);
			// Rows come back as maps keyed by the aliases from getElementSql (itemid, name, code,
			// supcode, superitemid, isleaf) plus any otherColumn entries.
			result = jdbc.queryForList(sql, new Object[] {}, false);
		} catch (Exception e) {
			throw new AppException("0", new StringBuffer().append("没有找到数据项值集<").append(elementcode).append(">").toString());
		}
		return result;
	}

	public EnumDTO findElementForEnum(String elementcode, String filter) throws AppException {

		JdbcTemplate jdbcTemplate = FramestrutsFactory.getDtoManager().getJdbcTemplate();

		List result = null;
		try {
			// No extra columns are requested, so the positional reads below match getElementSql's
			// fixed column order.
			String sql = getElementSql(elementcode, null, filter, new String[] {});

			result = jdbcTemplate.query(sql, new RowMapper() {
				public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
					RefDTO ref = new RefDTO();
					int index = 1;
					// Positions follow getElementSql: 1 itemid, 2 name, 3 code, 4 supcode, so the
					// parent id comes from supcode rather than superitemid.
					ref.setId(rs.getString(index++));
					ref.setName(rs.getString(index++));
					ref.setCode(rs.getString(index++));
					ref.setParentid(rs.getString(index++));
					// isleaf is read by its alias; a null reads as 0 and the item is then not a
					// leaf.
					int isLeaf = rs.getInt("isleaf");
					if (isLeaf == 1) {
						ref.setLeaf(true);
					} else {
						ref.setLeaf(false);
					}
					return ref;
				}
			});
		} catch (Exception e) {
			throw new AppException("0", new StringBuffer().append("没有找到数据项值集<").append(elementcode).append(">").toString());
		}
		return new EnumDTO(result);
	}

	/**
	 * 根据编码规则设置的筛选条件
	 * 
	 * @param elementCode
	 * @return
	 * @throws AppException
	 */
	private String getElementViewWhere(final String elementCode) throws AppException {
		// Filter rows for a view are read in seqno order, so their concatenated text keeps the
		// configured bracket and logical-symbol sequence; DATATYPE defaults to 'S' when null.
		String sql = "select LEFTBRACKET,NOTSYMBOL,COLUMNCODE,nvl(DATATYPE,'S') DATATYPE,OPERATOR,MINVALUE,MAXVALUE,RIGHTBRACKET,LOGICALSYMBOL from T_DICELEMENTCODEVIEWFILTER where viewcode = ? order by seqno";
		List whereList = getJdbcTemplate().query(sql, new Object[] { elementCode }, new RowMapper() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				SQLFilter filter = new SQLFilter();
				int index = 1;
				filter.setLeftBracket(rs.getString(index++));
				filter.setNotSymbol(rs.getString(index++));
				filter.setColumnCode(rs.getString(index++));
				filter.setDataType(rs.getString(index++));
				filter.setOperator(rs.getString(index++));
				filter.setMinValue(rs.getString(index++));
				filter.setMaxValue(rs.getString(index++));
				filter.setRightBracket(rs.getString(index++));
				filter.setLogicalSymbal(rs.getString(index));
				filter.setViewCode(elementCode);
				return filter;
			}
		});
		// With filter rows present, each SQLFilter's text is joined in order and " 1=1 " is
		// appended at the end; with none the result is empty and getElementSql adds no view
		// clause.
		if (null != whereList && !whereList.isEmpty()) {
			StringBuffer sb = new StringBuffer();
			for (Iterator iterator = whereList.iterator(); iterator.hasNext();) {
				SQLFilter filter = (SQLFilter) iterator.next();
				sb.append(filter.toString());
			}
			sb.append(" 1=1 ");
			return sb.toString();
		}
		return "";
	}

	/**
	 * Builds the element query for a physical table with no element code, filter or extra columns,
	 * so no view filter is applied.
	 */
	public String getElementSql(String tableCode) throws AppException {
		return this.getElementSql(null, tableCode, "", new String[] {});
	}

	private String getElementSql(String elementcode, String tableCode, String filter, String[] otherColumn)
			throws AppException {
		String tablecode = tableCode;
		// When no table code is given, the element's physical table is looked up in the
		// dictionary, so elementcode is then required.
		if (tablecode == null || "".equals(tablecode)) {
			tablecode = dicService.findPhysicalTable(elementcode);
		}
		TableDTO tabledto = dicService.findTableByCode(tablecode);

		String whereFilter = "";
		if (elementcode != null && !"".equals(elementcode)) {
			ElementDTO element = dicService.findElementByCode(elementcode);
			// Only elements of type 2 are views, and only they add the filters stored in
			// T_DICELEMENTCODEVIEWFILTER.
			if (element.getElementtype() == 2) {// 视图，获取视图配置的筛选条件
				whereFilter = getElementViewWhere(elementcode);
			}
		}

		String key = tabledto.getKeycolumn().toLowerCase();
		String name = tabledto.getNamecolumn().toLowerCase();
		String code = tabledto.getCodecolumn().toLowerCase();
		// Without a super column the query selects the literal 0 as parent, and without an isleaf
		// column the literal 1, so every row is then a leaf.
		String superid = tabledto.getSupercolumn() == null ? "0" : tabledto.getSupercolumn().toLowerCase();
		String isleaf = tabledto.getIsleafcolumn() == null ? "1" : tabledto.getIsleafcolumn().toLowerCase();
		// The status column keeps its case because it is used only in the where clause.
		String status = tabledto.getStatuscolumn();
		StringBuffer sbSql = new StringBuffer(" select ");
		sbSql.append(key).append(" as itemid,");
		sbSql.append(name).append(" as name, ");
		sbSql.append(code).append(" as code,");
		sbSql.append(superid).append(" as supcode, ");

		// T_DICENUMITEM rows always come out as top-level leaves, with superitemid 0 and isleaf 1.
		if ("T_DICENUMITEM".equals(tablecode)) {
			sbSql.append(" 0 as superitemid, ");
			sbSql.append(" 1 as isleaf ");
		} else {
			sbSql.append(superid).append(" as superitemid, ");
			sbSql.append(isleaf).append(" as isleaf ");
		}
		// 添加其它附加值
		if (null != otherColumn && otherColumn.length > 0) {
			// For {"a","b"} the loop appends " , a ,  b", placing the extra columns after isleaf
			// in the select list.
			for (int i = 0; i < otherColumn.length; i++) {
				sbSql.append(i == 0 ? " , " : " ").append(otherColumn[i]);
				if (otherColumn.length - 1 != i) {
					sbSql.append(" , ");
				}
			}
		}
		sbSql.append(" from ").append(tablecode);
		sbSql.append(" where 1=1 ");
		// T_DICENUMITEM holds entries for many elements, so rows are restricted to the requested
		// element code.
		if ("T_DICENUMITEM".equals(tablecode)) {
			sbSql.append(new StringBuffer().append(" and elementcode = '").append(elementcode).append("'").toString());
		}
		if (null != filter && !"".equals(filter)) {
			sbSql.append(" and ").append(filter);
		}
		// The view filter is wrapped in parentheses so its own or/and terms cannot merge with the
		// other conditions.
		if (null != whereFilter && !"".equals(whereFilter)) {
			sbSql.append(" and (").append(whereFilter).append(")");
		}
		// When the table has a status column, only rows whose status equals 2 are returned.
		if (null != status && !"".equals(status)) {
			sbSql.append(" and ").append(status).append("=2 ");
		}
		// Sorting uses the code alias, so results are always ordered by the table's code column.
		sbSql.append(" order by code asc ");
		return sbSql.toString();
	}

	/**
	 * 返回FormInfo对象
	 * 
	 * @param tablecode
	 * @return
	 * @throws AppException
	 */
	public FormInfoDTO findFormByTableCode(int formId, String tablecode) throws AppException {

		JdbcTemplate jdbcTemplate = FramestrutsFactory.getDtoManager().getJdbcTemplate();
		FormDTO table = getFormDTO(formId, tablecode, jdbcTemplate);
		// A missing form is an error here, with the table code and form id in the message.
		if (null == table) {
			throw new AppException("0", new StringBuffer().append("没有找到表<").append(tablecode).append(">").append(formId).toString());
		}
		// The table code is taken from the loaded form, so a lookup by formId alone still finds
		// its columns and heads.
		tablecode = table.getTablecode();
		final List columns = getFormColumns(tablecode, jdbcTemplate); // 表体
		final List heads = getFormheadColumns(tablecode, jdbcTemplate); // 表头
		return new FormInfoDTO.Builder(table).columns(columns).headColumns(heads).builder();
	}

	public FormDTO getFormDTO(int formId, String tablecode, JdbcTemplate jdbcTemplate) throws AppException {

		try {
			if (null == jdbcTemplate) {
				jdbcTemplate = FramestrutsFactory.getDtoManager().getJdbcTemplate();
			}
			String formSql = "";
			Object[] args = new Object[0];
			// The billid lookup is used only when formId is non-zero and tablecode is blank;
			// otherwise tablecode is bound and formId is ignored.
			if (formId != 0 && (tablecode == null || "".equals(tablecode))) {
				formSql = new StringBuffer().append("select * from t_dctable where billid=").append(formId).toString();
			} else {
				formSql = "select * from t_dctable where tablecode=?";
				args = new Object[] { tablecode };
			}
			// Only the first row is mapped; the result is null when no form matches.
			FormDTO formList = (FormDTO) jdbcTemplate.query(formSql, args, new ResultSetExtractor() {
				public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
					FormDTO form = null;
					if (rs.next()) {
						form = FormSQL.getFormDTO(rs);
					}
					return form;
				}
			});
			return formList;
		} catch (Throwable t) {
			// rethrow passes the original Throwable through unchanged, including checked
			// exceptions.
			throw rethrow(t);
		}
	}

	public List getFormColumns(String tablecode, JdbcTemplate jdbcTemplate) throws AppException {

		try {
			if (null == jdbcTemplate) {
				jdbcTemplate = FramestrutsFactory.getDtoManager().getJdbcTemplate();
			}

			// The inner join returns only columns that also have a t_dchead row, in that head
			// row's grade order.
			String sql = "select a.* from t_dccolumn a,t_dchead b where a.columncode=b.columncode and a.tablecode=b.tablecode and a.tablecode=? order by b.grade";

			return jdbcTemplate.query(sql, new Object[] { tablecode }, new RowMapper() {
				public Object mapRow(ResultSet rs, int rowNum) throws SQLException {

					return FormSQL.getFormColumnDTO(rs);
				}
			});
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public List getFormheadColumns(String tablecode, JdbcTemplate jdbcTemplate) throws AppException {

		try {
			if (null == jdbcTemplate) {
				jdbcTemplate = FramestrutsFactory.getDtoManager().getJdbcTemplate();
			}

			// Head rows come back in grade order, the same order getFormColumns uses.
			final String sql = "select * from t_dchead where tablecode=? order by grade";

			final List heads = jdbcTemplate.query(sql, new Object[] { tablecode }, new RowMapper() {
				public Object mapRow(ResultSet rs, int rowNum) throws SQLException {

					return FormSQL.getFormHeadDTO(rs);
				}
			});
			return heads;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public DCTableInfoDTO getTableInfo(String tableCode) throws AppException {

		TableDTO table = dicService.findTableByCode(tableCode);
		// Returns null rather than throwing when the dictionary has no such table.
		if (null == table) {
			return null;
		}
		List columns = dicService.findColumnByTableCode(tableCode);
		return new DCTableInfoDTO(table, columns);
	}

	@SuppressWarnings("serial")
	public String getAmtUnit(String tabelCode) throws AppException {

		try {
			String sql = "select t.amtunit from t_dctable  t where t.tablecode = ?";
			JdbcTemplate jdbcTemplate = FramestrutsFactory.getDtoManager().getJdbcTemplate();

			// Returns the amtunit of the first matching t_dctable row, or null when the table code
			// is not registered.
			return (String) jdbcTemplate.query(sql, new Object[] { tabelCode }, new ResultSetExtractor() {

				public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
					if (rs.next()) {
						return rs.getString(1);
					}

					return null;
				}
			});
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@SuppressWarnings("rawtypes")
	public List getProductList(String product) {
		// A null or empty product returns every row of t_dcproducts; otherwise only rows for that
		// product.
		if (null != product && !"".equals(product)) {
			String sql = "select a.products,a.name from t_dcproducts a where a.products = ?";
			return getJdbcTemplate().queryForList(sql, new Object[] { product });
		}
		String sql = "select a.products,a.name from t_dcproducts a";
		return getJdbcTemplate().queryForList(sql);
	}

	/**
	 * 获取采集省ID,根据当前系统的系统参数表配置(最原始的省ID)
	 * 
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("rawtypes")
	public int getProvinceId() throws AppException {
		// The dc_area system parameter must exist, otherwise getSystemSet throws; its value is
		// matched against DCPROVINCE codes.
		String dc_area = getSystemSet("dc_area");
		int id = 0;

		// With dc_area "X" the filter is " code =  'X'", added to the element query for
		// DCPROVINCE.
		List provinceList = findElementData("DCPROVINCE",
				new StringBuffer().append(" code =  '").append(dc_area).append("'").toString(), new String[] {});
		// No matching province gives 0; otherwise the first row's itemid, ordered by code, is
		// parsed as an int.
		if (null == provinceList || provinceList.size() == 0) {
			return id;
		} else {
			id = Integer.parseInt(((Map) provinceList.get(0)).get("itemid").toString());
			return id;
		}
	}

	/**
	 * 获取采集省ID,根据当前系统的系统参数表配置(最原始的省ID)
	 * 
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("rawtypes")
	public int getProvinceList() throws AppException {
		// Same lookup as getProvinceId: the DCPROVINCE itemid for the dc_area code, or 0 when none
		// matches.
		String dc_area = getSystemSet("dc_area");
		int id = 0;

		List provinceList = findElementData("DCPROVINCE",
				new StringBuffer().append(" code =  '").append(dc_area).append("'").toString(), new String[] {});
		if (null == provinceList || provinceList.size() == 0) {
			return id;
		} else {
			id = Integer.parseInt(((Map) provinceList.get(0)).get("itemid").toString());
			return id;
		}
	}

	/**
	 * 不经包装地重新抛出异常(包括受检异常)
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so any Throwable, checked or not, is thrown
		// unwrapped; the RuntimeException return type lets callers write "throw rethrow(t)" so the
		// compiler sees the method end.
		throw (T) thrown;
	}
}
