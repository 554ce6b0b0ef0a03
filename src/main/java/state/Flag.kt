package state

/**
 * Immutable holder for a single boolean that is false unless a value is given.
 */
class Flag(val value: Boolean = false)
