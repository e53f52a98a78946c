/*
 * A chat-list row view that shows one conversation: the other user's name and avatar, the last
 * message text and time, an unread marker and a blocked overlay. Swiping the row reveals delete,
 * block/unblock and mark-as-read buttons. initUI must run once after construction to bind the
 * views, style the text and wire button taps to the adapter's listener. refresh then binds a
 * conversation, its position and a per-row MessageListCellState. A ViewDragHelper on the inflated
 * content slides mainView left by the under view's width, and onLayout re-applies the stored open
 * or closed state. Drag limits come from widths that posted runnables read after layout.
 */
package com.obvizo.v2.core.chat.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.chat.list.adapters.MessagesListClassicAdapter;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBChatConversation;
import com.obvizo.v2.models.GBUserChat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MessageListClassicCell extends CommonCell2 {

    /**
     * Log tag passed to every GBLog call in this class.
     */
    private static final String TAG              = MessageListClassicCell.class.getSimpleName();
    public View                 mainView;
    public View                 mBlockedUserOverlay;
    protected TextView          mName;
    protected TextView          mMessage;
    private TextView            mMsgTime;
    public RoundedImageView     mIcon;
    public ImageView            mIconNewMsg;

    protected TextView          blockText;
    private ImageView           chat_read_imageView;
    private ImageView           msg_block_imageView;

    private ImageView           chat_delete_imageView;
    /**
     * Taken from initUI's offsetWidth; protected so subclasses can read it.
     */
    protected int               mCesureOffset;
    /**
     * Chosen in initUI; it decides avatar styling and whether refresh and hideMarkAdReadButton
     * touch the unread icon.
     */
    SettingsConstants.TemplateType templateType;

    private MessagesListClassicAdapter.OnMessageClickedListener mClickListener;

    private View                mMarkAsReadButton;

    /**
     * Created in each constructor on mContent with sensitivity 1f; final, so all three
     * constructors must assign it.
     */
    private final ViewDragHelper mDragHelper;
    /**
     * Starts as a dimension value and is replaced by the under view's measured width after layout.
     * It serves as the drag range, the clamp limit and the open offset.
     */
    private int                 mUnderViewWidth  = GBApplication.getAppResources().getDimensionPixelSize(
                                                         R.dimen.chat_list_cell_height);
    /**
     * Resting left of mainView when closed; it stays 0 until the posted read in initUI runs.
     */
    private int                 mInitViewLeft    = 0;
    /**
     * Adapter position from the last refresh, handed back in every click callback.
     */
    private int                 mPositionIndex   = 0;
    /**
     * Overwritten by each updateChangedSwipeState; onViewDragStateChanged reads it to decide
     * whether to hide the mark-as-read button.
     */
    private boolean             mIsSwipeOpened   = true;
    /**
     * Set by a mark-as-read tap and cleared by hideMarkAdReadButton, so the button is hidden once
     * the closing swipe settles to idle.
     */
    private boolean             mShouldHideMarkAsReadButton = false;
    /**
     * True only while the drag helper is in STATE_DRAGGING; onTouchEvent feeds events to the
     * helper only then.
     */
    private boolean             mIsDragging      = false;

    private GBChatConversation  mCurrentConversation;
    private MessageListCellState mCurrentCellState;
    private OnMessageCellSwipe mOnMessageCellSwipe;

    public View                 underView;

    /**
     * The cell calls isTouchEventAllowed on each intercepted and handled touch event, and
     * onCellSwipeChange whenever its open or closed state is recorded.
     */
    public interface OnMessageCellSwipe {
        boolean isTouchEventAllowed(MotionEvent event, GBChatConversation gbMessage);

        void onCellSwipeChange(boolean isOpened, boolean requestAnimation, GBChatConversation gbMessage);
    }

    /**
     * Per-conversation swipe state kept outside the view, so a recycled cell can restore whether
     * it is open and whether to animate; onLayout consumes isOnAnim.
     */
    public static class MessageListCellState {
        private boolean isOnAnim;
        private GBChatConversation gbConversation;
        private boolean isCellOpened;

        /**
         * A new state starts closed, and isOnAnim defaults to false.
         */
        public MessageListCellState(GBChatConversation conversation) {
            gbConversation = conversation;
            this.isCellOpened = false;
        }

        public boolean isCellOpened() {
            return isCellOpened;
        }

        public void setIsCellOpened(boolean isCellOpened) {
            this.isCellOpened = isCellOpened;
        }

        public GBChatConversation getGbChatConversation() {
            return gbConversation;
        }

        public boolean isOnAnim() {
            return isOnAnim;
        }

        public void setIsOnAnim(boolean isOnAnim) {
            this.isOnAnim = isOnAnim;
        }
    }

    /**
     * Inflates the row into mContent and builds the drag helper; no child view is bound until
     * initUI.
     */
    public MessageListClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.chat_list_classic_cell, mContent, true);
        mDragHelper = ViewDragHelper.create(mContent, 1f, new MessageCellDragHelper());
    }

    public MessageListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chat_list_classic_cell, mContent, true);
        mDragHelper = ViewDragHelper.create(mContent, 1f, new MessageCellDragHelper());
    }

    public MessageListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.chat_list_classic_cell, mContent, true);
        mDragHelper = ViewDragHelper.create(mContent, 1f, new MessageCellDragHelper());
    }

    /**
     * Must run before refresh, which uses the fields bound here. Sizes go to
     * TextView.setTextSize(float), which reads them as sp.
     */
    public void initUI(final MessagesListClassicAdapter.OnMessageClickedListener clickListener, Typeface nameTypeface,
            int nameSize, int nameColor, Typeface messageTypeface, int messageSize, int messageColor,
            Typeface dateTypeface, int dateSize, int dateColor, int backgroundColor, int offsetWidth,
            int separatorColor, SettingsConstants.SeparatorType separatorType, int separatorOpacity, String cellId,
            SettingsConstants.TemplateType templateType, int sideViewBackgroundColorOne,
            int sideViewBackgroundColorTwo,  int sideViewBackgroundColorThree, int sideViewIconColor) {
        super.initUI(separatorColor, separatorType, separatorOpacity, cellId, backgroundColor);
        mClickListener = clickListener;

        mName = (TextView) findViewById(R.id.user_name);
        mMessage = (TextView) findViewById(R.id.message_text);
        mMsgTime = (TextView) findViewById(R.id.user_msg_time);
        mCesureOffset = offsetWidth;

        mIconNewMsg = (ImageView) findViewById(R.id.new_message_icon);

        UiUtils.setTintDrawable(mIconNewMsg.getDrawable(), nameColor);

        mIcon = (RoundedImageView) findViewById(R.id.user_icon_round);

        this.templateType = templateType;

        // SQUARE sets radius 0 and hides the unread icon for good. NO_PIC hides the avatar.
        // ROUNDED also resizes the icon. Every other template only sets radius 1.
        switch (this.templateType) {
        case CHAT_LIST_SQUARE:
            mIcon.setImageRadius(0);
            mIconNewMsg.setVisibility(View.GONE);
            break;
        case CHAT_LIST_NO_PIC:
            mIcon.setVisibility(View.GONE);
            break;
        case CHAT_LIST_ROUNDED:
            mIcon.setImageRadius(1);
            setRoundedImageDimensions();
            break;
        default:
            mIcon.setImageRadius(1);
            break;
        }

        mName.setTextColor(nameColor);
        mName.setTypeface(nameTypeface);
        mName.setTextSize(nameSize);

        mMessage.setTextColor(messageColor);
        mMessage.setTypeface(messageTypeface);
        mMessage.setTextSize(messageSize);

        mMsgTime.setTextColor(dateColor);
        mMsgTime.setTypeface(dateTypeface);
        mMsgTime.setTextSize(dateSize);

        final View deleteButton = findViewById(R.id.chat_delete_msg);
        // Closes any open swipe with animation before reporting, and passes this cell along with
        // the position.
        deleteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                closeSwipe(true);
                mClickListener.onDeleteClicked(mPositionIndex, MessageListClassicCell.this);
            }
        });
        deleteButton.setBackgroundColor(sideViewBackgroundColorOne);

        chat_delete_imageView = (ImageView)deleteButton.findViewById(R.id.chat_delete_imageView);
        UiUtils.setTintDrawable(chat_delete_imageView.getDrawable(), sideViewIconColor);

        final TextView delete_text = (TextView)findViewById(R.id.chat_delete_textView);
        delete_text.setTextColor(sideViewIconColor);
        delete_text.setText(Languages.getDeleteMessage());

        final TextView mark_text = (TextView)findViewById(R.id.chat_read_textView);
        mark_text.setTextColor(sideViewIconColor);
        mark_text.setText(Languages.getMarkAsReadMessage());

        chat_read_imageView = (ImageView)findViewById(R.id.chat_read_imageView);
        UiUtils.setTintDrawable(chat_read_imageView.getDrawable(), sideViewIconColor);


        final View blockButton = findViewById(R.id.chat_block_user);
        blockButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                closeSwipe(true);
                mClickListener.onBlockUserClicked(mPositionIndex);
            }
        });
        blockButton.setBackgroundColor(sideViewBackgroundColorTwo);

        mMarkAsReadButton = findViewById(R.id.chat_mark_read);
        // The flag is set before closeSwipe, so the idle callback after the slide-back hides this
        // button.
        mMarkAsReadButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mShouldHideMarkAsReadButton = true;
                closeSwipe(true);
                mClickListener.onMarkAsRead(mPositionIndex);
            }
        });
        mMarkAsReadButton.setBackgroundColor(sideViewBackgroundColorThree);

        msg_block_imageView = (ImageView)findViewById(R.id.msg_block_imageView);
        UiUtils.setTintDrawable(msg_block_imageView.getDrawable(), sideViewIconColor);

        blockText = (TextView)findViewById(R.id.chat_block_textView);
        blockText.setTextColor(sideViewIconColor);

        underView = findViewById(R.id.view_under);
        // The measured width exists only after a layout pass, so it is read in a posted runnable.
        // It replaces the dimension-based default.
        underView.post(new Runnable() {
            @Override
            public void run() {
                mUnderViewWidth = underView.getMeasuredWidth();
            }
        });

        mainView = findViewById(R.id.main_view);
        // Records mainView's laid-out left as the closed position used by clamping, release and
        // close.
        mainView.post(new Runnable() {
            @Override
            public void run() {
                mInitViewLeft = mainView.getLeft();
            }
        });

        // A row tap first closes any revealed buttons, then reports the click.
        mainView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                closeSwipe(true);
                mClickListener.onMessageClicked(mPositionIndex);
            }
        });
        mainView.setBackgroundColor(backgroundColor);
        // Looked up inside mainView, so the blocked overlay slides with the row.
        mBlockedUserOverlay = mainView.findViewById(R.id.frame_user_blocked);
    }

    /**
     * Casts to LinearLayout.LayoutParams, so mIcon's parent must be a LinearLayout or a
     * ClassCastException is thrown.
     */
    private void setRoundedImageDimensions() {
        int newIconSize = getResources().getDimensionPixelSize(R.dimen.chat_list_cell_rounded_icon_size);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIcon.getLayoutParams();

        params.height = newIconSize;
        params.width = newIconSize;

        mIcon.setLayoutParams(params);
    }

    /**
     * Reads getLastMessage() twice without a null check, so each conversation must carry a last
     * message. Stores the conversation, state and position that the swipe and click code use
     * later.
     */
    public void refresh(int position, GBChatConversation gbConversation, Bitmap defaultIcon,
            MessageListCellState messageListCellState) {

        mCurrentConversation = gbConversation;
        mCurrentCellState = messageListCellState;
        mPositionIndex = position;

        GBUserChat user = gbConversation.getOtherUser();
        // With no other user, the name is cleared and the default bitmap is shown instead of a
        // loaded photo.
        if (user != null) {
            mName.setText(gbConversation.getOtherUser().getName());
            DataManager.instance().loadItemImage(gbConversation.getOtherUser().getUrlPhoto(), mIcon, defaultIcon);
        } else {
            mName.setText("");
            mIcon.setImageBitmap(defaultIcon);
        }

        mMessage.setText(gbConversation.getLastMessage().getMessage());

        // SQUARE is skipped because initUI hid its unread icon permanently.
        if (templateType != SettingsConstants.TemplateType.CHAT_LIST_SQUARE) {
            if (gbConversation.isLastMessageRead()) {
                mIconNewMsg.setVisibility(View.INVISIBLE);
            } else {
                mIconNewMsg.setVisibility(View.VISIBLE);
            }
        }

        // Visibility changes only when it disagrees with the read state, so a width re-measure is
        // posted only on an actual change. For example, a read conversation whose button is
        // VISIBLE gets hidden, and an unread one whose button is GONE gets shown.
        if(gbConversation.isLastMessageRead() && mMarkAsReadButton.getVisibility() == View.VISIBLE)
        {
            hideMarkAdReadButton();
        }
        else if(!gbConversation.isLastMessageRead() && mMarkAsReadButton.getVisibility() == View.GONE)
        {
            showMarkAdReadButton();
        }

        mMsgTime.setText(generateMessageDate(gbConversation.getLastMessage().getDate()));
        // Blocked conversations show the overlay, offer unblock and hide the message, time and
        // mark-as-read button. This hide runs after the read check above, so it wins for unread
        // blocked rows.
        if (gbConversation.isBlacklisted()) {
            mBlockedUserOverlay.setVisibility(View.VISIBLE);
            blockText.setText(Languages.getUnblockUser());
            mMessage.setVisibility(View.GONE);
            mMsgTime.setVisibility(View.GONE);
            hideMarkAdReadButton();
        } else {
            mBlockedUserOverlay.setVisibility(View.INVISIBLE);
            blockText.setText(Languages.getBlockUser());
            mMessage.setVisibility(View.VISIBLE);
            mMsgTime.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same-day messages use the hour pattern, and any other day uses the date pattern. A null date
     * yields an empty string and an error log.
     */
    private String generateMessageDate(Date messageDate) {

        String msgDate = "";
        if (messageDate != null) {
            Date current = Calendar.getInstance().getTime();
            if (checkDatesSameDate(messageDate, current)) {
                SimpleDateFormat format = new SimpleDateFormat(Languages.getGB_DATEHOUR());
                msgDate = format.format(messageDate);
            } else {
                SimpleDateFormat format = new SimpleDateFormat(Languages.getGB_DATETXT4());
                msgDate = format.format(messageDate);
            }
        } else {
            GBLog.e(TAG, "The message was received without any date. An empty date was used instead.");
        }
        return msgDate;
    }

    /**
     * Compares year and day-of-year in the default time zone. For example, Dec 31 and Jan 1 share
     * no year, so they count as different days.
     */
    private boolean checkDatesSameDate(Date d1, Date d2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(d1);
        c2.setTime(d2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /*
     * MESSAGE LIST SWIPE EFFECT
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every layout pass re-applies the swipe state. A cell with no state is closed without
        // animation.
        super.onLayout(changed, l, t, r, b);

        if (mCurrentCellState != null) {
            if (mCurrentCellState != null && mCurrentCellState.isCellOpened()) {
                openSwipeCell(mCurrentCellState.isOnAnim());
            } else {
                closeSwipe(mCurrentCellState != null ? mCurrentCellState.isOnAnim() : false);
            }

            // Cleared after use so only the first layout after a request animates; later passes
            // snap.
            mCurrentCellState.setIsOnAnim(false);

        } else {
            closeSwipe(false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Defaults to intercepting, and stays true whenever the drag helper wants the gesture.
        boolean interceptTouch = true;

        if (getOnMessageCellSwipe() != null) {
            getOnMessageCellSwipe().isTouchEventAllowed(event, mCurrentConversation);
        }
        if (mDragHelper.shouldInterceptTouchEvent(event)) {
            // Checks horizontal slop so the helper can capture mainView as soon as a sideways move
            // passes the slop.
            mDragHelper.checkTouchSlop(ViewDragHelper.DIRECTION_HORIZONTAL);
        } else {
            interceptTouch = super.onInterceptTouchEvent(event);
        }

        return interceptTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (getOnMessageCellSwipe() != null) {
            getOnMessageCellSwipe().isTouchEventAllowed(event, mCurrentConversation);
        }

        // Once dragging, the parent list is kept from stealing the gesture, so a swipe doesn't
        // turn into a scroll.
        if (isIsDragging()) {
            getParent().requestDisallowInterceptTouchEvent(true);
            // Pin the vertical coordinate so only horizontal drags are processed
            event.setLocation(event.getX(), 0);
            mDragHelper.processTouchEvent(event);
        }

        // Always consumes the event, so this cell keeps receiving the rest of the gesture.
        return true;
    }

    public boolean isIsDragging() {
        return mIsDragging;
    }

    /**
     * Forwards every change to the click listener's onSwipeStateChange, when one is set.
     */
    public void setIsDragging(boolean mIsDragging) {
        this.mIsDragging = mIsDragging;

        if(mClickListener != null)
        {
            mClickListener.onSwipeStateChange(isIsDragging());
        }
    }

    /**
     * drag Helper
     */
    private class MessageCellDragHelper extends ViewDragHelper.Callback {

        /**
         * Fraction of the under view revealed: 0 when closed, 1 when fully open.
         * onViewPositionChanged updates it, and onViewReleased reads it.
         */
        float mDragOffset = 0f;

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {

            // A leftward fling opens the row. A release with zero velocity opens it only past
            // half. For example, with width 300 and left -200 the offset is 0.67, so it settles at
            // mInitViewLeft - 300. Any rightward fling closes it.
            int newLeft = mInitViewLeft;
            GBLog.d(TAG, "onViewReleased and velx = " + xvel + "  vely" + yvel);
            if (xvel < 0 || (xvel == 0 && mDragOffset > 0.5f)) {
                newLeft -= mUnderViewWidth;
            }
            GBLog.d(TAG, "new Left " + newLeft);
            mDragHelper.settleCapturedViewAt(newLeft, releasedChild.getTop());
            invalidate();
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            GBLog.d(TAG, "tryCaptureView " + (child == mainView));
            // Only mainView can be dragged; the under view stays put.
            return child == mainView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets the helper treat horizontal movement as draggable.
            return mUnderViewWidth;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {

            // Keeps left between -mUnderViewWidth and mInitViewLeft. With width 300 and an initial
            // left of 0, left 50 becomes 0 and left -400 becomes -300.
            int newLeft = left;
            if (left > mInitViewLeft) {
                newLeft = mInitViewLeft;
            } else if (left < -mUnderViewWidth) {
                newLeft = -mUnderViewWidth;
            }

            GBLog.d(TAG, "clampViewPositionHorizontal " + left + ", " + dx + " newLeft: " + newLeft);
            return newLeft;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            GBLog.d(TAG, "clampViewPositionVertical - top: " + top + " dy: " + dy);

            // The base Callback returns 0 here, so mainView never moves vertically.
            int newTop = super.clampViewPositionVertical(child, top, dy);

            return newTop;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            GBLog.d(TAG, "getViewVerticalDragRange");
            return 10000;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            GBLog.d(TAG, "onViewDragStateChanged  " + state);
            // On idle, the row counts as open whenever mainView is away from its initial left. A
            // flagged mark-as-read button is then hidden if the row closed, and dragging ends
            // last.
            if (state == ViewDragHelper.STATE_IDLE) {
                updateChangedSwipeState(mainView.getLeft() == mInitViewLeft ? false : true, false);
                if(!mIsSwipeOpened && mMarkAsReadButton.getVisibility() == View.VISIBLE && mShouldHideMarkAsReadButton)
                {
                    hideMarkAdReadButton();
                }
                setIsDragging(false);

            } else if (state == ViewDragHelper.STATE_DRAGGING) {
                // Entering the dragging state switches onTouchEvent to feeding the helper.
                setIsDragging(true);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // With mInitViewLeft 0, width 300 and left -150, the offset is 0.5.
            mDragOffset = (float) (-left + mInitViewLeft) / mUnderViewWidth;
            GBLog.d(TAG, "onViewPositionChanged and dragoffset = " + mDragOffset + " left: " + left + "top: " + top
                    + " dx: " + dx + " dy: " + dy);
        }
    }

    /**
     * The under view's width changes with this button's visibility, so it is re-measured after
     * layout for later drags.
     */
    private void showMarkAdReadButton() {
        mMarkAsReadButton.setVisibility(View.VISIBLE);
        underView.post(new Runnable() {
            @Override
            public void run() {
                mUnderViewWidth = underView.getMeasuredWidth();
            }
        });
    }

    private void hideMarkAdReadButton() {
        // Clears the pending-hide flag so the idle callback doesn't hide the button again.
        mShouldHideMarkAsReadButton = false;
        mMarkAsReadButton.setVisibility(View.GONE);
        underView.post(new Runnable() {
            @Override
            public void run() {
                mUnderViewWidth = underView.getMeasuredWidth();
            }
        });
        // A hidden mark-as-read button means the conversation counts as read, so the unread icon
        // goes too, except for SQUARE.
        if (templateType != SettingsConstants.TemplateType.CHAT_LIST_SQUARE) {
            mIconNewMsg.setVisibility(View.INVISIBLE);
        }
    }

    private void closeSwipe(boolean withAnimation) {
        // Acts only when the row is shifted left. The animated path slides to mInitViewLeft
        // through computeScroll. The instant path moves right by mUnderViewWidth, so from fully
        // open at -300 with width 300 it lands at 0.
        if (mainView.getLeft() < 0) {
            if (withAnimation) {
                mDragHelper.smoothSlideViewTo(mainView, mInitViewLeft, mainView.getTop());
            } else {
                mainView.offsetLeftAndRight(mUnderViewWidth);
            }
            // Reports closed at once, before any animation finishes.
            updateChangedSwipeState(false, false);
            invalidate();
        }
    }

    /**
     * open swipe cell
     */
    public void openSwipeCell(boolean isAnimation) {
        // Acts only when not yet fully open. The instant path moves left by the full width, so
        // from 0 with width 300 it lands at -300.
        if (mainView.getLeft() > -mUnderViewWidth) {
            if (isAnimation) {
                mDragHelper.smoothSlideViewTo(mainView, -mUnderViewWidth, mainView.getTop());
            } else {
                mainView.offsetLeftAndRight(-mUnderViewWidth);
            }
            updateChangedSwipeState(true, false);
            invalidate();
        }
    }

    /**
     * Swipe has been changed in terms of Open or Closed
     */
    private void updateChangedSwipeState(boolean isOpen, boolean requestAnimation) {
        // Each caller here passes requestAnimation as false; the listener gets the new state and
        // the bound conversation.
        mIsSwipeOpened = isOpen;
        if (getOnMessageCellSwipe() != null) {
            getOnMessageCellSwipe().onCellSwipeChange(isOpen, requestAnimation, mCurrentConversation);
        }
    }

    @Override
    public void computeScroll() {
        // Advances a settle or slide by one frame and schedules the next until the helper reports
        // it is done.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public OnMessageCellSwipe getOnMessageCellSwipe() {
        return mOnMessageCellSwipe;
    }

    public void setOnMessageCellSwipe(OnMessageCellSwipe mOnMessageCellSwipe) {
        this.mOnMessageCellSwipe = mOnMessageCellSwipe;
    }
    /*
     * END MESSAGE LIST SWIPE
     *
     */
}
