/*
 * Persistence for paternity splits, fathers and sons. It mixes HibernateTemplate queries,
 * inherited save, update and delete calls, and raw JDBC on the session's connection. Splits and
 * sons pass a check before they are written: a split's code and source element must each be unique
 * within its flexibility, and a son's code must not prefix, or be prefixed by, a son code under
 * another father of the same split. Fathers are written with no checks. The raw JDBC methods turn
 * query failures into AppException 101002 and close failures into 101003.
 */
package gov.calridor.fasp.fm.coapaternity.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.coapaternity.dto.PaternityFathDTO;
import gov.calridor.fasp.fm.coapaternity.dto.PaternitySonDTO;
import gov.calridor.fasp.fm.coapaternity.dto.PaternitySpiltDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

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
 * Paternity service DAO implementation class
 * 
 */
public class PaternityDAO extends CommonHibernateDAOSupport implements IPaternityDAO {
	
	/**
	 * Checks that paternity code and source element are unique within the flexibility, then saves.
	 */
	public void createPaternitySpilt(PaternitySpiltDTO paternitySpiltDTO) throws AppException {
		// The check runs before save, so a duplicate throws before anything is written.
		checkPaternitySpilt(paternitySpiltDTO);
		save(paternitySpiltDTO);
	}
	
	public void updatePaternitySpilt(PaternitySpiltDTO paternitySpiltDTO) throws AppException {
		checkPaternitySpilt(paternitySpiltDTO);
		update(paternitySpiltDTO);
	}
	
	public void deletePaternitySpilt(PaternitySpiltDTO paternitySpiltDTO){
		delete(paternitySpiltDTO);
	}
	
	/**
	 * The flexibility id is bound in its string form.
	 */
	public List findPaternitySpiltByFlexId(Integer flexId){
		return getHibernateTemplate()
			.findByNamedParam("from PaternitySpiltDTO paternityspilt where paternityspilt.flexibilitydto=:flexibilitydto", "flexibilitydto", flexId+"");
	}
	
	public PaternitySpiltDTO findPaternitySpiltById(Integer paternitySpiltId){
		// The class object is resolved once and cached in a static field. The id is passed as a
		// string.
		return (PaternitySpiltDTO)get(paternitySpiltDtoClass==null ? (paternitySpiltDtoClass = classForName("gov.calridor.fasp.fm.coapaternity.dto.PaternitySpiltDTO")) : paternitySpiltDtoClass, String.valueOf(paternitySpiltId));
	}
	
	public List findAllPaternitySpilt(){
		return find("from PaternitySpiltDTO ");
	}
	
	public void createPaternityFath(PaternityFathDTO paternityFathDto){
		save(paternityFathDto);
	}
	
	public void updatePaternityFath(PaternityFathDTO paternityFathDto){
		update(paternityFathDto);
	}
	
	public void deletePaternityFath(PaternityFathDTO paternityFathDto){
		delete(paternityFathDto);
	}
	
	public List findPaternityFathByFlexiId(Integer flexiId) throws AppException {
		return getHibernateTemplate()
			.findByNamedParam("from PaternityFathDTO paternityfath where paternityfath.paternityspiltdto.flexibilitydto=:flexibility", "flexibility", flexiId+"");
	}
	
	public List findPaternityFathsByPaternitySpiltId(Integer paternitySpiltId){
		return getHibernateTemplate()
			.findByNamedParam("from PaternityFathDTO paternityfath where paternityfath.paternityspiltdto=:paternityspiltdto", "paternityspiltdto", paternitySpiltId+"");
	}
	
	public void createPaternitySon(PaternitySonDTO son) throws AppException {
		checkPaternitySon(son);
		save(son);
	}
	
	public void updatePaternitySon(PaternitySonDTO son) throws AppException{
		checkPaternitySon(son);
		update(son);
	}
	
	public void deletePaternitySon(PaternitySonDTO son){
		delete(son);
	}
	
	public List findElementsByPaternityFathId(Integer paternityFathId){
		return getHibernateTemplate()
			.findByNamedParam("from PaternitySonDTO paternityson where paternityson.paternityfathdto=:paternityfathdto", "paternityfathdto", paternityFathId+"");
	}
	
	/**
	 * Returns the first split matching both the flexibility and the source element, or null when
	 * none matches.
	 */
	public PaternitySpiltDTO findPaternitySpiltByFlexIDAndElement(Integer flexId, String sourceElement){
		PaternitySpiltDTO paternitySpiltDTO = null;
		List paternitySpiltList = new ArrayList();
		String query = "from PaternitySpiltDTO paternityspilt where " +
		"paternityspilt.flexibilitydto=:flexibilitydto and paternityspilt.sourceelement=:sourceelement";
	    String[] paramNames = {"flexibilitydto", "sourceelement"};
	    Object[] valueArray = {flexId, sourceElement};    
	    paternitySpiltList = getHibernateTemplate().findByNamedParam(query, paramNames, valueArray);
	    if(paternitySpiltList!=null && paternitySpiltList.size()>0){
	    	paternitySpiltDTO = (PaternitySpiltDTO)paternitySpiltList.get(0);
	    }
	    return paternitySpiltDTO;
	}
	
