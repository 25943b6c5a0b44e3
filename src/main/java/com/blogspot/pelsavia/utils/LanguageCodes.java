/*
 * Exposes a fixed list of nine two-letter language codes in alphabetical order, reachable
 * statically or through the single INSTANCE, since the constructor is private.
 */
package com.blogspot.pelsavia.utils;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

public final class LanguageCodes {
    public static final LanguageCodes INSTANCE = new LanguageCodes();

    private LanguageCodes() {
    }

    public static final ArrayList<String> languages = CollectionsKt.arrayListOf(new String[]{"de", "en", "es", "fr", "it", "pl", "pt", "ru", "uk"});

    /**
     * Returns the static list itself rather than a copy, so every caller shares one list.
     */
    public final ArrayList<String> getLanguages() {
        return languages;
    }
}
