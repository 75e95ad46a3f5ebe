/*
 * Load-test driver. It queues 1000 AdapterText actions on a ThreadManager capped at 30 threads,
 * times tm.start(), prints the elapsed milliseconds and exits with status 0. Any exception is
 * printed instead, and the method then returns without calling exit.
 */
package gov.calridor.fasp.service.adapter;

import com.zenmelin.framework.thread.ThreadManager;

/**
 * 用多线程反复创建远程服务代理，并输出总耗时。
 */
public class AdapterFactory {

    /**
     * Command-line entry point.
     * 
     * @param args
     *            the command-line arguments
     */
    public static void main(String[] args) {
    	try{
        ThreadManager tm = ThreadManager.getInstance(1, 1);
        tm.setMaxThread(30);
        for (int y = 0; y < 1000; y++) {
    	tm.addThreadAction(new AdapterText());
        }
        long x = System.currentTimeMillis();
        tm.start();
        System.out.println("finish!!" + (System.currentTimeMillis() - x));
        System.exit(0);
		}
        catch(Exception e){
        	e.printStackTrace();
        	
        }
    }

}
