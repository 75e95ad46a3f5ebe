/*
 * Runs the data exchange server beans from the root context through bean lookup, data unit and
 * registered system setup, segmented upload and download, cancellation, and the schema and path
 * services. The createDataUnit and createSystem helpers build the fixtures most tests share: a
 * path description, a data unit with a fresh temporary directory, and systems linked to that unit.
 * Transfer tests follow a fixed order: register the transfer with findTransInfo, declare upload
 * threads, upload each segment, find the waiting task, fetch download threads, read the blocks and
 * mark the download finished.
 */
package gov.calridor.fasp.xch;

import gov.calridor.fasp.RootContext;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.dataunit.bo.DataUnitBO;
import gov.calridor.fasp.xch.dataunit.bpo.IDataUnitService;
import gov.calridor.fasp.xch.dataunit.dto.DataUnitDTO;
import gov.calridor.fasp.xch.path.bpo.IPathDescriptService;
import gov.calridor.fasp.xch.path.dto.PathDescriptDTO;
import gov.calridor.fasp.xch.register.bpo.IRegisterService;
import gov.calridor.fasp.xch.register.dto.RegisteredSystemDTO;
import gov.calridor.fasp.xch.schema.bpo.ISchemaService;
import gov.calridor.fasp.xch.schema.dao.ISchemaDAO;
import gov.calridor.fasp.xch.schema.dto.SchemaDTO;
import gov.calridor.fasp.xch.transfers.bpo.ITransfersService;
import gov.calridor.fasp.xch.transfers.dto.DownloadThreadctrlDTO;
import gov.calridor.fasp.xch.transfers.dto.TaskFindDTO;
import gov.calridor.fasp.xch.transfers.dto.TransQueueDTO;
import gov.calridor.fasp.xch.transfers.dto.UploadThreadctrlDTO;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import junit.framework.TestCase;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.context.ApplicationContext;
import org.springframework.dao.DataAccessException;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;


/**
 * 数据交换服务端：各 bean 的创建；数据单元的建立与查找；文件分段上传、分段下载。
 */
public class XchContextTest extends TestCase {

	/**
	 * Bean names checked by testBeansCreated, each looked up by this exact name, so renaming a
	 * bean in the configuration means updating it here too.
	 */
	private static final String[] BEANS = { "xch.DataUnitDAO", "xch.DataUnitBO", "xch.DataUnitBPO",
			"xch.DataUnitBPOTx", "xch.ProtocolTypeDAO", "xch.ProtocolTypeBO", "xch.EncryptTypeDAO",
			"xch.EncryptTypeBO", "xch.CompressTypeDAO", "xch.CompressTypeBO", "xch.PathDescriptDAO",
			"xch.PathDescriptBO", "xch.PathDescriptBPO", "xch.PathDescriptBPOTx", "xch.RegisterDAO",
			"xch.RegisterBO", "xch.RegisterBPO", "xch.RegisterBPOTx", "xch.SchemaDAO", "xch.SchemaBO",
			"xch.SchemaBPO", "xch.SchemaBPOTx", "xch.TransferDAO", "xch.TransferBO", "xch.TransfersBPO",
			"xch.TransfersBPOTx" };

	/**
	 * Static, but setUp reassigns it before every test; the anonymous transaction callback reads
	 * it from this field.
	 */
	private static ApplicationContext context;

	protected void setUp() throws Exception {
		context = RootContext.get();
	}

	/**
	 * The current time in milliseconds is appended, so each call gives a new directory under the
	 * system temp directory and data units do not share files.
	 */
	private static File tempDir(String name) {
		File dir = new File(System.getProperty("java.io.tmpdir"), name + System.currentTimeMillis());
		dir.mkdirs();
		return dir;
	}

