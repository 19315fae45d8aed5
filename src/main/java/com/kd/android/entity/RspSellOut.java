/*
 * Holds a reply listing sold-out item strings, null until set, with RspWrapper binding it to the
 * RspResult envelope.
 */
package com.kd.android.entity;

import java.util.List;

public class RspSellOut extends RspBase
{
    private List<String> sellouts;

    public List<String> getSellouts()
    {
        return sellouts;
    }

    public void setSellouts(List<String> sellouts)
    {
        this.sellouts = sellouts;
    }

    public static class RspWrapper extends RspResult<RspSellOut>
    {
    }
}
