/*
 * Maintains the column definitions of a form table. Each column is a head record placed in a tree
 * by superitemid, ordered by grade and flagged leaf or non-leaf, with a matching column record
 * and, for leaf heads, a column in the physical table. The read methods pass through to the two
 * DAOs and add computed flags to the maps they return. The four write methods (saveColumn,
 * saveNextColumn, updateColumn, deleteColumn) each refuse to run once the physical table holds
 * data. They then adjust grades and leaf flags, write the metadata, and only after that add or
 * drop physical columns through DataUtil. Both DAOs are injected through setters and must be set
 * before any other call.
 */
package gov.calridor.fasp.ifmis.datacommon.formmodel.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.common.TableUtil;
import gov.calridor.fasp.ifmis.datacommon.common.ref.RefDefinition;
import gov.calridor.fasp.ifmis.datacommon.common.util.DataUtil;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dao.FormColumnDAO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dao.FormDefineDAO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormColumnDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormHeadDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormInfoDTO;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FormColumnBO
{

	/**
	 *  表列设置
	 */
	private FormColumnDAO formColumnDAO;
	/**
	 *  表定义设置
	 */
	private FormDefineDAO formDefineDAO;
	
	/**
	 * Fetches the DataUtil bean from the framework factory on every call rather than caching it;
	 * it handles emptiness checks, loading table definitions and physical column DDL.
	 */
	private DataUtil getDataUtil()
	{
		return (DataUtil) FramestrutsFactory.getBean("dc.DataUtil");
	}

	/**
	 * @param tablecode
	 * @param where
	 * @throws AppException
	 */
	public List findColumnAllQtree(String tablecode, String where) throws AppException
	{

		return formColumnDAO.findColumnAllQtree(tablecode, where);
	}

	/**
	 * @param tablecode
	 * @param where
	 * @throws AppException
	 */
	public List findColumnCodeQtree(String tablecode, String where) throws AppException
	{

		return formColumnDAO.findColumnCodeQtree(tablecode, where);
	}

	/**
	 * @param tableCode
	 * @param columnCode
	 * @throws AppException
	 * @Description: 根据表名、列编码，找到该列的信息
	 */
	public Map getColumnByCode(String tableCode, String columnCode) throws AppException
	{
		Map map = formColumnDAO.getColumnByCode(tableCode, columnCode);
		// The derived type is stored under lowercase "datatype" here, while findColumnAll and
		// findColumnById store it under "DATATYPE".
		String dataType = TableUtil.getColumn2TableType(map);
		map.put("datatype", dataType);
		return map;
	}

	/**
	 * @param tablecode
	 * @param superitemid
	 * @return 当前层的所有ColumnHead
	 * @throws AppException
	 */
	public List findColumnAll(String tablecode, String superitemid) throws AppException
	{

		List _tempList = formColumnDAO.findColumnAll(tablecode, superitemid);

		Map tableDefine = formDefineDAO.getFormByTablecode(tablecode);

		// 静默主键
		String primaryKey = "ITEMID";
		// With no PRIMARYKEY entry in the table definition, ITEMID is treated as the key, so
		// exactly one column can be flagged "1".
		if (tableDefine.get("PRIMARYKEY") != null)
		{
			primaryKey = tableDefine.get("PRIMARYKEY").toString();
		}
		for (Iterator iterator = _tempList.iterator(); iterator.hasNext();)
		{
			Map columnMap = (Map) iterator.next();
			String columnType = TableUtil.getColumn2TableType(columnMap);
			columnMap.put("DATATYPE", columnType);

			// The comparison is case-sensitive: a recorded key "ITEMID" flags a column whose
			// columncode is "itemid" as "0".
			if (primaryKey.equals(columnMap.get("columncode").toString()))
			{
				columnMap.put("PRIMARYKEY", "1");
			}
			else
			{
				columnMap.put("PRIMARYKEY", "0");
			}

		}
		return _tempList;
	}

	/**
	 * @param tablecode
	 * @param superitemid
	 * @return 当前层的所有ColumnHead
	 * @throws AppException
	 */
	public List findColumnById(String tablecode, String superitemid) throws AppException
	{

		// Same enrichment as findColumnAll; both read from formColumnDAO.findColumnAll, so
		// superitemid selects the tree level whose heads are returned.
		List _tempList = formColumnDAO.findColumnAll(tablecode, superitemid);

		Map tableDefine = formDefineDAO.getFormByTablecode(tablecode);

		// 静默主键
		String primaryKey = "ITEMID";
		if (tableDefine.get("PRIMARYKEY") != null)
		{
			primaryKey = tableDefine.get("PRIMARYKEY").toString();
		}
		for (Iterator iterator = _tempList.iterator(); iterator.hasNext();)
		{
			Map columnMap = (Map) iterator.next();
			String columnType = TableUtil.getColumn2TableType(columnMap);
			columnMap.put("DATATYPE", columnType);

			if (primaryKey.equals(columnMap.get("columncode").toString()))
			{
				columnMap.put("PRIMARYKEY", "1");
			}
			else
			{
				columnMap.put("PRIMARYKEY", "0");
			}

		}
		return _tempList;
	}

	/**
	 * 保存列
	 * 
	 * @param tablecode
	 * @param head
	 * @param column
	 */
	public void saveColumn(String tablecode, FormHeadDTO head, FormColumnDTO column) throws Exception
	{

		// 判断该表中是否有数据，若有则不可添加
		if (false == getDataUtil().isEmptyTable(tablecode))
		{
			// Any row in the physical table aborts the call before any metadata or DDL change is
			// made.
			throw new AppException("0", "表中已经有数据不可新增！");
		}

		// Stamping the table code onto both DTOs makes the inserts target this table whatever the
		// caller had set.
		head.setTablecode(tablecode);
		column.setTablecode(tablecode);

		List headList = new ArrayList();
		headList.add(head);

		// tableInfo is a snapshot taken before any update below; the parent, leaf, children and
		// grade lookups that follow all read this snapshot, not the rows the DAO changes.
		FormInfoDTO tableInfo = getDataUtil().findFormByTableCode(0, tablecode);
		// Column codes are unique within a table, so a second column with the same code is
		// rejected.
		if (tableInfo.hasColumn(head.getColumncode()))
		{
			throw new AppException("0", "不可添加相同的列！");
		}
		
		/**
		 * 统一物理列
		 * 
		 * 检查列类型，统一入库逻辑类型与实际表中的列类型
		 * 
		 * */
		TableUtil.getTable2ColumnType(column, tableInfo.getProduct());

		List columnList = new ArrayList();
		columnList.add(column);

		// ~ 设置Grade 为父Grade+1，并更新同级的Grade，修改父节点的父子类型
		String superItemid = head.getSuperitemid();

		// A superitemid that is null, "0" or empty means a root-level column, which goes to the
		// else branch.
		if (superItemid != null && !superItemid.equals("0") && !"".equals(superItemid))
		{

			// If superItemid is not a head in the snapshot, superHead is null and the next line
			// throws NullPointerException.
			FormHeadDTO superHead = tableInfo.getHead(superItemid);

			// 校验父节点是否是默认列
			if (tableInfo.getColumn(superHead.getColumncode()).getIsdefaultcol() == 1)
				throw new AppException("0", "默认字段不能增加下级!");

			// Leaf parent: the new head becomes its first child at parent grade + 1 (parent 5 →
			// child 6) and the parent is flagged non-leaf. Otherwise the new head takes the grade
			// after the last element of getHeadChildren (children at 6, 7 → new head 8).
			boolean isLeaf = tableInfo.isLeaf(superHead.getItemid());
			if (isLeaf)
			{
				// 父节点是末级节点，设置其为追加子节点
				head.setGrade(superHead.getGrade() + 1);
				// 并修改父节点为上级类型
				formColumnDAO.updateIsLeaf(superHead.getItemid(), 0);
			}
			else
			{
				List children = tableInfo.getHeadChildren(superItemid);
				FormHeadDTO lastChild = (FormHeadDTO) children.get(children.size() - 1);

				// 插入子节点
				head.setGrade(lastChild.getGrade() + 1);
			}

			// 新节点之后的节点grade+1
			String gradeStr = tableInfo.getGradeGreaterStr(head.getGrade());
			// Heads named by getGradeGreaterStr for the new grade are shifted by +1 before the
			// insert, so later heads move down to make room.
			if (gradeStr != null && !"".equals(gradeStr))
			{
				formColumnDAO.updateGrade(gradeStr, 1);
			}

			// 更新表中列，追加子节点，删除父节点对应的列
			if (getDataUtil().hasTableColumn(tablecode, superHead.getColumncode()))
			{
				// A head that gains a child loses its physical column; deleteColumn re-adds it
				// when its last child is removed, so physical columns exist only for leaf heads.
				getDataUtil().dropTableColumn(tablecode, superHead.getColumncode());
			}

		}
		else
		{
			// A root-level column is appended after every existing head: a max grade of 12 gives
			// 13.
			int maxGrade = formColumnDAO.getMaxGrade(tablecode);
			head.setGrade(maxGrade + 1);
		}

		// 保存ItemHead
		formDefineDAO.insertFormHead(headList, true);

		// 保存列
		formDefineDAO.insertFormColumn(columnList, true);

		// 更新对应的物理表列属性
		if (false == getDataUtil().hasTableColumn(tablecode, column.getColumncode()))
		{
			// The physical column is created only when missing, so an existing column of that name
			// is kept as it is.
			getDataUtil().addTableColumn(tablecode, column);
		}

	}

	/**
	 * 右键泛型录
	 * 
	 * @param tablecode
	 * @param head
	 * @param column
	 * @param previousGrade
	 * */
	public void saveNextColumn(String tablecode, FormHeadDTO head, FormColumnDTO column, int previousGrade) throws Exception
	{

		// 判断该表中是否有数据，若有则不可添加
		if (false == getDataUtil().isEmptyTable(tablecode))
		{
			// Same empty-table guard as saveColumn.
			throw new AppException("0", "表中已经有数据不可新增！");
		}

		head.setTablecode(tablecode);
		column.setTablecode(tablecode);

		List headList = new ArrayList();
		headList.add(head);

		FormInfoDTO tableInfo = getDataUtil().findFormByTableCode(0, tablecode);
		if (tableInfo.hasColumn(head.getColumncode()))
		{
			throw new AppException("0", "不可添加相同的列！");
		}
		
		/**
		 * 统一物理列
		 * 
		 * 检查列类型，统一入库逻辑类型与实际表中的列类型
		 * 
		 * */
		TableUtil.getTable2ColumnType(column, tableInfo.getProduct());

		List columnList = new ArrayList();
		columnList.add(column);

		// ~ 设置Grade 为前一节点Grade+1，并更新其后节点的Grade
		head.setGrade(previousGrade + 1);

		// The new head takes previousGrade + 1 (4 → 5), and the table's grades from that value are
		// shifted by 1 through the table-and-grade overload of updateGrade. superitemid is not
		// examined here, and no leaf flag or parent physical column is changed.
		formColumnDAO.updateGrade(tablecode, head.getGrade(), 1);

		// 保存ItemHead
		formDefineDAO.insertFormHead(headList, true);

		// 保存列
		formDefineDAO.insertFormColumn(columnList, true);

		// 更新对应的物理表列属性
		if (false == getDataUtil().hasTableColumn(tablecode, column.getColumncode()))
		{
			getDataUtil().addTableColumn(tablecode, column);
		}

	}

	/**
	 * 更新列(更新对应的物理表)
	 * 
	 * @param tablecode
	 * @param head
	 * @param column
	 */
	public void updateColumn(String tablecode, FormHeadDTO head, FormColumnDTO column) throws Exception
	{
		// 判断该表中是否有数据，若有则不可修改
		if (false == getDataUtil().isEmptyTable(tablecode))
		{
			// Same empty-table guard as the other write methods.
			throw new AppException("0", "表中已经有数据不可修改！");
		}

		head.setTablecode(tablecode);
		column.setTablecode(tablecode);
		/**
		 * 统一物理列
		 * 
		 * 检查列类型，统一入库逻辑类型与实际表中的列类型
		 * 
		 * */
		Map formDef = formDefineDAO.getFormByTablecode(tablecode);
		// The product comes from the lowercase "product" key of the form definition, with an empty
		// string when absent; the save paths take it from tableInfo.getProduct().
		String product = formDef.get("product") == null ? "" : formDef.get("product").toString();
		TableUtil.getTable2ColumnType(column, product);
		String columnCode = head.getColumncode();

		// Metadata is updated first. The physical column, found by the head's column code, is then
		// dropped and rebuilt from the updated column DTO; the guard above means it holds no row
		// values.
		formDefineDAO.updateFormColumn(column);
		// 同时修改headcolumn
		formDefineDAO.updateFormHead(head);

		if (getDataUtil().hasTableColumn(tablecode, columnCode))
		{
			getDataUtil().dropTableColumn(tablecode, columnCode);
		}

		// The column is always added, whether or not it existed before the drop.
		getDataUtil().addTableColumn(tablecode, column);
	}

	/**
	 * @param tablecode
	 * @param columncode
	 * @return 被删除列的ITEMID
	 * @throws AppException
	 */
	public String deleteColumn(String tablecode, String columncode) throws AppException
	{
		// 判断该表中是否有数据，若有则不可删除
		if (false == getDataUtil().isEmptyTable(tablecode))
		{
			throw new AppException("0", "表中已经有数据不可删除！");
		}

		FormInfoDTO tableInfo = getDataUtil().findFormByTableCode(0, tablecode);
		// Default columns cannot be deleted, whatever their place in the tree.
		FormColumnDTO column = tableInfo.getColumn(columncode);
		if (column.getIsdefaultcol() == 1)
			throw new AppException("0", "默认列不可删除！");

		// 只有末级列才可以删除
		FormHeadDTO head = tableInfo.getHeadColumn(columncode);
		// Only leaf heads can be deleted, so a subtree must be removed from the bottom up.
		if (head.getIsleaf() == 0)
			throw new AppException("0", "请先删除末级节点！");

		// ~删除该节点，并更新同级、下级的Grade，更新父节点的父子类型，插入父节点对应的列
		String superItemid = head.getSuperitemid();

		if (superItemid != null && !superItemid.equals("0") && !"".equals(superItemid))
		{
			FormHeadDTO superHead = tableInfo.getHead(superItemid);

			// 查询该兄弟节点
			List children = tableInfo.getHeadChildren(superHead.getItemid());
			// When this node is its parent's only child, the parent becomes a leaf again and gets
			// back its physical column, built from the snapshot's column definition.
			if (children.size() == 1)
			{
				// 只有一个子节点（就是本节点），则更新父节点的属性（列插入，父子类型修改为末级）
				FormColumnDTO supercol = tableInfo.getColumn(superHead.getColumncode());

				// 修改父节点属性
				formColumnDAO.updateIsLeaf(superHead.getItemid(), 1);

				getDataUtil().addTableColumn(tablecode, supercol);
			}

			// 该节点之后的节点grade-1
			String gradeStr = tableInfo.getGradeGreaterStr(head.getGrade());
			// Heads after the deleted grade shift by -1 so the grades close the gap; the list is
			// taken from the snapshot read before the deletion.
			if (gradeStr != null && !"".equals(gradeStr))
			{
				formColumnDAO.updateGrade(gradeStr, -1);
			}
		}

		// 删除表头定义

		formDefineDAO.deleteColumn(tablecode, columncode);

		// 删除headitem 数据列定义

		formDefineDAO.deleteHead(tablecode, columncode);

		// 删除物理数据表的数据列

		if (getDataUtil().hasTableColumn(tablecode, columncode))
		{
			// The physical column is dropped only if it exists, so a metadata row with no physical
			// column is still removed.
			getDataUtil().dropTableColumn(tablecode, columncode);
		}

		// The itemid comes from the snapshot head, so it is still available after both metadata
		// rows are deleted.
		return head.getItemid();

	}

	public List findExtendAttr(int type) throws AppException
	{
		// The type value is passed to the DAO unchanged.
		return formDefineDAO.findExtendAttr(type);
	}

	public List getAttrColumnMapper(String tableCode, String columnCode) throws AppException
	{
		return formDefineDAO.getAttrColumnMapper(tableCode, columnCode);
	}

	public void batchSaveColumnAttr(String tableCode, String columnCode, List list) throws AppException
	{
		// Mappings are replaced outright: every existing mapping for the column is deleted, then
		// the given list is inserted as it stands.
		formDefineDAO.deleteColumnAttrMapper(tableCode, columnCode);
		formDefineDAO.batchInsertColumnAttrMapper(list);

	}

	public Map getFormByTableCode(String tableCode) throws AppException
	{
		return formDefineDAO.getFormByTablecode(tableCode);
	}

	/**
	 * 设置表的主键，设置失败时恢复原主键
	 * */
	public void setPrimaryKey(String tableCode, String columnCode) throws AppException
	{
		Map formMap = formDefineDAO.getFormByTablecode(tableCode);
		// The old key is read from lowercase "primarykey"; with no recorded key, ITEMID is used as
		// the key to restore if the new one fails.
		String oldKey = formMap.get("primarykey") == null ? "ITEMID" : (formMap.get("primarykey").toString());

		// 物理表 取消原主键约束
		if (formMap.get("primarykey") != null)
		{
			// The physical constraint is dropped only when a key is recorded, so a table with no
			// recorded key goes straight to setting the new one.
			getDataUtil().unPrimaryKey(tableCode);
		}
		// 添加主键约束
		try
		{
			getDataUtil().setPrimaryKey(tableCode, columnCode);
		}
		catch (Exception e)
		{
			// On failure the old key is put back and a message about null values is thrown; the
			// original exception is not passed on. If restoring also throws, that exception
			// propagates instead.
			getDataUtil().setPrimaryKey(tableCode, oldKey);
			throw new AppException("0", "主键设置失败，可能是这个列有空值！");
		}

		// The recorded key changes only after the physical constraint has been set.
		formDefineDAO.updatePrimaryKey(tableCode, columnCode);
	}

	/**
	 * @param product
	 * @throws AppException
	 */
	public List findQtreeFormByProduct(String product) throws AppException
	{
		return formDefineDAO.findQtreeFormByProduct(product);
	}

	public Map getFormTiltle(String product) throws AppException
	{
		// Builds the header descriptors for a grid of column definitions. Each has a name, alias,
		// datatype "S", an empty select list, and filter and edit set to false; mapper lists come
		// from the product's RefDefinition.
		RefDefinition refDef = RefDefinition.getInstance(product);
		Map resultMap = new HashMap();
		List returnList = new ArrayList();
		Map rowMap = new HashMap();
		rowMap.put("name", "NAME");
		rowMap.put("alias", "数据列名称");
		rowMap.put("datatype", "S");
		rowMap.put("SelectDatavalues", new ArrayList());
		rowMap.put("filter", new Boolean(false));
		rowMap.put("edit", new Boolean(false));
		rowMap.put("mapper", new ArrayList());
		returnList.add(rowMap);

		rowMap = new HashMap();
		rowMap.put("name", "DATATYPE");
		rowMap.put("alias", "数据列类型");
		rowMap.put("datatype", "S");
		rowMap.put("SelectDatavalues", new ArrayList());
		rowMap.put("filter", new Boolean(false));
		rowMap.put("edit", new Boolean(false));
		// The "datatype" mapper turns codes into names for display, and format "#name" shows that
		// name.
		rowMap.put("mapper", refDef.findMapperData("datatype"));
		rowMap.put("format", "#name");
		returnList.add(rowMap);

		rowMap = new HashMap();
		rowMap.put("name", "REQUIRED");
		rowMap.put("alias", "是否必录");
		rowMap.put("datatype", "S");
		rowMap.put("SelectDatavalues", new ArrayList());
		rowMap.put("filter", new Boolean(false));
		rowMap.put("edit", new Boolean(false));
		rowMap.put("mapper", refDef.findMapperData("boolean"));
		rowMap.put("format", "#name");
		returnList.add(rowMap);

		rowMap = new HashMap();
		rowMap.put("name", "ISKEY");
		rowMap.put("alias", "是否唯一性校验");
		rowMap.put("datatype", "S");
		rowMap.put("SelectDatavalues", new ArrayList());
		rowMap.put("filter", new Boolean(false));
		rowMap.put("edit", new Boolean(false));
		rowMap.put("mapper", refDef.findMapperData("boolean"));
		rowMap.put("format", "#name");
		returnList.add(rowMap);

		rowMap = new HashMap();
		// COLUMNCODE is shown as raw text, with no mapper and no format.
		rowMap.put("name", "COLUMNCODE");
		rowMap.put("alias", "物理列名");
		rowMap.put("datatype", "S");
		rowMap.put("SelectDatavalues", new ArrayList());
		rowMap.put("filter", new Boolean(false));
		rowMap.put("edit", new Boolean(false));
		returnList.add(rowMap);

		rowMap = new HashMap();
		rowMap.put("name", "PRIMARYKEY");
		rowMap.put("alias", "是否主键");
		rowMap.put("datatype", "S");
		rowMap.put("SelectDatavalues", new ArrayList());
		rowMap.put("filter", new Boolean(false));
		rowMap.put("edit", new Boolean(false));
		rowMap.put("mapper", refDef.findMapperData("boolean"));
		rowMap.put("format", "#name");
		returnList.add(rowMap);

		rowMap = new HashMap();
		rowMap.put("name", "ISDEFAULTCOL");
		rowMap.put("alias", "是否默认列");
		rowMap.put("datatype", "S");
		rowMap.put("SelectDatavalues", new ArrayList());
		rowMap.put("filter", new Boolean(false));
		rowMap.put("edit", new Boolean(false));
		rowMap.put("mapper", refDef.findMapperData("boolean"));
		rowMap.put("format", "#name");
		returnList.add(rowMap);
		// mappercol has eight names, including ISLEAF, which has no descriptor in returnList, and
		// lists PRIMARYKEY after ISDEFAULTCOL.
		String[] mapperCol = { "NAME", "DATATYPE", "REQUIRED", "ISKEY", "COLUMNCODE", "ISDEFAULTCOL", "PRIMARYKEY", "ISLEAF" };
		resultMap.put("returnList", returnList);
		resultMap.put("mappercol", mapperCol);
		return resultMap;
	}

	public FormColumnDAO getFormColumnDAO()
	{
		return formColumnDAO;
	}

	/**
	 * Setter injection point; every method that reads column heads or changes grades or leaf flags
	 * needs it set first.
	 */
	public void setFormColumnDAO(FormColumnDAO formColumnDAO)
	{
		this.formColumnDAO = formColumnDAO;
	}

	public FormDefineDAO getFormDefineDAO()
	{
		return formDefineDAO;
	}

	/**
	 * Setter injection point; the table definition reads and every metadata insert, update and
	 * delete go through this DAO.
	 */
	public void setFormDefineDAO(FormDefineDAO formDefineDAO)
	{
		this.formDefineDAO = formDefineDAO;
	}

}
