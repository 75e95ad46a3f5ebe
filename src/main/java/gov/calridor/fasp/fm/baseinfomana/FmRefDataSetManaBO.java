/*
 * Reads and maintains the values of accounting elements through the dictionary. A value lookup
 * first reads the book type's base-info rows from FmBaseInfoManaBO, then applies the filter stored
 * on the row for the requested element, so the values are narrowed to that book type. It can also
 * list the elements set up for a book type, and the managed elements whose table has a column fed
 * by acctsystype, the same test FmBaseInfoManaBO uses when it builds a filter. Creating, updating
 * and deleting values pass straight to the dictionary.
 */
package gov.calridor.fasp.fm.baseinfomana;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmManageElementDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 核算项目要素集管理业务逻辑对象
 */
public class FmRefDataSetManaBO {

    // 逻辑对象数据字典
    private IDictionary theDICService;

    // 核算项目基础信息管理业务逻辑对象
    private FmBaseInfoManaBO theFmBaseInfoManaBO;

    // 账簿类型设置业务逻辑对象
    private FmAccountSystemTypeBO theFmAcctsystypeBO;

    /**
     * 根据源要素代码和过滤规则 取值
     * 
     * @param sourceElement
     * @param filter
     * @return
     * @throws AppException
     */
    private List findElementInfos(String sourceElement, String filter) throws AppException {
        // Private overload used by the public findElementInfos. It receives an empty filter when
        // the book type has no base-info rows.
        return this.theDICService.findElementCodeByElement(sourceElement, filter);
    }

    /**
     * 新增要素
     * 
     * @param sourceElement
     * @param elements
     * @return
     * @throws AppException
     */
    public List createElementInfos(String sourceElement, List elements) throws AppException {
        // The list goes to the dictionary unchecked, with the source element first.
        return theDICService.createElementCode(sourceElement, elements);
    }

    /**
     * 更新要素
     * 
     * @param sourceElement
     * @param elements
     * @return
     * @throws AppException
     */
    public List updateElementInfos(String sourceElement, List elements) throws AppException {
        return theDICService.updateElementCode(sourceElement, elements);
    }

    /**
     * 删除要素
     * 
     * @param sourceElement
     * @param elements
     * @return
     * @throws AppException
     */
    public List deleteElementInfos(String sourceElement, List elements) throws AppException {
        return theDICService.deleteElementCode(sourceElement, elements);
    }

    /**
     * 根据核算项目进行"要素代码"取值
     * 
     * @param acctSysTypeId 账务系统类别主键
     * @param elementCode 基础信息中核算项目要素代码
     * @return
     * @throws AppException
     */
    public List findElementInfos(int acctSysTypeId, String elementCode) throws AppException {
        List elements = new ArrayList();

        // A book type id below 1 or a blank element code returns the empty list without calling
        // the dictionary.
        if (acctSysTypeId < 1 || ValidateFmVoucherUtil.isNullOrEqualsEmpty(elementCode)) {
            return elements;
        }
        // 基础信息
        List basics = this.findFmDataSetBaseInfo(acctSysTypeId);
        // With no base-info rows for the book type, values are read with an empty filter, so the
        // caller still sees the element's data set.
        if (ValidateFmVoucherUtil.isNullOrEmpty(basics)) {
            // 如果基础信息没有，也显示数据集
            elements = this.findElementInfos(elementCode, "");
            return elements;
        }

        // 循环查询
        FmDoElementDTO basic;
        // Only the first row whose element code equals the requested one, ignoring case, is used.
        // If no row matches, the empty list created at the start is returned.
        for (Iterator iter = basics.iterator(); iter.hasNext();) {
            basic = (FmDoElementDTO) iter.next();

            // 匹配核算项目
            if (!basic.getElementcode().equalsIgnoreCase(elementCode)) {
                continue;
            }

            // 取值到要素数据
            elements = this.findElementInfos(elementCode, basic.getFilter());
            // Stops at the first match, so a later duplicate row cannot replace the result.
            break;
        }

        return elements;

    }

