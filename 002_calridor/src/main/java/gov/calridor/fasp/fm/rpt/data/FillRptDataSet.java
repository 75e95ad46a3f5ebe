/*
 * Fills a built-in report dataset with element names for the dot-separated parts of the report
 * parameter COACompagesRule, matched ignoring case. Each part is looked up in t_glcolumn by
 * sourceelement. One row is appended per part, holding the name and the part's zero-based position
 * as coaorder. Reports without that parameter leave the dataset untouched.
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

public class FillRptDataSet implements BuildinDataInitiator{
	
	public void fillDataset(OutputDataSet dataSet ,DataInitEvent event) throws DataException { 
		Report rep= event.getReport();
		Parameters pars = rep.getParameters();
		// With no parameters there is nothing to fill, so the method returns before touching the
		// dataset.
		if(pars==null || pars.size() < 1){
			return;
		}
		for(int i = 0; i < pars.size(); i++){
			Parameter par = pars.get(i);
			String parameterName = par.getName();
			if(parameterName.equalsIgnoreCase("COACompagesRule")){
				String coaStrs = par.getValue();
				// For example, "A.B.C" gives parts A, B and C, appended with coaorder 0, 1 and 2.
				String[] str = this.interceptStr(coaStrs);
				for(int j = 0 ; j < str.length ; j++){
					String coaName = str[j];
					Connection conn = null;
					try{
						// A fresh connection is taken for each part and closed in finally, even
						// when the lookup or the append fails.
						conn = event.getDataSource().getConnection();
						String name = this.getElementName(coaName, conn);
						dataSet.open();
						dataSet.append();
						dataSet.setString("ELEMENTNAME", name);
						dataSet.setInt("coaorder", j);
						dataSet.post();
					}catch(Exception ex){
						throw new DataException("设置内建数据集出错!",ex);
					}finally{
						if(conn != null){
							try{
								conn.close();
							}catch(SQLException e){
							}
						}
					}
				}
			} 
		}
	} 
	
	private String[] interceptStr(String coaStrs){
		String regex = "[.]";//按点分隔
		// The class [.] matches a literal dot. split drops trailing empty parts, so "A.B." yields
		// two parts, while "A..B" yields an empty middle part.
		String[] strElement = coaStrs.split(regex);
		return strElement;
	}
	
	private String  getElementName(String elementcode,Connection conn)throws SQLException{
		StringBuffer sb = new StringBuffer();
		sb.append("select a.elementname from t_glcolumn a where a.sourceelement=?");
		// Stays empty when no t_glcolumn row matches, and a row with that empty name is still
		// appended; with several matches only the first is read.
		String name = "";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = conn.prepareStatement(sb.toString());
			pstmt.setString(1, elementcode);
			rs = pstmt.executeQuery();
			if(rs.next()){
				name = rs.getString("elementname");
			}
		}
		finally {
			if(pstmt != null) pstmt.close();
			if(rs != null) rs.close();
		}
		return name;
	}

	
}
