package app.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

/**
 * Like StubFragment, except C, L and M call the superclass instead of setting E_3.
 */
public class CompatStubFragment extends c0.p_2 {
    public static final AppNavigator app = AppNavigator.INSTANCE;

    @Override
    public final void B() {
        this.E_3 = true;
    }

    @Override
    public final void C() {
        super.C();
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
    public void L() {
        super.L();
    }

    @Override
    public void M() {
        super.M();
    }

    @Override
    public final void u() {
        this.E_3 = true;
    }

    @Override
    public final void v(int i1, int i2, Intent intent) {
        super.v(i1, i2, intent);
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
