/*
 * Turns one scope rule item whose element code is a comma-separated path, such as "A,COL1,COL2",
 * into a SQL predicate on a business table alias. Every level except the last opens an EXISTS
 * subquery over that element's view, linked to the previous level by a column-to-key equality, and
 * queues its closing brackets in endBuffer. The last level adds a comparison picked by the item's
 * match type, and endBuffer is appended at the end. Both buffers are instance state that is never
 * cleared, so an instance builds one predicate. setMetaData, and for some match types setUserbpo,
 * setBusinessObject and setElementCheck, must be called before getMultiLevelSql.
 */
package gov.calridor.fasp.rule.scoperuleparse.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperuleparse.dao.MetaDataFactoryForDIC;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *<p> 多层元数据项的sql解析类</p>
 * 
 */
public class ScopeRuleParseMultiLevel {

	private MetaDataFactoryForDIC metaData;
	/*
	 * 结尾括号的sql片段
	 */
	private StringBuffer endBuffer = new StringBuffer();
	/*
	 * 最后拼接的sql片断
	 */
	private StringBuffer sqlBuffer = new StringBuffer();

	/**
	 * Business table passed to getMultiLevelSql, kept because the local table code moves to each
	 * level's table while the path is walked; match type 44 compares against this original table.
	 */
	private String businessTableCode;
	/**
	 * 组织的结构下的用户的id
	 */
	private int userid;

	private IUserBPO userbpo;
	/**
	 * 要检查的业务数据
	 */
	private Object businessObject;
	/**
	 * Supplies the record's value when match type 44 compares within the same business table.
	 */
	private ElementCheck elementCheck;

	public void setUserbpo(IUserBPO userbpo) {
		this.userbpo = userbpo;
	}

	/**
	 * @param metaData
	 *            为属性 metaData 赋值
	 */
	public void setMetaData(MetaDataFactoryForDIC metaData) {
		this.metaData = metaData;
	}

	/**
	 * @param userid
	 *            为属性 userid 赋值
	 */
	public void setUserid(int userid) {
		this.userid = userid;
	}

	/**
	 * Worked path "A,COL1,COL2" with alias "x": level 0 gives "(EXISTS(Select * from (view of A)
	 * x0 where x.c=key", level 1 gives "(EXISTS(Select * from (view of B) x1 where x0.COL1=key"
	 * where B is COL1's source element, and the last level compares x1.COL2. A single code skips
	 * the loop and is looked up as a column of sTableCode under the bare alias.
	 */
	public String getMultiLevelSql(RuScopeItemDTO ruScopeItemDTO, String tableAlias, String sTableCode, int userid)
			throws AppException {
		this.userid = userid;
		String elementCode = ruScopeItemDTO.getElementcode().toUpperCase();
		String[] elements = elementCode.split(",");
		businessTableCode = sTableCode;
		// 拼接对应的生成的形式 not exist,exist
		if (ruScopeItemDTO.getIsinclude() == 0) {
			// Negates the whole predicate that follows, including every nested EXISTS, when the
			// item excludes rather than includes.
			sqlBuffer.append(" NOT ");
		}
		for (int i = 0; i < elements.length - 1; i++) {
			String columnCode;
			// At the first level the code is an element, not a column: if the element lives in the
			// business table itself its key column is used, otherwise the business table's column
			// sourced from it.
			if (i == 0) {
				ElementColumnInfoDTO tableInfo = metaData.getElementTableInfo(elements[i]);
				String elementTableName = metaData.getElementTableName(elements[i]);
				if (elementTableName.equalsIgnoreCase(sTableCode)) {
					columnCode = tableInfo.getKeycolumn();
				} else {
					columnCode = metaData.findColumnBySourceElement(sTableCode, elements[i]);
				}

			} else {
				columnCode = elements[i];
			}
			ColumnDTO columnDTO = metaData.findColumnByColumn(sTableCode, columnCode);
			// 第一层传入的元素元素code即为原元数据项code
			String curLevelElementCode;
			// Later levels are columns, so the element to step into is that column's source
			// element.
			if (i == 0) {
				curLevelElementCode = elements[i];
			} else {
				// 取上一层元数据项中的元数据项code
				curLevelElementCode = columnDTO.getSourceelement();
			}

			getSqlForNotLastLevel(curLevelElementCode, columnCode, tableAlias, i);
			// 拼接and,作为一个过滤
			sqlBuffer.append(" AND ");
			// 切换原表名
			sTableCode = metaData.getElementTableName(curLevelElementCode);

		}

		// The last code is looked up as a column of the table the loop has reached, and whether it
		// has a source element decides between the two last-level builders.
		int lastLevelNo = elements.length - 1;
		// 将最后一层的元数据项解析为sql片段
		ColumnDTO columnDTO = metaData.findColumnByColumn(sTableCode, elements[lastLevelNo]);
		String lastLevelElementCode = columnDTO.getSourceelement();

		if (columnDTO.getTablecode() != null && lastLevelElementCode != null) {
			getSqlForHasSource(ruScopeItemDTO, lastLevelElementCode, lastLevelNo, tableAlias, sTableCode, columnDTO);
		} else {
			getSqlForNotHasSource(ruScopeItemDTO, lastLevelElementCode, lastLevelNo, tableAlias);
		}

		// Closes in one go the brackets of all EXISTS levels and of match type 3, each of which
		// queued an identical " )) ".
		sqlBuffer.append(endBuffer);
		// 传入最后一层的sql片断：原表名，最有一层的级别即为数组的下标长度（000,001...）
		return sqlBuffer.toString();
	}

