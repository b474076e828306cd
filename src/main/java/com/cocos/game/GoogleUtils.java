/*
 * Runs Google sign-in for the activity and reports the outcome to the game logic. One shared
 * instance comes from getInstance. Init must run before loginGoogle, because it builds the sign-in
 * client that getGoogleIntent reads. loginGoogle opens the sign-in screen under request code 901,
 * and the host activity must pass its result to onActivityResult. That method turns the signed-in
 * account, or the error, into a map and hands it to Helper.nativeToLogic under the
 * gameLoginCallBack key.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class GoogleUtils {
    private String m_actTag;
    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    private static GoogleUtils g_Instace = null;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code that links the sign-in result back to this class; onActivityResult ignores
     * results with any other code.
     */
    private static final int SIGN_LOGIN = 901;
    /**
     * Key under which every login result, success or failure, reaches the game logic through
     * Helper.nativeToLogic.
     */
    private String m_googleLoginCallBack;
    private String client_id;
    private Activity m_activity;

    public GoogleUtils(){
        m_actTag = "GoogleUtils";
        m_googleLoginCallBack = "gameLoginCallBack";

        client_id = "";
        m_activity = null;
    }
    public static GoogleUtils getInstance() {
        if (g_Instace == null) {
            g_Instace = new GoogleUtils();
        }
        return g_Instace;
    }

    public void Init(Activity activity) {
        m_activity = activity;
        client_id = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";
        Log.d(m_actTag, "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com");
        // The client is built only once, so later calls only reassign the activity and client id.
        // requestIdToken asks for an ID token for that client id, and that token is what the
        // success payload sends as "token".
        if(null == mGoogleSignInClient) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(client_id)
                    .build();


            mGoogleSignInClient = GoogleSignIn.getClient(m_activity, gso);
        }
    }

    public void logOutGoogle(){
        if(this.mGoogleSignInClient != null){
            // signOut returns a Task that nothing observes, so this call neither waits for the
            // sign-out nor reports a failure.
            this.mGoogleSignInClient.signOut();
        }
    }

    public void loginGoogle() {
        Log.d(m_actTag, "进入登录");
        // Init must have run first, because getGoogleIntent reads mGoogleSignInClient directly.
        m_activity.startActivityForResult(getGoogleIntent(), SIGN_LOGIN);
        Log.d(m_actTag, "进入登录--2");
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("进入登录--结果,"+requestCode);
        System.out.println("进入登录--结果--2,"+resultCode);
        // Results that arrive before Init, or that carry another request code, are dropped without
        // any callback.
        if (mGoogleSignInClient != null){
            if (requestCode == SIGN_LOGIN) {
                Log.d(m_actTag, "setActivityResultGoogle");
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                if (task == null){
                    Log.d(m_actTag, "task：null");
                }
                try {
                    // getResult throws ApiException when the sign-in did not succeed, which sends
                    // control to the failure payload below.
                    GoogleSignInAccount acct = task.getResult(ApiException.class);
                    Log.d(m_actTag, "Id:" + acct.getId()+ "|Email:" + acct.getEmail());
                    String name = acct.getDisplayName();
                    String personGivenName = acct.getGivenName();
                    String personFamilyName = acct.getFamilyName();
                    String personEmail = acct.getEmail();
                    String personId = acct.getId();
                    String idToken = acct.getIdToken();
                    acct.getPhotoUrl();
                    java.util.Map<String,Object> loginInfo = new java.util.HashMap<String,Object>();
                    // Success payload: result "22" plus the account's id, ID token, email and name
                    // parts. Any field the account lacks is stored as null.
                    loginInfo.put("result", "22");
                    loginInfo.put("info", "google info success");
                    loginInfo.put("userId", personId);
                    loginInfo.put("token", idToken);
                    loginInfo.put("Email", personEmail);
                    loginInfo.put("firstName" , personGivenName);
                    loginInfo.put("lastName", personFamilyName);
                    loginInfo.put("userName", name);
                    Helper.nativeToLogic(m_googleLoginCallBack,loginInfo);
                    // Running Init again changes only the stored activity and client id, because
                    // the client already exists.
                    Init(m_activity);
                } catch (ApiException e) {
                    e.printStackTrace();
                    Log.d(m_actTag, "ApiException:" + e.getMessage());
                    Log.e(m_actTag, "google login error:" + e.getMessage());
                    Map<String, Object> loginInfo = new HashMap<>();
                    // Failure payload: only result "21" and the exception message.
                    loginInfo.put("result", "21");
                    loginInfo.put("info", e.getMessage());
                    Log.d(m_actTag, "error!!!!!");
                    Helper.nativeToLogic(m_googleLoginCallBack, loginInfo);
                }
            }
        }
    }
    /**
     * Returns the intent that opens the sign-in screen with the options chosen in Init.
     */
    public Intent getGoogleIntent() {
      return this.mGoogleSignInClient.getSignInIntent();
    }
}
