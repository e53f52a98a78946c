/*
 * Turns an app section id into the fragment that shows that section. The main entry point first
 * lets OpenPublicFragmentFactory supply the fragment. Only when that returns null does it read the
 * section's module type, template and service from Settings and hand them to a per-type builder.
 * Each builder picks a concrete fragment class from the template, and many builders fall back to a
 * SoonAvailableFragment placeholder with a warning log. Separate public entry points build the
 * login screen, the not-authorized screen and plugin sections described by explicit string
 * parameters. Nothing is cached, so each call reads Settings again and returns a new fragment.
 */
package com.obvizo.v2.core.common.routes;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.about.fragments.AboutListClassic;
import com.obvizo.v2.core.about.fragments.AboutListImage;
import com.obvizo.v2.core.articles.list.fragments.ArticleListMinimal;
import com.obvizo.v2.core.articles.list.fragments.ArticleListPagerFragment;
import com.obvizo.v2.core.bookmarks.fragments.BookmarkListClassic;
import com.obvizo.v2.core.chat.list.fragments.MessagesListClassicFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.fragments.SoonAvailableFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.contact.fragments.ContactListButtonFragment;
import com.obvizo.v2.core.contact.fragments.ContactListClassicFragment;
import com.obvizo.v2.core.couponing.list.fragments.CouponingListPagerFragment;
import com.obvizo.v2.core.events.list.fragments.EventListMapPagerFragment;
import com.obvizo.v2.core.events.list.fragments.EventListPagerFragment;
import com.obvizo.v2.core.facebook.fragments.FacebookListCover;
import com.obvizo.v2.core.forms.fragments.FormsListClassic;
import com.obvizo.v2.core.html.fragments.CustomClassic;
import com.obvizo.v2.core.html.fragments.CustomClassic.PluginParams;
import com.obvizo.v2.core.html.fragments.CustomShopUrlClassic;
import com.obvizo.v2.core.html.fragments.CustomUrl;
import com.obvizo.v2.core.live.fragments.LivePlusRadioClassic;
import com.obvizo.v2.core.live.fragments.LiveRadioClassic;
import com.obvizo.v2.core.live.fragments.LiveVideoClassic;
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListMainFragment;
import com.obvizo.v2.core.maps.list.fragments.MapSingle;
import com.obvizo.v2.core.maps.list.fragments.MapsListPagerFragment;
import com.obvizo.v2.core.nodes.fragments.NodeListClassic;
import com.obvizo.v2.core.nodes.fragments.NodeListGrid;
import com.obvizo.v2.core.nodes.fragments.NodeListScratch;
import com.obvizo.v2.core.nodes.fragments.NodeListSlideshow;
import com.obvizo.v2.core.nodes.fragments.NodeListUneGrid;
import com.obvizo.v2.core.nodes.fragments.NodeListVisuels;
import com.obvizo.v2.core.photos.list.fragments.PhotoListPagerFragment;
import com.obvizo.v2.core.qrcode.QRCodeReaderFragment;
import com.obvizo.v2.core.roots.fragments.TabbarRootOtherList;
import com.obvizo.v2.core.settings.fragments.SettingsListClassic;
import com.obvizo.v2.core.sounds.list.fragments.SoundListPagerFragment;
import com.obvizo.v2.core.submit.list.fragments.SubmitListClassic;
import com.obvizo.v2.core.twitter.list.fragments.TwitterListPagerFragment;
import com.obvizo.v2.core.users.list.fragments.UsersListPagerFragment;
import com.obvizo.v2.core.users.login.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.login.fragments.UserLoginLongFragment;
import com.obvizo.v2.core.users.login.fragments.UserLoginShortFragment;
import com.obvizo.v2.core.users.login.fragments.UserLoginSocialFragment;
import com.obvizo.v2.core.users.login.fragments.UserNotAuthorizedClassicFragment;
import com.obvizo.v2.core.users.push.fragments.ProfileListClassic;
import com.obvizo.v2.core.videos.list.fragments.VideoListPagerFragment;
import com.obvizo.v2.core.videos.list.fragments.VideosListMinimal;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.LoginTemplate;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.Service;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import com.obvizo.v2.openpublic.routes.OpenPublicFragmentFactory;

