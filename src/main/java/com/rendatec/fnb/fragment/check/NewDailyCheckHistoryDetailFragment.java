/*
 * Shows the figures of one check record (NewCheckData) passed in through arguments. These cover
 * order counts and amounts, the dine-in and takeout split, refunds, averages, a per-channel grid,
 * and coupon and discount totals. No request is made: loadData and showContentView are empty, so
 * every value comes from the record. initView takes the record from the arguments, or otherwise
 * from saved state, and onSaveInstanceState writes it back so the screen can be rebuilt after
 * recreation.
 */
package com.rendatec.fnb.fragment.check;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import com.valrabex.wrapper.core.model.BaseVo;
import com.rendatec.fnb.adapter.CouponAnyasticsAdapter;
import com.rendatec.fnb.adapter.HandoverChannelAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.model.entity.NewCheckData;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.view.HandoverItemView;
import com.umeshop.umeserver.R;

public class NewDailyCheckHistoryDetailFragment extends BaseBackFragment<CommonPresenter> {
    @BindView(R.id.hivAllMoney) TextView hivAllMoney;
    @BindView(R.id.tvSingleyhAmount) TextView tvSingleyhAmount;
    @BindView(R.id.tvSingleyhCount) TextView tvSingleyhCount;
    @BindView(R.id.tvTotalyhAmount) TextView tvTotalyhAmount;
    @BindView(R.id.tvTotalyhCount) TextView tvTotalyhCount;
    @BindView(R.id.orderTypeInside) HandoverItemView hivOrderTypeInside;
    @BindView(R.id.orderTypeInsideMoney) HandoverItemView hivOrderTypeInsideMoney;
    @BindView(R.id.orderTypeOutside) HandoverItemView hivOrderTypeOutside;
    @BindView(R.id.orderTypeMoney) HandoverItemView hivOrderTypeMoney;
    @BindView(R.id.retreatNum) HandoverItemView hivRetreatNum;
    @BindView(R.id.retreatMoney) HandoverItemView hivRetreatMoney;
    @BindView(R.id.noretreatNum) HandoverItemView hivNoretreatNum;
    @BindView(R.id.noretreatMoney) HandoverItemView hivNoretreatMoney;
    @BindView(R.id.retreatedNum) HandoverItemView hivRetreatedNum;
    @BindView(R.id.retreatedMoney) HandoverItemView hivRetreatedMoney;
    @BindView(R.id.hivOrderTotalNum) HandoverItemView hivOrderTotalNum;
    @BindView(R.id.hivOrderTotalMoney) HandoverItemView hivOrderTotalMoney;
    @BindView(R.id.hivOrderReturnNum) HandoverItemView hivOrderReturnNum;
    @BindView(R.id.hivOrderReturnMoney) HandoverItemView hivOrderReturnMoney;
    @BindView(R.id.saleAmount) HandoverItemView hivSaleAmount;
    @BindView(R.id.returnNum) HandoverItemView hivReturnNum;
    @BindView(R.id.returnAmount) HandoverItemView hivReturnAmount;
    @BindView(R.id.hivOrderPreferenceCount) TextView hivOrderPreferenceCount;
    @BindView(R.id.hivOrderPreferenceAmount) TextView hivOrderPreferenceAmount;
    @BindView(R.id.hivOrderPrchaseMoney) TextView hivOrderPrchaseMoney;
    @BindView(R.id.tvTotalCouponCount) TextView tvTotalCouponCount;
    @BindView(R.id.tvTotalCouponAmount) TextView tvTotalCouponAmount;
    @BindView(R.id.rvChannelData) RecyclerView rvChannelData;
    @BindView(R.id.rvCouponAnynastics) RecyclerView rvCouponAnynastics;
    private NewCheckData checkData;
    /**
     * The record is stored as a Serializable under "data" only when non-null. Otherwise initView
     * finds nothing and every view keeps its layout default.
     */
    public static NewDailyCheckHistoryDetailFragment newInstance(String title , NewCheckData checkData) {
        NewDailyCheckHistoryDetailFragment fragment=new NewDailyCheckHistoryDetailFragment();
        Bundle bundle=new Bundle();
        bundle.putString("KEYTITLE", title);
        if(checkData!=null){
            bundle.putSerializable("data", checkData);
        }
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public int getViewLayout() {
        return R.layout.activity_daily_detail2;
    }

    @Override
    protected void initView(Bundle _savedInstanceState) {
        super.initView(_savedInstanceState);
        Bundle arguments = getArguments();
        // Arguments take priority. They are cleared after reading, so a recreated fragment gets
        // the record from the saved state instead.
        if(arguments.containsKey("data")){
            checkData = (NewCheckData) arguments.getSerializable("data");
            arguments.clear();
        } else if (_savedInstanceState != null && _savedInstanceState.containsKey("data")) {
            checkData = (NewCheckData) _savedInstanceState.getSerializable("data");
        }
        // With no record from either source, none of the views below are filled.
        if(checkData!=null){
            hivOrderTotalNum.setMoneyText(checkData.orderQuantity.toString());
            hivOrderTotalMoney.setMoneyText(checkData.orderAmountQuantity.toString());
            hivOrderReturnNum.setMoneyText(checkData.blankoutOrderAmount.toString());
            hivOrderReturnMoney.setMoneyText(checkData.blankoutAmount+"");
            // hivOrderPrchaseMoney and hivAllMoney both show receiveAmountQuantity formatted by
            // MoneyUtils.
            hivOrderPrchaseMoney.setText(MoneyUtils.formatMoney(checkData.receiveAmountQuantity.doubleValue()));

            // Appending "" turns numeric fields into text with no money formatting.
            hivOrderTypeInside.setMoneyText(checkData.diningroomOrderCount+"");
            hivOrderTypeInsideMoney.setMoneyText(checkData.diningroomSaleAmount+"");
            hivOrderTypeOutside.setMoneyText(checkData.takeoutOrderCount+"");
            hivOrderTypeMoney.setMoneyText(checkData.takeoutSaleAmount+"");

            hivRetreatNum.setMoneyText(checkData.refundTotalCount+"");
            hivRetreatMoney.setMoneyText(checkData.refundTotalAmount+"");
            hivNoretreatNum.setMoneyText(checkData.unpayRefundCount+"");
            hivNoretreatMoney.setMoneyText(checkData.unpayRefundAmount+"");
            hivRetreatedNum.setMoneyText(checkData.payRefundCount+"");
            hivRetreatedMoney.setMoneyText(checkData.payRefundAmount+"");

            hivAllMoney.setText(MoneyUtils.formatMoney(checkData.receiveAmountQuantity.doubleValue()));

            // The channel breakdown from changeDetails is laid out three items per row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(_mActivity, 3);
            rvChannelData.setLayoutManager(gridLayoutManager);
            HandoverChannelAdapter channelAdapter = new HandoverChannelAdapter();
            rvChannelData.setAdapter(channelAdapter);
            channelAdapter.setNewData(checkData.changeDetails);

            // These three views show average per order, average per person and the diner count,
            // with the unit "人" added to the count.
            hivSaleAmount.setMoneyText(checkData.averageOrderConsumer+"");
            hivReturnNum.setMoneyText(checkData.averagePeopleConsumer+"");
            hivReturnAmount.setMoneyText(checkData.dinerQuantity+" 人");

            rvCouponAnynastics.setLayoutManager(new LinearLayoutManager(_mActivity));
            CouponAnyasticsAdapter couponAnyasticsAdapter = new CouponAnyasticsAdapter();
            rvCouponAnynastics.setAdapter(couponAnyasticsAdapter);
            couponAnyasticsAdapter.setNewData(checkData.couponDetails);

            tvTotalCouponCount.setText(checkData.couponOrderCount+"");//优惠券数量
            tvTotalCouponAmount.setText(MoneyUtils.formatMoney(checkData.couponOrderAmount));//优惠券金额

            tvSingleyhCount.setText(checkData.productDiscountCount+"");//单品优惠 数量
            tvSingleyhAmount.setText(MoneyUtils.formatMoney(checkData.productDiscountAmount));//单品优惠 金额

            hivOrderPreferenceCount.setText(checkData.discountOrderCount+"");//订单优惠数量
            hivOrderPreferenceAmount.setText(MoneyUtils.formatMoney(checkData.discountAmount));//订单优惠金额

            // The totals add order-level and item-level discounts. For example, 3 order discounts
            // and 2 item discounts show 5, and the amounts are summed before formatting.
            tvTotalyhCount.setText((checkData.discountOrderCount+checkData.productDiscountCount)+"");//总优惠数量
            tvTotalyhAmount.setText(MoneyUtils.formatMoney((checkData.discountAmount+checkData.productDiscountAmount)));//总优惠金额

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The record is saved even after the arguments were cleared, so it survives repeated
        // recreation.
        if (checkData != null) {
            outState.putSerializable("data", checkData);
        }
    }

    /**
     * Left empty because this screen loads nothing from the network.
     */
    @Override
    protected void loadData(Bundle _savedInstanceState) {

    }
    @Override
    public void showContentView(String tag, BaseVo response) {

    }
}
