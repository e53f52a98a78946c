/*
 * Shows an article detail page whose banner image carries a styled text overlay; the page body and
 * web view come from ArticleDetailBannerFragment. The overlay text comes from a per-section
 * settings string. Escaped newlines in it are expanded, article tags are filled in, and then
 * formatInfosFont applies the subtitle style to the whole text and the title style to the part
 * that matches the article title.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.CustomTypefaceSpan;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBArticle;

public class ArticleDetailBannerInfosFragment extends ArticleDetailBannerFragment implements ObservableWebView.OnScrollChangedCallback, IDataManager.ImageListener, GBLinksManager.DeepLinkListener {

    static final String TAG = ArticleDetailBannerInfosFragment.class.getSimpleName();

    private TextView mTitleOverImage;

    /**
     * A public no-argument constructor lets the framework re-create the fragment; the
     * four-argument constructor is for direct creation.
     */
    public ArticleDetailBannerInfosFragment() {
    }

    public ArticleDetailBannerInfosFragment(String sectionId, GBArticle article, int textFontSize, int additionalPaddingBottom) {
        // The HTML template is resolved per section, with a content-wrapping default and the
        // app-wide article template as the other candidates.
        super(sectionId, article, textFontSize, additionalPaddingBottom,Settings.getGbsettingsSectionDetailHtmltemplate(sectionId, "<div class=\"content\">[CONTENT]</div>", Settings.getGbsettingsArticlehtmltemplate()));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GBLog.i(TAG, "onCreateView: ");
        
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mTitleOverImage = (TextView) view.findViewById(R.id.title_over_image);
    
        String infosContentType = Settings.getGbsettingsSectionDetailInfoscontenttype(mSectionId);        
        // The settings string holds a literal backslash followed by n; each such two-character
        // pair becomes one real line break.
        infosContentType = infosContentType.replace("\\n","\n");
        infosContentType = mArticle.replaceTagsInString(infosContentType);       
        mTitleOverImage.setText(formatInfosFont(infosContentType));
        
        view.findViewById(R.id.image_gradient).setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Styles only the first place the title occurs. For example, with text "Storm warning\nLocal
     * news" and title "Storm warning", the title spans cover 0 to 13, and the second line keeps
     * only the subtitle spans.
     */
    private SpannableStringBuilder formatInfosFont(String infosContentType) {       
        //Retrieve indices of title
        String title = mArticle.getTitle();        
        // A null title gives index -1 and length 0, and an empty title gives length 0, so either
        // case skips the title spans below.
        int indexOfTitle = title == null ? -1 : infosContentType.indexOf(title);
        int lengthOfTitle = title == null ? 0 : title.length();

        //Span for title
        AbsoluteSizeSpan titleSize = new AbsoluteSizeSpan(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId), true);
        CustomTypefaceSpan titleFont = new CustomTypefaceSpan("", DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));
        ForegroundColorSpan titleColor = new ForegroundColorSpan(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));

        //Span for subtitle
        AbsoluteSizeSpan subTitleSize = new AbsoluteSizeSpan(Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId), true);
        CustomTypefaceSpan subTitleFont = new CustomTypefaceSpan("", DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));
        ForegroundColorSpan subTitleColor = new ForegroundColorSpan(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));

        //Subtitle style on the whole text, then title style over the title part
        SpannableStringBuilder spannable = new SpannableStringBuilder(infosContentType);  
        // The subtitle spans cover the full text, so any part that does not match the title keeps
        // the subtitle size, font and color.
        spannable.setSpan(subTitleSize, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
        spannable.setSpan(subTitleFont, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(subTitleColor, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (lengthOfTitle != 0 && indexOfTitle != -1) {
            // The title range gets its spans in addition to the subtitle spans that already cover
            // it.
            spannable.setSpan(titleSize, indexOfTitle, indexOfTitle + lengthOfTitle, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
            spannable.setSpan(titleFont, indexOfTitle, indexOfTitle + lengthOfTitle, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(titleColor, indexOfTitle, indexOfTitle + lengthOfTitle, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        return spannable;
    }

    @SuppressLint("NewApi") @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
