/*
 * A six-digit PIN pad built from the view_password_pad layout. The ten digit keys and the delete
 * key all go to onClick, which edits the pwd buffer and shows its length as dots in the six box
 * views. The press that adds the sixth digit passes this view and the digits to inputFinish. Later
 * digits do nothing until delete or cleanPwd shortens the buffer.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.domain.OnPasswordInputFinish;

/**
 * 支付密码键盘：上方6个圆点格子，下方0-9数字键和删除键；输满6位时回调 inputFinish
 */
public class PasswordView extends LinearLayout implements View.OnClickListener {

    private static final int PASSWORD_LENGTH = 6;

    private TextView[] pwdBoxes;
    private StringBuilder pwd = new StringBuilder();
    private OnPasswordInputFinish onFinishInput;

    public PasswordView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Inflated with this view as parent, so the layout's views become its children and the
        // findViewById calls below find them.
        View.inflate(context, R.layout.view_password_pad, this);

        pwdBoxes = new TextView[]{
                (TextView) findViewById(R.id.pwd_box_1), (TextView) findViewById(R.id.pwd_box_2),
                (TextView) findViewById(R.id.pwd_box_3), (TextView) findViewById(R.id.pwd_box_4),
                (TextView) findViewById(R.id.pwd_box_5), (TextView) findViewById(R.id.pwd_box_6)};

        // Each digit key carries its digit as its text.
        int[] keyIds = {R.id.pad_key_0, R.id.pad_key_1, R.id.pad_key_2, R.id.pad_key_3, R.id.pad_key_4,
                R.id.pad_key_5, R.id.pad_key_6, R.id.pad_key_7, R.id.pad_key_8, R.id.pad_key_9,
                R.id.pad_key_delete};
        // One listener serves every key; onClick tells them apart by id.
        for (int id : keyIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setOnFinishInput(OnPasswordInputFinish onFinishInput) {
        // A later call replaces the listener; with none set, a full password is kept but not
        // reported.
        this.onFinishInput = onFinishInput;
    }

    /**
     * 清空已输入的密码
     */
    public void cleanPwd() {
        // Empties the buffer and blanks every box; the listener stays set.
        pwd.setLength(0);
        showDots();
    }

    @Override
    public void onClick(View v) {
        // Delete on an empty buffer does nothing.
        if (v.getId() == R.id.pad_key_delete) {
            if (pwd.length() > 0) {
                pwd.deleteCharAt(pwd.length() - 1);
                showDots();
            }
            return;
        }
        // Keys pressed after the sixth digit are ignored until the password is cleaned.
        if (pwd.length() >= PASSWORD_LENGTH) {
            return;
        }
        // The key's label goes straight into the buffer.
        pwd.append(((Button) v).getText());
        showDots();
        // Fires only on the press that adds the sixth digit, since presses after that return
        // above.
        if (pwd.length() == PASSWORD_LENGTH && onFinishInput != null) {
            onFinishInput.inputFinish(this, pwd.toString());
        }
    }

    private void showDots() {
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            // e.g. with four digits, boxes 0 to 3 show a dot and boxes 4 and 5 are blank.
            pwdBoxes[i].setText(i < pwd.length() ? "●" : "");
        }
    }
}
