package gov.calridor.fasp.bc.bcservice.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.PerformanceTest;
import gov.calridor.fasp.bc.IBCProcessService;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.bctype.dto.BcProcessDTO;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.GlIncExpSumInfoDTO;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.IIncomeExpCtrlService;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.GLFlexCtrlDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p><strong>标题：</strong>      业务BO层的实现Facade类。</p>
 */
public class BcServiceBPO implements IBcService {

    /*
     * 对应的业务主体BO接口
     * 由容器注入
     */
    private BcServiceBO bcServiceBO;
    /*
     * 对应的业务主体BctypeBO接口
     * 由容器注入
     */
    private BctypeBO bctypeBO;

    /*
     * 由容器注入
     */
    private IIncomeExpCtrlService incExpService;

    /**
     * bcServiceBO, bctypeBO and incExpService are each set only through setters. bctypeBO is used
     * separately from bcServiceBO.getTheBctypeBO() for interceptor lookup, so both must be
     * injected.
     */
    public BcServiceBO getBcServiceBO() {
        return bcServiceBO;
    }

    public void setBcServiceBO(BcServiceBO bcServiceBO) {
        this.bcServiceBO = bcServiceBO;
    }

    /**
     * 根据交易类型ID取得对应的DTO
     * @param bcTypeId 交易类型ID
     * @return BctypeDTO
     */
    public BctypeDTO getBcTypeDTO(int bcTypeId) {
        // The type is read through the BO held by bcServiceBO, not through the injected bctypeBO
        // field.
        return this.bcServiceBO.getTheBctypeBO().findBcTypeDTO(bcTypeId);
    }

    /**
     * 根据自定义下拉条件sql取得交易类型列表
     * @param plusSQL String 下拉条件sql
     * @return List 交易类型列表
     */
    public List getBcTypeList(String plusSQL) {
        return this.bcServiceBO.getTheBctypeBO().getBcTypeList(plusSQL);
    }

    /**
     * 保存总帐凭证
     * @param voucher 总帐凭证<br>
     */
    public List saveGLVoucher(VoucherDTO voucher) throws AppException {
        DTOLogger.debug(voucher,BcServiceBPO.class,"BcServiceBO.saveGLVoucher()");
        List returnList = null;

        //获取处理类接口类
        IBCProcessService bcprocess = getProcessBean(voucher.getBctypeid());

        //如果过程类不存在，直接执行总帐保存
        if(bcprocess==null){
            returnList = save(voucher);
        }else{
            returnList = new ArrayList();
            List glvList = bcprocess.onSave(voucher);
            // A null or empty list from onSave means the transaction is skipped, and the caller
            // gets an empty list, never null.
            if(!CollectionUtils.isNotEmpty(glvList)){
                return returnList;//整个交易可以不执行
            }
            Iterator it= glvList.iterator();
            while(it.hasNext()){
                BcVoucherDTO pVch = (BcVoucherDTO)it.next();
                DTOLogger.debug(pVch.getVoucher(),BcServiceBPO.class,"[前处理之后]BcServiceBO.saveGLVoucher()");
                // Results of the vouchers returned by the interceptor are added to one list in the
                // order the interceptor gave them.
                returnList.addAll(save(pVch.getVoucher()));
            }
        }
        return returnList;
    }


    /**
     * 保存总帐凭证
     * @param voucher 总帐凭证<br>
     */
    private List save(VoucherDTO voucher)throws AppException {
        // Timing covers only the BO save call, and the elapsed time is added to the shared
        // performance total.
        long start = debugPerfTestStart();
        //执行预算总帐保存
        List doneList = this.bcServiceBO.saveGLVoucher(voucher);
        debugPerfTestFinish(start,"saveGLVouche保存总帐凭证");
        return doneList;
    }


