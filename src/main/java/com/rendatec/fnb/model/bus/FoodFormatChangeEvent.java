/*
 * Event object that carries one GoodsListVo.DataBean. Its only constructor sets that bean.
 */
package com.rendatec.fnb.model.bus;

import com.rendatec.fnb.model.entity.GoodsListVo;

public class FoodFormatChangeEvent {
    public GoodsListVo.DataBean dataBean;

    public FoodFormatChangeEvent(GoodsListVo.DataBean dataBean) {
        this.dataBean = dataBean;
    }
}
