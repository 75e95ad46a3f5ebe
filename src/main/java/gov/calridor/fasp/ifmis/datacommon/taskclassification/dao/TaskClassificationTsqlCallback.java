/*
 * Binds the TSQL text as a CLOB and the item id for the update in
 * DCTaskClassificationDAO.saveTsql; the base class runs the update and afterwards closes the
 * LobCreator.
 */
package gov.calridor.fasp.ifmis.datacommon.taskclassification.dao;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.LobHandler;

    class TaskClassificationTsqlCallback extends AbstractLobCreatingPreparedStatementCallback {
        private final String  tsql;//数据
        private final String  itemid;//分类id
        private final DCTaskClassificationDAO dao;
        TaskClassificationTsqlCallback(
        		DCTaskClassificationDAO dao,LobHandler lobHandler,String tsql,String itemid) throws SQLException{
            super(lobHandler);
            this.dao=dao;
            this.tsql = tsql;
            this.itemid = itemid;

        }
        protected void setValues(PreparedStatement ps, LobCreator lobCreator) throws SQLException {

        	// The order matches "set TSQL=? where itemid=?", and a null itemid matches no row.
        	lobCreator.setClobAsString(ps, 1, tsql);
        	ps.setString(2, itemid);
        }
    }
