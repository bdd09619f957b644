/*
 * Reports a "click"/"item_yes" stats event each time the agreement checkbox becomes checked.
 * Unchecking reports nothing.
 */
package syratia

import android.widget.CompoundButton

/**
 * 协议同意checkbox日志
 */
internal object CheckedChangeLogger : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            StatsReporter.reportCharge("click", "item_yes")
        }
    }
}
