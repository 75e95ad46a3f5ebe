/*
 * Wraps one table definition with its column definitions and its tree of header nodes, and indexes
 * them in hash maps so columns and headers can be found by code or item id. Both constructors
 * store the lists and build the column index and the header indexes straight away. The column list
 * passed in may gain a synthetic primary-key column at its front. The header tree is linked
 * through superitemid, with "0" marking a root, and it drives leaf detection. Leaf detection in
 * turn picks the columns for the insert and update SQL and for the page metadata from getFormHead.
 * getLevelno fills levelMap, which markHead reads and updates, so it must run first; getFormHead
 * keeps that order and also fills isOrderList.
 */
package gov.calridor.fasp.ifmis.datacommon.formmodel.dto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.datacommon.common.DataCommon;
import gov.calridor.fasp.ifmis.datacommon.common.TableUtil;
import gov.calridor.fasp.ifmis.datacommon.common.ref.RefDefinition;
import gov.calridor.fasp.ifmis.datacommon.common.util.SortUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 封装table，head，column信息，列方便检索，可以用于对录入的数据进行验证和和保存
 * 
 */
public class FormInfoDTO {

	/**
	 * Supplies the table code, primary key, sequence and total-row setting; it must be non-null
	 * whenever columns is non-null, since generateColumns reads it for every column.
	 */
	protected FormDTO table; // table 的定义

	/** 表字段集合 */

	protected Map columnMap; // 用于保存所有column的map

	/**
	 * Holds the same list object the caller passed in, so adding the key column in generateColumns
	 * changes the caller's list too; SQL text and header metadata follow this order.
	 */
	protected List columns;

	/** column头定义 */
	protected Map headNodeMap; // 用于保存所有head的map

	/**
	 * Keys are String.valueOf(superitemid), each mapped to that node's direct children in input
	 * order; a node is a leaf exactly when its own item id has no key here.
	 */
	protected Map headChildrenMap; // 用于保存head的children map

	/**
	 * Header nodes in input order; getLevelno, getLeafFormHead and the grade queries iterate it
	 * directly, so they need it non-null even though the constructors accept null.
	 */
	protected List headColumns;

	/**
	 * Maps a column code to its header node; when two nodes share a column code, the later one
	 * wins.
	 */
	protected Map headMap; // 用于保存head-column的map

	/** level信息 */
	private Map levelMap = new HashMap(); // 用于保存层级号的map

	/**
	 * Each call to getLevelno adds one depth per header, and the returned level is the maximum
	 * value in this list.
	 */
	private List levelList = new ArrayList();

	/** 是排序列信息号 */
	private List isOrderList;

	/**
	 * Builds the column index first and then the header indexes; each step reads only its own
	 * input list.
	 */
	public FormInfoDTO(FormDTO table, List columns, List headColumns) {
		this.table = table;
		this.columns = columns;
		this.headColumns = headColumns;
		generateColumns();
		generateHeadColumns();
	}

	/**
	 * Same as the public constructor but takes its values from a Builder; builder fields that were
	 * never set stay null and give empty maps.
	 */
	private FormInfoDTO(Builder builder) {
		this.table = builder.table;
		this.columns = builder.columns;
		this.headColumns = builder.headColumns;
		generateColumns();
		generateHeadColumns();
	}

	/**
	 * Indexes columns by code and stamps each with the table code. When codes repeat, the map
	 * keeps the last one but the list keeps all of them. If the primary key code is absent, a
	 * synthetic key column goes in at index 0 and into the map, so hasColumn(key) holds whenever
	 * columns was given.
	 */
	protected void generateColumns() {
		columnMap = new HashMap();
		if (columns != null) {
			Iterator iter = columns.iterator();
			while (iter.hasNext()) {
				FormColumnDTO column = (FormColumnDTO) iter.next();
				column.setTablecode(table.getTablecode());
				columnMap.put(column.getColumncode(), column);
			}
			if (columnMap.get(table.getPrimarykey()) == null) { // 如果primary
				// key字段不在字段列表中，则要加入
				FormColumnDTO col = getKeyColumn();
				this.columns.add(0, col);
				columnMap.put(table.getPrimarykey(), col);
			}
		}
	}

