package app.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

/**
 * Same as StubFragment, but most overrides are not final, so subclasses may replace them.
 */
public class OpenStubFragment extends androidx.fragment.app.p_2 {
    public static final AppNavigator app = AppNavigator.INSTANCE;

    @Override
    public void B() {
        this.E_3 = true;
    }

    @Override
    public void C() {
        this.E_3 = true;
    }

    @Override
    public final void D() {
        this.E_3 = true;
    }

    @Override
    public void H() {
        this.E_3 = true;
    }

    @Override
    public void I(Menu menu) {
    }

    @Override
    public void J() {
        this.E_3 = true;
    }

    @Override
    public void L() {
        this.E_3 = true;
    }

    @Override
    public void M() {
        this.E_3 = true;
    }

    @Override
    public final void u() {
        this.E_3 = true;
    }

    @Override
    public final void v(int i, int i1, Intent intent) {
        super.v(i, i1, intent);
    }

    @Override
    public final void w() {
        this.E_3 = true;
    }

    @Override
    public void y(Bundle bundle) {
        super.y(bundle);
    }
}
