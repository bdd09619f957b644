/*
 * Keeps one process-wide treasure-chest animation set to loop forever, which can be played on any
 * ImageView, stopped and detached, or released.
 */
package syratia;

import android.widget.ImageView;

/**
 * 宝箱动画管理类 - 单例模式
 * 用于全局管理宝箱动画的加载和释放
 */
public class TreasureChestManager {
    private static TreasureChestManager instance;
    private AnimationPlayer animation;

    private TreasureChestManager() {
        // 初始化动画
        animation = new AnimationPlayer();
        // 加载 treasure_chest.json 并设置无限循环
        animation.setAnimation("treasure_chest.json")
                .setRepeatCount(-1);
    }

    /**
     * 获取单例实例
     */
    public static synchronized TreasureChestManager getInstance() {
        if (instance == null) {
            instance = new TreasureChestManager();
        }
        return instance;
    }

    /**
     * 将动画绑定到指定的 ImageView 并播放
     */
    public void playOnView(ImageView view) {
        if (animation != null) {
            animation.setTarget(view)
                    .play();
        }
    }

    /**
     * 释放动画资源
     */
    public void release() {
        if (animation != null) {
            animation.stop();
            // After release the field stays null while getInstance keeps returning this instance,
            // so later play or stop calls do nothing.
            animation = null;
        }
    }
    /*
    * 停止并解绑
    * */
    public void stopAndDetach() {
        if (animation != null) {
            animation.stop();
            // The player is kept, so a later playOnView can reattach it to a new view.
            animation.setTarget(null);
        }
    }
}
