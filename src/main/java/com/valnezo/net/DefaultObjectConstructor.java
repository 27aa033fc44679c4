/*
 * A base ObjectParser whose two construction methods both throw, so a subclass must override
 * whichever one it is used with.
 */
package com.valnezo.net;

import com.valnezo.core.net.parser.ObjectParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultObjectConstructor<T> implements ObjectParser<T> {

	public T constructFromArray(JSONArray array, int startIndex) {
		// object构造，缺省为禁止的，
		throw new RuntimeException("Not Implemented.");
	}

	@Override
	public T constructFromObject(JSONObject obj, String type) {
		throw new RuntimeException("Not Implemented.");
	}
}
