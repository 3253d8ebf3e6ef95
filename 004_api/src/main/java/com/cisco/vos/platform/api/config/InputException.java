package com.cisco.vos.platform.api.config;

/**
 * Thrown when an XML element, parent or name to be written is missing.
 */
public class InputException extends Exception {

}
