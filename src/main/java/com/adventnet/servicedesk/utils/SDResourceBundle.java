/*
 * Gives ApplicationResources messages in the request's locale, falling back to the key itself when
 * a message is missing.
 */
package com.adventnet.servicedesk.utils;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * The messages of ApplicationResources.properties in the request's locale. A key without a message is returned as it is.
 */
public class SDResourceBundle {
	private final ResourceBundle bundle;

	public SDResourceBundle(HttpServletRequest request) {
		// A null request uses the JVM's default locale; a missing bundle makes getBundle throw
		// here, not in getString.
		bundle = ResourceBundle.getBundle("ApplicationResources", request == null ? Locale.getDefault() : request.getLocale());
	}

	public String getString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
