/*
 * Runs the base setup in onCreate and then finishes at once, so it never shows a screen.
 */
package com.zenroro.club.sv.base.ui.acitivity;

import android.os.Bundle;

public class EmptyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
