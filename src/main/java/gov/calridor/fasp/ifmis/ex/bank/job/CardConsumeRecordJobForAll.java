/*
 * Collects card consumption records once per bank. Bank ids come from CommonDAO.findBankIdCompare,
 * each id is sent as bankcode_open to the query object from CardQueryFactory.getInstance(), and
 * usable records are saved through RepayDAO. It has an execute method like a Quartz job without
 * implementing Job, and logs under CardConsumeRecordJob's logger category.
 */
package gov.calridor.fasp.ifmis.ex.bank.job;

import gov.calridor.fasp.ifmis.card.repayment.dao.RepayDAO;
import gov.calridor.fasp.ifmis.ex.bank.constant.CardConstant;
import gov.calridor.fasp.ifmis.ex.bank.dao.CommonDAO;
import gov.calridor.fasp.ifmis.ex.bank.face.CardQueryFactory;
import gov.calridor.fasp.ifmis.ex.bank.face.IExCardQuery;
import gov.calridor.framework.util.DBUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 
 * 获取所有银行的消费记录
 */
public class CardConsumeRecordJobForAll {

    private static Logger logger = Logger.getLogger(CardConsumeRecordJob.class);
    
    /**
     * 消费记录接口
     */
    private RepayDAO repayDAO;

    /**
     * 执行任务
     * 
     * @param context 参数
     * @throws JobExecutionException 异常
     */
    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            List bankIdList = new ArrayList();
            try {
                CommonDAO commonDAO = (CommonDAO) DBUtil
                        .getBeanByName(CardConstant.commonDAOBeanName);
    
                // 对比机构为多银行
                List listBankCompare = commonDAO.findBankIdCompare();
                // Each row's bankid value is kept; an empty result leaves the list empty and no
                // bank is queried.
                for (int i = 0; i < listBankCompare.size(); i++) {
                    Map mapBankCompare = (Map) listBankCompare.get(i);
                    String temp = (String) mapBankCompare.get("bankid");
                    bankIdList.add(temp);
                }
            } catch (Exception e) {
                // Any failure in the lookup appends "default" after whatever ids were already
                // added, so the run still queries at least once.
                bankIdList.add("default");
            }
            // 获取接口消费记录接口
            this.repayDAO = (RepayDAO) DBUtil.getBeanByName(CardConstant.repayDAOBeanName);
            // 遍历对比机构 循环执行接口
            for (int i = 0; i < bankIdList.size(); i++) {
                String bankId = (String) bankIdList.get(i);
                Map map = new HashMap();
                map.put("bankcode_open", bankId);
                // A query object is fetched per bank; an exception from one bank is logged and the
                // loop moves on to the next.
                IExCardQuery cardQueryTx = CardQueryFactory.getInstance();
                try {
                    List list = cardQueryTx.queryCardConsumeRecord(map);
                    for (int j = 0; j < list.size(); j++) {
                        Map record = (Map) list.get(j);
                        // 跳过grantno为0的记录
                        if (record.get("grantno").toString().trim().equals("0")) {
                            continue;
                        }
                        // Same record shaping as CardConsumeRecordJob: busidate takes busitime's
                        // first 8 characters and posno joins busitime and grantno; a missing field
                        // or a short busitime throws and skips this bank's remaining records.
                        record.put("busidate", record.get("busitime").toString().substring(0, 8));
                        record.put("posno", new StringBuffer().append(record.get("busitime").
                                toString()).append(record.get("grantno")).toString());
                        this.repayDAO.createConsume(record);
                    }
                } catch (Exception e) {
                    logger.error("获取公务卡消费记录时出错", e);
                }
            }
    
        } catch (Exception e) {
            throw new JobExecutionException(e);
        }
    }
}
