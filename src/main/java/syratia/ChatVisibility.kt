/*
 * @JvmStatic lets Java call getVisible and setVisible as static methods; the flag starts false.
 */
package syratia

/**
 * Whether the chat tab was visible at its last check.
 */
object ChatVisibility {
    @JvmStatic
    var visible: Boolean = false
}
