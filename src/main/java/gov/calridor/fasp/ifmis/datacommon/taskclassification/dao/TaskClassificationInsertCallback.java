/*
 * Binds the nine placeholders of the insert built in
 * DCTaskClassificationDAO.saveTaskClassification from a single DTO, writing TSQL as a CLOB.
 * Spring's base class gets a LobCreator from the handler, calls setValues, runs the update and
 * then closes the creator.
 */
package gov.calridor.fasp.ifmis.datacommon.taskclassification.dao;

import gov.calridor.fasp.ifmis.datacommon.taskclassification.dto.DCTaskClassificationDTO;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.LobHandler;

    class TaskClassificationInsertCallback extends AbstractLobCreatingPreparedStatementCallback {
        private final DCTaskClassificationDTO tableDTO;//数据
        private final DCTaskClassificationDAO dao;
        TaskClassificationInsertCallback(
        		DCTaskClassificationDAO dao,LobHandler lobHandler,DCTaskClassificationDTO tableDTO) throws SQLException{
            super(lobHandler);
            this.dao=dao;
            this.tableDTO = tableDTO;
        }
        /**
         * Positions follow the column list from NAME to PRODUCT; ITEMID has no placeholder because
         * the SQL fills it with sys_guid().
         */
        protected void setValues(PreparedStatement ps, LobCreator lobCreator) throws SQLException {

            ps.setString(1, tableDTO.getName());
            ps.setInt(2, tableDTO.getTasktype());
            ps.setInt(3, tableDTO.getTaskcycletype());
            ps.setString(4, tableDTO.getRemark());
            ps.setInt(5, tableDTO.getOrderno());
            ps.setInt(6,tableDTO.getLevelno());
            // TSQL is bound through the LobCreator because its target column is a CLOB.
            lobCreator.setClobAsString(ps, 7, tableDTO.getTsql());
            ps.setInt(8, tableDTO.getIsreporting());
            ps.setString(9, tableDTO.getProduct());
        }
    }
