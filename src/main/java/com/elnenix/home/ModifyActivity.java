/*
 * Lets the signed-in user change one account field, picked by the "title" extra of the launching
 * intent: the username, the password or the phone number. The title sets up the EditText in
 * findById, picks the validation message on submit, chooses which body parameter edit() posts, and
 * decides on the reply what gets saved through AccountKeeper. edit() shows a blocking dialog and
 * hands the request, the dialog and uploadHandler to Upload.uploadFiles. The handler then reads
 * the server's reply through ParseMain.parseResultInfo.
 */
package com.elnenix.home;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.elnenix.home.tools.AccountKeeper;
import com.elnenix.home.tools.Upload;

public class ModifyActivity extends Activity {

    private ImageButton button_back;
    private TextView txt_title;

    private Button button_submit, button_delete;
    private EditText edit_contents;

    /**
     * Read once in findById and compared in every later branch. A title other than the three known
     * labels leaves the field empty and makes submit do nothing.
     */
    private String title;

    /**
     * Endpoint that edit() posts the profile change to.
     */
    private String edit_url = "http://203.0.113.10/APP/htyz.php?s=/Index/App/edit_profile";

    /**
     * Created anew on each edit() and dismissed in uploadHandler once the reply arrives.
     */
    private Dialog uploadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findById must run before setListeners, because the listeners are attached to the button
        // fields it fills in.
        setContentView(R.layout.activity_editaccount_page);
        findById();
        setListeners();
    }

    private void findById() {

        // Requires the intent to carry extras with a "title" string.
        title = getIntent().getExtras().getString("title");

        button_back = (ImageButton) findViewById(R.id.editaccount_page_return);
        txt_title = (TextView) findViewById(R.id.editaccount_page_title);
        txt_title.setText(title);
        button_submit = (Button) findViewById(R.id.editaccount_page_submit);
        edit_contents = (EditText) findViewById(R.id.editaccount_page_contents);
        button_delete = (Button) findViewById(R.id.editaccount_page_delete);

        // Username and phone start with the stored values so the user edits them in place. The
        // password field starts empty and only masks what is typed.
        if (title.equals("用户名")) {
            edit_contents.setText(AccountKeeper.readUserName(this));
        } else if (title.equals("密码")) {
            edit_contents.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        } else if (title.equals("电话号码")) {
            // Numeric keyboard for phone numbers.
            edit_contents.setInputType(InputType.TYPE_CLASS_NUMBER);
            edit_contents.setText(AccountKeeper.readPhone(this));
        }

    }

    private void setListeners() {
        // 返回
        button_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 删除内容文本
        button_delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only clears the field; nothing is sent or saved.
                edit_contents.setText("");
            }
        });

        // 提交修改
        button_submit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each branch rejects input that is empty after trimming, so "   " gets the toast
                // instead of a request.
                if (title.equals("用户名")) {
                    if (edit_contents.getText().toString().trim().equals("")) {
                        Toast.makeText(ModifyActivity.this, "用户名不能为空",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // 进行编辑
                        edit();
                    }
                } else if (title.equals("密码")) {
                    if (edit_contents.getText().toString().trim().equals("")) {
                        Toast.makeText(ModifyActivity.this, "密码不能为空",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // 进行编辑
                        edit();
                    }
                } else if (title.equals("电话号码")) {
                    if (edit_contents.getText().toString().trim().equals("")) {
                        Toast.makeText(ModifyActivity.this, "电话号码不能为空",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // 进行编辑
                        edit();
                    }
                }
            }
        });

    }

    /**
     * Takes the upload result from the "result" string in the message's Bundle, so whatever sends
     * to this handler must put the server reply under that key.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String result = data.getString("result");
            ResultInfo resultInfo = ParseMain.parseResultInfo(result);
            if (uploadingDialog != null)
                uploadingDialog.dismiss();
            // A null action is reported as a network error. Any other action except "true" counts
            // as a failed change, including the "false" that ParseMain fills in when the key is
            // absent.
            if (resultInfo.getAction() == null)
                Toast.makeText(ModifyActivity.this, R.string.net_error,
                        Toast.LENGTH_SHORT).show();
            else if (resultInfo.getAction().equals("true")) {
                if (title.equals("用户名")) {
                    // Reads the field again rather than keeping what was sent, so the saved value
                    // matches the request only while the field is unchanged. The password branch
                    // has no local copy to update.
                    AccountKeeper.keepUserName(ModifyActivity.this,
                            edit_contents.getText().toString().trim());
                    Toast.makeText(ModifyActivity.this, "用户名修改成功",
                            Toast.LENGTH_SHORT).show();
                } else if (title.equals("密码")) {
                    Toast.makeText(ModifyActivity.this, "密码修改成功",
                            Toast.LENGTH_SHORT).show();
                } else if (title.equals("电话号码")) {
                    AccountKeeper.keepUserPhone(ModifyActivity.this,
                            edit_contents.getText().toString().trim());
                    Toast.makeText(ModifyActivity.this, "电话号码修改成功",
                            Toast.LENGTH_SHORT).show();
                }

                // The screen closes only on success; on failure the user keeps the typed text and
                // can retry.
                finish();
            } else
                Toast.makeText(ModifyActivity.this, "修改失败", Toast.LENGTH_SHORT)
                        .show();
        };
    };

    private void edit() {
        uploadingDialog = new Dialog(ModifyActivity.this,
                R.style.CustomDialogTheme);
        uploadingDialog.setContentView(R.layout.uploading_dialog_layout);
        // Back presses cannot cancel the dialog. It is handed to Upload.uploadFiles and is also
        // dismissed in uploadHandler.
        uploadingDialog.setCancelable(false);
        uploadingDialog.show();
        RequestParams params = new RequestParams();

        // 登录用户的uid
        String passport_uid = AccountKeeper.readUserId(ModifyActivity.this);
        // uid names the account, and one of username, pwd or phone follows it. The value is
        // trimmed, so " 13800 " is sent as "13800".
        params.addBodyParameter("uid", passport_uid);// uid

        if (title.equals("用户名")) {
            params.addBodyParameter("username", edit_contents.getText()
                    .toString().trim());
        } else if (title.equals("密码")) {
            params.addBodyParameter("pwd", edit_contents.getText().toString()
                    .trim());
        } else if (title.equals("电话号码")) {
            params.addBodyParameter("phone", edit_contents.getText().toString()
                    .trim());
        }

        Upload.uploadFiles(ModifyActivity.this, uploadingDialog, params,
                edit_url, uploadHandler);
    }
}