	/**
	 * Creates the path description first and attaches the returned DTO, with its generated id, to
	 * the new unit. The path code and name are derived from the unit code, so repeating a unit
	 * code also repeats the path code.
	 */
	private DataUnitDTO createDataUnit(String code) throws AppException {
		IPathDescriptService pathService = (IPathDescriptService) context.getBean("xch.PathDescriptBPOTx");
		PathDescriptDTO path = new PathDescriptDTO();
		path.setCode("P" + code);
		path.setName("路径" + code);
		path = pathService.createPathDescript(path);

		DataUnitDTO dataUnit = new DataUnitDTO();
		dataUnit.setCode(code);
		dataUnit.setName("数据单元" + code);
		dataUnit.setFilepath(tempDir("xch").getAbsolutePath());
		dataUnit.setPriority(3);
		dataUnit.setPathdescriptdto(path);
		IDataUnitService dataUnitService = (IDataUnitService) context.getBean("xch.DataUnitBPOTx");
		return dataUnitService.createDataUnit(dataUnit);
	}

	/**
	 * Registers a system linked to exactly one data unit through a one-element set, and returns
	 * the DTO with its generated id.
	 */
	private RegisteredSystemDTO createSystem(String code, DataUnitDTO dataUnit) throws AppException {
		RegisteredSystemDTO system = new RegisteredSystemDTO();
		system.setCode(code);
		system.setName("系统" + code);
		Set dataUnits = new HashSet();
		dataUnits.add(dataUnit);
		system.setDataunitdto(dataUnits);
		return ((IRegisterService) context.getBean("xch.RegisterBPOTx")).createSystem(system);
	}

	public void testBeansCreated() {
		// The bean name is the assertion message, so a failure names the missing bean.
		for (int i = 0; i < BEANS.length; i++)
			assertNotNull(BEANS[i], context.getBean(BEANS[i]));
	}

	/** 建立数据单元：建备份目录，可按ID查到；编码重复的不能建立 */
	public void testDataUnitCreatedAndFound() throws Exception {
		DataUnitDTO dataUnit = createDataUnit("DU1");
		// Creating the unit is expected to make a backup subdirectory in its file path; the
		// transfer test later finds finished files there.
		assertTrue(new File(dataUnit.getFilepath(), "backup").isDirectory());
		IDataUnitService dataUnitService = (IDataUnitService) context.getBean("xch.DataUnitBPOTx");
		DataUnitDTO found = dataUnitService.findDataUnitById(dataUnit.getDataunitid());
		assertEquals("DU1", found.getCode());
		assertEquals(3, found.getPriority());

		DataUnitDTO same = new DataUnitDTO();
		// Lowercase with a trailing space, yet expected to clash with DU1, so the code check
		// ignores case and surrounding spaces.
		same.setCode("du1 ");
		same.setName("另一个单元");
		same.setFilepath(dataUnit.getFilepath());
		try {
			dataUnitService.createDataUnit(same);
			fail("编码重复的数据单元不应建立");
		} catch (AppException e) {
			// 编码重复
		}
	}

	/** 路径描述按ID(不带关联)读取出错时(未选加密算法，空值读不进 int 属性)：报出错误，不当作没有此记录返回空对象 */
	public void testPathReadErrorIsNotTakenForAbsentPath() throws Exception {
		IPathDescriptService pathService = (IPathDescriptService) context.getBean("xch.PathDescriptBPOTx");
		// Only the code and name are set, leaving the encryption reference empty; that empty value
		// is what makes the later read fail.
		PathDescriptDTO path = new PathDescriptDTO();
		path.setCode("PNOREL");
		path.setName("路径NOREL");
		path = pathService.createPathDescript(path);
		try {
			pathService.findPathDescriptByIdNotRel(path.getPathdescriptid());
			fail("a failed read must not come back as an empty path description");
		} catch (DataAccessException e) {
			// 读取出错
		}
	}

