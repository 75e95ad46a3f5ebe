/*
 * Relays WageService calls to a remote server and turns setWageDetailData into a sequence of
 * remote calls. For that method it deletes existing detail data, writes the new list in batches of
 * up to 4000 rows, then calls setcollectwage and returns null. All other methods are forwarded
 * reflectively to the stub built on first use.
 */
package gov.calridor.fasp.service.adapter.client;

import com.zenmelin.framework.rpc.proxy.ProxyFactory;

import gov.calridor.fasp.service.WageService;
import gov.calridor.fasp.service.adapter.AbstractFaspServiceProxy;
import gov.calridor.fasp.service.adapter.AdapterContext;
import gov.calridor.fasp.service.adapter.AdapterException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class WageServiceProxy extends AbstractFaspServiceProxy implements InvocationHandler {
	 WageService service=null;
	 private static ProxyFactory pf= new ProxyFactory();
	 public Object invokeService(Object proxy, Method method, Object[] args) throws Throwable{
		 if(service == null){
			 try {
				 this.service=(WageService)pf.create("http://"+AdapterContext.getServerUrl()+":"+AdapterContext.getServerPort()+"/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.WageServiceImpl", WageService.class);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				throw new AdapterException(e.getMessage()+(e.getCause()!=null?e.getCause().getMessage():""));
			} 
		 }
			//先删除原本存在的数据，再按每批4000条写入工资明细
			if(method.getName().toString().equals("setWageDetailData")){
				String applicationid =(String) args[0];
				// Year and period are parsed from their string form, so a boxed number or a
				// numeric string both work; anything else throws NumberFormatException.
				int year = Integer.valueOf(String.valueOf(args[1]));
				int period = Integer.valueOf(String.valueOf(args[2]));
				
				List wageList = (List)args[3];
				 // The agency code comes only from the BDGAGENCY key of the first row and is
				 // applied to every batch; if that key is absent, toString throws
				 // NullPointerException.
				 Map bdgagencyMap = (wageList != null && wageList.size() > 0) ? (Map)wageList.get(0) : null;
				 String bdgagency = bdgagencyMap != null ? bdgagencyMap.get("BDGAGENCY").toString() : null; 
				 String remark = (String)args[4];
				 
				 if(wageList != null && wageList.size() > 0){
					 // Deletion runs once with the whole list, before any batch is written.
					 service.deleteWageDetailData(applicationid, year, period, wageList, bdgagency);
					 if(wageList.size() <= 4000){
						 service.setWageDetailData(applicationid, year, period, wageList, bdgagency);
					 }else{
						 int i = 0;
						 List commitList1 = wageList.subList(i, 4000);
						 service.setWageDetailData(applicationid, year, period, commitList1, bdgagency);
						 // For example, 4001 rows give times 2, so the single loop pass sends row
						 // 4000 alone.
						 int times = wageList.size() / 4000 + 1;//算出要循环多少次才能执行
						 for(int m=1;m<times;m++){
							 List commitList2 = new ArrayList();
							 for(int n=m*4000;n<(wageList.size()-m*4000 >= 4000 ? (m+1)*4000:wageList.size());n++){
								 commitList2.add(wageList.get(n));
							 }
							 if(commitList2.size()>0){
								 service.setWageDetailData(applicationid, year, period, commitList2, bdgagency);
							 }
						 }
					 }
				 }
				 // Runs even when the list is null or empty, in which case bdgagency is null.
				 service.setcollectwage(applicationid, year, period,bdgagency);
				 return null;
			}
		
		 return method.invoke(service, args);
	 }
}
