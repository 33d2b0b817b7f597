/*
 * Response model that lists payment channels, each a ChannelItem with a display name and a code.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

/**
 * 支付通道
 */
public class Channel extends BaseVo {

    public List<ChannelItem> data;

    public static class ChannelItem implements Serializable{
        public String channelName;
        public String channelCode;
    }

}
