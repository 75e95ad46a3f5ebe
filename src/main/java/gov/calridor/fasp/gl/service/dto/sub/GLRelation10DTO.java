/*
 * Turns result-set rows into GLRelation10DTO objects using the parent's column mapping, and stamps
 * each one with control type id 15.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 资产计价项目
 */
public class GLRelation10DTO extends CtrlRelationDTO {

    private static final long serialVersionUID = 3600335687080123473L;

    @SuppressWarnings("unchecked")
	public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        GLRelation10DTO ctrlRecordDTO;
        while (rs.next()) {
            ctrlRecordDTO = new GLRelation10DTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    /**
     * The type id is set after the parent call, so 15 replaces anything the parent assigned.
     */
    public void getDtoByRs(GLRelation10DTO ctrlRecordDTO,
                           ResultSet rs) throws SQLException {
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrltypeid(15);
    }

}
