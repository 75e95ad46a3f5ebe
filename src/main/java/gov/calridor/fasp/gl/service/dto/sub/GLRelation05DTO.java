/*
 * Turns result-set rows into GLRelation05DTO objects using the parent's column mapping, and stamps
 * each one with control type id 10.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 单位计价项目
 */
public class GLRelation05DTO extends CtrlRelationDTO {

    private static final long serialVersionUID = -2897994975329751561L;

    @SuppressWarnings("unchecked")
	public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        GLRelation05DTO ctrlRecordDTO;
        while (rs.next()) {
            ctrlRecordDTO = new GLRelation05DTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    /**
     * The type id is set after the parent call, so 10 replaces anything the parent assigned.
     */
    public void getDtoByRs(GLRelation05DTO ctrlRecordDTO,
                           ResultSet rs) throws SQLException {
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrltypeid(10);
    }

}
