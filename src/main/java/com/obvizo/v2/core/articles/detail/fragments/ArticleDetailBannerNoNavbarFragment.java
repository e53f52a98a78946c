package com.obvizo.v2.core.articles.detail.fragments;

import com.obvizo.v2.models.GBArticle;

/**
 * Banner article detail shown under a transparent navbar (content template "BannerNoNavBar").
 * The activity makes the navbar transparent; the page itself is the banner one, with the section's html template.
 */
public class ArticleDetailBannerNoNavbarFragment extends ArticleDetailBannerFragment {

    public ArticleDetailBannerNoNavbarFragment() {
    }

    public ArticleDetailBannerNoNavbarFragment(String sectionId, GBArticle article, int textFontSize, int additionnalPaddingBottom) {
        super(sectionId, article, textFontSize, additionnalPaddingBottom, null);
    }
}
