/*
 * Runs validation checks on a voucher (VouDTO) and its detail list. Each check throws AppException
 * with its own code on the first problem it finds and returns normally when the voucher passes.
 * Two checks read their list of property names from the injected MonitortDAO, keyed by the numeric
 * procid, and read voucher values by reflection through commons-beanutils as strings. The three
 * bank-account checks resolve an account id through getbankinfobyid, which queries the injected
 * IDictionaryService, then compare the returned map with the voucher's own code, name and bank
 * fields. Both collaborators start null and must be set through their setters before the checks
 * that use them run.
 */
package gov.calridor.fasp.ifmis.bcommon.common.monitor;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 单据监督BO控制类
 */
public class MonitorBo {
    private static Log log = LogFactory.getLog(MonitorBo.class);
    protected IDictionaryService dicService = null;

    private MonitortDAO monitortDAO = null;
    
    public MonitortDAO getMonitortDAO() {
        return monitortDAO;
    }
    
    public void setMonitortDAO(MonitortDAO monitortDAO) {
        this.monitortDAO = monitortDAO;
    }
    
    public IDictionaryService getDicService() {
        return dicService;
    }

    public void setDicService(IDictionaryService dicService) {
        this.dicService = dicService;
    }
    
    /**
     * @Decription 自定义校验方法（参考配置文件）
     */
    public String check(VouDTO vouDTO,String procid){
        return "check";
    }
    
    /**
     * @Decription 检查单据里头的总金额和明细的总金额要一致
     */
    public void checkMainAndDetailAmt(VouDTO vouDTO, String procid) throws AppException {
        // Details are summed at full precision and rounded to two places only once. For details
        // 10.004 and 5.001 the sum 15.005 becomes 15.01, which matches a main amount of 15.005 or
        // 15.01 after the same rounding.
        BigDecimal sumdetailAmt =  new BigDecimal("0.0");
        // A null voucher passes without any check, while a voucher with an empty detail list is
        // rejected with code "0".
        if (vouDTO != null && !vouDTO.getDetails().isEmpty()){
            List list = vouDTO.getDetails();
            
            for(int i=0;i<list.size();i++){
                VouDTO detailVouDTO = (VouDTO)list.get(i);
                sumdetailAmt = sumdetailAmt.add(detailVouDTO.getAmt());
            }
            sumdetailAmt = sumdetailAmt.setScale(2,BigDecimal.ROUND_HALF_UP);
            if(vouDTO.getAmt().setScale(2,BigDecimal.ROUND_HALF_UP).compareTo(sumdetailAmt) !=0 ){
                log.error("主子单金额不一致");
                throw new AppException("90001", "主子单金额不一致");
            }
        }else if(vouDTO != null && vouDTO.getDetails().isEmpty()){
        	log.error("该单据没有明细，请检查数据！");
        	throw new AppException("0", "该单据没有明细，请检查数据！");
        }
    }
    
    /**
     * @Decription 判断主单里头的内容不为空
     */
    public void checkIsNullMain(VouDTO vouDTO, String procid) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, AppException {
        BigDecimal zeroAmt = new BigDecimal("0.0");
        //先把需要检查的字段都从表monitor 中获取出来
        Map checkMap = monitortDAO.findCheckNullByprocid(Integer.parseInt(procid));
        BeanUtilsBean beanUtils = BeanUtilsBean.getInstance();
        Iterator keys = checkMap.keySet().iterator();
        
        String temp = "";
        while(keys.hasNext()){
            temp = keys.next().toString();
            
            //检查属性是不是存在
            if(beanUtils.getPropertyUtils().getPropertyDescriptor(vouDTO, temp)==null){
                log.error("主单中"+temp+"字段的值为null");
                throw new AppException("9000201", "主单中"+temp+"字段的值为null");
            }
            
            String propertyType = beanUtils.getPropertyUtils().getPropertyDescriptor(vouDTO, temp).getPropertyType().getName();
            //分整数和浮点型两种种进行测试为0
            if (propertyType.equals("java.math.BigDecimal")) {
                String text = beanUtils.getSimpleProperty(vouDTO, temp);
                // A null amount counts as zero and is rejected.
                BigDecimal value = text == null ? zeroAmt : new BigDecimal(text);
                if(value.compareTo(zeroAmt)==0){
                    log.error("主单中"+temp+"字段的金额为0");
                    throw new AppException("9000201", "主单中"+temp+"字段的金额为0");
                }
            }else if(propertyType.equals("java.lang.Integer") || propertyType.equals("int")){
                String value = beanUtils.getSimpleProperty(vouDTO, temp);
                if(value == null || value.equals("0")){
                    log.error("主单中"+temp+"字段的值为0");
                    throw new AppException("9000202", "主单中"+temp+"字段的值为0");
                }
                
            }else{
                String value = beanUtils.getSimpleProperty(vouDTO, temp);
                if(value == null || value.equals("")){
                    log.error("主单中"+temp+"字段的值为空");
                    throw new AppException("9000202", "主单中"+temp+"字段的值为空");
                }
            }
            
        }
    }
    