	/**
	 * Level n names its subquery alias+n and compares the previous level's alias (alias+(n-1)),
	 * while level 0 compares the outer alias itself; the unqualified key column on the right
	 * refers to the subquery's own row.
	 */
	private void getSqlForNotLastLevel(String sElementCode, String sColumnCode, String sTableAlias, int iLevelNo)
			throws AppException {
		String elementViewSql = metaData.getElementViewSubSetSQL(sElementCode);
		// 取出上一层的元数据项所在的原表,找到主键
		ElementColumnInfoDTO tableInfo = metaData.getElementTableInfo(sElementCode);
		sqlBuffer.append(" (EXISTS(Select * from");

		sqlBuffer.append(" (");
		sqlBuffer.append(elementViewSql);
		sqlBuffer.append(") ").append(sTableAlias).append(iLevelNo);
		if (iLevelNo > 0)
			sTableAlias = sTableAlias + (iLevelNo - 1);
		sqlBuffer.append(" where ");
		sqlBuffer.append(sTableAlias);
		sqlBuffer.append(".");
		sqlBuffer.append(sColumnCode);
		sqlBuffer.append("=");
		sqlBuffer.append(tableInfo.getKeycolumn());

		endBuffer.append(" )) ");
	}

	/**
	 * 有source和表的情况下进行的拼接
	 * 
	 * @param ruScopeItemDTO
	 * @param sElementCode
	 * @param iLevelNo
	 * @param sTableAlias
	 * @param sTableCode
	 * @param columnDTO
	 * @throws AppException
	 */
	private void getSqlForHasSource(RuScopeItemDTO ruScopeItemDTO, String sElementCode, int iLevelNo, String sTableAlias,
			String sTableCode, ColumnDTO columnDTO) throws AppException {
		// Match type 44 compares the column with another element. When that element's first level
		// is in the business table, the value comes from the record; otherwise it is the business
		// table's column sourced from that element. In that case businessObject must be a
		// HashMapDataContext.
		if (ruScopeItemDTO.getMatchtypeid() == 44) {
			sqlBuffer.append("");
			if (iLevelNo > 0)
				sTableAlias = sTableAlias + (iLevelNo - 1);
			sqlBuffer.append(sTableAlias);
			sqlBuffer.append(".");
			sqlBuffer.append(columnDTO.getColumncode());
			sqlBuffer.append("=");
			// 要比较的元数据项
			String compareElementCode = ruScopeItemDTO.getBasevalue();
			// 得到比较元数据项元数据项最后面一级是在哪个业务表中
			String elementTable = metaData.getElementTableName(ruScopeItemDTO.getFirstElementCode());
			if (businessTableCode.equalsIgnoreCase(elementTable)) {
				// 如果两个业务元数据表一致，则可以进行比较
				// 取得两个元数据项的比较值
				HashMapDataContext data = (HashMapDataContext) businessObject;

				String value = elementCheck.getLastLevel(data, compareElementCode);
				sqlBuffer.append(value);

			} else {
				// 不在同一元数据表中
				sqlBuffer.append(metaData.findColumnBySourceElement(businessTableCode, compareElementCode));
			}

		}
		// Match type 3 tests membership in the item's stored base values, and its closing brackets
		// are queued like a level's.
		if (ruScopeItemDTO.getMatchtypeid() == 3) {
			sqlBuffer.append(" (EXISTS(Select * from");
			sqlBuffer.append(" T_RuBaseValue where ");
			if (iLevelNo > 0)
				sTableAlias = sTableAlias + (iLevelNo - 1);
			sqlBuffer.append(sTableAlias);
			sqlBuffer.append(".");
			sqlBuffer.append(columnDTO.getColumncode());
			sqlBuffer.append("=");
			sqlBuffer.append(" T_RuBaseValue.Basevalue AND T_RuBaseValue.Scopeitemid=");
			sqlBuffer.append(ruScopeItemDTO.getScopeitemid());

			endBuffer.append(" )) ");
		} else if (ruScopeItemDTO.getMatchtypeid() == 5) {
			// Match type 5 adds a condition that is always true.
			sqlBuffer.append(" 1=1 ");
		} else if (ruScopeItemDTO.getMatchtypeid() == 30) {
			// Match type 30 limits rows to the user's organization; a userid of 0 means the
			// currently signed-in user.
			UserDTO user = null;
			if (userid != 0) {
				user = userbpo.find(userid);
			} else {
				user = SecureUtil.getCurrentUser();
			}

			// Without an organization type and a non-zero organization id there is nothing to
			// compare, so error 90101 is thrown.
			if (user.getOrgantype() == null || user.getOrganid() == null || user.getOrganid().intValue() == 0) {
				throw new AppException("90101");
			}

			// 查询出存储组织结构数据的数据项

			ElementColumnInfoDTO organtableInfo = metaData.getElementTableInfo(user.getOrgantype());
			// The column must point at the table holding the user's organization type, else error
			// 90100 is thrown.
			if (!organtableInfo.getTablecode().equalsIgnoreCase(columnDTO.getSourcetable())) {

				throw new AppException("90100");
			}

			// Base value "1" matches the exact organization id, with the column qualified as the
			// alias plus level minus one, e.g. x1 at level 2, and its brackets close here.
			if (ruScopeItemDTO.getBasevalue().equals("1")) {
				sqlBuffer.append("(").append(sTableAlias).append(iLevelNo - 1).append(".").append(
						columnDTO.getColumncode());
				sqlBuffer.append("=");
				sqlBuffer.append(user.getOrganid()).append(")");
				return;
			}

			String elementViewSql = metaData.getElementViewSubSetSQL(sElementCode);

			sqlBuffer.append(" (EXISTS(Select * from ");
			sqlBuffer.append(" (");
			sqlBuffer.append(elementViewSql);
			sqlBuffer.append(") ");
			sqlBuffer.append("where ");
			sqlBuffer.append(sTableAlias).append(iLevelNo - 1);
			sqlBuffer.append(".");
			sqlBuffer.append(columnDTO.getColumncode());
			sqlBuffer.append("=");
			sqlBuffer.append(organtableInfo.getKeycolumn());
			sqlBuffer.append(" AND ");
			// 根据组织结构的id查询组织的编码
			List list = metaData.findElementCodeByElement(sElementCode, organtableInfo.getKeycolumn() + "="
					+ user.getOrganid());
			// The organization's code is read from the first row found for its id, using the
			// lower-cased code column as the map key; finding no row is an error.
			String elementValue = "";
			if (list != null && list.size() > 0) {
				Map map = (Map) list.get(0);
				elementValue = (String) map.get(organtableInfo.getCodecolumn().toLowerCase());
			} else {

				throw new AppException("数据项：" + sElementCode + "中没有ID为" + user.getOrganid() + "的记录!");
			}
			// Base value "2" keeps rows whose code starts with the user's organization code, e.g.
			// '0101' matches '010102'.
			if (ruScopeItemDTO.getBasevalue().equals("2")) {
				sqlBuffer.append(organtableInfo.getCodecolumn());
				sqlBuffer.append(" Like '");
				sqlBuffer.append(escapeLiteral(elementValue));
				sqlBuffer.append("%'");

			}
			// Base value "3" is the reverse: it keeps rows whose code is a prefix of the user's
			// code, e.g. '01' for '0101', built with || concatenation.
			if (ruScopeItemDTO.getBasevalue().equals("3")) {
				sqlBuffer.append("'").append(escapeLiteral(elementValue));
				sqlBuffer.append("' Like ");
				sqlBuffer.append(organtableInfo.getCodecolumn());
				sqlBuffer.append("||'%'");
			}
			// These brackets are closed directly rather than queued in endBuffer.
			sqlBuffer.append("))");

		}

	}

