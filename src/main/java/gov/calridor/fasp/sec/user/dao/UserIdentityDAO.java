/*
 * Reads and updates user records and cached client files for the security layer. User lookup and
 * the password and online updates go through the Hibernate template on UserDTO. The file and
 * version reads instead use JDBC on the session's own connection inside a HibernateCallback,
 * querying t_pubcachedfiles by file name. Each callback closes its result set before its
 * statement, and returns null, or an empty string for versions, when no row matches.
 */
package gov.calridor.fasp.sec.user.dao;

import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class UserIdentityDAO extends CommonHibernateDAOSupport implements IUserIdentityDAO{
    public UserDTO findUserIdentity(String username){
        // Matching ignores case because both the stored code and the argument are upper-cased, so
        // 'admin' finds a row stored as 'Admin'. A null username throws here, before any query
        // runs.
        List list = findByNamedParam("from UserDTO userdto where upper(userdto.code)=:username", "username", username.toUpperCase());
        if(list!=null && list.size()>0){
            UserDTO user = (UserDTO)list.get(0);
            // Only the first match is used, and its code is upper-cased on the returned object, so
            // callers always see 'ADMIN' whatever case is stored.
            user.setCode(user.getCode().toUpperCase());
            return user;
        }
        return null;
    }
    
    /**
     * Loads the user by primary key and writes the password only if the user exists, so an unknown
     * id changes nothing. The password is stored exactly as given, so any hashing must happen in
     * the caller.
     */
    public void updatePassword(int userid,String password) {    
    	UserDTO userdto = (UserDTO)getHibernateTemplate().get(UserDTO.class, new Integer(userid));
    	if(userdto!=null){
    		userdto.setPassword(password);
    		getHibernateTemplate().update(userdto);
    	}
    }
    
    /**
     * Updates the whole object that is passed in, so every field it carries is written, not only
     * the password.
     */
    public void updatePassword(UserDTO userdto) {    
    	getHibernateTemplate().update(userdto);
    }

    /**
     * Returns the full content of the first row whose filename matches exactly. It returns null
     * when no row matches or when the blob is null or empty.
     */
    public byte[] findFile(final String fileName) {
        return (byte[]) this.execute(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Connection conn = session.connection();
                PreparedStatement st = conn.prepareStatement("select * from t_pubcachedfiles where filename= ?");
                st.setString(1, fileName);
                try{
                    ResultSet rs = st.executeQuery();
                    try{
                        if(rs.next()){
                            Blob cont = rs.getBlob("filecontent");
                            // Blob positions start at 1, and the length is narrowed to int so the
                            // whole content is read in one call.
                            if(cont!=null && cont.length()>0){
                                return cont.getBytes(1L,(int)cont.length());
                            }
                        }
                    }finally{
                        rs.close();
                    }
                }finally{
                    st.close();
                }
                return null;
            }
        });
    }

    public byte[] findFile(final String fileName, final String version) {
        return (byte[]) this.execute(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Connection conn = session.connection();
                PreparedStatement st = conn.prepareStatement("select * from t_pubcachedfiles where filename= ?");
                // Reads the partial variant of a file: the row name is the given name plus
                // '_part', so 'client.jar' reads the row 'client.jar_part'.
                st.setString(1, fileName + "_part");
                try{
                    ResultSet rs = st.executeQuery();
                    try{
                        if(rs.next()){
                            Blob cont = rs.getBlob("filecontent");
                            if(cont!=null && cont.length()>0){
                                return cont.getBytes(1L,(int)cont.length());
                            }
                        }
                    }finally{
                        rs.close();
                    }
                }finally{
                    st.close();
                }
                return null;
            }
        });
    }  
    /**
     * Reads the fileversion column of the fixed row 'gov.calridor.fasp.rcp.lbaf' and returns it as
     * a decimal string, so 12 becomes "12". A missing row gives "". A SQL NULL reads as 0 through
     * getInt and is returned as "0".
     */
    public String getClientVersion() {
        return (String) this.execute(new HibernateCallback(){
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
	               Connection conn = session.connection();
	                PreparedStatement st = conn.prepareStatement("select * from t_pubcachedfiles where filename= ? ");
	                st.setString(1,"gov.calridor.fasp.rcp.lbaf");
	                try{
	                    ResultSet rs = st.executeQuery();
	                    try{
	                        if(rs.next()){
	                            int fileVersion = rs.getInt("fileversion");
	                            return fileVersion + "";
	                        }
	                    }finally{
	                        rs.close();
	                    }
	                }finally{
	                    st.close();
	                }
				return "";
			}
       
        });
    }
	/**
	 * Sets the online count to 1 rather than adding to it, so repeated calls leave it at 1. An
	 * unknown id is ignored.
	 */
	public void updateOnLineTimes(int userid) {
    	UserDTO userdto = (UserDTO)getHibernateTemplate().get(UserDTO.class, new Integer(userid));
    	if(userdto!=null){
    		userdto.setOnlinenum(1);
    		getHibernateTemplate().update(userdto);
    	}		
	}
    
    /**
     * Same lookup as getClientVersion(), but it reads the row whose fixed name carries the '_part'
     * suffix.
     */
    public String getClientVersion(String version) {
        return (String) this.execute(new HibernateCallback(){
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
	               Connection conn = session.connection();
	                PreparedStatement st = conn.prepareStatement("select * from t_pubcachedfiles where filename= ?");
	                st.setString(1,"gov.calridor.fasp.rcp.lbaf_part");
	                try{
	                    ResultSet rs = st.executeQuery();
	                    try{
	                        if(rs.next()){
	                            int fileVersion = rs.getInt("fileversion");
	                            return fileVersion + "";
	                        }
	                    }finally{
	                        rs.close();
	                    }
	                }finally{
	                    st.close();
	                }
				return "";
			}
       
        });
    }    
}