    /**
     * @Decription 根据银行账号（id）获取出对应的内容，然后和主单的字符串进行比较
     */
    public void checkPayBankAcctWhitAgentBnak(VouDTO vouDTO, String procid) throws AppException {
        // An account id of 0 or below is rejected at once. Comparisons run in the order code,
        // wholename, agentbank_name, agentbank, gatherbank, and the first mismatch throws. An id
        // missing from the dictionary yields an empty map, so the code check fails with 900031.
        if(vouDTO.getPaymentbankaccount()>0){
            Map bankMap = getbankinfobyid(vouDTO.getPaymentbankaccount());
            //比较bankMap 和VouDTO的参数是否一致
            if(!(bankMap.get("code")!=null && bankMap.get("code").equals(vouDTO.getPaymentbankacctcode()))){
                throw new AppException("900031", "主单Paymentbankacctcode和银行账号表的code不一致");
            }
            if(!(bankMap.get("wholename").equals(vouDTO.getPaymentbankacctname()))){
                throw new AppException("900032", "主单wholename和银行账号表的code不一致");
            }
            if(!(bankMap.get("agentbank_name")!=null && bankMap.get("agentbank_name").equals(vouDTO.getPaymentbankname()))){
                throw new AppException("900033", "主单开户行和银行账号表的开户行名称不一致");
            }
            // The voucher's int agentbank is turned into a string with +"" before comparing, so
            // agentbank 12 passes only when the map value equals the string "12".
            if(!(bankMap.get("agentbank").equals(vouDTO.getAgentbank()+""))){
                throw new AppException("900034", "主单代理行和银行账号表的代理行不一致");
            }
            // The voucher's element07 is compared with the account's gatherbank entry in the same
            // string form.
            if(!(bankMap.get("gatherbank").equals(vouDTO.getElement07()+""))){
                throw new AppException("900035", "主单归集行和银行账号表的归集行不一致");
            }
        }else{
            log.error("主单Paymentbankaccount为空");
            throw new AppException("90003", "主单Paymentbankaccount为空");
        }
            
        
    }
    
    /**
     * @Decription 根据付款银行账号获取出对应的内容，然后和主单的字符串进行比较
     */
    public void checkPayBankAcct(VouDTO vouDTO, String procid) throws AppException {
        // Runs the same first three comparisons as the method above but skips agentbank and
        // gatherbank, and reports codes in the 90004 range.
        if(vouDTO.getPaymentbankaccount()>0){
            Map bankMap = getbankinfobyid(vouDTO.getPaymentbankaccount());
            //比较bankMap 和VouDTO的参数是否一致
            if(!(bankMap.get("code")!=null && bankMap.get("code").equals(vouDTO.getPaymentbankacctcode()))){
                throw new AppException("900041", "主单Paymentbankacctcode和银行账号表的code不一致");
            }
            if(!(bankMap.get("wholename").equals(vouDTO.getPaymentbankacctname()))){
                throw new AppException("900042", "主单Paymentbankacctname和银行账号表的code不一致");
            }
            if(!(bankMap.get("agentbank_name")!=null && bankMap.get("agentbank_name").equals(vouDTO.getPaymentbankname()))){
                throw new AppException("900043", "主单开户行Paymentbankacctname和银行账号表的开户行名称不一致");
            }
        }else{
            log.error("主单Paymentbankaccount为空");
            throw new AppException("90004", "主单Paymentbankaccount为空");
        }
            
        
    }
    