	private void generateHeadColumns() {
		headNodeMap = new HashMap();
		headChildrenMap = new HashMap();
		headMap = new HashMap();
		if (headColumns != null) {
			Iterator iter = headColumns.iterator();
			while (iter.hasNext()) {
				FormHeadDTO head = (FormHeadDTO) iter.next();
				headNodeMap.put(head.getItemid(), head);

				// String.valueOf turns a null superitemid into the key "null", so such nodes are
				// grouped under that key rather than under "0".
				String superitemid = String.valueOf(head.getSuperitemid());
				if (headChildrenMap.get(superitemid) == null) {
					headChildrenMap.put(superitemid, new ArrayList());
				}
				List list = (List) headChildrenMap.get(superitemid);
				list.add(head);

				headMap.put(head.getColumncode(), head);
			}
		}
	}

	/**
	 * 特殊处理，将column列表中的字段全部转化成FormHeadDTO
	 * @return List FormHeadDTO列表
	 */
	public List column2HeadList() {
		// Each column becomes a flat root leaf whose grade is its position (the third column gets
		// grade 2); level 0 and required 1 are the same for every entry.
		List list = new ArrayList();
		int index = 0;
		for (Iterator iterator = this.columns.iterator(); iterator.hasNext(); index++) {
			FormColumnDTO column = (FormColumnDTO) iterator.next();
			FormHeadDTO head = new FormHeadDTO();
			head.setColumncode(column.getColumncode());
			head.setName(column.getName());
			head.setGrade(index);
			head.setLevelno(0);
			head.setColumnvalue(column.getName());
			head.setTablecode(column.getTablecode());
			head.setIsleaf(1);
			head.setSuperitemid("0");
			head.setRequired(1);
			list.add(head);
		}
		return list;
	}

	/**
	 * 判断当前表中是否包含特定字段的定义
	 * @param columnCode 字段名称
	 * @return 表是否包含该字段
	 */
	public boolean hasColumn(String columnCode) {
		return columnMap.get(columnCode) != null;
	}

	/**
	 * 返回表编码
	 * @return 返回表编码
	 */
	public String getTableCode() {
		return table.getTablecode();
	}

	/**
	 * 返回表名称
	 * @return 返回表名称
	 */
	public String getTableName() {
		return table.getName();
	}

	/**
	 * 返回表所属产品
	 * @return 返回表所属产品
	 */
	public String getProduct() {
		return table.getProduct();
	}

	/**
	 * 返回指定列名称的字段定义
	 * @param columnName 字段名称
	 * @return FormColumnDTO对象
	 */
	public FormColumnDTO getColumn(String columnName) {
		return (FormColumnDTO) columnMap.get(columnName);
	}

	/**
	 * 选取表的主键字段名称
	 * @return 表的主键字段名称
	 */
	public String getKeyColName() {
		return table.getPrimarykey();
	}

	/**
	 * 获取主键字段的sequence name
	 * @return 主键字段的sequence name
	 */
	public String getSeqName() {
		return table.getSequence();
	}

	/**
	 * 获取表中全部字段信息
	 * @return 全部字段信息
	 */
	public List getColumns() {
		return this.columns;
	}

	/**
	 * 获取要在页面上展示的字段列表,以head最后一层数据匹配，即以是叶子为准
	 * @return 要在页面上展示的字段列表
	 * 
	 */
	public List getColumnsLeaf() {
		// Keeps a column only when the header with the same code has no children; every column,
		// including an added key column, needs such a header or head is null here.
		List _temp = new ArrayList();
		for (Iterator iterator = this.columns.iterator(); iterator.hasNext();) {
			FormColumnDTO column = (FormColumnDTO) iterator.next();
			FormHeadDTO head = getHeadColumn(column.getColumncode());
			if (isLeaf(head.getItemid())) {
				_temp.add(column);
			}
		}
		return _temp;
	}