    /**
    * 删除总帐凭证（反记账）
    * @param voucher 总帐凭证<br>
    */
    public void deleteGLVoucher(VoucherDTO voucher)throws AppException {
        DTOLogger.debug(voucher,BcServiceBPO.class,"BcServiceBO.deleteGLVoucher()");

        //获取处理类接口类
        IBCProcessService bcprocess = getProcessBean(voucher.getBctypeid());

        //如果过程类不存在，直接执行总帐删除
        if(bcprocess==null){
            // Without an interceptor bean, the voucher is deleted directly with the same true flag
            // used in the intercepted path.
            this.bcServiceBO.getGlService().deleteGLVoucher(voucher,true);
        }else{
            //前处理
            List glvList = bcprocess.onDelete(voucher);
            // A null or empty list from onDelete means the whole transaction is skipped and
            // nothing is deleted.
            if(!CollectionUtils.isNotEmpty(glvList)){
                return ;//整个交易可以不执行
            }
            Iterator it= glvList.iterator();
            while(it.hasNext()){
                BcVoucherDTO pVch = (BcVoucherDTO)it.next();
                DTOLogger.debug(pVch.getVoucher(),BcServiceBPO.class,"[前处理之后]BcServiceBO.deleteGLVoucher()");
                this.bcServiceBO.getGlService().deleteGLVoucher(pVch.getVoucher(),true);
                // afterDelete receives the original voucher, not pVch, and runs once for every
                // entry returned by onDelete, right after that entry is deleted.
                bcprocess.afterDelete(voucher);
            }
        }
    }

    /**
     * 查询单条控制表记录
     * @param ctrlId int 控制表id
     * @param ctrlTypeId int 控制表类型id
     * @return CtrlRecordDTO 控制表记录DTO
     */
    public CtrlRecordDTO findCtrlRecord(int ctrlId, int ctrlTypeId)throws AppException {
        //对应的DTO
        CtrlRecordDTO oCtrlRecordDTO = null;
        // The false flag is passed through unchanged to the control service.
        long start = debugPerfTestStart();
        //调用总帐服务类取得对应业务数据进行设置
        oCtrlRecordDTO = this.bcServiceBO.getCtrlService().getCtrlRecord(ctrlId, ctrlTypeId, false);
        debugPerfTestFinish(start,"findCtrlRecord查询单条控制表记录");
        return oCtrlRecordDTO;
    }

    /**
     * 批量查询控制表记录
     * @param bcTypeId int            -1取业务相关的，具体的取bcType相关
     * @param plusSQL String          插入的sql语句，在from与where之间
     * @param page PaginationDTO      分页对象
     * @param sqlColl Collection      需要加入到sql语句中的参数
     * @return PaginationDTO          分页对象
     */
    public PaginationDTO findCtrlRecords(int bcTypeId, String plusSQL, PaginationDTO page,Collection sqlColl)throws AppException {
        //对应的DTO
        PaginationDTO oPaginationDTO = null;
        long start = debugPerfTestStart();
        //调用总帐服务类取得对应业务数据进行设置
        oPaginationDTO = this.bcServiceBO.getCtrlRecords(bcTypeId, plusSQL, page, sqlColl);
        debugPerfTestFinish(start,"findCtrlRecords查询批控制表记录");
        return oPaginationDTO;
    }


       /**
        * 查询FLEX记录
        * @param bctypeId int  交易类型id
        * @param page PaginationDTO
        * @throws AppException
        * @return PaginationDTO
        */

       public PaginationDTO findFlexCtrlRecords(int bctypeId, String plusSQL, PaginationDTO page,Collection sqlColl)throws AppException {
           return this.bcServiceBO.findFlexCtrlRecords(bctypeId,plusSQL,page,sqlColl);
    }

    /**
     * 查询FlexCtrl对象
     * @param sFilter String 动态生成的curobject的object_id的sql
     * @param page PaginationDTO  将结果保存于PaginationDTO对象result中
     * @throws AppException
     */
    public void findFlexCtrl(String sFilter,PaginationDTO page) throws AppException{
         this.bcServiceBO.findFlexCtrl(sFilter,page);
    }

    /**
    * 根据分组id查询相关的具体的控制表记录
    * @param groupid int
    * @return List
    */
   public List findCtrlRecordByGroupId(int groupid)throws AppException {
        return bcServiceBO.findCtrlRecordByGroupId(groupid);
   }



    /**
     * 根据科目id查询相关的控制表记录
     * @param account int 科目id
     * @param plusSQL String 自定义sql
     * @param page PaginationDTO 分页对象
     * @return List 控制表记录列表
     */
    public List findCtrlRecordsByAccount(int account,String plusSQL,PaginationDTO page)throws AppException {
        return this.bcServiceBO.findCtrlRecordsByAccount(account, plusSQL, page);
    }

    /**
     * 根据科目id及单据id查询相关的控制表记录
     * @param account int 科目id
     * @param billid int 单据id
     * @param vchtypid int 凭证类型id
     * @return List 控制表记录列表
     */
    public List findCtrlRecordsByAccountAndBillId(int account,int billid, int vchtypid)throws AppException {
        return this.bcServiceBO.findCtrlRecordsByAccountAndBillId(account, billid, vchtypid);
    }

