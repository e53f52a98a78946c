/*
 * Builds Android intents for two jobs: opening a section and opening an item's detail screen, with
 * each choice read from Settings. A singleton shares a static map from section id to a
 * slash-joined path. createNavigationPathForEachSection fills it by walking root targets and their
 * section targets depth-first, and getPathToSection only reads it, so the walk must run first or
 * every lookup returns null. getNavigationIntent asks OpenPublicNavigationFactory first and only
 * falls back to an activity matching the app's root type. createDetailActivityIntentToDisplayItem
 * dispatches on the section's module type to per-type builders, which pick an activity from the
 * detail template and attach the items, the selected position and the section id as extras.
 */
package com.obvizo.v2.core.common.routes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.events.detail.activities.EventDetailMapActivity;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.core.roots.activities.FromScratchHomeActivity;
import com.obvizo.v2.core.roots.activities.GridHomeActivity;
import com.obvizo.v2.core.roots.activities.LargeTypoHomeActivity;
import com.obvizo.v2.core.roots.activities.LittleSwipeActivity;
import com.obvizo.v2.core.roots.activities.SlateHomeActivity;
import com.obvizo.v2.core.roots.activities.SwipeActivity;
import com.obvizo.v2.core.roots.activities.TabBarRootActivity;
import com.obvizo.v2.core.roots.activities.TypoHomeActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundCloudDetailActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarAndroidActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarSwipeActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarUpActivity;
import com.obvizo.v2.core.twitter.detail.activities.TweetDetailActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailClassicActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarAndroidActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarSwipeActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarUpActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.RootType;
import com.obvizo.v2.data.SettingsConstants.Service;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBSoundCloud;
import com.obvizo.v2.openpublic.routes.OpenPublicNavigationFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * NavigationAndDetailsFactory gives details activity intent for an item or navigation
 * activity intent to go to a section.
 */
public class NavigationAndDetailsFactory {

    /**
     * Log tag passed to GBLog for the warnings and debug lines below.
     */
    private static final String TAG = NavigationAndDetailsFactory.class.getSimpleName();
    /**
     * Lazily created singleton returned by instance(); the constructor is private, so instance()
     * is the only way to get one.
     */
    private static NavigationAndDetailsFactory mInstance;
    /**
     * Static map shared by every caller, from section id to the path of ids leading to it. For
     * example, "news" maps to "home/news". It is empty after instance() creates it, and empty
     * again whenever the walk finds a section reached twice.
     */
    private static Map<String, String> mPathForSections;

    private NavigationAndDetailsFactory() {
    }

    /**
     * Creates the instance and a fresh empty map if either is null. A replaced map therefore loses
     * any paths built earlier until the walk is run again.
     */
    public static NavigationAndDetailsFactory instance() {
        if (mInstance == null || mPathForSections == null) {
            mInstance = new NavigationAndDetailsFactory();
            mPathForSections = new HashMap<String, String>();
        }
        return mInstance;
    }

    /**
     * Used to retrieve all  targets from Settings, and check if the navigation is correct or no.
     * If the structure is correct, the method gives the public method getPathToSection() all the paths for each sectionId.
     * A structure is correct if no section id is reached more than once.
     * If the structure is not correct, mPathForSections is cleared.
     */
    public void createNavigationPathForEachSection() {

        // Drops paths left from an earlier walk so that sections no longer present in Settings do
        // not keep stale entries.
        if (!mPathForSections.isEmpty()) {
            mPathForSections.clear();
        }

        String[] rootTargets = Settings.getGbsettingsRootTargets();

        // Each root target is its own path, so a root id "home" maps to "home".
        for (String id : rootTargets) {

            // A root id listed twice means the structure is not a tree. The map is cleared and the
            // loop stops, so getPathToSection then returns null for every id.
            if (mPathForSections.get(id) != null) {
                mPathForSections.clear();
                break;
            }

            mPathForSections.put(id, id);

            // Recursion is only started for roots that have targets; continueNavigationCreation
            // reads the same targets again itself.
            String[] subsectionRootsId = Settings.getGbsettingsSectionsTargets(id);

            if (subsectionRootsId.length > 0) {
                // A false result means a duplicate was found somewhere below this root. Clearing
                // here also removes the entries the recursion added before it failed.
                if (!continueNavigationCreation(id, id)) {
                    mPathForSections.clear();
                    break;
                }
            }
        }

    }

