/*
 * Stand-in for the Facebook sign-in SDK's GraphObject: only what AcessarFragment uses.
 */
package com.facebook.model;

public interface GraphObject {
	Object getProperty(String propertyName);
}
