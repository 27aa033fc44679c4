/*
 * Holds a parsed API reply: status, message, pagination and a data map. Only parse can build one,
 * because the constructor is private. parse uses the item parser it is given to turn each element
 * of "data" into a keyed item. All fields are final.
 */
package com.valnezo.net;

import com.valnezo.sdk.common.KeyedItem;
import com.valnezo.sdk.model.parser.ItemParser;
import com.valnezo.core.net.model.Pagination;
import com.valnezo.core.codec.JsonWrapper;

import java.util.HashMap;

/**
 * Parsed envelope of an API reply: status, message, pagination and a typed payload.
 */
public class ItemMapResponse<D> {
	public final int status;
	public final String message;
	public final Pagination pagination;
	public final D data;

	private ItemMapResponse(int status, String message, Pagination pagination, D data) {
		this.status = status;
		this.message = message;
		this.pagination = pagination;
		this.data = data;
	}

	/**
	 * Returns null only when the text is not readable JSON. A missing "status" becomes -1.
	 */
	public static <K, E extends KeyedItem<K>> ItemMapResponse<HashMap<K, E>> parse(String response, ItemParser<E> parser) {
		JsonWrapper json = JsonWrapper.parse(response);
		if (json != null) {
			// The status is read from "status", defaulting to -1 when absent. The message comes
			// from "msg", not "message".
			int status = json.getInt("status", -1);
			String message = json.getString("msg");
			Pagination pagination = json.getObject("pagination", Pagination.PARSER);
			// Each data element is built by the given parser; whether a null result is kept or
			// dropped is up to JsonWrapper.getMap.
			HashMap<K, E> data = json.getMap("data", parser);
			return new ItemMapResponse<HashMap<K, E>>(status, message, pagination, data);
		} else {
			// Any text JsonWrapper cannot parse gives null rather than an instance with a failure
			// status.
			return null;
		}
	}
}
