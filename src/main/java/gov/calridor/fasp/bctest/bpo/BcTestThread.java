/*
 * Runs one test action over a list of records on several threads. An instance built with the whole
 * list and a requested thread count is the coordinator. Its doThread splits the list into
 * contiguous groups, starts one worker instance per group, polls the workers every 100 ms until
 * all have finished, then merges their error lists. Each worker applies the action to its group in
 * order, logs a failing record and moves on.
 */
package gov.calridor.fasp.bctest.bpo;

import gov.calridor.fasp.bc.bo.IBcTestServiceBO;
import gov.calridor.fasp.bc.dto.TestDataDTO;

import java.util.ArrayList;
import java.util.List;

public class BcTestThread extends Thread {
    private IBcTestServiceBO bcTestBO ;
    List testdatalist ;
    /**
     * Counts the records attempted so far, failures included; the worker stops when it reaches the
     * group size.
     */
    int count =0;
    List errList;
    /**
     * On the coordinator this is the requested thread count, later lowered to the group count; on
     * a worker it is its 1-based number.
     */
    int threadNo;
    /**
     * The values are 1 save, 2 check against the stored row, 4 check with old equal to new and 3
     * delete; any other value only counts records.
     */
    int actionType = 0;
    boolean isContinue =true;//表示线程是否还在运行

    boolean isRunning(){
      return isContinue;
    }

    BcTestThread(List aList, IBcTestServiceBO oBcTestBO, int num, int actionId,List list) {
        testdatalist = aList;
        bcTestBO = oBcTestBO;
        threadNo = num;
        actionType = actionId;
        this.errList = list;
    }

    /**
     * The outer loop re-enters the for loop after each caught exception. Example: with three
     * records and the second failing, the first finishes (count 1), the second is logged and
     * skipped (count 2, i 2), and the third ends the run (count 3).
     */
    public void run() {
    	int i = 0;
    	while(i < testdatalist.size()) {
	    	try {
	        	int tdSize = testdatalist.size();
	           for (;i < tdSize;i++) {
	              if(actionType == 1) {
	                 bcTestBO.saveGLVoucher((TestDataDTO)testdatalist.get(i));
	              }
	              else if(actionType == 2) {
	                 bcTestBO.doAction((TestDataDTO)testdatalist.get(i),true);
	              }
	              else if(actionType == 4) {
		              bcTestBO.doAction((TestDataDTO)testdatalist.get(i),false);
		          }
	              else if(actionType == 3) {
	                 bcTestBO.deleteGLVoucher((TestDataDTO)testdatalist.get(i));
	              }
	              count++;
	              if(count >= tdSize){
	                 isContinue = false;
	                 return;
	              }
	           }
	        } catch (Exception e) {
			   // The entry is the billid followed directly by the exception message.
			   errList.add(""+((TestDataDTO)testdatalist.get(i)).getBillid()+e.getMessage());
			   System.out.println("#####################Task thread["+threadNo+"]is running,have run"+count+"No.System exception:"+e.getMessage());
			   //catch exception during running,continue run
	           count++;
	           i++;
	           if(count >= testdatalist.size()){
	              System.out.println("##################Task thread["+threadNo+"]finished!");
	              isContinue = false;
	              break;
	           }
	        }
    	}
    }

    public void doThread(){
       // cloneList returns at most the requested number of groups, so arrays sized before threadNo
       // is lowered stay large enough.
       BcTestThread[] threads = new BcTestThread[threadNo];
       int[] threadState = new int[threadNo];
       List dataList  = cloneList(threadNo,testdatalist);
       threadNo = dataList.size();
       List[] errors = new ArrayList[threadNo];

       for (int i = 0; i < threadNo; i++) {
          threadState[i] = 1;
          errors[i] = new ArrayList();
          threads[i] = new BcTestThread((List)dataList.get(i),bcTestBO,i+1,actionType, errors[i]);
          threads[i].start();
       }

       //Main loop to show threads and mainthread status
       boolean isStop = false;
       while(!isStop) {
    	  for (int i = 0; i < threadNo; i++) {
             // A worker counts as finished once it has died or has cleared its running flag.
             if(threads[i].isAlive() && threads[i].isRunning()) {
                threadState[i] = 1; //表明子线程还没有结束，处于运行状态
             }
             else{
                threadState[i] = 0; //表明子线程已经结束，处于关闭状态
             }
		  }
          int sum = 0;
		  for (int i = 0; i < threadNo; i++) {
             sum += threadState[i];
          }
		  if(sum == 0){
             isStop = true;
          }
          try{
             sleep(100) ;
          } catch (InterruptedException e) {
             System.out.println("Catch muli thread runining InterruptedException:"+e.getMessage());
             // An interrupt returns without merging, so getErrList keeps the constructor's value.
             return;
          } catch (Exception e) {
             System.out.println("Catch muli thread runining exception:"+e.getMessage());
             return;
          }
       }
       System.out.println("***********************Main thread is Finished!!!!**********************");

       errList  = new ArrayList();
       for (int j = 0; j < threadNo; j++) {
			errList.addAll(errors[j]);
       }
    }

    public List getErrList() {
		return errList;
	}

	/**
	 * Splits the records into contiguous groups in order; with no more records than threads, a
	 * single group holds them all. Otherwise each group gets ceil(recNum/threadNum) records and
	 * the group count is recomputed. Example: 10 records and 4 threads give groups of 3, 3, 3 and
	 * 1, while 9 records give three groups of 3.
	 */
	private static List cloneList(int threadNum, List testdatalist) {
	 	List cloneList = new ArrayList();
	 	List groupList = new ArrayList();
		int recNum = testdatalist.size();
		int everyGroupNum = 0;

		//1,如果记录数小于或者等于指定的线程数,则由一个线程处理全部业务
		if (recNum <= threadNum) {
			everyGroupNum = recNum;
			threadNum = 1;
		}
		//2,如果记录数大于指定的线程数,则一个线程多笔业务
		else {
			// 每个分组的记录数.
			everyGroupNum = (int) Math.ceil((double) recNum / threadNum);
			//重新计算线程数
			threadNum = (int) Math.ceil((double) recNum/ everyGroupNum);
		}
		int count=0;
		for (int j = 0; j < threadNum; j++) {
			for (int k = 0; k < everyGroupNum; k++) {
				if (count>=recNum) {
					break;
				}
				groupList.add(testdatalist.get(count));
				count++;
			}
			cloneList.add(groupList);
			groupList = new ArrayList();
		}
		return cloneList;
    }
    /**
     * Shows the split of 1000 sample codes across 4 threads, which gives four groups of 250.
     */
    public static void main(String[] arg) {
       List srcList = new ArrayList();
       int threadNum =4;
       int recNum = 1000;

       for (int i = 0; i < recNum; i++) {
          srcList.add("code"+i);
       }

       List dataList = cloneList(threadNum,srcList);
       threadNum = dataList.size();
       List groupList = new ArrayList();

       for (int i = 0; i < threadNum; i++) {
          groupList = (List)dataList.get(i);

          for (int j = 0; j < groupList.size(); j++) {
             System.out.println("code="+groupList.get(j));
          }
          System.out.println("###########################");
          groupList = new ArrayList();
       }
    }
 }
