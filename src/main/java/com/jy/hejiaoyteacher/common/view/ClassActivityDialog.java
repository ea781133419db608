/*
 * A modal dialog that asks for a class album name and hands a valid one to a MyListener. The
 * dialog is shown as soon as it is constructed. Four preset text views copy their text into the
 * input field, and the OK button checks the input before calling back and dismissing. Cancel
 * closes the dialog without calling the listener.
 */
package com.jy.hejiaoyteacher.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.hejiaoyteacher.R;

public class ClassActivityDialog {

    MyListener myListener;
    private Context mContext;
    private Dialog mDialog;
    private EditText mEdit;
    private LinearLayout ok;
    private LinearLayout cancel;
    private String mClassName;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;


    public ClassActivityDialog(Context context, MyListener myListener) {
        this.myListener = myListener;
        this.mContext = context;
        mDialog = new Dialog(context, R.style.beijing_loading_dialog);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_class_activity, null);
        mDialog.setContentView(view);
        // The dialog is shown before initView wires the buttons, so all setup has to finish inside
        // this constructor.
        mDialog.show();
        initView(view);
    }

    private void initView(View view) {

        ok = (LinearLayout) view.findViewById(R.id.class_dialog_ok);
        cancel = (LinearLayout) view.findViewById(R.id.class_dialog_cancel);
        mEdit = (EditText) view.findViewById(R.id.edit_class_name);
        text1 = (TextView) view.findViewById(R.id.text1);
        text2 = (TextView) view.findViewById(R.id.text2);
        text3 = (TextView) view.findViewById(R.id.text3);
        text4 = (TextView) view.findViewById(R.id.text4);
        ok.setOnClickListener(new myOnClick());
        cancel.setOnClickListener(new myOnClick());
        mEdit.setOnClickListener(new myOnClick());
        text1.setOnClickListener(new myOnClick());
        text2.setOnClickListener(new myOnClick());
        text3.setOnClickListener(new myOnClick());
        text4.setOnClickListener(new myOnClick());
    }

    /**
     * One handler class serves every clickable view and dispatches on view id. The input field is
     * registered too but matches no case, so tapping it does nothing here.
     */
    public class myOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.class_dialog_ok:
                    mClassName = mEdit.getText().toString();
                    // Removes every space character, including ones between words, so "Class A "
                    // becomes "ClassA" before the checks.
                    mClassName = mClassName.replaceAll(" ", "");
                    if (mClassName == null || mClassName.equals("")) {
                        // A duration of 0 is Toast.LENGTH_SHORT. Empty input keeps the dialog
                        // open.
                        Toast.makeText(mContext, "内容不能为空", 0).show();
                    } else {
                        // Four reserved names are refused in turn with the same message. A name is
                        // rejected only when it matches one exactly after spaces are stripped.
                        if ("园所通知".equals(mClassName)) {
                            Toast.makeText(mContext, "不能建立该名称的班级相册", 0).show();
                        } else {
                            if ("每日作业".equals(mClassName)) {
                                Toast.makeText(mContext, "不能建立该名称的班级相册", 0).show();
                            } else {
                                if ("每日食谱".equals(mClassName)) {
                                    Toast.makeText(mContext, "不能建立该名称的班级相册", 0).show();
                                } else {
                                    if ("每日考勤".equals(mClassName)) {
                                        Toast.makeText(mContext, "不能建立该名称的班级相册", 0).show();
                                    } else {
                                        // The listener receives the stripped name. The dialog
                                        // closes only on this path, so a rejected name leaves it
                                        // open for editing.
                                        myListener.getClassName(mClassName);
                                        mDialog.dismiss();
                                    }
                                }
                            }
                        }
                    }
                    break;
                case R.id.class_dialog_cancel:
                    mDialog.dismiss();
                    break;
                case R.id.text1:
                    // Each preset label overwrites the input with its own text. The user still has
                    // to press OK to submit it.
                    mEdit.setText(text1.getText().toString());
                    break;
                case R.id.text2:
                    mEdit.setText(text2.getText().toString());
                    break;
                case R.id.text3:
                    mEdit.setText(text3.getText().toString());
                    break;
                case R.id.text4:
                    mEdit.setText(text4.getText().toString());
                    break;
            }
        }
    }

    /**
     * Callback for the accepted name. It is called at most once per OK press, from the click
     * handler.
     */
    public interface MyListener {
        public void getClassName(String className);
    }

}