	/** 文件分两段上传后任务待下载，分两段下载得到原文件，下载完成后文件移入备份目录 */
	public void testTransferUploadedInSegmentsAndDownloaded() throws Exception {
		DataUnitDTO dataUnit = createDataUnit("DU2");
		createSystem("SEND", dataUnit);
		createSystem("RECV", dataUnit);
		ITransfersService transfers = (ITransfersService) context.getBean("xch.TransfersBPOTx");

		// 25000 bytes in a pattern that repeats every 251 bytes. Since 15000 is not a multiple of
		// 251, a segment written at the wrong offset would not match byte for byte.
		byte[] content = new byte[25000];
		for (int i = 0; i < content.length; i++)
			content[i] = (byte) (i % 251);
		String guid = "G" + System.currentTimeMillis();
		TransQueueDTO queue = new TransQueueDTO();
		queue.setFromsyscode("SEND");
		queue.setTosyscode("RECV");
		queue.setSubject("测试文件");
		List queues = new ArrayList();
		queues.add(queue);
		// Registers the transfer under guid before any thread or data is sent. The size given
		// here, 25000, is the total that getDownFileSize later returns.
		transfers.findTransInfo(guid, "data.txt", String.valueOf(dataUnit.getDataunitid()), content.length,
				"测试文件", "", queues);

		List threads = new ArrayList();
		// The two threads cover the file without gap or overlap: bytes 0 to 14999 and 15000 to
		// 24999.
		threads.add(uploadThread(guid + "-1", 0, 15000));
		threads.add(uploadThread(guid + "-2", 15000, 10000));
		assertEquals(1, transfers.sendThreadInfos(guid, threads));
		// The arguments are the segment, guid, thread id, total size, segment length, start and
		// length. The test expects 1 after the first of two segments and 2 once both are in, as in
		// the single-segment cancel test.
		assertEquals(1, transfers.upload(bytes(content, 0, 15000), guid, guid + "-1", content.length, 15000, 0,
				15000));
		assertEquals(2, transfers.upload(bytes(content, 15000, 10000), guid, guid + "-2", content.length, 10000,
				15000, 10000));

		List waiting = transfers.findWaitingDownloadTasksBySysCode("RECV");
		assertEquals(1, waiting.size());
		String taskId = String.valueOf(((TaskFindDTO) waiting.get(0)).getTaskid());
		assertEquals(content.length, transfers.getDownFileSize(taskId));

		// Asks for the task split into 2 download threads, each carrying its start offset and
		// length.
		List downloads = transfers.getdownLoadInfos(taskId, 2, null);
		assertEquals(2, downloads.size());
		byte[] received = new byte[content.length];
		for (int i = 0; i < downloads.size(); i++) {
			DownloadThreadctrlDTO thread = (DownloadThreadctrlDTO) downloads.get(i);
			int done = 0;
			// Each downLoad call returns the next block from offset done within the thread. Blocks
			// of any size are copied to startstation + done until the thread's length is covered.
			while (done < thread.getDatalength()) {
				byte[] block = transfers.downLoad(thread.getThreadid(), done);
				System.arraycopy(block, 0, received, thread.getStartstation() + done, block.length);
				done += block.length;
			}
		}
		assertTrue(Arrays.equals(content, received));

		assertTrue(transfers.downLoadFinished(taskId));
		// After finishing, the file is expected under the unit's backup directory, named guid
		// followed by the original name, and the task no longer waits for RECV.
		File backup = new File(new File(dataUnit.getFilepath(), "backup"), guid + "data.txt");
		assertTrue(backup.exists());
		assertEquals(0, transfers.findWaitingDownloadTasksBySysCode("RECV").size());
	}

