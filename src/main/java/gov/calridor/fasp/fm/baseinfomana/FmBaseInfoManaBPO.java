package gov.calridor.fasp.fm.baseinfomana;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * @see gov.calridor.fasp.fm.baseinfomana.IFmBaseInfoManaBPO
 */
public class FmBaseInfoManaBPO implements IFmBaseInfoManaBPO {
    // 核算项目基础信息管理业务逻辑对象
    private FmBaseInfoManaBO theFmBaseInfoManaBO;

    // 核算项目要素配置业务逻辑对象
    private FmRefDataSetManaBO theFmRefDataSetManaBO;

    /**
     * 查询科目核算维度
     * 
     * @param acctSysTypeId
     * @return @throws AppException
     */
    public List findElementSuits(int acctSysTypeId) throws AppException {
        // Only management elements whose physical table has an "acctsystype" column are returned.
        return this.theFmRefDataSetManaBO.findElementSuits(acctSysTypeId);
    }

    /**
     * 新增，更新{@link FmDoElementDTO}对象方法
     * 
     * @param infos
     * @return
     * @throws AppException
     */
    public List saveFmBaseInfos(List infos) throws AppException {
        // Returns the list that was passed in, with new entries filled in. A null or empty input
        // gives a new empty list.
        return this.theFmBaseInfoManaBO.saveFmBaseInfos(infos);
    }

    /**
     * 删除核算维度{@link FmDoElementDTO}
     * 
     * @param dto
     * @throws AppException
     */
    public void deleteFmBaseInfo(FmDoElementDTO dto) throws AppException {
        // Throws AppException, and deletes nothing, when the element has no general ledger column
        // or is already used by an account.
        this.theFmBaseInfoManaBO.deleteFmBaseInfo(dto);
    }

    /**
     * 根据核算维度对象{@link FmDoElementDTO}中账簿类别主键查询核算维度
     * 
     * @param acctSysTypeId
     * @return
     * @throws AppException
     */
    public List findFmBaseinfos(int acctSysTypeId) throws AppException {
        return this.theFmBaseInfoManaBO.findFmBaseinfos(acctSysTypeId);
    }

    // ------------------------------要素项目配置对象---------------------//
    /**
     * 根据账务系统类别和源要素代码取值
     * 
     * @param acctSysTypeId
     * @param sourceElement
     * @return
     * @throws AppException
     */
    public List findElementInfos(int acctSysTypeId, String sourceElement) throws AppException {
        // An id below 1 or a blank element code gives an empty list.
        return this.theFmRefDataSetManaBO.findElementInfos(acctSysTypeId, sourceElement);
    }

    /**
     * 新增要素
     * 
     * @param elements
     * @param sourceElement
     * @return
     * @throws AppException
     */
    public List createElementInfos(List elements, String sourceElement) throws AppException {
        // This method takes (elements, sourceElement) but the business object takes
        // (sourceElement, elements). Keep the order swapped when editing.
        return this.theFmRefDataSetManaBO.createElementInfos(sourceElement, elements);
    }

    /**
     * 更新要素
     * 
     * @param elements
     * @param sourceElement
     * @return
     * @throws AppException
     */
    public List updateElementInfos(List elements, String sourceElement) throws AppException {
        // Arguments are swapped here too, as in createElementInfos.
        return this.theFmRefDataSetManaBO.updateElementInfos(sourceElement, elements);
    }

    /**
     * 删除要素
     * 
     * @param elements
     * @param sourceElement
     * @return
     * @throws AppException
     */
    public List deleteElementInfos(List elements, String sourceElement) throws AppException {
        // Arguments are swapped here too, as in createElementInfos.
        return this.theFmRefDataSetManaBO.deleteElementInfos(sourceElement, elements);
    }

    /**
     * 获取某个账务系统类别的可供维护的数据集
     * 
     * @param acctSysTypeId
     * @return
     * @throws AppException
     */
    public List findElementByAcctsystype(int acctSysTypeId) throws AppException {
        // An id below 1 gives an empty list. Elements the dictionary cannot find are left out.
        return this.theFmRefDataSetManaBO.findElementByAcctsystype(acctSysTypeId);
    }

    /**
     * spring 注入核算基础信息管理业务逻辑对象
     * 
     * @param theFmBaseInfoManaBO
     */
    public void setTheFmBaseInfoManaBO(FmBaseInfoManaBO theFmBaseInfoManaBO) {
        this.theFmBaseInfoManaBO = theFmBaseInfoManaBO;
    }

    /**
     * spring 注入核算项目基础数据集管理业务层对象
     * 
     * @param theFmRefDataSetManaBO
     */
    public void setTheFmRefDataSetManaBO(FmRefDataSetManaBO theFmRefDataSetManaBO) {
        this.theFmRefDataSetManaBO = theFmRefDataSetManaBO;
    }

}
