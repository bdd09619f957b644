/*
 * A ListItem whose only value is count, which defaults to 3 and goes to the ListItem constructor.
 */
package syratia

class CountSetting(
    private val count: Int = 3
) : ListItem(count) {
}
