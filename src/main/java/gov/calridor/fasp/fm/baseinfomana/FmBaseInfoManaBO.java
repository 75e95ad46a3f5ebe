/*
 * Manages the base-info rows that tie an accounting book type to an element code, each with a
 * filter and a list of default-value child rows. Saving sends each row to update or insert by its
 * key. Before an insert, the dictionary service finds the element's physical table, and if that
 * table has a column fed by the acctsystype element, a filter of that column equal to the book
 * type id is stored. Deletion is refused while the element's general-ledger column is used as an
 * accounting element by any account of that book type. The three collaborators are injected
 * through setters and must be in place before any call.
 */
package gov.calridor.fasp.fm.baseinfomana;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 核算项目基础信息管理业务逻辑对象
 */
public class FmBaseInfoManaBO {
    // 基础信息管理数据访问接口
    private IFmBaseInfoManaDAO theFmBaseInfoManaDAO;

    // 数据字典服务接口
    private IDictionaryService theDICService;

    // 科目定义业务逻辑对象
    private FmAccountBO theFmAccountBO;

    /**
     * 新增，更新核算基础项目信息
     * 
     * @param infos
     * @return
     * @throws AppException
     */
    public List saveFmBaseInfos(List infos) throws AppException {
        // 如果为空,直接返回
        if (ValidateFmVoucherUtil.isNullOrEmpty(infos)) {
            // For null or empty input, as the utility judges it, a fresh empty list comes back
            // rather than the argument, so this path never returns null.
            return new ArrayList();
        }

        FmDoElementDTO dto;
        // Rows are handled one at a time in list order. An exception from the dictionary or the
        // DAO ends the loop, and rows before it have already been passed to the DAO.
        for (Iterator iter = infos.iterator(); iter.hasNext();) {
            dto = (FmDoElementDTO) iter.next();

            // 更新
            if (dto.getDoelid() != 0) {
                // A nonzero key marks an existing row. It goes straight to update, so no filter is
                // rebuilt and no child rows are re-linked on this path.
                this.updateFmBaseInfo(dto);// 调用更新方法
                continue;
            }

            // else 新增
            // 默认值组合条件
            String phyTablecode = this.findPhyTablecode(dto.getElementcode());// 物理表
            // The element code is resolved to its physical table, and that table's columns are
            // then listed, so the filter can name the column that holds the book type.
            List columns1 = this.findColumns(phyTablecode);// 根据表取栏目
            // Yields the empty string when no column of the table has acctsystype as its source
            // element.
            String columncode = this.getColumnByElement("acctsystype", columns1);

            // The filter is set only when such a column exists. For example, column code C1 and
            // book type id 5 give the filter C1=5. Otherwise the filter the row already carried
            // stays as it was.
            if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(columncode)) {
                dto.setFilter(new StringBuffer().append(columncode).append("=").append(dto.getAcctsystypeid())
                        .toString());
            }

            // 新增从参数中获取默认值
            dto.addSubs(dto.getSubordinations());

            // The preceding addSubs call has pointed each default-value child at this row, so the
            // children reference their parent by the time the DAO stores it.
            this.createFmBaseInfo(dto); // 调用新增方法
        }

