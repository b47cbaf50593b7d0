package cn.midelor.enterprise.bussiness.logica.threading;

/**
 * 回调在 UI 线程执行的监听器
 */
public class UINotifyListener<T> extends NotifyListener<T>
{
}
