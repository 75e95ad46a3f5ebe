/*
 * Service layer for the import tables. doFileImport hands client rows to the Importer and reads
 * the stored rows back through ImportDAO. doImport reflectively calls a configured bean method for
 * a batch. The other methods query, update or delete rows of the table named by the format's
 * fromtablecode, with update and delete SQL assembled here and run by ImportDAO.
 */
package gov.calridor.app.importmod.bo;

import gov.calridor.app.importmod.Importer;
import gov.calridor.app.importmod.dao.ImportDAO;
import gov.calridor.app.importmod.format.bo.ImportFormatBO;
import gov.calridor.app.importmod.format.dto.ImportFormatDTO;
import gov.calridor.app.util.AppUtil;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.framework.exceptions.AppRuntimeException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;

import org.springframework.beans.BeanUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.dao.DataAccessResourceFailureException;

/**
 * 导入的具体实现
 */
public class ImportBO implements ApplicationContextAware{
	private Importer importer;
	private ImportDAO importDAO;
	/**
	 * Supplied by Spring through setApplicationContext; doImport resolves the processing bean in
	 * it by name.
	 */
	private ApplicationContext applicationContext;
	private ImportFormatBO importFormatBO;

	private IDictionaryService dictionaryService;

	public IDataRightBPO dataRightBPO = null;

	public void setImporter(Importer importer) {
		this.importer = importer;
	}

	public void setDictionaryService(IDictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}

	public void setImportDAO(ImportDAO importDAO) {
		this.importDAO = importDAO;
	}

	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

	public void setImportFormatBO(ImportFormatBO importFormatBO) {
		this.importFormatBO = importFormatBO;
	}

