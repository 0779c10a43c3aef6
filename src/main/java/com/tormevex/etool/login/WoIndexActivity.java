/*
 * Screen that shows the signed-in user's avatar and nickname over an image that spins when tapped.
 * onCreate looks up the views and prepares the rotation animation. onResume reads the current User
 * from UserDataMan each time the screen comes back, so a profile changed elsewhere appears without
 * recreating the activity.
 */
package com.tormevex.etool.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.etool.util.ImageLoader2;

public class WoIndexActivity extends EToolActivity {

    private ImageView lastPlayImg;
    private TextView lastPlayName;
    private ImageView userPhoto;
    Animation operatingAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.woindex);

        lastPlayImg=(ImageView) findViewById(R.id.lastPlayImg);
        lastPlayName=(TextView) findViewById(R.id.lastPlayName);
        userPhoto=(ImageView) findViewById(R.id.user_icon);
        lastPlayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap forwards to the login screen only when ThirdLoginMan's checkLogin()
                // returns true.
                if(ThirdLoginMan.getThirdLoginMan().checkLogin()){
                    UserForwardHelper.toLoginActivity(WoIndexActivity.this);
                }
            }
        });

        //首先创建出动画，明确动画要执行的内容。
        operatingAnim = AnimationUtils.loadAnimation(this,R.anim.play_rotate);
        // A LinearInterpolator replaces whatever interpolator the anim resource set, so the
        // rotation runs at a constant speed.
        LinearInterpolator lin = new LinearInterpolator();

        operatingAnim.setInterpolator(lin);

        lastPlayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                lastPlayImg.startAnimation(operatingAnim);

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        User user=UserDataMan.getUserDataMan().getUser();
        // A null user leaves the layout's default image and text in place. An empty URL or
        // nickname is skipped field by field, so a partial profile updates only the fields it has.
        if(user!=null){
            String headImgUrl=user.getHeadImgUrl();
            String nickname=user.getNickname();
            if(!TextUtils.isEmpty(headImgUrl)){
                ImageLoader2.loadImage(lastPlayImg,headImgUrl,1000);
            }
            if(!TextUtils.isEmpty(nickname)){
                lastPlayName.setText(nickname);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
