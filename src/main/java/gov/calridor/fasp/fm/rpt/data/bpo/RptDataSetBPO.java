/*
 * Passes report data requests straight to two injected business objects: fillBDGCtrl goes to the
 * budget control reader and updateFmVoucherPoste to the voucher export updater. Each setter must
 * be called before its matching method, because no defaults are created.
 */
package gov.calridor.fasp.fm.rpt.data.bpo;

import gov.calridor.fasp.fm.rpt.data.IRptDataSetService;
import gov.calridor.fasp.fm.rpt.data.bo.FillBDGCtrlDataBO;
import gov.calridor.fasp.fm.rpt.data.bo.RptDataSetBO;

import java.util.List;

/**
 * 描述: 报表数据存取服务实现 其实是个Facade。
 */
public class RptDataSetBPO implements IRptDataSetService {

    /**
     * 预算控制数据业务处理
     */
    private FillBDGCtrlDataBO bdgCtrlDataBO;

    public List fillBDGCtrl(List filters) {
        return this.bdgCtrlDataBO.fillBDGCtrl(filters);
    }

    public void setBdgCtrlDataBO(FillBDGCtrlDataBO bdgCtrlDataBO) {
        this.bdgCtrlDataBO = bdgCtrlDataBO;
    }

    public void setTheRptDataSetBO(RptDataSetBO theRptDataSetBO) {
        this.theRptDataSetBO = theRptDataSetBO;
    }

    public RptDataSetBPO() {
    }

    /**
     * 业务处理
     */
    private RptDataSetBO theRptDataSetBO;

    /**
     * 描述: 根据查询条件更新凭证导出记录。
     * <p>
     * 参数: sqls 查询条件列表
     */
    public void updateFmVoucherPoste(List sqls) {
        theRptDataSetBO.updateFmVoucherPoste(sqls);
    }

}
