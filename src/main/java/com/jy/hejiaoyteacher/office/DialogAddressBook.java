/*
 * A centred dialog showing a title, a message, two text buttons and a close icon, sized to nine
 * tenths of the screen width. Texts can be set one at a time, each setter updating its field and
 * view at once, or all together with setData. The two buttons only forward to the
 * OnDialogClickListener, while the close icon dismisses the dialog.
 */
package com.jy.hejiaoyteacher.office;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class DialogAddressBook extends Dialog implements View.OnClickListener {

    private Context context;
    private OnDialogClickListener onDialogClickListener;
    @ViewInject(R.id.tvTitle)
    private TextView m_tvTitle;
    @ViewInject(R.id.tvMessage)
    private TextView m_tvMessage;

    @ViewInject(R.id.tvCall)
    private TextView m_tv_left;

    @ViewInject(R.id.tvInstallation)
    private TextView m_tv_right;

    @ViewInject(R.id.img_close)
    private ImageView m_img_close;

    /**
     * cancelText labels the right button, tvInstallation, and finishText the left one, tvCall.
     */
    private String cancelText;
    private String finishText;
    private String messageText;
    private String titleText;
    public OnDialogClickListener getOnDialogClickListener() {
        return onDialogClickListener;
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }
    public String getTitleText() {
        return titleText;
    }

    /**
     * Views are injected in the constructor, so these setters can be called before show.
     */
    public void setTitleText(String titleText) {
        this.titleText = titleText;
        m_tvTitle.setText(titleText);
    }
    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
        m_tvMessage.setText(messageText);
    }
    public String getCancelText() {
        return cancelText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
        m_tv_right.setText(cancelText);
    }
    public String getFinishText() {
        return finishText;
    }

    public void setFinishText(String finishText) {
        this.finishText = finishText;
        m_tv_left.setText(finishText);
    }

    public DialogAddressBook(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView(context);
    }

    /**
     * Left maps to the tvCall view and right to tvInstallation; neither click dismisses the
     * dialog, so the listener must call dismiss where needed.
     */
    public interface OnDialogClickListener {
        void onLeftClick();

        void onRightClick();
    }

    private void initView(Context context) {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);


        View rooView = LayoutInflater.from(context).inflate(R.layout.dialog_address_book, null);
        // Fields are injected from the inflated root before it becomes the content view, so they
        // are set before the listeners are attached below.
        ViewUtils.inject(this,rooView);
        setContentView(rooView);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        // Screen width minus a tenth of it with integer division, so a width of 1080 gives 1080 -
        // 108 = 972.
        lp.width = UIUtil.getScreenWidth(context) - UIUtil.getScreenWidth(context) / 10; // 宽度
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);
        m_tv_left.setOnClickListener(this);
        m_tv_right.setOnClickListener(this);
        m_img_close.setOnClickListener(this);


    }

    /**
     * Parameter order is message, cancel, finish, title; all four views are rewritten, so a null
     * argument clears its label.
     */
    public void setData( String  messageText,String cancelText,String finishText,String titleText) {
        this.messageText = messageText;
        this.cancelText = cancelText;
        this.finishText = finishText;
        this.titleText = titleText;
        bindView();
    }

    private void bindView() {
        m_tvMessage.setText(messageText);
        m_tvTitle.setText(titleText);
        m_tv_left.setText(finishText);
        m_tv_right.setText(cancelText);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCall:
                // Clicks while no listener is set do nothing.
                if (null != onDialogClickListener) {
                    onDialogClickListener.onLeftClick();
                }
                break;

            case R.id.tvInstallation:
                if (null != onDialogClickListener) {
                    onDialogClickListener.onRightClick();
                }
                break;
            case R.id.img_close:
                dismiss();
                break;

        }


    }


}
