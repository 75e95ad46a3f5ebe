/*
 * Data access for computed relevance configurations: header rows in t_dcrelevancecompute hold a
 * name, product, output type, a SQL text stored as a CLOB and a publish state, and parameter rows
 * in t_dcrelevancecomparam point back through relevanceid. Header inserts and updates go through
 * Spring's LOB-creating callback so the SQL text is bound as a CLOB, while parameters are
 * batch-inserted and batch-deleted. Several operations come in two forms, keyed by itemid or by
 * configname. saveReleCompute draws the header ID from sequence s_dcrelevancecompute and returns
 * it, so callers can pass it to saveReleComputeDetail. The rest are plain queries for products,
 * whole tables and column metadata.
 */
package gov.calridor.fasp.ifmis.datacommon.relevance.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.struts.dao.BaseDAO;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.OracleLobHandler;
import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;

public class RelevanceComputeDAO extends BaseDAO {
    /**
     * Lists dictionary elements except those backed by T_BUDGETENUMITEM, aliasing elementcode as
     * both itemid and code so the rows fit a tree-node shape.
     */
    public List findProductsTableForMap() throws AppException{
        
        String sql = "select name,elementcode itemid,elementcode as code from t_dicelement where tablecode <> 'T_BUDGETENUMITEM'  ";
        return getJdbcTemplate().queryForList(sql);
    }
    public int findConfigName(Map argMap) throws AppException{
        String sql = "";
      // Without an itemId the name is counted over all headers; with one, that record is excluded,
      // so saving record 5 under its own current name counts 0.
      if(null==argMap.get("itemId")){
      sql = "select count(*)  from  t_dcrelevancecompute ep where ep.configname=?   ";
      return getJdbcTemplate().queryForInt(sql,new Object[]{argMap.get("configName")});
      }else{
          sql = "select count(*)  from  t_dcrelevancecompute ep where ep.configname=?  and ep.itemid<>?  ";
          return getJdbcTemplate().queryForInt(sql,new Object[]{argMap.get("configName"),argMap.get("itemId")});
      }
     }
    /**
     * Each map in argList becomes one parameter row whose own itemid comes from
     * S_DCRELEVANCECOMPARAM and whose relevanceid is the header ID passed in; the batch size is
     * the list length, so an empty list inserts nothing.
     */
    public void saveReleComputeDetail(final List argList, final int itemid) throws AppException {
        final String sql = "insert into t_dcrelevancecomparam (itemid,paramname,relevanceid, paramtype,paramorder) values(S_DCRELEVANCECOMPARAM.nextval,?,?,?,?) ";
        getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                Map rowMap = (Map) argList.get(i);
                ps.setString(1, (String) rowMap.get("paramname"));
                ps.setInt(2, itemid);
                ps.setString(3, (String) rowMap.get("paramtype"));
                // paramorder is bound with setObject, leaving the mapping of its Java type to the
                // driver.
                ps.setObject(4, rowMap.get("paramorder"));
            }

