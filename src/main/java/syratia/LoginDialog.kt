/*
 * Shows a login dialog whose button goes on only while the agreement checkbox is ticked, then
 * picks a login path by loginType. The agreement text is scanned for 《…》 titles, and each title
 * becomes a clickable AgreementSpan. loginType and loginCallback are read when the button is
 * clicked, so callers must set them before that. Showing, dismissing, ticking the checkbox and
 * clicking the button each send a stats or task report.
 */
package syratia

import android.app.Activity
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.widget.CheckBox
import android.widget.TextView
import com.elvotro.crazyidiom.R
import com.qihoo.utils.ToastUtils
import com.qihoo360.crazyidiom.common.interfaces.IWeChatLoginService
import com.qihoo360.crazyidiom.splash.activity.AgreementSpan
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback
import com.qihoo360.crazyidiom.userinfo.fragment.UserCenterFragment
import com.qihoo360.crazyidiom.userinfo.viewmodel.UserCenterViewModel
import com.qihoo360.widget.view.GradientStrokeTextView
import java.util.regex.Pattern

class LoginDialog(context: Activity, val viewModel: UserCenterViewModel) : BaseDialog(context) {
    /**
     * Matches one or more 《, then any run of CJK ideographs, then any number of 》. In
     * "同意《用户协议》和《隐私政策》" it finds both bracketed titles.
     */
    private val agreementPattern by lazy {
        Pattern.compile("[《]+[\\u4e00-\\u9fa5]{0,}+[》]*", Pattern.CASE_INSENSITIVE)
    }
    private var loginCallback: ResultCallback<Any>? = null

    /**
     * Defaults to 0. Any value other than 0, 1 or 2 makes the button do nothing after the
     * agreement check.
     */
    private var loginType = 0

    init {
        setContentView(R.layout.dialog_login)
        applyAgreementLinks(findViewById<TextView>(R.id.v)!!.text.toString())
        findViewById<GradientStrokeTextView>(R.id.r3)!!.setOnClickListener {
            StatsReporter.reportWechatLoginPop("click", "login")
            if (findViewById<CheckBox>(R.id.Q3)!!.isChecked) {
                // Type 0 looks up the login service through Router. The dialog is dismissed only
                // when isWXAppInstalled() is true. Otherwise it stays open and shows a toast.
                if (loginType == 0) {
                    (Router.getInstance().build("/we_chat_login/WeChatLoginService").navigation() as IWeChatLoginService).apply {
                        if (isWXAppInstalled()) {
                            viewModel.login(this@LoginDialog.loginCallback)
                            dismiss()
                        } else {
                            ToastUtils.showShort(context, "请先安装微信")
                        }
                    }
                } else if (loginType == 1) {
                    // Type 1 ignores loginCallback and passes UserCenterFragment's shared
                    // selectedWithdrawAmount.
                    viewModel.startWeChatLogin(UserCenterFragment.selectedWithdrawAmount)
                    dismiss()
                } else if (loginType == 2) {
                    TaskReporter.getInstance().reportTask(20006)
                    // If activity.get() returns null, the cast to Activity throws.
                    viewModel.loginByWeChat(activity.get() as Activity, loginCallback)
                    if (isShowing) {
                        dismiss()
                    }
                }
            } else {
                StatsReporter.reportWechatLoginPop("show", "toast")
                ToastUtils.showShort(context, "您需要同意协议后才可以登录哦")
            }
        }
        // This listener only logs. The button reads the checked state itself when it is clicked.
        findViewById<CheckBox>(R.id.Q3)!!.setOnCheckedChangeListener(CheckedChangeLogger)
        StatsReporter.reportWechatLoginPop("show", "init")
        setOnDismissListener(DismissLogger)
    }

    private fun applyAgreementLinks(str: String) {
        val stringBuffer = SpannableString(str)
        val matcher = agreementPattern.matcher(str)
        // 第一个匹配项链接隐私协议，其余链接用户协议
        var start = 0
        while (matcher.find(start)) {
            val end = matcher.end()
            val groupName = matcher.group()
            val link: String
            if (start > 0) {
                link = "user_agreement"
            } else {
                link = "privacy_agreement"
            }
            // The span covers exactly the match, from end minus the match length to end. Setting
            // start to end resumes the search after the match, so matches never overlap.
            stringBuffer.setSpan(AgreementSpan(link, context), end - groupName.length, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = end
        }

        // LinkMovementMethod lets clicks reach the AgreementSpans. The span-bearing copy then
        // replaces the plain text.
        findViewById<TextView>(R.id.v)!!.movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.v)!!.text = stringBuffer
    }

    fun setLoginType(type: Int) {
        this.loginType = type
    }

    fun setLoginCallback(callback: ResultCallback<Any>) {
        this.loginCallback = callback
    }

    override fun show() {
        super.show()
        // The task report is sent after super.show(), on every call to show.
        TaskReporter.getInstance().reportTask(20005)
    }
}
