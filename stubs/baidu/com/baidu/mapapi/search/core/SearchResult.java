// Stand-in for the Baidu map SDK class SearchResult: only what the app calls.
package com.baidu.mapapi.search.core;

public class SearchResult {
	public ERRORNO error;

	/**
	 * Only NO_ERROR exists in this stub, while the SDK's ERRORNO also has failure values such as
	 * RESULT_NOT_FOUND, so no stubbed result can report an error.
	 */
	public enum ERRORNO {
		NO_ERROR
	}
}
