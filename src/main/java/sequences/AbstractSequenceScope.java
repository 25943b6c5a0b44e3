/*
 * Abstract SequenceScope subclass adding no members of its own.
 */
package sequences;

public abstract class AbstractSequenceScope extends SequenceScope {
    // empty
}
