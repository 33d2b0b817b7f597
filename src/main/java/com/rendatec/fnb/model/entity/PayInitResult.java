/*
 * Holds the answer to a payment initialisation: private strings F39, F41, F42, F57 and F62, a
 * merchantId, and an InitParaBean with the merchant and store settings plus the IC key and
 * parameter lists. All values go through getters and setters except InitParaBean's public
 * isPersonMer. Nothing is parsed or checked here, and every reference field stays null until set.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.util.List;

public class PayInitResult extends BaseVo {

    /**
     * Same private string and accessor pattern as PayBean and PayLoginBean, with no conversion.
     */
    private String F39;
    private String F42;
    private String F41;
    /**
     * F57 and F62 appear here and in PayLoginBean but not in PayBean.
     */
    private String F57;
    private String F62;


    private String merchantId;

    /**
     * Returns the stored object itself, so changes a caller makes to it show in this result; null
     * until setInitPara runs.
     */
    public InitParaBean getInitPara() {
        return initPara;
    }

    public void setInitPara(InitParaBean initPara) {
        this.initPara = initPara;
    }

    /**
     * Declared after its accessors, which has no effect on their use.
     */
    private InitParaBean initPara;

    public String getF57() {
        return F57;
    }

    public void setF57(String f57) {
        F57 = f57;
    }

    public String getF62() {
        return F62;
    }

    public void setF62(String f62) {
        F62 = f62;
    }

    public String getF39() {
        return F39;
    }

    public void setF39(String f39) {
        F39 = f39;
    }

    public String getF42() {
        return F42;
    }

    public void setF42(String f42) {
        F42 = f42;
    }

    public String getF41() {
        return F41;
    }

    public void setF41(String f41) {
        F41 = f41;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * Static nested, so it can be created and filled without a PayInitResult; its switches and
     * lists are read through accessors.
     */
    public static class InitParaBean {
        private String merId;
        private String merName;
        private String merAddr1;
        private String merAddr2;
        private String merTel;
        private String merPost;
        private String storeId;
        /**
         * ccyDigit is held as a String, not a number, so callers convert it themselves.
         */
        private String ccyDigit;
        private String storeName;
        /**
         * The switch fields are ints that start at 0; no constant here says which values mean on,
         * so readers must agree with the code that sets them.
         */
        private int preSwitch;
        private String cnyRev;
        /**
         * Public with no accessors, unlike its neighbours; it starts false.
         */
        public boolean isPersonMer;
        private int tipSwitch;
        private int consSwitch;


        private int multiCcySwitch;
        private int signSwitch;
        /**
         * Read through isNeedPassword, the boolean getter form; false until set.
         */
        private boolean needPassword;

        private String merNo;
        /**
         * Stored and returned as a string; nothing here decodes it.
         */
        private String logoPicStr;

        public String getLogoPicStr() {
            return logoPicStr;
        }

        public void setLogoPicStr(String logoPicStr) {
            this.logoPicStr = logoPicStr;
        }

        public int getSignSwitch() {
            return signSwitch;
        }

        public String getMerNo() {
            return merNo;
        }

        public void setMerNo(String merNo) {
            this.merNo = merNo;
        }

        public void setSignSwitch(int signSwitch) {
            this.signSwitch = signSwitch;
        }

        public boolean isNeedPassword() {
            return needPassword;
        }

        public void setNeedPassword(boolean needPassword) {
            this.needPassword = needPassword;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getMerId() {
            return merId;
        }

        public void setMerId(String merId) {
            this.merId = merId;
        }

        public String getMerName() {
            return merName;
        }

        public void setMerName(String merName) {
            this.merName = merName;
        }

        public String getMerAddr1() {
            return merAddr1;
        }

        public void setMerAddr1(String merAddr1) {
            this.merAddr1 = merAddr1;
        }

        public String getMerAddr2() {
            return merAddr2;
        }

        public void setMerAddr2(String merAddr2) {
            this.merAddr2 = merAddr2;
        }

        public String getMerTel() {
            return merTel;
        }

        public void setMerTel(String merTel) {
            this.merTel = merTel;
        }

        public String getMerPost() {
            return merPost;
        }

        public void setMerPost(String merPost) {
            this.merPost = merPost;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public String getCcyDigit() {
            return ccyDigit;
        }

        public void setCcyDigit(String ccyDigit) {
            this.ccyDigit = ccyDigit;
        }

        public int getPreSwitch() {
            return preSwitch;
        }

        public void setPreSwitch(int preSwitch) {
            this.preSwitch = preSwitch;
        }

        public String getCnyRev() {
            return cnyRev;
        }

        public void setCnyRev(String cnyRev) {
            this.cnyRev = cnyRev;
        }

        public int getTipSwitch() {
            return tipSwitch;
        }

        public void setTipSwitch(int tipSwitch) {
            this.tipSwitch = tipSwitch;
        }

        public int getConsSwitch() {
            return consSwitch;
        }

        public void setConsSwitch(int consSwitch) {
            this.consSwitch = consSwitch;
        }

        public int getMultiCcySwitch() {
            return multiCcySwitch;
        }

        public void setMultiCcySwitch(int multiCcySwitch) {
            this.multiCcySwitch = multiCcySwitch;
        }

        /**
         * Both lists start null; the setters store the list given and the getters return that same
         * list.
         */
        private List<IcKeyListBean> IcKeyList;
        private List<IcParaListBean> IcParaList;

        public List<IcKeyListBean> getIcKeyList() {
            return IcKeyList;
        }

        public void setIcKeyList(List<IcKeyListBean> IcKeyList) {
            this.IcKeyList = IcKeyList;
        }

        public List<IcParaListBean> getIcParaList() {
            return IcParaList;
        }

        public void setIcParaList(List<IcParaListBean> IcParaList) {
            this.IcParaList = IcParaList;
        }

        /**
         * Wraps one IcKey string, so each list entry is an object with an IcKey property rather
         * than a bare string.
         */
        public static class IcKeyListBean {

            private String IcKey;

            public String getIcKey() {
                return IcKey;
            }

            public void setIcKey(String IcKey) {
                this.IcKey = IcKey;
            }
        }

        /**
         * Same shape as IcKeyListBean, holding one IcPara string per entry.
         */
        public static class IcParaListBean {

            private String IcPara;

            public String getIcPara() {
                return IcPara;
            }

            public void setIcPara(String IcPara) {
                this.IcPara = IcPara;
            }
        }
    }
}