    /**
     * 根据账务系统类别获取可维护的账簿中已经使用的核算要素集
     * 
     * @param acctSysTypeId
     * @return
     * @throws AppException
     */
    public List findElementByAcctsystype(int acctSysTypeId) throws AppException {
        ArrayList eles = new ArrayList();
        // A book type id below 1 gives an empty list without reading any base-info rows.
        if (acctSysTypeId < 1) {
            return eles;
        }
        List infos = this.findFmDataSetBaseInfo(acctSysTypeId);
        if (ValidateFmVoucherUtil.isNullOrEmpty(infos)) {
            return eles;
        }
        for (Iterator iter = infos.iterator(); iter.hasNext();) {
            FmDoElementDTO acctinfo = (FmDoElementDTO) iter.next();
            // 要素代码
            String elementcode = acctinfo.getElementcode();
            // Rows with no element code are skipped before the dictionary is asked.
            if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(elementcode)) {
                continue;
            }
            // 查询出要素对象
            ElementDTO ele = this.findElement(elementcode);
            // Codes the dictionary cannot resolve are dropped, so the result can be shorter than
            // the base-info list. Its order follows the base-info rows.
            if (ele == null) {
                continue;
            }
            eles.add(ele);
        }
        return eles;
    }

    /**
     * 获取核算项目要素套
     * 
     * @param acctSysTypeId 账务系统类别主键
     * @return
     * @throws AppException
     */
    public List findElementSuits(int acctSysTypeId) throws AppException {
        // 返回值
        List dtos = new ArrayList();

        // 账簿类别类要素
        List elements = this.findFmManaElements(acctSysTypeId);
        // A book type with no managed elements gives an empty result.
        if (ValidateFmVoucherUtil.isNullOrEmpty(elements)) {
            return dtos;
        }

        // 栏目
        List columns = null;
        for (Iterator iter = elements.iterator(); iter.hasNext();) {
            FmManageElementDTO element = (FmManageElementDTO) iter.next();
            // 要素代码
            String elementcode = element.getSourceelement();

            // 物理表
            String phyTablecode = this.theDICService.findPhysicalTable(elementcode);

            // 根据表取栏目
            columns = this.theDICService.findColumnByTableCode(phyTablecode);
            // Elements whose physical table has no columns are skipped.
            if (ValidateFmVoucherUtil.isNullOrEmpty(columns)) {
                continue;
            }
            ColumnDTO columndto;
            String e;
            for (Iterator iterator = columns.iterator(); iterator.hasNext();) {
                columndto = (ColumnDTO) iterator.next();
                e = columndto.getSourceelement();

                if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(e)) {
                    continue;
                }

                // An element is added as soon as one column of its table has acctsystype as its
                // source element, compared ignoring case. The break keeps one table from adding
                // the same element twice.
                if (e.equalsIgnoreCase("acctsystype")) {
                    dtos.add(findElement(elementcode));
                    break;
                }
            }
        }

        return dtos;
    }

    /**
     * 获取账务系统类别下管理要素
     * 
     * @param acctSysTypeId 账务系统类别主键
     * @return
     * @throws AppException
     */
    private List findFmManaElements(int acctSysTypeId) throws AppException {
        // The managed elements of the book type come from the book-type business object.
        return this.theFmAcctsystypeBO.findManaElements(acctSysTypeId);
    }

    /**
     * 获取核算项目基础表信息
     * 
     * @param acctSysTypeId
     * @return
     * @throws AppException
     */
    private List findFmDataSetBaseInfo(int acctSysTypeId) throws AppException {
        // Reads through FmBaseInfoManaBO, so each row arrives with its default-value children
        // loaded.
        return theFmBaseInfoManaBO.findFmBaseinfos(acctSysTypeId);
    }

    /**
     * 查询要素信息
     * 
     * @param elementCode 要素代码
     * @return
     * @throws AppException
     */
    private ElementDTO findElement(String elementCode) throws AppException {
        return this.theDICService.findElementByCode(elementCode);
    }

    /**
     * @param theDICService The theDICService to set.
     */
    public void setTheDICService(IDictionary theDICService) {
        this.theDICService = theDICService;
    }

    /**
     * @param theFmAcctsystypeBO the theFmAcctsystypeBO to set
     */
    public void setTheFmAcctsystypeBO(FmAccountSystemTypeBO theFmAcctsystypeBO) {
        this.theFmAcctsystypeBO = theFmAcctsystypeBO;
    }

    /**
     * @param theFmBaseInfoManaBO The theFmBaseInfoManaBO to set.
     */
    public void setTheFmBaseInfoManaBO(FmBaseInfoManaBO theFmBaseInfoManaBO) {
        this.theFmBaseInfoManaBO = theFmBaseInfoManaBO;
    }
}