	/**
	 * 最后一层不存在source的话进行的拼接
	 * 
	 * @param ruScopeItemDTO
	 * @param sElementCode
	 * @param iLevelNo
	 * @param sTableAlias
	 * @throws AppException
	 */
	private void getSqlForNotHasSource(RuScopeItemDTO ruScopeItemDTO, String sElementCode, int iLevelNo,
			String sTableAlias) throws AppException {

		// The last level uses the previous level's subquery alias, or the bare alias when the path
		// has only one code.
		if (iLevelNo > 0)
			sTableAlias = sTableAlias + (iLevelNo - 1);
		// 取最后的元数据项，在什么类型的表里面

		List elementAndColumn = getLastElement(ruScopeItemDTO.getElementcode());
		// The data type comes from the last column when there is one, else from the element; type
		// "S" means the value is quoted.
		ElementDTO lastElement = (ElementDTO) elementAndColumn.get(0);
		ColumnDTO column = (ColumnDTO) elementAndColumn.get(1);
		String sDataType;
		if (null != column) {
			sDataType = column.getDatatype();
		} else {
			sDataType = lastElement.getDatatype();
		}

		// 一般用于最后一级
		sqlBuffer.append("(");
		sqlBuffer.append(sTableAlias);
		sqlBuffer.append(".");
		sqlBuffer.append(column.getColumncode());
		sqlBuffer.append(ruScopeItemDTO.getSQLOperator());
		// Match types 41, 43 and 42 always quote the value and put the wildcard after it, before
		// it, or on both sides, e.g. base value "ab" gives 'ab%', '%ab' and '%ab%'.
		if (ruScopeItemDTO.getMatchtypeid() == 41) {
			sqlBuffer.append("'");
			sqlBuffer.append(escapeLiteral(ruScopeItemDTO.getBasevalue()));
			sqlBuffer.append("%'");
		} else if (ruScopeItemDTO.getMatchtypeid() == 43) {
			sqlBuffer.append("'%");
			sqlBuffer.append(escapeLiteral(ruScopeItemDTO.getBasevalue()));
			sqlBuffer.append("'");
		} else if (ruScopeItemDTO.getMatchtypeid() == 42) {
			sqlBuffer.append("'%");
			sqlBuffer.append(escapeLiteral(ruScopeItemDTO.getBasevalue()));
			sqlBuffer.append("%'");
		} else if (ruScopeItemDTO.getMatchtypeid() == 40) {

			// Match type 40 expects two bounds separated by "*": "10*20" becomes "10 AND 20", or
			// "'10' AND '20'" for type "S".
			String[] baseValues = ruScopeItemDTO.getBasevalue().split("\\*");

			if (sDataType.equals("S")) {
				sqlBuffer.append("'");
			}
			sqlBuffer.append(sDataType.equals("S") ? escapeLiteral(baseValues[0]) : baseValues[0]);
			if (sDataType.equals("S")) {
				sqlBuffer.append("'");
			}
			sqlBuffer.append(" AND ");
			if (sDataType.equals("S")) {
				sqlBuffer.append("'");
			}
			sqlBuffer.append(sDataType.equals("S") ? escapeLiteral(baseValues[1]) : baseValues[1]);
			if (sDataType.equals("S")) {
				sqlBuffer.append("'");
			}
		} else {
			if (sDataType.equals("S")) {
				sqlBuffer.append("'");
			}

			sqlBuffer.append(sDataType.equals("S") ? escapeLiteral(ruScopeItemDTO.getBasevalue()) : ruScopeItemDTO
					.getBasevalue());
			if (sDataType.equals("S")) {
				sqlBuffer.append("'");
			}
		}
		sqlBuffer.append(")");
	}

