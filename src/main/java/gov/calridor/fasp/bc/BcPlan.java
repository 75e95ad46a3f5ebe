/*
 * Placeholder IBcPlan that only prints how many vouchers it received. A null list prints nothing,
 * and no source tag is changed.
 */
package gov.calridor.fasp.bc;

import java.util.List;

/**
 * IBcPlan 接口的伪实现;
 * 
 */
public class BcPlan implements IBcPlan {
    public BcPlan() {
    }
    
    /**
     * 更新来源标记，此处仅打印挂接的条数;
     *
     * @param vouchers 凭证集合
     */
    @Override
    public void updateSourceTag(List vouchers) {
    	if(vouchers!=null)
    		System.out.println("IBcPlan接口伪实现。已挂接了指标："+vouchers.size()+"条。");
    }
}
