package app.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

/**
 * The overrides below set E_3 directly instead of calling the superclass; I(Menu) does nothing.
 * All are final except H, J and y.
 */
public class StubFragment extends androidx.fragment.app.p_2 {
    public static final AppNavigator app = AppNavigator.INSTANCE;

    @Override
    public final void B() {
        this.E_3 = true;
    }

    @Override
    public final void C() {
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
    public final void I(Menu menu) {
    }

    @Override
    public void J() {
        this.E_3 = true;
    }

    @Override
    public final void L() {
        this.E_3 = true;
    }

    @Override
    public final void M() {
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
