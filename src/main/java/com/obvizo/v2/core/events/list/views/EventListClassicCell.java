/*
 * A list row for one event that shows a date strip, a title, an optional subtitle and an optional
 * thumbnail. Each constructor inflates event_list_cell into the inherited mContent container.
 * initUI must run once before refresh: it finds the date, title and subtitle views, styles them,
 * and chooses the left or right thumbnail view as mIcon. refresh then fills those views from a
 * GBEvent each time the row is bound. It reads the mShowInfos flag that initUI saved to decide
 * whether a non-empty subtitle may be shown.
 */
package com.obvizo.v2.core.events.list.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBEvent;

public class EventListClassicCell extends CommonCell2 {

    /**
     * These views stay null until initUI looks them up, so refresh throws if it is called first.
     */
    protected TextView mTimeline;
    protected TextView mTitle;
    /**
     * Set only when initUI is called with showThumb true; refresh checks it for null to skip image
     * loading when thumbnails are off.
     */
    public ImageView mIcon;
    protected TextView mSubtitle;

    /**
     * When false, initUI hides the subtitle and refresh never makes it visible again, so no row of
     * this cell shows a subtitle.
     */
    protected boolean mShowInfos;
    protected boolean mShowSummary;
    protected int mCesureOffset;

    public EventListClassicCell(final Context context) {
        super(context);
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is true, so the inflated children become descendants of this cell and
        // initUI can find them with findViewById.
        layoutInflater.inflate(R.layout.event_list_cell, this.mContent, true);
    }

    public EventListClassicCell(final Context context, final AttributeSet attrs,
                                final int defStyle) {
        super(context, attrs, defStyle);
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.event_list_cell, this.mContent, true);
    }

    public EventListClassicCell(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.event_list_cell, this.mContent, true);
    }


    public void initUI(final boolean showInfos, final boolean showSummary,
                       final boolean showThumb, final Typeface titleTypeface, final int titleSize,
                       final int titleColor, final Typeface subtitleTypeface, final int subtitleSize,
                       final int subtitleColor, final int backgroundColor, final SettingsConstants.ThumbFormat thumbFormat, final SettingsConstants.ThumbPosition thumbPosition, final int cesureOffset,
                       final int borderColor, final SettingsConstants.SeparatorType mDividerType, final int mDividerColor, final int dateBackgroundColor,
                       final String dateUrlBackground, final int dateColor, final int dateSize,
                       final Typeface dateTypeface, boolean isRtl) {

        // The parent class applies the border and divider styling before this class styles its own
        // views.
        super.initUI(borderColor, mDividerType, mDividerColor);

        Resources res = getResources();

        // Get UI elements
        this.mTimeline = (TextView) findViewById(R.id.event_date);
        this.mTitle = (TextView) findViewById(R.id.event_title);
        this.mSubtitle = (TextView) findViewById(R.id.event_subtitle);

        // Save display config
        this.mShowInfos = showInfos;
        this.mShowSummary = showSummary;
        this.mCesureOffset = cesureOffset;

        // Background
        this.setBackgroundColor(backgroundColor);

        // Date
        final Drawable dateBackground = DataManager.getDefaultDrawable(dateUrlBackground, dateBackgroundColor);
        // The date strip's background is the drawable DataManager builds from the background URL
        // and color.
        this.mTimeline.setBackgroundDrawable(dateBackground);
        this.mTimeline.setTextColor(dateColor);
        this.mTimeline.setTypeface(dateTypeface);
        // setTextSize(float) reads the value in scaled pixels, so a dateSize of 14 means 14sp.
        this.mTimeline.setTextSize(dateSize);

        // Icon
        if (showThumb) {
            // Only the chosen view is made visible and kept; the other thumbnail view keeps the
            // visibility the layout gives it.
            if (thumbPosition == SettingsConstants.ThumbPosition.LEFT) {
                this.mIcon = (ImageView) findViewById(R.id.event_icon_left);
            } else {
                this.mIcon = (ImageView) findViewById(R.id.event_icon_right);
            }
            this.mIcon.setVisibility(View.VISIBLE);

            // Size the thumbnail according to its format
            ViewGroup.LayoutParams params = this.mIcon.getLayoutParams();

            // SQUARE uses one dimension for both sides and WIDE uses the separate rectangle width
            // and height; any other format keeps the size from the layout.
            switch (thumbFormat) {
                case SQUARE:
                    params.width = res.getDimensionPixelSize(R.dimen.event_classic_icon_size);
                    params.height = res.getDimensionPixelSize(R.dimen.event_classic_icon_size);
                    break;
                case WIDE:
                    params.width = res.getDimensionPixelSize(R.dimen.event_classic_icon_rectangle_w);
                    params.height = res.getDimensionPixelSize(R.dimen.event_classic_icon_rectangle_h);
                    break;
                default:
                    break;
            }
            // The params object is changed in place, so it is set again to make the view lay out
            // with the new size.
            this.mIcon.setLayoutParams(params);
        }

        //  Title
        this.mTitle.setTextColor(titleColor);
        this.mTitle.setTypeface(titleTypeface);
        this.mTitle.setTextSize(titleSize);

        // Subtitle
        this.mSubtitle.setTextColor(subtitleColor);
        this.mSubtitle.setTypeface(subtitleTypeface);
        this.mSubtitle.setTextSize(subtitleSize);

        // Only hiding happens here; refresh decides later whether an individual row's subtitle
        // becomes visible.
        if (!this.mShowInfos) {
            this.mSubtitle.setVisibility(View.GONE);
        }

        // RTL
        if (isRtl) {
            // Right-to-left mode right-aligns the title and subtitle, and right-aligns the date
            // while keeping it vertically centred.
            this.mTitle.setGravity(Gravity.RIGHT);
            this.mSubtitle.setGravity(Gravity.RIGHT);
            this.mTimeline.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * Binds one event to this row. The date is shown only when the caller passes showTimeline, and
     * defaultThumb is the image given to the loader for the thumbnail.
     */
    public void refresh(final GBEvent element, final Bitmap defaultThumb, boolean showTimeline) {
        // Show date & time
        String dateStr = element.getWhenString();
        this.mTimeline.setText(dateStr);
        this.mTimeline.setVisibility(showTimeline ? View.VISIBLE : View.GONE);

        // Show the event's title
        this.mTitle.setText(element.getTitle());

        // Show the event's subtitle
        this.mSubtitle.setText(element.getSubtitle());
        // The length check runs on the TextView's text after setText, so a null subtitle counts as
        // empty because TextView stores null as an empty string. With mShowInfos true, a subtitle
        // of "" hides the row's subtitle and "Room 4" shows it again, which matters when a
        // recycled row was hidden for an earlier event. With mShowInfos false, "Room 4" leaves it
        // hidden.
        if (this.mSubtitle.getText().length() == 0) {
            this.mSubtitle.setVisibility(View.GONE);
        } else if (this.mShowInfos) {
            this.mSubtitle.setVisibility(View.VISIBLE);
        }

        // Show the event's thumbnail
        if (this.mIcon != null)
            DataManager.instance().loadItemImage(element.getThumbnail(), this.mIcon,
                    defaultThumb, false, true, false);
    }
}
