package syratia

/**
 * A divider row between groups of the network enhance list.
 */
class DividerItem(type: Int) : ListItem(type)
