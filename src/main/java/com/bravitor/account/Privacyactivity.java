/*
 * Entry activity that gates the screen named by className behind a stored consent flag. On launch
 * it reads "is_agree" from PreferenceUtils, and if the flag is already set it jumps straight on.
 * Otherwise it shows a PrivacyDialog whose listener opens the agreement pages in WebviewActivity,
 * saves consent and jumps on agreement, or ends the process on refusal. The target class is
 * resolved by reflection, so it is found only at run time.
 */
package com.bravitor.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.u8.control.PrivacyDialog;
import com.u8.control.WebviewActivity;
import com.bravitor.account.util.MutilChannelPackageUtils;
import com.bravitor.account.util.PreferenceUtils;

import java.lang.reflect.InvocationTargetException;

public class Privacyactivity extends Activity {
    private Activity activity;
    /**
     * Public and static, so it can be reassigned before onCreate runs; jump reads it each time it
     * is called.
     */
    public static  String className = "org.cocos2dx.javascript.AppActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous dialog listener can refer to this activity.
        activity=this;
        // Must run before getPrefBoolean; the false default means a fresh install always shows the
        // dialog.
        PreferenceUtils.initPreferenceUtils(this);
        boolean isAgree = PreferenceUtils.getPrefBoolean("is_agree", false);
        if(!isAgree){
            showPrivacyDialog(this);
        }else{
            try {
                jump();
            } catch (Exception e) {
                Log.e("hz","Exception:"+e);
            }
            
        }
		
    }

    /**
     * Loads the class by name, starts it, then finishes this activity so Back does not return
     * here; a failed lookup throws to the caller, which only logs it.
     */
    private void jump() throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException {
        Class<?> cls = Class.forName(className);
        Intent intent = new Intent(this,cls);
        startActivity(intent);
        finish();
    }

    private void showPrivacyDialog(final Context context) {
        PrivacyDialog dialog = new PrivacyDialog(context);
        dialog.setOnClickListener(new PrivacyDialog.OnClickListener() {//设置监听
            @Override
            public void onProtocol() {//用户协议点击
                Intent intent = new Intent(activity, WebviewActivity.class);
                intent.putExtra("url", "https://user.accounts.example/help/user-agreement.html");
                activity.startActivityForResult(intent, 2);
            }

            @Override
            public void onPrivacy() {//隐私协议点击
                Intent intent = new Intent(activity, WebviewActivity.class);
                // A config lookup that returns an empty string falls back to the built-in policy
                // page.
                String url = MutilChannelPackageUtils.getConfigInfo(activity, "ydUrlConfig", "YINSI_URL");
                if(url.isEmpty()){
                    intent.putExtra("url", "https://user.accounts.example/help/private-policy.html");
                }else{
                    intent.putExtra("url",url);
                }
                activity.startActivityForResult(intent, 2);
            }

            @Override
            public void onAgree(boolean isAgree) {//同意
                // False means the consent checkbox was not ticked, so the dialog stays open and a
                // toast is shown.
                if(!isAgree){
                    Toast.makeText(activity, "请勾选用户协议和隐私协议", Toast.LENGTH_LONG).show();
                }else{
                    dialog.dismiss();
                    // Consent is stored before jump, so later launches skip the dialog even if the
                    // jump fails.
                    PreferenceUtils.setPrefBoolean("is_agree", true);
                        try {
                            jump();
                        } catch (Exception e) {
                            Log.e("hz","Exception:"+e);
                        }
                      
                }

            }

            @Override
            public void onBackPressed() {
                Log.e("hz","onBackPressed");
            }

            @Override
            public void onRefuse() {
                // Finishes the activity and then kills this process, so refusing exits the whole
                // app.
                activity.finish();        //点击退出应用,关闭activity，关闭进程
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        //控制宽度的代码
        Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow()
                .getAttributes();
        // Sets the dialog width to 90% of the display width; for example, a 1080 px display gives
        // 972.
        attributes.width = (int) (defaultDisplay.getWidth() * 0.9);
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
    }
}
