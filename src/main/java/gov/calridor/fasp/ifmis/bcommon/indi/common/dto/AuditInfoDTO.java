/*
 * Carries one audit step's data: a workflow context, a list of modification records and an
 * optional suggestion text, all set by a constructor and replaceable through setters.
 */
package gov.calridor.fasp.ifmis.bcommon.indi.common.dto;

import gov.calridor.fasp.wf.work.WfContextDTO;

import java.util.List;

/**
 * 审核信息：流程上下文、修改记录和审核意见
 */
public class AuditInfoDTO {

    private static final long serialVersionUID = -5973984902554903399L;

    /**
     * This is a raw list, so its element type is not checked. The reference passed in is kept, so
     * later changes by its owner show here.
     */
    private List modifyRecords;
    /**
	 * @param wf 流程上下文
	 * @param modifyRecords 修改记录列表
	 */
	public AuditInfoDTO(WfContextDTO wf,List modifyRecords) {
		// Delegates with a null suggestion.
		this(wf,modifyRecords,null);
    }
	
    public AuditInfoDTO(WfContextDTO wf,List modifyRecords,String suggest){
        this.modifyRecords = modifyRecords;
        this.context = wf;
        this.suggest = suggest;
    }
    
    
    private WfContextDTO context;
    private String suggest;
    
    public WfContextDTO getContext(){
		return context;
	}
    public void setContext(WfContextDTO context){
		this.context = context;
	}
    public List getModifyRecords() {
        return modifyRecords;
    }
    public void setModifyRecords(List modifyRecords) {
        this.modifyRecords = modifyRecords;
    }
    public String getSuggest() {
        return suggest;
    }
    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }
}
