/*
 * Stores schemas through Hibernate as SchemaSimpleDTO rows whose schemainfo text lives in a CLOB,
 * and returns SchemaDTO copies with that text read out as a String. Create and update first reject
 * a code or name that, once trimmed and lowercased, equals the lowercased value of another
 * uncancelled row. They then write the row with a placeholder CLOB, flush it, re-read it under an
 * UPGRADE lock and stream the real text in before committing. Cancelling and restoring are soft:
 * they set iscancel to 1 or 0 through updateSchema and so face its duplicate checks.
 */
package gov.calridor.fasp.xch.schema.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.schema.dto.SchemaDTO;
import gov.calridor.fasp.xch.schema.dto.SchemaSimpleDTO;
import gov.calridor.fasp.xch.util.Util;

import java.io.IOException;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.hibernate.Hibernate;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.LockMode;
import net.sf.hibernate.Session;
import net.sf.hibernate.Transaction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate.support.HibernateDaoSupport;

public class SchemaDAO extends HibernateDaoSupport implements ISchemaDAO {
	private static final Log log = LogFactory.getLog(SchemaDAO.class);

	/**
	 * A scratch reference to a mapped row. Every method assigns it before reading it, so nothing
	 * carries over between calls.
	 */
	private gov.calridor.fasp.xch.schema.dto.SchemaSimpleDTO dto;

	public void setDto(gov.calridor.fasp.xch.schema.dto.SchemaSimpleDTO dto) {

		this.dto = dto;
	}

