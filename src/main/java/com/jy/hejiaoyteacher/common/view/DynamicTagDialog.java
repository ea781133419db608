/*
 * A modal dialog that asks for a tag and passes a non-empty one to MyListener.getTag. It is shown
 * from the constructor. OK strips spaces, warns on empty input and otherwise calls back and
 * dismisses, while cancel just dismisses.
 */
package com.jy.hejiaoyteacher.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jy.hejiaoyteacher.R;

public class DynamicTagDialog {

    private Context mContext;
    private Dialog mDialog;
    private EditText mEdit;
    private LinearLayout ok;
    private LinearLayout cancel;
    private String mClassName;
    MyListener myListener;

    public DynamicTagDialog(final Context context, MyListener myListener) {
        mContext = context;
        this.myListener = myListener;
        mDialog = new Dialog(context, R.style.beijing_loading_dialog);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_tag, null);
        mDialog.setContentView(view);
        mDialog.show();
        initView(view);
    }

    private void initView(View view) {

        ok = (LinearLayout) view.findViewById(R.id.class_dialog_ok);
        cancel = (LinearLayout) view.findViewById(R.id.class_dialog_cancel);
        mEdit = (EditText) view.findViewById(R.id.edit_class_name);
        ok.setOnClickListener(new myOnClick());
        cancel.setOnClickListener(new myOnClick());
        // The input field also gets the handler, but no case matches its id, so tapping it
        // triggers nothing.
        mEdit.setOnClickListener(new myOnClick());
    }

    public class myOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.class_dialog_ok:
                    mClassName = mEdit.getText().toString();
                    // Spaces inside the text are removed too, so "new tag" is delivered as
                    // "newtag".
                    mClassName = mClassName.replaceAll(" ", "");
                    if (mClassName == null || mClassName.equals("")) {
                        Toast.makeText(mContext, "内容不能为空", 0).show();
                    } else {
                        myListener.getTag(mClassName);
                        // The dialog closes only after a successful callback. Empty input keeps it
                        // open.
                        mDialog.dismiss();
                    }
                    break;
                case R.id.class_dialog_cancel:
                    mDialog.dismiss();
                    break;
            }
        }
    }

    public interface MyListener {
        /**
         * Receives the stripped tag text, despite the parameter name.
         */
        public void getTag(String className);
    }

}
