package com.cisco.vos.platform.api.certenrollment;

import com.cisco.cpi.certMonitor.EnrollResponseCodeInterface;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.EnumDeserializer;
import org.apache.axis.encoding.ser.EnumSerializer;

/**
 * Response Codes to specify the result of an enroll request.
 * 
 */
public class EnrollResponseCode implements Serializable ,EnrollResponseCodeInterface {
	private static final long serialVersionUID = -826974275526889633L;

	private String _value_;

	/**
	 * This must be declared before the constants. Static initializers run in textual order, and
	 * the constructors below put entries into this map.
	 */
	private static HashMap<String,EnrollResponseCode> _table_ = new HashMap<String,EnrollResponseCode>();

	public final static String _SUCCESS = "SUCCESS";

	public final static String _MISC_FAILURE = "MISC_FAILURE";

	public final static String _CSR_FAILURE = "CSR_FAILURE";

	public final static String _BAD_CREDENTIALS = "BAD_CREDENTIALS";

	public final static String _UNAUTHORIZED = "UNAUTHORIZED";

	/**
	 * Indicate that the request was processed successfully. The certificate
	 * and root_chain fields are filled.
	 */
	public final static EnrollResponseCode SUCCESS = new EnrollResponseCode(_SUCCESS);

	/**
	 * Indicate an unexpected error while processing the request.
	 */
	public final static EnrollResponseCode MISC_FAILURE = new EnrollResponseCode(_MISC_FAILURE);

	/**
	 * Indicate that there was a problem processing the uploaded CSR.
	 */
	public final static EnrollResponseCode CSR_FAILURE = new EnrollResponseCode(_CSR_FAILURE);

	/**
	 * Indicate that the UserID/Password combination was not accepted.
	 */
	public final static EnrollResponseCode BAD_CREDENTIALS = new EnrollResponseCode(_BAD_CREDENTIALS);

	/**
	 * Indicate that this user is not authorized to make this type of request.
	 */
	public final static EnrollResponseCode UNAUTHORIZED = new EnrollResponseCode(_UNAUTHORIZED);

	/**
	 * Every instance registers itself under its value. A later instance with the same value
	 * replaces the earlier entry.
	 */
	protected EnrollResponseCode(String value) {
		_value_ = value;
		_table_.put(_value_,this);
	}

	public String getValue() {
		return _value_;
	}

	/**
	 * An unknown or null value throws IllegalArgumentException rather than returning null.
	 */
	public static EnrollResponseCode fromValue(String value) throws IllegalArgumentException {
		EnrollResponseCode enumeration = _table_.get(value);
		if (enumeration == null ) throw new IllegalArgumentException();
		return enumeration;
	}

	public static EnrollResponseCode fromString(String value) throws IllegalArgumentException {
		return fromValue(value);
	}

	@Override
	public boolean equals(Object obj) {
		// Identity equality works only because every live code is one of the registered constants,
		// as ensured by fromValue and readResolve.
		return (obj == this);
	}

	@Override
	public int hashCode() {
		// The hash comes from the value string, which stays consistent with identity equality
		// among the unique constants.
		return toString().hashCode();
	}

	@Override
	public String toString() {
		return _value_;
	}

	/**
	 * Deserialization swaps the fresh object for the registered constant, so == and equals keep
	 * working after a round trip.
	 */
	public Object readResolve() throws ObjectStreamException {
		return fromValue(_value_);
	}

	public static Serializer getSerializer(
			String mechType, 
			Class<Object> _javaType,  
			QName _xmlType) {
		return new EnumSerializer(
				_javaType, _xmlType);
	}

	public static Deserializer getDeserializer(
			String mechType, 
			Class<Object> _javaType,  
			QName _xmlType) {
		return new EnumDeserializer(
				_javaType, _xmlType);
	}

	// Type metadata
	private static TypeDesc typeDesc =
		new TypeDesc(EnrollResponseCode.class);

	static {
		// Axis matches the wire type by this QName, so the namespace and local name must match the
		// service schema.
		typeDesc.setXmlType(new QName("http://ws.vipr.pki.godaddy.com/", "enrollResponseCode"));
	}

	/**
	 * Return type metadata object
	 */
	public static TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
