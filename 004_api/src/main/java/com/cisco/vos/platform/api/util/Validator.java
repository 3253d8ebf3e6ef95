package com.cisco.vos.platform.api.util;

import com.cisco.vos.platform.api.common.ValidateAPI;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class of static methods that help validate data
 *
 */
public class Validator
{
	private static Log log = LogFactory.getLog(Validator.class);
	
	/**
	 * The hyphen between the two ranges is read as a literal hyphen, so the class accepts ASCII
	 * letters, digits and '-'. Keep it outside any range when editing. With String.matches the
	 * whole string must match, and the + rejects an empty string.
	 */
	public static final String LETTERS_DIGITS_HYPHEN = "[a-zA-Z-0-9]+";
	
	public static boolean isValidEmailAddress(ArrayList<String> eaList)
    {
        return ValidateAPI.isValidEmailAddress(eaList);
    }

	public static boolean isValidEmailAddress(String email)
	{
	   return ValidateAPI.isValidEmailAddress(email);
	}
	
	private static boolean isValidEmailDomain(String domain)
	{
	    return ValidateAPI.isValidEmailDomain(domain);
	}

	public static boolean containsWhiteSpace(String testString)
    {
        return ValidateAPI.containsWhiteSpace(testString);
	}
	
	public static boolean containsWhiteSpace(String testString, boolean allowEmptyString)
    {
        return ValidateAPI.containsWhiteSpace(testString, allowEmptyString);
	}
	
	public static boolean containsData(String testString)
    {
        // This overload always passes true for allowEmptyString.
        return ValidateAPI.containsData(testString, true);
	}
	
	public static boolean containsData(String testString, boolean allowEmptyString)
    {
        return ValidateAPI.containsData(testString, allowEmptyString);
	}
	
	public static boolean isValidDate(String month, String day, String year, String hour, String min, String sec)
    {
        return ValidateAPI.isValidDate(month, day, year, hour, min, sec);
	}
	
	public static boolean isValidDate(String month, String day, String year, String hour, String min)
    {
        return ValidateAPI.isValidDate(month, day, year, hour, min);
	}
	
	public static boolean isValidHostname(String hostname)
    {
        return ValidateAPI.isValidHostname(hostname);
	}
	
	public static boolean isValidRestrictedHostname(String hostname)
    {
        return ValidateAPI.isValidRestrictedHostname(hostname);
	}
	
	public static boolean isValidAccountName(String data)
    {
        return ValidateAPI.isValidAccountName(data);
	}
	
	public static boolean containsOnlyLowerCaseLetters(String value)
    {
        return ValidateAPI.containsOnlyLowerCaseLetters(value);
	}
	
	public static boolean isValidPassword(String password)
	{
		return ValidateAPI.isValidPassword(password);
	}
	
	public static boolean isValidDirectory(String path)
    {
        return ValidateAPI.isValidDirectory(path);
	}
	
	public static boolean isFileWithinDirectory(String filename, String directoryName)
    {
        return ValidateAPI.isFileWithinDirectory(filename, directoryName);
	}
	
	/** 
	 * Validates an IPv4 address string
	 * 
	 * @param ipString
	 * @return Returns true if given string is a valid IPv4 address
	 */
	public static boolean isValidIPv4(String ipString)
    {
        return ValidateAPI.isValidIPv4(ipString);
	}
	
	/** 
	 * Validates given host value as IP address or hostname
	 * 
	 * @param host IP address or hostname
	 * @return true if host is a valid IP address or IP hostname
	 */
	public static boolean isValidHost(String host)
	{
		// IPv4 form is tried first. A hostname check runs only when that fails.
		return isValidIPv4(host) || isValidHostname(host);
	}
	
	/**
	 * Validates a subnet mask string
	 * 
	 * @param subnet
	 * @return Returns true if subnet is a valid subnet
	 */
	public static boolean isValidSubnetMask(String subnet)
    {
        return ValidateAPI.isValidSubnetMask(subnet);
	}
	
	/** Check if int is within a specified range
	 * 
	 * @param n int to check against range
	 * @param from start range (inclusive)
	 * @param to end range (inclusive)
	 * @return true if n is within the integer range inclusive
	 */
	public static boolean isValidInteger(int n, int from, int to)
	{
		// Both bounds are inclusive, so 5 in 1 to 5 is true. If from is greater than to, the
		// result is always false.
		boolean valid = (n >= from) && (n <= to);
		
		// Every range check logs the checked value at info level.
		log.info("[" + n + "] within range [" + from + "] and [" + to + "] = " + valid);
		return valid;
	}
	
