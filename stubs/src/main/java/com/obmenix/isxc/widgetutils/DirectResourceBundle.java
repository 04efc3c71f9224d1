/* Stand-in for the client widget library's DirectResourceBundle: the country list. */
package com.obmenix.isxc.widgetutils;

import com.netbotz.util.Pair;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists read straight from the Java runtime's locale data.
 */
public final class DirectResourceBundle {
	private DirectResourceBundle() {
	}

	/**
	 * @return every ISO country as (code, name in the default locale), sorted by name
	 */
	public static List<Pair<String, String>> getCountries() {
		List<Pair<String, String>> countries = new ArrayList<Pair<String, String>>();
		for (String code : Locale.getISOCountries()) {
			countries.add(new Pair<String, String>(code, Locale.of("", code).getDisplayCountry()));
		}
		Collator collator = Collator.getInstance();
		countries.sort((a, b) -> collator.compare(a.second, b.second));
		return countries;
	}
}
