package com.obvizo.v2.core.chat.detail.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.detail.views.ChatDetailClassicReceivedMessageCell;
import com.obvizo.v2.core.chat.detail.views.ChatDetailClassicSentMessageCell;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBChatMessage;

import java.util.List;

/**
 * The Class ChatDetailAdapter.
 */
public class ChatDetailAdapter extends BaseAdapter {
    /** The Constant ITEM_TYPE_SENT. */
    private static final int ITEM_TYPE_SENT = 0;

    /** The Constant ITEM_TYPE_RECEIVED. */
    private static final int ITEM_TYPE_RECEIVED = 1;

    /** The items. */
    private List<GBChatMessage> items = null;

    /** The m template type. */
    private SettingsConstants.TemplateType mTemplateType;

    /** The m message typeface sen. */
    private Typeface mMessageTypefaceSen;

    /** The m message size sen. */
    private int mMessageSizeSen;

    /** The m message color sen. */
    private int mMessageColorSen;

    /** The m date typeface sen. */
    private Typeface mDateTypefaceSen;

    /** The m date size sen. */
    private int mDateSizeSen;

    /** The m date color sen. */
    private int mDateColorSen;

    /** The m message typeface rec. */
    private Typeface mMessageTypefaceRec;

    /** The m message size rec. */
    private int mMessageSizeRec;

    /** The m message color rec. */
    private int mMessageColorRec;

    /** The m date typeface rec. */
    private Typeface mDateTypefaceRec;

    /** The m date size rec. */
    private int mDateSizeRec;

    /** The m date color rec. */
    private int mDateColorRec;

    /** The m date separator typeface. */
    private Typeface mDateSeparatorTypeface;

    /** The m date separator size. */
    private int mDateSeparatorSize;

    /** The m date separator color. */
    private int mDateSeparatorColor;

    /** The m cell background color sen. */
    private int mCellBackgroundColorSen;

    /** The m cell background color rec. */
    private int mCellBackgroundColorRec;

    /** The m border color. */
    private int mBorderColor;

    /** The m cesure offset. */
    private int mCesureOffset;

    /** The other_user_urlpic. */
    private String other_user_urlpic;

    /** The m default icon. */
    private Bitmap mDefaultIcon;

    /** The m resend listener. */
    private GBChatApiManager.GBChatOne2OneResendMessageClickListener mResendListener;

    /**
     * Instantiates a new chat detail adapter.
     *
     * @param sec_id the sec_id
     * @param items the items
     * @param other_user_urlpic the other_user_urlpic
     * @param resendMessageListener the resend message listener
     */
    public ChatDetailAdapter(String sec_id, List<GBChatMessage> items, String other_user_urlpic, GBChatApiManager.GBChatOne2OneResendMessageClickListener resendMessageListener) {
        // All styling is read from the section settings once, here, so later settings changes
        // reach only a new adapter. The message list is kept by reference, not copied.
        this.other_user_urlpic = other_user_urlpic;
        this.mResendListener = resendMessageListener;
        this.mMessageTypefaceRec = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailRecipientTextFontfontUrl(sec_id));
        this.mMessageSizeRec = Settings.getGbsettingsSectionsDetailRecipientTextFontSize(sec_id);
        this.mMessageColorRec = Settings.getGbsettingsSectionsDetailRecipientTextFontColor(sec_id);