	public List findPaternitySpiltByFlexIDAndCode(Integer flexId, String paternityCode) throws AppException{
		List paternitySpiltList = new ArrayList();
		String query = "from PaternitySpiltDTO paternityspilt where " +
		"paternityspilt.flexibilitydto=:flexibilitydto and paternityspilt.paternitycode=:paternitycode";
	    String[] paramNames = {"flexibilitydto", "paternitycode"};
	    Object[] valueArray = {flexId, paternityCode};    
	    paternitySpiltList = getHibernateTemplate().findByNamedParam(query, paramNames, valueArray);
	    return paternitySpiltList;
	}
	
	/**
	 * checkPaternitySpilt 检查指定的PaternitySpilt记录在数据库中是否已经存在
     * <p>Exception:AppException</p>
     * <p>paternitySpiltDTO</p>
     * <p>判断父间收集代码是否重复</p>
	 * @param paternitySpiltDTO
	 * @throws AppException
	 */
	public void checkPaternitySpilt(PaternitySpiltDTO paternitySpiltDTO) throws AppException {
		// Both checks reject every row found unless its id equals the DTO's own id. A new split
		// with a null id therefore fails on any match, while an updated split may match itself.
		// Example: stored row id 7 with code X, and an update of split 7 keeping code X, passes; a
		// new split with code X throws 101015.
		String checkCode = null;
		Integer paternitySpiltId = paternitySpiltDTO.getPaternityspiltid();
		String sql ="SELECT T.PATERNITYSPILTID FROM t_coapaternityspilt T where T.Flexibilityid = ? and T.PATERNITYCODE = ?";
		List paramList = new ArrayList();
		paramList.add(paternitySpiltDTO.getFlexibilitydto().getFlexibilityid());
		paramList.add(paternitySpiltDTO.getPaternitycode());
		List retList = executeQuery(sql, paramList);
		for(Iterator it = retList.iterator(); it.hasNext();){
			HashMap hashMap = (HashMap)it.next();
			checkCode = hashMap.get("paternityspiltid").toString();
			if(null != paternitySpiltId && checkCode.equalsIgnoreCase(paternitySpiltId.toString())) {
				
			} else {
				throw new AppException("101015");	
			}
		}
		
		// Second pass repeats the same rule for the source element and throws 101014 on a clash.
		sql = "SELECT T.PATERNITYSPILTID FROM t_coapaternityspilt T where T.Flexibilityid = ? and T.SOURCEELEMENT = ?";
		paramList.clear();
		retList.clear();
		paramList.add(paternitySpiltDTO.getFlexibilitydto().getFlexibilityid());
		paramList.add(paternitySpiltDTO.getSourceelement());
		retList = executeQuery(sql, paramList);
		for(Iterator it = retList.iterator(); it.hasNext();){
			HashMap hashMap = (HashMap)it.next();
			checkCode = hashMap.get("paternityspiltid").toString();
			if(null != paternitySpiltId && checkCode.equalsIgnoreCase(paternitySpiltId.toString())){
				
			} else {
				throw new AppException("101014");	
			}
		}
	}
	
	private void checkPaternitySon(PaternitySonDTO son) throws AppException {
		// Finds sons under any other father of the same split whose code and the new code start
		// with one another. Example: a stored son "10" clashes with a new son "1001", while "12"
		// does not. Sons under the son's own father are excluded.
		StringBuffer sql = new StringBuffer("SELECT t11.NROWID FROM t_coapaternityson t11");
		sql.append(" WHERE EXISTS(SELECT 'x' FROM t_coapaternityfath t12, t_coapaternityfath t13")
		   .append(" WHERE t11.paternityfathid = t12.paternityfathid")
		   .append(" AND t12.paternityspiltid = t13.paternityspiltid")
		   .append(" AND t12.paternityfathid <> :fathid AND t13.paternityfathid = :fathid)")
		   .append(" AND (t11.code LIKE :code || '%' OR :code LIKE t11.code || '%')");
		PreparedStatement st = null;
		ResultSet rs = null;
		boolean flag = false;
		Session session = getSession();
		try {
			st = session.connection().prepareStatement(sql.toString());
			int fathid = son.getPaternityfathdto().getPaternityfathid();
			// Placeholders are bound by position in their order in the SQL: the first two take the
			// father id and the last two take the code.
			st.setInt(1, fathid);
			st.setInt(2, fathid);
			st.setString(3, son.getCode());
			st.setString(4, son.getCode());
			rs = st.executeQuery();
			while(rs.next()) {
				flag = true;
			}
		} catch(Exception ei) {
			throw new AppException("101002");
		} finally {
			try {
				if (rs != null) rs.close();
				if (st != null) st.close();
			} catch(Exception eo) {
				throw new AppException("101003");
			}
		}
		// Any returned row means a clash, so AppException 101016 is thrown once the resources are
		// closed.
		if(flag == true) {
			throw new AppException("101016");
		}
	}
	
