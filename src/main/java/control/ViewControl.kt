package control

/**
 * What the host of a card decides about a click on its action button.
 */
interface ViewControl {
    /** true: the host closes the card instead of running the action. */
    fun interceptAction(): Boolean
}