	public SchemaDTO createSchema(SchemaDTO schema) throws AppException {

		// Only uncancelled rows count, so the code of a cancelled schema can be reused. If a
		// cancelled row holds 'ABC', creating 'abc ' passes this check.
		String hql = "from SchemaSimpleDTO schema where schema.iscancel<>1 and lower(schema.code)=:code";
		String[] params = { "code" };
		// The code and name must be non-null: trim() on null throws NullPointerException, not
		// AppException.
		Object[] objs = { schema.getCode().trim().toLowerCase() };
		List list = getHibernateTemplate().findByNamedParam(hql, params, objs);
		if (list.size() != 0) {
			String errorMessage = new StringBuffer("Schema编码[").append(
					schema.getCode()).append("]重复").toString();
			log.error(errorMessage);
			String[] messages = { Util.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}

		String nameHql = "from SchemaSimpleDTO schema where schema.iscancel<>1 and lower(schema.name)=:name";
		String[] nameParams = { "name" };
		Object[] nameObjs = { schema.getName().trim().toLowerCase() };

		List nameList = getHibernateTemplate().findByNamedParam(nameHql,
				nameParams, nameObjs);

		if (nameList.size() != 0) {
			String errorMessage = new StringBuffer("Schema名称[").append(
					schema.getName()).append("]重复").toString();
			log.error(errorMessage);

			String[] messages = { Util.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}

		Transaction tx = null;
		Session session = this.getSession();

		byte[] buffer = new byte[1];
		Clob clob = null;
		buffer[0] = 1;
		Writer out = null;
		this.dto = new SchemaSimpleDTO();

		this.dto.setCode(schema.getCode());
		this.dto.setIscancel(schema.getIscancel());
		this.dto.setName(schema.getName());
		String schemainfo = schema.getSchemainfo();

		// A null text is stored as an empty string and also returned as one.
		if (schemainfo == null) {
			schemainfo = "";
		}
		// The caller's DTO is blanked here and gets its text back only after commit, so on failure
		// it is left with an empty schemainfo.
		schema.setSchemainfo("");
		try {
			try {
				tx = session.beginTransaction();
				// The row is inserted with a one-space CLOB placeholder, and the real text is
				// written only once the row exists.
				this.dto.setSchemainfo(Hibernate.createClob(" "));
				session.save(this.dto);// 保存
				session.flush();
				// Flush sends the INSERT, then refresh re-reads the row with LockMode.UPGRADE
				// (select for update), so the Clob written next comes from the stored row.
				session.refresh(this.dto, LockMode.UPGRADE);
				clob = this.dto.getSchemainfo();
				out = clob.setCharacterStream(0);
				out.write(schemainfo);
			} catch (Exception e) {
				// Any failure in the save, refresh or write becomes this AppException, and the
				// cause is dropped.
				throw new AppException("210001", "创建SCHEMA失败", "创建SCHEMA失败");

			} finally {
				// The writer is closed before commit is tried. If closing fails, its AppException
				// replaces any exception thrown above.
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException ioe) {
					ioe.printStackTrace();
					System.out.println("xxxxxxxxxxxxxxx" + ioe.getMessage());
					throw new AppException("210001", "输出流关闭异常", "输出流关闭异常");
				}
			}

			try {

				tx.commit();

			} catch (HibernateException hibernateException) {
				throw new AppException("210001", "创建schema失败", "创建schema失败");
			}
		} finally {
			// Runs on every exit, so an exception above leaves no uncommitted transaction open.
			closeSession(session, tx);
		}

		schema.setSchemaid(this.dto.getSchemaid());
		schema.setSchemainfo(schemainfo);
		return schema;
	}

	public SchemaDTO updateSchema(SchemaDTO schema) throws AppException {

		// These are the same duplicate rules as create, but the row being updated is excluded by
		// id. For example, restoring schema 4 with code 'ABC' fails with 210001 while live schema
		// 9 has code 'abc'.
		String hql = "from SchemaSimpleDTO schema where schema.iscancel<>1 and schema.schemaid<> :id and lower(schema.code)=:code";
		String[] params = { "id", "code" };
		Object[] objs = { new Integer(schema.getSchemaid()),
				schema.getCode().trim().toLowerCase() };
		List list = getHibernateTemplate().findByNamedParam(hql, params, objs);
		if (list.size() > 0) {
			String errorMessage = new StringBuffer("Schema编码[").append(
					schema.getCode()).append("]重复").toString();
			log.error(errorMessage);
			String[] messages = { Util.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}

		String nameHql = "from SchemaSimpleDTO schema where schema.iscancel<>1 and schema.schemaid<> :id and lower(schema.name)=:name";
		String[] nameParams = { "id", "name" };
		Object[] nameObjs = { new Integer(schema.getSchemaid()),
				schema.getName().trim().toLowerCase() };

		List nameList = getHibernateTemplate().findByNamedParam(nameHql,
				nameParams, nameObjs);

		if (nameList.size() > 0) {
			String errorMessage = new StringBuffer("Schema名称[").append(
					schema.getName()).append("]重复").toString();
			log.error(errorMessage);

			String[] messages = { Util.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}

		Writer out = null;
		Clob clob = null;
		Transaction tx = null;
		Session session = this.getSession();
		this.dto = new SchemaSimpleDTO();

		// Cancelled rows are found too, so undelete can load its schema. An id with no row at all
		// makes get(0) throw IndexOutOfBoundsException, not AppException.
		this.dto = (SchemaSimpleDTO) getHibernateTemplate().findByNamedParam(
				"from SchemaSimpleDTO schema where schema.schemaid=:schemaid",
				"schemaid", new StringBuffer().append(schema.getSchemaid())
						.toString()).get(0);

		// The fields come from the caller's DTO, not the stored row, so delete and undelete also
		// write back whatever code and name the caller passed.
		this.dto.setCode(schema.getCode());
		this.dto.setIscancel(schema.getIscancel());
		this.dto.setName(schema.getName());

		// The CLOB is always rewritten. A DTO with null schemainfo leaves the row holding an empty
		// string.
		String schemainfo = schema.getSchemainfo();
		if (schemainfo == null) {
			schemainfo = "";
		}
		try {
			try {
				tx = session.beginTransaction();
				// A new placeholder replaces the loaded CLOB, then the same flush, UPGRADE refresh
				// and stream write as in create follow.
				this.dto.setSchemainfo(Hibernate.createClob(" "));
				session.update(this.dto);
				session.flush();
				session.refresh(this.dto, LockMode.UPGRADE);
				clob = this.dto.getSchemainfo();
				out = clob.setCharacterStream(0);
				out.write(schemainfo);
			} catch (Exception e) {
				throw new AppException("210001", "读取schema失败", "读取schema失败");
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException ioe) {
					throw new AppException("210001", "输出流关闭异常", "输出流关闭异常");
				}
			}
			try {

				tx.commit();

			} catch (HibernateException hibernateException) {
				throw new AppException("210001", "创建schema失败", "创建schema失败");
			}
		} finally {
			closeSession(session, tx);
		}

		schema.setSchemainfo(schemainfo);

		return schema;
	}

	/**
	 * 出错未提交的事务回滚（原异常照常抛出），再释放会话；Spring 事务中的会话由事务释放。
	 */
	private void closeSession(Session session, Transaction tx) {
		try {
			if (tx != null && !tx.wasCommitted()) {
				tx.rollback();
			}
		} catch (HibernateException rollbackException) {
		} finally {
			releaseSession(session);
		}
	}

	public SchemaDTO findSchemaById(int schemaid) throws AppException {

		SchemaDTO schemadto = new SchemaDTO();

		Clob clob = null;
		// The id is passed as its decimal string. A cancelled id and an absent id both end in
		// 213001.
		List list = getHibernateTemplate().findByNamedParam(
				"from SchemaSimpleDTO schema where schema.iscancel<>1 and "
						+ " schema.schemaid=:schemaid", "schemaid",
				new StringBuffer().append(schemaid).toString());

		if (list.size() != 0) {
			this.dto = (SchemaSimpleDTO) list.get(0);

			schemadto.setCode(this.dto.getCode());
			schemadto.setIscancel(this.dto.getIscancel());
			schemadto.setName(this.dto.getName());
			schemadto.setSchemaid(this.dto.getSchemaid());

			clob = this.dto.getSchemainfo();
			try {
				if (clob != null) {
					// Reads the whole CLOB: Clob positions start at 1 and the long length is cast
					// to int. A null CLOB leaves schemainfo unset.
					String clobString = clob.getSubString(1, (int) clob
							.length());
					schemadto.setSchemainfo(clobString);
				}
			} catch (SQLException e) {
				throw new AppException("210001", "读取schema失败", "读取schema失败");
			}
		} else {
			throw new AppException("213001", "schema没有找到", "schema没有找到");
		}
		return schemadto;
	}

	public List findAllSchema() throws AppException {

		List returnlist = new ArrayList();

		// An empty result gives an empty list, unlike the two lookups, which throw. One unreadable
		// CLOB aborts the whole listing with 210001.
		List list = getHibernateTemplate().find(
				"from SchemaSimpleDTO schema where schema.iscancel <>1");

		Iterator iterator = list.iterator();

		while (iterator.hasNext()) {

			SchemaDTO schemadto = new SchemaDTO();
			Clob clob = null;
			this.dto = (SchemaSimpleDTO) iterator.next();
			schemadto.setCode(this.dto.getCode());
			schemadto.setIscancel(this.dto.getIscancel());
			schemadto.setName(this.dto.getName());
			schemadto.setSchemaid(this.dto.getSchemaid());

			clob = this.dto.getSchemainfo();
			try {
				if (clob != null) {
					String clobString = clob.getSubString(1, (int) clob
							.length());
					schemadto.setSchemainfo(clobString);
				}
			} catch (SQLException e) {
				throw new AppException("210001", "读取schema失败", "读取schema失败");
			}
			returnlist.add(schemadto);
		}
		return returnlist;
	}

	public List findSchemaByCode(String schemaCode) throws AppException {

		List returnlist = new ArrayList();
		// The code is compared as given, without the trim and lower() used by the duplicate
		// checks, so ' abc' does not match a stored 'abc'.
		List list = this.getHibernateTemplate()
				.findByNamedParam(
						"from SchemaSimpleDTO schema where schema.iscancel<>1 and  schema.code=:schemaCode",
						"schemaCode",
						new StringBuffer().append(schemaCode).toString());

		if (list.size() != 0) {
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				SchemaDTO schemadto = new SchemaDTO();
				Clob clob = null;
				this.dto = (SchemaSimpleDTO) iterator.next();
				schemadto.setCode(this.dto.getCode());
				schemadto.setIscancel(this.dto.getIscancel());
				schemadto.setName(this.dto.getName());
				schemadto.setSchemaid(this.dto.getSchemaid());

				clob = this.dto.getSchemainfo();
				try {
					if (clob != null) {
						String clobString = clob.getSubString(1,
								(int) clob.length());
						schemadto.setSchemainfo(clobString);
					}
				} catch (SQLException e) {
					throw new AppException("210001", "读取schema失败", "读取schema失败");
				}
				returnlist.add(schemadto);
			}
		} else {
			throw new AppException("213001", "schema没有找到", "schema没有找到");
		}
		return returnlist;
	}

	/**
	 * Each schema is cancelled in its own updateSchema transaction, so a failure partway leaves
	 * earlier ones cancelled and later ones untouched. Each element must carry its code and name.
	 */
	public void deleteSchema(List schemas) throws AppException {

		SchemaDTO schema;
		Iterator iterator = schemas.iterator();
		while (iterator.hasNext()) {
			schema = new SchemaDTO();
			schema = (SchemaDTO) iterator.next();
			schema.setIscancel(1);
			this.updateSchema(schema);

		}
	}

	public void deleteSchemaByDTO(SchemaDTO schemadto) throws AppException {
		// The caller's DTO shows iscancel 1 even if the update then fails.
		schemadto.setIscancel(1);
		this.updateSchema(schemadto);
	}

	public SchemaDTO unDeleteSchemaByDTO(SchemaDTO schemaDTO)
			throws AppException {
		// Restoring fails with 210001 when another live schema already has this code or name.
		schemaDTO.setIscancel(0);
		this.updateSchema(schemaDTO);
		return schemaDTO;
	}

}
