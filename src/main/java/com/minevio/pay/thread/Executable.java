/*
 * A base for a task whose execute result ThreadHelper passes on; an optional listener receives
 * progress values through publishProgress.
 */
package com.minevio.pay.thread;

/**
 * 交由 ThreadHelper 执行的任务，execute 的返回值交给监听器
 */
public abstract class Executable<T>
{
    private ProgressChangedListener progressChangedListener;

    public abstract T execute() throws Exception;

    public void setOnProgressChangedListener(ProgressChangedListener listener)
    {
        this.progressChangedListener = listener;
    }

    /**
     * 在 execute 中报告进度
     */
    protected void publishProgress(int progress)
    {
        // Without a listener the progress value is dropped; with one, onProgressChanged runs
        // synchronously on the thread that calls publishProgress.
        if (progressChangedListener != null)
        {
            progressChangedListener.onProgressChanged(progress);
        }
    }

    public interface ProgressChangedListener
    {
        void onProgressChanged(int progress);
    }
}