	/**
	 * 获取gs，gf的字段列表中的id值
	 * @param typeColumn
	 * @return
	 * @throws AppException
	 */
	public Map getColumnsLeafType(String typeColumn) throws AppException {
		// A column matches when it has a leaf header, isdefaultcol 0 and a TableUtil type equal to
		// typeColumn. Each match adds one flat node map to typeColumn. checkedId collects the item
		// ids of matches whose header has istotal 1. Item ids here come from the column, not the
		// header.
		Map map = new HashMap();
		List _temp = new ArrayList();
		List checked = new ArrayList();
		for (Iterator iterator = this.columns.iterator(); iterator.hasNext();) {
			FormColumnDTO column = (FormColumnDTO) iterator.next();
			FormHeadDTO head = getHeadColumn(column.getColumncode());
			/** 只获取指定类型的非默认列 */
			if (isLeaf(head.getItemid())
					&& column.getIsdefaultcol() == 0
					&& TableUtil.getColumn2TableType(column).equals(typeColumn)) {
				if (head.getIstotal() == 1) {
					checked.add(String.valueOf(column.getItemid()));
				}
				Map _col = new HashMap();
				_col.put("itemid", String.valueOf(column.getItemid()));
				_col.put("code", column.getColumncode());
				_col.put("name", column.getName());
				_col.put("superitemid", "0");
				_col.put("isleaf", "1");
				_temp.add(_col);
			}
		}
		map.put("checkedId", checked);
		map.put("typeColumn", _temp);
		return map;
	}

	/**
	 * 获取排序的id的信息
	 * @return map
	 * @throws AppException
	 */
	public Map getIsLeafOrderColumns() throws AppException {
		// Works like getColumnsLeafType but without the type filter. checkedHead holds the header
		// objects with a nonzero ordernum, sorted by ordernum. Item ids in typeColumn come from
		// the header.
		Map map = new HashMap();
		List _temp = new ArrayList();
		List checked = new ArrayList();
		for (Iterator iterator = this.columns.iterator(); iterator.hasNext();) {
			FormColumnDTO column = (FormColumnDTO) iterator.next();
			FormHeadDTO head = getHeadColumn(column.getColumncode());
			if (isLeaf(head.getItemid()) && column.getIsdefaultcol() == 0) {
				if (head.getOrdernum() != 0) {
					checked.add(head);
				}
				Map _col = new HashMap();
				_col.put("itemid", String.valueOf(head.getItemid()));
				_col.put("code", column.getColumncode());
				_col.put("name", column.getName());
				_col.put("superitemid", "0");
				_col.put("isleaf", "1");
				_temp.add(_col);
			}
		}
		/** 需要对结果进行排序 */
		SortUtil.sortList(checked, FormHeadDTO.class, "ordernum");
		map.put("checkedHead", checked);
		map.put("typeColumn", _temp);
		return map;
	}

	/**
	 * 返回该表的insert sql
	 * 
	 * @param nextVal
	 *            是否在key column上插入 nextVal
	 * @return insert sql
	 */
	public String getInsertSql(boolean nextVal, Map removeColumn) {
		// Column names and value slots both come from the leaf columns in the same order, so the ?
		// slots line up with leaf order. Example: leaf columns ID and NAME, key ID, nextVal true,
		// neither column special, gives insert into T ( ID , NAME ) values ( <sequence text> , ?
		// ).
		StringBuffer sb = new StringBuffer(columns.size() * 2);
		StringBuffer temp = new StringBuffer(columns.size());
		sb.append("insert into ").append(getTableCode());
		sb.append(" ( ");
		List leafColumn = getColumnsLeaf();
		if (leafColumn != null && !leafColumn.isEmpty()) {
			for (Iterator iterator = leafColumn.iterator(); iterator.hasNext();) {
				FormColumnDTO column = (FormColumnDTO) iterator.next();
				String columnCode = column.getColumncode();
				sb.append(columnCode);
				if (columnCode.equals(getKeyColName()) && nextVal) {
					// The sequence text from the table definition is placed verbatim as the key's
					// value, so the key takes no bind slot.
					temp.append(" ").append(getSeqName()).append(" ");
				} else if (DataCommon.otherColumn.get(columnCode) != null
						&& removeColumn.get(columnCode) == null) {
					/** 这里使用去反了，表示不在selectc中的元素 */
					temp.append(" ").append(DataCommon.otherColumn.get(columnCode)).append(" ");
				} else if (removeColumn.get(columnCode) != null) {
					// A column in DataCommon.otherColumn gets its mapped expression only when
					// removeColumn lacks it; if removeColumn lists it, it is bound with ? like any
					// other column. removeColumn is read for every column except the key under
					// nextVal, so it must be non-null.
					temp.append(" ").append("?").append(" ");
				} else {
					temp.append(" ").append("?").append(" ");
				}
				// Separators are added to both buffers together and never after the last entry, so
				// the column list and the value list stay the same length.
				if (iterator.hasNext()) {
					sb.append(" , ");
					temp.append(" , ");
				}
			}
		}
		sb.append(" ) values ( ").append(temp.toString()).append(" ) ");
		return sb.toString();
	}

