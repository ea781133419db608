/*
 * A dialog card for a guardian contact that shows the name, relation and phone number, with SMS,
 * call and close buttons. The constructor shows the dialog, binds the views in intView, fills them
 * and attaches the click handlers. The number kept in mNumString is used to build both the SMS and
 * the dial intents.
 */
package com.jy.hejiaoyteacher.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;

public class GuardianDialog {

    private Dialog mDialog;
    private Context mContext;
    private ImageView mSendMessage;
    private ImageView mSendNum;
    private ImageView mColse;
    private String mNumString;
    private TextView mName;
    private TextView mGuanxi;
    private TextView mNum;

    public GuardianDialog(Context context, String name, String number,
                          String guanxi) {
        mContext = context;
        mNumString = number;
        mDialog = new Dialog(context, R.style.beijing_loading_dialog);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_studntparent, null);
        mDialog.setContentView(view);
        mDialog.show();
        // Views must be bound here, before the setText calls below, or those calls would hit null
        // fields.
        intView(view);
        mName.setText(name);
        mGuanxi.setText(guanxi);
        mNum.setText("电话:" + number);
        mSendMessage.setOnClickListener(new myOnClick());
        mSendNum.setOnClickListener(new myOnClick());
        mColse.setOnClickListener(new myOnClick());
    }

    private void intView(View view) {
        mSendMessage = (ImageView) view.findViewById(R.id.sendMessage);
        mSendNum = (ImageView) view.findViewById(R.id.sendNum);
        mColse = (ImageView) view.findViewById(R.id.close);
        mName = (TextView) view.findViewById(R.id.parent_name);
        mGuanxi = (TextView) view.findViewById(R.id.parent_guanxi);
        mNum = (TextView) view.findViewById(R.id.parent_number);
    }

    public class myOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sendMessage:
                    Intent intent = new Intent();
                    // SENDTO with an smsto: URI opens a messaging app addressed to the stored
                    // number. The dialog stays open afterward.
                    intent.setAction("android.intent.action.SENDTO");
                    intent.setData(Uri.parse("smsto:" + mNumString));
                    mContext.startActivity(intent);
                    break;
                case R.id.sendNum:
                    // The CALL action places the call directly and needs the CALL_PHONE
                    // permission. Like the SMS button, it leaves the dialog showing.
                    Intent intent1 = new Intent("android.intent.action.CALL",
                            Uri.parse("tel:" + mNumString));
                    mContext.startActivity(intent1);
                    break;
                case R.id.close:
                    // Only the close button dismisses this dialog.
                    mDialog.dismiss();
                    break;
            }

        }

    }
}
