/*
 * Reads and writes import staging tables through the raw JDBC connection of the current Hibernate
 * session, wrapping each call in a HibernateCallback passed to execute or executeFind. Query
 * methods build SQL around a table name given by the caller and turn each row into a HashMap keyed
 * by lower-cased column name. GetDataRs keeps every column as a string, while GetDataRsColumn
 * keeps only a fixed ColumnDTO list. Write methods bind map values to PreparedStatement
 * placeholders through putValue, in the order of a column-name array that must match the SQL.
 * checkElement maps an element code to an ID through the injected dictionary service, and
 * getSequence reads the next value of a named sequence.
 */
package gov.calridor.app.importmod.dao;

import gov.calridor.app.Messages;
import gov.calridor.app.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class ImportDAO extends CommonHibernateDAOSupport implements IImportDAO{
	
	/**
	 * Used by checkElement to turn an element code into an ID; it is injected through
	 * setDicService, and if it is missing the lookup throws, the exception is printed and
	 * checkElement returns 0.
	 */
	protected IDictionaryService dicService;
	
	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}
	
	public Object updateImport(final String sql,TableDTO tableDTO,List columnList,List importList){
		
		return null;
	}
	
	/**
     *判斷要素的ID
     * @param columnDTO
     * @param elementCode
     * @return
     */
    public long checkElement(ColumnDTO columnDTO, String elementCode){
    	// Stays 0 unless a lookup succeeds, so 0 is the answer in every case where no ID is found.
    	long elementID = 0;
    	
    	
        // Skips the lookup for null, for an empty string and for the text null in any letter case,
        // e.g. "NULL"; all three give 0.
        if(elementCode != null && !"".equals(elementCode) && !"null".equals(elementCode.toLowerCase()))
        {
            try {
                // Both the source table and the source element must be set on the column, but only
                // the source element is passed to the dictionary.
                if(columnDTO.getSourcetable() != null && columnDTO.getSourceelement() != null)
                {
                    elementID = dicService.getIDByCode(columnDTO.getSourceelement(),elementCode);
                }
            } catch (AppException e) {
                e.printStackTrace();
            }
            catch(Exception ex)
            {
            	ex.printStackTrace();
            }
        }
        // A negative ID from the dictionary is also reported as 0, so the result is never below
        // zero.
        if(elementID < 0)
        {
            return 0;
        }

        return elementID;
    }
    
    
   
	/**
	 * Runs one complete SQL statement with a plain Statement on the session's connection and
	 * returns null. The statement is closed even when execution throws, and any SQLException
	 * propagates out of the callback.
	 */
	public Object updateImportForBatch(final String sql){
		return execute(new HibernateCallback(){
			public Object doInHibernate(Session session)
            throws HibernateException, SQLException {
				
				Connection conn=session.connection();
				Statement st=conn.createStatement();
				try {
					st.execute(sql);
				} finally {
				    st.close();
				}
				return null;
			}
		});
	}
	
	
	/**
	 * Same behaviour as updateImportForBatch: the given statement is executed unchanged and null
	 * is returned.
	 */
	public Object deleteImport(final String sql){
		return execute(new HibernateCallback(){
			public Object doInHibernate(Session session)
            throws HibernateException, SQLException {
				
				Connection conn=session.connection();
				Statement st=conn.createStatement();
				try {
					st.execute(sql);
				} finally {
				    st.close();
				}
				return null;
			}
		});
	}
	
	
	/**
	 * Loads every row of the named table. The name is placed into the SQL text unchanged, so it
	 * must be a valid table identifier.
	 */
	public List findImport(final String tableName){
		
	  return executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session)
            throws HibernateException, SQLException {
				String sql=new StringBuffer()
			   .append(" select * from ")
			   .append(tableName)
			   .toString();
				List list=null;
				Connection conn=session.connection();
				Statement st=conn.createStatement();
				ResultSet rs=null;
				try {
					rs=st.executeQuery(sql);
					Map map=null;
					list=new ArrayList<Map>();
					while(rs.next()) {
						//取得取料表資料
					    map=getHashMapByReS(rs);
					    list.add(map);
					}
				} finally {
					// rs is still null if executeQuery threw, which is why it is checked before
					// closing.
					if(rs!=null) rs.close();
					st.close();
				}
				return list;
			}
		});
	}
	
	/**
     *  依條件取匯入檔資料(create.vchtypeid=?,creater=?)
     * @param importFormatDTO
     * @param creater
     * @param arrColumn
     * @return
     */
    public List findImportByVchtypeIdAndCreater(final ImportFormatDTO importFormatDTO,final int creater,List arrColumn) {
        // The order must match the placeholders below: vchtypeid first, creater second.
        List paramsList = new ArrayList();
        paramsList.add(new Integer(importFormatDTO.getTovchtypeid()));
        paramsList.add(new Integer(creater));
        
        // The source table comes from the import format and is aliased t. Only the columns listed
        // in arrColumn are copied into each result map.
        List vouList = this.executeQueryFind(
            new StringBuffer()
               .append("select * from ")
               .append(importFormatDTO.getFromtablecode())
                .append(" t ")
               .append("where t.vchtypeid = ? and ")
               .append(" t.creater = ? ")
               .toString(),paramsList,arrColumn);
        
        return vouList;
    }
    /**
     * Column codes are lower-cased and trimmed once, before the callback runs, e.g. " VchTypeId "
     * becomes "vchtypeid". Result maps are keyed by these names.
     */
    public List executeQueryFind(final String sql, final List params, List arrColumn) {
        final String [] column = new String[arrColumn.size()];
        int loop = column.length;
        for(int i=0;i<loop;i++){
        	column[i] = ((ColumnDTO)arrColumn.get(i)).getColumncode().toLowerCase().trim();
        }
		   
        return this.executeFind(new HibernateCallback(){
       	  public Object doInHibernate(Session session) throws  HibernateException, SQLException {
       		  
       		  Connection conn=session.connection();
  			  PreparedStatement ps = conn.prepareStatement(sql);
  			  ResultSet rs = null;
  			  List result = new ArrayList();
  			  try {
  				  // The params list is handed to putParams to fill the placeholders before the
  				  // query runs.
  				  putParams(ps, params);
  				  rs = ps.executeQuery();
  				  rs.getMetaData();
  				  // Rows are read while the result set is open; both it and the statement are
  				  // closed in finally, even if reading fails.
  				  result = GetDataRsColumn(rs,column);
  			  } finally {
  				  if(rs!=null) rs.close();
  				  ps.close();
  			  }
  			  return result;
           }	
	    });
    }
    /**
     * Builds one map per row that holds only the requested columns. Values are read by name with
     * getObject, so they keep their JDBC types. An empty column array returns null rather than an
     * empty list.
     */
    public List GetDataRsColumn(ResultSet rs,String[] column){
    	if(column.length <= 0){
    		return null;
    	}
    	ArrayList arr = new ArrayList();
    	int intLoop = 0;
    	try {
    		intLoop = column.length;
    		HashMap hm = new HashMap();	
    		while(rs.next()){
    			// Cloning the empty template gives each row a map of its own.
    			HashMap temp = (HashMap) hm.clone();
    			for(int i = 0; i < intLoop; i++){
    				// A name that is missing from the result set makes getObject throw
    				// SQLException, which ends the whole read.
    				temp.put(column[i],rs.getObject(column[i]));
    			}
    			arr.add(temp);
    		}		
    		return arr;
    	} catch (SQLException e) {
    		// The SQLException is converted by DBUtil.convertException and the result is thrown.
    		throw DBUtil.convertException(e);
    	}
    	
    }

    /**
     * 依條件取匯入檔資料(batchno=?)
     * @param importFormatDTO
     * @param batchno
     * @return
     */
    public List findImportByBatch(final ImportFormatDTO importFormatDTO,int batchno) {
        List paramsList = new ArrayList();
        // This is the only parameter, bound to t.batchno.
        paramsList.add(new Integer(batchno));
        // Joins each staging row to t_pubagency on bdgagency = itemid, so rows with no matching
        // agency are left out. Results are ordered by agency code, and p.code comes before the
        // staging columns in the select list.
        List vouList = this.executeQuery(
            new StringBuffer()
               .append("select p.code,t.* from ")
               .append(importFormatDTO.getFromtablecode())
               .append(" t ,t_pubagency p ")
               .append(" where t.bdgagency=p.itemid and t.batchno = ? ")
               .append(" order by  p.code ")
               .toString(),paramsList);
            
        return vouList;
    }
    
    
    
    
    
    /**
     *  匯入檔資料
     * @param tableName
     * @param importList
     * @param arrColumn
     * @return
     */
    public List findImportByVchtypeid(String tableName, List importList,List arrColumn) {
        // vchtypeid and creater are read from the first map only, so importList must not be empty,
        // and later rows do not affect the query.
        HashMap hm = (HashMap)importList.get(0);
        List paramsList = new ArrayList();
        paramsList.add(hm.get("vchtypeid"));
        paramsList.add(hm.get("creater"));
        // Same query shape as findImportByVchtypeIdAndCreater, except that the table name is
        // passed in directly.
        return this.executeQueryFind(
            new StringBuffer()
               .append("select * from ")
               .append(tableName)
               .append(" t ")
               .append("where t.vchtypeid = ? and ")
               .append(" t.creater = ? ")
               .toString(),paramsList,arrColumn);
        
       
    }
	
	/**
	 * The query text is appended after where unchanged, so it must be a complete condition. For
	 * example, "t.batchno = 5" gives select t.* from TABLE t where t.batchno = 5.
	 */
	public List findAllByCondition(final String tableName,final String query){
		
		return executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session)
            throws HibernateException, SQLException {
				
				String sql=new StringBuffer()
				.append(" select t.* from ")
				.append(tableName)
				.append(" t where ")
				.append(query)
				.toString();
				Connection conn=session.connection();
				Statement st=conn.createStatement();
				ResultSet rs=st.executeQuery(sql);
				HashMap hm = null;
				int i = 1;
				List result = new ArrayList();
				try {
					result = GetDataRs(rs);
				} catch (AppException e) {
					// GetDataRs reports failure as AppException, which doInHibernate cannot
					// declare, so it is wrapped in a RuntimeException.
					throw new RuntimeException(e);
				} finally {
					rs.close();
					st.close();
				}
				
				return result;
			}
		});
	}
	
	/**
	 * Reads every column of every row as a string, keyed by lower-cased column name; an empty
	 * result gives an empty list.
	 */
	public ArrayList GetDataRs(ResultSet rs) throws AppException{

		ArrayList arr = new ArrayList();
		String[] strColumn = null;
		int intLoop = 0;

		try {
			while (rs.next()) {
				HashMap hm = new HashMap();
				// Column names are read from the metadata once, on the first row, and reused for
				// all later rows.
				if (strColumn == null) {
					intLoop = rs.getMetaData().getColumnCount();
					// The array is one slot longer so that index i matches the 1-based JDBC column
					// number; slot 0 stays unused.
					strColumn = new String[intLoop + 1];
					for (int i = 1; i <= intLoop; i++) {
						strColumn[i] = rs.getMetaData().getColumnName(i).toLowerCase();
					}
				}

				for (int i = 1; i <= intLoop; i++) {
					hm.put(strColumn[i], rs.getString(i));
				}

				arr.add(hm);
			}
	
			return arr;
		} catch (Exception ex) {
			// Any failure, including SQLException, is rethrown as an AppException built from
			// message key 1001000004, with the cause's message appended to the detail text.
			throw new AppException(
					"1001000004",
					Messages.getString("1001000004"),
					Messages.getString("1001000004")
							+ ex.getLocalizedMessage());
		}

	}
	
	/**
	 * Selects nextval of the named sequence from sys.dual and returns it as a String, or null if
	 * no row comes back. Each call advances the sequence.
	 */
	public Object getSequence(final String sequenceName){
		return execute(new HibernateCallback(){

			public Object doInHibernate(Session session)
			throws HibernateException, SQLException {
				Connection conn=session.connection();
				Statement st=conn.createStatement();
				try {
				ResultSet rs=st.executeQuery(new StringBuffer()
						.append("select ")
						.append(sequenceName)
						.append(".nextval seqvalue from sys.dual")
						.toString());	
				String rtnValue = null;
				
				while(rs.next()) {
					rtnValue =rs.getString("seqvalue");
				}
				rs.close();      
				return rtnValue;
				} finally {
					st.close();
				}
			}
		});
	}
	
	/**
	 * Builds a parameterized insert into t_bdgimport that names each ColumnDTO's code; for
	 * example, codes A and B give insert into t_bdgimport (a,b) values (?,?). All rows of
	 * importList are then inserted with it. If arrColumn is empty, the length-1 substring of the
	 * empty placeholder string throws.
	 */
	public void evaluateColumns(final List importList,List arrColumn) throws AppException
    {
		String strSql="insert into t_bdgimport (";
        String strIns = "";
        String [] column = new String[arrColumn.size()];
        final int loop = arrColumn.size();
        for(int i=0;i<loop;i++){
        	String columnCode = ((ColumnDTO)arrColumn.get(i)).getColumncode().toLowerCase().trim();
        	strSql=strSql+columnCode+",";
        	strIns=strIns+"?,";
        	// column keeps the same order as the SQL column list, which putValue relies on when it
        	// binds parameter i to column[i-1].
        	column[i] = columnCode;
        }
        strSql=strSql.substring(0,strSql.length()-1)+") values ("+strIns.substring(0,strIns.length()-1)+")";
        
        
        insertData(importList,strSql, column);
    }
	
	 
	/**
	 * Adds one batch entry per map in importList and sends them all in a single executeBatch; the
	 * statement is closed in finally.
	 */
	public void insertData(final List importList,final String sql, final String [] column) throws AppException
    {
        this.execute(new HibernateCallback(){
        	public Object doInHibernate(Session session)throws HibernateException, SQLException {
            	 
            	 Connection conn = getSession().connection();
                 PreparedStatement ps = conn.prepareStatement(sql);
                 try {
                 int loopJ = importList.size();
                 for (int k = 0; k < loopJ; ++k) {
                	 putValue(ps, (HashMap) importList.get(k),column,0);
                     ps.addBatch();
                 }
                 ps.executeBatch();
                 } finally {
                 ps.close();
                 }
                 
                 return null;
             }	
        });
    }
	
	/**
	 * Works like insertData but flushes at multiples of 1000. Because i already equals k+2 when it
	 * is checked, the first flush follows row k=998 (999 rows) and the next follows k=1998 (1000
	 * rows). The last executeBatch sends whatever remains.
	 */
	public void updateData(final List importList,final String sql, final String [] column) throws AppException
    {
        this.execute(new HibernateCallback(){
       	 public Object doInHibernate(Session session)throws HibernateException, SQLException {
            	 
            	 Connection conn = getSession().connection();
                 PreparedStatement ps = conn.prepareStatement(sql);
                 try {
                 int loopJ = importList.size();
                 int i = 1;
                 for (int k = 0; k < loopJ; k++) {
                	 i++;
                	 putValue(ps, (HashMap) importList.get(k),column,0);
                     ps.addBatch();
                     if ((i % 1000) == 0) {
                         ps.executeBatch();
                     }
                 }
                 ps.executeBatch();
                 } finally {
                 ps.close();
                 }
                 return null;
             }	
        });
	}
    
    /**
     * Binds column[i-1] to parameter i+seqNo, so seqNo shifts the values past any leading
     * placeholders. A key missing from the map binds null, and a null or empty column array binds
     * nothing.
     */
    protected void putValue(PreparedStatement ps,HashMap hmVoucher,String [] column,int seqNo ) throws SQLException
    {
    	int loopk=0;
    	if (column == null || column.length == 0) return;
    	loopk = column.length;
    	
    	for (int i = 1; i <= loopk; ++i) {
    		ps.setObject(i + seqNo, hmVoucher.get(column[i - 1]));
    	}
    }

	
	
}
