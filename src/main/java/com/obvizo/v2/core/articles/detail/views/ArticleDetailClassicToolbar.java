/*
 * Builds a bottom toolbar whose buttons sit side by side, from a section's detail-toolbar
 * settings. The inflated layout supplies the items container; initUI paints its background, then
 * adds one ClassicToolbarItem per enabled button index, or two for a font size button. Each item
 * is both added to the view tree and recorded in the inherited itemsList, and the listener goes
 * into the inherited mListener, so AbstractToolbar and the caller see the same items and the same
 * listener. initUI must run after construction, and each call appends items without clearing
 * earlier ones.
 */
package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.ClassicToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

/**
 * Classic bottom toolbar, its buttons side by side, programmatically built from the section settings
 */
public class ArticleDetailClassicToolbar extends AbstractToolbar {

    private static final String TAG = ArticleDetailClassicToolbar.class.getSimpleName();

    public ArticleDetailClassicToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each constructor inflates the same layout attached to this view, so initUI finds
        // R.id.toolbar_items whichever constructor was used.
        LayoutInflater.from(context).inflate(R.layout.article_detail_classic_toolbar, this, true);
    }

    public ArticleDetailClassicToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_detail_classic_toolbar, this, true);
    }

    public ArticleDetailClassicToolbar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_detail_classic_toolbar, this, true);
    }

    public void initUI(Context pContext, String pSectionId, CommonToolbarListener pListener) {

        // Stored in the inherited field; the same listener is also passed to every item created
        // below.
        mListener = pListener;

        ViewGroup itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

        // The default background color and texture
        int backgroundColor = Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(pSectionId);
        // The section's opacity setting is folded into the color through UiUtils.addOpacity before
        // the color is used for the background.
        backgroundColor = UiUtils.addOpacity(backgroundColor, Settings.getGbsettingsSectionDetailToolbarOpacity(pSectionId));

        // The drawable comes from the configured background image URL and the opacity-adjusted
        // color.
        Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(pSectionId), backgroundColor);
        itemsContainer.setBackgroundDrawable(backgroundDrawable);

        // Create items
        List<Integer> indexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(pSectionId);
        // Buttons are appended in the order of the returned indexes; each index i also selects
        // that button's type and icon URLs.
        for (int i : indexes) {

            final SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(pSectionId, i);
            // Switching on an enum needs a non-null value, so the settings must always return a
            // type, UNKNOWN included.
            switch (buttonType) {
                case FAVORITE:
                    // the bookmark button is added only if the bookmark module is enabled
                    if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                        Bitmap icon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, i));
                        ClassicToolbarItem item = new ClassicToolbarItem(pContext);
                        item.initUI(pSectionId, pContext, icon, pListener, CommonToolbarItem.ItemType.FAVORITE);
                        itemsList.add(item);
                        itemsContainer.addView(item);
                    }
                    break;
                case SHARE:
                    // The icon is fetched through DataManager by the image URL configured for
                    // button i.
                    Bitmap icon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, i));
                    ClassicToolbarItem item = new ClassicToolbarItem(pContext);
                    item.initUI(pSectionId, pContext, icon, pListener, CommonToolbarItem.ItemType.SHARE);
                    itemsList.add(item);
                    itemsContainer.addView(item);
                    break;
                case COMMENT:
                    Bitmap iconComment = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionId, i));
                    ClassicToolbarItem itemComment = new ClassicToolbarItem(pContext);
                    itemComment.initUI(pSectionId, pContext, iconComment, pListener, CommonToolbarItem.ItemType.COMMENT);
                    itemsList.add(itemComment);
                    itemsContainer.addView(itemComment);
                    break;
                case FONTSIZE:
                    // One FONTSIZE index yields two items, minus then plus, each with its own icon
                    // URL, so itemsList can hold more entries than there are indexes.
                    Bitmap iconMinus = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(pSectionId, i));
                    ClassicToolbarItem itemMinus = new ClassicToolbarItem(pContext);
                    itemMinus.initUI(pSectionId, pContext, iconMinus, pListener, CommonToolbarItem.ItemType.FONT_MINUS);
                    itemsList.add(itemMinus);
                    itemsContainer.addView(itemMinus);

                    Bitmap iconPlus = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(pSectionId, i));
                    ClassicToolbarItem itemPlus = new ClassicToolbarItem(pContext);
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
