/*
 * Stand-in for the Xinmei font SDK (com.xinmei365.fontsdk, not served): what went wrong when a
 * typeface could not be loaded. The app reads none of its members.
 */
package com.xinmei365.fontsdk.bean;

public class FailureInfo {
}
