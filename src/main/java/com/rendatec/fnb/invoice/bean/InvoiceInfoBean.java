/*
 * Builds and holds one electronic invoice record for an order: seller and buyer details, carrier
 * or donation data, totals with a 5% tax split, the list of printed line items, and upload
 * bookkeeping such as status, retry count and failure reason. The static factory
 * getInvoiceInfoBeanByOrder does the building under a class-wide lock. It takes an invoice-number
 * bean and an order, lets InvoiceManager fill order fields, and pads the number bean in place. It
 * then copies shop and user data from InvoiceManager, computes amounts and builds goods, discount,
 * service-fee and seat-fee lines. Everything else is plain field access, plus a
 * status-to-string-resource mapping and a partial toString.
 */
package com.rendatec.fnb.invoice.bean;

import com.alibaba.fastjson.JSON;
import com.valrabex.wrapper.utils.DateUtils;
import com.valrabex.wrapper.utils.LogUtils;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.invoice.InvoiceManager;
import com.rendatec.fnb.model.entity.DiscountVo;
import com.rendatec.fnb.model.entity.DocDetailedVo;
import com.rendatec.fnb.model.entity.FoodFormatListVo;
import com.rendatec.fnb.model.entity.PackageDetailBean;
import com.rendatec.fnb.model.entity.PackageItemBean;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable so a whole invoice, including its detail list, can be passed or stored as one
 * object; the serialVersionUID below keeps stored forms readable while it is unchanged.
 */
