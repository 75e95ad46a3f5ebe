/*
 * Keeps logical data elements and their code views in step, reading and writing them as one
 * combined record. Reads start from all logical elements and attach to each the code view whose
 * view code equals the element's table code. Writes split each combined record into an element
 * record and a code view record, then hand both lists to their own stores. Updates first check,
 * against the stored data, that new source links form no cycle. Most public methods log a message
 * under "dic" after the store call returns.
 */
package gov.calridor.fasp.dic.elementcodeview.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcodeview.bo.ElementCodeViewBO;
import gov.calridor.fasp.dic.elementcodeview.dto.ElementCodeViewDTO;
import gov.calridor.fasp.dic.elementcodeview.dto.LogicElementAndCodeViewDTO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Both stores are injected through the setters below and must be set before any service method
 * runs.
 */
public class ElementCodeViewBPO extends CommonBPO implements IElementCodeViewService{

	/**
	 * Store for element records, used here for logical elements only.
	 */
	private ElementBO elementBO;
    /**
     * Store for code view records, also used by combine to look up one view per element.
     */
    private ElementCodeViewBO elementCodeViewBO;

     public ElementBO getElementBO() {
         return elementBO;
     }

     public void setElementBO(ElementBO elementBO) {
         this.elementBO = elementBO;
     }


     public ElementCodeViewBO getElementCodeViewBO() {
         return elementCodeViewBO;
     }

     public void setElementCodeViewBO(ElementCodeViewBO elementCodeViewBO) {
         this.elementCodeViewBO = elementCodeViewBO;
     }


    /**
     * Runs the lookup first and logs the view code only if it returns without throwing.
     */
    public ElementCodeViewDTO findElementCodeViewByViewCode(String viewCode) {
        ElementCodeViewDTO result = elementCodeViewBO.findElementCodeViewByViewCode(viewCode);
        LogHelper.log("dic",new StringBuffer().append("查找数据元代码视图:").append(viewCode).toString());
        return result;
    }

    /**
     * Linear, case-insensitive search on element code that returns the first match, or null for an
     * empty list or no match. elementCode must not be null, so in the cycle walk every stored
     * element reached needs a non-null source.
     */
    private LogicElementAndCodeViewDTO getLogicElementAndCodeViewDTO(List elements,String elementCode){
        LogicElementAndCodeViewDTO result=null;
        Iterator ir=elements.iterator();
        while(ir.hasNext()){
            result=(LogicElementAndCodeViewDTO)ir.next();
            if(elementCode.equalsIgnoreCase(result.getElementcode())){
                return result;
            }
        }
        return null;
    }

    /**
     * Checks only incoming records that already exist in storage and whose source changes,
     * ignoring case. New records have no stored counterpart and are not walked from.
     */
    private void checkCycleRef(List elements) throws AppException{
        List oldElements=findAllLogicElementAndCodeView();
        List checkingList=null;
        Iterator newir=elements.iterator();
        while(newir.hasNext()){
            LogicElementAndCodeViewDTO newdto=(LogicElementAndCodeViewDTO)newir.next();
            LogicElementAndCodeViewDTO olddto=getLogicElementAndCodeViewDTO(oldElements,newdto.getElementcode());
            if(olddto!=null &&!olddto.getSourceelement().equalsIgnoreCase(newdto.getSourceelement())){
                if(checkingList==null){
                    checkingList=new ArrayList();
                }
                // The new source is written into the stored list itself, so every walk sees all
                // changes of the batch at once. If a batch sets A to B and B to A, both links are
                // in place before either walk starts.
                olddto.setSourceelement(newdto.getSourceelement());
                checkingList.add(olddto);
            }
        }

        // No existing record changed its source, so no new cycle can appear.
        if(checkingList==null){
            return ;
        }

        LogicElementAndCodeViewDTO checkingDTO;
        Iterator ir=checkingList.iterator();
        while(ir.hasNext()){
            checkingDTO=(LogicElementAndCodeViewDTO)ir.next();
            LogicElementAndCodeViewDTO olddto=checkingDTO;
            // Follows source links from the changed element. The chain ends when a source is not a
            // logical element or after more steps than there are elements, and reaching the
            // starting code again means a cycle. Example: A is
            // given source B while B already has source A, so the walk goes A, B, A and throws.
            int steps=0;
            while(true){
                olddto=getLogicElementAndCodeViewDTO(oldElements,olddto.getSourceelement());
                // The step bound also ends loops that never come back to the start: with A to B, B
                // to C and C to B, the walk from A circles B and C until steps passes the list
                // size.
                if(olddto==null || ++steps>oldElements.size()){
                    break;
                }
                else if(olddto.getElementcode().equalsIgnoreCase(checkingDTO.getElementcode())){
                    // The message says the record cannot be saved because the named element forms
                    // a circular reference with other data elements.
                    throw new AppException("0","不能保存！"+checkingDTO.getElementcode()+"与其它数据元形成了循环引用关系！","");
                }
            }
        }
    }

