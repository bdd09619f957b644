package syratia

/**
 * What [ItemAdapter] reports while the network enhance steps run.
 */
interface ItemClickListener {
    /** The running step at [index] finished its animation. */
    fun onItemAnimationEnd(index: Int)

    /** The step at [position], named [title], started running. */
    fun onItemRunning(position: Int, title: String)

    /** The last step is done. */
    fun onAllItemsDone()
}
