package com.rendatec.fnb.model.bus;

/**
 * 点单修改了
 */
public class FoodOrderChanged {
}
