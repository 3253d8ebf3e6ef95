package com.cisco.vos.platform.api.common;

import com.cisco.iptplatform.cli.networkUtils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Static checks that return false instead of throwing, and log each input with its result.
 */
public class ValidateAPI 
{
	private static Log                       log                            = LogFactory.getLog(ValidateAPI.class);
	private static networkUtils              netUtility                     = new networkUtils();
	
	public static final String EMAIL_ADDRESS_TOKEN = "@";
	public static final String DOMAIN_TOKEN        = ".";
	public static final String DOMAIN_REG          = "[" + DOMAIN_TOKEN + "]";
    public static final String LETTERS              = "[a-zA-Z]+";
    public static final String LETTERS_DIGITS       = "[a-zA-Z0-9]+";
    public static final String LETTERS_DIGITS_HYPHEN= "[a-zA-Z-0-9]+";
    public static final int    MAX_LENGTH           = 255;
    public static final String MAX_LENGTH_ERROR     = "errors.parameter.maxlength";
	
	/**
	 * Returns false for null or an empty list. Otherwise it is true only if every address passes,
	 * stopping at the first failure.
	 */
	public static boolean isValidEmailAddress(ArrayList<String> emailAddresses)
	{
		log.info("Validating the collection [" + emailAddresses + "]");
		boolean isValid = false;
		if (emailAddresses != null) 
		{ 
			for (String emailAddress : emailAddresses) 
			{
				isValid = isValidEmailAddress(emailAddress);
				if (isValid == false) 
				{
					break;
				}
			}
		}
	
		return isValid;
	}
	
	/**
	 * Validate the email address provided.
	 */
	public static boolean isValidEmailAddress(String emailAddress)
	{
		//Assume invalid
		boolean isValid = false;
		
		if (containsData(emailAddress))
		{
			//Exactly two tokens (account and domain) separated by '@' are required
			StringTokenizer tokens = new StringTokenizer(emailAddress, EMAIL_ADDRESS_TOKEN);
			if ((tokens.countTokens() == 2) && (emailAddress.split(EMAIL_ADDRESS_TOKEN, -1).length == 2) && (!containsWhiteSpace(emailAddress)))
			{
				//Now confirm that both email name and domain are valid
				isValid = isValidEmailAccount(tokens.nextToken()) && isValidEmailDomain(tokens.nextToken());
			}
		}
		
		log.info("[" + emailAddress + "] = " + isValid);
		return isValid;
	}
	
	private static boolean isValidEmailAccount(String emailName)
	{
		return true;
	}
	
	/**
	 * Example: "mail.com" gives two tokens and passes; "localhost" gives one and fails.
	 */
	public static boolean isValidEmailDomain(String emailDomain)
	{
		//Asume invalid
		boolean isValid = false;
		
		//The email domain must consist of at least two labels separated by '.'
		StringTokenizer tokens = new StringTokenizer(emailDomain, DOMAIN_TOKEN);
		if (tokens.countTokens() > 1) 
		{
			isValid = true;
		}
		
		return isValid; 
	}
	
	public static boolean containsWhiteSpace(String str) 
	{
		return containsWhiteSpace(str, true);
	}
	
	/**
	 * Null counts as having no white space. Spaces, tabs and line breaks anywhere match.
	 */
	public static boolean containsWhiteSpace(String str, boolean debug) 
	{
		boolean containsSpace = false;
		if (str != null) {
			containsSpace = str.matches("(?s).*\\s+.*");
		}
		
		if (debug)
		{
			log.info("[" + str + "] contains white space = " + containsSpace);
		}
		
		return containsSpace;
	}
	
	public static boolean containsData(String str) {
		return containsData(str, true);
	}
	
	/**
	 * Null and "" give false; a lone space counts as data.
	 */
	public static boolean containsData(String str, boolean debug) {
		boolean hasData = ((str != null) && str.length() > 0);
		
		if (debug) {
			log.info("[" + str + "] contains data = " + hasData);
		}
		
		return hasData;
	}
	
