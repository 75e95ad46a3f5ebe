/*
 * Splits a batch of test-data rows into contiguous slices and processes them in parallel. An
 * instance built by the service acts as coordinator: doThread partitions the list, starts one
 * worker of the same class per slice, polls every 100 ms until all have stopped, then merges their
 * failure lists. Each worker's run applies the business-object call chosen by actionType to its
 * rows in order. A failing row is recorded as its billid followed by the exception message, and
 * the worker moves on to the next row.
 */
package gov.calridor.fasp.bc.bpo;

import gov.calridor.fasp.bc.bo.IBcTestServiceBO;
import gov.calridor.fasp.bc.dto.TestDataDTO;

import java.util.ArrayList;
import java.util.List;

public class BcTestThread extends Thread{
    private  IBcTestServiceBO bcTestBO;
    /**
     * For the coordinator, testdatalist is the whole batch and threadNo the requested count. For a
     * worker, they are its slice and its 1-based number.
     */
    List testdatalist;
    int count=0;
    /**
     * The coordinator's list stays null until doThread finishes merging. Each worker gets its own
     * list from doThread.
     */
    List errList;
    int threadNo;
    int actionType=0;//1-add;2-doAction;3-delete;4-审批

    /**
     * Cleared after the worker's last row.
     */
    boolean isContinue=true;

    boolean isRunning(){
        return isContinue;
    }
    BcTestThread(List aList,IBcTestServiceBO oBcTestBO,int num,int actionType,List errList){
        this.testdatalist=aList;
        this.bcTestBO=oBcTestBO;
        this.threadNo=num;
        this.actionType=actionType;
        this.errList=errList;
    }

    public void run(){
        // The loop ends when count reaches the slice size, and every row is counted once whether
        // it succeeded or failed. An actionType outside 1 to 4 counts rows without calling
        // anything.
        for(int i=0,tdSize=testdatalist.size(); i<tdSize; ){
            try{
                if(actionType==1){
                    bcTestBO.saveGLVoucher((TestDataDTO) testdatalist.get(i));
                }else  if(actionType==2) {
                    bcTestBO.doAction((TestDataDTO) testdatalist.get(i), true);
                }else  if(actionType==4) {
                    bcTestBO.doAction((TestDataDTO) testdatalist.get(i), false);
                }else if(actionType==3){
                    bcTestBO.deleteGLVoucher((TestDataDTO) testdatalist.get(i));
                }
                count++;
                i=i+1;
                if(count>=tdSize){
                    isContinue=false;
                    break;
                }
            }catch (Exception e){
                // Needs a non-null errList, which doThread supplies to every worker.
                errList.add(((TestDataDTO) testdatalist.get(i)).getBillid()+e.getMessage());
                System.out.println("#####################Task thread["+this.threadNo+"]is running,have run"+count+"No.System exception:"+e.getMessage());
                count++;
                i=i+1;
                if(count>=testdatalist.size()){
                    System.out.println("##################Task thread["+this.threadNo+"]finished!" );
                    isContinue=false;
                    break;
                }
            }
        }
    }

    public void doThread(){
        // The arrays are sized by the requested count, which is never smaller than the number of
        // slices cloneList returns, so resetting threadNo keeps every index in range.
        BcTestThread[] threads=new BcTestThread[threadNo];
        int[] threadState=new int[threadNo];
        List dataList=cloneList(threadNo,testdatalist);
        threadNo=dataList.size();
        List[] errors=new ArrayList[threadNo];
        for(int i=0;i<threadNo;i++){
            threadState[i]=1;
            errors[i]=new ArrayList();
            threads[i]=new BcTestThread((List)dataList.get(i),this.bcTestBO,i+1,actionType,errors[i]);
            threads[i].start();
        }
        boolean isStop=false;
        // A worker counts as stopped when it is no longer alive or has cleared isContinue. The
        // loop ends only once every worker is stopped, sleeping 100 ms after each check.
        while(!isStop){
            for(int i=0;i<threadNo;i++){
                if(!threads[i].isAlive()||!(threads[i].isRunning())){
                    threadState[i]=0;
                }else{
                    threadState[i]=1;
                }
            }
            int sum=0;
            for(int i=0;i<threadNo;i++){
                sum+=threadState[i];
            }
            if(sum==0){
                isStop=true;
            }
            try{
                Thread.currentThread().sleep(100);
            }catch (InterruptedException e){
                System.out.println("Catch muli thread runining InterruptedException:"+e.getMessage());
                return;
            }catch (Exception e){
                System.out.println("Catch muli thread runining exception:"+e.getMessage());
                return;
            }
        }
        System.out.println("***********************Main thread is Finished!!!!**********************");
        // Failures are merged in worker order.
        errList=new ArrayList();
        for(int j=0;j<threadNo;j++){
            errList.addAll(errors[j]);
        }
    }

    public List getErrList() {
        return errList;
    }

    /**
     * Slices are contiguous, each at most everyGroupNum rows long. The last slice may be shorter.
     */
    private static  List cloneList(int threadNum,List testdatalist){
        List cloneList=new ArrayList();
        List groupList=new ArrayList();
        int recNum=testdatalist.size();
        int everyGroupNum=0;
        // If there are no more rows than threads, one worker takes everything. For example, 3 rows
        // with 4 threads gives one slice of 3, and 0 rows gives one empty slice.
        if (recNum<=threadNum){
            everyGroupNum=recNum;
            threadNum=1;
        }  else {
            // Example: 10 rows and 4 threads give 3 rows per slice and ceil(10/3) = 4 slices of 3,
            // 3, 3 and 1. Recomputing the count avoids empty slices: 9 rows and 4 threads give 3
            // slices of 3, not 4.
            everyGroupNum = (int) Math.ceil((double) recNum / (double) threadNum);
            threadNum = (int) Math.ceil((double) recNum / everyGroupNum);
        }

        int count=0;
        for(int j=0;j<threadNum;j++){
            for(int k=0;k<everyGroupNum;++count,++k){
                // Stops filling once the rows run out, which keeps the last slice short.
                if(count>=recNum)
                    break;
                groupList.add(testdatalist.get(count));
            }
            cloneList.add(groupList);
            groupList=new ArrayList();
        }
        return cloneList;
    }
    /**
     * Demonstrates the split on 1000 generated strings over 4 threads, printing 4 slices of 250.
     */
    public static void main(String[] args){
        List srcList=new ArrayList();
        int threadNum=4;
        int recNum=1000;
        for(int i=0;i<recNum;++i){
            srcList.add("code"+i);
        }

        List dataList=cloneList(threadNum,srcList);
        threadNum=dataList.size();
        List groupList=new ArrayList();
        for(int i=0;i<threadNum;i++){
            groupList=(List)dataList.get(i);
            for(int j=0;j<groupList.size();j++){
                System.out.println("code="+groupList.get(j));
            }
            System.out.println("###########################");
            groupList=new ArrayList();
        }
    }
}
