/*
 * Runs an Executable in the background and reports its start, progress, result or failure to a
 * NotifyListener. executeWithCallback chooses between two paths. A UINotifyListener or no listener
 * gets an AsyncTask whose callbacks run on the UI thread; any other listener gets a new plain
 * thread and hears on that thread. Both paths set a progress listener on the Executable before
 * execute() runs, and both turn a thrown Exception into onError with its message appended.
 */
package cn.midelor.enterprise.bussiness.logica.threading;

import android.os.AsyncTask;

import cn.midelor.enterprise.utils.Logger;

/**
 * Executable 统一回调;
 */
public class ThreadHelper {

    /**
     * 执行任务;
     */
    public static void executeWithCallback(Executable executable, NotifyListener listener) {
        // A null executable is ignored, and the listener is never called.
        if (executable != null) {
            if (listener == null) {
                executeWithCallbackUI(executable, listener);
            } else if (!(listener instanceof UINotifyListener)) {
                executeWithCallbackInThread(executable, listener);
            } else {
                executeWithCallbackUI(executable, listener);
            }
        }
    }

    /**
     * 另外开启线程执行;
     */
    private static void executeWithCallbackInThread(final Executable execuable, final NotifyListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Progress goes straight to the listener on this worker thread.
                execuable.setOnProgressChangedListener(new Executable.ProgressChangedListener() {
                    @Override
                    public void onProgressChanged(int progress) {
                        if (listener != null) {
                            listener.onProgress(progress);
                        }
                    }

                });
                if (listener != null) {
                    listener.onPreExecute();
                }
                Object result = null;
                try {
                    // A thrown exception becomes the result, so the listener gets onError.
                    result = execuable.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = e;
                }
                if (listener != null) {
                    // Unlike the AsyncTask path, a null result here still reaches onSucceed(null).
                    // An Exception that is returned rather than thrown also goes to onError.
                    if (result != null && result instanceof Exception) {
                         listener.onError("发送错误啦" + ((Exception) result).getMessage());
                    } else {
                        listener.onSucceed(result);
                    }
                }
            }

        }).start();
    }

    /**
     * 在后台执行，回调在UI线程;
     */
    private static void executeWithCallbackUI(final Executable executable, final NotifyListener listener) {
        new AsyncTask<Void, Integer, Object>() {
            @Override
            protected void onPreExecute() {
                if (listener != null) {
                    listener.onPreExecute();
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (listener != null) {
                    // Failures are logged and go to onError; null results are dropped, so after
                    // onPreExecute the listener may hear nothing more.
                    if (result != null && result instanceof Exception) {
                        // 请求网络可能失败，接收异常
                        Logger.i("ThreadHelper:"+((Exception) result).getMessage());
                        listener.onError("发送错误啦" + ((Exception) result).getMessage());
                    } else if (result != null) {
                        listener.onSucceed(result);
                    }
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                if (listener != null) {
                    // Only the first value is forwarded, and each publishProgress call in this
                    // class passes exactly one.
                    listener.onProgress(values[0]);
                }
            }

            @Override
            protected Object doInBackground(Void... params) {
                try {
                    // The progress listener is set inside doInBackground, so publishProgress is
                    // called from the background thread and AsyncTask delivers the value to
                    // onProgressUpdate.
                    executable.setOnProgressChangedListener(new Executable.ProgressChangedListener() {
                        @Override
                        public void onProgressChanged(int progress) {
                            publishProgress(progress);
                        }

                    });

                    return executable.execute();
                } catch (Exception e) {
                    // Returning the exception hands it to onPostExecute, which runs on the UI
                    // thread and routes it to onError.
                    return e;
                }
            }

        }.execute();
    }
}
