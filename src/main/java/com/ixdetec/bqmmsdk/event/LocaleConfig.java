package com.ixdetec.bqmmsdk.event;

import java.util.Locale;

/** The language of the SDK's texts: "English" on an English device, else "Chinese". */
public final class LocaleConfig {
    private LocaleConfig() {
    }

    public static String getLanguage() {
        // Any en locale, regional or not, gives English; everything else gives Chinese.
        return Locale.getDefault().getLanguage().equals("en") ? "English" : "Chinese";
    }
}
