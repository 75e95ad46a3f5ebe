/*
 * Holds one control relation row linking a ctrlid to a relationid and a superid, and builds these
 * rows from a JDBC ResultSet.
 */
package gov.calridor.fasp.gl.service.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: GLCtrlrelation DTO
 */
public class CtrlRelationDTO extends CommonDTO {
    private static final long serialVersionUID = 5754107628402767607L;

    /**
     * Consumes the rest of the ResultSet, creating one new object per row; the receiver itself is
     * not filled.
     */
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            CtrlRelationDTO ctrlRecordDTO = new CtrlRelationDTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    public void getDtoByRs(CtrlRelationDTO ctrlRecordDTO, ResultSet rs)
            throws SQLException {
        // Only ctrlid, relationid and superid are read after the base columns. ctrltypeid stays 0
        // unless set later, and SQL NULL in any column read here becomes 0.
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrlid(rs.getInt("ctrlid"));
        ctrlRecordDTO.setRelationid(rs.getInt("relationid"));
        ctrlRecordDTO.setSuperid(rs.getInt("superid"));
    }

    private int relationid;
    private int ctrlid;
    private int superid;
    private int ctrltypeid;

    public int getRelationid() {
        return relationid;
    }

    public int getCtrlid() {
        return ctrlid;
    }

    public int getSuperid() {
        return superid;
    }

    public int getCtrltypeid() {
        return ctrltypeid;
    }

    public void setRelationid(int relationid) {
        this.relationid = relationid;
    }

    public void setCtrlid(int ctrlid) {
        this.ctrlid = ctrlid;
    }

    public void setSuperid(int superid) {
        this.superid = superid;
    }

    public void setCtrltypeid(int ctrltypeid) {
        this.ctrltypeid = ctrltypeid;
    }

}
