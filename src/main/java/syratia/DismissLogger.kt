/*
 * Reports task 20007 through TaskReporter each time the dialog it is attached to is dismissed.
 */
package syratia

import android.content.DialogInterface

/**
 * 弹窗关闭日志
 */
internal object DismissLogger : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        TaskReporter.getInstance().reportTask(20007)
    }
}
