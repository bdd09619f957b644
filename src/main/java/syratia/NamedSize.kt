/*
 * A ListItem with a name, width and height. padding is passed only to the ListItem constructor.
 */
package syratia

class NamedSize(
    val name: String,
    val width: Int,
    val height: Int,
    private val padding: Int
) : ListItem(padding)
