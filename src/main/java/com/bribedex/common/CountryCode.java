/*
 * Models one telephone dial-code choice as a pair of a dial code and a label, and builds the full
 * list of choices for a picker. getCountryCodes creates a new ArrayList on every call, with a
 * placeholder first whose dial code is empty, then one entry per territory. toString returns the
 * label, so anything that renders these objects through toString shows the label, while code reads
 * the prefix with getDialCode. Many labels share one dial code, so the dial code cannot pick out a
 * single entry.
 */
package com.bribedex.common;

import java.util.ArrayList;

/**
 * Instances never change after construction because there are no setters. The only way to read the
 * label is through toString.
 */
public class CountryCode {
	
	/**
	 * Prefix with a leading plus sign, for example "+44". It is empty only for the placeholder
	 * entry, and null when the object comes from the no-argument constructor.
	 */
	private String dialCode;
	/**
	 * Text shown to the user, usually the territory name followed by its dial code in parentheses.
	 */
	private String displayName;
	/**
	 * Leaves both fields null, so toString and getDialCode return null for such an object.
	 */
	public CountryCode(){}
	
	/**
	 * Stores both values as given. Nothing checks that the code in the label's parentheses matches
	 * dialCode.
	 */
	public CountryCode(String dialCode, String displayName) {
		this.dialCode = dialCode;
		this.displayName = displayName;
	}
	/**
	 * Returning the label rather than the dial code means a list adapter or a log line prints, for
	 * example, "Albania(+355)" and not "+355".
	 */
	@Override
	public String toString() {
		return displayName;
	}
	
	/**
	 * Callers should take the prefix from here and not parse it out of the label, because the
	 * label's spacing varies from entry to entry.
	 */
	public String getDialCode() {
		return dialCode;
	}
	
	
	
