package com.valnezo.store.message;

import org.json.JSONArray;

public class MessageSegment {

    public final MessageSegment.SegmentType type;
    public final String content;

    public MessageSegment(MessageSegment.SegmentType type, String content) {
        this.type = type;
        this.content = content;
    }

    /**
     * Creates a JSON array holding the content and the type code of this segment.
     */
    JSONArray toJsonArray() {
        JSONArray seg = new JSONArray();
        // Order is content first, then code. For example, a TEXT "hello" segment gives
        // ["hello",0].
        seg.put(content);
        seg.put(type.code);
        return seg;
    }

    /**
     * Text is appended as is. EMOJI or STICKER content "abc" becomes "[abc]".
     */
    public void appendTo(StringBuilder sb) {
        if (type == SegmentType.TEXT) {
            sb.append(content);
        } else {
            sb.append('[');
            sb.append(content);
            sb.append(']');
        }
    }

    public enum SegmentType {

        /** A text segment. */
        TEXT(0),

        /** An emoji segment. */
        EMOJI(1),

        /** A sticker segment. */
        STICKER(2);

        /**
         * This code, not the enum ordinal, is what goes into JSON.
         */
        private final int code;

        SegmentType(int code) {
            this.code = code;
        }

    }

}
