/*
 * Supplies AnnouncementDialogTask with a per-day preference key, the invitation text and the route
 * to open, and adds no behaviour of its own.
 */
package syratia;

import android.app.Activity;

import com.elvotro.crazyidiom.R;

/**
 * Start-up dialog inviting to the lucky draw (the treasure box's page), at most once a day; done
 * when the user closes it or goes.
 */
public class LuckyDrawDialogTask extends AnnouncementDialogTask {

    public LuckyDrawDialogTask(Activity activity) {
        super(activity, "s_p_k_home_lucky_draw_day", R.string.home_lucky_draw, "/chip/ChipActivity");
    }
}
