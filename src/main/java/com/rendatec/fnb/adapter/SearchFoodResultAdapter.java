package com.rendatec.fnb.adapter;

/**
 * Results of the food management search: the same rows as the food management list.
 */
public class SearchFoodResultAdapter extends FoodsInManageAdapter {
}
