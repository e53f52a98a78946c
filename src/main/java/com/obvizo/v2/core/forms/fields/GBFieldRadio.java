/*
 * Builds a single-choice field from the configured choices. `initField` reads option text styles,
 * falling back to section-level values, then creates one `RadioButton` per choice in configured or
 * shuffled order and preselects the default. The buttons use a state-list indicator drawn from
 * rounded `GradientDrawable`s in the section's on and off colours. A checked button is the only
 * requirement for the field to count as filled. `getFieldData` returns the checked button's label
 * as a "id":"label" fragment, or an empty string when nothing is checked.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GBFieldRadio extends GBFieldCommon {

	/**
	 * These option text styles pass the section-level value as the last argument of each
	 * field-level `Settings` lookup.
	 */
	private int mFieldOptionTextSize;
	private int mFieldOptionTextColor;
	private Typeface mFieldOptionTextTypeface;
	private RadioGroup mRadioGroup;

	public GBFieldRadio(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.form_field_radio, this,
				true);
	}

	public GBFieldRadio(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.form_field_radio, this,
				true);
	}

	public GBFieldRadio(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.form_field_radio, this,
				true);
	}

	public void initField(String sectionId, String fieldId) {
		super.initField(sectionId, fieldId);
		mFieldOptionTextColor = Settings.getGbsettingsSectionsFieldsFieldtextfontColor(
				sectionId, fieldId,
				Settings.getGbsettingsSectionsTextfontColor(sectionId));
		mFieldOptionTextSize = Settings.getGbsettingsSectionsFieldsFieldtextfontSize(
				sectionId, fieldId,
				Settings.getGbsettingsSectionsTextfontSize(sectionId));
		mFieldOptionTextTypeface = DataManager
				.instance()
				.getTypeface(
						Settings.getGbsettingsSectionFieldsFieldtextfontUrl(
								sectionId,
								fieldId,
								Settings.getGbsettingsSectionsTextfontUrl(sectionId)));
		// The group has to be looked up before `generateRadioButtons`, which adds every button to
		// it.
		mRadioGroup = (RadioGroup) findViewById(R.id.form_field_radiogroup);

		generateRadioButtons(sectionId, fieldId);

		if (Utils.isStringValid(Settings.getGbsettingsSectionsFieldsPlaceholder(
				sectionId, fieldId, mIsRequired))) {
			final TextView placeholder = (TextView) findViewById(R.id.form_field_top_placeholder);
			placeholder.setTextSize(mFieldTextSize);
			placeholder.setTextColor(mFieldTextColor);
			placeholder.setTypeface(mFieldTextTypeface);
			placeholder.setText(Settings.getGbsettingsSectionsFieldsPlaceholder(
					sectionId, fieldId, mIsRequired));
			placeholder.setVisibility(View.VISIBLE);
		}

		if (Utils.isStringValid(mInstructions)) {
			final TextView instructionsTextView = (TextView) findViewById(R.id.form_field_instructions);
			instructionsTextView.setTextSize(mFieldSubtitleSize);
			instructionsTextView.setTextColor(mFieldSubtitleColor);
			instructionsTextView.setTypeface(mFieldSubtitleTypeface);
			instructionsTextView.setText(mInstructions);
			instructionsTextView.setVisibility(View.VISIBLE);
		}

		else {
			final TextView instructionsTextView = (TextView) findViewById(R.id.form_field_instructions);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) instructionsTextView
					.getLayoutParams();
			params.height = 0;
			params.bottomMargin = 0;
			instructionsTextView.setLayoutParams(params);

		}

	}

	private void generateRadioButtons(String sectionId, String fieldId) {
		// The indicator side is the field text size plus 15, treated as dp. A text size of 16
		// gives a 31 dp square, converted to pixels.
		final int radioSize = UiUtils.convertDpToPixel(
				(float) (mFieldTextSize + 15), getContext());
		String[] options = Settings.getGbsettingsSectionsFieldsChoices(sectionId, fieldId);
		int defaultOption = Settings.getGbsettingsSectionsFieldsDefaultchoice(
				sectionId, fieldId);

		int padding = getResources().getDimensionPixelOffset(
				R.dimen.common_padding);
		// Despite its name, this flag is only true for the first button. That button gets no top
		// margin, and every later one gets `padding` above it.
		boolean even = true;
		// Only the index list is shuffled, so `i` still points at the choice's original position.
		// For choices A, B, C with default 1, a shuffle to [2, 0, 1] shows B third and still
		// checks it.
		List<Integer> order = new ArrayList<Integer>(options.length);

		for (int i = 0; i < options.length; i++)
			order.add(i);

		if (Settings.getGbsettingsSectionsFieldsRandomchoices(sectionId, fieldId)) {
			Collections.shuffle(order);
		}

		for (int i : order) {
			RadioButton button = new RadioButton(getContext());
			button.setText(options[i]);
			button.setButtonDrawable(createRadioDrawable(getContext(),
					Settings.getGbsettingsSectionsFieldoncolor(sectionId),
					Settings.getGbsettingsSectionsFieldoffcolor(sectionId), radioSize));

			// From API 17 the text padding starts after the indicator. Below that, the left
			// padding must also cover the indicator width `radioSize`.
			if (Utils.hasJellyBean_API17())
				button.setPadding(padding, 0, 0, 0);
			else
				button.setPadding(radioSize + padding, 0, 0, 0);

			button.setTextSize(mFieldOptionTextSize);
			button.setTextColor(mFieldOptionTextColor);
			button.setTypeface(mFieldOptionTextTypeface);
			button.setBackgroundColor(Color.TRANSPARENT);

			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			if (!even)
				params.topMargin = padding;
			button.setLayoutParams(params);

			mRadioGroup.addView(button);
			// A default index that matches no choice, such as -1, leaves every button unchecked.
			if (defaultOption == i)
				button.setChecked(true);
			even = false;
		}
	}

	@Override
	protected boolean isRegexOK() {
		// Any selected choice is valid, so only `isFieldFilled` can reject this field.
		return true;
	}

	@Override
	protected boolean isFieldFilled() {
		// `RadioGroup` reports -1 when no button is checked.
		return mRadioGroup.getCheckedRadioButtonId() != -1;
	}

	@Override
	public void animateFieldError() {
		// Do nothing
	}

	@Override
	public void cleanField() {
		// Do nothing
	}

	/**
	 * The checked look stacks two squares of the same size. The first is a transparent ring with a
	 * 3 dp stroke. The second is filled with the colour, but its wide transparent 12 dp stroke
	 * insets the fill, leaving a solid dot inside the ring. A 20 dp corner radius makes each layer
	 * a circle whenever `size` is at most 40 dp.
	 */
	private LayerDrawable createFieldRadioOnStateDrawable(Context c,
			int strokeColor, int size) {
		GradientDrawable radioOnStateDrawable1 = new GradientDrawable();
		radioOnStateDrawable1.setShape(GradientDrawable.RECTANGLE);
		radioOnStateDrawable1.setCornerRadius(UiUtils.convertDpToPixel(20f, c));
		radioOnStateDrawable1.setStroke(UiUtils.convertDpToPixel(3f, c),
				strokeColor);
		radioOnStateDrawable1.setColor(Color.TRANSPARENT);
		radioOnStateDrawable1.setSize(size, size);

		GradientDrawable radioOnStateDrawable2 = new GradientDrawable();
		radioOnStateDrawable2.setShape(GradientDrawable.RECTANGLE);
		radioOnStateDrawable2.setCornerRadius(UiUtils.convertDpToPixel(20f, c));
		radioOnStateDrawable2.setStroke(UiUtils.convertDpToPixel(12f, c),
				Color.TRANSPARENT);
		radioOnStateDrawable2.setColor(strokeColor);
		radioOnStateDrawable2.setSize(size, size);

		Drawable[] layers = { radioOnStateDrawable1, radioOnStateDrawable2 };
		LayerDrawable layerDrawable = new LayerDrawable(layers);
		return layerDrawable;
	}

	private GradientDrawable createFieldRadioOffStateDrawable(Context c,
			int strokeColor, int size) {
		// The unchecked look is a white disc with a thin 2 dp ring in the off colour.
		GradientDrawable radioOffStateDrawable = new GradientDrawable();
		radioOffStateDrawable.setShape(GradientDrawable.RECTANGLE);
		radioOffStateDrawable.setCornerRadius(UiUtils.convertDpToPixel(20f, c));
		radioOffStateDrawable.setStroke(UiUtils.convertDpToPixel(2f, c),
				strokeColor);
		radioOffStateDrawable.setColor(Color.WHITE);
		radioOffStateDrawable.setSize(size, size);
		return radioOffStateDrawable;
	}

	private StateListDrawable createRadioDrawable(Context c, int colorOnState,
			int colorOffState, int size) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		// `StateListDrawable` uses the first entry whose states match. The empty state set matches
		// everything, so the checked entry must be added first.
		stateListDrawable.addState(new int[] { android.R.attr.state_checked },
				createFieldRadioOnStateDrawable(c, colorOnState, size));
		stateListDrawable.addState(new int[] { /* Nothing */},
				createFieldRadioOffStateDrawable(c, colorOffState, size));
		return stateListDrawable;
	}

	private String formatToJson(String data) {
		return "\"" + mId + "\":\"" + data + "\"";
	}

	@Override
	public String getFieldData() {

		String data = "";
		// Every child is a `RadioButton` added by `generateRadioButtons`. The loop stops at the
		// first checked one.
		int nbButtons = mRadioGroup.getChildCount();
		boolean complete = false;

		for (int i = 0; !complete && i < nbButtons; i++) {
			if (((RadioButton) mRadioGroup.getChildAt(i)).isChecked()) {
				complete = true;
				// The exported value is the button's label, not its index, so shuffling does not
				// change it. With `mId` "q1" and "Yes" checked, the result is "q1":"Yes".
				data = formatToJson(((RadioButton) mRadioGroup.getChildAt(i))
						.getText().toString());
			}
		}
		return data;

	}

}
