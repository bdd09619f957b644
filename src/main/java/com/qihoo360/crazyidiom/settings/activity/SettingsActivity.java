/*
 * Shows the settings list and turns row taps into preference changes, service calls and web pages.
 * setupMenu builds the rows: limited users get a shorter list, and only debug users get an extra
 * speech row. It then loads the saved switch states from preferences and redraws the switch rows
 * to match. The click handler remaps row positions onto fixed cases, flips the in-memory flag and
 * its preference, and calls the sound, music or speech service through the router. Update checks
 * go through the update service with an UpdateResultCallback, and UpdateResultRunnable handles the
 * result on the UI thread.
 */
package com.qihoo360.crazyidiom.settings.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import syratia.ApiUrls;
import syratia.StatsReporter;
import syratia.Router;
import syratia.SettingsAdapter;
import syratia.SettingsItem;
import syratia.UserStatus;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elvotro.crazyidiom.R;
import com.qihoo.utils.AppConfig;
import com.qihoo.utils.ClickFilter;
import com.qihoo.utils.PrefsUtil;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.base.activity.BaseActivity;
import com.qihoo360.crazyidiom.common.interfaces.IMusicPlayerService;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.ITTSService;
import com.qihoo360.crazyidiom.common.interfaces.IUpdateService;
import com.qihoo360.crazyidiom.webview.WebViewActivity;

import java.util.ArrayList;

