/*
 * Abstract data-binding base that keeps a final reference to each view of a withdraw-record dialog
 * layout, plus a protected dialog variable. The constructor hands the first three arguments to
 * ViewDataBinding and stores each view exactly as passed. Concrete subclasses supply setDialog.
 */
package syratia;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.elraro.charge.dialog.WithdrawRecordDialog;

public abstract class ChargeDialogBinding extends ViewDataBinding {

    /**
     * Protected so subclasses can keep the value given to setDialog.
     */
    protected WithdrawRecordDialog dialog;

    public final ConstraintLayout mainView;
    public final ImageView ivWxIcon;
    public final ImageView ivClose;
    public final Group gpBottom;
    public final View lineView;
    public final TextView tvRecord;
    public final TextView tvRecordTip;
    public final RecyclerView rvHistory;
    /**
     * Parameter names differ from the fields: iv_close is stored in ivClose and mRvHistory in
     * rvHistory.
     */
    protected ChargeDialogBinding(Object obj, View view, int i, ConstraintLayout mainView,ImageView ivWxIcon
            , ImageView iv_close , Group gpBottom , View lineView ,TextView tvRecord,TextView tvRecordTip ,RecyclerView mRvHistory) {
        super(obj, view, i);
        this.mainView = mainView;
        this.ivWxIcon=ivWxIcon;
        this.ivClose=iv_close;
        this.gpBottom=gpBottom;
        this.lineView=lineView;
        this.tvRecord=tvRecord;
        this.tvRecordTip=tvRecordTip;
        this.rvHistory=mRvHistory;
    }


    /**
     * Only declared here; storing and applying the dialog is left to the concrete binding.
     */
    public abstract void setDialog(WithdrawRecordDialog dialog);

}
