package com.obvizo.v2.core.chat.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBChatMessage;

/**
 * The Class ChatDetailClassicSentMessageCell.
 */
public class ChatDetailClassicSentMessageCell extends RelativeLayout {
    private TextView mMessageDate;
    private TextView mErrorBullet;
    private TextView mMessage;
    private TextView mDateSeparator;
    private RoundedImageView mProfileIcon;
    private SettingsConstants.TemplateType mTemplateType;
    private GBChatApiManager.GBChatOne2OneResendMessageClickListener mResendMessageListener;

    /**
     * Instantiates a new chat detail classic sent message cell.
     *
     * @param context the context
     */
    public ChatDetailClassicSentMessageCell(Context context) {
        super(context);
        // The layout is attached to this cell, so the findViewById calls in initUI find its views.
        // initUI must run before refreshUI, which uses the fields it sets.
        LayoutInflater.from(context).inflate(R.layout.chat_message_detail_sent, this, true);
    }

    /**
     * Instantiates a new chat detail classic sent message cell.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public ChatDetailClassicSentMessageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chat_message_detail_sent, this, true);
    }

    /**
     * Instantiates a new chat detail classic sent message cell.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyle the def style
     */
    public ChatDetailClassicSentMessageCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.chat_message_detail_sent, this, true);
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
     * @param resendMessageListener the resend message listener
     */
    public void initUI(Typeface messageFont, int messageSize, int messageColor, Typeface dateFont, int dateSize, int dateColor, Typeface dateSeparatorTypeface,
            int dateSeparatorSize, int dateSeparatorColor, int backgroundColor, SettingsConstants.TemplateType templateType,
            GBChatApiManager.GBChatOne2OneResendMessageClickListener resendMessageListener) {
        int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);

        mTemplateType = templateType;
        // Stored for the click handler set in refreshUI; it may be null, which that handler
        // tolerates.
        mResendMessageListener = resendMessageListener;

        mDateSeparator = (TextView) findViewById(R.id.textview_date_messages);
        mProfileIcon = (RoundedImageView) findViewById(R.id.user_icon_round);

        LinearLayout layoutBackground = (LinearLayout) findViewById(R.id.message_layout);
        mMessage = (TextView) findViewById(R.id.message_textView);
        mMessageDate = (TextView) findViewById(R.id.message_date_textview);
        mErrorBullet = (TextView) findViewById(R.id.error_bullet);

        mMessage.setTextColor(messageColor);
        mMessage.setTypeface(messageFont);
        mMessage.setTextSize(messageSize);

        mMessageDate.setTextColor(dateColor);
        mMessageDate.setTypeface(dateFont);
        mMessageDate.setTextSize(dateSize);

        mDateSeparator.setTextColor(dateSeparatorColor);
        mDateSeparator.setTypeface(dateSeparatorTypeface);
        mDateSeparator.setTextSize(dateSeparatorSize);

        // The error bullet has a fixed background color and white text, independent of the section
        // settings.
        Drawable erroBullet = UiUtils.createOvalBackground(Color.parseColor("#c0392b"));
        if (Utils.hasJellyBean_API16())
            mErrorBullet.setBackground(erroBullet);
        else
            mErrorBullet.setBackgroundDrawable(erroBullet);
        mErrorBullet.setTextColor(Color.WHITE);

        Drawable contentDrawable;
        if (templateType == SettingsConstants.TemplateType.CHAT_DETAIL_SQUARE)
            contentDrawable = UiUtils.createRectangleBackground(backgroundColor, UiUtils.convertDpToPixel(0, getContext()));
        else
            contentDrawable = UiUtils.createRectangleBackground(backgroundColor, UiUtils.convertDpToPixel(3, getContext()));

        // setBackground exists only from API 16; older versions need the deprecated
        // setBackgroundDrawable.
        if (Utils.hasJellyBean_API16())
            layoutBackground.setBackground(contentDrawable);
        else
            layoutBackground.setBackgroundDrawable(contentDrawable);

        // The no-picture template hides the icon once here, and refreshUI never touches its
        // visibility for that template. Templates not listed get the same radius as the rounded
        // one.
        switch (templateType) {
        case CHAT_DETAIL_SQUARE:
            mProfileIcon.setImageRadius(0);
            break;
        case CHAT_DETAIL_NO_PIC:
            mProfileIcon.setVisibility(GONE);
            // With the icon gone, the container's minimum width is set to 0 so it takes no room
            // beside the bubble.
            ViewGroup mContainer = (ViewGroup) findViewById(R.id.layoutChatMessageSentIconContainer);
            mContainer.setMinimumWidth(0);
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
     * @param user_urlpic the user_urlpic
     * @param showPic the show pic
     * @param showDate the show date
     * @param mDefaultIcon the default icon
     */
    public void refreshUI(final GBChatMessage chatMessage, String user_urlpic, boolean showPic, boolean showDate, Bitmap mDefaultIcon) {
        mMessageDate.setText(chatMessage.getDateMsg());
        mMessage.setText(chatMessage.getMessage());

        // Visibility is left alone for the no-picture template so the GONE set in initUI stays.
        if (mTemplateType != SettingsConstants.TemplateType.CHAT_DETAIL_NO_PIC) {
            // A hidden icon is made GONE and gives up its space, unlike the received cell, which
            // uses INVISIBLE.
            if (showPic) {
                mProfileIcon.setVisibility(View.VISIBLE);
                DataManager.instance().loadItemImage(user_urlpic, mProfileIcon, mDefaultIcon);
            } else
                mProfileIcon.setVisibility(View.GONE);
        }

        // The separator is removed with GONE, so rows without it take no room.
        if (showDate) {
            mDateSeparator.setVisibility(View.VISIBLE);
            mDateSeparator.setText(chatMessage.getTimeSeparator());
        } else {
            mDateSeparator.setVisibility(View.GONE);
        }

        // The click listener is replaced on every refresh and cleared for messages not in error,
        // so a tap only ever reports the message currently shown. The handler captures this
        // chatMessage, not a field.
        if (chatMessage.isMessageInError()) {
            mErrorBullet.setVisibility(View.VISIBLE);
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener may be null, in which case a tap on a failed message does
                    // nothing.
                    if (mResendMessageListener != null)
                        mResendMessageListener.onErrorMessageClicked(chatMessage);
                }
            });
        } else {
            mErrorBullet.setVisibility(View.GONE);
            setOnClickListener(null);
        }

    }
}
