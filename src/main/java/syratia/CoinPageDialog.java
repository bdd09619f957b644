package syratia;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvotro.crazyidiom.R;
import com.qihoo360.crazyidiom.common.model.RedPacketProgress;

/**
 * Withdrawal records: one line for each short-withdrawal period already withdrawn (type 100).
 */
public class CoinPageDialog extends Dialog {

    public CoinPageDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_coin_page);
        LinearLayout list = findViewById(R.id.coin_page_list);
        int shown = 0;
        for (RedPacketProgress record : WithdrawRecordStore.getInstance().getRecords()) {
            if (record.type == 100) {
                TextView line = new TextView(activity);
                line.setText(activity.getString(R.string.coin_page_record, record.period + 1, record.money));
                list.addView(line);
                shown++;
            }
        }
        findViewById(R.id.coin_page_empty).setVisibility(shown == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.coin_page_close).setOnClickListener(v -> dismiss());
    }
}
