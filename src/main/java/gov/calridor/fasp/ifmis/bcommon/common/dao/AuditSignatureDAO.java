/*
 * Stores and reads audit-step signatures and electronic seal data in Oracle tables through Spring
 * JdbcTemplate connection callbacks. The insertSel methods draw an ITEMID from a sequence, pack
 * their arguments into a map and pass it to a create method. That method inserts a row with an
 * empty CLOB, reselects the row FOR UPDATE and streams the signature text into it, then registers
 * the seal in ifmis_t_seal if its name is new. The readers fetch the newest OPERTYPE 1 signature
 * per bill, or the seal data linked to a list of bills, reading each CLOB in full and turning
 * spaces into '+'. Every callback prints any exception's stack trace and rethrows it as an
 * SQLException carrying only the message.
 */
package gov.calridor.fasp.ifmis.bcommon.common.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.common.ClobUtils;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;

import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.jdbc.core.ConnectionCallback;

public class AuditSignatureDAO extends VouDAO {

	/**
	 * Expects ITEMID, VCHTYPEID, WFSTEPID, BILLID and OPERTYPE as values whose text parses as an
	 * int, and SEALNAME, SIGNDATA, orgdata and SIGNATUREINFO1 as non-null values. A missing
	 * numeric key becomes the text "null" and fails parseInt, and a missing text key throws on
	 * toString; both surface as SQLException. New rows get STATUS 2.
	 */
	public void createSignature(final HashMap dMap) throws AppException {
		this.getJdbcTemplate().execute(new ConnectionCallback() {
			public Object doInConnection(Connection conn) throws SQLException {
				try {
					String sql = "insert into t_auditsignature(ITEMID,VCHTYPEID,WFSTEPID,BILLID,SIGNATUREINFO1,OPERTYPE,SEALNAME,SIGNDATA,orgdata,STATUS) values(?,?,?,?,EMPTY_CLOB(),?,?,?,?,2)";
					java.sql.PreparedStatement ps = conn.prepareStatement(sql);
					ps.setInt(1, Integer.parseInt(dMap.get("ITEMID") + ""));
					ps.setInt(2, Integer.parseInt(dMap.get("VCHTYPEID") + ""));
					ps.setInt(3, Integer.parseInt(dMap.get("WFSTEPID") + ""));
					ps.setInt(4, Integer.parseInt(dMap.get("BILLID") + ""));
					ps.setInt(5, Integer.parseInt(dMap.get("OPERTYPE") + ""));
					ps.setString(6, dMap.get("SEALNAME").toString());
					ps.setString(7, dMap.get("SIGNDATA").toString());
					ps.setString(8, dMap.get("orgdata").toString());
					ps.execute();

					ps.close();
					// The signature column was inserted as EMPTY_CLOB(), and selecting it FOR
					// UPDATE locks the row so the CLOB locator can be written through its
					// character stream. ITEMID is spliced into the SQL text here, so its value
					// must print as a number.
					ps = conn.prepareStatement("select SIGNATUREINFO1 from t_auditsignature where ITEMID="+dMap.get("ITEMID")+" for update");
					ResultSet rs = ps.executeQuery();
					if (rs.next()) {
						Writer outStream = null;
						Object clob = (Object) rs.getClob(1);
						// The result of ClobUtils.ChangeClob is cast to oracle.sql.CLOB, so it
						// must return that type or the cast throws ClassCastException.
						oracle.sql.CLOB newClob = (oracle.sql.CLOB) ClobUtils.ChangeClob(clob);
						outStream = newClob.getCharacterOutputStream();
						char[] c = dMap.get("SIGNATUREINFO1").toString().toCharArray();
						outStream.write(c, 0, c.length);
						outStream.flush();
						outStream.close();
					}
					//写入电子印章信息
					sql = "select SEALNAME from ifmis_t_seal where SEALNAME= ?";
					ps.close();
					ps = conn.prepareStatement(sql);
					ps.setString(1, String.valueOf(dMap.get("SEALNAME")));
					ps.execute();
					rs = ps.executeQuery();
					// A seal is registered only when no ifmis_t_seal row has this SEALNAME. An
					// existing seal row is left untouched, so its data is never replaced here.
					if(!rs.next()){
						sql = "insert into ifmis_t_seal(SEALNAME,SEALDATA01) values(?,EMPTY_CLOB())";
						ps.close();
						ps = conn.prepareStatement(sql);
						ps.setString(1, dMap.get("SEALNAME").toString());
						ps.execute();
						ps.close();
						ps = conn.prepareStatement("select SEALDATA01 from ifmis_t_seal where SEALNAME= ? for update");
						ps.setString(1, dMap.get("SEALNAME").toString());
						rs = ps.executeQuery();
						if (rs.next()) {
							Writer outStream = null;
							Object clob = (Object) rs.getClob(1);
							oracle.sql.CLOB newClob = (oracle.sql.CLOB) ClobUtils.ChangeClob(clob);
							outStream = newClob.getCharacterOutputStream();
							// The seal CLOB receives the same SIGNATUREINFO1 text that was written
							// into t_auditsignature above.
							char[] c = dMap.get("SIGNATUREINFO1").toString().toCharArray();
							outStream.write(c, 0, c.length);
							outStream.flush();
							outStream.close();
						}
					}
					rs.close();
					ps.close();

				} catch (Exception e) {
					e.printStackTrace();
					throw new SQLException(e.getMessage());
				}
				return null;
			}
		});
	}
	/**
	 * Follows the same flow as createSignature, but the insert omits SIGNDATA and orgdata, so the
	 * map needs neither key.
	 */
	public void createSignatureold(final HashMap dMap) throws AppException {
		this.getJdbcTemplate().execute(new ConnectionCallback() {
			public Object doInConnection(Connection conn) throws SQLException {
				try {
					String sql = "insert into t_auditsignature(ITEMID,VCHTYPEID,WFSTEPID,BILLID,SIGNATUREINFO1,OPERTYPE,SEALNAME,STATUS) values(?,?,?,?,EMPTY_CLOB(),?,?,2)";
					java.sql.PreparedStatement ps = conn.prepareStatement(sql);
					ps.setInt(1, Integer.parseInt(dMap.get("ITEMID") + ""));
					ps.setInt(2, Integer.parseInt(dMap.get("VCHTYPEID") + ""));
					ps.setInt(3, Integer.parseInt(dMap.get("WFSTEPID") + ""));
					ps.setInt(4, Integer.parseInt(dMap.get("BILLID") + ""));
					ps.setInt(5, Integer.parseInt(dMap.get("OPERTYPE") + ""));
					ps.setString(6, dMap.get("SEALNAME").toString());
					ps.execute();

					ps.close();
					ps = conn.prepareStatement("select SIGNATUREINFO1 from t_auditsignature where ITEMID="+dMap.get("ITEMID")+" for update");
					ResultSet rs = ps.executeQuery();
					if (rs.next()) {
						Writer outStream = null;
						Object clob = (Object) rs.getClob(1);
						oracle.sql.CLOB newClob = (oracle.sql.CLOB) ClobUtils.ChangeClob(clob);
						outStream = newClob.getCharacterOutputStream();
						char[] c = dMap.get("SIGNATUREINFO1").toString().toCharArray();
						outStream.write(c, 0, c.length);
						outStream.flush();
						outStream.close();
					}
					//写入电子印章信息
					sql = "select SEALNAME from ifmis_t_seal where SEALNAME= ?";
					ps.close();
					ps = conn.prepareStatement(sql);
					ps.setString(1, String.valueOf(dMap.get("SEALNAME")));
					ps.execute();
					rs = ps.executeQuery();
					if(!rs.next()){
						sql = "insert into ifmis_t_seal(SEALNAME,SEALDATA01) values(?,EMPTY_CLOB())";
						ps.close();
						ps = conn.prepareStatement(sql);
						ps.setString(1, dMap.get("SEALNAME").toString());
						ps.execute();
						ps.close();
						ps = conn.prepareStatement("select SEALDATA01 from ifmis_t_seal where SEALNAME= ? for update");
						ps.setString(1, dMap.get("SEALNAME").toString());
						rs = ps.executeQuery();
						if (rs.next()) {
							Writer outStream = null;
							Object clob = (Object) rs.getClob(1);
							oracle.sql.CLOB newClob = (oracle.sql.CLOB) ClobUtils.ChangeClob(clob);
							outStream = newClob.getCharacterOutputStream();
							char[] c = dMap.get("SIGNATUREINFO1").toString().toCharArray();
							outStream.write(c, 0, c.length);
							outStream.flush();
							outStream.close();
						}
					}
					rs.close();
					ps.close();

				} catch (Exception e) {
					e.printStackTrace();
					throw new SQLException(e.getMessage());
				}
				return null;
			}
		});
	}
	/**
	 * Copies every t_auditsignature row of step PREWFSTEPID into new rows carrying the given
	 * ITEMID, VCHTYPEID, WFSTEPID and BILLID. The copies keep the signature, seal name, SIGNDATA
	 * and orgdata. OPERTYPE and STATUS are not listed, so they take the column defaults.
	 */
	public void cancelSignature(final HashMap dMap) throws AppException {
		this.getJdbcTemplate().execute(new ConnectionCallback() {
			public Object doInConnection(Connection conn) throws SQLException {
				try {
					// The map values are pasted into the SQL as raw text, so each must print as a
					// numeric literal. If two rows match PREWFSTEPID, both copies get the same
					// ITEMID.
					String sql = "insert into t_auditsignature(ITEMID,VCHTYPEID,WFSTEPID,BILLID,SIGNATUREINFO1,SEALNAME,SIGNDATA,orgdata) select " + dMap.get("ITEMID") + "," + dMap.get("VCHTYPEID") + ","
							+ dMap.get("WFSTEPID") + "," + dMap.get("BILLID") + ",SIGNATUREINFO1,SEALNAME,SIGNDATA,orgdata from t_auditsignature where WFSTEPID=" + dMap.get("PREWFSTEPID");
					java.sql.PreparedStatement ps = conn.prepareStatement(sql);
					ps.execute();
					ps.close();
				} catch (Exception e) {
					e.printStackTrace();
					throw new SQLException(e.getMessage());
				}
				return null;
			}
		});
	}