import java.util.Properties;

/**
 * Static-only helper with no instance state; every builder returns a newly constructed fragment
 * typed as SimpleNavbarFragment.
 */
public class FragmentFactory
{
    /**
     * Simple class name, used as the tag for every GBLog call in this class.
     */
    private static final String TAG = FragmentFactory.class.getSimpleName();

    /**
     * Main dispatch for a section. Every path ends in a constructor call, so the result is
     * non-null unless the open public factory itself returns a fragment. showBackButton reaches
     * only the open public factory; the builders below never receive it.
     */
    public static SimpleNavbarFragment createSimpleNavbarFragment(String sectionId, int pSubsectionIndex, boolean showBackButton)
    {
        SimpleNavbarFragment t;
        GBLog.d(TAG, "Section " + sectionId + " subsection " + pSubsectionIndex);

        // Runs before any Settings lookup, so a non-null fragment from the open public factory
        // replaces every type and template choice made below.
        t = OpenPublicFragmentFactory.createSimpleNavbarFragment(sectionId, pSubsectionIndex, showBackButton);

        if (t == null)
        {
            // The "others" section returns at once, before any Settings read, so it needs no type
            // or template configured.
            if ("others".equals(sectionId))
                return new TabbarRootOtherList();

            // Type and template must be non-null here: both are logged through toString, and type
            // is then switched on, so a null from Settings throws NullPointerException rather than
            // reaching the default case.
            ModuleType type = Settings.getGbsettingsSectionsType(sectionId);
            GBLog.i(TAG, "ModuleType " + type.toString());
            TemplateType template = Settings.getGbsettingsSectionsTemplate(sectionId);
            GBLog.i(TAG, "TemplateType " + template.toString());
            // The service is read for every section but passed only to the SOUND and LIVE
            // builders, and the sound builder does not use it.
            Service service = Settings.getGbsettingsSectionsService(sectionId);


            // Some builders receive the subsection index and others do not, so a subsection index
            // has no effect for types such as ABOUT, CONTACT or LIVE. Example: type LIVE with
            // template LIVE_LIST_CLASSIC and service LIVEVIDEO goes through createLiveFragment and
            // yields a LiveVideoClassic.
            switch (type) {
                case ARTICLE:
                    t = createArticleFragment(sectionId, pSubsectionIndex, template);
                    break;
                case PHOTO:
                    t = createPhotoFragment(sectionId, pSubsectionIndex, template);
                    break;
                case VIDEO:
                    t = createVideoFragment(sectionId, pSubsectionIndex, template);
                    break;
                case TWITTER:
                    t = createTwitterFragment(sectionId, pSubsectionIndex, template);
                    break;
                case FACEBOOK:
                    t = createFacebookFragment(sectionId, pSubsectionIndex, template);
                    break;
                case MAP:
                    t = createMapFragment(sectionId, pSubsectionIndex, template);
                    break;
                case MAPS_DISTANT:
                    t = createMapsDistantFragment(sectionId, pSubsectionIndex, template);
                    break;
                case ABOUT:
                    t = createAboutFragment(sectionId, template);
                    break;
                case CONTACT:
                    t = createContactFragment(sectionId, template);
                    break;
                case SUBMIT:
                    t = createSubmitFragment(sectionId, template);
                    break;
                case SETTINGS:
                    t = createSettingsFragment(sectionId, template);
                    break;
                case SHOP:
                    t = createShopFragment(sectionId, pSubsectionIndex, template);
                    break;
                case SOUND:
                    t = createSoundFragment(sectionId,  pSubsectionIndex, template, service);
                    break;
                case EVENT:
                    t = createEventFragment(sectionId,  pSubsectionIndex, template);
                    break;
                case BOOKMARK:
                    t = createFavoritesFragment(sectionId,  pSubsectionIndex, template);
                    break;
                // CUSTOM and PLUGIN both end in CustomClassic. The ModuleType is passed on so the
                // fragment can tell which of the two built it.
                case CUSTOM:
                    t = createCustomFragment(sectionId,  pSubsectionIndex, template, type);
                    break;
                case PLUGIN:
                    t = createPluginFragment(sectionId, pSubsectionIndex, template, type);
                    break;
                case PROFILE:
                    t = createProfileFragment(sectionId, template);
                    break;
                case LIVE:
                    t = createLiveFragment(sectionId, template, service);
                    break;
                case NODE:
                    t = createNodeFragment(sectionId, template);
                    break;
                case FORM:
                    t = createFormFragment(sectionId, template);
                    break;
                case QRCODE:
                    t = createQRCodeReaderFragment(sectionId, template);
                    break;
                case USERLIST:
                    t = createUserlistFragment(sectionId, pSubsectionIndex, template);
                    break;
                case CHAT:
                    t = createChatlistFragment(sectionId, pSubsectionIndex, template);
                    break;
                case COUPONING:
                    t = createCouponingFragment(sectionId, pSubsectionIndex, template);
                    break;
                case LOYALTY:
                    t = createLoyaltyFragment(sectionId, template);
                    break;
                // Types with no case here get a placeholder fragment instead of null, so callers
                // need no null check on this path.
                default: {
                    GBLog.w(TAG, "Cannot instanciate list TYPE for section" + sectionId);
                    t = new SoonAvailableFragment(sectionId);
                    break;
                }
            }
        }

        return t;
    }

