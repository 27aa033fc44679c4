/*
 * Turns an HTTP response stream into a typed value; STRING_PARSER is a shared instance for plain
 * text, and JsonResponseParser reads the whole stream before parsing it as a JSON object.
 */
package com.valnezo.net.request;

import com.valnezo.codec.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public interface ResponseParser<C> {

    ResponseParser<String> STRING_PARSER = new StringResponseParser();

    C parse(InputStream stream) throws IOException, JSONException;

    class JsonResponseParser implements ResponseParser<JSONObject> {
        @Override
        public JSONObject parse(InputStream stream) throws IOException, JSONException {
            return parseJson(stream);
        }

        public JSONObject parseJson(InputStream stream) throws IOException, JSONException {
            // Text that is not a JSON object throws JSONException, which HttpRequest.run reports
            // as a 20001 failure.
            return new JSONObject(StreamUtil.readString(stream));
        }
    }
}
