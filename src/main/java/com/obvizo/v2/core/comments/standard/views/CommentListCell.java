/*
 * A list row that shows one comment: its number, its author, a date line built from a text
 * pattern, and the body on a tinted bubble. Each constructor inflates the row layout into the
 * parent cell's content container. initUI must then run once to look up the text views, apply
 * fonts, colours and right-to-left alignment, and keep the pattern. After that, refresh fills the
 * row for each comment, using formatDate to turn the stored date string into short date or time
 * text for the device locale.
 */
package com.obvizo.v2.core.comments.standard.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBComment;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class CommentListCell extends CommonCell2{

	private TextView mNum;
	private TextView mAuthor;
	private TextView mDate;
	private TextView mBody;
	private String mCommentPattern;

	public CommentListCell(Context context) {
		super(context);

		final ViewGroup cellContent = (ViewGroup) findViewById(R.id.cell_content);
		// attachToRoot is true, so the row views become children of cell_content, and the
		// findViewById calls in initUI can find them.
		LayoutInflater.from(context).inflate(R.layout.comment_list_cell, cellContent, true);
	}

	public CommentListCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		final ViewGroup cellContent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.comment_list_cell, cellContent, true);
	}

	public CommentListCell(Context context, AttributeSet attrs) {
		super(context, attrs);

		final ViewGroup cellContent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.comment_list_cell, cellContent, true);
	}

	public void initUI(Typeface authorFont, int authorFontSize, int authorFontColor,
			Typeface dateFont, int dateFontSize, int dateFontColor,
			Typeface bodyFont, int bodyFontSize, int bodyFontColor,
			int generalBackgroundColor, int commentBackgroundColor, int dividerColor,
			boolean isRtl, String commentPattern) {
		super.initUI(dividerColor, SettingsConstants.SeparatorType.PLAIN, 0);

		addCommonPadding();

		// These lookups need the layout inflated by the constructor. refresh uses these fields, so
		// it needs initUI to have run first.
		mNum = (TextView) findViewById(R.id.comment_num);
		mAuthor = (TextView) findViewById(R.id.comment_author);
		mDate = (TextView) findViewById(R.id.comment_date);
		mBody = (TextView) findViewById(R.id.comment_body);

		setBackgroundColor(generalBackgroundColor);

		mNum.setTextColor(authorFontColor);
		mNum.setTypeface(authorFont);
		mNum.setTextSize(bodyFontSize);

		mAuthor.setTextColor(authorFontColor);
		mAuthor.setTypeface(authorFont);
		mAuthor.setTextSize(bodyFontSize);

		mDate.setTextColor(dateFontColor);
		mDate.setTypeface(dateFont);
		mDate.setTextSize(bodyFontSize);

		mBody.setTextColor(bodyFontColor);
		mBody.setTypeface(bodyFont);
		mBody.setTextSize(bodyFontSize);

		// Only the right-to-left case changes alignment; otherwise the layout's own gravity stays.
		if(isRtl)
		{
			((LinearLayout) findViewById(R.id.comment_header_container)).setGravity(Gravity.RIGHT);
			mBody.setGravity(Gravity.RIGHT);
		}

		// The arrow bitmap is recoloured with commentBackgroundColor and used as the nine-patch
		// bubble behind the body text.
		Bitmap bmpNinePatch = DataManager.instance().getBitmapFromResources(R.drawable.block_arrow);
		mBody.setBackgroundDrawable(UiUtils.getNinePatchColored(bmpNinePatch, commentBackgroundColor));

		mCommentPattern = commentPattern;
	}

	public void refresh(GBComment comment, int position) {
		// position is zero-based, so position 0 shows "1. ".
		mNum.setText(String.format("%d. ", position+1));
		mAuthor.setText(comment.getAuthor()+ " ");

		// The [DATE] and [HOUR] placeholders are replaced with the short date and the short time.
		// For example, the pattern "[DATE] at [HOUR]" yields the date, then " at ", then the time.
		// If parsing fails, both placeholders become empty.
		mDate.setText(mCommentPattern
				.replace("[DATE]", formatDate(comment.getDate(), true))
				.replace("[HOUR]", formatDate(comment.getDate(), false)));

		mBody.setText(comment.getContent());
	}

	private String formatDate(String dateString, boolean isDate) {
		String result = "";

		try {
			// Removes any "Z" and then tries the formats in CommonConstants.FORMATERS. A null
			// dateString throws here, and the catch below turns that into "", just as a null parse
			// result leaves "".
			Date date = Utils.parseDate(dateString.replace("Z", ""), CommonConstants.FORMATERS);

			if(date != null)
			{
				// Uses the SHORT style of the default locale, so the text differs from one device
				// language to another.
				if(isDate) result = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(date);
				else  result = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(date);
			}
		} catch (Exception e) {
			result = "";
		}

		return result;
	}
}
