package com.kd.android.entity;

/**
 * Common superclass of the reply bodies RspSellOut, RspDishRefund and RspTableStatus.
 */
public class RspBase {
}