    /*
     * Builds a plugin section fragment from explicit parameters
    */
    public static SimpleNavbarFragment createSimpleNavbarFragmentWithParams(String pluginsectionId, String type, String templateType, Properties params)
    {
        // Handles plugin sections described by strings instead of Settings enums. Only type "live"
        // is supported, and within it only template "livePlus". Example: ("live", "livePlus")
        // gives LivePlusRadioClassic with params, while ("live", "radio") and ("video", anything)
        // both give SoonAvailableFragment.
        SimpleNavbarFragment t;

        // contentEquals is an exact, case-sensitive match, so "Live" misses this branch; a null
        // type throws NullPointerException.
        if (type.contentEquals("live"))
            t = createLiveFragmentWithParams(pluginsectionId, templateType, params);
        else {
            GBLog.w(TAG, "Cannot instanciate list TYPE for section " + type);
            t = new SoonAvailableFragment(pluginsectionId);
        }

        return t;
    }

    /**
     * Plugin sections get a CustomClassic with all sixteen access flags below set to true,
     * whatever the template, which is not read here.
     */
    private static SimpleNavbarFragment createPluginFragment(String sectionId, int pSubsectionIndex, TemplateType template, ModuleType type) {
        PluginParams params = new PluginParams();
        params.LOCATION_ACCESS = true;
        params.MEDIA_ACCESS = true;
        params.ALERT_ACCESS = true;
        params.SHARE_ACCESS = true;
        params.AUTHENTICATE_ACCESS = true;
        params.HTTPREQUEST_ACCESS = true;
        params.NAVIGATION_PUSH_ACCESS = true;
        params.NAVIGATION_MODAL_ACCESS = true;
        params.NAVIGATION_BACK_ACCESS = true;
        params.GET_REACHABILITY_ACCESS = true;
        params.GET_PREFERENCES_ACCESS = true;
        params.SET_PREFERENCES_ACCESS = true;
        params.CREATE_SECTION_ACCESS = true;
        params.GET_PLAYING_LIVE_SECTION_ACCESS = true;
        params.GET_TIMEZONE_OFFSET = true;
        params.GET_USER_INFO = true;
        return new CustomClassic(sectionId, pSubsectionIndex, type, params, null, null);
    }

    private static SimpleNavbarFragment createCustomFragment(String sectionId,  int pSubsectionIndex, TemplateType template, ModuleType type)
    {
        // The choice depends on the section's default template string, not on the TemplateType
        // passed in.
        String defaultTemplate = Settings.getGbsettingsSectionsDefaulttemplate(sectionId);

        // equals is called on the literal, so a null default template safely selects
        // CustomClassic. Only the exact string "GBModuleTypeCustomUrl" selects CustomUrl.
        return "GBModuleTypeCustomUrl".equals(defaultTemplate) ? 
                new CustomUrl(sectionId, pSubsectionIndex) :
                new CustomClassic(sectionId, pSubsectionIndex, type);
    }

