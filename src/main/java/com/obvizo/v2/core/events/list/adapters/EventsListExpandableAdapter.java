/*
 * Feeds an expandable list of events for one section. The constructor reads that section's styling
 * settings once, refreshDateGroups splits the event list into day groups, and the view callbacks
 * draw each group as a date header with its events as children. Two parallel lists hold the
 * result: one list of events and one date label per group. Group 0 is a placeholder whose header
 * is the fragment's first cell and which has no children. Until refreshDateGroups has run, both
 * lists are empty and the adapter reports no groups. When the section repeats events, timed events
 * that run past their day are copied into later day groups, including days with no events of their
 * own.
 */
package com.obvizo.v2.core.events.list.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;

import com.obvizo.magistrol.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.events.list.views.EventListClassicCell;
import com.obvizo.v2.core.events.list.views.EventListExpandableDateCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventsListExpandableAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    protected String mSectionId;
    private int mCellBackgroundColor;
    private boolean mShowInfos;
    private boolean mShowSummary;
    private boolean mShowThumb;
    private Typeface mTitleTypeface;
    private int mTitleSize;
    private int mTitleColor;
    private Typeface mSubtitleTypeface;
    private int mSubtitleSize;
    private int mSubtitleColor;
    private SettingsConstants.ThumbFormat mThumbFormat;
    private SettingsConstants.ThumbPosition mThumbPosition;
    private Bitmap mDefaultIcon;
    private int mCesureOffset;
    private int mBorderColor;
    private SettingsConstants.SeparatorType mDividerType;
    private int mDividerColor;
    private int mTimelineBackgroundSelectedColor;
    private Typeface mTimelineTypeface;
    private int mTimelineColor;
    private boolean mIsRtl = false;
    private boolean mRepeatEvents = false;

    // provides the first cell
    private final SimpleMulticatListFragment mSimpleMulticatListFragment;

    // other settings used in the group view
    private int mTimelineSelectedColor;
    private int mTimelineInfosColor;
    private Typeface mTimelineInfosTypeface;
    private int mTimelineInfosSelectedColor;

    /**
     * Set only when a child cell is first built, from whether a border color is configured; date
     * headers read it too.
     */
    private boolean showBorder;
    /**
     * Parallel to mGroupDates: entry i holds the children of group i, and both lists are always
     * appended together so their sizes match.
     */
    private List<List<GBEvent>> mGroupLists = new ArrayList<List<GBEvent>>();
    /**
     * Header labels: the placeholder "firstCell" at index 0, then one date string per day group,
     * taken from an event or formatted for a repeated day.
     */
    private List<String> mGroupDates = new ArrayList<String>();

    /**
     * Only the reference is kept, so changes the caller makes to this list show up at the next
     * refreshDateGroups.
     */
    private List<GBEvent> mEventsList;

    public EventsListExpandableAdapter(SimpleMulticatListFragment simpleMulticatListFragment, Context c, String sectionId, List<GBEvent> events) {
        mSimpleMulticatListFragment = simpleMulticatListFragment;
        mContext = c;
        mSectionId = sectionId;

        mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
        mShowSummary = Settings.getGbsettingsSectionsShowsummary(sectionId);
        mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId);

        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);

        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);

        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
        float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(sectionId);
        // The list opacity is applied here to the cell background and again to the selected color
        // below, so both get the same transparency.
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);

        mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
        mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);
        mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));

        mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);

        mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);

        mTimelineBackgroundSelectedColor = Settings.getGbsettingsSectionsCellselectedcolor(sectionId);
        mTimelineBackgroundSelectedColor = UiUtils.addOpacity(mTimelineBackgroundSelectedColor, opacity);

        mTimelineTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTimelinefontFonturl(mSectionId));
        mTimelineColor = Settings.getGbsettingsSectionsTimelinefontColor(sectionId);

        mTimelineInfosSelectedColor = Settings.getGbsettingsSectionsInfostimelineoncolor(sectionId);
        mTimelineInfosColor = Settings.getGbsettingsSectionsInfostimelinefontColor(sectionId);
        mTimelineInfosTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsInfostimelinefontUrl(mSectionId));
        mTimelineSelectedColor = Settings.getGbsettingsSectionsTimelineoncolor(mSectionId);
        // When true, refreshDateGroups carries timed events that last past their day into later
        // groups.
        mRepeatEvents = Settings.getGbsettingsSectionsRepeatevents(mSectionId);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        mEventsList = events;
    }

    /**
     * Rebuilds both group lists by walking mEventsList in order and closing the current group
     * whenever an event does not belong with the one before it, so only neighbouring events can
     * share a group.
     */
    public void refreshDateGroups() {
        mGroupLists.clear();
        // The placeholder is added even when there are no events, so the first cell still shows.
        mGroupLists.add(new ArrayList<GBEvent>(0));
        mGroupDates.clear();
        mGroupDates.add("firstCell");

        int itemsListSize = mEventsList.size();
        if (itemsListSize != 0) {

            Date now = new Date();
            List<GBEvent> currentGroup = new ArrayList<GBEvent>();
            // Timed events carried over from the last closed group, prepended to the next group
            // when it closes; stays empty unless mRepeatEvents is set.
            List<GBEvent> groupToReport = new ArrayList<GBEvent>();

            for (GBEvent currentEvent : mEventsList) {
                // The first event only opens a group, since there is no previous event to compare
                // it with.
                if (currentGroup.isEmpty()) {
                    currentGroup.add(currentEvent);
                    continue;
                }
                GBEvent previousEvent = currentGroup.get(currentGroup.size() - 1);
                Date currentSortDate = currentEvent.getDateObject(currentEvent.getSortDate());
                // An event joins the current group if its sort date is already past or today, or
                // if its when-string matches the previous event's ignoring case, so past and today
                // events pile into one group. Example: for events dated yesterday, today, tomorrow
                // and tomorrow, the first two merge; the third has a different when-string from
                // the today event and closes that group; the fourth joins the third.
                boolean isOnSameDay = (currentSortDate.before(now)
                        || DateUtils.isToday(currentSortDate.getTime())
                        || previousEvent.getWhenString().equalsIgnoreCase(currentEvent.getWhenString()));

                if (!isOnSameDay) {
                    if (mRepeatEvents) {
                        currentGroup.addAll(0, groupToReport);
                        // Copied because currentGroup is cleared and reused below.
                        mGroupLists.add(new ArrayList<>(currentGroup));
                        // The closed group is labelled with the group date of its last event.
                        mGroupDates.add(previousEvent.getGroupDate());
                        Date dayAfterPreviousGroupDate = currentEvent.getDateObject(mGroupDates.get(mGroupDates.size() - 1));
                        // Keeps the closed group's timed events that end on a later day than its
                        // group date; all-day events are never carried.
                        groupToReport = getEventsToRepeat(currentGroup, dayAfterPreviousGroupDate);
                        // The variable holds the group date itself until this step moves it one
                        // day on.
                        dayAfterPreviousGroupDate.setTime(dayAfterPreviousGroupDate.getTime() + org.apache.commons.lang3.time.DateUtils.MILLIS_PER_DAY);
                        Date currentEventDate = currentEvent.getDateObject(currentEvent.getSortDate());

                        // Adds one filler group per day between the closed group and the current
                        // event while any carried event remains. Once the current event's day is
                        // reached, the events still carried are prepended when the current group
                        // closes.
                        while (!groupToReport.isEmpty() && !org.apache.commons.lang3.time.DateUtils.isSameDay(currentEventDate, dayAfterPreviousGroupDate)) {
                            // Adding groupToReport itself is sound because the line below replaces
                            // it with a new list from getEventsToRepeat.
                            mGroupLists.add(groupToReport);
                            // Filler days have no event to take a label from, so their date is
                            // formatted with CommonConstants.DATE_INPUT_FORMATTER_GMT1.
                            mGroupDates.add(CommonConstants.DATE_INPUT_FORMATTER_GMT1.getDateFormat().format(dayAfterPreviousGroupDate));
                            dayAfterPreviousGroupDate.setTime(dayAfterPreviousGroupDate.getTime() + org.apache.commons.lang3.time.DateUtils.MILLIS_PER_DAY);
                            // Each day filters the carried list again, so an event that fails the
                            // check once drops out for good.
                            groupToReport = getEventsToRepeat(groupToReport,dayAfterPreviousGroupDate);
                        }
                    } else {
                        mGroupLists.add(new ArrayList<>(currentGroup));
                        mGroupDates.add(previousEvent.getGroupDate());
                    }
                    // Cleared rather than replaced, because the closed group was copied when it
                    // was added.
                    currentGroup.clear();
                }
                currentGroup.add(currentEvent);
            }

            // The loop only closes a group when a later event differs, so the last group is added
            // here.
            if (!currentGroup.isEmpty()) {
                // Carried events are prepended here too, so events carried from the previous group
                // also appear in the final one.
                if (mRepeatEvents && !groupToReport.isEmpty()) currentGroup.addAll(0, groupToReport);
                mGroupLists.add(currentGroup);
                // Unlike closed groups, the last group is labelled with its last event's sort date
                // rather than its group date.
                mGroupDates.add(currentGroup.get(currentGroup.size() - 1).getSortDate());
            }
        }
    }

    /**
     * Returns a new list, never the input, holding the events that pass weHaveToRepeatThisEvent
     * for refDate, in their original order.
     */
    private ArrayList<GBEvent> getEventsToRepeat(List<GBEvent> events, Date refDate) {
        ArrayList<GBEvent> eventsToRepeat = new ArrayList<>();
        for(GBEvent event: events) {
            if (weHaveToRepeatThisEvent(event,refDate)) eventsToRepeat.add(event);
        }
        return eventsToRepeat;
    }

    private boolean weHaveToRepeatThisEvent(GBEvent eventToReport, Date refDate) {
        boolean reportbycompatibilyWithOldBehaviourn = false;
        if (!eventToReport.isAllDay()) {
            Date eventToReportEndDate = eventToReport.getDateObject(eventToReport.getEndDate());
            // A timed event is carried when it ends after refDate and on a different calendar day.
            // Example: with refDate at the start of day D, an event ending on D at 23:00 is not
            // carried, while one ending on D+1 at 01:00 is.
            reportbycompatibilyWithOldBehaviourn = (eventToReportEndDate.after(refDate) && !org.apache.commons.lang3.time.DateUtils.isSameDay(eventToReportEndDate,refDate));
        }
        return reportbycompatibilyWithOldBehaviourn;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No object is returned; the event is fetched with getGbeventWithGroupAndChildPositions
        // instead.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Example: group 3, child 5 gives id 305.
        return groupPosition * 100 + childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

        // The event cell is built once with the section styling; afterwards a recycled view is
        // only refreshed with the event at this position.
        if (convertView == null) {
            EventListClassicCell alc = new EventListClassicCell(mContext);
            alc.initUI(mShowInfos, mShowSummary, mShowThumb, mTitleTypeface,
                    mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize,
                    mSubtitleColor, mCellBackgroundColor, mThumbFormat,
                    mThumbPosition, mCesureOffset, mBorderColor, mDividerType,
                    mDividerColor, 0, null,
                    mTimelineColor, 0, mTimelineTypeface, mIsRtl);

            // Zero means no border color is set, so borders are skipped for children and date
            // headers alike.
            showBorder = mBorderColor != 0;
            convertView = alc;
        }

        ((EventListClassicCell)convertView).refresh(mGroupLists.get(groupPosition).get(childPosition), mDefaultIcon, false);
        // Only the last child of the last group gets the fourth flag set.
        if(showBorder)
            ((EventListClassicCell)convertView).showBorders(true, false, true, isLastChild && groupPosition == mGroupLists.size()-1);
        ((EventListClassicCell)convertView).showDivider(true);
        return convertView;
    }

    /**getter**/
    public GBEvent getGbeventWithGroupAndChildPositions(int groupPosition, int childPosition) {
        // Group 0 has no children, so valid group positions here start at 1.
        return mGroupLists.get(groupPosition).get(childPosition);
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Separate view types keep the first cell and the date headers from being recycled into
        // each other, which the casts in getGroupView depend on.
        return groupPosition == 0 ? 0 : 1;
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Zero for the placeholder group 0.
        return mGroupLists.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // Includes the placeholder, so once refreshDateGroups has run this is one more than the
        // number of day groups.
        return mGroupLists.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {

        GBLog.d("EXPANDABLE_ADAPTER", "gettingGROUPE VIEW " + groupPosition);

        // Group 0 shows the fragment's first cell; every other group shows a date header that is
        // built once and then refreshed with its label and expansion state.
        if (groupPosition == 0) {
            if (convertView == null) {
                convertView = mSimpleMulticatListFragment.getFirstCell();
                Resources res = mContext.getResources();
                // The first cell is as tall as the nav bar, plus the category bar when subsections
                // are enabled and there is more than one.
                int height = res.getDimensionPixelSize(R.dimen.navbar_height);

                // If the section also contains subsections, we have to add the categories height
                SettingsConstants.CategoryTemplate template = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
                if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)
                        && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
                    // Example: with subsections enabled, three of them, and the PAGER template,
                    // the height is navbar_height plus category_pager_height; any other template
                    // adds nothing.
                    if (template == SettingsConstants.CategoryTemplate.CIRCLEBAND) height += res
                            .getDimensionPixelSize(R.dimen.circleband_height);
                    else if (template == SettingsConstants.CategoryTemplate.PAGER) height += res
                            .getDimensionPixelSize(R.dimen.category_pager_height);
                    else if(template == SettingsConstants.CategoryTemplate.DROPDOWN) height += res
                            .getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
                }

                // Layout params are set only when the cell is first taken, so a recycled view
                // keeps the height computed then.
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
                convertView.setLayoutParams(lp);
            }
        } else {

            if (convertView == null) {
                EventListExpandableDateCell alc = new EventListExpandableDateCell(mContext);
                alc.initUI(
                        mTimelineTypeface,
                        mTimelineColor,
                        mTimelineSelectedColor,
                        mTimelineInfosTypeface,
                        mTimelineInfosColor,
                        mTimelineInfosSelectedColor,
                        mCellBackgroundColor,
                        mCellBackgroundColor,
                        mBorderColor,
                        mDividerType,
                        mDividerColor);
                convertView = alc;
            }
            ((EventListExpandableDateCell)convertView).refresh(mGroupDates.get(groupPosition), isExpanded);
            // Among date headers, the second flag is set only for group 1. The fourth flag is set
            // only for the last group while collapsed; once that group is expanded, its last child
            // carries the flag in getChildView instead.
            if(showBorder)
                ((EventListExpandableDateCell)convertView).showBorders(true, groupPosition == 1, true, groupPosition == mGroupLists.size()-1 && !isExpanded);
            ((EventListExpandableDateCell)convertView).showDivider(groupPosition != 0 && !isExpanded);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are derived from positions, as getGroupId and getChildId show.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
