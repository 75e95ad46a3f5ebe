/*
 * Describes a budget type together with its control rules, data sources and standard items, and
 * turns its data sources into a SQL filter string. getListByRs and getDtoByRs copy only scalar
 * columns; ctrl, bcprocess and the three collections are filled separately through setters or the
 * add methods. The collection setters point each non-null element back to this object via
 * setBctype, while the add methods do not. generateSQL needs datasourcelist filled with
 * BcDatasourceDTO items whose ctrlaccount and account are set, because each ACCOUNT clause is
 * built from that account id.
 */
package gov.calridor.fasp.bc.bctype.dto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.framework.dto.CommonDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.StringUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BctypeDTO extends CommonDTO {
   
   /**
    * 金额类型：正的
    */
   public static final int AMT_POSITIVE = 0;
   /**
    * 金额类型：负的
    */
   public static final int AMT_NEGATIVE = 1;
   /**
    * 金额类型：原值
    */
   public static final int AMT_EXACT = 2;

	private static final long serialVersionUID = 8207955512529820525L;

   /**
    * 是否启用
    */
   private int isused;
   /**
    * 预算对象的主键
    */
   private int bctypeid;
   /**
    * 预算对象名称
    */
   private String name;

   /**
    * 要根据选定的编码规则来相应的控制编码长度
    */
   private String code;
   /**
    * 备注
    */
   private String remark;
   /**
    * 所属预算过程
    */
   private BcProcessDTO bcprocess;
   /**
    * 所属控制类型
    */
   private CtrlTypeDTO ctrl;
   /**
    * 应用类型主键
    */
   private int apptypeid;
   //统计模式,0，普通，1：实时汇总
   private String recordtag;
   /**
    * 是否控制
    */
   private int controltag;
   /**
    * 绝对值记录
    */
   private int absolute;
   /**
    * 删除标志位
    */
   private int deletetag;
   /**
    * SQL过滤表达式
    */
   private String sql;
   /**
    * SQL过滤语句中文说明 SQL中文描述
    */
   private String sqlremark;
   
   /**
    * standardlist and controlrulelist start as empty HashSets, while datasourcelist starts null.
    * The setters store whatever collection is passed, including null, so readers still check for
    * null.
    */
   private Collection standardlist = new HashSet();
   
   private Collection controlrulelist = new HashSet();
   
   /**
    * Stays null until setDatasourcelist or addDatasourcelist. While it has no entries, generateSQL
    * returns null and generateSQLByDataSrcList throws.
    */
   private Collection datasourcelist;
   
   
   
   /**
    * linkbctype, toruleid and toruletype are Integer so getDtoByRs can keep a SQL NULL as null
    * instead of 0.
    */
   private Integer linkbctype;
   
   
   
   private Integer toruleid;
   
   
   
   private Integer toruletype;
   
   
   private int ctrltypeid;
   
   private int bcprocessid;
   
   private String ordersql;
   
   /**
    * Reads from the cursor's current position to the end and creates one new instance per row. The
    * receiver is used only to call getDtoByRs and is not changed.
    */
   public List getListByRs(ResultSet rs) throws SQLException {
      List list = new ArrayList();
      while (rs.next()) {
         BctypeDTO bctypeDTO = new BctypeDTO();
         getDtoByRs(bctypeDTO, rs);
         list.add(bctypeDTO);
      }
      return list;
   }

   /**
    * Only scalar columns are copied; collections, ctrl and bcprocess are left as they are on the
    * target. The isactive column is stored in the isused field.
    */
   public void getDtoByRs(BctypeDTO bctypeDTO, ResultSet rs) throws SQLException {
      bctypeDTO.setBctypeid(rs.getInt("bctypeid"));
      bctypeDTO.setCtrltypeid(rs.getInt("ctrltypeid"));
      bctypeDTO.setBcprocessid(rs.getInt("bcprocessid"));
      bctypeDTO.setSql(rs.getString("sql"));
      bctypeDTO.setSqlremark(rs.getString("sqlremark"));
      bctypeDTO.setCode(rs.getString("code"));
      bctypeDTO.setIsused(rs.getInt("isactive"));
      bctypeDTO.setName(rs.getString("name"));
      bctypeDTO.setRecordtag(rs.getString("recordtag"));
      bctypeDTO.setRemark(rs.getString("remark"));
      bctypeDTO.setControltag(rs.getInt("controltag"));
      bctypeDTO.setApptypeid(rs.getInt("apptypeid"));
      bctypeDTO.setAbsolute(rs.getInt("absolute"));
      // Uses the same null check as BcControlRuleDTO: a NULL stays null, and any other value is
      // read with getInt and boxed, e.g. 12 becomes Integer 12.
      bctypeDTO.setLinkbctype((rs.getObject("linkbctype") == null) ? null : Integer.valueOf((new StringBuffer().append(rs.getInt("linkbctype")).append("").toString())));
      bctypeDTO.setToruleid((rs.getObject("toruleid") == null) ? null : Integer.valueOf((new StringBuffer().append(rs.getInt("toruleid")).append("").toString())));
      bctypeDTO.setToruletype((rs.getObject("toruletype") == null) ? null : Integer.valueOf((new StringBuffer().append(rs.getInt("toruletype")).append("").toString())));
      bctypeDTO.setOrdersql(rs.getString("ordersql"));
   }
   
   /**
    * 添加一个预算类型的控制规则。
    * 
    * @param bcControlRuleDTO 控制规则
    */
   public void addControlrulelist(gov.calridor.fasp.bc.bctype.dto.BcControlRuleDTO bcControlRuleDTO) {
      // Recreates the set if setControlrulelist stored null. Unlike setControlrulelist, this does
      // not set the rule's bctype back-reference.
      if (controlrulelist == null) {
         controlrulelist = new HashSet();
      }
      controlrulelist.add(bcControlRuleDTO);
   }

   /**
    * 获得来源科目DTO List
    * 
    * @return List 来源科目DTO List
    */
   public List getSrcAccountList() {
      return getSrcAccount(1);
   }

   /**
    * 获得来源科目ID List
    * 
    * @return List 来源科目ID List
    */

   public List getSrcAccountIDList() {
      return getSrcAccount(0);
   }

   /**
    * type 1 returns the CtrlAccountDTO objects; any other value returns boxed account ids. Order
    * follows datasourcelist, which is unspecified for a HashSet. The id branch throws
    * NullPointerException if a source lacks ctrlaccount or account, while the DTO branch adds a
    * null entry. No data sources gives an empty list.
    */
   private List getSrcAccount(int type) {
      List srcAccts = new ArrayList();
      if (CollectionUtils.isNotEmpty(datasourcelist)) {
         Iterator itSrcAcct = datasourcelist.iterator();
         while (itSrcAcct.hasNext()) {
            BcDatasourceDTO bcDS = (BcDatasourceDTO) itSrcAcct.next();
            if (type == 1) {
               srcAccts.add(bcDS.getCtrlaccount());
            } else {
               srcAccts.add(new Integer(bcDS.getCtrlaccount().getAccount().getAcctid()));
            }
         }
      }
      return srcAccts;
   }

   /**
    * 添加一个预算数据源。
    */
 
   public void addDatasourcelist(gov.calridor.fasp.bc.bctype.dto.BcDatasourceDTO datasource) {
      // Creates the set on first use. No back-reference is set here, so getBctype on the added
      // source stays as it was.
      if (datasourcelist == null) {
         datasourcelist = new HashSet();
      }
      datasourcelist.add(datasource);
   }
   
   public void addStandardlist(gov.calridor.fasp.bc.bctype.dto.BcStandardInfoItemDTO bcStandardInfoItemDTO) {
      if (standardlist == null) {
         standardlist = new HashSet();
      }
      standardlist.add(bcStandardInfoItemDTO);
   }
   /**
    * 根据来源科目生成SQL
    * 
    * @return 生成的SQL，如果没有来源科目或控制标志位为0，则返回null
    * @throws AppException 
    */
   public String generateSQL() throws AppException {
      // Returns null when controltag is 0 or there are no data sources. Otherwise it returns the
      // OR of the per-account clauses, wrapped together with the type's own sql as ( accounts )
      // AND ( sql ) when that sql has non-blank text.
      String sqlBuf = null;
      if (controltag == 0 || CollectionUtils.isEmpty(datasourcelist)) {
         return sqlBuf;
      }
      // The empty-list AppException cannot occur here, because emptiness was checked just above.
      sqlBuf = generateSQLByDataSrcList();

      if (StringUtils.isNotEmptyTrim(sql)) {
         if (StringUtils.isNotEmptyTrim(sqlBuf)) {

            sqlBuf = StringUtils.format(" ( {0} ) AND ( {1} )", sqlBuf, sql);
         } else {
            sqlBuf = StringUtils.format("( {1} )", sql);
         }

      }
      return sqlBuf;
   }

   /**
    * 根据来源科目生成SQL
    * @param plusSQL 附加的SQL条件
    * @return 生成的SQL
    * @throws AppException 
    */
   public String generateSQL(String plusSQL) throws AppException {
       // A null or blank plusSQL returns the base filter unchanged, which may be null. A null base
       // returns plusSQL alone. Otherwise plusSQL comes first, giving " (plus) AND (base) ".
       String generateSQL = this.generateSQL();
       if (null == plusSQL || "".equals(plusSQL.trim())) {
           return generateSQL;
       }
       if (null == generateSQL) {
           return plusSQL;
       } else {
           return (new StringBuffer()).append(" (")
           .append(plusSQL)
           .append(") AND (")
           .append(generateSQL)
           .append(") ").toString();
       }
   }

   /**
    * Builds one clause per data source, either " ( ACCOUNT = id ) " or, when the source has its
    * own sql, " ( ACCOUNT = id AND ( sql ) ) ". The clauses are joined with OR and the result is
    * wrapped in parentheses. For example, account 101 without sql and account 205 with "DEPT = 3"
    * give the two clauses OR-ed inside one outer pair, in set iteration order.
    */
   public String generateSQLByDataSrcList() throws AppException {
      String rtSql;
      if (CollectionUtils.isEmpty(datasourcelist)) {
         // An empty list is rejected with an AppException instead of producing an empty clause.
         throw new AppException("30023");
      }
      // The array is sized from the collection and filled once per iterated element, so every slot
      // is used.
      String arrSql[] = new String[datasourcelist.size()];
      int i = 0;
      for (Iterator it = datasourcelist.iterator(); it.hasNext();) {
    	  BcDatasourceDTO ds = (BcDatasourceDTO) it.next();
         // Each data source must have ctrlaccount and its account set. The id is written into the
         // SQL text as digits.
         String acctId = (new StringBuffer()).append(ds.getCtrlaccount().getAccount().getAcctid()).append("").toString();
         String dsSql = ds.getSql();
         if (StringUtils.isNotEmpty(dsSql)) {
            arrSql[i++] = StringUtils.format(" ( ACCOUNT = {0} AND ( {1} ) ) ", acctId, dsSql);
         } else {
            arrSql[i++] = StringUtils.format(" ( ACCOUNT = {0} ) ", acctId);
         }
      }

      String orSql = StringUtils.linkString(arrSql, " OR ");
      rtSql = StringUtils.format(" ( {0} ) ", orSql);
      return rtSql;
   }

   public int getAbsolute() {
      return absolute;
   }

   /**
    * 获得应用类型id
    */
   public int getApptypeid() {
      return apptypeid;
   }

   /**
    * 获得所属预算过程
    */
   public BcProcessDTO getBcprocess() {
      return bcprocess;
   }

   /**
    * 获得预算类型主键
    * 
    */
   public int getBctypeid() {
      return bctypeid;
   }
   
   /**
    * 获得预算类型编码
    */
   public String getCode() {
      return code;
   }

   public Integer getLinkbctype() {
      return linkbctype;
   }

   public Integer getToruleid() {
      return toruleid;
   }
   
   public Integer getToruletype() {
      return toruletype;
   }
   
   /**
    * 获得控制规则
    * @return 控制规则ID Set
    */
   public Set getControlRule() {
      // Collects the ruleid of each non-null rule into a new set, so rules that share a ruleid
      // collapse into one entry. An absent or empty list gives an empty set.
      Set ruleSet = new HashSet();
      if (CollectionUtils.isNotEmpty(controlrulelist)) {
         for (Iterator ruleIt = controlrulelist.iterator(); ruleIt.hasNext();) {
        	 BcControlRuleDTO controlRule = (BcControlRuleDTO) ruleIt.next();
            if (controlRule != null) {
               ruleSet.add(new Integer(controlRule.getRuleid()));
            }
         }
      }
      return ruleSet;
   }

   /**
    * 获得控制规则
    * @return 控制规则Collection
    */
   public Collection getControlrulelist() {
      // Returns the stored collection itself, so changes made through it affect this object.
      return controlrulelist;
   }

   /**
    * 返回默认规则（非范围规则，范围规则是在不选择范围时自动归入默认规则中去的）
    */
   public BcControlRuleDTO findDefaultRule() {
      // Returns the first rule whose scoperuleid is null, in the collection's iteration order, or
      // null if there is none. A null element here throws NullPointerException, whereas
      // getControlRule skips nulls.
      if (null != controlrulelist && !controlrulelist.isEmpty()) {
         for (Iterator it = controlrulelist.iterator(); it.hasNext();) {
              BcControlRuleDTO aRule = (BcControlRuleDTO) it.next();
            Integer scoperuleid = aRule.getScoperuleid();
            if (null == scoperuleid || scoperuleid==null) {
               return aRule;
            }
         }
         return null;
      } else {
         return null;
      }
   }
   public int getControltag() {
      return controltag;
   }

   /**
    * 获得所属控制类型
    */
   public CtrlTypeDTO getCtrl() {
      return ctrl;
   }
   /**
    * 获得控制类型
    */

   public int getCtrlTypeId() {
      // Derived from the ctrl object and returns 0 when ctrl is unset. This is separate from the
      // ctrltypeid field filled by getDtoByRs, so the two values can differ.
      if (ctrl == null)
         return 0;
      else
         return ctrl.getCtrltypeid();
   }
   /**
    * 获得预算数据源
    * 
    */
   public Collection getDatasourcelist() {
      // Returns the live collection, which may be null.
      return datasourcelist;
   }

   /**
    * 获得删除标志位
    * 
    */
   public int getDeletetag() {
      return deletetag;
   }

   public int getIsused() {
      return isused;
   }

   public String getName() {
      return name;
   }

   /**
    * 0：普通记录模式 1：实时汇总模式
    */
   public String getRecordtag() {
      return recordtag;
   }

   public String getRemark() {
      return remark;
   }

   public String getSql() {
      return sql;
   }
   /**
    * @return sql中文描述
    */
   public String getSqlremark() {
      return sqlremark;
   }

   public Collection getStandardlist() {
      return standardlist;
   }

   public void setAbsolute(int absolute) {
      this.absolute = absolute;
   }

   /**
    * 设置应用类型
    */
   public void setApptypeid(int apptypeid) {
      this.apptypeid = apptypeid;
   }

   /**
    * 设置所属预算过程
    */
   public void setBcprocess(BcProcessDTO bcprocess) {
      this.bcprocess = bcprocess;
   }
   
   /**
    * 设置预算类型的主键id
    * 
    */
   public void setBctypeid(int bctypeid) {
      this.bctypeid = bctypeid;
   }

   /**
    * 设置预算类型编码
    */
   public void setCode(String code) {
      this.code = code;
   }

   /**
    * 设置控制规则
    */
   public void setControlrulelist(Collection ctrlRuleList) {
      // Stores the collection as given, null included, and sets each non-null rule's bctype to
      // this object.
      this.controlrulelist = ctrlRuleList;
      if (CollectionUtils.isNotEmpty(controlrulelist)) {
         Iterator it = controlrulelist.iterator();
         while (it.hasNext()) {
        	 BcControlRuleDTO bcControlRuleDTO = (BcControlRuleDTO) it.next();
            if (null != bcControlRuleDTO) {
            	bcControlRuleDTO.setBctype(this);
            }
         }
      }
   }

   public void setControltag(int controltag) {
      this.controltag = controltag;
   }

   /**
    * 设置所属控制类型
    */
   public void setCtrl(CtrlTypeDTO ctrl) {
      this.ctrl = ctrl;
   }

   /**
    * 设置预算数据源
    * 
    */
   public void setDatasourcelist(Collection dataSrcList) {
      // Stores the collection as given and links each non-null data source back to this type.
      this.datasourcelist = dataSrcList;
      if (CollectionUtils.isNotEmpty( datasourcelist)) {
         Iterator it =  datasourcelist.iterator();
         while (it.hasNext()) {
        	 BcDatasourceDTO bcDatasourceDTO = ( BcDatasourceDTO) it.next();
            if (null != bcDatasourceDTO) {
               bcDatasourceDTO.setBctype(this);
            }
         }
      }
   }

   /**
    * 设置删除标志位
    */
   public void setDeletetag(int deletetag) {
      this.deletetag = deletetag;
   }

   /**
    * Receives the value of the isactive column from getDtoByRs.
    */
   public void setIsused(int isactive) {
      this.isused = isactive;
   }

   /**
    * 设置预算类型名称
    */
   public void setName(String name) {
      this.name = name;
   }

   /**
    * 设置预算类型的统计标志，0：普通记录模式 1：实时汇总模式
    */
   public void setRecordtag(String recordtag) {
      this.recordtag = recordtag;
   }

   /**
    * 设置预算类型的备注
    */
   public void setRemark(String remark) {
      this.remark = remark;
   }

   /**
    * 设置预算类型的控制科目的过滤SQL
    */
   public void setSql(String sql) {
      this.sql = sql;
   }

   /**
    * @param sqlremark
    *           过滤SQL描述
    */
   public void setSqlremark(String sqlremark) {
      this.sqlremark = sqlremark;
   }

   public void setLinkbctype(Integer subBctypeid) {
      this.linkbctype = subBctypeid;
   }

   public void setToruleid(Integer subRuleid) {
      this.toruleid = subRuleid;
   }

   public void setToruletype(Integer subRuletype) {
      this.toruletype = subRuletype;
   }

   public void setStandardlist(Collection stdList) {
      // Stores the collection as given and links each non-null standard item back to this type.
      this.standardlist = stdList;
      if (CollectionUtils.isNotEmpty( standardlist)) {
         Iterator it =  standardlist.iterator();
         while (it.hasNext()) {
        	 BcStandardInfoItemDTO bcStandardInfoItemDTO = ( BcStandardInfoItemDTO) it.next();
            if (null != bcStandardInfoItemDTO) {
            	bcStandardInfoItemDTO.setBctype(this);
            }
         }
      }
   }
   /**
    * @return Returns the ctrltypeid.
    */
   public int getCtrltypeid() {
      // Holds the raw ctrltypeid column value, which getCtrlTypeId does not read.
      return ctrltypeid;
   }
   /**
    * @param ctrltypeid The ctrltypeid to set.
    */
   public void setCtrltypeid(int ctrltypeid) {
      this.ctrltypeid = ctrltypeid;
   }

    /**
     * @return Returns the bcprocessid.
     */
    public int getBcprocessid() {
        return bcprocessid;
    }

    /**
     * @param bcprocessid The bcprocessid to set.
     */
    public void setBcprocessid(int bcprocessid) {
        this.bcprocessid = bcprocessid;
    }
    /**
     * @return 返回 ordersql。
     */
    public String getOrdersql() {
        return ordersql;
    }
    /**
     * @param ordersql 要设置的 ordersql。
     */
    public void setOrdersql(String ordersql) {
        this.ordersql = ordersql;
    }
}
