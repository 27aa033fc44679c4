/*
 * Contract for list items: return a view type obtained from the given factory.
 */
package com.zenroro.club.sv.bean.recyclerview;

public interface Visitable {

    int type(ListTypeFactory listTypeFactory);
}