	/** Check if Integer is within a specified range
	 * 
	 * @param n Integer to check against range
	 * @param from start range (inclusive)
	 * @param to end range (inclusive)
	 * @return true if n is within the integer range inclusive
	 */
	public static boolean isValidInteger(Integer n, int from, int to)
	{
		boolean valid = false;
		// A null value is logged and reported as invalid rather than unboxed.
		if (n != null)
		{
			valid = isValidInteger(n.intValue(), from, to);
		}
		else
		{
			log.info("Null value given");
		}
		
		return valid;
	}
	
	/** Check if String number is within a specified range
	 * 
	 * @param n String to check against range
	 * @param from start range (inclusive)
	 * @param to end range (inclusive)
	 * @return true if n is within the integer range inclusive
	 */
	public static boolean isValidInteger(String n, int from, int to)
	{
		boolean valid = false;
		try
		{
			// Integer.valueOf throws on null, on non-numeric text, on surrounding spaces and on
			// values beyond int range. For example "2147483648" is caught and gives false rather
			// than wrapping.
			valid = isValidInteger(Integer.valueOf(n), from, to);
		}
		catch (Exception e)
		{
			log.info(n + " could not be parsed and validated", e);
		}
		
		return valid;
	}
	
	/** Check if double is within a specified range
	 * 
	 * @param n double to check against range
	 * @param from start range (inclusive)
	 * @param to end range (inclusive)
	 * @return true if n is within the range inclusive
	 */
	public static boolean isValidDouble(double n, double from, double to)
	{
		// A NaN value or a NaN bound makes this false.
		boolean valid = (n >= from) && (n <= to);
		
		log.info("[" + n + "] within range [" + from + "] and [ " + to + "] = " + valid);
		return valid;
	}
	
	/** Check if Double is within a specified range
	 * 
	 * @param n Double to check against range
	 * @param from start range (inclusive)
	 * @param to end range (inclusive)
	 * @return true if n is within the range inclusive
	 */
	public static boolean isValidDouble(Double n, double from, double to)
	{
		boolean valid = false;
		// A null value is logged and reported as invalid rather than unboxed.
		if (n != null)
		{
			valid = isValidDouble(n.doubleValue(), from, to);
		}
		else
		{
			log.info("Null value given");
		}
		return valid;
	}
	
	/** Check if String number is within a specified range
	 * 
	 * @param n String to check against range
	 * @param from start range (inclusive)
	 * @param to end range (inclusive)
	 * @return true if n is within the range inclusive
	 */
	public static boolean isValidDouble(String n, double from, double to)
	{
		boolean valid = false;
		try
		{
			// Double.valueOf accepts forms like " 1e3 ", "NaN" and "Infinity". "NaN" always yields
			// false because every comparison with NaN is false. "1e3" with a range of 0 to 1000
			// yields true.
			valid = isValidDouble(Double.valueOf(n), from, to);
		}
		catch (Exception e)
		{
			log.info("[" + n + "] could not be parsed and validated", e);
		}
		
		return valid;
	}
	
	/**
	 * Check if string is valid policy data
	 * @param policy Policy data to check
	 * @return Returns true if given string contains data, no white space and only letters, digits and hyphens
	 */
	public static boolean isValidPolicyData(String policy)
	{
		boolean valid = false;
		
		// The regex test runs only after both delegated checks pass, because && short-circuits.
		// matches() then requires every character to be a letter, digit or hyphen, so "ab-1"
		// passes and "ab_1" fails.
		if (Validator.containsData(policy) == true &&
			Validator.containsWhiteSpace(policy) == false &&
			policy.matches(LETTERS_DIGITS_HYPHEN))
		{
			valid = true;
		}
		
		log.info("[" + policy + "] is valid policy data = " + valid);
		return valid;
	}
	
    public static boolean containsInvalidDashes(String data)
    {
        return ValidateAPI.containsInvalidDashes(data);
    }
    
    public static boolean isSecure(String data)
    {
        return ValidateAPI.isSecure(data);
    }
    
    public static boolean isValidPolicyName(String inputString)
    {
        boolean valid = false;
        
        // Both the character rules and the isSecure check must hold.
        if (Validator.isValidPolicyData(inputString) == true && Validator.isSecure(inputString) == true)
        {
            valid = true;
        }
        
        return valid;
    }

    public static boolean isApplicable(String data)
    {
        return ValidateAPI.isApplicable(data);
    }
    
    public static boolean isNonZero(String data)
    {
        return ValidateAPI.isNonZero(data);
    }
    
    public static boolean isValidMACAddress(String text)
    {
        return ValidateAPI.isValidMACAddress(text);
    }
    
    public static boolean isValidOCSPUri(String text)
    {
        return ValidateAPI.isValidOCSPUri(text);
    }
    
    public static boolean isSameSubnet(String ipAddr1, String ipAddr2, String netMask)
    {
        return ValidateAPI.isSameSubnet(ipAddr1, ipAddr2, netMask);
    }
}
