/*
 * Click handler for an EulaActivity. Mode 0 sets RESULT_OK and then finishes; every other mode
 * finishes without setting a result, so the activity's default result applies.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import com.seldetra.sleipnir.main.EulaActivity;

public final class EulaButtonListener implements View.OnClickListener {

    public final int mode;
    public final EulaActivity eulaActivity;

    public EulaButtonListener(EulaActivity eulaActivity, int mode) {
        this.mode = mode;
        this.eulaActivity = eulaActivity;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0:
                // setResult has to come before finish for the result to be delivered.
                eulaActivity.setResult(Activity.RESULT_OK);
                eulaActivity.finish();
                return;
            default:
                eulaActivity.finish();
                return;
        }
    }
}