	/**
	 * Returns the sequence value as text; insertSel puts it in the map, and createSignature parses
	 * it back with Integer.parseInt.
	 */
	public String getItemIdFromSequence(String sname) {
		return getSequenceByName(sname) + "";
	}

	/**
	 * Removes every row whose ITEMID equals id. The value is bound as a string and compared with
	 * ITEMID by the database.
	 */
	public void deleteSignature(final String id) throws AppException {
		this.getJdbcTemplate().execute(new ConnectionCallback() {
			public Object doInConnection(Connection conn) throws SQLException {
				try {

					String sql = "delete from t_auditsignature  where  ITEMID=?";
					java.sql.PreparedStatement ps = conn.prepareStatement(sql);
					ps.setString(1, id);
					ps.execute();
					ps.close();

				} catch (Exception e) {
					e.printStackTrace();
					throw new SQLException(e.getMessage());
				}
				return null;
			}
		});
	}

	/**
	 * Returns preid for the step, "" when t_wfprestep has no row with that id, or null when preid
	 * is NULL, because getString returns null for SQL NULL.
	 */
	public String findPreWfstepid(final int WFSTEPID) throws AppException {
		return (String) this.getJdbcTemplate().execute(new ConnectionCallback() {
			public Object doInConnection(Connection conn) throws SQLException {
				String data = "";
				try {
					String sql = " select preid from t_wfprestep where id=" + WFSTEPID;
					java.sql.PreparedStatement ps = conn.prepareStatement(sql);
					ResultSet rs = ps.executeQuery();
					if (rs.next()) {
						data = rs.getString(1);
					}
					ps.close();

				} catch (Exception e) {
					e.printStackTrace();
					throw new SQLException(e.getMessage());
				}
				return data;
			}
		});
	}

