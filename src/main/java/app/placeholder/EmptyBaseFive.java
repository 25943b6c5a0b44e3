package app.placeholder;

/**
 * Empty abstract base.
 */
public abstract class EmptyBaseFive {}
