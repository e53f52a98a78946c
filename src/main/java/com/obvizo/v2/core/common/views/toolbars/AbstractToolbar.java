/*
 * Base toolbar layout that keeps its buttons in itemsList and changes them by ItemType: selection,
 * enabled state and alpha, visibility and the comment badge. Each method walks the whole list and
 * acts on items whose type matches. setListener stores the listener and hands it to every item
 * already in the list, so items added to itemsList later do not get it from that call.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem.ItemType;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractToolbar extends RelativeLayout {

	public interface CommonToolbarListener {
		
		public void notifyToolbarButtonClicked(CommonToolbarItem view);
	}
	
	/**
	 * Last listener given to setListener; each item's click handler wraps this same object.
	 */
	protected CommonToolbarListener mListener;
	
	protected List<CommonToolbarItem> itemsList = new ArrayList<CommonToolbarItem>();
	
	public AbstractToolbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AbstractToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbstractToolbar(Context context) {
		super(context);
	}
	
	public void setListener(CommonToolbarListener l) {
		mListener = l;
		for (CommonToolbarItem i : itemsList) {
			i.setListener(l);
		}
	}
		
	/**
	 * Only the first FAVORITE item is changed, because the loop breaks after the first match.
	 */
	public void setFavoriteSelected(boolean isSelected) {
		for (CommonToolbarItem i : itemsList) {
			if (i.getType() == ItemType.FAVORITE) {
				i.setSelected(isSelected);
				break;
			}
		}
	}
	
	public void setShareEnabled(boolean enabled) {
		for (int i = 0, size = itemsList.size(); i < size; i++) {
			final CommonToolbarItem item = itemsList.get(i);
			if (item.getType() == ItemType.SHARE) {
				item.setEnabled(enabled);
				// A disabled share button is also dimmed to 40% opacity; enabling it restores full
				// opacity.
				item.setAlpha(enabled ? 1f : 0.4f);
				break;
			}
		}
	}
	
	/**
	 * Every COMMENT item is updated. The badge shows 0 whenever the button is hidden. When the
	 * toolbar is not up, the button is toggled between VISIBLE and INVISIBLE, which keeps its
	 * layout space. When the toolbar is up, visibility is left alone and only the enabled flag
	 * changes. For example, showButton=false, isToolbarUp=true and numComments=5 give badge 0 and
	 * a visible but disabled button.
	 */
	public void showCommentButton(boolean showButton, boolean isToolbarUp, int numComments) {
		for (CommonToolbarItem i : itemsList) {
			if (i.getType() == ItemType.COMMENT) {
				i.setBadgeNumber(showButton ? numComments : 0);
				if (!isToolbarUp)
					if (!showButton)
						i.setVisibility(View.INVISIBLE);
					else
						i.setVisibility(View.VISIBLE);
				else 
					i.setEnabled(showButton);
			}
		}	
	}
	
	/**
	 * GONE removes the button from layout. Unlike showCommentButton, the badge keeps numComments
	 * even when the button is hidden.
	 */
	public void showCommentButtonUsingVisibilityGone(boolean showButton, int numComments) {
		for (CommonToolbarItem i : itemsList) {
			if (i.getType() == ItemType.COMMENT) {
				i.setBadgeNumber(numComments);
				if (!showButton)
					i.setVisibility(View.GONE);
				else
					i.setVisibility(View.VISIBLE);
			}
		}	
	}
	
	public void showPurchaseButtonUsingVisibilityGone(boolean showButton) {
		for (CommonToolbarItem i : itemsList) {
			if (i.getType() == ItemType.PURCHASE) {
				if (!showButton)
					i.setVisibility(View.GONE);
				else
					i.setVisibility(View.VISIBLE);
			}
		}	
	}
	
}
