/*
 * Relays SupplyService calls to a remote server and splits three bulk-create calls into batches of
 * at most 4000 records. invokeService builds the HTTP stub on first use. For
 * createSupplyAgencyInfo, createSupplyHistoryAgencyInfo and createPersonInfoByAgency it sends the
 * record list in successive calls of up to 4000 entries, repeats the other arguments on each call,
 * and returns null. Any other method is forwarded reflectively.
 */
package gov.calridor.fasp.service.adapter.client;

import com.zenmelin.framework.rpc.proxy.ProxyFactory;

import gov.calridor.fasp.service.SupplyService;
import gov.calridor.fasp.service.adapter.AbstractFaspServiceProxy;
import gov.calridor.fasp.service.adapter.AdapterContext;
import gov.calridor.fasp.service.adapter.AdapterException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

class SupplyServiceProxy extends AbstractFaspServiceProxy implements InvocationHandler {

	SupplyService service = null;
	private static ProxyFactory pf = new ProxyFactory();

	public Object invokeService(Object proxy, Method method, Object[] args) throws Throwable {
		if (this.service == null) {
			try {
				this.service = (SupplyService) pf.create("http://" + AdapterContext.getServerUrl() + ":"
						+ AdapterContext.getServerPort()
						+ "/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.SupplyServiceImpl",
						SupplyService.class);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				throw new AdapterException(e.getMessage() + (e.getCause() != null ? e.getCause().getMessage() : ""));
			}
		}
		/**
		 * 首先判断方法名是否是createSupplyAgencyInfo(创建单位信息)
		 */
		if (method.getName().equals("createSupplyAgencyInfo")) {
			/*
			 * 如果执行方法是createSupplyAgencyInfo则要检查一下args[3]中的数据的个数是否是超过4000
			 * 如果超过4000则分多次执行创建单位信息
			 */
			String applicationid = (String) args[0];
			String batchNo = (String) args[1];
			// The year may arrive boxed, so it is turned into a string and parsed; a non-numeric
			// value throws NumberFormatException.
			int year = Integer.parseInt(String.valueOf(args[2]));
			List agencyInfo = (List) args[3];
			// A null or empty list sends nothing to the server, but the method still returns null.
			if (agencyInfo != null && agencyInfo.size() > 0) {
				if (agencyInfo.size() <= 4000) {
					service.createSupplyAgencyInfo(applicationid, batchNo, year, agencyInfo);
				} else {
					int i = 0;
					// The first batch, indices 0 to 3999, is taken directly with subList.
					List commitList1 = agencyInfo.subList(i, 4000);
					service.createSupplyAgencyInfo(applicationid, batchNo, year, commitList1);
					// Batch count: 9500 records gives 9500/4000+1 = 3, which is the first batch
					// plus loop passes m=1 and m=2.
					int times = agencyInfo.size() / 4000 + 1;// 算出要循环多少次才能执行
					for (int m = 1; m < times; m++) {
						// 如果处理的数据小于最小执行数那么获取一次全部执行剩下的所有数据
						List commitList2 = new ArrayList();
						// Each pass runs from m*4000 up to the next 4000 boundary, or to the end
						// when fewer than 4000 remain: with 9500 records, m=1 copies 4000..7999
						// and m=2 copies 8000..9499.
						for (int n = m * 4000; n < (agencyInfo.size() - m * 4000 >= 4000 ? (m + 1) * 4000 : agencyInfo.size()); n++) {
							commitList2.add(agencyInfo.get(n));
						}
						// When the size is an exact multiple of 4000 the last pass is empty, for
						// example 8000 records give times 3 and m=2 copies nothing, so that call
						// is skipped.
						if (commitList2.size() > 0) {
							service.createSupplyAgencyInfo(applicationid, batchNo, year, commitList2);
						}
					}
				}
			}
			return null;
		}

		/**
		 * 首先判断方法名是否是createSupplyHistoryAgencyInfo(创建单位信息)
		 */
		if (method.getName().equals("createSupplyHistoryAgencyInfo")) {
			/*
			 * 如果执行方法是createSupplyHistoryAgencyInfo则要检查一下args[3]中的数据的个数是否是超过4000
			 * 如果超过4000则分多次执行创建单位信息
			 */
			String applicationid = (String) args[0];
			String batchNo = (String) args[1];
			int year = Integer.parseInt(String.valueOf(args[2]));
			List agencyInfo = (List) args[3];
			if (agencyInfo != null && agencyInfo.size() > 0) {
				if (agencyInfo.size() <= 4000) {
					service.createSupplyHistoryAgencyInfo(applicationid, batchNo, year, agencyInfo);
				} else {
					int i = 0;
					// Same batching as createSupplyAgencyInfo: records 0 to 3999 go first, then
					// 4000-record slices from the loop.
					List commitList1 = agencyInfo.subList(i, 4000);
					service.createSupplyHistoryAgencyInfo(applicationid, batchNo, year, commitList1);
					int times = agencyInfo.size() / 4000 + 1;// 算出要循环多少次才能执行
					for (int m = 1; m < times; m++) {
						// 如果处理的数据小于最小执行数那么获取一次全部执行剩下的所有数据
						List commitList2 = new ArrayList();
						for (int n = m * 4000; n < (agencyInfo.size() - m * 4000 >= 4000 ? (m + 1) * 4000 : agencyInfo.size()); n++) {
							commitList2.add(agencyInfo.get(n));
						}
						if (commitList2.size() > 0) {
							service.createSupplyHistoryAgencyInfo(applicationid, batchNo, year, commitList2);
						}
					}
				}
			}
			return null;
		}
		
		//判断如果是按单位生成人员信息那么要进行分多次执行
		if (method.getName().equals("createPersonInfoByAgency")) {
			/*
			 * 如果执行方法是createPersonInfoByAgency则要检查一下args[4]中的数据的个数是否是超过4000
			 * 如果超过4000则分多次执行人员信息
			 */
			String applicationid = (String) args[0];
			// Here the year is the second argument and the record list is the fifth, after the
			// batch number and agency.
			int year = Integer.parseInt(String.valueOf(args[1]));
			String batchNo = (String) args[2];
			String supplyAgency = (String) args[3];
			List personInfo = (List)args[4];
			if(personInfo != null && personInfo.size() > 0){
				if(personInfo.size() <= 4000){
					service.createPersonInfoByAgency(applicationid, year, batchNo, supplyAgency, personInfo);
				}else{
					int i = 0;
					List commitList1 = personInfo.subList(i, 4000);
					service.createPersonInfoByAgency(applicationid, year, batchNo, supplyAgency, commitList1);
					int times = personInfo.size() / 4000 + 1;// 算出要循环多少次才能执行
					for (int m = 1; m < times; m++) {
						// 如果处理的数据小于最小执行数那么获取一次全部执行剩下的所有数据
						List commitList2 = new ArrayList();
						// Same boundary rule: each slice ends at the next multiple of 4000 or at
						// the end of the list.
						for (int n = m * 4000; n < (personInfo.size() - m * 4000 >= 4000 ? (m + 1) * 4000 : personInfo.size()); n++) {
							commitList2.add(personInfo.get(n));
						}
						if (commitList2.size() > 0) {
							service.createPersonInfoByAgency(applicationid, year, batchNo, supplyAgency, commitList2);
						}
					}
				}
			}
			return null;
		}
		// Methods not intercepted above go straight to the stub.
		return method.invoke(service, args);
	}

}