    /**
     * 根据科目id及单据id集合查询相关的控制表记录
     * @param account int 科目id
     * @param billids String 单据id集合sql1,sql2,sql3
     * @param vchtypid int 凭证类型id
     * @return List 控制表记录列表
     */
    public List findCtrlRecordsByAccountAndBillIds(int account,String billids, int vchtypid)throws AppException{
        return this.bcServiceBO.findCtrlRecordsByAccountAndBillIds(account, billids, vchtypid);
    }

    /**
     * 根据单据id查询相关的控制表记录
     * @param billid int 单据id
     * @param vchtypid int 凭证类型id
     * @return List 控制表记录列表
     */
    public List findCtrlRecordsByBillId(int billid,int vchtypid) throws AppException{
        return this.bcServiceBO.findCtrlRecordsByBillId(billid, vchtypid);
    }

    /**
     * 根据单据id集合查询相关的控制表记录
     * @param billids String 单据id集合sql1,sql2,sql3
     * @param vchtypid int 凭证类型id
     * @return List 控制表记录列表
     */
    public List findCtrlRecordsByBillIds(String billids, int vchtypid) throws AppException{
        return this.bcServiceBO.findCtrlRecordsByBillIds(billids,vchtypid);
    }

    /**
     * 根据科目查找目标控制表记录
     * @param ctrlId int
     * @param account int
     * @param plusSQL String
     * @return List
     * @throws AppException
     */
    public List findTargetCtrlRecordsByAccount(int ctrlId, int account,String plusSQL)throws AppException {
        return this.bcServiceBO.findTargetCtrlRecordsByAccount(ctrlId, account, plusSQL);
    }

    /**
     * 根据科目查找来源控制表记录
     * @param ctrlId int
     * @param account int
     * @param plusSQL String
     * @return List
     * @throws AppException
     */
    public List findSourceCtrlRecordsByAccount(int ctrlId, int account,String plusSQL)throws AppException {
        return this.bcServiceBO.findSourceCtrlRecordsByAccount(ctrlId,account,plusSQL);
    }



    /**
     * 根据控制表查找来源控制表记录
     * @param ctrlId int
     * @param plusSQL String
     * @return List
     * @throws AppException
     */
    public List findSourceCtrlRecordsBySourceCtrl(int ctrlId,String plusSQL)throws AppException {
        return this.bcServiceBO.findSourceCtrlRecordsBySourceCtrl(ctrlId,plusSQL);
    }

    /**
     * 根据vouchertype信息查询总帐中间表记录(目标记录)
     * @param ctrlId int
     * @param vchtypeid int
     * @param plusSQL String
     * @throws AppException
     * @return List
     */
    public List findTargetGlRecordsByVchType(int ctrlId,int vchtypeid,String plusSQL)throws AppException {
        return this.bcServiceBO.findTargetGlRecordsByVchType(ctrlId,vchtypeid,plusSQL);
    }

   /**
    * 根据vouchertype信息查询总帐中间表记录(来源记录)
    * @param ctrlId int
    * @param vchtypeid int
    * @param plusSQL String
    * @throws AppException
    * @return List
    */
   public List findSourceGlRecordsByVchType(int ctrlId,int vchtypeid,String plusSQL)throws AppException {
       return this.bcServiceBO.findSourceGlRecordsByVchType(ctrlId,vchtypeid,plusSQL);
   }




    /**
     * 根据控制表id查询具体的控制表记录
     * @param ctrlId  int 控制表id
     * @throws AppException 异常
     * @return
     * List
     * result.get(0):CtrlRecordDTO 目标控制表的DTO
     * result.get(1):GLFlexCtrlDTO 目标对应的柔性结构的DTO
     * result.get(2):CtrlRecordDTO 来源控制表的DTO对象的List
     * result.get(3):GLFlexCtrlDTO 来源对应的柔性结构的DTO对象的List
     * result.get(4):List 处于中间态的目标凭证
     * result.get(5):List 处于中间态的来源凭证
     */
    public List findSourceAndTargetCtrlRecord(int ctrlId)throws AppException {
        return this.bcServiceBO.findSourceAndTargetCtrlRecord(ctrlId);
    }

