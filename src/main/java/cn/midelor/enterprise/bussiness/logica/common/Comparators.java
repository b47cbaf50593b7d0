/*
 * Supplies one raw Comparator that picks a comparison from the runtime type of the first argument.
 * Strings compare by character codes and Integers numerically, while SelectListModel and
 * CouponModel objects compare by their integer ids through the Integer comparison. The second
 * argument is cast to the first one's type, so a mixed-type pair throws ClassCastException.
 */
package cn.midelor.enterprise.bussiness.logica.common;

import cn.midelor.enterprise.bussiness.model.CouponModel;
import cn.midelor.enterprise.bussiness.model.SelectListModel;

import java.util.Comparator;

public class Comparators {
    public static Comparator getComparator() {
        return new Comparator() {
            public int compare(Object o1, Object o2) {
                int res = 0;
                // A null o1 matches no branch, so it falls to the default and returns 1.
                if (o1 instanceof String) {
                    res = this.compare((String) o1, (String) o2);
                } else if (o1 instanceof Integer) {
                    res = this.compare((Integer) o1, (Integer) o2);
                } else if (o1 instanceof SelectListModel) {
                    res = this.compare((SelectListModel) o1, (SelectListModel) o2);
                } else if (o1 instanceof CouponModel) {
                    res = this.compare((CouponModel) o1, (CouponModel) o2);
                } else {
                    System.err.println("未找到合适的比较器");
                    res = 1;
                }

                return res;
            }

            public int compare(String o1, String o2) {
                int len1 = o1.length();
                int len2 = o2.length();
                int n = Math.min(len1, len2);
                char[] v1 = o1.toCharArray();
                char[] v2 = o2.toCharArray();
                int pos = 0;

                // Compares only up to the shorter length, and the first differing char decides:
                // "abc" vs "abd" gives 'c' - 'd' = -1. If no char differs, the length gap decides:
                // "ab" vs "abc" gives 2 - 3 = -1.
                while (n-- != 0) {
                    char c1 = v1[pos];
                    char c2 = v2[pos];
                    if (c1 != c2) {
                        return c1 - c2;
                    }

                    ++pos;
                }

                return len1 - len2;
            }

            public int compare(Integer o1, Integer o2) {
                int val1 = o1.intValue();
                int val2 = o2.intValue();
                return val1 < val2 ? -1 : (val1 == val2 ? 0 : 1);
            }

            public int compare(SelectListModel o1, SelectListModel o2) {
                int id1 = o1.id;
                int id2 = o2.id;
                // The int ids box to Integer, so overload resolution picks compare(Integer,
                // Integer) over compare(Object, Object).
                return this.compare(id1, id2);
            }

            public int compare(CouponModel o1, CouponModel o2) {
                int id1 = o1.couponId;
                int id2 = o2.couponId;
                return this.compare(id1, id2);
            }
        };
    }
}
