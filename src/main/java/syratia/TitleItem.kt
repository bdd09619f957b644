package syratia

/**
 * A step row of the network enhance list. [id] orders the steps (-1 once done); [status] is 0
 * waiting, 1 running, 2 done.
 */
class TitleItem(val title: String, var id: Int, var status: Int, type: Int) : ListItem(type)
