/*
 * Default Visitable that lets the factory pick a view type from its runtime class.
 */
package com.zenroro.club.sv.bean.recyclerview;

public class SimpleVisitable implements Visitable {
    @Override
    public int type(ListTypeFactory listTypeFactory) {
        return listTypeFactory.type(this);
    }
}
