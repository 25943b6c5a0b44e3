/*
 * Collects validation error state as eight boolean flags and two nullable odometer message
 * strings, each with a plain getter and setter. Callers set whichever errors apply and then ask
 * isEmpty whether anything is flagged. A new instance starts empty, since booleans default to
 * false and strings to null, so only values set explicitly make it non-empty.
 */
package com.blogspot.pelsavia.model;

public final class Errors {
    /**
     * Null means no maximum error; any non-null string makes isEmpty return false.
     */
    private String showOdometerMaxError;

    /**
     * Follows the same null convention as the maximum message.
     */
    private String showOdometerMinError;

    private boolean showOdometerRequired;

    private boolean showAmountRequired;

    private boolean showPriceRequired;

    private boolean showSumRequired;

    private boolean showTitleRequired;

    private boolean showFuelUnitRequired;

    private boolean showAfterRequired;

    private boolean showNoLastRefill;

    public final boolean getShowOdometerRequired() {
        return showOdometerRequired;
    }

    public final void setShowOdometerRequired(boolean showOdometerRequired) {
        this.showOdometerRequired = showOdometerRequired;
    }

    public final String getShowOdometerMinError() {
        return showOdometerMinError;
    }

    public final void setShowOdometerMinError(String showOdometerMinError) {
        this.showOdometerMinError = showOdometerMinError;
    }

    public final String getShowOdometerMaxError() {
        return showOdometerMaxError;
    }

    public final void setShowOdometerMaxError(String showOdometerMaxError) {
        this.showOdometerMaxError = showOdometerMaxError;
    }

    public final boolean getShowAmountRequired() {
        return showAmountRequired;
    }

    public final void setShowAmountRequired(boolean showAmountRequired) {
        this.showAmountRequired = showAmountRequired;
    }

    public final boolean getShowPriceRequired() {
        return showPriceRequired;
    }

    public final void setShowPriceRequired(boolean showPriceRequired) {
        this.showPriceRequired = showPriceRequired;
    }

    public final boolean getShowSumRequired() {
        return showSumRequired;
    }

    public final void setShowSumRequired(boolean showSumRequired) {
        this.showSumRequired = showSumRequired;
    }

    public final boolean getShowTitleRequired() {
        return showTitleRequired;
    }

    public final void setShowTitleRequired(boolean showTitleRequired) {
        this.showTitleRequired = showTitleRequired;
    }

    public final boolean getShowFuelUnitRequired() {
        return showFuelUnitRequired;
    }

    public final void setShowFuelUnitRequired(boolean showFuelUnitRequired) {
        this.showFuelUnitRequired = showFuelUnitRequired;
    }

    public final boolean getShowAfterRequired() {
        return showAfterRequired;
    }

    public final void setShowAfterRequired(boolean showAfterRequired) {
        this.showAfterRequired = showAfterRequired;
    }

    public final boolean getShowNoLastRefill() {
        return showNoLastRefill;
    }

    public final void setShowNoLastRefill(boolean showNoLastRefill) {
        this.showNoLastRefill = showNoLastRefill;
    }

    /**
     * True only if all eight booleans are false and both strings are null; setting just
     * showNoLastRefill to true makes it false, and clearing it again restores true. A field added
     * to the class is ignored here unless it is also added to this expression.
     */
    public final boolean isEmpty() {
        return
                !showOdometerRequired
                        && showOdometerMinError == null
                        && showOdometerMaxError == null
                        && !showAmountRequired
                        && !showPriceRequired
                        && !showSumRequired
                        && !showTitleRequired
                        && !showFuelUnitRequired
                        && !showAfterRequired
                        && !showNoLastRefill;
    }
}
