/*
 * Page-information cell that adds nothing to its CommonCell base. Each constructor inflates the
 * pageinfos layout into the base's cell_content container, and no binding or styling happens in
 * this class.
 */
package com.obvizo.v2.core.facebook.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.views.cells.CommonCell;

public class FacebookListClassicPageinfosCell extends CommonCell {
	
  private static float TITLE_MULTIPLIER = 1.2f;
  private static float TEXT_MULTIPLIER = 1.8f;
  
  public FacebookListClassicPageinfosCell (Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // With attachToRoot true, the layout's views are placed inside cell_content rather than
    // directly under this cell.
    final ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
    LayoutInflater.from(context).inflate(R.layout.facebook_cell_pageinfos, vg, true);
  }
  
  public FacebookListClassicPageinfosCell(Context context, AttributeSet attrs) {
    super(context, attrs);
    final ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
    LayoutInflater.from(context).inflate(R.layout.facebook_cell_pageinfos, vg, true);
  }

  public FacebookListClassicPageinfosCell(Context context) {
    super(context);
    final ViewGroup vg = (ViewGroup)findViewById(R.id.cell_content);
    LayoutInflater.from(context).inflate(R.layout.facebook_cell_pageinfos, vg, true);
  }

}
