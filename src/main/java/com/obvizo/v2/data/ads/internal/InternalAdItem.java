/*
 * Describes an in-house ad campaign in two steps: the constructor keeps only the campaign id, and
 * completeAdItemWithJson later fills the banner and splash data from a second JSON document. For
 * each kind it keeps three parallel lists (image, link and internal url), where entry i of every
 * list belongs to the same creative. It also sets the inherited hasBanner or hasSplash flag.
 * resetCampain drops the lists but keeps the id and the flags.
 */
package com.obvizo.v2.data.ads.internal;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdItem;

import java.util.ArrayList;

public class InternalAdItem extends AdItem {

	private static final String TAG = InternalAdItem.class.getSimpleName();
	
	private String campaignId;
	private boolean downloadFinished;

    /**
     * Null until completeAdItemWithJson finds a banner key, and null again after resetCampain.
     */
    private ArrayList<String> bannerImageUrl = null;
    private ArrayList<String> bannerLinkUrl = null;
    private ArrayList<String> bannerInternalUrl = null;
    private ArrayList<String> splashImageUrl = null;
    private ArrayList<String> splashLinkUrl = null;
    private ArrayList<String> splashInternalUrl = null;	

	/********************************
	 * Public constructor
	 ********************************/
	
	/**
	 * Constructor of InternalAdItem
	 * @param campaign an internal ad JsonNode
	 */
	public InternalAdItem(final JsonNode campaign) {
		this.mType = SettingsConstants.AdType.INTERNAL;
		this.downloadFinished = false;
		
		try {
			// A missing idCamp makes get return null, so the call throws and campaignId stays null
			// while the item is still built.
			this.campaignId = campaign.get("idCamp").textValue();
		} catch (Exception e) {
			GBLog.w(TAG, "CampId impossible to get, campaign not retrieved");
		}
	}
	
	/********************************
	 * Public methods
	 ********************************/
	
	/**
	 * Fills the banner and splash urls of this item from the internal campaign json.
	 * 
	 * @param internalCampaign
	 */
	public void completeAdItemWithJson(final JsonNode internalCampaign){
		
		GBLog.v(TAG, "after banner and splash request");
		
		//BANNER
		if (internalCampaign.has("banner")) 
		{
			this.hasBanner = true;
			JsonNode banners = internalCampaign.get("banner");
			
			// Each list is sized to the array length and gets exactly one entry per banner, with
			// null where a key is absent, so the indexes line up. For two banners where only the
			// first has linkUrl, bannerLinkUrl becomes [url, null].
			int nbBanners = banners.size();
			this.bannerImageUrl = new ArrayList<String>(nbBanners);
			this.bannerLinkUrl = new ArrayList<String>(nbBanners);
			this.bannerInternalUrl = new ArrayList<String>(nbBanners);
			
			for (int i = 0; i < nbBanners; i++) {
				JsonNode banner = banners.get(i);
                
				if (banner.has("imageUrl")) {
					// Adding at index i in ascending order appends, so add(i, ...) never shifts
					// earlier entries. textValue also gives null for a non-string node.
					this.bannerImageUrl.add(i, banner.get("imageUrl").textValue());
				} else {
					this.bannerImageUrl.add(i, null);
                }
				
                if (banner.has("linkUrl")) {
                    this.bannerLinkUrl.add(i, banner.get("linkUrl").textValue());
                } else {
                    this.bannerLinkUrl.add(i, null);
                }
				
				if (banner.has("internalUrl")) {
					this.bannerInternalUrl.add(i, banner.get("internalUrl").textValue());
				} else {
					this.bannerInternalUrl.add(i, null);
				}
            }
        } else {
            // Without a banner key the old lists are kept as they were; only the flag turns false.
            this.hasBanner = false;
        }
		
        
        //SPLASH
        if (internalCampaign.has("splash")) 
		{
			this.hasSplash = true;
			JsonNode splashes = internalCampaign.get("splash");
			
			// Filled exactly like the banner lists, giving three splash lists of equal length.
			int nbSplashes = splashes.size();
			this.splashImageUrl = new ArrayList<String>(nbSplashes);
			this.splashLinkUrl = new ArrayList<String>(nbSplashes);
			this.splashInternalUrl = new ArrayList<String>(nbSplashes);
			
			for (int i = 0; i < nbSplashes; i++) {		
				JsonNode splash = splashes.get(i);
                
				if (splash.has("imageUrl")) {
					this.splashImageUrl.add(i, splash.get("imageUrl").textValue());
				} else {
					this.splashImageUrl.add(i, null);
                }
				
                if (splash.has("linkUrl")) {
                    this.splashLinkUrl.add(i, splash.get("linkUrl").textValue());
                } else {
                    this.splashLinkUrl.add(i, null);
                }
				
				if (splash.has("internalUrl")) {
					this.splashInternalUrl.add(i, splash.get("internalUrl").textValue());
				} else {
					this.splashInternalUrl.add(i, null);
				}
            }
        } else {
            // As with banners, earlier splash lists stay in place when the key is missing.
            this.hasSplash = false;
        }
	}
	
	/********************************
	 * Public setter / getter
	 ********************************/

	/**
	 * Get banner images urls
	 * @return
	 */
    public ArrayList<String> getBannerImageUrl() {
        return this.bannerImageUrl;
    }
    
    /**
     * Get banner links urls
     * @return
     */
    public ArrayList<String> getBannerLinkUrl() {
        return this.bannerLinkUrl;
    }
    
    /**
     * Get banner links urls used by webview internally
     * @return
     */
    public ArrayList<String> getBannerInternalUrl() {
        return this.bannerInternalUrl;
    }
    
    /**
     * Get splash images urls
     * @return
     */
    public ArrayList<String> getSplashImageUrl() {
        return this.splashImageUrl;
    }
    
    /**
     * Get splashes links url
     * @return
     */
    public ArrayList<String> getSplashLinkUrl() {
        return this.splashLinkUrl;
    }
    
    /**
     * Get splash links url used internally by webview
     * @return
     */
    public ArrayList<String> getSplashInternalUrl() {
        return this.splashInternalUrl;
    }
    
    /**
     * Get campaign id
     * @return
     */
    public String getCampaignId(){
    	return this.campaignId;
    }
    
    /**
     * Clears all six lists but not hasBanner, hasSplash or the campaign id, so the list getters
     * return null until completeAdItemWithJson runs again.
     */
    public void resetCampain() {
		this.bannerImageUrl = null;
		this.bannerLinkUrl = null;
		this.bannerInternalUrl = null;
		this.splashImageUrl = null;
		this.splashLinkUrl = null;
		this.splashInternalUrl = null;
	}
}
