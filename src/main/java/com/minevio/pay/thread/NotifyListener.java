/*
 * A callback base with empty hooks; a subclass that overrides onSucceed or onError must call super
 * to keep onPostExecute running.
 */
package com.minevio.pay.thread;

/**
 * 任务回调；onSucceed 与 onError 结束时都会调用 onPostExecute
 */
public class NotifyListener<T>
{
    public void onPreExecute()
    {
    }

    public void onSucceed(T result)
    {
        onPostExecute();
    }

    public void onError(Object object)
    {
        onPostExecute();
    }

    public void onProgress(int progress)
    {
    }

    public void onPostExecute()
    {
    }
}
