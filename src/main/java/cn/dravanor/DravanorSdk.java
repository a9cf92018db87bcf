/*
 * Starts the forum web screen for a host app and passes its close event back. openDravanorForum
 * checks four strings, starts DravanorShowWebActivity with them as extras and keeps uid and token
 * in static fields for later pages. A registered DravanorCloseListener is called through CB.
 */
package cn.dravanor;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.dravanor.activity.DravanorShowWebActivity;

public class DravanorSdk {
    /**
     * One listener for the whole process. Registering again replaces the old one, and null turns
     * the callback off.
     */
    public static DravanorCloseListener dravanorCloseListener;
    public static String mToken;
    public static String mUid;
    public interface DravanorCloseListener{
        void onCLose();
    }
    public static void CB(){
        if (dravanorCloseListener!=null){
            dravanorCloseListener.onCLose();
        }
    }
    public static void openDravanorForum(String forumId, String secret, String uid, String token, Context context) {
        // All four strings must be non-null and non-empty. Otherwise nothing starts, and a toast
        // is shown only when context is non-null.
        if (forumId != null && token != null && uid != null &&  secret != null && !"".equals(forumId) && !"".equals(token) && !"".equals(uid) && !"".equals(secret)) {
            Intent intent = new Intent();
            intent.setClass(context, DravanorShowWebActivity.class);
            String url = "https://dravanor.bilibili.com/h5/game/" + forumId;
            intent.putExtra("url", url);
            intent.putExtra("forumId", forumId);
            intent.putExtra("secret", secret);
            intent.putExtra("uid", uid);
            intent.putExtra("token", token);
            context.startActivity(intent);
            // These are stored after the launch so that pages opened later through openPage can
            // read them.
            mUid = uid;
            mToken = token;
        } else {
            if (context != null) {
                Toast.makeText(context, "参数不能有空值", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void onDravanorCloseListener(DravanorCloseListener mDravanorCloseListener){
        dravanorCloseListener = mDravanorCloseListener;
    }
}
