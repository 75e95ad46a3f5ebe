/*
 * Builds and runs database statements and column-definition changes for receipt import tables,
 * passing persistence to receiptBaseSetDAO and dictionary lookups to dictionaryService.
 * createDataTableStru turns a list of column DTOs into one or two CREATE TABLE statements and
 * executes them. crateDataTableStru1 builds similar text, plus a sequence for dictionary tables,
 * and returns it without running it. Both map one-letter type codes through translateDataType and
 * trim the trailing comma the same way. Create, delete and reorder calls take the table code from
 * the DTOs in the list rather than from a parameter.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @ejb.bean type="Stateless" name="fm.receiptimport.ReceiptColumnBO"
 */
public class ReceiptColumnBO extends ReceiptImportBaseBO
{
	/**
	 * 字段设置
	 * @param dtos
	 * @return
	 * @throws AppException
	 */
	public List createReceiptColumns(List dtos) throws AppException
	{

		// tableCode is only assigned while ValidateFmVoucherUtil.isNullOrEqualsEmpty accepts it,
		// so the DAO receives a table code read before upper-casing; a null tablecode or
		// tablecodeinner makes toUpperCase throw NullPointerException.
		String tableCode = "";
		for (Iterator iterator = dtos.iterator(); iterator.hasNext();)
		{
			ReceiptColumnDTO dto = (ReceiptColumnDTO) iterator.next();
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(tableCode))
			{
				tableCode = dto.getTablecode();
			}
			dto.setTablecode(dto.getTablecode().toUpperCase());
			dto.setTablecodeinner(dto.getTablecodeinner().toUpperCase());
		}
		// The DTOs are changed in place and the same list is returned.
		receiptBaseSetDAO.createReceiptColumns(tableCode, dtos);
		return dtos;

	}

	/**
	 * 创建数据表
	 * @param dtos
	 * @param runCreate
	 * @param runCreateInner
	 * @throws AppException
	 */
	void createDataTableStru(List dtos, int runCreate, int runCreateInner)
			throws AppException
	{
		// Null or empty input builds and runs nothing.
		if (null == dtos || dtos.isEmpty())
		{
			return;
		}
		int count = dtos.size();
		// Table names come from the first DTO only; later DTOs' table codes are ignored.
		ReceiptColumnDTO columnDto = (ReceiptColumnDTO) dtos.get(0);
		String tableCode = columnDto.getTablecode();
		String tableCodeInner = columnDto.getTablecodeinner();
		// A flag of exactly 1 both validates that table's name and runs its statement; any other
		// value skips both.
		if (runCreate == 1)
		{
			checkIdentifier(tableCode);
		}
		if (runCreateInner == 1)
		{
			checkIdentifier(tableCodeInner);
		}
		StringBuffer createSql = new StringBuffer("create table ");
		StringBuffer createInnerSql = new StringBuffer("create table ");
		createSql.append(tableCode).append(" ( ");
		createInnerSql.append(tableCodeInner).append(" ( ");
		String dataType = "";
		String dataTypeInner = "";
		for (int i = 0; i < count; i++)
		{
			columnDto = (ReceiptColumnDTO) dtos.get(i);
			dataType = columnDto.getDatatype();
			dataTypeInner = columnDto.getDatatypeinner();
			// Column codes go into both statements, so they are checked when either table will be
			// created.
			if (runCreate == 1 || runCreateInner == 1)
			{
				checkIdentifier(columnDto.getColumncode());
			}
			// 创建原生表
			createSql.append(columnDto.getColumncode()).append(" ").append(
					translateDataType(dataType));
			// Both statements are built for every column whatever the flags, so datatype and
			// datatypeinner must each be one of the five codes translateDataType accepts, or the
			// call throws before any SQL runs.
			createInnerSql.append(columnDto.getColumncode()).append(" ")
					.append(translateDataType(dataTypeInner));
			// Only S gets a length and only N gets a length and scale; D, T and B get no size.
			if ("S".equalsIgnoreCase(dataType))
			{
				createSql.append("(").append(columnDto.getDatalength()).append(
						")");
			} else if ("N".equalsIgnoreCase(dataType))
			{
				createSql.append("(").append(columnDto.getDatalength()).append(
						",").append(columnDto.getScale()).append(")");
			}
			if ("S".equalsIgnoreCase(dataTypeInner))
			{
				createInnerSql.append("(").append(columnDto.getDatalengthinner())
						.append(")");
			} else if ("N".equalsIgnoreCase(dataTypeInner))
			{
				createInnerSql.append("(").append(columnDto.getDatalengthinner())
						.append(",").append(columnDto.getScaleinner()).append(
								")");
			}

			createSql.append(",");
			createInnerSql.append(",");

		}
		if (runCreate == 1)
		{
			// Cutting at the last comma drops the separator after the final column; columns A (S,
			// 20) and B (N, 12, 2) on table T give "create table T ( A varchar2(20),B
			// number(12,2))".
			String sql = createSql.substring(0, createSql.lastIndexOf(","))
					+ ")";
			executeSql(sql);
		}
		if (runCreateInner == 1)
		{
			String sqlInner = createInnerSql.substring(0, createInnerSql
					.lastIndexOf(","))
					+ ")";
			executeSql(sqlInner);
		}

	}
	/**
	 * 创建数据表
	 * @param tableCode
	 * @param tableType
	 * @return
	 * @throws AppException
	 */
	public String crateDataTableStru1(String tableCode,int tableType)
			throws AppException
	{
		// Only table types 1 and 2 produce SQL; any other type, or a table with no columns,
		// returns an empty string. Names here are not passed through checkIdentifier, and the text
		// is returned rather than executed.
		if(tableType == 1)
		{
			List dtos = this.findColumnsByTableCode(tableCode, tableType);
			if (null == dtos || dtos.isEmpty())
			{
				return "";
			}
			int count = dtos.size();
			ReceiptColumnDTO columnDto = null;
			StringBuffer createSql = new StringBuffer("create table ");
			createSql.append(tableCode).append(" ( ");
			String dataType = "";
			for (int i = 0; i < count; i++)
			{
				columnDto = (ReceiptColumnDTO) dtos.get(i);
				dataType = columnDto.getDatatype();
					createSql.append(columnDto.getColumncode()).append(" ").append(
						translateDataType(dataType));
				
				if ("S".equalsIgnoreCase(dataType))
				{
					createSql.append("(").append(columnDto.getDatalength()).append(
							")");
				} else if ("N".equalsIgnoreCase(dataType))
				{
					createSql.append("(").append(columnDto.getDatalength()).append(
							",").append(columnDto.getScale()).append(")");
				}

				createSql.append(",");
			
			}
			
				// This form ends with ");" so further statements can follow it in the same string.
				String sql = createSql.substring(0, createSql.lastIndexOf(","))
						+ ");";
				return sql;
			
		}else if(tableType == 2)
		{
			// Type 2 reads column definitions as ColumnDTO from dictionaryService instead of the
			// receipt column list.
			List dtos = dictionaryService.findColumnByTableCode(tableCode);
			if (null == dtos || dtos.isEmpty())
			{
				return "";
			}
			ColumnDTO columnDto = null;
			StringBuffer createSql = new StringBuffer("create table ");
			createSql.append(tableCode).append(" ( ");
			String dataType = "";
			Iterator iterator = dtos.iterator();
			while (iterator.hasNext()) {
				columnDto = (ColumnDTO) iterator.next();
				dataType = columnDto.getDatatype();
				createSql.append(columnDto.getColumncode()).append(" ").append(
						translateDataType(dataType));
				if ("S".equalsIgnoreCase(dataType))
				{
					createSql.append("(").append(columnDto.getDatalength()).append(
							")");
				} else if ("N".equalsIgnoreCase(dataType))
				{
					createSql.append("(").append(columnDto.getDatalength()).append(
							",").append(columnDto.getScale()).append(")");
				}
				createSql.append(",");
			}
			String sql = createSql.substring(0, createSql.lastIndexOf(","))
			+ ");";
			
			StringBuffer sequencesql=new StringBuffer(sql);
			// The sequence follows the table statement in one string, named by getSequencename
			// from the table code, e.g. T_FMDATA gives S_FMDATA.
			sequencesql.append("create sequence ").append(getSequencename(tableCode))
			.append(" minvalue 1 maxvalue 999999999 start with 1 increment by 1;");
		
			return sequencesql.toString();
		}else{
			return "";
		}
	}

	/**
	 * 校验表名或字段名是否为合法的数据库标识符
	 * @param name 表名或字段名
	 */
	private void checkIdentifier(String name)
	{
		// Throws the unchecked IllegalArgumentException, not AppException. A name must start with
		// a letter and continue with letters, digits, _, $ or #: T_DATA1 passes, 1ABC and "A B"
		// fail; Character.isLetter also accepts non-ASCII letters.
		if (null == name || name.length() == 0
				|| !Character.isLetter(name.charAt(0)))
		{
			throw new IllegalArgumentException("Invalid identifier: " + name);
		}
		for (int i = 1; i < name.length(); i++)
		{
			char c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_' && c != '$'
					&& c != '#')
			{
				throw new IllegalArgumentException("Invalid identifier: "
						+ name);
			}
		}
	}

	private String getSequencename(String tableCodeInner)
	{
		StringBuffer result = new StringBuffer("S_");
		if (null != tableCodeInner)
		{
			// indexOf gives -1 when there is no underscore, so index becomes 0 and the whole name
			// is kept; only text up to the first underscore is dropped, so A_B_C gives S_B_C.
			int index = tableCodeInner.indexOf("_") + 1;
			result.append(tableCodeInner.substring(index));
		} else
		{
			result.append(ReceiptColumnDTO.COLUMN_ID);
		}
		// Results over 30 characters are cut to the first 30; null input gives S_RID.
		if (result.length() > 30)
		{
			return result.substring(0, 30);
		} else
		{
			return result.toString();
		}
	}

	/**
	 * 表结构数据类型转换
	 * @param dataType 数据类型
	 * @return 转换后数据类型
	 * @throws AppException App
	 */
	private String translateDataType(String dataType) throws AppException
	{
		String dataTypeString = dataType;
		// Codes compare case-insensitively; a null or unrecognised code falls through to
		// AppException 101107, which carries the value under <dataType>.
		if ("S".equalsIgnoreCase(dataType))
		{
			dataTypeString = "varchar2";
		} else if ("N".equalsIgnoreCase(dataType))
		{
			dataTypeString = "number";
		} else if ("D".equalsIgnoreCase(dataType))
		{
			dataTypeString = "date";
		} else if ("T".equalsIgnoreCase(dataType))
		{
			dataTypeString = "timestamp";
		}
		else if ("B".equalsIgnoreCase(dataType))
		{
			dataTypeString = "blob";
		}
		else
		{
			HashMap result = new HashMap();
			result.put("<dataType>", dataType);
			throw new AppException("101107",
					result, "I");
		}

		return dataTypeString;
	}

	/**
	 * 删除字段
	 * @param dtos
	 * @throws AppException
	 */
	public void deleteReceiptColumns(List dtos) throws AppException
	{
		String tableCode = "";
		// Every DTO is checked inside the loop, so one referenced column throws and the DAO delete
		// is never reached for any of the list.
		for (Iterator iterator = dtos.iterator(); iterator.hasNext();)
		{
			ReceiptColumnDTO dto = (ReceiptColumnDTO) iterator.next();
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(tableCode))
			{
				tableCode = dto.getTablecode();
			}
			onDeleteReceiptColumn(dto);
		}
		receiptBaseSetDAO.deleteReceiptColumns(tableCode, dtos);
	}

	/**
	 * 判断字段是否被引用
	 * @param dto 字段dto
	 * @throws AppException app
	 */
	private void onDeleteReceiptColumn(ReceiptColumnDTO dto)
			throws AppException
	{
		// A column counts as referenced when the dictionary holds a column with this code in the
		// DTO's inner table; both inner-table placeholders of error 101108 get the same value.
		ColumnDTO columnDto = dictionaryService.findColumnByColumnCode(dto
				.getTablecodeinner(), dto.getColumncode());
		if (null != columnDto)
		{
			HashMap result = new HashMap();
			result.put("<columnCode>", dto.getColumncode());
			result.put("<tableCodeInner>", dto.getTablecodeinner());
			result.put("<tableCodeInner1>", dto.getTablecodeinner());
			throw new AppException("101108",
					result, "I");
		}
	}

	/**
	 * 更新字段
	 * @param dtos
	 * @return
	 * @throws AppException
	 */
	public List updateReceiptColumns(List dtos) throws AppException
	{
		// The list goes straight to the DAO with no checks and is returned as given.
		receiptBaseSetDAO.updateReceiptColumns(dtos);
		return dtos;
	}

	public List updateReceiptColumnsDisplayOrder(List dtos) throws AppException{
		ReceiptColumnDTO dto = null;
		String columnCode = "";
		for (Iterator iterator = dtos.iterator(); iterator.hasNext();)
		{
			 dto = (ReceiptColumnDTO) iterator.next();
			 // One UPDATE per DTO; displayorder is an int and is appended unquoted, while the code
			 // strings are quoted with single quotes doubled, so O'K becomes 'O''K'.
			 StringBuffer sql = new StringBuffer("update t_fmreceiptimportdic set displayorder = ")
			 .append(dto.getDisplayorder()).append(" where columncode = '")
			 .append(escapeSqlValue(dto.getColumncode())).append("' and tablecode = '")
			 .append(escapeSqlValue(dto.getTablecode())).append("'");
			 this.executeSql(sql.toString());
		}
		return dtos;
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 * @param value 原值
	 * @return 转义后的值，null 原样返回
	 */
	private String escapeSqlValue(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 更新字段基本信息之前进行一些判断
	 * 
	 * @param dto
	 *            DTO
	 * @throws AppException
	 *             App
	 */
	private void onUpdateReceiptColumn(ReceiptColumnDTO dto)
			throws AppException
	{
		// Rejects with 101109 when getColumnCountRefed reports any reference, then with 101110
		// when the DAO returns a column for this table, id and index.
		if (getColumnCountRefed(dto.getTablecode(), dto.getColumncode()) > 0)
		{
			HashMap result = new HashMap();
			result.put("<columnCode>", dto.getColumncode());
			result.put("<tableCode>", dto.getTablecode());
			throw new AppException(
					"101109", result,
					"I");
		}
		ReceiptColumnDTO dtoFound = receiptBaseSetDAO.getColumnCountByIndex(dto
				.getTablecode(), dto.getColumnid(), dto.getColumnindex());
		if (null != dtoFound)
		{
			HashMap result = new HashMap();
			result.put("<columnCode>", dtoFound.getColumncode());
			result.put("<columnIndex>", new Integer(dto.getColumnindex()));
			throw new AppException(
					"101110", result,
					"I");
		}
	}

	
	/**
	 * 更新字段的顺号和是否启用字段
	 * @param dtos DTO
	 * @return 字段更新后集合
	 * @throws AppException App
	 */
	public List sortColumnIndex(List dtos) throws AppException
	{
		if (null != dtos && !dtos.isEmpty())
		{
			String tableCode = ((ReceiptColumnDTO) dtos.get(0)).getTablecode();
			// Calls the DAO delete with the first DTO's table code and the whole list, then
			// re-creates each DTO one by one in list order; null or empty input is returned
			// untouched.
			receiptBaseSetDAO.deleteReceiptColumns(tableCode, dtos);
			for (Iterator iterator = dtos.iterator(); iterator.hasNext();)
			{
				ReceiptColumnDTO dto = (ReceiptColumnDTO) iterator.next();
				receiptBaseSetDAO.createReceiptColumn(dto);
			}
		}
		return dtos;
	}
}