  /**
   * 根据控制表id查询具体的控制表记录
   * @param ctrlId  int 控制表id
   * @param ctrlTypeId  int 控制表类型id
   * @throws AppException 异常
   * @return
   * Map
   * map.get("CtrlRecord"):CtrlRecordDTO 目标控制表的DTO
   * map.get("GLFlexCtrlInfo"):GLFlexCtrlDTO 目标对应的柔性结构的DTO
   * map.get("SourceCtrlRecord"):CtrlRecordDTO 来源控制表的DTO对象的List
   * map.get("SourceGLFlexCtrlInfo"):GLFlexCtrlDTO 来源对应的柔性结构的DTO对象的List
   * map.get("TargetVoucher"):TargetIntegrateDTO 处于中间态的目标凭证
   * map.get("SourceVoucher"):SourceIntegrateDTO 处于中间态的来源凭证
   */
    public Map findSourceAndTargetCtrlRecord(int ctrlId,int ctrlTypeId)throws AppException {
        return this.bcServiceBO.findSourceAndTargetCtrlRecord(ctrlId,ctrlTypeId);
    }


    /**
     * 对外接口调用实现Facade方<br>
     * 支持总帐交易的执行<br>
     * 逻辑如下：<br>
     * 判断交易类型是否存在拦截类，如果不存在直接执行doAction<br>
     * 如果存在前处理，按照前处理的返回VoucherDTO进行处理<br>
     * 按交易类型来，如果动作类型为“保存”则执行保存 <br>
     * 如果动作类型为“反记账”则执行deleteGLVoucher接口<br>
     * 其他则执行 总帐引擎doAction<br>
     * @param oldVoucher 原始总帐凭证
     * @param newVoucher 目标总帐凭证
     * @throws AppException
     * @return List
     */
    public List doAction(VoucherDTO oldVoucher,VoucherDTO newVoucher)throws AppException{
       //debug输出
       DTOLogger.debug(newVoucher,BcServiceBPO.class,"[newVoucher]BcServiceBO.doAction()");
       DTOLogger.debug(oldVoucher,BcServiceBPO.class,"[oldVoucher]BcServiceBO.doAction()");
       // This check must stay ahead of newVoucher.getBctypeid(), which would otherwise throw a
       // NullPointerException instead of AppException 30013.
       rejectIfVoucherIsNull(oldVoucher, newVoucher);

        List returnList = null;

       //获取处理类接口类
       IBCProcessService bcprocess = getProcessBean(newVoucher.getBctypeid());
       if (bcprocess == null) {
           // Without an interceptor, both posting steps run on the vouchers as given, and their
           // combined list is returned.
           returnList = action(oldVoucher, newVoucher);
       }else {

          // onAction receives both vouchers. Each returned BcVoucherDTO carries its own action
          // type and voucher, and these replace newVoucher from here on.
          List bcvlist = bcprocess.onAction(oldVoucher,newVoucher);
           // If the interceptor returns a null or empty list, nothing is posted and the method
           // returns null, unlike saveGLVoucher, which returns an empty list.
           if (CollectionUtils.isNotEmpty(bcvlist)) {
               Iterator it = bcvlist.iterator();


               while (it.hasNext()) {
                   Object obj = it.next();

                   BcVoucherDTO bcv = (BcVoucherDTO) obj;
                   VoucherDTO voucher = bcv.getVoucher();
                   DTOLogger.debug(voucher, BcServiceBPO.class,
                                   "[前处理之后]BcServiceBO.doAction()");
                   //动作类型2为保存
                   if (bcv.getActionType() == 2) {
                       returnList = save(bcv.getVoucher());
                       continue;
                   }
                   //动作类型1为反记账，其他执行总帐处理
                   if (bcv.getActionType() == 1) {
                       // A type 1 entry is routed back through the public deleteGLVoucher, so that
                       // voucher's own bctype can trigger its own interceptor bean.
                       this.deleteGLVoucher(bcv.getVoucher());
                   } else {
                       // Each action or save call replaces returnList rather than adding to it, so
                       // only the result of the last non-delete entry is returned.
                       returnList = action(oldVoucher, bcv.getVoucher());
                   }

               }
          }
       }

       return returnList;
   }

