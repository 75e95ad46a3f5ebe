/*
 * Test producer that adds the strings 0 to 49 to a StackList, printing each one, then closes the
 * list.
 */
package com.zenmelin.framework.util;

class TestWriteStackThread extends Thread

{

    StackList list = null;



    public TestWriteStackThread(StackList list)

    {

        this.list = list;

    }



    public void run()

    {

        for (int i = 0; i < 50; i++)

        {

            try

            {

                synchronized (this)

                {

                    // Waits up to 100 ms on its own monitor as a pause between adds; an interrupt
                    // is ignored, so that add still runs.
                    this.wait(100);

                }

            } catch (InterruptedException e) {}



            list.add(i + "");



            System.out.println("写入：" + i);

        }

        list.close();

    }

}
