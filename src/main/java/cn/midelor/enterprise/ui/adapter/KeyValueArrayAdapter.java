/*
 * Adapts "id|title" strings to a display adapter. The ids are kept in a parallel array whose index
 * matches each title's adapter position.
 */
package cn.midelor.enterprise.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 以 "id|title" 数组为数据的适配器：显示 title，按 id 查位置。
 */
public class KeyValueArrayAdapter extends ArrayAdapter<String> {

    private String[] ids;

    public KeyValueArrayAdapter(Context context, int resource, String[] items) {
        super(context, resource);
        ids = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            // A limit of 2 splits at the first bar only: "7|A|B" gives id "7" and title "A|B",
            // while "7" alone serves as both id and title.
            String[] kv = items[i].split("\\|", 2);
            ids[i] = kv[0];
            add(kv.length > 1 ? kv[1] : kv[0]);
        }
    }

    /**
     * id 所在的位置，找不到时返回 -1。
     */
    public int getPositionById(Object id) {
        for (int i = 0; i < ids.length; i++) {
            // Ids are compared as strings, so Integer 7 matches "7"; with duplicate ids the first
            // one wins.
            if (ids[i].equals(String.valueOf(id))) {
                return i;
            }
        }
        return -1;
    }
}
