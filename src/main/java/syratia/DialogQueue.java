package syratia;

import android.app.Dialog;
import android.content.DialogInterface;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Shows dialogs one at a time in the order they are added: the first at once, each next one when
 * the one before is dismissed.
 */
public class DialogQueue {
    private final Queue<Dialog> pending = new ArrayDeque<>();
    private Dialog showing;

    public void add(Dialog dialog) {
        pending.add(dialog);
        if (showing == null) {
            showNext();
        }
    }

    private void showNext() {
        showing = pending.poll();
        if (showing == null) {
            return;
        }
        showing.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showNext();
            }
        });
        showing.show();
    }
}
