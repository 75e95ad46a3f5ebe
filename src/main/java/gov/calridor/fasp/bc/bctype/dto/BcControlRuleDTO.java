/*
 * Holds one budget control rule row and maps JDBC result rows onto it. getListByRs walks a
 * ResultSet and creates a fresh instance per row, which getDtoByRs then fills. Nullable columns go
 * into Integer fields so SQL NULL stays distinct from zero, while id, ruleid and bctypeid are read
 * as plain ints. The bctype back-reference and deletetag are not read from the row; bctype is set
 * by BctypeDTO.setControlrulelist when rules are attached to a budget type.
 */
package gov.calridor.fasp.bc.bctype.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 控制规则信息：
 * 1、用于展现控制规则。
 * 2、控制规则：
 *    由所属的控制类型分得。
 *    有id、预算类型id，预算控制规则，控制层次，描述，是否范围规则。
 */
public class BcControlRuleDTO extends CommonDTO {

	private static final long serialVersionUID = -7799865339103683951L;

   /**
    * 规则主键（和预算类型ID共同组成主键）
    */
   private int  id;
   /**
    * 预算类型
    */
   private BctypeDTO  bctype;
   /**
    * 控制规则
    */
   private int ruleid;
   /**
    * 控制层次
    */
   private Integer ctrllevel;
   /**
    * 控制规则类型
    */
   private Integer ruletype;
   /**
    * 所属范围规则主键
    */
   private Integer scoperuleid;
   /**
    * 备注
    */
   private String  remark;
   /**
    * 预算类型主键
    */
   private int bctypeid;
   /**
    * 删除标志。默认为0
    */
   private int deletetag;

   /**
    * 获得预算控制规则列表
    */
   public List getListByRs(ResultSet rs) throws SQLException {
      // Rows are read from the cursor's current position to the end. A result set with no
      // remaining rows yields an empty list, never null. The receiver only acts as a factory and
      // is not modified.
      List list = new ArrayList();
      while (rs.next()) {
         BcControlRuleDTO bcControlRuleDTO = new BcControlRuleDTO();
         // getDtoByRs is called on this instance but writes only into the new object passed in.
         getDtoByRs(bcControlRuleDTO, rs);
         list.add(bcControlRuleDTO);
      }
      return list;
   }

   /**
    * 将预算控制规则结果集赋值到预算控制规则DTO
    */

   public void getDtoByRs(BcControlRuleDTO bcControlRuleDTO, ResultSet rs)
           throws SQLException {
      // Every column named in this method must be in the select list, or the getter throws
      // SQLException. getInt returns 0 for SQL NULL, so a NULL id, ruleid or bctypeid arrives as
      // 0.
      bcControlRuleDTO.setId(rs.getInt("id"));
      bcControlRuleDTO.setRuleid(rs.getInt("ruleid"));
      // getObject is checked first because getInt alone cannot tell NULL from 0. A non-null value
      // is read as an int and boxed through its decimal string, e.g. 3 becomes "3" and then
      // Integer 3.
      bcControlRuleDTO
              .setCtrllevel((rs.getObject("ctrllevel") == null) ? null
                      : Integer.valueOf((new StringBuffer()
                              .append(rs.getInt("ctrllevel")).append("")
                              .toString())));
      bcControlRuleDTO.setRuletype((rs.getObject("ruletype") == null) ? null
              : Integer.valueOf((new StringBuffer().append(rs.getInt("ruletype"))
                      .append("").toString())));
      // scoperuleid stays null for rules without a scope rule. BctypeDTO.findDefaultRule returns
      // the first such rule as the type's default.
      bcControlRuleDTO
              .setScoperuleid((rs.getObject("scoperuleid") == null) ? null
                      : Integer.valueOf((new StringBuffer().append(
                              rs.getInt("scoperuleid")).append("").toString())));
      bcControlRuleDTO.setRemark(rs.getString("remark"));
      bcControlRuleDTO.setBctypeid(rs.getInt("bctypeid"));
   }
   
   public int getRuleid() {
      return ruleid;
   }

   public void setRuleid(int i) {
      ruleid = i;
   }

   public int getId() {
      return id;
   }

   public void setId(int i) {
      id = i;
   }

   public BctypeDTO getBctype() {
      return bctype;
   }

   public void setBctype(BctypeDTO dto) {
      bctype = dto;
   }

   public int getDeletetag() {
      return deletetag;
   }

   public void setDeletetag(int i) {
      deletetag = i;
   }

   public Integer getCtrllevel() {
      return ctrllevel;
   }

   public void setCtrllevel(Integer level) {
      ctrllevel = level;
   }

   public String getRemark() {
      return remark;
   }

   public void setRemark(String remark) {
      this.remark = remark;
   }

   public Integer getRuletype() {
      return ruletype;
   }

   public void setRuletype(Integer ruletype) {
      this.ruletype = ruletype;
   }

   public Integer getScoperuleid() {
      return scoperuleid;
   }

   public void setScoperuleid(Integer scoperuleid) {
      this.scoperuleid = scoperuleid;
   }

    /**
     * @return Returns the bctypeid.
     */
    public int getBctypeid() {
        return bctypeid;
    }

    /**
     * @param ctrltypeid The bctypeid to set.
     */
    public void setBctypeid(int ctrltypeid) {
        bctypeid = ctrltypeid;
    }

}
