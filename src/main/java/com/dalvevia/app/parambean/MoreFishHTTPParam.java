/*
 * Paged request parameter with a saleTime form field. Its SortType enum maps an integer code to a
 * time string, which can be passed to setSaleTime.
 */
package com.dalvevia.app.parambean;

import com.lorbevel.lib.http.APIParam;
import com.lorbevel.lib.http.HTTPParam;

public class MoreFishHTTPParam implements HTTPParam {
    @APIParam
    private int page;
    @APIParam
    private String saleTime;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getSaleTime() {
        return saleTime;
    }

    public void setSaleTime(String saleTime) {
        this.saleTime = saleTime;
    }

    public static enum SortType {
        ALL(0, ""),

        /**10:40*/
        TIME_10_40(1, "10:40"),
        /**14:30*/
        TIME_14_30(2, "14:30"),
        /** 19:00*/
        TIME_19_00(3, "19:00"),;

        private SortType(int type, String time) {
            this.type = type;
            this.time = time;
        }

        private int type;
        private String time;

        public int getType() {
            return type;
        }

        public String getTime() {
            return time;
        }

        /**
         * Scans values() in order and returns the first constant whose code matches, or null for
         * an unknown code. For example, 2 gives TIME_14_30 and 7 gives null.
         */
        public static SortType getSortType(int type) {
            SortType sortType = null;
            for (SortType t : values()) {
                if (t.getType() == type) {
                    sortType = t;
                    break;
                }
            }
            return sortType;
        }
    }
}
