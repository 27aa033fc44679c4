/*
 * Holds message segments and records whether any non-text segment has been added. Both add
 * overloads and both addAll overloads route through appendSegment or insertSegment, which set the
 * flag before storing the segment. Nothing in this class clears the flag, even after removals.
 * toJsonArray nests each segment's own array, and toString concatenates each segment's text form.
 */
package com.valnezo.store.message;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;

public class MessageList extends ArrayList<MessageSegment> {

    private boolean hasNonTextSegment = false;

    @Override
    public void add(int index, MessageSegment segment) {
        insertSegment(index, segment);
    }

    @Override
    public boolean add(MessageSegment segment) {
        return appendSegment(segment);
    }

    public MessageList() {
        super();
    }

    public MessageList(int capacity) {
        super(capacity);
    }

    public JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        for (MessageSegment segment : this) {
            array.put(segment.toJsonArray());
        }
        return array;
    }

    public boolean appendSegment(MessageSegment segment) {
        if (segment.type != MessageSegment.SegmentType.TEXT) {
            hasNonTextSegment = true;
        }
        // super.add is required here because this.add is overridden and would call back into
        // appendSegment.
        return super.add(segment);
    }

    public void insertSegment(int index, MessageSegment segment) {
        if (segment.type != MessageSegment.SegmentType.TEXT) {
            hasNonTextSegment = true;
        }
        super.add(index, segment);
    }

    @Override
    public boolean addAll(Collection<? extends MessageSegment> collection) {
        int size = collection.size();
        // Capacity is reserved once up front, since segments are then added one at a time.
        ensureCapacity(this.size() + size);
        for (MessageSegment segment : collection) {
            appendSegment(segment);
        }
        // Returns true only when the collection was non-empty, matching ArrayList's addAll
        // contract.
        return size != 0;
    }

    @Override
    public boolean addAll(int index, Collection<? extends MessageSegment> collection) {
        int size = collection.size();
        ensureCapacity(this.size() + size);
        int i = 0;
        for (MessageSegment segment : collection) {
            // Inserting at index + i keeps the collection's order. For example, [a, b] inserted at
            // 2 puts a at 2 and b at 3.
            insertSegment(i + index, segment);
            i++;
        }
        return size != 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (MessageSegment segment : this) {
            segment.appendTo(sb);
        }
        return sb.toString();
    }

}
