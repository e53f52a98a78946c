/*
 * Toolbar view for the map detail screen that holds no logic of its own: each of the three
 * constructors calls the matching AbstractToolbar constructor and then inflates the article detail
 * up-toolbar layout into itself, so the toolbar's children come from that layout.
 */
package com.obvizo.v2.core.maps.detail.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;

public class MapsDetailClassicToolbar extends AbstractToolbar {

	public MapsDetailClassicToolbar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Passing this as root with attachToRoot true adds the inflated views straight under the
        // toolbar, so no later addView is needed.
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }	
	
	public MapsDetailClassicToolbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public MapsDetailClassicToolbar(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }
}