	/**
	 * Sets every non-key leaf column to ? and binds the key last in the where clause. Parameters
	 * are therefore the non-key leaf values in leaf order, then the key. The key is matched
	 * ignoring case. With no leaf columns the set list is empty.
	 */
	public String getUpdateSql() {
		StringBuffer sb = new StringBuffer(columns.size());
		sb.append("update ").append(getTableCode());
		sb.append(" set ");
		List leafColumn = getColumnsLeaf();
		if (leafColumn != null && !leafColumn.isEmpty()) {
			boolean first = true;
			for (Iterator iterator = leafColumn.iterator(); iterator.hasNext();) {
				FormColumnDTO column = (FormColumnDTO) iterator.next();
				if (getKeyColName().equalsIgnoreCase(column.getColumncode())) {
					continue; // skip key column
				}
				if (!first) {
					sb.append(" , ");
				}
				sb.append(column.getColumncode()).append(" = ?");
				first = false;
			}
		}
		sb.append(" where ").append(getKeyColName()).append(" = ?");
		return sb.toString();
	}

	/**
	 * 获取column名称集合
	 * @return column名称的set
	 */
	public Set getColumnNames() {
		// A live keySet view of columnMap, so it includes any added key column and reflects later
		// changes to the map.
		return columnMap.keySet();
	}

	/**
	 * 获取级别最大的层级号
	 * @return 级别最大的层级号
	 */
	public int getLevelno() {
		// Depth counts the header itself, so a root is 1 and its child is 2. Every call appends to
		// levelList and overwrites levelMap entries; the result is the largest depth in levelList,
		// or 0 if it is empty.
		for (Iterator iterator = headColumns.iterator(); iterator.hasNext();) {
			FormHeadDTO head = (FormHeadDTO) iterator.next();
			int i = 1;
			int res = _tempLevlelno(head.getSuperitemid(), i);
			levelMap.put(head.getColumncode(), new Integer(res));
			levelList.add(new Integer(res));
		}
		if (!this.levelList.isEmpty()) {
			return Integer.parseInt(Collections.max(this.levelList).toString());
		}
		return 0;
	}

	/**
	 * Walks superitemid links upward, adding one per step until it reaches "0". Example: a node
	 * under A, with A under "0", starts at 1; A is not "0", so it recurses with 2; A's parent is
	 * "0", so 2 is returned. Every parent id on the way must resolve through getHead.
	 */
	private int _tempLevlelno(String superItemid, int i) {
		if (!superItemid.equals("0")) {
			FormHeadDTO head = getHead(superItemid);
			i = _tempLevlelno(head.getSuperitemid(), i + 1);
		}
		return i;
	}

	/**
	 * 判断节点是否为叶子节点（没有子节点）
	 * @param itemid 节点id
	 * @return 该节点是否为叶子节点
	 */
	public boolean isLeaf(String itemid) {
		// headChildrenMap keys are strings, so the item id is compared as a string; the int
		// overload converts it first.
		return headChildrenMap.get(itemid) == null;
	}

	public boolean isLeaf(int itemid) {
		return headChildrenMap.get(String.valueOf(itemid)) == null;
	}

