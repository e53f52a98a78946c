package com.obvizo.v2.core.forms.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Singleton pour récupérer les noms des pays dans la langue courante
 *
 */
public class LocalizedCountries {
	/**
	 * Built once, so names stay in the locale current at first use, even if the default locale
	 * changes later.
	 */
	private static LocalizedCountries mInstance;
	private Map<String, String> mCountriesNameAndCodeMap;
	
	private LocalizedCountries(){
		Locale defaultLocale = Locale.getDefault();
		String[] isoCountries = Locale.getISOCountries();
		mCountriesNameAndCodeMap = new HashMap<String, String>(isoCountries.length);
		for (String countryCode : isoCountries) {
			// Keyed by display name. If two codes share a name, the later code replaces the
			// earlier one.
			mCountriesNameAndCodeMap.put(new Locale("", countryCode).getDisplayCountry(defaultLocale), countryCode);
		}
	}
	
	/**
	 * Get an instance of LocalizedCountries.
	 * The countries names are retrieved in the current running locale.
	 * @return an instance of LocalizedCountries Singleton
	 */
	public static synchronized LocalizedCountries getInstance(){
		if(mInstance == null){
			mInstance = new LocalizedCountries();
		}
		return mInstance;
	}
	
	/**
	 * Get the countries names sorted in the current running locale
	 * @return list of countries names
	 */
	public List<String> getCountryNamesSorted(){
		ArrayList<String> countries = new ArrayList<String>(mCountriesNameAndCodeMap.size());
		Set<String> cSet = mCountriesNameAndCodeMap.keySet();
		for (String c : cSet) {
			countries.add(c);
		}
		// Plain String order, not locale collation, so accented names can sort after unaccented
		// ones.
		Collections.sort(countries);
		return countries;
	}
	
	/**
	 * Get the country code for a specified country name
	 * @param pCountryName the country name in running locale
	 * @return the country code
	 */
	public String getCodeByCountryName(String pCountryName){
		// Null when the name is not in the map, for example a name given in another locale.
		return mCountriesNameAndCodeMap.get(pCountryName);
	}


}