public class InvoiceInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;


    /**
     * 主键
     */
    public Long _id;

    /**
     * 上传状态: 1 已上传 2 取消上传 -1 上传失败 其他 未上传
     */
    private int status;


    /**
     * 打印发票主体标记
     */
    private int isPrintBody;

    /**
     * 上传失败的错误提示
     */
    private String failReason;

    /**
     * 上传重试次数
     */
    private int retryCount;

    public String address;//商家地址
    public String buyerEmailAddress;//买家邮箱地址
    public String buyerIdentifier;//买家税号
    public String buyerName;//买家公司名称
    public String carrierId1;//载具号码1
    public String carrierId2;//载具号码2
    public String carrierType;//载具类别  3J0002=手机条码CQ0001=自然人凭证
    public String compCode;//商户税号
    public String currtNo;//发票号后8码
    public String departName;//部门
    public String deviceType;//上传设备类型
    /**
     * Set by the factory to "2" by default, "1" when donating and "0" when a carrier is used, so
     * exactly one of these three paths applies to each built invoice.
     */
    public String donateMark;//捐赠标记 1 捐赠 0 载具 2 非捐赠
    public String elecTitle;//发票标题  前台小票打印的大标题
    public String format;//格式
    public String invoiceDate;//发票日期  只打印日期
    /**
     * Built by the factory as prefix followed by the eight-character padded using-number, e.g. a
     * prefix "AB" with a padded number gives "AB" plus those eight characters.
     */
    public String invoiceNumber;//发票号
    public String invoiceTime;//发票时间 只打印时间
    public String invoiceType;//发票类型
    public String name;//商户名称
    public String npoBan;//专案代码 (捐赠时填写)
    public String orderDate;//订单日期
    public String orderId;//订单号
    /**
     * Derived from the order's pay-way text by substring match; see the factory for the precedence
     * of the checks.
     */
    public String payWay;//付款方式 1现金  2ATM  3信用卡 5其他
    public String prefix;//发票前缀
    public String qrCode;//QR码
    public String randomNumber;//随机码
    /**
     * Note the factory fills this from an order total rounded to a whole number, not from the raw
     * order amount.
     */
    public String saleAmount;//销售额 （totalAmount-taxAmount）
    public String taxAmount;//税金 （totalAmount / 1.05 * 0.05）
    public String taxType;//课税别（写死值 1）
    public String time;//发票时间
    public String totalAmount;//总金额
    public String trnMonth;//月份
    public String trnYear;//年份
    /**
     * Filled in a fixed order by the factory: kept goods first, then one line per discount, then
     * the service fee, then the seat fee.
     */
    public List<InvoiceInfoGoodsDetailBean> invoiceDetail;
    public String table;
    public String orderNo;
    public String remark;
    public int print;//是否打印


    /**
     * Needed for JSON and serialization frameworks that create the bean empty and then set fields;
     * the factory also starts from it.
     */
    public InvoiceInfoBean() {
    }

    /**
     * Full-field constructor for rebuilding a saved record; invoiceDetail, table and orderNo are
     * not among its parameters, so they stay null and must be set afterwards if needed.
     */
    public InvoiceInfoBean(Long _id, String address, String buyerEmailAddress, String buyerIdentifier, String buyerName, String carrierId1, String carrierId2, String carrierType, String compCode, String currtNo, String departName, String deviceType, String donateMark, String elecTitle, String format, String invoiceDate, String invoiceNumber, String invoiceTime, String invoiceType, String name, String npoBan, String orderDate, String orderId, String payWay, String prefix, String qrCode, String randomNumber, String saleAmount, String taxAmount, String taxType, String time, String totalAmount, String trnMonth, String trnYear, int status, int isPrintBody, int retryCount, String failReason, String remark, int print) {
        this._id = _id;

        this.address = address;
        this.buyerEmailAddress = buyerEmailAddress;
        this.buyerIdentifier = buyerIdentifier;
        this.buyerName = buyerName;
        this.carrierId1 = carrierId1;
        this.carrierId2 = carrierId2;
        this.carrierType = carrierType;
        this.compCode = compCode;
        this.currtNo = currtNo;
        this.departName = departName;
        this.deviceType = deviceType;
        this.donateMark = donateMark;
        this.elecTitle = elecTitle;
        this.format = format;
        this.invoiceDate = invoiceDate;
        this.invoiceNumber = invoiceNumber;
        this.invoiceTime = invoiceTime;
        this.invoiceType = invoiceType;
        this.name = name;
        this.npoBan = npoBan;
        this.orderDate = orderDate;
        this.orderId = orderId;
        this.payWay = payWay;
        this.prefix = prefix;
        this.qrCode = qrCode;
        this.randomNumber = randomNumber;
        this.saleAmount = saleAmount;
        this.taxAmount = taxAmount;
        this.taxType = taxType;
        this.time = time;
        this.totalAmount = totalAmount;
        this.trnMonth = trnMonth;
        this.trnYear = trnYear;


        this.status = status;
        this.isPrintBody = isPrintBody;
        this.retryCount = retryCount;
        this.failReason = failReason;
        this.remark = remark;
        this.print = print;
    }


    /**
     * 选择  开发票模式下 的发票数据
     */
    public static InvoiceInfoBean getInvoiceInfoBeanByOrder(InvoiceNumberBean numberBean, DocDetailedVo.OrderDetailed orderDetailed, boolean isRePrint, String buyerIdentifier, boolean isNeedInvoiceNo, boolean isNeedBody, boolean isDonate, int carrierType, String donateMarkCode) {
        // Locking on the class object serializes every call of this factory, so two orders cannot
        // interleave the in-place padding of a shared number bean or read InvoiceManager state
        // halfway through each other's build.
        synchronized (InvoiceInfoBean.class) {// 锁同步发票号运行发票对象
            // An identifier of eight zeros is treated exactly like no identifier; clearing it here
            // sends the order down the tax-free branch below and stores an empty buyer identifier.
            if ("00000000".equals(buyerIdentifier)) {
                buyerIdentifier = "";
            }

            InvoiceInfoBean invoiceInfoBean = new InvoiceInfoBean();
            invoiceInfoBean.setPrefix(numberBean.getPrefix());//发票头
            // The reprint flag only changes the title string resource; every other field is built
            // the same way for first prints and reprints.
            invoiceInfoBean.setElecTitle(isRePrint ? SolsaTiaApplication.getInstance().getString(R.string.invoice_ticket_title_reprint) : SolsaTiaApplication.getInstance().getString(R.string.invoice_ticket_title));//发票抬头
            //转换订单数据
            invoiceInfoBean = InvoiceManager.getInstance().fillOrderInfo(orderDetailed, invoiceInfoBean);
            // Padding writes back into numberBean, so the caller's bean is changed; with the lock
            // above, later callers already see eight-character values and skip the padding.
            if (numberBean.getCurrtNo().length() < 8) {
                numberBean.setCurrtNo(InvoiceManager.getInstance().padToEight(numberBean.getCurrtNo()));//补足8位
            }
            if (numberBean.getUsingNo().length() < 8) {
                numberBean.setUsingNo(InvoiceManager.getInstance().padToEight(numberBean.getUsingNo()));//补足8位
            }
            // The invoice number and currtNo both come from usingNo, not from the bean's currtNo,
            // so the number actually being issued is what appears on the invoice and on every
            // detail line.
            invoiceInfoBean.setInvoiceNumber(numberBean.getPrefix() + numberBean.getUsingNo());//发票号
            invoiceInfoBean.setCurrtNo(numberBean.getUsingNo());
            // Checks run in order cash, atm, card, case-insensitively; a text such as "Cash Card"
            // therefore gives "1", a non-blank text matching none gives "5", and a blank pay way
            // defaults to "1".
            invoiceInfoBean.setPayWay(!StringParseUtils.isBlank(orderDetailed.payWay) ? (orderDetailed.payWay.toLowerCase().contains("cash") ? "1" : (orderDetailed.payWay.toLowerCase().contains("atm") ? "2" : (orderDetailed.payWay.toLowerCase().contains("card") ? "3" : "5"))) : "1");
            invoiceInfoBean.setFormat(SolsaTiaApplication.getInstance().getString(R.string.invocie_format_name));
            invoiceInfoBean.setAddress(InvoiceManager.getInstance().getShopBean().getAddress());
            invoiceInfoBean.setDepartName(InvoiceManager.getInstance().getShopBean().getDepartName());
            invoiceInfoBean.setName(InvoiceManager.getInstance().getShopBean().getName());
            invoiceInfoBean.setQrCode(InvoiceManager.getInstance().getShopBean().getQrCode());
            // The seller tax number comes from the logged-in user's office id, not from the shop
            // bean used for the lines above.
            invoiceInfoBean.setCompCode(InvoiceManager.getInstance().getUserData().getOfficeId());
            // Default mark; it is only replaced below when the caller chooses donation or a
            // non-zero carrier type.
            invoiceInfoBean.setDonateMark("2");//2、需要統一編號且非捐贈時
            //发票日期 时间
            String time = DateUtils.getFNBFormantTime(System.currentTimeMillis() + "");
            // Everything before the first space becomes the date and the rest the time of day; if
            // the formatted text is blank or has no space, both stay unset while the full text is
            // still stored by setTime below.
            if (!StringParseUtils.isBlank(time) && time.contains(" ")) {
                invoiceInfoBean.setInvoiceDate(time.substring(0, time.indexOf(" ")));
                invoiceInfoBean.setInvoiceTime(time.substring(time.indexOf(" ") + 1, time.length()));
            }
            //金额税金计算
            int totalAmount = StringParseUtils.parseIntSafe(MoneyUtils.formatInteger(orderDetailed.orderAmount));
            int saleAmount = 0;
            int taxAmount;
            //默认不含税是0
            if (!StringParseUtils.isBlank(buyerIdentifier)) {//有买家税号时按5%税率拆出税金,四舍五入后的差额补到销售额或税金上
                // Splits the gross at 5%: for a total of 100, sale is 100/1.05 = 95.24 and tax is
                // 4.76, which round to 95 and 5, a difference of 0. If rounding pushes the parts
                // one over the total, tax is lowered by the excess; if they fall short, sale is
                // raised. Either way sale plus tax equals the rounded total.
                double saleAmountD = orderDetailed.orderAmount / 1.05f;
                taxAmount = StringParseUtils.parseIntSafe(MoneyUtils.formatInteger(0.05f * saleAmountD));//四舍五入
                saleAmount = StringParseUtils.parseIntSafe(MoneyUtils.formatInteger(saleAmountD));
                int difference = totalAmount - (saleAmount + taxAmount);
                if (difference < 0) {
                    taxAmount = difference + taxAmount;
                } else if (difference > 0) {
                    saleAmount += difference;
                }
            } else {//不含税
                // Without a buyer identifier the whole total is reported as sales and tax is zero.
                saleAmount = totalAmount;
                taxAmount = 0;
            }
            invoiceInfoBean.setTotalAmount(MoneyUtils.formatInteger(totalAmount));
            invoiceInfoBean.setSaleAmount(MoneyUtils.formatInteger(saleAmount));
            invoiceInfoBean.setTaxAmount(MoneyUtils.formatInteger(taxAmount));
            invoiceInfoBean.setTime(time);
            // Tax type is always "1" for invoices built here, whatever the order contains.
            invoiceInfoBean.setTaxType("1");
            invoiceInfoBean.setOrderId(orderDetailed.orderId);
            invoiceInfoBean.setBuyerIdentifier(buyerIdentifier);
            // The order date uses the order's own creation time through a date-only format, unlike
            // the invoice date, which uses the current time.
            invoiceInfoBean.setOrderDate(DateUtils.getFNBFormantTimeNoTime(orderDetailed.createTime + ""));
            invoiceInfoBean.setBuyerName("");//暂时空
            invoiceInfoBean.setTrnYear(numberBean.getTrnYear());
            invoiceInfoBean.setTrnMonth(numberBean.getTrnMonth());
            // 0 when the body is needed and 1 when it is not; isNeedInvoiceNo is not read anywhere
            // in this method.
            invoiceInfoBean.setIsPrintBody(0);
            if (!isNeedBody) {
                invoiceInfoBean.setIsPrintBody(1);
            }


            //根据选择的  发票捐赠、事实载具、三联   重新填载不同的  发票携带信息数据
            if (isDonate) {
                //配置不同的发票捐赠慈善机构数据
                invoiceInfoBean.setDonateMark("1");
                // Donation takes precedence: when isDonate is true, carrierType is ignored and the
                // same code is used as the charity code.
                invoiceInfoBean.setNpoBan(donateMarkCode);
            } else if (carrierType != 0) {
                //配置不同的发票载具码数据
                invoiceInfoBean.setDonateMark("0");
                // Type 1 uses the phone-barcode preference and any other non-zero type the
                // natural-person preference, each falling back to its default code; both carrier
                // ids receive the same code.
                if (carrierType == 1) {
                    invoiceInfoBean.setCarrierId1(donateMarkCode);
                    invoiceInfoBean.setCarrierId2(donateMarkCode);
                    invoiceInfoBean.setCarrierType(PrefsUtils.getString2("invoice_veh_type_phone", "3J0002"));//手机条码设置  3J0002
                } else {
                    invoiceInfoBean.setCarrierId1(donateMarkCode);
                    invoiceInfoBean.setCarrierId2(donateMarkCode);
                    invoiceInfoBean.setCarrierType(PrefsUtils.getString2("invoice_veh_type_people", "CQ0001"));//自然人凭证设置  CQ0001
                }
            }


            // When the order has no item list, no detail list is set here, and discount, fee and
            // card-number handling are skipped entirely.
            if (orderDetailed.orderItemList != null) {
                List<InvoiceInfoGoodsDetailBean> detailBeans = new ArrayList<>();
                //1.商品
                double goodsTotalAmount = 0;//参与折扣的商品金额
                for (DocDetailedVo.GoodsVo orderItem : orderDetailed.orderItemList) {
                    //去除已退的数量,全部退掉的商品不开票
                    if ((orderItem.productQuantity - orderItem.refundQuantity) <= 0) {
                        continue;
                    }
                    int quantity = orderItem.productQuantity - orderItem.refundQuantity;
                    InvoiceInfoGoodsDetailBean invoiceInfoGoodsDetailBean = new InvoiceInfoGoodsDetailBean();
                    invoiceInfoGoodsDetailBean.setProductionCode(orderItem.productId);
                    invoiceInfoGoodsDetailBean.setQuantity(quantity);
                    invoiceInfoGoodsDetailBean.setDType("TX");
                    invoiceInfoGoodsDetailBean.setCurrtNo(numberBean.getUsingNo());
                    invoiceInfoGoodsDetailBean.setDescription(orderItem.productName);
                    double itemTotalAmount = 0;
                    // Discount-eligible items add their amount to goodsTotalAmount; other items
                    // are priced the same way but never enter the discount base.
                    if (orderItem.isDiscount == 1) {
                        //updatePrice 为 -888888 时按原价加口味/套餐加价计算
                        if (orderItem.updatePrice == -888888) {
                            // Base price times net quantity, then either taste surcharges or
                            // package surcharges, never both; tastes win when both lists are
                            // non-empty.
                            itemTotalAmount += quantity * orderItem.productPrice;
                            if (orderItem.tasteList != null && orderItem.tasteList.size() > 0) {
                                double tasteAmount = 0;
                                for (DocDetailedVo.TastyVo tastyVo : orderItem.tasteList) {
                                    tasteAmount += tastyVo.price * quantity;
                                }
                                itemTotalAmount += tasteAmount;
                            } else if (orderItem.productPackages != null && orderItem.productPackages.size() > 0) {
                                double productPackagesAmount = 0;
                                for (PackageItemBean packageItemBean : orderItem.productPackages) {
                                    if (packageItemBean.packageDetails != null && packageItemBean.packageDetails.size() > 0) {
                                        for (PackageDetailBean packageDetailBean : packageItemBean.packageDetails) {
                                            // For each package detail, its adjust price counts
                                            // once per ordered item, and each of its tastes counts
                                            // per detail quantity per ordered item. For example, a
                                            // detail with quantity 2 and a taste priced 3 on an
                                            // order of 4 adds 2*3*4 = 24.
                                            productPackagesAmount += packageDetailBean.adjustPrice * quantity;
                                            if (packageDetailBean.tasteList != null && packageDetailBean.tasteList.size() > 0) {
                                                for (FoodFormatListVo.FormatTypeItemBean typeItemBean : packageDetailBean.tasteList) {
                                                    productPackagesAmount += packageDetailBean.quantity * typeItemBean.price * quantity;
                                                }
                                            }
                                        }
                                    }
                                }

                                itemTotalAmount += productPackagesAmount;
                            }
                            goodsTotalAmount += itemTotalAmount;
                        } else {
                            // A manual price replaces the base price and every surcharge: the line
                            // is just the updated price times the net quantity.
                            itemTotalAmount += quantity * orderItem.updatePrice;
                            goodsTotalAmount += quantity * orderItem.updatePrice;
                        }
                    } else {
                        // Same pricing as the eligible branch with the sentinel price, but the
                        // result is not added to the discount base.
                        itemTotalAmount += quantity * orderItem.productPrice;
                        if (orderItem.tasteList != null && orderItem.tasteList.size() > 0) {
                            double tasteAmount = 0;
                            for (DocDetailedVo.TastyVo tastyVo : orderItem.tasteList) {
                                tasteAmount += tastyVo.price * quantity;
                            }
                            itemTotalAmount += tasteAmount;
                        } else if (orderItem.productPackages != null && orderItem.productPackages.size() > 0) {
                            double productPackagesAmount = 0;
                            for (PackageItemBean packageItemBean : orderItem.productPackages) {
                                if (packageItemBean.packageDetails != null && packageItemBean.packageDetails.size() > 0) {
                                    for (PackageDetailBean packageDetailBean : packageItemBean.packageDetails) {
                                        productPackagesAmount += packageDetailBean.adjustPrice * quantity;
                                        if (packageDetailBean.tasteList != null && packageDetailBean.tasteList.size() > 0) {
                                            for (FoodFormatListVo.FormatTypeItemBean typeItemBean : packageDetailBean.tasteList) {
                                                productPackagesAmount += packageDetailBean.quantity * typeItemBean.price * quantity;
                                            }
                                        }
                                    }
                                }
                            }

                            itemTotalAmount += productPackagesAmount;
                        }
                    }
                    // Unit price is the line total spread over the net quantity, so surcharges are
                    // folded in; two items at 50 with a 5 taste each give an amount of 110 and a
                    // unit price of 55.
                    invoiceInfoGoodsDetailBean.setUnitPrice(MoneyUtils.formatAmount(itemTotalAmount / quantity));
                    invoiceInfoGoodsDetailBean.setAmount(MoneyUtils.formatAmount(itemTotalAmount));
                    detailBeans.add(invoiceInfoGoodsDetailBean);

                }

                //2.折扣
                if (orderDetailed.discountList != null && orderDetailed.discountList.size() > 0 && detailBeans.size() > 0) {
                    for (DiscountVo.DataBean dataBean : orderDetailed.discountList) {
                        double discountAmount;
                        // An amount discount is added to the running base as stored, so its sign
                        // in the data decides whether later percentage discounts see a smaller
                        // base.
                        if (dataBean.discountType == 2) {// 整单折扣按金额折扣
                            goodsTotalAmount += dataBean.discountAmount;
                            discountAmount = dataBean.discountAmount;
                        } else {
                            //按百分比折扣,折扣行金额为折后金额与折前金额之差
                            double discountedAmount = dataBean.discountPercentage * goodsTotalAmount / 100.0;
                            discountAmount = discountedAmount - goodsTotalAmount;
                            goodsTotalAmount = discountedAmount;
                        }
                        InvoiceInfoGoodsDetailBean invoiceInfoGoodsDetailBean = new InvoiceInfoGoodsDetailBean();
                        invoiceInfoGoodsDetailBean.setProductionCode(dataBean.orderDiscountId);
                        invoiceInfoGoodsDetailBean.setQuantity(1);
                        invoiceInfoGoodsDetailBean.setDType("TX");
                        invoiceInfoGoodsDetailBean.setCurrtNo(numberBean.getUsingNo());
                        // The description uses the discount name, or the self-discount string when
                        // the name is blank, followed by the percent or the amount in brackets,
                        // depending on isDiscountByPercent.
                        invoiceInfoGoodsDetailBean.setDescription(
                                !StringParseUtils.isBlank(dataBean.discountName) ? (dataBean.isDiscountByPercent() ? (dataBean.discountName + " (" + MoneyUtils.formatPercent(dataBean.discountPercentage) + "%)") : (dataBean.discountName + " (" + MoneyUtils.formatAmount(dataBean.discountAmount) + ")")) : (dataBean.isDiscountByPercent() ? (SolsaTiaApplication.getInstance().getString(R.string.discount_by_self) + " (" + MoneyUtils.formatPercent(dataBean.discountPercentage) + "%)") : (SolsaTiaApplication.getInstance().getString(R.string.discount_by_self) + " (" + MoneyUtils.formatAmount(dataBean.discountAmount) + ")"))
                        );
                        // The discount line has quantity 1, so its unit price and amount are the
                        // same signed value.
                        invoiceInfoGoodsDetailBean.setUnitPrice(MoneyUtils.formatAmount(discountAmount));
                        invoiceInfoGoodsDetailBean.setAmount(MoneyUtils.formatAmount(discountAmount));
                        detailBeans.add(invoiceInfoGoodsDetailBean);
                    }
                }

                //3.服务费
                if (orderDetailed.serveAmount > 0) {
                    InvoiceInfoGoodsDetailBean invoiceInfoGoodsDetailBean = new InvoiceInfoGoodsDetailBean();
                    invoiceInfoGoodsDetailBean.setProductionCode("012345678");
                    invoiceInfoGoodsDetailBean.setQuantity(1);
                    invoiceInfoGoodsDetailBean.setUnitPrice(MoneyUtils.formatAmount(orderDetailed.serveAmount));
                    invoiceInfoGoodsDetailBean.setDescription(SolsaTiaApplication.getInstance().getString(R.string.service_cost));
                    invoiceInfoGoodsDetailBean.setAmount(MoneyUtils.formatAmount(orderDetailed.serveAmount));
                    invoiceInfoGoodsDetailBean.setCurrtNo(numberBean.getUsingNo());
                    invoiceInfoGoodsDetailBean.setDType("TX");
                    detailBeans.add(invoiceInfoGoodsDetailBean);
                }
                //4.台箱费
                if (orderDetailed.seatAmount > 0) {
                    InvoiceInfoGoodsDetailBean invoiceInfoGoodsDetailBean = new InvoiceInfoGoodsDetailBean();
                    invoiceInfoGoodsDetailBean.setProductionCode("012345679");
                    invoiceInfoGoodsDetailBean.setQuantity(1);
                    invoiceInfoGoodsDetailBean.setUnitPrice(MoneyUtils.formatAmount(orderDetailed.seatAmount));
                    invoiceInfoGoodsDetailBean.setDescription(SolsaTiaApplication.getInstance().getString(R.string.desktop_cost));
                    invoiceInfoGoodsDetailBean.setAmount(MoneyUtils.formatAmount(orderDetailed.seatAmount));
                    invoiceInfoGoodsDetailBean.setCurrtNo(numberBean.getUsingNo());
                    invoiceInfoGoodsDetailBean.setDType("TX");
                    detailBeans.add(invoiceInfoGoodsDetailBean);
                }
                //5.在线支付的数据
                if (null != orderDetailed.orderPayList) {
                    String cardNo = null;
                    for (DocDetailedVo.PayVo payVo : orderDetailed.orderPayList) {
                        if (!StringParseUtils.isBlank(payVo.cardNo) && ("pay".equals(payVo.payCategory))) {
                            cardNo = payVo.cardNo;
                            break;
                        }
                    }
                    if (!StringParseUtils.isBlank(cardNo)) {
                        invoiceInfoBean.setRemark(cardNo);
                    }
                }
                // The list is attached only after all sections are added, so the order goods,
                // discounts, service fee, seat fee holds in the stored invoice.
                invoiceInfoBean.setInvoiceDetail(detailBeans);
            }
            // Logs the detail list as JSON; it prints null when no item list was processed and
            // fillOrderInfo set none.
            LogUtils.d(JSON.toJSONString(invoiceInfoBean.invoiceDetail));


            return invoiceInfoBean;
        }
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBuyerEmailAddress() {
        return buyerEmailAddress;
    }

    public void setBuyerEmailAddress(String buyerEmailAddress) {
        this.buyerEmailAddress = buyerEmailAddress;
    }

    public String getBuyerIdentifier() {
        return buyerIdentifier;
    }

    public void setBuyerIdentifier(String buyerIdentifier) {
        this.buyerIdentifier = buyerIdentifier;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getCarrierId1() {
        return carrierId1;
    }

    public void setCarrierId1(String carrierId1) {
        this.carrierId1 = carrierId1;
    }

    public String getCarrierId2() {
        return carrierId2;
    }

    public void setCarrierId2(String carrierId2) {
        this.carrierId2 = carrierId2;
    }

    public String getCarrierType() {
        return carrierType;
    }

    public void setCarrierType(String carrierType) {
        this.carrierType = carrierType;
    }

    public String getCompCode() {
        return compCode;
    }

    public void setCompCode(String compCode) {
        this.compCode = compCode;
    }

    public String getCurrtNo() {
        return currtNo;
    }

    public void setCurrtNo(String currtNo) {
        this.currtNo = currtNo;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDonateMark() {
        return donateMark;
    }

    public void setDonateMark(String donateMark) {
        this.donateMark = donateMark;
    }

    public String getElecTitle() {
        return elecTitle;
    }

    public void setElecTitle(String elecTitle) {
        this.elecTitle = elecTitle;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getInvoiceTime() {
        return invoiceTime;
    }

    public void setInvoiceTime(String invoiceTime) {
        this.invoiceTime = invoiceTime;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNpoBan() {
        return npoBan;
    }

    public void setNpoBan(String npoBan) {
        this.npoBan = npoBan;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getRandomNumber() {
        return randomNumber;
    }

    public void setRandomNumber(String randomNumber) {
        this.randomNumber = randomNumber;
    }

    public String getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(String saleAmount) {
        this.saleAmount = saleAmount;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public String getTaxType() {
        return taxType;
    }

    public void setTaxType(String taxType) {
        this.taxType = taxType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTrnMonth() {
        return trnMonth;
    }

    public void setTrnMonth(String trnMonth) {
        this.trnMonth = trnMonth;
    }

    public String getTrnYear() {
        return trnYear;
    }

    public void setTrnYear(String trnYear) {
        this.trnYear = trnYear;
    }

    public List<InvoiceInfoGoodsDetailBean> getInvoiceDetail() {
        return invoiceDetail;
    }

    public void setInvoiceDetail(List<InvoiceInfoGoodsDetailBean> invoiceDetail) {
        this.invoiceDetail = invoiceDetail;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns a string resource id, not text, so callers must resolve it through a context; any
     * status other than 1, 2 or -1 maps to the not-uploaded id.
     */
    public int getStatusString() {
        if (status == 1) {
            return R.string.invoice_is_print;
        } else if (status == 2) {
            return R.string.invoice_cancel;
        } else if (status == -1) {
            return R.string.invoice_upload_fail;
        } else {
            return R.string.invoice_un_upload;
        }
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getPrint() {
        return print;
    }

    public void setPrint(int print) {
        this.print = print;
    }

    public int getIsPrintBody() {
        return isPrintBody;
    }

    /**
     * The Long id may be null for a record that has not been saved, as in every bean the factory
     * returns.
     */
    public void set_id(Long _id) {
        this._id = _id;
    }

    public Long get_id() {
        return _id;
    }

    public void setIsPrintBody(int isPrintBody) {
        this.isPrintBody = isPrintBody;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    public String toString() {
        // Includes buyer, number, amount and upload fields but leaves out address, department,
        // device type, title, QR code, table, order number, print flag and the detail lines, so it
        // cannot be used to compare or rebuild a full invoice.
        return "InvoiceInfoBean{" +
                "buyerIdentifier='" + buyerIdentifier + '\'' +
                ", buyerName='" + buyerName + '\'' +
                ", carrierId1='" + carrierId1 + '\'' +
                ", carrierId2='" + carrierId2 + '\'' +
                ", carrierType='" + carrierType + '\'' +
                ", compCode='" + compCode + '\'' +
                ", currtNo='" + currtNo + '\'' +
                ", donateMark='" + donateMark + '\'' +
                ", format='" + format + '\'' +
                ", invoiceDate='" + invoiceDate + '\'' +
                ", invoiceNumber='" + invoiceNumber + '\'' +
                ", invoiceTime='" + invoiceTime + '\'' +
                ", invoiceType='" + invoiceType + '\'' +
                ", name='" + name + '\'' +
                ", npoBan='" + npoBan + '\'' +
                ", orderDate='" + orderDate + '\'' +
                ", orderId='" + orderId + '\'' +
                ", payWay='" + payWay + '\'' +
                ", prefix='" + prefix + '\'' +
                ", randomNumber='" + randomNumber + '\'' +
                ", saleAmount='" + saleAmount + '\'' +
                ", taxAmount='" + taxAmount + '\'' +
                ", time='" + time + '\'' +
                ", totalAmount='" + totalAmount + '\'' +
                ", trnMonth='" + trnMonth + '\'' +
                ", trnYear='" + trnYear + '\'' +
                ", status=" + status +
                ", isPrintBody=" + isPrintBody +
                ", retryCount=" + retryCount +
                ", failReason='" + failReason + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}
