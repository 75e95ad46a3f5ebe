/*
 * Stores UploadFileInfo records and their binary filecontent column. It uses the Hibernate queries
 * inherited from CommonHibernateDAOSupport, and plain JDBC on the session's connection for the
 * content itself. Content is written whole by exchange id through uploadFileContent, or in chunks
 * at byte offsets through uploadDataPackToFileContent. Reads go through
 * getFileContentbyexchangeId, which keeps a byte-array map per exchange id inside the shared cache
 * under CACHE_KEY_FILECONTENT. Neither write method touches that map, so after content changes
 * delCacheFileContentbyexchangeId has to be called, or later reads return the old bytes.
 */
package gov.calridor.fasp.xch.server.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.server.dto.UploadFileInfo;
import gov.calridor.fasp.xch.server.util.ExchUtils;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate.HibernateCallback;

public class UploadFileInfoDAO
	extends CommonHibernateDAOSupport
	/**UploadFileInfoDAO_superclass_extends begin**/
	/**UploadFileInfoDAO_superclass_extends end**/
{
	private static Log log = LogFactory.getLog(UploadFileInfoDAO.class);
	/**UploadFileInfoDAO_static_area begin**/
	private static final String CACHE_KEY_FILECONTENT = "xch.FILECONTENT";
	/**UploadFileInfoDAO_static_area end**/
	/**UploadFileInfoDAO_instance_area begin**/
	public UploadFileInfoDAO(){
	}
	
	/**
	 * Returns the content map held in the shared cache, creating and registering an empty HashMap
	 * on first use so that later calls get the same instance.
	 */
	private Map getFileContentCache(){
		Map cache= (Map)this.getCache().get(CACHE_KEY_FILECONTENT);
		if(null==cache){
			cache=new HashMap();
			this.getCache().put(CACHE_KEY_FILECONTENT, cache);
		}
		return cache;
	}
	
	/**
	 * Drops the whole content map, so the next getFileContentCache call starts again from an empty
	 * one.
	 */
	private synchronized void refreshCache(){
		this.getCache().remove(CACHE_KEY_FILECONTENT);
	}
	
	
	public UploadFileInfo findUploadFileInfoById(	Integer uploadFileInfoId)
	{
		UploadFileInfo uploadFileInfo = (UploadFileInfo) get(
				UploadFileInfo.class, uploadFileInfoId);

		return uploadFileInfo;
	}
	
	/**
	 * Returns the first row matching the exchange id, or null when none matches; any further rows
	 * with the same id are ignored.
	 */
	public  UploadFileInfo findUploadFileInfoByExchangeId(String exchangeId){
		String queryString = "select uploadFileInfo from UploadFileInfo uploadFileInfo where uploadFileInfo.exchangeId=?";
		Object value=exchangeId;
		List uploadFileInfoList = find(queryString,value);

		UploadFileInfo uploadFileInfo = null;

		if (uploadFileInfoList.size() > 0) {
			uploadFileInfo = (UploadFileInfo) uploadFileInfoList.get(0);
		}
		return uploadFileInfo;
	}

	
	
	
	public  List findUploadFileInfoByAppSystemId(Integer appSystemId){
		String queryString = "select uploadFileInfo from UploadFileInfo uploadFileInfo where uploadFileInfo.uploadAppSystem.appSystemId=?";
		Object value=appSystemId;
		List uploadFileInfoList = find(queryString,value);
		return uploadFileInfoList;
	}
	
	
		public  List findUploadFileInfoByAppSystemIdAndUploadState(Integer appSystemId, int uploadState){
		String queryString = "select uploadFileInfo from UploadFileInfo uploadFileInfo where uploadFileInfo.uploadAppSystem.appSystemId=? and uploadFileInfo.uploadState=?";
		// The primitive state is boxed into an Integer because find takes its positional
		// parameters as an Object array, in the order of the ? marks.
		Object[] values={appSystemId,new Integer(uploadState)};
		List uploadFileInfoList = find(queryString,values);
		return uploadFileInfoList;
	}
	
	
	
	public UploadFileInfo findUploadFileInfoByAppSystemIdAndFileNameAndMd5(Integer appSystemId, String fileName,String md5value)throws AppException{
		// The value is trimmed and lowercased before matching, so " ABC " is looked up as "abc"; a
		// null md5value fails here before any query runs.
		md5value=md5value.trim().toLowerCase();
		String queryString = "select uploadFileInfo from UploadFileInfo uploadFileInfo where uploadFileInfo.uploadAppSystem.appSystemId=? and uploadFileInfo.fileName=? and uploadFileInfo.md5Value=?";
		Object[] values={appSystemId,fileName,md5value};
		List uploadFileInfoList = find(queryString,values);

		UploadFileInfo uploadFileInfo = null;

		if (uploadFileInfoList.size() > 0) {
			uploadFileInfo = (UploadFileInfo) uploadFileInfoList.get(0);
		}
		return uploadFileInfo;
	}
	
	 
	

	
	
	public Integer addUploadFileInfo(UploadFileInfo uploadFileInfo)
	{
		Integer uploadFileInfoId = (Integer)save(uploadFileInfo);
		return uploadFileInfoId;
	}

	public void updateUploadFileInfo(UploadFileInfo uploadFileInfo)
		throws AppException
	{
		
		update(uploadFileInfo);
		// Flushing sends the UPDATE now rather than at transaction end, so JDBC work on the same
		// connection afterwards sees the change.
		flush();
	}

	
	
	public void deleteUploadFileInfo(Integer uploadFileInfoId)
		throws AppException
	{
		UploadFileInfo uploadFileInfo = findUploadFileInfoById(uploadFileInfoId);

		// An id with no row is ignored rather than reported.
		if (uploadFileInfo != null) {
			delete(uploadFileInfo);
		}
	}

	public void updateUploadFileInfoState(Integer uploadFileInfoId,int uploadState) throws AppException{
		
		UploadFileInfo uploadFileInfo = findUploadFileInfoById(uploadFileInfoId);

		// A missing row is logged and raised as AppException code 210001, with the regex-escaped
		// message used for both message arrays.
		if (uploadFileInfo == null) {
			String errorMessage = new StringBuffer()
					.append("找不到上传文件信息[uploadFileInfoId=")
					.append(uploadFileInfoId).append("]").toString();
			log.error(errorMessage);

			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}
		uploadFileInfo.setUploadState(uploadState);

		// Unlike updateUploadFileInfo there is no flush here, so the change reaches the database
		// whenever the session next flushes.
		update(uploadFileInfo);
		
		
		
	}
	
	/**
	 * 上传文件内容
	 * @param exchangeId
	 * @param dataBuffer
	 * @return
	 * @throws AppException
	 */
	public Integer uploadFileContent(final String exchangeId ,final byte[] dataBuffer) throws AppException{
		// Runs on the Hibernate session's own connection and returns the update count: 0 when no
		// row has this exchangeId, otherwise the number of rows whose entire filecontent was
		// replaced by dataBuffer.
		return (Integer)this.execute(new HibernateCallback(){
			public Object doInHibernate(Session session)
			throws HibernateException, SQLException {  
				
				Connection conn = session.connection(); 
				String sql = "UPDATE t_exuploadfileinfo SET filecontent=? WHERE exchangeid=?";
				PreparedStatement pstmt = conn.prepareStatement(sql);
				Integer icount=new Integer(0);
				
				try {
					pstmt.setBytes(1,dataBuffer);
					pstmt.setString(2,exchangeId);
					icount =new Integer(pstmt.executeUpdate()); 
				}finally{
					pstmt.close();
				}
				
				
				
		     return icount;
			}
		});
	}
	
	public void uploadDataPackToFileContent(final int uploadFileInfoId,final byte[] dataBuffer,final long ipos) throws AppException{
		this.execute(new HibernateCallback(){
			public Object doInHibernate(Session session)
			throws HibernateException, SQLException {  
				Connection conn = session.connection(); 
				
				
				// FOR UPDATE locks the row for this transaction, and the selected blob is then
				// written in place instead of being replaced.
				PreparedStatement st = conn.prepareStatement("select filecontent from t_exuploadfileinfo where uploadfileinfoid=? FOR UPDATE ");
				ResultSet  rs = null;
				try {
				st.setInt(1, uploadFileInfoId);
				
				rs = st.executeQuery();
					// When no row has this id, nothing is written and no error is raised.
					if (rs.next()) {
						Blob blob= rs.getBlob("filecontent");
						
						// Blob positions start at 1, so the 0-based offset ipos is shifted by one:
						// ipos=0 writes from the first byte, and ipos=1024 from position 1025.
						OutputStream outStream = blob.setBinaryStream(ipos+1);
						
						try{
							outStream.write(dataBuffer);
						} catch (IOException e) {
							e.printStackTrace();
							// The IOException is rethrown as SQLException so that it leaves
							// through the exceptions doInHibernate declares.
							throw new SQLException(e.getMessage()); 
						}finally{
							try {
						        // Flush and close push the written bytes into the blob; a failure
						        // here also surfaces as SQLException.
						        outStream.flush();
						        outStream.close();
						     } catch (IOException e) {
						        throw new SQLException ("IOException:" + e.getMessage());
						     } 
						} 
					}
				} finally {
			        if (rs != null) rs.close();
			        st.close();
				}
				
				
				
				return null;
			}
		});
	}
	
	public byte[] findFileContentbyexchangeId(final String exchangeId){
		return (byte[])this.execute(new HibernateCallback(){
			public Object doInHibernate(Session session)
			throws HibernateException, SQLException {  
				
				Connection conn = session.connection(); 
				
				
				PreparedStatement st = conn.prepareStatement("select filecontent from t_exuploadfileinfo where exchangeid=?");
				ResultSet  rs = null;
				byte[] b=null;
				try {
				st.setString(1, exchangeId);
				
				rs = st.executeQuery();
				// b stays null when there is no row, when the column is null, or when the blob is
				// empty.
				if(rs.next()){
					Blob cont= rs.getBlob("filecontent");
					if(cont!=null&&cont.length()>0)
						b=cont.getBytes(1,(int)cont.length());//Blob positions start at 1
				}
				} finally {
			    if (rs != null) rs.close();
			    st.close();
				}
			    
				return b;
			}
		});
	}
	
	
	public byte[] getFileContentbyexchangeId(String exchangeId){
		byte[]result=null;
		// This first lookup takes no lock; only a miss goes on to the synchronized loadFile.
		result=(byte[])this.getFileContentCache().get(exchangeId);
		if(result==null)
			result=loadFile(exchangeId);
		
		this.findUploadFileInfoByExchangeId(exchangeId);
		
		return result;
	}
	private synchronized byte[]  loadFile(String exchangeId){
		byte[]result=null;
		// Checks the map again under the lock, so threads that miss together issue one query. A
		// null result is stored too, but it reads back as null, so absent content is queried again
		// on every call.
		result=(byte[])this.getFileContentCache().get(exchangeId);
		if(result!=null) return result;
		result=this.findFileContentbyexchangeId(exchangeId);
		this.getFileContentCache().put(exchangeId, result);
		return result;
	}
	
	public synchronized void delCacheFileContentbyexchangeId(String exchangeId){
		// Needed after content for an exchange id changes, since neither upload method updates the
		// cache.
		this.getFileContentCache().remove(exchangeId);
	}
	
	public List findUploadFileForUploaded(String uploadAppSystemCode){
		// Keeps uploads from the given sending system code whose state is not 0, 1, 2, 3 or 7.
		String queryString = "select uploadFileInfo from UploadFileInfo uploadFileInfo where uploadFileInfo.uploadAppSystem.appSystemCode=? and (uploadFileInfo.uploadState<>0) and (uploadFileInfo.uploadState<>1 ) and (uploadFileInfo.uploadState<>2) and (uploadFileInfo.uploadState<>3) and (uploadFileInfo.uploadState<>7)";
		Object[] values={uploadAppSystemCode};
		List uploadFileInfoList = find(queryString,values);
		return uploadFileInfoList;
	}
	//根据下载系统来查询数据
	public List findUploadFileForUploadedByRec(String appSystemCode){
		// Joins each upload to its download records. It keeps uploads with a download for the
		// given receiving system whose downloadState is not 4 and whose uploadState is not 0 to 3;
		// unlike findUploadFileForUploaded, state 7 is not excluded. An upload is returned once
		// for each matching download row.
		String queryString = "select uploadFileInfo from UploadFileInfo uploadFileInfo,DownloadFileInfo downloadFileInfo where uploadFileInfo.uploadFileInfoId=downloadFileInfo.uploadFileInfo.uploadFileInfoId  and downloadFileInfo.downloadState<>4 and downloadFileInfo.downloadAppSystem.appSystemCode=? and (uploadFileInfo.uploadState<>0) and (uploadFileInfo.uploadState<>1 ) and (uploadFileInfo.uploadState<>2) and (uploadFileInfo.uploadState<>3)";
		Object[] values={appSystemCode};
		List uploadFileInfoList = find(queryString,values);
		return uploadFileInfoList;
	}
	
	
	
	public List findUploadFileForDataType(List  dataTypes){
		// An empty list returns a new empty list without querying, which also avoids building an
		// in-clause with nothing in it.
		if(dataTypes.isEmpty()) return new ArrayList();
		StringBuffer strDataType=new StringBuffer();
		strDataType.append("(");
		Iterator it=dataTypes.iterator();
		while(it.hasNext()){
			// Each element's toString is appended unquoted, then the trailing comma is removed, so
			// [101, 102] becomes (101,102).
			strDataType.append(it.next()).append(",");
		}
		strDataType.deleteCharAt(strDataType.length()-1);
		strDataType.append(")");
		StringBuffer queryString=new StringBuffer();
		queryString.append("select uploadFileInfo from UploadFileInfo uploadFileInfo ");
		queryString.append("where uploadFileInfo.dataType.dataTypeCode in ").append(strDataType.toString());
		queryString.append(" and (uploadFileInfo.uploadState<>0) and (uploadFileInfo.uploadState<>1 )");
		queryString.append(" and (uploadFileInfo.uploadState<>2) and (uploadFileInfo.uploadState<>3)");
		queryString.append(" and (uploadFileInfo.uploadState<>7)");
		List uploadFileInfoList = find(queryString.toString());
		return uploadFileInfoList;
	}
	/**UploadFileInfoDAO_instance_area end**/


	/**
	 * 用jdbc的方式来存取Lob数据
	 * @param uploadFileInfoId
	 * @return
	 */
	public UploadFileInfo findUploadFileInfoByIdjdbc(Integer uploadFileInfoId){
		String sql="select * from t_exuploadfileinfo a where a.uploadfileinfoid=?";
		List params=new ArrayList();
		params.add(uploadFileInfoId);
		// Reads the whole row with plain SQL, maps it onto UploadFileInfo through
		// executeQueryForObjList, and returns the first mapped element.
		List list=this.executeQueryForObjList(sql,params,UploadFileInfo.class);
		return (UploadFileInfo)list.get(0);
	}
	
	public void updateUploadFileInfoStateJDBC(UploadFileInfo uploadFileInfo){
		// Also forces enabled to 1. The update goes straight to the table, so an UploadFileInfo
		// already held by the Hibernate session keeps its old state.
		String sql="update t_exuploadfileinfo a set a.enabled=1,a.uploadstate=? where a.uploadfileinfoid=?";
		List params=new ArrayList();
		params.add(new Integer(uploadFileInfo.getUploadState()));
		params.add(uploadFileInfo.getUploadFileInfoId());
		
		this.executeUpdate(sql,params);
	}
}
