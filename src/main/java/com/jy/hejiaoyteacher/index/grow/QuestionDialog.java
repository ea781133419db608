/*
 * A dialog that shows the dialog_question layout centred on screen, sized from the screen
 * dimensions, and closed either by the finish text or by touching outside it. Building, view
 * binding and sizing all run in the constructor.
 */
package com.jy.hejiaoyteacher.index.grow;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class QuestionDialog extends Dialog implements View.OnClickListener {

    @ViewInject(R.id.finishTv)
    private TextView m_finishTv;

    private Context context;

    public QuestionDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        View rooView = LayoutInflater.from(context).inflate(R.layout.dialog_question, null);
        // Binds the annotated field from the inflated root before it becomes the content view, so
        // m_finishTv is set before clickListner uses it.
        ViewUtils.inject(this, rooView);
        setContentView(rooView);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // Nine tenths of the screen width: 1080 gives 1080 - 108 = 972.
        lp.width = UIUtil.getScreenWidth(context) - UIUtil.getScreenWidth(context) / 10;
        // Screen height minus a fifth, minus 20 more: 1920 gives 1920 - 384 - 20 = 1516, in
        // whatever units UIUtil returns.
        lp.height = UIUtil.getsScreenHeight(context) - UIUtil.getsScreenHeight(context) / 5 - 20;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);
        clickListner();
    }

    private void clickListner() {
        m_finishTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finishTv:
                dismiss();
                break;
        }
    }
}
