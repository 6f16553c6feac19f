/*
 * Declares an empty class with no fields or methods, so instances carry no data.
 */
package com.lorlara.mobile.myebc.utils;

public class FloorPlanEvent {
}