	/**
	 * Returns the signature text of the bill's OPERTYPE 1 row with the highest ITEMID, or "" when
	 * the bill has no such row.
	 */
	public String findSignatureById(final String BILLID) throws AppException {
		return (String) this.getJdbcTemplate().execute(new ConnectionCallback() {
			public Object doInConnection(Connection conn) throws SQLException {
				String data = "";
				try {
					String sql = "select SIGNATUREINFO1 from t_auditsignature where BILLID=? and OPERTYPE=1  order by ITEMID desc";
					java.sql.PreparedStatement ps = conn.prepareStatement(sql);
					ps.setString(1, BILLID);
					ResultSet rs = ps.executeQuery();
					Reader inStream = null;
					if (rs.next()) {
						Clob clob = rs.getClob("SIGNATUREINFO1");
						inStream = clob.getCharacterStream();
						// The array is sized from the CLOB length. It is filled in a loop because
						// Reader.read may return fewer characters than requested, and the loop
						// stops when the array is full or read returns a non-positive count.
						char[] c = new char[(int) clob.length()];
						int off = 0, n;
						while (off < c.length && (n = inStream.read(c, off, c.length - off)) > 0) off += n;
						data = new String(c);
						inStream.close();
					}
					if (inStream != null)
						inStream.close();
					ps.close();

				} catch (Exception e) {
					e.printStackTrace();
					throw new SQLException(e.getMessage());
				}
				// Every space becomes '+', so "ab c d" gives "ab+c+d". This also runs on the ""
				// default, which stays "".
				data = data.replaceAll(" ", "+");
				return data;
			}
		});
	}

