/*
 * Response model for attendance sign-out records. Each DataBean gives an employee's number and
 * name, check-in and check-out times, a status, and the hours worked in three string forms. Every
 * value arrives as a string, so any arithmetic needs parsing first.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

/**
 * 签退数据
 * int code = 0;
 * List<DataBean> data;
 * String message = "";
 * boolean success = false;
 */
public class CheckOutVo extends BaseVo {
    public int code;
    public List<DataBean> data;
    public String message;
    public boolean success;

    public static class DataBean implements Serializable {
        public String attendanceId;
        public String employeeNo;
        public String employeeName;
        public String checkInTime;
        public String checkOutTime;
        public String workHours;
        public String workHoursHHMM;
        public String workHoursByMinute;
        public String attendanceStatus;
    }
}
