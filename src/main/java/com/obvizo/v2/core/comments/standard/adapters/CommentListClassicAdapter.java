/*
 * Feeds a ListView with a blank spacer row followed by one CommentListCell for each comment held
 * by the owning CommentListActivity. Fonts, sizes, colours, right-to-left flag and date pattern
 * are read once from the section settings in the constructor and handed to each newly built cell.
 * Row 0 shows the activity's mFirstCell sized to the navbar height so the first comment starts
 * below the navbar; row n shows comment n-1. Comments are read from getmListComments on every
 * call, so changes to that list appear after notifyDataSetChanged.
 */
package com.obvizo.v2.core.comments.standard.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.comments.standard.views.CommentListCell;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBComment;

public class CommentListClassicAdapter extends BaseAdapter {

	private final CommentListActivity commentListClassic;
	private Context context;

	private Typeface mAuthorTypeface;
	private int mAuthorSize;
	private int mAuthorColor;
	private Typeface mDateTypeface;
	private int mDateSize;
	private int mDateColor;
	private Typeface mBodyTypeface;
	private int mBodySize;
	private int mBodyColor;
	private int mCellBackgroundColor;
	private int mBorderColor;
	private int mDividerColor;
	private boolean mIsRtl = false;
	private String mCommentPattern;

	public CommentListClassicAdapter(CommentListActivity commentListClassic, Context context, String sectionIndex) {
		this.commentListClassic = commentListClassic;
		this.context = context;
		mAuthorTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(sectionIndex));
		mAuthorSize = Settings.getGbsettingsSectionDetailTitlefontSize(sectionIndex);
		mAuthorColor = Settings.getGbsettingsSectionDetailCommentauthorcolor(sectionIndex);
		mDateTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(sectionIndex));
		mDateSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(sectionIndex);
		mDateColor = Settings.getGbsettingsSectionDetailCommentdatecolor(sectionIndex);
		mBodyTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTextfontUrl(sectionIndex));
		mBodySize = Settings.getGbsettingsSectionDetailTextfontSize(sectionIndex);
		mBodyColor = Settings.getGbsettingsSectionDetailCommenttextcolor(sectionIndex);
		mCellBackgroundColor = Settings.getGbsettingsSectionDetailCommentlistbackgroundcolor(sectionIndex);
		float opacity = Settings.getGbsettingsSectionDetailCommentlistbackgroundopacity(sectionIndex);
		// Cell background colour gets the configured comment-list opacity folded in once here
		// rather than per cell.
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionIndex);
		mDividerColor = Settings.getGbsettingsSectionDetailCommenttextbackgroundcolor(sectionIndex);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionIndex);
		mCommentPattern = Settings.getGbsettingsSectionDetailCommentsdate(sectionIndex);
	}

	@Override
	public int getCount() {
		// Three comments give four rows: the spacer plus one per comment.
		return commentListClassic.getmListComments().size() + 1;	//+1 for navbar space
	}

	@Override
	public Object getItem(int position) {
		// Returns null because rows are bound straight from the activity's comment list by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Two view types keep ListView from handing a comment cell to the spacer row or the spacer
		// to a comment row; getViewTypeCount must stay 2 to match.
		return position == 0 ? 0 : 1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			// The spacer's height is set only when it is first handed out; a recycled spacer keeps
			// the layout params it already has.
			if (convertView == null) {
				convertView = commentListClassic.mFirstCell;
				Resources res = context.getResources();
				int height = res.getDimensionPixelSize(R.dimen.navbar_height);
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, height));
			}
		} else {
			// Shifts past the spacer, so list position 1 shows comment 0.
			int itemPosition = position - 1;
			if (convertView == null) {
				// A new cell is styled only when nothing is recycled; recycled cells keep their
				// styling and are just rebound by refresh below.
				CommentListCell clc = new CommentListCell(context);
				clc.initUI(
						mAuthorTypeface, 
						mAuthorSize, 
						mAuthorColor, 
						mDateTypeface, 
						mDateSize, 
						mDateColor, 
						mBodyTypeface, 
						mBodySize, 
						mBodyColor, 
						mCellBackgroundColor, 
						mDividerColor, 
						mBorderColor, 
						mIsRtl,
						mCommentPattern);
				convertView = clc;
			}
			((CommentListCell) convertView).refresh(commentListClassic.getmListComments().get(itemPosition), itemPosition);

			((CommentListCell) convertView).showBorders(
					true, 
					itemPosition == 0, 
					true, 
					itemPosition == commentListClassic.getmListComments().size() - 1);

			((CommentListCell) convertView).showDivider(itemPosition != commentListClassic.getmListComments().size() - 1);
		}
		
		return convertView;
	}

}
