/*
 * Serializable upgrade descriptor with public fields and no accessors; with no declared
 * serialVersionUID, Java computes one from the class, so changing the fields changes it.
 */
package cn.midelor.enterprise.bussiness.model;

import java.io.Serializable;

public class UpgradeInfo implements Serializable {

    /** 版本code **/
    public int version;

    /** 版本名称 **/
    public String versionName;

    /** 升级地址 **/
    public String url;

    /** 升级时间 **/
    public long dateTime;

    /** 下载时间 **/
    public long download;

    /** 强制升级 **/
    public boolean mustUpgrade;

    /** 描述 **/
    public String message;

}
