/*
 * Pass-through screen: it reads its extras, hands off to QuanziForwardHelper for the followed or
 * follower list, and closes itself at once.
 */
package com.tormevex.etool.quanzi;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opens a user's friend list: extra "type" 0 for the people the user follows, 1 for the user's
 * followers; extra "userId" (none for the signed-in user).
 */
public class FriendActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = getIntent().getStringExtra("userId");
        // A missing type counts as 0; any other value takes the follower branch.
        if (getIntent().getIntExtra("type", 0) == 0) {
            QuanziForwardHelper.toQuanziMyFriendActivity(this, userId);
        } else {
            QuanziForwardHelper.toQuanziHisFriendActivity(this, userId);
        }
        // Finishing right away keeps this screen out of the back stack.
        finish();
    }
}
