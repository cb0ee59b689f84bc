/*
 * Shows an indeterminate progress dialog, runs AtomOptimize on a background thread with the URL
 * from StaticUrlClass, and then, on mHandler's thread, dismisses the dialog, opens
 * PlayListActivity and finishes. The AtomOptimize instance is kept in a static field, where
 * My_Local_InputStream later reads its ftyp and moov atoms and mdat offsets. The worker's posted
 * result and onDestroy share isOptimizationBeingRunning, so a result that arrives after the
 * activity is destroyed does nothing.
 */
package com.android.AtomOptimize_android;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

import com.elrelix.LocalServer.IPStreamExtended.PlayListActivity;

public class AtomOptimize_android extends Activity

{
    /**
     * Assigned on the worker thread just before main(args) runs, so it is non-null while
     * optimization is still in progress.
     */
    public static AtomOptimize m_AtomOptimize = null;

    ProgressDialog mDialog22;

    boolean isOptimizationBeingRunning = true;
    Button b2 = null;
    String PrgMesg = "-- an uninitialized value---";
    boolean m_prgisShowing2 = false;

    final Handler mHandler = new Handler();

    final Runnable mUpdateResults = new Runnable()
    {
        public void run()
        {
            if (isOptimizationBeingRunning)
                updateResultsInUi();
        }
    };

    protected void onDestroy()
    {
      super.onDestroy();
      // Cleared so that a pending mUpdateResults, if it runs later, skips the dismiss, the
      // navigation and finish.
      isOptimizationBeingRunning = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        PrgMesg = "Initializing...";
        showDialog2();
        Runnable r = new Runnable()
        {
            public void run()
            {
                System.out.println("Now the url is StaticUrlClass is:" + StaticUrlClass.url);
                System.out.println("CLASS NAME IS:" + getClass().getName());
                String[] args = new String[]
                {
                        "Alex", StaticUrlClass.url, "/sdcard/evening.mp4"
                };
                m_AtomOptimize = new AtomOptimize();
                m_AtomOptimize.setOld_new_method(2);
                m_AtomOptimize.setmode(1);
                m_AtomOptimize.main(args);
                // Posting moves the result to mHandler's thread, where updateResultsInUi works on
                // the dialog and starts an activity.
                mHandler.post(mUpdateResults);
            }
        };
        Thread thread = new Thread(r);
        thread.start();
    }
    public void showDialog2()
    {
        System.out.println("Showing the dialog with the message :" + PrgMesg);
        m_prgisShowing2 = true;
        showDialog(2000);
    }
    public void dismissDialog2()
    {
        if (m_prgisShowing2 && (mDialog22 != null))
            mDialog22.dismiss();
        System.out.println("Dismissing the dialog with the message :" + PrgMesg);
        m_prgisShowing2 = false;
    }
    /**
     * Only id 2000 gets a dialog, and any other id returns null; the ProgressDialog takes PrgMesg
     * as it stands when the dialog is built.
     */
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialogToShow = null;
        switch (id)
        {
            case 2000:
                mDialog22 = new ProgressDialog(this);
                mDialog22.setMessage(PrgMesg);
                mDialog22.setIndeterminate(true);
                mDialog22.setCancelable(true);
                dialogToShow = mDialog22;
                break;
        }

        return dialogToShow;
    }

    private void updateResultsInUi()
    {
        dismissDialog2();
        if (isOptimizationBeingRunning)
        {
            Intent intent = new Intent(getApplication(), 
            		PlayListActivity.class);
            startActivity(intent);
        }
        // finish runs even if the flag was cleared between the two checks, so this activity closes
        // in either case.
        finish();
 
    }
}
