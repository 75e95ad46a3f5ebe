/*
 * Reads and writes DownloadFileInfo records through the Hibernate base class, and keeps a map from
 * id to loaded record inside the base class cache under one fixed key. findDownloadFileInfoByCache
 * fills that map lazily from findDownloadFileInfoById, and DeleteDownloadFileInfoCacheById drops
 * one entry. The update, delete and JDBC methods change the database only, so callers remove the
 * cached entry after changing a record. The listing queries filter by application system, the
 * enabled flag and the state of the linked upload record.
 */
package gov.calridor.fasp.xch.server.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.server.dto.DownloadFileInfo;
import gov.calridor.fasp.xch.server.util.ExchUtils;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DownloadFileInfoDAO extends CommonHibernateDAOSupport {
	private static Log log = LogFactory.getLog(DownloadFileInfoDAO.class);

	/**
	 * Single key under which the whole id map is stored, so removing this key drops every cached
	 * record at once.
	 */
	private final static String CACHE_KEY_DOWNLOADFILEINFOS = "xch"+".DOWNLOADFILEINFOS";

	// 获取下载文件信息缓存，不存在时创建
	private Map getDownInfoCache() {
		// Every caller here is a synchronized method, so the check and the put run under the
		// instance lock and only one map gets created and shared.
		Map downinfoCache = (Map) getCache().get(CACHE_KEY_DOWNLOADFILEINFOS);
		if (null == downinfoCache) {
			downinfoCache = new HashMap();
			getCache().put(CACHE_KEY_DOWNLOADFILEINFOS, downinfoCache);
		}
		return downinfoCache;
	}

	// 强制刷新所有缓存
	private synchronized void refreshCache() {
		// Removing the key discards the map itself; the next getDownInfoCache call starts with a
		// new empty one.
		getCache().remove(CACHE_KEY_DOWNLOADFILEINFOS);
	}

	public synchronized DownloadFileInfo findDownloadFileInfoByCache(
			Integer downloadFileInfoId) {
		// Keys are the id as text, for example id 42 is stored under "42", so every access must
		// use String.valueOf to hit the same entry.
		DownloadFileInfo downloadFileInfo = (DownloadFileInfo) getDownInfoCache()
				.get(String.valueOf(downloadFileInfoId));

		if (null != downloadFileInfo) {
			return downloadFileInfo;
		} else {
			downloadFileInfo = findDownloadFileInfoById(downloadFileInfoId);
			// Only found records are stored; a missing id is not remembered and goes to the
			// database again on each call.
			if (null != downloadFileInfo) {
				getDownInfoCache().put(String.valueOf(downloadFileInfoId),
						downloadFileInfo);
				return downloadFileInfo;
			}
			return null;
		}

	}

	public synchronized void DeleteDownloadFileInfoCacheById(
			Integer downaloadFileInfoid) {
		// Removing a key that was never cached has no effect.
		getDownInfoCache().remove(String.valueOf(downaloadFileInfoid));
	}

	public DownloadFileInfo findDownloadFileInfoById(Integer downloadFileInfoId) {
		// Goes straight to the database by primary key without consulting the id map; the callers
		// here treat a null result as not found.
		DownloadFileInfo downloadFileInfo = (DownloadFileInfo) this.get(
				DownloadFileInfo.class, downloadFileInfoId);
		return downloadFileInfo;
	}

	public List findDownloadFileInfoByAppSystemId(Integer appSystemId) {
		// Returns enabled records for one application system whose upload record is in none of
		// upload states 0, 1, 2 or 3. Values must follow the placeholder order: system id, TRUE,
		// then the four states.
		String queryString = "select downloadFileInfo "
				+ "from DownloadFileInfo downloadFileInfo "
				+ "where downloadFileInfo.downloadAppSystem.appSystemId=? "
				+ "and downloadFileInfo.enabled=? "
				+ "and (downloadFileInfo.uploadFileInfo.uploadState<>? "
				+ "and downloadFileInfo.uploadFileInfo.uploadState<>? "
				+ "and downloadFileInfo.uploadFileInfo.uploadState<>? "
				+ "and downloadFileInfo.uploadFileInfo.uploadState<>?)";
		Object[] values = new Object[] { appSystemId, Boolean.TRUE,
				Integer.valueOf(0),
				Integer.valueOf(1),
				Integer.valueOf(2),
				Integer.valueOf(3) };
		List downloadFileInfoList = this.find(queryString, values);
		return downloadFileInfoList;
	}

	public List findWaitDownloadFileInfoByAppSystemId(Integer appSystemId) {
		// Same filter as findDownloadFileInfoByAppSystemId plus a downloadState other than 4.
		// Values run in placeholder order: system id, TRUE, 4, then upload states 0 to 3.
		String queryString = "select downloadFileInfo "
				+ "from DownloadFileInfo downloadFileInfo "
				+ "where downloadFileInfo.downloadAppSystem.appSystemId=? "
				+ "and downloadFileInfo.enabled=? "
				+ "and downloadFileInfo.downloadState<>? "
				+ "and (downloadFileInfo.uploadFileInfo.uploadState<>? "
				+ "and downloadFileInfo.uploadFileInfo.uploadState<>? "
				+ "and downloadFileInfo.uploadFileInfo.uploadState<>? "
				+ "and downloadFileInfo.uploadFileInfo.uploadState<>?)";
		Object[] values = new Object[] { appSystemId, Boolean.TRUE,
				Integer.valueOf(4),
				Integer.valueOf(0),
				Integer.valueOf(1),
				Integer.valueOf(2),
				Integer.valueOf(3) };
		List downloadFileInfoList = this.find(queryString, values);
		return downloadFileInfoList;
	}

	public List findDownloadFileInfoByUploadFileInfoId(
			Integer uploadFileInfoId) {
		String queryString = "select downloadFileInfo "
				+ "from DownloadFileInfo downloadFileInfo "
				+ "where downloadFileInfo.uploadFileInfo.uploadFileInfoId=?";
		// No enabled or state filter here, so disabled records are returned as well.
		Object value = uploadFileInfoId;
		List downloadFileInfoList = this.find(queryString, value);
		return downloadFileInfoList;
	}

	public List findDownloadFileInfoByAppSystemIdAndDownloadState(
			Integer appSystemId, int downloadState) {
		// Matches one exact downloadState on top of the filter used by
		// findDownloadFileInfoByAppSystemId; downloadState is the second value because its
		// placeholder comes second.
		String queryString = "select downloadFileInfo "
				+ "from DownloadFileInfo downloadFileInfo "
				+ "where downloadFileInfo.downloadAppSystem.appSystemId=? "
				+ "and downloadFileInfo.downloadState=? "
				+ "and downloadFileInfo.enabled=? "
				+ "and (downloadFileInfo.uploadFileInfo.uploadState<>? "
				+ "and downloadFileInfo.uploadFileInfo.uploadState<>? "
				+ "and downloadFileInfo.uploadFileInfo.uploadState<>? "
				+ "and downloadFileInfo.uploadFileInfo.uploadState<>?)";
		Object[] values = new Object[] { appSystemId, Integer.valueOf(downloadState),
				Boolean.TRUE, Integer.valueOf(0),
				Integer.valueOf(1),
				Integer.valueOf(2),
				Integer.valueOf(3) };
		List downloadFileInfoList = this.find(queryString, values);
		return downloadFileInfoList;
	}

	public Integer addDownloadFileInfo(DownloadFileInfo downloadFileInfo) {
		// Returns the identifier generated by save; the cast expects an Integer key.
		Integer downloadFileInfoId = (Integer) this.save(downloadFileInfo);
		return downloadFileInfoId;
	}

	public void updateDownloadFileInfo(DownloadFileInfo downloadFileInfo) {
		this.update(downloadFileInfo);
	}

	public void deleteDownloadFileInfo(Integer downloadFileInfoId) {
		// A missing id does nothing, and any copy held in the id map stays there.
		DownloadFileInfo downloadFileInfo = this
				.findDownloadFileInfoById(downloadFileInfoId);
		if (downloadFileInfo != null) {
			this.delete(downloadFileInfo);
		}
	}

	public void updateDownloadFileInfoState(Integer downloadFileInfoId,
			int downloadState) throws AppException {
		DownloadFileInfo downloadFileInfo = this
				.findDownloadFileInfoById(downloadFileInfoId);

		// A missing record is logged and raised as AppException code 210001, with the escaped
		// message passed as both argument arrays.
		if (downloadFileInfo == null) {
			String errorMessage = new StringBuffer().append("找不到下载文件信息[")
					.append("downloadFileInfoId=").append(downloadFileInfoId)
					.append("]").toString();
			log.error(errorMessage);
			String[] errRecommendedOperations = new String[] { ExchUtils
					.escapeRegex(errorMessage) };
			throw new AppException("210001",
					errRecommendedOperations, errRecommendedOperations);
		}

		// The state is set on the freshly loaded record, not on any cached copy, so
		// findDownloadFileInfoByCache can still return the old state until its entry is removed.
		downloadFileInfo.setDownloadState(downloadState);
		this.update(downloadFileInfo);
	}

	public DownloadFileInfo findbyUploadinfo(String exchangeid,
			String appSystemCode) throws AppException {
		String queryString = "select downloadFileInfo "
				+ "from DownloadFileInfo downloadFileInfo "
				+ "where downloadFileInfo.uploadFileInfo.exchangeId=? "
				+ "and downloadFileInfo.downloadAppSystem.appSystemCode=?";
		Object[] values = new Object[] { exchangeid, appSystemCode };
		// The query has no order by, so if several records match, the first one it returns is
		// used; an empty result gives null.
		List list = this.find(queryString, values);
		DownloadFileInfo downloadFileInfo = null;

		if (list.size() > 0) {
			downloadFileInfo = (DownloadFileInfo) list.get(0);
		}
		return downloadFileInfo;
	}

	public void updateUploadThreadInfoStatebyjdbc(Integer uploadfileinfoid)
			throws AppException {
		// Plain SQL sets enabled to 1 on every download record of the upload file without loading
		// entities, so records already in the id map keep their old enabled value.
		String sql = "update  t_exdownloadfileinfo t set t.enabled = 1 where t.uploadfileinfoid=?";
		List params = new ArrayList();
		params.add(uploadfileinfoid);
		this.executeUpdate(sql, params);

	}

}
