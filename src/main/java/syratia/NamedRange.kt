/*
 * A ListItem with a name and a mutable start and end. step is passed only to the ListItem
 * constructor.
 */
package syratia

class NamedRange(
    val name: String,
    var start: Int,
    var end: Int,
    private val step: Int
) : ListItem(step) {
}
