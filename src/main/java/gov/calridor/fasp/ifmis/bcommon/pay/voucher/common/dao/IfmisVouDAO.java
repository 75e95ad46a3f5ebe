/*
 * Calls the PKG_IFMIS_INCOMECTRL.GETINCOMEINFO stored procedure inside a Spring ConnectionCallback
 * and returns one voucher's income-control figures as a map. The ctrlsys value and four integer
 * fields of the voucher are the inputs. The procedure returns a cursor, and its row is copied into
 * the map under fixed keys.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dao;

import gov.calridor.fasp.ifmis.bcommon.common.dto.IndiPayVouDTO;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import oracle.jdbc.OracleTypes;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;

/**
 * 凭证生成DAO，主要用来处理预算控制剩余金额
 *
 */
public class IfmisVouDAO extends VouDAO{
    /**
     * 收入凭证预算控制信息查询。
     */
    public HashMap findIncomeInfo(final IndiPayVouDTO voucher, final int ctrlsys){
     return (HashMap)getJdbcTemplate().execute(new ConnectionCallback(){
        public Object doInConnection(Connection conn)
                throws SQLException, DataAccessException {
        PreparedStatement ps = null;
        CallableStatement cs = null;
        ResultSet rs = null;
        Map resultMap = null;
        try{
            // Auto-commit is switched off on the connection before the procedure runs.
            conn.setAutoCommit(false);
            String sql= "{call PKG_IFMIS_INCOMECTRL.GETINCOMEINFO(?,?,?,?,?,?)}";
            cs = conn.prepareCall(sql);
            cs.setInt(1, ctrlsys);
            cs.setInt(2, voucher.getElement27());
            cs.setInt(3, voucher.getBdgagency());
            cs.setInt(4, voucher.getExpfunc());
            cs.setInt(5, voucher.getProgram());
            // Parameter 6 is an Oracle REF CURSOR out parameter. It is read back after execute
            // through getObject(6) and cast to a ResultSet.
            cs.registerOutParameter(6,OracleTypes.CURSOR);
            cs.execute();
            rs = (ResultSet)cs.getObject(6);
            while(rs.next()){
                   // Each row replaces the map with a new one, so only the last row is kept. When
                   // there are no rows the method returns null, and callers must check for it.
                   resultMap = new HashMap();
                   resultMap.put("incomeamt", rs.getBigDecimal("incomeamt"));
                   resultMap.put("payamt", rs.getBigDecimal("payamt"));
                   // curbal is stored under two keys, curbalcheck and curbalamt, and both hold the
                   // same value.
                   resultMap.put("curbalcheck", rs.getBigDecimal("curbal"));
                   resultMap.put("curbalamt", rs.getBigDecimal("curbal"));
                   resultMap.put("controltype", rs.getString("controltype"));
                   resultMap.put("inaccttypecode", rs.getString("inaccttypecode"));
            }
        }
       finally{
            // Closed in reverse order of opening.
            if(null!=rs) rs.close();
            if(null!=cs) cs.close();
            if(null!=ps)ps.close();
        }
        return resultMap;
        }

     });
    }
}
