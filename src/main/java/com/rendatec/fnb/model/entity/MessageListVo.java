/*
 * Holds per-table alert entries, each DataBean identified by its tableCode.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class MessageListVo extends BaseVo {

    /**
     * code : 0
     * data : [{"alertAmount":1,"tableCode":"AA"},{"alertAmount":1,"tableCode":"BBB"}]
     * message : SUCCESS
     */

    public String code;
    public String message;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        /**
         * alertAmount : 1
         * tableCode : AA
         */

        public String alertAmount;
        public String tableCode;

        /**
         * True only for a DataBean whose tableCode is non-null and equal to this one's. The
         * alertAmount is ignored, so an entry for table "AA" matches any other "AA" entry whatever
         * its count.
         */
        @Override
        public boolean equals(Object obj) {
            boolean rs = false;
            if (obj != null && obj instanceof DataBean) {
                DataBean bean = (DataBean) obj;
                if (bean.tableCode != null && bean.tableCode.equals(this.tableCode)) {
                    rs = true;
                }
            }
            return rs;
        }
    }
}
