/*
 * Builds a dataset of element names from the report parameter COACompagesRule. Its value is split
 * on dots into codes. Each code is looked up in t_glcolumn by sourceelement, and one row is
 * written per code: ELEMENTNAME holds the name and coaorder holds the code's zero-based position.
 * For example, the value "X.Y" yields two rows with coaorder 0 and 1.
 */
package gov.calridor.fasp.fm.rpt.data;

import com.jiuqi.ezReport.data.DataException;
import com.jiuqi.ezReport.data.processor.BuildinDataInitiator;
import com.jiuqi.ezReport.data.processor.DataInitEvent;
import com.jiuqi.ezReport.report.Parameter;
import com.jiuqi.ezReport.report.Parameters;
import com.jiuqi.ezReport.report.Report;
import com.jiuqi.sql.OutputDataSet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FillRptDataSet implements BuildinDataInitiator {
	@Override
	public void fillDataset(OutputDataSet dataset, DataInitEvent event) throws DataException {
		Report rep = event.getReport();
		Connection conn = null;
		Parameters params=rep.getParameters();
		// Returns without touching the dataset when the report has no parameters or the list is
		// empty.
		if(params==null||params.size()<1)
			return;
		for (int i = 0; i < params.size(); i++){
			Parameter param = params.get(i) ;
			String paramName=param.getName();
			if(paramName.equalsIgnoreCase("COACompagesRule")){
				String paramValue = param.getValue();
				String[] codes = interceptStr(paramValue);
				for (int j = 0; j < codes.length; j++) {
					String val = codes[j];
					// A separate connection is taken and closed for every code, so each lookup
					// stands alone.
					conn = null;
					try {
						conn = event.getDataSource().getConnection();
						String elementName = getElementName(val,conn);
						// open is called before every row, not once per parameter.
						dataset.open();
						dataset.append();
						dataset.setString("ELEMENTNAME", elementName);
						// j is the code's index in the split value, so row order follows the order
						// of the codes in the parameter.
						dataset.setInt("coaorder", j);
						dataset.post();
					} catch (Exception e) {
						throw new DataException("设置内建数据集出错!",e);
					} finally{
						try {
							if (conn != null)
								conn.close();
						} catch (SQLException e) {
							throw new DataException("数据库关闭操作错误");
						}
					}
				}
			}
		}
	}
	
	/**
	 * Runs a parameterized query and returns the elementname of the first matching row. It returns
	 * an empty string when no row matches. SQL errors go to the caller.
	 */
	private String getElementName(String elementcode,Connection conn) throws SQLException{
		StringBuffer sql = new StringBuffer(100);
		sql.append("select a.elementname from t_glcolumn a where a.sourceelement=?");
		String elementname = "";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = conn.prepareStatement(sql.toString());;
			pstmt.setString(1, elementcode);
			rs = pstmt.executeQuery();
			if(rs.next()){
				elementname = rs.getString("elementname");
			}
		} 
		finally
		{	
			// The statement is closed before its result set; if pstmt.close throws, rs.close is
			// skipped.
			if(pstmt != null) pstmt.close();
			if(rs != null) rs.close();
		}
		
		return elementname;
	}
	
	/**
	 * The regex "[.]" matches a literal dot. split drops trailing empty strings, so "A.B." gives
	 * two codes while "A..B" gives an empty middle code, and an empty value gives one empty code.
	 */
	private String[] interceptStr(String paramValue){
		String regex = "[.]";  
	    String [] strElement = paramValue.split(regex); 
		return strElement; 
	}

}