	/**
	 * Returns the ITEMID, as text, of the bill's newest OPERTYPE 1 row, or "" if there is none. It
	 * uses the same filter and ordering as findSignatureById, so both methods point at the same
	 * row.
	 */
	public String findSignatureNameById(final String BILLID) throws AppException {
		return (String) this.getJdbcTemplate().execute(new ConnectionCallback() {
			public Object doInConnection(Connection conn) throws SQLException {
				String data = "";
				try {
					String sql = "select ITEMID from t_auditsignature where BILLID=? and OPERTYPE=1  order by ITEMID desc";
					java.sql.PreparedStatement ps = conn.prepareStatement(sql);
					ps.setString(1, BILLID);
					ResultSet rs = ps.executeQuery();
					if (rs.next()) {
						data = rs.getString(1);
					}
					ps.close();

				} catch (Exception e) {
					e.printStackTrace();
					throw new SQLException(e.getMessage());
				}
				return data;
			}
		});
	}

	/**
	 * Returns null, not an empty map, when selectedbillids is null or empty. Otherwise it adds one
	 * entry per comma-separated bill id: for example, "101,102" yields the keys sealinfo_101 and
	 * sealinfo_102, each holding a list of maps with the keys sealname and sealdata.
	 */
	public HashMap findSignatureByName(final String sealnames, final String selectedbillids, final String v_vchtypeid) throws AppException {
		return (HashMap) this.getJdbcTemplate().execute(new ConnectionCallback() {
			public Object doInConnection(Connection conn) throws SQLException {
				String data = "";
				HashMap map = new HashMap();
				try {
					String sql = "";
				 if(selectedbillids==null||selectedbillids.equals("")) return null;
           String[] temp = selectedbillids.split(",");
					 for(int i=0;i<temp.length;i++)
					 {
						 // Selects the seals that any t_auditsignature row of this voucher type
						 // and bill refers to. A bill with no such rows still gets an empty list.
						 sql = "SELECT SEALNAME,SEALDATA01 FROM ifmis_t_seal a WHERE EXISTS (SELECT  1 FROM t_auditsignature b WHERE a.sealname =b.sealname and vchtypeid=? AND  billid = ?)" ;					 
					   HashMap m = new HashMap();
					   HashMap map1 = new HashMap();
					   ArrayList list = new ArrayList();
					   Reader inStream = null;
						 java.sql.PreparedStatement ps = conn.prepareStatement(sql);
						 ps.setString(1, v_vchtypeid);
						 ps.setString(2, temp[i]);
	           ResultSet rs = ps.executeQuery();
						 while(rs.next()) {
						   map1 = new HashMap();
						 	 String tmpSealname = rs.getString("SEALNAME");
						 	 Clob clob = rs.getClob("SEALDATA01");
						 	 inStream = clob.getCharacterStream();
						 	 char[] c = new char[(int) clob.length()];
						 	 int off = 0, n;
						 	 while (off < c.length && (n = inStream.read(c, off, c.length - off)) > 0) off += n;
						 	 data = new String(c);
						 	 inStream.close();
						 	 map1.put("sealname",tmpSealname);
		          // Seal data gets the same space-to-'+' replacement as findSignatureById.
		          map1.put("sealdata",data.replaceAll(" ", "+"));
		          list.add(map1);
		         }
						 ps.close();
						 if(inStream!=null) 
						 {
						   inStream.close();
					   }
						 // A repeated bill id writes the same key again, so the result keeps one
						 // entry per distinct id.
						 m.put("sealinfo_"+temp[i],list);
						 map.putAll(m); 
					 } 
				} catch (Exception e) {
					e.printStackTrace();
					throw new SQLException(e.getMessage());
				}
				return map;
			}
		});
	}
	
