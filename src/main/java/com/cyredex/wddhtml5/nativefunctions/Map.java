package com.cyredex.wddhtml5.nativefunctions;

/**
 * Registered as "Map" in the web view; no page calls a member of it yet.
 */
public class Map {
}
