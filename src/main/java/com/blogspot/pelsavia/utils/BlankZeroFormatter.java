package com.blogspot.pelsavia.utils;

public final class BlankZeroFormatter extends AbbreviatedAxisFormatter {
    @Override
    public String getFormattedValue(float f2) {
        // Exact zero, including -0f, shows blank. Tiny nonzero values are still formatted.
        if(f2==0){
            return "";
        }
        return super.getFormattedValue(f2);
    }
}