	/**
	 * Builds a new list on each call, so callers may sort or edit the result without affecting
	 * later calls; the cost is 236 allocations per call. Entries stay in the order added, so a
	 * selected position maps straight back to the order written below.
	 */
	public static ArrayList<CountryCode> getCountryCodes() {
        ArrayList<CountryCode> countryCodes = new ArrayList<CountryCode>();
        // Index 0 is the prompt shown before any choice is made. Its dial code is the empty
        // string, so code that builds a phone number from the selection must treat an empty prefix
        // as "no country chosen" instead of prepending it.
        countryCodes.add(new CountryCode("","Country Code"));
        // For example, index 1 gives getDialCode() "+93" and the label "Afghanistan(+93)".
        countryCodes.add(new CountryCode("+93", "Afghanistan(+93)"));
        countryCodes.add(new CountryCode("+355", "Albania(+355)"));
        countryCodes.add(new CountryCode("+213", "Algeria(+213)"));
        // "+1" is shared by many labels here, including American Samoa, Anguilla, Canada and
        // United States. A lookup by dial code alone therefore returns whichever comes first,
        // which is American Samoa at index 4.
        countryCodes.add(new CountryCode("+1", "American Samoa(+1)"));
        countryCodes.add(new CountryCode("+376", "Andorra(+376)"));
        countryCodes.add(new CountryCode("+244", "Angola(+244)"));
        countryCodes.add(new CountryCode("+1", "Anguilla(+1)"));
        countryCodes.add(new CountryCode("+1", "Antigua(+1)"));
        countryCodes.add(new CountryCode("+54", "Argentina(+54)"));
        countryCodes.add(new CountryCode("+374", "Armenia(+374)"));
        countryCodes.add(new CountryCode("+297", "Aruba(+297)"));
        countryCodes.add(new CountryCode("+61", "Australia(+61)"));
        countryCodes.add(new CountryCode("+43", "Austria(+43)"));
        countryCodes.add(new CountryCode("+994", "Azerbaijan(+994)"));
        countryCodes.add(new CountryCode("+973", "Bahrain(+973)"));
        // Many labels from here on put a space before the parenthesis, for example "Bangladesh
        // (+880)" next to "Bahrain(+973)" above. Treat label text as display-only and do not parse
        // it.
        countryCodes.add(new CountryCode("+880", "Bangladesh (+880)"));
        countryCodes.add(new CountryCode("+1", "Barbados (+1)"));
        countryCodes.add(new CountryCode("+375", "Belarus (+375)"));
        countryCodes.add(new CountryCode("+32", "Belgium (+32)"));
        countryCodes.add(new CountryCode("+501", "Belize (+501)"));
        countryCodes.add(new CountryCode("+229", "Benin (+229)"));
        countryCodes.add(new CountryCode("+1", "Bermuda (+1)"));
        countryCodes.add(new CountryCode("+975", "Bhutan (+975)"));
        countryCodes.add(new CountryCode("+591", "Bolivia (+591)"));
        // "+599" also appears further down for Netherlands Antilles and Sint Maarten, so this
        // prefix maps to several entries.
        countryCodes.add(new CountryCode("+599", "Bonaire(+599)"));
        countryCodes.add(new CountryCode("+387", "Bosnia(+387)"));
        countryCodes.add(new CountryCode("+267", "Botswana(+267)"));
        countryCodes.add(new CountryCode("+55", "Brazil(+55)"));
        countryCodes.add(new CountryCode("+246", "British IOT(+246)"));
        countryCodes.add(new CountryCode("+1", "British Virgin Islands (+1)"));
        countryCodes.add(new CountryCode("+673", "Brunei(+673)"));
        countryCodes.add(new CountryCode("+359", "Bulgaria(+359)"));
        countryCodes.add(new CountryCode("+226", "Burkina Faso(+226)"));
        countryCodes.add(new CountryCode("+257", "Burundi(+257)"));
        countryCodes.add(new CountryCode("+855", "Cambodia(+855)"));
        countryCodes.add(new CountryCode("+237", "Cameroon(+237)"));
        countryCodes.add(new CountryCode("+1", "Canada(+1)"));
        countryCodes.add(new CountryCode("+238", "Cape Verde(+238)"));
        countryCodes.add(new CountryCode("+1", "Cayman Islands (+1)"));
        countryCodes.add(new CountryCode("+236", "Central African Republic(+236)"));
        countryCodes.add(new CountryCode("+235", "Chad (+235)"));
        countryCodes.add(new CountryCode("+56", "Chile (+56)"));
        countryCodes.add(new CountryCode("+86", "China (+86)"));
        countryCodes.add(new CountryCode("+57", "Colombia (+57)"));
        countryCodes.add(new CountryCode("+269", "Comoros (+269)"));
        countryCodes.add(new CountryCode("+682", "Cook Islands (+682)"));
        countryCodes.add(new CountryCode("+506", "Costa Rica (+506)"));
        countryCodes.add(new CountryCode("+225", "Ivory Coast (+225)"));
        countryCodes.add(new CountryCode("+385", "Croatia (+385)"));
        countryCodes.add(new CountryCode("+53", "Cuba (+53)"));
        countryCodes.add(new CountryCode("+599", "Netherlands Antilles (+599)"));
        countryCodes.add(new CountryCode("+357", "Cyprus (+357)"));
        countryCodes.add(new CountryCode("+420", "Czech Republic (+420)"));
        countryCodes.add(new CountryCode("+243", "Democratic(+243)"));
        countryCodes.add(new CountryCode("+45", "Denmark (+45)"));
        countryCodes.add(new CountryCode("+253", "Djibouti (+253)"));
        countryCodes.add(new CountryCode("+1", "Dominica (+1)"));
        countryCodes.add(new CountryCode("+1", "Dominican Republic (+1)"));
        countryCodes.add(new CountryCode("+593", "Ecuador (+593)"));
        countryCodes.add(new CountryCode("+20", "Egypt (+20)"));
        countryCodes.add(new CountryCode("+503", "El Salvador (+503)"));
        countryCodes.add(new CountryCode("+240", "Equatorial Guinea (+240)"));
        countryCodes.add(new CountryCode("+291", "Eritrea (+291)"));
        countryCodes.add(new CountryCode("+372", "Estonia (+372)"));
        countryCodes.add(new CountryCode("+251", "Ethiopia (+251)"));
        countryCodes.add(new CountryCode("+500", "Falkland Islands (+500)"));
        countryCodes.add(new CountryCode("+298", "Faroe Islands (+298)"));
        countryCodes.add(new CountryCode("+691", "Federated(+691)"));
        countryCodes.add(new CountryCode("+679", "Fiji (+679)"));
        countryCodes.add(new CountryCode("+358", "Finland (+358)"));
        countryCodes.add(new CountryCode("+33", "France (+33)"));
        countryCodes.add(new CountryCode("+594", "French Guiana (+594)"));
        countryCodes.add(new CountryCode("+689", "French Polynesia (+689)"));
        countryCodes.add(new CountryCode("+241", "Gabon (+241)"));
        countryCodes.add(new CountryCode("+995", "Georgia (+995)"));
        countryCodes.add(new CountryCode("+49", "Germany (+49)"));
        countryCodes.add(new CountryCode("+233", "Ghana (+233)"));
        countryCodes.add(new CountryCode("+350", "Gibraltar (+350)"));
        countryCodes.add(new CountryCode("+30", "Greece (+30)"));
        countryCodes.add(new CountryCode("+299", "Greenland (+299)"));
        countryCodes.add(new CountryCode("+1", "Grenada (+1)"));
        countryCodes.add(new CountryCode("+590", "Guadeloupe (+590)"));
        countryCodes.add(new CountryCode("+1", "Guam (+1)"));
        countryCodes.add(new CountryCode("+502", "Guatemala (+502)"));
        // "+44" is shared by Guernsey, Isle Of Man, Jersey and United Kingdom. A reverse lookup by
        // "+44" finds Guernsey first.
        countryCodes.add(new CountryCode("+44", "Guernsey (+44)"));
        countryCodes.add(new CountryCode("+224", "Guinea (+224)"));
        countryCodes.add(new CountryCode("+245", "Guinea-Bissau (+245)"));
        countryCodes.add(new CountryCode("+592", "Guyana(+592)"));
        countryCodes.add(new CountryCode("+509", "Haiti(+509)"));
        countryCodes.add(new CountryCode("+504", "Honduras(+504)"));
        countryCodes.add(new CountryCode("+852", "Hong Kong(+852)"));
        countryCodes.add(new CountryCode("+36", "Hungary(+36)"));
        countryCodes.add(new CountryCode("+354", "Iceland(+354)"));
        countryCodes.add(new CountryCode("+91", "India (+91)"));
        countryCodes.add(new CountryCode("+62", "Indonesia (+62)"));
        countryCodes.add(new CountryCode("+98", "Iran (+98)"));
        countryCodes.add(new CountryCode("+964", "Iraq (+964)"));
        countryCodes.add(new CountryCode("+353", "Ireland (+353)"));
        countryCodes.add(new CountryCode("+44", "Isle Of Man (+44)"));
        countryCodes.add(new CountryCode("+972", "Israel (+972)"));
        countryCodes.add(new CountryCode("+39", "Italy (+39)"));
        countryCodes.add(new CountryCode("+1", "Jamaica (+1)"));
        countryCodes.add(new CountryCode("+81", "Japan (+81)"));
        countryCodes.add(new CountryCode("+44", "Jersey (+44)"));
        countryCodes.add(new CountryCode("+962", "Jordan (+962)"));
        // "+7" is used both by Kazakhstan here and by Russia further down.
        countryCodes.add(new CountryCode("+7", "Kazakhstan (+7)"));
        countryCodes.add(new CountryCode("+254", "Kenya (+254)"));
        countryCodes.add(new CountryCode("+686", "Kiribati (+686)"));
        // "+381" is shared with Serbia further down.
        countryCodes.add(new CountryCode("+381", "Kosovo (+381)"));
        countryCodes.add(new CountryCode("+965", "Kuwait (+965)"));
        countryCodes.add(new CountryCode("+996", "Kyrgyzstan (+996)"));
        countryCodes.add(new CountryCode("+856", "Laos (+856)"));
        countryCodes.add(new CountryCode("+371", "Latvia (+371)"));
        countryCodes.add(new CountryCode("+961", "Lebanon (+961)"));
        countryCodes.add(new CountryCode("+266", "Lesotho (+266)"));
        countryCodes.add(new CountryCode("+231", "Liberia (+231)"));
        countryCodes.add(new CountryCode("+218", "Libya (+218)"));
        countryCodes.add(new CountryCode("+423", "Liechtenstein (+423)"));
        countryCodes.add(new CountryCode("+370", "Lithuania (+370)"));
        countryCodes.add(new CountryCode("+352", "Luxembourg (+352)"));
        countryCodes.add(new CountryCode("+853", "Macau (+853)"));
        countryCodes.add(new CountryCode("+389", "Macedonia (+389)"));
        countryCodes.add(new CountryCode("+261", "Madagascar (+261)"));
        countryCodes.add(new CountryCode("+265", "Malawi (+265)"));
        countryCodes.add(new CountryCode("+60", "Malaysia (+60)"));
        countryCodes.add(new CountryCode("+960", "Maldives (+960)"));
        countryCodes.add(new CountryCode("+223", "Mali (+223)"));
        countryCodes.add(new CountryCode("+356", "Malta (+356)"));
        countryCodes.add(new CountryCode("+692", "Marshall Islands (+692)"));
        countryCodes.add(new CountryCode("+596", "Martinique (+596)"));
        countryCodes.add(new CountryCode("+222", "Mauritania (+222)"));
        countryCodes.add(new CountryCode("+230", "Mauritius (+230)"));
        // "+262" is shared with Reunion Island further down.
        countryCodes.add(new CountryCode("+262", "Mayotte (+262)"));
        countryCodes.add(new CountryCode("+52", "Mexico (+52)"));
        countryCodes.add(new CountryCode("+373", "Moldova (+373)"));
        countryCodes.add(new CountryCode("+377", "Monaco (+377)"));
        countryCodes.add(new CountryCode("+976", "Mongolia (+976)"));
        countryCodes.add(new CountryCode("+382", "Montenegro (+382)"));
        countryCodes.add(new CountryCode("+1", "Montserrat (+1)"));
        // "+212" is shared with Western Sahara, the second-to-last entry.
        countryCodes.add(new CountryCode("+212", "Morocco (+212)"));
        countryCodes.add(new CountryCode("+258", "Mozambique (+258)"));
        countryCodes.add(new CountryCode("+95", "Myanmar (+95)"));
        countryCodes.add(new CountryCode("+264", "Namibia (+264)"));
        countryCodes.add(new CountryCode("+674", "Nauru (+674)"));
        countryCodes.add(new CountryCode("+977", "Nepal (+977)"));
        countryCodes.add(new CountryCode("+31", "Netherlands (+31)"));
        countryCodes.add(new CountryCode("+687", "New Caledonia (+687)"));
        countryCodes.add(new CountryCode("+64", "New Zealand (+64)"));
        countryCodes.add(new CountryCode("+505", "Nicaragua (+505)"));
        countryCodes.add(new CountryCode("+227", "Niger (+227)"));
        countryCodes.add(new CountryCode("+234", "Nigeria (+234)"));
        countryCodes.add(new CountryCode("+683", "Niue (+683)"));
        countryCodes.add(new CountryCode("+672", "Norfolk Island (+672)"));
        countryCodes.add(new CountryCode("+850", "North Korea (+850)"));
        countryCodes.add(new CountryCode("+1", "Northern Mariana Islands (+1)"));
        countryCodes.add(new CountryCode("+47", "Norway (+47)"));
        countryCodes.add(new CountryCode("+968", "Oman (+968)"));
        countryCodes.add(new CountryCode("+92", "Pakistan (+92)"));
        countryCodes.add(new CountryCode("+680", "Palau (+680)"));
        countryCodes.add(new CountryCode("+970", "Palestine (+970)"));
        countryCodes.add(new CountryCode("+507", "Panama (+507)"));
        countryCodes.add(new CountryCode("+675", "Papua New Guinea (+675)"));
        countryCodes.add(new CountryCode("+595", "Paraguay (+595)"));
        countryCodes.add(new CountryCode("+51", "Peru (+51)"));
        countryCodes.add(new CountryCode("+63", "Philippines (+63)"));
        countryCodes.add(new CountryCode("+48", "Poland (+48)"));
        countryCodes.add(new CountryCode("+351", "Portugal (+351)"));
        countryCodes.add(new CountryCode("+1", "Puerto Rico (+1)"));
        countryCodes.add(new CountryCode("+974", "Qatar (+974)"));
        countryCodes.add(new CountryCode("+262", "Reunion Island (+262)"));
        countryCodes.add(new CountryCode("+40", "Romania (+40)"));
        countryCodes.add(new CountryCode("+7", "Russia (+7)"));
        countryCodes.add(new CountryCode("+250", "Rwanda (+250)"));
        countryCodes.add(new CountryCode("+590", "Guadeloupe (+590)"));
        countryCodes.add(new CountryCode("+290", "Saint Helena (+290)"));
        countryCodes.add(new CountryCode("+1", "Saint Kitts and Nevis (+1)"));
        // "+590" is shared with Guadeloupe.
        countryCodes.add(new CountryCode("+590", "Saint Martin (+590)"));
        countryCodes.add(new CountryCode("+685", "Samoa (+685)"));
        countryCodes.add(new CountryCode("+378", "San Marino (+378)"));
        countryCodes.add(new CountryCode("+239", "Sao Tome and Principe (+239)"));
        countryCodes.add(new CountryCode("+966", "Saudi Arabia (+966)"));
        countryCodes.add(new CountryCode("+221", "Senegal (+221)"));
        countryCodes.add(new CountryCode("+381", "Serbia (+381)"));
        countryCodes.add(new CountryCode("+248", "Seychelles (+248)"));
        countryCodes.add(new CountryCode("+232", "Sierra Leone (+232)"));
        countryCodes.add(new CountryCode("+65", "Singapore (+65)"));
        countryCodes.add(new CountryCode("+599", "Sint Maarten (+599)"));
        countryCodes.add(new CountryCode("+421", "Slovakia (+421)"));
        countryCodes.add(new CountryCode("+386", "Slovenia (+386)"));
        countryCodes.add(new CountryCode("+677", "Solomon Islands (+677)"));
        countryCodes.add(new CountryCode("+252", "Somalia (+252)"));
        countryCodes.add(new CountryCode("+27", "South Africa (+27)"));
        countryCodes.add(new CountryCode("+82", "South Korea (+82)"));
        countryCodes.add(new CountryCode("+211", "South Sudan (+211)"));
        countryCodes.add(new CountryCode("+34", "Spain (+34)"));
        countryCodes.add(new CountryCode("+94", "Sri Lanka (+94)"));
        countryCodes.add(new CountryCode("+1", "St. Lucia (+1)"));
        countryCodes.add(new CountryCode("+249", "Sudan (+249)"));
        countryCodes.add(new CountryCode("+597", "Suriname (+597)"));
        countryCodes.add(new CountryCode("+268", "Swaziland (+268)"));
        countryCodes.add(new CountryCode("+46", "Sweden (+46)"));
        countryCodes.add(new CountryCode("+41", "Switzerland (+41)"));
        countryCodes.add(new CountryCode("+963", "Syria (+963)"));
        countryCodes.add(new CountryCode("+886", "Taiwan (+886)"));
        countryCodes.add(new CountryCode("+992", "Tajikistan (+992)"));
        countryCodes.add(new CountryCode("+255", "Tanzania (+255)"));
        countryCodes.add(new CountryCode("+66", "Thailand (+66)"));
        countryCodes.add(new CountryCode("+1", "The Bahamas (+1)"));
        countryCodes.add(new CountryCode("+220", "The Gambia (+220)"));
        countryCodes.add(new CountryCode("+670", "Timor-Leste (+670)"));
        countryCodes.add(new CountryCode("+228", "Togo (+228)"));
        countryCodes.add(new CountryCode("+690", "Tokelau (+690)"));
        countryCodes.add(new CountryCode("+676", "Tonga (+676)"));
        countryCodes.add(new CountryCode("+1", "Trinidad and Tobago (+1)"));
        countryCodes.add(new CountryCode("+216", "Tunisia (+216)"));
        countryCodes.add(new CountryCode("+90", "Turkey (+90)"));
        countryCodes.add(new CountryCode("+993", "Turkmenistan (+993)"));
        countryCodes.add(new CountryCode("+1", "Turks and Caicos Islands (+1)"));
        countryCodes.add(new CountryCode("+688", "Tuvalu (+688)"));
        countryCodes.add(new CountryCode("+256", "Uganda (+256)"));
        countryCodes.add(new CountryCode("+380", "Ukraine (+380)"));
        countryCodes.add(new CountryCode("+971", "United Arab Emirates (+971)"));
        countryCodes.add(new CountryCode("+44", "United Kingdom (+44)"));
        countryCodes.add(new CountryCode("+1", "United States (+1)"));
        countryCodes.add(new CountryCode("+598", "Uruguay (+598)"));
        countryCodes.add(new CountryCode("+1", "US Virgin Islands (+1)"));
        countryCodes.add(new CountryCode("+998", "Uzbekistan (+998)"));
        countryCodes.add(new CountryCode("+678", "Vanuatu (+678)"));
        // "+39" is shared with Italy.
        countryCodes.add(new CountryCode("+39", "Vatican City (+39)"));
        countryCodes.add(new CountryCode("+58", "Venezuela (+58)"));
        countryCodes.add(new CountryCode("+84", "Vietnam (+84)"));
        countryCodes.add(new CountryCode("+681", "Wallis and Futuna (+681)"));
        countryCodes.add(new CountryCode("+212", "Western Sahara (+212)"));
        countryCodes.add(new CountryCode("+967", "Yemen (+967)"));
        // Zambia is the last entry, at index 235. Adding a territory means inserting a new add
        // call at the wanted position, which shifts the index of every entry after it.
        countryCodes.add(new CountryCode("+260", "Zambia (+260)"));
        // The caller owns the returned list, and this class keeps no reference to it.
        return countryCodes;
    }
}