	/** 有未完成传输任务的注册系统不能注销，没有任务的可以注销；按系统查到它的数据单元 */
	public void testSystemWithOpenTaskNotCancelled() throws Exception {
		DataUnitDTO dataUnit = createDataUnit("DU3");
		RegisteredSystemDTO busy = createSystem("BUSY", dataUnit);
		RegisteredSystemDTO idle = createSystem("IDLE", dataUnit);
		RegisteredSystemDTO other = createSystem("OTHER", dataUnit);
		TransQueueDTO queue = new TransQueueDTO();
		queue.setFromsyscode("BUSY");
		queue.setTosyscode("OTHER");
		List queues = new ArrayList();
		queues.add(queue);
		((ITransfersService) context.getBean("xch.TransfersBPOTx")).findTransInfo("G3" + System.currentTimeMillis(),
				"a.txt", String.valueOf(dataUnit.getDataunitid()), 10, "", "", queues);

		IRegisterService registerService = (IRegisterService) context.getBean("xch.RegisterBPOTx");
		try {
			registerService.deleteSystemByDTO(busy);
			fail("有未完成任务的系统不应注销");
		} catch (AppException e) {
			// 有尚未完成的传输任务
		}
		registerService.deleteSystemByDTO(idle);
		// Cancelling marks the system with iscancel 1 instead of removing it, so it can still be
		// read by id. BUSY keeps 0 because its delete was refused.
		assertEquals(1, registerService.findSystemById(String.valueOf(idle.getSystemid())).getIscancel());
		assertEquals(0, registerService.findSystemById(String.valueOf(busy.getSystemid())).getIscancel());

		IDataUnitService dataUnitService = (IDataUnitService) context.getBean("xch.DataUnitBPOTx");
		// OTHER is looked up by system id and returns the one shared unit, DU3.
		List units = dataUnitService.findDataUnitBySysId(other.getSystemid());
		assertEquals("DU3", ((DataUnitDTO) units.get(0)).getCode());
		// 返回给远程客户端的数据单元是普通集合（Hessian 客户端不能重建 Hibernate 的集合）
		assertEquals(HashSet.class, registerService.findSystemById(String.valueOf(other.getSystemid())).getDataunitdto()
				.getClass());
	}

	/** 批量注销数据单元时，后面的单元被注册系统使用，整批都不注销 */
	public void testDataUnitBatchNotCancelledWhenOneInUse() throws Exception {
		DataUnitDTO free = createDataUnit("DUFREE");
		DataUnitDTO used = createDataUnit("DUUSED");
		createSystem("USYS", used);
		// Final so the anonymous callback can read it. free comes first, so any cancellation
		// written before reaching used would show in the check below.
		final List batch = new ArrayList();
		batch.add(free);
		batch.add(used);
		// 在提交的事务中调用，已写入的注销不因异常回滚
		new TransactionTemplate((PlatformTransactionManager) context.getBean("transactionManager"))
				.execute(new TransactionCallbackWithoutResult() {
					protected void doInTransactionWithoutResult(TransactionStatus status) {
						try {
							((DataUnitBO) context.getBean("xch.DataUnitBO")).deleteDataUnit(batch);
							fail("被注册系统使用的数据单元不应注销");
						} catch (AppException e) {
							// 正在被注册系统使用
						}
					}
				});
		IDataUnitService dataUnitService = (IDataUnitService) context.getBean("xch.DataUnitBPOTx");
		// free is still 0 after the commit, so the in-use unit stopped the whole batch and not
		// only itself.
		assertEquals(0, dataUnitService.findDataUnitById(free.getDataunitid()).getIscancel());
	}

	/** 注销的 Schema 可以恢复，恢复后可按ID查到 */
	public void testSchemaUndeleted() throws Exception {
		ISchemaService schemaService = (ISchemaService) context.getBean("xch.SchemaBPOTx");
		SchemaDTO schema = new SchemaDTO();
		schema.setCode("SCUNDEL");
		schema.setName("恢复的Schema");
		schema.setSchemainfo("<schema/>");
		schema = schemaService.createSchema(schema);
		schemaService.deleteSchemaByDTO(schema);
		// unDelete returns the restored DTO, whose iscancel is expected back at 0.
		assertEquals(0, schemaService.unDeleteSchemaByDTO(schema).getIscancel());
		assertEquals("SCUNDEL", schemaService.findSchemaById(schema.getSchemaid()).getCode());
	}

	/** 不在事务中调用 SchemaDAO 建立、修改 Schema：会话释放，连接回到连接池 */
	public void testSchemaDaoReleasesConnection() throws Exception {
		// The data source bean named 2010 is a DBCP BasicDataSource, and its active-connection
		// count is compared before and after.
		BasicDataSource dataSource = (BasicDataSource) context.getBean("2010");
		ISchemaDAO schemaDAO = (ISchemaDAO) context.getBean("xch.SchemaDAO");
		int active = dataSource.getNumActive();
		SchemaDTO schema = new SchemaDTO();
		schema.setCode("SCREL");
		schema.setName("释放连接的Schema");
		schema.setSchemainfo("<schema/>");
		// Both calls run with no surrounding transaction: create, then update on the returned DTO.
		// A session left open would keep the active count above its starting value.
		schemaDAO.updateSchema(schemaDAO.createSchema(schema));
		assertEquals(active, dataSource.getNumActive());
	}

