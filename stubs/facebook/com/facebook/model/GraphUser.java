/*
 * Stand-in for the Facebook sign-in SDK's GraphUser: only what AcessarFragment uses.
 */
package com.facebook.model;

public interface GraphUser extends GraphObject {
	String getName();

	String getBirthday();

	GraphObject getLocation();
}
