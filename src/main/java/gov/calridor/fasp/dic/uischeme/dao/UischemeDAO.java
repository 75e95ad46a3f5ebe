/*
 * Writes interface-scheme rows in t_dicuischeme with plain JDBC on the Hibernate session's
 * connection, and reads UischemeDTO and EditControlDTO back through HQL. Inserts draw each
 * schemeid from the S_DICUISCHEME generator and start rows at version 0. Updates and deletes match
 * both schemeid and version, so a row changed since the DTO was read is left alone. Each write
 * method handles the whole list inside one HibernateTemplate callback and returns the list it
 * received, with ids or versions changed in place.
 */
package gov.calridor.fasp.dic.uischeme.dao;

import gov.calridor.fasp.dic.uischeme.dto.UischemeDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.IDGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class UischemeDAO extends CommonHibernateDAOSupport implements IUischemeDAO {
	

	/**
	 * One prepared statement is reused for every row, with its parameters rebound per row. The id
	 * is written into the caller's DTO before that row's insert runs, so if a later insert fails,
	 * the earlier DTOs already carry their ids.
	 */
	public List createUischeme(final List uischemes) { 
	
		return (List)getHibernateTemplate().execute(new HibernateCallback(){

			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				Connection con=session.connection();
				String sql=" insert into  t_dicuischeme (tablecode,schemecode,browsescheme,editscheme,isdefault,remark,filterscheme,name,version,schemeid) values  (?,?,?,?,?,?,?,?, 0 ,?)";
				PreparedStatement ps=con.prepareStatement(sql);
				try{
				
				UischemeDTO dto=null;
				int seq=-1;
				
				for(int i=0;i<uischemes.size();i++){
					seq=IDGenerator.generate(con, "S_DICUISCHEME");
					((UischemeDTO)uischemes.get(i)).setSchemeid(new Integer(seq));

					dto=(UischemeDTO)uischemes.get(i);
					ps.setString(1, dto.getTablecode());
					ps.setString(2, dto.getSchemecode());
					// A null or blank browse, edit or filter scheme is stored as an empty string,
					// and a null remark or name likewise; for example a browsescheme of "  " is
					// saved as "". Non-blank values are stored untrimmed.
					if(dto.getBrowsescheme()!=null){
						if(!dto.getBrowsescheme().trim().equals("")){
							ps.setString(3, dto.getBrowsescheme());
						}else{
							ps.setString(3, "");
						}
					}else{
						ps.setString(3, "");
					}
					if(dto.getEditscheme()!=null){
						if(!dto.getEditscheme().trim().equals("")){
							ps.setString(4, dto.getEditscheme());
						}else{
							ps.setString(4, "");
						}
					}else{
						ps.setString(4, "");
					}
					// isdefault is the only field stored as SQL NULL when absent; otherwise its
					// String.valueOf text is bound.
					if(dto.getIsdefault()!=null){
						ps.setString(5, String.valueOf(dto.getIsdefault()));
					}else{
						ps.setNull(5, Types.VARCHAR);
					}
					if(dto.getRemark()!=null){
						ps.setString(6, dto.getRemark());
					}else{
						ps.setString(6, "");
					}
					if(dto.getFilterscheme()!=null){
						if(!dto.getFilterscheme().trim().equals("")){
							ps.setString(7, dto.getFilterscheme());
						}else{
							ps.setString(7, "");
						}
					}else{
						ps.setString(7, "");
					}
					if(dto.getName()!=null){
						ps.setString(8, dto.getName());
					}else{
						ps.setString(8, "");
					}
					// Binds the same generated id that was just put into the DTO.
					ps.setInt(9, seq);
					
					System.out.println(sql);
					ps.executeUpdate();
				}
				}finally{
				ps.close();
				}
				return uischemes;
			}
			
		});
	}
	
	/**
	 * The SQL is rebuilt and prepared for each DTO because the number of placeholders depends on
	 * whether a name is given.
	 */
	public List updateUischeme(final List uischemes) {
		return (List)getHibernateTemplate().execute(new HibernateCallback(){

			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				Connection con=session.connection();

				UischemeDTO dto=null;
				StringBuffer sb=null;
				
				for(int i=0;i<uischemes.size();i++){
					
					dto=(UischemeDTO)uischemes.get(i);
					sb=new StringBuffer();
					sb.append(" update t_dicuischeme set ");
					sb.append(" tablecode = ?,");
					sb.append(" schemecode = ?,");
					sb.append(" browsescheme = ?,");
					sb.append(" editscheme = ?,");
					sb.append(" isdefault = ?,");
					sb.append(" remark = ?,");
					sb.append(" filterscheme = ?,");
					// name is only updated when one is given
					if(dto.getName()!=null){
						sb.append(" name = ?,");
					}
					sb.append(" version = version+1 where schemeid = ? and version = ?");
					
					System.out.println(sb.toString());
					PreparedStatement ps=con.prepareStatement(sb.toString());
					try{
					// index tracks the placeholder position: with a name, schemeid is parameter 9
					// and version 10; without one, they are 8 and 9.
					int index=1;
					ps.setString(index++, dto.getTablecode());
					ps.setString(index++, dto.getSchemecode());
					if(dto.getBrowsescheme()!=null){
						if(!dto.getBrowsescheme().trim().equals("")){
							ps.setString(index++, dto.getBrowsescheme());
						}else{
							ps.setString(index++, "");
						}
					}else{
						ps.setString(index++, "");
					}
					if(dto.getEditscheme()!=null){
						if(!dto.getEditscheme().trim().equals("")){
							ps.setString(index++, dto.getEditscheme());
						}else{
							ps.setString(index++, "");
						}
					}else{
						ps.setString(index++, "");
					}
					// Unlike the insert, isdefault goes through setObject, so the object itself is
					// passed to the driver rather than its string form.
					ps.setObject(index++, dto.getIsdefault());
					if(dto.getRemark()!=null){
						ps.setString(index++, dto.getRemark());
					}else{
						ps.setString(index++, "");
					}
					if(dto.getFilterscheme()!=null){
						if(!dto.getFilterscheme().trim().equals("")){
							ps.setString(index++, dto.getFilterscheme());
						}else{
							ps.setString(index++, "");
						}
					}else{
						ps.setString(index++, "");
					}
					if(dto.getName()!=null){
						ps.setString(index++, dto.getName());
					}
					ps.setInt(index++, dto.getSchemeid());
					ps.setInt(index++, dto.getVersion());
					ps.executeUpdate();
					}finally{
					ps.close();
					}
					
					// Mirrors the version+1 applied in the SQL, so the DTO carries the row's new
					// version into a following update or delete.
					dto.setVersion(dto.getVersion()+1);
					
				}
				return uischemes;
			}
			
		});
	}
	  
	/**
	 * Deletes with one reused statement keyed on schemeid and the DTO's current version; a DTO
	 * holding an older version matches no row, and that row stays.
	 */
	public List deleteUischeme(final List uischemes) { 
		
		return (List)getHibernateTemplate().execute(new HibernateCallback(){

			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				Connection con=session.connection();
				String sql="delete from t_dicuischeme where schemeid = ? and version = ? ";
				PreparedStatement ps=con.prepareStatement(sql);
				try{
				
				UischemeDTO dto=null;
				
				for(int i=0;i<uischemes.size();i++){
					dto=(UischemeDTO)uischemes.get(i);
					ps.setInt(1, dto.getSchemeid());
					ps.setInt(2, dto.getVersion());
					System.out.println(sql);
					ps.executeUpdate();
				}
				
				}finally{
				ps.close();
				}
				return uischemes;
			}
			
		});  
		
	}
	
	public List findAllUischeme(){ 
		// Loads every mapped UischemeDTO, with no filter or ordering.
		return super.getHibernateTemplate().find("from UischemeDTO");
	}
	
	public List findUischemeByTableCode(String tablecode){  		
		// The table code is bound as a named parameter instead of being joined into the query
		// text; an unknown code yields an empty list.
		final String templateStr="from UischemeDTO as uischemeDTO where uischemeDTO.tablecode=:tablecode";		
		return super.getHibernateTemplate().
							findByNamedParam(templateStr,"tablecode", tablecode);	 		
	}

	/**
	 * 查询所有的界面控件
	 * @return List of EditControlDTO.
	 *
	 */
	public List findAllEditControl(){
		// Returns every mapped EditControlDTO, with no filter.
		return super.getHibernateTemplate().find("from EditControlDTO");
	}
}
