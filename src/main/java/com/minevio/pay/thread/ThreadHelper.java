/*
 * Runs an Executable off the calling thread and reports its start, progress and outcome to a
 * NotifyListener. executeWithCallback picks the path. A UINotifyListener, or a null listener, goes
 * through an AsyncTask, whose callbacks other than doInBackground run on the main thread. Any
 * other listener is driven from a plain new Thread, so its callbacks run on that worker thread.
 * Both paths hook progress before calling execute. Both treat an Exception, thrown or returned, as
 * a failure passed to onError with a fixed prefix, and any other result, null included, goes to
 * onSucceed.
 */
package com.minevio.pay.thread;

import android.os.AsyncTask;

/**
 * <p>
 * 创建线程后，<br>
 * 可以通过 NotifyListener 不同的进度<br>
 * 可以更新UI,可以执行一些代码。
 */
public class ThreadHelper
{
    public static void executeWithCallback(final Executable executable, final NotifyListener listener)
    {
        // A null executable is ignored silently: no thread starts and no callback fires.
        if (executable != null)
        {
            if (listener == null)
            {
                // With no listener the AsyncTask path still runs the work, but every callback
                // there checks for null, so nothing is reported.
                executeWithCallbackUI(executable, listener);
            }
            else
            {
                //如果要在回调里面进行 UI操作，那么就在 UI 线程中进行。
                //如果不需要执行 UI操作，那么就在线程中进行。
                if ((listener instanceof UINotifyListener))
                {
                    executeWithCallbackUI(executable, listener);
                }
                else
                {
                    executeWithCallbackInThread(executable, listener);
                }
            }
        }
    }

    /**
     * 在线程中进行回显。
     * 这样的话，就不需要在 NotifyListener 处理 UI更新的问题了。
     * 从而可以放心的处理其它事务。
     */
    private static void executeWithCallbackInThread(final Executable execuable, final NotifyListener listener)
    {
        // Each call starts its own thread and returns before the work is done; nothing limits how
        // many of these run at once.
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                // Set before execute so that progress reported during execute reaches the
                // listener; on this path onProgress is called on this worker thread, not the main
                // thread.
                execuable.setOnProgressChangedListener(new Executable.ProgressChangedListener()
                {
                    @Override
                    public void onProgressChanged(int percent)
                    {
                        if (listener != null)
                        {
                            listener.onProgress(percent);
                        }
                    }
                });
                if (listener != null)
                {
                    listener.onPreExecute();
                }
                Object result = null;
                try
                {
                    // A thrown exception, like an Exception returned as the value, goes to onError.
                    result = execuable.execute();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    result = e;
                }
                if (listener != null)
                {
                    // For example, execute returning new IllegalStateException("busy") is not a
                    // success: onError receives the fixed prefix followed by "busy".
                    if (result != null && (result instanceof Exception))
                    {
                        listener.onError("发送错误啦" + ((Exception) result).getMessage());
                    }
                    else
                    {
                        listener.onSucceed(result);
                    }
                }
            }
        }).start();
    }

    /**
     * 在 UI线程中回显。
     * 由于是在 AsyncTask 使用，所以流程如下：
     * 1、onPreExecute() : 预执行，一般我们可以在这里显示个对话框比较合适。
     * 2、doInBackground() : 因为是在线程中，可以做一些比较费时的事务，比如：网络访问等。
     * 3、onProgressUpdate(): 设置一些执行的进度。
     * 3、立即退出 doInBackground()后：
     * 4、onPostExecute(): 在 UI线程执行，可以进行 UI更新。
     */
    private static void executeWithCallbackUI(final Executable executable, final NotifyListener listener)
    {
        // AsyncTask runs onPreExecute, onProgressUpdate and onPostExecute on the main thread, so
        // this path expects executeWithCallback to be called from the main thread.
        new AsyncTask<Void, Integer, Object>()
        {

            @Override
            protected void onPreExecute()
            {
                if (listener != null)
                {
                    listener.onPreExecute();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Object result)
            {
                if (listener != null)
                {
                    if (result != null && (result instanceof Exception))
                    {
                        listener.onError("发送错误啦" + ((Exception) result).getMessage());
                    }
                    else
                    {
                        listener.onSucceed(result);
                    }
                }
            }

            @Override
            protected void onProgressUpdate(Integer... progress)
            {
                if (listener != null)
                {
                    // publishProgress below passes one value per call, so only the first element
                    // is read.
                    listener.onProgress(progress[0]);
                }
            }

            @Override
            protected Object doInBackground(Void... params)
            {
                try
                {
                    executable.setOnProgressChangedListener(new Executable.ProgressChangedListener()
                    {
                        public void onProgressChanged(int percent)
                        {
                            // publishProgress queues the value for onProgressUpdate on the main
                            // thread instead of calling the listener from the background thread.
                            publishProgress(percent);
                        }
                    });
                    return executable.execute();
                }
                catch (Exception e)
                {
                    // Returning the exception hands it to onPostExecute, which calls onError instead
                    // of onSucceed.
                    return e;
                }
            }
        }.execute();
    }
}
