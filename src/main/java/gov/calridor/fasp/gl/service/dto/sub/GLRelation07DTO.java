/*
 * Turns result-set rows into GLRelation07DTO objects using the parent's column mapping, and stamps
 * each one with control type id 12.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 项目计价项目
 */
public class GLRelation07DTO extends CtrlRelationDTO {

    private static final long serialVersionUID = -7034570884471116848L;

    @SuppressWarnings("unchecked")
	public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        GLRelation07DTO ctrlRecordDTO;
        while (rs.next()) {
            ctrlRecordDTO = new GLRelation07DTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    /**
     * The type id is set after the parent call, so 12 replaces anything the parent assigned.
     */
    public void getDtoByRs(GLRelation07DTO ctrlRecordDTO,
                           ResultSet rs) throws SQLException {
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrltypeid(12);
    }

}
