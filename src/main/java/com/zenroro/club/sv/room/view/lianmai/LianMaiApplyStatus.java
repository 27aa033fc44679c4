/*
 * Selects the icon, texts and close visibility that LianMaiApplyDialog.bindStatus shows.
 */
package com.zenroro.club.sv.room.view.lianmai;

public enum LianMaiApplyStatus {
    Apply,
    Wait,
    Refuse,
    Accept,
}