	/**
	 * Embeds both arguments as quoted SQL literals after passing them through quoteLiteral. A null
	 * argument ends up in the query as the literal 'null'.
	 */
	public List querySealListByRptId(String linkname,String rptid) throws AppException{
		String sql = "select SEALNAME from ifmis_t_uiprint_seal t where t.linkname ='"
				+ quoteLiteral(linkname) +"' AND t.reportid ='"+quoteLiteral(rptid)+"'";
		return this.executeQuery(sql,null);
	}
	/**
	 * Doubles each single quote, so a'b becomes a''b and the value stays inside one SQL string
	 * literal. A null value is returned as null.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	/**
	 * Writes nothing when IndiText2 is null or empty. Otherwise it builds the map that
	 * createSignature expects, with OPERTYPE 1, the value the find methods filter on.
	 */
	public void insertSel(boolean isCancel,int VCHTypeId,int WFStepId,int BillId,String IndiText2,String SEALNAME,String selsign,String orgdata) throws AppException
	{
	 if(IndiText2==null||IndiText2.equals("")) return;	 
	 // The sequence value is drawn before isCancel is checked, so a call with isCancel true still
	 // consumes one ITEMID without writing a row.
	 String itemId = getItemIdFromSequence("S_auditsignature");
	 if(isCancel==false)
	 {	       
	 	 HashMap attributs = new HashMap();
	   attributs.put("ITEMID", itemId);
	   attributs.put("SEALNAME", SEALNAME);
	   attributs.put("VCHTYPEID", new Integer(VCHTypeId));
	   attributs.put("WFSTEPID", new Integer(WFStepId));
	   attributs.put("BILLID", new Integer(BillId));
	   attributs.put("SIGNDATA", selsign);
	   attributs.put("SIGNATUREINFO1", IndiText2);
	   attributs.put("orgdata", orgdata);
	   attributs.put("OPERTYPE", new Integer(1));
	   this.createSignature(attributs);
	 }
	}
	/**
	 * Works like the eight-argument form, but sets no SIGNDATA or orgdata and delegates to
	 * createSignatureold.
	 */
	public void insertSel(boolean isCancel,int VCHTypeId,int WFStepId,int BillId,String IndiText2,String SEALNAME) throws AppException
	{
	 if(IndiText2==null||IndiText2.equals("")) return;	 
	 String itemId = getItemIdFromSequence("S_auditsignature");
	 if(isCancel==false)
	 {	       
	 	 HashMap attributs = new HashMap();
	   attributs.put("ITEMID", itemId);
	   attributs.put("SEALNAME", SEALNAME);
	   attributs.put("VCHTYPEID", new Integer(VCHTypeId));
	   attributs.put("WFSTEPID", new Integer(WFStepId));
	   attributs.put("BILLID", new Integer(BillId));
	   attributs.put("SIGNATUREINFO1", IndiText2);
	   attributs.put("OPERTYPE", new Integer(1));
	   this.createSignatureold(attributs);
	 }
	}
}