	/**
	 * Validate whether or not the provided date values are valid.
	 */
	public static boolean isValidDate(String month, String day, String year, String hour, String minute, String second)
	{
		boolean isValid = false;
		
		GregorianCalendar gCalendar = new GregorianCalendar();
		gCalendar.clear();
		gCalendar.setLenient(false);
		try 
		{
			gCalendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1,Integer.parseInt(day),Integer.parseInt(hour),Integer.parseInt(minute), Integer.parseInt(second));
			gCalendar.getTime();
			isValid = true;
		}
		catch (NumberFormatException e)
		{
			log.debug("Invalid number in date:" + e.getMessage());
		}
		catch (IllegalArgumentException e)
		{
			log.debug("Invalid number in date:" + e.getMessage());
		}
		
		log.info(year + ":" + month + ":" + day + ":" + hour + ":" + minute + ":" + second + " = " + isValid);
		return isValid;
	}
	
	public static boolean isValidDate(String month, String day, String year, String hour, String minute) {
		// Seconds default to 0.
		return isValidDate(month, day, year, hour, minute, "0");
	}
	
	/**
	 * Validate whether or not the provided hostname is acceptable.
	 * 
	 * A trailing '.' is ignored and every label is checked with
	 * isValidRestrictedHostname.
	 */
	public static boolean isValidHostname(String hostname)
	{
		//Assume invalid
		boolean isValid = false;
				
		String hostnameToValidate = hostname; 
		if (containsData(hostname)) 
		{
			//The string to tokenize, we do not care about the trailing '.' char
			if (hostname.endsWith(DOMAIN_TOKEN))
			{
				hostnameToValidate = hostname.substring(0, hostname.length() - 1);
			}
			
			//Tokens are split by '.' characters
			String[] tokens = hostnameToValidate.split(DOMAIN_REG,-1);
			log.info("labels.length" + tokens.length);
			
			//Now validate each label
			for (int label = 0; label < tokens.length ; label++) 
			{
				isValid = isValidRestrictedHostname(tokens[label]);
				if (!isValid) 
				{
					break;
				}
			}
		}
		
		log.info("[" + hostname + "] = " + isValid);
		return isValid;
	}
	
	/**
	 * Validate whether or not the provided restricted hostname is acceptable.
	 * 
	 * 1. The label can only have letters from a to z, digits from 0 to 9
	 *    and hyphens.
	 * 2. The label cannot start or end with a hyphen.
	 * 3. The length of any one label is limited to between 1 and 63 characters.
	 */
	public static boolean isValidRestrictedHostname(String label)
	{
		//Assume invalid
		boolean isValid = false;
		log.info("validate [" + label +"]");
		
		if (containsData(label)) {
			int labelLength = label.length();
			// a blank label is invalid
			if (label == null || label.trim().length() == 0)
			{
				isValid = false;
			} 
			//labels of one or two characters must be purely alphanumeric
			else if (label.length()<=2 && label.matches(LETTERS_DIGITS))
			{
				isValid = true;
			}
			//general rules
			else { 
				// first character must be alphanumeric
				boolean startWith = label.substring(0, 1).matches(LETTERS_DIGITS);
				//the middle could be hyphen
				boolean middle = labelLength > 2 && label.substring(1, labelLength - 1).matches(LETTERS_DIGITS_HYPHEN);
				//Last character must be alphanumeric
				boolean endWith = label.substring(labelLength - 1, labelLength).matches(LETTERS_DIGITS);
				//The length of this label must be less than 64 characters long
				boolean properLength = labelLength < 64;
				
				if (startWith && middle && endWith && properLength) {
					isValid = true;
				} else { 
					isValid = false;
				}
			}
		}
		
		log.info("[" + label + "] = " + isValid);
		return isValid;	
	}
	
	/**
	 * Validate whether or not the provided account name is acceptable.
	 */
	public static boolean isValidAccountName(String username)
	{
		//Assume invalid
		boolean isValid = false;
		
		// Any non-empty string without white space passes.
		if (containsData(username) && !containsWhiteSpace(username))
		{
			isValid = true;
		}
		
		log.info("[" + username + "] valid account name = " + isValid);
		return isValid;
	}
	
	/**
	 * Validate whether or not the provided password is acceptable.
	 */
	public static boolean isValidPassword(String password)
	{
		//Assume invalid
		boolean isValid = false;
		
		// Passing false for debug keeps the password text out of the log.
		if (containsData(password, false) && !containsWhiteSpace(password, false))
		{
			isValid = true;
		}
		
		log.info("[password] = " + isValid);
		return isValid;
	}
	
	/**
	 * Validate whether or not the provided directory is acceptable.
	 * 
	 * #isValidDirectory("tmp");
	 * 
	 * Just checking to ensure no space, a much more stringent check needs to be completed.
	 */
	public static boolean isValidDirectory(String directory) 
	{
		//Assume invalid
		boolean isValid = false;
		
		if (containsData(directory) && !containsWhiteSpace(directory)) {
			isValid = true;
		}
		
		log.info("[" + directory + "] = " + isValid);
		return isValid;
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links before comparing, so "/d/../e/f" is not
	 * within "/d". Example: "/data2/x" is not within "/data", because the comparison prefix is
	 * "/data/". The directory itself counts as within. An IOException gives false.
	 */
	public static boolean isFileWithinDirectory(String file, String directory) {
		boolean isValid = false;
		if (containsData(file) && containsData(directory)) {
			try {
				String fileCanonicalPath = new File(file).getCanonicalPath();
				String dirCanonicalPath  = new File(directory).getCanonicalPath();
				//Compare whole path components so that a sibling sharing the prefix does not match
				String dirPrefix = dirCanonicalPath.endsWith(File.separator) ? dirCanonicalPath : dirCanonicalPath + File.separator;
				if (fileCanonicalPath.equals(dirCanonicalPath) || fileCanonicalPath.startsWith(dirPrefix)) {
					isValid = true;
				}
			} catch (IOException ioe) {
				log.error("could not validate [" + file + "]");
			}
		}
		log.info("[" + file + "] within [" + directory + "] = " + isValid);
		return isValid;
	}
	
	public static boolean isValidIPv4(String hostname)
	{
		//Assume invalid
		boolean isValid = false;
		
		if (containsData(hostname))
		{
			// Null and empty input are rejected before netUtility is called.
			isValid = netUtility.isIPv4address(hostname);
		}
		
		log.info("[" + hostname + "] = " + isValid);
		return isValid;
	}
	
	/**
	 * Host can be IP or hostname.
	 */
	public static boolean isValidHost(String host)
	{
		// Accepts either form; null or empty gives false.
		return (isValidIPv4(host) || isValidHostname(host));
	}
	
	public static boolean isValidSubnetMask(String subnetIP) 
	{
		//Assume invalid
		boolean isValid = false;
		
		if (containsData(subnetIP))
		{
			isValid = netUtility.isIPv4address(subnetIP) && netUtility.isValidIPMask(subnetIP);
		}
		
		log.info("[" + subnetIP + "] = " + isValid);
		return isValid; 
	}
	
	/**
	 * Both bounds are inclusive; min greater than max always gives false.
	 */
	public static boolean isValidInteger(int value, int min, int max) {
		boolean isValid = ((value >= min) && (value <= max));
		log.info("[" + value + "] within range [" + min + "] and [" + max + "] = " + isValid);
		return isValid;
	}
	
	public static boolean isValidInteger(Integer value, int min, int max) {
		boolean isValid = false;
		if (value != null) {
			isValid = isValidInteger(value.intValue(), min, max);
		} else {
			log.info("Null value given");
		}
		return isValid;
	}
	
	/**
	 * Null, "" or "12a" gives false. Integer.valueOf does not trim, so " 5" also fails.
	 */
	public static boolean isValidInteger(String value, int min, int max) {
		//Assume not valid
		boolean isValid = false;
		
		//Try to parse and validate
		try {
			isValid = isValidInteger(Integer.valueOf(value), min, max);
		} catch (Exception e) {
			log.info(value + " could not be parsed and validated", e);
		}
		
		return isValid;
	}
	
	public static boolean isValidDouble(double value, double min, double max) 
	{
		boolean isValid = ((value >= min) && (value <= max));
		log.info("[" + value + "] within range [" + min + "] and [ " + max + "] = " + isValid);
		return isValid;
	}
	
	public static boolean isValidDouble(Double value, double min, double max) {
		boolean isValid = false;
		if (value != null) {
			isValid = isValidDouble(value.doubleValue(), min, max);
		} else {
			log.info("Null value given");
		}
		return isValid;
	}
	
	public static boolean isValidDouble(String value, double min, double max)
	{
		//Assume not valid
		boolean isValid = false;
		
		//Try to parse and validate
		try 
		{
			// Double.valueOf trims white space, so " 1.5 " parses. "NaN" fails every range,
			// because comparisons with NaN are false.
			isValid = isValidDouble(Double.valueOf(value), min, max);
		}
		catch (Exception e)
		{
			log.info("[" + value + "] could not be parsed and validated", e);
		}
		
		return isValid;
	}
	
	/**
	 * Null, empty, or any character outside LETTERS_DIGITS_HYPHEN gives false.
	 */
	public static boolean isValidPolicyData(String value) 
	{
		//Assume not valid
		boolean isValid = false;
		
		//Check data and content 
		if (containsData(value) && !containsWhiteSpace(value) && value.matches(LETTERS_DIGITS_HYPHEN)) 
		{
			isValid = true;
		}
		
		log.info("[" + value + "] is valid policy data = " + isValid);
		return isValid;
	}
	
	public static boolean containsOnlyLowerCaseLetters(String value)
	{
		boolean isValid = (value != null) && value.matches("[a-z]+");
		log.info("[" + value + "] contains only lower case letters = " + isValid);
		return isValid;
	}
	
	/**
	 * A leading or trailing hyphen is invalid, as is a double one: "a-b" passes, "-ab", "ab-" and "a--b" fail.
	 */
	public static boolean containsInvalidDashes(String value)
	{
		boolean invalid = (value != null) && (value.startsWith("-") || value.endsWith("-") || value.contains("--"));
		log.info("[" + value + "] contains invalid dashes = " + invalid);
		return invalid;
	}
	
	/**
	 * Secure data holds no character that a shell or a markup reads specially.
	 */
	public static boolean isSecure(String value)
	{
		boolean isValid = (value != null) && !value.matches("(?s).*[;&|`$<>'\"\\\\(){}\\[\\]*?!~].*");
		log.info("[" + value + "] is secure = " + isValid);
		return isValid;
	}
	
	/**
	 * A value such as a duplex mode or a speed applies unless it is missing or "N/A".
	 */
	public static boolean isApplicable(String value)
	{
		boolean isValid = containsData(value) && !value.trim().equalsIgnoreCase("N/A");
		log.info("[" + value + "] is applicable = " + isValid);
		return isValid;
	}
	
	/**
	 * The value must be a whole number other than 0.
	 */
	public static boolean isNonZero(String value)
	{
		boolean isValid = false;
		try {
			isValid = Long.parseLong(value.trim()) != 0;
		} catch (Exception e) {
			log.info("[" + value + "] could not be parsed");
		}
		log.info("[" + value + "] is non zero = " + isValid);
		return isValid;
	}
	
	/**
	 * Six pairs of hex digits separated by ':' or '-', e.g. "00:1A:2b:3C:4d:5E".
	 */
	public static boolean isValidMACAddress(String value)
	{
		boolean isValid = (value != null) && value.matches("[0-9a-fA-F]{2}([:-])[0-9a-fA-F]{2}(\\1[0-9a-fA-F]{2}){4}");
		log.info("[" + value + "] = " + isValid);
		return isValid;
	}
	
	/**
	 * An http or https URI naming a host.
	 */
	public static boolean isValidOCSPUri(String value)
	{
		boolean isValid = false;
		try {
			URI uri = new URI(value);
			isValid = ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
					&& containsData(uri.getHost());
		} catch (Exception e) {
			log.info("[" + value + "] is not a URI");
		}
		log.info("[" + value + "] = " + isValid);
		return isValid;
	}
	
	/**
	 * Both addresses lie in the same subnet of the given mask.
	 */
	public static boolean isSameSubnet(String ipAddr1, String ipAddr2, String netMask)
	{
		boolean isValid = false;
		if (isValidIPv4(ipAddr1) && isValidIPv4(ipAddr2) && isValidSubnetMask(netMask)) {
			long mask = toIPv4Bits(netMask);
			isValid = (toIPv4Bits(ipAddr1) & mask) == (toIPv4Bits(ipAddr2) & mask);
		}
		log.info("[" + ipAddr1 + "] and [" + ipAddr2 + "] in subnet [" + netMask + "] = " + isValid);
		return isValid;
	}
	
	/**
	 * The 32 bits of a dotted decimal IPv4 address ("10.0.0.1"), or null if it is none.
	 */
	private static Long toIPv4Bits(String address)
	{
		if (address == null || !address.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
			return null;
		}
		long bits = 0;
		for (String octet : address.split("\\.")) {
			int value = Integer.parseInt(octet);
			if (value > 255) {
				return null;
			}
			bits = (bits << 8) | value;
		}
		return bits;
	}
}
