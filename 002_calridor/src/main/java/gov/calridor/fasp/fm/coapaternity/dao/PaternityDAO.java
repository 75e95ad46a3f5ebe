/*
 * Stores and queries paternity splits, the father records under each split and the son records
 * under each father. It mixes HQL through the inherited Hibernate helpers with raw SQL over the
 * session's JDBC connection. Creating or updating a split first runs checkPaternitySpilt, which
 * rejects a second split with the same code or source element in one flexibility. Creating or
 * updating a son first runs checkPaternitySon, which rejects overlapping code prefixes across
 * fathers of the same split. Both checks throw before any write, so nothing is saved when they
 * fail.
 */
package gov.calridor.fasp.fm.coapaternity.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.coapaternity.dto.PaternityFathDTO;
import gov.calridor.fasp.fm.coapaternity.dto.PaternitySonDTO;
import gov.calridor.fasp.fm.coapaternity.dto.PaternitySpiltDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * Data Access Object (DAO), for PaternityDAO.
 */

public class PaternityDAO extends CommonHibernateDAOSupport implements IPaternityDAO {
    /**
     * The uniqueness check runs before save so a duplicate never reaches the session.
     */
    public void createPaternitySpilt(PaternitySpiltDTO paternitySpilt) throws AppException {
        checkPaternitySpilt(paternitySpilt);
        save(paternitySpilt);
    }

    /**
     * Update reruns the check; the split's own id is excluded from the conflict test, so saving it
     * unchanged passes.
     */
    public void updatePaternitySpilt(PaternitySpiltDTO paternitySpilt) throws AppException {
        checkPaternitySpilt(paternitySpilt);
        update(paternitySpilt);
    }

    public void deletePaternitySpilt(PaternitySpiltDTO paternitySpilt) {
        delete(paternitySpilt);
    }
    
    public List findPaternitySpiltByFlexId(Integer iFlexId)
    {
         // The flexibility id is bound as its decimal string against the flexibilitydto
         // association.
         return getHibernateTemplate().findByNamedParam( "from PaternitySpiltDTO paternityspilt where paternityspilt.flexibilitydto=:flexibilitydto","flexibilitydto",new StringBuffer().append(iFlexId).toString());
        
    }
    
    public PaternitySpiltDTO findPaternitySpiltById(Integer iPaternityId)
    {
        // Loads by primary key passed as a string, e.g. 12 becomes "12".
        return (PaternitySpiltDTO) get(PaternitySpiltDTO.class,String.valueOf(iPaternityId));
        
    }

    public List findAllPaternitySpilt()
    {
         return find("from PaternitySpiltDTO ");
        
    }

    /**
     * Father records are saved without any check, unlike splits and sons.
     */
    public void createPaternityFath(PaternityFathDTO paternityFathDTO)
    {
        save(paternityFathDTO);
        
    }
    public void updatePaternityFath(PaternityFathDTO paternityFathDTO)
    {
        update(paternityFathDTO);
    }

    public void deletePaternityFath(PaternityFathDTO paternityFathDTO)
    {
        delete(paternityFathDTO);
    }    
    
    public List findPaternityFathByFlexiId(Integer iFlexId) throws AppException
    {
        
         // Navigates from a father to its split and then to the split's flexibility, so it returns
         // every father under any split of that flexibility.
         return getHibernateTemplate().findByNamedParam( "from PaternityFathDTO paternityfath where paternityfath.paternityspiltdto.flexibilitydto=:flexibility","flexibility",new StringBuffer().append(iFlexId).toString());
        
    }
    
    public List findPaternityFathsByPaternitySpiltId(Integer iPaternitySpiltId)
    {
         // Scopes fathers to one split by binding the split id as a string against the
         // paternityspiltdto association.
         return getHibernateTemplate().findByNamedParam( "from PaternityFathDTO paternityfath where paternityfath.paternityspiltdto=:paternityspiltdto","paternityspiltdto",new StringBuffer().append(iPaternitySpiltId).toString());
        
    }

    public void createPaternitySon(PaternitySonDTO paternitySonDTO) throws AppException
    {
        // The prefix overlap check runs before save and throws when it finds a clash, leaving
        // nothing written.
        checkPaternitySon(paternitySonDTO);
        save(paternitySonDTO);
        
    }
    
    public void updatePaternitySon(PaternitySonDTO paternitySonDTO) throws AppException
    {
        checkPaternitySon(paternitySonDTO);
        update(paternitySonDTO);
    }

    public void deletePaternitySon(PaternitySonDTO paternitySonDTO)
    {
        delete(paternitySonDTO);
    }    
    
    public List findElementsByPaternityFathId(Integer iPaternityFathId)
    {
        // Son records are matched on their father association, with the father id bound as a
        // string.
        return getHibernateTemplate().findByNamedParam( "from PaternitySonDTO paternityson where paternityson.paternityfathdto=:paternityfathdto","paternityfathdto",new StringBuffer().append(iPaternityFathId).toString());
    }

