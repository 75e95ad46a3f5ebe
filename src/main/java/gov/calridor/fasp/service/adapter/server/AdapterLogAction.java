/*
 * Holds one AdapterLogDTO and writes it to the adapter log table through AdapterDAO.saveAdapterLog
 * when saveToDB runs. The class extends AsynLogger. The count passed to the constructor is only
 * stored and handed back by getRemoteCallCount.
 */
package gov.calridor.fasp.service.adapter.server;

import com.zenmelin.framework.log.AsynLogger;

import gov.calridor.fasp.service.adapter.AdapterException;
import gov.calridor.fasp.service.adapter.AdapterLogDTO;

import java.util.Date;

/**
 *
 * <p/>
 * <p>Title: 适配器保存日志</p>
 *
 */
public class AdapterLogAction extends AsynLogger {
    /**
     * AdapterLogDTO对象
     */
    private AdapterLogDTO adapterLogDTO = null;

    /**
     * 写入数据库中的记录数
     */
    private long remoteCallCount = 0;

    /**
     * 构造函数
     * @param remoteCallCount long
     */
    public AdapterLogAction(long remoteCallCount) {
        this.remoteCallCount = remoteCallCount;
    }

    /**
     * 保存日志到库
     */
    public void saveToDB() {
        // When no DTO has been set, saveToDB writes nothing.
        if (adapterLogDTO == null) {
            return;
        }
        try {
            // Each call builds a new AdapterDAO, but all of them share one static database support
            // object. A failed insert is only printed, so the caller cannot tell that it happened.
            AdapterDAO adapterDAO = new AdapterDAO();
            adapterDAO.saveAdapterLog(adapterLogDTO);
        } catch (AdapterException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 取得AdapterLogDTO对象
     * @return adapterLogDTO AdapterLogDTO
     */
    public AdapterLogDTO getAdapterLogDTO() {
        return adapterLogDTO;
    }

    /**
     * 设置AdapterLogDTO对象
     * @param adapterLogDTO AdapterLogDTO
     */
    public void setAdapterLogDTO(AdapterLogDTO adapterLogDTO) {
        this.adapterLogDTO = adapterLogDTO;
    }

    /**
     * 获取数据库纪录数
     * @return remoteCallCount long
     */
    public long getRemoteCallCount() {
        return remoteCallCount;
    }

    /**
     * 测试
     * @param args String[]
     */
    public static void main(String[] args) {
        // Manual check: fills every log field with sample values and saves one row. It needs the
        // log table and its sequence to exist.
        AdapterLogAction a = new AdapterLogAction(1001L);
        AdapterLogDTO adapterLogDTO = new AdapterLogDTO();
        adapterLogDTO.setApplicationId("1003");
        adapterLogDTO.setException("无异常");
        adapterLogDTO.setLength(100L);
        adapterLogDTO.setMethod("save()");
        adapterLogDTO.setProtocol("tcp/ip");
        adapterLogDTO.setRequest("request");
        adapterLogDTO.setResponse("response");
        adapterLogDTO.setRunningTime(10L);
        adapterLogDTO.setStartDate(new Date());
        adapterLogDTO.setSuccflag(true);
        adapterLogDTO.setType("01");
        adapterLogDTO.setUrl("127.0.0.1:7001");
        a.setAdapterLogDTO(adapterLogDTO);
        a.saveToDB();
    }

}