        // The same list object is returned, with new rows now carrying the filter and the
        // re-linked children set above.
        return infos;
    }

    /**
     * 新增核算项目基础信息
     * 
     * @param dto
     * @throws AppException
     */
    public void createFmBaseInfo(FmDoElementDTO dto) throws AppException {
        // Passes straight to the DAO. Unlike saveFmBaseInfos, no filter is built and no children
        // are linked here.
        this.theFmBaseInfoManaDAO.createFmBaseInfo(dto);
    }

    /**
     * 更新核算项目基础信息
     * 
     * @param dto
     * @throws AppException
     */
    public void updateFmBaseInfo(FmDoElementDTO dto) throws AppException {
        // Passes straight to the DAO with no checks on the key or the children.
        this.theFmBaseInfoManaDAO.updateFmBaseInfo(dto);
    }

    /**
     * 删除核算项目基础信息 判断如果是科目核算维度，不允许删除
     * 
     * @param dto
     * @throws AppException
     */
    public void deleteFmBaseInfo(FmDoElementDTO dto) throws AppException {
        // 获取参数中的核算维度
        String elementcode = dto.getElementcode();

        // 校验能否删除
        this.checkElement(dto.getAcctsystypeid(), elementcode);

        // 执行删除
        this.theFmBaseInfoManaDAO.deleteFmBaseInfo(dto);
    }

    /**
     * 查询核算项目基础信息
     * 
     * @param acctSysTypeId核算账簿类型主键
     * @return FmDoElementDTO.java
     * @throws AppException
     */
    public List findFmBaseinfos(int acctSysTypeId) throws AppException {
        // Rows come back with their default-value children already loaded by the DAO.
        return this.theFmBaseInfoManaDAO.findFmBaseinfos(acctSysTypeId);
    }

    /**
     * 根据栏目和源要素取栏目码
     * 
     * @param sourceElement
     * @return
     */
    private String getColumnByElement(String sourceElement, List columns) {
        // 返回值
        String columncode = "";

        // 参数判断
        if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(sourceElement)) {
            // Returns the empty string, not null, when nothing can match. Callers test the result
            // with isNullOrEqualsEmpty.
            return columncode;
        }
        if (ValidateFmVoucherUtil.isNullOrEmpty(columns)) {
            return columncode;
        }

        // 对比
        ColumnDTO columndto;
        String e;
        for (Iterator iter = columns.iterator(); iter.hasNext();) {
            columndto = (ColumnDTO) iter.next();

            e = columndto.getSourceelement();
            // Columns with no source element can never match and are skipped.
            if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(e)) {
                continue;
            }
            // 目标栏目
            if (e.equalsIgnoreCase(sourceElement)) {
                // The comparison ignores case, so a source element of ACCTSYSTYPE matches
                // acctsystype. The first matching column wins, and later columns are not looked
                // at.
                columncode = columndto.getColumncode();

                return columncode;
            }
        }

        return columncode;
    }

    /**
     * 根据源要素取物理表
     * 
     * @param elementCode
     * @return
     * @throws AppException
     */
    private String findPhyTablecode(String elementCode) throws AppException {
        return this.theDICService.findPhysicalTable(elementCode);
    }

    /**
     * 根据物理表取栏目
     * 
     * @param phyTablecode
     * @return
     * @throws AppException
     */
    private List findColumns(String phyTablecode) throws AppException {
        return this.theDICService.findColumnByTableCode(phyTablecode);
    }

    /**
     * 
     * 校验是否科目核算维度
     * 
     * @param acctSysTypeId
     * @param elementCode
     * @throws AppException
     */
    private void checkElement(int acctSysTypeId, String elementCode) throws AppException {
        // 根据源要素，查目标栏目
        ColumnDTO columndto = this.theDICService.findColumnBySourceElement("T_GLRECORD", elementCode);
        // The element must map to a column of T_GLRECORD. Without one the delete is refused with
        // an error naming the element, before any account is read.
        if (columndto == null) {// 未获取到栏目
            throw new AppException(
                    "0",
                    new StringBuffer().append("总账表字段未定义与自定义要素：").append(elementCode).append("关联字段！")
                            .toString(), "");
        }
        // This column code, not the element code, is what gets compared with the accounts'
        // accounting elements below.
        String columncode = columndto.getColumncode();

        // 取科目
        List accounts = this.theFmAccountBO.findFmAccountsByAcctSysID(acctSysTypeId);
        if (ValidateFmVoucherUtil.isNullOrEmpty(accounts)) {
            // When the book type has no accounts, nothing can use the element, so the check passes
            // and the delete goes ahead.
            return; // 未取到科目
        }

        // 遍历检查：自定义要素#要素编码是否与科目定义中科目核算要素分组
        // #要素编码相等。
        FmAccountDTO account;
        Set elementset;
        for (Iterator iter = accounts.iterator(); iter.hasNext();) {
            account = (FmAccountDTO) iter.next();

            elementset = account.getElementset();
            // Accounts with no accounting elements cannot block the delete.
            if (ValidateFmVoucherUtil.isNullOrEmpty(elementset)) {
                continue;
            }

            for (Iterator elements = elementset.iterator(); elements.hasNext();) {
                FmAcctElementDTO element = (FmAcctElementDTO) elements.next();

                // The first account element whose code equals the column code, ignoring case,
                // throws. That makes deleteFmBaseInfo skip its DAO delete.
                if (element.getElementcode().equalsIgnoreCase(columncode)) {// 该要素已经设置为核算要素
                    throw new AppException(
                            "0",
                            new StringBuffer().append("自定义要素：").append(elementCode).append("已设置为科目核算要素，不允许删除！")
                                    .toString(), "");
                }
            }
        }

    }

    /**
     * Spring 注入核算基础项目数据访问对象
     * 
     * @param theFmBaseInfoManaDAO
     */
    public void setTheFmBaseInfoManaDAO(IFmBaseInfoManaDAO theFmBaseInfoManaDAO) {
        this.theFmBaseInfoManaDAO = theFmBaseInfoManaDAO;
    }

    /**
     * Spring 注入数据字典服务接口
     * 
     * @param theDICService
     */
    public void setTheDICService(IDictionaryService theDICService) {
        this.theDICService = theDICService;
    }

    /**
     * Spring 注入科目定义业务逻辑对象
     * 
     * @param theFmAccountBO
     */
    public void setTheFmAccountBO(FmAccountBO theFmAccountBO) {
        this.theFmAccountBO = theFmAccountBO;
    }

}
