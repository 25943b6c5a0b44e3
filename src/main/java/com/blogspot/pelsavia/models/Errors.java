/*
 * Holds the outcome of a form check as eight boolean flags and two nullable odometer message
 * strings, all written through plain setters and read through plain getters. A new instance
 * reports nothing, since booleans start false and strings start null. isEmpty combines all ten
 * fields into one answer. The setters can be called in any order and any number of times, and only
 * the latest value of each field counts.
 */
package com.blogspot.pelsavia.models;

public final class Errors {
    private boolean showAfterRequired;
    private boolean showAmountRequired;
    private boolean showFuelUnitRequired;
    private boolean showNoLastRefill;
    /**
     * Unlike the other fields, the two odometer fields are strings: null means no error, and any
     * non-null value counts as an error in isEmpty.
     */
    private String showOdometerMaxError;
    private String showOdometerMinError;
    private boolean showOdometerRequired;
    private boolean showPriceRequired;
    private boolean showSumRequired;
    private boolean showTitleRequired;

    public final boolean getShowAfterRequired() {
        return this.showAfterRequired;
    }

    public final boolean getShowAmountRequired() {
        return this.showAmountRequired;
    }

    public final boolean getShowFuelUnitRequired() {
        return this.showFuelUnitRequired;
    }

    public final boolean getShowNoLastRefill() {
        return this.showNoLastRefill;
    }

    public final String getShowOdometerMaxError() {
        return this.showOdometerMaxError;
    }

    public final String getShowOdometerMinError() {
        return this.showOdometerMinError;
    }

    public final boolean getShowOdometerRequired() {
        return this.showOdometerRequired;
    }

    public final boolean getShowPriceRequired() {
        return this.showPriceRequired;
    }

    public final boolean getShowSumRequired() {
        return this.showSumRequired;
    }

    public final boolean getShowTitleRequired() {
        return this.showTitleRequired;
    }

    /**
     * True only when all eight booleans are false and both odometer strings are null. For example,
     * after setShowPriceRequired(true) it returns false until setShowPriceRequired(false) is
     * called again.
     */
    public final boolean isEmpty() {
        return !this.showOdometerRequired && this.showOdometerMinError == null && this.showOdometerMaxError == null && !this.showAmountRequired && !this.showPriceRequired && !this.showSumRequired && !this.showTitleRequired && !this.showFuelUnitRequired && !this.showAfterRequired && !this.showNoLastRefill;
    }

    public final void setShowAfterRequired(boolean showAfterRequired) {
        this.showAfterRequired = showAfterRequired;
    }

    public final void setShowAmountRequired(boolean showAmountRequired) {
        this.showAmountRequired = showAmountRequired;
    }

    public final void setShowFuelUnitRequired(boolean showFuelUnitRequired) {
        this.showFuelUnitRequired = showFuelUnitRequired;
    }

    public final void setShowNoLastRefill(boolean showNoLastRefill) {
        this.showNoLastRefill = showNoLastRefill;
    }

    /**
     * Passing null clears the maximum-odometer error, which lets isEmpty return true again.
     */
    public final void setShowOdometerMaxError(String showOdometerMaxError) {
        this.showOdometerMaxError = showOdometerMaxError;
    }

    /**
     * Passing null clears the minimum-odometer error in the same way.
     */
    public final void setShowOdometerMinError(String showOdometerMinError) {
        this.showOdometerMinError = showOdometerMinError;
    }

    public final void setShowOdometerRequired(boolean showOdometerRequired) {
        this.showOdometerRequired = showOdometerRequired;
    }

    public final void setShowPriceRequired(boolean showPriceRequired) {
        this.showPriceRequired = showPriceRequired;
    }

    public final void setShowSumRequired(boolean showSumRequired) {
        this.showSumRequired = showSumRequired;
    }

    public final void setShowTitleRequired(boolean showTitleRequired) {
        this.showTitleRequired = showTitleRequired;
    }
}
