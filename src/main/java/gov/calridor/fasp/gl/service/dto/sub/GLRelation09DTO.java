/*
 * Turns result-set rows into GLRelation09DTO objects using the parent's column mapping, and stamps
 * each one with control type id 14.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 经费计价项目
 */
public class GLRelation09DTO extends CtrlRelationDTO {

    private static final long serialVersionUID = -949080711583014642L;

    @SuppressWarnings("unchecked")
	public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        GLRelation09DTO ctrlRecordDTO;
        while (rs.next()) {
            ctrlRecordDTO = new GLRelation09DTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    /**
     * The type id is set after the parent call, so 14 replaces anything the parent assigned.
     */
    public void getDtoByRs(GLRelation09DTO ctrlRecordDTO,
                           ResultSet rs) throws SQLException {
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrltypeid(14);
    }

}
