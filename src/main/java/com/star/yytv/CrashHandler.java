/*
 * Replaces the process-wide uncaught exception handler: init records the previous default handler
 * and installs this one, so init must run before any crash is to be caught. On a crash it shows a
 * toast, builds a text report of the exception and its causes, and sends that report and a usage
 * record through BackTask, waiting for each to finish before it kills the process. Only a null
 * throwable falls through to the previous handler.
 */
package com.star.yytv;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.star.yytv.model.OAuthInfoManager;
import com.star.yytv.model.db.AppExceptionParam;
import com.star.yytv.model.db.UserActivityParam;

import java.lang.Thread.UncaughtExceptionHandler;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录发送错误报告.
 */
public class CrashHandler implements UncaughtExceptionHandler {

    /**
     * Handler in place before init; used only when handleException returns false.
     */
    private UncaughtExceptionHandler mDefaultHandler;
    private static CrashHandler INSTANCE;
    private Context mContext;

    private CrashHandler() {
    }

    /**
     * Created lazily on first call; later calls return the same object.
     */
    public static CrashHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CrashHandler();
        }
        return INSTANCE;
    }

    public void init(Context ctx) {
        mContext = ctx;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void uncaughtException(Thread thread, Throwable ex) {
        boolean bRet = handleException(ex);
        // handleException returns false only for null; otherwise the toast gets a second before
        // the process is killed, with System.exit as a further step.
        if (bRet == false && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        new Thread() {
            @Override
            public void run() {
                // A toast needs a looper on its thread, so this thread prepares one and loops
                // while the crashing thread builds and sends the report.
                Looper.prepare();
                Toast.makeText(mContext, "抱歉，应用程序即将退出。", Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();

        // Report order: the exception's toString, the frames of each cause down the chain, the
        // message, then the exception's own frames, each line ending in CRLF; a wrapped cause adds
        // only its frames, not its toString.
        StringBuilder buffer = new StringBuilder();
        buffer.append(ex.toString());
        buffer.append("\r\n");
        Throwable e = ex.getCause();
        while (e != null) {
            StackTraceElement[] arrCaused = e.getStackTrace();
            if (arrCaused != null) {
                for (int i = 0; i < arrCaused.length; i++) {
                    buffer.append(arrCaused[i].toString());
                    buffer.append("\r\n");
                }
            }
            e = e.getCause();
        }
        String strExMesg = ex.getMessage();
        if (strExMesg != null) {
            buffer.append(strExMesg);
            buffer.append("\r\n");
        }
        StackTraceElement[] arr = ex.getStackTrace();
        for (int i = 0; i < arr.length; i++) {
            buffer.append(arr[i].toString());
            Log.d("CrashHandler", "stack: " + arr[i].toString());
            buffer.append("\r\n");
        }
        AppExceptionParam param = new AppExceptionParam();
        param.exception = buffer.toString();
        // Report sent as task 1040; polling every 5 ms until the thread ends keeps the process
        // alive until sending is done.
        BackTask task = new BackTask(mContext, 1040, param);
        task.start();
        while (task.isAlive())
        {
            try
            {
                Thread.sleep(5);
            }catch (Exception e1){}
        }
        UserActivityParam param2 = new UserActivityParam();
        param2.username = OAuthInfoManager.getInstance().getYytvUserName();
        // Usage record for the current user with function id 20, sent as task 1010 and waited on
        // the same way.
        param2.functionid = 20;
        BackTask task2 = new BackTask(mContext, 1010, param2);
        task2.start();
        while (task2.isAlive())
        {
            try
            {
                Thread.sleep(5);
            }catch (Exception e1){}
        }
        return true;
    }
}
