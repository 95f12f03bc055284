/*
 * Carries a dialog action code and an optional payload that can be replaced after creation.
 */
package com.arellomobile.android.anlibsupport.app;

public class DialogEvent
{
    /**
     * The first three values equal the DialogInterface button constants BUTTON_POSITIVE,
     * BUTTON_NEGATIVE and BUTTON_NEUTRAL; the rest continue the negative range.
     */
    public static final int POSITIVE = -1;
    public static final int NEGATIVE = -2;
    public static final int NEUTRAL = -3;
    public static final int CANCEL = -4;
    public static final int ITEM = -5;
    public static final int MULTI_ITEM = -6;
    public static final int SHOW = -7;
    public static final int DISMISS = -8;

    private final int mAction;
    private Object mData;

    /**
     * Package-private, so only code in this package creates events.
     */
    DialogEvent(int action, Object data)
    {
        mAction = action;
        mData = data;
    }

    public Object getData()
    {
        return mData;
    }

    public void setData(Object data)
    {
        mData = data;
    }

    public int getAction()
    {
        return mAction;
    }

    /**
     * Pairs an item position with a checked flag.
     */
    public static class MultiItemData
    {
        public int which;
        public boolean checked;
    }
}
