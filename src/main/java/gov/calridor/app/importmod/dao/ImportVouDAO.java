/*
 * Writes vouchers and their detail rows to t_bdgmain and t_bdgsub, and log copies to t_bdgmainlog
 * and t_bdgsublog, using batched prepared statements on the Hibernate session's connection.
 * VouFrameDAO supplies each table's insert column list and SQL. Every DTO is turned into a
 * HashMap, and putValue binds it in that column order. The insert path draws a new billid for each
 * detail from sequence s_bdgsub before binding it. The log path keeps existing billids and instead
 * stamps a workflow step ID as logno and the voucher's billid as each detail's mainid.
 */
package gov.calridor.app.importmod.dao;

import gov.calridor.app.dto.AppVouDTO;
import gov.calridor.app.vouframe.dao.VouFrameDAO;
import gov.calridor.app.vouframe.template.dto.MainVouDTO;
import gov.calridor.app.vouframe.template.dto.SubVouDTO;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class ImportVouDAO  extends CommonHibernateDAOSupport implements IImportVouDAO{
	
		/**
		 * Supplies insert column lists and SQL; it must be set through setVouFrameDao before
		 * insertVou or createLog runs, since both use it first.
		 */
		VouFrameDAO vouFrameDao = null;
	
		/**
	     * 要新增的dto做insert
	     * @param vouList
	     * @return
	     */
	    public List insertVou(List vouList) throws AppException {
	    
	        // Column arrays and SQL are built once per call and shared by every voucher in the
	        // list.
	        final String[] t_bdgsubColumn = vouFrameDao.getInsertColumn("t_bdgsub");
	        final String t_bdgsubSql = vouFrameDao.getInsertSql(t_bdgsubColumn,"t_bdgsub");
	        
	        
	        final String[] t_bdgmainColumn = vouFrameDao.getInsertColumn("t_bdgmain");
	        final String t_bdgmainSql = vouFrameDao.getInsertSql(t_bdgmainColumn,"t_bdgmain");

	        List mainVouList = new ArrayList();
	        
	        // Each voucher's details are inserted in their own batch call before any main row is
	        // written; all mains then go in one batch.
	        for (int i = 0; i < vouList.size(); i++) {
	            AppVouDTO vouDTO = (AppVouDTO) vouList.get(i);
	            mainVouList.add(vouDTO);
	            
	        	List subList = vouDTO.getDetails();
	            // Each detail gets a new billid from s_bdgsub inside this call. Because the DTO
	            // objects themselves are changed, the voucher's details carry the new IDs
	            // afterwards.
	            insertDataForBatch(subList,t_bdgsubSql,t_bdgsubColumn); 
	            
	            
	            vouDTO.setDetails(subList);           
	        }
	        // Main rows are bound from their current fields; no billid is assigned to them here.
	        insertDataForBatch4Main(mainVouList,t_bdgmainSql,t_bdgmainColumn);
	        // Writes each voucher back to the same position in vouList, which is also the list
	        // returned.
	        for (int i = 0; i < mainVouList.size(); i++) {
	        	AppVouDTO vouDTO = (AppVouDTO) mainVouList.get(i);
	        	vouList.set(i, vouDTO);
	        }

	        return vouList;
	    }
	    
	    /**
	     * Each element of mainList must be a WfContextDTO whose voucher is a MainVouDTO; any other
	     * type fails with ClassCastException.
	     */
	    public void createLog(List mainList) throws AppException {
	    	  final String[] t_bdgsubColumn = vouFrameDao.getInsertColumn("t_bdgsublog");
		      final String t_bdgsubSql = vouFrameDao.getInsertSql(t_bdgsubColumn,"t_bdgsublog");
		      
		      
		      final String[] t_bdgmainColumn = vouFrameDao.getInsertColumn("t_bdgmainlog");
		      final String t_bdgmainSql = vouFrameDao.getInsertSql(t_bdgmainColumn,"t_bdgmainlog");
		      
		      List mainVouList = new ArrayList();
		      final int loopk = mainList.size();
		      
		      for (int k = 0; k < loopk; k++) {
		    	  WfContextDTO wfDTO = (WfContextDTO)mainList.get(k);
                  MainVouDTO vouDTO = (MainVouDTO)wfDTO.getVoucher();
                  // The voucher's logno is set to the workflow step ID before it is bound, so the
                  // log row records the step.
                  vouDTO.setLogno(wfDTO.getStep().getStepid());
                  
                  mainVouList.add(vouDTO);
		      }
		      // All main log rows go in first, in one batch call; detail log rows follow, one
		      // batch call per voucher.
		      this.insertDataForBatch4MainNoBillid(mainVouList,t_bdgmainSql,t_bdgmainColumn);
		      
		      int loop = mainList.size();
		      for (int i = 0; i < loop; i++) {
		    	  WfContextDTO wfDTO = (WfContextDTO)mainList.get(i);
                  MainVouDTO vouDTO = (MainVouDTO)wfDTO.getVoucher();
                  
                  List subList = vouDTO.getDetails();
                  int loopK = subList.size();
                  for (int j = 0; j < loopK; j++) {
                      SubVouDTO subDTO = (SubVouDTO)subList.get(j);
                      // Each detail gets the same step ID as its voucher and is linked to it by
                      // setting mainid to the voucher's billid.
                      subDTO.setLogno(new Integer(wfDTO.getStep().getStepid()));
                      
                      subDTO.setMainid(vouDTO.getBillid());
                  }
                  this.insertDataForBatchNoBillid(subList,t_bdgsubSql,t_bdgsubColumn);
		      }
	    }
	    
	    /**
	     * Inserts detail rows with their existing billid. The batch is flushed when k is a
	     * multiple of 1000, i.e. after rows k=0, 1000, 2000. So the first flush sends one row and
	     * later flushes send 1000 each, and the final executeBatch sends the rest.
	     */
	    public void insertDataForBatchNoBillid(final List subList,final String sql, final String [] column)throws AppException{
	    	  this.execute(new HibernateCallback(){

	              public Object doInHibernate(Session session)
	              throws HibernateException, SQLException {
	            	 
	            	 Connection conn = getSession().connection();
	                 PreparedStatement ps = conn.prepareStatement(sql);
	                 try {
	                 int loopJ = subList.size();
	                 for (int k = 0; k < loopJ; ++k) {
	                     SubVouDTO subDTO = (SubVouDTO)subList.get(k);
	                     
	                     HashMap subHm = new HashMap();
	                     subDTO.toHashMap(subHm);
	                     putValue(ps,subHm,column,0);
	                     ps.addBatch();
	                     subList.set(k, subDTO);
	                     
	                     if((k % 1000)== 0){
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
	     * Same batching as insertDataForBatchNoBillid, except that each detail first receives the
	     * next value of s_bdgsub as its billid, which costs one sequence query per row.
	     */
	    public void insertDataForBatch(final List subList,final String sql, final String [] column)throws AppException{
	    	  this.execute(new HibernateCallback(){

	              public Object doInHibernate(Session session)
	              throws HibernateException, SQLException {
	            	 
	            	 Connection conn = getSession().connection();
	                 PreparedStatement ps = conn.prepareStatement(sql);
	                 try {
	                 int loopJ = subList.size();
	                 for (int k = 0; k < loopJ; ++k) {
	                     SubVouDTO subDTO = (SubVouDTO)subList.get(k);
	                     
	                     // Set before toHashMap so that the new billid is among the bound values.
	                     subDTO.setBillid(getSequence("s_bdgsub"));
	                     HashMap subHm = new HashMap();
	                     subDTO.toHashMap(subHm);
	                     putValue(ps,subHm,column,0);
	                     ps.addBatch();
	                     subList.set(k, subDTO);
	                     
	                     if((k % 1000)== 0){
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
	     * Binds AppVouDTO mains through their own toHashMap, using their existing fields, with the
	     * same flush points as the detail inserts.
	     */
	    public void insertDataForBatch4MainNoBillid(final List mainVouList,final String sql, final String [] column)throws AppException{
	    	  this.execute(new HibernateCallback(){

	              public Object doInHibernate(Session session)
	              throws HibernateException, SQLException {
	            	 
	            	 Connection conn = getSession().connection();
	                 PreparedStatement ps = conn.prepareStatement(sql);
	                 try {
	                 int loopJ = mainVouList.size();
	                 for (int k = 0; k < loopJ; ++k) {
	                     AppVouDTO vouDTO = (AppVouDTO)mainVouList.get(k);
	                     
	                     HashMap subHm = new HashMap();
	                     vouDTO.toHashMap(subHm);
	                     putValue(ps,subHm,column,0);
	                     ps.addBatch();
	                     mainVouList.set(k, vouDTO);
	                     
	                     if((k % 1000)== 0){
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
	     * Same steps as insertDataForBatch4MainNoBillid; neither method assigns a billid.
	     */
	    public void insertDataForBatch4Main(final List mainVouList,final String sql, final String [] column)throws AppException{
	    	  this.execute(new HibernateCallback(){

	              public Object doInHibernate(Session session)
	              throws HibernateException, SQLException {
	            	 
	            	 Connection conn = getSession().connection();
	                 PreparedStatement ps = conn.prepareStatement(sql);
	                 try {
	                 int loopJ = mainVouList.size();
	                 for (int k = 0; k < loopJ; ++k) {
	                     AppVouDTO vouDTO = (AppVouDTO)mainVouList.get(k);
	                     
	                     HashMap subHm = new HashMap();
	                     vouDTO.toHashMap(subHm);
	                     putValue(ps,subHm,column,0);
	                     ps.addBatch();
	                     mainVouList.set(k, vouDTO);
	                     
	                     if((k % 1000)== 0){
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
	     * Binds column[i-1] to parameter i+seqNo. Callers here pass 0, so parameters 1..n take the
	     * columns in order, and a key absent from the map binds null.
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
	    
	    /**
	     * Returns nextval of the named sequence from sys.dual as a String, or null when no row is
	     * returned.
	     */
	    public Object getSeq(final String sequenceName) {
			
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
					st.close();    
					return rtnValue;
					} finally {
						st.close();
					}
				}
			});
		}

	    /**
	     * Converts getSeq's result by string concatenation, so a null result becomes "null" and
	     * parseInt throws NumberFormatException. It throws the same way for values beyond the int
	     * range.
	     */
	    public int getSequence(final String sequenceName) {
			
			return Integer.parseInt(getSeq(sequenceName)+"");
		}

		public VouFrameDAO getVouFrameDao() {
			return vouFrameDao;
		}

		public void setVouFrameDao(VouFrameDAO vouFrameDao) {
			this.vouFrameDao = vouFrameDao;
		}


}
