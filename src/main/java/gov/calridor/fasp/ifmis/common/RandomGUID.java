package gov.calridor.fasp.ifmis.common;

/**
 * 生成全局唯一标识（geneGuid），同框架的 RandomGUID
 */
public class RandomGUID extends gov.calridor.framework.util.RandomGUID {
}
