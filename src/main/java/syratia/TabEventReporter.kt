package syratia

/**
 * Reports the bottom tab clicks of the charge host and the Me tab's limit prompt.
 */
object TabEventReporter {

    /**
     * A tab click, reported as a charge page event with the tab as its type.
     */
    fun report(action: String, type: String) {
        StatsReporter.reportCharge(action, type)
    }

    /**
     * An event of the page named by attr, e.g. ("click", "no", "me") for the Me tab's prompt.
     */
    fun reportPage(action: String, type: String, attr: String) {
        StatsReporter.reportMe(action, type, attr)
    }
}
