package syratia

/**
 * A group heading of the network enhance list: icon, name and the number of steps in the group.
 */
class CountItem(val name: String, val iconRes: Int, val count: Int, type: Int) : ListItem(type)