	/**
	 * Counts sons whose element id matches, across all fathers of the split. The result stays 0 if
	 * the query returns no row.
	 */
	public int getCount(Integer paternitySpiltId, Integer ckkId) throws AppException {
		String sql = "SELECT COUNT(*) FROM t_coapaternityson t,t_coapaternityfath t1 WHERE t.paternityfathid = t1.paternityfathid AND t1.paternityspiltid = ? AND t.elementid=?";
		int result = 0;
		PreparedStatement st = null;
		ResultSet rs = null;
		Session session = getSession();
		try {
			st = session.connection().prepareStatement(sql);
			st.setInt(1, paternitySpiltId);
			st.setInt(2, ckkId);
			rs = st.executeQuery();
			while(rs.next()) {
				result = rs.getInt(1);
			}
		} catch(Exception ei) {
			throw new AppException("101002");
		} finally {
			try {
				if (rs != null) rs.close();
				if (st != null) st.close();
			} catch(Exception eo) {
				throw new AppException("101003");
			}
		}
		return result;
	}
	
	/**
	 * Removes all of the father's sons in one statement, without loading them as objects.
	 */
	public void deletePaternitySonsByFathId(Integer paternityFathId) throws AppException {
		String hql = "delete from t_coapaternityson t where t.paternityfathid=?";
	    List valueList = new ArrayList();  
	    valueList.add(paternityFathId);
	    executeUpdate(hql, valueList);	
	}
	
	/**
	 * A split counts as used when its code appears as a coatype 1 element item in a rule of the
	 * same flexibility. Ids are returned in query order, and the list is empty when none is used.
	 */
	public List findPaternitySpiltUsedByRule(Integer flexId) throws AppException {
		StringBuffer sql = new StringBuffer("select t1.paternityspiltid FROM t_coapaternityspilt t1");
		sql.append(" WHERE EXISTS (SELECT 'x' FROM  t_coaflexirule t2, t_coaflexiruleelementitem t3")
		   .append("   WHERE t1.flexibilityid = t2.flexibilityid")
		   .append("  AND t2.flexiruleid = t3.flexiruleid ")
		   .append(" AND t1.paternitycode = t3.coacode AND t3.coatype = 1)")
		   .append(" AND t1.flexibilityid = ? ");
		List usedPaternitySpilts = new ArrayList();
		PreparedStatement st = null;
		ResultSet rs = null;
		Session session = getSession();
		try {
			st = session.connection().prepareStatement(sql.toString());
			st.setInt(1, flexId);
			rs = st.executeQuery();
			while(rs.next()) {
				usedPaternitySpilts.add(new Integer(rs.getInt(1)));
			}
		} catch(Exception ei) {
			throw new AppException("101002");
		} finally {
			try {
				if (rs != null) rs.close();
				if (st != null) st.close();
			} catch(Exception eo) {
				throw new AppException("101003");
			}
		}
		return usedPaternitySpilts;
	}
	 
	public String findSourceElementByPaternCode(final String paternityCode, final Integer flexibilityId) throws AppException {
	    // Runs inside a HibernateCallback so the template supplies the session. If several rows
	    // match, the last one read wins, and null is returned when none match.
	    String sourceElement = (String)getHibernateTemplate().execute(new HibernateCallback(){
	    	public Object doInHibernate(Session session) throws HibernateException, SQLException{
	    		String sourceElement = null;
	    		PreparedStatement st = session.connection().prepareStatement("SELECT t.sourceelement FROM t_coapaternityspilt t WHERE t.flexibilityid = :flexibilityid AND t.paternitycode = :code") ;
	    		ResultSet rs = null;
	    		try {
	    		st.setInt(1, flexibilityId);
	    		st.setString(2, paternityCode);
	    		rs = st.executeQuery();
	    		while(rs.next()){
	    			sourceElement = rs.getString(1);
	    		}
	    		} finally {
	    			if(rs != null) rs.close();
	    			st.close();
	    		}
	    		return sourceElement;
	    	}
	    });
		return sourceElement;
	}
	
	public List findAllPaternityFaths() throws AppException{
		return find("from PaternityFathDTO ");
	}
	
	/**
	 * Lazily filled cache for findPaternitySpiltById.
	 */
	static Class paternitySpiltDtoClass;
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Rethrows a missing class as an unchecked NoClassDefFoundError that keeps the
			// original exception as its cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
