/*
 * Writes base-info rows through the Hibernate support base class and reads back the rows of one
 * book type. Each row read back has its default-value child rows attached.
 */
package gov.calridor.fasp.fm.baseinfomana;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 核算项目基础信息管理数据访问对象类
 */
public class FmBaseInfoManaDAO extends CommonHibernateDAOSupport implements IFmBaseInfoManaDAO {

    /**
     * 新增核算项目基础信息
     * 
     * @param dto
     * @throws AppException
     */
    public void createFmBaseInfo(FmDoElementDTO dto) throws AppException {
        save(dto); // 主表
    }

    /**
     * 更新核算项目基础信息
     * 
     * @param dto
     * @throws AppException
     */
    public void updateFmBaseInfo(FmDoElementDTO dto) throws AppException {
        update(dto); // 主表
    }

    /**
     * 删除核算项目基础信息
     * 
     * @param dto
     * @throws AppException
     */
    public void deleteFmBaseInfo(FmDoElementDTO dto) throws AppException {
        delete(dto); // 主表
    }

    /**
     * 查询核算项目基础信息
     * 
     * @param acctSysTypeId 核算账簿类型主键
     * @return FmDoElementDTO.java
     * @throws AppException
     */
    public List findFmBaseinfos(int acctSysTypeId) throws AppException {
        String sql = "from FmDoElementDTO where acctsystypeid=:id";
        // The HQL binds the book type id as a named parameter. Each row found then costs one more
        // query to load its children.
        List fmdoelement = findByNamedParam(sql, "id", new Integer(acctSysTypeId)); // 主表

        if (ValidateFmVoucherUtil.isNullOrEmpty(fmdoelement)) {
            // When no row matches, a new empty list is returned.
            return new ArrayList();
        }

        // 循环取默认值
        for (Iterator iter = fmdoelement.iterator(); iter.hasNext();) {
            // The loaded children replace whatever subordinations list the row held before.
            FmDoElementDTO main = (FmDoElementDTO) iter.next();
            // 取明细记录
            main.setSubordinations(findFmDoEleDefaultValues(main.getDoelid()));
        }

        return fmdoelement;
    }

    /**
     * 根据主键取明细表值
     * 
     * @param doElementId 主键
     * @return
     */
    private List findFmDoEleDefaultValues(int doElementId) {
        String sql = "from FmDoEleDefaultValDTO sub where sub.main.doelid=:id";
        // Children are selected through their main back-reference. Only rows whose main was set,
        // as addSubs does, are found by the parent key.
        return findByNamedParam(sql, "id", new Integer(doElementId)); // 明细表
    }
}
