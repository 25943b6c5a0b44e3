/*
 * Formats values as the parent formatter does, but leaves zero blank.
 */
package com.blogspot.pelsavia.utils;

public final class BlankZeroFormatter extends AbbreviatedAxisFormatter {
    @Override
    public String getFormattedValue(float value) {
        // Negative zero also equals 0 here.
        if(value==0){
            return "";
        }
        return super.getFormattedValue(value);
    }
}
