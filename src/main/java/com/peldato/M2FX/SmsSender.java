/*
 * Sends text messages by handing them to the device's messaging app. confirmAndSend first asks the
 * user in a dialog, and only its positive button reaches sendMessage. sendMessage shows a toast
 * for a null phone or text and otherwise starts an ACTION_SENDTO intent carrying the number and a
 * prefilled body.
 */
package com.peldato.M2FX;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.ctdok.M2E.R;

//send SMS messages
public class SmsSender {
    private Activity activity;

    public SmsSender(Activity activity) {
        this.activity = activity;
    }
    
    //call intent to send message
    private static void startSmsIntent(Context context, String phone,
            String text) {
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        // The smsto: scheme selects a messaging app and sms_body prefills the text; the user still
        // sends it from that app.
        smsIntent.setData(Uri.parse("smsto:" + phone));
        smsIntent.putExtra("sms_body", text);
        context.startActivity(smsIntent);
    }

    public Context getContext() {
        return activity;
    }
    
    //send SMS based on the phone and text
    public void sendMessage(String phone,
            String text, final Intent afterSendIntent) {
        // the text carries the device password, so it is not logged
        Log.e("SmsSender", "sendSMS");
        // A null phone is checked before a null text, so with both missing only the phone toast
        // shows.
        if (phone == null) {
        	Toast.makeText(activity, 
           		 activity.getString(R.string.empty_phone),
           		 Toast.LENGTH_SHORT).show(); 
        } else if (text == null) {
        	Toast.makeText(activity, 
           		 activity.getString(R.string.empty_body),
           		 Toast.LENGTH_SHORT).show(); 
        } else {
            startSmsIntent(getContext(), phone, text);
        }
    }
    
    //show a dialog to ask user for confirmation
    public void confirmAndSend(final String phone,
            final String text, final Intent afterSendIntent) {
        // The cancel button has a null listener, so it just dismisses the dialog and nothing is
        // sent.
        new AlertDialog.Builder(activity)
                .setMessage(
                        activity.getString(R.string.confirm_send_or_not))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                sendMessage(phone, text, afterSendIntent);
                            }
                        }).show();
    }
}
