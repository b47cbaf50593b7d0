/*
 * Checks that the shared comparator from Comparators sorts strings, ints, SelectListModel and
 * CouponModel in ascending order. The last two are ordered by their numeric id and couponId
 * fields.
 */
package cn.midelor.enterprise.bussiness.logica.common;

import static org.junit.Assert.assertEquals;

import cn.midelor.enterprise.bussiness.model.CouponModel;
import cn.midelor.enterprise.bussiness.model.SelectListModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ComparatorsTest
{
    /**
     * Sorts a copy of the items. sorted(m) passes the array itself, and sorting it in place would
     * reorder m. The expected list built from m[2], m[1], m[0] would then no longer be the reverse
     * order.
     */
    @SuppressWarnings("unchecked")
    private static <T> List<T> sorted(T... items)
    {
        List<T> list = new ArrayList<>(Arrays.asList(items));
        Collections.sort(list, Comparators.getComparator());
        return list;
    }

    @Test
    public void ordersStringsIntegersSelectListModelsAndCouponsAscending()
    {
        // The comparison is case-sensitive: "B" comes first because upper-case letters have lower
        // code points than lower-case ones. The prefix "ab" sorts before its longer extensions.
        assertEquals("[B, ab, abc, abd]", sorted("abd", "abc", "ab", "B").toString());
        int min = Integer.MIN_VALUE, max = Integer.MAX_VALUE;
        // The extremes check the order across the whole int range, including pairs such as min and
        // max whose difference does not fit in an int.
        assertEquals(Arrays.asList(min, -1, 3, max), sorted(3, max, min, -1));
        SelectListModel[] m = new SelectListModel[3];
        CouponModel[] c = new CouponModel[3];
        for (int i = 0; i < 3; i++)
        {
            m[i] = new SelectListModel();
            // The ids are 12, 7 and 2 for i = 0, 1, 2, so an ascending sort must return the arrays
            // reversed.
            m[i].id = 12 - 5 * i;
            c[i] = new CouponModel();
            c[i].couponId = 12 - 5 * i;
        }
        assertEquals(Arrays.asList(m[2], m[1], m[0]), sorted(m));
        assertEquals(Arrays.asList(c[2], c[1], c[0]), sorted(c));
    }
}
