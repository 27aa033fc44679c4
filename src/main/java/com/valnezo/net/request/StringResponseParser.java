/*
 * ResponseParser that returns the whole response stream as one String via StreamUtil.readString;
 * it backs ResponseParser.STRING_PARSER, used by GetTask and PostTask.
 */
package com.valnezo.net.request;

import com.valnezo.codec.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

final class StringResponseParser implements ResponseParser<String> {
    @Override
    public String parse(InputStream stream) throws IOException {
        return parseString(stream);
    }

    public String parseString(InputStream stream) throws IOException {
        return StreamUtil.readString(stream);
    }
}
