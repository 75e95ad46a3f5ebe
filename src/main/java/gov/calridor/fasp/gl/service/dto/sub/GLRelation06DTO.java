/*
 * Turns result-set rows into GLRelation06DTO objects using the parent's column mapping, and stamps
 * each one with control type id 11.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 部门计价项目
 */
public class GLRelation06DTO extends CtrlRelationDTO {

    private static final long serialVersionUID = 139162075299847147L;

    @SuppressWarnings("unchecked")
	public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        GLRelation06DTO ctrlRecordDTO;
        while (rs.next()) {
            ctrlRecordDTO = new GLRelation06DTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    /**
     * The type id is set after the parent call, so 11 replaces anything the parent assigned.
     */
    public void getDtoByRs(GLRelation06DTO ctrlRecordDTO,
                           ResultSet rs) throws SQLException {
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrltypeid(11);
    }

}
