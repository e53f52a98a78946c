/*
 * Supplies the rows of a list view of chat conversations: position 0 is a fixed header view taken
 * from the fragment, and each later position shows the conversation at that position minus one in
 * a swipeable cell. The constructor reads the section's styling from Settings once, applies
 * fallbacks, and hands the values to every new cell. Swipe state is kept per conversation id in a
 * map that outlives view recycling. The adapter also tracks the one cell recorded as open, so that
 * a touch on another cell closes it first. Replacing the list is skipped while the drag flag is
 * set.
 */
package com.obvizo.v2.core.chat.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.chat.list.views.MessageListClassicCell;
import com.obvizo.v2.core.chat.list.views.MessageListClassicCell.MessageListCellState;
import com.obvizo.v2.core.chat.list.views.MessageListClassicCell.OnMessageCellSwipe;
import com.obvizo.v2.core.common.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import com.obvizo.v2.models.GBChatConversation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessagesListClassicAdapter extends BaseAdapter implements OnMessageCellSwipe {
    private List<GBChatConversation> items;
    /**
     * The same view instance is returned for the header every time; no new header view is ever
     * created.
     */
    private final View mFirstCell;
    private OnMessageClickedListener mClickListener;
    private Typeface mNameTypeface;
    private int mNameSize;
    private int mNameColor;
    private Typeface mMessageTypeface;
    private int mMessageSize;
    private int mMessageColor;
    private Typeface mDateTypeface;
    private int mDateSize;
    private int mDateColor;
    private int mCellBackgroundColor;
    private Bitmap mDefaultIcon;
    private int mCesureOffset;
    private int mBorderColor;
    private SeparatorType mDividerType;
    private int mDividerColor;
    private String mSectionId;
    private TemplateType mTemplateType;
    private int mActionButtonOneBackgroundColor;
    private int mActionButtonTwoBackgroundColor;
    private int mActionButtonThreeBackgroundColor;
    private int mActionButtonIconOneColor;
    /**
     * State of the cell last reported as opening, or null once it closes or is closed by a touch
     * elsewhere.
     */
    private MessageListCellState mCurrentCellOpened;
    /**
     * Set from outside through the setter; while true, updateListItems does nothing.
     */
    private boolean isListItemDragging = false;
    
    // Swipe state of each cell, keyed by conversation id
    private Map<Integer, MessageListCellState> mMapCellStates = new HashMap<Integer, MessageListCellState>();

    
    public MessagesListClassicAdapter(SimpleNavbarListFragment messagesListClassicFragment, String sectionId, List<GBChatConversation> items, OnMessageClickedListener listener) {
        mFirstCell = messagesListClassicFragment.mFirstCell;
        mClickListener = listener;
        mNameTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsNamefontUrl(sectionId));
        mNameSize = Settings.getGbsettingsSectionsNamefontSize(sectionId);
        mNameColor = Settings.getGbsettingsSectionsNamefontColor(sectionId);
        mMessageTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTextfontUrl(sectionId));
        mMessageSize = Settings.getGbsettingsSectionsTextfontSize(sectionId);
        mMessageColor = Settings.getGbsettingsSectionsTextfontColor(sectionId);
        mDateTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsInfosfontUrl(sectionId));
        mDateSize = Settings.getGbsettingsSectionsInfosfontSize(sectionId);
        mDateColor = Settings.getGbsettingsSectionsInfosfontColor(sectionId);
        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
        // Zero counts as unset, so the chain is list background, then section background, then
        // white. A stored value of 0 (fully transparent black) is therefore also replaced.
        if (mCellBackgroundColor == 0)
            mCellBackgroundColor = Settings.getGbsettingsSectionsBackgroundcolor(sectionId);
        if (mCellBackgroundColor == 0)
            mCellBackgroundColor = Color.WHITE;
        mDefaultIcon = DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder);
        mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
        mTemplateType = Settings.getGbsettingsSectionsTemplate(sectionId);
        mActionButtonOneBackgroundColor = Settings.getGbsettingsSectionsActionButtonbackgroundcolor(sectionId);
        mActionButtonTwoBackgroundColor = Settings.getGbsettingsSectionsActionButtonSecondbackgroundcolor(sectionId);
        // When the second and third action colours are unset, they are derived from the first
        // colour through UiUtils.addOpacity, with factors 0.7 and 0.4.
        if (mActionButtonTwoBackgroundColor == 0) {
            mActionButtonTwoBackgroundColor = UiUtils.addOpacity(mActionButtonOneBackgroundColor, 0.7F);
        }
        mActionButtonThreeBackgroundColor = Settings.getGbsettingsSectionsActionButtonThirdbackgroundcolor(sectionId);
        if (mActionButtonThreeBackgroundColor == 0) {
            mActionButtonThreeBackgroundColor = UiUtils.addOpacity(mActionButtonOneBackgroundColor, 0.4F);
        }
        mActionButtonIconOneColor = Settings.getGbsettingsSectionsActionIconcolor(sectionId);
        this.items = items;
        this.mSectionId = sectionId;
        notifyDataSetChanged();
    }

    /**
     * Ignored entirely while a drag is flagged, so callers must call it again after the drag ends.
     * Conversations with no other user are removed from the passed list itself, not from a copy. A
     * null list is accepted, and getCount then reports 0 rows.
     */
    public void updateListItems(List<GBChatConversation> newConversations) {
       if (!isListItemDragging()) {
           if (newConversations != null) {
              Iterator<GBChatConversation> conversationIterator = newConversations.iterator();
              while (conversationIterator.hasNext()) {
                  GBChatConversation gbChatConversation = conversationIterator.next();
                  if (gbChatConversation.getOtherUser() == null) {
                      conversationIterator.remove();
                  }
              }
           }
           this.items = newConversations;
           notifyDataSetChanged();
       }
    }

    /**
     * The position is an index into items, which is the adapter position minus one. The returned
     * list is the adapter's own list, not a copy.
     */
    public List<GBChatConversation> removeItem(int position) {
        this.items.remove(position);
        notifyDataSetChanged();
        return items;
    }

    public interface OnMessageClickedListener {
        /**
         * A message in the list view has been clicked.
         * @param position The position in the adapter (first item after the blank one is 0)
         */
        void onMessageClicked(int position);

        /**
         * A conversation's delete action has been clicked.
         * @param position The position in the adapter (first item after the blank one is 0)
         * @param swipeBackgroundView The swipe background view
         */
        void onDeleteClicked(int position, View swipeBackgroundView);
        void onBlockUserClicked(int position);
        void onMarkAsRead(int position);
        void onSwipeStateChange(boolean isSwiping);
    }

    @Override
    public int getCount() {
        // An empty or null list yields no rows at all, header included. Otherwise the header adds
        // one row, so 3 conversations give 4 rows.
        return (items == null || items.isEmpty()) ? 0 : items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Always null; callers reach conversations through getItems instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The header gets id -1 and each row gets its conversation id. This is what hasStableIds
        // promises, so conversation ids must be unique in the list.
        return (getItemViewType(position) == 0) ? -1L : items.get(position-1).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Turns the adapter position into an index into items, so the header becomes -1. That is
        // why the type check adds the 1 back.
        position--;
        if (getItemViewType(position + 1) == 0) {
            // A recycled header view is returned unchanged, because it is the same shared
            // instance.
            if (convertView == null) {
                convertView = createAndParamFirstCell();
            }
        } else {
            if (convertView == null) {
                MessageListClassicCell mlc = new MessageListClassicCell(parent.getContext());
                mlc.initUI(mClickListener, mNameTypeface, mNameSize, mNameColor, mMessageTypeface, mMessageSize,
                        mMessageColor, mDateTypeface, mDateSize, mDateColor, mCellBackgroundColor, mCesureOffset, mBorderColor, mDividerType, mDividerColor,
                        mSectionId, mTemplateType, mActionButtonOneBackgroundColor, mActionButtonTwoBackgroundColor, mActionButtonThreeBackgroundColor, mActionButtonIconOneColor);
                convertView = mlc;
                // The adapter registers itself as the swipe callback so it can record each cell's
                // open state and rule on its touches.
                mlc.setOnMessageCellSwipe(this);
            }
            // The stored swipe state is looked up by conversation id. It is null for a
            // conversation that has never been swiped, so a recycled cell shows the correct state
            // for its new conversation.
            GBChatConversation conversation = items.get(position);
            ((MessageListClassicCell)convertView).refresh(position, conversation, mDefaultIcon, mMapCellStates.get(conversation.getId()));

            // Always show the divider
            ((MessageListClassicCell)convertView).showDivider(true);
        }
        return convertView;
    }

    protected View createAndParamFirstCell() {
        View convertView = mFirstCell;
        // Gives the header the navbar's height, so the first conversation row starts below the
        // navbar.
        int height = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_height);
        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return convertView;
    }

    @Override
    public void onCellSwipeChange(boolean isOpening, boolean withAnim, GBChatConversation conversation) {
        MessageListCellState cellState = mMapCellStates.get(conversation.getId());
        if (cellState == null) {
            cellState = new MessageListCellState(conversation);
            mMapCellStates.put(conversation.getId(), cellState);
        } else {
            if (cellState.isCellOpened() == isOpening)
                return;
        }
        cellState.setIsOnAnim(withAnim);
        cellState.setIsCellOpened(isOpening);
        if (isOpening) {
            mCurrentCellOpened = cellState;
        } else {
            mCurrentCellOpened = null;
        }
    }

    @Override
    public boolean isTouchEventAllowed(MotionEvent motionEvent, GBChatConversation conversation) {
        boolean result = true;
        // Returns false only when a different conversation's cell is recorded as open. In that
        // case the open cell is marked closed with animation, and notifyDataSetChanged makes its
        // next refresh apply that state. For example, with A open, a touch on B is refused and A
        // closes; the next touch on B is allowed. Touches on the open cell itself, or when no cell
        // is open, always return true.
        if (mCurrentCellOpened != null && mCurrentCellOpened.getGbChatConversation().getId() != conversation.getId() && mCurrentCellOpened.isCellOpened()) {
            result = false;
            // Another cell is open: close it first and swallow this touch
            mCurrentCellOpened.setIsOnAnim(true);
            mCurrentCellOpened.setIsCellOpened(false);
            mCurrentCellOpened = null;
            notifyDataSetChanged();
        }
        return result;
    }

    public boolean isListItemDragging() { return isListItemDragging; }

    public void setIsListItemDragging(boolean isListItemDragging) { this.isListItemDragging = isListItemDragging; }

    /**
     * Returns the live list, so changes made through it skip notifyDataSetChanged until the
     * adapter is notified.
     */
    public List<GBChatConversation> getItems() { return items; }
}
