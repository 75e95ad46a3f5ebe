/*
 * Fills a report dataset from the cursor that the Oracle function PKG_GL_BDG.F_ORINGINALBUDGETSTAT
 * returns. For each report parameter named ctrlid (case ignored), its value is parsed as an int
 * and passed to the function. Each cursor row becomes one dataset row: COL1–COL5 and COL11–COL12
 * are copied as strings and COL6–COL10 as doubles. The connection, statement and cursor are opened
 * per call and closed in finally. Any failure is printed and rethrown as DataException.
 */
package gov.calridor.fasp.fm.rpt.data;

import com.jiuqi.ezReport.data.DataException;
import com.jiuqi.ezReport.data.processor.BuildinDataInitiator;
import com.jiuqi.ezReport.data.processor.DataInitEvent;
import com.jiuqi.ezReport.report.Parameter;
import com.jiuqi.ezReport.report.Parameters;
import com.jiuqi.ezReport.report.Report;
import com.jiuqi.sql.OutputDataSet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;

import oracle.jdbc.OracleTypes;

/**
 * 调用存储过程填充预算指标数据集
 */
public class FillGLBDGDataSet implements BuildinDataInitiator {
	@Override
	public void fillDataset(OutputDataSet dataset, DataInitEvent event)
			throws DataException {
		
		Report report = event.getReport();
		Parameters params=report.getParameters();
		if(params==null||params.size()<0)
			return;
		for (int i = 0; i < params.size(); i++){
			Parameter param = params.get(i) ;
			String paramName=param.getName();
			// The call runs once for each matching parameter, so two ctrlid parameters would fill
			// the dataset twice.
			if(paramName.equalsIgnoreCase("ctrlid")){
				
				ResultSet rs = null;
				CallableStatement cstmt = null;
				Connection conn = null;
				try {
					
					
					// Each call takes a fresh connection from the event's data source and gives it
					// back in the finally block below.
					conn = event.getDataSource().getConnection();
					StringBuffer sql = new StringBuffer(50);
					sql.append("{?=call PKG_GL_BDG.F_ORINGINALBUDGETSTAT(?)}");
					
					//得到调用存储过程的对象
					cstmt =conn.prepareCall(sql.toString());
					//设置返回对象为游标
					cstmt.registerOutParameter(1,OracleTypes.CURSOR);
					//参数设置，?的序号，值
					cstmt.setInt(2, Integer.parseInt(param.getValue()));
					//执行存储过程
					cstmt.execute();
					//取得返回游标
					rs = (ResultSet) cstmt.getObject(1);

					// Rows are added with append, set the fields, then post, all between open and
					// close.
					dataset.open();
					//填充数据集
					while (rs.next()){
						dataset.append();
						dataset.setString("COL1", rs.getString("COL1"));
						dataset.setString("COL2", rs.getString("COL2"));
						dataset.setString("COL3", rs.getString("COL3"));
						dataset.setString("COL4", rs.getString("COL4"));
						dataset.setString("COL5", rs.getString("COL5"));
						// A null column makes Double.parseDouble throw NullPointerException, and
						// non-numeric text throws NumberFormatException; both end in the catch
						// below.
						dataset.setDouble("COL6", Double.parseDouble(rs.getString("COL6")));
						dataset.setDouble("COL7", Double.parseDouble(rs.getString("COL7")));
						dataset.setDouble("COL8", Double.parseDouble(rs.getString("COL8")));
						dataset.setDouble("COL9", Double.parseDouble(rs.getString("COL9")));
						dataset.setDouble("COL10", Double.parseDouble(rs.getString("COL10")));
						dataset.setString("COL11", rs.getString("COL11"));
						dataset.setString("COL12", rs.getString("COL12"));
						
						dataset.post();
					}

					dataset.close();

				} catch (Exception e) {
					e.printStackTrace();
					// This also covers a ctrlid value that is not an integer, since
					// Integer.parseInt above throws inside this try.
					throw new DataException("设置指标数据集错误", e);
				} finally {
					// Resources close in the reverse of the order they were opened. An exception
					// thrown here replaces any exception already leaving the try block.
					try {
						if (rs != null)
							rs.close();
						if (cstmt != null)
							cstmt.close();
						if (conn != null)
							conn.close();
					} catch (Exception e) {
						e.printStackTrace();
						throw new DataException("设置指标数据集错误", e);
					}

				}
			}
		}
	}
}
