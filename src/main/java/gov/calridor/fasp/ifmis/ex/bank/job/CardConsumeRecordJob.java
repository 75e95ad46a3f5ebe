/*
 * Quartz job that pulls card consumption records from every query client listed by the configured
 * DefaultCardQuery bean's factory, and saves each usable record through RepayDAO. Both
 * collaborators are looked up again on each run. A failing client is logged and skipped, while a
 * lookup failure ends the run as JobExecutionException.
 */
package gov.calridor.fasp.ifmis.ex.bank.job;

import gov.calridor.fasp.ifmis.card.repayment.dao.RepayDAO;
import gov.calridor.fasp.ifmis.ex.bank.constant.CardConstant;
import gov.calridor.fasp.ifmis.ex.bank.face.DefaultCardQuery;
import gov.calridor.fasp.ifmis.ex.bank.face.IExCardQuery;
import gov.calridor.framework.util.DBUtil;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 
 * 定期获取公务卡消费记录
 */
public class CardConsumeRecordJob implements Job {

    private static Logger logger = Logger.getLogger(CardConsumeRecordJob.class);
    /**
     * socket通讯类
     */
    private IExCardQuery[] socketClients;
    /**
     * 消费记录接口
     */
    private RepayDAO repayDAO;
    
    /**
     * 重写execute方法
     * 
     * @param context 参数
     * @throws JobExecutionException 异常
     */
    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            DefaultCardQuery defaultCardClient = (DefaultCardQuery) DBUtil
            .getBeanByName(CardConstant.socketClientBeanName);
            
            this.socketClients = defaultCardClient.getCardQueryFactory().listInstance();
            this.repayDAO = (RepayDAO) DBUtil.getBeanByName(CardConstant.repayDAOBeanName);
            
            for (int i = 0; i < this.socketClients.length; i++) {
                try {
                    // Queried with a null criteria map.
                    List list = this.socketClients[i].queryCardConsumeRecord(null);
                    for (int j = 0; j < list.size(); j++) {
                        Map record = (Map) list.get(j);
                        // Records with grantno "0" are skipped; a null grantno, or a busitime
                        // shorter than 8 characters, throws and abandons this client's remaining
                        // records.
                        if (record.get("grantno").toString().trim().equals("0")) {
                            continue;
                        }
                        // busidate is the first 8 characters of busitime and posno is busitime
                        // followed by grantno, e.g. busitime "1234567890" and grantno "5" give
                        // busidate "12345678" and posno "12345678905".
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
