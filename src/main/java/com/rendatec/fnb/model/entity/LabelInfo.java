/*
 * Describes one element of a label: position, font size, width, alignment and labelType. Its
 * getters turn the stored values into ints. The double fields go through MoneyUtils.formatNumber
 * and then StringParseUtils.parseInt, and the no-argument getters supply fallbacks of 16, 12 and
 * 40.
 */
package com.rendatec.fnb.model.entity;

import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.StringParseUtils;

import java.io.Serializable;

public class LabelInfo implements Serializable{
    public String labelId;
    public String labelName;
    public double positionX;
    public double positionY;
    public double fontSize;
    public String algin;
    public int width;
    public int labelType=-1 ;//  标签类别 1:字符，2:二维码，3:一维码

    /**
     * defaultValue is handed to StringParseUtils.parseInt as its fallback when the formatted size
     * cannot be read as an int.
     */
    public int getFont(int defaultValue){
         int rs = StringParseUtils.parseInt(MoneyUtils.formatNumber(this.fontSize),defaultValue);
         return rs;
    }
    public int getFont(){
        return getFont(16);
    }


    public int getX(int defaultValue){
        int rs = StringParseUtils.parseInt(MoneyUtils.formatNumber(this.positionX),defaultValue);
        return rs;
    }
    public int getX(){
        return getX(12);
    }


    public int getY(int defaultValue){
        int rs = StringParseUtils.parseInt(MoneyUtils.formatNumber(this.positionY),defaultValue);
        return rs;
    }
    public int getY(){
        return getY(40);
    }


    /**
     * A numeric algin is used as is; when parseInt yields -1, the words decide: "center" gives 2,
     * "right" gives 3, and anything else, null included, gives 1. E.g. "3" gives 3 and "left"
     * gives 1.
     */
    public int getAlginment(){
        int rs = StringParseUtils.parseInt(this.algin,-1);
        if(rs==-1){
            if("center".equals(algin))
                rs=2;
            else if("right".equals(algin))
                rs=3;
            else
                rs=1;
        }
        return rs;
    }



}
