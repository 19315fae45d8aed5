package com.kd.android.entity;

/**
 * The shopping cart of a table; ShoppingCartAdapter only holds a reference to it.
 */
public class KDShoppingCart {
}
