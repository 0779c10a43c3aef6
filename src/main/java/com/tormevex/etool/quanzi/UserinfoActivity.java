/*
 * Builds in code a screen with the user's photo, a nickname field and a save button. Saving sends
 * the trimmed nickname and the current photo URL to UserDataMan.updateUser. The screen closes on
 * success; on failure it stays, with the button usable again.
 */
package com.tormevex.etool.quanzi;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.ToastUtil;

/**
 * Edits the signed-in user's nickname.
 */
public class UserinfoActivity extends EToolActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final User user = UserDataMan.getUserDataMan().getUser();
        // Without a signed-in user the screen closes before any view is set.
        if (user == null) {
            ToastUtil.show("请先登录");
            finish();
            return;
        }
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xffffffff);

        ImageView photo = new ImageView(this);
        // 80 density-independent pixels, used for both the view size and the image load.
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        root.addView(photo, new LinearLayout.LayoutParams(size, size));
        // No load is started for an empty URL, so the view stays blank.
        if (!TextUtils.isEmpty(user.getHeadImgUrl())) {
            ImageLoader2.display(photo, user.getHeadImgUrl(), size);
        }

        TextView label = new TextView(this);
        label.setText("昵称");
        root.addView(label);
        final EditText name = new EditText(this);
        name.setSingleLine(true);
        name.setText(user.getNickname());
        root.addView(name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        final Button save = new Button(this);
        save.setText("保存");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickname = name.getText().toString().trim();
                // Checked after the trim, so a name of only spaces is refused.
                if (nickname.length() < 1) {
                    ToastUtil.show("请填写昵称");
                    return;
                }
                // Disabled until the server answers, so a second tap cannot send a second update.
                save.setEnabled(false);
                // The current photo URL is passed back unchanged, so only the nickname changes.
                UserDataMan.getUserDataMan().updateUser(nickname, user.getHeadImgUrl(), new HttpModuleHandleListener() {
                    @Override
                    public void onComplete(Object key, Object result) {
                        ToastUtil.show("修改成功");
                        finish();
                    }

                    @Override
                    public void onFail(Object key, String msg) {
                        // Enabled again only on failure; on success the screen closes instead.
                        save.setEnabled(true);
                        ToastUtil.show("修改失败");
                    }
                });
            }
        });
        root.addView(save);
        setContentView(root);
    }
}