        this.mMessageTypefaceSen = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailSenderTextFontfontUrl(sec_id));
        this.mMessageSizeSen = Settings.getGbsettingsSectionsDetailSenderTextFontSize(sec_id);
        this.mMessageColorSen = Settings.getGbsettingsSectionsDetailSenderTextFontColor(sec_id);

        // Message dates reuse the message font of each side but a fixed size of 11 rather than a
        // settings value; setTextSize treats it as sp.
        this.mDateTypefaceRec = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailRecipientTextFontfontUrl(sec_id));
        this.mDateSizeRec = 11;
        this.mDateColorRec = Settings.getGbsettingsSectionsDetailRecipientInfosfontcolor(sec_id);

        this.mDateTypefaceSen = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailSenderTextFontfontUrl(sec_id));
        this.mDateSizeSen = 11;
        this.mDateColorSen = Settings.getGbsettingsSectionsDetailSenderInfosfontcolor(sec_id);

        this.mDateSeparatorTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailDatefontUrl(sec_id));
        this.mDateSeparatorSize = Settings.getGbsettingsSectionDetailDatefontSize(sec_id);
        this.mDateSeparatorColor = Settings.getGbsettingsSectionDetailDatefontColor(sec_id);

        // The opacity setting is folded into the background color here, so each cell receives one
        // final color and never sees the opacity value itself.
        this.mCellBackgroundColorRec = Settings.getGbsettingsSectionsDetailRecipientBackgroundcolor(sec_id);
        float opacity = Settings.getGbsettingsSectionsDetailRecipientBackgroundopacity(sec_id);
        mCellBackgroundColorRec = UiUtils.addOpacity(mCellBackgroundColorRec, opacity);

        this.mCellBackgroundColorSen = Settings.getGbsettingsSectionsDetailSenderBackgroundcolor(sec_id);
        opacity = Settings.getGbsettingsSectionsDetailSenderBackgroundopacity(sec_id);
        mCellBackgroundColorSen = UiUtils.addOpacity(mCellBackgroundColorSen, opacity);

        // One placeholder bitmap is shared by every cell and shown while or instead of loading a
        // profile picture.
        mDefaultIcon = DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder);

        this.mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sec_id);
        this.mBorderColor = Settings.getGbsettingsSectionsBordercolor(sec_id);

        // The template decides the bubble corners and whether profile pictures appear at all; both
        // cell types read it.
        this.mTemplateType = Settings.getGbsettingsSectionDetailTemplate(sec_id);
        this.items = items;
    }

    /**
     * Update list items.
     *
     * @param new_items the new_items
     * @param messagesHaveBeenUpdated the messages have been updated
     * @return list of chat message
     */
    public List<GBChatMessage> updateListItems(List<GBChatMessage> new_items, boolean messagesHaveBeenUpdated) {
        // The adapter keeps reading the list given to the constructor; new_items is only tested
        // for null. A redraw is requested only when it is non-null and the flag is set.
        if (new_items != null && messagesHaveBeenUpdated)
            notifyDataSetChanged();

        return items;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list never calls getView or getItemViewType for it.
        return (items != null ? items.size() : 0);
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows cannot be selected through the list; taps on failed sent messages go through the
        // cell's own click listener.
        return false;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returned values must stay within 0 to getViewTypeCount() - 1.
        return items.get(position).isIncomingMessage() ? ITEM_TYPE_RECEIVED : ITEM_TYPE_SENT;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of ITEM_TYPE constants above.
        return 2;
    }

    @Override
    public View getView(int item_position, View convertView, ViewGroup parent) {

        final GBChatMessage chatMessage = items.get(item_position);
        // The first row always shows its date separator. Later rows show it only when their
        // separator text differs from the previous row's, ignoring case; "Today" followed by
        // "today" shows none.
        boolean showDate = item_position > 0 ? !(items.get(item_position - 1).getTimeSeparator().equalsIgnoreCase(chatMessage.getTimeSeparator())) : true;

        View cell = null;

        // Each call builds and styles a new cell, so no cell carries state from another row.
        if (getItemViewType(item_position) == ITEM_TYPE_RECEIVED) {
            cell = initReceivedCell(parent.getContext());
            refreshReceivedCell((ChatDetailClassicReceivedMessageCell) cell, chatMessage, showDate, item_position);
        } else {
            cell = initSentCell(parent.getContext());
            refreshSentCell((ChatDetailClassicSentMessageCell) cell, chatMessage, showDate, item_position);
        }

        return cell;
    }

    /**
     * Inits the sent cell.
     *
     * @param context the context
     * @return the view
     */
    private View initSentCell(final Context context) {
        ChatDetailClassicSentMessageCell cell = new ChatDetailClassicSentMessageCell(context);
        cell.initUI(mMessageTypefaceSen, mMessageSizeSen, mMessageColorSen, mDateTypefaceSen, mDateSizeSen, mDateColorSen, mDateSeparatorTypeface, mDateSeparatorSize,
                mDateSeparatorColor, mCellBackgroundColorSen, mTemplateType, mResendListener);
        return cell;
    }

    /**
     * Inits the received cell.
     *
     * @param context the context
     * @return the view
     */
    private View initReceivedCell(final Context context) {
        ChatDetailClassicReceivedMessageCell cell = new ChatDetailClassicReceivedMessageCell(context);
        cell.initUI(mMessageTypefaceRec, mMessageSizeRec, mMessageColorRec, mDateTypefaceRec, mDateSizeRec, mDateColorRec, mDateSeparatorTypeface, mDateSeparatorSize,
                mDateSeparatorColor, mCellBackgroundColorRec, mTemplateType);
        return cell;
    }

    /**
     * Refresh sent cell.
     *
     * @param cell the cell
     * @param chatMessage the chat message
     * @param showDate the show date
     * @param item_position the item_position
     */
    private void refreshSentCell(ChatDetailClassicSentMessageCell cell, final GBChatMessage chatMessage, final boolean showDate, final int item_position) {
        // Sent cells show the picture URL from GBAppApiUser; received cells use other_user_urlpic.
        cell.refreshUI(chatMessage, GBAppApiUser.instance().getProfilePictureUrl(), showPicture(chatMessage, item_position), showDate, mDefaultIcon);
    }

    /**
     * Refresh received cell.
     *
     * @param cell the cell
     * @param chatMessage the chat message
     * @param showDate the show date
     * @param item_position the item_position
     */
    private void refreshReceivedCell(ChatDetailClassicReceivedMessageCell cell, final GBChatMessage chatMessage, final boolean showDate, final int item_position) {
        cell.refreshUI(chatMessage, other_user_urlpic, showPicture(chatMessage, item_position), showDate, mDefaultIcon);
    }

    /**
     * A picture should display if this message is the last from it's sender or if the sender is different.
     *
     * @param chatMessage the chat message
     * @param item_position the item_position
     * @return true, if successful
     */
    private boolean showPicture(GBChatMessage chatMessage, int item_position) {
        boolean showPic = false;
        // The last row always gets a picture. Otherwise a picture marks the end of a run: the next
        // row is from the other side or has a different separator. For sent, sent, received under
        // one separator, only the second sent row and the received row show one.
        if (item_position + 1 < items.size()) {
            GBChatMessage laterMessage = items.get(item_position + 1);
            if (!chatMessage.isIncomingMessage()) {
                if (laterMessage.isIncomingMessage() || !laterMessage.getTimeSeparator().equalsIgnoreCase(chatMessage.getTimeSeparator())) {
                    showPic = true;
                }
            } else {
                if (!laterMessage.isIncomingMessage() || !laterMessage.getTimeSeparator().equalsIgnoreCase(chatMessage.getTimeSeparator())) {
                    showPic = true;
                }
            }
        } else {
            showPic = true;
        }
        return showPic;
    }
}
