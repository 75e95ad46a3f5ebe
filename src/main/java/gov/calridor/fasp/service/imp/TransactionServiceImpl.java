/*
 * TransactionService in which only id generation works: createTransactionId asks a fresh
 * AdapterTransactionManage for an id on each call. commitTransaction and getTransactionState throw
 * UnsupportedOperationException for any id, and nothing is stored between calls.
 */
package gov.calridor.fasp.service.imp;

import gov.calridor.fasp.service.TransactionService;
import gov.calridor.fasp.service.adapter.AdapterTransactionManage;
import gov.calridor.framework.exceptions.AppRuntimeException;

import java.net.SocketException;

/**
 * 事务服务（RPC：/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.TransactionServiceImpl）。
 * 事务号由适配器的事务管理 AdapterTransactionManage 生成（本机 IP 加 GUID）。
 * 平台的每次调用各自提交，没有跨调用的事务登记，所以没有提交与状态的服务。
 */
public class TransactionServiceImpl implements TransactionService {

	public TransactionServiceImpl() {
	}

	public String createTransactionId() {
		try {
			return new AdapterTransactionManage().getTransactionId();
		} catch (SocketException e) {
			throw new AppRuntimeException("生成事务号失败：" + e.getMessage(), e);
		}
	}

	public boolean commitTransaction(String transactionId) {
		throw new UnsupportedOperationException("commitTransaction：平台没有跨调用的事务登记，没有对应的服务");
	}

	public boolean getTransactionState(String transactionId, String serviceName) {
		throw new UnsupportedOperationException("getTransactionState：平台没有跨调用的事务登记，没有对应的服务");
	}
}
