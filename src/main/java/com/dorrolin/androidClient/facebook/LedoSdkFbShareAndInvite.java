/*
 * Runs one Facebook action picked by the static setInvoke and the extras of gameIntent, both set
 * before this fragment's view is created: a Messenger link share or an app invite. onCreateView
 * initializes the SDK, makes a new CallbackManager, registers callbacks on both dialogs and then
 * calls invokeFunction, which reads the extras and either shows a dialog or reports failure at
 * once. Dialog results come back through onActivityResult into the CallbackManager, whose
 * callbacks report to MainActivity and record success events. The static isSharePending and
 * hasResumed flags work together to catch a return from Messenger that produced no callback, which
 * onResume reports as a failure.
 */
package com.dorrolin.androidClient.facebook;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.MessageDialog;
import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;

public class LedoSdkFbShareAndInvite extends IFragment {
    private static final int FRAGMENT_COUNT = 3;
    private static final int CONTENT = 2;
    private Fragment[] fragments = new Fragment[FRAGMENT_COUNT];
    /**
     * Replaced on every onCreateView; onActivityResult forwards to it, so it must have been
     * created before any result arrives.
     */
    public static CallbackManager callbackManager;
    private MessageDialog messageDialog;
    private AppInviteDialog appInviteDialog;
    /**
     * invokeFunction acts only on "facebookSendMessenger" or "facebookInviteFriends"; any other
     * value shows nothing and reports nothing.
     */
    public static String setInvoke = "";
    /**
     * Supplies the extras shareGameName and shareGameLink for a share, or inviteUrl for an invite.
     */
    public static Intent gameIntent;
    private static String TAG = "LedoSdkFbShareAndInvite";
    private static String mInviteUrl = "";
    /**
     * Both start at -1; shareUsingMessengerDialog returns without sharing only when both hold
     * other values.
     */
    private int playerChoice = -1;
    private int computerChoice = -1;
    private static boolean isSharePending = false;   //是否记录分享结果
    private static boolean hasResumed = false;
    /**
     * These defaults are overwritten by invokeFunction before any share, and a missing extra leads
     * to a reported failure instead of a share.
     */
    private static String mShareGameName = "MY GAME";
    private static String mShareGameLink = "http://www.game.example";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the Facebook SDK route the dialog's activity result to whichever callback was
        // registered for it.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is found by name at run time through getIdentifier, not through a generated R
        // field.
        View view = inflater.inflate(getActivity().getResources().getIdentifier("ledo_sdk_fb_share_and_invite", "layout", getActivity().getPackageName()), container, false);
        // Must run before the dialogs below are created.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        // The first onResume after creation comes right after the dialog is shown and must not
        // count as returning from Messenger. Activity results arrive before onResume, so a
        // finished share has already cleared isSharePending by then.
        hasResumed = false;
        // Both dialogs register on this one manager, so a single forward in onActivityResult
        // serves shares and invites alike.
        callbackManager = CallbackManager.Factory.create();
        FacebookCallback<Sharer.Result> callback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d(TAG, "Success!");
                result.toString();
                result.getPostId();

