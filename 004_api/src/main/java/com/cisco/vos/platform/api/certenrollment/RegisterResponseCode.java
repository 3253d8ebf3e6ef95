package com.cisco.vos.platform.api.certenrollment;

import java.util.HashMap;

/**
 * Response Codes to specify the result of a register request.
 * 
 */
public class RegisterResponseCode {

	private String _value_;

	/** Declared before the constants, whose constructors fill it. */
	private static HashMap<String,RegisterResponseCode> _table_ = new HashMap<String,RegisterResponseCode>();

	public final static String _SUCCESS = "SUCCESS";

	public final static String _MISC_FAILURE = "MISC_FAILURE";

	public final static String _UNAUTHORIZED = "UNAUTHORIZED";

	/**
	 * Indicate that the node was registered. The userID and password fields are filled.
	 */
	public final static RegisterResponseCode SUCCESS = new RegisterResponseCode(_SUCCESS);

	/**
	 * Indicate an unexpected error while processing the request.
	 */
	public final static RegisterResponseCode MISC_FAILURE = new RegisterResponseCode(_MISC_FAILURE);

	/**
	 * Indicate that the licence presented does not entitle the node to register.
	 */
	public final static RegisterResponseCode UNAUTHORIZED = new RegisterResponseCode(_UNAUTHORIZED);

	protected RegisterResponseCode(String value) {
		_value_ = value;
		_table_.put(_value_,this);
	}

	public String getValue() {
		return _value_;
	}

	/**
	 * An unknown or null value throws IllegalArgumentException rather than returning null.
	 */
	public static RegisterResponseCode fromValue(String value) throws IllegalArgumentException {
		RegisterResponseCode enumeration = _table_.get(value);
		if (enumeration == null ) throw new IllegalArgumentException();
		return enumeration;
	}

	public static RegisterResponseCode fromString(String value) throws IllegalArgumentException {
		return fromValue(value);
	}

	@Override
	public String toString() {
		return _value_;
	}
}
