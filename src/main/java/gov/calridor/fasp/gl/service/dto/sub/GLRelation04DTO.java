/*
 * Turns result-set rows into GLRelation04DTO objects using the parent's column mapping, and stamps
 * each one with control type id 9.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 资金计价项目
 */
public class GLRelation04DTO extends CtrlRelationDTO {

    private static final long serialVersionUID = -1421838279292550893L;

    @SuppressWarnings("unchecked")
	public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        GLRelation04DTO ctrlRecordDTO;
        while (rs.next()) {
            ctrlRecordDTO = new GLRelation04DTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    /**
     * The type id is set after the parent call, so 9 replaces anything the parent assigned.
     */
    public void getDtoByRs(GLRelation04DTO ctrlRecordDTO,
                           ResultSet rs) throws SQLException {
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrltypeid(9);
    }

}
