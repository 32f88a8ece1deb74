/*
 * Holds a total count plus a list of per-present detail rows, all as public fields.
 */
package com.lanterel.fastcall.model;

import java.io.Serializable;
import java.util.List;

public class UserDetailGiftListBean {


    public int totalCount;
    public List<DetailsBean> details;

    /**
     * Non-static inner class: creating one needs an enclosing UserDetailGiftListBean instance.
     */
    public class DetailsBean implements Serializable {
        public String present_img;
        public String result_img;
        public int present;
        public String present_name;
        public int number;
        public int buy_count;
        public int price;
    }

}
