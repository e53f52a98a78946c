/*
 * Placeholder row for field types that have no search control: it inflates no layout and always
 * reports an empty value, so it adds no filter.
 */
package com.obvizo.v2.core.users.search.views;

import android.content.Context;
import android.util.AttributeSet;

public class GBSearchEmpty extends GBSearch
{
    public GBSearchEmpty(Context context)
    {
        super(context);
    }

    public GBSearchEmpty(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GBSearchEmpty(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getFieldDataAsSimpleString()
    {
        return "";
    }
}