    private List action(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws
            AppException {
        // A fresh list is built on each call, so callers may modify it.
        List returnList = new ArrayList();
        List bdgVouchers = null;
        List fundVouchers = null;
        long start = debugPerfTestStart();
        //执行预算总帐
        bdgVouchers = this.bcServiceBO.doBdgAction(oldVoucher, newVoucher);
        //执行资金总帐
        fundVouchers = this.bcServiceBO.doFundAction(newVoucher);
        debugPerfTestFinish(start,"doAction执行总帐处理");
        // Either posting step may return null. Null results are skipped, so the returned list is
        // never null and may be empty.
        if (bdgVouchers != null) {
            returnList.addAll(bdgVouchers);
        }
        if (fundVouchers != null) {
            returnList.addAll(fundVouchers);
        }
        return returnList;
    }

   /**
    * 按交易类型取得拦截bean
    * @param bctypeid 交易类型
    * @return IBCProcessService 拦截bean
    */
   private IBCProcessService getProcessBean(int bctypeid){
       IBCProcessService procBean = null;
       // The interceptor is looked up on every call. A missing bctype, a missing process or a null
       // bean id all mean no interceptor, and callers then take the direct path.
       BctypeDTO bctype = this.bctypeBO.findBcTypeDTO(bctypeid);
       if (bctype != null) {
           BcProcessDTO process = bctype.getBcprocess();
           if (process != null) {
               if (process.getBeanid() != null) {
                   // The bean named by beanid must implement IBCProcessService, or this cast
                   // throws ClassCastException.
                   procBean = (IBCProcessService) DBUtil.getBeanByName(process.
                           getBeanid());
               }
           }
       }
       return procBean;

    }

    /**
     * 取得科目体系（空实现）<br>
     * <p/>
     * @param voucherList 总帐凭证列表<br>
     * @param inAndExp 是否收支平行录入<br>
     *                 inAndExp= 0 设置单科目体系<br>
     *                 inAndExp= 1 设置单科目体系,收支科目体系改为预算收支科目体系<br>
     *                 inAndExp= 2 设置科目体系,科目体系 为单科目体系与预算收支科目体系的集合<br>
     */

    public void getAcctsystype(List voucherList, int inAndExp)throws AppException {
    }


    /**
     * 检查标准信息与科目挂接的完整型
     * @param bcTypeId int 交易类型ID
     * @throws AppException AppException 错误处理
     */
    public String checkStdInfoCOA(int bcTypeId)throws AppException {
        //取出所有校验信息
        String info = this.bcServiceBO.checkGLElements(bcTypeId);
        // An empty message from the GL element check means it passed. Only then does the
        // standard-info/COA check run, and its message becomes the result.
        if (info.length() > 0) {
            return info;
        }
        return this.bcServiceBO.checkStdInfoCOA(bcTypeId);
    }


    /**
     * 资金锁定
     * @param ctrlId int 总帐表id
     * @param ctrlTypeId int 总帐表类型id
     * @throws AppException AppException 错误处理
     */
    public void lock(int ctrlId, int ctrlTypeId)throws AppException {
        this.bcServiceBO.getGlService().
                lock(ctrlId, ctrlTypeId);
    }
    /**
     * 资金解锁
     * @param ctrlId int 总帐表id
     * @param ctrlTypeId int 总帐表类型id
     * @throws AppException AppException 错误处理
     */
    public void unlock(int ctrlId, int ctrlTypeId)throws AppException {
        this.bcServiceBO.getGlService().unlock(ctrlId, ctrlTypeId);
    }
    /**
     * 根据控制表id查询对应的附属表记录
     * @param ctrlId int 主表控制表ID
     * @param subAcctId  int 附属表subid
     * @throws AppException
     * @return List
     */

    public List findSubCtrlRecords(int ctrlId, int subAcctId)throws AppException {
        //调用总帐服务类取得对应业务数据进行设置
        return this.bcServiceBO.getCtrlService().findSubRecords(ctrlId, subAcctId);
    }

    /**
     * 保存控制/统计表记录
     * <p/>
     * @param ctrlRecord 控制表记录<br>
     * @return CtrlRecordDTO<br>
     */
    public CtrlRecordDTO updateCtrlRecord(CtrlRecordDTO ctrlRecord)throws AppException {
        return this.bcServiceBO.getCtrlService().updateCtrlRecord(ctrlRecord);
    }

    /**
     * 保存控制/统计表记录
     * <p/>
     * @param voucherDTO 总帐凭证<br>
     * @return CtrlRecordDTO<br>
     */
    public CtrlRecordDTO updateCtrlRecord(VoucherDTO voucherDTO) throws
            AppException {
        // The control record is located through the voucher's target control id and type, not a
        // source id.
        CtrlRecordDTO ctrlRecord = this.bcServiceBO.getCtrlService().
                                   getCtrlRecord(voucherDTO.getToctrlid(),
                voucherDTO.getToctrltype(), false);
        // A missing target record is not an error: null is returned and nothing is written.
        if (ctrlRecord == null) {
            return null;
        }
        // All ten text fields are copied as they stand in the voucher, with no per-field check,
        // before the record is saved through the CtrlRecordDTO overload.
        ctrlRecord.setText1(voucherDTO.getText1());
        ctrlRecord.setText2(voucherDTO.getText2());
        ctrlRecord.setText3(voucherDTO.getText3());
        ctrlRecord.setText4(voucherDTO.getText4());
        ctrlRecord.setText5(voucherDTO.getText5());
        ctrlRecord.setText6(voucherDTO.getText6());
        ctrlRecord.setText7(voucherDTO.getText7());
        ctrlRecord.setText8(voucherDTO.getText8());
        ctrlRecord.setText9(voucherDTO.getText9());
        ctrlRecord.setText10(voucherDTO.getText10());
        return updateCtrlRecord(ctrlRecord);
    }

    /**
     * 根据id和类型查询统计表数据
     * @param ctrlId int 控制表id
     * @param ctrlTypeId int 控制表类型id
     * @return GLStatDataDTO 统计表数据
     * @throws AppException
     */
    public GLStatDataDTO findStatDataByIdAndType(int ctrlId,int ctrlTypeId)throws AppException {
        return this.bcServiceBO.findStatDataByIdAndType(ctrlId,ctrlTypeId);
    }

    /**
     * 根据单据ID,业务类型TYPE查询单据对应的总帐记录
     * @param vchTypeId int 总帐类型(总帐类型:Gl_Sourceinfo.SOURCETYPE_MEDIA,Gl_Sourceinfo.SOURCETYPE_TRAN)
     * @param billId int 单据ID
     * @return List 对应的总帐记录
     */
    public List findGlRecordByBillId(int vchTypeId, int billId)throws AppException {
        return this.bcServiceBO.findGlRecordByBillId(vchTypeId, billId);
    }

    /**
     * 根据单据IDs集合,业务类型TYPE查询单据对应的总帐记录
     * @param vchTypeId int 总帐类型(总帐类型:Gl_Sourceinfo.SOURCETYPE_MEDIA,Gl_Sourceinfo.SOURCETYPE_TRAN)
     * @param billIds String 单据ids集合sql1,sql2,sql3,
     * @return List 对应的总帐记录
     */
    public List findGlRecordByBillIds(int vchTypeId, String billIds)throws AppException {
        return this.bcServiceBO.findGlRecordByBillIds(vchTypeId, billIds);
    }

    /**
      * 根据科目代码别名取得控制表类型信息
      * @param acctCodeAlias  String 科目代码别名
      * @throws AppException
      * @return CtrlTypeDTO
      */
     public CtrlTypeDTO findCtrlTypeByCodeAlias(String acctCodeAlias)throws
             AppException {
         return bcServiceBO.findCtrlTypeByCodeAlias(acctCodeAlias);
     }

     /**
      * 根据科目id取得控制表类型信息
      * @param acctId  int 科目id
      * @throws AppException
      * @return CtrlTypeDTO
      */
     public CtrlTypeDTO findCtrlTypeByAcctId(int acctId)throws
             AppException {
         return bcServiceBO.findCtrlTypeByAcctId(acctId);
     }


      /**
       * 按bctype取得统计表记录
       * @param bcTypeId int 交易类型id
       * @param plusSQL String 自定义sql
       * @param page PaginationDTO 分页对象
       * @return PaginationDTO 分页对象
       * @throws AppException
       */
      public PaginationDTO findStatDataByBctype(int bcTypeId, String plusSQL,PaginationDTO page)throws AppException {
          return this.bcServiceBO.findStatDataByBctype(bcTypeId, plusSQL, page);
      }

      /**
       * 按控制表类型查询控制表记录
       * @param ctrlTypeId int 控制表类型id
       * @param plusSQL String 自定义sql
       * @param page PaginationDTO 分页对象
       * @return PaginationDTO 分页对象
       * @throws AppException
       */
      public PaginationDTO findCtrlRecordsByCtrlType(int ctrlTypeId, String plusSQL,PaginationDTO page)throws AppException {
          return this.bcServiceBO.findCtrlRecordsByCtrlType(ctrlTypeId, plusSQL, page);
      }

      /**
       * 控制表记录分页方法
       * @param bcTypeId int 业务交易
       * @param plusSQL String 自定义sql
       * @param page PaginationDTO 分页对象
       * @param matchColl Collection object[0]对照的第一栏位,object[1]参考的第一个类型属性
       * @param sqlColl Collection sql参数列表
       * @return PaginationDTO 分页对象
       * @throws AppException
       */
      public PaginationDTO
              findCtrlRecords(int bcTypeId, String plusSQL,
                              PaginationDTO page, Collection matchColl,
                              Collection sqlColl) throws
              AppException {
          return this.bcServiceBO.findCtrlRecords(bcTypeId, plusSQL, page,
                                                  matchColl, sqlColl);
      }

      /**
       * 查询唯一的控制表记录
       * @param bcTypeId int 业务交易
       * @param plusSQL String 自定义sql
       * @param matchColl Collection object[0]对照的第一栏位,object[1]参考的第一个类型属性
       * @param sqlColl Collection sql参数列表
       * @return GLFlexCtrlDTO 控制表记录
       * @throws AppException
       */
      public GLFlexCtrlDTO findUniqueCtrlRecord(int bcTypeId, String plusSQL, Collection matchColl, Collection sqlColl) throws AppException{
          PaginationDTO page = new PaginationDTO();
          // Only page 1 is asked for, with the all flag set. The result must hold exactly one row:
          // more than one raises 30039, and none raises 30040.
          page.setAllflag(1);
          page.setCurrpage(1);
          PaginationDTO rpage = this.findCtrlRecords(bcTypeId, plusSQL, page, matchColl, sqlColl);
          // A null page and an empty result both raise 30040, so callers cannot tell them apart by
          // the error code.
          if(rpage==null)
              throw new AppException("30040");
          if(rpage.getResult()!=null&&!rpage.getResult().isEmpty()){
              if(rpage.getResult().size()>1){
                  throw new AppException("30039");//找到不唯一的记录
              }
              // The single row is cast to GLFlexCtrlDTO, so findCtrlRecords must fill the page
              // result with that type.
              return (GLFlexCtrlDTO)rpage.getResult().get(0);
          }else
              throw new AppException("30040");//没找到一条记录

      }

      /**
       * 按交易类型查询统计表记录
       * @param bcTypeId  int 交易类型id
       * @param currentMonth int 开始月份
       * @param toMonth int 结束月份
       * @param plusSQL String 自定义sql
       * @param page PaginationDTO 分页对象
       * @return PaginationDTO 分页对象
       * @throws AppException
       */
      public PaginationDTO
              findStatDataByBctype(int bcTypeId, int currentMonth,
                                      int toMonth, String plusSQL,PaginationDTO page)throws AppException {
          return this.bcServiceBO.findStatDataByBctype(bcTypeId, currentMonth,
                  toMonth, plusSQL, page);
      }
      /**
       * 根据控制表id和控制表类型id按月份列出统计表数据
       * @param ctrlId int 控制表id
       * @param ctrlTypeId int 控制表类型id
       * @param currentMonth int 开始月份
       * @param toMonth int 结束月份
       */
      public List
              findStatDataByCtrlId(int ctrlId, int ctrlTypeId,
                                      int currentMonth, int toMonth)throws AppException {
          return this.bcServiceBO.findStatDataByCtrlId(ctrlId, ctrlTypeId, currentMonth, toMonth);
      }






    private static long debugPerfTestStart(){
        long start = 0;
        // The start time is taken only when Debug_PerfTest is positive; otherwise start stays 0.
        if(PerformanceTest.Debug_PerfTest>0){
            start = System.currentTimeMillis();
        }
        return start;
    }

    private static void debugPerfTestFinish(long start,String msg){
        if (start == 0) {
            return;
        }
        long exceTime = (System.currentTimeMillis() - start);
        // The elapsed time is added to the static running total shared by all timed calls.
        PerformanceTest.exceBcTime += exceTime;
        // Level 2 prints the running total exceBcTime, not the elapsed time of this single call.
        // For example, after calls of 30 ms and 20 ms, the second line shows 50.
        if(PerformanceTest.Debug_PerfTest==2){
        System.out.println(
                        new StringBuffer(">>>>>>交易令处理：BcServiceBPO.")
                              .append(msg)
                              .append("=")
                              .append(PerformanceTest.exceBcTime)
                              .append("(毫秒)").toString()
                          );
        }

    }



    public BctypeBO getBctypeBO() {
        return bctypeBO;
    }

    public void setBctypeBO(BctypeBO bctypeBO) {
        this.bctypeBO = bctypeBO;
    }

    private static void rejectIfVoucherIsNull(VoucherDTO oldVoucher,
                                              VoucherDTO newVoucher) throws
            AppException {
        if (oldVoucher == null ||
            newVoucher == null) {
            throw new AppException("30013");
        }
    }



/**
   * 根据处理规则查询控制表记录（未实现，返回null）
   * @param voucher VoucherDTO
   * @throws AppException
   * @return List
   */

  public List findFlexCtrlByRule(VoucherDTO voucher)throws AppException {
      // This always returns null, whatever voucher is passed in.
      return null;
  }
  /**
   * 根据处理规则查询统计表记录（未实现，返回null）
   * @param voucher VoucherDTO
   * @throws AppException
   * @return List
   */

  public List findStatDataByRule(VoucherDTO voucher)throws AppException {
      // This always returns null, whatever voucher is passed in.
      return null;
  }
  /**
  * 按收支总管规则查询控制表记录条数
  * @param voucher VoucherDTO
  * @throws AppException
  * @return GlIncExpSumInfoDTO
  */

 public GlIncExpSumInfoDTO findIncExpenseSum(VoucherDTO voucher)throws AppException {
         // incExpService has no default value. It must be set through setIncExpService before this
         // method is called.
         return incExpService.findIncExpenseSum(voucher);
 }

 /**
  * 根据交易类型按条件（包括月份）查控制信息,并根据凭证中的数据执行过滤规则
  * @param bcTypeId 交易类型
  * @param plusSql 来源条件
  * @param voucher 交易令中的voucherDTO
  * @param month 月份
  * @param page 如果不为null,则用此对象的分页数据来进行相应查询;如果为null,那么PaginationDTO则表示查询所有数据
  * @return PaginationDTO
  * @throws AppException
  */
  public PaginationDTO findMatchedCtrlRecord(int bcTypeId,
		  									   String plusSql,
		  									   VoucherDTO voucher,
		  									   int month,
		  									   PaginationDTO page) throws AppException{
		  // The BO fills the given page in place. A null page asks for all data, so an all-rows
		  // page is made for the BO to fill and is returned.
		  if (page == null) {
			  page = new PaginationDTO();
			  page.setAllflag(1);
		  }
		  this.bcServiceBO.findMatchedCtrlRecord(bcTypeId, plusSql, voucher, month, page);
		  return page;
	  }
	/**
	 * @param incExpService The incExpService to set.
	 */
	public void setIncExpService(IIncomeExpCtrlService incExpService) {
		this.incExpService = incExpService;
	}
      public HashMap divideRule(List ctrlRecList,
              BigDecimal curAmt, int ruleID) throws AppException {
          return  this.bcServiceBO.divideRule(ctrlRecList,
              curAmt, ruleID);
    }


    /**
     * 根据交易类型id及控制表id查询柔性结构表记录
     * @param bctypeId int 交易类型id
     * @param ctrlId int 控制表id
     * @return GLStatDataDTO 统计表数据
     */
    public GLStatDataDTO findFlexCtrlDetail(int bctypeId,int ctrlId)throws AppException{
        return bcServiceBO.findFlexCtrlDetail(bctypeId, ctrlId);
    }

    /**
     * 查询已冲销的来源凭证
     * @param bctypeId int 交易类型id
     * @param ctrlId int id
     * @param plusSQL String 自定义sql
     * @param isIncludeOpen boolean
     * @return List
     */
    public List findSourceVoucher(int bctypeId, int ctrlId,
                                     String plusSQL, boolean isIncludeOpen)throws AppException{
        return bcServiceBO.findSourceVoucher(bctypeId, ctrlId, plusSQL, isIncludeOpen);
    }


    /**
    * 查询已冲销的目标凭证
    * @param bctypeId int 交易类型id
    * @param ctrlId int id
     * @param plusSQL String 自定义sql
     * @param isIncludeOpen boolean
    * @return List
    */
   public List findTargetVoucher(int bctypeId, int ctrlId,
                                    String plusSQL, boolean isIncludeOpen)throws AppException{
       return bcServiceBO.findTargetVoucher(bctypeId, ctrlId, plusSQL, isIncludeOpen);
   }

}