	/**
	 * Doubling each single quote keeps a value inside its SQL string literal, e.g. O'Neil becomes
	 * O''Neil; a null is returned as is, and StringBuffer.append writes it as "null".
	 */
	private static String escapeLiteral(String value) {
		if (value == null) {
			return null;
		}
		return value.replaceAll("'", "''");
	}

	/**
	 * Any isInclude other than 1 gives the NOT EXISTS form.
	 */
	private String getStartSql(int isInclude) {
		String startSql;
		if (isInclude == 1) {
			startSql = " (EXISTS(Select * from ";
		} else {
			startSql = " (NOT EXISTS(Select * from ";
		}
		return startSql;
	}

	/**
	 * Returns a two-item list of the last level's element and column; for a single code the list
	 * holds the element and null. Each step looks up the next code as a column of the current
	 * element's table and moves to that column's source element, which becomes null when the
	 * column has none.
	 */
	public List getLastElement(String sElementCode) throws AppException {
		String[] elements = sElementCode.split(",");
		List list = new ArrayList();
		ElementDTO ele = metaData.findElementByCode(elements[0]);
		if (elements.length == 1) {
			list.add(ele);
			list.add(null);
			return list;
		}

		for (int i = 1; i < elements.length; i++) {
			String sTableCode = metaData.getElementTableName(ele.getElementcode());
			ColumnDTO column = metaData.findColumnByColumn(sTableCode, elements[i]);
			String sourceElemtnt = column.getSourceelement();
			if (null != sourceElemtnt) {
				ele = metaData.findElementByCode(sourceElemtnt);
			} else {
				ele = null;
			}

			if (i == elements.length - 1) {

				list.add(ele);
				list.add(column);
			}
		}
		return list;
	}

	/**
	 * @return 业务数据对象
	 */
	public Object getBusinessObject() {
		return businessObject;
	}

	/**
	 * @param businessObject
	 *            业务数据对象
	 */
	public void setBusinessObject(Object businessObject) {
		this.businessObject = businessObject;
	}

	/**
	 * @return 元数据项检查
	 */
	public ElementCheck getElementCheck() {
		return elementCheck;
	}

	/**
	 * @param elementCheck
	 *            元数据项检查
	 */
	public void setElementCheck(ElementCheck elementCheck) {
		this.elementCheck = elementCheck;
	}
}
