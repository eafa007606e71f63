/*
 * Captures recent system log output by running the logcat command and returns at most the last ten
 * lines, newest first, after a fixed header line.
 */
package com.brivavan.nekostory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class MyLog
{
    public MyLog()
    {
    }

    public static String getLog()
    {
        ArrayList<String> list = new ArrayList<String>();
        try
        {
            ArrayList<String> showLogList = new ArrayList<String>();
            showLogList.add("logcat");
            showLogList.add("-d");

            ArrayList<String> clearLogList = new ArrayList<String>();
            clearLogList.add("logcat");
            clearLogList.add("-c");

            // The dump runs as a child process, and its standard output is read line by line until
            // the stream closes.
            Process process = Runtime.getRuntime().exec(
                showLogList.toArray(new String[showLogList.size()]));
            BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(process.getInputStream()));
            String line = null;
            while((line = bufferedReader.readLine()) != null)
            {
                Runtime.getRuntime().exec(
                    clearLogList.toArray(new String[clearLogList.size()]));
                list.add(line);
            }

         }
        catch (Exception e)
        {
            e.printStackTrace();
         }
        int count = 0;
        int max = 10;
        String result = "--------func start--------";
        // newest lines first, at most max of them
        for(int i = list.size() - 1 ; i >= 0; i--)
        {
        	count++;
            String msg = list.get(i);
            result += msg + "\n";
            if(count >= max){
            	break;
            }
         }
        return result;
     }
 }
