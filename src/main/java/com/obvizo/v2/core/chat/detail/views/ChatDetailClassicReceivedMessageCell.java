package com.obvizo.v2.core.chat.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBChatMessage;

/**
 * The Class ChatDetailClassicReceivedMessageCell.
 */
public class ChatDetailClassicReceivedMessageCell extends RelativeLayout {
    private TextView mMessageDate;
    private TextView mMessage;
    private TextView mDateSeparator;
    private RoundedImageView mProfileIcon;
    private SettingsConstants.TemplateType mTemplateType;

    /**
     * Instantiates a new chat detail classic received message cell.
     *
     * @param context the context
     */
    public ChatDetailClassicReceivedMessageCell(Context context) {
        // The layout is attached to this cell, so the findViewById calls in initUI find its views.
        // initUI must run before refreshUI, which uses the fields it sets.
        super(context);
        LayoutInflater.from(context).inflate(R.layout.chat_message_detail_received, this, true);
    }

    /**
     * Instantiates a new chat detail classic received message cell.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public ChatDetailClassicReceivedMessageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chat_message_detail_received, this, true);
    }

    /**
     * Instantiates a new chat detail classic received message cell.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyle the def style
     */
    public ChatDetailClassicReceivedMessageCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.chat_message_detail_received, this, true);
    }

    /**
     * Inits the ui.
     *
     * @param messageFont the message font
     * @param messageSize the message size
     * @param messageColor the message color
     * @param dateFont the date font
     * @param dateSize the date size
     * @param dateColor the date color
     * @param dateSeparatorTypeface the date separator typeface
     * @param dateSeparatorSize the date separator size
     * @param dateSeparatorColor the date separator color
     * @param backgroundColor the background color
     * @param templateType the template type
     */
    public void initUI(Typeface messageFont, int messageSize, int messageColor, Typeface dateFont, int dateSize, int dateColor, Typeface dateSeparatorTypeface,
            int dateSeparatorSize, int dateSeparatorColor, int backgroundColor, SettingsConstants.TemplateType templateType) {

        // The right side gets no padding; the other three sides use common_padding.
        int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
        setPadding(padding, padding, 0, padding);

        mTemplateType = templateType;
        mDateSeparator = (TextView) findViewById(R.id.textview_date_messages);
        mProfileIcon = (RoundedImageView) findViewById(R.id.user_icon_round);

        LinearLayout layoutBackground = (LinearLayout) findViewById(R.id.message_layout);
        mMessage = (TextView) findViewById(R.id.message_textView);
        mMessageDate = (TextView) findViewById(R.id.message_date_textview);

        mMessage.setTextColor(messageColor);
        mMessage.setTypeface(messageFont);
        mMessage.setTextSize(messageSize);

        mMessageDate.setTextColor(dateColor);
        mMessageDate.setTypeface(dateFont);
        mMessageDate.setTextSize(dateSize);

        mDateSeparator.setTextColor(dateSeparatorColor);
        mDateSeparator.setTypeface(dateSeparatorTypeface);
        mDateSeparator.setTextSize(dateSeparatorSize);

        Drawable contentdrawable;
        // The square template gets 0 dp corners; every other template gets 3 dp.
        if (templateType == SettingsConstants.TemplateType.CHAT_DETAIL_SQUARE)
            contentdrawable = UiUtils.createRectangleBackground(backgroundColor, UiUtils.convertDpToPixel(0, getContext()));
        else
            contentdrawable = UiUtils.createRectangleBackground(backgroundColor, UiUtils.convertDpToPixel(3, getContext()));

        // setBackground exists only from API 16; older versions need the deprecated
        // setBackgroundDrawable.
        if (Utils.hasJellyBean_API16())
            layoutBackground.setBackground(contentdrawable);
        else
            layoutBackground.setBackgroundDrawable(contentdrawable);

        // The no-picture template hides the icon once here, and refreshUI never touches its
        // visibility for that template. Templates not listed get the same radius as the rounded
        // one.
        switch (templateType) {
        case CHAT_DETAIL_SQUARE:
            mProfileIcon.setImageRadius(0);
            break;
        case CHAT_DETAIL_NO_PIC:
            mProfileIcon.setVisibility(GONE);
            break;
        case CHAT_DETAIL_ROUNDED:
            mProfileIcon.setImageRadius(1);
            break;
        default:
            mProfileIcon.setImageRadius(1);
            break;
        }
    }

    /**
     * Refresh ui.
     *
     * @param chatMessage the chat message
     * @param other_user_urlpic the other_user_urlpic
     * @param showPic the show pic
     * @param showDate the show date
     * @param defaultIcon the default icon
     */
    public void refreshUI(final GBChatMessage chatMessage, String other_user_urlpic, boolean showPic, boolean showDate, Bitmap defaultIcon) {
        mMessageDate.setText(chatMessage.getDateMsg());
        mMessage.setText(chatMessage.getMessage());

        // Visibility is left alone for the no-picture template so the GONE set in initUI stays.
        if (mTemplateType != SettingsConstants.TemplateType.CHAT_DETAIL_NO_PIC) {
            // A hidden icon is made INVISIBLE and keeps its space; the sent cell uses GONE
            // instead.
            if (showPic) {
                mProfileIcon.setVisibility(View.VISIBLE);
                DataManager.instance().loadItemImage(other_user_urlpic, mProfileIcon, defaultIcon);
            } else
                mProfileIcon.setVisibility(View.INVISIBLE);
        }

        // The separator is removed with GONE, not INVISIBLE, so rows without it take no room.
        if (showDate) {
            mDateSeparator.setVisibility(View.VISIBLE);
            mDateSeparator.setText(chatMessage.getTimeSeparator());
        } else {
            mDateSeparator.setVisibility(View.GONE);
        }
    }

}
