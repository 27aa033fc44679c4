package com.valnezo.core.layout;

/** An entry of a list whose cell size the list asks for. */
public interface Measurable {
    /** Writes the cell's width and height ratio into ratios[0] and ratios[1]. */
    void measure(int[] ratios);
}
