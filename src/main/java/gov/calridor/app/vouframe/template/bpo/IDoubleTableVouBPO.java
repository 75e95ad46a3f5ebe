package gov.calridor.app.vouframe.template.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * DoubleTableVouBPO implements every method here by passing the arguments unchanged to
 * DoubleTableVouBO and returning whatever it returns.
 */
public interface IDoubleTableVouBPO {

    /**
     * 多表凭证查询。
     *@param menuid columns:
     * billtagid  String
     * bookid     int
     * vchtpid    int
     * unitid     int
     * billid     int
     * wfstatus   String
     * @param querylist List   大主表查询条件
     * @param wfQuery String   Wf查询条件
     * @param page PaginationDTO
     * param = {bookid, vchtpid, unitid}
     * @return PaginationDTO
     */
    public PaginationDTO findVou(int menuid, List querylist, String wfQuery, PaginationDTO page) throws
            AppException;

    /**
     * Unlike findCtrl in the single-table and main-sub interfaces, this one also takes an sql
     * string; DoubleTableVouBPO hands it to the BO unchanged.
     */
    public PaginationDTO findCtrl(int menuId, List queryList, int vchTypeId,
                                                String sql, PaginationDTO page) throws AppException;
    /**
     * 多表凭证保存。
     *@param vouList columns:
     * billtagid  String 表名标志
     * billid     int
     * bookid     int
     * vchtpid    int
     * wfstatus   String
     * unitid     int
     * period     String
     * addupdt    String
     * @return List
     */
    public List createVou(List vouList) throws AppException;

    /**
     * 多表凭证审核。
     *@param vouList columns:
     * billtagid  String 表名标志
     * billid     int
     * bookid     int
     * vchtpid    int
     * wfstatus   String
     * unitid     int
     * period     String
     * vchid      int    凭证id
     * checker    String 审核人
     * ratifier   String 复核人
     * booker     String 记账人
     * auditflag  String
     * bombflag   String
     * @return List
     */
    public List auditVou(List vouList) throws AppException;

    /**
     * 多表凭证记账。
     *@param vouList columns:
     * billtagid  String 表名标志
     * billid     int
     * bookid     int
     * vchtpid    int
     * wfstatus   String
     * unitid     int
     * period     String
     * vchid      int    凭证id
     * checker    String 审核人
     * ratifier   String 复核人
     * booker     String 记账人
     * auditflag  String
     * bombflag   String
     * @return List
     */
    public List conveyVou(List vouList) throws AppException;

    /**
     * 多表凭证删除。
     *@param vouList columns:
     * billtagid  String 表名标志
     * billid     int
     * bookid     int
     * vchtpid    int
     * unitid     int
     * @return List
     */
    public List deleteVou(List vouList) throws AppException;
    /**
     * 多表凭证修改。
     *@param vouList columns:
     * billtagid  String 表名标志
     * billid     int
     * bookid     int
     * vchtpid    int
     * wfstatus   String
     * unitid     int
     * period     String
     * dtldelid     List
     * @return List
     */
    public List updateVou(List vouList) throws AppException;

    /**
     * 输入主表号查询凭证信息。
     *@param vouList columns:
     * billtagid  String 表名标志
     * billid     int
     * bookid     int
     * @return List
     */
    public List importVou(List vouList) throws AppException;

    /**
     * Same role as suspendVoucher and activateVoucher in the single-table and main-sub interfaces,
     * whose comments say the context carries idconcept and idinstance.
     */
    public void suspendVoucher(WfContextDTO wfContextDTO) throws AppException;
    /**
     * Neither method returns a value, so failures surface only as AppException.
     */
    public void activateVoucher(WfContextDTO wfContextDTO) throws
        AppException;

}