    /**
     * Plain delegation, logged after the read.
     */
    public List findAllElementCodeView() {
        List result = elementCodeViewBO.findAllElementCodeView();
        LogHelper.log("dic","查找所有数据元代码视图");
        return result;
    }

    /**
     * Returns whatever SQL text the store builds for the view code, and logs the code.
     */
    public String getSqlString(String viewCode) throws AppException {
        String result = elementCodeViewBO.getSqlString(viewCode);
        LogHelper.log("dic",new StringBuffer().append("查找数据元代码视图: ").append(viewCode).append("对应的SQL语句").toString());
        return result;
    }

    /**
     * Returns the store's result list unchanged.
     */
    public List createElementCodeView(List elementCodeView) {
        List result = elementCodeViewBO.createElementCodeView(elementCodeView);
        LogHelper.log("dic","新增数据元代码视图");
        return result;
    }

    /**
     * Always returns null, whatever the store did.
     */
    public List deleteElementCodeView(List elementCodeView) throws AppException {
        elementCodeViewBO.deleteElementCodeView(elementCodeView);
        LogHelper.log("dic","删除数据元代码视图");
        return null;
    }

    /**
     * Returns the store's result list unchanged.
     */
    public List updateElementCodeView(List elementCodeView) throws AppException {
        List result = elementCodeViewBO.updateElementCodeView(elementCodeView);
        LogHelper.log("dic","修改数据元代码视图");
        return result;
    }

    /**
     * Delegates a single source and view check to the store; unlike the list check it does not
     * log.
     */
    public void checkCycleRef(String sourceElement, String elementCodeViewCode)
        throws AppException {
        elementCodeViewBO.checkCycleRef(sourceElement, elementCodeViewCode);
    }

    /**
     * Builds one combined record per element, in input order; a null element list gives null. Each
     * record's code view comes from a store query on that element's table code, so n elements cost
     * n lookups.
     */
    private List combine(List elements,List codeviews){
        if (elements==null){
            return null;
        }
        List result = new ArrayList(elements.size());

        Iterator irelement = elements.iterator();
        while (irelement.hasNext()) {

            ElementDTO elementDTO = (ElementDTO) irelement.next();
            LogicElementAndCodeViewDTO resultDTO=new LogicElementAndCodeViewDTO();
            //数据元属性值
            resultDTO.setElementcode(elementDTO.getElementcode());
            resultDTO.setName(elementDTO.getName());
            resultDTO.setElementclass(elementDTO.getElementclass());
            resultDTO.setElementcategory(elementDTO.getElementcategory());
            resultDTO.setStatus(elementDTO.getStatus());
            resultDTO.setStartdate(elementDTO.getStartdate());
            resultDTO.setEnddate(elementDTO.getEnddate());
            resultDTO.setTablecode(elementDTO.getTablecode());
            resultDTO.setGuid(elementDTO.getGuid());
            resultDTO.setVersion(elementDTO.getVersion());
            resultDTO.setRemark(elementDTO.getRemark());
            resultDTO.setDatatype(elementDTO.getDatatype());
            resultDTO.setDatalength(elementDTO.getDatalength());
            resultDTO.setScale(elementDTO.getScale());
            resultDTO.setCodetype(elementDTO.getCodetype());
            resultDTO.setCodeformat(elementDTO.getCodeformat());
            resultDTO.setElementid(elementDTO.getElementid());

            //代码视图属性值
            ElementCodeViewDTO codeViewDTO=elementCodeViewBO.findElementCodeViewByViewCode(elementDTO.getTablecode());
            // Elements with no matching view keep source, filters, view code and predefine unset;
            // predefine is copied from the element only here.
            if (codeViewDTO!=null){
                resultDTO.setSourceelement(codeViewDTO.getSourceelement());
                resultDTO.setPredefine(elementDTO.getPredefine());
                resultDTO.setFilters(codeViewDTO.getFilters());
                resultDTO.setViewcode(codeViewDTO.getViewcode());
            }
            result.add(resultDTO);
        }
        return result;

    }