	private static UploadThreadctrlDTO uploadThread(String threadId, int start, int length) {
		UploadThreadctrlDTO thread = new UploadThreadctrlDTO();
		thread.setThreadid(threadId);
		thread.setStartstation(start);
		thread.setDatalength(length);
		return thread;
	}

	/**
	 * upload takes boxed Byte values, so the chosen slice of the primitive array is copied element
	 * by element. start plus length must stay within content.
	 */
	private static Byte[] bytes(byte[] content, int start, int length) {
		Byte[] data = new Byte[length];
		for (int i = 0; i < length; i++)
			data[i] = new Byte(content[start + i]);
		return data;
	}

	/** 部分取消时，已开始下载的任务不取消，它的服务端文件保留 */
	public void testPartialCancelKeepsTaskBeingDownloaded() throws Exception {
		DataUnitDTO dataUnit = createDataUnit("DUCANCEL");
		createSystem("CSEND", dataUnit);
		createSystem("CRECV", dataUnit);
		ITransfersService transfers = (ITransfersService) context.getBean("xch.TransfersBPOTx");
		String guid = "GC" + System.currentTimeMillis();
		TransQueueDTO queue = new TransQueueDTO();
		queue.setFromsyscode("CSEND");
		queue.setTosyscode("CRECV");
		List queues = new ArrayList();
		queues.add(queue);
		// A 10-byte transfer with one thread covering all of it, so the single upload completes it
		// and returns 2.
		transfers.findTransInfo(guid, "c.txt", String.valueOf(dataUnit.getDataunitid()), 10, "", "", queues);
		List threads = new ArrayList();
		threads.add(uploadThread(guid + "-1", 0, 10));
		transfers.sendThreadInfos(guid, threads);
		assertEquals(2, transfers.upload(bytes(new byte[10], 0, 10), guid, guid + "-1", 10, 10, 0, 10));
		String taskId = String.valueOf(((TaskFindDTO) transfers.findWaitingDownloadTasksBySysCode("CRECV").get(0))
				.getTaskid());
		// Fetching download threads starts the download, which the partial cancel is then expected
		// to respect.
		transfers.getdownLoadInfos(taskId, 1, null);

		List taskIds = new ArrayList();
		taskIds.add(taskId);
		// false requests a partial cancel. No task ids come back as cancelled, and the file stays
		// in the data unit directory under guid plus c.txt.
		assertEquals(0, transfers.cancelTransfer(taskIds, false).size());
		assertTrue(new File(dataUnit.getFilepath(), guid + "c.txt").exists());
	}

	/** 按ID查注册系统时，返回的数据单元不带上级，库中数据单元的上级不变 */
	public void testFindSystemKeepsDataUnitParent() throws Exception {
		DataUnitDTO parent = createDataUnit("DUPARENT");
		DataUnitDTO child = new DataUnitDTO();
		child.setCode("DUCHILD");
		child.setName("数据单元DUCHILD");
		child.setFilepath(tempDir("xch").getAbsolutePath());
		child.setPriority(3);
		// The child reuses the parent's path description instead of creating a new one.
		child.setPathdescriptdto(parent.getPathdescriptdto());
		child.setParentdataunitdto(parent);
		IDataUnitService dataUnitService = (IDataUnitService) context.getBean("xch.DataUnitBPOTx");
		child = dataUnitService.createDataUnit(child);
		RegisteredSystemDTO system = createSystem("PSYS", child);

		((IRegisterService) context.getBean("xch.RegisterBPOTx")).findSystemById(String.valueOf(system.getSystemid()));
		DataUnitDTO found = dataUnitService.findDataUnitById(child.getDataunitid());
		assertNotNull(found.getParentdataunitdto());
		assertEquals(parent.getDataunitid(), found.getParentdataunitdto().getDataunitid());
	}
}
