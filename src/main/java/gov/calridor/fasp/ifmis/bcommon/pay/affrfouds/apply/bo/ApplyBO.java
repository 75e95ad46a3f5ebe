/*
 * Handles pay-application vouchers kept in table t_payapp: create, modify, delete, audit, return,
 * print tags and import, plus paged and analysis queries. Create, modify, delete and audit first
 * pass the workflow contexts through initWf. They then give each wrapped voucher the table name
 * and an operation code through the inherited init, and let applyDAO save the batch; create,
 * modify and audit also write the log. Ledger work goes through bcService, while return, print-tag
 * and import hand the list to wfService.doAction2 with an action number. Its own state is the
 * injected applyDAO and the fixed table name, and applyDAO must be set before the methods that use
 * it.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.affrfouds.apply.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.ifmis.bcommon.common.bo.IPPBO;
import gov.calridor.fasp.ifmis.bcommon.pay.affrfouds.apply.dao.ApplyDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO;
import gov.calridor.fasp.ifmis.common.AppUtil;
import gov.calridor.fasp.ifmis.common.IViewCommand;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.ViewCommand;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

public class ApplyBO extends IPPBO {
	/**
	 * Set through setApplyDAO and used without a null check by the write methods and the paged
	 * queries.
	 */
	private ApplyDAO applyDAO;
	/**
	 * Written onto each voucher in create, modify, delete and audit; createVou also passes it to
	 * getSequence to draw the new billid.
	 */
	private String mainTabName = "t_payapp";
	
	/**
     * 新增凭证
     * 
     * @param vouList
     *            凭证的列表集合
     * @return
     * @throws Exception
     */
    public List createVou(List vouList) throws Exception {

        // The list must still hold at least one context after initWf, because get(0) is read
        // before the loop; the value read there is replaced on the first pass.
        vouList = initWf(vouList);
        
        List list = new ArrayList();
        PayApplyDTO payAppDTO = (PayApplyDTO) ((WfContextDTO)vouList.get(0)).getVoucher();
        for (Iterator it = vouList.iterator(); it.hasNext();)
        {
            WfContextDTO wfContextDTO = (WfContextDTO) it.next();
            payAppDTO = (PayApplyDTO) wfContextDTO.getVoucher();
            payAppDTO.setTableName(mainTabName);
            // Operation code 1 goes to the inherited init here; modifyVou uses 3, deleteVou 2 and
            // auditVou 7.
            super.init(1, wfContextDTO, payAppDTO);
            //增加默认值数据。
            payAppDTO.setStartamt(payAppDTO.getAmt());//起初金额
            payAppDTO.setCurbal(payAppDTO.getAmt());//当前余额
            
            // The table name must already be set at this point, since the sequence is drawn for
            // getTableName().
            payAppDTO.setBillid(applyDAO.getSequence(payAppDTO.getTableName()));
            //增加序时簿流水号。
            payAppDTO.setBillcode(paService.getVchSerialRuleID(payAppDTO));
            
            //保存收款单位。
            savePayee(payAppDTO.getVchtypeid(), payAppDTO.getBdgagency()+"", payAppDTO.getGatheringbankname(), payAppDTO.getGatheringbankacctname(), payAppDTO.getGatheringbankacctcode());
            // Bank account name and bank name are passed in the opposite order to savePayee; keep
            // each call's own order when changing either.
            updatePayeeCount(payAppDTO.getVchtypeid()+"", payAppDTO.getBdgagency()+"", payAppDTO.getGatheringbankacctname(),
            		 payAppDTO.getGatheringbankname(), payAppDTO.getGatheringbankacctcode());
            list.add(payAppDTO);
        }

        /*
         * 计算符合规则，处理表体
         */
        this.calRuleVal(list);

        // calBankAccRule's result replaces list, so bank info is set on, and the DAO inserts,
        // whatever list it returns.
        list = calBankAccRule(list);

        setBankAccInfo(list);
        
        // The ledger loop below runs over the list returned by insertVou, not the list built
        // above.
        list = applyDAO.insertVou(list);
        
        for (Iterator it = list.iterator(); it.hasNext();)
        {
            PayApplyDTO vouDTO = (PayApplyDTO) it.next();

            bcService.saveGLVoucher(vouDTO);
            // Details are cleared only after saveGLVoucher has been given the voucher.
            vouDTO.setDetails(null);
        }

        applyDAO.createLog(vouList);

        // The workflow contexts are returned, not the DTO list from insertVou.
        return vouList;
    }

    /**
     * 修改、冲销实拨
     * 
     * @param vouList
     *            凭证的列表集合
     * @return
     * @throws AppException
     */
    public List modifyVou(List vouList) throws AppException {
        // Unlike createVou, a null or empty result of initWf returns at once without touching the
        // DAO.
        vouList = initWf(vouList);

        if (vouList == null || vouList.size() == 0)
        {
            return vouList;
        }
 
        List list = new ArrayList();
        for (int i = 0, loopJ = vouList.size(); i < loopJ; i++)
        {
            WfContextDTO wfContextDTO = (WfContextDTO) vouList.get(i);
            PayApplyDTO vouDTO = (PayApplyDTO) wfContextDTO.getVoucher();
            vouDTO.setStartamt(vouDTO.getAmt());//起初金额
            vouDTO.setCurbal(vouDTO.getAmt());//当前余额
            vouDTO.setTableName(mainTabName);
            //保存收款单位
            savePayee(vouDTO.getVchtypeid(), vouDTO.getBdgagency()+"", vouDTO.getGatheringbankname(), vouDTO.getGatheringbankacctname(), vouDTO.getGatheringbankacctcode());
            updatePayeeCount(vouDTO.getVchtypeid()+"", vouDTO.getBdgagency()+"", vouDTO.getGatheringbankacctname(), vouDTO.getGatheringbankname(), vouDTO.getGatheringbankacctcode());
            // Operation code 3 is applied after the payee is saved, and the current user's ID is
            // then stamped on the voucher.
            super.init(3, wfContextDTO, vouDTO);
            vouDTO.setModify(true);
            vouDTO.setUserid(SecureUtil.getCurrentUser().getUserid()); //当前用户ID
            list.add(vouDTO);
        }
        
        // A second pass pairs each voucher with the result of findOriDTO and hands both to
        // bcService.doAction; this runs before applyDAO.modifyVou writes the batch.
        for (int i = 0, loopJ = vouList.size(); i < loopJ; i++)
        {

            WfContextDTO wfContextDTO = (WfContextDTO) vouList.get(i);
            PayApplyDTO vouDTO = (PayApplyDTO) wfContextDTO.getVoucher();

            vouDTO.setModify(true);

            PayApplyDTO oriVouDTO = applyDAO.findOriDTO(vouDTO);
            bcService.doAction(oriVouDTO, vouDTO);
        }

        list = applyDAO.modifyVou(list);

        applyDAO.createLog(vouList);

        return vouList;
    }

    /**
     * 查询实拨资金凭证
     * 
     * @param query
     *            查询条件
     * @param page
     *            分页
     * @return
     * @throws AppException
     */
    public PaginationDTO findApply(String query, PaginationDTO page)
            throws AppException {
        // Passes null as the table name and the condition text unchanged; findPayApplyDTO and the
        // list overload both go through here.
        return applyDAO.findApply(null, query, page);
    }

    /**
     * 根据ID查询实拨主页面的数据
     * 
     * @param id
     * @return
     * @throws AppException
     */
    public PayApplyDTO findPayApplyDTO(String id) throws AppException
    {
        PaginationDTO page = new PaginationDTO();
        page.setAllflag(1);
        page.setCurrpage(1);
        // toBillidList rebuilds the id text, so only integer billids reach the IN clause.
        page = this.findApply("billid in (" + toBillidList(id) + ")", page);
        PaginationDTO subpage = new PaginationDTO();
        subpage.setAllflag(1);
        subpage.setCurrpage(1);

        // The first row becomes the returned DTO and the whole result becomes its details, so for
        // ids "3,4" one DTO carries both rows; an empty result fails at get(0).
        PayApplyDTO dto = (PayApplyDTO) page.getResult().get(0);

        dto.setDetails(page.getResult());

        return dto;
    }

    /**
     * Splits on commas, trims each part, strips one pair of surrounding single quotes and parses
     * it as an int, e.g. "'12', 34" gives "12,34"; a part that is not an integer throws
     * NumberFormatException.
     */
    private static String toBillidList(String id)
    {
        StringBuffer ids = new StringBuffer();
        String[] parts = id.split(",");
        for (int i = 0; i < parts.length; i++)
        {
            String part = parts[i].trim();
            if (part.length() >= 2 && part.startsWith("'") && part.endsWith("'"))
                part = part.substring(1, part.length() - 1).trim();
            if (i > 0)
                ids.append(",");
            ids.append(Integer.parseInt(part));
        }
        return ids.toString();
    }

    /**
     * 根据查询条件获取待审核的list
     * 
     * @param menuid
     *            菜单id
     * @param stepidList
     *            可审核的步骤id
     * @param sqlDTOs
     *            过滤条件
     * @param page
     *            分页
     * @param sqlWhere
     *            用户自定义查询条件
     * @return
     * @throws AppException
     */
    public PaginationDTO findApply(int menuid, List stepidList, List sqlDTOs,
            PaginationDTO page, String sqlWhere) throws AppException {
        AppUtil appUtil = (AppUtil) ServiceFactory
                .getBean("app.util.AppUtil");

        // Builds the menu, step and filter condition over t_payapp; the caller's sqlWhere is then
        // joined on with " and ".
        String Where = appUtil.createAllWhere(menuid, null, stepidList, sqlDTOs,
                "t_payapp");
        StringBuffer queryWF = new StringBuffer();
        if (Where != null && Where.trim().length() > 0)
            queryWF.append(Where);

        if (sqlWhere != null && sqlWhere.trim().length() > 0)
            queryWF.append(" and ").append(sqlWhere);

        page = applyDAO.findApply("t_payapp", queryWF
                .toString(), page);
        return page;
    }


    /**
     * 删除实拨资金凭证
     * 
     * @param vouList
     *            凭证的列表集合
     * @return
     * @throws AppException
     */
    public List deleteVou(List vouList) throws AppException {
        vouList = initWf(vouList);

        List list = new ArrayList();
        for (Iterator it = vouList.iterator(); it.hasNext();)
        {
            WfContextDTO wfContextDTO = (WfContextDTO) it.next();
            VouDTO vouDTO = (VouDTO) wfContextDTO.getVoucher();
            vouDTO.setTableName(mainTabName);
            super.init(2, wfContextDTO, vouDTO);

            // The GL voucher is deleted only when keepacct is set and non-zero; a null keepacct
            // skips it.
            if ((wfContextDTO.getKeepacct() != null)
                    && (wfContextDTO.getKeepacct().intValue() != 0))
                bcService.deleteGLVoucher(vouDTO);

            list.add(vouDTO);
        }
        // No log entry is written here, unlike create, modify and audit.
        applyDAO.deleteVou(list);

        return vouList;
    }

    /**
     * 实拨资金审核
     * 
     * @param vouList
     *            凭证的列表集合
     * @return
     * @throws Exception 
     */
    public List auditVou(List vouList) throws Exception {
        boolean isFinish = false;
        boolean isCancel = false;
        String lastAuditDate = "";
        vouList = initWf(vouList);

        if (vouList == null || vouList.size() == 0)
        {
            return vouList;
        }

        // Both checks receive a shallow copy, so any reordering or removal they do on their list
        // does not reach vouList.
        if (super.checkCancel(new ArrayList(vouList)))
        {
            isCancel = true;

            // On cancel, vouList is replaced by what findLog returns for it, and the finish check
            // below is skipped.
            vouList = applyDAO.findLog(vouList);
        }

        if (!isCancel && super.checkFinish(new ArrayList(vouList)))
        {
            isFinish = true;

            // On final approval the value of system setting acctdate becomes the last audit date
            // for every voucher in the batch.
            lastAuditDate = sysSetService.findSystemSetByCode("acctdate")
                    .getParamdata();
        }
     
        List list = new ArrayList();
        try {
	        for (Iterator it = vouList.iterator(); it.hasNext();)
	        {
	            WfContextDTO wfContextDTO = (WfContextDTO) it.next();
	            PayApplyDTO vouDTO = (PayApplyDTO) wfContextDTO
	                    .getVoucher();
	            vouDTO.setTableName(mainTabName);
	            vouDTO.setModify(true);
	            // Current balance is reset to the full amount on every audit pass.
	            vouDTO.setCurbal(vouDTO.getAmt());
	            // 如果审核完成，则将本次审核日期记入表中
	            if (isFinish)
	            {
	                vouDTO.setLastauditdate(lastAuditDate);
	                // Only on final approval are the payment bank fields copied into text18 to
	                // text20; otherwise the last audit date is cleared to "".
	                setBankNo(vouDTO);
	            } else
	            {
	                vouDTO.setLastauditdate("");
	            }
	           
	            super.init(7, wfContextDTO,
	                    vouDTO);
	            // findOriDTO is called before applyDAO.modifyVou writes the batch, and its result
	            // goes to doAction with the updated DTO.
	            PayApplyDTO oriVouDTO = applyDAO.findOriDTO(vouDTO);
	            bcService.doAction(oriVouDTO, vouDTO);
	            list.add(vouDTO);
	        }
        } catch (AppException e)
        {
        	// Only AppException is rewrapped, with code "0" and its toString text; other
        	// exceptions pass through unchanged.
        	throw new AppException("0", e.toString());
        }
        list = applyDAO.modifyVou(list);

        applyDAO.createLog(vouList);

        return vouList;
    }
    
    /**
     * 退回操作(提交操作)
     * 
     * @param vouList
     *            凭证的列表集合
     * @return
     * @throws AppException
     */
    public List doReturnVou(List vouList) throws AppException {
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setCancel(false);

        // Workflow action 11 with cancel false; doCancelReturnVou sends the same action with
        // cancel true, and OperatTypeDTO only carries that flag.
        HashMap rstMap = wfService.doAction2(
                11, operateTypeDTO.isCancel(),
                SecureUtil.getAuthUser().getAccuserid(), vouList);

        // The result map must hold an ArrayList under "wfcontext", or the cast fails.
        return (ArrayList) rstMap.get("wfcontext");
    }

    /**
     * 退回到录入岗
     * 
     * @param vouList
     *            凭证的列表集合
     * @return
     * @throws AppException
     */
    public List doCancelReturnVou(List vouList) throws AppException {
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setCancel(true);

        HashMap rstMap = wfService.doAction2(
                11, operateTypeDTO.isCancel(),
                SecureUtil.getAuthUser().getAccuserid(), vouList);

        return (ArrayList) rstMap.get("wfcontext");
    }

    /**
     * 设置银行账号
     * 
     * @param vouDTO
     */
    public void setBankNo(PayApplyDTO vouDTO)
    {
        // Payment account code, account name and bank name go into text18, text19 and text20 in
        // that order.
        vouDTO.setText18(vouDTO.getPaymentbankacctcode());
        vouDTO.setText19(vouDTO.getPaymentbankacctname());
        vouDTO.setText20(vouDTO.getPaymentbankname());
    }

    /**
     * 按账户别名查询对应凭证
     * 
     * @param menuid
     *            菜单id
     * @param querywf
     *            过滤条件
     * @param page
     *            分页
     * @param acctAlias
     *            账户别名
     * @param tabname
     *            数据权限所用表名
     * @return
     * @throws AppException
     */
    public PaginationDTO findSrcAndTargetVou(int menuid, String querywf,
            PaginationDTO page, String acctAlias, String tabname)
            throws AppException {

        // Data-right filter for the current user on the given table; querywf is appended with "
        // and " only when non-empty.
        String query = dataRightBPO.findUserDataRightByMenu(menuid, SecureUtil
                .getAuthUser().getAccuserid(), 't', tabname);

        if (querywf != null && querywf.length() > 0)
        {
            query = (new StringBuffer()).append(query).append(" and ").append(
                    querywf).toString();
        }

        return bcService.findMatchByAcctAlias(acctAlias, query, null,
                page);
    }

    /**
     * 查询指标及其统计金额
     * 
     * @param menuid
     *            菜单id
     * @param querywf
     *            过滤条件
     * @param page
     *            分页
     * @return
     * @throws AppException
     */
    public PaginationDTO findSrcAndTargetVou2(int menuid, String querywf,
            PaginationDTO page) throws AppException {

        String query = dataRightBPO.findUserDataRightByMenu(menuid, SecureUtil
                .getAuthUser().getAccuserid(), 't', "t_planmain");

        if (querywf != null && querywf.length() > 0)
        {
            query = (new StringBuffer()).append(query).append(" and ").append(
                    querywf).toString();
        }

        StringBuffer sb = new StringBuffer();
        // ctrlid from t_glstatdata is renamed actrlid so it does not clash with the ctrlid that
        // b.* brings from t_glbdgctrl.
        sb.append(" a.ctrlid as actrlid,  a.ctrltypeid,");//指标和t_glstatdata关联，所以每个字段都要加上别名
        // nvl turns all 50 amount columns into 0 for controls that have no t_glstatdata row, since
        // the LEFT JOIN leaves them null.
        sb.append(" nvl(a.amt01, 0) amt01, nvl(a.amt02, 0) amt02, nvl(a.amt03, 0) amt03, nvl(a.amt04, 0) amt04, nvl(a.amt05, 0) amt05, nvl(a.amt06, 0) amt06, nvl(a.amt07, 0) amt07, nvl(a.amt08, 0) amt08, nvl(a.amt09, 0) amt09, nvl(a.amt10, 0) amt10,");
        sb.append(" nvl(a.amt11, 0) amt11, nvl(a.amt12, 0) amt12, nvl(a.amt13, 0) amt13, nvl(a.amt14, 0) amt14, nvl(a.amt15, 0) amt15, nvl(a.amt16, 0) amt16, nvl(a.amt17, 0) amt17, nvl(a.amt18, 0) amt18, nvl(a.amt19, 0) amt19, nvl(a.amt20, 0) amt20,");
        sb.append(" nvl(a.amt21, 0) amt21, nvl(a.amt22, 0) amt22, nvl(a.amt23, 0) amt23, nvl(a.amt24, 0) amt24, nvl(a.amt25, 0) amt25, nvl(a.amt26, 0) amt26, nvl(a.amt27, 0) amt27, nvl(a.amt28, 0) amt28, nvl(a.amt29, 0) amt29, nvl(a.amt30, 0) amt30,");
        sb.append(" nvl(a.amt31, 0) amt31, nvl(a.amt32, 0) amt32, nvl(a.amt33, 0) amt33, nvl(a.amt34, 0) amt34, nvl(a.amt35, 0) amt35, nvl(a.amt36, 0) amt36, nvl(a.amt37, 0) amt37, nvl(a.amt38, 0) amt38, nvl(a.amt39, 0) amt39, nvl(a.amt40, 0) amt40,");
        sb.append(" nvl(a.amt41, 0) amt41, nvl(a.amt42, 0) amt42, nvl(a.amt43, 0) amt43, nvl(a.amt44, 0) amt44, nvl(a.amt45, 0) amt45, nvl(a.amt46, 0) amt46, nvl(a.amt47, 0) amt47, nvl(a.amt48, 0) amt48, nvl(a.amt49, 0) amt49, nvl(a.amt50, 0) amt50,");

        sb.append(" b.* ");
		
		// The select is wrapped as a subquery and passed to findPageBySql with the data-right
		// query as filter; only rows with b.account = 1863 are read.
		return applyDAO.findPageBySql(null, query, page, new StringBuffer().
				append("(SELECT ").append(sb.toString()).append(" FROM t_glbdgctrl b LEFT JOIN t_glstatdata a on b.ctrlid=a.ctrlid where b.account=1863)").toString(), null, null);
        
    }
    
    /**
     * 查询指标及其对应计划
     * 
     * @param menuid
     *            菜单id
     * @param querywf
     *            过滤条件
     * @param page
     *            分页
     * @return
     * @throws AppException
     */
    public PaginationDTO findBusPlan(int menuid, String querywf,
            PaginationDTO page) throws AppException {

        String query = dataRightBPO.findUserDataRightByMenu(menuid, SecureUtil
                .getAuthUser().getAccuserid(), 't', "t_planmain");

        if (querywf != null && querywf.length() > 0)
        {
            query = (new StringBuffer()).append(query).append(" and ").append(
                    querywf).toString();
        }

        StringBuffer sb = new StringBuffer();
        sb.append(" a.ctrlid as actrlid,  a.ctrltypeid,c.createtime,c.lastauditdate,c.startamt,");//指标和t_glstatdata关联，所以每个字段都要加上别名
        sb.append(" nvl(a.amt01, 0) amt01, nvl(a.amt02, 0) amt02, nvl(a.amt03, 0) amt03, nvl(a.amt04, 0) amt04, nvl(a.amt05, 0) amt05, nvl(a.amt06, 0) amt06, nvl(a.amt07, 0) amt07, nvl(a.amt08, 0) amt08, nvl(a.amt09, 0) amt09, nvl(a.amt10, 0) amt10,");
        sb.append(" nvl(a.amt11, 0) amt11, nvl(a.amt12, 0) amt12, nvl(a.amt13, 0) amt13, nvl(a.amt14, 0) amt14, nvl(a.amt15, 0) amt15, nvl(a.amt16, 0) amt16, nvl(a.amt17, 0) amt17, nvl(a.amt18, 0) amt18, nvl(a.amt19, 0) amt19, nvl(a.amt20, 0) amt20,");
        sb.append(" nvl(a.amt21, 0) amt21, nvl(a.amt22, 0) amt22, nvl(a.amt23, 0) amt23, nvl(a.amt24, 0) amt24, nvl(a.amt25, 0) amt25, nvl(a.amt26, 0) amt26, nvl(a.amt27, 0) amt27, nvl(a.amt28, 0) amt28, nvl(a.amt29, 0) amt29, nvl(a.amt30, 0) amt30,");
        sb.append(" nvl(a.amt31, 0) amt31, nvl(a.amt32, 0) amt32, nvl(a.amt33, 0) amt33, nvl(a.amt34, 0) amt34, nvl(a.amt35, 0) amt35, nvl(a.amt36, 0) amt36, nvl(a.amt37, 0) amt37, nvl(a.amt38, 0) amt38, nvl(a.amt39, 0) amt39, nvl(a.amt40, 0) amt40,");
        sb.append(" nvl(a.amt41, 0) amt41, nvl(a.amt42, 0) amt42, nvl(a.amt43, 0) amt43, nvl(a.amt44, 0) amt44, nvl(a.amt45, 0) amt45, nvl(a.amt46, 0) amt46, nvl(a.amt47, 0) amt47, nvl(a.amt48, 0) amt48, nvl(a.amt49, 0) amt49, nvl(a.amt50, 0) amt50,");

        sb.append(" b.* ");
		
		// Joining t_planmain on toctrlid repeats a control once per matching plan, and a control
		// with no plan keeps null plan columns.
		return applyDAO.findPageBySql(null, query, page, new StringBuffer().
				append("(SELECT ").append(sb.toString()).append(" FROM t_glbdgctrl b LEFT JOIN t_glstatdata a on b.ctrlid=a.ctrlid left join t_planmain c on c.toctrlid=b.ctrlid where b.account=1863)").toString(), null, null);
        
    }

    /**
     * 根据指标id，得到对应分析的数据
     * 
     * @param ctrlid
     *            指标id
     * @return
     */
    public List queryPay(int ctrlid) {

		// 查询支出数据分析
		List details = null;
        try {
        	// All GL records for the control; AppException is rethrown as RuntimeException because
        	// this method declares none.
        	details = bcService.findTargetGlRecordsByVchType(ctrlid, 0, "1=1");
		} catch (AppException e1) {
			throw new RuntimeException(e1);
		}

		List hpdetails = new ArrayList();
		if (details != null && details.size() > 0) {
			GLRecordDTO glDTO = null;
			int vchid = 0;
			HashMap hpgl = null;
			FmAccountDTO fmDTO = null;
			// 将gl的DTO转成hashmap
			for (int i = 0; i < details.size(); i++) {
				glDTO = (GLRecordDTO) details.get(i);
				vchid = glDTO.getVchtypeid();
				fmDTO = new FmAccountDTO();
				// Each record gets a new empty FmAccountDTO before BeanUtils.describe turns its
				// properties into a map of string values.
				glDTO.setFmAccount(fmDTO);
				try {
					hpgl = (HashMap)BeanUtils.describe(glDTO);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
					
				// srcAmt and targetAmt are stored as BigDecimal, unlike the string values from
				// describe; a debit (dc 1) puts amt in srcAmt, and a dc other than 1 or -1 sets
				// neither key.
				if (glDTO.getDc() == 1) {
					// 按借贷方向设置srcAmt和targetAmt的值
					hpgl.put("srcAmt", glDTO.getAmt());
				} else if (glDTO.getDc() == -1) {
					//财行差，特殊处理
					if (vchid == 9){
						// For vchtypeid 9 a credit is always negated into srcAmt, e.g. 300 gives
						// -300.
						hpgl.put("srcAmt", glDTO.getAmt().multiply(new BigDecimal(-1.0)));
					}else{
						// For other types a negative credit becomes a positive srcAmt, e.g. -200
						// gives 200, while a zero or positive credit such as 300 goes to targetAmt
						// unchanged.
						if(glDTO.getAmt().compareTo(new BigDecimal("0")) == -1){
							hpgl.put("srcAmt", glDTO.getAmt().multiply(new BigDecimal("-1")));
						}else 
							hpgl.put("targetAmt", glDTO.getAmt());
					}
				}

				hpdetails.add(hpgl);
			}
		}

		return hpdetails;

    }
    /**
     * 计算银行账户
     *  @param bankAccountCode 银行帐户编码
     *         voucher  凭证
     * @return map
     * @throws AppException
     */
    public Map calcBankAccount(String bankAccountCode, VoucherDTO voucher) throws AppException{
    	// The bank account rule runs first, and the property named by the lowercased
    	// bankAccountCode is read from the voucher it returns.
    	voucher = paService.execBankAcctRule(voucher);
		String strValue;
		try {
			strValue = BeanUtils.getProperty(voucher, bankAccountCode.toLowerCase());
		} catch (Exception e) {
			throw new AppException("0", "计算银行账户："+bankAccountCode+"时，读取失败："+e.toString());
		}
		// Null, empty or zero means no account and returns null; any other value must be an
		// integer string, or parseInt throws.
		if(strValue == null || strValue.length() ==0 || Integer.parseInt(strValue) == 0)
			return null;
		
		// The value is an itemid, e.g. 57 queries itemid = 57; the first row found is used, and
		// its agentbank itemid selects the agent bank whose name is added as bankname.
		List result = dicService.findElementCodeByElement(bankAccountCode, "itemid = "+strValue);
		if(result == null || result.size()==0)
			throw new AppException("0","计算银行账户："+bankAccountCode+"时，找不到值："+strValue);
		Map bankAccount = (Map)result.get(0);
		String agentBankId = bankAccount.get("agentbank").toString();
		List lstAgentBank =  dicService.findElementCodeByElement("AGENTBANK", "itemid = "+agentBankId);
		Map agentBank = (Map)lstAgentBank.get(0);
		
		bankAccount.put("bankname", agentBank.get("name"));
		return bankAccount;
    }
    /**
     * 根据多个id得到数据
     * 
     * @param billids
     *            请款凭证id
     * @return
     * @throws AppException
     */
    public List findApply(ArrayList billids) throws AppException {
        PaginationDTO page = new PaginationDTO();
        page.setAllflag(1);

        StringBuffer query = new StringBuffer();
        // A null or empty list throws AppException instead of querying.
        if (billids != null && billids.size() > 0)
        {
            query.append("billid in (");
            for (Iterator it = billids.iterator(); it.hasNext();)
            {
                String id = it.next().toString();
                // Each id is parsed to an int before quoting, so ids 5 and 7 give billid in
                // ('5','7'); a non-numeric id throws NumberFormatException.
                int billid = Integer.parseInt(id);
                query.append(new StringBuffer().append("'").append(billid)
                        .append("'").toString());

                if (it.hasNext())
                    query.append(",");
            }
            query.append(")");

            page = this.findApply(query.toString(), page);
            return page.getResult();
        } else
            throw new AppException("输入参数错误！");
    }

	/**
	 * 保存打印标志
	 * @param planList
	 * @param tag
	 * @param type 类型 0 代表授权凭证打印，工作任务打印 1代表银行转账单打印 
	 * @return
	 * @throws AppException
	 */
	public HashMap doSavePrintTag(List planList, int tag, String type) throws AppException {
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(false);
		
		if (planList != null) {
			for (int i = 0; i < planList.size(); i++) {
				PayApplyDTO voudto = (PayApplyDTO) planList.get(i);
				// Type "0" writes tag to indinumber5 and "1" to indinumber6; any other type
				// changes neither, but the list is still sent.
				if (type.equals("0"))
					voudto.setIndinumber5(tag); // 授权凭证打印和工作任务打印
				else if (type.equals("1"))
					voudto.setIndinumber6(tag); // 银行转账单打印
				voudto.setTableName("t_payapp");
			}
		}

		// Workflow action 9 with cancel false; cancelSavePrintTag sends the same action with
		// cancel true.
		return wfService.doAction2(9, operateTypeDTO.isCancel(),
				SecureUtil.getAuthUser().getAccuserid(), planList);
	}
	
    public HashMap cancelSavePrintTag(List planList,int tag, String type) throws AppException {
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(true);
		
		if (planList != null) {
			for (int i = 0; i < planList.size(); i++) {
				PayApplyDTO voudto = (PayApplyDTO) planList.get(i);
				if (type.equals("0"))
					voudto.setIndinumber5(tag); // 授权凭证打印和工作任务打印
				else if (type.equals("1"))
					voudto.setIndinumber6(tag); // 银行转账单打印
				voudto.setTableName("t_payapp");
			}
		}

		return wfService.doAction2(9, operateTypeDTO.isCancel(),
				SecureUtil.getAuthUser().getAccuserid(), planList);
	}
    
    /** 引入请款凭证
    *
    * @param importFormatDTO 校验规则
    * @param userId 用户ID
    * @param importList 要校验的数据List
    * @return
    * @throws AppException
    */
   public Collection doImport(ImportFormatDTO importFormatDTO, int userId, List importList) throws AppException {
       List saveList = new ArrayList();
       try {
       	  IViewCommand copyCtril = new ViewCommand();
       	  // defaultvalue is a comma list of column=integer pairs, e.g. "a=1,b=2" gives a→1 and
       	  // b→2; a pair without "=" or with a non-integer value throws and is reported as
       	  // AppException "0".
       	  String defValueSet = importFormatDTO.getDefaultvalue();
       	  Map map = new HashMap();
       	  if(defValueSet!=null){
                String[] defValue = defValueSet.split(",");
                for(int i=0;i<defValue.length;i++){
               		String[] colValue=defValue[i].split("=");
               		map.put(colValue[0], new Integer(colValue[1]));
               	}
       	  }
   	  	for (int i = 0, loopS = importList.size(); i < loopS; i++) {
   	  		HashMap hm = (HashMap)importList.get(i);
   	  		// billid is forced to "0" in the input map before populate, so no imported row keeps a
   	  		// billid of its own.
   	  		hm.put("billid", "0");
       		PayApplyDTO payApplyDTO = new PayApplyDTO();
           	BeanUtils.populate(payApplyDTO, (HashMap)importList.get(i));
           	// Rows with no amount or an amount equal to zero are skipped; compareTo makes 0.00
           	// count as zero.
           	if(payApplyDTO.getAmt()==null||payApplyDTO.getAmt().compareTo(new BigDecimal("0.0"))==0){
           		continue;
           	}
           	payApplyDTO.setCurbal(payApplyDTO.getAmt());
               // The default values are applied after populate and after curbal is set from the
               // amount.
               copyCtril.copyFromMap(payApplyDTO,  map);
       		payApplyDTO.setDetails(new ArrayList());
           	saveList.add(payApplyDTO);
           }
       }catch(Exception e){
       	throw new AppException("0", e.toString());
       }
       
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(1);
		// The kept rows go to workflow action 1 with cancel false, and the result of doAction2 is
		// not used.
		wfService.doAction2(1, false,
				SecureUtil.getAuthUser().getAccuserid(), saveList);
       
       return null;
   }
	/**
	 * @return Returns the applyDAO.
	 */
	public ApplyDAO getApplyDAO() {
		return applyDAO;
	}

	/**
	 * @param applyDAO
	 *            The applyDAO to set.
	 */
	public void setApplyDAO(ApplyDAO applyDAO) {
		this.applyDAO = applyDAO;
	}
}