    /**
     * Used to create recursively paths to go to each section from the top level sections.
     * @param sectionId the section whose targets are walked
     * @param pathToSection the path leading to sectionId
     * @return false if a section id was already reached, true otherwise.
     */
    private boolean continueNavigationCreation(String sectionId, String pathToSection) {

        // Targets of the section being expanded. Each one is mapped, then expanded depth-first
        // before the next sibling.
        String[] subsectionRootsId = Settings.getGbsettingsSectionsTargets(sectionId);

        for (String id : subsectionRootsId) {

            // Ancestors and earlier branches are already in the map, so this catches both a
            // section reached by two branches and a cycle. For example, root A targets B and B
            // targets A: A is found and false is returned, which keeps the recursion from looping
            // forever.
            if (mPathForSections.get(id) != null) {
                return false;
            }
            // Appends the child id to its parent's path. With root "home" targeting "news", which
            // targets "sport", this gives "home/news" and then "home/news/sport".
            String subsectionPath = pathToSection + "/" + id;
            mPathForSections.put(id, subsectionPath);

            String[] targets = Settings.getGbsettingsSectionsTargets(id);

            if (targets.length > 0) {
                // A failure at any depth returns false at once through every level, so siblings
                // after the failing branch are never visited.
                if (!continueNavigationCreation(id, subsectionPath)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns null for an unknown id, before the walk has run, or after a duplicate cleared the
     * map.
     */
    public String getPathToSection(String sectionId) {
        return mPathForSections.get(sectionId);
    }

    /**
     * Gives the activity intent to go to the specified section
     *
     * @param activity  the activity from which to open the new one
     * @param sectionId the section ID to go to
     * @return the activity intent for the section root
     */
    public static Intent getNavigationIntent(Activity activity, String sectionId) {

        // The open-public factory takes precedence. Its intent is returned unchanged, and the
        // fallback below runs only when it returns null.
        Intent intent = OpenPublicNavigationFactory.getNavigationIntent(activity, sectionId);

        if (intent == null) {
            // Falls back on the activity matching the home template
            RootType appRootType = Settings.getGbsettingsRootType();

            // Both tab bar root types share TabBarRootActivity. For an unlisted root type the
            // warning is logged and intent stays null, so the caller receives null.
            switch (appRootType) {
                case TABBAR_CLASSIC:
                case TABBAR:
                    intent = new Intent(activity, TabBarRootActivity.class);
                    break;
                case SWIPE:
                    intent = new Intent(activity, SwipeActivity.class);
                    break;
                case SLATE:
                    intent = new Intent(activity, SlateHomeActivity.class);
                    break;
                case TYPO:
                    intent = new Intent(activity, TypoHomeActivity.class);
                    break;
                case LARGE_TYPO:
                    intent = new Intent(activity, LargeTypoHomeActivity.class);
                    break;
                case GRID:
                    intent = new Intent(activity, GridHomeActivity.class);
                    break;
                case FROM_SCRATCH:
                    intent = new Intent(activity, FromScratchHomeActivity.class);
                    break;
                case LITTLE_SWIPE:
                    intent = new Intent(activity, LittleSwipeActivity.class);
                    break;
                default:
                    GBLog.w(TAG, "No activity for root type " + appRootType);
            }

            // Only the fallback intent carries the "sectionId" extra, and only when a section id
            // was given; with a null id the home activity opens without it.
            if (intent != null && sectionId != null) {
                intent.putExtra("sectionId", sectionId);
            }
        }

        return intent;
    }

    /**
     * Gives the activity intent to display the item in the detail activity
     *
     * @param activity  the activity from which to open the new one
     * @param sectionId the section ID of the item
     * @return the activity intent
     */
    public static Intent createDetailActivityIntentToDisplayItem(Activity activity, String sectionId,
                                                                 ArrayList<GBItem> itemsList, int positionItemSelected) {
        GBLog.d(TAG, "creating detail activity intent");

        Intent intent;

        // Both values are read for every item type, but the service only matters for SOUND
        // sections.
        ModuleType sectionType = Settings.getGbsettingsSectionsType(sectionId);

        Service sectionService = Settings.getGbsettingsSectionsService(sectionId);

        // Each builder sets the "items", "selectedItem" and "sectionIndex" extras, with
        // "sectionIndex" holding the section id string; articles add "subsectionIndex".
        switch (sectionType) {
            case ARTICLE:
                intent = createArticleDetailIntent(sectionId, itemsList, positionItemSelected, activity);
                break;
            case PHOTO:
                intent = createPhotoDetailIntent(sectionId, itemsList, positionItemSelected, activity);
                break;
            case VIDEO:
                intent = createVideoDetailIntent(sectionId, itemsList, positionItemSelected, activity);
                break;
            case TWITTER:
                intent = createTweetDetailIntent(sectionId, itemsList, positionItemSelected, activity);
                break;
            case SOUND:
                intent = createSoundDetailIntent(sectionId, itemsList, positionItemSelected, activity, sectionService);
                break;
            case EVENT:
                intent = createEventDetailIntent(sectionId, itemsList, positionItemSelected, activity);
                break;
            case MAPS_DISTANT:
                intent = createMapDetailIntent(sectionId, itemsList, positionItemSelected, activity);
                break;
            default:
                GBLog.w(TAG, "Cannot instanciate list TYPE for section" + sectionId);
                // Unknown module types open SplashscreenActivity, so this method never returns
                // null.
                intent = new Intent(activity, SplashscreenActivity.class);
        }

        return intent;
    }

    private static Intent createArticleDetailIntent(String sectionId, ArrayList<GBItem> itemsList,
                                                    int positionItemSelected, Context context) {
        // Passes -1 as the subsection index for an item not opened from a subsection.
        return createArticleDetailIntent(sectionId, itemsList, positionItemSelected, context, -1);
    }

    private static Intent createArticleDetailIntent(String sectionId, ArrayList<GBItem> itemsList,
                                                    int positionItemSelected, Context context, int subSectionIndex) {
        Intent intent;
        // The three toolbar templates each have their own activity; any other template, including
        // none, uses the classic article activity.
        TemplateType articleTemplate = Settings.getGbsettingsSectionDetailTemplate(sectionId);
        if (articleTemplate == TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
            intent = new Intent(context, ArticleDetailToolbarUpActivity.class);
        } else if (articleTemplate == TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE) {
            intent = new Intent(context, ArticleDetailToolbarSwipeActivity.class);
        } else if (articleTemplate == TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
            intent = new Intent(context, ArticleDetailToolbarAndroidActivity.class);
        } else {
            intent = new Intent(context, ArticleDetailClassicActivity.class);
        }
        // Article detail receives only the item ids as strings, not the parcelable items. Each
        // item must be non-null because getId() is called on it.
        int itemsCount = itemsList.size();
        ArrayList<String> strIds = new ArrayList<String>(itemsCount);
        for (int item = 0; item < itemsCount; item++) {
            strIds.add(itemsList.get(item).getId());
        }
        intent.putStringArrayListExtra("items", strIds);
        // Only article intents carry "subsectionIndex"; the other builders never set it.
        intent.putExtra("subsectionIndex", subSectionIndex);
        intent.putExtra("selectedItem", positionItemSelected);
        intent.putExtra("sectionIndex", sectionId);
        return intent;
    }

    private static Intent createPhotoDetailIntent(String sectionId, ArrayList<GBItem> itemsList,
                                                  int positionItemSelected, Context context) {
        Intent intent = new Intent(context, PhotoDetailActivity.class);
        // Photo detail receives the full parcelable item list, unlike articles and maps, which
        // pass ids only.
        intent.putParcelableArrayListExtra("items", itemsList);
        intent.putExtra("selectedItem", positionItemSelected);
        intent.putExtra("sectionIndex", sectionId);
        return intent;
    }

    private static Intent createVideoDetailIntent(String sectionId, ArrayList<GBItem> itemsList,
                                                  int positionItemSelected, Context context) {
        Intent intent;
        TemplateType videoTemplate = Settings.getGbsettingsSectionDetailTemplate(sectionId);
        // Video detail is chosen with the ARTICLE_ template values, mirroring the article mapping,
        // with the classic activity as the default.
        if (videoTemplate == TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
            intent = new Intent(context, VideoDetailToolbarUpActivity.class);
        } else if (videoTemplate == TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE) {
            intent = new Intent(context, VideoDetailToolbarSwipeActivity.class);
        } else if (videoTemplate == TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
            intent = new Intent(context, VideoDetailToolbarAndroidActivity.class);
        } else {
            intent = new Intent(context, VideoDetailClassicActivity.class);
        }
        intent.putParcelableArrayListExtra("items", itemsList);
        intent.putExtra("selectedItem", positionItemSelected);
        intent.putExtra("sectionIndex", sectionId);
        return intent;
    }

    private static Intent createTweetDetailIntent(String sectionId, ArrayList<GBItem> itemsList,
                                                  int positionItemSelected, Context context) {
        // Tweets have a single detail activity whatever the template.
        Intent intent = new Intent(context, TweetDetailActivity.class);
        intent.putParcelableArrayListExtra("items", itemsList);
        intent.putExtra("selectedItem", positionItemSelected);
        intent.putExtra("sectionIndex", sectionId);
        return intent;
    }

    private static Intent createSoundDetailIntent(String sectionId, ArrayList<GBItem> itemsList,
                                                  int positionItemSelected, Activity activity, Service sectionService) {

        Intent intent;

        // Sound Cloud case
        if (sectionService == Service.SOUNDCLOUD) {
            // Every item must be a GBSoundCloud: the cast throws ClassCastException on any other
            // GBItem subtype, and the intent is never built.
            ArrayList<GBSoundCloud> soundList = new ArrayList<GBSoundCloud>(itemsList.size());
            for (int i = 0; i < itemsList.size(); i++) {
                soundList.add((GBSoundCloud) itemsList.get(i));
            }

            // SoundCloud sections ignore the detail template and always open the same activity.
            intent = new Intent(activity, SoundCloudDetailActivity.class);
            intent.putParcelableArrayListExtra("items", soundList);
            intent.putExtra("selectedItem", positionItemSelected);
            intent.putExtra("sectionIndex", sectionId);
        } else {

            // podcast case
            TemplateType dressing = Settings.getGbsettingsSectionDetailTemplate(sectionId);

            // Article and sound template values are treated alike for podcasts. Any other template
            // falls to the toolbar-up activity.
            switch (dressing) {
                case ARTICLE_DETAIL_TOOLBAR_SWIPE:
                case SOUND_DETAIL_TOOLBAR_SWIPE:
                    intent = new Intent(activity, SoundPodcastDetailToolbarSwipeActivity.class);
                    break;
                case ARTICLE_DETAIL_TOOLBAR_ANDROID:
                case SOUND_DETAIL_TOOLBAR_ANDROID:
                    intent = new Intent(activity, SoundPodcastDetailToolbarAndroidActivity.class);
                    break;
                default:
                    intent = new Intent(activity, SoundPodcastDetailToolbarUpActivity.class);
            }

            // Podcast items are passed as the original GBItem list, without the per-item cast used
            // for SoundCloud.
            intent.putParcelableArrayListExtra("items", itemsList);
            intent.putExtra("selectedItem", positionItemSelected);
            intent.putExtra("sectionIndex", sectionId);
        }


        return intent;
    }

    private static Intent createEventDetailIntent(String sectionId, ArrayList<GBItem> itemsList,
                                                  int positionItemSelected, Context context) {
        Intent intent;
        TemplateType eventTemplate = Settings.getGbsettingsSectionDetailTemplate(sectionId);
        // Classic and any unlisted template both open EventDetailActivity; only the banner
        // template opens the map variant.
        if (eventTemplate == TemplateType.AGENDA_DETAIL_CLASSIC) {
            intent = new Intent(context, EventDetailActivity.class);
        } else if (eventTemplate == TemplateType.AGENDA_DETAIL_BANNER) {
            intent = new Intent(context, EventDetailMapActivity.class);
        } else {
            intent = new Intent(context, EventDetailActivity.class);
        }
        intent.putParcelableArrayListExtra("items", itemsList);
        intent.putExtra("selectedItem", positionItemSelected);
        intent.putExtra("sectionIndex", sectionId);
        return intent;
    }

    private static Intent createMapDetailIntent(String sectionId, ArrayList<GBItem> itemsList,
                                                int positionItemSelected, Context context) {
        // Map detail, like article detail, receives only the item ids, but it gets no subsection
        // index.
        Intent intent = new Intent(context, MapsDetailClassicActivity.class);
        int itemsCount = itemsList.size();
        ArrayList<String> strIds = new ArrayList<String>(itemsCount);
        for (int item = 0; item < itemsCount; item++) {
            strIds.add(itemsList.get(item).getId());
        }
        intent.putStringArrayListExtra("items", strIds);
        intent.putExtra("selectedItem", positionItemSelected);
        intent.putExtra("sectionIndex", sectionId);
        return intent;
    }
}
