/*
 * Builds a bottom toolbar from a section's detail-toolbar settings, using ToolbarSwipeItem
 * buttons. initUI paints the view white, sets the configured background drawable on a dedicated
 * ImageView, then walks the enabled button indexes and adds one item per button, or two for font
 * size. Each item goes both into the items container and into the inherited itemsList, and the
 * listener is kept in the inherited mListener, so AbstractToolbar and the caller see the same set.
 * Every constructor inflates the layout, so initUI must come after construction; each call appends
 * items without clearing earlier ones.
 */
package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.ToolbarSwipeItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

/**
 * Bottom toolbar programmatically built from the section settings
 */
public class ArticleDetailToolbarSwipe extends AbstractToolbar {

    //******************************************************
    // Private static fields
    //******************************************************

    private static final String TAG = ArticleDetailToolbarSwipe.class.getSimpleName();

    //******************************************************
    // Constructor and initialization
    //******************************************************

    public ArticleDetailToolbarSwipe(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating in each constructor guarantees both R.id.toolbar_background_swipe and
        // R.id.toolbar_items_swipe exist before initUI looks them up.
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_swipe, this, true);
    }

    public ArticleDetailToolbarSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_swipe, this, true);
    }

    public ArticleDetailToolbarSwipe(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_swipe, this, true);
    }

    //******************************************************
    // Inits
    //******************************************************

    public void initUI(Context pContext, String pSectionId, CommonToolbarListener pListener) {

        // Stored in the inherited field; every item below also gets the same listener.
        mListener = pListener;

        // Opaque white under the background ImageView, so a drawable that is transparent in places
        // shows white there instead of whatever lies behind the toolbar.
        setBackgroundColor(0xFFFFFFFF);

        ImageView background = (ImageView) findViewById(R.id.toolbar_background_swipe);
        ViewGroup itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items_swipe);

        // The default background color and texture
        int backgroundColor =  Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(pSectionId);
        // Unlike the classic toolbar, no opacity setting is applied to the color here; it is
        // passed to DataManager as stored.
        Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(pSectionId), backgroundColor);

        // The drawable is set on a separate ImageView rather than on the items container.
        background.setImageDrawable(backgroundDrawable);

        // Create items
        List<Integer> indexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(pSectionId);
        // Items are added in the order of the returned indexes; index i selects both the button's
        // type and its icon URLs.
        for (int i : indexes) {

            // creation of the button according to type
            final SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(pSectionId, i);
            // Switching on an enum needs a non-null value, so the settings must return a type for
            // every enabled index.
            switch (buttonType) {
                case FAVORITE:
                    // the bookmark button is added only if the bookmark module is enabled
                    if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                        // Toolbar item
                        Bitmap icon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, i));
                        ToolbarSwipeItem item = new ToolbarSwipeItem(pContext);
                        item.initUI(pSectionId, pContext, icon, pListener, CommonToolbarItem.ItemType.FAVORITE);
                        itemsList.add(item);
                        itemsContainer.addView(item);
                    }
                    break;
                case SHARE:
                    // Toolbar item
                    Bitmap icon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, i));
                    ToolbarSwipeItem item = new ToolbarSwipeItem(pContext);
                    item.initUI(pSectionId, pContext, icon, pListener, CommonToolbarItem.ItemType.SHARE);
                    itemsList.add(item);
                    itemsContainer.addView(item);
                    break;
                case COMMENT:
                    // Toolbar item
                    Bitmap iconComment = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, i));
                    ToolbarSwipeItem itemComment = new ToolbarSwipeItem(pContext);
                    itemComment.initUI(pSectionId, pContext, iconComment, pListener, CommonToolbarItem.ItemType.COMMENT);
                    itemsList.add(itemComment);
                    itemsContainer.addView(itemComment);
                    break;
                case FONTSIZE:
                    // Toolbar items
                    Bitmap iconMinus = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(pSectionId, i));
                    ToolbarSwipeItem itemMinus = new ToolbarSwipeItem(pContext);
                    itemMinus.initUI(pSectionId, pContext, iconMinus, pListener, CommonToolbarItem.ItemType.FONT_MINUS);
                    itemsList.add(itemMinus);
                    itemsContainer.addView(itemMinus);

                    Bitmap iconPlus = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(pSectionId, i));
                    ToolbarSwipeItem itemPlus = new ToolbarSwipeItem(pContext);
                    itemPlus.initUI(pSectionId, pContext, iconPlus, pListener, CommonToolbarItem.ItemType.FONT_PLUS);
                    itemsList.add(itemPlus);
                    itemsContainer.addView(itemPlus);
                    break;
                case UNKNOWN:
                    // The button type is not supported by the type enum
                    GBLog.w(TAG, "Toolbar button type unknown");
                    break;
                default:
                    // This type is not handled here
                    GBLog.w(TAG, "Toolbar button type not managed");
                    break;
            }
        }
    }
}
