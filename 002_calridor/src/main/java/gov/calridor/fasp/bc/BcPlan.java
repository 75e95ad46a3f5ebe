/*
 * updateSourceTag only prints how many vouchers it received and changes nothing; a null list
 * prints nothing.
 */
package gov.calridor.fasp.bc;

import java.util.List;

/**
 * 临时实现类，IBcPlan接口的伪实现。
 */
public class BcPlan implements IBcPlan {

	/*
	 * 方法名称：updateSourceTag
	 * 功能描述：伪实现。完成了“挂接了指标”
	 * 输入参数：List vouchers
	 * 返回值：void
	 * @param vouchers
	 */
	public void updateSourceTag(List vouchers) {
		if(vouchers!=null){
			System.out.println(new StringBuffer("IBcPlan接口伪实现。已挂接了指标：")
				.append(vouchers.size())
				.append("条。")
				.toString());	
		}	
		
	}

}