    /**
     * Returns the first split matching both the flexibility id and the source element, or null
     * when none does; here the Integer id is bound as is, unlike the string-bound lookups above.
     */
    public PaternitySpiltDTO findPaternitySpiltByFlexIDAndElement(Integer iFlexId, String sourceElement) {
        
    List list = new ArrayList();
    String hql = "from PaternitySpiltDTO paternityspilt where paternityspilt.flexibilitydto=:flexibilitydto and paternityspilt.sourceelement=:sourceelement";      
    String[] params = { "flexibilitydto", "sourceelement"};
    Object[] objs = {iFlexId, sourceElement};
    list = getHibernateTemplate().findByNamedParam(hql,params, objs);
    if(list != null && list.size() > 0){
        PaternitySpiltDTO paternitySpilt =(PaternitySpiltDTO) list.get(0);
        return paternitySpilt;
    }
        
        return null;
    }
    
    /**
     * find Paternity Splits by flexibility and split code
     */
    public List findPaternitySpiltByFlexIDAndCode(Integer iFlexId, String paternitycode) throws AppException {
    	List list = new ArrayList();
    	String hql = "from PaternitySpiltDTO paternityspilt where paternityspilt.flexibilitydto=:flexibilitydto and paternityspilt.paternitycode=:paternitycode";
    	String[] params = {
    			"flexibilitydto", "paternitycode"
    	};
    	Object[] objs = {iFlexId, paternitycode};
    	// Returns every match, possibly empty, for one flexibility and split code.
    	list = getHibernateTemplate().findByNamedParam(hql, params, objs);
    	return list;
    }
    
    /**
     * Rejects a split whose code, or failing that whose source element, is already used by another
     * split in the same flexibility.
     */
    public void checkPaternitySpilt(PaternitySpiltDTO paternitySpilt) throws AppException {
        Integer id = paternitySpilt.getPaternityspiltid();
        String sql = "SELECT T.PATERNITYSPILTID FROM t_coapaternityspilt T where T.Flexibilityid = ? and T.PATERNITYCODE = ?";
         List parms = new ArrayList();
         parms.add(paternitySpilt.getFlexibilitydto().getFlexibilityid());
         parms.add(paternitySpilt.getPaternitycode());
         List list = executeQuery(sql, parms);

         for (Iterator t = list.iterator(); t.hasNext();) {
             // Every matching row whose id differs from this split's id is a conflict, and when
             // the split has no id yet, as on create, any match is one; e.g. updating split 7
             // where only row 7 matches passes, while a match on row 9 throws 101015.
             String exist = ((HashMap)t.next()).get("paternityspiltid").toString();
             if (id == null || !exist.equalsIgnoreCase(id.toString()))
                 throw new AppException("101015");
         }
         
         // The second pass clears and reuses the parameter list and repeats the same test on the
         // source element, throwing 101014 on conflict.
         sql = "SELECT T.PATERNITYSPILTID FROM t_coapaternityspilt T where T.Flexibilityid = ? and T.SOURCEELEMENT = ?";
          parms.clear();
          list.clear();
          parms.add(paternitySpilt.getFlexibilitydto().getFlexibilityid());
          parms.add(paternitySpilt.getSourceelement());
          list = executeQuery(sql, parms);

          for (Iterator t = list.iterator(); t.hasNext();) {
              String exist = ((HashMap)t.next()).get("paternityspiltid").toString();
              if (id == null || !exist.equalsIgnoreCase(id.toString()))
            	  throw new AppException("101014");
          }     
        
    }
    
    private void checkPaternitySon(PaternitySonDTO paternitySon) throws AppException {
        // Finds sons under a different father of the same split whose code is a prefix of the new
        // code or has it as a prefix; e.g. an existing 101 blocks 10105 and an existing 10105
        // blocks 101, while 102 and 101 do not clash.
        StringBuffer sql = new StringBuffer("SELECT t11.NROWID FROM t_coapaternityson t11")
        .append(" WHERE EXISTS(SELECT 'x' FROM t_coapaternityfath t12, t_coapaternityfath t13")
        .append(" WHERE t11.paternityfathid = t12.paternityfathid")
        .append(" AND t12.paternityspiltid = t13.paternityspiltid")
        .append(" AND t12.paternityfathid <> :fathid AND t13.paternityfathid = :fathid)")
        .append(" AND (t11.code LIKE :code || '%' OR :code LIKE t11.code || '%')");
        Connection conn = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;
        int exists = 0;
        Session sess = getSession();
        try{
          conn = sess.connection();
          stmt = conn.prepareStatement(sql.toString());
          // The father id fills the first two bind positions and the son code the last two, in the
          // order the markers appear in the SQL.
          int fathid = paternitySon.getPaternityfathdto().getPaternityfathid();
          stmt.setInt(1, fathid);
          stmt.setInt(2, fathid);
          stmt.setString(3, paternitySon.getCode());
          stmt.setString(4, paternitySon.getCode());
          rs = stmt.executeQuery();
          // Any single row is enough to mark a conflict; the loop only drains the result.
          while(rs.next()) {
              exists = 1;
          }
        } catch(Exception e) {
          throw new AppException("101002");  
        } finally {
            try {
                if (rs != null) rs.close();
                if (stmt != null) stmt.close();
            } catch (Exception e1) {
                throw new AppException("101003");
            }
        }
        // The throw stays outside the try, so the catch cannot turn code 101016 into 101002.
        if (exists == 1)
            throw new AppException("101016");
    }
    
