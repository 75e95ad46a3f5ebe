/*
 * Hibernate-backed data access for element code versions and their detail rows. Most methods use
 * the inherited HibernateTemplate with HQL named parameters against ElementCodeVersionDTO or
 * ElementCodeVersionDtlDTO. deleteHistoryVersionByVersiondtlID instead runs plain JDBC on the
 * session's connection inside a HibernateCallback, so it deletes table rows directly rather than
 * mapped objects.
 */
package gov.calridor.fasp.dic.elementcodeversion.dao;

import gov.calridor.fasp.dic.elementcodeversion.dto.ElementCodeVersionDTO;
import gov.calridor.fasp.dic.elementcodeversion.dto.ElementCodeVersionDtlDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class ElementCodeVersionDAO extends CommonHibernateDAOSupport
    implements IElementCodeVersionDAO {

  public ElementCodeVersionDAO() {
    super();
  }

  /**
   * 根据数据元代码查找该数据元对应的代码历史变更版本
   * @param elementCode String
   * @return List
   */
  public List findHistoryVersionByElementCode(String elementCode) {
    return super.
        getHibernateTemplate().findByNamedParam(
        "from ElementCodeVersionDTO where elementcode = :elementCode",
        "elementCode", elementCode);
  }

  /**
   * 根据数据元代码查找该数据元对应的代码历史变更版本
   * @param elementCode String
   * @param keyValue String
   * @return List
   */
  public List findHistoryVersionByElementCode(String elementCode,
                                              String keyValue) {
    // Names in args pair by position with values, and each must match a :name placeholder in the
    // query below.
    String[] args = {
        "elementcode",
        "keyvalue"};
    String[] values = {
        elementCode,
        keyValue};
    return super.getHibernateTemplate().
        findByNamedParam(
        "from ElementCodeVersionDTO where elementcode = :elementcode and keyvalue = :keyvalue",
        args, values);
  }

  /**
   * 删除指定数据元的历史代码版本
   * @param elementCodeVersionDtl List
   * @return List
   */
  public List deleteHistoryVersion(List elementCodeVersionDtl) {
    // Deletes the given persistent objects and hands the same list back, so callers get their
    // input rather than a fresh query result.
    super.getHibernateTemplate().deleteAll(
        elementCodeVersionDtl);
    return elementCodeVersionDtl;
  }

  /**
   * 创建一个新的变更版本
   * @param elementCodeVersionDTO ElementCodeVersionDTO
   * @return ElementCodeVersionDTO
   */
  public ElementCodeVersionDTO createElementCodeVersion(ElementCodeVersionDTO
      elementCodeVersionDTO) {
    getHibernateTemplate().saveOrUpdate(elementCodeVersionDTO);
    // Flushing sends the insert or update SQL now, so database errors surface inside this method
    // rather than later at commit.
    super.getHibernateTemplate().flush();
    return elementCodeVersionDTO;
  }

  /**
   * 根据数据元代码和对应项的值删除记录
   * @param elementCode String
   * @param itemId String
   */
  public void deleteHistoryVersionByElementCode(String elementCode, String itemId)
  {
    String[] args =
        {
        "felementcode",
        "fkeyvalue",
    };
    String[] values =
        {
        elementCode,
        itemId
    };

    // The matching versions are loaded first because deleteAll works on entity objects; an empty
    // result deletes nothing.
    List elementCodeVersion = super.getHibernateTemplate().
        findByNamedParam("from ElementCodeVersionDTO where " +
                         " elementcode = :felementcode and keyvalue = :fkeyvalue",
                         args, values);
    super.getHibernateTemplate().deleteAll(elementCodeVersion);
  }

  public ElementCodeVersionDtlDTO findElementCodeVersionDtlByColumnCode(String
      columnCode) {
    List ElementCodeVersionDtlList = super.getHibernateTemplate().
        findByNamedParam(
        "from ElementCodeVersionDtlDTO where  columncode = :fcolumncode",
        "fcolumncode", columnCode);
    // When several detail rows share a column code only the first is returned; no match gives
    // null.
    if (ElementCodeVersionDtlList != null &&
        ElementCodeVersionDtlList.size() > 0) {
      return (ElementCodeVersionDtlDTO) ElementCodeVersionDtlList.get(0);
    }
    return null;
  }

  public void deleteHistoryVersionByVersiondtlID(final long versiondtlID) {
    getHibernateTemplate().execute(new HibernateCallback() {
      public Object doInHibernate(Session session) throws HibernateException,
          SQLException {
        // The delete shares the Hibernate session's connection but bypasses Hibernate itself, so
        // detail objects already loaded in the session are not updated. The statement is closed in
        // finally even when the update throws.
        Connection con = session.connection();
        String sqlStr =
            "delete from t_dicelementcodeversiondtl where versiondtlid = ?";
        PreparedStatement ps = con.prepareStatement(sqlStr);
        try {
          ps.setLong(1, versiondtlID);
          ps.executeUpdate();
        } finally {
          ps.close();
        }
        return null;
      }
    });
  }
}
