/*
 * An article list cell in the classic layout with extra parts: a headline badge, a distance label,
 * and highlighting of the euro-marked text in the subtitle. initUI must run before refresh: it
 * finds the views, picks the icon by thumbnail position, sizes it by format, styles the texts,
 * chooses the badge drawable from the webzine id and saves the normal background colour. refresh
 * fills the title and subtitle and loads the thumbnail. When Settings reports the group flag, it
 * also switches the row between headline and normal styling and shows a distance formatted by
 * getDistanceString.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ArticleListClassicCellLaProvence extends CommonCell2 {

    private TextView mTitle;
    private TextView mSubtitle;
    private TextView mDistance;
    private ImageView mIcon;
    private ImageView mHeadLineIcon;

    protected boolean mShowInfos;
    protected boolean mShowSummary;
    protected int mCesureOffset;
    private String mSectionId;

    private int mTitleColor;
    /**
     * Background from initUI, restored by refresh for rows that are not headlines after a headline
     * row has darkened the cell.
     */
    private int mNormalBackgroundColor;

    public ArticleListClassicCellLaProvence(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_list_classic_cell_laprovence, mContent, true);
    }

    public ArticleListClassicCellLaProvence(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.article_list_classic_cell_laprovence, mContent, true);
    }

    public ArticleListClassicCellLaProvence(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_list_classic_cell_laprovence, mContent, true);
    }

    public void initUI(boolean showInfo, boolean showSummary, boolean showThumb, Typeface titleFont, int titleSize, int titleColor, Typeface subtitleFont, int subtitleSize, int subtitleColor, int rowBackgroundColor, SettingsConstants.ThumbFormat thumbFormat, SettingsConstants.ThumbPosition thumbPosition, int cesureOffset, int rowSeparatorColour, SettingsConstants.SeparatorType separatorType, int separatorColor, String sectionId, boolean isRtl) {

        super.initUI(rowSeparatorColour, separatorType, separatorColor, sectionId, rowBackgroundColor);

        addCommonPadding();

        mSectionId = sectionId;
        mTitle = (TextView) findViewById(R.id.article_title);
        mSubtitle = (TextView) findViewById(R.id.article_infos);
        mDistance = (TextView) findViewById(R.id.article_distance_laprovence);
        // The badge and distance views are looked up every time, so the layout must contain them
        // even when the group flag is off.
        mHeadLineIcon = (ImageView) findViewById(R.id.article_icon_left_headline_laprovence);

        if(isRtl) {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        // Only the icon on the chosen side is stored and sized; the other keeps its layout state.
        mIcon = (thumbPosition == SettingsConstants.ThumbPosition.LEFT ? (ImageView) findViewById(R.id.article_icon_left) : (ImageView) findViewById(R.id.article_icon_right));

        mShowInfos = showInfo;
        mShowSummary = showSummary;
        mCesureOffset = cesureOffset;
        mTitleColor = titleColor;

        ViewGroup.LayoutParams lp = mIcon.getLayoutParams();

        if(showThumb) {
            mIcon.setVisibility(View.VISIBLE);

            switch (thumbFormat) {

                case SQUARE:
                    lp.width = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_square_w);
                    lp.height = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_square_h);
                    break;
                case WIDE:
                    lp.width = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_rectangle_w);
                    // The wide format keeps the classic width but takes its height from a resource
                    // specific to this variant.
                    lp.height = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_rectangle_la_provence_h);
                    break;
                default:
                    break;
            }

            mIcon.setLayoutParams(lp);
        }

        mTitle.setTextColor(titleColor);
        mTitle.setTypeface(titleFont);
        mTitle.setTextSize(titleSize);

        mSubtitle.setTextColor(subtitleColor);
        mSubtitle.setTypeface(subtitleFont);
        mSubtitle.setTextSize(subtitleSize);
        // No extra pixels are added; line spacing is multiplied by 1.2.
        mSubtitle.setLineSpacing(0,1.2f);

        mDistance.setTypeface(titleFont);
        // The distance uses the title font at a fixed 13sp, ignoring titleSize.
        mDistance.setTextSize(13);

        // The badge drawable depends on the webzine id: only the id compared here gets the
        // alternate badge and every other id gets the default one.
        mHeadLineIcon.setImageDrawable(getResources().getDrawable(Settings.getWebzineid().equalsIgnoreCase("147657") ? R.drawable.corsematin_headline: R.drawable.laprovence_headline));

        mNormalBackgroundColor = rowBackgroundColor;
    }

    /**
     * Reads the value as kilometres and picks a unit: below 1 gives whole metres, below 100 gives
     * kilometres with at most one decimal, anything else gives whole kilometres. Examples: "0.5"
     * gives "500m", "12.34" gives "12.3km" and "250.9" gives "250km". Parsing errors, including
     * null input, are caught and return null.
     */
    public String getDistanceString(String distance) {

        String result = null;

        try {

            float value = Float.parseFloat(distance);

            if (value < 1) { // In Meters
                result = ((int)(value * 1000)) + "m";
            } else if (value < 100) { // In Kilometers with one decimal
                // DecimalFormat built this way uses the default locale's decimal separator, so the
                // output can be "12,3km".
                NumberFormat formatter = new DecimalFormat("###.#");
                result = formatter.format(value) + "km";
            } else { // In Kilometers
                result = ((int)value) + "km";
            }

        } catch (Exception e){
            GBLog.e("LA PROVENCE", "problem on getting distance");
        }

        return result;
    }

    public void refresh(GBItem item, Bitmap placeholder) {
        final GBArticle article = (GBArticle) item;

        mTitle.setText(article.getTitle());

        if (mShowInfos) {
            String infosSubtitle = article.formatSubtitle(mSectionId);
            // The span runs from the first to the last euro sign inclusive, and only when both
            // exist and are fewer than 5 characters apart. Example: signs at 10 and 13 style
            // characters 10 to 13 (end 14 exclusive); a single sign gives first == last and styles
            // just that character.
            int indEuroFirst = infosSubtitle.indexOf("€");
            int indEuroLast = infosSubtitle.lastIndexOf("€");
            if(indEuroFirst != -1 && indEuroLast != -1 && indEuroLast - indEuroFirst < 5) {
                Spannable wordToSpan = new SpannableString(infosSubtitle);
                wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ffc63e")), indEuroFirst, indEuroLast+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wordToSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), indEuroFirst, indEuroLast+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSubtitle.setText(wordToSpan);
            } else {
                mSubtitle.setText(infosSubtitle);
            }
            mSubtitle.setVisibility(View.VISIBLE);
        } else if (mShowSummary) {
            mSubtitle.setText(article.getSummaryWithCesure(mCesureOffset));
            mSubtitle.setVisibility(View.VISIBLE);
        } else {
            mSubtitle.setVisibility(View.GONE);
        }

        // showThumb is not stored, so the thumbnail loads even when thumbnails are turned off.
        DataManager.instance().loadItemImage(article.getThumbnail(), mIcon, placeholder);

        // Headline styling and distance are updated only under the group flag; otherwise those
        // views are left as they are.
        if(Settings.isLaProvenceGroup()) {
            // Both branches set the same four properties, so a cell reused after a headline row is
            // fully restored.
            if (article.isHeadLine()) {
                mDistance.setTextColor(Color.WHITE);
                this.setBackgroundColor(Color.parseColor("#2d2d2d"));
                mHeadLineIcon.setVisibility(View.VISIBLE);
                mTitle.setTextColor(Color.WHITE);
            } else {
                mDistance.setTextColor(Color.parseColor("#e3001b"));
                this.setBackgroundColor(mNormalBackgroundColor);
                mHeadLineIcon.setVisibility(View.INVISIBLE);
                mTitle.setTextColor(mTitleColor);
            }


            // The label is cleared when Utils.isStringValid rejects the distance; a value that
            // fails to parse also ends up as null text.
            mDistance.setText(Utils.isStringValid(article.getDistance()) ? getDistanceString(article.getDistance()): null);
        }


    }


}
