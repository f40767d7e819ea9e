// Stand-in for the Baidu map SDK class GeoCodeResult: only what the app calls.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** The answer to a forward geocode, which the app never asks for. */
public class GeoCodeResult extends SearchResult {
}
