/*
 * Reads and writes the binary content of t_pubcachedfiles rows keyed by file code, and lists their
 * descriptive columns. The byte operations run plain JDBC on the session's connection inside the
 * inherited execute callback, closing each statement and result set in finally blocks.
 */
package gov.calridor.fasp.fm.cache.dao;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class CacheDAO extends CommonHibernateDAOSupport implements ICacheDAO
{

	/** 构造方法，无参数。 */
	public CacheDAO()
	{
		super();
	}

	/**
	 * 功能说明：根据编码读取缓存文件数据。
	 * 
	 * @param fileCode
	 *            String 缓存文件编码
	 * @return byte[] 文件序列化数据字节数组
	 */

	public byte[] findCacheFile(final String fileCode)
	{

		/* execute(new HibernateCallback())，是framework调用hibernate的方法。 */
		byte[] b = (byte[]) execute(new HibernateCallback()
		{
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException
			{

				byte r[] = null;
				// The statement is prepared before the try, so if preparing fails there is nothing
				// to close. The session's connection itself is not closed here.
				PreparedStatement prep = session
						.connection()
						.prepareStatement(
								"select * from t_pubcachedfiles where filecode=?");
				try
				{
				prep.setString(1, fileCode);

				ResultSet rs = prep.executeQuery();
				try
				{
				// Only the first matching row is read, because of the break. A null blob, an empty
				// blob or no row at all leaves the result null rather than an empty array.
				while (rs.next())
				{
					Blob bb = rs.getBlob("filecontent");
					if (bb != null && bb.length() > 0)
					{
						r = bb.getBytes(1, (int) bb.length());
					}
					break;
				}
				}
				finally
				{
					rs.close();
				}
				}
				finally
				{
					prep.close();
				}
				return r;
			}
		});
		return b;
	}

	/**
	 * 功能说明：根据编码上传缓存文件数据
	 * 
	 * @param fileCode
	 *            String 缓存文件编码
	 * @param fileVersion
	 *            String 文件版本
	 * @param file
	 *            Byte[] 文件内容
	 */
	public void uploadCacheFile(final String fileCode, final String fileVersion,
			final Byte[] file)
	{

		/* execute(new HibernateCallback())，是framework调用hibernate的方法。 */
		execute(new HibernateCallback()
		{
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException
			{
				// Each Byte is unboxed into a primitive array because setBytes takes byte[].
				byte[] temp = new byte[file.length];

				for (int i = 0; i < file.length; i++)
				{
					temp[i] = file[i].byteValue();
				}

				PreparedStatement prep = session
						.connection()
						.prepareStatement(
								"UPDATE t_pubcachedfiles SET filecontent=?, fileversion=? WHERE FILECODE=?");
				try
				{
				prep.setBytes(1, temp);
				prep.setString(2, fileVersion);
				prep.setString(3, fileCode);

				// This only updates an existing row. If no row has this file code, nothing is
				// inserted, and the update count is not checked.
				prep.executeUpdate();
				}
				finally
				{
					prep.close();
				}
				return null;
			}
		});
	}

	/**
	 * 实现步骤： 简单的查询全部缓存文件信息。
	 * 
	 * @return List
	 */
	public List findCacheInfo()
	{
		// The query leaves out filecontent, so listing does not load any file bytes.
		String hql = "select FILECODE, fileName, fileversion, FILETYPE, REMARK, FileBelong, Upgradeorder, IsMainFile, FilePath  from t_pubcachedfiles";
		return this.executeQuery(hql, null);
	}
}