@Route(path = "/settings/SettingsActivity")
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Position of the sound row, which is present in every layout.
     */
    private final int baseIndex = 0;
    /**
     * Position of the music row, which exists only for users who are not limited.
     */
    private final int stepIndex = 1;
    private final int[][] menuEntries = new int[][]{
            {R.drawable.ic_settings_sound, R.string.sound_off},
            {R.drawable.ic_settings_music, R.string.music_off},
            {R.drawable.ic_settings_feedback, R.string.feedback},
            {R.drawable.ic_settings_privacy, R.string.privacy_policy},
            {R.drawable.ic_settings_agreement, R.string.user_agreement},
            {R.drawable.ic_settings_version, R.string.check_update}
    };
    private ListView listView;
    //快速连续点击的计数，超过5次打开调试页
    private int debugTapCount = 1;

    /**
     * Copies of the saved switch preferences. They are loaded in setupMenu and kept in step with
     * each toggle, so the next tap knows which way to flip.
     */
    private boolean musicOn;
    private boolean soundOn;
    private boolean speechOn;

    /**
     * Clears the music preference and has MusicPlayerService stop and release its player
     * immediately, rather than waiting for the next play request.
     */
    private void stopMusic() {
        PrefsUtil.put("s_p_k_music_on", Boolean.FALSE);
        IMusicPlayerService playerService =
                (IMusicPlayerService) Router.getInstance().build("/music_player/MusicPlayerService").navigation();
        playerService.bindMusicPlayer(getApplicationContext());
    }

    private void stopSound() {
        PrefsUtil.put("s_p_k_sound_on", Boolean.FALSE);
        ISoundEffectService service = (ISoundEffectService) Router.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (service != null) {
            service.stop();
        }
    }

    /**
     * Only stores the preference. MusicPlayerService reads it the next time it is asked to play,
     * so no music starts here.
     */
    private void startMusic() {
        PrefsUtil.put("s_p_k_music_on", Boolean.TRUE);
    }

    private void startSound() {
        PrefsUtil.put("s_p_k_sound_on", Boolean.TRUE);
        ISoundEffectService service = (ISoundEffectService) Router.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (service != null) {
            service.playEffect(8, 0L);
        }
    }

    //隐私政策网址
    private String getPrivacyUrl() {
        return ApiUrls.getPrivacyUrl();
    }

    //用户协议网址
    private String getUserAgreementUrl() {
        return ApiUrls.getUserAgreementUrl();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupMenu() {
        ArrayList<SettingsItem> itemsList = new ArrayList<>();

        // userOnline holds isLimited(). When it is true the list has only the sound row at
        // position 0, and the music and speech updates below are skipped.
        boolean userOnline = UserStatus.isLimited();

        findViewById(R.id.back).setOnClickListener(this);

        if (userOnline) {
            itemsList.add(baseIndex, new SettingsItem(R.drawable.ic_settings_sound, R.string.sound_off, null, R.drawable.ic_switch_on, 0));
        } else {
            // Row layout for users who are not limited: sound, music, optional speech, feedback,
            // privacy, agreement, version. A debug user gets seven rows at positions 0 to 6, and
            // other users get six rows at 0 to 5.
            itemsList.add(baseIndex, new SettingsItem(R.drawable.ic_settings_sound, R.string.sound_off, null, R.drawable.ic_switch_on, 0));

            // The speech row is inserted only for debug users, so for other users the later rows
            // shift down one; the click handler maps their positions back onto its cases.
            int index = baseIndex + 2;
            itemsList.add(baseIndex + 1, new SettingsItem(R.drawable.ic_settings_music, R.string.music_off, null, R.drawable.ic_switch_on, 0));

            if (UserStatus.isDebugUser()) {
                itemsList.add(index, new SettingsItem(R.drawable.ic_settings_sound, R.string.speech_on, null, R.drawable.ic_switch_on, 0));
                ++index;
            }

            itemsList.add(index, new SettingsItem(R.drawable.ic_settings_feedback, R.string.feedback, null, 0, R.drawable.ic_arrow_right));
            ++index;
            itemsList.add(index, new SettingsItem(R.drawable.ic_settings_privacy, R.string.privacy_policy, null, 0, R.drawable.ic_arrow_right));
            ++index;
            itemsList.add(index, new SettingsItem(R.drawable.ic_settings_agreement, R.string.user_agreement, null, 0, R.drawable.ic_arrow_right));
            ++index;

            // The version text goes in the subtitle slot of the last row.
            String version = "v" + AppConfig.versionName;
            itemsList.add(index, new SettingsItem(R.drawable.ic_settings_version,
                    R.string.check_update, version, 0, R.drawable.ic_arrow_right));
        }

        listView = (ListView) findViewById(R.id.settings_list);
        SettingsAdapter settingsAdapter = new SettingsAdapter(itemsList, this);
        listView.setAdapter(settingsAdapter);

        // When nothing has been stored yet, the defaults are music off, sound on and speech off.
        musicOn = (Boolean) PrefsUtil.get("s_p_k_music_on", Boolean.FALSE);
        soundOn = (Boolean) PrefsUtil.get("s_p_k_sound_on", Boolean.TRUE);
        speechOn = (Boolean) PrefsUtil.get("s_p_k_speech_on", Boolean.FALSE);

        int title;
        int icon;
        if (musicOn) {
            title = R.string.music_on;
            icon = R.drawable.ic_switch_on;
        } else {
            title = R.string.music_off;
            icon = R.drawable.ic_switch_off;
        }

        // Position 1 exists only when the user is not limited.
        if (!UserStatus.isLimited()) {
            updateItem(settingsAdapter, stepIndex, title, icon, null, 0);
        }

        if (soundOn) {
            title = R.string.sound_on;
            icon = R.drawable.ic_switch_on;
        } else {
            title = R.string.sound_off;
            icon = R.drawable.ic_switch_off;
        }
        // Position 0 exists in every layout, so this update runs unconditionally.
        updateItem(settingsAdapter, baseIndex, title, icon, null, 0);

        if (!UserStatus.isLimited()) {
            if (speechOn) {
                title = R.string.speech_on;
                icon = R.drawable.ic_switch_on;
            } else {
                title = R.string.speech_off;
                icon = R.drawable.ic_switch_off;
                // With speech off, any speech already in progress stops when the page opens, even
                // for users who have no speech row.
                ITTSService ttsService = (ITTSService) Router.getInstance().build("/tts/TTSServiceImpl").navigation();
                if (ttsService != null) {
                    ttsService.stopSpeaking();
                }
            }
            // Position 2 holds the speech row only for debug users.
            if (UserStatus.isDebugUser()) {
                updateItem(settingsAdapter, baseIndex + 2, title, icon, null, 0);
            }
        }

        // Trace of the position mapping: for a non-debug user, tapping position 2 (feedback) gives
        // switch value 3, and position 5 (version) gives 6. For a debug user positions pass
        // through unchanged, so position 2 reaches the speech case.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Case labels must be constants; baseIndex and stepIndex are final fields with
                // constant initializers, so they qualify.
                // Without the speech row, rows from position 2 on stand one case further.
                switch (UserStatus.isDebugUser() || position < baseIndex + 2 ? position : position + 1) {
                    case baseIndex: {
                        StatsReporter.reportSetup("click", "audio");
                        int title;
                        int icon;
                        if (soundOn) {
                            soundOn = false;
                            title = R.string.sound_off;
                            icon = R.drawable.ic_switch_off;
                            SettingsActivity.this.stopSound();
                        } else {
                            soundOn = true;
                            title = R.string.sound_on;
                            icon = R.drawable.ic_switch_on;
                            SettingsActivity.this.startSound();
                        }

                        // Each toggle case ends by rewriting its own row, because the row text and
                        // switch icon come from the SettingsItem fields, not from the flag.
                        updateItem(settingsAdapter, baseIndex, title, icon, null, 0);
                    }
                    break;
                    case stepIndex: {
                        StatsReporter.reportSetup("click", "music");
                        int title;
                        int icon;
                        if (musicOn) {
                            musicOn = false;
                            stopMusic();
                            title = R.string.music_off;
                            icon = R.drawable.ic_switch_off;
                        } else {
                            musicOn = true;
                            startMusic();
                            title = R.string.music_on;
                            icon = R.drawable.ic_switch_on;
                        }

                        updateItem(settingsAdapter, stepIndex, title, icon, null, 0);
                    }
                    break;
                    // Reached only through position 2 for a debug user. Unlike the other cases it
                    // sends no stats report, and turning it off also stops current speech.
                    case baseIndex + 2: {
                        int title;
                        int icon;
                        if (speechOn) {
                            speechOn = false;
                            PrefsUtil.put("s_p_k_speech_on", Boolean.FALSE);
                            title = R.string.speech_off;
                            icon = R.drawable.ic_switch_off;
                            ITTSService ttsService = (ITTSService) Router.getInstance().build("/tts/TTSServiceImpl").navigation();
                            if (ttsService != null) {
                                ttsService.stopSpeaking();
                            }
                        } else {
                            speechOn = true;
                            PrefsUtil.put("s_p_k_speech_on", Boolean.TRUE);
                            title = R.string.speech_on;
                            icon = R.drawable.ic_switch_on;
                        }
                        updateItem(settingsAdapter, baseIndex + 2, title, icon, null, 0);
                    }
                    break;
                    case baseIndex + 3: {
                        StatsReporter.reportSetup("click", "feedback");
                        Intent intent = new Intent(SettingsActivity.this, WebViewActivity.class);
                        intent.putExtra("url", ApiUrls.getFeedbackUrl());
                        startActivity(intent);
                    }
                    break;
                    case baseIndex + 4: {
                        StatsReporter.reportSetup("click", "privacy_agreement");
                        Intent intent = new Intent(SettingsActivity.this, WebViewActivity.class);
                        intent.putExtra("url", getPrivacyUrl());
                        startActivity(intent);
                    }
                    break;
                    case baseIndex + 5: {
                        StatsReporter.reportSetup("click", "user_agreement");
                        Intent intent = new Intent(SettingsActivity.this, WebViewActivity.class);
                        intent.putExtra("url", getUserAgreementUrl());
                        startActivity(intent);
                    }
                    break;
                    // Reached by the version row, which is at position 6 for debug users and 5 for
                    // others.
                    case baseIndex + 6: {
                        StatsReporter.reportSetup("click", "check_update");
                        checkUpdate(SettingsActivity.this);
                    }
                    break;
                    default:
                        break;
                }
            }

        });


        // The hidden trigger gets a listener only for debug users, so for everyone else a tap on
        // it never reaches onClick.
        if (UserStatus.isDebugUser()) {
            findViewById(R.id.debug_trigger).setOnClickListener(this);
        }

    }

    /**
     * Changes the SettingsItem at the given list position in place and asks the adapter to redraw.
     * The index must name a row that exists in the current layout. Every caller passes a null
     * subtitle and no extra icon.
     */
    private void updateItem(SettingsAdapter adapter, int index, int title, int icon, String subtitle, int extraIcon) {
        SettingsItem item = (SettingsItem) listView.getItemAtPosition(index);
        item.titleRes = title;
        item.iconRes = icon;
        item.subtitle = subtitle;
        item.extraIcon = extraIcon;
        adapter.notifyDataSetChanged();
    }

    public void closeActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back) {
            // Plays the tap effect before leaving the page.
            ISoundEffectService service = (ISoundEffectService) Router.getInstance().build("/sound_effect/SoundEffectService").navigation();
            if (service != null) {
                service.playEffect(8, 0L);
            }
            StatsReporter.reportSetup("click", "back");
            onBackPressed();
        } else if (viewId == R.id.debug_trigger) {
            // The counter starts at 1. Five fast taps in a row raise it to 6, which exceeds 5, so
            // the debug page opens and the counter resets to 1; any slow tap starts the count
            // over.
            if (ClickFilter.isFastClick(300)) {
                ++debugTapCount;
                if (debugTapCount > 5) {
                    debugTapCount = 1;
                    Router.getInstance().build("/debug/DebugActivity").navigation();
                }
            } else {
                debugTapCount = 1;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_settings);
        // setupMenu must come after setContentView, because it looks up views in this layout.
        setupMenu();
        StatsReporter.reportSetup("show", "setup");
    }

    /**
     * Without an update service, a failure toast shows at once; otherwise the result arrives later
     * through the callback.
     */
    public void checkUpdate(BaseActivity activity) {
        IUpdateService updateService =
                (IUpdateService) Router.getInstance().build("/self_update/UpdateService").navigation();
        if (updateService != null) {
            updateService.downloadUpdate(activity, new UpdateResultCallback(this, updateService));
        } else {
            ToastUtils.showShortRes(this, R.string.update_check_failed);
        }
    }

}
