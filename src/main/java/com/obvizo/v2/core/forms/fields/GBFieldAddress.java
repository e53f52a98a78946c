/*
 * A composite form field that lays out street, second line, city, state and postal code edit texts
 * with a country spinner, all styled from per-section, per-field settings. The constructors only
 * inflate the layout, so initField must run before any other method because it looks up the child
 * views that everything else uses. When geolocation autocompletion is enabled and a geocoder
 * backend exists, the last known location is reverse-geocoded on a worker thread and the result is
 * posted back to fill the fields. getFieldData serialises the texts plus the lowercase code of the
 * selected country as a keyed JSON fragment. Validation requires four of the parts, and
 * animateFieldError shows a red state that a delayed task clears after 2500 ms.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.forms.adapters.FormsDrowpdownCustomAdapter;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.core.forms.utils.LocalizedCountries;
import com.obvizo.v2.data.Settings;

import java.util.List;
import java.util.Locale;

public class GBFieldAddress extends GBFieldCommon {

	/**
	 * Log tag passed to GBLog for the geocoding and location permission errors.
	 */
	private static final String TAG = GBFieldAddress.class.getSimpleName();

	/**
	 * The child views stay null until initField looks them up, so every method below assumes
	 * initField has already run.
	 */
	private EditText mAddressEditText;
	private EditText mAddress2EditText;
	private EditText mCityEditText;
	private EditText mStateEditText;
	private EditText mPostalEditText;
	private Spinner mCountrySpiner;
	/**
	 * Assigned only when instructions text is non-empty, which is why setErrorState and
	 * setNormalState check it for null.
	 */
	private TextView mInstructionsTextView;
	/**
	 * Holds the sorted localized country names, and the spinner shows items in the adapter's
	 * order, so an adapter position found by name is used directly as a spinner selection.
	 */
	private FormsDrowpdownCustomAdapter mAdapter;

	/**
	 * Each constructor only inflates the layout with this view as the attached root; the child
	 * views are resolved later in initField.
	 */
	public GBFieldAddress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(R.layout.form_field_address, this, true);
	}

	public GBFieldAddress(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.form_field_address, this, true);
	}

	public GBFieldAddress(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.form_field_address, this, true);
	}

	@Override
	public void initField(final String sectionId, String fieldId) {
		super.initField(sectionId, fieldId);

		mAddressEditText = (EditText) findViewById(R.id.form_field_address_edittext);
		mAddress2EditText = (EditText) findViewById(R.id.form_field_address2_edittext);
		mCityEditText = (EditText) findViewById(R.id.form_field_city_edittext);
		mStateEditText = (EditText) findViewById(R.id.form_field_state_edittext);
		mPostalEditText = (EditText) findViewById(R.id.form_field_postal_edittext);
		mCountrySpiner = (Spinner) findViewById(R.id.form_field_country_spinner);

		// Styling needs the edit texts and spinner found just above, so it must follow the
		// lookups.
		customizeAllAddressFields(sectionId, fieldId);

		// The top label appears only when the settings give a valid placeholder for this section,
		// field and required state; otherwise it keeps its layout visibility.
		if (Utils.isStringValid(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId, mIsRequired))) {
			TextView mTopPlaceHolder = (TextView) findViewById(R.id.form_field_top_placeholder);
			mTopPlaceHolder.setTextSize(mFieldTextSize);
			mTopPlaceHolder.setTextColor(mFieldTextColor);
			mTopPlaceHolder.setTypeface(mFieldTextTypeface);
			mTopPlaceHolder.setText(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId, mIsRequired));
			mTopPlaceHolder.setVisibility(VISIBLE);
		}

		// Autofill is offered only when it is enabled for this field and Geocoder.isPresent()
		// reports a backend; without one, reverse geocoding could not return an address.
		if (Settings.getGbsettingsSectionsFieldsAutocompletiongeoloc(sectionId, fieldId) &&
				Geocoder.isPresent()) {

			ImageView mAutofillButton = (ImageView) findViewById(R.id.form_field_address_autofill_button);
	        // MULTIPLY blends the configured color with the icon's own pixels to tint it.
	        mAutofillButton.setColorFilter(Settings.getGbsettingsSectionsFieldsGeolocbuttoncolor(sectionId, fieldId), PorterDuff.Mode.MULTIPLY);
	        mAutofillButton.setBackgroundColor(Settings.getGbsettingsSectionsFieldsGeolocbuttonbackgroundcolor(sectionId, fieldId));
	        mAutofillButton.setVisibility(VISIBLE);

			mAutofillButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A user tap passes true, so a missing location, address or permission is
					// reported by a toast.
					autoFillFields(true);
				}
			});

			// The automatic attempt during setup passes false, so any failure stays silent.
			autoFillFields(false);
		}

		if (Utils.isStringValid(mInstructions)) {
			mInstructionsTextView = (TextView) findViewById(R.id.form_field_instructions);
			mInstructionsTextView.setTextSize(mFieldSubtitleSize);
			mInstructionsTextView.setTextColor(mFieldSubtitleColor);
			mInstructionsTextView.setTypeface(mFieldSubtitleTypeface);
			mInstructionsTextView.setText(mInstructions);
			mInstructionsTextView.setVisibility(VISIBLE);
		}
	}

	/**
	 * Customize the address fields given the style settings
	 */
	private void customizeAllAddressFields(String sectionId, String fieldId) {
		mAddressEditText.setTextSize(mFieldTextSize);
		mAddressEditText.setTextColor(mFieldInsideTextColor);
		mAddressEditText.setBackgroundDrawable(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
		mAddressEditText.setHint(Settings.getGbsettingsSectionsFieldsPlaceholderaddress(sectionId, fieldId));

		mAddress2EditText.setTextSize(mFieldTextSize);
		mAddress2EditText.setTextColor(mFieldInsideTextColor);
		mAddress2EditText.setBackgroundDrawable(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
		mAddress2EditText.setHint(Settings.getGbsettingsSectionsFieldsPlaceholderaddress2(sectionId, fieldId));

		mCityEditText.setTextSize(mFieldTextSize);
		mCityEditText.setTextColor(mFieldInsideTextColor);
		mCityEditText.setBackgroundDrawable(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
		mCityEditText.setHint(Settings.getGbsettingsSectionsFieldsPlaceholdercity(sectionId, fieldId));

		mStateEditText.setTextSize(mFieldTextSize);
		mStateEditText.setTextColor(mFieldInsideTextColor);
		mStateEditText.setBackgroundDrawable(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
		mStateEditText.setHint(Settings.getGbsettingsSectionsFieldsPlaceholderstate(sectionId, fieldId));

		mPostalEditText.setTextSize(mFieldTextSize);
		mPostalEditText.setTextColor(mFieldInsideTextColor);
		mPostalEditText.setBackgroundDrawable(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
		mPostalEditText.setHint(Settings.getGbsettingsSectionsFieldsPlaceholderzipcode(sectionId, fieldId));

		// The spinner only receives the background here; its item text styling is given to the
		// adapter built in generateSpinnerElements.
		mCountrySpiner.setBackgroundDrawable(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));

		generateSpinnerElements(sectionId, fieldId);
	}

	/**
	 * Prepare the country drop down list from the localized countries
	 *
	 * If the developer has given a country code as default value
	 * it preselects it in the dropdown spinner
	 */
	private void generateSpinnerElements(String sectionId, String fieldId) {

		mAdapter = new FormsDrowpdownCustomAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item,
				LocalizedCountries.getInstance().getCountryNamesSorted(), mFieldInsideTextColor, mFieldTextSize, mFieldTextTypeface, true);
		mCountrySpiner.setAdapter(mAdapter);

		// The default country setting is used as a region code and turned into its name in the
		// device language, e.g. "fr" on an English device gives "France", which is then searched
		// by name in the adapter.
		String countryTocompare = new Locale("", Settings.getGbsettingsSectionsFieldsDefaultcountry(sectionId, fieldId)).getDisplayCountry(Locale.getDefault());
		int pos = mAdapter.getPosition(countryTocompare);
		// A negative position means no match, so an unknown or empty default leaves the spinner at
		// its initial selection; the upper bound keeps the index inside the spinner.
		if (pos > -1 && pos < mCountrySpiner.getCount()) {
			mCountrySpiner.setSelection(pos);
		}
	}

	/**
	 * When the dropdown spinner changed value, the text must be translated
	 * into its ISO 3166 country code
	 */
	private String getCountryCodeFromSelectedDropdown() {
		// The displayed name is mapped back to its code, and English-locale lowercasing keeps the
		// result independent of device casing rules, e.g. "FR" always becomes "fr".
		return LocalizedCountries.getInstance().getCodeByCountryName(mAdapter.getItem(mCountrySpiner.getSelectedItemPosition())).toLowerCase(Locale.ENGLISH);
	}

	/**
	 * Use geolocation to autofill all the fields in the form
	 */
	private void autoFillFields(final boolean showErrorMessageIfFailed) {
		// The application context is used for the location service and the geocoder rather than
		// the view's context.
		LocationManager lm = (LocationManager) GBApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
		try {
			// Both calls return cached fixes and request no new one; the GPS fix is preferred and
			// the network one is the fallback when GPS has none.
			Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);

			if (loc == null) {
				loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}

			if (loc != null) {
				final Geocoder gc = new Geocoder(GBApplication.getAppContext());
				final Location location = loc;
				// Bound to the calling thread's looper; from the click listener that is the UI
				// thread, so the posted fill runs where the views may be changed.
				final Handler handler = new Handler();
				// the geocoder asks the network: it runs in the background, the fields are filled on the UI thread
				new Thread(new Runnable() {

					@Override
					public void run() {
						List<Address> found = null;
						try {
							// At most one result is asked for; any exception leaves found null,
							// which the posted step treats like no address.
							found = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
						}
						catch (Exception e) {
							GBLog.e(TAG, "Error while using geocoding", e);
						}
						final List<Address> address = found;
						handler.post(new Runnable() {

							@Override
							public void run() {
								// Only the first address is used; a null or empty list, or a null
								// first entry, leads to the toast when the caller asked for it.
								if (address != null && address.size() > 0 && address.get(0) != null) {
									fillFieldsWithAddress(address.get(0));
								}
								else if (showErrorMessageIfFailed) {
									showErrorMessage();
								}
							}
						});
					}
				}).start();
			}
			else if (showErrorMessageIfFailed) {
				showErrorMessage();
			}
		}
        catch (SecurityException e) {
            // getLastKnownLocation throws SecurityException without location permission; the
            // permission toast appears only for user-initiated attempts.
            GBLog.e(TAG, "Location permission not granted");
            if (showErrorMessageIfFailed) {
                PermissionsUtils.showToastForLocationPermission();
            }
        }
	}

	private void fillFieldsWithAddress(Address address) {

		// Every part is overwritten from the Address, so text typed earlier is replaced by the
		// autofill.
		mAddressEditText.setText(address.getAddressLine(0));
		mAddress2EditText.setText(address.getAddressLine(1));
		mCityEditText.setText(address.getLocality());
		mStateEditText.setText(address.getAdminArea());
		mPostalEditText.setText(address.getPostalCode());

		// The country is matched by the geocoder's country name; when no adapter entry has that
		// name, the spinner keeps its current country.
		int newSpinnerPosition = mAdapter.getPosition(address.getCountryName());
		if (newSpinnerPosition > -1 && newSpinnerPosition < mCountrySpiner.getCount()) {
			mCountrySpiner.setSelection(newSpinnerPosition);
		}
	}

	private void showErrorMessage() {
		Toast.makeText(getContext(), Languages.getActivateGeolocation(), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected boolean isRegexOK() {
		// Always passes; address parts are checked only for presence, in isFieldFilled.
		return true;
	}

	@Override
	protected boolean isFieldFilled() {
		// The second line and the country are optional: street, city, state and postal code must
		// all be valid strings.
		return (Utils.isStringValid(mAddressEditText.getText().toString()) &&
				Utils.isStringValid(mCityEditText.getText().toString()) &&
				Utils.isStringValid(mStateEditText.getText().toString()) &&
				Utils.isStringValid(mPostalEditText.getText().toString()));
	}

	@Override
	public void animateFieldError() {
		// Only empty parts turn red, the whole view is animated, then after 2500 ms every part
		// gets its normal background back.
		setErrorState();
		processErrorTranslateAnimationWithView(this);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				GBFieldAddress.this.setNormalState();
			}
		}, 2500);
	}

	@Override
	public void cleanField() {
		// The country spinner keeps its current selection.
		mAddressEditText.setText("");
		mAddress2EditText.setText("");
		mCityEditText.setText("");
		mStateEditText.setText("");
		mPostalEditText.setText("");
	}

	/**
	 * Generate the JSON representation of this field
	 */
	private String formatToJson(String address, String address2, String city, String state, String zipcode, String country) {
		// Builds a keyed object with fixed key order and no outer braces, e.g.
		// "home":{"address":"1 Main St","address2":"",...,"country":"fr"} for a field whose mId is
		// home.
		StringBuilder result = new StringBuilder();
		result.append("\""+mId+"\":{");
		result.append(getKeyValueJsonFormatted("address", address));
		result.append(",");
		result.append(getKeyValueJsonFormatted("address2", address2));
		result.append(",");
		result.append(getKeyValueJsonFormatted("city", city));
		result.append(",");
		result.append(getKeyValueJsonFormatted("state", state));
		result.append(",");
		result.append(getKeyValueJsonFormatted("zipCode", zipcode));
		result.append(",");
		result.append(getKeyValueJsonFormatted("country", country));
		result.append("}");

		return result.toString();
	}

	private String getKeyValueJsonFormatted(String key, String value) {
		StringBuilder result = new StringBuilder();
		// Only the value goes through cleanQuotes; the key is inserted as given.
		result.append("\"" + key + "\":\"" + cleanQuotes(value) + "\"");
		return result.toString();
	}

	@Override
	public String getFieldData() {
		// The country is sent as the lowercase code of the spinner selection, not its displayed
		// name.
		return formatToJson(mAddressEditText.getText().toString(), mAddress2EditText.getText().toString(), mCityEditText.getText().toString(), mStateEditText.getText().toString(),
				mPostalEditText.getText().toString(), getCountryCodeFromSelectedDropdown());
	}

	private void setErrorState() {
		// The optional second line shares the red state with the first line, so both are marked
		// when the first line is empty.
		if (!Utils.isStringValid(mAddressEditText.getText().toString())) {
			mAddressEditText.setBackgroundDrawable(FormFactory.createFieldErrorBackground(getContext(), mFieldBackgroundColor, mIsFieldRounded));
			mAddress2EditText.setBackgroundDrawable(FormFactory.createFieldErrorBackground(getContext(), mFieldBackgroundColor, mIsFieldRounded));
		}
		if (!Utils.isStringValid(mCityEditText.getText().toString())) {
			mCityEditText.setBackgroundDrawable(FormFactory.createFieldErrorBackground(getContext(), mFieldBackgroundColor, mIsFieldRounded));
		}
		if (!Utils.isStringValid(mStateEditText.getText().toString())) {
			mStateEditText.setBackgroundDrawable(FormFactory.createFieldErrorBackground(getContext(), mFieldBackgroundColor, mIsFieldRounded));
		}
		if (!Utils.isStringValid(mPostalEditText.getText().toString())) {
			mPostalEditText.setBackgroundDrawable(FormFactory.createFieldErrorBackground(getContext(), mFieldBackgroundColor, mIsFieldRounded));
		}

		// Instructions turn red only if they were shown in initField.
		if (mInstructionsTextView != null)
			mInstructionsTextView.setTextColor(Color.RED);
	}

	private void setNormalState() {
		// All five edit texts are reset whichever ones were marked; the spinner background is
		// never touched by the error state.
		mAddressEditText.setBackgroundDrawable(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
		mAddress2EditText.setBackgroundDrawable(
				FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
		mCityEditText.setBackgroundDrawable(
				FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
		mStateEditText.setBackgroundDrawable(
				FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
		mPostalEditText.setBackgroundDrawable(
				FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));

		if (mInstructionsTextView != null)
			mInstructionsTextView.setTextColor(mFieldSubtitleColor);
	}

}