	/**
	 * 获取最底层的head信息
	 * @return
	 */
	public List getLeafFormHead() {
		List list = new ArrayList();
		for (Iterator iterator = this.headColumns.iterator(); iterator.hasNext();) {
			FormHeadDTO head = (FormHeadDTO) iterator.next();
			if (isLeaf(String.valueOf(head.getItemid()))) {
				list.add(head);
			}
		}
		return list;
	}

	/**
	 * 获取指定itemid的head定义
	 * @param itemid head的itemid
	 * @return FormHeadDTO对象
	 */
	public FormHeadDTO getHead(String itemid) {
		String tempId = String.valueOf(itemid);
		return (FormHeadDTO) headNodeMap.get(tempId);
	}

	/**
	 * 获取指定字段对应的head定义
	 * @param columncode 字段编码
	 * @return FormHeadDTO对象
	 */
	public FormHeadDTO getHeadColumn(String columncode) {
		return (FormHeadDTO) headMap.get(columncode);
	}

	public boolean hasHeadColumn(String columnCode) {
		return headMap.get(columnCode) != null;
	}

	/**
	 * 获取指定节点的子节点的定义
	 * @param superItemid 节点id
	 * @return 指定节点的子节点的定义
	 */
	public List getHeadChildren(String superItemid) {
		// Returns null, not an empty list, for a node that has no children.
		return (List) headChildrenMap.get(String.valueOf(superItemid));
	}

	/**
	 * 获取grade编号大于指定值的所有节点定义
	 * @param grade 指定grade编号
	 * @return grade编号大于指定值的所有节点定义
	 */
	public List getGradeGreater(int grade) {
		List list = new ArrayList();
		for (Iterator iterator = this.headColumns.iterator(); iterator.hasNext();) {
			FormHeadDTO head = (FormHeadDTO) iterator.next();
			// Strictly greater: a header whose grade equals the argument is left out.
			if (head.getGrade() > grade) {
				list.add(head);
			}
		}
		return list;
	}

