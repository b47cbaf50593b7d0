/*
 * Plain id and title pair for one row of a selection list.
 */
package cn.midelor.enterprise.bussiness.model;

/**
 * 选择列表项："id|title"
 */
public class SelectListModel {

    public int id;

    public String title;
}