    /**
     * @Decription 根据收款银行账号获取出对应的内容，然后和主单的字符串进行比较
     */
    public void checkGatheringBankAcct(VouDTO vouDTO, String procid) throws AppException {
        // Mirrors checkPayBankAcct for the gathering side, comparing the gathering account's code,
        // wholename and agentbank_name with the voucher's gathering fields.
        if(vouDTO.getGatheringbankaccount()>0){
            Map bankMap = getbankinfobyid(vouDTO.getGatheringbankaccount());
            //比较bankMap 和VouDTO的参数是否一致
            if(!(bankMap.get("code")!=null && bankMap.get("code").equals(vouDTO.getGatheringbankacctcode()))){
                throw new AppException("900051", "主单Gatheringbankaccount和银行账号表的code不一致");
            }
            if(!(bankMap.get("wholename").equals(vouDTO.getGatheringbankacctname()))){
                throw new AppException("900052", "主单wholename和银行账号表的code不一致");
            }
            if(!(bankMap.get("agentbank_name")!=null && bankMap.get("agentbank_name").equals(vouDTO.getGatheringbankname()))){
                throw new AppException("900053", "主单开户行和银行账号表的开户行名称不一致");
            }
        }else{
            log.error("主单Gatheringbankaccount为空");
            throw new AppException("90003", "主单Gatheringbankaccount为空");
        }
            
        
    }
    
    /**
     * @Decription 根据主单里头的信息和明细里头的表述信息是否一致
     */
    public void checkMainAndDetailSame(VouDTO vouDTO, String procid) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, AppException {

        //先把需要检查的字段都从表monitor 中获取出来
        Map sameMap = monitortDAO.findMainAndDetailSameDTOByprocid(Integer.parseInt(procid));
        BeanUtilsBean beanUtils = BeanUtilsBean.getInstance();
        Iterator keys = sameMap.keySet().iterator();
        
        String temp = "";
        String mainobj = "";
        //如果明细不存在的话就提示不用检查。
        if(vouDTO.getDetails()!=null && !vouDTO.getDetails().isEmpty()){
            
            while(keys.hasNext()){
                temp = keys.next().toString();
                mainobj = beanUtils.getSimpleProperty(vouDTO, temp);
                VouDTO detailDTO;
                for(int i=0;i<vouDTO.getDetails().size();i++){
                    detailDTO = (VouDTO)vouDTO.getDetails().get(i);
                    // Values are compared as beanutils strings, and two nulls count as equal. For
                    // example, a main value "A01" checked against details "A01" and "A02" throws
                    // on the second detail.
                    if(mainobj == null ? beanUtils.getSimpleProperty(detailDTO, temp) != null : !mainobj.equals(beanUtils.getSimpleProperty(detailDTO, temp))){
                        log.error("主单中"+temp+"字段和子单中该字段的值不一致");
                        throw new AppException("9000601", "主单中"+temp+"字段和子单中该字段的值不一致");
                    }
                }
                
            }
        }else{
            log.error("子单值为空，无需检查");
        }
            
        
    }
    
    
    /**
     * 得到银行账号信息
     */
    private Map getbankinfobyid(int bankaccount) throws AppException {
            // A new map is always returned, so callers never get null. It is empty when the id is
            // 0 or below or the dictionary has no BANKACCOUNT entry, and callers then see a
            // missing account as absent keys.
            Map bankinfoMap = new HashMap();
            if (bankaccount > 0) {
                CommonElementDTO bankaccountdto = dicService.findElementInfo("BANKACCOUNT", bankaccount);
                if (null != bankaccountdto) {
                    Map hmBankAccount = bankaccountdto.getDataMap();
                    // agentbank_name is added only when agentbank is present, non-empty and found
                    // in the BANK dictionary, where it is looked up by integer id.
                    if(null != hmBankAccount.get("agentbank") && !"".equals(hmBankAccount.get("agentbank").toString())){
                        // The agentbank value is parsed with new Integer, so a non-numeric entry
                        // throws NumberFormatException here.
                        CommonElementDTO bank = dicService.findElementInfo("BANK", new Integer(hmBankAccount.get("agentbank").toString()));
                        if(null != bank){
                            hmBankAccount.put("agentbank_name",bank.getName());
                        }
                    }
                    bankinfoMap.putAll(hmBankAccount);
                } 
            }
            
            return bankinfoMap;
    }
    
}
