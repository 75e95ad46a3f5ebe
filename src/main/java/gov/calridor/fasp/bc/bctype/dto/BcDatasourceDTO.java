package gov.calridor.fasp.bc.bctype.dto;

import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 预算数据来源信息：
 * 1、保存预算数据的来源相内容。
 * 2、为预算的核心内容。
 * 3、来源信息即：会计科目的相关信息。
 */
public class BcDatasourceDTO extends CommonDTO {

	private static final long serialVersionUID = -1983445795304115565L;

   /**
    * 主键
    */
   private int  id;
   /**
    * 控制科目
    */
   private CtrlAccountDTO ctrlaccount;
   /**
    * 控制科目主键
    */
   private int  ctrlaccountid;
   /**
    * 备注
    */
   private String remark;
   /**
    * 过滤SQL
    */
   private String sql;
   /**
    * 所属预算类型
    */
   public BctypeDTO bctype;
   /**
    * 预算类型主键
    */
   private int  bctypeid;
   /**
    * 删除标志，默认为0
    */
   private int  deletetag;
   
   /**
    * 获得预算数据来源列表
    */
   public List getListByRs(ResultSet rs) throws SQLException {
      // One new DTO per remaining row, kept in row order. The result set is read to its end, and
      // no rows gives an empty list.
      List list = new ArrayList();
      while (rs.next()) {
    	  BcDatasourceDTO bcDatasourceDTO = new BcDatasourceDTO();
         getDtoByRs(bcDatasourceDTO, rs);
         list.add(bcDatasourceDTO);
      }
      return list;
   }

   /**
    * 将一个结果集中的数据赋值到预算数据来源表DTO中
    */
   public void getDtoByRs(BcDatasourceDTO bcDatasourceDTO, ResultSet rs) throws SQLException {
      // Only column values are filled, so ctrlaccount and bctype stay null. BctypeDTO calls
      // getCtrlaccount().getAccount() when building SQL and account lists, so the account object
      // must be set before that.
      bcDatasourceDTO.setId(rs.getInt("id"));
      bcDatasourceDTO.setCtrlaccountid(rs.getInt("ctrlaccountid"));
      bcDatasourceDTO.setRemark(rs.getString("remark"));
      // This filter is ANDed by BctypeDTO with this source's ACCOUNT condition. When it is empty,
      // the account condition is used alone.
      bcDatasourceDTO.setSql(rs.getString("sql"));
      bcDatasourceDTO.setBctypeid(rs.getInt("bctypeid"));
   }
   /**
    * 返回 Account
    */
   public CtrlAccountDTO getCtrlaccount() {
      return ctrlaccount;
   }
   /**
    * 设置 Account
    */
   public void setCtrlaccount(CtrlAccountDTO account) {
      // Must be set, with its account, before BctypeDTO.getSrcAccountList, getSrcAccountIDList or
      // generateSQL is used on a type holding this source.
      this.ctrlaccount = account;
   }
   /**
    * 返回 id
    */
   public int getId() {
      return id;
   }
   /**
    * 设置 id
    */
   public void setId(int i) {
      id = i;
   }
   /**
    * 返回 remark
    */
   public String getRemark() {
      return remark;
   }
   /**
    * 设置 remark
    */
   public void setRemark(String remark) {
      this.remark = remark;
   }

   /**
    * 返回 BcType
    */
   public BctypeDTO getBctype() {
      return bctype;
   }
   /**
    * 设置 BcType
    */
   public void setBctype(BctypeDTO type) {
      bctype = type;
   }
   /**
    * 返回 deletetag
    */
   public int getDeletetag() {
      return deletetag;
   }
   /**
    * 设置 deletetag
    */
   public void setDeletetag(int deletetag) {
      this.deletetag = deletetag;
   }
   /**
    * @return Returns the sql.
    */
   public String getSql() {
      return sql;
   }
   /**
    * @param sql The sql to set.
    */
   public void setSql(String sql) {
      this.sql = sql;
   }

    /**
     * @return Returns the bcTypeID.
     */
    public int getBctypeid() {
        return bctypeid;
    }

    /**
     * @param bcTypeID The bcTypeID to set.
     */
    public void setBctypeid(int bcTypeID) {
        this.bctypeid = bcTypeID;
    }

    /**
     * @return Returns the ctrlAccountID.
     */
    public int getCtrlaccountid() {
        return ctrlaccountid;
    }

    /**
     * @param ctrlAccountID The ctrlAccountID to set.
     */
    public void setCtrlaccountid(int ctrlAccountID) {
        this.ctrlaccountid = ctrlAccountID;
    }
}
