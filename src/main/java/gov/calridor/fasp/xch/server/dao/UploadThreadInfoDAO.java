/*
 * Stores UploadThreadInfo rows, the per-thread records tied to an UploadFileInfo, through
 * Hibernate, and through plain SQL on t_exuploadthreadinfo for state changes and bulk deletes.
 * Lookups by guid go through a map kept in the shared cache; loadbyguid fills it lazily and
 * clearCacheByGuid drops single keys. Updates made here do not reach cached objects until their
 * key is cleared. finishedUpload counts a file's threads still in state 0 to decide whether the
 * transfer is done.
 */
package gov.calridor.fasp.xch.server.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.server.dto.UploadThreadInfo;
import gov.calridor.fasp.xch.server.util.ExchUtils;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UploadThreadInfoDAO
	extends CommonHibernateDAOSupport
	/**UploadThreadInfoDAO_superclass_extends begin**/
	/**UploadThreadInfoDAO_superclass_extends end**/
{
	private static final String CACHE_KEY_UPLOADTHREADINFO_GUID = "xch.UPLOADTHREADINFO.GUID";
	private static Log log = LogFactory.getLog(UploadThreadInfoDAO.class);
	/**UploadThreadInfoDAO_static_area begin**/
	/**UploadThreadInfoDAO_static_area end**/
	/**UploadThreadInfoDAO_instance_area begin**/
	public UploadThreadInfoDAO(){
		
	}
	private Map getUploadThreadInfoCache()
	{
		// Double-checked lookup: the map is read without the lock, and only when it is absent is
		// it read again under this object's lock and created. This keeps two threads from
		// registering different maps.
		Map cache = (Map) getCache().get(
				CACHE_KEY_UPLOADTHREADINFO_GUID);

		if (null == cache) {
			synchronized (this) {
				cache = (Map) getCache().get(CACHE_KEY_UPLOADTHREADINFO_GUID);

				if (null == cache) {
					cache = new HashMap();
					getCache().put(CACHE_KEY_UPLOADTHREADINFO_GUID, cache);
				} else {
					return cache;
				}
			}
		}

		return cache;
	}

	private synchronized void refreshCache()
	{
		getCache().remove(CACHE_KEY_UPLOADTHREADINFO_GUID);
	}
	
	public void clearCacheByGuid(String guid){
		synchronized (this) {
			this.getUploadThreadInfoCache().remove(guid);
		}
	}
	
	public UploadThreadInfo findUploadThreadInfoById(	Integer uploadThreadInfoId)
	{
		UploadThreadInfo uploadThreadInfo = (UploadThreadInfo) get(
				UploadThreadInfo.class, uploadThreadInfoId);

		return uploadThreadInfo;
	}
	
	/**
	 * A cached hit returns directly and a miss goes to loadbyguid. Cached objects are never
	 * reloaded, so each one keeps the state it had when loaded until clearCacheByGuid removes it.
	 */
	public UploadThreadInfo findUploadThreadInfoFromCache(String guid){
		Map map=getUploadThreadInfoCache();
		Object result=map.get(guid);
		if(result!=null){
			return (UploadThreadInfo)result;
		}
		return  loadbyguid(guid);
	}
	private synchronized UploadThreadInfo loadbyguid(String guid) { 
		// Rechecks under the lock so that one query runs per guid. A null from the query is stored
		// as well, but it reads back as null, so an unknown guid is queried on every call.
		UploadThreadInfo result=(UploadThreadInfo)this.getUploadThreadInfoCache().get(guid); 
		if(result!=null)return result;
		result = findUploadThreadInfoByGuid(guid);
		getUploadThreadInfoCache().put(guid,result);
		return result;
	}
	
	
	public UploadThreadInfo findUploadThreadInfoByGuid(String guid)
	{
		

		String queryString = "select uploadThreadInfo from UploadThreadInfo uploadThreadInfo where uploadThreadInfo.guid=?";
		Object value = guid;
		List uploadThreadInfoList = find(queryString, value);

		UploadThreadInfo uploadThreadInfo = null;

		// The first match wins; the result is null when no thread has this guid.
		if (uploadThreadInfoList.size() > 0) {
			uploadThreadInfo = (UploadThreadInfo) uploadThreadInfoList.get(0);
		}

		return uploadThreadInfo;

	}

	public List findUploadThreadInfoByUploadFileInfoId(Integer uploadFileInfoId)
	{
		//获取uploadFileInfoId对应的上传线程列表
		String queryString = "select uploadThreadInfo from UploadThreadInfo uploadThreadInfo where uploadThreadInfo.uploadFileInfo.uploadFileInfoId=?";
		Object value = uploadFileInfoId;
		List uploadThreadInfoList = find(queryString, value);

		return uploadThreadInfoList;
	}

	
	public Integer addUploadThreadInfo(UploadThreadInfo uploadThreadInfo)
	{
		Integer uploadThreadInfoId = (Integer)save(uploadThreadInfo);
		return uploadThreadInfoId;
	}

	public void updateUploadThreadInfo(UploadThreadInfo uploadThreadInfo)
		throws AppException
	{
		update(uploadThreadInfo);
		// Flushing sends the UPDATE immediately instead of at transaction end.
		flush();
	}

	
	
	public void deleteUploadThreadInfo(Integer uploadThreadInfoId)
	{
		UploadThreadInfo uploadThreadInfo = findUploadThreadInfoById(uploadThreadInfoId);

		if (uploadThreadInfo != null) {
			delete(uploadThreadInfo);
		}
	}

	public void updateUploadThreadInfoState(Integer uploadThreadInfoId,int threadState) throws AppException{
		
		UploadThreadInfo uploadThreadInfo = findUploadThreadInfoById(uploadThreadInfoId);

		// A missing id is logged and raised as AppException code 210001, the same code
		// UploadFileInfoDAO uses for a missing upload record.
		if (uploadThreadInfo == null) {
			String errorMessage = new StringBuffer()
					.append("找不到上传线程信息[uploadThreadInfoId=")
					.append(uploadThreadInfoId).append("]").toString();
			log.error(errorMessage);

			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}
		uploadThreadInfo.setThreadState(threadState);

		update(uploadThreadInfo);
	}
	
	public void updateUploadThreadInfoStatebyjdbc(Integer uploadThreadInfoId,int threadState) throws AppException{
		// Plain-SQL counterpart of updateUploadThreadInfoState with no existence check: an unknown
		// id updates zero rows silently, and copies held in the session or the guid cache are left
		// unchanged.
		String sql="update t_exuploadthreadinfo t set t.threadstate =? where t.uploadthreadinfoid=?";
		List params=new ArrayList();
		params.add(new Integer(threadState));
		params.add(uploadThreadInfoId);
		this.executeUpdate(sql, params);
	}
	
	public void clearUploadThreadInfo(Integer uploadfileinfoid) throws AppException{
		// Deletes every thread row of the file in one statement; cached entries for their guids
		// remain until clearCacheByGuid removes them.
		String sql="delete from t_exuploadthreadinfo a where a.uploadfileinfoid=?";
		List params=new ArrayList();
		params.add(uploadfileinfoid);
		this.executeUpdate(sql, params);
	}
	/**
	 * 判断线程是否完成传送
	 * @param uploadfileinfoid
	 * @return
	 */
	public boolean finishedUpload(Integer uploadfileinfoid)
	{
		boolean result=false;

		// Counts the file's threads still in state 0. A file with no thread rows at all also gives
		// 0, so it counts as finished.
		String sql="select count(1) as icount from t_exuploadthreadinfo a where a.uploadfileinfoid=?  and a.threadstate=0";
		List params=new ArrayList();
		params.add(uploadfileinfoid);
		List list=this.executeQuery(sql, params);
		if(list!=null&&list.size()>0)
		{
			HashMap map=(HashMap)list.get(0);
			// The count is read as a String under the alias icount, and only "0" yields true; a
			// null or empty result list yields false.
			String count=(String)map.get("icount");
			if(count.equalsIgnoreCase("0"))//如果已经全部完成
				return true;
			else 
				return false;
		}else 
			return result;
	}
	/**UploadThreadInfoDAO_instance_area end**/
}
