/*
 * Turns result-set rows into GLRelation08DTO objects using the parent's column mapping, and stamps
 * each one with control type id 13.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 扩展计价项目
 */
public class GLRelation08DTO extends CtrlRelationDTO {

    private static final long serialVersionUID = 1354206336253872333L;

    @SuppressWarnings("unchecked")
	public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        GLRelation08DTO ctrlRecordDTO;
        while (rs.next()) {
            ctrlRecordDTO = new GLRelation08DTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    /**
     * The type id is set after the parent call, so 13 replaces anything the parent assigned.
     */
    public void getDtoByRs(GLRelation08DTO ctrlRecordDTO,
                           ResultSet rs) throws SQLException {
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrltypeid(13);
    }

}
