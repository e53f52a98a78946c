/*
 * A date header row for an expandable event list that shows the day number, the weekday name and
 * the month with the year, and has a selected look. initUI must be called first: it finds the
 * three text views, pads the cell, stores the normal and selected background colors, and gives the
 * texts color lists keyed on the selected state. refresh formats one date string into the three
 * views, then sets the selected state. That state switches the text colors through those lists and
 * swaps the background color.
 */
package com.obvizo.v2.core.events.list.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.SettingsConstants;

import org.apache.commons.lang3.text.WordUtils;

public class EventListExpandableDateCell extends CommonCell2 {

    protected TextView mNumber;
    protected TextView mDay;
    protected TextView mMonthYear;

    /**
     * Both background colors are kept because setSelectedDisplay switches between them on every
     * refresh.
     */
    private int mCellBackgroundColor;
    private int mCellSelectedBackgroundColor;

    public EventListExpandableDateCell(final Context context) {
        super(context);

        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.event_list_expand_date_cell, mContent, true);
    }

    public EventListExpandableDateCell(final Context context, final AttributeSet attrs,
                                       final int defStyle) {
        super(context, attrs, defStyle);
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.event_list_expand_date_cell, mContent, true);
    }

    public EventListExpandableDateCell(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.event_list_expand_date_cell, mContent, true);
    }

    public void initUI(final Typeface numberTypeface, final int numberColor, final int numberColorSelected, final Typeface dayTypeface, final int dayColor, final int dayColorSelected,
                       final int cellBackgroundColor, final int cellBackgroundColorSelected, final int borderColor, final SettingsConstants.SeparatorType mDividerType, final int mDividerColor) {

        super.initUI(borderColor, mDividerType, mDividerColor);

        // UI
        mNumber = (TextView) findViewById(R.id.event_number_day);
        mDay = (TextView) findViewById(R.id.event_day);
        mMonthYear = (TextView) findViewById(R.id.event_month_year);

        // Set Padding
        int padding = getResources().getDimensionPixelOffset(R.dimen.event_expandable_date_cell_padding);
        // The same inset is applied to all four sides.
        this.setCustomPadding(padding, padding, padding, padding);

        // Colors
        mCellBackgroundColor = cellBackgroundColor;
        mCellSelectedBackgroundColor = cellBackgroundColorSelected;
        this.setBackgroundColor(mCellBackgroundColor);

        // A ColorStateList uses the first state set that matches. The negated attribute matches a
        // view that is not selected, so it uses numberColor normally and numberColorSelected after
        // setSelected(true).
        final ColorStateList numberDateColor = new ColorStateList(new int[][] {
                new int[] { -android.R.attr.state_selected }, new int[] { android.R.attr.state_selected },
        }, new int[] { numberColor, numberColorSelected });

        final ColorStateList dayColorSt = new ColorStateList(new int[][] {
                new int[] { -android.R.attr.state_selected }, new int[] { android.R.attr.state_selected },
        }, new int[] { dayColor, dayColorSelected });

        // Number of the day
        mNumber.setTextColor(dayColorSt);
        mNumber.setTypeface(numberTypeface);

        // Day of the week
        mDay.setTextColor(dayColorSt);
        mDay.setTypeface(numberTypeface);

        // Month & Year
        mMonthYear.setTextColor(numberDateColor);
        mMonthYear.setTypeface(dayTypeface);
    }

    /**
     * Parses when three times with different output patterns from CommonConstants, one for each
     * text view. WordUtils.capitalize upper-cases the first letter of each space-separated word,
     * so "monday" is shown as "Monday".
     */
    public void refresh(final String when, boolean isSelected) {

        // Date number
        String dayNumberStr = Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_dd, when);
        mNumber.setText(dayNumberStr);

        // Day name
        String dayName = Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_EEEE, when);
        mDay.setText(WordUtils.capitalize(dayName));

        // Month & Year
        String monthAndYear = Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT7, when);
        mMonthYear.setText(WordUtils.capitalize(monthAndYear));

        // Selected display
        setSelectedDisplay(isSelected);
    }

    // Selected
    private void setSelectedDisplay(boolean selected) {
        // Marking the text views selected is what triggers their color lists. The plain background
        // color has no selected state, so it is set explicitly below.
        mNumber.setSelected(selected);
        mDay.setSelected(selected);
        mMonthYear.setSelected(selected);

        // Colors
        setBackgroundColor(selected ? mCellSelectedBackgroundColor : mCellBackgroundColor);
    }
}
