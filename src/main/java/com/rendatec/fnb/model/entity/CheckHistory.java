/*
 * Response model for check history. data gives the queried time range, a totalSize and a
 * recordList of Check.CheckData entries, so each history record has the same shape as a single
 * check.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.util.List;

/**
 * String message;
 * int code;
 * boolean success;
 * McheckHistoryData data;
 */
public class CheckHistory extends BaseVo {

    public int code;
    public String message;
    public boolean success;
    public McheckHistoryData data;

    public static class McheckHistoryData {
        public long beginTime;
        public long endTime;
        public List<Check.CheckData> recordList;
        public int totalSize;
    }

}