    /***************************/
    /* Fragment factory methods
    /***************************/
    private static SimpleNavbarFragment createShopFragment(String sectionId,  int pSubsectionIndex, TemplateType template)
    {
        SimpleNavbarFragment t;
        // Shop sections support a single template; any other value gives the placeholder.
        switch (template) {
            case SHOP_LIST_CLASSIC:
                t = new CustomShopUrlClassic(sectionId, pSubsectionIndex);
                break;
            default:
                GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
                t = new SoonAvailableFragment(sectionId);
        }
        return t;
    }

    private static SimpleNavbarFragment createEventFragment(String sectionId,  int pSubsectionIndex, TemplateType template)
    {
        SimpleNavbarFragment t;
        // Both agenda templates are passed on to their pager fragments, so the pager can tell
        // which expandable variant it is showing.
        switch (template) {
            case AGENDA_LIST_MAP_EXPANDABLE:
                t = new EventListMapPagerFragment(sectionId, pSubsectionIndex, template);
                break;
            case AGENDA_LIST_EXPANDABLE:
                t = new EventListPagerFragment(sectionId, pSubsectionIndex, template);
                break;
            default:
                GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
                t = new SoonAvailableFragment(sectionId);
        }

        return t;
    }

    private static SimpleNavbarFragment createFacebookFragment(String sectionId, int pSubsectionIndex, TemplateType template)
    {
        SimpleNavbarFragment t;
        // Only the cover layout exists for Facebook sections.
        switch (template) {
            case FACEBOOK_LIST_COVER:
                t = new FacebookListCover(sectionId, pSubsectionIndex);
                break;
            default:
                GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
                t = new SoonAvailableFragment(sectionId);
                break;
        }
        return t;
    }

    private static SimpleNavbarFragment createTwitterFragment(String sectionId, int pSubsectionIndex, TemplateType template)
    {
        // Every template is accepted and passed through, so any layout choice is left to
        // TwitterListPagerFragment.
        return new TwitterListPagerFragment(sectionId, pSubsectionIndex, template);
    }


    private static SimpleNavbarFragment createVideoFragment(String sectionId, int pSubsectionIndex,TemplateType template)
    {
        SimpleNavbarFragment t;
        // The ARTICLE minimal templates are accepted alongside the VIDEO ones. A video section set
        // up with an article minimal template still gets the minimal video list, in the matching
        // picture or colour mode.
        switch (template) {
            case VIDEO_LIST_MINIMAL_PHOTOS:
            case ARTICLE_LIST_MINIMAL_PHOTOS:
                t = new VideosListMinimal(sectionId, pSubsectionIndex, CommonConstants.MinimalMode.PICTURE);
                break;
            case VIDEO_LIST_MINIMAL_COLOR:
            case ARTICLE_LIST_MINIMAL_COLOR:
                t = new VideosListMinimal(sectionId, pSubsectionIndex, CommonConstants.MinimalMode.COLOR);
                break;
            // Unlike most builders, the default here is a real pager fragment, not a placeholder,
            // so every non-minimal template, including unknown ones, reaches
            // VideoListPagerFragment with the template passed on.
            default: {
                GBLog.w(TAG, "Video Pager Multicat fragment");
                t = new VideoListPagerFragment(sectionId, pSubsectionIndex, template);
                break;
            }
        }

        return t;
    }


    private static SimpleNavbarFragment createPhotoFragment(String sectionId, int pSubsectionIndex, TemplateType template)
    {
        // Template choice is left entirely to PhotoListPagerFragment.
        return new PhotoListPagerFragment(sectionId, pSubsectionIndex, template);
    }
    

