package gov.calridor.fasp.gl.service.dto;

/**勾选的控制数vo对象，目前用于控制数的创建
 *
 */
public class CtrlRecordVO {
    
    private int ctrlid;
    
    private int ctrltypeid;

    /** 获取控制数ID
     * @return the ctrlid
     */
    public int getCtrlid() {
        return ctrlid;
    }

    /** 设置控制数ID
     * @param ctrlid the ctrlid to set
     */
    public void setCtrlid(int ctrlid) {
        this.ctrlid = ctrlid;
    }

    /** 获取控制数类型
     * @return the ctrltypeid
     */
    public int getCtrltypeid() {
        return ctrltypeid;
    }

    /** 设置控制数类型
     * @param ctrltypeid the ctrltypeid to set
     */
    public void setCtrltypeid(int ctrltypeid) {
        this.ctrltypeid = ctrltypeid;
    }

    /** 判断是否为空
     * @return true=CtrlRecordVO对象为空   false=CtrlRecordVO对象不为空
     */
    public boolean isEmpty(){
        // Both ids must be positive for the object to count as non-empty. A new object has 0 in
        // both fields and is therefore empty.
        if(ctrlid>0 &&ctrltypeid>0){
            return false;
        }else{
            return true;
        }
    }
    
    /** 判断是否不为空
     * @return true=CtrlRecordVO对象不为空   false=CtrlRecordVO对象为空
     */
    public boolean isNotEmpty(){
        return !isEmpty();
    }
}
