/*
 * Static helpers that turn values into display strings and scale sizes by screen density.
 */
package com.bralevex.mobile.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class CheckUtils
{
    public static String nullToString(Object text)
    {
        return (text == null) ? "" : text.toString();
    }

    public static String fromatDateTime(int e)
    {
        // Pads only single digits: 7 gives 07, while 12 stays 12.
        return (e < 10) ? "0" + e : "" + e;
    }

    public static int textDipHelp(Context borderContext, int em)
    {
        Resources resources = borderContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float pixels = dm.density * em;
        // The cast truncates: density 1.5 times 3 gives 4.5, returned as 4.
        return (int) pixels;
    }
}