    private static SimpleNavbarFragment createArticleFragment(String sectionId, int pSubsectionIndex, TemplateType template)
    {
        SimpleNavbarFragment t;
        // An article section with template MAP_LIST_CLASSIC shows a single map instead of an
        // article list.
        switch (template) {
            case ARTICLE_LIST_MINIMAL_PHOTOS:
                t = new ArticleListMinimal(sectionId, pSubsectionIndex, CommonConstants.MinimalMode.PICTURE);
                break;
            case ARTICLE_LIST_MINIMAL_COLOR:
                t = new ArticleListMinimal(sectionId, pSubsectionIndex, CommonConstants.MinimalMode.COLOR);
                break;
            case MAP_LIST_CLASSIC:
                t = new MapSingle(sectionId);
                break;
            // The warning is logged for every template not listed above, yet the result is still a
            // working ArticleListPagerFragment, so this log line also appears for ordinary pager
            // templates.
            default:
                GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
                t = new ArticleListPagerFragment(sectionId, pSubsectionIndex, template);
        }
        return t;
    }

    private static SimpleNavbarFragment createMapFragment(String sectionId, int pSubsectionIndex, TemplateType template)
    {
        SimpleNavbarFragment t;
        // Single-map sections accept only the classic map template; the subsection index is not
        // used.
        switch (template) {
            case MAP_LIST_CLASSIC:
                t = new MapSingle(sectionId);
                break;
            default:
                GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
                t = new SoonAvailableFragment(sectionId);
        }

        return t;
    }

    private static SimpleNavbarFragment createMapsDistantFragment(String sectionId, int pSubsectionIndex, TemplateType template)
    {
        SimpleNavbarFragment t;
        // The classic and grid map templates share one pager fragment, which receives the template
        // to choose its layout.
        switch (template) {
            case MAP_LIST_CLASSIC:
            case MAP_LIST_GRID:
                t = new MapsListPagerFragment(sectionId, pSubsectionIndex, template);
                break;
            default:
                GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
                t = new SoonAvailableFragment(sectionId);
        }

        return t;
    }

    private static SimpleNavbarFragment createAboutFragment(String sectionId, TemplateType template)
    {
        SimpleNavbarFragment t;
        // The two banner templates both map to AboutListImage; only the classic template uses the
        // plain list.
        switch (template) {
            case ABOUT_LIST_CLASSIC:
                t = new AboutListClassic(sectionId);
                break;
            case ABOUT_LIST_BANNER:
            case ABOUT_LIST_BANNER_TITLE:
                t = new AboutListImage(sectionId);
                break;
            default:
                GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
                t = new SoonAvailableFragment(sectionId);
        }

        return t;
    }


	private static SimpleNavbarFragment createSubmitFragment(String sectionId, TemplateType template)
	{
		SimpleNavbarFragment t;
		// Submit sections support only the classic list template.
		switch (template) {
			case SUBMIT_LIST_CLASSIC:
				t = new SubmitListClassic(sectionId);
				break;
			default:
                GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
                t = new SoonAvailableFragment(sectionId);
		}

		return t;
	}

	private static SimpleNavbarFragment createContactFragment(String sectionId, TemplateType template)
	{
		SimpleNavbarFragment t;
		// Contact has two supported layouts, classic and button, and each has its own fragment
		// class.
		switch (template) {
			case CONTACT_LIST_CLASSIC:
				t = new ContactListClassicFragment(sectionId);
				break;
			case CONTACT_LIST_BUTTON:
				t = new ContactListButtonFragment(sectionId);
				break;
			default:
                GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
                t = new SoonAvailableFragment(sectionId);
		}

		return t;
	}

	private static SimpleNavbarFragment createSettingsFragment(String sectionId, TemplateType template)
	{
		SimpleNavbarFragment t;
		// Settings sections support only the classic list template.
		switch (template) {
			case SETTINGS_LIST_CLASSIC:
				t = new SettingsListClassic(sectionId);
				break;
			default:
                GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
                t = new SoonAvailableFragment(sectionId);
		}

		return t;
	}

    private static SimpleNavbarFragment createProfileFragment(String sectionId, TemplateType template)
    {
        SimpleNavbarFragment t;
        // Both branches build ProfileListClassic, so every template, including unknown ones, gives
        // the classic profile screen.
        switch (template) {
            case PROFILE_CLASSIC:
                t = new ProfileListClassic(sectionId);
                break;
            default:
                t = new ProfileListClassic(sectionId);
        }

        return t;
    }


