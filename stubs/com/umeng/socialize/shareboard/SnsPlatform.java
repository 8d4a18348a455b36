// Stand-in for Umeng share and login (a sign-in and share service, not served): a share board entry.
package com.umeng.socialize.shareboard;

/**
 * Carries no fields, unlike Umeng's entry.
 */
public class SnsPlatform {
}
