/*
 * Prepares parsed import rows for loading. It first deletes earlier rows in the format's source
 * table that have the same voucher type and creator. It then stamps every row with a batch number
 * and a generated bill id, and hands the rows and column list to ImportDAO.evaluateColumns. The
 * batch number is returned.
 */
package gov.calridor.app.importmod;

import gov.calridor.app.importmod.dao.ImportDAO;
import gov.calridor.app.importmod.format.bo.ImportFormatBO;
import gov.calridor.app.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.hibernate.HibernateException;

import org.springframework.dao.DataAccessResourceFailureException;

/**
 * 导入某张单据的Excel实现
 */
public class ExcelParser implements IParser {
	private ImportDAO importDAO;
	private ImportFormatBO importFormatBO;

	public void setImportDAO(ImportDAO importDAO) {
		this.importDAO = importDAO;
	}

	public void setImportFormatBO(ImportFormatBO importFormatBO) {
		this.importFormatBO = importFormatBO;
	}

	public long doParse(ImportFormatDTO importFormatDTO, List importList, List arrColumn)
			throws AppException, DataAccessResourceFailureException, HibernateException, IllegalStateException,
			SQLException, IOException {
		 long start = System.currentTimeMillis();

		 System.out.println("server excel parse start:"+start);
		// The list must not be empty; the first row alone supplies vchtypeid and creater for the
		// cleanup.
		HashMap hm = (HashMap) importList.get(0);

		cleanDirtyImportData(importFormatDTO, hm.get("vchtypeid"), hm.get("creater"));

		long batchNo = Long.parseLong(String.valueOf(importDAO
				.getSequence("s_importbatchno")));
		// 每批次的单据ID从 批次号*1000 开始编号，每满1000行另取一个批次号的号段接着编号
		long billIdBatch = batchNo * 1000L;

		for (int i = 0; i < importList.size(); i++) {
			// Every 1000 rows, a fresh sequence value starts a new id block. For example, batch 57
			// gives ids 57000 to 57999, and if the next value is 58, row 1000 gets 58000. All rows
			// keep the first batchno.
			if (i > 0 && i % 1000 == 0)
				billIdBatch = Long.parseLong(String.valueOf(importDAO
						.getSequence("s_importbatchno"))) * 1000L;
			HashMap hmVou = (HashMap) importList.get(i);
			hmVou.put("batchno", new StringBuffer(String
					.valueOf(batchNo)).toString());
			hmVou.put("billid", new StringBuffer(String
					.valueOf((billIdBatch + i % 1000))).toString());
		}

		importDAO.evaluateColumns(importList, arrColumn);
		long end = System.currentTimeMillis();
		System.out.println("serve r excel parse end,cost time:"+(end-start));
		return batchNo;
	}

	/**
	 * Joins the column codes with commas and no spaces, e.g. AMT,BILLID; an empty list gives "".
	 */
	public String getColumnString(List columnList) {
		StringBuffer columnString = new StringBuffer();

		for (int i = 0; i < columnList.size(); i++) {
			ColumnDTO columnDTO = (ColumnDTO) columnList.get(i);
			if (i > 0)
				columnString.append(new StringBuffer(",").append(
						columnDTO.getColumncode()));
			else
				columnString.append(columnDTO.getColumncode());
		}

		return columnString.toString();
	}

	/**
	 * Both values are bound as parameters; only the table name is spliced into the SQL.
	 */
	private void cleanDirtyImportData(ImportFormatDTO importFormatDTO,
			Object vchtypeid, Object creater) throws AppException {
		String sql = new StringBuffer(" delete from ").append(
				importFormatDTO.getFromtablecode()).append(" t ").append(
				"where t.vchtypeid = ? and ")
				.append(" t.creater = ? ").toString();
		List params = new ArrayList();
		params.add(vchtypeid);
		params.add(creater);

		importDAO.executeUpdate(sql, params);
	}
}