	private static SimpleNavbarFragment createSoundFragment(String sectionId, int pSubsectionIndex, TemplateType template, Service service)
	{
        // The template reaches the pager, but the service argument is not forwarded.
        return new SoundListPagerFragment(sectionId, pSubsectionIndex, template);
	}

    private static SimpleNavbarFragment createChatlistFragment(String sectionId, int pSubsectionIndex, TemplateType template)
    {
        // Template and module type are not consulted; every chat section gets the classic message
        // list.
        return new MessagesListClassicFragment(sectionId, pSubsectionIndex);
    }

    private static SimpleNavbarFragment createCouponingFragment(String sectionId, int pSubsectionIndex, TemplateType template)
    {
        SimpleNavbarFragment fragment;
        // Visual and classic share one pager that is told the template. Minimal and unknown
        // templates give the placeholder, and unlike other builders no warning is logged here.
        switch (template){
            case COUPONING_LIST_VISUAL:
            case COUPONING_LIST_CLASSIC:
                fragment = new CouponingListPagerFragment(sectionId, pSubsectionIndex, template);
                break;
            case COUPONING_LIST_MINIMAL:
                fragment = new SoonAvailableFragment(sectionId);
                break;

            default:
                fragment = new SoonAvailableFragment(sectionId);
                break;
        }
        return fragment;
    }

    private static SimpleNavbarFragment createFavoritesFragment(String sectionId, int pSubsectionIndex, TemplateType template)
    {
        SimpleNavbarFragment t;
        // Bookmarks support only the classic list template; the subsection index reaches only that
        // fragment.
        switch (template) {
            case BOOKMARK_LIST_CLASSIC:
                t = new BookmarkListClassic(sectionId, pSubsectionIndex);
                break;
            default:
                GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
                t = new SoonAvailableFragment(sectionId);
        }

        return t;
    }


    private static SimpleNavbarFragment createLiveFragment(String sectionId, TemplateType template, Service service)
    {
        SimpleNavbarFragment t;
        // Under the classic template the service chooses the player. LIVERADIO, LIVEPLUS and
        // LIVEVIDEO each map to their own fragment, and any other service, including null, falls
        // back to LiveRadioClassic. The LIVE_LIST_PLUS template ignores the service.
        switch (template) {
            case LIVE_LIST_CLASSIC:
                if (service == Service.LIVERADIO)
                    t = new LiveRadioClassic(sectionId);
                else if (service == Service.LIVEPLUS)
                    t = new LivePlusRadioClassic(sectionId);
                else if (service == Service.LIVEVIDEO)
                    t = new LiveVideoClassic(sectionId);
                else
                    t = new LiveRadioClassic(sectionId);
                break;
            case LIVE_LIST_PLUS:
                t = new LivePlusRadioClassic(sectionId);
                break;
            default:
                GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
                t = new SoonAvailableFragment(sectionId);
        }

        return t;
    }

    /**
     * String-based counterpart of createLiveFragment, used for plugin sections. Only the exact
     * template "livePlus" is accepted, and the Properties are handed to the LivePlusRadioClassic
     * constructor; a null template throws NullPointerException.
     */
    private static SimpleNavbarFragment createLiveFragmentWithParams(String sectionId, String template, Properties params)
    {
        SimpleNavbarFragment t;

        if (template.contentEquals("livePlus"))
            t = new LivePlusRadioClassic(sectionId, params);
        else {
            GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
            t = new SoonAvailableFragment(sectionId);
        }

        return t;
    }

