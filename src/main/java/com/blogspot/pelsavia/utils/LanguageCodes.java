package com.blogspot.pelsavia.utils;

import a7.t_2;

import java.util.ArrayList;

public final class LanguageCodes {
    public static final LanguageCodes INSTANCE = new LanguageCodes();

    private LanguageCodes() {
    }

    /**
     * Built once and shared. getLanguages returns this same mutable list, so a caller's edits
     * affect everyone.
     */
    private static final ArrayList<String> languages = t_2.f(new String[]{"de", "en", "es", "fr", "it", "pl", "pt", "ru", "uk"});

    public final ArrayList<String> getLanguages() {
        return languages;
    }
}