            public int getBatchSize() {
                return argList.size();
            }

        });
    }

    public int saveReleCompute(final Map argMap, final int state) throws AppException{
    	 // The ID is drawn before the insert so the same value can be bound here and returned for
    	 // use as relevanceid on parameter rows.
    	 int itemid=getDtoManager().getSequenceByName("s_dcrelevancecompute");
        String sql = "insert into t_dcrelevancecompute (itemid ,configname ,product ,outputtype ,sql ,state) values(?,?,?,?,?,?) ";
        // The callback binds the SQL text in column 5 through the handler's LobCreator as a CLOB
        // rather than as a plain string parameter.
        OracleLobHandler lobHandler = new OracleLobHandler();
        getJdbcTemplate().execute(
    		sql,
    		new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
    		    protected void setValues(PreparedStatement ps, LobCreator lobCreator) throws SQLException {
		        ps.setInt(1, itemid);
		        ps.setString(2, (String) argMap.get("configName"));
		        ps.setString(3, (String) argMap.get("product"));
		        ps.setString(4, (String) argMap.get("outPut"));
		        lobCreator.setClobAsString(ps, 5, (String) argMap.get("sqlTxt"));
		        // State comes from the caller rather than the map, so the caller decides whether a
		        // new header starts published.
		        ps.setInt(6, state);
		    }
    	    }
        );
        return itemid;
    }
   
    public void updateReleCompute(final Map argMap ) throws AppException {
   	 String sql = "update  t_dcrelevancecompute set configname=? ,product=? ,outputtype=? ,sql=? ,state=? where itemid=? ";
   	 OracleLobHandler lobHandler = new OracleLobHandler();
     getJdbcTemplate().execute(
 		sql,
 		new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
		    protected void setValues(PreparedStatement ps, LobCreator lobCreator) throws SQLException {
		        ps.setString(1, (String) argMap.get("configName"));
		        ps.setString(2, (String) argMap.get("product"));
		        ps.setString(3, (String) argMap.get("outPut"));
		        lobCreator.setClobAsString(ps, 4, (String) argMap.get("sqlTxt"));
		        ps.setInt(5, 0);//更新后需要重新发布元素配置
		        // itemId is cast to Integer, so the map must hold an Integer; a String raises
		        // ClassCastException and a null fails on unboxing.
		        ps.setInt(6,  (Integer) argMap.get("itemId"));
		    }
		}
     );
    }
    public void updateFormReleCompute(final Map argMap ) throws AppException {
      	 // Rows are matched by configname instead of itemid and state is set to 1, so every header
      	 // sharing that name is overwritten and left published.
      	 String sql = "update  t_dcrelevancecompute set configname=? ,product=? ,outputtype=? ,sql=? ,state=? where configname=? ";
      	 OracleLobHandler lobHandler = new OracleLobHandler();
        getJdbcTemplate().execute(
    		sql,
    		new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
		    protected void setValues(PreparedStatement ps, LobCreator lobCreator) throws SQLException {
		        ps.setString(1, (String) argMap.get("configName"));
		        ps.setString(2, (String) argMap.get("product"));
		        ps.setString(3, (String) argMap.get("outPut"));
		        lobCreator.setClobAsString(ps, 4, (String) argMap.get("sqlTxt"));
		        ps.setInt(5, 1);
		        // The new name is also the match key, so this form cannot rename a record.
		        ps.setObject(6,  argMap.get("configName"));
		    }   
    		}
        );
       }
    
    /**
     * Returns every column of each header with this name, as maps; several rows can come back if
     * names repeat.
     */
    public List getItemIdForConfigName(String configName) throws AppException {
        String sql = "select   *  from  t_dcrelevancecompute where configname=? ";
        
        return getJdbcTemplate().queryForList(sql,new Object[]{configName });
    }

    public void deleteReleCompute(final String[] itemIds) throws AppException {
        // Each array entry becomes one statement in the batch, with the ID bound as a string.
        final String sql = "delete  from  t_dcrelevancecompute  where  itemid=?";
        getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                String itemId = itemIds[i];
                ps.setString(1, itemId);
            }

            public int getBatchSize() {
                return itemIds.length;
            }

        });
    }
    public void deleteFormReleCompute(final String[] confignames) throws AppException {
        final String sql = "delete  from  t_dcrelevancecompute  where  configname=?";
        getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                String configname = confignames[i];
                ps.setString(1, configname);
            }

            public int getBatchSize() {
                return confignames.length;
            }

        });
    }

    public void deleteReleComputeParam(final String[] itemIds) throws AppException {
        final String sql = "delete  from  t_dcrelevancecomparam  where  relevanceid=?";
        getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                String itemId = itemIds[i];
                ps.setString(1, itemId);
            }

            public int getBatchSize() {
                return itemIds.length;
            }

        });
    }
    public void deleteFormReleComputeParam(final String[] confignames) throws AppException {
        // The subquery finds header IDs by name, so this must run before deleteFormReleCompute
        // removes those headers, or no parameters match.
        final String sql = "delete  from  t_dcrelevancecomparam  where  relevanceid in (select itemid from  t_dcrelevancecompute where configname=?)";
        getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                String configname = confignames[i];
                ps.setString(1, configname);
            }

            public int getBatchSize() {
                return confignames.length;
            }

        });
    }
    

    public void updateComputeState(final List itemIds) throws AppException {
        final String sql = "update   t_dcrelevancecompute set state=?   where  itemid=?";
        getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
            public void setValues(PreparedStatement ps, int i) throws SQLException {
               Map  itemId =(Map) itemIds.get(i);
                // Each entry flips its state: a current state of "0" is written as "1" and any
                // other or missing state as "0", so {itemid=4, state=0} becomes state 1.
                if(null!=itemId.get("state")&&itemId.get("state").toString().equals("0")){
                    ps.setString(1, "1");//发布
                }else{
                    ps.setString(1, "0");//停止发布
                }
                // Every map must carry itemid, or toString throws NullPointerException and the
                // batch fails.
                ps.setString(2, itemId.get("itemid").toString());
            }

            public int getBatchSize() {
                return itemIds.size();
            }

        });
    }
    
    
    public List findComputeProduct() throws AppException {
        String sql = "select t.products ,t.name from   t_dcproducts  t  ";
        return getJdbcTemplate().queryForList(sql);
    }

    /**
     * Runs the same query on t_dcproducts as findComputeProduct.
     */
    public List findComputeSelect() throws AppException {
        String sql = "select t.products  ,t.name from   t_dcproducts  t  ";
        return getJdbcTemplate().queryForList(sql);
    }
    
    public List loadComputeTable() throws AppException {
        String sql = "select * from   t_dcrelevancecompute  t  ";
        return getJdbcTemplate().queryForList(sql);
    }
    public List loadComputeParam(String itemid) throws AppException {
        // Parameter rows are matched on relevanceid, which holds the owning header's itemid.
        String sql = "select * from   t_dcrelevancecomparam  t where relevanceid =?";
        return getJdbcTemplate().queryForList(sql,new Object[]{itemid});
    }
    
    public List findComputeColumn(String tableCode)throws AppException {
      // Oracle's user_tab_columns lists only tables owned by the connected schema, and the match
      // on table_name is exact, so tableCode must be in the stored case, usually upper case.
      String sql = "select  t.column_name from user_tab_columns t where  t.table_name=?";
      return getJdbcTemplate().queryForList(sql,new Object[]{tableCode});
  }
}
