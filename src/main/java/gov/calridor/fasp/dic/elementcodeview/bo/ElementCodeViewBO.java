/*
 * Business logic for element code views, which narrow a source element by column filters. Reads
 * and creates pass straight to IElementCodeViewDAO. Updates first run a cycle check through
 * ElementBO along each view's chain of source elements, deletes first ask the DAO which elements
 * still reference the view, and getSqlString turns a view's filters into a condition string
 * through SQLDTO and SQLUtil. Both the DAO and ElementBO must be injected before use.
 */
package gov.calridor.fasp.dic.elementcodeview.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.SubColumnDTO;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcodeview.dao.IElementCodeViewDAO;
import gov.calridor.fasp.dic.elementcodeview.dto.ElementCodeViewDTO;
import gov.calridor.fasp.dic.elementcodeview.dto.ElementCodeViewFilterDTO;
import gov.calridor.framework.util.SQLDTO;
import gov.calridor.framework.util.SQLUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ElementCodeViewBO {

  private IElementCodeViewDAO elementCodeViewDAO;

  private ElementBO elementBO;

  public IElementCodeViewDAO getElementCodeViewDAO() {
    return elementCodeViewDAO;
  }

  public ElementBO getElementBO() {
    return elementBO;
  }

  public void setElementBO(ElementBO elementBO) {
    this.elementBO = elementBO;
  }

  public void setElementCodeViewDAO(IElementCodeViewDAO elementCodeViewDAO) {
    this.elementCodeViewDAO = elementCodeViewDAO;
  }

  public ElementCodeViewDTO findElementCodeViewByViewCode(String viewCode) {
    return elementCodeViewDAO.findElementCodeViewByViewCode(viewCode);
  }

  public List findAllElementCodeView() {

    return elementCodeViewDAO.findAllElementCodeView();
  }

  /**
   * 创建代码视图信息
   *
   * @param elementCodeViewDTOS List
   * @return List
   */
  public List createElementCodeView(List elementCodeViewDTOS) {
    return elementCodeViewDAO.createElementCodeView(elementCodeViewDTOS);
  }

  /**
   * 更新代码视图信息
   *
   * @param codeViewDTOs List
   * @return List
   * @throws AppException
   */
  public List updateElementCodeView(List codeViewDTOs) throws AppException {
    ElementCodeViewDTO codeViewDTO = null;
    // Every view is checked before any is saved, so one cycle aborts the whole batch with an
    // AppException and nothing is updated.
    for (int i = 0; i < codeViewDTOs.size(); i++) {
      codeViewDTO = (ElementCodeViewDTO) codeViewDTOs.get(i);
      checkCycleRef(codeViewDTO.getSourceelement(), codeViewDTO.getViewcode());
    }
    return elementCodeViewDAO.updateElementCodeView(codeViewDTOs);
  }

  /**
   * 删除代码视图信息
   *
   * @param codeViewDTOS List
   * @return List
   * @throws AppException
   */
  public List deleteElementCodeView(List codeViewDTOS) throws AppException {
    // All views are verified before the DAO delete; the first view with references throws, and its
    // message lists each referencing element. Otherwise the method returns null.
    for (int i = 0; i < codeViewDTOS.size(); i++) {
      String refMessage = verifyElementCodeView( (ElementCodeViewDTO)
                                                codeViewDTOS.get(i));
      if (!refMessage.trim().equals("")) {
        throw new AppException("0", refMessage, "");
      }
    }
    elementCodeViewDAO.deleteElementCodeView(codeViewDTOS);
    return null;
  }

  /**
   * 检查是否可以删除代码视图信息
   *
   * @param elementCodeViewDTO ElementCodeViewDTO
   * @return String
   */
  private String verifyElementCodeView(ElementCodeViewDTO elementCodeViewDTO) {

    // Each element returned by checkReference adds one line naming this view and that element; an
    // empty list leaves the message empty, which the caller reads as deletable.
    List refElement = elementCodeViewDAO.checkReference(elementCodeViewDTO.
        getViewcode());
    String refMessage = "";
    for (int i = 0; i < refElement.size(); i++) {
      ElementDTO elementDTO = (ElementDTO) refElement.get(i);
      refMessage += new StringBuffer("数据元代码视图: ").append(elementCodeViewDTO.
          getViewcode()).append("被数据元: ").
          append(elementDTO.getElementcode()).append(" 引用\n").toString();
    }
    return refMessage;
  }

  /**
   * 循环引用检查
   *
   * @param sourceElement
   * @param elementCodeViewCode
   * @throws AppException
   */
  public void checkCycleRef(String sourceElement, String elementCodeViewCode) throws
      AppException {
    // Walks from the source element toward its origin: while the element is not of type 1, its
    // tablecode names the view it is built on, and that view's source element becomes the next
    // step. If any tablecode on the way equals the view being saved, the view would feed itself.
    // Example: saving view V with source A, where A reads view W whose source B reads V, reaches B
    // and throws.
    ElementDTO elementDTO = elementBO.findElementByCode(sourceElement);
    while (elementDTO != null && elementDTO.getElementtype() != 1) { //检查到物理表为止
      if (elementCodeViewCode.equalsIgnoreCase(elementDTO.getTablecode())) {
        throw new AppException("0",
                               new StringBuffer("来源数据元不能选择：").append(
            sourceElement).append(",已形成了循环引用!").
                               toString(), "");
      }
      ElementCodeViewDTO viewDTO = findElementCodeViewByViewCode(elementDTO.
          getTablecode());
      elementDTO = elementBO.findElementByCode(viewDTO.getSourceelement());
    }
  }

  public String getSqlString(String viewCode) throws AppException {
    ElementCodeViewDTO elementCodeViewDTO = findElementCodeViewByViewCode(
        viewCode);
    // A missing view code is reported as an AppException rather than yielding an empty condition.
    if (elementCodeViewDTO == null) {
      throw new AppException("0",
                             new StringBuffer("找不到数据元视图: ").append(viewCode).
                             toString(), "");
    }

    List list = new ArrayList();
    Set filters = elementCodeViewDTO.getFilters();
    String tablecode = "";
    // filterCount counts filters taken from the iterator so the last one can be recognised; with
    // three filters it reaches 3 on the final pass. The Set's iteration order decides the order of
    // the conditions.
    int filterCount = 0;
    SubColumnDTO subColumnDTO = null;
    if (filters.size() > 0) {
      Iterator it = filters.iterator();
      while (it.hasNext()) {
        filterCount++;

        ElementCodeViewFilterDTO elelmentCodeViewFilterDTO = (
            ElementCodeViewFilterDTO) it.next();
        // The physical table is looked up from the view's source element, so each filter column's
        // data type comes from that table's sub-column definition.
        tablecode = elementBO.findPhysicalTable(elementCodeViewDTO.
                                                getSourceelement());
        subColumnDTO = elementBO.getColumnBO().findSubColumnByCode(
            elelmentCodeViewFilterDTO.getColumncode(), tablecode);

        SQLDTO sqlDTO = new SQLDTO();
        sqlDTO.setDatatype(subColumnDTO.getDatatype());
        sqlDTO.setItem(elelmentCodeViewFilterDTO.getColumncode());
        sqlDTO.setMaxvalue(elelmentCodeViewFilterDTO.getMaxvalue());
        sqlDTO.setMinvalue(elelmentCodeViewFilterDTO.getMinvalue());
        sqlDTO.setNotopr(elelmentCodeViewFilterDTO.getNotsymbol());
        sqlDTO.setOperator(elelmentCodeViewFilterDTO.getOperator());
        // the last filter gets no trailing logical operator
        if (filterCount == filters.size()) {
          sqlDTO.setLogical("");
        } else {
          sqlDTO.setLogical(elelmentCodeViewFilterDTO.
                            getLogicalsymbol());
        }
        sqlDTO.setLbracket(elelmentCodeViewFilterDTO.getLeftbracket());
        sqlDTO.setRbracket(elelmentCodeViewFilterDTO.getRightbracket());
        list.add(sqlDTO);
      }
    }
    return SQLUtil.Collction2SQL(list);

  }

  public String findSourceElementCodeByViewCode(String tablecode) {
    return elementCodeViewDAO.findSourceElementCodeByViewCode(tablecode);
  }
}
