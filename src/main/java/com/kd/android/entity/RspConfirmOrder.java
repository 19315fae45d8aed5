/*
 * Has no fields; RspWrapper lets Gson read the envelope's code and message.
 */
package com.kd.android.entity;

/**
 * Body of the confirm order reply; the caller only needs to know that it succeeded.
 */
public class RspConfirmOrder {

    public static class RspWrapper extends RspResult<RspConfirmOrder> {
    }
}