    /**
     * Appends to both caller lists in step, so index i of each list comes from the same combined
     * record.
     */
    private void split(List logicElementAndCodeViews,List elements,List codeViews){
            LogicElementAndCodeViewDTO dto;
            Iterator ir = logicElementAndCodeViews.iterator();
            while (ir.hasNext()) {
               dto = (LogicElementAndCodeViewDTO) ir.next();

                ElementDTO elementDTO = new ElementDTO();
                elementDTO.setElementcode(dto.getElementcode());
                elementDTO.setName(dto.getName());
                elementDTO.setElementcategory(dto.getElementcategory());
                elementDTO.setStatus(dto.getStatus());
                elementDTO.setStartdate(dto.getStartdate());
                elementDTO.setEnddate(dto.getEnddate());
                // The view code becomes the element's table code, the link combine later follows
                // to find the view again.
                elementDTO.setTablecode(dto.getViewcode());
                elementDTO.setElementtype((short)0x2);
                elementDTO.setVersion(dto.getVersion());
                elementDTO.setGuid(dto.getGuid());
                elementDTO.setRemark(dto.getRemark());
                elementDTO.setElementclass(dto.getElementclass());
                elementDTO.setDatatype(dto.getDatatype());
                elementDTO.setDatalength(dto.getDatalength());
                elementDTO.setScale(dto.getScale());
                elementDTO.setCodetype(dto.getCodetype());
                elementDTO.setCodeformat(dto.getCodeformat());
                elementDTO.setElementid(dto.getElementid());
                elementDTO.setPredefine(dto.getPredefine());

                elements.add(elementDTO);

                ElementCodeViewDTO elementCodeViewDTO = new ElementCodeViewDTO();
                elementCodeViewDTO.setSourceelement(dto.getSourceelement());
                elementCodeViewDTO.setViewcode(dto.getViewcode());
                elementCodeViewDTO.setFilters(dto.getFilters());
                // The view takes the element's name, as the combined record holds only one.
                elementCodeViewDTO.setName(dto.getName());

                codeViews.add(elementCodeViewDTO);
            }
    }

    /**
     * Each logical element gets its view by its own lookup inside combine.
     */
    public List findAllLogicElementAndCodeView() throws AppException {
         List result=elementBO.findAllLogicalElement();
         result=combine(result,elementCodeViewBO.findAllElementCodeView());
         return result;
    }

    /**
     * Views are created before elements; the returned list is rebuilt from what the element store
     * returned, with views found again by table code.
     */
    public List createLogicElementAndCodeView(List logicElementsAndCodeViews) throws AppException {
        List elements=new ArrayList(logicElementsAndCodeViews.size());
        List codeViews=new ArrayList(logicElementsAndCodeViews.size());
        split(logicElementsAndCodeViews,elements,codeViews);
        codeViews=elementCodeViewBO.createElementCodeView(codeViews);
        elements=elementBO.createElement(elements);
        LogHelper.log("dic","新增逻辑数据元和代码视图");
        return combine(elements,codeViews);
    }

    /**
     * Elements are deleted before their views; always returns null.
     */
    public List deleteLogicElementAndCodeView(List logicElementsAndCodeViews) throws AppException {
        List elements=new ArrayList(logicElementsAndCodeViews.size());
        List codeViews=new ArrayList(logicElementsAndCodeViews.size());
        split(logicElementsAndCodeViews,elements,codeViews);
        elementBO.deleteElement(elements);
        elementCodeViewBO.deleteElementCodeView(codeViews);
        LogHelper.log("dic","删除逻辑数据元和代码视图");
        return null;
    }

    /**
     * The cycle check runs before the split or any store call, so a rejected batch reaches neither
     * store.
     */
    public List updateLigicElementAndCodeView(List logicElementsAndCodeViews) throws AppException {
        checkCycleRef(logicElementsAndCodeViews);
        List elements=new ArrayList(logicElementsAndCodeViews.size());
        List codeViews=new ArrayList(logicElementsAndCodeViews.size());
        split(logicElementsAndCodeViews,elements,codeViews);
        // Elements are updated before views, the reverse of create.
        elements=elementBO.updateElement(elements);
        codeViews=elementCodeViewBO.updateElementCodeView(codeViews);
        LogHelper.log("dic","修改逻辑数据元和代码视图");
        return combine(elements,codeViews);
    }


}