    /**
     * Counts the paternity sons with the given element for the given split.
     */
    public int getCount(Integer iPaternityspiltid,Integer iElementid) throws AppException {
      // Counts sons with the element across all fathers of the split by joining son to father on
      // paternityfathid.
      String sql = "SELECT COUNT(*) FROM t_coapaternityson t,t_coapaternityfath t1 WHERE t.paternityfathid = t1.paternityfathid AND t1.paternityspiltid = ? AND t.elementid=?";
      Connection conn = null;
      ResultSet rs= null;
      PreparedStatement stmt = null;
      int count = 0;
      Session sess = getSession();
      try{
        conn = sess.connection();
        stmt = conn.prepareStatement(sql);
        stmt.setInt(1,iPaternityspiltid.intValue());
        stmt.setInt(2,iElementid.intValue());
        rs = stmt.executeQuery();
        // COUNT(*) yields one row, so count ends as that value; it stays 0 only if no row is read.
        while(rs.next()) {
        	 count = rs.getInt(1);
        }
      } catch(Exception e) {
        throw new AppException("101002");
      } finally {
          try {
              if (rs != null) rs.close();
              if (stmt != null) stmt.close();
          } catch (Exception e1) {
              throw new AppException("101003");
          }
      }
      return count;
    }
    
   public void deletePaternitySonsByFathId(Integer paternityFathId) throws AppException{
        
        // Removes all sons of one father in a single SQL statement rather than deleting DTOs one
        // by one.
        String sql = "delete from t_coapaternityson t where t.paternityfathid=?";
        
        List parms = new ArrayList();
        parms.add(paternityFathId);
        
       executeUpdate(sql,parms);
           
   }
   
    public List findPaternitySpiltUsedByRule(Integer iFlexId)throws AppException{
	// Selects the splits of the flexibility whose code appears as a coacode of type 1 on an
	// element item of a rule in that same flexibility.
	StringBuffer buf = new StringBuffer ("select t1.paternityspiltid FROM t_coapaternityspilt t1");
	buf.append(" WHERE EXISTS (SELECT 'x' FROM  t_coaflexirule t2, t_coaflexiruleelementitem t3")
	   .append("   WHERE t1.flexibilityid = t2.flexibilityid  AND t2.flexiruleid = t3.flexiruleid ")
	   .append(" AND t1.paternitycode = t3.coacode AND t3.coatype = 1) AND t1.flexibilityid = ? ");   
	List spiltIds = new ArrayList();
    Connection conn = null;
    ResultSet rs= null;
    PreparedStatement stmt = null;
    Session sess = getSession();
	try{
	  conn = sess.connection();
	  stmt = conn.prepareStatement(buf.toString());
	  stmt.setInt(1, iFlexId);
	  rs = stmt.executeQuery();
	  while(rs.next()) {
		  // Ids are collected in result order as Integer objects; an empty list means no rule uses
		  // any split of the flexibility.
		  spiltIds.add(new Integer(rs.getInt(1)));
	  }
	} catch(Exception e) {
	  throw new AppException("101002");
	} finally {
	    try {
	        if (rs != null) rs.close();
	        if (stmt != null) stmt.close();
	    } catch (Exception e1) {
	        throw new AppException("101003");
	    }
	}
	return spiltIds; 
 }

	public String findSourceElementByPaternCode(final String paternitycode, final Integer flexibilityId) throws AppException{
	    
	    // Runs inside the template callback, which supplies the session, and the result is cast
	    // back to String.
	    return (String) getHibernateTemplate().execute(
		        new HibernateCallback(){
		            public Object doInHibernate(Session session) throws HibernateException, SQLException{
		               String sourceCode = null;
		               String sql = "SELECT t.sourceelement FROM t_coapaternityspilt t WHERE t.flexibilityid = :flexibilityid AND t.paternitycode = :code";
		               Connection conn = session.connection();
		               PreparedStatement stmt = conn.prepareStatement(sql);
		               stmt.setInt(1, flexibilityId.intValue());
                       stmt.setString(2, paternitycode);
		               ResultSet rs = stmt.executeQuery();
		                   // If several rows match, the last one read wins; if none match, null is
		                   // returned.
		                   while (rs.next()) {
		                    sourceCode = rs.getString(1);
		                   }
		               rs.close();
		               stmt.close();
		               return sourceCode;
		           }
	            }
		        );

	}

    public List findAllPaternityFaths()throws AppException {
        return find("from PaternityFathDTO ");
    }
}