    private static SimpleNavbarFragment createNodeFragment(String sectionId, TemplateType template)
    {
        GBLog.i(TAG, "TemplateType "+ template.toString() + " sectionId " + sectionId);
        SimpleNavbarFragment t;
        // Four layouts (visuels, une grid, grid, classic) each come in a plain and a COLOR
        // variant, told apart only by the boolean passed to the same class. Slideshow and scratch
        // take no flag. Example: NODE_LIST_GRID_COLOR gives NodeListGrid with true. Unknown
        // templates give the placeholder without a warning.
        switch (template) {
            case NODE_LIST_VISUELS:
                t = new NodeListVisuels(sectionId, false);
                break;
            case NODE_LIST_VISUELS_COLOR:
                t = new NodeListVisuels(sectionId, true);
                break;
            case NODE_LIST_UNE_GRID:
                t = new NodeListUneGrid(sectionId, false);
                break;
            case NODE_LIST_UNE_GRID_COLOR:
                t = new NodeListUneGrid(sectionId, true);
                break;
            case NODE_LIST_GRID:
                t = new NodeListGrid(sectionId, false);
                break;
            case NODE_LIST_GRID_COLOR:
                t = new NodeListGrid(sectionId, true);
                break;
            case NODE_LIST_CLASSIC:
                t = new NodeListClassic(sectionId, false);
                break;
            case NODE_LIST_CLASSIC_COLOR:
                t = new NodeListClassic(sectionId, true);
                break;
            case NODE_LIST_SLIDESHOW:
                t = new NodeListSlideshow(sectionId);
                break;
            case NODE_LIST_SCRATCH:
                t = new NodeListScratch(sectionId);
                break;
            default:
                t = new SoonAvailableFragment(sectionId);
                break;
        }

        return t;
    }
    
    private static SimpleNavbarFragment createFormFragment(String sectionId, TemplateType template)
    {
        // The template is only logged; every form section gets FormsListClassic.
        GBLog.i(TAG, "TemplateType "+ template.toString() + " sectionId " + sectionId);
        SimpleNavbarFragment t = new FormsListClassic(sectionId);
        return t;
    }

    /**
     * The login layout comes from a global Settings value, not from the section, so every section
     * shares the same login style. The listener and navbar flag are passed to the chosen fragment
     * unchanged. Any template value with no case, such as a new enum constant, falls back to the
     * long form. A null template throws at the log line below.
     */
    public static SimpleNavbarFragment createLoginFragment(String sectionId, UserLoginFragment.GBUserApiLoginListener loginListener, boolean showFragmentNavbar)
    {    	
        LoginTemplate template = Settings.getGbsettingsLoginTemplate();
        GBLog.i(TAG, "TemplateType "+ template.toString() + " sectionId " + sectionId);

        SimpleNavbarFragment t;

        switch (template)
        {
            case LONG:
                t = new UserLoginLongFragment(sectionId, loginListener, showFragmentNavbar);
                break;
            case SHORT:
                t = new UserLoginShortFragment(sectionId, loginListener, showFragmentNavbar);
                break;
            case SOCIAL:
                t = new UserLoginSocialFragment(sectionId, loginListener, showFragmentNavbar);
                break;
            default:
                t = new UserLoginLongFragment(sectionId, loginListener, showFragmentNavbar);
                break;
        }

        return t;
    }

    private static SimpleNavbarFragment createQRCodeReaderFragment(String sectionId, TemplateType template)
    {
        // The template is ignored; there is a single QR reader fragment.
        return new QRCodeReaderFragment(sectionId);
    }

    private static SimpleNavbarFragment createUserlistFragment(String sectionId, int subsectionIndex, TemplateType template)
    {
        // The pager receives both the subsection index and the template, so it chooses its own
        // layout.
        return new UsersListPagerFragment(sectionId, subsectionIndex, template);
    }    
    
    /**
     * Builds the not-authorized screen directly, with no Settings lookup; the logout listener and
     * navbar flag pass straight through.
     */
    public static SimpleNavbarFragment createNotAuthorizedFragmentNavbarFragment(String sectionId, boolean showFragmentNavbar, UserNotAuthorizedClassicFragment.NotAuthorizedLogoutListener notAuthorizedLogoutListener)
    {
        return new UserNotAuthorizedClassicFragment(sectionId, showFragmentNavbar, notAuthorizedLogoutListener);
    }

	private static SimpleNavbarFragment createLoyaltyFragment(String sectionId, TemplateType template)
	{
		// Loyalty sections always use the main loyalty fragment, which receives the template to
		// choose its layout.
		return new LoyaltyListMainFragment(sectionId, template);
	}

}