	public String getGradeGreaterStr(int grade) {
		StringBuffer sb = new StringBuffer();
		for (Iterator iterator = this.headColumns.iterator(); iterator.hasNext();) {
			FormHeadDTO head = (FormHeadDTO) iterator.next();
			// Unlike getGradeGreater, this includes headers whose grade equals the argument.
			// Example: grades 1, 2, 3 with argument 2 give the last two ids joined as "b,c". The
			// trailing comma is cut, and when nothing matches the result is "".
			if (head.getGrade() >= grade) {
				sb.append(head.getItemid()).append(",");
			}
		}
		String str = sb.toString();
		if (str.lastIndexOf(",") != -1) {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}

	/**
	 * 获取表头信息
	 * @param product 产品名称
	 * @return 表头的map，里面是list数据
	 */
	public Map getFormHead(String product) throws AppException {
		// Builds page metadata from the leaf headers: titleList with one map per shown column,
		// mapperCol with every leaf column code, hideList and totalList with flagged codes, plus
		// headLevelno and totalRow. The primary key and default columns are added to mapperCol but
		// skipped for everything else.
		RefDefinition refDef = RefDefinition.getInstance(product);
		Map resultMap = new HashMap();
		// Must run before markHead, which reads the depths this call stores in levelMap.
		int levelno = this.getLevelno();
		resultMap.put("headLevelno", new Integer(levelno));

		List leafHeadList = getLeafFormHead();
		/** 返回FormHeadDTO的list 里面是底层的FormInfoDTO */
		List titleList = new ArrayList();
		List mapperCol = new ArrayList();
		List isHideList = new ArrayList();
		List totalList = new ArrayList();
		// Replaced on each call and filled after the loop, so getIsOrderList reflects the most
		// recent call.
		isOrderList = new ArrayList();
		List _tempOrderList = new ArrayList();
		for (Iterator iterator = leafHeadList.iterator(); iterator.hasNext();) {
			FormHeadDTO head = (FormHeadDTO) iterator.next();
			FormColumnDTO column = this.getColumn(head.getColumncode());
			String dataType = TableUtil.getColumn2TableType(column);
			mapperCol.add(head.getColumncode()); // mapperCol
			if (this.getTableDTO().getPrimarykey().equals(head.getColumncode())
					|| column.getIsdefaultcol() == 1) {
				continue;
			}

			if (head.getOrdernum() != 0) {
				_tempOrderList.add(head);
			}
			Map titleMap = new HashMap();
			/** hideList */
			if (head.getIshide() == 1) {
				isHideList.add(head.getColumncode());
			}

			/** totalList */
			if (head.getIstotal() == 1) {
				totalList.add(head.getColumncode());
			}

			titleMap.put("name", head.getColumncode());
			titleMap.put("alias", head.getName());

			/** dataType */
			titleMap.put("datatype", column.getDatatype());
			titleMap.put("SelectDatavalues", new ArrayList());
			/** columnFilterFlag */
			titleMap.put("filter", Boolean.FALSE);

			/** isedit */
			titleMap.put("edit", head.getIsedit() == 1 ? Boolean.TRUE : Boolean.FALSE);
			// Only columns with a non-empty source element get reference data: the mapped
			// properties from RefDefinition, an empty data list and the element identifiers.
			if (column.getSourceelement() != null && !"".equals(column.getSourceelement())) {
				titleMap.put("getElement", Boolean.TRUE);
				titleMap.put("sourceElement", column.getSourceelement());
				Map _mapperMap = new HashMap();
				_mapperMap.put("columns", refDef.getMapperpro(column.getSourceelement()));
				_mapperMap.put("datas", new ArrayList());
				titleMap.put("mapper", _mapperMap);

				/** 引用字段编码, 跟remotColumn 一样用 */
				titleMap.put("elementitemid", column.getElementitemid());

				/** 引用字段定义编码 */
				titleMap.put("elementcode", column.getElementcode());

				/** 引用字段定义 */
				titleMap.put("elementname", column.getElementname());
			}

			/** column.getFormat() */
			if (TableUtil.NUMBER.equals(dataType)) {
				// dotname is kept as an Integer and qfw as a Boolean, but only when the parsed
				// format has both; otherwise format is an empty map.
				Map temp = JsonUtils.ObjectToHashMap(column.getFormat());
				Map formatMap = new HashMap();
				if (temp != null && temp.get("dotname") != null && temp.get("qfw") != null) {
					formatMap.put("dotname", Integer.valueOf(temp.get("dotname").toString()));
					formatMap.put("qfw", Boolean.valueOf(temp.get("qfw").toString()));
				}
				titleMap.put("format", formatMap);
			} else {
				titleMap.put("format", column.getFormat());
			}

			/** head */
			if (levelno != 1) {
				/** 多层级头 */
				List heads = new ArrayList();
				// With a single header level no head array is added; otherwise markHead fills
				// heads with levelno − 1 names, nearest ancestor first.
				int headIndex = 1;
				markHead(head, heads, levelno, headIndex);
				String[] headString = (String[]) heads.toArray(new String[0]);
				titleMap.put("head", headString);
			}

			titleMap.put("maxlength", column.getMaxlength());
			titleMap.put("minlength", column.getMinlength());
			titleMap.put("maxvalue", new Integer(column.getMaxvalue()));
			titleMap.put("minvalue", new Integer(column.getMinvalue()));
			titleMap.put("regexp", column.getRegexp());
			titleMap.put("defaultval", column.getDefaultval());
			titleMap.put("iskey", new Integer(column.getIskey()));
			titleMap.put("required", new Integer(head.getRequired()));
			titleMap.put("width", new Integer(head.getWidth()));
			titleMap.put("ismust", new Integer(head.getIsmust()));
			/** 完善字段类型style的样式 */
			String style = column.getStyle();
			// When no style is set, numbers default to right alignment and every other type to
			// left.
			if (style == null || "".equals(style)) {
				if (TableUtil.NUMBER.equals(dataType)) {
					style = "text-align:right";
				} else {
					style = "text-align:left";
				}
			}
			titleMap.put("style", style);
			titleList.add(titleMap);
		}

		/** 加入对排序字段列表的排序工作 */
		SortUtil.sortList(_tempOrderList, FormHeadDTO.class, "ordernum");
		for (Iterator iterator = _tempOrderList.iterator(); iterator.hasNext();) {
			FormHeadDTO head = (FormHeadDTO) iterator.next();
			this.isOrderList.add(head.getColumncode());
		}
		resultMap.put("totalList", totalList);
		resultMap.put("titleList", titleList);
		resultMap.put("mapperCol", mapperCol);
		resultMap.put("hideList", isHideList);
		resultMap.put("totalRow", new Integer(this.getTableDTO().getTotalrow()));
		refDef = null;
		return resultMap;
	}

	/**
	 * 标记层级字段头，递归方式处理
	 * @param head head定义
	 * @param heads 表头名称列表
	 * @param levelno 层级号
	 * @param index 标记索引号，由1开始
	 */
	private void markHead(FormHeadDTO head, List heads, int levelno, int index) throws AppException {
		// Adds one name per call and recurses while the incremented index is below levelno, so a
		// start index of 1 yields levelno − 1 names. A leaf at the deepest level adds its parent's
		// name. A shallower leaf repeats its own name and raises its depth in levelMap until that
		// depth reaches levelno. A root repeats itself. Example: levelno 3 with a leaf under P
		// under root G gives [P, G].
		Integer level = (Integer) levelMap.get(head.getColumncode());
		FormHeadDTO _tempHead = null; // 除了顶结点和叶子节点，其他节点都使用该变量进行处理
		index++;
		if ((!head.getSuperitemid().equals("0") && (head.getSuperitemid() != "") && (head
				.getSuperitemid() != null))
				&& ((level == levelno) || (!isLeaf(head.getItemid())))) {
			/** 其他节点:非顶和非叶 */
			_tempHead = this.getHead(head.getSuperitemid());
		}
		if ((!head.getSuperitemid().equals("0")) && (head.getSuperitemid() != "")
				&& (head.getSuperitemid() != null) && (level != levelno) && (isLeaf(head.getItemid()))) {
			/** 最底层和顶层是同一个元素 */
			_tempHead = head;
			level = new Integer(level + 1);
			levelMap.put(head.getColumncode(), new Integer(level));
		}
		if ((head.getSuperitemid().equals("0"))) {
			/** 顶节点 */
			_tempHead = head;
		}
		heads.add(_tempHead.getName());
		if (index < levelno) { // 还需要继续向上回溯
			markHead(_tempHead, heads, levelno, index);
		}
	}

	public FormDTO getTableDTO() {
		return table;
	}

	public List getHeadColumns() {
		return headColumns;
	}

	/**
	 * Builds the key column as a string of at most 32 characters with iskey 1 and isdefaultcol 0,
	 * so getFormHead skips it only through its primary-key check.
	 */
	private FormColumnDTO getKeyColumn() {
		FormColumnDTO col = new FormColumnDTO();
		col.setName("主键");
		col.setColumncode(table.getPrimarykey());
		col.setDatatype("S"); // 字符
		col.setMaxlength("32"); // 最大长度
		col.setFormat("");
		col.setDefaultval("");
		col.setThousand("");
		col.setDecimalvalue("0");
		col.setSourceelement("");
		col.setElementtype("");
		col.setStyle("");
		col.setTablecode(table.getTablecode());
		col.setIsdefaultcol(0);
		col.setIskey(1);
		return col;
	}

	/**
	 * 建造者，通过构造者组合设置对象属性。
	 *
	 */
	public static class Builder {
		/**
		 * Table.
		 */
		private FormDTO table;

		/**
		 * 字段.
		 */
		private List columns;

		/**
		 * 表头.
		 */
		private List headColumns;

		/**
		 * Only the table is required up front; columns and headColumns stay null unless they are
		 * set.
		 */
		public Builder(FormDTO table) {
			this.table = table;
		}

		public Builder columns(List columns) {
			this.columns = columns;
			return this;
		}

		public Builder headColumns(List headColumns) {
			this.headColumns = headColumns;
			return this;
		}

		/**
		 * Can be called more than once; each call builds a new instance that shares the same
		 * lists.
		 */
		public FormInfoDTO builder() {
			return new FormInfoDTO(this);
		}

	}

	/**
	 * 获取是排序字段的列表
	 * @return
	 */
	public List getIsOrderList() {
		// Null until getFormHead has run at least once.
		return isOrderList;
	}
}