                // Cleared first so that the next onResume does not report a second, failed result
                // for the same share.
                isSharePending = false;
                RecordEventUtil.ledoSdkRecordEvent("Facebook_share_success", true);
                MainActivity.GetMainActivity().ReturnFbMessengerResultToGameApp(true);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "Canceled");
                isSharePending = false;
                MainActivity.GetMainActivity().ReturnFbMessengerResultToGameApp(false);
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, String.format("Error: %s", error.toString()));
                isSharePending = false;
                MainActivity.GetMainActivity().ReturnFbMessengerResultToGameApp(false);
            }
        };

        messageDialog = new MessageDialog(getActivity());
        messageDialog.registerCallback(callbackManager, callback);


        final FacebookCallback<AppInviteDialog.Result> appInviteCallback = new FacebookCallback<AppInviteDialog.Result>() {

            @Override
            public void onSuccess(AppInviteDialog.Result result)
            {
                Log.d(TAG, "Success!");
                RecordEventUtil.ledoSdkRecordEvent("Facebook_inviteFriends_success", true);
                MainActivity.GetMainActivity().ReturnFbInviteResultToGameApp(true);
            }

            @Override
            public void onCancel()
            {
                Log.d(TAG, "Canceled");
                MainActivity.GetMainActivity().ReturnFbInviteResultToGameApp(false);
            }

            @Override
            public void onError(FacebookException error)
            {
                Log.d(TAG, String.format("Error: %s", error.toString()));
                MainActivity.GetMainActivity().ReturnFbInviteResultToGameApp(false);
            }
        };

        appInviteDialog = new AppInviteDialog(getActivity());
        appInviteDialog.registerCallback(callbackManager, appInviteCallback);
        // Called only after both callbacks are registered, because it may show a dialog at once.
        invokeFunction();
        return view;
    }

    // Reports a failed share when returning while a Messenger share is still pending.
    @Override
    public void onResume() {
        // Example: show sets isSharePending to true; the first onResume sees hasResumed false and
        // only sets it; if the user later comes back from Messenger with no callback, the next
        // onResume sees both true and reports false exactly once.
        if(isSharePending && hasResumed){
            MainActivity.GetMainActivity().ReturnFbMessengerResultToGameApp(false);
            isSharePending = false;
            hasResumed = false;
        }
        hasResumed = true;
        super.onResume();
    }
    public void invokeFunction() {
        if (setInvoke.equals("facebookSendMessenger")) {
            mShareGameName = gameIntent.getExtras().getString("shareGameName");
            mShareGameLink = gameIntent.getExtras().getString("shareGameLink");
            // Either extra missing reports failure without showing any dialog.
            if (mShareGameName == null || mShareGameLink == null) {
                MainActivity.GetMainActivity().ReturnFbMessengerResultToGameApp(false);
            } else {
                shareUsingMessengerDialog();
            }
            // Recorded whether or not the dialog was shown.
            RecordEventUtil.ledoSdkRecordEvent("Facebook_share", true);
        }
        if (setInvoke.equals("facebookInviteFriends")) {
            mInviteUrl = gameIntent.getExtras().getString("inviteUrl");
            // A missing invite URL reports failure without showing the dialog.
            if (mInviteUrl == null) {
                MainActivity.GetMainActivity().ReturnFbInviteResultToGameApp(false);
            } else {
                presentAppInviteDialog();
            }
            // Recorded whether or not the dialog was shown.
            RecordEventUtil.ledoSdkRecordEvent("Facebook_inviteFriends", true);
        }
    }


    /**
     * The title comes from mShareGameName and the link from mShareGameLink, parsed as a Uri.
     */
    private ShareLinkContent getLinkContent() {
        return new ShareLinkContent.Builder()
                .setContentTitle(mShareGameName)
                .setContentUrl(Uri.parse(mShareGameLink))
                .build();
    }

    public void shareUsingMessengerDialog() {
        if (playerChoice != -1 && computerChoice != -1) {
            return ;
        }
        ShareContent content = getLinkContent();

        // When Messenger cannot show this content, failure is reported at once and
        // isSharePending stays false.
        if (messageDialog.canShow(content)) {
            messageDialog.show(content);
            // Set only after show, so the onResume check runs only for a dialog that was actually
            // shown.
            isSharePending = true;
        } else {
            Toast.makeText(
                    getActivity(),
                    "Install or upgrade the Messenger application on your device and get cool new sharing features for this application.",
                    Toast.LENGTH_LONG).show();
            MainActivity.GetMainActivity().ReturnFbMessengerResultToGameApp(false);
        }
    }
    /**
     * Unlike the share, an invite sets no pending flag, so a return without a callback reports
     * nothing.
     */
    public void presentAppInviteDialog(){

        AppInviteContent content = new AppInviteContent.Builder()
                .setApplinkUrl(mInviteUrl)
                .build();
        // If the invite dialog cannot show, a toast appears and failure is reported to the game.
        if (AppInviteDialog.canShow())
        {
            appInviteDialog.show(content);
        }
        else
        {
            showError("Cannot present App Invite Dialog.");
            MainActivity.GetMainActivity().ReturnFbInviteResultToGameApp(false);
        }
    }

    /**
     * The toast uses the main activity as its context, not this fragment's activity.
     */
    private void showError(String message)
    {
        Toast.makeText(MainActivity.GetMainActivity(), message, Toast.LENGTH_LONG).show();
    }


}
