/*
 * Checks and stores one imported receipt file with its rows, and writes an import log entry for
 * each attempt that gets past the argument checks. saveReceiptFileAndData loads the registered
 * columns of the outer table. It then runs pretreat and hands the columns, file and rows to the
 * injected IReceiptImportBPO for saving. Errors in those steps come back as a message instead of
 * being thrown, and the finally block logs the outcome.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;

import java.util.List;

public class ReceiptImportDataBO extends ReceiptImportBaseBO {
	
	private IReceiptImportBPO receiptImportBPO;

	public void setReceiptImportBPO(IReceiptImportBPO receiptImportBPO) {
		this.receiptImportBPO = receiptImportBPO;
	}

	/**
	 * 保存回单及数据，并记录导入日志
	 * @param userId
	 * @param receiptFileDTO
	 * @param tablecode
	 * @param listData
	 * @return 失败时的错误信息，成功时为空串
	 * @throws AppException
	 */
	public String saveReceiptFileAndData(Integer userId,ReceiptFileDTO receiptFileDTO,String tablecode,List listData) throws AppException {
		// Argument checks run before the try, so a rejected call throws and writes no import log.
		if(userId==null || userId < 1){
			throw new AppException("0", "当前用户id为0，请刷新还存或与管理员联系！","");
		}
		if(receiptFileDTO == null){
			throw new AppException("0", "回单文件为空！","");
		}
		if(tablecode == null || tablecode.equals("")){
			throw new AppException("0", "参数原始数据表为空！","");
		}
		if(listData == null || listData.isEmpty()){
			throw new AppException("0", "参数原始数据为空！","");
		}	
		receiptFileDTO.setCreator(userId);
		// succed stays 1 unless the catch runs, and it selects both the log's success flag and its
		// message.
		int succed = 1;
		String message = "";
		try {
			List columns = findRegReceiptColumns(tablecode);
			
			pretreat(receiptFileDTO,tablecode, listData, columns);
			
			saveReceiptFileData(columns,receiptFileDTO, tablecode, listData);
		} catch (Exception e) {
			succed = 0;
			message = e.getMessage();
			// Error text is cut to its first 4000 characters, so a 5000-character message is
			// returned and logged as 4000; a null message stays null.
			if(message != null && message.length()>4000){
				message = message.substring(0, 4000);
			}
			// The value to return is fixed here, but the finally block still runs first and logs
			// the failure with this message.
			return message;
		}finally{
			ReceiptImportLogDTO receiptImportLogDTO = new ReceiptImportLogDTO();
			receiptImportLogDTO.setCreator(userId);
			receiptImportLogDTO.setFilename(receiptFileDTO.getFilename());
			receiptImportLogDTO.setImporttime(getCurrentTime());
			receiptImportLogDTO.setIssucceed((short)succed);
			if(succed == 1){
				receiptImportLogDTO.setMessage("回单导入成功！");
			}else{
				receiptImportLogDTO.setMessage(message);
			}
			createReceiptImportLog(receiptImportLogDTO);
		}
		// Reached only on success, returning the empty string set above.
		return message;
	}
	/**
	 * 保存回单数据
	 * @param columns
	 * @param receiptFileDTO
	 * @param tablecode
	 * @param listData
	 * @throws AppException
	 */
	public void saveReceiptFileData(List columns,ReceiptFileDTO receiptFileDTO,String tablecode,List listData) throws AppException {
		receiptImportBPO.saveReceiptFileData(columns,receiptFileDTO, tablecode, listData);
	}

	/**
	 * The outer table is checked first, then the inner table registered for it, then null handling
	 * on the rows; a failed check throws out of pretreat before anything is saved.
	 */
	public void pretreat(ReceiptFileDTO receiptFileDTO, String tablecode, List listData, List columns) throws AppException {
		FmReceiptPretreat pretreat = newInstancePretreat();
		
		//检查格式，内容是否合法
		pretreatTable(pretreat, tablecode,  columns, findPhyColumns(tablecode));
		
		//获取内置表		
		ReceiptTableDTO receiptTableDTO = super.findReceiptTableByTable(tablecode);
		String innertable = receiptTableDTO.getTablecodeinner();
		
		//检查格式，内容是否合法
		pretreatTable(pretreat,innertable, findDicColumns(innertable), findPhyColumns(innertable));
		
		pretreatNull(columns, listData);
	}

	private void pretreatTable(FmReceiptPretreat pretreat,String tablecode, List columns,List phyColumns) throws AppException {
		pretreat.isMatch(tablecode, columns, phyColumns);
	}

	private List findDicColumns(String tablecode) throws AppException {
		return findDicColumnDTOByTable(tablecode);
	}

	private List findPhyColumns(String tablecode) throws AppException {
		return findPhyColumnByTable(tablecode);
	}

	/**
	 * 检查输入表是否已经注册
	 * @param tablecode
	 * @return
	 * @throws AppException
	 */
	public List findRegReceiptColumns(String tablecode) throws AppException {
		// A null or empty column list means the table has no registration, so the import stops
		// with a message naming tablecode.
		List columns = findColumnsByTableCode(tablecode,1);
		if(columns==null || columns.isEmpty()){
			throw new AppException("0", 
					new StringBuffer().append("原始数据表").append(tablecode).append("未注册，请刷新还存或与管理员联系！").toString(),"");
		}
		
		return columns;
	}
	
	/**
	 * 空值处理
	 * @param columns
	 * @param listData
	 * @throws AppException
	 */
	private void pretreatNull(List columns, List listData) throws AppException {
		FmReceiptPretreat pretreat = newInstancePretreat();
		pretreat.isNullMatch(columns,listData);
	}

	private FmReceiptPretreat newInstancePretreat() {
		return FmReceiptPretreat.newInstance();
	}
	


}