	/**
	 * Parses and stores the rows, then returns what ImportDAO finds in the fromtablecode table for
	 * the same rows and columns.
	 */
	public List doFileImport(ImportFormatDTO importFormatDTO, List importList,
			List arrColumn) throws AppException {
		 long start = System.currentTimeMillis();

		 System.out.println("server parse start:"+start);
		long batchno = 0;
		// Each checked failure is rethrown as AppException carrying only the original message; an
		// AppException passes through unchanged.
		try {
			batchno = importer.doFileImport(importFormatDTO, importList,
					arrColumn);
		} catch (DataAccessResourceFailureException e) {
			e.printStackTrace();
			throw new AppException(e.getMessage());
		} catch (AppException e) {
			e.printStackTrace();
			throw e;
		} catch (HibernateException e) {
			e.printStackTrace();
			throw new AppException(e.getMessage());
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw new AppException(e.getMessage());
		} catch (SQLException e) {
			e.printStackTrace();
			throw new AppException(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new AppException(e.getMessage());
		}

		List rtnList = importDAO.findImportByVchtypeid(importFormatDTO
				.getFromtablecode(), importList, arrColumn);

		long end = System.currentTimeMillis();

		System.out.println("server parse end:"+(end-start));

		return rtnList;
	}

	/**
	 * The Spring bean named by classname has its method named functionname called with the format,
	 * the user ID and the batch number, and the ArrayList it returns becomes the result.
	 */
	public List doImport(ImportFormatDTO importFormatDTO, int actionDescID,
			int userID, int batchno) throws AppException {
		long start = System.currentTimeMillis();

		System.out.println("VOUCHERDTO LOAD start:"+start);

		ArrayList result = null;
		try {
			// Without both a bean name and a method name nothing is invoked and an empty list
			// comes back.
			if (importFormatDTO.getClassname() == null
					|| "".equals(importFormatDTO.getClassname())
					|| importFormatDTO.getFunctionname() == null
					|| "".equals(importFormatDTO.getFunctionname())) {
				return new ArrayList();
			}

			// 按导入格式中配置的bean名和方法名反射调用具体的导入方法
			Object bpoObj = applicationContext.getBean(importFormatDTO
					.getClassname());

			Method method = null;
			try {
				// When several methods share the name, the one with the fewest parameters wins;
				// lookup errors are only printed and leave method null, so null is returned.
				method = BeanUtils.findMethodWithMinimalParameters(bpoObj.getClass(),
						importFormatDTO.getFunctionname());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (method == null) {
				return result;
			}
			// The target method's parameters must accept these three values in this order; the
			// ints are boxed because invoke takes an Object array.
			Object[] paras = { importFormatDTO, new Integer(userID),
					new Integer(batchno) };
			result = (ArrayList) method.invoke(bpoObj, paras);

		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			throw new AppRuntimeException(cause.getMessage(), cause);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new AppException(e.getCause().getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			throw new AppException(cause.getMessage());
		}
		long end = System.currentTimeMillis();
		System.out.println("VOUCHERDTO LOAD end:"+(end-start));
		return result;
	}

	public List findImport(ImportFormatDTO importFormatDTO) {
		return importDAO.findImport(importFormatDTO.getFromtablecode());
	}

	public List findImportByVchtypeIdAndCreater(ImportFormatDTO importFormatDTO, int creater,List arrColumn) {
		// With tovchtypeid 0 no query runs and null is returned.
		if(importFormatDTO.getTovchtypeid() != 0){
			return importDAO.findImportByVchtypeIdAndCreater(importFormatDTO,
					creater,arrColumn);
		}
		return null;
	}

	public List findAllByCondition(int menuId, Collection queryList, ImportFormatDTO importFormatDTO) {
	    // AppUtil turns queryList into a where clause; the DAO runs it only when fromtablecode is
	    // non-empty, otherwise null is returned.
	    String query = AppUtil.MergeWhere("",	AppUtil.createSQLDTOWhere(new ArrayList(queryList)));
	    if(importFormatDTO.getFromtablecode() != null && !"".equals(importFormatDTO.getFromtablecode())){
	            return importDAO.findAllByCondition(importFormatDTO.getFromtablecode(),query);
	    }
	    return null;
	}

	/**
	 * Updates each row of importList by billid; columnList needs at least one entry because its
	 * first element is read unconditionally.
	 */
	public List updateImport(ImportFormatDTO importFormatDTO, List importList,
			String[] columnList) throws AppException {
		List rtnList = new ArrayList();

		String sql = new StringBuffer(" update ").append(
				importFormatDTO.getFromtablecode()).append(" set ").toString();

		// Example: columnList {"a","b"} on table T gives " update T set a=?,b=? where  billid = ?"
		// with names {"a","b","billid"}, so each row's values bind in placeholder order.
		sql = new StringBuffer(sql).append(columnList[0]).append("=?")
				.toString();
		int loop = columnList.length;
		for (int i = 1; i < loop; i++)
			sql = new StringBuffer(sql).append(",").append(columnList[i])
					.append("=?").toString();

		String[] column = new String[columnList.length + 1];
		int loop1 = columnList.length;
		for (int i = 0; i < loop1; i++) {
			column[i] = columnList[i].trim();
		}

		sql = new StringBuffer(sql).append(" where  billid = ?").toString();

		column[columnList.length] = "billid".trim();

		importDAO.updateData(importList, sql, column);

		return null;
	}

	/**
	 * Sets one column to one value across the import table; the statement has no where clause, so
	 * every row in it changes.
	 */
	public List updateImportForBatch(ImportFormatDTO importFormatDTO,
			String fieldName, String fieldValue) throws AppException {
		// 字段名取自导入表在数据字典中的字段，字段值作参数
		ColumnDTO column = dictionaryService.findColumnByColumnCode(importFormatDTO.getFromtablecode(), fieldName);
		// Unknown field names are rejected before any SQL is built, and the SQL uses the
		// dictionary's column code rather than the raw fieldName.
		if (column == null)
			throw new AppException("0", new StringBuffer("导入表").append(importFormatDTO.getFromtablecode())
					.append("没有字段").append(fieldName).toString());
		String sql = new StringBuffer(" update ").append(
				importFormatDTO.getFromtablecode()).append(" set ").append(
				column.getColumncode()).append("=?").toString();

		// 字段值照旧可写成SQL常量：'文字'（其中''为一个'）或null，作参数时取其值
		Object value = fieldValue;
		// Example: " 'O''Brien' " trims to a quoted literal and binds as O'Brien; "NULL" binds SQL
		// null; anything else binds the untrimmed fieldValue.
		String text = fieldValue == null ? "" : fieldValue.trim();
		if (text.matches("'([^']|'')*'"))
			value = text.substring(1, text.length() - 1).replaceAll("''", "'");
		else if ("null".equalsIgnoreCase(text))
			value = null;
		List params = new ArrayList();
		params.add(value);
		importDAO.executeUpdate(sql, params);
		return null;
	}

	public List deleteImport(ImportFormatDTO importFormatDTO)
			throws AppException {
		String sql = new StringBuffer(" delete from ").append(
				importFormatDTO.getFromtablecode()).toString();

		importDAO.deleteImport(sql);
		return null;
	}

	/**
	 * Deletes the rows of importList by the table's key column and returns the rows the DAO still
	 * finds for the list afterwards.
	 */
	public List deleteImportByCondition(ImportFormatDTO importFormatDTO,
			List importList, List arrColumn) throws AppException {
		// The key column comes from the TableDTO stored under "table" in the format lookup; row
		// maps are read by its lower-case name.
		Map map = importFormatBO.findImportFormat(importFormatDTO);
		TableDTO tableDTO = (TableDTO) map.get("table");
		Map importMap;
		String sql = new StringBuffer(" delete from ").append(
				importFormatDTO.getFromtablecode()).append(" where ").append(
				tableDTO.getKeycolumn()).append(" in (").toString();
		// Example: key id with rows holding 5 and A'B gives " delete from T where id in
		// (5,'A''B')"; importList must hold at least one row for the IN list to have a value.
		for (int i = 0; i < importList.size(); i++) {
			importMap = (Map) importList.get(i);
			if (i > 0) {
				sql = new StringBuffer(sql).append(",").append(
						toSqlLiteral(importMap.get(tableDTO.getKeycolumn().toLowerCase())))
						.toString();
			} else {
				sql = new StringBuffer(sql).append(
						toSqlLiteral(importMap.get(tableDTO.getKeycolumn().toLowerCase())))
						.toString();
			}
		}
		sql = new StringBuffer(sql).append(")").toString();

		importDAO.deleteImport(sql);

		return importDAO.findImportByVchtypeid(importFormatDTO
				.getFromtablecode(), importList, arrColumn);
	}
	public List findImportByBatch(ImportFormatDTO importFormatDTO,
			int batchno) {
		return importDAO.findImportByBatch(importFormatDTO, batchno);
	}

	public void setDataRightBPO(IDataRightBPO dataRightBPO) {
		this.dataRightBPO = dataRightBPO;
	}

	/**
	 * Renders a value for inline SQL: null becomes the bare word null, numbers print as they are,
	 * and anything else is single-quoted with embedded quotes doubled.
	 */
	private static String toSqlLiteral(Object value) {
		if (value == null || value instanceof Number) {
			return String.valueOf(value);
		}
		return "'" + value.toString().replaceAll("'", "''") + "'";
	}
}
