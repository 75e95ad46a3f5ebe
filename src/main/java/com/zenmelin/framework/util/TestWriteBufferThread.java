/*
 * Test producer that pushes the strings 0 to 49 into a DataBuffer, printing each one, then closes
 * the buffer.
 */
package com.zenmelin.framework.util;

class TestWriteBufferThread extends Thread

{

    DataBuffer list = null;



    public TestWriteBufferThread(DataBuffer list)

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

                    // A timed wait on the thread's own monitor gives a pause of about 100 ms; an
                    // interrupt is swallowed and the push still happens.
                    this.wait(100);

                }

            } catch (InterruptedException e) {}



            list.push(i + "");



            System.out.println("写入：" + i);

        }

        list.close();

    }

}
